/*
 * Shows the NO2 screen: twelve legend texts, two seek bars for an alert concentration level and a
 * look-ahead value, and sixteen forecast icons at 6-hour steps from 6 to 96 hours. onCreate
 * inflates the layout and then runs bindViews, updateLegendTexts and updateForecastIcons, in that
 * order. bindViews presets the bars from default shared preferences, and the seek bar callbacks
 * write both values back under the same keys. When features are locked, the icons past 48 hours
 * get no image, and ending a drag shows a dialog and resets both bars to fixed values.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class NO2_activity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * The log tag is taken from MainActivity, so log lines written here appear under that class's
     * name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Legend labels filled by updateLegendTexts from the legend_2_1 to legend_2_12 strings; they
     * stay null until bindViews runs.
     */
    TextView legendText1;
    TextView legendText2;
    TextView legendText3;
    TextView legendText4;
    TextView legendText5;
    TextView legendText6;
    TextView legendText7;
    TextView legendText8;
    TextView legendText9;
    TextView legendText10;
    TextView legendText11;
    TextView legendText12;

    /**
     * Units label, set in bindViews to the same units_2 string that is appended to the
     * concentration text.
     */
    TextView unitsText;

    /**
     * Both bars report to this activity as their single listener, and their progress values are
     * kept in preferences as decimal strings.
     */
    SeekBar concentrationSeekBar;
    SeekBar lookAheadSeekBar;
    TextView concentrationText;
    TextView lookAheadText;

    /**
     * One icon per 6-hour forecast step, 6 to 96 hours; icons 54 to 96 are only set while features
     * are unlocked.
     */
    ImageView forecastIcon06;
    ImageView forecastIcon12;
    ImageView forecastIcon18;
    ImageView forecastIcon24;
    ImageView forecastIcon30;
    ImageView forecastIcon36;
    ImageView forecastIcon42;
    ImageView forecastIcon48;
    ImageView forecastIcon54;
    ImageView forecastIcon60;
    ImageView forecastIcon66;
    ImageView forecastIcon72;
    ImageView forecastIcon78;
    ImageView forecastIcon84;
    ImageView forecastIcon90;
    ImageView forecastIcon96;

    /**
     * Builds and shows a dialog that cannot be dismissed with back or an outside tap, so the user
     * must press one of its two buttons.
     */
    private void showRestrictedDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.tu_periodo_de_prueba_ha_pasado))
                .setMessage(context.getString(R.string.muestraDialogoFuncionesRestringidas))
                .setCancelable(false)
                .setIcon(R.drawable.baseline_thumb_up_black_48)
                .setPositiveButton(context.getString(R.string.volver_a_main),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The positive button closes this activity, which returns the user
                                // to the screen below it.
                                finish();
                            }
                        })
                .setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            // Left empty because AlertDialog buttons dismiss the dialog by
                            // default, so the user simply stays here with the reset values.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();

    }    // showRestrictedDialog


    /**
     * Looks up every view, so it must run after setContentView; before that, findViewById finds
     * nothing. It then presets both bars and their labels from stored preferences.
     */
    private void bindViews() {
        Log.i(TAG, "uneJavaConXml");
        legendText1 = (TextView) findViewById(R.id.textView_2_1);
        legendText2 = (TextView) findViewById(R.id.textView_2_2);
        legendText3 = (TextView) findViewById(R.id.textView_2_3);
        legendText4 = (TextView) findViewById(R.id.textView_2_4);
        legendText5 = (TextView) findViewById(R.id.textView_2_5);
        legendText6 = (TextView) findViewById(R.id.textView_2_6);
        legendText7 = (TextView) findViewById(R.id.textView_2_7);
        legendText8 = (TextView) findViewById(R.id.textView_2_8);
        legendText9 = (TextView) findViewById(R.id.textView_2_9);
        legendText10 = (TextView) findViewById(R.id.textView_2_10);
        legendText11 = (TextView) findViewById(R.id.textView_2_11);
        legendText12 = (TextView) findViewById(R.id.textView_2_12);


        unitsText = (TextView) findViewById(R.id.tv_unidades);
        unitsText.setText(getString(R.string.units_2));

        forecastIcon06 = (ImageView) findViewById(R.id.imageView_forecast_no2_06);
        forecastIcon12 = (ImageView) findViewById(R.id.imageView_forecast_no2_12);
        forecastIcon18 = (ImageView) findViewById(R.id.imageView_forecast_no2_18);
        forecastIcon24 = (ImageView) findViewById(R.id.imageView_forecast_no2_24);
        forecastIcon30 = (ImageView) findViewById(R.id.imageView_forecast_no2_30);
        forecastIcon36 = (ImageView) findViewById(R.id.imageView_forecast_no2_36);
        forecastIcon42 = (ImageView) findViewById(R.id.imageView_forecast_no2_42);
        forecastIcon48 = (ImageView) findViewById(R.id.imageView_forecast_no2_48);
        forecastIcon54 = (ImageView) findViewById(R.id.imageView_forecast_no2_54);
        forecastIcon60 = (ImageView) findViewById(R.id.imageView_forecast_no2_60);
        forecastIcon66 = (ImageView) findViewById(R.id.imageView_forecast_no2_66);
        forecastIcon72 = (ImageView) findViewById(R.id.imageView_forecast_no2_72);
        forecastIcon78 = (ImageView) findViewById(R.id.imageView_forecast_no2_78);
        forecastIcon84 = (ImageView) findViewById(R.id.imageView_forecast_no2_84);
        forecastIcon90 = (ImageView) findViewById(R.id.imageView_forecast_no2_90);
        forecastIcon96 = (ImageView) findViewById(R.id.imageView_forecast_no2_96);

        // Get seek bar values from preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults "5" and "15" apply on first run; both values go through Integer.parseInt
        // below, so a non-numeric stored string throws NumberFormatException.
        String concentrationLevel = sharedPrefs.getString("concentration_level_2", "5");
        String lookAheadValue = sharedPrefs.getString("look_ahead_value_2", "15");

        // Preset seekBars values from preferences
        concentrationSeekBar = findViewById(R.id.seekBar_concentration_level_2);
        // The progress is set before the listener is attached below, so presetting does not fire
        // onProgressChanged and rewrite preferences; SeekBar clamps values outside its range.
        concentrationSeekBar.setProgress(Integer.parseInt(concentrationLevel));
        concentrationText = findViewById(R.id.tv_concentration_level_value_2);
        // Appending "" turns the helper's result into text, which is then joined with the units
        // and a trailing space.
        String concentration = AirQualityHelper.concentrationForLevel(Integer.parseInt(concentrationLevel)) + "";
        concentrationText.setText(concentration + " " + getString(R.string.units_2) + " ");
        String conc_icon_name = AirQualityHelper.concentrationIconName(Integer.parseInt(concentrationLevel));
        // The background resource name is the helper's name plus "_full"; getIdentifier returns 0
        // when no such mipmap exists, and setBackgroundResource(0) then clears the background.
        int conc_icon_id = this.getResources().getIdentifier(conc_icon_name + "_full", "mipmap", getPackageName());
        concentrationText.setBackgroundResource(conc_icon_id);
        // The listener is attached only now, after the bar and its label agree with the stored
        // value.
        concentrationSeekBar.setOnSeekBarChangeListener(this);

        lookAheadSeekBar = findViewById(R.id.seekBar_look_ahead_value_2);
        // Same preset-then-listen order as the concentration bar.
        lookAheadSeekBar.setProgress(Integer.parseInt(lookAheadValue));
        lookAheadText = findViewById(R.id.tv_look_ahead_value_2);
        String lookAhead = AirQualityHelper.lookAheadLabel(Integer.parseInt(lookAheadValue));
        lookAheadText.setText(lookAhead + " ");
        lookAheadSeekBar.setOnSeekBarChangeListener(this);

    }    // bindViews


    /**
     * Reads each stored NO2 forecast string, which defaults to "0", maps it through
     * forecastIconName to a mipmap name, and resolves that name to a resource id. Resources come
     * from this activity, but the package name comes from the context, which onCreate passes as
     * this.
     */
    public void updateForecastIcons(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String no2_00h = sharedPrefs.getString("no2_00h", "0");
        String no2_06h = sharedPrefs.getString("no2_06h", "0");
        String no2_12h = sharedPrefs.getString("no2_12h", "0");
        String no2_18h = sharedPrefs.getString("no2_18h", "0");
        String no2_24h = sharedPrefs.getString("no2_24h", "0");
        String no2_30h = sharedPrefs.getString("no2_30h", "0");
        String no2_36h = sharedPrefs.getString("no2_36h", "0");
        String no2_42h = sharedPrefs.getString("no2_42h", "0");
        String no2_48h = sharedPrefs.getString("no2_48h", "0");
        String no2_54h = sharedPrefs.getString("no2_54h", "0");
        String no2_60h = sharedPrefs.getString("no2_60h", "0");
        String no2_66h = sharedPrefs.getString("no2_66h", "0");
        String no2_72h = sharedPrefs.getString("no2_72h", "0");
        String no2_78h = sharedPrefs.getString("no2_78h", "0");
        String no2_84h = sharedPrefs.getString("no2_84h", "0");
        String no2_90h = sharedPrefs.getString("no2_90h", "0");
        String no2_96h = sharedPrefs.getString("no2_96h", "0");

        // Update forecast icons
        String forecastIconName_indexValues = AirQualityHelper.forecastIconName(no2_06h);
        // An unknown name gives id 0, and setImageResource(0) leaves the view with no image.
        int icon_ID06 = getResources().getIdentifier(forecastIconName_indexValues, "mipmap", context.getPackageName());
        forecastIcon06.setImageResource(icon_ID06);


        String forecastIconName_indexValues12 = AirQualityHelper.forecastIconName(no2_12h);
        int icon_ID12 = getResources().getIdentifier(forecastIconName_indexValues12, "mipmap", context.getPackageName());
        forecastIcon12.setImageResource(icon_ID12);

        String forecastIconName_indexValues18 = AirQualityHelper.forecastIconName(no2_18h);
        int icon_ID18 = getResources().getIdentifier(forecastIconName_indexValues18, "mipmap", context.getPackageName());
        forecastIcon18.setImageResource(icon_ID18);

        String forecastIconName_indexValues24 = AirQualityHelper.forecastIconName(no2_24h);
        int icon_ID24 = getResources().getIdentifier(forecastIconName_indexValues24, "mipmap", context.getPackageName());
        forecastIcon24.setImageResource(icon_ID24);

        String forecastIconName_indexValues30 = AirQualityHelper.forecastIconName(no2_30h);
        int icon_ID30 = getResources().getIdentifier(forecastIconName_indexValues30, "mipmap", context.getPackageName());
        forecastIcon30.setImageResource(icon_ID30);

        String forecastIconName_indexValues36 = AirQualityHelper.forecastIconName(no2_36h);
        int icon_ID36 = getResources().getIdentifier(forecastIconName_indexValues36, "mipmap", context.getPackageName());
        forecastIcon36.setImageResource(icon_ID36);

        String forecastIconName_indexValues42 = AirQualityHelper.forecastIconName(no2_42h);
        int icon_ID42 = getResources().getIdentifier(forecastIconName_indexValues42, "mipmap", context.getPackageName());
        forecastIcon42.setImageResource(icon_ID42);

        String forecastIconName_indexValues48 = AirQualityHelper.forecastIconName(no2_48h);
        int icon_ID48 = getResources().getIdentifier(forecastIconName_indexValues48, "mipmap", context.getPackageName());
        forecastIcon48.setImageResource(icon_ID48);

        // Forecasts beyond 48h only while the features are unlocked
        if (AirQualityHelper.isFeatureUnlocked(this)) {
            String forecastIconName_indexValues54 = AirQualityHelper.forecastIconName(no2_54h);
            int icon_ID54 = getResources().getIdentifier(forecastIconName_indexValues54, "mipmap", context.getPackageName());
            forecastIcon54.setImageResource(icon_ID54);

            String forecastIconName_indexValues60 = AirQualityHelper.forecastIconName(no2_60h);
            int icon_ID60 = getResources().getIdentifier(forecastIconName_indexValues60, "mipmap", context.getPackageName());
            forecastIcon60.setImageResource(icon_ID60);

            String forecastIconName_indexValues66 = AirQualityHelper.forecastIconName(no2_66h);
            int icon_ID66 = getResources().getIdentifier(forecastIconName_indexValues66, "mipmap", context.getPackageName());
            forecastIcon66.setImageResource(icon_ID66);

            String forecastIconName_indexValues72 = AirQualityHelper.forecastIconName(no2_72h);
            int icon_ID72 = getResources().getIdentifier(forecastIconName_indexValues72, "mipmap", context.getPackageName());
            forecastIcon72.setImageResource(icon_ID72);

            String forecastIconName_indexValues78 = AirQualityHelper.forecastIconName(no2_78h);
            int icon_ID78 = getResources().getIdentifier(forecastIconName_indexValues78, "mipmap", context.getPackageName());
            forecastIcon78.setImageResource(icon_ID78);

            String forecastIconName_indexValues84 = AirQualityHelper.forecastIconName(no2_84h);
            int icon_ID84 = getResources().getIdentifier(forecastIconName_indexValues84, "mipmap", context.getPackageName());
            forecastIcon84.setImageResource(icon_ID84);

            String forecastIconName_indexValues90 = AirQualityHelper.forecastIconName(no2_90h);
            int icon_ID90 = getResources().getIdentifier(forecastIconName_indexValues90, "mipmap", context.getPackageName());
            forecastIcon90.setImageResource(icon_ID90);

            String forecastIconName_indexValues96 = AirQualityHelper.forecastIconName(no2_96h);
            int icon_ID96 = getResources().getIdentifier(forecastIconName_indexValues96, "mipmap", context.getPackageName());
            forecastIcon96.setImageResource(icon_ID96);
        }

    }    // updateForecastIcons


    /**
     * Sets all twelve legend labels from string resources; the fields must already be bound by
     * bindViews.
     */
    public void updateLegendTexts(Context context) {
        legendText1.setText(context.getString(R.string.legend_2_1));
        legendText2.setText(context.getString(R.string.legend_2_2));
        legendText3.setText(context.getString(R.string.legend_2_3));
        legendText4.setText(context.getString(R.string.legend_2_4));
        legendText5.setText(context.getString(R.string.legend_2_5));
        legendText6.setText(context.getString(R.string.legend_2_6));
        legendText7.setText(context.getString(R.string.legend_2_7));
        legendText8.setText(context.getString(R.string.legend_2_8));
        legendText9.setText(context.getString(R.string.legend_2_9));
        legendText10.setText(context.getString(R.string.legend_2_10));
        legendText11.setText(context.getString(R.string.legend_2_11));
        legendText12.setText(context.getString(R.string.legend_2_12));
    }    // updateLegendTexts


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_no2_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs before the two update calls because both of them dereference the fields it assigns.
        bindViews();
        updateLegendTexts(this);
        updateForecastIcons(this);
    }    // onCreate


    /**
     * Ignores the seekBar, progress and fromUser arguments and reads both bars, so moving either
     * bar refreshes both labels and saves both preferences. It also fires for programmatic
     * setProgress calls that change the value, such as the reset in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // The parameter is overwritten with the concentration bar's own value, so a change on the
        // look-ahead bar does not change the concentration.
        progress = concentrationSeekBar.getProgress();
        String concentration = AirQualityHelper.concentrationForLevel(progress) + "";
        concentrationText.setText(concentration + " " + getString(R.string.units_2) + " ");
        // Saved as a string so that bindViews can read it back with getString and parseInt.
        AirQualityHelper.savePreference(this, "concentration_level_2", progress + "");

        // The concentration label's background icon is recomputed the same way as in bindViews,
        // with the "_full" suffix.
        String conc_icon_name = AirQualityHelper.concentrationIconName(progress);
        int conc_icon_id = this.getResources().getIdentifier(conc_icon_name + "_full", "mipmap", getPackageName());
        concentrationText.setBackgroundResource(conc_icon_id);

        // The variable is reused for the look-ahead bar, whose value is saved even when only the
        // concentration bar moved.
        progress = lookAheadSeekBar.getProgress();
        String lookAhead = AirQualityHelper.lookAheadLabel(progress);
        lookAheadText.setText(lookAhead + " ");
        AirQualityHelper.savePreference(this, "look_ahead_value_2", progress + "");
    }    // onProgressChanged


    /**
     * Nothing is needed when a drag starts; all updates happen in onProgressChanged and
     * onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }    // onStartTrackingTouch


    /**
     * Runs when the user lifts the finger. While features are locked, it shows the dialog and
     * forces both bars back to 10 and 8, then shows the saved toast in either case.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Unlocked users keep whatever onProgressChanged has already saved during the drag.
        if (!AirQualityHelper.isFeatureUnlocked(this)) {
            showRestrictedDialog(this);
            // Reset seekBars to the default values while features are locked
            concentrationSeekBar.setProgress(10);
            lookAheadSeekBar.setProgress(8);
            // The value is read back from the bar rather than using 10 directly, so it matches any
            // clamping SeekBar applied.
            int progress = concentrationSeekBar.getProgress();
            String concentration = AirQualityHelper.concentrationForLevel(progress) + "";
            concentrationText.setText(concentration + " " + getString(R.string.units_2) + " ");
            AirQualityHelper.savePreference(this, "concentration_level_2", progress + "");

            String conc_icon_name = AirQualityHelper.concentrationIconName(progress);
            int conc_icon_id = this.getResources().getIdentifier(conc_icon_name + "_full", "mipmap", getPackageName());
            concentrationText.setBackgroundResource(conc_icon_id);

            // Refreshes the look-ahead label and preference for the reset value 8, as read back
            // from the bar.
            progress = lookAheadSeekBar.getProgress();
            String lookAhead = AirQualityHelper.lookAheadLabel(progress);
            lookAheadText.setText(lookAhead + " ");
            AirQualityHelper.savePreference(this, "look_ahead_value_2", progress + "");

        }    // if

        // Shown after every drag, including when a locked user's choice was just discarded and
        // replaced by the reset values.
        Toast.makeText(this, getString(R.string.settings_guardados), Toast.LENGTH_SHORT).show();

    }    // onStopTrackingTouch

}    // NO2_activity
