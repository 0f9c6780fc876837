/*
 * The start command's host (README): launches MainActivity under Robolectric, the app's host here, with the
 * server stand-in running and a device location in Madrid, delivers the background refresh that
 * MainActivity schedules as the AlarmManager would, and prints what the home screen shows. Not a test.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixvavik.airqualityalarmeurope.standin.ServerStandIn;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final String[] CODES = {"co", "no2", "o3", "pm10", "pm25", "so2"};

    @Test
    public void start() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixvavik.airqualityalarmeurope.com.squareup.picasso");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location device = new Location(LocationManager.NETWORK_PROVIDER);
        device.setLatitude(40.4168);
        device.setLongitude(-3.7038);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(device);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric's AlarmManager never fires alarms by itself, so the refresh MainActivity
        // scheduled is sent by hand; if nothing was scheduled, getNextScheduledAlarm gives null
        // and this line throws.
        shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        // the refresh ends with the usage report of the first run
        for (int i = 0; i < 100 && server.posted("/air_quality_europe/add_usos.php").isEmpty(); i++) {
            // The loop polls at most 100 times at 100 ms, about ten seconds, and idles the main
            // looper each time so posted work runs; if no report arrives it goes on anyway.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = controller.get();
        System.out.println("Inicio: lat " + Utils.getStringPref(app, "lat") + ", lon " + Utils.getStringPref(app, "lon")
                + ", " + app.getString(R.string.texto_ultimo_grib) + " " + Utils.getStringPref(app, "fecha_ultimo_grib"));
        for (int n = 0; n < CODES.length; n++) {
            // Each cell prints the name of the resource its drawable was built from, with level_
            // and _full cut off; id 0, no resource, prints as -.
            StringBuilder row = new StringBuilder(String.format("%-6s nivel de alarma %-3s previsión 06h..96h:",
                    app.getString(app.getResources().getIdentifier("pollen_" + (n + 1), "string", app.getPackageName())),
                    name(app, shadowOf(view(main, "iv_campana_" + CODES[n]).getBackground()).getCreatedFromResId()).replace("level_", "").replace("_full", "")));
            for (int hour = 6; hour <= 96; hour += 6) {
                ImageView slot = (ImageView) view(main, String.format("imageView_forecast_%s_%02d", CODES[n], hour));
                row.append(' ').append(name(app, shadowOf(slot.getDrawable()).getCreatedFromResId()).replace("level_", ""));
            }
            System.out.println(row);
        }
        System.out.println("Explicación visible: " + (view(main, "LayOut_explicacion_homefragment").getVisibility() == View.VISIBLE));
        server.stop();
    }

    private static View view(MainActivity main, String idName) {
        return main.findViewById(main.getResources().getIdentifier(idName, "id", main.getPackageName()));
    }

    private static String name(Application app, int id) {
        return id == 0 ? "-" : app.getResources().getResourceEntryName(id);
    }
}
