/*
 * Maps the stored language setting to a Locale and applies it to a Context. The setting is an
 * index from 0 to 5 for hu, en, de, ro, nl and sk. getPhoneLang turns the device language into the
 * same index, and getLanguage uses it as the default for AppConf_Language.
 */
package hu.qualaza.android.util.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import hu.qualaza.android.R;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.Logs;

import java.util.Locale;

public class LanguageManager {

    /**
     * Updates the given context's resources in place with a fresh Configuration, so every field
     * except the locale takes its default value. It then logs a string read in the new language.
     */
    public static void changeLanguage2(Context context) {
        String lang = getLanguage(context);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        Logs.d("teszt: " + context.getString(R.string.not_calibrated));
    }

    /**
     * From API 17 on, the original context is left untouched and a new configured context is
     * returned, so callers must use the return value. On older versions the resources are updated
     * in place and the same context comes back.
     */
    public static Context changeLanguage(Context context) {
        String lang = getLanguage(context);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }


    public static String getLanguage(Context context) {
        String lang;
        // Unknown stored indexes fall back to English; for example, 7 gives en.
        switch (AppConf.getInt("AppConf_Language", getPhoneLang(context))) {
            case 0:
                lang = "hu";
                break;
            case 1:
                lang = "en";
                break;
            case 2:
                lang = "de";
                break;
            case 3:
                lang = "ro";
                break;
            case 4:
                lang = "nl";
                break;
            case 5:
                lang = "sk";
                break;
            default:
                lang = "en";
                break;
        }

        return lang;
    }

    public static int getPhoneLang(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "hu":
                return 0;
            case "en":
                return 1;
            case "de":
                return 2;
            case "ro":
                return 3;
            case "nl":
                return 4;
            case "sk":
                return 5;
            default:
                // Languages outside the six map to 1, English; for example, a French device gives
                // 1.
                return 1;
        }
    }

}
