package app.server.api;

/** Posted on EventBus after each registerUser reply that carried data, so screens showing user data refresh. */
public class RegisterUserEvent {
}
