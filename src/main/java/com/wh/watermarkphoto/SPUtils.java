package com.wh.watermarkphoto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings saved in the SharedPreferences file of the given name.
 */
public class SPUtils {
    private final SharedPreferences preferences;

    public SPUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * @return the saved value, or null where there is none
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
