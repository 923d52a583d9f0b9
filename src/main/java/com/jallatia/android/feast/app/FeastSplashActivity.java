/*
 * Logs display metrics, starts the activity returned by getNextActivity, and finishes itself so
 * that Back does not return to the splash screen.
 */
package com.jallatia.android.feast.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;

/** The splash activity. */
public class FeastSplashActivity extends Activity {

  public static Class<?> getNextActivity() {
    return PolyFeedActivity.class;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new DisplayUtils().logMetrics(this);
    startActivity(new Intent(this, getNextActivity()));
    finish();
  }
}
