// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback that
// was registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {

  public static class Factory {
    public static CallbackManager create() {
      return new CallbackManager();
    }
  }

  /** Receives the result of a request. */
  public interface Callback {
    boolean onActivityResult(int resultCode, Intent data);
  }

  private final Map<Integer, Callback> callbacks = new HashMap<>();

  private CallbackManager() {}

  public void registerCallback(int requestCode, Callback callback) {
    callbacks.put(requestCode, callback);
  }

  /** True when the result was for a registered request. */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    Callback callback = callbacks.get(requestCode);
    return callback != null && callback.onActivityResult(resultCode, data);
  }
}
