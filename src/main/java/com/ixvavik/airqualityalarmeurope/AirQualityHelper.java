/*
 * Maps the 0–11 level scale to mipmap icon names and concentration labels, turns seek-bar steps
 * into hour labels, decides full access from the trial start kept in the encrypted preferences,
 * and wraps plain preference reads and writes. Most public methods are aliases that forward to one
 * base method each, so a change to a base method reaches every alias and every screen that calls
 * it. None of the scale methods check their range. hasFullAccess also writes the days left on
 * every call. savePreference and readPreference use the same default shared preferences.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The level scale, its icons and labels, the full-access check of the trial and the preference
 * reads and writes the screens share. A level is a whole number from 0 to 11; its icon is the mipmap
 * "level_N" and "level_N_full" is its background form.
 */
public class AirQualityHelper {

    /**
     * Concentration shown for each level, in the units of the pollutant's screen.
     */
    private static final int[] CONCENTRATION_SCALE = {0, 10, 20, 30, 40, 50, 75, 100, 150, 200, 300, 400};

    /**
     * Each look-ahead step of the seek bars is 6 hours.
     */
    private static final int HOURS_PER_STEP = 6;

    /**
     * Length of the trial counted from the first start.
     */
    static final int TRIAL_DAYS = 30;
    /**
     * The 24L makes the product long (86,400,000) so the trial arithmetic below stays in long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    // ---- icon of a level ----

    public static String concentrationIconName(int level) {
        // Any int yields a name, but only 0 to 11 belong to the scale: for example, 3 gives
        // "level_3".
        return "level_" + level;
    }

    public static String forecastIconName(String level) {
        // The trim lets stored values with surrounding blanks through; a null, empty or
        // non-integer string makes Integer.parseInt throw.
        return concentrationIconName(Integer.parseInt(level.trim()));
    }

    /**
     * Aliases of concentrationIconName, kept so each caller's name resolves to the same result.
     */
    public static String concentrationImageName(int level) { return concentrationIconName(level); }
    public static String getConcentrationIconName(int level) { return concentrationIconName(level); }
    public static String concentrationLevelIconName(int level) { return concentrationIconName(level); }
    public static String alertIconBaseName(int level) { return concentrationIconName(level); }

    public static String getForecastIconName(String level) { return forecastIconName(level); }
    public static String getCoIconName(String level) { return forecastIconName(level); }
    public static String getNo2IconName(String level) { return forecastIconName(level); }
    public static String getO3IconName(String level) { return forecastIconName(level); }
    public static String getPm10IconName(String level) { return forecastIconName(level); }
    public static String getPm25IconName(String level) { return forecastIconName(level); }
    public static String getSo2IconName(String level) { return forecastIconName(level); }

    // ---- labels ----

    public static int concentrationForLevel(int level) {
        // A level outside 0 to 11 throws ArrayIndexOutOfBoundsException; level 6 gives 75.
        return CONCENTRATION_SCALE[level];
    }

    public static int concentrationLabel(int level) { return concentrationForLevel(level); }
    public static int formatConcentration(int level) { return concentrationForLevel(level); }
    public static int concentrationLevelToPm(int level) { return concentrationForLevel(level); }
    public static int getConcentrationValue(int level) { return concentrationForLevel(level); }

    public static String lookAheadToHours(int step) {
        // Step 8 gives "48h" and step 16 gives "96h"; negative or larger steps are formatted the
        // same way.
        return (step * HOURS_PER_STEP) + "h";
    }

    public static String lookAheadLabel(int step) { return lookAheadToHours(step); }
    public static String lookAheadText(int step) { return lookAheadToHours(step); }
    public static String formatLookAhead(int step) { return lookAheadToHours(step); }
    public static String getLookAheadText(int step) { return lookAheadToHours(step); }

    // ---- full access: the trial ----

    /**
     * Full access lasts while the trial started on the first start (MainActivity) is running. The
     * days left are kept as "diasquemequedan"; without a stored start there is no access.
     */
    public static boolean hasFullAccess(Context context) {
        // Opens the same store name and key that MainActivity uses for the trial start, so both
        // see the same values.
        EncryptedPreferences prefs = new EncryptedPreferences(context, "preferencias", "PLACEHOLDER_SECRET_KEY", true);
        String trialStart = prefs.getValue("fecha_inicio_prueba");
        // No trial start is stored until the first start of MainActivity, and access is refused
        // until then.
        if (trialStart == null) {
            return false;
        }
        // Integer division floors the elapsed days. A start 29.5 days ago gives 29 elapsed and 1
        // day left; a start 30 days ago gives 0. A non-numeric stored start makes Long.parseLong
        // throw.
        long daysLeft = TRIAL_DAYS - (System.currentTimeMillis() - Long.parseLong(trialStart)) / DAY_MILLIS;
        // Written on every call, including expired values such as 0 or negatives.
        prefs.putValue("diasquemequedan", daysLeft + "");
        // The upper bound rejects a start in the future. A start two days ahead truncates toward
        // zero to -1 elapsed, which gives 31 days left and so no access.
        return daysLeft > 0 && daysLeft <= TRIAL_DAYS;
    }

    public static boolean isUnlocked(Context context) { return hasFullAccess(context); }
    public static boolean isFeatureUnlocked(Context context) { return hasFullAccess(context); }
    public static boolean isActivePeriod(Context context) { return hasFullAccess(context); }
    public static boolean hasActiveSubscription(Context context) { return hasFullAccess(context); }
    public static boolean isExtendedForecastEnabled(Context context) { return hasFullAccess(context); }

    // ---- preferences ----

    public static void savePreference(Context context, String key, String value) {
        // Goes through Utils, which applies the edit asynchronously, though later reads in the
        // process already see it.
        Utils.setStringPref(context, key, value);
    }

    public static void saveSetting(Context context, String key, String value) { savePreference(context, key, value); }

    /**
     * "Nada" when nothing is stored under key.
     */
    public static String readPreference(Context context, String key) {
        // Utils.getStringPref returns "" for the same missing key, so callers must compare against
        // the default of the reader they use.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "Nada");
    }

    /**
     * Coordinates are kept with two decimals, as the stored "lat" and "lon".
     */
    public static double roundCoordinate(double coordinate) {
        // Rounds half up through BigDecimal: 40.4168 becomes 40.42.
        return Utils.round(coordinate, 2);
    }
}
