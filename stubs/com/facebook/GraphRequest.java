// Stand-in for the Facebook SDK's GraphRequest, for the /me request. Without a Graph service it
// answers from the access token: "id" is the token's user id; a token that is expired or is not
// the current one gets an error answer (null object).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

  public interface GraphJSONObjectCallback {
    void onCompleted(JSONObject object, GraphResponse response);
  }

  private final AccessToken accessToken;
  private final GraphJSONObjectCallback callback;
  private Bundle parameters = new Bundle();

  private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
    this.accessToken = accessToken;
    this.callback = callback;
  }

  public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
    return new GraphRequest(accessToken, callback);
  }

  public void setParameters(Bundle parameters) {
    this.parameters = parameters;
  }

  /** Runs the request; the callback is called on the main thread. */
  public void executeAsync() {
    final GraphResponse response = execute();
    if (callback != null) {
      new Handler(Looper.getMainLooper()).post(
          () -> callback.onCompleted(response.getJSONObject(), response));
    }
  }

  private GraphResponse execute() {
    if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()
        || accessToken.isExpired()) {
      return new GraphResponse(null, "Error validating access token");
    }
    try {
      JSONObject me = new JSONObject();
      me.put("id", accessToken.getUserId());
      return new GraphResponse(me, null);
    } catch (JSONException e) {
      return new GraphResponse(null, e.getMessage());
    }
  }
}
