/*
 * Stores string settings in one private SharedPreferences file, named by PREFS_NAME and opened
 * through the current activity.
 */
package com.belroren;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivetix.gartcore.CoreActivity;

public class AppPreferencesHelper {
    static public void setValue(String name,String value,boolean bForUser) {
        SharedPreferences settings=CoreActivity.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes the value synchronously before returning.
        settings.edit().putString(name,value).commit();
    }
    static private final String PREFS_NAME="SVApp";
    static public boolean hasKey(String name,boolean bForUser) {
        SharedPreferences settings=CoreActivity.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return (settings.contains(name));
    }
    static public String getValue(String name,boolean bForUser) {
        SharedPreferences settings=CoreActivity.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string; hasKey tells it apart from a stored empty value.
        return settings.getString(name,"");
    }
}
