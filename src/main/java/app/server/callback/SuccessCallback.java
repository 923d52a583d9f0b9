package app.server.callback;

import org.json.JSONObject;

public interface SuccessCallback {
    /**
     * Callback upon success
     * @param status  The status returned from the response
     * @param body  The contents of the response handed in as a JSONObject
     */
    void onSuccess(String status, JSONObject body);
}
