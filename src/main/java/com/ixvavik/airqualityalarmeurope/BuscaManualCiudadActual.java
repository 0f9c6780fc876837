package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manual city search. It marks a manual search as in progress, then queries cities on the server
 * as the user types and lists the matches.
 */
public class BuscaManualCiudadActual extends AppCompatActivity {

    // aqui establezco TAG
    private static final String TAG = MainActivity.class.getSimpleName();

    private void addSearchWatcher(final Context context) {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each text change starts its own fetch. Tasks are not cancelled, so whichever one
            // finishes sets the list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                final String query = s.toString();
                BuscaManualCiudadActual.ManualCityFetchTask traeCiudades = new BuscaManualCiudadActual.ManualCityFetchTask(context, query);
                traeCiudades.execute(new String[0]);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private RecyclerView recyclerView;
    private CityAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private void findViews()
    {
        searchField = findViewById(R.id.editText_busca_ciudades);
    }

    EditText searchField;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_ciudades);
        // pongo en preferencias que estoy buscando ciudad manualmente
        Utils.setBooleanPref(BuscaManualCiudadActual.this,"estoy_buscando_ciudad_manualmente", true);
        findViews();

        addSearchWatcher(this);

        // si NO hay red
        if (!Utils.isNetworkAvailable(this)) {
            Toast toast_no_networx = Toast.makeText(this, getString(R.string.necesito_red), Toast.LENGTH_LONG);
            toast_no_networx.show();
        }

        // Lista de ciudades con RecyclerView
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView_busca_ciudades);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.animate();

    }

    // BLOQUE ASINCRONO SE EJECUTA PARA PILLAR LOS DATOS DE ciudades
    public class ManualCityFetchTask extends AsyncTask {

        // Declaro las variables que me llevan la info del JSON
        Context context;
        String query;

        public ManualCityFetchTask(Context context, String query)
        {
            super();
            this.context = context;
            this.query = query;
            Log.v(TAG, "-----Dentro de TraeCiudades----- ");

        }


        /**
         * Stays 0 when "success" is missing or not an int, which counts as no cities downloaded.
         */
        int resultCode = 0;
        List<StringHolder> cities = new ArrayList<>();
        String errorMessage = "";
        JsonHttpParser jsonClient = new JsonHttpParser();

        protected String fetchCities(String... args)
        {

            String url = "http://server.example/alergia/dame_coordenadas_de_ciudad15000.php";

            // Creo el parametro JSON
            HashMap<String, String> params = new HashMap<>();

            // The query is sent with a trailing %: typing "Mad" sends ciudad=Mad%, and an empty
            // field sends just "%".
            params.put("ciudad", this.query+"%");
            // Aqui es donde se hace el call al servidor para descarga de JSON
            JSONObject json = jsonClient.request(this.context, url, "GET", params);
            try {
                resultCode = json.getInt("success");
                Log.v(TAG,"Descargando ciudades de la red. El JSON dice: "+json.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (resultCode == 1) {
                try {
                    // Obtengo las coordenadas de cada ciudad

                    JSONArray coordenadas = json.getJSONArray("coordenadas");

                    // A bad entry stops the loop, but cities read before it are kept. resultCode
                    // is still 1, so they are shown.
                    for (int i = 0; i < coordenadas.length(); i++) {

                        JSONObject coordenada = coordenadas.getJSONObject(i);

                        // Indicador del id de ubicacion, su nombre y las coordenadas

                        String indice = coordenada.getString("indice");
                        String ciudad = coordenada.getString("ciudad");
                        String latitud = coordenada.getString("latitud");
                        String longitud = coordenada.getString("longitud");

                        StringHolder ciudad_temp = new StringHolder();
                        ciudad_temp.index = indice;
                        ciudad_temp.name = ciudad;
                        ciudad_temp.latitude = latitud;
                        ciudad_temp.longitude = longitud;

                        cities.add(ciudad_temp);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            else if (resultCode == 0)
            {

                errorMessage = "no se han descargado ciudades de la red";
            }

            return null;
        }

        protected void showCities(String result)
        {   // Solo actualizo cities UIs si el resultcode = 1 o sea que se hubieran conseguido descargar datos del JSON
            // On failure the list stays as it was. On every success a new adapter and layout
            // manager replace the old ones.
            if (resultCode == 1)
            {
                adapter = new CityAdapter(cities,this.context, recyclerView);

                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

            }

        }

        // This is the method that will always be executed first when an AsyncTask is executed
        // One thing to notice is that you have access to the UI thread here, so you could
        // potentially update some UI component here.
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // This method will be executed immediately after onPreExecute completes. It runs in a
        // background thread and nothing here can access the UI thread.
        @Override
        protected Object doInBackground(Object[] args) {
            // The cast holds because execute is called with a single String[], which becomes the
            // varargs array. Separate arguments would make an Object[] and throw
            // ClassCastException.
            return fetchCities((String[]) args);
        }

        // This method will be called with the String return by doInBackground. For
        // our case, we won't be returning anything, but this is where usually we
        // would update the UI
        @Override
        protected void onPostExecute(Object result) {
            showCities((String) result);
        }

    }

}
