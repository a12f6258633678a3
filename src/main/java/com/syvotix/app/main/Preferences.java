/*
 * Typed get and put wrappers over one private SharedPreferences file. Puts go through a single
 * shared editor and call apply() for each change, which updates the in-memory values at once and
 * writes to disk in the background. Each getter supplies a fixed default for a missing key, so its
 * boxed result is not null.
 */
package com.syvotix.app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvotix.app.LirApplication;

public class Preferences {

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    /**
     * Package-private, so instances are made within this package, as Project.init does.
     */
    Preferences() {
        this.sharedPreferences = LirApplication.getAppContext().getSharedPreferences("com.syvotix.app.preferences",
                Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    //<editor-fold desc="String logic">

    public String getString(String name) {
        return sharedPreferences.getString(name, "");
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    //</editor-fold>

    //<editor-fold desc="Integer logic">

    public Integer getInt(String name) {
        // A missing key reads as 0, the same as a stored 0; getInt2 returns -1 instead for callers
        // that need to tell the two apart.
        return sharedPreferences.getInt(name, 0);
    }

    public Integer getInt2(String name){
        return sharedPreferences.getInt(name, -1);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    //</editor-fold>

    //<editor-fold desc="Boolean logic">

    public Boolean getBoolean(String name) {
        return sharedPreferences.getBoolean(name, false);
    }

    /**
     * For flags that read as on until something is written.
     */
    public Boolean getBooleanTrue(String name) {
        return sharedPreferences.getBoolean(name, true);
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value).apply();
    }

    //</editor-fold>

    //<editor-fold desc="Long logic">

    public Long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public void putLong(String key, Long value) {
        editor.putLong(key, value).apply();
    }

    //</editor-fold>

    //<editor-fold desc="Float logic">

    public Float getFloat(String name) {
      return sharedPreferences.getFloat(name, 0);
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    //</editor-fold>

    //<editor-fold desc="Remove preference logic">

    public void removePreference(String key) {
        // The removal takes effect through the same shared editor as the puts.
        editor.remove(key);
        editor.apply();
    }

    //</editor-fold>

}
