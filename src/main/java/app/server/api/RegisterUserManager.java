/*
 * Keeps this app's identity, device details, engagement counters, preferences and subscription
 * state in step with the server by posting one register-user request, then writes the server's
 * answer back into AppSettings and AppPrefs. init creates the shared instance. Every public entry
 * point funnels into registerUser, which numbers the call, applies the priority gate, fills
 * requestBody and hands off to postRequest. postRequest sends the body asynchronously with OkHttp
 * and passes a non-empty JSON reply to handleRegisterResponse. That method dispatches on the
 * status field, drops replies overtaken by a newer call, and stores each recognized field.
 * registerUser and handleRegisterResponse both synchronize on the instance, because replies arrive
 * on an OkHttp worker thread while new calls may start on another.
 */
package app.server.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.net.content.ContentServiceStarter;
import com.jallatia.android.feast.premium.PremiumManager;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.auth.AuthAction;
import app.logging.AnalyticsTracker;
import app.promotion.PromotionManager;
import app.server.callback.ErrorCallback;
import app.server.callback.NoArgCallback;
import app.server.callback.SuccessCallback;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.ApiConfig;
import app.util.Clock;
import app.util.HmacUtil;
import app.util.JsonUtils;
import app.util.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RegisterUserManager handles all API posts to the registerUser endpoint.
 * It is used to establish and maintain a relationship with the server.
 * <p/>
 * Parameters to this post are derived from AppSettings.
 * Responses from this post are translated to AppSettings.
 *
 * @see AppSettings
 */
public class RegisterUserManager {
    /**
     * Content type attached to the POST body in postRequest; when registerUser filled requestBody,
     * that body is a serialized JSONObject.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Both flags start false and can be changed only from code in this package. loggingEnabled
     * guards the product-id, premium, expiry, request-status and signature messages;
     * verboseLogging guards the rest.
     */
    static boolean loggingEnabled = false;
    static boolean verboseLogging = false;
    /**
     * The request and response dumps in postRequest need the matching flag here as well as
     * AppSettings2.isLoggingEnabled().
     */
    private static boolean rumRequestLogging = false;
    private static boolean rumResponseLogging = false;
    /**
     * Set only by init, so getInstance hands back null until init has run.
     */
    private static RegisterUserManager instance = null;
    /**
     * Used to read the app-name string resource, to look up the installed package on FORCE_UPDATE
     * and to start the content service; init assigns it.
     */
    private Context context;
    /**
     * Id of the most recently issued call. handleRegisterResponse compares a reply's id against it
     * to drop replies overtaken by a newer call. It is null only between init and the first
     * registerUser.
     */
    Long latestCallId;
    /**
     * True while a signup, login, password reset or premium request is awaiting its reply; while
     * it is set, registerUser rejects every other call. A processed reply or a network failure
     * clears it.
     */
    boolean priorityCallInProgress;
    /**
     * Serialized body of the latest registerUser call. registerUser writes it and postRequest
     * reads it, so they must run in that order, and a direct postRequest call resends whatever
     * body was built last.
     */
    public String requestBody;

    /**
     * Callers must run init first; a later init replaces the returned object rather than resetting
     * it.
     */
    public static RegisterUserManager getInstance() {
        return instance;
    }

    /**
     * init - initialize the singleton instance, also resets call state.
     *
     * @param context the context used by the manager
     */
    public static void init(Context context) {
        // Each init builds a fresh object. Calls already in flight keep reporting through their
        // own callbacks and update the old instance's call id and priority flag, not the new
        // one's.
        instance = new RegisterUserManager();

        // assign
        instance.context = context;

        // reset calls
        instance.latestCallId = null;
        // A fresh instance starts with no priority call pending, so its first registerUser is
        // never blocked. The persisted call counter in AppSettings is left alone and keeps
        // counting up.
        instance.priorityCallInProgress = false;
    }

    /**
     * refreshUser() refreshes non-callback values for user.
     *
     * @param successCall the function to run after a successfully refresh.
     */
    public void refreshUser(SuccessCallback successCall) {
        // send the currently saved values with the refresh
        registerUser("REFRESH", AppPrefs.getStringOr(AppPrefs.email, null), null,
                AppPrefs.getStringOr(AppPrefs.facebookUserId, null),
                AppPrefs.getStringOr(AppPrefs.facebookAccessToken, null),
                AppPrefs.getStringOr(AppPrefs.firstName, null), AppPrefs.getStringOr(AppPrefs.lastName, null),
                null, successCall, null, null);
    }

    /**
     * refresh the user and sync the content.
     */
    public void refreshUserAndSync() {
        // refresh the user
        refreshUser((action, params) -> {

            // are we supposed to be pulling in content?
            if (AppSettings2.isProductionBuild()) {

                // sync content
                ContentServiceStarter.startContentService(context);
            }
            // endif is production build
        });
    }

