/*
 * Checks MainActivity from start-up onwards. The home fragment shows each pollutant's forecast
 * icons from the stored preferences, alarm bells at the default levels, an explanation panel that
 * can be hidden, and one scheduled alarm. Once the trial has expired, slots after 48h are locked.
 * The serial kept on the first start is the one the credits screen shows. Each menu item opens its
 * fragment or screen and advances a usage counter in the encrypted preferences.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    /**
     * The order matches the alarm numbers 1 to 6 and the default levels below.
     */
    private static final String[] CODES = {"co", "no2", "o3", "pm10", "pm25", "so2"};

    /**
     * Looks views up by resource name so the loops can build ids such as
     * "imageView_forecast_co_06".
     */
    private View view(MainActivity main, String idName) {
        return main.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    @Test
    public void startShowsHomeWithThePlaceForecastAndAlarmLevels() {
        // The forecast must be stored before the activity starts, because home reads it while
        // being created.
        placeInMadrid();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragments) instanceof HomeFragment);
        for (String code : CODES) {
            for (int hour = 6; hour <= 96; hour += 6) {
                // Covers 16 slots per pollutant, from 06 to 96 in 6-hour steps. %02d pads to two
                // digits, so hour 6 gives "co_06" and the preference key "co_06h".
                String slot = String.format("%s_%02d", code, hour);
                assertEquals(slot, "level_" + pref(slot + "h"), iconOf(view(main, "imageView_forecast_" + slot)));
            }
        }
        // The bells show these levels when no alarm level has been saved, and each bell's
        // background is "level_N_full".
        String[] defaultLevels = {"6", "5", "4", "5", "3", "8"};
        for (int n = 0; n < 6; n++) {
            assertEquals("level_" + defaultLevels[n] + "_full", backgroundOf(view(main, "iv_campana_" + CODES[n])));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.LayOut_explicacion_homefragment).getVisibility());
        AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
        // Starting the app schedules exactly one repeating check in AlarmManager.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void trialExpiredLeavesTheLaterForecastLocked() {
        placeInMadrid();
        // The app has started once before the trial start is backdated, and the start after that
        // is the one checked.
        Robolectric.setupActivity(MainActivity.class);
        expireTrial();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // Slots up to 48h keep their level icons. From 54h onwards they show "candado", and the
        // days left read -1.
        assertEquals("level_" + pref("pm10_48h"), iconOf(view(main, "imageView_forecast_pm10_48")));
        assertEquals("candado", iconOf(view(main, "imageView_forecast_pm10_54")));
        assertEquals("candado", iconOf(view(main, "imageView_forecast_so2_96")));
        assertEquals("-1", securePrefs().getValue("diasquemequedan"));
    }

    @Test
    public void serialStoredOnFirstStartIsTheOneCreditsShow() {
        placeInMadrid();
        Robolectric.setupActivity(MainActivity.class);
        String serial = securePrefs().getValue("nick");
        assertNotNull(serial);
        // The first start is marked "SI" and every later start "NO". The serial is kept unchanged
        // across starts.
        assertEquals("SI", pref("es_el_primer_arranque"));

        Robolectric.setupActivity(MainActivity.class);
        assertEquals("NO", pref("es_el_primer_arranque"));
        assertEquals(serial, securePrefs().getValue("nick"));

        CreditosActivity credits = Robolectric.setupActivity(CreditosActivity.class);
        assertEquals(serial, ((TextView) credits.findViewById(R.id.tv_credits_serial)).getText().toString());
        assertEquals("1.03 build: 279", ((TextView) credits.findViewById(R.id.tv_credits_app_version)).getText().toString());
        assertEquals(app.getString(R.string.texto_ultimo_grib) + ": " + pref("fecha_ultimo_grib"),
                ((TextView) credits.findViewById(R.id.tv_credits_fecha_ultimo_grib)).getText().toString());
    }

    @Test
    public void menuShowsEachFragmentAndOpensEachScreenCountingTheirUse() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // The fragment items are clicked in this order, ending on home, so home_veces counts the
        // start plus one visit.
        int[] fragmentItems = {R.id.action_ciudades, R.id.action_mapas, R.id.action_inicio};
        Class<?>[] fragments = {CitiesFragment.class, PollenMapFragment.class, HomeFragment.class};
        for (int i = 0; i < fragmentItems.length; i++) {
            shadowOf(main).clickMenuItem(fragmentItems[i]);
            idle();
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragments).getClass());
        }
        int[] screenItems = {R.id.action_ajustes, R.id.action_ayuda, R.id.action_creditos};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[]{SettingsActivity.class, HelpActivity.class, CreditosActivity.class};
        // Screen items start activities instead of swapping fragments. Each started intent is also
        // built and set up, to check that the screen opens.
        for (int i = 0; i < screenItems.length; i++) {
            shadowOf(main).clickMenuItem(screenItems[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(screens[i], started).setup().get());
        }

        EncryptedPreferences usage = securePrefs();
        // home_veces is 2, from the start and from the home item. Every other counter is 1.
        assertEquals("2", usage.getValue("home_veces"));
        for (String counter : new String[]{"ciudades_veces", "mapas_veces", "settings_veces", "ayuda_veces", "creditos_veces", "on_main_start_veces"}) {
            assertEquals(counter, "1", usage.getValue(counter));
        }
    }

    @Test
    public void tickToHideHidesTheExplanationAndIsRemembered() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CheckBox tick = controller.get().findViewById(R.id.checkBox_tick_to_hide);

        // Ticking the box hides the explanation. The state is remembered, so it stays hidden after
        // recreate.
        tick.performClick();
        assertEquals(View.GONE, controller.get().findViewById(R.id.LayOut_explicacion_homefragment).getVisibility());

        controller.recreate();
        assertEquals(View.GONE, controller.get().findViewById(R.id.LayOut_explicacion_homefragment).getVisibility());

        ((CheckBox) controller.get().findViewById(R.id.checkBox_tick_to_hide)).setChecked(true);
        controller.get().findViewById(R.id.checkBox_tick_to_hide).performClick();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.LayOut_explicacion_homefragment).getVisibility());
    }
}
