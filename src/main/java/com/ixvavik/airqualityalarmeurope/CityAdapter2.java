/*
 * Shows one card per stored city in a RecyclerView, turns each city's forecast pollutant values
 * into icon images, and lets the user delete a city by tapping its card. RecyclerView asks for
 * holders through onCreateViewHolder, which inflates the card layout and looks up one TextView and
 * 96 ImageViews once per card. For each visible position it then calls onBindViewHolder, which
 * maps every value through an AirQualityHelper icon-name method, resolves that name to a mipmap
 * resource ID at run time and sets it on the matching ImageView. A tap opens a confirmation
 * dialog; on confirm the city is removed from the database first and from the shared list second,
 * and then the adapter notifies RecyclerView so the rows are redrawn.
 */
package com.ixvavik.airqualityalarmeurope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over a list of CityAirQuality records, one row per list entry in list order. It is
 * declared with the raw RecyclerView.Adapter type, so the framework hands back plain
 * RecyclerView.ViewHolder objects and onBindViewHolder has to cast them to CityViewHolder itself.
 */
public class CityAdapter2 extends RecyclerView.Adapter {
    /**
     * The caller's list, stored by reference with no copy. getItemCount reads its size and the
     * delete action removes from it, so the caller sees the same removals, and any change the
     * caller makes shows up here on the next layout.
     */
    private List<CityAirQuality> cities;
    /**
     * Used for resource lookups by name, the package name, string resources and the confirmation
     * dialog. Because it builds an AlertDialog, it has to be a context that can show a window,
     * such as an Activity.
     */
    private Context context;

    /**
     * Passed in by the constructor; in the shown code it is read only to log its child count when
     * a city is deleted.
     */
    private RecyclerView recyclerView;
    /**
     * Set only by onAttachedToRecyclerView, independently of the recyclerView field filled by the
     * constructor.
     */
    RecyclerView attachedRecyclerView;
    /**
     * Log tag taken from MainActivity's simple class name, so this adapter's log lines appear
     * under that activity's tag rather than one of its own.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Overwritten with the city at the bound position at the start of every bind, so after a
     * layout pass it holds whichever row was bound last. The click handler does not read it and
     * fetches its city from the list instead.
     */
    CityAirQuality currentCity;

