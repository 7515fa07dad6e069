/*
 * Translates string keys through a map loaded lazily from a strings.xml asset picked by the saved
 * app language. The first lookup builds the map, later lookups reuse it, and resetDictionary drops
 * it so the next lookup reloads, for instance under a newly saved language. Keys with no entry
 * come back unchanged, and the insurance and month helpers map raw values onto dictionary keys.
 */
package hu.qualaza.android.util;

import android.content.Context;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.util.managers.LanguageManager;

import java.util.HashMap;

import org.jetbrains.annotations.NonNls;

@NonNls
public class DictionaryUtil {
    /**
     * Shared by all lookups; null until loaded or after resetDictionary.
     */
    private static HashMap<String, String> dictionary;

    private static void initializeDictionary() {
        Context context = MyApplication.getContext();
        // The saved language wins and the phone language is only the default. A value outside 0-5
        // loads nothing, so the map stays null, every lookup retries the load and each key is
        // returned as is.
        int savedLanguage = AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(context));
        // 0: hu, 1: en, 2: de, 3: ro, 4: nl, 5: sk
        if (savedLanguage == 0) {
            dictionary = DictionaryParser.getFromAssets("values-hu/strings.xml");
        } else if (savedLanguage == 1) {
            dictionary = DictionaryParser.getFromAssets("values-en/strings.xml");
        } else if (savedLanguage == 2) {
            dictionary = DictionaryParser.getFromAssets("values-de/strings.xml");
        } else if (savedLanguage == 3) {
            dictionary = DictionaryParser.getFromAssets("values-ro/strings.xml");
        } else if (savedLanguage == 4) {
            dictionary = DictionaryParser.getFromAssets("values-nl/strings.xml");
        } else if (savedLanguage == 5) {
            dictionary = DictionaryParser.getFromAssets("values-sk/strings.xml");
        }
    }

    @NonNls
    public static String getDictionaryEntry(String key) {
        // Delegates with "" as the default value.
        return getDictionaryEntry(key, "");
    }


    @NonNls
    public static String getDictionaryEntry(String key, String defVal) {
        if (dictionary == null) {
            initializeDictionary();
        }

        // A missing entry, a null value or an unloaded map all fall through to returning the key.
        if (dictionary != null && dictionary.get(key) != null) {
            return dictionary.get(key);
        }

        return key;
    }

    public static void resetDictionary() {
        // Only clears the map; the reload happens on the next getDictionaryEntry call.
        dictionary = null;
    }

    @NonNls
    public static String getInsuranceFormDictionaryEntry(String key) {
        // equals is called on the literal, so a null key causes no exception and reaches the final
        // line, which returns "".
        if ("person".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_PERSON");
        }

        if ("company".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_COMPANY");
        }

        if ("male".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_MALE");
        }

        if ("female".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_FEMALE");
        }

        if ("month".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_MONTH");
        }

        if ("quarter".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_QUARTER");
        }

        if ("half".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_HALF");
        }

        if ("year".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_YEAR");
        }

        if ("no".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_NO");
        }

        if ("yes".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_YES");
        }

        if ("normal".equals(key)) {
            return getDictionaryEntry("INSURANCE_FIELD_NORMAL");
        }

        // Unmatched keys are returned untranslated.
        return key != null ? key : "";
    }

    public static String getDictionaryKeyForMonth(int month) {
        String key = "";
        // Months are 1-based here, unlike Calendar.MONTH: 3 gives "MONTH_3", and anything outside
        // 1-12 gives "".
        switch (month) {
            case 1:
                key = "MONTH_1";
                break;
            case 2:
                key = "MONTH_2";
                break;
            case 3:
                key = "MONTH_3";
                break;
            case 4:
                key = "MONTH_4";
                break;
            case 5:
                key = "MONTH_5";
                break;
            case 6:
                key = "MONTH_6";
                break;
            case 7:
                key = "MONTH_7";
                break;
            case 8:
                key = "MONTH_8";
                break;
            case 9:
                key = "MONTH_9";
                break;
            case 10:
                key = "MONTH_10";
                break;
            case 11:
                key = "MONTH_11";
                break;
            case 12:
                key = "MONTH_12";
                break;
            default:
                break;
        }
        return key;
    }
}
