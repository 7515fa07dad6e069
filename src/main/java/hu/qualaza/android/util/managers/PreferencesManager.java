/*
 * Wraps the app's default SharedPreferences with typed get and set overloads for String, long, int
 * and boolean, chosen by the type of the default or value argument. Writes use apply, so reads see
 * the new value at once while the disk write happens in the background.
 */
package hu.qualaza.android.util.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

public class PreferencesManager {

    private SharedPreferences preferences;

    @Inject
    public PreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reading a key stored with a different type throws ClassCastException, so each key must keep
     * one type across calls.
     */
    public String getSetting(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setSetting(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * An int literal default such as 0 picks the int overload, not this one; pass 0L to read a
     * long.
     */
    public long getSetting(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setSetting(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public int getSetting(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setSetting(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean getSetting(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setSetting(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Removing a key that is not there does nothing, and exist returns false for it afterwards.
     */
    public void removeSetting(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public boolean exist(String key) {
        return preferences.contains(key);
    }

}
