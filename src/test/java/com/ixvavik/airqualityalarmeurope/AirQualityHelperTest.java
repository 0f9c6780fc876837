/*
 * Unit tests for the level scale, the look-ahead labels, the trial window and coordinate rounding.
 * They use the base class's app context and securePrefs(). The icon test checks every level from 0
 * to 11 for both the "level_N" and "level_N_full" mipmaps. The trial test moves the stored start
 * to just inside, exactly at, and beyond the thirty-day boundary. It assumes securePrefs() opens
 * the same store as hasFullAccess and starts with no trial stored.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AirQualityHelperTest extends AppTestBase {

    /**
     * Same value as AirQualityHelper's DAY_MILLIS.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void everyLevelHasItsOwnIconAndBackground() {
        for (int level = 0; level <= 11; level++) {
            assertEquals("level_" + level, AirQualityHelper.forecastIconName(level + ""));
            assertEquals("level_" + level, PreferenceUtils.levelIconName(level));
            // getIdentifier returns 0 when no resource of that name and type exists.
            assertNotEquals(0, app.getResources().getIdentifier("level_" + level, "mipmap", app.getPackageName()));
            assertNotEquals(0, app.getResources().getIdentifier("level_" + level + "_full", "mipmap", app.getPackageName()));
        }
    }

    @Test
    public void labelsFollowTheScaleAndSixHourSteps() {
        assertEquals(0, AirQualityHelper.concentrationForLevel(0));
        assertEquals(75, AirQualityHelper.concentrationForLevel(6));
        assertEquals(400, AirQualityHelper.concentrationForLevel(11));
        // Each level must map to a strictly larger concentration than the one before it.
        for (int level = 1; level <= 11; level++) {
            assertTrue(AirQualityHelper.concentrationForLevel(level) > AirQualityHelper.concentrationForLevel(level - 1));
        }
        assertEquals("0h", AirQualityHelper.lookAheadToHours(0));
        assertEquals("48h", AirQualityHelper.lookAheadLabel(8));
        assertEquals("96h", AirQualityHelper.getLookAheadText(16));
    }

    @Test
    public void fullAccessLastsTheTrialDaysFromItsStartOnly() {
        EncryptedPreferences prefs = securePrefs();
        // Passes only while no trial start has been stored.
        assertFalse("no trial started", AirQualityHelper.hasFullAccess(app));

        long now = System.currentTimeMillis();
        // 29 days plus the few milliseconds before the call floor to 29 elapsed days, which leaves
        // 1.
        prefs.putValue("fecha_inicio_prueba", (now - 29 * DAY) + "");
        assertTrue(AirQualityHelper.hasFullAccess(app));
        assertEquals("1", prefs.getValue("diasquemequedan"));

        // Exactly 30 days elapsed gives 0 days left and no access.
        prefs.putValue("fecha_inicio_prueba", (now - 30 * DAY) + "");
        assertFalse(AirQualityHelper.hasFullAccess(app));
        assertFalse(PreferenceUtils.isPremium(app));
        assertEquals("0", prefs.getValue("diasquemequedan"));

        // Elapsed time of just under -2 days truncates to -1, which gives 31 days left; the upper
        // bound rejects that.
        prefs.putValue("fecha_inicio_prueba", (now + 2 * DAY) + "");
        assertFalse("a start in the future is no trial", AirQualityHelper.hasFullAccess(app));
    }

    @Test
    public void roundingKeepsTwoDecimals() {
        // A delta of 0 demands exact equality; -3.7038 rounds to -3.70, which is the double -3.7.
        assertEquals(40.42, AirQualityHelper.roundCoordinate(40.4168), 0);
        assertEquals(-3.7, AirQualityHelper.roundCoordinate(-3.7038), 0);
        // 40.415 rounds half up to 40.42 because BigDecimal.valueOf works from its decimal string.
        assertEquals("40.42", Utils.doubleToString(Utils.round(40.415, 2)));
    }
}
