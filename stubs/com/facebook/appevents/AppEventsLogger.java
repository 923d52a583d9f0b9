// Stand-in for the Facebook SDK's appevents.AppEventsLogger. There is no Facebook analytics
// service: activations and purchases are written to the log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

  private static final String TAG = "AppEventsLogger";

  private final String applicationId;

  private AppEventsLogger(String applicationId) {
    this.applicationId = applicationId;
  }

  public static void activateApp(Application application, String applicationId) {
    Log.i(TAG, "activateApp " + applicationId + " " + application.getPackageName());
  }

  public static AppEventsLogger newLogger(Context context, String applicationId) {
    return new AppEventsLogger(applicationId);
  }

  public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
    Log.i(TAG, applicationId + " purchase " + purchaseAmount + " " + currency.getCurrencyCode());
  }
}
