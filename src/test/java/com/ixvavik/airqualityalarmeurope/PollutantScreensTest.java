/*
 * Checks the six pollutant screens, CO to SO2. Each is opened from its bell on home and shows the
 * forecast icons, twelve legend rows, units, and the alarm level and look-ahead from the
 * preferences. Two seek bars set the threshold and look-ahead. A single stop-tracking call saves
 * both values and shows a toast. With the trial over, slots after 48h are locked. Moving a bar
 * then shows the trial dialog and puts the level back to 10 and the look-ahead to 8.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PollutantScreensTest extends AppTestBase {

    /**
     * These arrays line up by index: alarm n uses element n - 1 of each.
     */
    private static final String[] CODES = {"co", "no2", "o3", "pm10", "pm25", "so2"};
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] SCREENS = new Class[]{CO_activity.class, NO2_activity.class, O3_activity.class,
            PM10_activity.class, PM25_activity.class, SO2_activity.class};
    private static final String[] DEFAULT_LEVELS = {"6", "5", "4", "5", "3", "8"};

    /**
     * Infers the view type from the assignment, so seek bars and text views need no cast.
     */
    private <T extends View> T view(Activity screen, String idName) {
        return screen.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    private String text(Activity screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    /**
     * Finds a string by resource name, such as "legend_3_12" or "units_2".
     */
    private String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    @Test
    public void eachAlarmIconOnHomeOpensItsScreenWithForecastLegendAndUnits() {
        placeInMadrid();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        for (int n = 1; n <= 6; n++) {
            String code = CODES[n - 1];
            view(main, "iv_campana_" + code).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Each bell must resolve to that pollutant's screen class. The screen is then built
            // with that intent.
            assertEquals(SCREENS[n - 1].getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            Activity screen = Robolectric.buildActivity(SCREENS[n - 1], intent).setup().get();

            for (int hour = 6; hour <= 96; hour += 6) {
                String slot = String.format("%s_%02d", code, hour);
                assertEquals(slot, "level_" + pref(slot + "h"), iconOf(view(screen, "imageView_forecast_" + slot)));
            }
            // Each screen has twelve legend rows, and row k of alarm n shows legend_n_k.
            for (int k = 1; k <= 12; k++) {
                assertEquals(string("legend_" + n + "_" + k), text(screen, "textView_" + n + "_" + k));
            }
            String units = string("units_" + n);
            assertEquals(units, text(screen, "tv_unidades"));
            int level = Integer.parseInt(DEFAULT_LEVELS[n - 1]);
            // The level label is the concentration for the level, a space, the units and a
            // trailing space. Its background is "level_N_full".
            assertEquals(AirQualityHelper.concentrationForLevel(level) + " " + units + " ",
                    text(screen, "tv_concentration_level_value_" + n));
            assertEquals("level_" + level + "_full", backgroundOf(view(screen, "tv_concentration_level_value_" + n)));
            assertEquals("90h ", text(screen, "tv_look_ahead_value_" + n));
        }
    }

    @Test
    public void movingTheSeekBarsSavesTheAlarmLevelAndLookAhead() {
        Robolectric.setupActivity(MainActivity.class);

        for (int n = 1; n <= 6; n++) {
            Activity screen = Robolectric.setupActivity(SCREENS[n - 1]);
            SeekBar concentration = view(screen, "seekBar_concentration_level_" + n);
            SeekBar lookAhead = view(screen, "seekBar_look_ahead_value_" + n);

            // Progress 9 shows "200 " plus the units. Look-ahead progress 4 shows "24h ", at 6
            // hours per step.
            concentration.setProgress(9);
            lookAhead.setProgress(4);
            ((SeekBar.OnSeekBarChangeListener) screen).onStopTrackingTouch(lookAhead);

            assertEquals("9", pref("concentration_level_" + n));
            assertEquals("4", pref("look_ahead_value_" + n));
            assertEquals("200 " + string("units_" + n) + " ", text(screen, "tv_concentration_level_value_" + n));
            assertEquals("24h ", text(screen, "tv_look_ahead_value_" + n));
            assertEquals(app.getString(R.string.settings_guardados), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withTheTrialOverTheScreensLockTheLaterForecastAndResetTheSeekBars() {
        Robolectric.setupActivity(MainActivity.class);
        // Expires the trial after a first start, then stores the forecast that the screens read.
        expireTrial();
        placeInMadrid();

        for (int n = 1; n <= 6; n++) {
            Activity screen = Robolectric.setupActivity(SCREENS[n - 1]);
            assertEquals("level_" + pref(CODES[n - 1] + "_48h"), iconOf(view(screen, "imageView_forecast_" + CODES[n - 1] + "_48")));
            assertEquals("candado", iconOf(view(screen, "imageView_forecast_" + CODES[n - 1] + "_54")));
            SeekBar concentration = view(screen, "seekBar_concentration_level_" + n);

            // A moved bar triggers the trial dialog, and the level and look-ahead go back to 10
            // and 8. The look-ahead then reads "48h ", which is 8 × 6.
            concentration.setProgress(2);
            ((SeekBar.OnSeekBarChangeListener) screen).onStopTrackingTouch(concentration);

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.tu_periodo_de_prueba_ha_pasado), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            assertEquals("10", pref("concentration_level_" + n));
            assertEquals("8", pref("look_ahead_value_" + n));
            assertEquals("48h ", text(screen, "tv_look_ahead_value_" + n));
            // Each dialog is dismissed before the next screen opens, so no dialogs stay open
            // across the loop.
            dialog.dismiss();
        }
    }
}
