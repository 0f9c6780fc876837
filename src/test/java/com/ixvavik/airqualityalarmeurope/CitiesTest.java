/*
 * Checks how cities are added, listed and deleted, and how the manual current place is chosen.
 * addCity drives the real path. It taps the floating button on the cities list, resolves the
 * started intent to the search activity and builds it. It then types a name and taps the matching
 * row, and pauses and resumes the list so it reloads. Searches query the local test server's
 * coordinates endpoint. The last test exercises AirQualityDatabase directly: rounded coordinate
 * columns, updates that need an existing row, and deletes that are separate for each table.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CitiesTest extends AppTestBase {

    /**
     * Keeps the controller, rather than the activity alone, so addCity can pause and resume the
     * screen and reload the list.
     */
    private ActivityController<MainActivity> showCities() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_ciudades);
        idle();
        return controller;
    }

    private Activity search(Class<? extends Activity> screen, Intent intent, String typed) {
        // Built with the caller's intent so its extras reach the search screen. The idle after
        // typing lets the search reply fill the list.
        Activity search = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) search.findViewById(R.id.editText_busca_ciudades)).setText(typed);
        idle();
        return search;
    }

    /**
     * The cities screen's button, the search, and a tap on the match, as the user does it.
     */
    private void addCity(ActivityController<MainActivity> cities, String typed, String name) {
        cities.get().findViewById(R.id.fab).performClick();
        // Robolectric does not start the next activity itself. The intent is taken from the shadow
        // and resolved to check its target before the test builds it.
        Intent intent = shadowOf(cities.get()).getNextStartedActivity();
        assertEquals(BuscaCiudades_AQ.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity search = search(BuscaCiudades_AQ.class, intent, typed);
        clickRow(search.findViewById(R.id.recyclerView_busca_ciudades), name);
        // Tapping a match saves it and closes the search screen.
        assertTrue(search.isFinishing());
        // The list is only reread when the screen comes back to the foreground, so the new city
        // appears after pause and resume.
        cities.pause().resume();
        idle();
    }

    private View cityList(ActivityController<MainActivity> cities) {
        return cities.get().findViewById(R.id.recycler_view_ciudades);
    }

    @Test
    public void addingACityByNameListsItWithItsForecast() {
        ActivityController<MainActivity> cities = showCities();

        // A partial, accented prefix is enough to find the city.
        addCity(cities, "Mál", "Málaga");

        View card = rowOf(cityList(cities), "Málaga");
        List<CityAirQuality> saved = new AirQualityDatabase(app).getAllCities();
        assertEquals(1, saved.size());
        CityAirQuality malaga = saved.get(0);
        assertEquals("Málaga", malaga.name);
        // Three slots from different pollutants and hours are sampled. Each icon is "level_"
        // followed by the value saved for that slot.
        assertEquals("level_" + malaga.ozoneH06, iconOf(card.findViewById(R.id.imageView_forecast_o3_06)));
        assertEquals("level_" + malaga.sulphurDioxideH96, iconOf(card.findViewById(R.id.imageView_forecast_so2_96)));
        assertEquals("level_" + malaga.pm25H54, iconOf(card.findViewById(R.id.imageView_forecast_pm25_54)));
    }

    @Test
    public void tappingACityDeletesItFromTheListAndAllTablesOnlyWhenConfirmed() {
        ActivityController<MainActivity> cities = showCities();
        addCity(cities, "Lyo", "Lyon");

        // The first tap is cancelled with the negative button, and the city must still be listed.
        clickRow(cityList(cities), "Lyon");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(findText(cityList(cities), "Lyon"));

        clickRow(cityList(cities), "Lyon");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is msg_borrar_registro, a space and the city name.
        assertEquals(app.getString(R.string.msg_borrar_registro) + " Lyon", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(findText(cityList(cities), "Lyon"));
        AirQualityDatabase db = new AirQualityDatabase(app).open();
        // countCities returns the count as a string.
        assertEquals("0", db.countCities());
        // Deleting from the list clears all six pollutant tables. That differs from
        // AirQualityDatabase.deleteCity, which leaves those rows in place.
        for (Cursor rows : new Cursor[]{db.queryCarbonMonoxide("Lyon"), db.queryNitrogenDioxide("Lyon"), db.queryOzone("Lyon"),
                db.queryPm10("Lyon"), db.queryPm25("Lyon"), db.querySulphurDioxide("Lyon")}) {
            assertEquals(0, rows.getCount());
            rows.close();
        }
        db.close();
    }

    @Test
    public void manualPlaceChosenFromTheLocationSettingsGivesTheHomeItsForecast() {
        Robolectric.setupActivity(MainActivity.class);
        // Manual location must be on, or the city preference is disabled.
        Utils.setBooleanPref(app, "gps_manual", true);
        // EXTRA_SHOW_FRAGMENT opens the settings straight on the location page, so the first
        // fragment is that page.
        Intent settings = new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.LocalizacionPreferenceFragment.class.getName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceFragment location = (PreferenceFragment) screen.getFragmentManager().getFragments().get(0);
        Preference city = location.findPreference("ciudad_en_la_que_estoy");
        assertTrue(city.isEnabled());
        assertEquals(BuscaManualCiudadActual.class.getName(), city.getIntent().getComponent().getClassName());

        // Launches the search with the preference's own intent, as a tap on the preference would.
        Activity search = search(BuscaManualCiudadActual.class, city.getIntent(), "Sev");
        clickRow(search.findViewById(R.id.recyclerView_busca_ciudades), "Sevilla");

        assertTrue(search.isFinishing());
        assertEquals("Sevilla", pref("ciudad_en_la_que_estoy"));
        assertEquals("37.39", pref("lat"));
        assertEquals("-5.98", pref("lon"));
        // Choosing a place clears the flag that marks a manual search in progress.
        assertFalse(Utils.getBooleanPref(app, "estoy_buscando_ciudad_manualmente"));
        // Downloads the same forecast directly. Index 1 of the "co" levels is the 06h value that
        // the choice stored and that home shows.
        String[] sevilla = Utils.levels(Utils.downloadForecast(app, "37.39", "-5.98"), "co");
        assertEquals(sevilla[1], pref("co_06h"));
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals("level_" + sevilla[1], iconOf(home.findViewById(R.id.imageView_forecast_co_06)));
    }

    @Test
    public void searchWithNoMatchListsNothingAndWithoutNetworkSaysSo() {
        Activity search = search(BuscaCiudades_AQ.class, new Intent(app, BuscaCiudades_AQ.class), "zzz");
        assertNull(findText(search.findViewById(R.id.recyclerView_busca_ciudades), "Madrid"));
        // A search with no match still asks the server, but lists no city.
        assertTrue(server.requested().contains("/alergia/dame_coordenadas_de_ciudad15000.php"));

        // With no active network, opening the manual search shows the necesito_red toast.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(BuscaManualCiudadActual.class);
        assertEquals(app.getString(R.string.necesito_red), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void databaseKeepsTheRawAndRoundedPlaceAndUpdatesOnlySavedCities() {
        AirQualityDatabase db = new AirQualityDatabase(app).open();
        // Coordinates with a decimal comma are kept raw, and the rounded columns hold two-place
        // numbers: 41,1496 becomes 41.15 and -8,6109 becomes -8.61.
        db.insertCity("Oporto", "41,1496", "-8,6109");
        Cursor city = db.queryCities();
        city.moveToFirst();
        assertEquals("41,1496", city.getString(city.getColumnIndex("latitud")));
        assertEquals(41.15, city.getDouble(city.getColumnIndex("latitud_redondeo")), 0);
        assertEquals(-8.61, city.getDouble(city.getColumnIndex("longitud_redondeo")), 0);
        city.close();
        assertEquals("1", db.countCities());

        // An update needs an existing row and reports false when there is none. The last of the 17
        // values lands in h96.
        assertFalse(db.updateOzone("Oporto", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1"));
        db.insertOzone("Oporto", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1");
        assertTrue(db.updateOzone("Oporto", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "9"));
        Cursor ozone = db.queryOzone("Oporto");
        assertEquals("9", ozone.getString(ozone.getColumnIndex("h96")));
        ozone.close();

        // deleteCity removes only the city row. The ozone row stays until its own delete, which
        // succeeds once and then finds nothing.
        db.deleteCity("Oporto");
        assertEquals("0", db.countCities());
        assertTrue("the pollutant rows stay until their own delete", db.deleteOzone("Oporto"));
        assertFalse(db.deleteOzone("Oporto"));
        db.close();
    }
}