    /**
     * Called by RecyclerView when this adapter is set on it; the super call keeps the base
     * adapter's own handling, and the RecyclerView it receives is kept in attachedRecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
    }

    /**
     * Stores the three arguments as given; none is checked for null, so a null list would first
     * fail at getItemCount and a null context at the first bind.
     */
    public CityAdapter2(List<CityAirQuality> cities, Context context, RecyclerView recyclerView) {
        this.cities = cities;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Caches the view lookups for one card so that binding does not search the view tree again
     * each time the card is reused. It is an inner, non-static class, so each holder keeps a
     * reference to the adapter that created it.
     */
    public class CityViewHolder extends RecyclerView.ViewHolder {

        /**
         * The card's root view; bind attaches the delete click listener to it, so a tap anywhere
         * on the card opens the dialog.
         */
        public View view;
        public TextView cityName;
        /**
         * Carbon monoxide icon slots at 6-hour steps from 06 to 96, which gives 16 per pollutant
         * and 96 across the six groups. Slots 06 to 48 are set on every bind; slots 54 to 96 are
         * set only inside the extended-forecast branch.
         */
        ImageView forecastCo06;
        ImageView forecastCo12;
        ImageView forecastCo18;
        ImageView forecastCo24;
        ImageView forecastCo30;
        ImageView forecastCo36;
        ImageView forecastCo42;
        ImageView forecastCo48;
        ImageView forecastCo54;
        ImageView forecastCo60;
        ImageView forecastCo66;
        ImageView forecastCo72;
        ImageView forecastCo78;
        ImageView forecastCo84;
        ImageView forecastCo90;
        ImageView forecastCo96;

        /**
         * Same 16-slot layout for nitrogen dioxide, fed from the nitrogenDioxideH fields through
         * getNo2IconName.
         */
        ImageView forecastNo2_06;
        ImageView forecastNo2_12;
        ImageView forecastNo2_18;
        ImageView forecastNo2_24;
        ImageView forecastNo2_30;
        ImageView forecastNo2_36;
        ImageView forecastNo2_42;
        ImageView forecastNo2_48;
        ImageView forecastNo2_54;
        ImageView forecastNo2_60;
        ImageView forecastNo2_66;
        ImageView forecastNo2_72;
        ImageView forecastNo2_78;
        ImageView forecastNo2_84;
        ImageView forecastNo2_90;
        ImageView forecastNo2_96;

        /**
         * Ozone slots, fed from the ozoneH fields through getO3IconName.
         */
        ImageView forecastO3_06;
        ImageView forecastO3_12;
        ImageView forecastO3_18;
        ImageView forecastO3_24;
        ImageView forecastO3_30;
        ImageView forecastO3_36;
        ImageView forecastO3_42;
        ImageView forecastO3_48;
        ImageView forecastO3_54;
        ImageView forecastO3_60;
        ImageView forecastO3_66;
        ImageView forecastO3_72;
        ImageView forecastO3_78;
        ImageView forecastO3_84;
        ImageView forecastO3_90;
        ImageView forecastO3_96;

        /**
         * PM10 slots, fed from the pm10H fields through getPm10IconName.
         */
        ImageView forecastPm10_06;
        ImageView forecastPm10_12;
        ImageView forecastPm10_18;
        ImageView forecastPm10_24;
        ImageView forecastPm10_30;
        ImageView forecastPm10_36;
        ImageView forecastPm10_42;
        ImageView forecastPm10_48;
        ImageView forecastPm10_54;
        ImageView forecastPm10_60;
        ImageView forecastPm10_66;
        ImageView forecastPm10_72;
        ImageView forecastPm10_78;
        ImageView forecastPm10_84;
        ImageView forecastPm10_90;
        ImageView forecastPm10_96;

        /**
         * PM2.5 slots, fed from the pm25H fields through getPm25IconName.
         */
        ImageView forecastPm25_06;
        ImageView forecastPm25_12;
        ImageView forecastPm25_18;
        ImageView forecastPm25_24;
        ImageView forecastPm25_30;
        ImageView forecastPm25_36;
        ImageView forecastPm25_42;
        ImageView forecastPm25_48;
        ImageView forecastPm25_54;
        ImageView forecastPm25_60;
        ImageView forecastPm25_66;
        ImageView forecastPm25_72;
        ImageView forecastPm25_78;
        ImageView forecastPm25_84;
        ImageView forecastPm25_90;
        ImageView forecastPm25_96;

        /**
         * Sulphur dioxide slots, fed from the sulphurDioxideH fields through getSo2IconName.
         */
        ImageView forecastSo2_06;
        ImageView forecastSo2_12;
        ImageView forecastSo2_18;
        ImageView forecastSo2_24;
        ImageView forecastSo2_30;
        ImageView forecastSo2_36;
        ImageView forecastSo2_42;
        ImageView forecastSo2_48;
        ImageView forecastSo2_54;
        ImageView forecastSo2_60;
        ImageView forecastSo2_66;
        ImageView forecastSo2_72;
        ImageView forecastSo2_78;
        ImageView forecastSo2_84;
        ImageView forecastSo2_90;
        ImageView forecastSo2_96;


        /**
         * Runs once per holder when RecyclerView needs a new card, not on every bind, so the 97
         * findViewById lookups are paid only when a card is created and are then reused. Every ID
         * has to exist in cardview_ciudades: findViewById returns null for a missing one, and the
         * later setText or setImageResource call on that field would then throw
         * NullPointerException during binding.
         */
        public CityViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            // The cast only narrows the View that findViewById returns; if the ID named a view of
            // another type, this line would throw ClassCastException when the card is created.
            cityName = (TextView)itemView.findViewById(R.id.tv_ciudad);

            // The suffix of each ID is the forecast hour the slot shows. It matches the field name
            // and the H suffix of the CityAirQuality value bound into it, so
            // imageView_forecast_co_06 receives the icon for carbonMonoxideH06.
            forecastCo06 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_06);
            forecastCo12 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_12);
            forecastCo18 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_18);
            forecastCo24 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_24);
            forecastCo30 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_30);
            forecastCo36 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_36);
            forecastCo42 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_42);
            forecastCo48 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_48);
            forecastCo54 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_54);
            forecastCo60 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_60);
            forecastCo66 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_66);
            forecastCo72 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_72);
            forecastCo78 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_78);
            forecastCo84 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_84);
            forecastCo90 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_90);
            forecastCo96 = (ImageView)itemView.findViewById(R.id.imageView_forecast_co_96);

            forecastNo2_06 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_06);
            forecastNo2_12 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_12);
            forecastNo2_18 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_18);
            forecastNo2_24 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_24);
            forecastNo2_30 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_30);
            forecastNo2_36 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_36);
            forecastNo2_42 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_42);
            forecastNo2_48 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_48);
            forecastNo2_54 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_54);
            forecastNo2_60 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_60);
            forecastNo2_66 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_66);
            forecastNo2_72 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_72);
            forecastNo2_78 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_78);
            forecastNo2_84 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_84);
            forecastNo2_90 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_90);
            forecastNo2_96 = (ImageView)itemView.findViewById(R.id.imageView_forecast_no2_96);

            forecastO3_06 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_06);
            forecastO3_12 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_12);
            forecastO3_18 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_18);
            forecastO3_24 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_24);
            forecastO3_30 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_30);
            forecastO3_36 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_36);
            forecastO3_42 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_42);
            forecastO3_48 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_48);
            forecastO3_54 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_54);
            forecastO3_60 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_60);
            forecastO3_66 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_66);
            forecastO3_72 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_72);
            forecastO3_78 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_78);
            forecastO3_84 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_84);
            forecastO3_90 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_90);
            forecastO3_96 = (ImageView)itemView.findViewById(R.id.imageView_forecast_o3_96);

            forecastPm10_06 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_06);
            forecastPm10_12 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_12);
            forecastPm10_18 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_18);
            forecastPm10_24 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_24);
            forecastPm10_30 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_30);
            forecastPm10_36 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_36);
            forecastPm10_42= (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_42);
            forecastPm10_48 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_48);
            forecastPm10_54 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_54);
            forecastPm10_60 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_60);
            forecastPm10_66 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_66);
            forecastPm10_72 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_72);
            forecastPm10_78 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_78);
            forecastPm10_84 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_84);
            forecastPm10_90 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_90);
            forecastPm10_96 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm10_96);

            forecastPm25_06 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_06);
            forecastPm25_12 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_12);
            forecastPm25_18 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_18);
            forecastPm25_24 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_24);
            forecastPm25_30 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_30);
            forecastPm25_36 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_36);
            forecastPm25_42 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_42);
            forecastPm25_48 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_48);
            forecastPm25_54 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_54);
            forecastPm25_60 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_60);
            forecastPm25_66 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_66);
            forecastPm25_72 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_72);
            forecastPm25_78 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_78);
            forecastPm25_84 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_84);
            forecastPm25_90 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_90);
            forecastPm25_96 = (ImageView)itemView.findViewById(R.id.imageView_forecast_pm25_96);

            forecastSo2_06 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_06);
            forecastSo2_12 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_12);
            forecastSo2_18 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_18);
            forecastSo2_24 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_24);
            forecastSo2_30 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_30);
            forecastSo2_36 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_36);
            forecastSo2_42 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_42);
            forecastSo2_48 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_48);
            forecastSo2_54 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_54);
            forecastSo2_60 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_60);
            forecastSo2_66 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_66);
            forecastSo2_72 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_72);
            forecastSo2_78 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_78);
            forecastSo2_84 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_84);
            forecastSo2_90 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_90);
            // Last lookup; from here on, each of the 97 fields holds either its view or null if
            // the layout lacks that ID.
            forecastSo2_96 = (ImageView)itemView.findViewById(R.id.imageView_forecast_so2_96);
        }
    }



    /**
     * The row count is the list's current size, so with three cities RecyclerView asks for
     * positions 0, 1 and 2. After a delete removes one, this returns two on the next layout.
     */
    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Delegates to createCityViewHolder. viewType is passed along but not used there, so every row
     * gets the same card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }


    /**
     * The cast to CityViewHolder holds because every holder this adapter hands out is built by
     * createCityViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCityViewHolder((CityViewHolder)viewHolder, position);
    }


    /**
     * Fills one card from cities.get(position). Each icon goes through three steps: an
     * AirQualityHelper method turns the pollutant value into a drawable name,
     * Resources.getIdentifier turns that name into a mipmap resource ID in this app's package, and
     * setImageResource shows it. getIdentifier returns 0 when no mipmap of that name exists.
     * position is final because the click listener created at the end of this method reads it
     * later, when the user taps.
     */
    public void bindCityViewHolder(CityViewHolder holder, final int position) {


        // A position outside 0 to size minus 1 would throw IndexOutOfBoundsException here;
        // RecyclerView binds only positions below getItemCount.
        currentCity = cities.get(position);

        // The card title is the city's name, which is also the only value passed to each database
        // delete call in the click handler.
        holder.cityName.setText(currentCity.name);

        // The CO value for hour 06 picks the icon name. The same getCoIconName call serves all 16
        // carbon monoxide slots, so the value-to-icon rule for this pollutant lives in one place.
        String forecastCo06Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH06);
        // Lookup by name at run time: the "mipmap" type and the package name narrow the search, so
        // the name the helper returns has to match a mipmap resource name in this app exactly, or
        // the ID comes back as 0.
        int forecastCo06Id = context.getResources().getIdentifier(forecastCo06Name, "mipmap", context.getPackageName());
        // Replaces whatever icon the recycled holder showed for the city it was last bound to.
        holder.forecastCo06.setImageResource(forecastCo06Id);

        String forecastCo12Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH12);
        int forecastCo12Id = context.getResources().getIdentifier(forecastCo12Name, "mipmap", context.getPackageName());
        holder.forecastCo12.setImageResource(forecastCo12Id);

        String forecastCo18Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH18);
        int forecastCo18Id = context.getResources().getIdentifier(forecastCo18Name, "mipmap", context.getPackageName());
        holder.forecastCo18.setImageResource(forecastCo18Id);

        String forecastCo24Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH24);
        int forecastCo24Id = context.getResources().getIdentifier(forecastCo24Name, "mipmap", context.getPackageName());
        holder.forecastCo24.setImageResource(forecastCo24Id);

        String forecastCo30Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH30);
        int forecastCo30Id = context.getResources().getIdentifier(forecastCo30Name, "mipmap", context.getPackageName());
        holder.forecastCo30.setImageResource(forecastCo30Id);

        String forecastCo36Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH36);
        int forecastCo36Id = context.getResources().getIdentifier(forecastCo36Name, "mipmap", context.getPackageName());
        holder.forecastCo36.setImageResource(forecastCo36Id);

        String forecastCo42Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH42);
        int forecastCo42Id = context.getResources().getIdentifier(forecastCo42Name, "mipmap", context.getPackageName());
        holder.forecastCo42.setImageResource(forecastCo42Id);

        String forecastCo48Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH48);
        int forecastCo48Id = context.getResources().getIdentifier(forecastCo48Name, "mipmap", context.getPackageName());
        // Last of the eight carbon monoxide slots that are set on every bind; hours 54 to 96 wait
        // for the extended branch below.
        holder.forecastCo48.setImageResource(forecastCo48Id);

        // Nitrogen dioxide hours 06 to 48, with the same name, ID and image steps as the carbon
        // monoxide block, through getNo2IconName.
        String forecastNo2_06Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH06);
        int forecastNo2_06Id = context.getResources().getIdentifier(forecastNo2_06Name, "mipmap", context.getPackageName());
        holder.forecastNo2_06.setImageResource(forecastNo2_06Id);

        String forecastNo2_12Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH12);
        int forecastNo2_12Id = context.getResources().getIdentifier(forecastNo2_12Name, "mipmap", context.getPackageName());
        holder.forecastNo2_12.setImageResource(forecastNo2_12Id);

        String forecastNo2_18Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH18);
        int forecastNo2_18Id = context.getResources().getIdentifier(forecastNo2_18Name, "mipmap", context.getPackageName());
        holder.forecastNo2_18.setImageResource(forecastNo2_18Id);

        String forecastNo2_24Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH24);
        int forecastNo2_24Id = context.getResources().getIdentifier(forecastNo2_24Name, "mipmap", context.getPackageName());
        holder.forecastNo2_24.setImageResource(forecastNo2_24Id);

        String forecastNo2_30Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH30);
        int forecastNo2_30Id = context.getResources().getIdentifier(forecastNo2_30Name, "mipmap", context.getPackageName());
        holder.forecastNo2_30.setImageResource(forecastNo2_30Id);

        String forecastNo2_36Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH36);
        int forecastNo2_36Id = context.getResources().getIdentifier(forecastNo2_36Name, "mipmap", context.getPackageName());
        holder.forecastNo2_36.setImageResource(forecastNo2_36Id);

        String forecastNo2_42Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH42);
        int forecastNo2_42Id = context.getResources().getIdentifier(forecastNo2_42Name, "mipmap", context.getPackageName());
        holder.forecastNo2_42.setImageResource(forecastNo2_42Id);

        String forecastNo2_48Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH48);
        int forecastNo2_48Id = context.getResources().getIdentifier(forecastNo2_48Name, "mipmap", context.getPackageName());
        holder.forecastNo2_48.setImageResource(forecastNo2_48Id);

        // Ozone hours 06 to 48 through getO3IconName, the same three steps per slot.
        String forecastO3_06Name = AirQualityHelper.getO3IconName(currentCity.ozoneH06);
        int forecastO3_06Id = context.getResources().getIdentifier(forecastO3_06Name, "mipmap", context.getPackageName());
        holder.forecastO3_06.setImageResource(forecastO3_06Id);

        String forecastO3_12Name = AirQualityHelper.getO3IconName(currentCity.ozoneH12);
        int forecastO3_12Id = context.getResources().getIdentifier(forecastO3_12Name, "mipmap", context.getPackageName());
        holder.forecastO3_12.setImageResource(forecastO3_12Id);

        String forecastO3_18Name = AirQualityHelper.getO3IconName(currentCity.ozoneH18);
        int forecastO3_18Id = context.getResources().getIdentifier(forecastO3_18Name, "mipmap", context.getPackageName());
        holder.forecastO3_18.setImageResource(forecastO3_18Id);

        String forecastO3_24Name = AirQualityHelper.getO3IconName(currentCity.ozoneH24);
        int forecastO3_24Id = context.getResources().getIdentifier(forecastO3_24Name, "mipmap", context.getPackageName());
        holder.forecastO3_24.setImageResource(forecastO3_24Id);

        String forecastO3_30Name = AirQualityHelper.getO3IconName(currentCity.ozoneH30);
        int forecastO3_30Id = context.getResources().getIdentifier(forecastO3_30Name, "mipmap", context.getPackageName());
        holder.forecastO3_30.setImageResource(forecastO3_30Id);

        String forecastO3_36Name = AirQualityHelper.getO3IconName(currentCity.ozoneH36);
        int forecastO3_36Id = context.getResources().getIdentifier(forecastO3_36Name, "mipmap", context.getPackageName());
        holder.forecastO3_36.setImageResource(forecastO3_36Id);

        String forecastO3_42Name = AirQualityHelper.getO3IconName(currentCity.ozoneH42);
        int forecastO3_42Id = context.getResources().getIdentifier(forecastO3_42Name, "mipmap", context.getPackageName());
        holder.forecastO3_42.setImageResource(forecastO3_42Id);

        String forecastO3_48Name = AirQualityHelper.getO3IconName(currentCity.ozoneH48);
        int forecastO3_48Id = context.getResources().getIdentifier(forecastO3_48Name, "mipmap", context.getPackageName());
        holder.forecastO3_48.setImageResource(forecastO3_48Id);

        // PM10 hours 06 to 48 through getPm10IconName.
        String forecastPm10_06Name = AirQualityHelper.getPm10IconName(currentCity.pm10H06);
        int forecastPm10_06Id = context.getResources().getIdentifier(forecastPm10_06Name, "mipmap", context.getPackageName());
        holder.forecastPm10_06.setImageResource(forecastPm10_06Id);

        String forecastPm10_12Name = AirQualityHelper.getPm10IconName(currentCity.pm10H12);
        int forecastPm10_12Id = context.getResources().getIdentifier(forecastPm10_12Name, "mipmap", context.getPackageName());
        holder.forecastPm10_12.setImageResource(forecastPm10_12Id);

        String forecastPm10_18Name = AirQualityHelper.getPm10IconName(currentCity.pm10H18);
        int forecastPm10_18Id = context.getResources().getIdentifier(forecastPm10_18Name, "mipmap", context.getPackageName());
        holder.forecastPm10_18.setImageResource(forecastPm10_18Id);

        String forecastPm10_24Name = AirQualityHelper.getPm10IconName(currentCity.pm10H24);
        int forecastPm10_24Id = context.getResources().getIdentifier(forecastPm10_24Name, "mipmap", context.getPackageName());
        holder.forecastPm10_24.setImageResource(forecastPm10_24Id);

        String forecastPm10_30Name = AirQualityHelper.getPm10IconName(currentCity.pm10H30);
        int forecastPm10_30Id = context.getResources().getIdentifier(forecastPm10_30Name, "mipmap", context.getPackageName());
        holder.forecastPm10_30.setImageResource(forecastPm10_30Id);

        String forecastPm10_36Name = AirQualityHelper.getPm10IconName(currentCity.pm10H36);
        int forecastPm10_36Id = context.getResources().getIdentifier(forecastPm10_36Name, "mipmap", context.getPackageName());
        holder.forecastPm10_36.setImageResource(forecastPm10_36Id);

        String forecastPm10_42Name = AirQualityHelper.getPm10IconName(currentCity.pm10H42);
        int forecastPm10_42Id = context.getResources().getIdentifier(forecastPm10_42Name, "mipmap", context.getPackageName());
        holder.forecastPm10_42.setImageResource(forecastPm10_42Id);

        String forecastPm10_48Name = AirQualityHelper.getPm10IconName(currentCity.pm10H48);
        int forecastPm10_48Id = context.getResources().getIdentifier(forecastPm10_48Name, "mipmap", context.getPackageName());
        holder.forecastPm10_48.setImageResource(forecastPm10_48Id);

        // PM2.5 hours 06 to 48 through getPm25IconName.
        String forecastPm25_06Name = AirQualityHelper.getPm25IconName(currentCity.pm25H06);
        int forecastPm25_06Id = context.getResources().getIdentifier(forecastPm25_06Name, "mipmap", context.getPackageName());
        holder.forecastPm25_06.setImageResource(forecastPm25_06Id);

        String forecastPm25_12Name = AirQualityHelper.getPm25IconName(currentCity.pm25H12);
        int forecastPm25_12Id = context.getResources().getIdentifier(forecastPm25_12Name, "mipmap", context.getPackageName());
        holder.forecastPm25_12.setImageResource(forecastPm25_12Id);

        String forecastPm25_18Name = AirQualityHelper.getPm25IconName(currentCity.pm25H18);
        int forecastPm25_18Id = context.getResources().getIdentifier(forecastPm25_18Name, "mipmap", context.getPackageName());
        holder.forecastPm25_18.setImageResource(forecastPm25_18Id);

        String forecastPm25_24Name = AirQualityHelper.getPm25IconName(currentCity.pm25H24);
        int forecastPm25_24Id = context.getResources().getIdentifier(forecastPm25_24Name, "mipmap", context.getPackageName());
        holder.forecastPm25_24.setImageResource(forecastPm25_24Id);

        String forecastPm25_30Name = AirQualityHelper.getPm25IconName(currentCity.pm25H30);
        int forecastPm25_30Id = context.getResources().getIdentifier(forecastPm25_30Name, "mipmap", context.getPackageName());
        holder.forecastPm25_30.setImageResource(forecastPm25_30Id);

        String forecastPm25_36Name = AirQualityHelper.getPm25IconName(currentCity.pm25H36);
        int forecastPm25_36Id = context.getResources().getIdentifier(forecastPm25_36Name, "mipmap", context.getPackageName());
        holder.forecastPm25_36.setImageResource(forecastPm25_36Id);

        String forecastPm25_42Name = AirQualityHelper.getPm25IconName(currentCity.pm25H42);
        int forecastPm25_42Id = context.getResources().getIdentifier(forecastPm25_42Name, "mipmap", context.getPackageName());
        holder.forecastPm25_42.setImageResource(forecastPm25_42Id);

        String forecastPm25_48Name = AirQualityHelper.getPm25IconName(currentCity.pm25H48);
        int forecastPm25_48Id = context.getResources().getIdentifier(forecastPm25_48Name, "mipmap", context.getPackageName());
        holder.forecastPm25_48.setImageResource(forecastPm25_48Id);

        // Sulphur dioxide hours 06 to 48 through getSo2IconName.
        String forecastSo2_06Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH06);
        int forecastSo2_06Id = context.getResources().getIdentifier(forecastSo2_06Name, "mipmap", context.getPackageName());
        holder.forecastSo2_06.setImageResource(forecastSo2_06Id);

        String forecastSo2_12Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH12);
        int forecastSo2_12Id = context.getResources().getIdentifier(forecastSo2_12Name, "mipmap", context.getPackageName());
        holder.forecastSo2_12.setImageResource(forecastSo2_12Id);

        String forecastSo2_18Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH18);
        int forecastSo2_18Id = context.getResources().getIdentifier(forecastSo2_18Name, "mipmap", context.getPackageName());
        holder.forecastSo2_18.setImageResource(forecastSo2_18Id);

        String forecastSo2_24Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH24);
        int forecastSo2_24Id = context.getResources().getIdentifier(forecastSo2_24Name, "mipmap", context.getPackageName());
        holder.forecastSo2_24.setImageResource(forecastSo2_24Id);

        String forecastSo2_30Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH30);
        int forecastSo2_30Id = context.getResources().getIdentifier(forecastSo2_30Name, "mipmap", context.getPackageName());
        holder.forecastSo2_30.setImageResource(forecastSo2_30Id);

        String forecastSo2_36Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH36);
        int forecastSo2_36Id = context.getResources().getIdentifier(forecastSo2_36Name, "mipmap", context.getPackageName());
        holder.forecastSo2_36.setImageResource(forecastSo2_36Id);

        String forecastSo2_42Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH42);
        int forecastSo2_42Id = context.getResources().getIdentifier(forecastSo2_42Name, "mipmap", context.getPackageName());
        holder.forecastSo2_42.setImageResource(forecastSo2_42Id);

        String forecastSo2_48Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH48);
        int forecastSo2_48Id = context.getResources().getIdentifier(forecastSo2_48Name, "mipmap", context.getPackageName());
        // Ends the 48 slots set on every bind: eight hours for each of six pollutants.
        holder.forecastSo2_48.setImageResource(forecastSo2_48Id);

        // The 54h to 96h forecast icons are only filled in when enabled
        if(AirQualityHelper.isExtendedForecastEnabled(context)) {

            // First of the 48 extended slots: eight hours from 54 to 96 for each of the six
            // pollutants, each with the same three steps as the base block. When the check above
            // is false, this bind does not touch any of these 48 ImageViews, so they keep the
            // images they already have.
            String forecastCo54Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH54);
            int forecastCo54Id = context.getResources().getIdentifier(forecastCo54Name, "mipmap", context.getPackageName());
            holder.forecastCo54.setImageResource(forecastCo54Id);

            String forecastCo60Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH60);
            int forecastCo60Id = context.getResources().getIdentifier(forecastCo60Name, "mipmap", context.getPackageName());
            holder.forecastCo60.setImageResource(forecastCo60Id);

            String forecastCo66Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH66);
            int forecastCo66Id = context.getResources().getIdentifier(forecastCo66Name, "mipmap", context.getPackageName());
            holder.forecastCo66.setImageResource(forecastCo66Id);

            String forecastCo72Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH72);
            int forecastCo72Id = context.getResources().getIdentifier(forecastCo72Name, "mipmap", context.getPackageName());
            holder.forecastCo72.setImageResource(forecastCo72Id);

            String forecastCo78Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH78);
            int forecastCo78Id = context.getResources().getIdentifier(forecastCo78Name, "mipmap", context.getPackageName());
            holder.forecastCo78.setImageResource(forecastCo78Id);

            String forecastCo84Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH84);
            int forecastCo84Id = context.getResources().getIdentifier(forecastCo84Name, "mipmap", context.getPackageName());
            holder.forecastCo84.setImageResource(forecastCo84Id);

            String forecastCo90Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH90);
            int forecastCo90Id = context.getResources().getIdentifier(forecastCo90Name, "mipmap", context.getPackageName());
            holder.forecastCo90.setImageResource(forecastCo90Id);

            String forecastCo96Name = AirQualityHelper.getCoIconName(currentCity.carbonMonoxideH96);
            int forecastCo96Id = context.getResources().getIdentifier(forecastCo96Name, "mipmap", context.getPackageName());
            holder.forecastCo96.setImageResource(forecastCo96Id);


            // Nitrogen dioxide hours 54 to 96, set only when the extended check passed.
            String forecastNo2_54Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH54);
            int forecastNo2_54Id = context.getResources().getIdentifier(forecastNo2_54Name, "mipmap", context.getPackageName());
            holder.forecastNo2_54.setImageResource(forecastNo2_54Id);

            String forecastNo2_60Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH60);
            int forecastNo2_60Id = context.getResources().getIdentifier(forecastNo2_60Name, "mipmap", context.getPackageName());
            holder.forecastNo2_60.setImageResource(forecastNo2_60Id);

            String forecastNo2_66Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH66);
            int forecastNo2_66Id = context.getResources().getIdentifier(forecastNo2_66Name, "mipmap", context.getPackageName());
            holder.forecastNo2_66.setImageResource(forecastNo2_66Id);

            String forecastNo2_72Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH72);
            int forecastNo2_72Id = context.getResources().getIdentifier(forecastNo2_72Name, "mipmap", context.getPackageName());
            holder.forecastNo2_72.setImageResource(forecastNo2_72Id);

            String forecastNo2_78Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH78);
            int forecastNo2_78Id = context.getResources().getIdentifier(forecastNo2_78Name, "mipmap", context.getPackageName());
            holder.forecastNo2_78.setImageResource(forecastNo2_78Id);

            String forecastNo2_84Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH84);
            int forecastNo2_84Id = context.getResources().getIdentifier(forecastNo2_84Name, "mipmap", context.getPackageName());
            holder.forecastNo2_84.setImageResource(forecastNo2_84Id);

            String forecastNo2_90Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH90);
            int forecastNo2_90Id = context.getResources().getIdentifier(forecastNo2_90Name, "mipmap", context.getPackageName());
            holder.forecastNo2_90.setImageResource(forecastNo2_90Id);

            String forecastNo2_96Name = AirQualityHelper.getNo2IconName(currentCity.nitrogenDioxideH96);
            int forecastNo2_96Id = context.getResources().getIdentifier(forecastNo2_96Name, "mipmap", context.getPackageName());
            holder.forecastNo2_96.setImageResource(forecastNo2_96Id);


            // Ozone hours 54 to 96 in the extended branch.
            String forecastO3_54Name = AirQualityHelper.getO3IconName(currentCity.ozoneH54);
            int forecastO3_54Id = context.getResources().getIdentifier(forecastO3_54Name, "mipmap", context.getPackageName());
            holder.forecastO3_54.setImageResource(forecastO3_54Id);

            String forecastO3_60Name = AirQualityHelper.getO3IconName(currentCity.ozoneH60);
            int forecastO3_60Id = context.getResources().getIdentifier(forecastO3_60Name, "mipmap", context.getPackageName());
            holder.forecastO3_60.setImageResource(forecastO3_60Id);

            String forecastO3_66Name = AirQualityHelper.getO3IconName(currentCity.ozoneH66);
            int forecastO3_66Id = context.getResources().getIdentifier(forecastO3_66Name, "mipmap", context.getPackageName());
            holder.forecastO3_66.setImageResource(forecastO3_66Id);

            String forecastO3_72Name = AirQualityHelper.getO3IconName(currentCity.ozoneH72);
            int forecastO3_72Id = context.getResources().getIdentifier(forecastO3_72Name, "mipmap", context.getPackageName());
            holder.forecastO3_72.setImageResource(forecastO3_72Id);

            String forecastO3_78Name = AirQualityHelper.getO3IconName(currentCity.ozoneH78);
            int forecastO3_78Id = context.getResources().getIdentifier(forecastO3_78Name, "mipmap", context.getPackageName());
            holder.forecastO3_78.setImageResource(forecastO3_78Id);

            String forecastO3_84Name = AirQualityHelper.getO3IconName(currentCity.ozoneH84);
            int forecastO3_84Id = context.getResources().getIdentifier(forecastO3_84Name, "mipmap", context.getPackageName());
            holder.forecastO3_84.setImageResource(forecastO3_84Id);

            String forecastO3_90Name = AirQualityHelper.getO3IconName(currentCity.ozoneH90);
            int forecastO3_90Id = context.getResources().getIdentifier(forecastO3_90Name, "mipmap", context.getPackageName());
            holder.forecastO3_90.setImageResource(forecastO3_90Id);

            String forecastO3_96Name = AirQualityHelper.getO3IconName(currentCity.ozoneH96);
            int forecastO3_96Id = context.getResources().getIdentifier(forecastO3_96Name, "mipmap", context.getPackageName());
            holder.forecastO3_96.setImageResource(forecastO3_96Id);


            // PM10 hours 54 to 96 in the extended branch.
            String forecastPm10_54Name = AirQualityHelper.getPm10IconName(currentCity.pm10H54);
            int forecastPm10_54Id = context.getResources().getIdentifier(forecastPm10_54Name, "mipmap", context.getPackageName());
            holder.forecastPm10_54.setImageResource(forecastPm10_54Id);

            String forecastPm10_60Name = AirQualityHelper.getPm10IconName(currentCity.pm10H60);
            int forecastPm10_60Id = context.getResources().getIdentifier(forecastPm10_60Name, "mipmap", context.getPackageName());
            holder.forecastPm10_60.setImageResource(forecastPm10_60Id);

            String forecastPm10_66Name = AirQualityHelper.getPm10IconName(currentCity.pm10H66);
            int forecastPm10_66Id = context.getResources().getIdentifier(forecastPm10_66Name, "mipmap", context.getPackageName());
            holder.forecastPm10_66.setImageResource(forecastPm10_66Id);

            String forecastPm10_72Name = AirQualityHelper.getPm10IconName(currentCity.pm10H72);
            int forecastPm10_72Id = context.getResources().getIdentifier(forecastPm10_72Name, "mipmap", context.getPackageName());
            holder.forecastPm10_72.setImageResource(forecastPm10_72Id);

            String forecastPm10_78Name = AirQualityHelper.getPm10IconName(currentCity.pm10H78);
            int forecastPm10_78Id = context.getResources().getIdentifier(forecastPm10_78Name, "mipmap", context.getPackageName());
            holder.forecastPm10_78.setImageResource(forecastPm10_78Id);

            String forecastPm10_84Name = AirQualityHelper.getPm10IconName(currentCity.pm10H84);
            int forecastPm10_84Id = context.getResources().getIdentifier(forecastPm10_84Name, "mipmap", context.getPackageName());
            holder.forecastPm10_84.setImageResource(forecastPm10_84Id);

            String forecastPm10_90Name = AirQualityHelper.getPm10IconName(currentCity.pm10H90);
            int forecastPm10_90Id = context.getResources().getIdentifier(forecastPm10_90Name, "mipmap", context.getPackageName());
            holder.forecastPm10_90.setImageResource(forecastPm10_90Id);

            String forecastPm10_96Name = AirQualityHelper.getPm10IconName(currentCity.pm10H96);
            int forecastPm10_96Id = context.getResources().getIdentifier(forecastPm10_96Name, "mipmap", context.getPackageName());
            holder.forecastPm10_96.setImageResource(forecastPm10_96Id);


            // PM2.5 hours 54 to 96 in the extended branch.
            String forecastPm25_54Name = AirQualityHelper.getPm25IconName(currentCity.pm25H54);
            int forecastPm25_54Id = context.getResources().getIdentifier(forecastPm25_54Name, "mipmap", context.getPackageName());
            holder.forecastPm25_54.setImageResource(forecastPm25_54Id);

            String forecastPm25_60Name = AirQualityHelper.getPm25IconName(currentCity.pm25H60);
            int forecastPm25_60Id = context.getResources().getIdentifier(forecastPm25_60Name, "mipmap", context.getPackageName());
            holder.forecastPm25_60.setImageResource(forecastPm25_60Id);

            String forecastPm25_66Name = AirQualityHelper.getPm25IconName(currentCity.pm25H66);
            int forecastPm25_66Id = context.getResources().getIdentifier(forecastPm25_66Name, "mipmap", context.getPackageName());
            holder.forecastPm25_66.setImageResource(forecastPm25_66Id);

            String forecastPm25_72Name = AirQualityHelper.getPm25IconName(currentCity.pm25H72);
            int forecastPm25_72Id = context.getResources().getIdentifier(forecastPm25_72Name, "mipmap", context.getPackageName());
            holder.forecastPm25_72.setImageResource(forecastPm25_72Id);

            String forecastPm25_78Name = AirQualityHelper.getPm25IconName(currentCity.pm25H78);
            int forecastPm25_78Id = context.getResources().getIdentifier(forecastPm25_78Name, "mipmap", context.getPackageName());
            holder.forecastPm25_78.setImageResource(forecastPm25_78Id);

            String forecastPm25_84Name = AirQualityHelper.getPm25IconName(currentCity.pm25H84);
            int forecastPm25_84Id = context.getResources().getIdentifier(forecastPm25_84Name, "mipmap", context.getPackageName());
            holder.forecastPm25_84.setImageResource(forecastPm25_84Id);

            String forecastPm25_90Name = AirQualityHelper.getPm25IconName(currentCity.pm25H90);
            int forecastPm25_90Id = context.getResources().getIdentifier(forecastPm25_90Name, "mipmap", context.getPackageName());
            holder.forecastPm25_90.setImageResource(forecastPm25_90Id);

            String forecastPm25_96Name = AirQualityHelper.getPm25IconName(currentCity.pm25H96);
            int forecastPm25_96Id = context.getResources().getIdentifier(forecastPm25_96Name, "mipmap", context.getPackageName());
            holder.forecastPm25_96.setImageResource(forecastPm25_96Id);


            // Sulphur dioxide hours 54 to 96, the last extended group.
            String forecastSo2_54Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH54);
            int forecastSo2_54Id = context.getResources().getIdentifier(forecastSo2_54Name, "mipmap", context.getPackageName());
            holder.forecastSo2_54.setImageResource(forecastSo2_54Id);

            String forecastSo2_60Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH60);
            int forecastSo2_60Id = context.getResources().getIdentifier(forecastSo2_60Name, "mipmap", context.getPackageName());
            holder.forecastSo2_60.setImageResource(forecastSo2_60Id);

            String forecastSo2_66Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH66);
            int forecastSo2_66Id = context.getResources().getIdentifier(forecastSo2_66Name, "mipmap", context.getPackageName());
            holder.forecastSo2_66.setImageResource(forecastSo2_66Id);

            String forecastSo2_72Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH72);
            int forecastSo2_72Id = context.getResources().getIdentifier(forecastSo2_72Name, "mipmap", context.getPackageName());
            holder.forecastSo2_72.setImageResource(forecastSo2_72Id);

            String forecastSo2_78Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH78);
            int forecastSo2_78Id = context.getResources().getIdentifier(forecastSo2_78Name, "mipmap", context.getPackageName());
            holder.forecastSo2_78.setImageResource(forecastSo2_78Id);

            String forecastSo2_84Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH84);
            int forecastSo2_84Id = context.getResources().getIdentifier(forecastSo2_84Name, "mipmap", context.getPackageName());
            holder.forecastSo2_84.setImageResource(forecastSo2_84Id);

            String forecastSo2_90Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH90);
            int forecastSo2_90Id = context.getResources().getIdentifier(forecastSo2_90Name, "mipmap", context.getPackageName());
            holder.forecastSo2_90.setImageResource(forecastSo2_90Id);

            String forecastSo2_96Name = AirQualityHelper.getSo2IconName(currentCity.sulphurDioxideH96);
            int forecastSo2_96Id = context.getResources().getIdentifier(forecastSo2_96Name, "mipmap", context.getPackageName());
            holder.forecastSo2_96.setImageResource(forecastSo2_96Id);
        }


        // A new listener is set on every bind and replaces the one from the holder's previous
        // bind, so a tap acts on the position that this bind received.
        holder.view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0) {
                // Logs the captured position under TAG; "posicion" is only log text.
                Log.i(TAG, "posicion: " + position);
                // Reads the city from the list at tap time rather than from currentCity. It is
                // final so that the inner delete listener can use its name after this method has
                // returned.
                final CityAirQuality city = cities.get(position);
                // The title joins the msg_borrar_registro string with the city's name, separated
                // by a space, and the message comes from msg_seguro_que_borrar_registro. Nothing
                // is deleted until the positive button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.msg_borrar_registro) + " " + city.name);
                builder.setMessage(context.getString(R.string.msg_seguro_que_borrar_registro));
                // Confirm handler. The order matters: database records first, then the list entry,
                // then the notifications. If a database call throws, the list and the screen stay
                // unchanged because the later lines are not reached.
                builder.setPositiveButton(context.getString(R.string.msg_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // A new database object for each delete, opened here and closed after the
                        // last delete call, so no connection is held between taps.
                        AirQualityDatabase database = new AirQualityDatabase(context);
                        database.open();

                        // Seven delete calls, each given only the city's name; nothing else
                        // identifies the record, so the name acts as the key in all of them.
                        database.deleteCity(city.name);
                        database.deleteCarbonMonoxide(city.name);
                        database.deleteNitrogenDioxide(city.name);
                        database.deleteOzone(city.name);
                        database.deletePm10(city.name);
                        database.deletePm25(city.name);
                        database.deleteSulphurDioxide(city.name);

                        // Closed before the list and adapter are touched, because the in-memory
                        // removal below needs no database access.
                        database.close();

                        // Diagnostic counts logged before the removal: the RecyclerView's current
                        // child views and the list size.
                        Log.i(TAG, "mRecyclerV.getChildCount(): " + recyclerView.getChildCount());
                        Log.i(TAG, "mListacoCiudades size : " + cities.size());


                        // Removes by index, which shifts every later city down one place: with
                        // five cities and position 1, the city at index 2 moves to index 1 and the
                        // size becomes 4. Because the list is the caller's, the caller's list
                        // loses the entry too.
                        cities.remove(position);


                        // notifyItemRemoved lets RecyclerView animate the row out.
                        // notifyItemRangeChanged asks it to rebind the rows from the removed
                        // position on, so each gets a listener with its new position.
                        // notifyDataSetChanged then marks every row as changed and rebinds all
                        // visible ones.
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, cities.size());
                        notifyDataSetChanged();
                    }
                });
                // Cancel only dismisses the dialog; the database and the list are left as they
                // were.
                builder.setNegativeButton(context.getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // create builds the dialog and show displays it. The call returns at once, and the
                // user's choice arrives later through the button listeners.
                builder.create().show();
            }
        });
    }

    /**
     * Inflates one card and wraps it in a CityViewHolder, whose constructor does all the view
     * lookups.
     */
    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {

        // Inflating from the parent's context applies the parent's theme. Passing parent with
        // attachToRoot false gives the card layout params from the RecyclerView without adding it,
        // since RecyclerView adds and removes rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_ciudades, parent, false);
        CityViewHolder cityViewHolder = new CityViewHolder(view);
        return cityViewHolder;
    }


}
