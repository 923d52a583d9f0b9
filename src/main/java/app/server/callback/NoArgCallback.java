/*
 * Callback with a single method that takes no arguments.
 */
package app.server.callback;

public interface NoArgCallback {
    void onComplete();
}
