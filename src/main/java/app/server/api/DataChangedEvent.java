package app.server.api;

/** Posted on EventBus when the user's settings data has changed (login, logout, a user refresh). */
public class DataChangedEvent {
}
