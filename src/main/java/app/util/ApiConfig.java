package app.util;

import app.auth.AuthAction;
import app.auth.AuthResponse;

public class ApiConfig {
    public static long cacheSize = 50000;
    public static long connectTimeout = 60000;
    public static long readTimeout = 60000;
    public static long callTimeout = 50000;

    /**
     * The API bases: registerUser is posted under registerApiUrl, sync and usersync under apiUrl.
     */
    public static String registerApiUrl = "https://api.app.example/api/";
    public static String apiUrl = "https://api.recipes.example/api/";

    /**
     * Loaders append a relative path directly to this base, so it must keep its trailing slash.
     */
    public static String mediaUrl = "https://content.recipes.example/media/";
    public static String premiumMediaUrl = "https://premium-content.recipes.example/media/";

    public static String errorTag = "error";

    public static String siteUrl = "https://recipes.example";

    /**
     * Points the API and media bases at one server, for example "http://127.0.0.1:8080/" gives
     * "http://127.0.0.1:8080/api/", ".../media/" and ".../premium/media/".
     */
    public static void setServerUrl(String baseUrl) {
        registerApiUrl = baseUrl + "api/";
        apiUrl = baseUrl + "api/";
        mediaUrl = baseUrl + "media/";
        premiumMediaUrl = baseUrl + "premium/media/";
    }

    /**
     * An action with no case here gives null, so callers must check the result. A null action
     * throws NullPointerException at the switch.
     */
    public static String authActionToString(AuthAction action) {
        switch (action) {
            case AuthenticationActionLogin:
                return "LOGIN";
            case AuthenticationActionSignup:
                return "SIGNUP";
            case AuthenticationActionRefresh:
                return "REFRESH";
            case AuthenticationActionResetPassword:
                return "RESETPASSWORD";
            default:
                return null;
        }
    }

    /**
     * Matching is exact and case-sensitive. errorTag (a network failure) maps to no reachability;
     * null, lower-case forms and any unknown text all map to the generic error, so the result is
     * never null.
     */
    public static AuthResponse parseAuthResponse(String message) {
        if ("CREATED".equals(message)) {
            return AuthResponse.AuthenticationResponseCreated;
        } else if ("PAIRED".equals(message)) {
            return AuthResponse.AuthenticationResponsePaired;
        } else if ("MALFORMED_EMAIL".equals(message)) {
            return AuthResponse.AuthenticationResponseMalformedEmail;
        } else if ("INVALID_CREDENTIALS".equals(message)) {
            return AuthResponse.AuthenticationResponseInvalidCredentials;
        } else if ("INVALID_FACEBOOK_ACCESS_TOKEN".equals(message)) {
            return AuthResponse.AuthenticationResponseFacebookInvalidAccessToken;
        } else if ("EMAIL_USED_PROVIDE_PASSWORD".equals(message)) {
            return AuthResponse.AuthenticationResponseEmailUsedProvidePassword;
        } else if ("LOGIN_WITH_FACEBOOK".equals(message)) {
            return AuthResponse.AuthenticationResponseLoginWithFacebook;
        } else if ("FACEBOOK_ID_MISMATCH".equals(message)) {
            return AuthResponse.AuthenticationResponseFacebookIdMismatch;
        } else if ("RESET_PASSWORD".equals(message)) {
            return AuthResponse.AuthenticationResponseResetPassword;
        } else if (errorTag.equals(message)) {
            return AuthResponse.AuthenticationResponseNoReachability;
        } else {
            return AuthResponse.AuthenticationResponseGenericError;
        }
    }
}
