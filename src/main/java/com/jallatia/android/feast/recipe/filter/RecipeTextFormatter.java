/*
 * Turns recipe text with embedded markup into a SpannableStringBuilder for display.
 * formatRecipeText runs fixed passes in order: first $SERV and $QUANTITY substitution, then
 * resolution of the {UNIT}, {COUN}, {TEMP} and {SERV} tags. It then removes any remaining brace
 * tags, cleans up whitespace, and finally handles [text:scheme:target] links, recording video link
 * positions and applying VideoSpans once the text is final. buildVideoSpannable is a separate
 * entry point that looks for an {I.VIDEO:uuid} tag and returns a linked label, or null. Both
 * methods look up VideoItem records in a Realm that is opened and closed for each lookup, and
 * report found videos through RecipeCallback.onVideoFound.
 */
package com.jallatia.android.feast.recipe.filter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.jallatia.android.feast.realm.recipe.VideoItem;

import app.settings.AppSettings2;
import app.util.IngredientFormatter;
import app.util.LogUtil;
import app.util.VideoSpan;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeTextFormatter {

    // parse {I.VIDEO}
    // returns NULL if unsuccessful
    public static SpannableStringBuilder buildVideoSpannable (String text, String hyperlinkLabel, String prefix, RecipeCallback callback) {

        // This stays null unless a tag, a playable video and a non-empty label are all present.
        SpannableStringBuilder spannable = null;

        if (text == null || text.length() == 0) { // nothing to parse
            return null;
        }

        // detect if the string contains video `{I.VIDEO}`.
        String matchStr = "\\{I\\.VIDEO:([^\\}]+?)\\}";
        Pattern pattern = Pattern.compile(matchStr);
        Matcher matcher = pattern.matcher(text);

        // Only the first {I.VIDEO:...} tag is used. The surrounding text is not part of the
        // result, which holds just the prefix and the label.
        if (matcher.find()) {

            // get the video uuid out of the string
            String videoUuid = matcher.group(1);
            Realm realm = VideoItem.getDefaultRealm();
            VideoItem videoItem = VideoItem.findByUuid(videoUuid, realm);

            if (videoItem != null) {

                String videoUrl = videoItem.getPlayablePath();

                if (videoUrl != null && videoUrl.length() > 0) {

                    // The callback fires for any playable video, even when no label is given and
                    // null is returned.
                    if (callback != null) callback.onVideoFound(videoItem);

                    // without a label there is nothing to link, return null.
                    if (hyperlinkLabel != null && hyperlinkLabel.length() > 0) {
                        spannable = new SpannableStringBuilder(hyperlinkLabel);
                        final VideoSpan videoSpanItem = new VideoSpan(videoUrl);
                        spannable.setSpan(videoSpanItem, 0, hyperlinkLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The prefix is placed before the label and outside the span, so only the
                        // label is linked. For example, prefix "Watch: " with label "video" spans
                        // characters 7 to 12.
                        if (prefix != null) {
                            SpannableStringBuilder newSpannable = new SpannableStringBuilder(prefix);
                            newSpannable.append(spannable);
                            spannable = newSpannable;
                        }
                    }
                }
            }

            // The Realm is opened only inside this branch, so it is closed here only when a tag
            // matched.
            realm.close();
        }

        return spannable;
    }

    // Resolves $SERV, $QUANTITY and the {UNIT}, {COUN}, {TEMP} and {SERV} tags,
    // removes remaining {...} tags and turns [text:video:uuid] links into video spans.
    public static SpannableStringBuilder formatRecipeText (String text, Integer displayServings, Float quantity, RecipeCallback callback) {

        int servings;
        if (text == null || text.length() == 0) return new SpannableStringBuilder("");

        // A null displayServings is treated as 0. Since 0 is below every range lower bound of 1 or
        // more, those {SERV} texts are dropped.
        if (displayServings == null) {
            servings = 0;
        } else {
            servings = displayServings;
        }

        String servingsString = text.replace("$SERV", Integer.toString(servings));

        // When quantity is null, $QUANTITY stays in the text. It is not a brace tag, so the later
        // passes keep it too.
        if (quantity != null) {
            String quantityStr = IngredientFormatter.getInstance().formatDefault(quantity);
            servingsString = servingsString.replace("$QUANTITY", quantityStr);
        }

        StringBuffer sb = new StringBuffer(servingsString);

        String currentUnitSystem = AppSettings2.getUnits();

        // parse and tags units
        // - unit tags are in the form {UNIT:SYSTEM:TEXT}
        {
            String unitText;
            String text1;
            String text2;

            // A unit tag keeps its text only when its system word exactly equals
            // AppSettings2.getUnits(). For example, with units "US", {UNIT:US:2 cups} becomes "2
            // cups", and a tag naming any other system becomes empty.
            String matchStr = "\\{UNIT:(\\w+):([^\\}]+?)\\}";
            Pattern pattern = Pattern.compile(matchStr);
            // Each pass matches against the previous pass's buffer and builds a new buffer with
            // appendReplacement and appendTail. As a result, tags left inside kept text are seen
            // only by later passes.
            Matcher matcher = pattern.matcher(sb);
            StringBuffer replaceBuffer = new StringBuffer();

            while (matcher.find()) {
                // keep the text only for the current unit system

                text1 = matcher.group(1);
                text2 = matcher.group(2);

                text1 = cleanText(text1);
                text2 = cleanText(text2);
                unitText = currentUnitSystem.equals(text1) ? cleanText(text2) : "";
                matcher.appendReplacement(replaceBuffer, unitText);
            }

            matcher.appendTail(replaceBuffer);
            sb = replaceBuffer;
        }

        // parse and fix countries
        // - format is:  {COUN:CODE:TEXT}
        {
            String countryString;
            String text1;
            String text2;

            String currentCountryCode = AppSettings2.getCountry();

            String matchStr = "\\{COUN:(\\w+):([^\\}]+?)\\}";
            Pattern pattern = Pattern.compile(matchStr);
            Matcher matcher = pattern.matcher(sb);
            StringBuffer replaceBuffer = new StringBuffer();

            while (matcher.find()) {
                // keep the text only for the current country
                text1 = cleanText(matcher.group(1));
                text2 = cleanText(matcher.group(2));
                // Country tags work the same way, against AppSettings2.getCountry(). The text
                // survives only for that exact code.
                countryString = currentCountryCode.equals(text1) ? cleanText(text2) : "";
                matcher.appendReplacement(replaceBuffer, countryString);
            }

            matcher.appendTail(replaceBuffer);
            sb = replaceBuffer;
        }

        // fit the degrees to the current unit system (replace the fixed degrees)
        {
            String countryString = "";

            // A TEMP tag holds one or two C=/F= parts, such as {TEMP:C=180:F=350} or {TEMP:C=180}.
            // The value -500 marks a scale that was not given.
            String matchStr = "\\{TEMP:([=\\w\\d]+)(:)?([=\\w\\d]+)?\\}";
            Pattern pattern = Pattern.compile(matchStr);
            Matcher matcher = pattern.matcher(sb);
            StringBuffer replaceBuffer = new StringBuffer();

            while (matcher.find()) {

                String cStr = cleanText(matcher.group(1));
                cleanText(matcher.group(2));
                String fStr = cleanText(matcher.group(3));

                int cDegs = -500;
                int fDegs = -500;
                String temp;

                // compute both the f and c...
                if (cStr != null && cStr.length() > 2) {
                    temp = cStr.substring(0, 2);

                    if ("C=".equals(temp)) {
                        cDegs = Integer.valueOf(cStr.substring(2));

                    } else if ("F=".equals(temp)) {
                        fDegs = Integer.valueOf(cStr.substring(2));
                    }

                    if (fStr != null && fStr.length() > 2) {
                        temp = fStr.substring(0, 2);

                        if ("C=".equals(temp)) {
                            cDegs = Integer.valueOf(fStr.substring(2));

                        } else if ("F=".equals(temp)) {
                            fDegs = Integer.valueOf(fStr.substring(2));
                        }
                    }
                }

                // When neither scale is given, the replacement is empty.
                if (cDegs == -500 && fDegs == -500) {
                    countryString = "";
                } else if (currentUnitSystem.equals("US")) {

                    // US units show Fahrenheit, computed from Celsius when missing. For example,
                    // C=180 gives round(1.8*180+32) = 356°F.
                    if (fDegs == -500)
                        fDegs = (int) Math.round(1.8 * (double) cDegs + 32.0);
                    countryString = String.format("%d\u00B0F", fDegs);
                } else {
                    // Any other unit system shows Celsius. For example, F=350 alone gives
                    // round((350-32)/1.8) = round(176.67) = 177°C.
                    if (cDegs == -500)
                        cDegs = (int) Math.round(((double) fDegs - 32.0) / 1.8);
                    countryString = String.format("%d\u00B0C", cDegs);
                }

                matcher.appendReplacement(replaceBuffer, countryString);
            }

            matcher.appendTail(replaceBuffer);
            sb = replaceBuffer;
        }

        // parse and clean servings
        // - it can have a range: {SERV:1-3:text}
        {
            String serv;
            String text1;
            String text2;
            int value1;
            int value2;

            // A SERV tag shows its text only when the display servings fall within the tag's
            // inclusive range.
            String matchStr = "\\{SERV:([-\\d]+):([^\\}]+?)\\}";
            Pattern pattern = Pattern.compile(matchStr);
            Matcher matcher = pattern.matcher(sb);
            StringBuffer replaceBuffer = new StringBuffer();

            while (matcher.find()) {

                value1 = 0;
                value2 = 0;

                text1 = cleanText(matcher.group(1));
                text2 = cleanText(matcher.group(2));

                // value:
                if (text1 != null && text1.length() > 0) {

                    // With no dash, the tag holds a single value, so {SERV:4:text} shows only at
                    // exactly 4 servings.
                    int dex = text1.indexOf("-");

                    if (dex == -1) {
                        // single value
                        value1 = value2 = Integer.valueOf(text1);
                    } else {
                        // array with  a start and end range:
                        String[] values = text1.split("-", -1);

                        // Only one dash gives two parts; any other count leaves both bounds at 0,
                        // and the text is dropped. "-3" means 1 to 3, and "5-" means 5 to 1000.
                        if (values.length == 2) {
                            serv = cleanText(values[0]);

                            // an open start counts as 1
                            if (serv.length() == 0) {
                                value1 = 1;
                            } else {
                                value1 = Integer.valueOf(serv);
                            }

                            serv = cleanText(values[1]);

                            // trailing -  is recognized as a big trailing range
                            if (serv.length() == 0) {
                                value2 = 1000;  // open ended
                            } else {
                                value2 = Integer.valueOf(serv);
                            }
                        }
                    }
                }

                // For example, at 4 servings {SERV:2-6:text} keeps its text, while {SERV:5-:text}
                // becomes empty.
                serv = value1 != 0 && value2 != 0 && value1 <= servings && servings <= value2 ? cleanText(text2) : "";
                matcher.appendReplacement(replaceBuffer, serv);
            }

            matcher.appendTail(replaceBuffer);
            sb = replaceBuffer;
        }

        // remove remaining tags
        {
            // Any brace tag still present is removed along with its contents, including
            // unrecognised tags and {I.VIDEO:...}.
            String matchStr = "\\{([^\\}]*?)\\}";
            Pattern pattern = Pattern.compile(matchStr);
            Matcher matcher = pattern.matcher(sb);
            StringBuffer replaceBuffer = new StringBuffer();
            while (matcher.find()) matcher.appendReplacement(replaceBuffer, "");
            matcher.appendTail(replaceBuffer);
            sb = replaceBuffer;
        }

        // trim the string and drop line breaks:
        sb = new StringBuffer(cleanText(sb.toString()));

        // remove unused white space
        {
            // Runs of spaces collapse to one, while tabs are not matched. This runs after tag
            // removal so that gaps left by removed tags close up, for example "add  salt" becomes
            // "add salt".
            String matchStr = "[ ]+";
            Pattern pattern = Pattern.compile(matchStr, Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(sb);
            StringBuffer replaceBuffer = new StringBuffer();

            while (matcher.find()) {
                matcher.appendReplacement(replaceBuffer, " ");
            }

            matcher.appendTail(replaceBuffer);
            sb = replaceBuffer;
        }

        SpannableStringBuilder spannable;
        // Span positions are collected while the final text is built and applied only afterwards.
        // This is because the offsets must refer to replaceBuffer after the earlier links have
        // been replaced.
        ArrayList<Integer> spanStart = new ArrayList<>();
        ArrayList<Integer> spanLength = new ArrayList<>();
        ArrayList<String> spanUrl = new ArrayList<>();

        // process the custom link markup [text:scheme:target]
        {
            String linkText;
            String linkScheme;
            String linkUrl;
            // The link text and scheme cannot contain ':', and the target runs up to the first
            // ']'.
            String matchStr = "\\[([^:]+):([^:]+):([^\\]]+)\\]";
            Pattern pattern = Pattern.compile(matchStr);
            Matcher matcher = pattern.matcher(sb);
            StringBuffer replaceBuffer = new StringBuffer();

            while (matcher.find()) {
                // three parts: (1) link text, (2) scheme and (3) target
                linkText = cleanText(matcher.group(1));
                linkScheme = cleanText(matcher.group(2));
                linkUrl = cleanText(matcher.group(3));

                LogUtil.debug(String.format("parseMarkup link: 1=%s, 2=%s, 3=%s", linkText, linkScheme, linkUrl));

                // currently only support the video scheme.
                if ("video".equals(linkScheme)) {

                    Realm realm = VideoItem.getDefaultRealm();
                    VideoItem videoItem = VideoItem.findByUuid(linkUrl, realm);
                    String videoUrl = null;

                    if (videoItem != null) {
                        videoUrl = videoItem.getPlayablePath();

                        if (videoUrl != null && videoUrl.length() > 0) {
                            // Appending an empty replacement first flushes the text before the
                            // match, so replaceBuffer.length() is the link's start offset. The
                            // link text is then appended literally, without going through
                            // replacement-string parsing.
                            matcher.appendReplacement(replaceBuffer, "");

                            spanStart.add(replaceBuffer.length());
                            spanLength.add(linkText.length());
                            spanUrl.add(videoItem.getPlayablePath());
                            replaceBuffer.append(linkText);

                            // report the video to the callback
                            if (callback != null) callback.onVideoFound(videoItem);
                        } else {
                            // VideoItem is valid but has no playablePath, remove the tags and set the text (no span)
                            matcher.appendReplacement(replaceBuffer, linkText);
                        }

                    } else {
                        // VideoItem not found, remove the tags and set the text (no span)
                        matcher.appendReplacement(replaceBuffer, linkText);
                    }

                    realm.close();
                } else {
                    // Non-video schemes keep just the link text, with no span.
                    matcher.appendReplacement(replaceBuffer, linkText);
                }
            }

            matcher.appendTail(replaceBuffer);
            sb = replaceBuffer;
        }

        spannable = new SpannableStringBuilder(sb);

        // Each recorded link gets a VideoSpan over exactly its text. For example, start 10 and
        // length 5 spans characters 10 to 15.
        for (int i = 0; i < spanUrl.size(); i++) {
            int start = spanStart.get(i);
            int length = spanLength.get(i);
            final VideoSpan videoSpanItem = new VideoSpan(spanUrl.get(i));
            spannable.setSpan(videoSpanItem, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Returns null for null input, and otherwise trims the text and strips CR and LF. For example,
     * "a\nb" becomes "ab" with no space inserted.
     */
    private static String cleanText(String original) {
        if (original == null) return null;
        String newText;

        newText = original.trim();
        if (newText.length() == 0) return "";

        // remove embedded linefeeds;
        newText = newText.replaceAll("\\r\\n", "");
        newText = newText.replaceAll("\\n","");
        newText = newText.replaceAll("\r\n", "");
        newText = newText.replaceAll("\n","");

        return newText;
    }
}
