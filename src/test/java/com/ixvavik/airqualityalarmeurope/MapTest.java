/*
 * Checks the map fragment. A radio button picks the pollutant, and the plus and minus buttons step
 * the hour in 6-hour steps. Picasso loads "/maps/<code>_<hour>H.png" from the local test server
 * into the image, and a fetch that cannot complete shows the cloud-off icon. Without full access
 * the hour stops at 48H, and a dialog offers the store page. Picasso works off the main thread, so
 * the image and the server's list of requests are checked only after idleForPicasso.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MapTest extends AppTestBase {

    private MainActivity showMap() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_mapas);
        idle();
        return main;
    }

    /**
     * The hour label, such as "00H", which matches the hour part of the requested file name.
     */
    private String hourLabel(MainActivity main) {
        return ((TextView) main.findViewById(R.id.textView_horas_mapa)).getText().toString();
    }

    @Test
    public void choosingAPollutantAndSteppingHoursLoadsTheMatchingMap() throws Exception {
        MainActivity main = showMap();
        // The map opens on CO at 00H, and the loaded image is a bitmap.
        idleForPicasso();
        assertEquals("00H", hourLabel(main));
        assertTrue(server.requested().contains("/maps/co_00H.png"));
        assertTrue(((ImageView) main.findViewById(R.id.imageView_mira_mapa)).getDrawable() instanceof BitmapDrawable);

        // The fourth pollutant is PM10. Two plus steps go from 00H to 12H, and one minus step
        // brings it back to 06H.
        main.findViewById(R.id.rb_pollen_4).performClick();
        main.findViewById(R.id.boton_mas).performClick();
        main.findViewById(R.id.boton_mas).performClick();
        assertEquals("12H", hourLabel(main));
        idleForPicasso();
        assertTrue(server.requested().contains("/maps/pm10_12H.png"));
        main.findViewById(R.id.boton_menos).performClick();
        assertEquals("06H", hourLabel(main));
        idleForPicasso();

        // The chosen button's name is saved, so the map reopens on it.
        assertEquals("pollen_4", pref("mapa_pollen"));
        assertTrue(server.requested().contains("/maps/pm10_06H.png"));
    }

    @Test
    public void withoutFullAccessTheMapStopsAt48HAndOffersTheFullVersion() {
        Robolectric.setupActivity(MainActivity.class);
        expireTrial();
        MainActivity main = showMap();

        // Ten plus steps would reach 60H, but the hour holds at 48H and the dialog is shown.
        for (int i = 0; i < 10; i++) {
            main.findViewById(R.id.boton_mas).performClick();
        }

        assertEquals("48H", hourLabel(main));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tu_periodo_de_prueba_ha_pasado), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button opens the app's store page through ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void mapThatCannotBeHadShowsTheNoCloudImage() throws Exception {
        System.setProperty("http.proxyPort", "9");
        MainActivity main = showMap();
        idleForPicasso();
        // When the image cannot be fetched, Picasso's error drawable is the cloud-off icon.
        assertEquals("ic_cloud_off_black_48dp", iconOf(main.findViewById(R.id.imageView_mira_mapa)));
    }
}
