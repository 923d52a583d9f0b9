// Stand-in for the Facebook SDK's GraphResponse: the JSON answer to a request, or its error.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

  private final JSONObject jsonObject;
  private final String error;

  GraphResponse(JSONObject jsonObject, String error) {
    this.jsonObject = jsonObject;
    this.error = error;
  }

  public JSONObject getJSONObject() {
    return jsonObject;
  }

  @Override
  public String toString() {
    return "{Response: " + (error != null ? "error: " + error : "responseObject: " + jsonObject) + "}";
  }
}
