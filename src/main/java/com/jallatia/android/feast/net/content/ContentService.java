package com.jallatia.android.feast.net.content;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jallatia.android.feast.net.content.handler.RecipeUserDataHandler;
import com.jallatia.android.feast.net.media.CacheManager;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;

import app.core.common.shared.diagnostics.DiagnosticKeys;
import app.core.common.shared.settings.AppConfig;
import app.settings.AppPrefs;
import app.core.common.shared.settings.AuthStore;
import app.core.common.shared.settings.ContentPrefs;
import app.core.common.shared.util.Logger;
import app.core.common.shared.util.NetworkConfig;
import app.core.common.shared.util.TimeUtil;

import i.a0;
import i.b0;
import i.d0;
import i.e0;
import i.f0;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one content sync per intent on the IntentService worker thread: builds a revision request,
 * posts it, and applies the response to the content Realm in one transaction. Outcomes are
 * reported by ContentSyncEvent, but the early returns in onHandleIntent and a forced-update
 * response post none.
 */
public class ContentService extends IntentService {

	public static final a0 JSON_MEDIA_TYPE = a0.f("application/json; charset=utf-8");

	public static boolean logChanges = false;
	public static boolean verboseLogging = false;

	public static boolean logDeletes = false;

	public static String CALCULATE_VISIBILITY_EXTRA = "calculateVisibility";

	/**
	 * Sent as "v" in every request body.
	 */
	private static int API_VERSION = 4;

	private static boolean logRequests = false;
	private static boolean logResponses = false;

	//Revision post body
	public String vrev;

	/**
	 * Set per intent from CALCULATE_VISIBILITY_EXTRA before the request is built, then passed to
	 * the handlers that recompute visibility.
	 */
	boolean calculateVisibility = false;
	/**
	 * Captured when the request is built and stored as LAST_SYNCED_APP_BUILD only after a
	 * successful apply.
	 */
	int appBuild = 0;

	/**
	 * Reset to 0 before each response is applied. A response without "globalRev" leaves it at 0,
	 * and onSyncSuccess then keeps the stored CONTENT_REV.
	 */
	private long globalRevision = 0L;

	public ContentService() {
		super("ContentService");
	}

	/**
	 * Trims a string. Null is returned as null; a string consisting entirely of whitespace becomes empty.
	 *
	 * @param s String to normalise, may be null.
	 * @return Normalised version of input
	 */
	public static String trimToNullOrEmpty(String s) {
		String retVal;
		if (s == null) {
			retVal = null;
		} else {
			retVal = s.trim();
			if (retVal.length() == 0) {
				retVal = "";
			}
		}
		return (retVal);
	}

	/**
	 * CacheManager is told the sync finished on failure too, matching the onSyncStarted call in
	 * onHandleIntent.
	 */
	private void onSyncFailed() {
		ContentPrefs.setLastSyncTime(0L);
		ContentPrefs.setLastSyncFailureTime(TimeUtil.now());
		CacheManager.getInstance().onSyncFinished();

		EventBus.getDefault().post(new ContentSyncEvent(false));
	}

