/*
 * Checks IngredientFormatter's unit conversion and rounding under the metric and US settings. The
 * format helper passes a quantity and a unit code together with fixed singular and plural names.
 * Each test syncs content first, and the units setting it chooses stays in force for the calls
 * that follow.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.settings.AppSettings2;

import com.jallatia.android.feast.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IngredientFormatterTest {

    private final IngredientFormatter formatter = IngredientFormatter.getInstance();

    private String format(double quantity, String unit) {
        Context context = RuntimeEnvironment.getApplication();
        // The singular name is used for 0.5 and 1 pieces, the plural for 12.
        return formatter.formatIngredient(context, quantity, unit, "onion", "onions", null, null);
    }

    @Test
    public void metricAmountsMoveBetweenGramsKilosAndMillilitresDecilitresLitres() throws Exception {
        AppHost.syncContent(); // the unit names
        AppSettings2.setUnits("METRIC");
        assertEquals("800 g onions", format(800, "G"));
        // 1500 g moves up to kilograms as 1½ kg.
        assertEquals("1½ kg onions", format(1500, "G"));
        // 28 US oz is about 793.8 g, and it is shown as 795 g.
        assertEquals("795 g onions", format(28, "US_OZ"));
        assertEquals("250 ml onions", format(250, "ML"));
        // 300 ml moves up to decilitres, while 250 ml and 2 ml stay in millilitres.
        assertEquals("3 dl onions", format(300, "ML"));
        assertEquals("2 ml onions", format(2, "ML"));
        assertEquals("1½ litres onions", format(1.5, "L"));
        // One US cup comes out as 240 ml.
        assertEquals("240 ml onions", format(1, "US_CUP"));
        assertEquals("2 tbsp onions", format(2, "TABLESPOON"));
    }

    @Test
    public void usAmountsUseOuncesPoundsAndTheCupsBreakdown() throws Exception {
        AppHost.syncContent();
        AppSettings2.setUnits("US");
        // 200 g is about 7.05 oz, giving 7 oz. 800 g is about 1.76 lb, giving 1¾ lb.
        assertEquals("7 oz onions", format(200, "G"));
        assertEquals("1¾ lb onions", format(800, "G"));
        // 250 ml is one 240 ml cup plus about 10 ml, which is given as 2 tsp.
        assertEquals("1 cup plus 2 tsp onions", format(250, "ML"));
        assertEquals("1½ tbsp plus ¼ tsp onions", format(24, "ML"));
        assertEquals("1¼ cups onions", format(3, "DL"));
        // 720 ml is exactly three 240 ml cups, with no remainder.
        assertEquals("3 cups onions", format(720, "ML"));
        assertEquals("2 tbsp onions", format(2, "TABLESPOON"));
        assertEquals("8 fl oz onions", format(8, "US_FL_OZ"));
    }

    @Test
    public void piecesTasteAndFractions() throws Exception {
        AppHost.syncContent();
        // 12.4 pieces rounds to 12. A zero quantity gives only the name, capitalised.
        assertEquals("12 onions", format(12.4, "PIECE"));
        assertEquals("½ onion", format(0.5, "PIECE"));
        assertEquals("1 onion", format(1, "PIECE"));
        assertEquals("Onions", format(0, "G"));
        // formatDefault rounds small values to fractions: 2.4 gives 2½ and 0.33 gives ⅓. Large
        // values are rounded to whole numbers: 45.6 gives 46 and 123 gives 125.
        assertEquals("2½", formatter.formatDefault(2.4));
        assertEquals("1", formatter.formatDefault(0.9));
        assertEquals("⅓", formatter.formatDefault(0.33));
        assertEquals("46", formatter.formatDefault(45.6));
        assertEquals("125", formatter.formatDefault(123));
        // With these flags 2.1 comes out in eighths as 2⅛, and 0.03 gives a sixteenth.
        assertEquals("2⅛", formatter.formatQuantity(2.1, false, false, true));
        assertEquals("¹⁄₁₆", formatter.formatDefault(0.03));
    }
}
