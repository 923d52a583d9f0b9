/*
 * Names the requested authentication operation; registerUser checks only for Refresh.
 */
package app.auth;

public enum AuthAction {
    AuthenticationActionNA,
    AuthenticationActionLogin,
    AuthenticationActionSignup,
    AuthenticationActionRefresh,
    AuthenticationActionResetPassword
}
