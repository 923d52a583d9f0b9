// Stand-in for the Facebook SDK's login.widget.LoginButton: a button (usable from XML) that, when
// clicked, runs the app's own click listener and then a login through LoginManager with the read
// permissions; the result comes back through the fragment set with setFragment.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

  private List<String> readPermissions = Collections.emptyList();
  private Fragment fragment;
  private OnClickListener externalOnClickListener;

  public LoginButton(Context context) {
    this(context, null);
  }

  public LoginButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.buttonStyle);
  }

  public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (getText().length() == 0) {
      setText("Log in with Facebook");
    }
    super.setOnClickListener(this::onClick);
  }

  /** The app's listener runs before the login starts. */
  @Override
  public void setOnClickListener(OnClickListener listener) {
    externalOnClickListener = listener;
  }

  public void setReadPermissions(String... permissions) {
    readPermissions = Arrays.asList(permissions);
  }

  public void setFragment(Fragment fragment) {
    this.fragment = fragment;
  }

  public void registerCallback(CallbackManager callbackManager,
      FacebookCallback<LoginResult> callback) {
    LoginManager.getInstance().registerCallback(callbackManager, callback);
  }

  private void onClick(View v) {
    if (externalOnClickListener != null) {
      externalOnClickListener.onClick(v);
    }
    if (fragment != null) {
      LoginManager.getInstance().logInWithReadPermissions(fragment, readPermissions);
    }
  }
}
