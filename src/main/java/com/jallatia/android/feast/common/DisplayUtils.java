/*
 * Caches the screen size in pixels and three dp-to-pixel sizes in static fields, filled by
 * initDimensions, which BaseDrawerActivity calls in onCreate after setting its layout. Static
 * getters read that cache and return zero or default values until it is filled. Instance methods
 * log detailed display metrics under a debug tag when logging is enabled.
 */
package com.jallatia.android.feast.common;

import android.app.Activity;
import android.util.DisplayMetrics;

import app.settings.AppSettings2;
import app.util.LogUtil;

public class DisplayUtils {

  /**
   * Pixel sizes of 4, 8 and 16 dp, which stay zero until initDimensions runs.
   */
  public static int fourDp;
  public static int eightDp;
  public static int sixteenDp;

  private static int activityWidth;
  private static int activityHeight;

  private float CM_PER_INCH = 2.54f;

  /**
   * Width over height, or 1.0 before the dimensions are known, so it never divides by zero; 1080
   * by 1920 gives 0.5625.
   */
  public static float getAspectRatio() {
    if (activityHeight != 0) {
      return (float)getActivityWidth() / (float)getActivityHeight();
    }
    return 1.0f;
  }

  public static int getActivityHeight() {
    return activityHeight;
  }
  public static int getActivityWidth() {
    return activityWidth;
  }

  /**
   * False until initDimensions has stored a positive width.
   */
  public static boolean isLandscape() {
    if (activityWidth > 0) {
      return (activityWidth > activityHeight);
    }
    else return false;
  }

  /**
   * Converts pixels to dp by dividing by density, and to inches by dividing by each axis's dpi,
   * then takes the diagonal as the hypotenuse; 1080 pixels at 420 xdpi is about 2.57 inches, or
   * 6.53 cm.
   */
  private void logDisplayMetrics(Activity activity) {
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    final int widthPixels = dm.widthPixels;
    final int heightPixels = dm.heightPixels;
    final float widthDip = widthPixels / dm.density;
    final float heightDip = heightPixels / dm.density;

    final float widthInches = widthPixels / dm.xdpi;
    final float heightInches = heightPixels / dm.ydpi;
    final float diagonalInches = (float)Math.sqrt(widthInches * widthInches + heightInches * heightInches);

    final String metricsTag = "LOGDM";

    LogUtil.debugWithTag(metricsTag, "-------------------------------------------------------");
    LogUtil.debugWithTag(metricsTag, "Normal Metrics      = " + dm);
    LogUtil.debugWithTag(metricsTag, "width               = " + widthPixels);
    LogUtil.debugWithTag(metricsTag, "height              = " + heightPixels);
    LogUtil.debugWithTag(metricsTag, "width_dip           = " + (int)(widthDip));
    LogUtil.debugWithTag(metricsTag, "height_dip          = " + (int)(heightDip));
    LogUtil.debugWithTag(metricsTag, "widthInches         = " + String.format("%.2f (%5.2fcm)", widthInches, (widthInches * CM_PER_INCH)));
    LogUtil.debugWithTag(metricsTag, "heightInches        = " + String.format("%.2f (%5.2fcm)", heightInches, (heightInches * CM_PER_INCH)));
    LogUtil.debugWithTag(metricsTag, "diagonalInches      = " + String.format("%.2f (%5.2fcm)", diagonalInches, (diagonalInches * CM_PER_INCH)));

    LogUtil.debugWithTag(metricsTag, "-------------------------------------------------------");
    LogUtil.debugWithTag(metricsTag, "dm xdpi             = " + dm.xdpi);
    LogUtil.debugWithTag(metricsTag, "dm ydpi             = " + dm.ydpi);
    LogUtil.debugWithTag(metricsTag, "dm densityDpi       = " + dm.densityDpi + " " + describeDpi(dm.densityDpi));
    LogUtil.debugWithTag(metricsTag, "dm density          = " + dm.density + " " + describeDensity(dm.density));
    LogUtil.debugWithTag(metricsTag, "dm scaledDensity    = " + dm.scaledDensity);
    LogUtil.debugWithTag(metricsTag, "-------------------------------------------------------");

  }

  /**
   * Each dp size is rounded to the nearest pixel by adding 0.5 before truncating; at density
   * 2.625, 4 dp is 10.5 + 0.5 = 11 pixels, and 16 dp is 42 + 0.5, truncated to 42.
   */
  public static void initDimensions(Activity activity) {
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    float scale = dm.density;
    fourDp = (int)(4 * scale + 0.5f);
    eightDp = (int)(8 * scale + 0.5f);
    sixteenDp = (int)(16 * scale + 0.5f);
    LogUtil.debug("mcl dm dp8 = " + eightDp);
    // Width and height come from the default display's metrics at call time and stay fixed until
    // this runs again.
    activityWidth = dm.widthPixels;
    activityHeight = dm.heightPixels;
    LogUtil.debug("mcl dm activityWidthPixels = " + activityWidth);
    LogUtil.debug("mcl dm activityHeightPixels = " + activityHeight);
  }

  /**
   * Logs only when app logging is enabled.
   */
  public void logMetrics(Activity activity) {
    if (AppSettings2.isLoggingEnabled()) {
      logDisplayMetrics(activity);
    }
  }

  /**
   * The exact bucket values 120, 160, 240, 320 and 480 get one name, values strictly between two
   * buckets get both names with a question mark, and anything below 120 or above 480 gives "(?)";
   * for example, 420 gives "(xhdpi or xxhdpi ?)".
   */
  private String describeDpi(int dpi) {
    String desc = "(?)";
    if (dpi == 120) {
      desc = "(ldpi)";
    }
    else if (120 < dpi && dpi < 160) {
      desc = "(ldpi or mdpi ?)";
    }
    else if (dpi == 160) {
      desc = "(mdpi)";
    }
    else if (160 < dpi && dpi < 240) {
      desc = "(mdpi or hdpi ?)";
    }
    else if (dpi == 240) {
      desc = "(hdpi)";
    }
    else if (240 < dpi && dpi < 320) {
      desc = "(hdpi or xhdpi ?)";
    }
    else if (dpi == 320) {
      desc = "(xhdpi)";
    }
    else if (320 < dpi && dpi < 480) {
      desc = "(xhdpi or xxhdpi ?)";
    }
    else if (dpi == 480) {
      desc = "(xxhdpi)";
    }

    return desc;
  }

  private String describeDensity(float density) {
    String desc = "(?)";
    // Only narrow open ranges around each bucket's density match; any other density reports "(?)".
    if (0.70 < density && density < 0.80) {
      desc = "(ldpi)";
    }
    else if (0.95 < density && density < 1.05) {
      desc = "(mdpi)";
    }
    else if (1.45 < density && density < 1.55) {
      desc = "(hdpi)";
    }
    else if (1.95 < density && density < 2.05) {
      desc = "(xhdpi)";
    }
    else if (2.95 < density && density < 3.05) {
      desc = "(xxhdpi)";
    }
    return desc;
  }
}
