// Stand-in for the Facebook SDK's login.LoginManager. There is no Facebook sign-in service: a
// login succeeds only when a current, unexpired AccessToken was set
// (AccessToken.setCurrentAccessToken); otherwise it is cancelled. No login activity opens: the
// result goes to the fragment's onActivityResult, which hands it to the callback manager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

  /** The request code of a login. */
  static final int LOGIN_REQUEST_CODE = 64206;

  private static LoginManager instance;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  LoginManager() {}

  public static synchronized LoginManager getInstance() {
    if (instance == null) {
      instance = new LoginManager();
    }
    return instance;
  }

  public void registerCallback(CallbackManager callbackManager,
      final FacebookCallback<LoginResult> callback) {
    callbackManager.registerCallback(LOGIN_REQUEST_CODE,
        (resultCode, data) -> onActivityResult(resultCode, callback));
  }

  public void logOut() {
    AccessToken.setCurrentAccessToken(null);
  }

  public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
    AccessToken token = AccessToken.getCurrentAccessToken();
    final int resultCode = token != null && !token.isExpired()
        ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    mainHandler.post(
        () -> fragment.onActivityResult(LOGIN_REQUEST_CODE, resultCode, new Intent()));
  }

  private boolean onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
    AccessToken token = AccessToken.getCurrentAccessToken();
    if (resultCode != Activity.RESULT_OK || token == null || token.isExpired()) {
      callback.onCancel();
      return true;
    }
    callback.onSuccess(new LoginResult(token));
    return true;
  }
}
