/*
 * Resolves translations, supported language codes, the website URL and category names for the
 * language held in AppSettings2, and recognises category, chef and video keys in several
 * spellings. Translation lookups go through a caller-supplied TranslationSource: findTranslation
 * asks it for the current language, then, if allowed, walks the ordered list from
 * getFallbackLanguages until one returns non-null. getLocalizedName opens a Realm for
 * CategoryName, reads either the default localized name or one exact language, and closes the
 * Realm before returning.
 */
package app.util;

import app.settings.AppSettings2;
import app.settings.AppSettings2.Language;
import com.jallatia.android.feast.realm.recipe.CategoryName;
import io.realm.Realm;

import java.util.Locale;

public class LocalizationUtil {

    /**
     * Must return null when the key has no text in the given language, since null is what triggers
     * the fallback search.
     */
    public interface TranslationSource {
        String lookup(String key, Language language);
    }


    /**
     * English comes first in both lists; they differ only in whether DA or DE is second. The
     * current language is also in its own list, so it can be looked up a second time.
     */
    public static Language[] getFallbackLanguages(Language language) {
        if (language == Language.EN) {
            return new Language[]{
                    Language.EN,
                    Language.DA,
                    Language.DE,
                    Language.ES,
                    Language.FR,
                    Language.NL,
                    Language.SV};
        } else {
            return new Language[]{
                    Language.EN,
                    Language.DE,
                    Language.DA,
                    Language.ES,
                    Language.FR,
                    Language.NL,
                    Language.SV
            };
        }
    }


    public static boolean isSupportedLanguage(String lang) {
        if (lang == null) {
            return false;
        }
        // Locale.US keeps the case mapping independent of the device locale, so "EN" matches "en".
        lang = lang.toLowerCase(Locale.US);
        return (
                "en".equals(lang) ||
                        "da".equals(lang) ||
                        "de".equals(lang) ||
                        "es".equals(lang) ||
                        "fr".equals(lang) ||
                        "nl".equals(lang) ||
                        "sv".equals(lang) );
    }


    // Website URL with a trailing slash, followed by the language code for languages other than English
    public static String getWebsiteUrl() {
        String languageCode = AppSettings2.getLanguageCode();
        // E.g. a code of DE gives the base URL followed by "de/".
        if (!"EN".equals(languageCode)) {
            return "https://recipes.example/".concat(languageCode.toLowerCase(Locale.US) + "/");
        }
        return "https://recipes.example/";
    }


    /**
     * Exact, case-sensitive match against the listed spellings; null gives false.
     */
    public static boolean isCategoryKey(String key) {
        return (
                "categories".equals(key) ||
                        "kategorier".equals(key) ||
                        "kategorien".equals(key) ||
                        "categorias".equals(key));
    }


    public static boolean isChefKey(String key) {
        return (
                "chefs".equals(key) ||
                        "kokke".equals(key) ||
                        "koeche".equals(key) ||
                        "kockar".equals(key));
    }


    public static boolean isVideoKey(String key) {
        return (
                "videos".equals(key) ||
                        "videoer".equals(key) ||
                        "videor".equals(key));
    }


    /**
     * Always allows fallback, so null here means no language in the list had the key.
     */
    public static String getTranslation(String key, TranslationSource translationSource) {
        return findTranslation(key, translationSource, true);
    }


    /**
     * A single lookup with no fallback; a null result is passed straight through.
     */
    public static String getTranslationIn(String key, TranslationSource translationSource, Language language) {
        return translationSource.lookup(key, language);
    }

    public static String findTranslation(String key, TranslationSource translationSource, boolean checkFallbacks) {
        Language language = AppSettings2.getLanguage2();
        // E.g. with FR current and missing, tries EN, DE, DA, ES, FR, NL, SV in order and returns
        // the first hit.
        String translation = translationSource.lookup(key, language);
        if (translation == null && checkFallbacks) {
            // look in fallback languages
            Language[] fallbackLanguages = getFallbackLanguages(language);
            for (Language fallbackLanguage : fallbackLanguages) {
                translation = translationSource.lookup(key, fallbackLanguage);
                if (translation != null) {
                    break;
                }
            }
        }
        return translation;
    }


    /**
     * A null uuid returns an empty string without opening the Realm. A null language uses the
     * category's own localized getters; otherwise the code must match a Language constant name
     * such as EN exactly, and an unknown code is logged and leaves the name empty.
     */
    public static String getLocalizedName(String categoryUuid, boolean plural, String language) {
        if (categoryUuid == null) {
            return "";
        }
        String name = "";
        Realm realm = CategoryName.defaultRealm();
        try {
            CategoryName categoryName = CategoryName.findByUuid(categoryUuid, realm);
            if (language == null) {
                if (plural) {
                    name = categoryName.getLocalizedNamePlural();
                } else {
                    name = categoryName.getLocalizedNameSingular();
                }
            } else {
                // Look just in the selected language without any fallback
                try {
                    if (plural) {
                        name = categoryName.lookup("namePlural", Language.valueOf(language));
                    } else {
                        name = categoryName.lookup("nameSingular", Language.valueOf(language));
                    }
                } catch (IllegalArgumentException ex) {
                    LogUtil.logException(ex);
                }
            }
        } finally {
            // Reached from both branches, including any exception, before the name is returned.
            realm.close();
        }
        return name;
    }

}
