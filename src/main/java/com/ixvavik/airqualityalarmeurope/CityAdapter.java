/*
 * A RecyclerView adapter for search results held as StringHolder rows with name, latitude and
 * longitude strings. A tap branches on the "estoy_buscando_ciudad_manualmente" flag. The manual
 * branch writes the place into preferences, clears the flag, starts Utils.LocationDataTask and
 * closes the screen at once. The save branch runs SaveCityTask, which downloads the forecast on a
 * background thread, inserts the city and six pollutant rows, and closes the screen in
 * onPostExecute. Both branches cast the context to Activity, so the adapter must be built with its
 * hosting Activity.
 */
package com.ixvavik.airqualityalarmeurope;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

/**
 * One row per city found by the search screens. A tap sets the user's place when a manual search
 * is running ("estoy_buscando_ciudad_manualmente"), or else saves the city with its forecast; then
 * the search screen closes.
 */
public class CityAdapter extends RecyclerView.Adapter {

    /**
     * Log lines appear under MainActivity's tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The list is held as passed in; a caller that changes it must notify the adapter.
     */
    private List<StringHolder> cities;
    private Context context;

    public CityAdapter(List<StringHolder> cities, Context context, RecyclerView recyclerView) {
        this.cities = cities;
        this.context = context;
    }

    public class FoundCityViewHolder extends RecyclerView.ViewHolder {

        public TextView cityName;

        public FoundCityViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.tv_ciudad);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_busca_ciudades, parent, false);
        return new FoundCityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Final so the click listener below can capture the row's city.
        final StringHolder city = cities.get(position);
        FoundCityViewHolder holder = (FoundCityViewHolder) viewHolder;
        holder.cityName.setText(city.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ciudad elegida: " + city.name);
                // An unset flag reads as false, so the tap saves the city.
                if (Utils.getBooleanPref(context, "estoy_buscando_ciudad_manualmente")) {
                    setManualPlace(city);
                } else {
                    new SaveCityTask(city).execute();
                }
            }
        });
    }

    /**
     * The chosen city becomes the user's place, and its forecast is downloaded for the home screen.
     */
    private void setManualPlace(StringHolder city) {
        // Both coordinates swap a comma for a dot because Double.parseDouble only accepts a dot:
        // "40,4168" becomes 40.4168.
        double lat = Double.parseDouble(city.latitude.replace(",", "."));
        double lon = Double.parseDouble(city.longitude.replace(",", "."));
        // The stored "lat" and "lon" are rounded to two decimals ("40.42"), while the download
        // below gets the unrounded values.
        Utils.setStringPref(context, "lat", Utils.doubleToString(Utils.round(lat, 2)));
        Utils.setStringPref(context, "lon", Utils.doubleToString(Utils.round(lon, 2)));
        Utils.setStringPref(context, "ubicacion_manual", city.name);
        Utils.setStringPref(context, "ciudad_en_la_que_estoy", city.name);
        // Clearing the flag makes the next tap save a city instead. The screen closes without
        // waiting for LocationDataTask, which keeps running. LocationDataTask is an inner class of
        // Utils, so it needs a Utils instance.
        Utils.setBooleanPref(context, "estoy_buscando_ciudad_manualmente", false);
        (new Utils()).new LocationDataTask(context, lat, lon).execute();
        ((Activity) context).finish();
    }

    /**
     * Downloads the city's forecast and saves the city with one row in each pollutant table.
     */
    private class SaveCityTask extends AsyncTask<Void, Void, Void> {

        private final StringHolder city;

        SaveCityTask(StringHolder city) {
            this.city = city;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread because it goes to the network. Only this request gets
            // dot-decimal coordinates; insertCity below stores the original strings.
            JSONObject forecast = Utils.downloadForecast(context, city.latitude.replace(",", "."), city.longitude.replace(",", "."));
            // Without a forecast nothing is saved, but onPostExecute still closes the screen.
            if (forecast == null) {
                return null;
            }
            AirQualityDatabase db = new AirQualityDatabase(context).open();
            db.insertCity(city.name, city.latitude, city.longitude);
            // Index k of v is the level at hour 6·k, so the seventeen arguments go in 00h to 96h
            // order. The same array variable is reused for each pollutant.
            String[] v = Utils.levels(forecast, "co");
            db.insertCarbonMonoxide(city.name, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
            v = Utils.levels(forecast, "no2");
            db.insertNitrogenDioxide(city.name, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
            v = Utils.levels(forecast, "o3");
            db.insertOzone(city.name, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
            v = Utils.levels(forecast, "pm10");
            db.insertPm10(city.name, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
            v = Utils.levels(forecast, "pm25");
            db.insertPm25(city.name, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
            v = Utils.levels(forecast, "so2");
            db.insertSulphurDioxide(city.name, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16]);
            // Closed only after all six pollutant inserts.
            db.close();
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, whether or not the city was saved.
         */
        @Override
        protected void onPostExecute(Void result) {
            ((Activity) context).finish();
        }
    }
}
