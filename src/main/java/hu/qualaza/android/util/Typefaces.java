/*
 * Caches typefaces in a static map keyed by asset path. get fills the map lazily while holding the
 * map's lock, so concurrent callers load each font at most once.
 */
package hu.qualaza.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Font files of the assets by name, each loaded once and then shared by every view.
 */
public class Typefaces {

    private static final String LOG_TAG = "util.Typefaces";
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    /**
     * The typeface in the asset file of that name, or null (the default font) if it can't be
     * loaded.
     */
    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Could not get typeface '" + assetPath + "': " + e.getMessage());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
