/*
 * Checks the alarm path from stored forecast to notification. Utils.refreshAlarms compares each
 * pollutant's hourly forecast, kept in preferences, with that alarm's threshold and look-ahead.
 * AlarmaReceiver reads the device location and downloads the forecast. It then updates the
 * database and preferences, notifies, and reports usage to the server. A notification is only
 * expected once MainActivity has started twice, because the first start posts nothing. Every
 * broadcast must be followed by a main-looper idle so the task results land before the assertions
 * read preferences or notifications.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlarmsTest extends AppTestBase {

    /**
     * Calls onReceive directly with an explicit intent instead of sending a broadcast. The idle
     * afterwards delivers the AsyncTask results that the inline executor queued on the main
     * looper.
     */
    private void receiveAlarm() {
        new AlarmaReceiver().onReceive(app, new Intent(app, AlarmaReceiver.class));
        idle();
    }

    /**
     * Two starts put the app past its first start. As
     * nothingIsNotifiedOnTheFirstStartNorUnderTheThresholds shows, a first start posts no
     * notification even when a threshold is met.
     */
    private void secondStart() {
        Robolectric.setupActivity(MainActivity.class);
        Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Alarms are numbered 1 to 6, and alarm 3 is O3 here. All six get the same threshold and
     * look-ahead, stored as strings.
     */
    private void setAlarms(String level, String lookAhead) {
        for (int n = 1; n <= 6; n++) {
            Utils.setStringPref(app, "concentration_level_" + n, level);
            Utils.setStringPref(app, "look_ahead_value_" + n, lookAhead);
        }
    }

    /**
     * Lists every notification posted through the shadowed NotificationManager, so a repeated post
     * shows up as a larger count.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * The daily notification counter in the default preferences, read as 0 when it has never been
     * written.
     */
    private int notificationsToday() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("notificaciones_hoy", 0);
    }

    /**
     * A forecast value equal to the threshold triggers. The look-ahead is counted in 6-hour steps:
     * step 2 is reported as 12h and step 4 as 24h.
     */
    @Test
    public void alarmFiresAtTheFirstLevelReachingItsThresholdWithinTheLookAhead() {
        // Fills steps 0 to 16 of the O3 forecast. Step 2 holds 5, step 4 holds 9 and every other
        // step holds 2, so the threshold decides which step matches first.
        for (int step = 0; step <= 16; step++) {
            Utils.setStringPref(app, Utils.hourKey("o3", step), step == 2 ? "5" : step == 4 ? "9" : "2");
        }
        Utils.setStringPref(app, "concentration_level_3", "5");
        Utils.setStringPref(app, "look_ahead_value_3", "2");
        Utils.refreshAlarms(app);
        assertTrue(Utils.isAlarm3Triggered(app));
        // The pollutant name is stored with a leading space, which is how it is appended to the
        // notification text below.
        assertEquals(" O3", pref("pollen_alarma_3_triggered"));
        assertEquals("12h", pref("look_ahead_value_3_alarm_triggered"));
        assertFalse("all other levels are 0", Utils.isAlarm1Triggered(app) || Utils.isAlarm2Triggered(app)
                || Utils.isAlarm4Triggered(app) || Utils.isAlarm5Triggered(app) || Utils.isAlarm6Triggered(app));

        // A look-ahead of 1 covers only steps 0 and 1, where the value is 2, which is below 5. The
        // trigger and its hour go back to the empty string.
        Utils.setStringPref(app, "look_ahead_value_3", "1");
        Utils.refreshAlarms(app);
        assertFalse("beyond the look-ahead", Utils.isAlarm3Triggered(app));
        assertEquals("", pref("look_ahead_value_3_alarm_triggered"));

        // With threshold 6 and the full 16-step look-ahead, step 2's value of 5 falls short. Step
        // 4's value of 9 is the first match, giving 24h.
        Utils.setStringPref(app, "concentration_level_3", "6");
        Utils.setStringPref(app, "look_ahead_value_3", "16");
        Utils.refreshAlarms(app);
        assertEquals("24h", pref("look_ahead_value_3_alarm_triggered"));

        // Threshold 10 is above the largest stored value, 9, so no step matches.
        Utils.setStringPref(app, "concentration_level_3", "10");
        Utils.refreshAlarms(app);
        assertFalse("under the threshold", Utils.isAlarm3Triggered(app));
    }

    @Test
    public void alarmBroadcastRefreshesFromTheDeviceLocationAndNotifiesOncePerNewData() {
        secondStart();
        // Saves Madrid with an all-zero ozone row, so the broadcast's update of h60 to 11 below
        // can be told apart from the inserted data.
        AirQualityDatabase db = new AirQualityDatabase(app).open();
        db.insertCity("Madrid", "40.42", "-3.70");
        db.insertOzone("Madrid", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
        db.close();
        // The receiver needs the coarse-location permission and a network fix. The fix 40.4168 and
        // -3.7038 is stored rounded to two places, as "40.42" and "-3.7".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location madrid = new Location(LocationManager.NETWORK_PROVIDER);
        madrid.setLatitude(40.4168);
        madrid.setLongitude(-3.7038);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(madrid);
        // O3 first reaches 11 at 60h, which is step 10, and the 16-step look-ahead covers it. With
        // a look-ahead of 8 (48h) it would not.
        setAlarms("11", "16");

        receiveAlarm();

        assertEquals("40.42", pref("lat"));
        assertEquals("-3.7", pref("lon"));
        // The timestamp of the downloaded forecast is recorded. Later broadcasts compare it with
        // fecha_ultimo_grib_old to decide whether the data is new.
        assertEquals("2026-12-15 00:00", pref("fecha_ultimo_grib"));
        assertEquals("11", pref("o3_60h"));
        Cursor ozone = new AirQualityDatabase(app).open().queryOzone("Madrid");
        assertEquals("11", ozone.getString(ozone.getColumnIndex("h60")));
        ozone.close();
        // Exactly one notification is posted, even though all six alarms share threshold 11, and
        // its text names O3 alone.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.texto_notifica_corto) + " O3", shadowOf(notification).getContentText().toString());
        assertTrue(shadowOf(notification).getBigText().toString().contains("O3 " + app.getString(R.string.texto_en) + " 60h"));
        assertEquals(1, notificationsToday());
        // When no sound has been chosen, channel notify_001 carries the system's default
        // notification URI.
        assertEquals("no sound chosen: the system's default", Settings.System.DEFAULT_NOTIFICATION_URI,
                app.getSystemService(NotificationManager.class).getNotificationChannel("notify_001").getSound());

        // A second broadcast with unchanged data posts nothing new. Neither the daily counter nor
        // alarmas_veces moves.
        receiveAlarm();
        assertEquals("the daily limit holds while the data is the same", 1, notificationsToday());
        assertEquals("1", securePrefs().getValue("alarmas_veces"));

        // Setting the old timestamp earlier than the recorded one makes the same data count as
        // new, so the third broadcast advances alarmas_veces.
        Utils.setStringPref(app, "fecha_ultimo_grib_old", "2026-12-14 00:00");
        receiveAlarm();
        assertEquals("2", securePrefs().getValue("alarmas_veces"));
    }

    @Test
    public void nothingIsNotifiedOnTheFirstStartNorUnderTheThresholds() {
        // A single start is the first start, and threshold 0 is met by any value, yet nothing may
        // be notified.
        Robolectric.setupActivity(MainActivity.class);
        Utils.setStringPref(app, "lat", "40.42");
        Utils.setStringPref(app, "lon", "-3.7");
        setAlarms("0", "16");
        receiveAlarm();
        assertEquals("first start", 0, notifications().size());

        Robolectric.setupActivity(MainActivity.class);
        // After a second start the threshold is 11 with a look-ahead of 8, which ends at 48h. That
        // is short of O3's only 11, at 60h.
        setAlarms("11", "8");
        receiveAlarm();
        assertEquals("O3 reaches 11 only at 60h", 0, notifications().size());
    }

    @Test
    public void usageReportReachesBothEndpointsWithTheSerial() {
        // After two starts, each report carries on_main_start_veces "2". No cities are saved, so
        // cuantas_ciudades is "0".
        secondStart();

        receiveAlarm();

        // Each endpoint must receive exactly one POST per broadcast, carrying the serial kept
        // under "nick" in the encrypted preferences.
        for (String path : new String[]{"/air_quality_europe/callhome.php", "/air_quality_europe/add_usos.php"}) {
            List<Map<String, String>> reports = server.posted(path);
            assertEquals(path, 1, reports.size());
            assertEquals(securePrefs().getValue("nick"), reports.get(0).get("nick"));
            assertEquals("2", reports.get(0).get("on_main_start_veces"));
            assertEquals("0", reports.get(0).get("cuantas_ciudades"));
        }
        // After a successful report, bypass_callhome reads "NO".
        assertEquals("NO", securePrefs().getValue("bypass_callhome"));
    }

    /**
     * One parser instance is reused across requests, so a failure must not return the answer from
     * an earlier success. optInt gives 0 when "success" is missing, so any failed or unreadable
     * reply reads as 0.
     */
    @Test
    public void aParserUsedAgainGivesNoEarlierAnswerAndAFailedRequestAnswersNoSuccess() {
        HashMap<String, String> madrid = new HashMap<>();
        madrid.put("lat", "40.42");
        madrid.put("lon", "-3.7");
        String forecast = "http://server.example/alergia/dame_prevision_calidad_aire15000.php";
        JsonHttpParser parser = new JsonHttpParser();
        assertEquals(1, parser.request(app, forecast, "GET", madrid).optInt("success"));
        // A not-found reply yields no success, and the next good request on the same parser
        // succeeds again.
        assertEquals("not found", 0, parser.request(app, "http://api.example/none.php", "GET", madrid).optInt("success"));
        assertEquals(1, parser.request(app, forecast, "GET", madrid).optInt("success"));
        // An image reply cannot be parsed as JSON, so "success" is missing and reads as 0.
        assertEquals("not JSON", 0, parser.request(app, "http://gribs.airmaps.example/maps/o3_06H.png", "GET",
                new HashMap<String, String>()).optInt("success"));
        // An address without a scheme fails before any request is made and also answers 0.
        assertEquals("malformed address", 0, new JsonHttpParser().request(app, "server.example", "GET", madrid).optInt("success"));
    }
}