	private void handleSyncResponse(JSONObject response) {
		// While REGISTER_FORCE_UPDATE is set, the response is dropped: nothing is written and no
		// sync event is posted.
		if (!AppPrefs.getBoolean(AppPrefs.REGISTER_FORCE_UPDATE, false)) {

			// A "forceAppUpdate" key stops processing whatever its value. The installed
			// versionCode is recorded with the flag, the content is not applied, and no sync event
			// follows.
			if (response.has("forceAppUpdate")) {
				try {
					Logger.warn("******************************");
					Logger.error(new Throwable("forceAppUpdate"));
					Logger.warn("******************************");
					AppPrefs.putBoolean(AppPrefs.FORCE_APP_UPDATE, true);
                    String packageName = this.getApplicationContext().getPackageName();
                    int vCode = this.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
                    AppPrefs.putInt(AppPrefs.FORCE_APP_UPDATE_VERSION_CODE, vCode);
				} catch (PackageManager.NameNotFoundException e) {
					AppPrefs.putBoolean(AppPrefs.FORCE_APP_UPDATE, false);
					AppPrefs.putInt(AppPrefs.FORCE_APP_UPDATE_VERSION_CODE, 0);

					Logger.error(e);
				}
				return;
			} else {
				// Any response without the key clears a previously recorded forced update.
				AppPrefs.putBoolean(AppPrefs.FORCE_APP_UPDATE, false);
				AppPrefs.putInt(AppPrefs.FORCE_APP_UPDATE_VERSION_CODE, 0);
			}

			// All handlers below write inside this one transaction. A JSONException in any of them
			// cancels it, so a partly applied response is never committed.
			Realm realm = RealmManager.contentRealm2();
			realm.beginTransaction();
			globalRevision = 0L;

			// Global changes run before visibility and the feeds, so the feed handlers can look up
			// recipes created by this same response.
			try {
				if (response.has("globalRev")) {
					globalRevision = response.getLong("globalRev");
				}

				DiagnosticKeys.setLong("globalRev", globalRevision);

				if (response.has("globalChanges")) {
					new ContentHandlerGlobalChanges(realm, "", response.getJSONArray("globalChanges"), calculateVisibility);
				}

				if (calculateVisibility) {
					new ContentHandlerCalculateVisibility(realm, "");
				}

				if (response.has("resync")) {
					response.getBoolean("resync");
					if (verboseLogging) {
						Logger.debug("Resync required");
					}
				}

				if (response.has("entityPropertyChanges")) {
					new ContentHandlerEntityPropertyChanges(realm, "", response.getJSONArray("entityPropertyChanges"));
				}

				if (response.has("feed")) {
					// optInt gives 0 when "feedRev" is absent, and ContentHandlerFeed stores that
					// as the feed count.
					new ContentHandlerFeed(realm, "", response.getJSONArray("feed"), response.optInt("feedRev", 0));
				}

				if (response.has("polyFeed")) {
					new ContentHandlerPolyFeed(realm, "", response.getJSONArray("polyFeed"), response.optLong("polyFeedRev", 0), calculateVisibility);
				}

				if (response.has("recipeUserData")) {
					new RecipeUserDataHandler(realm, "", response.getJSONArray("recipeUserData"), response.optLong("recipeUserDataRev", 0));
				}

				Logger.debug("");
			} catch (JSONException ex) {
				realm.cancelTransaction();
				realm.close();
				Logger.error(ex);
				onSyncFailed();
				return;
			}

			// Commit comes before onSyncSuccess, so CONTENT_REV advances only after the content it
			// describes is persisted.
			realm.commitTransaction();
			realm.close();
			onSyncSuccess();
		}
	}

	private void onSyncSuccess() {
		// A revision of 0 means the response carried none. Storing it would send rev 0 on the next
		// request.
		if (globalRevision > 0L) {
			Logger.debug("Content revision (new) = " + globalRevision);
			ContentPrefs.putLong(ContentPrefs.CONTENT_REV, globalRevision);
			DiagnosticKeys.setLong("polyFeedRev", ContentPrefs.getLong(ContentPrefs.POLY_FEED_REV, 0L));
		}

		// Once this is stored, later requests omit "lastSyncedAppBuild" until APP_BUILD changes.
		ContentPrefs.putInt(ContentPrefs.LAST_SYNCED_APP_BUILD, appBuild);

		ContentPrefs.setLastSyncTime(TimeUtil.now());
		ContentPrefs.setLastSyncFailureTime(0L);
		CacheManager.getInstance().onSyncFinished();

		EventBus.getDefault().post(new ContentSyncEvent(true));
	}

	private void buildSyncRequest() {
		Logger.debug("syncContentInternal()");

		try {

			JSONObject jo = new JSONObject();

			long currentRevision = ContentPrefs.getLong(ContentPrefs.CONTENT_REV, 0L);
			Logger.debug("Content revision (current) = " + currentRevision);
			jo.put("rev", currentRevision);

			long currentUserRevision = ContentPrefs.getLong(ContentPrefs.SUB_REV, 0L);
			jo.put("subRev", currentUserRevision);

			jo.put("v", API_VERSION);

			// Sends the stored feed count, which ContentHandlerFeed sets from the response's
			// "feedRev".
			jo.put("feedRev", RecipeFeed.getCount());

			jo.put("polyFeedRev", ContentPrefs.getLong(ContentPrefs.POLY_FEED_REV, 0L));
			jo.put("recipeUserDataRev", ContentPrefs.getLong(ContentPrefs.RECIPE_USER_DATA_REV, 0L));

			appBuild = AppPrefs.getInt(AppPrefs.APP_BUILD, 0);
			jo.put("appBuild", appBuild);

			// Sent only when the build changed since the last successful sync. For example, stored
			// 120 and current 121 sends lastSyncedAppBuild=120.
			int lastSyncedAppBuild = ContentPrefs.getInt(ContentPrefs.LAST_SYNCED_APP_BUILD, 0);
			if (lastSyncedAppBuild != appBuild) {
				jo.put("lastSyncedAppBuild", lastSyncedAppBuild);
			}

			// Kept in a field for postSyncRequest. That method is public, and when vrev is null no
			// body is attached.
			vrev = jo.toString();

		} catch (JSONException ex) {
			Logger.error(ex);
			onSyncFailed();
			return;
		}

		//Do the network call
		String targetUrl = "https://api.recipes.example/api/sync";
		postSyncRequest(targetUrl);
	}

