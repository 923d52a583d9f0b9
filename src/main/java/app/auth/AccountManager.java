/*
 * Drives account sign-in, sign-up and sign-out for the app, and resets local state around them.
 * registerWithSocial and registerWithCredentials both go through registerUser. registerUser sends
 * the request through RegisterUserManager and reports each outcome to the UI as a LoginEvent
 * posted on the default EventBus. On a Created or Paired reply it records analytics identity
 * properties and calls onAuthenticated to reload settings and start syncing before it posts the
 * event. logout undoes that state, and clearWebData wipes WebView cookies and stored credentials.
 * init must run before getInstance, which otherwise returns null, and it supplies the Context that
 * onAuthenticated uses.
 */
package app.auth;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.jallatia.android.feast.app.FeastSplashActivity;
import com.jallatia.android.feast.net.content.ContentServiceStarter;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.NamedRecord;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;
import com.jallatia.android.feast.login.LoginEvent;

import app.logging.AnalyticsTracker;
import app.logging.CrashReporter;
import app.server.api.RegisterUserManager;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.settings.SyncPrefs;
import app.settings.SyncSettings;
import app.util.ApiConfig;
import app.util.Clock;
import app.util.LogUtil;

import io.realm.Realm;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class AccountManager {

	/**
	 * Set only by init; onAuthenticated uses it for crash-report user info and to start the
	 * content service.
	 */
	private Context context;
	/**
	 * Replaced by a new instance on every init call; null until the first call.
	 */
	private static AccountManager instance;

	public static AccountManager getInstance(){
		return instance;
	}

	public static void init(Context context){
		instance = new AccountManager();
		instance.context = context;
	}
	
	// Sends the registration or login to the server and posts a LoginEvent with the result.
	private void registerUser(AuthAction actionType, final String email, final String password, final String facebookID, final String fbFirstName, final String fbLastName, final String fbPhone,  final String screen) {
        // Three callbacks follow. The first parses the server reply. The second takes no arguments
        // and posts a generic error. The third receives an error string, maps it to an
        // AuthResponse, logs a Register Error analytics event and forwards the mapped value.
        RegisterUserManager.getInstance().authenticate(actionType, email, password, facebookID, fbFirstName,fbLastName, fbPhone, (status, response) -> {
				LogUtil.debug("registerUser onSucces(): status = " + status);
                // A null or empty reply, or the ApiConfig error tag as status, is treated as a
                // generic error without any parsing.
                if(response==null || response.length() == 0 || status.equals(ApiConfig.errorTag)){
                    EventBus.getDefault().post(new LoginEvent(AuthResponse.AuthenticationResponseGenericError));
                    return;
                }
                try {
                    // The reply's status string picks the outcome. getString throws JSONException
                    // when the key is missing, and the catch below turns that into a generic
                    // error.
                    AuthResponse authResponse = ApiConfig.parseAuthResponse(response.getString("status"));
                    // Only Created and Paired count as success and touch local state or analytics
                    // identity.
                    if (authResponse == AuthResponse.AuthenticationResponsePaired || authResponse == AuthResponse.AuthenticationResponseCreated) {
                        boolean userUuidOK = false;
                        String userUuid = null;
                        if (response.has("userUuid")) {
                            userUuid = response.getString("userUuid");
                            if(userUuid  != null && userUuid.length() > 0)
                                userUuidOK = true;
                        }
                        // A success reply without a non-empty userUuid is downgraded to a generic
                        // error, so registerUser reaches onAuthenticated only with an id.
                        if(!userUuidOK){
                            EventBus.getDefault().post(new LoginEvent(AuthResponse.AuthenticationResponseGenericError));
                            return;
                        }
                        String firstNameProfileUtil = null;
                        if(response.has("firstName")) {
                            firstNameProfileUtil = response.getString(AppPrefs.firstName);
                        }
                        String lastNameProfileUtil = null;
                        if(response.has("lastName")) {
                            lastNameProfileUtil = response.getString(AppPrefs.lastName);
                        }
                        // Joins whichever name parts exist with one space: "Ana" and "Lee" give
                        // "Ana Lee", and only "Lee" gives "Lee".
                        if(firstNameProfileUtil != null || lastNameProfileUtil != null){
                            String name = "";
                            if (firstNameProfileUtil != null) {
                                name += firstNameProfileUtil;
                            }

                            if (lastNameProfileUtil != null) {
                                if(name.length() > 0){
                                    name += " ";
                                }
                                name += lastNameProfileUtil;
                            }
                            AnalyticsTracker.getInstance().trackProperty("Name",name);
                        }

                        if(userUuid != null) {
                            AnalyticsTracker.getInstance().setUserId(userUuid);
                        }else{
                            LogUtil.logException(new Throwable("Amplitude: userUuid=null! for register identify"));
                        }

                        HashMap<String, Object> logEventProperties = new HashMap<>();
                        logEventProperties.put("User", true );
                        // Uses the current time when no creation time is stored.
                        logEventProperties.put("Creation Time",Clock.format( AppSettings.getLong(AppSettings.creationTimeKey, Clock.now())));
                        AnalyticsTracker.getInstance().trackProperties(logEventProperties);


                        if(response.has("email")) {
                            String responseEmail = response.getString(AppPrefs.email);
                            if (responseEmail != null) {
                                AnalyticsTracker.getInstance().trackProperty("Email", responseEmail);
                            }
                        }

                        String facebook="Facebook"   ;
                        // facebookID decides the reported method: null means Password.
                        if (facebookID != null) {
                            HashMap<String, Object> props = new HashMap<>();
                            props.put(facebook, "true");
                            props.put(facebook + " ID", facebookID);
                            AnalyticsTracker.getInstance().trackProperties(props);
                        }
                        // Created logs Signup. Paired logs Login unless the action was Refresh, so
                        // a Paired reply to a Refresh logs neither event.
                        if (authResponse == AuthResponse.AuthenticationResponseCreated) {
                            AnalyticsTracker.getInstance().trackEventWithProperty ("Signup", "Method", (facebookID==null )? "Password" : facebook);
                        } else if (actionType != AuthAction.AuthenticationActionRefresh) {
                            AnalyticsTracker.getInstance().trackEventWithProperty ("Login", "Method", (facebookID==null )? "Password" : facebook);
                        }
                        LogUtil.debug("AccountManager handleResponse success!");

						// Local state is reset and sync started before the LoginEvent is posted,
						// so listeners see the new session already set up.
						onAuthenticated(userUuid);
                        EventBus.getDefault().post(new LoginEvent(authResponse));
                    } else if (authResponse == AuthResponse.AuthenticationResponseResetPassword){
                        EventBus.getDefault().post(new LoginEvent(authResponse));
                    }
                    else{
                        EventBus.getDefault().post(new LoginEvent(authResponse));
                    }

                } catch (JSONException e){
                    LogUtil.logException(e);
                    LogUtil.debug("AccountManager handleResponse some error!!!");
                    EventBus.getDefault().post(new LoginEvent(AuthResponse.AuthenticationResponseGenericError));
                }
        }, () -> EventBus.getDefault().post(new LoginEvent(AuthResponse.AuthenticationResponseGenericError)), error -> {
                LogUtil.debug("error = " + error);
				final AuthResponse response = ApiConfig.parseAuthResponse(error);
                HashMap<String, Object> logEventProperties = new HashMap<String, Object>();
                // The ordinal is logged, not the name, so the reported number depends on
                // AuthResponse declaration order.
                logEventProperties.put("Response", response.ordinal() );
                logEventProperties.put("Screen",screen);
                logEventProperties.put("Method", (facebookID==null )? "Password" : "Facebook");
                AnalyticsTracker.getInstance().trackEventWithProperties("Register Error", logEventProperties);
                EventBus.getDefault().post(new LoginEvent(response));
        });
    }

	public static void restartApp(Context context) {
		// Ends the current process at once; no activity is relaunched here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * firstTime opens the splash activity itself; otherwise it opens the activity that
	 * FeastSplashActivity.getNextActivity returns.
	 */
	public static void openSplashScreen(Context context, boolean firstTime){
		Intent intent;
		if(firstTime){
			intent = new Intent(context, FeastSplashActivity.class);
		} else {
			intent = new Intent(context, FeastSplashActivity.getNextActivity());
		}
		// NEW_TASK with CLEAR_TASK empties the existing task, so Back cannot return to the
		// previous screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}



	/**
	 * Deletes custom ingredients and NamedRecord entries, and zeroes both custom-ingredient server
	 * and device serial numbers. onAuthenticated and logout call this only in production builds.
	 */
	public static void resetAnalytics() {
        CustomIngredient.deleteAllCustom();
        NamedRecord.deleteAll(false);
        SyncPrefs.storeInt(0, SyncPrefs.ingredientCustomServerSN);
        SyncPrefs.storeInt(0, SyncPrefs.ingredientCustomDeviceSN);
    }


	/**
	 * webView may be null, as logout passes it; then only cookies and the WebView database are
	 * cleared.
	 */
	public static void clearWebData(Context context, WebView webView){
		if(webView != null){
			webView.clearCache(true);
			webView.clearHistory();
		}

        // API 21 and later remove cookies through asynchronous CookieManager calls whose callbacks
        // only log. Older versions go through CookieSyncManager, which must be created before its
        // instance is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();

            LogUtil.debug("WebView Using removeAllCookies code for API >=21");
            CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    LogUtil.debug("WebView removeSessionCookies removed some = " + value);
                }
            });
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        LogUtil.debug("WebView removeAllCookies removed some = " + value);
                    }
                }
            });
        } else {
            LogUtil.debug("WebView Using clearCookies code for API <" + String.valueOf(22));
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().stopSync();
            CookieSyncManager.getInstance().sync();
        }



		if(webView != null){
			// Drops the current page from the view after its cache and history were cleared.
			webView.loadUrl("about:blank");
		}

		// Clears the HTTP auth credentials, saved logins and form data that WebView keeps for this
		// app.
		WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
		WebViewDatabase.getInstance(context).clearUsernamePassword();
		WebViewDatabase.getInstance(context).clearFormData();

	}

	/**
	 * registerUser calls this after a Created or Paired reply, before posting its LoginEvent.
	 * Production builds also wipe custom-ingredient data and sync settings and start the content
	 * service. Other builds only reload defaults, set crash-report user info, start user content
	 * sync and reset the meal revision.
	 */
	public void onAuthenticated(String userUuid){
		if(AppSettings2.isProductionBuild()) {
			resetAnalytics();
		}
		AppSettings2.loadDefaults();
		CrashReporter.setUserInfo(context);

		UserContentSync.startUserContentSync();
		AppPrefs.resetMealUserRevision();
		/*
		 * Start content service on signup/login
		 */

		if(AppSettings2.isProductionBuild()) {
			SyncSettings.reset();
			ContentServiceStarter.startContentService(context);
		}

	}


	/**
	 * Maps its arguments onto registerUser: facebookToken fills the password slot and
	 * facebookToken2 the facebookID slot. A non-null facebookToken2 therefore makes analytics
	 * report the Facebook method.
	 */
	public void registerWithSocial(Context context, String facebookToken, String
			facebookToken2, String facebookFirstName, String email, String
									   lastName,String phone, AuthAction action, String screen){
		registerUser(action, email, facebookToken, facebookToken2, facebookFirstName, lastName, phone, screen);
	}

	public void registerWithCredentials(Context context , String password,  String
			email,  String facebookLastName,  String
						phone, AuthAction action, String screen){
		// Passes a null facebookID and first name and sends facebookLastName as the last name, so
		// analytics reports the Password method.
		registerUser(action, email, password, null, null, facebookLastName, phone, screen);
	}

	/**
	 * Clears user prefs and settings first; production builds then reset shopping-list, sync and
	 * custom-ingredient state.
	 */
	public void logout(Context context) {
		AppPrefs.clearUserData();
		AppSettings.setDefaults();
		if(AppSettings2.isProductionBuild()) {
			ShoppingListSync.getInstance().onEmpty();
			SyncPrefs.initialize();
			SyncSettings.resetDefaults();
			resetAnalytics();
            AppSettings2.Language language = AppSettings2.getLanguage2();
            String country = AppSettings2.getCountry();
			// The content Realm is opened, written in one transaction that rebuilds tag selection
			// for the current language and country, and closed here.
			Realm realm = RealmManager.contentRealm2();
			realm.beginTransaction();
			RecipeTranslation.updateTagSelection(language, country, realm);
			realm.commitTransaction();
			realm.close();
        }

        RealmManager.getInstance().onLoggedOut();

        // Auth and social tokens are nulled after the Realm logout step, then defaults reload.
        AppPrefs.putString(AppPrefs.facebookAccessToken, null);
		AppPrefs.putString(AppPrefs.authToken, null);
        AppSettings2.loadDefaults();


		// Reads the userUuid left after the resets above and identifies analytics with it; a null
		// value is only logged as an exception.
		String userUuid = AppSettings.getStringOrDefault(AppSettings.userUuidKey, null);
		if(userUuid != null)
			AnalyticsTracker.getInstance().setUserId(userUuid);
		else{
			LogUtil.logException(new Throwable("Amplitude: userUuid=null! for logout identify"));
		}


		// No WebView is passed, so only cookies and stored WebView credentials and form data are
		// cleared.
		clearWebData(context, null);
	}
}
