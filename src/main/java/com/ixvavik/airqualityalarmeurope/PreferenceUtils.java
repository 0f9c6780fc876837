/*
 * Static one-line forwards with no state of their own, so every result comes from Utils or
 * AirQualityHelper. For example, getString returns "" for a missing key because it uses
 * Utils.getStringPref, while AirQualityHelper.readPreference returns "Nada" for the same key.
 * isPremium and hasFullAccess both write the days left as a side effect.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.text.TextUtils;

/**
 * The names some screens use for what Utils and AirQualityHelper do.
 */
public class PreferenceUtils {

    /**
     * The level string is trimmed and parsed as an integer; anything else throws.
     */
    public static String coIconName(String level) { return AirQualityHelper.forecastIconName(level); }
    public static String no2IconName(String level) { return AirQualityHelper.forecastIconName(level); }
    public static String o3IconName(String level) { return AirQualityHelper.forecastIconName(level); }
    public static String pm10IconName(String level) { return AirQualityHelper.forecastIconName(level); }
    public static String pm25IconName(String level) { return AirQualityHelper.forecastIconName(level); }
    public static String so2IconName(String level) { return AirQualityHelper.forecastIconName(level); }
    public static String levelIconName(int level) { return AirQualityHelper.concentrationIconName(level); }

    public static boolean hasFullAccess(Context context) { return AirQualityHelper.hasFullAccess(context); }
    public static boolean isPremium(Context context) { return AirQualityHelper.hasFullAccess(context); }

    public static boolean getBoolean(Context context, String key) { return Utils.getBooleanPref(context, key); }
    public static boolean readBoolean(Context context, String key) { return Utils.getBooleanPref(context, key); }
    public static void saveBoolean(Context context, String key, boolean value) { Utils.setBooleanPref(context, key, value); }
    /**
     * The two setPreference overloads are chosen by the value's type. A key stored as a boolean
     * and read as a string makes SharedPreferences throw ClassCastException.
     */
    public static void setPreference(Context context, String key, boolean value) { Utils.setBooleanPref(context, key, value); }
    public static String getString(Context context, String key) { return Utils.getStringPref(context, key); }
    public static void setPreference(Context context, String key, String value) { Utils.setStringPref(context, key, value); }

    /**
     * True for both null and "".
     */
    public static boolean isEmpty(String value) { return TextUtils.isEmpty(value); }
    public static boolean isNetworkAvailable(Context context) { return Utils.isNetworkAvailable(context); }
    public static double round(double value, int places) { return Utils.round(value, places); }
    public static String formatDouble(double value) { return Utils.doubleToString(value); }
}
