/*
 * Supplies a fixed lookup table, as JSON text, that turns a millilitre amount into a US kitchen
 * measure made of teaspoons, tablespoons and US cups. A caller passes a key string, and
 * getConversionFor compares it with mlToUsKey. On a match it returns the whole table as one
 * string; on any other key it returns an empty string. getConversion is a shorthand that forwards
 * to getConversionFor with a null container type. Neither method changes any state, so they can be
 * called in any order and as often as needed, and neither parses the JSON it returns.
 */
package app.settings;

/**
 * The table's entries fit fixed rates of 5 ml per teaspoon, 15 ml per tablespoon and 240 ml per US
 * cup. For example, "5" maps to 1 TEASPOON, "15" to 1 TABLESPOON, "60" to 0.25 US_CUP and "240" to
 * 1 US_CUP. An amount that mixes units is split into a cup or tablespoon part plus a smaller
 * remainder, as in "65" = 0.25 US_CUP (60 ml) + 1 TEASPOON (5 ml).
 */
public class VolumeConversions {
    /**
     * This is the key that selects the millilitre-to-US table. getConversionFor reads the field
     * each time it runs, so it matches whatever value the field holds at the moment of the call. A
     * caller asking for the table should pass this field rather than a copy of its text taken
     * earlier.
     */
    public static String mlToUsKey =   "mlToUSRepresentation";

    /**
     * Gives the same result as getConversionFor for the same key, with the container type fixed to
     * null. So getConversion(mlToUsKey) returns the full JSON table, and getConversion with any
     * other key, or with null, returns "". Use this entry point when the caller has no container
     * type to supply.
     */
    public static String getConversion(String conversionKey){
        // The null passed here does not affect which result comes back, because the branch below
        // tests only conversionKey.
        return getConversionFor(conversionKey, null);
    }

