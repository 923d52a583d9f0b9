/*
 * Builds and checks the color state lists used to draw ripples. createColorStateList turns a
 * caller's ripple colors into a new list whose shape depends on USE_FRAMEWORK_RIPPLE. On API 21
 * and later that is a two-entry list with doubled alpha; otherwise it is a ten-entry list covering
 * selected and plain interaction states. getColorForStateSafe does each lookup, falling back to
 * the list's default color and treating a null list as color 0. sanitizeColorStateList turns null
 * input into a usable list and warns about a transparent default, and hasEnabledInteractiveState
 * tests a state set for enabled plus pressed, hovered or focused.
 */
package material.ripple;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

/**
 * Utilities for ripples.
 */
public class RippleUtils {

  /**
   * True on API 21 and later; it picks both the list shape in createColorStateList and whether
   * each lookup doubles alpha.
   */
  public static final boolean USE_FRAMEWORK_RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  /**
   * Each array is one state spec, which matches a view whose current state contains every entry in
   * it.
   */
  private static final int[] PRESSED_STATE = new int[] {android.R.attr.state_pressed};
  private static final int[] HOVERED_FOCUSED_STATE =
      new int[] {android.R.attr.state_hovered, android.R.attr.state_focused};
  private static final int[] FOCUSED_STATE = new int[] {android.R.attr.state_focused};
  private static final int[] HOVERED_STATE = new int[] {android.R.attr.state_hovered};
  private static final int[] SELECTED_PRESSED_STATE =
      new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};
  private static final int[] SELECTED_HOVERED_FOCUSED_STATE =
      new int[] {
        android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused
      };
  private static final int[] SELECTED_FOCUSED_STATE =
      new int[] {android.R.attr.state_selected, android.R.attr.state_focused};
  private static final int[] SELECTED_HOVERED_STATE =
      new int[] {android.R.attr.state_selected, android.R.attr.state_hovered};
  private static final int[] SELECTED_STATE = new int[] {android.R.attr.state_selected};
  private static final int[] ENABLED_PRESSED_STATE =
          new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

  static final String LOG_TAG = RippleUtils.class.getSimpleName();
  
  /**
   * Private, so the class is used only through its static methods.
   */
  private RippleUtils() {}

  /** Creates the ripple color state list. */
  public static ColorStateList createColorStateList(ColorStateList rippleColorStateList) {
    if (USE_FRAMEWORK_RIPPLE) {
      // Two entries: selected views take the selected-pressed color, and every other state takes
      // the pressed color.
      int[][] states = new int[2][];
      int[] colors = new int[2];

      int i = 0;

      // All states.
      states[i] = SELECTED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, SELECTED_PRESSED_STATE);
      i++;

      // Default state.
      states[i] = StateSet.NOTHING;
      // StateSet.NOTHING matches any state, so as the last entry it catches every view that is not
      // selected.
      colors[i] = getColorForStateSafe(rippleColorStateList, PRESSED_STATE);
      i++;

      return new ColorStateList(states, colors);
    } else {
      // ColorStateList uses the first spec that matches, so selected specs come first and narrower
      // specs precede broader ones. A selected and pressed view gets the selected-pressed color,
      // not the plain pressed one.
      int[][] states = new int[10][];
      int[] colors = new int[10];

      int i = 0;

      // Selected states.
      states[i] = SELECTED_PRESSED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, SELECTED_PRESSED_STATE);
      i++;

      states[i] = SELECTED_HOVERED_FOCUSED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, SELECTED_HOVERED_FOCUSED_STATE);
      i++;

      states[i] = SELECTED_FOCUSED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, SELECTED_FOCUSED_STATE);
      i++;

      states[i] = SELECTED_HOVERED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, SELECTED_HOVERED_STATE);
      i++;

      states[i] = SELECTED_STATE;
      // Selected with no interaction, and the final catch-all default, are transparent, so no
      // ripple color shows at rest.
      colors[i] = Color.TRANSPARENT;
      i++;

      // Not selected.
      states[i] = PRESSED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, PRESSED_STATE);
      i++;

      states[i] = HOVERED_FOCUSED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, HOVERED_FOCUSED_STATE);
      i++;

      states[i] = FOCUSED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, FOCUSED_STATE);
      i++;

      states[i] = HOVERED_STATE;
      colors[i] = getColorForStateSafe(rippleColorStateList, HOVERED_STATE);
      i++;

      // Default state.
      states[i] = StateSet.NOTHING;
      // This spec matches anything, so it must stay last or it would hide every spec after it.
      colors[i] = Color.TRANSPARENT;
      i++;

      return new ColorStateList(states, colors);
    }
  }

  @TargetApi(21)
  private static int doubleAlpha(int color) {
    // Doubles alpha and caps it at 255 while the RGB stays unchanged: alpha 64 becomes 128, and
    // alpha 160 would be 320 so it becomes 255.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.min(2 * Color.alpha(color), 255));
  }

  /**
   * Uses {@link ColorStateList#getColorForState(int[], int)}, or 0 for a null list. If
   * {@link #USE_FRAMEWORK_RIPPLE} is set, the alpha of the color is doubled (up to 255).
   */
  private static int getColorForStateSafe(
      ColorStateList rippleColorStateList, int[] states) {
    // When no spec in the list matches, the list's default color is used; a null list gives 0,
    // which stays 0 after doubling.
    int color =
        rippleColorStateList != null
            ? rippleColorStateList.getColorForState(states, rippleColorStateList.getDefaultColor())
            : 0;
    return USE_FRAMEWORK_RIPPLE ? doubleAlpha(color) : color;
  }

  /**
   * Returns the given ColorStateList, logging a warning on API 22 to 27 when its default color is
   * transparent but its pressed color is not. A null list becomes a transparent one.
   */
  public static ColorStateList sanitizeColorStateList(ColorStateList rippleColorStateList) {
    if (rippleColorStateList != null) {
      // Applies only from API 22 through 27.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
        int defaultColor = rippleColorStateList.getDefaultColor();
        // The 0 fallback means a list with no enabled-pressed spec counts as transparent and
        // triggers no warning.
        int activeColor =
            rippleColorStateList.getColorForState(ENABLED_PRESSED_STATE, /* defaultColor= */ 0);
        if (Color.alpha(defaultColor) == 0x00 && Color.alpha(activeColor) != 0x00) {
          Log.w(
              LOG_TAG,
              "Use a non-transparent color for the default color as it will be used to finish"
                  + " ripple animations.");
        }
      }
      return rippleColorStateList;
    } else {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
  }

  /**
   * Returns true if the state set contains the enabled state together with an interactive state.
   *
   * @param stateSet The state set to check.
   * @return True if the state set contains the enabled state and a pressed, hovered or focused
   *     state.
   */
  public static boolean hasEnabledInteractiveState(int[] stateSet) {
    boolean stateSetContainsEnabled = false;
    boolean stateSetContainsInteractiveState = false;

    // Entry order does not matter: {pressed, enabled} returns true, while {enabled} alone,
    // {pressed} alone or an empty array returns false.
    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        stateSetContainsEnabled = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        stateSetContainsInteractiveState = true;
      }
    }

    return stateSetContainsEnabled && stateSetContainsInteractiveState;
  }
}
