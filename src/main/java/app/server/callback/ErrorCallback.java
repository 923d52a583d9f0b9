package app.server.callback;

public interface ErrorCallback {
    /**
     * Callback upon error
     * @param errorMessage  Message describing the error
     */
    void onError(String errorMessage);
}