    /**
     * registerUser registers a user specific to the consumer of this method.
     * Depending on the action performed, the backend will properly respond.
     *
     * @param action              the string representation of AuthAction.
     * @param email               the email of the user.
     * @param password            the password of the user.
     * @param facebookId          the facebook id of a registered Facebook user.
     * @param facebookAccessToken the facebook access token of a registered Facebook user.
     * @param firstName           the first name of the user.
     * @param lastName            the last name of the user.
     * @param requestPremium      flag to request premium status; null when premium is not requested.
     * @param successCallback     the handler for the success response.
     * @param noArgCallback       the handler for duplicate or outdated responses.
     * @param errorCallback       the handler for server response errors.
     */
    synchronized void registerUser(String action, String email, String password, String facebookId,
                      String facebookAccessToken, String firstName, String lastName, Boolean requestPremium,
                      final SuccessCallback successCallback, final NoArgCallback noArgCallback,
                      final ErrorCallback errorCallback) {
        // prepare logging
        if (verboseLogging) {
            // Logged before the priority gate, so calls the gate rejects also appear in the
            // verbose log.
            LogUtil.debug("[RegisterUserManager] registerUser action = " + action);
        }

        // with requestPremium, we want to override any priority call
        if ((requestPremium != null && requestPremium) ||
                "SIGNUP".equals(action) ||
                "RESETPASSWORD".equals(action) || // to reset password
                "LOGIN".equals(action)) { // to log in

            // override priority
            priorityCallInProgress = true;

        } else if (priorityCallInProgress) {

            // log the interruption
            if (verboseLogging) {
                // Example: a REFRESH from refreshUser that arrives while a LOGIN is pending ends
                // here; refreshUser passes a null errorCallback, so it is dropped silently.
                LogUtil.debug("[RegisterUserManager] Priority registerUser call in progress, so ignoring non-priority call");
            }

            // exit
            if (errorCallback != null) {
                // A rejected call reports null, the same value used for server-side failures. No
                // request is sent and no call id is consumed.
                errorCallback.onError(null);
            }
            // Returning here also skips noArgCallback, so a caller that supplied only success and
            // no-change handlers hears nothing back.
            return;
        }

        // Call ids come from a counter persisted in AppSettings, so numbering continues across
        // restarts and re-inits. Example: a stored 41 gives callId 42; with nothing stored the
        // first id is 1.
        Long callId;
        Long call = AppSettings.getLongOrNull(AppSettings.callKey);
        if (call == null) {
            callId = 1L;
        } else {
            callId = call + 1L;
        }
        // The counter is saved before the body is built, so the id is used up even if the post
        // later fails.
        AppSettings.setLong(AppSettings.callKey, callId);
        // Recording the id here is what makes a late reply stale. Example: if the reply to call 41
        // arrives after 42 was issued, handleRegisterResponse sees 42 > 41 and drops it.
        latestCallId = callId;

        if (verboseLogging) {
            // For a priority call, the flag read here was set moments earlier by the gate above.
            LogUtil.debug(String.format("[RegisterUserManager] Register user %s call %s", priorityCallInProgress ? "priority" : "normal", callId));
        }

        // Each optional field is added only when its value is non-null, so the server sees an
        // absent key rather than a null for anything the caller or storage did not supply.
        JSONObject params = new JSONObject();
        try {
            // build the request parameters with the following state

            // .... intent, email, password
            if (action != null) {
                params.put("action", action);
            }
            if (email != null) {
                params.put("email", email);
            }
            if (password != null) {
                params.put("password", password);
            }

            // .... client password hash
            if (password != null && email != null) {
                // The hash is added only when both password and email are present, so refreshes,
                // which pass a null password, never carry it. HmacUtil derives it from the
                // password and the email.
                String clientPasswordHash = HmacUtil.hmacSha256Hex(password, email, false);
                params.put("clientPasswordHash", clientPasswordHash);
            }

            // .... facebook id and token
            if (facebookId != null) {
                // On refreshes the social-login id and token come from stored prefs; on
                // authenticate they come from the caller.
                params.put("facebookId", facebookId);
            }
            if (facebookAccessToken != null) {
                params.put("facebookAccessToken", facebookAccessToken);
            }

            // .... names
            if (firstName != null) {
                params.put("firstName", firstName);
            }
            if (lastName != null) {
                params.put("lastName", lastName);
            }

            // Left out while no user uuid is stored; handleRegisterResponse stores the one the
            // server returns.
            String userUuid = AppSettings.getStringOrDefault(AppSettings.userUuidKey, null);
            if (userUuid != null) {
                // The identity and device fields use the AppSettings key constants themselves as
                // JSON field names, so renaming one of those constants renames the field the
                // server receives.
                params.put(AppSettings.userUuidKey, userUuid);
            }
            // Unlike the user uuid, the device uuid is put without a check. org.json removes a key
            // whose value is null, so a missing device uuid simply leaves the field out.
            params.put(AppSettings.deviceUuidKey, AppSettings.getStringOrDefault(AppSettings.deviceUuidKey, null));
            // The app name is read from a string resource through the stored context, which is one
            // reason init must run before any call.
            params.put(AppSettings.appKey, context.getResources().getString(R.string.register_user_app_name));
            params.put(AppSettings.appVersionKey, AppSettings.getString(AppSettings.appVersionKey));
            // The build number may be null; like every null value here, it then drops out of the
            // body.
            params.put(AppSettings.appBuildKey, AppSettings.getIntOrNull(AppSettings.appBuildKey));
            params.put(AppSettings.appPackageNameKey, AppSettings.getString(AppSettings.appPackageNameKey));
            // The OS name is a fixed literal rather than a stored setting.
            params.put(AppSettings.osKey, "Android");
            params.put(AppSettings.osVersionKey, AppSettings.getString(AppSettings.osVersionKey));
            params.put(AppSettings.vendorKey, AppSettings.getString(AppSettings.vendorKey));
            params.put(AppSettings.brandKey, AppSettings.getString(AppSettings.brandKey));
            params.put(AppSettings.modelKey, AppSettings.getString(AppSettings.modelKey));
            // Every field from here to the end of the block is sent only from production builds;
            // other builds send just the identity and device fields above.
            if (AppSettings2.isProductionBuild()) {
                if (latestCallId != null) {
                    // latestCallId was set a few lines up, so this always equals callId. The
                    // server receives it only in production builds, but the client-side stale
                    // check uses it in every build.
                    params.put("call", latestCallId);
                }

                // App opens default to 0 when never counted, so this field is present in every
                // production body, unlike the nullable counters that follow.
                params.put(AppPrefs.appOpens, AppPrefs.getInt(AppPrefs.appOpens, 0));

                String country = AppSettings2.getCountry();
                if (country != null) {
                    params.put("country", country);
                }
                String recipeLanguage = AppSettings2.getLanguageCode();
                if (recipeLanguage != null) {
                    params.put("recipeLanguage", recipeLanguage);
                }
                // Each engagement counter is sent only once a value has been stored. When replies
                // come back, handleRegisterResponse keeps the larger of the stored and returned
                // numbers.
                Integer recipeEngagements = AppPrefs.getIntegerOrNull(AppPrefs.recipeActiveEngagements);
                if (recipeEngagements != null) {
                    params.put("recipeActiveEngagements", recipeEngagements);
                }
                Integer planningEngagement = AppPrefs.getIntegerOrNull(AppPrefs.recipePlanningEngagements);
                if (planningEngagement != null) {
                    params.put("recipePlanningEngagements", planningEngagement);
                }
                Integer recipesViewed = AppPrefs.getIntegerOrNull(AppPrefs.recipesViewed);
                if (recipesViewed != null) {
                    params.put("recipesViewed", recipesViewed);
                }
                Integer videosViewed = AppPrefs.getIntegerOrNull(AppPrefs.videosViewed);
                if (videosViewed != null) {
                    params.put("videosViewed", videosViewed);
                }
                Integer recipesLiked = AppPrefs.getIntegerOrNull(AppPrefs.recipesLiked);
                if (recipesLiked != null) {
                    params.put("recipesLiked", recipesLiked);
                }
                Integer recipesShopped = AppPrefs.getIntegerOrNull(AppPrefs.recipesShopped);
                if (recipesShopped != null) {
                    params.put("recipesShopped", recipesShopped);
                }
                Integer recipesShared = AppPrefs.getIntegerOrNull(AppPrefs.recipesShared);
                if (recipesShared != null) {
                    params.put("recipesShared", recipesShared);
                }
                // The review prompt count and the two review flags mirror values that
                // handleRegisterResponse only ever raises or latches to true.
                Integer reviewNumber = AppSettings.getIntOrNull(AppSettings.reviewPromptsShownKey);
                if (reviewNumber != null) {
                    params.put("reviewPromptsShown", reviewNumber);
                }
                Boolean didReview = AppSettings.getBooleanOrNull(AppSettings.didReviewKey);
                if (didReview != null) {
                    params.put("didReview", didReview);
                }
                Boolean didRefuseReview = AppSettings.getBooleanOrNull(AppSettings.didRefuseReviewKey);
                if (didRefuseReview != null) {
                    params.put("didRefuseReview", didRefuseReview);
                }
                // A selection list is sent only while its changed flag is set. The flag is cleared
                // only when the server echoes the list back, so an unacknowledged change is resent
                // with every call.
                if (AppPrefs.getBoolean(AppPrefs.questionInteractionsChanged2, false)) {
                    String[] questionInteractions = AppPrefs.getStringArray(AppPrefs.questionInteractions);
                    if ((questionInteractions != null) && (questionInteractions.length > 0)) {
                        params.put("questionInteractions", JsonUtils.toJsonArray(questionInteractions));
                    } else {
                        // A null or empty stored list becomes an explicit empty array, so a
                        // selection cleared on the device also clears it on the server instead of
                        // simply being omitted.
                        JSONArray questionInteractionsJson = new JSONArray();
                        params.put("questionInteractions", questionInteractionsJson);
                    }
                }
                if (AppPrefs.getBoolean(AppPrefs.selectedProfilesChanged2, false)) {
                    String[] profiles = AppPrefs.getStringArray(AppPrefs.selectedProfiles);
                    if ((profiles != null) && (profiles.length > 0)) {
                        // Profiles, meat preferences, allergies and seasonality location follow
                        // the same send-while-changed rule, each with its own changed flag.
                        params.put("selectedProfiles", JsonUtils.toJsonArray(profiles));
                    } else {
                        JSONArray profilesJson = new JSONArray();
                        params.put("selectedProfiles", profilesJson);
                    }
                }
                if (AppPrefs.getBoolean(AppPrefs.selectedMeatPreferencesChanged2, false)) {
                    String[] meatPreferences = AppPrefs.getStringArray(AppPrefs.selectedMeatPreferences);
                    if ((meatPreferences != null) && (meatPreferences.length > 0)) {
                        params.put("selectedMeatPreferences", JsonUtils.toJsonArray(meatPreferences));
                    } else {
                        JSONArray meatPreferencesJson = new JSONArray();
                        params.put("selectedMeatPreferences", meatPreferencesJson);
                    }
                }
                if (AppPrefs.getBoolean(AppPrefs.selectedAllergiesChanged2, false)) {
                    String[] allergies = AppPrefs.getStringArray(AppPrefs.selectedAllergies);
                    if ((allergies != null) && (allergies.length > 0)) {
                        params.put("selectedAllergies", JsonUtils.toJsonArray(allergies));
                    } else {
                        JSONArray allergiesJson = new JSONArray();
                        params.put("selectedAllergies", allergiesJson);
                    }
                }
                if (AppPrefs.getBoolean(AppPrefs.selectedSeasonalityLocationChanged2, false)) {
                    String[] seasonalityLocations = AppPrefs.getStringArray(AppPrefs.selectedSeasonalityLocation);
                    if ((seasonalityLocations != null) && (seasonalityLocations.length > 0)) {
                        params.put("selectedSeasonalityLocation", JsonUtils.toJsonArray(seasonalityLocations));
                    } else {
                        JSONArray seasonalityLocationsJson = new JSONArray();
                        params.put("selectedSeasonalityLocation", seasonalityLocationsJson);
                    }
                }
                // Premium state is always reported, as the boolean AppSettings2 computes; the
                // expiry and subscription details after it are optional.
                params.put("premium", Boolean.valueOf(AppSettings2.isUserPremium()));
                Long premiumExpiresTime = AppSettings.getLongOrNull(AppSettings.userPremiumExpiresKey);
                if (premiumExpiresTime != null) {
                    params.put("premiumExpirationTime", premiumExpiresTime);
                }
                // Subscription product, transaction, plan, price and currency come from whatever
                // the purchase flow stored; each one is omitted while unset.
                String googleProductId = AppSettings.getString(AppSettings.subscriptionProductIdKey);
                if (googleProductId != null) {
                    params.put("googleProductId", googleProductId);
                }
                String googleTransactionId = AppSettings.getString(AppSettings.subscriptionTransactionIdKey);
                if (googleTransactionId != null) {
                    params.put("googleTransactionId", googleTransactionId);
                }
                String subscription = AppSettings.getString(AppSettings.subscriptionKey);
                if (subscription != null) {
                    params.put("subscription", subscription);
                }
                // Price is read as a Double, and currency separately as a string, so the server
                // receives two independent fields.
                Double subscriptionPrice = AppSettings.getDoubleOrNull(AppSettings.subscriptionPriceKey);
                if (subscriptionPrice != null) {
                    params.put("subscriptionPrice", subscriptionPrice);
                }
                String subscriptionCurrency = AppSettings.getString(AppSettings.subscriptionCurrencyKey);
                if (subscriptionCurrency != null) {
                    params.put("subscriptionCurrency", subscriptionCurrency);
                }
                // Android in app payment handling
                if (requestPremium != null) {
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Register user requesting premium " + requestPremium);
                    }
                    // .... state, with a receipt when one is stored
                    params.put("requestPremium", requestPremium);

                    // Any non-null requestPremium, including false, adds the flag and any stored
                    // receipt. Example: refreshUserWithCallbacks passes false, so its body carries
                    // requestPremium false plus the receipt, yet the gate does not treat the call
                    // as priority.
                    String requestPremiumReceipt = AppSettings.getString(AppSettings.subscriptionReceiptKey);
                    // A stored empty receipt string is treated the same as no receipt.
                    if (requestPremiumReceipt != null && requestPremiumReceipt.length() > 0) {
                        params.put("requestPremiumReceipt", requestPremiumReceipt);
                    }
                }
                // Transmit Payment Transaction State
                int paymentTransactionState = PremiumManager.getState();
                // The payment transaction state from PremiumManager is sent only when it differs
                // from STATE_DEFAULT.
                if (paymentTransactionState != PremiumManager.STATE_DEFAULT) {
                    params.put("androidPaymentTransactionState", paymentTransactionState);
                }
                // provide device info
                if (PromotionManager.isEligibleOperator()) {
                    // Both promotion flags are added only with the value true, never as false.
                    params.put("deutcheTelekomDevice", true);
                }
                // we have a premium flag active, send it
                if (PromotionManager.hasPremiumState()) {
                    params.put("deutcheTelekomPremiumRequest", true);
                }
                // endif is production build
            }
            // The body is kept on the instance, not passed as an argument, because postRequest
            // reads requestBody. It is assigned only after every field has been added.
            requestBody = params.toString();
        } catch (JSONException e) {
            // A JSONException is only logged, and the post below still goes out.
            LogUtil.logException(e);
        }

