/*
 * Hosts the app's settings as a header list with two preference pages, one for notifications and
 * one for location, shown side by side on extra-large screens. A shared static listener keeps each
 * bound preference's summary in step with its value and logs the current notification and location
 * settings on every change. The location page ties the gps_manual switch to the coarse location
 * permission. It forces manual mode and requests the permission when automatic mode lacks it, and
 * the activity's permission callback returns to automatic mode when the permission is granted.
 * Only the fragment classes accepted by isValidFragment may be opened from the headers.
 */
package com.ixvavik.airqualityalarmeurope;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class SettingsActivity extends AppCompatPreferenceActivity {

  private static final String LOG_TAG = SettingsActivity.class.getSimpleName();

  /**
   * Listens for changes to the preference and upates the corresponding UI.
   */
  private static Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
      // bindPreferenceSummaryToValue always passes a non-null string, defaulting to an empty one.
      // Framework change events pass the new value.
      String stringValue = value.toString();

      Log.v("*****preferencias: ", "onPreferenceChange: preference " + preference.toString()+" Valu: " + value.toString());

      if (preference instanceof ListPreference) {
        // For list preferences, look up the correct display value in
        // the preference's 'entries' list.
        ListPreference listPreference = (ListPreference) preference;
        // findIndexOfValue returns -1 for a value that is not among the entry values, such as the
        // empty default, and that clears the summary.
        int index = listPreference.findIndexOfValue(stringValue);

        // Set the summary to reflect the new value.
        preference.setSummary(
                index >= 0
                        ? listPreference.getEntries()[index]
                        : null);

      } else if (preference instanceof RingtonePreference) {
        // For ringtone preferences, look up the correct display value
        // using RingtoneManager.
        if (TextUtils.isEmpty(stringValue)) {
          // Empty values correspond to 'silent' (no ringtone).
          preference.setSummary(R.string.preferencias_ringtone_silencio);

        } else {
          // A non-empty value is parsed as a ringtone URI, and the summary shows that ringtone's
          // human-readable title.
          Ringtone ringtone = RingtoneManager.getRingtone(
                  preference.getContext(), Uri.parse(stringValue));

          if (ringtone == null) {
            // Clear the summary if there was a lookup error.
            preference.setSummary(null);
          } else {
            // Set the summary to reflect the new ringtone display
            // name.
            String name = ringtone.getTitle(preference.getContext());
            preference.setSummary(name);
          }
        }

      }else if (preference instanceof SwitchPreference) {
        // Switch preferences keep their own on/off display, so this branch only logs and leaves
        // the summary alone.
        Log.v("*****preferencias-1: ", "else if (preference instanceof SwitchPreference)");
        Log.v("*****preferencias-1: ", "preference: " + preference);

      } else {
        // For all other preferences, set the summary to the value's
        // simple string representation.
        preference.setSummary(stringValue);
      }

      // The title is compared as displayed text, so this match depends on the current locale's
      // string. The branch only logs.
      final String PREF_GPS_MANUAL = preference.getContext().getString(R.string.selecciona_localizacion_actual_manualmente);

      Log.v("*****preferencias0: ", "preference: " + preference);
      Log.v("*****preferencias0: ", "value: " + value);

      if (TextUtils.equals(preference.getTitle(), PREF_GPS_MANUAL)){
        Log.v("*****preferencias1: ", "listener de gps_manual dentro de if: gps_manual: " +  PreferenceUtils.getBoolean(preference.getContext(), "gps_manual"));

      }

            if ("gps_manual".equals(preference.getKey())){
              Log.v("*****preferencias2: ", "listener de gps_manual dentro de if: gps_manual: " +  PreferenceUtils.getBoolean(preference.getContext(), "gps_manual"));

            }

            // These reads show the stored values from before the change, because a change listener
            // runs before the framework persists the new value.
            Log.v("preferencias: ", "listener: gps_manual: " +  PreferenceUtils.getBoolean(preference.getContext(), "gps_manual"));

            Log.v("preferencias: ", "listener: ciudad_en_la_que_estoy: " +  PreferenceUtils.getString(preference.getContext(), "ciudad_en_la_que_estoy"));

            Log.v("preferencias: ", "listener: notificaciones_al_dia: " +  PreferenceUtils.getString(preference.getContext(), "notificaciones_al_dia"));

            Log.v("preferencias: ", "listener: notificaciones_ringtone: " +  PreferenceUtils.getString(preference.getContext(), "notificaciones_ringtone"));

            Log.v("preferencias: ", "listener: notificaciones_vibracion: " +  PreferenceUtils.getBoolean(preference.getContext(), "notificaciones_vibracion"));

            // Returning true lets the framework store the new value. Returning false would reject
            // it.
            return true;

    }
  };

  /**
   * Helper method to determine if the device has an extra-large screen. For
   * example, 10" tablets are extra-large.
   */
  private static boolean isXLargeTablet(Context context) {
    // The mask isolates the screen-size bits. The size constants are ordered integers, so the >=
    // test matches extra-large screens.
    return (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  /**
   * Binds a preference's summary to its value. More specifically, when the
   * preference's value is changed, its summary (line of text below the
   * preference title) is updated to reflect the value. The summary is also
   * immediately updated upon calling this method. The exact display format is
   * dependent on the type of preference.
   *
   * @see #summaryChangeListener
   */
  private static void bindPreferenceSummaryToValue(Preference preference) {

    // Set the listener to watch for value changes.
    preference.setOnPreferenceChangeListener(summaryChangeListener);

    // Trigger the listener immediately with the preference's
    // current value.
    summaryChangeListener.onPreferenceChange(preference,
            PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), ""));

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isValidFragment(String fragmentName) {
    // A fragment name missing from this list is refused when it comes from a header or an intent,
    // so any new preference page must be added here.
    return PreferenceFragment.class.getName().equals(fragmentName)
            || NotificationPreferenceFragment.class.getName().equals(fragmentName)
            || LocalizacionPreferenceFragment.class.getName().equals(fragmentName);
  }

  private void setupActionBar() {

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      //  Showing the back button in action bar
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

  }

  /**
   * {@inheritDoc}
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onBuildHeaders(List<Header> target) {
    // The header entries in this resource name the fragment classes that isValidFragment must
    // accept.
    loadHeadersFromResource(R.xml.pref_headers, target);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActionBar();

    // Colours the action bar with the app's dark primary colour, after setupActionBar has enabled
    // the Up button.
    ColorDrawable colorDrawable
            = new ColorDrawable(getResources().getColor(R.color.azul_primaryDarkColor));

    getSupportActionBar().setBackgroundDrawable(colorDrawable);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onIsMultiPane() {
    // Two-pane layout is chosen only for extra-large screens, per isXLargeTablet.
    return isXLargeTablet(this);
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    int id = item.getItemId();
    // Up goes to the superclass first. Only if the superclass does not handle it does NavUtils
    // navigate to the parent activity declared for this one.
    if (id == android.R.id.home) {
      if (!super.onMenuItemSelected(featureId, item)) {
        NavUtils.navigateUpFromSameTask(this);
      }
      return true;
    }
    return super.onMenuItemSelected(featureId, item);
  }

  /**
   * {@inheritDoc}
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class NotificationPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.preferencias_notificaciones);
      setHasOptionsMenu(true);

        //instancio las opciones que he de cambiar en funcion de la versiond de android de un dispositivo
        final Preference PREF_CAMBIA_CANAL = findPreference("cambia_canal_notificacion");
        // findPreference returns null for a key missing from the XML. These casts assume the keys
        // name a RingtonePreference and a SwitchPreference.
        final RingtonePreference PREF_NOTIFICACIONES_RINGTONE = (RingtonePreference) findPreference("notificaciones_ringtone");
        final SwitchPreference PREF_NOTIFICACIONES_VIBRACION = (SwitchPreference) findPreference("notificaciones_vibracion");

        final PreferenceScreen prefScreen = getPreferenceScreen();

        // On API 26 and later, sound and vibration belong to the notification channel, so those
        // two items are removed. Below 26 the channel shortcut is removed instead, which leaves
        // exactly one place to set them.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            //Si es android 8.0 o superior, el sonido y la vibracion se gestionan en el canal de notificacion:
            //Elimino las opciones ringtone y vibracion y muestro una nueva llamada cambia_canal_notoficacion
            //que lleva a un activity para gestinar los canales de notificacion
            prefScreen.removePreference(PREF_NOTIFICACIONES_RINGTONE);
            prefScreen.removePreference(PREF_NOTIFICACIONES_VIBRACION);

        }else{
            //Elimino la opcion CAMBIA_CANAL para android versiones menores a 26
            prefScreen.removePreference(PREF_CAMBIA_CANAL);
        }

      // Bind the summaries of EditText/notificaciones al dia
      // preferences to their values. When their values change, their summaries are
      // updated to reflect the new value, per the Android Design guidelines.
      bindPreferenceSummaryToValue(findPreference("notificaciones_al_dia"));

        // The ringtone summary is bound only below API 26. On newer versions that preference was
        // removed above, and binding it would reach a null preference.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            //si es android 8.0 o superior, no necesito bindear estas opciones porque no existen y
            //las he eliminado dinamicamente al cargar el activity
        }else {
            // Bind the summaries of EditText/ringtone preferences to their values. When their values change, their summaries are
            // updated to reflect the new value, per the Android Design guidelines.
            bindPreferenceSummaryToValue(findPreference("notificaciones_ringtone"));
        }
    }

      public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference clickedPreference) {

          String key = clickedPreference.getKey();

          // Opening the channel screen does not consume the click; the superclass still handles it
          // afterwards.
          if(key.equals("cambia_canal_notificacion")) {
              openChannelSettings();
          }
          return super.onPreferenceTreeClick(preferenceScreen,clickedPreference);

      }
      /**
       * Reachable only on API 26 and later, since the item that triggers it exists only there.
       */
      @TargetApi(Build.VERSION_CODES.O)
      private void openChannelSettings() {
          Intent i = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
          i.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
          // The system screen shows the channel with this id for this package, so the id has to
          // equal the one the notification channel was created with.
          i.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "notify_001");
          startActivity(i);
      }

      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
          // Up starts a fresh SettingsActivity, so the user lands on the header list instead of
          // this page just finishing.
          startActivity(new Intent(getActivity(), SettingsActivity.class));
          return true;

        }
        return super.onOptionsItemSelected(item);

      }

    }

  /**
   * {@inheritDoc}
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class LocalizacionPreferenceFragment extends PreferenceFragment implements
          SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The activity's onRequestPermissionsResult matches this code, because the fragment asks for
     * the permission through its activity.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 3485;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.preferencias_localizacion);
      setHasOptionsMenu(true);

      // Bind the summaries of EditText/ciudad preferences to their values. When their values change, their summaries are
      // updated to reflect the new value, per the Android Design guidelines.
      bindPreferenceSummaryToValue(findPreference("ciudad_en_la_que_estoy"));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasLocationPermission(Context context) {
      if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
      {
        return true;
      }
      return false;
    }

    /**
     * Manual mode or a denied permission ends the method early. Otherwise the last known fix is
     * fetched asynchronously and the callback runs later, so the coordinates are not yet stored
     * when this method returns.
     */
    public void fetchLastLocation(final Context context) {
      Log.i("desde AlarmaReceiver", "dentro de dameUltimaPosicion");

      //Si estoy en modo manual, no pregunto por red ni posicion
      if (PreferenceUtils.getBoolean(context, "gps_manual")) {

        Log.v("desde AlarmaReceiver", " gps_manual: " + PreferenceUtils.getBoolean(context, "gps_manual"));

        Log.v("desde AlarmaReceiver", " ubicacion_manual: " + PreferenceUtils.getString(context, "ubicacion_manual"));

        return;
      }

      int permissionState = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.
              ACCESS_COARSE_LOCATION);

      if (permissionState == PackageManager.PERMISSION_DENIED) {

        Log.i("desde AlarmaReceiver", "dentro de permissionState: " + permissionState + " me voy sin buscar localizacion");
        return;
      }

      Log.i("desde AlarmaReceiver", "dentro de permissionState: " + permissionState);

      FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(context);
      try {
        locationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                  @Override
                  public void onSuccess(Location location) {
                    // getLastLocation can deliver null when the device has no cached fix. In that
                    // case nothing is started or stored.
                    if (location != null) {

                      //Invoco asyncTask para actualizar las coordenadas
                      (new Utils()).new LocationDataTask(context, location.getLatitude(), location.getLongitude()).execute(new String[0]);

                      // Redondeo las coordenadas a 2 decimales y las guardo en preferencias
                      double lat = PreferenceUtils.round(location.getLatitude(), 2);
                      double lon = PreferenceUtils.round(location.getLongitude(), 2);

                      // For example, a latitude of 40.41678 is rounded to 40.42 before
                      // formatDouble turns it into the stored text.
                      String lat_string = PreferenceUtils.formatDouble(lat);
                      String lon_string = PreferenceUtils.formatDouble(lon);

                      PreferenceUtils.setPreference(context, "lat", lat_string);
                      PreferenceUtils.setPreference(context, "lon", lon_string);

                      Log.i("desde AlarmaReceiver", "lat: " + lat_string + " lon: " + lon_string);

                    }
                  }
                });
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
        return true;
      }
      return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
      // Unregistering here pairs with the registration at the end of onResume, so changes made
      // while the page is paused are not handled.
      getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
      super.onPause();
    }

    @Override
    public void onResume() {
      super.onResume();

      Activity activity = getActivity();

      fetchLastLocation(activity);

      // Clearing and reloading the screen makes the switch and the summaries reflect values
      // changed elsewhere, such as gps_manual set by the permission callback. The summary must be
      // bound again because the Preference objects are new.
      this.setPreferenceScreen(null);
      this.addPreferencesFromResource(R.xml.preferencias_localizacion);

      // Revinculo el resumen de la ciudad con su valor tras recargar la pantalla
      bindPreferenceSummaryToValue(findPreference("ciudad_en_la_que_estoy"));

      // Registering last keeps the reload above from reaching this listener.
      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

      if (key.equals("gps_manual")) {

        boolean hasPermission = hasLocationPermission(getActivity());

        boolean gps_manual = PreferenceUtils.getBoolean(getActivity(), "gps_manual");

        // Automatic mode without permission: manual mode is forced back on, the screen is rebuilt
        // so the switch shows it, and only then is the permission requested.
        if (!hasPermission && !gps_manual) {
          PreferenceUtils.setPreference(getActivity(), "gps_manual", true);

          //Redibujo la pantalla
          this.setPreferenceScreen(null);
          this.addPreferencesFromResource(R.xml.preferencias_localizacion);

          // Revinculo el resumen de la ciudad con su valor tras recargar la pantalla
          bindPreferenceSummaryToValue(findPreference("ciudad_en_la_que_estoy"));

          requestLocationPermission();

        }

        // Automatic mode with permission: the city is set to the automatic label and a location
        // fetch is started.
        if (hasPermission && !gps_manual)
        {
          PreferenceUtils.setPreference(getActivity(), "ciudad_en_la_que_estoy", getString(R.string.automatico));

          fetchLastLocation(getActivity());
        }

        // When gps_manual is true, fetchLastLocation returns at once after logging. This branch
        // and the next one therefore only log.
        if (!hasPermission && gps_manual)
        {
          fetchLastLocation(getActivity());

        }

        if (hasPermission && gps_manual)
        {
          fetchLastLocation(getActivity());

        }

      }

    }

    private void requestLocationPermission() {
      // The request goes through the activity, so the answer arrives in
      // SettingsActivity.onRequestPermissionsResult and not in this fragment.
      ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);

    }

  }

  @Override
  protected void onPostResume() {
    super.onPostResume();

    // While pedir_permisos_sistema is true, the activity finishes itself each time it resumes.
    if ( PreferenceUtils.getBoolean(this, "pedir_permisos_sistema")){
      finish();
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    Log.i(LOG_TAG, "onRequestPermissionResult fuera del fragment");

    if(requestCode == LocalizacionPreferenceFragment.REQUEST_LOCATION_PERMISSION){

      // An empty result means the request was interrupted. gps_manual then stays as the fragment
      // forced it.
      if (grantResults.length <= 0) {
        // If user interaction was interrupted, the permission request is cancelled and you
        // receive empty arrays.
        Log.i(LOG_TAG, "User interaction was cancelled.");

      } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // On grant, both gps_manual and the city label are reset to automatic. The location page
        // shows this when it reloads in onResume.
        Log.i(LOG_TAG, "Permision granted !!. code:" + grantResults[0]);

                // Con el permiso concedido vuelvo a la localizacion automatica
                PreferenceUtils.setPreference(this, "gps_manual", false);
                PreferenceUtils.setPreference(this, "ciudad_en_la_que_estoy", getString(R.string.automatico));

      } else {

        // On denial only a toast is shown, and gps_manual stays true as the fragment set it.
        Toast.makeText(this, getString(R.string.el_permiso_fue_denegado_por_el_usuario), Toast.LENGTH_LONG).show();
      }
    }

  }

}
