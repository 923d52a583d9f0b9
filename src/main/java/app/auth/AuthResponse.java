/*
 * Outcome codes for authentication, which ApiConfig.parseAuthResponse parses from server status or
 * error strings and LoginEvent delivers. registerUser logs the ordinal in Register Error events,
 * so reordering or inserting constants changes the reported numbers.
 */
package app.auth;

public enum AuthResponse {
    AuthenticationResponseNA,
    AuthenticationResponseCreated,
    AuthenticationResponsePaired,
    AuthenticationResponseGenericError,
    AuthenticationResponseMalformedEmail,
    AuthenticationResponseInvalidCredentials,
    AuthenticationResponseEmailUsedProvidePassword,
    AuthenticationResponseLoginWithFacebook,
    AuthenticationResponseFacebookInvalidAccessToken,
    AuthenticationResponseFacebookUserMessage,

    AuthenticationResponseFacebookUserCancelled,
    AuthenticationResponseFacebookReopenSession,
    AuthenticationResponseNoReachability,
    AuthenticationResponseFacebookMissingPermission,
    AuthenticationResponseFacebookIdMismatch,
    AuthenticationResponseResetPassword
}
