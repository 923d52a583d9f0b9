package com.jallatia.android.feast.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a context whose resources resolve in the app's chosen language. */
public class LocaleHelper {

  /** languageCode is the app's language code, for example "DA"; null leaves the context as it is. */
  public static Context applyLocale(Context base, String languageCode) {
    if (languageCode == null) {
      return base;
    }
    Locale locale = new Locale(languageCode.toLowerCase(Locale.US));
    Configuration config = new Configuration(base.getResources().getConfiguration());
    config.setLocale(locale);
    return base.createConfigurationContext(config);
  }
}
