/*
 * The launcher activity. onCreate first tells a first start from a later one by an empty
 * "es_el_primer_arranque". On a first start it writes the serial and the trial start millis to the
 * encrypted preferences, which AirQualityHelper.hasFullAccess later reads. It then schedules the
 * repeating refresh and shows the home fragment unless state is being restored. Menu choices
 * either replace the fragment in the single container or start another activity, and each one
 * first increments its usage counter in the encrypted preferences.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.UUID;

/**
 * The launcher. It shows the home, cities and map fragments, one at a time as the user picks them
 * from the menu, and opens the settings, help and credits screens. On the first start it stores the
 * serial and starts the trial; every start schedules the background refresh (AlarmaReceiver).
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.FragmentInteractionListener,
        CitiesFragment.CityListListener, PollenMapFragment.OnFragmentInteractionListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Hours between two runs of the background refresh.
     */
    private static final long HORAS_ENTRE_REFRESCOS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Utils.getStringPref returns "" for a missing key, so only a never-set flag counts as a
        // first start; afterwards it holds "SI" or "NO".
        if (Utils.getStringPref(this, "es_el_primer_arranque").isEmpty()) {
            // primer arranque: serial y comienzo del periodo de prueba
            EncryptedPreferences prefs = new EncryptedPreferences(this, "preferencias", "PLACEHOLDER_SECRET_KEY", true);
            // The first eight characters of a random UUID are hex digits before its first hyphen,
            // upper-cased here, for example "3F2A9C1B".
            prefs.putValue("nick", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            // Stored as decimal millis because hasFullAccess reads it back with Long.parseLong.
            prefs.putValue("fecha_inicio_prueba", System.currentTimeMillis() + "");
            Utils.setStringPref(this, "es_el_primer_arranque", "SI");
        } else {
            Utils.setStringPref(this, "es_el_primer_arranque", "NO");
        }

        // Runs on every creation, including recreations such as a rotation.
        AlarmaReceiver.startRepeatingAlarm(this, HORAS_ENTRE_REFRESCOS);

        // On recreation the fragment manager restores the fragment that was showing. Skipping here
        // keeps it from being replaced by home and keeps an extra home view from being counted.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment(), "home_veces");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts each time the activity becomes visible, not only creations.
        Utils.incrementCounter(this, "on_main_start_veces");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; unknown items fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_inicio:
                showFragment(new HomeFragment(), "home_veces");
                return true;
            case R.id.action_ciudades:
                showFragment(new CitiesFragment(), "ciudades_veces");
                return true;
            case R.id.action_mapas:
                showFragment(new PollenMapFragment(), "mapas_veces");
                return true;
            case R.id.action_ajustes:
                openScreen(SettingsActivity.class, "settings_veces");
                return true;
            case R.id.action_ayuda:
                openScreen(HelpActivity.class, "ayuda_veces");
                return true;
            case R.id.action_creditos:
                openScreen(CreditosActivity.class, "creditos_veces");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment, String counter) {
        Log.i(TAG, "muestro " + fragment.getClass().getSimpleName());
        Utils.incrementCounter(this, counter);
        // replace removes whatever fragment is in the container, so only one is shown. The
        // transaction is not added to the back stack, so Back leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor_fragments, fragment).commit();
    }

    private void openScreen(Class<?> screen, String counter) {
        Utils.incrementCounter(this, counter);
        startActivity(new Intent(this, screen));
    }

    /**
     * Sends the user to the app's page in the store, where the full version is had.
     */
    public void startUpgrade() {
        // Opens the app's own store page through the market scheme. If no installed app handles
        // that scheme, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Forwards to startUpgrade.
     */
    public void onTrialExpiredConfirmed() {
        startUpgrade();
    }
}