    /**
     * Selects the result by comparing conversionKey alone with mlToUsKey. For example,
     * getConversionFor("mlToUSRepresentation", null) and getConversionFor("mlToUSRepresentation",
     * "jar") both return the same table text, while getConversionFor("other", "jar") returns "".
     * Only one key is recognised, so adding another table means adding another branch that assigns
     * a different string to conversion before the return.
     */
    public static String getConversionFor(String conversionKey, String containerType){

        // This empty string is the default result, and it is returned unchanged when the key does
        // not match, including a null key. An empty string is not a valid JSON document, so a
        // caller that hands the result straight to a JSON parser should check for "" first, or the
        // parser will fail on the empty input.
        String conversion = "";

        // equals is called on the field rather than on the argument, so a null conversionKey makes
        // the test false instead of throwing NullPointerException. This holds only while mlToUsKey
        // itself is not null, because the call is made on that field.
        if (mlToUsKey.equals(conversionKey)){
            // The JSON object maps millilitres, written as decimal text with no trailing zeros
            // (such as "5" or "16.25"), to an array of [quantity, unit] string pairs that add up
            // to that amount. For example, "16.25" gives 1 TABLESPOON (15 ml) plus 0.25 TEASPOON
            // (1.25 ml). Thirds of a cup are rounded to four places, so "80" gives 0.3333 US_CUP,
            // about 79.99 ml. The keys run upward from 0.3125 to 1305 but are unevenly spaced
            // ("1200" is followed by "1260"), so looking up a key by its exact text finds nothing
            // for amounts that are not listed. Quantities are strings and need numeric parsing.
            conversion = "{\n" +
                    "\"0.3125\":[[\"0.0625\",\"TEASPOON\"]],\n" +
                    "\"0.625\":[[\"0.125\",\"TEASPOON\"]],\n" +
                    "\"1.25\":[[\"0.25\",\"TEASPOON\"]],\n" +
                    "\"1.875\":[[\"0.375\",\"TEASPOON\"]],\n" +
                    "\"2.5\":[[\"0.5\",\"TEASPOON\"]],\n" +
                    "\"3.75\":[[\"0.75\",\"TEASPOON\"]],\n" +
                    "\"5\":[[\"1\",\"TEASPOON\"]],\n" +
                    "\"5.625\":[[\"1.125\",\"TEASPOON\"]],\n" +
                    "\"6.25\":[[\"1.25\",\"TEASPOON\"]],\n" +
                    "\"7.5\":[[\"1.5\",\"TEASPOON\"]],\n" +
                    "\"8.75\":[[\"1.75\",\"TEASPOON\"]],\n" +
                    "\"10\":[[\"2\",\"TEASPOON\"]],\n" +
                    "\"11.25\":[[\"2.25\",\"TEASPOON\"]],\n" +
                    "\"12.5\":[[\"2.5\",\"TEASPOON\"]],\n" +
                    "\"13.75\":[[\"2.75\",\"TEASPOON\"]],\n" +
                    "\"15\":[[\"1\",\"TABLESPOON\"]],\n" +
                    "\"16.25\":[[\"1\",\"TABLESPOON\"],[\"0.25\",\"TEASPOON\"]],\n" +
                    "\"17.5\":[[\"1\",\"TABLESPOON\"],[\"0.5\",\"TEASPOON\"]],\n" +
                    "\"18.75\":[[\"1\",\"TABLESPOON\"],[\"0.75\",\"TEASPOON\"]],\n" +
                    "\"20\":[[\"1\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"21.25\":[[\"1\",\"TABLESPOON\"],[\"1.25\",\"TEASPOON\"]],\n" +
                    "\"22.5\":[[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"23.75\":[[\"1.5\",\"TABLESPOON\"],[\"0.25\",\"TEASPOON\"]],\n" +
                    "\"25\":[[\"1\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"27.5\":[[\"1\",\"TABLESPOON\"],[\"2.5\",\"TEASPOON\"]],\n" +
                    "\"30\":[[\"2\",\"TABLESPOON\"]],\n" +
                    "\"35\":[[\"2\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"37.5\":[[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"40\":[[\"2\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"45\":[[\"3\",\"TABLESPOON\"]],\n" +
                    "\"50\":[[\"3\",\"TABLESPOON\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"52.5\":[[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"55\":[[\"3\",\"TABLESPOON\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"60\":[[\"0.25\",\"US_CUP\"]],\n" +
                    "\"65\":[[\"0.25\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"67.5\":[[\"0.25\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"70\":[[\"0.25\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"75\":[[\"0.25\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"80\":[[\"0.3333\",\"US_CUP\"]],\n" +
                    "\"82.5\":[[\"0.25\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"90\":[[\"0.25\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"97.5\":[[\"0.25\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"105\":[[\"0.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"110\":[[\"0.3333\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"112.5\":[[\"0.25\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"120\":[[\"0.5\",\"US_CUP\"]],\n" +
                    "\"125\":[[\"0.5\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"127.5\":[[\"0.5\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"130\":[[\"0.5\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"135\":[[\"0.5\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"142.5\":[[\"0.5\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"150\":[[\"0.5\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"157.5\":[[\"0.5\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"160\":[[\"0.6667\",\"US_CUP\"]],\n" +
                    "\"165\":[[\"0.5\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"172.5\":[[\"0.5\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"180\":[[\"0.75\",\"US_CUP\"]],\n" +
                    "\"185\":[[\"0.75\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"187.5\":[[\"0.75\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"190\":[[\"0.75\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"195\":[[\"0.75\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"202.5\":[[\"0.75\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"210\":[[\"0.75\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"217.5\":[[\"0.75\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"225\":[[\"0.75\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"232.5\":[[\"0.75\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"240\":[[\"1\",\"US_CUP\"]],\n" +
                    "\"245\":[[\"1\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"247.5\":[[\"1\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"250\":[[\"1\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"255\":[[\"1\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"262.5\":[[\"1\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"270\":[[\"1\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"277.5\":[[\"1\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"285\":[[\"1\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"292.5\":[[\"1\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"300\":[[\"1.25\",\"US_CUP\"]],\n" +
                    "\"305\":[[\"1.25\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"307.5\":[[\"1.25\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"310\":[[\"1.25\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"315\":[[\"1.25\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"320\":[[\"1.3333\",\"US_CUP\"]],\n" +
                    "\"322.5\":[[\"1.25\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"330\":[[\"1.25\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"337.5\":[[\"1.25\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"345\":[[\"1.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"352.5\":[[\"1.25\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"360\":[[\"1.5\",\"US_CUP\"]],\n" +
                    "\"365\":[[\"1.5\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"367.5\":[[\"1.5\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"370\":[[\"1.5\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"375\":[[\"1.5\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"382.5\":[[\"1.5\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"390\":[[\"1.5\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"397.5\":[[\"1.5\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"400\":[[\"1.6667\",\"US_CUP\"]],\n" +
                    "\"405\":[[\"1.5\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"412.5\":[[\"1.5\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"420\":[[\"1.75\",\"US_CUP\"]],\n" +
                    "\"425\":[[\"1.75\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"427.5\":[[\"1.75\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"430\":[[\"1.75\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"435\":[[\"1.75\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"442.5\":[[\"1.75\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"450\":[[\"1.75\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"457.5\":[[\"1.75\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"465\":[[\"1.75\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"472.5\":[[\"1.75\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"480\":[[\"2\",\"US_CUP\"]],\n" +
                    "\"485\":[[\"2\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"487.5\":[[\"2\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"490\":[[\"2\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"495\":[[\"2\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"502.5\":[[\"2\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"510\":[[\"2\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"517.5\":[[\"2\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"525\":[[\"2\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"532.5\":[[\"2\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"540\":[[\"2.25\",\"US_CUP\"]],\n" +
                    "\"545\":[[\"2.25\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"547.5\":[[\"2.25\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"550\":[[\"2.25\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"555\":[[\"2.25\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"560\":[[\"2.3333\",\"US_CUP\"]],\n" +
                    "\"562.5\":[[\"2.25\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"570\":[[\"2.25\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"577.5\":[[\"2.25\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"585\":[[\"2.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"592.5\":[[\"2.25\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"600\":[[\"2.5\",\"US_CUP\"]],\n" +
                    "\"605\":[[\"2.5\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"607.5\":[[\"2.5\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"610\":[[\"2.5\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"615\":[[\"2.5\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"622.5\":[[\"2.5\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"630\":[[\"2.5\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"637.5\":[[\"2.5\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"640\":[[\"2.6667\",\"US_CUP\"]],\n" +
                    "\"645\":[[\"2.5\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"652.5\":[[\"2.5\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"660\":[[\"2.75\",\"US_CUP\"]],\n" +
                    "\"665\":[[\"2.75\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"667.5\":[[\"2.75\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"670\":[[\"2.75\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"675\":[[\"2.75\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"682.5\":[[\"2.75\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"690\":[[\"2.75\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"697.5\":[[\"2.75\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"705\":[[\"2.75\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"712.5\":[[\"2.75\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"720\":[[\"3\",\"US_CUP\"]],\n" +
                    "\"725\":[[\"3\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"727.5\":[[\"3\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"730\":[[\"3\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"735\":[[\"3\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"742.5\":[[\"3\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"750\":[[\"3\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"757.5\":[[\"3\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"765\":[[\"3\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"772.5\":[[\"3\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"780\":[[\"3.25\",\"US_CUP\"]],\n" +
                    "\"785\":[[\"3.25\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"787.5\":[[\"3.25\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"790\":[[\"3.25\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"795\":[[\"3.25\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"800\":[[\"3.3333\",\"US_CUP\"]],\n" +
                    "\"810\":[[\"3.25\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"817.5\":[[\"3.25\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"825\":[[\"3.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"832.5\":[[\"3.25\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"840\":[[\"3.5\",\"US_CUP\"]],\n" +
                    "\"845\":[[\"3.5\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"847.5\":[[\"3.5\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"850\":[[\"3.5\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"855\":[[\"3.5\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"862.5\":[[\"3.5\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"870\":[[\"3.5\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"880\":[[\"3.6667\",\"US_CUP\"]],\n" +
                    "\"885\":[[\"3.5\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"892.5\":[[\"3.5\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"900\":[[\"3.75\",\"US_CUP\"]],\n" +
                    "\"905\":[[\"3.75\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"907.5\":[[\"3.75\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"910\":[[\"3.75\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"915\":[[\"3.75\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"922.5\":[[\"3.75\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"930\":[[\"3.75\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"937.5\":[[\"3.75\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"945\":[[\"3.75\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"952.5\":[[\"3.75\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"960\":[[\"4\",\"US_CUP\"]],\n" +
                    "\"965\":[[\"4\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"967.5\":[[\"4\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"970\":[[\"4\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"975\":[[\"4\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"982.5\":[[\"4\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"990\":[[\"4\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"1005\":[[\"4\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"1012.5\":[[\"4\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"1020\":[[\"4.25\",\"US_CUP\"]],\n" +
                    "\"1025\":[[\"4.25\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"1027.5\":[[\"4.25\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"1030\":[[\"4.25\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"1035\":[[\"4.25\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"1040\":[[\"4.3333\",\"US_CUP\"]],\n" +
                    "\"1050\":[[\"4.25\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"1057.5\":[[\"4.25\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"1065\":[[\"4.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"1072.5\":[[\"4.25\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"1080\":[[\"4.5\",\"US_CUP\"]],\n" +
                    "\"1085\":[[\"4.5\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"1087.5\":[[\"4.5\",\"US_CUP\"],[\"0.5\",\"TABLESPOON\"]],\n" +
                    "\"1090\":[[\"4.5\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"1095\":[[\"4.5\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"1102.5\":[[\"4.5\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"1110\":[[\"4.5\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"1120\":[[\"4.6667\",\"US_CUP\"]],\n" +
                    "\"1125\":[[\"4.5\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"1132.5\":[[\"4.5\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"1140\":[[\"4.75\",\"US_CUP\"]],\n" +
                    "\"1145\":[[\"4.75\",\"US_CUP\"],[\"1\",\"TEASPOON\"]],\n" +
                    "\"1150\":[[\"4.75\",\"US_CUP\"],[\"2\",\"TEASPOON\"]],\n" +
                    "\"1155\":[[\"4.75\",\"US_CUP\"],[\"1\",\"TABLESPOON\"]],\n" +
                    "\"1162.5\":[[\"4.75\",\"US_CUP\"],[\"1.5\",\"TABLESPOON\"]],\n" +
                    "\"1170\":[[\"4.75\",\"US_CUP\"],[\"2\",\"TABLESPOON\"]],\n" +
                    "\"1177.5\":[[\"4.75\",\"US_CUP\"],[\"2.5\",\"TABLESPOON\"]],\n" +
                    "\"1185\":[[\"4.75\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]],\n" +
                    "\"1192.5\":[[\"4.75\",\"US_CUP\"],[\"3.5\",\"TABLESPOON\"]],\n" +
                    "\"1200\":[[\"5\",\"US_CUP\"]],\n" +
                    "\"1260\":[[\"5.25\",\"US_CUP\"]],\n" +
                    "\"1305\":[[\"5.25\",\"US_CUP\"],[\"3\",\"TABLESPOON\"]]\n" +
                    "}";
        }


        // The table is built only from string literals joined with +, which makes it a
        // compile-time constant. Every matching call therefore returns that same interned string,
        // with no concatenation at run time. Because Java strings are immutable, no caller can
        // change the text that later callers receive.
        return conversion;
    }

}