	/**
	 * Posts vrev to targetUrl. A successful response holding a non-empty JSON object goes to
	 * handleSyncResponse; every other outcome ends in onSyncFailed.
	 */
	public void postSyncRequest(String targetUrl) {
		// Log messages reach Logger only in debug builds.
		i.k0.a log = new i.k0.a(message -> {
			if (AppConfig.isDebug()) {
				Logger.debug(message);
			}
		});
		i.k0.a.a_2 logLevel = i.k0.a.a_2.BODY;
		log.d(logLevel);

		b0.a builder_client;
		builder_client = new b0.a();

		builder_client.d(NetworkConfig.cacheSize, TimeUnit.MILLISECONDS);
		builder_client.I(NetworkConfig.connectTimeout, TimeUnit.MILLISECONDS);
		builder_client.J(NetworkConfig.readTimeout, TimeUnit.MILLISECONDS);
		builder_client.a(log);

		b0 client = builder_client.b();
		d0.a reqBuilder = new d0.a();

		reqBuilder.i(targetUrl);
		String authToken = AuthStore.getAuthToken();
		if (authToken != null) {
			// The header is left out entirely when no token is stored.
			reqBuilder.a("authToken", authToken);
		}

		if (vrev != null) {
			e0 body_contentservice = e0.c(JSON_MEDIA_TYPE, vrev);
			reqBuilder.g(body_contentservice);
		}

		if (AppConfig.isDebug() && vrev != null && logRequests) {
			Logger.debug("CS url = " + targetUrl);
			// Only whether a token exists is printed, never the token.
			Logger.debug("CS authToken = " + (authToken != null ? "***" : "null"));
			try {
				JSONObject js = new JSONObject(vrev);
				Logger.debug("CS postBody = " + js.toString(4));
			} catch (JSONException e) {
			}
		}

		d0 request = reqBuilder.b();
		String responseString = null;
		JSONObject response;

		f0 resp = null;
		try {
			resp = client.b(request).s();
		} catch (IOException ex) {
			Logger.error(ex);
			onSyncFailed();
			return;
		}
		try {
			if (resp != null && resp.a() != null) {
				Logger.info("response.body().contentLength() = " + resp.a().m());
				DiagnosticKeys.setLong("Response length", resp.a().m());

				responseString = resp.a().r();
				if (resp.D()) {
					Logger.info("RESP: isSuccessful()");

					response = new JSONObject(responseString);

					if (AppConfig.isDebug() && logResponses) {
						//Copy of the response without the feeds
						JSONObject strippedResponse = new JSONObject(responseString);
						if (strippedResponse.has("feed")) {
							strippedResponse.remove("feed");
						}
						if (strippedResponse.has("polyFeed")) {
							strippedResponse.remove("polyFeed");
						}
						Logger.info("CS RESP = " + response.toString());
					}

					// An empty object "{}" counts as a failure, not as "no changes".
					if (response.length() > 0) {
						handleSyncResponse(response);
						return;
					}

				} else {
					Logger.info("RESP: isSuccessful = false!!!!!");
				}
			} else {
				Logger.info("RESP response is null!!!!!");
			}
		} catch (JSONException ex) {
			Logger.error(ex);
		} catch (IOException ex) {
			Logger.error(ex);
		}

		// Reached for a non-successful status, a missing body, an empty object or unparseable
		// JSON.
		onSyncFailed();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored without starting a sync or posting an event.
		if (intent == null) {
			return;
		}

		// Sync is skipped entirely: no CacheManager start and no event.
		if (AppPrefs.getBoolean(AppPrefs.REGISTER_FORCE_UPDATE, false)) {
			Logger.error(new Throwable("NOT SYNCING DUE TO REGISTER_FORCE_UPDATE!"));
			return;
		}

		Logger.debug("onHandleIntent: " + intent.toString());
		Logger.debug("CONTENTSERVICE -------------------------------");
		Logger.debug("CONTENTSERVICE start time = " + TimeUtil.now());

		CacheManager.getInstance().onSyncStarted();
		// Read before buildSyncRequest, which runs the whole request and apply synchronously on
		// this thread.
		calculateVisibility = intent.getBooleanExtra(ContentService.CALCULATE_VISIBILITY_EXTRA, false);
		buildSyncRequest();

		Logger.debug("CONTENTSERVICE stop time = " + TimeUtil.now());
		Logger.debug("CONTENTSERVICE ===============================");
	}
}
