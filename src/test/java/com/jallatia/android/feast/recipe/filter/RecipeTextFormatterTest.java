/*
 * Checks the recipe-text markup formatter against the global unit, country and serving settings,
 * under Robolectric because the result is an Android spannable. Each case passes a markup string
 * through formatRecipeText and compares the plain text, so every result depends on the
 * AppSettings2 values set just before the call. The first test sets the country back to US at its
 * end. The video test needs synced content so that a video id can resolve to a span.
 */
package com.jallatia.android.feast.recipe.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import com.jallatia.android.feast.AppHost;

import app.settings.AppSettings2;
import app.util.VideoSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeTextFormatterTest {

    /**
     * Passes no video callback and keeps only the plain text, dropping any spans.
     */
    private static String format(String text, Integer servings, Float quantity) {
        return RecipeTextFormatter.formatRecipeText(text, servings, quantity, null).toString();
    }

    @Test
    public void unitsCountriesAndTemperaturesFollowTheSettings() {
        // One string holds a Celsius temperature, a pair of unit texts of which only the one for
        // the current unit system survives, and a clause kept only for one country.
        String text = "Bake at {TEMP:C=180} in {UNIT:US:a 9-inch}{UNIT:METRIC:a 23 cm} tin{COUN:DK:, with rye}.";
        AppSettings2.setCountry("US", false);
        AppSettings2.setUnits("US");
        // Worked example: 180 °C × 9/5 + 32 = 356 °F, and under US settings the METRIC text and
        // the DK clause are both dropped.
        assertEquals("Bake at 356°F in a 9-inch tin.", format(text, 4, null));
        // When the tag gives both scales, the Fahrenheit value is used as written, not converted.
        assertEquals("Heat to 400°F", format("Heat to {TEMP:C=200:F=400}", 4, null));
        AppSettings2.setCountry("DK", false);
        AppSettings2.setUnits("METRIC");
        // Under METRIC and DK the Celsius value shows unchanged, and both the metric text and the
        // DK clause are kept.
        assertEquals("Bake at 180°C in a 23 cm tin, with rye.", format(text, 4, null));
        // A Fahrenheit-only value converts back: (350 − 32) × 5/9 ≈ 176.7, shown as 177.
        assertEquals("Heat to 177°C", format("Heat to {TEMP:F=350}", 4, null));
        // A temperature tag with no value and a tag of an unknown kind both vanish, and the output
        // keeps no trailing space.
        assertEquals("Stir.", format("Stir. {TEMP:x}{NOTE:later}", 4, null));
        // Sets the country back to US so later tests in the same process do not start with DK.
        AppSettings2.setCountry("US", false);
    }

    @Test
    public void servingsRangesAndPlaceholders() {
        // SERV blocks name a servings range: "1-2" closed, "3" exact, "-3" up to three, "5-" five
        // or more. $QUANTITY and $SERV are replaced, and the newline after $QUANTITY becomes a
        // plain space.
        String text = "{SERV:1-2:For two.} {SERV:3:For three.} {SERV:-3:Small.} {SERV:5-:A crowd.} Use $QUANTITY\n cups, serves $SERV.";
        // Two servings match both "1-2" and "-3". A dropped block also takes its following space,
        // and the quantity 1.5 is written as the mixed fraction 1½.
        assertEquals("For two. Small. Use 1½ cups, serves 2.", format(text, 2, 1.5f));
        // A whole quantity such as 3f prints as "3", with no decimal part.
        assertEquals("For three. Small. Use 3 cups, serves 3.", format(text, 3, 3f));
        // With no quantity, $QUANTITY stays as literal text, and four servings match none of the
        // four ranges.
        assertEquals("Use $QUANTITY cups, serves 4.", format(text, 4, null));
        assertEquals("A crowd. Use 6 cups, serves 8.", format(text, 8, 6f));
        // Null servings print as 0 but match no block, not even the "-3" one.
        assertEquals("Use 6 cups, serves 0.", format(text, null, 6f));
    }

    @Test
    public void videoLinksBecomeSpansAndAreReported() throws Exception {
        // The sync makes V.4 known; V.99 finds no video and stays plain text.
        AppHost.syncContent();
        List<String> found = new ArrayList<>();
        // Links take the form [label:kind:id] and each is reduced to its label, but only a video
        // link whose id resolves gets a VideoSpan and is reported to the callback.
        SpannableStringBuilder text = RecipeTextFormatter.formatRecipeText(
                "See [the soup:video:V.4], [a lost one:video:V.99] and [a page:web:x].", 4, null, v -> found.add(v.getUuid()));
        assertEquals("See the soup, a lost one and a page.", text.toString());
        VideoSpan[] spans = text.getSpans(0, text.length(), VideoSpan.class);
        assertEquals(1, spans.length);
        // The span covers "the soup", characters 4 to 12 of the output.
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(12, text.getSpanEnd(spans[0]));
        assertEquals(List.of("V.4"), found);

        // When the source holds an I.VIDEO tag, the result is the prefix plus the given label,
        // with the span starting after the two-character "• " prefix.
        SpannableStringBuilder label = RecipeTextFormatter.buildVideoSpannable("{I.VIDEO:V.4} onion", "2 onions", "• ", null);
        assertEquals("• 2 onions", label.toString());
        assertEquals(2, label.getSpanStart(label.getSpans(0, label.length(), VideoSpan.class)[0]));
        // A source with no I.VIDEO tag gives null rather than an unlinked label.
        assertNull(RecipeTextFormatter.buildVideoSpannable("onion", "2 onions", "• ", null));
    }
}
