// Stand-in for the AppsFlyer SDK's AppsFlyerLib. There is no attribution service here: tracking
// is logged, and a registered conversion listener is told on the main thread that no conversion
// data can be had.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppsFlyerLib {

  private static final String TAG = "AppsFlyerLib";
  private static final AppsFlyerLib instance = new AppsFlyerLib();

  private AppsFlyerLib() {}

  public static AppsFlyerLib getInstance() {
    return instance;
  }

  public void startTracking(Application application, String devKey) {
    Log.i(TAG, "startTracking " + application.getPackageName());
  }

  public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
    new Handler(Looper.getMainLooper()).post(
        () -> listener.onInstallConversionFailure("No attribution service"));
  }
}
