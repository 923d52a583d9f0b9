/*
 * Loads three typefaces from the app's assets into static fields that other code reads, and a
 * field stays null until its font loads. Each font is tried on its own and only while its field is
 * still null, so repeat calls skip loaded fonts and retry failed ones.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface bookTypeface;
    public static Typeface demiTypeface;
    public static Typeface semiboldTypeface;

    public static void loadFonts(Context context) {
        // Failures here and in the next block are swallowed without logging; only the third font's
        // failure is logged.
        try {
            if (context != null && context.getAssets() != null && bookTypeface == null) {
                bookTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/MaisonNeueAPP-Book.otf");
            }
        } catch (RuntimeException ex) {}
        try {
            if (context != null && context.getAssets() != null && demiTypeface == null) {
                demiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/MaisonNeueAPP-Demi.otf");
            }
        } catch (RuntimeException ex) {}
        try {
            if (context != null && context.getAssets() != null && semiboldTypeface == null) {
                semiboldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/fortescue-semibold.ttf");
            }
        } catch (RuntimeException ex) {
            LogUtil.logException(ex);
        }
    }
}
