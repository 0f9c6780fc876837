/*
 * Gathers usage counters, rate-me status, stored coordinates and city, the city count and the nick
 * from local storage, and posts them as form fields to two server endpoints on a background
 * thread. The AsyncTask lifecycle orders the work. onPreExecute stores "OK" under bypass_callhome
 * in the encrypted "preferencias" store, doInBackground delegates to sendCallHome, and
 * onPostExecute delegates to onCallHomeFinished, which stores "NO". JsonHttpParser.request reads
 * and resets that same flag, so the flag is state shared between the two classes. Both server
 * replies are only logged, and the task's result is always null.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Envia al servidor los datos de uso de la app en segundo plano.
 */
public class CallHomeTask extends AsyncTask<String, String, String> {

    /**
     * Endpoint for the first POST. USAGE_URL then receives exactly the same parameter map in a
     * second, separate request.
     */
    private static String CALLHOME_URL = "http://api.example/air_quality_europe/callhome.php";
    private static String USAGE_URL= "http://api.example/air_quality_europe/add_usos.php";

    // JSON parser class
    JsonHttpParser jsonParser = new JsonHttpParser();
    /**
     * The context is used for every preferences store, the database and the network check, and it
     * is held for the task's whole life.
     */
    Context context;

    public CallHomeTask(Context context){

        this.context = context;

    }

    /**
     * Antes de empezar activa el bypass del callhome
     * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // This runs on the UI thread before doInBackground starts, so the flag already reads "OK"
        // when the first request checks it.
        enableCallhomeBypass(context);

       Log.v("CallHome.java", "Estoy en onPreExecute() de Call Home");

    }

    /**
     * Each helper opens its own EncryptedPreferences over "preferencias" with the same key and
     * flag that sendCallHome and JsonHttpParser use, so all of them read and write one
     * bypass_callhome value.
     */
    private void enableCallhomeBypass(Context context) {

        EncryptedPreferences pref = new EncryptedPreferences(context, "preferencias", "PLACEHOLDER_SECRET_KEY", true);

        pref.putValue("bypass_callhome", "OK");

    }

    private void disableCallhomeBypass(Context context) {

        EncryptedPreferences pref = new EncryptedPreferences(context, "preferencias", "PLACEHOLDER_SECRET_KEY", true);

        pref.putValue("bypass_callhome", "NO");

    }

    /**
     * Envia los datos de uso a los dos endpoints del servidor si hay red y un nick guardado
     * */
    protected String sendCallHome(String... args) {

        // Without a network nothing is read or sent. Returning null still reaches onPostExecute,
        // so the flag is cleared in this case too.
        if (!PreferenceUtils.isNetworkAvailable(context)) {

            return null;
        }

        EncryptedPreferences pref = new EncryptedPreferences(context, "preferencias", "PLACEHOLDER_SECRET_KEY", true);

        String nick = pref.getValue("nick");

        String diasquemequedan=pref.getValue("diasquemequedan");
        String ayuda_veces=pref.getValue("ayuda_veces");
        String settings_veces=pref.getValue("settings_veces");
        String creditos_veces=pref.getValue("creditos_veces");
        String home_veces=pref.getValue("home_veces");
        String mapas_veces=pref.getValue("mapas_veces");
        String ciudades_veces=pref.getValue("ciudades_veces");
        String alarmas_veces=pref.getValue("alarmas_veces");
        String on_main_start_veces=pref.getValue("on_main_start_veces");

        // The launch count and the rate-me status live in a separate plain store named "RateMe".
        // With nothing stored there, rateme becomes "De momento nada: 0".
        final SharedPreferences Launch_count = context.getSharedPreferences("RateMe", Context.MODE_PRIVATE);

        String rateme = Launch_count.getString("Boton_RateMe_presionado", "De momento nada");

        long launchcount = Launch_count.getLong("launch_count", 0);

        rateme = rateme+": "+String.valueOf(launchcount);

        SharedPreferences localizacion = PreferenceManager.getDefaultSharedPreferences(context);
        String lat=localizacion.getString("lat","0");
        String lon=localizacion.getString("lon","0");
        String ciudad=localizacion.getString("ciudad_en_la_que_estoy","no se");

        // The database is opened only long enough to count the cities, and it is closed before any
        // network work begins.
        AirQualityDatabase db = new AirQualityDatabase(context);
        db.open();
        String cuantas_ciudades = db.countCities();
        db.close();

        // last_seen is the device's local date and time in Date.toString form, which includes the
        // time zone abbreviation.
        String TZ = Calendar.getInstance().getTime().toString();

        // The nick check comes after all the reads, so a missing or empty nick still costs those
        // reads but sends nothing.
        if (PreferenceUtils.isEmpty(nick)) {
            return null;

        }

        // Building Parameters
        HashMap<String, String> params = new HashMap<>();
        params.put("nick", nick);
        params.put("appversioncode", "3");
        params.put("appversionname", "1.03 build: 279");
        params.put("launchcount", launchcount+"");
        params.put("rateme", rateme);
        // Appending "" turns a null from the encrypted store into the text "null". Every value in
        // the map is therefore non-null, which URLEncoder in JsonHttpParser requires.
        params.put("diasquemequedan", diasquemequedan+"");

        params.put("on_main_start_veces",on_main_start_veces+"");
        params.put("home_veces",home_veces+"");
        params.put("mapas_veces",mapas_veces+"");
        params.put("ciudades_veces",ciudades_veces+"");
        params.put("ayuda_veces",ayuda_veces+"");
        params.put("settings_veces",settings_veces+"");
        params.put("creditos_veces",creditos_veces+"");

        params.put("cuantas_ciudades",cuantas_ciudades+"");
        params.put("alarmas_veces",alarmas_veces+"");

        params.put("lat",lat+"");
        params.put("lon",lon+"");
        params.put("ciudad",ciudad+"");

        params.put("last_seen",TZ);

        // The two calls run one after the other and block this background thread. Each can wait up
        // to the connect and read timeouts set in JsonHttpParser.
        JSONObject json = jsonParser.request(context,CALLHOME_URL, "POST", params);
        JSONObject json2 = jsonParser.request(context,USAGE_URL, "POST", params);

        // check log cat fro response
        Log.d("CallHome.java", "Respuesta de JSON callhome: " + json.toString());
        Log.d("CallHome.java", "Respuesta de JSON1 call home usos: " + json2.toString());

        return null;
    }

    /**
     * Al terminar desactiva el bypass del callhome
     * **/
    protected void onCallHomeFinished(String json) {

            Log.v("CallHome.java", "estoy en  Postexecute()");

            // Clearing the flag here covers every outcome of sendCallHome, including both early
            // returns.
            disableCallhomeBypass(context);

    }

    @Override
    protected String doInBackground(String... strings) {
        return sendCallHome(strings);
    }

    @Override
    protected void onPostExecute(String o) {
        onCallHomeFinished(o);
    }
}
