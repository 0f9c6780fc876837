/*
 * Shared helpers behind the screens and tasks. Plain settings and forecast levels live in the
 * default SharedPreferences, while usage counters and trial data live in EncryptedPreferences.
 * downloadForecast returns the server JSON, with a success flag and one array per pollutant code.
 * levels turns one array into seventeen strings, and storeForecast writes a chosen step range
 * under hourKey names. refreshAlarms then reads those keys against each alarm's threshold and
 * look-ahead and stores the marks that the isAlarmNTriggered methods test. A forecast must
 * therefore be stored before refreshAlarms reflects it. UpdateTask does the same download for
 * every saved city, writing to the database instead of preferences.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Preferences, network check, rounding, usage counters, the download of forecasts and the alarm
 * computation. Forecast levels are stored as decimal strings under "co_06h" ... "so2_96h".
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    private static final String FORECAST_URL = "http://server.example/alergia/dame_prevision_calidad_aire15000.php";

    /**
     * Map codes of the six pollutants, in the order of their numbers 1 to 6 (CO, NO2, O3, PM10,
     * PM2.5, SO2).
     */
    static final String[] POLLUTANTS = {"co", "no2", "o3", "pm10", "pm25", "so2"};
    /**
     * Must stay in the same order as POLLUTANTS, because refreshAlarms indexes both with n - 1.
     */
    private static final int[] POLLUTANT_NAMES = {R.string.pollen_1, R.string.pollen_2, R.string.pollen_3,
            R.string.pollen_4, R.string.pollen_5, R.string.pollen_6};

    /**
     * Alarm levels and look-ahead used while the user has not set them (as on HomeFragment).
     */
    private static final String[] DEFAULT_LEVELS = {"6", "5", "4", "5", "3", "8"};
    /**
     * Kept as a string because it is parsed like the stored setting. Fifteen steps reach 90h.
     */
    private static final String DEFAULT_LOOK_AHEAD = "15";

    // ---- preferences ----

    public static String getStringPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setStringPref(Context context, String key, String value) {
        // apply writes to disk in the background, though later reads in the process see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static double round(double value, int places) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 40.415 rounds
        // half up to 40.42 instead of following its binary value.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String doubleToString(double value) {
        // Gives "40.42" or "-3.7", with no trailing zeros.
        return String.valueOf(value);
    }

    /**
     * Usage counters live in the encrypted preferences, where CallHomeTask reads them.
     */
    public static void incrementCounter(Context context, String key) {
        // The count is kept as a decimal string; a missing key starts it at 1.
        EncryptedPreferences prefs = new EncryptedPreferences(context, "preferencias", "PLACEHOLDER_SECRET_KEY", true);
        String count = prefs.getValue(key);
        prefs.putValue(key, (count == null ? 1 : Integer.parseInt(count) + 1) + "");
    }

    // ---- forecasts ----

    /**
     * Asks the server for the levels at 00h..96h of the six pollutants at lat/lon; null when no
     * forecast came back.
     */
    static JSONObject downloadForecast(Context context, String lat, String lon) {
        // Coordinates are sent as given, so callers pass dot-decimal strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);
        JSONObject json = new JsonHttpParser().request(context, FORECAST_URL, "GET", params);
        Log.v(TAG, "Prevision de " + lat + "," + lon + ": " + json);
        // optInt gives 0 when "success" is missing or not a number, so anything but 1 yields null.
        return json.optInt("success") == 1 ? json : null;
    }

    /**
     * The 17 levels (00h..96h) of one pollutant in a downloaded forecast.
     */
    static String[] levels(JSONObject forecast, String pollutant) {
        // org.json's optString returns "" for an index past the array's end, so a short array
        // leaves "" in the remaining steps.
        JSONArray values = forecast.optJSONArray(pollutant);
        String[] levels = new String[17];
        for (int step = 0; step < levels.length; step++) {
            levels[step] = values.optString(step);
        }
        return levels;
    }

    static String hourKey(String pollutant, int step) {
        // ("pm25", 5) gives "pm25_30h", and step 0 gives "co_00h". Steps past 16 give three-digit
        // hours that are never stored.
        return String.format("%s_%02dh", pollutant, step * 6);
    }

    /**
     * Downloads the forecast for lat/lon and stores the steps first..last of every pollutant, with
     * the date of the data as "fecha_ultimo_grib".
     */
    private static void storeForecast(Context context, String lat, String lon, int first, int last) {
        JSONObject forecast = downloadForecast(context, lat, lon);
        if (forecast == null) {
            return;
        }
        // A single editor and a single apply publish all the pollutants' levels together.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String pollutant : POLLUTANTS) {
            String[] levels = levels(forecast, pollutant);
            // The range is inclusive and indexes the seventeen-element array, so last may be at
            // most 16.
            for (int step = first; step <= last; step++) {
                editor.putString(hourKey(pollutant, step), levels[step]);
            }
        }
        // Written for any range, so a 00h-only refresh also moves the data date.
        editor.putString("fecha_ultimo_grib", forecast.optString("fecha_ultimo_grib"));
        editor.apply();
    }

    /**
     * Levels at 00h for the user's place ("lat", "lon").
     */
    public static void refreshLevels(Context context) {
        // Only step 0, the current levels.
        storeForecast(context, getStringPref(context, "lat"), getStringPref(context, "lon"), 0, 0);
    }

    /**
     * Forecast 06h..96h for the user's place ("lat", "lon").
     */
    public static void refreshForecast(Context context) {
        // Steps 1 to 16; together with refreshLevels they cover all seventeen.
        storeForecast(context, getStringPref(context, "lat"), getStringPref(context, "lon"), 1, 16);
    }

    // ---- alarms ----

    /**
     * Alarm N fires when a level of pollutant N from 00h up to look_ahead_value_N steps ahead reaches
     * concentration_level_N. It stores "pollen_alarma_N_triggered" (the pollutant's name, or "" when
     * it does not fire) and "look_ahead_value_N_alarm_triggered" (the hours until the first such
     * level).
     */
    public static void refreshAlarms(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (int n = 1; n <= 6; n++) {
            // Settings are stored as strings and parsed; the defaults apply only when a key is
            // missing.
            int threshold = Integer.parseInt(prefs.getString("concentration_level_" + n, DEFAULT_LEVELS[n - 1]));
            int lookAhead = Integer.parseInt(prefs.getString("look_ahead_value_" + n, DEFAULT_LOOK_AHEAD));
            String mark = "";
            String hours = "";
            // Inclusive from 00h, so a look-ahead of 15 checks 00h to 90h. Steps beyond 16 read
            // keys that are never written.
            for (int step = 0; step <= lookAhead; step++) {
                // A never-stored level counts as "0". With threshold 5 and co_00h = 3, co_06h = 5,
                // alarm 1 fires at step 1.
                if (Integer.parseInt(prefs.getString(hourKey(POLLUTANTS[n - 1], step), "0")) >= threshold) {
                    // The mark is a space plus the pollutant's name; isAlarmTriggered only tests
                    // whether it is non-empty.
                    mark = " " + context.getString(POLLUTANT_NAMES[n - 1]);
                    hours = AirQualityHelper.lookAheadToHours(step);
                    // Stopping at the first match keeps the earliest hour, "6h" in the example
                    // above.
                    break;
                }
            }
            // Written on every run, so an alarm that no longer fires goes back to "".
            editor.putString("pollen_alarma_" + n + "_triggered", mark);
            editor.putString("look_ahead_value_" + n + "_alarm_triggered", hours);
        }
        editor.apply();
    }

    private static boolean isAlarmTriggered(Context context, int n) {
        // A missing key reads as "", which means not triggered.
        return !getStringPref(context, "pollen_alarma_" + n + "_triggered").isEmpty();
    }

    public static boolean isAlarm1Triggered(Context context) { return isAlarmTriggered(context, 1); }
    public static boolean isAlarm2Triggered(Context context) { return isAlarmTriggered(context, 2); }
    public static boolean isAlarm3Triggered(Context context) { return isAlarmTriggered(context, 3); }
    public static boolean isAlarm4Triggered(Context context) { return isAlarmTriggered(context, 4); }
    public static boolean isAlarm5Triggered(Context context) { return isAlarmTriggered(context, 5); }
    public static boolean isAlarm6Triggered(Context context) { return isAlarmTriggered(context, 6); }

    // ---- background tasks ----

    /**
     * Levels and forecast of the user's place for the given coordinates.
     */
    public class LocationDataTask extends AsyncTask<String, Void, Void> {

        private final Context context;
        private final double lat;
        private final double lon;

        /**
         * An inner class of Utils, so callers need an instance, as in new Utils().new
         * LocationDataTask(...). The coordinates reach the server unrounded through
         * doubleToString.
         */
        public LocationDataTask(Context context, double lat, double lon) {
            this.context = context;
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        protected Void doInBackground(String... params) {
            // One download stores all seventeen steps.
            storeForecast(context, doubleToString(lat), doubleToString(lon), 0, 16);
            return null;
        }
    }

    /**
     * Refreshes the forecast of every saved city in the database.
     */
    public class UpdateTask extends AsyncTask<String, Void, Void> {

        private final Context context;

        public UpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            AirQualityDatabase db = new AirQualityDatabase(context).open();
            Cursor cities = db.queryCities();
            while (cities.moveToNext()) {
                // The city name is the key for the six update calls.
                String city = cities.getString(cities.getColumnIndex("ciudad"));
                // The stored coordinates may use a comma, so it is swapped for a dot before the
                // request.
                JSONObject forecast = downloadForecast(context,
                        cities.getString(cities.getColumnIndex("latitud")).replace(",", "."),
                        cities.getString(cities.getColumnIndex("longitud")).replace(",", "."));
                // A city without a forecast keeps its old rows, and the loop goes on to the next
                // city.
                if (forecast == null) {
                    continue;
                }
                String[] v = levels(forecast, "co");
                db.updateCarbonMonoxide(city, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
                v = levels(forecast, "no2");
                db.updateNitrogenDioxide(city, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
                v = levels(forecast, "o3");
                db.updateOzone(city, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
                v = levels(forecast, "pm10");
                db.updatePm10(city, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
                v = levels(forecast, "pm25");
                db.updatePm25(city, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
                v = levels(forecast, "so2");
                db.updateSulphurDioxide(city, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
            }
            // The cursor is closed before the database it came from.
            cities.close();
            db.close();
            return null;
        }
    }
}
