/*
 * Wraps one SharedPreferences store, named after the app package and private to it, behind a
 * lazily created singleton with typed getters and setters. init has to run before any other use:
 * it creates the instance, attaches the store and, unless keepChangeColor is true, removes the
 * saved change-colour entry. Each put or remove uses apply, so a later read sees the value in
 * memory at once while the disk write finishes in the background.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Set by the constructor, not by init, so once any instance exists init skips its work.
     */
    public static boolean initialized = false;
    public static String CHANGE_COLOR_EXTRA = "EXTRA_CHANGE_COLOR_APP";

    static private PrefsHelper instance = null;

    private SharedPreferences preferences = null;

    public PrefsHelper() {
        initialized = true;
    }

    public static PrefsHelper getInstance(){
        if(instance == null){
            instance = new PrefsHelper();
        }
        return instance;
    }

    /**
     * Works only while no instance exists; a getInstance call before init would create an instance
     * with no store attached, so init must come first.
     */
    public static void init(Context context, boolean keepChangeColor) {
        if (!initialized) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance();
            prefsHelper.setPreferences(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));

            if (!keepChangeColor) {
                clearChangeColor();
            }
        }
    }

    /**
     * Does nothing until an instance exists.
     */
    public static void clearChangeColor() {
        if (instance != null) {
            instance.remove(CHANGE_COLOR_EXTRA);
        }
    }

    private void setPreferences(SharedPreferences preferences){
        this.preferences = preferences;
    }

    public void putString(String key, String value){
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value){
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value){
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value){
        preferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value){
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * Each getter returns defaultValue when the key is absent.
     */
    public String getString(String key, String defaultValue){
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue){
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue){
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue){
        return preferences.getFloat(key, defaultValue);
    }

    public void remove(String key){
        preferences.edit().remove(key).apply();
    }
}
