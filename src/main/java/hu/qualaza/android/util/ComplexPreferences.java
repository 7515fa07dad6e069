/*
 * Serialises objects to JSON with Gson and stores them as strings in one private SharedPreferences
 * file, reading them back into a requested class. A single shared instance keeps one editor, so
 * putObject only stages a change and commit() writes it out. clear also commits that same editor,
 * so it writes any staged puts along with the removal.
 */
package hu.qualaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Shared preferences holding whole objects as JSON. putObject collects changes until commit();
 * clear removes a key at once.
 */
public class ComplexPreferences {

    private static final String PREFERENCES_NAME = "ComplexPreferences";
    private static ComplexPreferences complexPreferences;

    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    private final Gson gson = new Gson();

    private ComplexPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * One instance per application, so a putObject and a later commit share their editor.
     */
    public static synchronized ComplexPreferences getComplexPreferences(Context context) {
        // The cached instance is replaced when the application context differs, which drops its
        // editor and any puts not yet committed.
        if (complexPreferences == null || complexPreferences.context != context.getApplicationContext()) {
            complexPreferences = new ComplexPreferences(context.getApplicationContext());
        }
        return complexPreferences;
    }

    public void putObject(String key, Object object) {
        editor.putString(key, gson.toJson(object));
    }

    public void commit() {
        // SharedPreferences.Editor.commit writes synchronously and blocks the calling thread until
        // the write finishes.
        editor.commit();
    }

    /**
     * The stored object, or null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // Only an absent key gives null here; any stored string is handed to Gson to build an
        // object of the requested class.
        return json == null ? null : gson.fromJson(json, type);
    }

    public void clear(String key) {
        editor.remove(key).commit();
    }
}
