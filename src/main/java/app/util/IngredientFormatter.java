/*
 * Turns ingredient quantities into display labels. It converts weights, volumes and lengths into
 * the metric or US units that AppSettings2 selects, and renders amounts as whole numbers or
 * Unicode vulgar fractions. For US volumes, it splits a millilitre amount into cups and spoons
 * using a table keyed by millilitres. The single instance loads that table once, and the sorted
 * keys and maximum key derived from it drive the lookup in formatCupsBreakdown. formatIngredient
 * is the main path: it normalizes names and unit, converts the amount, chooses a display unit,
 * then calls formatQuantity and LocalizationUtil for the parts of the label.
 */
package app.util;

import android.content.Context;

import com.jallatia.android.app.R;

import app.settings.AppSettings2;
import app.settings.VolumeConversions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IngredientFormatter {

	private static boolean debugLogging;

	private static IngredientFormatter instance;

	/**
	 * Keys are millilitre amounts as strings, written the way toKeyString writes them. Each value
	 * is a list of [amount, unit] pairs that are shown joined together.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> conversionTable;
	/**
	 * Holds the table keys in ascending order, limited to those above zero. formatCupsBreakdown
	 * walks this list to find the nearest key.
	 */
	private ArrayList<Double> sortedKeys;
	/**
	 * Holds the largest table key. Quantities above it skip the table and are shown as plain cups.
	 */
	private double maxKey;


	private IngredientFormatter() {
		loadConversions();
	}


	/**
	 * The instance is created lazily on first use, so the table is loaded once per process.
	 */
	public static IngredientFormatter getInstance() {
		if (instance == null) {
			instance = new IngredientFormatter();
		}
		return instance;
	}


	/**
	 * Returns null when the text is not valid JSON, and loadConversions treats that as nothing
	 * loaded. A key whose value is not an array gets an empty list, and inner arrays without
	 * exactly two elements are dropped.
	 */
	private HashMap parseConversions(String jsonStr) {
		HashMap<String, ArrayList<ArrayList<String>>> map = new HashMap<>();
		try {
			JSONObject json = new JSONObject(jsonStr.trim());

			if (json.length() > 0) {

				Iterator<?> keys = json.keys();

				while (keys.hasNext()) {
					String key = (String) keys.next();

					ArrayList<ArrayList<String>> sequence = new ArrayList<>();

					if (json.get(key) instanceof JSONArray) {

						// so that we don't get a "no value for 0" exception if this isn't a json array
						JSONArray array = json.getJSONArray(key);

						for (int i = 0; i < array.length(); i++) {
							JSONArray value = array.getJSONArray(i);
							if (value.length() == 2) {
								ArrayList<String> conversion = new ArrayList<>();
								conversion.add(value.getString(0));
								conversion.add(value.getString(1));
								sequence.add(conversion);
							}
						}
					}

					map.put(key, sequence);
				}
			}

		} catch (JSONException ex) {
			LogUtil.logException(ex);
			map = null;
		}
		return map;
	}


	private void loadConversions() {
		// Try to load the stored ml-to-US conversions
		String jsonForResult = VolumeConversions.getConversion(VolumeConversions.mlToUsKey);
		HashMap<String, ArrayList<ArrayList<String>>> result = parseConversions(jsonForResult);

		// Fall back to the built-in table if nothing could be loaded
		if (result == null || result.size() == 0) {
			// Each key is a millilitre amount and maps to one or two parts added together, for
			// example "20" gives 1 tablespoon plus 1 teaspoon.
			String jsonDefault = "{\"0.625\":[[\"0.125\",\"TEASPOON\"]],\"1.25\":[[\"0.25\",\"TEASPOON\"]],\"1.875\":[[\"0.375\",\"TEASPOON\"]],\"2.5\":[[\"0.5\",\"TEASPOON\"]],\"3.75\":[[\"0.75\",\"TEASPOON\"]],\"5\":[[\"1\",\"TEASPOON\"]],\"5.625\":[[\"1.125\",\"TEASPOON\"]],\"6.25\":[[\"1.25\",\"TEASPOON\"]],\"7.5\":[[\"1.5\",\"TEASPOON\"]],\"8.75\":[[\"1.75\",\"TEASPOON\"]],\"10\":[[\"2\",\"TEASPOON\"]],\"11.25\":[[\"2.25\",\"TEASPOON\"]],\"12.5\":[[\"2.5\",\"TEASPOON\"]],\"15\":[[\"1\",\"TABLESPOON\"]],\"20\":[[\"1\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\"22.5\":[[\"1.5\",\"TABLESPOON\"]],\"25\":[[\"1\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\"30\":[[\"2\",\"TABLESPOON\"]],\"35\":[[\"2\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\"37.5\":[[\"2.5\",\"TABLESPOON\"]],\"40\":[[\"2\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\"45\":[[\"3\",\"TABLESPOON\"]],\"50\":[[\"3\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\"52.5\":[[\"3.5\",\"TABLESPOON\"]],\"55\":[[\"3\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\"60\":[[\"0.25\",\"US_CUP\"]],\"65\":[[\"0.25\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\"70\":[[\"0.25\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\"75\":[[\"0.25\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\"80\":[[\"0.3333\",\"US_CUP\"]],\"82.5\":[[\"0.25\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\"85\":[[\"5\",\"TABlESPOON\"],[\"2\",\"TEASPOON\"]],\"90\":[[\"0.25\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\"95\":[[\"6\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\"100\":[[\"0.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\"105\":[[\"7\",\"TABLESPOON\"]],\"110\":[[\"7\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\"115\":[[\"7\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\"120\":[[\"0.5\",\"US_CUP\"]],\"125\":[[\"0.5\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\"127.5\":[[\"0.5\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\"130\":[[\"0.5\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\"135\":[[\"0.5\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\"140\":[[\"0.5\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\"145\":[[\"0.5\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\"150\":[[\"0.5\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\"157.5\":[[\"0.5\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\"160\":[[\"0.6667\",\"US_CUP\"]],\"165\":[[\"0.5\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\"170\":[[\"11\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\"175\":[[\"11\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\"177\":[[\"0.75\",\"US_CUP\"]],\"180\":[[\"0.75\",\"US_CUP\"]],\"185\":[[\"0.75\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\"190\":[[\"0.75\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\"195\":[[\"0.75\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\"200\":[[\"13\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\"205\":[[\"13\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\"210\":[[\"0.75\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\"215\":[[\"0.75\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\"220\":[[\"0.75\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\"225\":[[\"0.75\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\"230\":[[\"15\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\"235\":[[\"1\",\"US_CUP\"]],\"240\":[[\"1\",\"US_CUP\"]],\"245\":[[\"1\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\"250\":[[\"1\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\"255\":[[\"1\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\"270\":[[\"1\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\"285\":[[\"1\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\"300\":[[\"1.25\",\"US_CUP\"]],\"320\":[[\"1.3333\",\"US_CUP\"]],\"360\":[[\"1.5\",\"US_CUP\"]],\"400\":[[\"1.6667\",\"US_CUP\"]],\"420\":[[\"1.75\",\"US_CUP\"]],\"480\":[[\"2\",\"US_CUP\"]],\"510\":[[\"2\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\"585\":[[\"2.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]]}";
			result = parseConversions(jsonDefault);
		}

		if (result != null && result.size() > 0) {

			this.conversionTable = result;

			ArrayList<Double> sorted = new ArrayList<>(this.conversionTable.size());
			double max = 0;
			Double key;
			// Keys of zero or below stay in conversionTable but are left out of sortedKeys, so the
			// lookup can never select them.
			for (String s : this.conversionTable.keySet()) {
				key = Double.valueOf(s.trim());
				if (key != null && key > 0) {
					sorted.add(key);
					if (key > max) {
						max = key;
					}
				}
			}
			Collections.sort(sorted);

			this.sortedKeys = sorted;
			this.maxKey = max;
		}
		else {
			// With no table, maxKey is 0, so every positive quantity takes the plain-cups branch
			// of formatCupsBreakdown.
			this.conversionTable = new HashMap<>();
			this.sortedKeys = new ArrayList<>();
			this.maxKey = 0;
		}
	}


	/**
	 * This key must match the table's key text exactly, or the lookup in formatCupsBreakdown finds
	 * nothing. For example, 20.0 gives "20" and 22.5 gives "22.5".
	 */
	public static String toKeyString(double original) {
		// whole numbers are written without a decimal part, as in the table's keys
		long longKey = (long) original;
		String key;
		if (original == longKey) {
			key = String.format("%d", longKey);
		}
		else {
			key = String.format("%s", original);
		}
		return key;
	}


	/**
	 * Builds a fraction from a superscript numerator and a subscript denominator, so ("1", "16")
	 * gives ¹⁄₁₆. Non-digit characters are dropped by toScript.
	 */
	public String formatFraction(String numerator, String denominator) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0 ; i < numerator.length(); i++) {
			buffer.append(String.format("%s", toScript(numerator.charAt(i), false)));
		}

		buffer.append("\u2044"); // Unicode's fraction slash

		for (int i = 0 ; i < denominator.length(); i++) {
			buffer.append(String.format("%s", toScript(denominator.charAt(i), true)));
		}

		return buffer.toString();
	}


	public boolean isLengthUnit(String unit) {
		return "CM".equals(unit)
				|| "INCH".equals(unit);
	}

	public boolean isVolumeUnit(String unit) {
		return "ML".equals(unit)
				|| "CL".equals(unit)
				|| "DL".equals(unit)
				|| "L".equals(unit)
				|| "US_FL_OZ".equals(unit)
				|| "US_CUP".equals(unit)
				|| "US_PINT".equals(unit)
				|| "US_QUART".equals(unit)
				|| "US_GALLON".equals(unit);
	}

	public boolean isWeightUnit(String unit) {
		return "G".equals(unit)
				|| "KG".equals(unit)
				|| "US_OZ".equals(unit)
				|| "US_LB".equals(unit);
	}

	/**
	 * Rounds to two decimals before comparing, so 1.004 counts as one (singular) and 1.006 counts
	 * as above one.
	 */
	public boolean isAboveOne(double amount) {
		return Math.round(amount * 100.0) / 100.0 > 1;
	}

	/**
	 * The unit name is localized as plural or singular using isAboveOne on the same amount that is
	 * being formatted.
	 */
	public String formatAmount(double amount, String unit, boolean superscript, String languageCode) {
		unit = LocalizationUtil.getLocalizedName(unit,
				isAboveOne(amount), languageCode);
		String quantity = formatQuantity(amount, false, true, superscript);

		return String.format("%s %s", quantity, unit);
	}

	public double convertToCm(double amount, String unit) {
		if ("CM".equals(unit)) {
			return amount;
		}
		else if ("INCH".equals(unit)) {
			// Dividing by 0.393701 inches per centimetre is about the same as multiplying by 2.54.
			return amount / 0.393701; // in to cm
		}
		else {
			// An unknown unit is only logged, and the amount comes back unchanged.
			LogUtil.logException(new Throwable(String.format(
					"[IngredientFormatUtil] ERROR: Cannot convert %s to cm", unit)));
		}
		return amount;
	}


	public double convertToGrams(double amount, String unit) {
		if ("G".equals(unit)) {
			return amount;
		}
		else if ("KG".equals(unit)) {
			return amount * 1000;
		}
		else if ("US_OZ".equals(unit)) {
			// 1 oz divided by 0.035274 gives about 28.35 g.
			return amount / 0.035274; // oz to g
		}
		else if ("US_LB".equals(unit)) {
			return amount / 0.00220462;  // lb to g
		}
		else {
			LogUtil.logException(new Throwable(String.format(
					"[IngredientFormatUtil] ERROR: Cannot convert %s to gram", unit)));
		}
		return amount;
	}


	public double convertToMl(double amount, String unit) {
		if ("ML".equals(unit)) {
			return amount;
		}
		else if ("CL".equals(unit)) {
			return amount * 10;
		}
		else if ("DL".equals(unit)) {
			return amount * 100;
		}
		else if ("L".equals(unit)) {
			return amount * 1000;
		}
		else if ("US_FL_OZ".equals(unit)) {
			return amount / 0.033814; // us fl oz to ml
		}
		else if ("US_CUP".equals(unit)) {
			// Dividing by 1/240 multiplies by 240, so one cup is 240 ml, a pint 480, a quart 960
			// and a gallon 3840.
			return amount / 0.00416666666667; // us cups to ml
		}
		else if ("US_PINT".equals(unit)) {
			return amount * 2 / 0.00416666666667; // us pint to ml
		}
		else if ("US_QUART".equals(unit)) {
			return amount * 4 / 0.00416666666667; // us quarts to ml
		}
		else if ("US_GALLON".equals(unit)) {
			return amount * 16 / 0.00416666666667; // us gallons to ml
		}
		else if ("TABLESPOON".equals(unit)) {
			return amount * 15; // 15 ml tablespoon
		}
		else if ("TEASPOON".equals(unit)) {
			return amount * 5; // 5 ml teaspoon
		}
		else {
			LogUtil.logException(new Throwable(String.format(
					"[IngredientFormatUtil] ERROR: Cannot convert %s to ml", unit)));
		}
		return amount;
	}



	public String formatDefault(double amount) {
		return formatQuantity(amount, false, true, false);
	}


	public String formatQuantity(double amount, boolean useWholeNumbers, boolean roundHigh, boolean superscript) {

		if (roundHigh) {
			// With roundHigh, amounts of 100 or more round to the nearest 5 (123 becomes 24.6,
			// rounds to 25, gives "125"). Amounts from 20 up lose their fraction.
			if (amount >= 100) {
				int nearest5 = (int) Math.round(amount / 5) * 5;
				return String.format("%d", nearest5);
			}
			if (amount >= 20) {
				useWholeNumbers = true;
			}
		}

		if (useWholeNumbers) {
			// Whole-number output never goes below 1, so 0.3 shows as "1".
			return String.valueOf((int) Math.max(1L, Math.round(amount)));
		}

		int wholeNumber = (int)Math.floor(amount);
		// Splits the amount into a whole part and a fractional part: 2.3 gives a whole part of 2
		// and a fraction of about 0.3.
		double fraction = amount - (float) wholeNumber;
		// Counting in twenty-fourths puts eighths, quarters, thirds and halves on integers (3, 6,
		// 8, 12). For example, 0.3 × 24 = 7.2, which rounds to 7 and then shows as ¼.
		int fractionUnitsOf24 = (int)Math.round(24 * fraction);

		// Without a whole part the amount is treated as superscript, so small amounts get ¹⁄₁₆ or
		// ⅛ instead of an empty string.
		if (wholeNumber == 0) {
			superscript = true;
		}

		// Unicode vulgar fractions; 8/24 keeps the one third
		String fractionStr = "\u2153";

		// up to 1/16 with no whole part is shown as 1/16
		if (superscript && wholeNumber == 0 && fraction <= 0.062) {
			fractionStr = formatFraction("1", "16");
		}
		// a fraction of 1/16 (0.0625)
		else if (superscript && (fraction > 0.062 && fraction < 0.063)) {
			fractionStr = formatFraction("1", "16");
		}
		else {
			// Some cases fall through on purpose. With superscript, 2 and 3 fall into 4 and give
			// ⅛; without it they give nothing. Case 4 without superscript falls into ¼. Case 8,
			// and case 9 without superscript, keep the default ⅓.
			switch (fractionUnitsOf24) {
				case 0:
				case 1:
					fractionStr = "";
					break;
				case 2:
				case 3:
					if (!superscript) {
						fractionStr = "";
						break;
					}
				case 4:
					if (superscript) {
						fractionStr = "\u215B";
						break;
					}
				case 5:
				case 6:
				case 7:
					fractionStr = "\u00BC";
					break;
				case 8:
					break;
				case 9:
					if (superscript) {
						fractionStr = "\u215C";
					}
					break;
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					fractionStr = "\u00BD";
					break;
				case 15:
				case 16:
					fractionStr = "\u2154";
					break;
				case 17:
				case 18:
				case 19:
				case 20:
					fractionStr = "\u00BE";
					break;
				case 21:
				case 22:
				case 23:
				case 24:
					// A fraction this close to one rounds up: 1.9 × 24 = 21.6 rounds to 22, so the
					// result is "2".
					wholeNumber++;
					fractionStr = "";
					break;
				default:  // should not get here
					LogUtil.logException(new Throwable(String.format("Unexpected fraction: %f, %d", fraction, fractionUnitsOf24)));
					fractionStr = "";
					break;
			}
		}

		// A zero whole part is left out, so 0.5 gives "½" rather than "0½".
		String display = String.format("%s%s", wholeNumber == 0 ? "" : String.valueOf(wholeNumber), fractionStr);

		if (display != null && display.length() == 0) {
			display = "";
		}
		return display;
	}


	/**
	 * Maps a digit to its Unicode superscript or subscript form; any other character gives an empty string.
	 */
	public String toScript(Character q, boolean subscript) {
		String supers[] = { "\u2070", "\u00B9", "\u00B2", "\u00B3", "\u2074", "\u2075", "\u2076", "\u2077", "\u2078", "\u2079"};
		String subs[] = { "\u2080", "\u2081", "\u2082", "\u2083", "\u2084", "\u2085", "\u2086", "\u2087", "\u2088", "\u2089"};

		String display = "";
		// Subtracting 48 turns a digit's character code into an index, so '7' becomes 7.
		if (q < '0' || q > '9') {
			return "";
		}
		else {
			int i = q;
			i = i - 48;
			if (subscript) {
				display = subs[i];
			} else {
				display = supers[i];
			}
		}
		return display;
	}

	/**
	 * A missing form is copied from the other one, and both missing gives an empty name. A null or
	 * non-zero n picks the plural, and only n == 0 picks the singular.
	 */
	public String formatName(String sing, String plur, Integer n) {
		if (sing == null && plur != null) {
			sing = plur;
		}
		if (plur == null && sing != null) {
			plur = sing;
		}
		if (sing == null) {
			sing = "";
		}
		if (plur == null) {
			plur = "";
		}
		String name;
		if (n == null || n != 0) {
			name = plur;
		}
		else {
			name = sing;
		}
		return StringUtil.capitalize(name);
	}

	public String formatIngredient(Context context, double quantity, String unit, String sing, String plur, Integer n, Integer showQuantity) {

		if (unit == null) {
			unit = "";
		}
		if (sing == null && plur != null) {
			sing = plur;
		}
		if (plur == null && sing != null) {
			plur = sing;
		}
		if (sing == null) {
			sing = "";
		}
		if (plur == null) {
			plur = "";
		}

		// A zero quantity is shown as "to taste": only the capitalized name is returned, with no
		// number.
		if (quantity == 0) {
			unit = "TASTE";
		}

		String prefsLangCode = AppSettings2.getLanguageCode();
		boolean useUS = "US".equals(AppSettings2.getUnits());
		boolean useWholeNumbers = false;
		boolean roundHigh = false;

		// special case handling for preferred language
		if (!"EN".equals(prefsLangCode)) {
			// outside English, heads and loaves are counted as pieces
			if ("HEAD".equals(unit) || "LOAF".equals(unit)) {
				unit = "PIECE";
			}
			else if ("DOZEN".equals(unit)) {
				// For example, 2 dozen becomes 24 pieces.
				unit = "PIECE";
				quantity = quantity * 12;
			}
		}

		String label;
		String finalUnit;
		boolean showPlural;

		// pieces
		if ("PIECE".equals(unit)) {
			showPlural = quantity > 1;
			useWholeNumbers = quantity >= 10;
			// Danish and French show about 1.5 pieces as 1.5 with the singular name
			if (quantity < 10) {
				// Amounts from 1.45 up to just under 1.55 give 15 here and are snapped to exactly
				// 1.5, which prints as "1½" with the singular name.
				int qty10 = (int)Math.round(10 * quantity);
				if (qty10 == 15) {
					if ("DA".equals(prefsLangCode) || "FR".equals(prefsLangCode)) {
						if (debugLogging)
							LogUtil.debug("[IngredientFormatUtil] Special 1.5 formatting for Danish");
						quantity = 1.5;
						useWholeNumbers = false;
						showPlural = false;
					}
				}
			}
			finalUnit = showPlural ? plur : sing;
			// Pieces have no unit word, so the label is just the amount and the name.
			label = String.format("%s %s", formatQuantity(quantity,
					useWholeNumbers, false, false), finalUnit);
			return label;
		}
		else if ("TASTE".equals(unit)) {
			showPlural = (showQuantity == null || showQuantity != 0);
			finalUnit = showPlural ? plur : sing;

			// don't show quantity as 0
			return StringUtil.capitalize(finalUnit);
		}

		// weight
		if (isWeightUnit(unit)) {
			quantity = convertToGrams(quantity, unit);
			if (useUS) {
				quantity = quantity * 0.035274; // g to ounces
				// 500 g is 17.64 oz, which reaches 16, so it is shown as about 1.10 lb.
				if (quantity >= 16) {
					quantity = quantity / 16; // ounces to pounds (lb)
					unit = "US_LB";
				}
				else {
					unit = "US_OZ";
				}
			}
			else {  // metric weight
				if (quantity >= 1000) {
					quantity = quantity / 1000;
					unit = "KG";
				}
				else {
					unit = "G";
				}
			}
			roundHigh = true;
		}
		// volume
		else if (isVolumeUnit(unit) && (!useUS || !"US_FL_OZ".equals(unit))
				|| (useUS && ("TABLESPOON".equals(unit)
				|| "TEASPOON".equals(unit)))) {
			quantity = convertToMl(quantity, unit);

			if (useUS) {
				// With US settings the label comes entirely from the cups and spoons table.
				return formatCupsBreakdown(context, quantity, sing, plur, n, prefsLangCode);
			}
			else {
				// metric volume
				if (quantity >= 1000) {
					quantity = quantity / 1000;
					unit = "L";
				}
				else if (quantity < 2.5 || (int)(Math.round(quantity / 5) * 5) % 100 != 0) {  // under 2.5 ml, or not a whole number of deciliters
					unit = "ML";
				}
				else {
					quantity = quantity / 100;
					unit = "DL";
				}
				roundHigh = true;
			}
		}
		else if (isLengthUnit(unit)) {
			quantity = convertToCm(quantity, unit);
			if (useUS) {
				quantity = quantity * 0.393701; // cm to inches
				unit = "INCH";
			}
			else {
				unit = "CM";
			}
			roundHigh = true;
		}

		// The unit word's plural follows the amount (and is always used for DOZEN), while the
		// ingredient name's plural can be overridden by n below.
		boolean unitPlural = isAboveOne(quantity) || "DOZEN".equals(unit);

		if ("ML".equals(unit) || "DROP".equals(unit) || "PINCH".equals(unit)) {
			// shown as whole numbers only
			useWholeNumbers = true;
		}

		// set singular or plural name
		showPlural = unitPlural;
		// n == 0 forces the singular name and n == 1 forces the plural. Any other value keeps the
		// amount-based choice.
		if (n != null) {
			if (n == 0) {
				showPlural = false;
			}
			else if (n == 1) {
				showPlural = true;
			}
		}

		finalUnit = LocalizationUtil.getLocalizedName(unit, unitPlural, prefsLangCode);

		String name = showPlural ? plur : sing;

		label = String.format("%s %s %s",
				formatQuantity(quantity, useWholeNumbers, roundHigh, false),
				finalUnit, name);

		return label;
	}

	// Breaks a US volume given in ml into cups and spoons using the conversion table
	public String formatCupsBreakdown(Context context, double quantity, String sing, String plur, Integer n, String prefsLangCode) {
		String label;
		// Above the largest key the amount is only converted to cups. With the built-in table, 720
		// ml gives 720 / 240 = 3 cups.
		if (quantity > maxKey) {
			// Both inner outcomes are true, so the singular name is used only when n is 0.
			boolean showPlural = (n != null && n == 0) ? false :
					((n != null) ? true : true);
			String name = showPlural ? plur : sing;
			double cups = 0.00416666666667 * quantity;
			label = String.format("%s %s",
					formatAmount(cups, "US_CUP",
							false, prefsLangCode),
					name);
			return label;
		}

		Integer foundIndex = 0;
		Double foundKey = null;
		Double lowerKey = null;
		for (double key : this.sortedKeys) {

			// Smaller keys are skipped while the last one is remembered. The first key that is at
			// least the quantity is then compared with that remembered key, or with 0 when there
			// is none.
			if (!(key >= quantity)) {
				foundIndex++;
				lowerKey = key;
				continue;
			}

			// next key is greater or equal to quantity:
			// take the nearer key, a tie goes to the lower one
			double diffLower = quantity - (lowerKey != null ? lowerKey : 0);
			double diffUpper = key - quantity;

			// The nearer key wins and a tie goes to the lower key. For 17 ml, key 15 is 2 away and
			// key 20 is 3 away, so 15 wins (1 tablespoon). At 17.5 ml the tie also goes to 15.
			if (diffLower <= diffUpper) {
				foundKey = lowerKey;
			}
			else {
				foundKey = key;
			}
			break;
		}

		if (foundKey == null) {
			foundKey = lowerKey;
		}

		// no key below a very small quantity leaves nothing to look up
		String foundKeyStr = foundKey == null ? null : toKeyString(foundKey);

		ArrayList<ArrayList<String>> matchingQuantities = this.conversionTable.get(foundKeyStr);

		if (matchingQuantities != null && matchingQuantities.size() != 0) {
			StringBuffer buffer = new StringBuffer();

			for (ArrayList<String> amountInfo : matchingQuantities) {
				if (buffer.length() > 0) {
					buffer.append(" ");
					// Parts are joined with the localized "plus" word, for example 1 tablespoon
					// plus 1 teaspoon.
					buffer.append(context.getString(R.string.plus));
					buffer.append(" ");
				}
				String amountStr = amountInfo.get(0);
				String unit = amountInfo.get(1);
				double amount = Double.valueOf(amountStr.trim()).doubleValue();

				// superscript handling
				buffer.append(formatAmount(amount, unit, true, prefsLangCode));
			}

			boolean showPlural = (n != null && n == 0) ? false :
					((n != null) ? true : true);
			String name = showPlural ? plur : sing;
			label = buffer.append(" ").append(name).toString();

			return label;
		}

		// When no key matches, the plural name is returned on its own.
		LogUtil.logException(new Throwable(String.format(
				"[IngredientFormatUtil] ERROR: No structure for matching key %s looking up %f",
				foundKey, quantity)));
		return plur;
	}
}
