/*
 * Shows a home screen of air-quality forecast icons for six pollutants, each with sixteen time
 * steps, plus one alert-level icon per pollutant and a hideable explanation panel. onCreateView
 * inflates the layout and bindViews finds every view, wires the clicks and paints the level icons.
 * Each onResume then repaints all forecast rows and the level icons from the default
 * SharedPreferences. Every view field is filled by bindViews, so the loaders and
 * updateCampaignLevels must run only after onCreateView. Clicks either toggle and store the
 * panel's visibility or launch a pollutant screen through an implicit intent action.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The fragment is its own click listener: bindViews registers it on the six level icons and on the
 * hide checkbox, and onClick tells them apart by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private static final String logTag = MainActivity.class.getSimpleName();
    /**
     * Set in onAttach(Context) and cleared in onDetach(); it is null outside that span.
     */
    private FragmentInteractionListener listener;
    /**
     * Stays 1 unless onCreate(Bundle) finds a "column-count" value.
     */
    private int columnCount = 1;

    /**
     * Forecast grid cells for CO, one field per time step from 06 to 96 in steps of 6, giving
     * sixteen per pollutant. The first row of each pair (06 to 48) is painted for every user, and
     * the second row (54 to 96) only for premium users. The fields stay null until bindViews runs.
     */
    ImageView coForecast06, coForecast12, coForecast18, coForecast24, coForecast30, coForecast36, coForecast42, coForecast48;
    /**
     * Second CO row, 54 to 96. loadCoForecasts sets these cells only when
     * PreferenceUtils.isPremium is true. Otherwise they keep the image they already show.
     */
    ImageView coForecast54, coForecast60, coForecast66, coForecast72, coForecast78, coForecast84, coForecast90, coForecast96;

    /**
     * NO2 cells, filled by bindViews from the imageView_forecast_no2_* ids and painted by
     * loadNo2Forecasts.
     */
    ImageView no2Forecast06, no2Forecast12, no2Forecast18, no2Forecast24, no2Forecast30, no2Forecast36, no2Forecast42, no2Forecast48;
    /**
     * Premium NO2 row, 54 to 96. It is painted only inside the isPremium branch of
     * loadNo2Forecasts.
     */
    ImageView no2Forecast54, no2Forecast60, no2Forecast66, no2Forecast72, no2Forecast78, no2Forecast84, no2Forecast90, no2Forecast96;

    /**
     * O3 cells, filled from the imageView_forecast_o3_* ids and painted by loadO3Forecasts.
     */
    ImageView o3Forecast06, o3Forecast12, o3Forecast18, o3Forecast24, o3Forecast30, o3Forecast36, o3Forecast42, o3Forecast48;
    /**
     * Premium O3 row, 54 to 96, set only inside the isPremium branch of loadO3Forecasts.
     */
    ImageView o3Forecast54, o3Forecast60, o3Forecast66, o3Forecast72, o3Forecast78, o3Forecast84, o3Forecast90, o3Forecast96;

    /**
     * PM10 cells, filled from the imageView_forecast_pm10_* ids and painted by loadPm10Forecasts.
     */
    ImageView pm10Forecast06, pm10Forecast12, pm10Forecast18, pm10Forecast24, pm10Forecast30, pm10Forecast36, pm10Forecast42, pm10Forecast48;
    /**
     * Premium PM10 row, 54 to 96, set only inside the isPremium branch of loadPm10Forecasts.
     */
    ImageView pm10Forecast54, pm10Forecast60, pm10Forecast66, pm10Forecast72, pm10Forecast78, pm10Forecast84, pm10Forecast90, pm10Forecast96;

    /**
     * PM2.5 cells, filled from the imageView_forecast_pm25_* ids and painted by loadPm25Forecasts.
     */
    ImageView pm25Forecast06, pm25Forecast12, pm25Forecast18, pm25Forecast24, pm25Forecast30, pm25Forecast36, pm25Forecast42, pm25Forecast48;
    /**
     * Premium PM2.5 row, 54 to 96, set only inside the isPremium branch of loadPm25Forecasts.
     */
    ImageView pm25Forecast54, pm25Forecast60, pm25Forecast66, pm25Forecast72, pm25Forecast78, pm25Forecast84, pm25Forecast90, pm25Forecast96;

    /**
     * SO2 cells, filled from the imageView_forecast_so2_* ids and painted by loadSo2Forecasts.
     */
    ImageView so2Forecast06, so2Forecast12, so2Forecast18, so2Forecast24, so2Forecast30, so2Forecast36, so2Forecast42, so2Forecast48;
    /**
     * Premium SO2 row, 54 to 96, set only inside the isPremium branch of loadSo2Forecasts.
     */
    ImageView so2Forecast54, so2Forecast60, so2Forecast66, so2Forecast72, so2Forecast78, so2Forecast84, so2Forecast90, so2Forecast96;

    /**
     * The checkbox that hides explanationLayout. onClick reads it and stores its new state under
     * the preference key "checkBox_tick_to_hide".
     */
    CheckBox tickToHideCheckBox;

    /**
     * One level icon per pollutant. Each gets its picture as a background resource from
     * updateCampaignLevels, and each one opens that pollutant's screen in onClick.
     */
    ImageView campaignCoIcon, campaignNo2Icon, campaignO3Icon, campaignPm10Icon, campaignPm25Icon, campaignSo2Icon;

    /**
     * The panel whose visibility is restored in bindViews from the stored boolean and switched
     * between GONE and VISIBLE in onClick.
     */
    LinearLayout explanationLayout;
    // para acceder a los elementos xml del diseño
    View rootView;

    /**
     * Reads six integer levels kept as strings and turns each into a "<name>_full" mipmap that
     * becomes the background of the matching level icon. It dereferences the campaign*Icon fields
     * and getActivity(), so it must run after bindViews and while the fragment is attached.
     * bindViews calls it once and onResume calls it again, so level changes saved while the screen
     * was away appear on return.
     */
    private void updateCampaignLevels(){
        /* pone en cada icono de campaña el nivel guardado en SharedPreferences para su contaminante */

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // The key suffixes 1 to 6 map, by the order of the blocks below, to CO, NO2, O3, PM10,
        // PM2.5 and SO2. When a key is absent the per-pollutant default applies: for example, with
        // no "concentration_level_3" stored, the O3 icon uses level "4".
        String CoLevel = preferences.getString("concentration_level_1","6");
        String Nlevel2 = preferences.getString("concentration_level_2","5");
        String Nlevel3 = preferences.getString("concentration_level_3","4");
        String Nlevel4 = preferences.getString("concentration_level_4","5");
        String Nlevel5 = preferences.getString("concentration_level_5","3");
        String Nlevel6 = preferences.getString("concentration_level_6","8");




        // Integer.parseInt throws NumberFormatException if a stored level is not a plain integer
        // such as "6", and that exception would escape this method. The "_full" suffix is appended
        // to whatever name levelIconName returns: if it returned "abc", the mipmap looked up would
        // be "abc_full".
        String CoLevelCampaignIconName = PreferenceUtils.levelIconName(Integer.parseInt(CoLevel));
        // Resources.getIdentifier resolves the name at run time and returns 0 when no mipmap of
        // that name exists in the app's package. Renaming or removing an icon resource therefore
        // shows up only here, at run time, not at compile time.
        int resIconCo = getResources().getIdentifier(CoLevelCampaignIconName + "_full", "mipmap", this.getActivity().getPackageName());
        // The icon is set with setBackgroundResource, unlike the forecast cells, which use
        // setImageResource. Any foreground image the layout gives these views stays on top.
        campaignCoIcon.setBackgroundResource(resIconCo);

        // Same steps for NO2, using "concentration_level_2", whose default is "5".
        String Nlevel2CampaignIconName = PreferenceUtils.levelIconName(Integer.parseInt(Nlevel2));
        int resIconNo2 = getResources().getIdentifier(Nlevel2CampaignIconName + "_full", "mipmap", this.getActivity().getPackageName());
        campaignNo2Icon.setBackgroundResource(resIconNo2);

        // Same steps for O3, using "concentration_level_3", whose default is "4".
        String Nlevel3CampaignIconName = PreferenceUtils.levelIconName(Integer.parseInt(Nlevel3));
        int resIconO3 = getResources().getIdentifier(Nlevel3CampaignIconName + "_full", "mipmap", this.getActivity().getPackageName());
        campaignO3Icon.setBackgroundResource(resIconO3);

        // Same steps for PM10, using "concentration_level_4", whose default is "5".
        String Nlevel4CampaignIconName = PreferenceUtils.levelIconName(Integer.parseInt(Nlevel4));
        int resIconPm10 = getResources().getIdentifier(Nlevel4CampaignIconName + "_full", "mipmap", this.getActivity().getPackageName());
        campaignPm10Icon.setBackgroundResource(resIconPm10);

        // Same steps for PM2.5, using "concentration_level_5", whose default is "3".
        String Nlevel5CampaignIconName = PreferenceUtils.levelIconName(Integer.parseInt(Nlevel5));
        int resIconPm25 = getResources().getIdentifier(Nlevel5CampaignIconName + "_full", "mipmap", this.getActivity().getPackageName());
        campaignPm25Icon.setBackgroundResource(resIconPm25);

        // Same steps for SO2, using "concentration_level_6", whose default is "8".
        String Nlevel6CampaignIconName = PreferenceUtils.levelIconName(Integer.parseInt(Nlevel6));
        int resIconSo2 = getResources().getIdentifier(Nlevel6CampaignIconName + "_full", "mipmap", this.getActivity().getPackageName());
        campaignSo2Icon.setBackgroundResource(resIconSo2);

    }

    /**
     * Looks up every view in rootView and stores it in the fields above, registers this fragment
     * as the click listener, restores the panel's visibility, and paints the level icons. It reads
     * rootView, so it must run after inflation in onCreateView. It finishes with
     * updateCampaignLevels, which needs the six campaign icon fields, so that call has to stay
     * after those lookups.
     */
    private void bindViews() {
        // aqui obtenemos todas las vistas del xml
        Log.i(logTag, "uneJavaConXml");
        // Each forecast id follows the pattern imageView_forecast_<pollutant>_<hour>, matching the
        // field names. If a layout lacks one of these ids, findViewById returns null and the
        // matching loader fails when it sets the image.
        coForecast06 = rootView.findViewById(R.id.imageView_forecast_co_06);
        coForecast12 = rootView.findViewById(R.id.imageView_forecast_co_12);
        coForecast18 = rootView.findViewById(R.id.imageView_forecast_co_18);
        coForecast24 = rootView.findViewById(R.id.imageView_forecast_co_24);
        coForecast30 = rootView.findViewById(R.id.imageView_forecast_co_30);
        coForecast36 = rootView.findViewById(R.id.imageView_forecast_co_36);
        coForecast42 = rootView.findViewById(R.id.imageView_forecast_co_42);
        coForecast48 = rootView.findViewById(R.id.imageView_forecast_co_48);

        coForecast54 = rootView.findViewById(R.id.imageView_forecast_co_54);
        coForecast60 = rootView.findViewById(R.id.imageView_forecast_co_60);
        coForecast66 = rootView.findViewById(R.id.imageView_forecast_co_66);
        coForecast72 = rootView.findViewById(R.id.imageView_forecast_co_72);
        coForecast78 = rootView.findViewById(R.id.imageView_forecast_co_78);
        coForecast84 = rootView.findViewById(R.id.imageView_forecast_co_84);
        coForecast90 = rootView.findViewById(R.id.imageView_forecast_co_90);
        coForecast96 = rootView.findViewById(R.id.imageView_forecast_co_96);

        // NO2 lookups, same pattern and order as CO: 06 to 48, then 54 to 96.
        no2Forecast06 = rootView.findViewById(R.id.imageView_forecast_no2_06);
        no2Forecast12 = rootView.findViewById(R.id.imageView_forecast_no2_12);
        no2Forecast18 = rootView.findViewById(R.id.imageView_forecast_no2_18);
        no2Forecast24 = rootView.findViewById(R.id.imageView_forecast_no2_24);
        no2Forecast30 = rootView.findViewById(R.id.imageView_forecast_no2_30);
        no2Forecast36 = rootView.findViewById(R.id.imageView_forecast_no2_36);
        no2Forecast42 = rootView.findViewById(R.id.imageView_forecast_no2_42);
        no2Forecast48 = rootView.findViewById(R.id.imageView_forecast_no2_48);

        no2Forecast54 = rootView.findViewById(R.id.imageView_forecast_no2_54);
        no2Forecast60 = rootView.findViewById(R.id.imageView_forecast_no2_60);
        no2Forecast66 = rootView.findViewById(R.id.imageView_forecast_no2_66);
        no2Forecast72 = rootView.findViewById(R.id.imageView_forecast_no2_72);
        no2Forecast78 = rootView.findViewById(R.id.imageView_forecast_no2_78);
        no2Forecast84 = rootView.findViewById(R.id.imageView_forecast_no2_84);
        no2Forecast90 = rootView.findViewById(R.id.imageView_forecast_no2_90);
        no2Forecast96 = rootView.findViewById(R.id.imageView_forecast_no2_96);

        // O3 lookups, same pattern.
        o3Forecast06 = rootView.findViewById(R.id.imageView_forecast_o3_06);
        o3Forecast12 = rootView.findViewById(R.id.imageView_forecast_o3_12);
        o3Forecast18 = rootView.findViewById(R.id.imageView_forecast_o3_18);
        o3Forecast24 = rootView.findViewById(R.id.imageView_forecast_o3_24);
        o3Forecast30 = rootView.findViewById(R.id.imageView_forecast_o3_30);
        o3Forecast36 = rootView.findViewById(R.id.imageView_forecast_o3_36);
        o3Forecast42 = rootView.findViewById(R.id.imageView_forecast_o3_42);
        o3Forecast48 = rootView.findViewById(R.id.imageView_forecast_o3_48);

        o3Forecast54 = rootView.findViewById(R.id.imageView_forecast_o3_54);
        o3Forecast60 = rootView.findViewById(R.id.imageView_forecast_o3_60);
        o3Forecast66 = rootView.findViewById(R.id.imageView_forecast_o3_66);
        o3Forecast72 = rootView.findViewById(R.id.imageView_forecast_o3_72);
        o3Forecast78 = rootView.findViewById(R.id.imageView_forecast_o3_78);
        o3Forecast84 = rootView.findViewById(R.id.imageView_forecast_o3_84);
        o3Forecast90 = rootView.findViewById(R.id.imageView_forecast_o3_90);
        o3Forecast96 = rootView.findViewById(R.id.imageView_forecast_o3_96);

        // PM10 lookups, same pattern.
        pm10Forecast06 = rootView.findViewById(R.id.imageView_forecast_pm10_06);
        pm10Forecast12 = rootView.findViewById(R.id.imageView_forecast_pm10_12);
        pm10Forecast18 = rootView.findViewById(R.id.imageView_forecast_pm10_18);
        pm10Forecast24 = rootView.findViewById(R.id.imageView_forecast_pm10_24);
        pm10Forecast30 = rootView.findViewById(R.id.imageView_forecast_pm10_30);
        pm10Forecast36 = rootView.findViewById(R.id.imageView_forecast_pm10_36);
        pm10Forecast42 = rootView.findViewById(R.id.imageView_forecast_pm10_42);
        pm10Forecast48 = rootView.findViewById(R.id.imageView_forecast_pm10_48);

        pm10Forecast54 = rootView.findViewById(R.id.imageView_forecast_pm10_54);
        pm10Forecast60 = rootView.findViewById(R.id.imageView_forecast_pm10_60);
        pm10Forecast66 = rootView.findViewById(R.id.imageView_forecast_pm10_66);
        pm10Forecast72 = rootView.findViewById(R.id.imageView_forecast_pm10_72);
        pm10Forecast78 = rootView.findViewById(R.id.imageView_forecast_pm10_78);
        pm10Forecast84 = rootView.findViewById(R.id.imageView_forecast_pm10_84);
        pm10Forecast90 = rootView.findViewById(R.id.imageView_forecast_pm10_90);
        pm10Forecast96 = rootView.findViewById(R.id.imageView_forecast_pm10_96);

        // PM2.5 lookups. The ids use "pm25", with no dot.
        pm25Forecast06 = rootView.findViewById(R.id.imageView_forecast_pm25_06);
        pm25Forecast12 = rootView.findViewById(R.id.imageView_forecast_pm25_12);
        pm25Forecast18 = rootView.findViewById(R.id.imageView_forecast_pm25_18);
        pm25Forecast24 = rootView.findViewById(R.id.imageView_forecast_pm25_24);
        pm25Forecast30 = rootView.findViewById(R.id.imageView_forecast_pm25_30);
        pm25Forecast36 = rootView.findViewById(R.id.imageView_forecast_pm25_36);
        pm25Forecast42 = rootView.findViewById(R.id.imageView_forecast_pm25_42);
        pm25Forecast48 = rootView.findViewById(R.id.imageView_forecast_pm25_48);

        pm25Forecast54 = rootView.findViewById(R.id.imageView_forecast_pm25_54);
        pm25Forecast60 = rootView.findViewById(R.id.imageView_forecast_pm25_60);
        pm25Forecast66 = rootView.findViewById(R.id.imageView_forecast_pm25_66);
        pm25Forecast72 = rootView.findViewById(R.id.imageView_forecast_pm25_72);
        pm25Forecast78 = rootView.findViewById(R.id.imageView_forecast_pm25_78);
        pm25Forecast84 = rootView.findViewById(R.id.imageView_forecast_pm25_84);
        pm25Forecast90 = rootView.findViewById(R.id.imageView_forecast_pm25_90);
        pm25Forecast96 = rootView.findViewById(R.id.imageView_forecast_pm25_96);

        // SO2 lookups, same pattern.
        so2Forecast06 = rootView.findViewById(R.id.imageView_forecast_so2_06);
        so2Forecast12 = rootView.findViewById(R.id.imageView_forecast_so2_12);
        so2Forecast18 = rootView.findViewById(R.id.imageView_forecast_so2_18);
        so2Forecast24 = rootView.findViewById(R.id.imageView_forecast_so2_24);
        so2Forecast30 = rootView.findViewById(R.id.imageView_forecast_so2_30);
        so2Forecast36 = rootView.findViewById(R.id.imageView_forecast_so2_36);
        so2Forecast42 = rootView.findViewById(R.id.imageView_forecast_so2_42);
        so2Forecast48 = rootView.findViewById(R.id.imageView_forecast_so2_48);

        so2Forecast54 = rootView.findViewById(R.id.imageView_forecast_so2_54);
        so2Forecast60 = rootView.findViewById(R.id.imageView_forecast_so2_60);
        so2Forecast66 = rootView.findViewById(R.id.imageView_forecast_so2_66);
        so2Forecast72 = rootView.findViewById(R.id.imageView_forecast_so2_72);
        so2Forecast78 = rootView.findViewById(R.id.imageView_forecast_so2_78);
        so2Forecast84 = rootView.findViewById(R.id.imageView_forecast_so2_84);
        so2Forecast90 = rootView.findViewById(R.id.imageView_forecast_so2_90);
        so2Forecast96 = rootView.findViewById(R.id.imageView_forecast_so2_96);

        /* de esta forma se implementa el listener del click */
        campaignCoIcon = rootView.findViewById(R.id.iv_campana_co);
        // The remaining level icons use the iv_campana_<pollutant> ids, which onClick's switch
        // compares against.
        campaignNo2Icon = rootView.findViewById(R.id.iv_campana_no2);
        campaignO3Icon = rootView.findViewById(R.id.iv_campana_o3);
        campaignPm10Icon = rootView.findViewById(R.id.iv_campana_pm10);
        campaignPm25Icon = rootView.findViewById(R.id.iv_campana_pm25);
        campaignSo2Icon = rootView.findViewById(R.id.iv_campana_so2);

        // Each icon's click goes to onClick. There the switch on the view id picks the intent
        // action, so a new icon needs both a listener line here and a case there.
        campaignCoIcon.setOnClickListener(this);
        campaignNo2Icon.setOnClickListener(this);
        campaignO3Icon.setOnClickListener(this);
        campaignPm10Icon.setOnClickListener(this);
        campaignPm25Icon.setOnClickListener(this);
        campaignSo2Icon.setOnClickListener(this);

        // The panel and the checkbox must be found before the stored visibility is applied and the
        // listener is attached below.
        explanationLayout = rootView.findViewById(R.id.LayOut_explicacion_homefragment);
        tickToHideCheckBox = rootView.findViewById(R.id.checkBox_tick_to_hide);

        // Restores the choice onClick saved last time. The key matches the string onClick writes,
        // so both places must change together.
        boolean hide = PreferenceUtils.readBoolean(this.getActivity(),"checkBox_tick_to_hide");
       // When hide is true the panel is GONE, so it takes no layout space. When it is false the
       // panel is VISIBLE.
       explanationLayout.setVisibility((hide) ? View.GONE : View.VISIBLE);

        // The checkbox shares this click handler. onClick handles its id first and returns before
        // the switch over the level icons.
        tickToHideCheckBox.setOnClickListener(this);
        // Paints the level icons right away, so they are correct before the first onResume
        // repaints them.
        updateCampaignLevels();
    }

    /**
     * Reads the seventeen CO forecast strings and sets each bound cell's image to the mipmap named
     * by PreferenceUtils.coIconName. Cells 06 to 48 are always set, and 54 to 96 only for premium
     * users. It is public and touches the co* fields, so any caller must wait until onCreateView
     * has run bindViews. The context supplies both the preferences and the package name used for
     * resource lookups.
     */
    public void loadCoForecasts(Context context){

        // Reads the app's default SharedPreferences file, the same store updateCampaignLevels and
        // onResume's other loaders read. Keys follow the pattern "co_<hour>h".
        SharedPreferences co = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields "0", so a cell with no stored forecast is still mapped through
        // coIconName with "0" rather than left unchanged.
        String forecastCo_00h = co.getString("co_00h", "0");
        String forecastCo_06h = co.getString("co_06h", "0");
        String forecastCo_12h = co.getString("co_12h", "0");
        String forecastCo_18h = co.getString("co_18h", "0");
        String forecastCo_24h = co.getString("co_24h", "0");
        String forecastCo_30h = co.getString("co_30h", "0");
        String forecastCo_36h = co.getString("co_36h", "0");
        String forecastCo_42h = co.getString("co_42h", "0");
        String forecastCo_48h = co.getString("co_48h", "0");
        String forecastCo_54h = co.getString("co_54h", "0");
        String forecastCo_60h = co.getString("co_60h", "0");
        String forecastCo_66h = co.getString("co_66h", "0");
        String forecastCo_72h = co.getString("co_72h", "0");
        String forecastCo_78h = co.getString("co_78h", "0");
        String forecastCo_84h = co.getString("co_84h", "0");
        String forecastCo_90h = co.getString("co_90h", "0");
        String forecastCo_96h = co.getString("co_96h", "0");

        // Each of the steps below does the same three things: convert the stored value string to a
        // mipmap name, resolve that name to a resource id, and set it as the cell's image. If the
        // name has no mipmap, getIdentifier returns 0.
        String nameForecast06 = PreferenceUtils.coIconName(forecastCo_06h);
        // The fragment's Resources are searched under the package of the passed context. Called
        // from onResume, that context is the host activity, whose package is the app's own.
        int resIconForecast06 = this.getResources().getIdentifier(nameForecast06,  "mipmap", context.getPackageName());
        coForecast06.setImageResource (resIconForecast06);

        String nameForecast12 = PreferenceUtils.coIconName(forecastCo_12h);
        int resIconForecast12 = this.getResources().getIdentifier(nameForecast12,  "mipmap", context.getPackageName());
        coForecast12.setImageResource (resIconForecast12);

        String nameForecast18 = PreferenceUtils.coIconName(forecastCo_18h);
        int resIconForecast18 = this.getResources().getIdentifier(nameForecast18,  "mipmap", context.getPackageName());
        coForecast18.setImageResource (resIconForecast18);

        String nameForecast24 = PreferenceUtils.coIconName(forecastCo_24h);
        int resIconForecast24 = this.getResources().getIdentifier(nameForecast24,  "mipmap", context.getPackageName());
        coForecast24.setImageResource (resIconForecast24);

        String nameForecast30 = PreferenceUtils.coIconName(forecastCo_30h);
        int resIconForecast30 = this.getResources().getIdentifier(nameForecast30,  "mipmap", context.getPackageName());
        coForecast30.setImageResource (resIconForecast30);

        String nameForecast36 = PreferenceUtils.coIconName(forecastCo_36h);
        int resIconForecast36 = this.getResources().getIdentifier(nameForecast36,  "mipmap", context.getPackageName());
        coForecast36.setImageResource (resIconForecast36);

        String nameForecast42 = PreferenceUtils.coIconName(forecastCo_42h);
        int resIconForecast42 = this.getResources().getIdentifier(nameForecast42,  "mipmap", context.getPackageName());
        coForecast42.setImageResource (resIconForecast42);

        String nameForecast48 = PreferenceUtils.coIconName(forecastCo_48h);
        int resIconForecast48 = this.getResources().getIdentifier(nameForecast48,  "mipmap", context.getPackageName());
        coForecast48.setImageResource (resIconForecast48);

        // isPremium is read once per call, so the whole premium row follows the value at this
        // moment. It uses getActivity() rather than the context argument.
        boolean isUserPremium = PreferenceUtils.isPremium(this.getActivity()); // si no es premium las sgtes dejan los valores por defecto que es el placeholder
        // When false, the eight premium CO cells are not touched at all, so they keep whatever
        // image they showed before this call.
        if (isUserPremium){ // estas solo para premium

            String nameForecast54 = PreferenceUtils.coIconName(forecastCo_54h);
            int resIconForecast54 = this.getResources().getIdentifier(nameForecast54,  "mipmap", context.getPackageName());
            coForecast54.setImageResource (resIconForecast54);

            String nameForecast60 = PreferenceUtils.coIconName(forecastCo_60h);
            int resIconForecast60 = this.getResources().getIdentifier(nameForecast60,  "mipmap", context.getPackageName());
            coForecast60.setImageResource (resIconForecast60);

            String nameForecast66 = PreferenceUtils.coIconName(forecastCo_66h);
            int resIconForecast66 = this.getResources().getIdentifier(nameForecast66,  "mipmap", context.getPackageName());
            coForecast66.setImageResource (resIconForecast66);

            String nameForecast72 = PreferenceUtils.coIconName(forecastCo_72h);
            int resIconForecast72 = this.getResources().getIdentifier(nameForecast72,  "mipmap", context.getPackageName());
            coForecast72.setImageResource (resIconForecast72);

            String nameForecast78 = PreferenceUtils.coIconName(forecastCo_78h);
            int resIconForecast78 = this.getResources().getIdentifier(nameForecast78,  "mipmap", context.getPackageName());
            coForecast78.setImageResource (resIconForecast78);

            String nameForecast84 = PreferenceUtils.coIconName(forecastCo_84h);
            int resIconForecast84 = this.getResources().getIdentifier(nameForecast84,  "mipmap", context.getPackageName());
            coForecast84.setImageResource (resIconForecast84);

            String nameForecast90 = PreferenceUtils.coIconName(forecastCo_90h);
            int resIconForecast90 = this.getResources().getIdentifier(nameForecast90,  "mipmap", context.getPackageName());
            coForecast90.setImageResource (resIconForecast90);

            String nameForecast96 = PreferenceUtils.coIconName(forecastCo_96h);
            int resIconForecast96 = this.getResources().getIdentifier(nameForecast96,  "mipmap", context.getPackageName());
            coForecast96.setImageResource (resIconForecast96);
        }
    }

    /**
     * Same flow as loadCoForecasts for O3: keys "o3_<hour>h" with default "0", names from
     * PreferenceUtils.o3IconName, cells 06 to 48 always, and 54 to 96 only for premium users. It
     * is private and reached only through onResume, which runs after onCreateView has bound the
     * o3* fields.
     */
    private void loadO3Forecasts(Context context){

        // Same default preferences store as the other loaders.
        SharedPreferences o3 = PreferenceManager.getDefaultSharedPreferences(context);
        String forecastO3_00h = o3.getString("o3_00h", "0");
        String forecastO3_06h = o3.getString("o3_06h", "0");
        String forecastO3_12h = o3.getString("o3_12h", "0");
        String forecastO3_18h = o3.getString("o3_18h", "0");
        String forecastO3_24h = o3.getString("o3_24h", "0");
        String forecastO3_30h = o3.getString("o3_30h", "0");
        String forecastO3_36h = o3.getString("o3_36h", "0");
        String forecastO3_42h = o3.getString("o3_42h", "0");
        String forecastO3_48h = o3.getString("o3_48h", "0");
        String forecastO3_54h = o3.getString("o3_54h", "0");
        String forecastO3_60h = o3.getString("o3_60h", "0");
        String forecastO3_66h = o3.getString("o3_66h", "0");
        String forecastO3_72h = o3.getString("o3_72h", "0");
        String forecastO3_78h = o3.getString("o3_78h", "0");
        String forecastO3_84h = o3.getString("o3_84h", "0");
        String forecastO3_90h = o3.getString("o3_90h", "0");
        String forecastO3_96h = o3.getString("o3_96h", "0");

        // Converts each stored O3 value to a mipmap name, resolves it to an id, and sets it on the
        // matching cell.
        String nameForecast06 = PreferenceUtils.o3IconName(forecastO3_06h);
        int resIconForecast06 = this.getResources().getIdentifier(nameForecast06,  "mipmap", context.getPackageName());
        o3Forecast06.setImageResource (resIconForecast06);

        String nameForecast12 = PreferenceUtils.o3IconName(forecastO3_12h);
        int resIconForecast12 = this.getResources().getIdentifier(nameForecast12,  "mipmap", context.getPackageName());
        o3Forecast12.setImageResource (resIconForecast12);

        String nameForecast18 = PreferenceUtils.o3IconName(forecastO3_18h);
        int resIconForecast18 = this.getResources().getIdentifier(nameForecast18,  "mipmap", context.getPackageName());
        o3Forecast18.setImageResource (resIconForecast18);

        String nameForecast24 = PreferenceUtils.o3IconName(forecastO3_24h);
        int resIconForecast24 = this.getResources().getIdentifier(nameForecast24,  "mipmap", context.getPackageName());
        o3Forecast24.setImageResource (resIconForecast24);

        String nameForecast30 = PreferenceUtils.o3IconName(forecastO3_30h);
        int resIconForecast30 = this.getResources().getIdentifier(nameForecast30,  "mipmap", context.getPackageName());
        o3Forecast30.setImageResource (resIconForecast30);

        String nameForecast36 = PreferenceUtils.o3IconName(forecastO3_36h);
        int resIconForecast36 = this.getResources().getIdentifier(nameForecast36,  "mipmap", context.getPackageName());
        o3Forecast36.setImageResource (resIconForecast36);

        String nameForecast42 = PreferenceUtils.o3IconName(forecastO3_42h);
        int resIconForecast42 = this.getResources().getIdentifier(nameForecast42,  "mipmap", context.getPackageName());
        o3Forecast42.setImageResource (resIconForecast42);

        String nameForecast48 = PreferenceUtils.o3IconName(forecastO3_48h);
        int resIconForecast48 = this.getResources().getIdentifier(nameForecast48,  "mipmap", context.getPackageName());
        o3Forecast48.setImageResource (resIconForecast48);

        // Premium status is read again here, separately from the other loaders' reads during the
        // same onResume.
        boolean isUserPremium = PreferenceUtils.isPremium(this.getActivity()); // si no es premium las sgtes dejan los valores por defecto que es el placeholder
        // When false, the eight premium O3 cells keep their current image.
        if (isUserPremium){ // estas solo para premium

            String nameForecast54 = PreferenceUtils.o3IconName(forecastO3_54h);
            int resIconForecast54 = this.getResources().getIdentifier(nameForecast54,  "mipmap", context.getPackageName());
            o3Forecast54.setImageResource (resIconForecast54);

            String nameForecast60 = PreferenceUtils.o3IconName(forecastO3_60h);
            int resIconForecast60 = this.getResources().getIdentifier(nameForecast60,  "mipmap", context.getPackageName());
            o3Forecast60.setImageResource (resIconForecast60);

            String nameForecast66 = PreferenceUtils.o3IconName(forecastO3_66h);
            int resIconForecast66 = this.getResources().getIdentifier(nameForecast66,  "mipmap", context.getPackageName());
            o3Forecast66.setImageResource (resIconForecast66);

            String nameForecast72 = PreferenceUtils.o3IconName(forecastO3_72h);
            int resIconForecast72 = this.getResources().getIdentifier(nameForecast72,  "mipmap", context.getPackageName());
            o3Forecast72.setImageResource (resIconForecast72);

            String nameForecast78 = PreferenceUtils.o3IconName(forecastO3_78h);
            int resIconForecast78 = this.getResources().getIdentifier(nameForecast78,  "mipmap", context.getPackageName());
            o3Forecast78.setImageResource (resIconForecast78);

            String nameForecast84 = PreferenceUtils.o3IconName(forecastO3_84h);
            int resIconForecast84 = this.getResources().getIdentifier(nameForecast84,  "mipmap", context.getPackageName());
            o3Forecast84.setImageResource (resIconForecast84);

            String nameForecast90 = PreferenceUtils.o3IconName(forecastO3_90h);
            int resIconForecast90 = this.getResources().getIdentifier(nameForecast90,  "mipmap", context.getPackageName());
            o3Forecast90.setImageResource (resIconForecast90);

            String nameForecast96 = PreferenceUtils.o3IconName(forecastO3_96h);
            int resIconForecast96 = this.getResources().getIdentifier(nameForecast96,  "mipmap", context.getPackageName());
            o3Forecast96.setImageResource (resIconForecast96);
        }
    }

    /**
     * Same flow for NO2: keys "no2_<hour>h", names from PreferenceUtils.no2IconName, and the
     * premium-only second row. onResume calls it second, right after loadCoForecasts.
     */
    private void loadNo2Forecasts(Context context){

        // Same default preferences store as the other loaders.
        SharedPreferences no2 = PreferenceManager.getDefaultSharedPreferences(context);
        String forecastNo2_00h = no2.getString("no2_00h", "0");
        String forecastNo2_06h = no2.getString("no2_06h", "0");
        String forecastNo2_12h = no2.getString("no2_12h", "0");
        String forecastNo2_18h = no2.getString("no2_18h", "0");
        String forecastNo2_24h = no2.getString("no2_24h", "0");
        String forecastNo2_30h = no2.getString("no2_30h", "0");
        String forecastNo2_36h = no2.getString("no2_36h", "0");
        String forecastNo2_42h = no2.getString("no2_42h", "0");
        String forecastNo2_48h = no2.getString("no2_48h", "0");
        String forecastNo2_54h = no2.getString("no2_54h", "0");
        String forecastNo2_60h = no2.getString("no2_60h", "0");
        String forecastNo2_66h = no2.getString("no2_66h", "0");
        String forecastNo2_72h = no2.getString("no2_72h", "0");
        String forecastNo2_78h = no2.getString("no2_78h", "0");
        String forecastNo2_84h = no2.getString("no2_84h", "0");
        String forecastNo2_90h = no2.getString("no2_90h", "0");
        String forecastNo2_96h = no2.getString("no2_96h", "0");

        // Sets each of the always-shown NO2 cells, 06 to 48, from its stored value.
        String nameForecast06 = PreferenceUtils.no2IconName(forecastNo2_06h);
        int resIconForecast06 = this.getResources().getIdentifier(nameForecast06,  "mipmap", context.getPackageName());
        no2Forecast06.setImageResource (resIconForecast06);

        String nameForecast12 = PreferenceUtils.no2IconName(forecastNo2_12h);
        int resIconForecast12 = this.getResources().getIdentifier(nameForecast12,  "mipmap", context.getPackageName());
        no2Forecast12.setImageResource (resIconForecast12);

        String nameForecast18 = PreferenceUtils.no2IconName(forecastNo2_18h);
        int resIconForecast18 = this.getResources().getIdentifier(nameForecast18,  "mipmap", context.getPackageName());
        no2Forecast18.setImageResource (resIconForecast18);

        String nameForecast24 = PreferenceUtils.no2IconName(forecastNo2_24h);
        int resIconForecast24 = this.getResources().getIdentifier(nameForecast24,  "mipmap", context.getPackageName());
        no2Forecast24.setImageResource (resIconForecast24);

        String nameForecast30 = PreferenceUtils.no2IconName(forecastNo2_30h);
        int resIconForecast30 = this.getResources().getIdentifier(nameForecast30,  "mipmap", context.getPackageName());
        no2Forecast30.setImageResource (resIconForecast30);

        String nameForecast36 = PreferenceUtils.no2IconName(forecastNo2_36h);
        int resIconForecast36 = this.getResources().getIdentifier(nameForecast36,  "mipmap", context.getPackageName());
        no2Forecast36.setImageResource (resIconForecast36);

        String nameForecast42 = PreferenceUtils.no2IconName(forecastNo2_42h);
        int resIconForecast42 = this.getResources().getIdentifier(nameForecast42,  "mipmap", context.getPackageName());
        no2Forecast42.setImageResource (resIconForecast42);

        String nameForecast48 = PreferenceUtils.no2IconName(forecastNo2_48h);
        int resIconForecast48 = this.getResources().getIdentifier(nameForecast48,  "mipmap", context.getPackageName());
        no2Forecast48.setImageResource (resIconForecast48);

        // Premium status is read again here for this pollutant.
        boolean isUserPremium = PreferenceUtils.isPremium(this.getActivity()); // si no es premium las sgtes dejan los valores por defecto que es el placeholder
        // When false, the NO2 cells 54 to 96 keep their current image.
        if (isUserPremium){ // estas solo para premium

            String nameForecast54 = PreferenceUtils.no2IconName(forecastNo2_54h);
            int resIconForecast54 = this.getResources().getIdentifier(nameForecast54,  "mipmap", context.getPackageName());
            no2Forecast54.setImageResource (resIconForecast54);

            String nameForecast60 = PreferenceUtils.no2IconName(forecastNo2_60h);
            int resIconForecast60 = this.getResources().getIdentifier(nameForecast60,  "mipmap", context.getPackageName());
            no2Forecast60.setImageResource (resIconForecast60);

            String nameForecast66 = PreferenceUtils.no2IconName(forecastNo2_66h);
            int resIconForecast66 = this.getResources().getIdentifier(nameForecast66,  "mipmap", context.getPackageName());
            no2Forecast66.setImageResource (resIconForecast66);

            String nameForecast72 = PreferenceUtils.no2IconName(forecastNo2_72h);
            int resIconForecast72 = this.getResources().getIdentifier(nameForecast72,  "mipmap", context.getPackageName());
            no2Forecast72.setImageResource (resIconForecast72);

            String nameForecast78 = PreferenceUtils.no2IconName(forecastNo2_78h);
            int resIconForecast78 = this.getResources().getIdentifier(nameForecast78,  "mipmap", context.getPackageName());
            no2Forecast78.setImageResource (resIconForecast78);

            String nameForecast84 = PreferenceUtils.no2IconName(forecastNo2_84h);
            int resIconForecast84 = this.getResources().getIdentifier(nameForecast84,  "mipmap", context.getPackageName());
            no2Forecast84.setImageResource (resIconForecast84);

            String nameForecast90 = PreferenceUtils.no2IconName(forecastNo2_90h);
            int resIconForecast90 = this.getResources().getIdentifier(nameForecast90,  "mipmap", context.getPackageName());
            no2Forecast90.setImageResource (resIconForecast90);

            String nameForecast96 = PreferenceUtils.no2IconName(forecastNo2_96h);
            int resIconForecast96 = this.getResources().getIdentifier(nameForecast96,  "mipmap", context.getPackageName());
            no2Forecast96.setImageResource (resIconForecast96);
        }
    }

    /**
     * Same flow for SO2: keys "so2_<hour>h", names from PreferenceUtils.so2IconName. It is the
     * last loader onResume calls before refreshing the level icons.
     */
    private void loadSo2Forecasts(Context context){

        // Same default preferences store as the other loaders.
        SharedPreferences so2 = PreferenceManager.getDefaultSharedPreferences(context);
        String forecastSo2_00h = so2.getString("so2_00h", "0");
        String forecastSo2_06h = so2.getString("so2_06h", "0");
        String forecastSo2_12h = so2.getString("so2_12h", "0");
        String forecastSo2_18h = so2.getString("so2_18h", "0");
        String forecastSo2_24h = so2.getString("so2_24h", "0");
        String forecastSo2_30h = so2.getString("so2_30h", "0");
        String forecastSo2_36h = so2.getString("so2_36h", "0");
        String forecastSo2_42h = so2.getString("so2_42h", "0");
        String forecastSo2_48h = so2.getString("so2_48h", "0");
        String forecastSo2_54h = so2.getString("so2_54h", "0");
        String forecastSo2_60h = so2.getString("so2_60h", "0");
        String forecastSo2_66h = so2.getString("so2_66h", "0");
        String forecastSo2_72h = so2.getString("so2_72h", "0");
        String forecastSo2_78h = so2.getString("so2_78h", "0");
        String forecastSo2_84h = so2.getString("so2_84h", "0");
        String forecastSo2_90h = so2.getString("so2_90h", "0");
        String forecastSo2_96h = so2.getString("so2_96h", "0");

        // Sets the always-shown SO2 cells, 06 to 48.
        String nameForecast06 = PreferenceUtils.so2IconName(forecastSo2_06h);
        int resIconForecast06 = this.getResources().getIdentifier(nameForecast06,  "mipmap", context.getPackageName());
        so2Forecast06.setImageResource (resIconForecast06);

        String nameForecast12 = PreferenceUtils.so2IconName(forecastSo2_12h);
        int resIconForecast12 = this.getResources().getIdentifier(nameForecast12,  "mipmap", context.getPackageName());
        so2Forecast12.setImageResource (resIconForecast12);

        String nameForecast18 = PreferenceUtils.so2IconName(forecastSo2_18h);
        int resIconForecast18 = this.getResources().getIdentifier(nameForecast18,  "mipmap", context.getPackageName());
        so2Forecast18.setImageResource (resIconForecast18);

        String nameForecast24 = PreferenceUtils.so2IconName(forecastSo2_24h);
        int resIconForecast24 = this.getResources().getIdentifier(nameForecast24,  "mipmap", context.getPackageName());
        so2Forecast24.setImageResource (resIconForecast24);

        String nameForecast30 = PreferenceUtils.so2IconName(forecastSo2_30h);
        int resIconForecast30 = this.getResources().getIdentifier(nameForecast30,  "mipmap", context.getPackageName());
        so2Forecast30.setImageResource (resIconForecast30);

        String nameForecast36 = PreferenceUtils.so2IconName(forecastSo2_36h);
        int resIconForecast36 = this.getResources().getIdentifier(nameForecast36,  "mipmap", context.getPackageName());
        so2Forecast36.setImageResource (resIconForecast36);

        String nameForecast42 = PreferenceUtils.so2IconName(forecastSo2_42h);
        int resIconForecast42 = this.getResources().getIdentifier(nameForecast42,  "mipmap", context.getPackageName());
        so2Forecast42.setImageResource (resIconForecast42);

        String nameForecast48 = PreferenceUtils.so2IconName(forecastSo2_48h);
        int resIconForecast48 = this.getResources().getIdentifier(nameForecast48,  "mipmap", context.getPackageName());
        so2Forecast48.setImageResource (resIconForecast48);

        // Premium status is read again here.
        boolean isUserPremium = PreferenceUtils.isPremium(this.getActivity()); // si no es premium las sgtes dejan los valores por defecto que es el placeholder
        // When false, the SO2 cells 54 to 96 keep their current image.
        if (isUserPremium){ // estas solo para premium

            String nameForecast54 = PreferenceUtils.so2IconName(forecastSo2_54h);
            int resIconForecast54 = this.getResources().getIdentifier(nameForecast54,  "mipmap", context.getPackageName());
            so2Forecast54.setImageResource (resIconForecast54);

            String nameForecast60 = PreferenceUtils.so2IconName(forecastSo2_60h);
            int resIconForecast60 = this.getResources().getIdentifier(nameForecast60,  "mipmap", context.getPackageName());
            so2Forecast60.setImageResource (resIconForecast60);

            String nameForecast66 = PreferenceUtils.so2IconName(forecastSo2_66h);
            int resIconForecast66 = this.getResources().getIdentifier(nameForecast66,  "mipmap", context.getPackageName());
            so2Forecast66.setImageResource (resIconForecast66);

            String nameForecast72 = PreferenceUtils.so2IconName(forecastSo2_72h);
            int resIconForecast72 = this.getResources().getIdentifier(nameForecast72,  "mipmap", context.getPackageName());
            so2Forecast72.setImageResource (resIconForecast72);

            String nameForecast78 = PreferenceUtils.so2IconName(forecastSo2_78h);
            int resIconForecast78 = this.getResources().getIdentifier(nameForecast78,  "mipmap", context.getPackageName());
            so2Forecast78.setImageResource (resIconForecast78);

            String nameForecast84 = PreferenceUtils.so2IconName(forecastSo2_84h);
            int resIconForecast84 = this.getResources().getIdentifier(nameForecast84,  "mipmap", context.getPackageName());
            so2Forecast84.setImageResource (resIconForecast84);

            String nameForecast90 = PreferenceUtils.so2IconName(forecastSo2_90h);
            int resIconForecast90 = this.getResources().getIdentifier(nameForecast90,  "mipmap", context.getPackageName());
            so2Forecast90.setImageResource (resIconForecast90);

            String nameForecast96 = PreferenceUtils.so2IconName(forecastSo2_96h);
            int resIconForecast96 = this.getResources().getIdentifier(nameForecast96,  "mipmap", context.getPackageName());
            so2Forecast96.setImageResource (resIconForecast96);
        }
    }

    /**
     * Same flow for PM2.5: keys "pm25_<hour>h", names from PreferenceUtils.pm25IconName, applied
     * to the pm25* cells.
     */
    private void loadPm25Forecasts(Context context){

        // Same default preferences store as the other loaders.
        SharedPreferences pm25 = PreferenceManager.getDefaultSharedPreferences(context);
        String forecastPm25_00h = pm25.getString("pm25_00h", "0");
        String forecastPm25_06h = pm25.getString("pm25_06h", "0");
        String forecastPm25_12h = pm25.getString("pm25_12h", "0");
        String forecastPm25_18h = pm25.getString("pm25_18h", "0");
        String forecastPm25_24h = pm25.getString("pm25_24h", "0");
        String forecastPm25_30h = pm25.getString("pm25_30h", "0");
        String forecastPm25_36h = pm25.getString("pm25_36h", "0");
        String forecastPm25_42h = pm25.getString("pm25_42h", "0");
        String forecastPm25_48h = pm25.getString("pm25_48h", "0");
        String forecastPm25_54h = pm25.getString("pm25_54h", "0");
        String forecastPm25_60h = pm25.getString("pm25_60h", "0");
        String forecastPm25_66h = pm25.getString("pm25_66h", "0");
        String forecastPm25_72h = pm25.getString("pm25_72h", "0");
        String forecastPm25_78h = pm25.getString("pm25_78h", "0");
        String forecastPm25_84h = pm25.getString("pm25_84h", "0");
        String forecastPm25_90h = pm25.getString("pm25_90h", "0");
        String forecastPm25_96h = pm25.getString("pm25_96h", "0");

        // Sets the always-shown PM2.5 cells, 06 to 48.
        String nameForecast06 = PreferenceUtils.pm25IconName(forecastPm25_06h);
        int resIconForecast06 = this.getResources().getIdentifier(nameForecast06,  "mipmap", context.getPackageName());
        pm25Forecast06.setImageResource (resIconForecast06);

        String nameForecast12 = PreferenceUtils.pm25IconName(forecastPm25_12h);
        int resIconForecast12 = this.getResources().getIdentifier(nameForecast12,  "mipmap", context.getPackageName());
        pm25Forecast12.setImageResource (resIconForecast12);

        String nameForecast18 = PreferenceUtils.pm25IconName(forecastPm25_18h);
        int resIconForecast18 = this.getResources().getIdentifier(nameForecast18,  "mipmap", context.getPackageName());
        pm25Forecast18.setImageResource (resIconForecast18);

        String nameForecast24 = PreferenceUtils.pm25IconName(forecastPm25_24h);
        int resIconForecast24 = this.getResources().getIdentifier(nameForecast24,  "mipmap", context.getPackageName());
        pm25Forecast24.setImageResource (resIconForecast24);

        String nameForecast30 = PreferenceUtils.pm25IconName(forecastPm25_30h);
        int resIconForecast30 = this.getResources().getIdentifier(nameForecast30,  "mipmap", context.getPackageName());
        pm25Forecast30.setImageResource (resIconForecast30);

        String nameForecast36 = PreferenceUtils.pm25IconName(forecastPm25_36h);
        int resIconForecast36 = this.getResources().getIdentifier(nameForecast36,  "mipmap", context.getPackageName());
        pm25Forecast36.setImageResource (resIconForecast36);

        String nameForecast42 = PreferenceUtils.pm25IconName(forecastPm25_42h);
        int resIconForecast42 = this.getResources().getIdentifier(nameForecast42,  "mipmap", context.getPackageName());
        pm25Forecast42.setImageResource (resIconForecast42);

        String nameForecast48 = PreferenceUtils.pm25IconName(forecastPm25_48h);
        int resIconForecast48 = this.getResources().getIdentifier(nameForecast48,  "mipmap", context.getPackageName());
        pm25Forecast48.setImageResource (resIconForecast48);

        // Premium status is read again here.
        boolean isUserPremium = PreferenceUtils.isPremium(this.getActivity()); // si no es premium las sgtes dejan los valores por defecto que es el placeholder
        // When false, the PM2.5 cells 54 to 96 keep their current image.
        if (isUserPremium){ // estas solo para premium

            String nameForecast54 = PreferenceUtils.pm25IconName(forecastPm25_54h);
            int resIconForecast54 = this.getResources().getIdentifier(nameForecast54,  "mipmap", context.getPackageName());
            pm25Forecast54.setImageResource (resIconForecast54);

            String nameForecast60 = PreferenceUtils.pm25IconName(forecastPm25_60h);
            int resIconForecast60 = this.getResources().getIdentifier(nameForecast60,  "mipmap", context.getPackageName());
            pm25Forecast60.setImageResource (resIconForecast60);

            String nameForecast66 = PreferenceUtils.pm25IconName(forecastPm25_66h);
            int resIconForecast66 = this.getResources().getIdentifier(nameForecast66,  "mipmap", context.getPackageName());
            pm25Forecast66.setImageResource (resIconForecast66);

            String nameForecast72 = PreferenceUtils.pm25IconName(forecastPm25_72h);
            int resIconForecast72 = this.getResources().getIdentifier(nameForecast72,  "mipmap", context.getPackageName());
            pm25Forecast72.setImageResource (resIconForecast72);

            String nameForecast78 = PreferenceUtils.pm25IconName(forecastPm25_78h);
            int resIconForecast78 = this.getResources().getIdentifier(nameForecast78,  "mipmap", context.getPackageName());
            pm25Forecast78.setImageResource (resIconForecast78);

            String nameForecast84 = PreferenceUtils.pm25IconName(forecastPm25_84h);
            int resIconForecast84 = this.getResources().getIdentifier(nameForecast84,  "mipmap", context.getPackageName());
            pm25Forecast84.setImageResource (resIconForecast84);

            String nameForecast90 = PreferenceUtils.pm25IconName(forecastPm25_90h);
            int resIconForecast90 = this.getResources().getIdentifier(nameForecast90,  "mipmap", context.getPackageName());
            pm25Forecast90.setImageResource (resIconForecast90);

            String nameForecast96 = PreferenceUtils.pm25IconName(forecastPm25_96h);
            int resIconForecast96 = this.getResources().getIdentifier(nameForecast96,  "mipmap", context.getPackageName());
            pm25Forecast96.setImageResource (resIconForecast96);
        }
    }

    /**
     * Same flow for PM10: keys "pm10_<hour>h", names from PreferenceUtils.pm10IconName. Like
     * loadCoForecasts it is public, so a caller outside onResume must also wait until the views
     * are bound.
     */
    public void loadPm10Forecasts(Context context){
        // Same default preferences store as the other loaders.
        SharedPreferences pm10 = PreferenceManager.getDefaultSharedPreferences(context);
        String forecastPm10_00h = pm10.getString("pm10_00h", "0");
        String forecastPm10_06h = pm10.getString("pm10_06h", "0");
        String forecastPm10_12h = pm10.getString("pm10_12h", "0");
        String forecastPm10_18h = pm10.getString("pm10_18h", "0");
        String forecastPm10_24h = pm10.getString("pm10_24h", "0");
        String forecastPm10_30h = pm10.getString("pm10_30h", "0");
        String forecastPm10_36h = pm10.getString("pm10_36h", "0");
        String forecastPm10_42h = pm10.getString("pm10_42h", "0");
        String forecastPm10_48h = pm10.getString("pm10_48h", "0");
        String forecastPm10_54h = pm10.getString("pm10_54h", "0");
        String forecastPm10_60h = pm10.getString("pm10_60h", "0");
        String forecastPm10_66h = pm10.getString("pm10_66h", "0");
        String forecastPm10_72h = pm10.getString("pm10_72h", "0");
        String forecastPm10_78h = pm10.getString("pm10_78h", "0");
        String forecastPm10_84h = pm10.getString("pm10_84h", "0");
        String forecastPm10_90h = pm10.getString("pm10_90h", "0");
        String forecastPm10_96h = pm10.getString("pm10_96h", "0");

        // Sets the always-shown PM10 cells, 06 to 48.
        String nameForecast06 = PreferenceUtils.pm10IconName(forecastPm10_06h);
        int resIconForecast06 = this.getResources().getIdentifier(nameForecast06,  "mipmap", context.getPackageName());
        pm10Forecast06.setImageResource (resIconForecast06);

        String nameForecast12 = PreferenceUtils.pm10IconName(forecastPm10_12h);
        int resIconForecast12 = this.getResources().getIdentifier(nameForecast12,  "mipmap", context.getPackageName());
        pm10Forecast12.setImageResource (resIconForecast12);

        String nameForecast18 = PreferenceUtils.pm10IconName(forecastPm10_18h);
        int resIconForecast18 = this.getResources().getIdentifier(nameForecast18,  "mipmap", context.getPackageName());
        pm10Forecast18.setImageResource (resIconForecast18);

        String nameForecast24 = PreferenceUtils.pm10IconName(forecastPm10_24h);
        int resIconForecast24 = this.getResources().getIdentifier(nameForecast24,  "mipmap", context.getPackageName());
        pm10Forecast24.setImageResource (resIconForecast24);

        String nameForecast30 = PreferenceUtils.pm10IconName(forecastPm10_30h);
        int resIconForecast30 = this.getResources().getIdentifier(nameForecast30,  "mipmap", context.getPackageName());
        pm10Forecast30.setImageResource (resIconForecast30);

        String nameForecast36 = PreferenceUtils.pm10IconName(forecastPm10_36h);
        int resIconForecast36 = this.getResources().getIdentifier(nameForecast36,  "mipmap", context.getPackageName());
        pm10Forecast36.setImageResource (resIconForecast36);

        String nameForecast42 = PreferenceUtils.pm10IconName(forecastPm10_42h);
        int resIconForecast42 = this.getResources().getIdentifier(nameForecast42,  "mipmap", context.getPackageName());
        pm10Forecast42.setImageResource (resIconForecast42);

        String nameForecast48 = PreferenceUtils.pm10IconName(forecastPm10_48h);
        int resIconForecast48 = this.getResources().getIdentifier(nameForecast48,  "mipmap", context.getPackageName());
        pm10Forecast48.setImageResource (resIconForecast48);

        // Premium status is read again here.
        boolean isUserPremium = PreferenceUtils.isPremium(this.getActivity()); // si no es premium las sgtes dejan los valores por defecto que es el placeholder
        // When false, the PM10 cells 54 to 96 keep their current image.
        if (isUserPremium){ // estas solo para premium

            String nameForecast54 = PreferenceUtils.pm10IconName(forecastPm10_54h);
            int resIconForecast54 = this.getResources().getIdentifier(nameForecast54,  "mipmap", context.getPackageName());
            pm10Forecast54.setImageResource (resIconForecast54);

            String nameForecast60 = PreferenceUtils.pm10IconName(forecastPm10_60h);
            int resIconForecast60 = this.getResources().getIdentifier(nameForecast60,  "mipmap", context.getPackageName());
            pm10Forecast60.setImageResource (resIconForecast60);

            String nameForecast66 = PreferenceUtils.pm10IconName(forecastPm10_66h);
            int resIconForecast66 = this.getResources().getIdentifier(nameForecast66,  "mipmap", context.getPackageName());
            pm10Forecast66.setImageResource (resIconForecast66);

            String nameForecast72 = PreferenceUtils.pm10IconName(forecastPm10_72h);
            int resIconForecast72 = this.getResources().getIdentifier(nameForecast72,  "mipmap", context.getPackageName());
            pm10Forecast72.setImageResource (resIconForecast72);

            String nameForecast78 = PreferenceUtils.pm10IconName(forecastPm10_78h);
            int resIconForecast78 = this.getResources().getIdentifier(nameForecast78,  "mipmap", context.getPackageName());
            pm10Forecast78.setImageResource (resIconForecast78);

            String nameForecast84 = PreferenceUtils.pm10IconName(forecastPm10_84h);
            int resIconForecast84 = this.getResources().getIdentifier(nameForecast84,  "mipmap", context.getPackageName());
            pm10Forecast84.setImageResource (resIconForecast84);

            String nameForecast90 = PreferenceUtils.pm10IconName(forecastPm10_90h);
            int resIconForecast90 = this.getResources().getIdentifier(nameForecast90,  "mipmap", context.getPackageName());
            pm10Forecast90.setImageResource (resIconForecast90);

            String nameForecast96 = PreferenceUtils.pm10IconName(forecastPm10_96h);
            int resIconForecast96 = this.getResources().getIdentifier(nameForecast96,  "mipmap", context.getPackageName());
            pm10Forecast96.setImageResource (resIconForecast96);
        }
    }

    /**
     * Inflates the layout and binds every view before returning it. Because the fragment lifecycle
     * calls this before onResume, the loaders there always find their fields set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.i(logTag, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing container still lets the layout's root parameters take effect.
        rootView= inflater.inflate(R.layout.fragment_home, container, false);
        // This must come after the inflate, since bindViews searches rootView and would fail on a
        // null view.
        bindViews();
        // The same view is kept in rootView, so later lookups and repaints act on what is on
        // screen.
        return rootView;
    }

    /**
     * Requires the host context to implement FragmentInteractionListener. Any other host makes
     * this throw a RuntimeException, and the fragment cannot be attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(logTag, "onAttach");
        // An instanceof check precedes the cast, so a host of the wrong type fails with the
        // explicit message below instead of a ClassCastException.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Runs after onAttach and before onCreateView. Besides logging, it only copies the optional
     * argument into columnCount.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(logTag, "onCreate");

        // columnCount keeps its default of 1 only when getArguments() returns null. Otherwise it takes the
        // "column-count" entry.
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the arguments exist but hold no "column-count" key. In
            // that case columnCount becomes 0, not 1.
            columnCount = getArguments().getInt("column-count");
        }
    }

    /**
     * Runs after the fragment leaves its host. The listener reference is cleared here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // This drops the reference to the host set in onAttach(Context), so listener is non-null only
        // between that method and this one.
        listener = null;
        Log.i(logTag, "onDetach");
    }

    /**
     * Handles the hide checkbox first and then the six level icons. Any other view id falls to the
     * switch's default and does nothing.
     */
    @Override
    public void onClick(View v) {
        // The checkbox must be checked before the switch, because its branch saves state and
        // returns without building an intent.
        if (v.getId() == R.id.checkBox_tick_to_hide) {
            // By the time a CheckBox's click listener runs, the box has already toggled, so
            // isChecked gives the new state. Ticking it hides the panel and stores true, and
            // unticking it shows the panel and stores false, which bindViews restores next time.
            if (tickToHideCheckBox.isChecked()) {
                explanationLayout.setVisibility(View.GONE);
                PreferenceUtils.saveBoolean(this.getActivity(), "checkBox_tick_to_hide", true);
            } else {
                explanationLayout.setVisibility(View.VISIBLE);
                PreferenceUtils.saveBoolean(this.getActivity(), "checkBox_tick_to_hide", false);
            }
            // The early return keeps a checkbox click from reaching the switch below.
            return;
        }

        // Each case assigns intent, and the default returns first, so startActivity is reached
        // only with an intent set.
        Intent intent;
        // Each level icon maps to an implicit intent with its own action string. The activity that
        // opens is whichever one the manifests register for that action.
        switch (v.getId()) {
            case R.id.iv_campana_co:
                intent = new Intent("android.intent.action.CO_ACTIVITY");
                break;
            case R.id.iv_campana_no2:
                intent = new Intent("android.intent.action.NO2_ACTIVITY");
                break;
            case R.id.iv_campana_o3:
                intent = new Intent("android.intent.action.O3_ACTIVITY");
                break;
            case R.id.iv_campana_pm10:
                intent = new Intent("android.intent.action.PM10_ACTIVITY");
                break;
            case R.id.iv_campana_pm25:
                intent = new Intent("android.intent.action.PM25_ACTIVITY");
                break;
            case R.id.iv_campana_so2:
                intent = new Intent("android.intent.action.SO2_ACTIVITY");
                break;
            // Ids not listed, including any view that might later share this listener, exit here
            // without starting anything.
            default:
                return;
        }
        // startActivity throws ActivityNotFoundException when no installed activity handles the
        // chosen action.
        startActivity(intent);
    }

    /* Fassade interface class which is implemented by the containing activity */
    public interface FragmentInteractionListener {
    }

    /**
     * Repaints all six forecast rows and the level icons every time the fragment becomes active
     * again, so values written to preferences while it was paused or hidden appear on return. The
     * views are already bound by then, because onCreateView precedes onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // se pintan todos los forecasts y los iconos de campaña
        loadCoForecasts(this.getActivity());
        loadNo2Forecasts(this.getActivity());
        loadO3Forecasts(this.getActivity());
        loadPm10Forecasts(this.getActivity());
        loadPm25Forecasts(this.getActivity());
        loadSo2Forecasts(this.getActivity());
        // Runs after the forecast rows, so any change to the stored concentration levels since
        // bindViews's first call also shows up.
        updateCampaignLevels();
        Log.d("HomeFragment: ", "onResume () acabo de pintar todos los forecasts");
    }

}
