// Stand-in for the FontReplacer library: installs fonts from the app's assets as the default typefaces.
package com.melmezo.fontreplacer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

public class FontReplacer implements Replacer {

    private static final String TAG = "FontReplacer";

    private static Typeface boldFont;

    private final Context context;
    private String defaultFont, lightFont, mediumFont, thinFont, boldFontPath, boldItalicFont, italicFont, condensedFont;

    private FontReplacer(Context context) {
        this.context = context;
    }

    public static Replacer Build(Context context) {
        return new FontReplacer(context);
    }

    /** The bold font last applied, or the system's bold typeface. */
    public static Typeface getBoldFont() {
        return boldFont != null ? boldFont : Typeface.DEFAULT_BOLD;
    }

    @Override public void setDefaultFont(String fontPath) { defaultFont = fontPath; }
    @Override public void setLightFont(String fontPath) { lightFont = fontPath; }
    @Override public void setMediumFont(String fontPath) { mediumFont = fontPath; }
    @Override public void setThinFont(String fontPath) { thinFont = fontPath; }
    @Override public void setBoldFont(String fontPath) { boldFontPath = fontPath; }
    @Override public void setBoldItalicFont(String fontPath) { boldItalicFont = fontPath; }
    @Override public void setItalicFont(String fontPath) { italicFont = fontPath; }
    @Override public void setCondensedFont(String fontPath) { condensedFont = fontPath; }

    @Override
    public void applyFont() {
        Typeface regular = load(defaultFont);
        if (regular != null) {
            replaceField("DEFAULT", regular);
            replaceField("SANS_SERIF", regular);
            replaceStyle(Typeface.NORMAL, regular);
            replaceFamily("sans-serif", regular);
        }
        Typeface bold = load(boldFontPath);
        if (bold != null) {
            boldFont = bold;
            replaceField("DEFAULT_BOLD", bold);
            replaceStyle(Typeface.BOLD, bold);
        }
        Typeface italic = load(italicFont);
        if (italic != null) replaceStyle(Typeface.ITALIC, italic);
        Typeface boldItalic = load(boldItalicFont);
        if (boldItalic != null) replaceStyle(Typeface.BOLD_ITALIC, boldItalic);
        replaceFamily("sans-serif-light", load(lightFont));
        replaceFamily("sans-serif-medium", load(mediumFont));
        replaceFamily("sans-serif-thin", load(thinFont));
        replaceFamily("sans-serif-condensed", load(condensedFont));
    }

    private Typeface load(String assetPath) {
        return assetPath == null ? null : Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    /** Typeface.DEFAULT and its siblings. */
    private static void replaceField(String name, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.w(TAG, "can't replace Typeface." + name + ": " + e);
        }
    }

    /** What Typeface.defaultFromStyle(style) answers, the typeface of views without a font family. */
    private static void replaceStyle(int style, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField("sDefaults");
            field.setAccessible(true);
            ((Typeface[]) field.get(null))[style] = typeface;
        } catch (Exception e) {
            Log.w(TAG, "can't replace the default typeface of style " + style + ": " + e);
        }
    }

    /** What Typeface.create(family, style) and android:fontFamily find. */
    @SuppressWarnings("unchecked")
    private static void replaceFamily(String family, Typeface typeface) {
        if (typeface == null) return;
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            ((Map<String, Typeface>) field.get(null)).put(family, typeface);
        } catch (Exception e) {
            Log.w(TAG, "can't replace font family " + family + ": " + e);
        }
    }
}
