/*
 * Drives SettingsActivity under Robolectric and opens it straight onto one preference fragment
 * through EXTRA_SHOW_FRAGMENT, then acts on that fragment and checks the results through the
 * activity's shadow. The notification test clicks the channel preference and reads the next
 * started intent. The location test flips gps_manual and answers the permission request by hand,
 * so the activity's permission callback is called directly and no dialog is involved. open sets
 * the screen field that both tests use for their shadow lookups, so open must run first in each
 * test.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

    private SettingsActivity screen;

    private PreferenceFragment open(Class<? extends PreferenceFragment> fragment) {
        Intent intent = new Intent(app, SettingsActivity.class).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The cast assumes that the first fragment the manager lists is the one named in the
        // extra.
        return (PreferenceFragment) screen.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void notificationSettingsShowTheDailyLimitAndOpenTheChannelSettings() {
        PreferenceFragment notifications = open(SettingsActivity.NotificationPreferenceFragment.class);

        assertEquals("1", notifications.findPreference("notificaciones_al_dia").getSummary().toString());
        assertNull("sound and vibration belong to the channel from Android 8 on", notifications.findPreference("notificaciones_ringtone"));
        Preference channel = notifications.findPreference("cambia_canal_notificacion");
        notifications.onPreferenceTreeClick(notifications.getPreferenceScreen(), channel);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals("notify_001", started.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void automaticLocationWithoutPermissionStaysManualUntilThePermissionIsGranted() {
        PreferenceFragment location = open(SettingsActivity.LocalizacionPreferenceFragment.class);
        assertFalse("the city is chosen by hand only", location.findPreference("ciudad_en_la_que_estoy").isEnabled());
        // Writing true first makes the following false a change of value. The assertions below
        // expect the activity to set it back to true and to ask for coarse location.
        Utils.setBooleanPref(app, "gps_manual", true);

        Utils.setBooleanPref(app, "gps_manual", false);

        assertTrue(Utils.getBooleanPref(app, "gps_manual"));
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The grant on the application shadow comes before the callback, so the app's permission
        // state matches the result passed in. The callback is called by hand with the request code
        // that Robolectric recorded.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(Utils.getBooleanPref(app, "gps_manual"));
        assertEquals(app.getString(R.string.automatico), pref("ciudad_en_la_que_estoy"));
    }
}