        // finally, make the post with the callbacks set
        postRequest(ApiConfig.registerApiUrl + "registerUser", callId, successCallback, noArgCallback, errorCallback);
    }

    /**
     * Equivalent to refreshUserRequestingPremium with false: an ordinary, non-priority refresh
     * whose production body still carries requestPremium false and any stored receipt.
     */
    public void refreshUserWithCallbacks(SuccessCallback successCallback, NoArgCallback noArgCallback, final ErrorCallback errorCallback) {
        this.refreshUserRequestingPremium(false, successCallback, noArgCallback, errorCallback);
    }

    /**
     * Use this function for password handling with clear text
     *
     * @param authAction  auth action
     * @param email       email
     * @param password    password
     * @param facebookId  facebook id
     * @param accessToken access token
     * @param firstName   first name
     * @param lastName    last name
     * @param callback    callback success
     * @param noChange    no change callback
     * @param errCallback callback failure
     */
    public void authenticate(
            AuthAction authAction,
            String email,
            String password,
            String facebookId,
            String accessToken,
            String firstName,
            String lastName,
            SuccessCallback callback,
            NoArgCallback noChange,
            final ErrorCallback errCallback) {
        // A local copy lets the incoming action be remapped without reassigning the parameter.
        AuthAction action = authAction;

        // A refresh requested through authenticate is sent with the login action instead. Whether
        // it then counts as priority depends on the string authActionToString returns for that
        // action.
        if (authAction == AuthAction.AuthenticationActionRefresh) {
            action = AuthAction.AuthenticationActionLogin;
        }

        // requestPremium is null here, so priority depends only on the action string. The given
        // credentials are sent as they are, and the password hash is added when both email and
        // password are non-null.
        this.registerUser(
                ApiConfig.authActionToString(action),
                email, password,
                facebookId, accessToken,
                firstName, lastName,
                null,
                callback,
                noChange,
                errCallback
        );
    }

    /**
     * refreshUserRequestingPremium refreshes non-callback values for user, but sends a
     * call to the backend asking to assign the user premium.
     * When requestPremium is true, this refresh is made as a priority call.
     *
     * @param requestPremium indicator that the backend should assign premium
     * @param successCall    the function to run after a successful refresh.
     */
    public void refreshUserRequestingPremium(Boolean requestPremium, SuccessCallback successCall, NoArgCallback noChangeCall, final ErrorCallback errorCall) {

        // prepare logging
        if (verboseLogging) {
            // Logged before registerUser's gate, so it appears even for calls the gate rejects.
            LogUtil.debug("[RegisterUserManager] requestPremium, requestPremium=" + requestPremium);
        }

        // The refresh resends the stored email, social-login details and names with a null
        // password. Passing true makes it a priority call that overrides a pending one; false or
        // null leave it subject to the gate.
        registerUser("REFRESH", AppPrefs.getStringOr(AppPrefs.email, null), null,
                AppPrefs.getStringOr(AppPrefs.facebookUserId, null),
                AppPrefs.getStringOr(AppPrefs.facebookAccessToken, null),
                AppPrefs.getStringOr(AppPrefs.firstName, null), AppPrefs.getStringOr(AppPrefs.lastName, null),
                requestPremium, successCall, noChangeCall, errorCall);
    }

    /**
     * Sends requestBody to url and routes the outcome to at most one of the three callbacks.
     * callId is carried through to handleRegisterResponse for its stale check.
     */
    public void postRequest(String url, final Long callId, final SuccessCallback successCallback,
                            final NoArgCallback noArgCallback, final ErrorCallback errorCallback) {
        // A new client is built for every call, so the ApiConfig timeouts, all in milliseconds,
        // take effect per request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // set timeout
        builder.callTimeout(ApiConfig.callTimeout, TimeUnit.MILLISECONDS);
        // callTimeout bounds the whole exchange, while the connect and read timeouts bound their
        // own phases separately.
        builder.connectTimeout(ApiConfig.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(ApiConfig.readTimeout, TimeUnit.MILLISECONDS);

        OkHttpClient client = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        // authorize with authToken
        String authToken = AppPrefs.getAuthToken();
        // The token stored from an earlier reply goes in a custom authToken header; without a
        // stored token, the request carries no such header.
        if (authToken != null) {
            requestBuilder.addHeader("authToken", authToken);
        }

        // did we receive any request body?
        if (requestBody != null) {
            // Without a body, OkHttp's request builder keeps its default GET method, so only a
            // filled requestBody produces a POST.
            requestBuilder.post(RequestBody.create(JSON_MEDIA_TYPE, requestBody));
        }

        // logging?
        if (AppSettings2.isLoggingEnabled() && requestBody != null && rumRequestLogging) {
            LogUtil.debug("RUM url = " + url);
            // Only whether a token is present is logged, never its value.
            LogUtil.debug("RUM authToken = " + (authToken != null ? "<present>" : "null"));
            try {
                // The dump works on a reparsed copy, so removing fields from it leaves requestBody
                // and the request already built unchanged.
                JSONObject loggedBody = new JSONObject(requestBody);
                // keep credentials out of the log
                loggedBody.remove("password");
                loggedBody.remove("clientPasswordHash");
                loggedBody.remove("facebookAccessToken");
                LogUtil.debug("RUM postBody = " + loggedBody.toString(4));
            } catch (JSONException ignored) {
            }
        }

        // enqueue returns at once, and the callbacks below run later on an OkHttp worker thread.
        // registerUser's lock is therefore not held while waiting, and caller callbacks fire off
        // the main thread.
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Every HTTP response, including error codes, lands here. Only a 2xx reply holding
                // a non-empty JSON object reaches handleRegisterResponse; every other outcome
                // falls through to the null error at the end.
                try {
                    if (response == null || response.body() == null) {
                        LogUtil.info("RESP response is null!!!!!");
                        LogUtil.info("RESP failure!");
                        if (errorCallback != null) {
                            errorCallback.onError(null);
                        }
                        return;
                    }
                    // A response body can be read only once, so it is kept as a string and parsed
                    // separately for handling and for logging.
                    String responseString = response.body().string();


                    if (response.isSuccessful()) {
                        LogUtil.info("RESP: isSuccessful()");
                        // A reply that is not a JSON object throws JSONException here and ends in
                        // the generic null error below.
                        JSONObject json = new JSONObject(responseString);

                        // logging?
                        if (AppSettings2.isLoggingEnabled() && rumResponseLogging) {
                            // The logged copy is parsed again so that removing the token and
                            // signature fields does not alter the object passed on for handling.
                            JSONObject loggedJson = new JSONObject(responseString);
                            // keep secrets out of the log
                            loggedJson.remove("authToken");
                            loggedJson.remove("cloudFrontSignature");
                            LogUtil.info("RUM RESP = " + loggedJson.toString(4));
                        }

                        // An empty object such as {} counts as failure. The two EventBus events
                        // are posted after every handled reply, whatever its status, including
                        // DUPLICATE, stale and FORCE_UPDATE, so subscribers cannot assume any
                        // setting changed.
                        if (json.length() > 0) {
                            handleRegisterResponse(json, callId, successCallback, noArgCallback, errorCallback);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RegisterUserEvent());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent());
                            return;
                        }

                        LogUtil.info("RESP: no json!");

                    } else {
                        // Non-2xx codes are not examined further; the body read above is
                        // discarded.
                        LogUtil.info("RESP: isSuccessful = false!!!!!");
                    }

                } catch (JSONException e) {
                    // Parse and read errors are only logged; the caller learns of them through the
                    // null error below.
                    LogUtil.logException(e);
                } catch (IOException e) {
                    LogUtil.logException(e);
                }

                // Every failure on this path reports null, which callers cannot tell apart from a
                // reply with no status. The priority flag stays as it was.
                LogUtil.info("RESP failure!");
                if (errorCallback != null) {
                    errorCallback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures, including timeouts, arrive here on a worker thread.
                LogUtil.logException(e);
                // The flag is cleared under the instance lock, the same monitor that registerUser
                // and handleRegisterResponse hold, so the change cannot interleave with their
                // checks.
                synchronized (RegisterUserManager.this) {
                    priorityCallInProgress = false;
                }
                // network failures report a constant error
                String err = ApiConfig.errorTag;
                // Callers can recognize a network failure by ApiConfig.errorTag, as opposed to
                // null for server-side failures and the FORCE_UPDATE string for a forced upgrade.
                if (errorCallback != null) {
                    errorCallback.onError(err);
                }
            }
        });
    }

    /**
     * Applies one reply to stored state under the instance lock, so it cannot interleave with
     * registerUser changing latestCallId or the priority flag. It runs on the OkHttp thread, and
     * the callback it picks runs there too.
     */
    private synchronized void handleRegisterResponse(JSONObject json, Long callId, final SuccessCallback successCallback, final NoArgCallback noArgCallback, final ErrorCallback errorCallback) {

        // obtain the status field, if it exists

        Object statusObj = json.opt("status");
        // The status must be a non-empty string. A missing key, a non-string value such as a
        // number, or an empty string all end in errorCallback with null, and no stored value
        // changes.
        if (!(statusObj != null && statusObj instanceof String && ((String) statusObj).length() > 0)) {

            // log if verbose
            if (verboseLogging) {
                LogUtil.debug("[RegisterUserManager] Didn't get any status from server");
            }

            if (errorCallback != null) {
                errorCallback.onError(null);
            }

        } else {

            // status object is set; process the response
            String status = json.optString("status", null);

            if (verboseLogging) {
                LogUtil.debug(String.format("[RegisterUserManager] Got status registering user: " + status));
            }

            // FORCE_UPDATE is handled before everything else, so such a reply stores none of its
            // other fields, never reaches the call-id check and leaves the priority flag
            // unchanged.
            if ("FORCE_UPDATE".equals(status)) {

                LogUtil.debug("FORCE_UPDATE");

                try {
                    // The flag is set before the version lookup; if the lookup fails, both values
                    // are reset in the catch below.
                    AppSettings.setBoolean(AppSettings.registerForceAppUpdateKey, true);

                    String packageName = this.context.getApplicationContext().getPackageName();

                    PackageInfo packageInfo = this.context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
                    // The version code of the installed package is stored alongside the force
                    // flag.
                    int version = packageInfo.versionCode;

                    LogUtil.logException(new Throwable("FORCE_UPDATE currently versionCode = " + version));

                    AppSettings.setInt(AppSettings.registerForceAppUpdateVersionKey, version);

                    if (errorCallback != null) {
                        // Callers recognize this case by the FORCE_UPDATE string passed as the
                        // error.
                        errorCallback.onError("FORCE_UPDATE");
                    }

                } catch (PackageManager.NameNotFoundException e) {

                    // When the package lookup fails, both force values are reset and no callback
                    // runs at all.
                    AppSettings.setBoolean(AppSettings.registerForceAppUpdateKey, false);
                    AppSettings.setInt(AppSettings.registerForceAppUpdateVersionKey, 0);

                    // log exception
                    LogUtil.logException(e);
                }

            } else {

                // Any other status, DUPLICATE and stale replies included, first clears a
                // previously stored force-update request.
                AppSettings.setBoolean(AppSettings.registerForceAppUpdateKey, false);
                AppSettings.setInt(AppSettings.registerForceAppUpdateVersionKey, 0);

                // special case for DUPLICATE, do not process any other keys
                if ("DUPLICATE".equals(status)) {
                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug(String.format("[RegisterUserManager] Got registerUser DUPLICATE response %d from server", callId));
                    }

                    // A DUPLICATE reply calls noArgCallback and returns before the stale check,
                    // leaving the priority flag and every other stored value as they were.
                    if (noArgCallback != null) {
                        noArgCallback.onComplete();
                    }
                    return;
                }

                // check if a more recent call is in progress...
                if ((latestCallId != null) && latestCallId > callId) {

                    if (verboseLogging) {
                        LogUtil.debug(String.format("[RegisterUserManager] Got registerUser response %d from server while newer call %d is in progress", callId, latestCallId));
                    }

                    // Example: calls 41 and 42 are in flight. The reply to 41 finds latestCallId
                    // 42 > 41 and is dropped through noArgCallback; the reply to 42 passes, since
                    // an equal id is not stale.
                    if (noArgCallback != null) {
                        noArgCallback.onComplete();
                    }

                    return;
                }

                // .... clear priority call in progress, as we've gotten the response
                if (priorityCallInProgress) {
                    // This path and a network failure clear the priority flag; from here on,
                    // non-priority calls are accepted again.
                    priorityCallInProgress = false;
                }

                // .... user uuid
                Object userUuidObj = json.opt("userUuid");
                // A non-empty uuid that differs from the stored one is saved to AppSettings and
                // then handed to RealmManager.onUserChanged. The analytics property is set
                // whenever the key holds a string, even when the uuid is unchanged or empty.
                if (userUuidObj != null && userUuidObj instanceof String) {
                    String userUuid = json.optString("userUuid", null);
                    // notice a change in UUID
                    String loginUuid = AppSettings.getString(AppSettings.userUuidKey);
                    if (userUuid != null && userUuid.length() > 0 && !userUuid.equals(loginUuid)) {
                        AppSettings.setString(AppSettings.userUuidKey, userUuid);

                        RealmManager.getInstance().onUserChanged(userUuid);

                    }
                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_USER_UUID to " + userUuid);
                    }
                    AnalyticsTracker.getInstance().trackProperty("User UUID", userUuid);
                }

                // .... auth token
                Object authTokenObj = json.opt("authToken");
                // The token is overwritten whenever the key holds a string, even an unchanged one;
                // postRequest sends it in the authToken header on later calls.
                if (authTokenObj != null && authTokenObj instanceof String) {
                    AppPrefs.putString(AppPrefs.authToken, json.optString("authToken", null));

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_AUTH_TOKEN");
                    }
                }

                // .... creation time
                Object creationTimeObj = json.opt("creationTime");
                // A JSON number may parse as Integer or Long, so both are accepted. The creation
                // time is written once and a stored value is never replaced. Example: with 1000
                // already stored, a reply carrying 2000 changes nothing.
                if (creationTimeObj != null && (creationTimeObj instanceof Long || creationTimeObj instanceof Integer)) {
                    // we are only interested in creationTime if not previously set
                    if (AppSettings.getLongOrNull(AppSettings.creationTimeKey) == null) {
                        Long creationTime = json.optLong("creationTime", 0);
                        AppSettings.setLong(AppSettings.creationTimeKey, creationTime);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_CREATION_TIME to " + creationTime);
                        }
                        AnalyticsTracker.getInstance().trackProperty("Creation Time", Clock.format(creationTime));
                    }
                }

                // .... logged in
                Object loggedInObj = json.opt("loggedIn");
                // Only a real JSON boolean is taken; a string such as "true" fails the type check
                // and the stored value is kept. The same typed check guards every field below.
                if (loggedInObj != null && loggedInObj instanceof Boolean) {
                    Boolean loggedIn = json.optBoolean("loggedIn");
                    AppSettings.setBoolean(AppSettings.loggedInKey, loggedIn);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_LOGGED_IN to " + loggedIn);
                    }

                    AnalyticsTracker.getInstance().trackProperty("Logged In", loggedIn);
                }

                // realfood customer
                Object isRealFoodCustomerObj = json.opt("realFoodCustomer");
                if (isRealFoodCustomerObj != null && isRealFoodCustomerObj instanceof Boolean) {
                    Boolean isRealFoodCustomer = json.optBoolean("realFoodCustomer");
                    AppPrefs.putBoolean(AppPrefs.realfoodCustomer, isRealFoodCustomer);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_REALFOOD_CUSTOMER to " + isRealFoodCustomer);
                    }

                    AnalyticsTracker.getInstance().trackProperty("realFoodCustomer", isRealFoodCustomer);
                }

                // .... first name
                Object firstNameObj = json.opt("firstName");
                // Names and email are written only when they differ from the stored value. An
                // empty string from the server still counts as a difference and overwrites the
                // stored one.
                if (firstNameObj != null && firstNameObj instanceof String) {
                    String firstName = json.optString("firstName");
                    String priorFirstName = AppPrefs.getString(AppPrefs.firstName);
                    if (firstName != null && !firstName.equals(priorFirstName)) {
                        AppPrefs.putString(AppPrefs.firstName, firstName);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_FIRST_NAME to: " + firstName);
                        }
                    }
                }

                // .... last name
                Object lastNameObj = json.opt("lastName");
                if (lastNameObj != null && lastNameObj instanceof String) {
                    String lastName = json.optString("lastName");
                    String priorLastName = AppPrefs.getString(AppPrefs.lastName);
                    if (lastName != null && !lastName.equals(priorLastName)) {
                        AppPrefs.putString(AppPrefs.lastName, lastName);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_LAST_NAME to: " + lastName);
                        }
                    }
                }

                // .... email name
                Object emailObj = json.opt("email");
                if (emailObj != null && emailObj instanceof String) {
                    String email = json.optString("email");
                    String priorEmail = AppPrefs.getString(AppPrefs.email);
                    if (email != null && !email.equals(priorEmail)) {
                        AppPrefs.putString(AppPrefs.email, email);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_EMAIL to: " + email);
                        }
                    }
                }

                // .... enableAmplitude
                Object enableAmplitudeObj = json.opt("enableAmplitude");
                // The feature and purchase switches from here on overwrite their stored values
                // whenever they arrive as booleans, without comparing to the old value.
                if (enableAmplitudeObj != null && enableAmplitudeObj instanceof Boolean) {
                    Boolean enableAmplitude = json.optBoolean("enableAmplitude");
                    AppSettings.setBoolean(AppSettings.enableAmplitudeKey, enableAmplitude);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_AMPLITUDE to " + enableAmplitude);
                    }
                }

                // .... enableDraft
                Object enableDraftObj = json.opt("enableDraft");
                if (enableDraftObj != null && enableDraftObj instanceof Boolean) {
                    Boolean enableDraft = json.optBoolean("enableDraft");
                    AppPrefs.putBoolean(AppPrefs.enableDraft, enableDraft);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_DRAFT to " + enableDraft);
                    }
                }

                // .... enableTechRole
                Object enableTechRoleObj = json.opt("enableTechRole");
                if (enableTechRoleObj != null && enableTechRoleObj instanceof Boolean) {
                    Boolean enableTechRole = json.optBoolean("enableTechRole");
                    AppPrefs.putBoolean(AppPrefs.enableTechRole, enableTechRole);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_TECH_ROLE to " + enableTechRole);
                    }
                }

                // .... enableEditorRole
                Object enableEditorRoleObj = json.opt("enableEditorRole");
                if (enableEditorRoleObj != null && enableEditorRoleObj instanceof Boolean) {
                    Boolean enableEditorRole = json.optBoolean("enableEditorRole");
                    AppPrefs.putBoolean(AppPrefs.enableEditorRole, enableEditorRole);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_EDITOR_ROLE to " + enableEditorRole);
                    }
                }

                // .... enableLifeTime
                Object enableLifeTimeObj = json.opt("enableBuyLifetime");
                if (enableLifeTimeObj != null && enableLifeTimeObj instanceof Boolean) {
                    Boolean enableBuyLifeTime = json.optBoolean("enableBuyLifetime");
                    AppSettings.setBoolean(AppSettings.enableBuyLifetimeKey, enableBuyLifeTime);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_BUY_LIFETIME to " + enableBuyLifeTime);
                    }
                }
                // .... enableBuyTrial
                Object enableBuyTrialObj = json.opt("enableBuyTrial");
                if (enableBuyTrialObj != null && enableBuyTrialObj instanceof Boolean) {
                    Boolean enableBuyTrial = json.optBoolean("enableBuyTrial");
                    AppSettings.setBoolean(AppSettings.enableBuyTrialKey, enableBuyTrial);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_BUY_TRIAL to " + enableBuyTrial);
                    }
                }

                 // .... buyTrialPeriod
                Object buyTrialPeriodObj = json.opt("buyTrialPeriod");
                // The trial period must arrive as an integral JSON number; any such value replaces
                // the stored one, zero included.
                if (buyTrialPeriodObj != null && buyTrialPeriodObj instanceof Integer) {
                    Integer buyTrialPeriod = json.optInt("buyTrialPeriod", 0);
                    AppSettings.setInt(AppSettings.buyTrialPeriodKey, buyTrialPeriod);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_BUY_TRIAL_PERIOD to " + buyTrialPeriod);
                    }
                }

                // .... enableRealFood
                Object enableRealFoodObj = json.opt("enableRealFood");
                if (enableRealFoodObj != null && enableRealFoodObj instanceof Boolean) {
                    Boolean enableRealFood = json.optBoolean("enableRealFood");
                    AppSettings.setBoolean(AppSettings.enableRealFoodKey, enableRealFood);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_REALFOOD to " + enableRealFood);
                    }
                }

                // .... enableAppsFlyer
                Object enableAppsFlyerObj = json.opt("enableAppsFlyer");
                if (enableAppsFlyerObj != null && enableAppsFlyerObj instanceof Boolean) {
                    Boolean enableAppsFlyer = json.optBoolean("enableAppsFlyer");
                    AppSettings.setBoolean(AppSettings.enableAppsFlyerKey, enableAppsFlyer);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_APPS_FLYER to " + enableAppsFlyer);
                    }
                }

                // Show Restore Purchases
                Object showRestorePurchasesObj = json.opt("showRestorePurchases");
                if (showRestorePurchasesObj != null && showRestorePurchasesObj instanceof Boolean) {
                    Boolean showRestorePurchases = json.optBoolean("showRestorePurchases");
                    AppSettings.setBoolean(AppSettings.showRestorePurchasesKey, showRestorePurchases);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_SHOW_RESTORE_PURCHASES to " + showRestorePurchases);
                    }
                }

                // Show Manage Subscription
                Object showManageSubscriptionObj = json.opt("showManageSubscription");
                if (showManageSubscriptionObj != null && showManageSubscriptionObj instanceof Boolean) {
                    Boolean showManageSubscription = json.optBoolean("showManageSubscription");
                    AppSettings.setBoolean(AppSettings.showManageSubscriptionKey, showManageSubscription);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_SHOW_MANAGE_SUBSCRIPTION to " + showManageSubscription);
                    }
                }

                // .... recipeActiveEngagements
                Object recipeActiveEngagementsObj = json.opt("recipeActiveEngagements");
                // Engagement counters only grow on the device: the stored value is replaced only
                // when it is smaller, and a missing stored value counts as 0. Example: stored 5
                // and reply 3 keeps 5; reply 8 stores 8 and updates the analytics property.
                if (recipeActiveEngagementsObj != null && recipeActiveEngagementsObj instanceof Integer) {
                    Integer recipeActiveEngagements = json.optInt("recipeActiveEngagements");
                    Integer priorEngagements = AppPrefs.getInt(AppPrefs.recipeActiveEngagements, 0);
                    if (priorEngagements < recipeActiveEngagements) {
                        AppPrefs.putInteger(AppPrefs.recipeActiveEngagements, recipeActiveEngagements);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_RECIPE_ACTIVE_ENGAGEMENTS to " + AppPrefs.getIntegerOrNull(AppPrefs.recipeActiveEngagements));
                        }

                        AnalyticsTracker.getInstance().trackProperty("Recipe Active Engagements", AppPrefs.getIntegerOrNull(AppPrefs.recipeActiveEngagements));
                    }
                }

                // .... recipePlanningEngagements
                Object recipePlanningEngagementsObj = json.opt("recipePlanningEngagements");
                // Same grow-only rule as above, and the same for viewed, liked, shopped and shared
                // counts below.
                if (recipePlanningEngagementsObj != null && recipePlanningEngagementsObj instanceof Integer) {
                    Integer recipePlanningEngagements = json.optInt("recipePlanningEngagements");
                    Integer priorEngagements = AppPrefs.getInt(AppPrefs.recipePlanningEngagements, 0);
                    if (priorEngagements < recipePlanningEngagements) {
                        AppPrefs.putInteger(AppPrefs.recipePlanningEngagements, recipePlanningEngagements);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_RECIPE_PLANNING_ENGAGEMENTS to " + AppPrefs.getIntegerOrNull(AppPrefs.recipePlanningEngagements));
                        }

                        AnalyticsTracker.getInstance().trackProperty("Recipe Planning Engagements", AppPrefs.getIntegerOrNull(AppPrefs.recipePlanningEngagements));
                    }
                }

                // .... recipesViewed
                Object recipesViewedObj = json.opt("recipesViewed");
                if (recipesViewedObj != null && recipesViewedObj instanceof Integer) {
                    Integer recipesViewed = json.optInt("recipesViewed");
                    Integer priorRecipesViewed = AppPrefs.getInt(AppPrefs.recipesViewed, 0);
                    if (priorRecipesViewed < recipesViewed) {
                        AppPrefs.putInteger(AppPrefs.recipesViewed, recipesViewed);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_RECIPES_VIEWED to " + AppPrefs.getIntegerOrNull(AppPrefs.recipesViewed));
                        }

                        AnalyticsTracker.getInstance().trackProperty("Recipes Viewed", AppPrefs.getIntegerOrNull(AppPrefs.recipesViewed));
                    }
                }

                // .... videosViewed
                Object videosViewedObj = json.opt("videosViewed");
                if (videosViewedObj != null && videosViewedObj instanceof Integer) {
                    Integer videosViewed = json.optInt("videosViewed");
                    Integer priorVideosViewed = AppPrefs.getInt(AppPrefs.videosViewed, 0);
                    if (priorVideosViewed < videosViewed) {
                        AppPrefs.putInteger(AppPrefs.videosViewed, videosViewed);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_VIDEOS_VIEWED to " + AppPrefs.getIntegerOrNull(AppPrefs.videosViewed));
                        }

                        AnalyticsTracker.getInstance().trackProperty("Videos Viewed", AppPrefs.getIntegerOrNull(AppPrefs.videosViewed));
                    }
                }

                // production configuration
                if (AppSettings2.isProductionBuild()) {

                    // .... appOpens
                    Object appOpensObj = json.opt("appOpens");
                    // App opens are merged only in production builds, matching the request side,
                    // which sends them only there.
                    if (appOpensObj != null && appOpensObj instanceof Integer) {
                        Integer appOpens = json.optInt("appOpens");
                        Integer priorAppOpens = AppPrefs.getInt(AppPrefs.appOpens, 0);
                        if (priorAppOpens < appOpens) {
                            AppPrefs.putInteger(AppPrefs.appOpens, appOpens);

                            // log if verbose
                            if (verboseLogging) {
                                LogUtil.debug("[RegisterUserManager] Setting KEY_APP_OPENS to " + AppPrefs.getIntegerOrNull(AppPrefs.appOpens));
                            }

                            AnalyticsTracker.getInstance().trackProperty("App Opens", AppPrefs.getIntegerOrNull(AppPrefs.appOpens));
                        }
                    }
                }

                // .... recipesLiked
                Object recipesLikedObj = json.opt("recipesLiked");
                if (recipesLikedObj != null && recipesLikedObj instanceof Integer) {
                    Integer recipesLiked = json.optInt("recipesLiked");
                    Integer priorRecipesLiked = AppPrefs.getInt(AppPrefs.recipesLiked, 0);
                    if (priorRecipesLiked < recipesLiked) {
                        AppPrefs.putInteger(AppPrefs.recipesLiked, recipesLiked);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_RECIPES_LIKED to " + AppPrefs.getIntegerOrNull(AppPrefs.recipesLiked));
                        }

                        AnalyticsTracker.getInstance().trackProperty("Recipes Liked", AppPrefs.getIntegerOrNull(AppPrefs.recipesLiked));
                    }
                }

                // .... recipesShopped
                Object recipesShoppedObj = json.opt("recipesShopped");
                if (recipesShoppedObj != null && recipesShoppedObj instanceof Integer) {
                    Integer recipesShopped = json.optInt("recipesShopped");
                    Integer priorRecipesShopped = AppPrefs.getInt(AppPrefs.recipesShopped, 0);
                    if (priorRecipesShopped < recipesShopped) {
                        AppPrefs.putInteger(AppPrefs.recipesShopped, recipesShopped);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_RECIPES_SHOPPED to " + AppPrefs.getIntegerOrNull(AppPrefs.recipesShopped));
                        }

                        AnalyticsTracker.getInstance().trackProperty("Recipes Shopped", AppPrefs.getIntegerOrNull(AppPrefs.recipesShopped));
                    }
                }

                // .... recipesShared
                Object recipesSharedObj = json.opt("recipesShared");
                if (recipesSharedObj != null && recipesSharedObj instanceof Integer) {
                    Integer recipesShared = json.optInt("recipesShared");
                    Integer priorRecipesShared = AppPrefs.getInt(AppPrefs.recipesShared, 0);
                    if (priorRecipesShared < recipesShared) {
                        AppPrefs.putInteger(AppPrefs.recipesShared, recipesShared);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_RECIPES_SHARED to " + AppPrefs.getIntegerOrNull(AppPrefs.recipesShared));
                        }

                        AnalyticsTracker.getInstance().trackProperty("Recipes Shared", AppPrefs.getIntegerOrNull(AppPrefs.recipesShared));
                    }
                }

                // .... reviewPromptsShown
                Object reviewPromptsShownObj = json.opt("reviewPromptsShown");
                // The review prompt count follows the same grow-only rule but is kept in
                // AppSettings. The analytics value is the reply's number rather than a value
                // reread from storage.
                if (reviewPromptsShownObj != null && reviewPromptsShownObj instanceof Integer) {
                    Integer reviewPromptsShown = json.optInt("reviewPromptsShown", 0);
                    Integer priorreviewPromptsShown = AppSettings.getInt(AppSettings.reviewPromptsShownKey, 0);
                    if (priorreviewPromptsShown < reviewPromptsShown) {
                        AppSettings.setInt(AppSettings.reviewPromptsShownKey, reviewPromptsShown);

                        // log if verbose
                        if (verboseLogging) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_REVIEW_PROMPTS_SHOWN to " + reviewPromptsShown.intValue());
                        }

                        AnalyticsTracker.getInstance().trackProperty("Review Prompts Shown", reviewPromptsShown.intValue());
                    }
                }

                // .... didReview
                Object didReviewObj = json.opt("didReview");
                // didReview is a one-way latch: once stored as true it is never reset, and false
                // from the server changes nothing. Example: stored false, reply true stores true;
                // stored true, reply false does nothing.
                if (didReviewObj != null && didReviewObj instanceof Boolean) {
                    Boolean didReview = json.optBoolean("didReview", false);
                    Boolean priorDidReview = AppSettings.getBoolean(AppSettings.didReviewKey, false);
                    if (priorDidReview == false) {
                        if (didReview == true) {
                            AppSettings.setBoolean(AppSettings.didReviewKey, didReview);

                            // log if verbose
                            if (verboseLogging) {
                                LogUtil.debug("[RegisterUserManager] Setting KEY_DID_REVIEW to " + didReview);
                            }

                            AnalyticsTracker.getInstance().trackProperty("Did Review", didReview);
                        }
                    }
                }

                // .... didRefuseReview
                Object didRefuseReviewObj = json.opt("didRefuseReview");
                if (didRefuseReviewObj != null && didRefuseReviewObj instanceof Boolean) {
                    Boolean didRefuseReview = json.optBoolean("didRefuseReview", false);
                    Boolean priorDidRefuseReview = AppSettings.getBoolean(AppSettings.didRefuseReviewKey, false);
                    // The same one-way latch as didReview.
                    if (priorDidRefuseReview == false) {
                        if (didRefuseReview == true) {
                            AppSettings.setBoolean(AppSettings.didRefuseReviewKey, didRefuseReview);

                            // log if verbose
                            if (verboseLogging) {
                                LogUtil.debug("[RegisterUserManager] Setting KEY_DID_REFUSE_REVIEW to " + didRefuseReview);
                            }
                            AnalyticsTracker.getInstance().trackProperty("Did Refuse Review", didRefuseReview);
                        }
                    }
                }

                // .... reviewBasePeriod
                Object reviewBasePeriodObj = json.opt("reviewBasePeriod");
                // The review timing parameters overwrite the stored values on every reply that
                // carries them; no monotonic rule applies.
                if (reviewBasePeriodObj != null && reviewBasePeriodObj instanceof Integer) {
                    Integer reviewBasePeriod = json.optInt("reviewBasePeriod", 0);
                    AppSettings.setInt(AppSettings.reviewBasePeriodKey, reviewBasePeriod);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_REVIEW_BASE_PERIOD to " + reviewBasePeriod);
                    }
                }

                // .... reviewPeriodChange
                Object reviewPeriodChangeObj = json.opt("reviewPeriodChange");
                // This parameter must arrive as a Double, unlike the integer periods around it.
                if (reviewPeriodChangeObj != null && reviewPeriodChangeObj instanceof Double) {
                    Double reviewPeriodChange = json.optDouble("reviewPeriodChange", 0);
                    AppSettings.setDouble(AppSettings.reviewPeriodChangeKey, reviewPeriodChange);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_REVIEW_PERIOD_CHANGE to " + reviewPeriodChange);
                    }
                }

                // .... reviewMaxPeriod
                Object reviewMaxPeriodObj = json.opt("reviewMaxPeriod");
                if (reviewMaxPeriodObj != null && reviewMaxPeriodObj instanceof Integer) {
                    Integer reviewMaxPeriod = json.optInt("reviewMaxPeriod", 0);
                    AppSettings.setInt(AppSettings.reviewMaxPeriodKey, reviewMaxPeriod);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_REVIEW_MAX_PERIOD to " + reviewMaxPeriod);
                    }
                }

                // .... reviewMaxPrompts
                Object reviewMaxPromptsObj = json.opt("reviewMaxPrompts");
                if (reviewMaxPromptsObj != null && reviewMaxPromptsObj instanceof Integer) {
                    Integer reviewMaxPrompts = json.optInt("reviewMaxPrompts", 0);
                    AppSettings.setInt(AppSettings.reviewMaxPromptsKey, reviewMaxPrompts);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_REVIEW_MAX_PROMPTS to " + reviewMaxPrompts);
                    }
                }

                // .... activeProfiles list
                Object activeProfilesObj = json.opt("activeProfiles");
                // The instanceof check excludes both a missing key and a JSON null, so only a real
                // array replaces the stored active profiles; JsonUtils.toStringArray converts its
                // elements.
                if (activeProfilesObj instanceof JSONArray) {
                    String[] profiles = JsonUtils.toStringArray(json.optJSONArray("activeProfiles"));

                    // state is correct now
                    AppPrefs.putStringArray(AppPrefs.activeProfiles, profiles);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_ACTIVE_PROFILES to " + AppPrefs.getString(AppPrefs.activeProfiles));
                    }
                }

                // >>>>> Handle questionInteractions
                Object questionInteractionsObj = json.opt("questionInteractions");
                if (questionInteractionsObj instanceof JSONArray) {
                    String[] responseQuestionInteractions = JsonUtils.toStringArray(json.optJSONArray("questionInteractions"));

                    AppPrefs.putStringArray(AppPrefs.questionInteractions, responseQuestionInteractions);
                    // Clearing the changed flag after storing the server's list stops registerUser
                    // from resending it. The server's list replaces whatever was stored, including
                    // edits made while the request was in flight.
                    AppPrefs.putBoolean(AppPrefs.questionInteractionsChanged2, false);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_QUESTION_INTERACTIONS to " + AppPrefs.getString(AppPrefs.questionInteractions));
                    }
                }
                // endif question interactions

                // >>>>> Handle selectedProfiles
                Object selectedProfilesObj = json.opt("selectedProfiles");
                if (selectedProfilesObj instanceof JSONArray) {
                    String[] selectedProfiles = JsonUtils.toStringArray(json.optJSONArray("selectedProfiles"));

                    // state is correct now
                    AppPrefs.putStringArray(AppPrefs.selectedProfiles, selectedProfiles);
                    // Same store-then-clear pairing for selected profiles, and below for meat
                    // preferences, allergies and seasonality location.
                    AppPrefs.putBoolean(AppPrefs.selectedProfilesChanged2, false);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_SELECTED_PROFILES to " + AppPrefs.getString(AppPrefs.selectedProfiles));
                    }
                }

                // >>>>> Handle Meat Preferences
                Object selectedMeatPreferencesObj = json.opt("selectedMeatPreferences");
                if (selectedMeatPreferencesObj instanceof JSONArray) {
                    String[] meatPreferences = JsonUtils.toStringArray(json.optJSONArray("selectedMeatPreferences"));

                    // state is correct now
                    AppPrefs.putStringArray(AppPrefs.selectedMeatPreferences, meatPreferences);
                    AppPrefs.putBoolean(AppPrefs.selectedMeatPreferencesChanged2, false);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_SELECTED_MEAT_PREFERENCES to " + AppPrefs.getString(AppPrefs.selectedMeatPreferences));
                    }
                }

                // >>>>> Handle selected allergens
                Object selectedAllergiesObj = json.opt("selectedAllergies");
                if (selectedAllergiesObj instanceof JSONArray) {
                    String[] selectedAllergies = JsonUtils.toStringArray(json.optJSONArray("selectedAllergies"));

                    // state is correct now
                    AppPrefs.putStringArray(AppPrefs.selectedAllergies, selectedAllergies);
                    AppPrefs.putBoolean(AppPrefs.selectedAllergiesChanged2, false);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_SELECTED_ALLERGIES to " + AppPrefs.getString(AppPrefs.selectedAllergies));
                    }
                }

                // >>>>> Handle selected seasonality location
                Object selectedSeasonalityLocationObj = json.opt("selectedSeasonalityLocation");
                if (selectedSeasonalityLocationObj instanceof JSONArray) {
                    String[] selectedSeasonalityLocation = JsonUtils.toStringArray(json.optJSONArray("selectedSeasonalityLocation"));

                    // state is correct now
                    AppPrefs.putStringArray(AppPrefs.selectedSeasonalityLocation, selectedSeasonalityLocation);
                    AppPrefs.putBoolean(AppPrefs.selectedSeasonalityLocationChanged2, false);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_SELECTED_SEASONALITY_LOCATION to " + AppPrefs.getString(AppPrefs.selectedSeasonalityLocation));
                    }
                }

                // .... instacartAvailable
                Object instacartAvailableObj = json.opt("instacartAvailable");
                // These two flags are stored as primitives; an absent key or a non-boolean value
                // leaves the stored flag alone.
                if (instacartAvailableObj != null && instacartAvailableObj instanceof Boolean) {
                    boolean instacartAvailable = json.optBoolean("instacartAvailable", false);
                    AppPrefs.putBoolean(AppPrefs.instacartAvailable, instacartAvailable);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_INSTACART_AVAILABLE to " + instacartAvailable);
                    }
                }

                // .... deliveryLocationMissing
                Object deliveryLocationMissingObj = json.opt("deliveryLocationMissing");
                if (deliveryLocationMissingObj != null && deliveryLocationMissingObj instanceof Boolean) {
                    boolean deliveryLocationMissing = json.optBoolean("deliveryLocationMissing", false);
                    AppPrefs.putBoolean(AppPrefs.deliveryLocationMissing, deliveryLocationMissing);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_DELIVERY_LOCATION_MISSING to " + deliveryLocationMissing);
                    }
                }

                // in app billing product ids
                // .... monthlyProductId
                Object monthlyProductIdObj = json.opt("androidProductIdMonthly");
                // A product id is written only when it differs from the stored one. The string
                // type check above ensures the value is non-null before equals is called on it.
                if (monthlyProductIdObj != null && monthlyProductIdObj instanceof String) {
                    String monthlyProductId = json.optString("androidProductIdMonthly", null);
                    String priorAndroidProductIdMonthlySubscription = AppSettings.getString(AppSettings.androidProductIdMonthlySubscriptionKey);

                    if (!monthlyProductId.equals(priorAndroidProductIdMonthlySubscription)) {
                        AppSettings.setString(AppSettings.androidProductIdMonthlySubscriptionKey, monthlyProductId);

                        // log if verbose
                        if (loggingEnabled) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_ANDROID_PRODUCT_ID_MONTHLY_SUBSCRIPTION to " + monthlyProductId);
                        }
                    }
                }

                // .... yearlyProductId
                Object yearlyProductIdObj = json.opt("androidProductIdYearly");
                if (yearlyProductIdObj != null && yearlyProductIdObj instanceof String) {
                    String yearlyProductId = json.optString("androidProductIdYearly", null);

                    String priorAndroidProductIdYearlyProductId = AppSettings.getString(AppSettings.androidProductIdYearlySubscriptionKey);
                    if (!yearlyProductId.equals(priorAndroidProductIdYearlyProductId)) {
                        AppSettings.setString(AppSettings.androidProductIdYearlySubscriptionKey, yearlyProductId);

                        // log if verbose
                        if (loggingEnabled) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_ANDROID_PRODUCT_ID_YEARLY_SUBSCRIPTION to " + yearlyProductId);
                        }

                    }
                }

                // .... lifetimeProductId
                Object lifetimeProductIdObj = json.opt("androidProductIdLifetime");
                if (lifetimeProductIdObj != null && lifetimeProductIdObj instanceof String) {
                    String lifetimeProductId = json.optString("androidProductIdLifetime", null);

                    String priorAndroidProductIdLifetimeProductId = AppSettings.getString(AppSettings.androidProductIdForeverKey);
                    if (!lifetimeProductId.equals(priorAndroidProductIdLifetimeProductId)) {
                        AppSettings.setString(AppSettings.androidProductIdForeverKey, lifetimeProductId);

                        // log if verbose
                        if (loggingEnabled) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_PRODUCT_ID_LIFETIME_SUBSCRIPTION to " + lifetimeProductId);
                        }
                    }
                }

                // premium override
                Object premiumObj = json.opt("premium");
                // The server's premium flag overrides the local one when the two differ, and the
                // PremiumFixed analytics property records the override.
                if (premiumObj != null && premiumObj instanceof Boolean) {
                    Boolean priorPremium = AppSettings.getBoolean(AppSettings.userPremiumKey, false);
                    Boolean premium = json.optBoolean("premium", false);

                    if (priorPremium != premium) {
                        AppSettings.setBoolean(AppSettings.userPremiumKey, premium);

                        if (loggingEnabled) {
                            LogUtil.debug("[RegisterUserManager] Setting KEY_USER_PREMIUM to " + premium);
                        }
                        AnalyticsTracker.getInstance().trackProperty("PremiumFixed", premium);
                    }
                }

                // production configuration
                if (AppSettings2.isProductionBuild()) {

                    // handle server response for enableMeat
                    Boolean priorEnableMeatObj = AppSettings.getBoolean(AppSettings.enableMeatKey, false);

                    // default to false when the server sends no flag
                    Object enableMeatObj = json.opt("enableMeat");
                    // A missing enableMeat is treated as false: the substitute Boolean passes the
                    // type check, and optBoolean then yields false for the absent key. A present
                    // non-boolean value still skips the block.
                    if (enableMeatObj == null) {
                        enableMeatObj = new Boolean(false);
                    }
                    if (enableMeatObj == null) {
                        enableMeatObj = new Boolean(false);
                    }
                    if (enableMeatObj != null && enableMeatObj instanceof Boolean) {
                        Boolean enableMeat = json.optBoolean("enableMeat");

                        // the global flag has changed, write it
                        if (priorEnableMeatObj != enableMeat) {

                            // A changed meat switch rewrites recipe tag selection in the content
                            // Realm for the current language and country within one transaction.
                            // The Realm instance is opened, used and closed on this same worker
                            // thread.
                            AppSettings.setBoolean(AppSettings.enableMeatKey, enableMeat);

                            // update recipe visibility
                            AppSettings2.Language language = AppSettings2.getLanguage2();
                            String country = AppSettings2.getCountry();
                            Realm contentRealm = RealmManager.contentRealm2();
                            contentRealm.beginTransaction();
                            RecipeTranslation.updateTagSelection(language, country, contentRealm);
                            contentRealm.commitTransaction();
                            contentRealm.close();

                            // log if verbose
                            if (verboseLogging) {
                                LogUtil.debug("[RegisterUserManager] Setting KEY_ENABLE_MEAT to " + enableMeat + " and update Recipe visibility");
                            }
                        }
                    }

                    // show profiles feature? defaults to true when the server sends no flag
                    Object enableProfilesObj = json.opt("enableProfiles");
                    // enableProfiles defaults the other way: a missing key stores true.
                    if (enableProfilesObj == null) {
                        enableProfilesObj = new Boolean(true);
                    }
                    if (enableProfilesObj != null && enableProfilesObj instanceof Boolean) {
                        Boolean enableProfiles = json.optBoolean("enableProfiles", true);
                        AppPrefs.putBoolean(AppPrefs.enableProfiles, enableProfiles);
                    }
                }


                // .... premiumExpirationTime
                Object premiumExpiresObj = json.opt("premiumExpirationTime");
                // The expiry is stored when it is a Long and cleared when the key is absent. A
                // JSON null or another type matches neither branch and keeps the stored expiry.
                if (premiumExpiresObj != null && premiumExpiresObj instanceof Long) {
                    Long premiumExpiresTime = json.optLong("premiumExpirationTime");
                    AppSettings.setLong(AppSettings.userPremiumExpiresKey, premiumExpiresTime);

                    // log
                    if (loggingEnabled) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_USER_PREMIUM_EXPIRES to " + premiumExpiresTime);
                    }
                } else if (premiumExpiresObj == null) {
                    AppSettings.setLong(AppSettings.userPremiumExpiresKey, null);
                }

                // .... premiumWillStopAtPeriodEnd
                Object premiumWillStopAtPeriodEndObj = json.opt("premiumWillStopAtPeriodEnd");
                // The same rule, store when present and clear when absent, applies here and to
                // subscription and paymentSource below.
                if (premiumWillStopAtPeriodEndObj != null && premiumWillStopAtPeriodEndObj instanceof Boolean) {
                    Boolean premiumWillStopAtPeriodEnd = json.optBoolean("premiumWillStopAtPeriodEnd");
                    AppSettings.setBoolean(AppSettings.userPremiumWillStopAtPeriodEndKey, premiumWillStopAtPeriodEnd);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_USER_PREMIUM_WILL_STOP_AT_PERIOD_END to " + premiumWillStopAtPeriodEnd);
                    }
                } else if (premiumWillStopAtPeriodEndObj == null) {
                    AppSettings.setBoolean(AppSettings.userPremiumWillStopAtPeriodEndKey, null);
                }

                // .... subscription
                Object subscriptionObj = json.opt("subscription");
                if (subscriptionObj != null && subscriptionObj instanceof String) {
                    String subscription = json.optString("subscription", null);
                    AppSettings.setString(AppSettings.subscriptionKey, subscription);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_SUBSCRIPTION to " + subscription);
                    }

                    // The subscription analytics property is updated only when a string arrives,
                    // not when the value is cleared.
                    AnalyticsTracker.getInstance().trackProperty("Subscription", subscription);
                } else if (subscriptionObj == null) {
                    AppSettings.setString(AppSettings.subscriptionKey, null);
                }

                // .... requestPremiumStatus
                Object requestPremiumStatusObj = json.opt("requestPremiumStatus");
                if (requestPremiumStatusObj != null && requestPremiumStatusObj instanceof String) {
                    // The request-premium status is only logged, never stored.
                    String requestPremiumStatus = json.optString("requestPremiumStatus", null);

                    if (loggingEnabled) {
                        LogUtil.debug("[RegisterUserManager] Request Premium returned status: " + requestPremiumStatus);
                    }
                }

                // .... paymentSource
                Object paymentSourceObj = json.opt("paymentSource");
                if (paymentSourceObj != null && paymentSourceObj instanceof String) {
                    String paymentSource = json.optString("paymentSource", null);
                    AppSettings.setString(AppSettings.paymentSourceKey, paymentSource);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_PAYMENT_SOURCE to " + paymentSource);
                    }

                    AnalyticsTracker.getInstance().trackProperty("Payment Source", paymentSource);
                } else if (paymentSourceObj == null) {
                    AppSettings.setString(AppSettings.paymentSourceKey, null);
                }

                // .... promotion ongoing flag
                Object dtPromotionOngoingObj = json.opt("deutcheTelekomPromotionOngoing");
                // The promotion values are stored only when present; an absent key keeps the
                // previous value, unlike the subscription fields above.
                if (dtPromotionOngoingObj != null && dtPromotionOngoingObj instanceof Boolean) {
                    Boolean dtPromotionOngoing = json.optBoolean("deutcheTelekomPromotionOngoing", false);
                    AppSettings.setBoolean(AppSettings.deutcheTelekomPromotionOngoingKey, dtPromotionOngoing);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_DT_PROMOTION_ONGOING to " + dtPromotionOngoing);
                    }
                }

                // .... promotion premium response
                Object dtPremiumResponseObj = json.opt("deutcheTelekomPremiumResponse");
                if (dtPremiumResponseObj != null && dtPremiumResponseObj instanceof String) {
                    String dtPremiumResponse = json.optString("deutcheTelekomPremiumResponse", null);
                    AppSettings.setString(AppSettings.deutcheTelekomPremiumResponseKey, dtPremiumResponse);
                    // also hand the response to the promotion state
                    PromotionManager.getInstance().setStateFromResponse(dtPremiumResponse);

                    // log if verbose
                    if (verboseLogging) {
                        LogUtil.debug("[RegisterUserManager] Setting KEY_DT_SERVER_RESPONSE to " + dtPremiumResponse);
                    }
                }

                // .... cloudFrontSignature
                Object cloudFrontSignatureObj = json.opt("cloudFrontSignature");
                // The signature is written only when it differs from the stored one. postRequest
                // strips this field from response dumps.
                if (cloudFrontSignatureObj != null && cloudFrontSignatureObj instanceof String) {
                    String cloudFrontSignature = json.optString("cloudFrontSignature", null);
                    String priorCloudFrontSignature = AppSettings.getString(AppSettings.cloudfrontSignatureKey);

                    // did we just get a new signature?
                    if (!cloudFrontSignature.equals(priorCloudFrontSignature)) {
                        AppSettings.setString(AppSettings.cloudfrontSignatureKey, cloudFrontSignature);

                        // log if verbose
                        if (loggingEnabled) {
                            LogUtil.debug("[RegisterUserManager] Setting new KEY_CLOUDFRONT_SIGNATURE");
                        }
                    }
                }

                // values may have changed, so also ensure flags are updated
                AnalyticsTracker.getInstance().updateEnabledState();

                // The success callback runs last, after every field has been stored. It receives
                // the status and the whole reply, so callers can read fields that are not handled
                // here.
                if (successCallback != null) {
                    successCallback.onSuccess(status, json);
                }
            }
            // endif force an upgrade
        }
        // endif status present
    }

}
