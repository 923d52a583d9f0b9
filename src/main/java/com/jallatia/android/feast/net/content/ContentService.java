/*
 * Runs one content sync per intent on the IntentService worker thread. onHandleIntent reads the
 * visibility flag, buildSyncRequest turns stored revisions into a JSON body, postSyncRequest posts
 * it with OkHttp, and handleSyncResponse applies the reply to the content realm in a single
 * transaction through the ContentHandler classes. Instance fields carry state between these steps:
 * vrev holds the body, appBuild the build sent, calculateVisibility the intent flag and
 * globalRevision the revision received. onSyncSuccess stores new revisions only after the commit,
 * onSyncFailed records the failed attempt, and each of them ends the cache sync and posts a
 * ContentSyncEvent on EventBus.
 */
package com.jallatia.android.feast.net.content;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jallatia.android.feast.net.content.handler.RecipeUserDataHandler;
import com.jallatia.android.feast.net.media.CacheManager;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;

import app.logging.CrashReporter;
import app.settings.AppSettings;
import app.settings.AppPrefs;
import app.settings.AppSettings2;
import app.settings.SyncSettings;
import app.util.LogUtil;
import app.util.ApiConfig;
import app.util.Clock;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentService extends IntentService {

	/**
	 * Content type used when vrev is posted as the request body.
	 */
	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Debug switches read by the content handlers: logChanges prints each changed entity's JSON,
	 * verboseLogging prints extra sync messages, and logDeletes prints each delete and each
	 * unknown change type.
	 */
	public static boolean logChanges = false;
	public static boolean verboseLogging = false;

	public static boolean logDeletes = false;

	/**
	 * Intent extra read in onHandleIntent; ContentServiceStarter sets it to true.
	 */
	public static String CALCULATE_VISIBILITY_EXTRA = "calculateVisibility";

	/**
	 * Sent as "v" in the request body.
	 */
	private static int API_VERSION = 4;

	/**
	 * These gate printing of the request body and of the response without its feeds, on top of
	 * AppSettings2.isLoggingEnabled().
	 */
	private static boolean logRequests = false;
	private static boolean logResponses = false;

	//Revision post body
	public String vrev;

	/**
	 * Set from the intent in each onHandleIntent call and passed on to the handlers that recompute
	 * visibility.
	 */
	boolean calculateVisibility = false;
	/**
	 * Set by buildSyncRequest and saved as the last synced build only in onSyncSuccess, so after a
	 * failed sync the next body still carries lastSyncedAppBuild.
	 */
	int appBuild = 0;

	/**
	 * Reset to 0 at the start of each transaction. A value of 0 means the response had no
	 * globalRev, and onSyncSuccess then keeps the stored revision.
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
			// For example, "  abc " becomes "abc" and "   " becomes "".
			retVal = s.trim();
			if (retVal.length() == 0) {
				retVal = "";
			}
		}
		return (retVal);
	}

	/**
	 * A success time of zero plus the current attempt time marks the last sync as failed;
	 * onSyncSuccess writes the opposite pair.
	 */
	private void onSyncFailed() {
		SyncSettings.setContentSyncSuccessMs(0L);
		SyncSettings.setContentSyncAttemptMs(Clock.now());
		CacheManager.getInstance().onSyncFinished();

		EventBus.getDefault().post(new ContentSyncEvent(false));
	}

	private void handleSyncResponse(JSONObject response) {
		// When registerForceAppUpdateKey is set, the response is ignored: there are no realm
		// changes, no cache call and no event.
		if (!AppSettings.getBoolean(AppSettings.registerForceAppUpdateKey, false)) {

			// Any forceAppUpdate key marks the app as needing an update and records the installed
			// versionCode. The rest of the response is not applied and no event is posted.
			if (response.has("forceAppUpdate")) {
				try {
					LogUtil.warnWithTag("ContentService", "******************************");
					LogUtil.logException(new Throwable("forceAppUpdate"));
					LogUtil.warnWithTag("ContentService", "******************************");
					AppSettings.setBoolean(AppSettings.forceAppUpdateKey, true);
                    String packageName = this.getApplicationContext().getPackageName();
                    int vCode = this.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
                    AppSettings.setInt(AppSettings.forceAppUpdateVersionKey, vCode);
				} catch (PackageManager.NameNotFoundException e) {
					AppSettings.setBoolean(AppSettings.forceAppUpdateKey, false);
					AppSettings.setInt(AppSettings.forceAppUpdateVersionKey, 0);

					LogUtil.logException(e);
				}
				CacheManager.getInstance().onSyncFinished();
				return;
			} else {
				// A response without forceAppUpdate clears any earlier demand.
				AppSettings.setBoolean(AppSettings.forceAppUpdateKey, false);
				AppSettings.setInt(AppSettings.forceAppUpdateVersionKey, 0);
			}

			Realm realm = RealmManager.contentRealm2();
			// Every handler below writes inside this one transaction, so either the whole response
			// is committed or, on a JSONException, none of it is.
			realm.beginTransaction();
			globalRevision = 0L;

			try {
				if (response.has("globalRev")) {
					globalRevision = response.getLong("globalRev");
				}

				// This is set before the handlers run, so the value is already recorded if one of
				// them crashes.
				CrashReporter.setLongKey("globalRev", globalRevision);

				if (response.has("globalChanges")) {
					// This runs first so that the tags and recipes it stores exist before
					// visibility is computed and before the feed looks recipes up by uuid.
					new ContentHandlerGlobalChanges(realm, "", response.getJSONArray("globalChanges"), calculateVisibility);
				}

				// Visibility is recomputed after all global changes so that it sees the new tag
				// data.
				if (calculateVisibility) {
					new ContentHandlerCalculateVisibility(realm, "");
				}

				if (response.has("resync")) {
					response.getBoolean("resync");
					if (verboseLogging) {
						LogUtil.debug("Resync required");
					}
				}

				if (response.has("entityPropertyChanges")) {
					new ContentHandlerEntityPropertyChanges(realm, "", response.getJSONArray("entityPropertyChanges"));
				}

				if (response.has("feed")) {
					// A missing feedRev is passed as 0.
					new ContentHandlerFeed(realm, "", response.getJSONArray("feed"), response.optInt("feedRev", 0));
				}

				if (response.has("polyFeed")) {
					new ContentHandlerPolyFeed(realm, "", response.getJSONArray("polyFeed"), response.optLong("polyFeedRev", 0), calculateVisibility);
				}

				if (response.has("recipeUserData")) {
					new RecipeUserDataHandler(realm, "", response.getJSONArray("recipeUserData"), response.optLong("recipeUserDataRev", 0));
				}

				LogUtil.debug("");
			} catch (JSONException ex) {
				// Cancelling drops every change from this response. The revisions are not saved
				// either, so the next request asks from the same revision again.
				realm.cancelTransaction();
				realm.close();
				LogUtil.logException(ex);
				onSyncFailed();
				return;
			}

			// The commit comes before onSyncSuccess, so revisions are stored only once their data
			// is in the realm.
			realm.commitTransaction();
			realm.close();
			onSyncSuccess();
		}
	}

	private void onSyncSuccess() {
		// For example, a response with globalRev 500 stores 500, which is sent as "rev" next time;
		// without globalRev the old revision stays.
		if (globalRevision > 0L) {
			LogUtil.debug("Content revision (new) = " + globalRevision);
			SyncSettings.setLong(SyncSettings.revisionKey, globalRevision);
			// The poly feed revision stored by ContentHandlerPolyFeed is read back here for crash
			// reports.
			CrashReporter.setLongKey("polyFeedRev", SyncSettings.getLong(SyncSettings.polyfeedRevisionKey, 0L));
		}

		// Marks the current build as synced, so buildSyncRequest leaves lastSyncedAppBuild out
		// until the build changes.
		SyncSettings.setInt(SyncSettings.lastSyncedAppBuildKey, appBuild);

		SyncSettings.setContentSyncSuccessMs(Clock.now());
		SyncSettings.setContentSyncAttemptMs(0L);
		CacheManager.getInstance().onSyncFinished();

		EventBus.getDefault().post(new ContentSyncEvent(true));
	}

	/**
	 * A JSONException while building the body counts as a failed sync, and nothing is sent.
	 */
	private void buildSyncRequest() {
		LogUtil.debug("syncContentInternal()");

		try {

			JSONObject jo = new JSONObject();

			long currentRevision = SyncSettings.getLong(SyncSettings.revisionKey, 0L);
			LogUtil.debug("Content revision (current) = " + currentRevision);
			// "rev" is the global revision from the last successful sync, or 0 before the first
			// one.
			jo.put("rev", currentRevision);

			long currentUserRevision = SyncSettings.getLong(SyncSettings.subRevisionKey, 0L);
			jo.put("subRev", currentUserRevision);

			jo.put("v", API_VERSION);

			jo.put("feedRev", RecipeFeed.getFeedCount());

			jo.put("polyFeedRev", SyncSettings.getLong(SyncSettings.polyfeedRevisionKey, 0L));
			jo.put("recipeUserDataRev", SyncSettings.getLong(SyncSettings.recipeUserDataRevisionKey, 0L));

			appBuild = AppSettings.getInt(AppSettings.appBuildKey, 0);
			jo.put("appBuild", appBuild);

			int lastSyncedAppBuild = SyncSettings.getInt(SyncSettings.lastSyncedAppBuildKey, 0);
			// For example, after an upgrade from build 120 to 121, the body carries
			// "lastSyncedAppBuild": 120 until a sync succeeds with 121.
			if (lastSyncedAppBuild != appBuild) {
				jo.put("lastSyncedAppBuild", lastSyncedAppBuild);
			}

			vrev = jo.toString();

		} catch (JSONException ex) {
			LogUtil.logException(ex);
			onSyncFailed();
			return;
		}

		//Do the network call
		String targetUrl = ApiConfig.apiUrl + "sync";
		// This runs synchronously on the worker thread, including handling of the response.
		postSyncRequest(targetUrl);
	}

	public void postSyncRequest(String targetUrl) {
		// Messages from the interceptor reach the log only when logging is enabled, even though
		// the level is BODY.
		HttpLoggingInterceptor log = new HttpLoggingInterceptor(message -> {
			if (AppSettings2.isLoggingEnabled()) {
				LogUtil.debug(message);
			}
		});
		HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
		log.setLevel(logLevel);

		OkHttpClient.Builder builder_client;
		builder_client = new OkHttpClient.Builder();

		// All three timeouts come from ApiConfig in milliseconds; callTimeout bounds the whole
		// call, and the others bound the connect and each read.
		builder_client.callTimeout(ApiConfig.callTimeout, TimeUnit.MILLISECONDS);
		builder_client.connectTimeout(ApiConfig.connectTimeout, TimeUnit.MILLISECONDS);
		builder_client.readTimeout(ApiConfig.readTimeout, TimeUnit.MILLISECONDS);
		builder_client.addInterceptor(log);

		OkHttpClient client = builder_client.build();
		Request.Builder reqBuilder = new Request.Builder();

		reqBuilder.url(targetUrl);
		String authToken = AppPrefs.getAuthToken();
		// The authToken header is sent only when a token is stored.
		if (authToken != null) {
			reqBuilder.addHeader("authToken", authToken);
		}

		// Without a body the builder keeps its default GET method.
		if (vrev != null) {
			RequestBody body_contentservice = RequestBody.create(JSON_MEDIA_TYPE, vrev);
			reqBuilder.post(body_contentservice);
		}

		if (AppSettings2.isLoggingEnabled() && vrev != null && logRequests) {
			LogUtil.debug("CS url = " + targetUrl);
			// The token is masked in the log; only whether one exists is shown.
			LogUtil.debug("CS authToken = " + (authToken != null ? "***" : "null"));
			try {
				JSONObject js = new JSONObject(vrev);
				LogUtil.debug("CS postBody = " + js.toString(4));
			} catch (JSONException e) {
			}
		}

		Request request = reqBuilder.build();
		String responseString = null;
		JSONObject response;

		Response resp = null;
		try {
			// This is a blocking call, and an IOException such as a timeout counts as a failed
			// sync.
			resp = client.newCall(request).execute();
		} catch (IOException ex) {
			LogUtil.logException(ex);
			onSyncFailed();
			return;
		}
		try {
			if (resp != null && resp.body() != null) {
				LogUtil.info("response.body().contentLength() = " + resp.body().contentLength());
				CrashReporter.setLongKey("Response length", resp.body().contentLength());

				// The body is read once into a string and parsed from that string, since an OkHttp
				// body can be consumed only once.
				responseString = resp.body().string();
				if (resp.isSuccessful()) {
					LogUtil.info("RESP: isSuccessful()");

					// A body that is not a JSON object throws JSONException here and ends in
					// onSyncFailed.
					response = new JSONObject(responseString);

					if (AppSettings2.isLoggingEnabled() && logResponses) {
						//Copy of the response without the feeds
						JSONObject strippedResponse = new JSONObject(responseString);
						if (strippedResponse.has("feed")) {
							strippedResponse.remove("feed");
						}
						if (strippedResponse.has("polyFeed")) {
							strippedResponse.remove("polyFeed");
						}
						LogUtil.info("CS RESP = " + strippedResponse.toString());
					}

					// An empty JSON object is treated as a failure, like a non-2xx status or a
					// missing body.
					if (response.length() > 0) {
						handleSyncResponse(response);
						// Returning here skips onSyncFailed below, because handleSyncResponse
						// reports the outcome itself.
						return;
					}

				} else {
					LogUtil.info("RESP: isSuccessful = false!!!!!");
				}
			} else {
				LogUtil.info("RESP response is null!!!!!");
			}
		} catch (JSONException ex) {
			LogUtil.logException(ex);
		} catch (IOException ex) {
			LogUtil.logException(ex);
		}

		// Reached for every outcome that did not return: a non-2xx status, a missing body, an
		// empty response, and parse or read errors.
		onSyncFailed();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing, and CacheManager is not told that a sync started.
		if (intent == null) {
			return;
		}

		// While a force update is registered, no request is made and no sync state changes.
		if (AppSettings.getBoolean(AppSettings.registerForceAppUpdateKey, false)) {
			LogUtil.logException(new Throwable("NOT SYNCING DUE TO REGISTER_FORCE_UPDATE!"));
			return;
		}

		LogUtil.debug("onHandleIntent: " + intent.toString());
		LogUtil.debug("CONTENTSERVICE -------------------------------");
		LogUtil.debug("CONTENTSERVICE start time = " + Clock.now());

		// onSyncFinished is called later by onSyncSuccess, onSyncFailed and the forceAppUpdate
		// path.
		CacheManager.getInstance().onSyncStarted();
		// This defaults to false when the extra is absent.
		calculateVisibility = intent.getBooleanExtra(ContentService.CALCULATE_VISIBILITY_EXTRA, false);
		buildSyncRequest();

		LogUtil.debug("CONTENTSERVICE stop time = " + Clock.now());
		LogUtil.debug("CONTENTSERVICE ===============================");
	}
}
