/*
 * Ozone forecast screen with two seekbars, one for a concentration threshold and one for a
 * look-ahead value. onCreate inflates the layout, then initViews binds the views and restores both
 * seekbar positions from the default SharedPreferences, where they are stored as strings. After
 * that, setLegendTexts fills the legend and updateForecastIcons turns the stored forecast strings
 * into mipmap icons. Both seekbars report to this activity: any progress change re-reads both
 * bars, rewrites both labels and saves both values. Releasing a bar while
 * AirQualityHelper.isUnlocked is false shows a dialog and forces both bars to fixed positions.
 * initViews must run before the other methods, which dereference the fields it assigns.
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

/**
 * Registered as the listener of both seekbars, so every callback below serves either bar and has
 * to tell them apart, or update both, on its own.
 */
public class O3_activity
    extends AppCompatActivity
    implements SeekBar.OnSeekBarChangeListener {

    /**
     * The log tag is taken from MainActivity's simple name, so entries from this screen appear
     * under that tag.
     */
    private final static String TAG = MainActivity.class.getSimpleName();
    /**
     * One icon per stored key, o3_06h through o3_96h, sixteen in all; the last eight, 54 to 96,
     * are only assigned an image when the app is unlocked.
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
     * Shows the formatted threshold followed by the units string, with a level-dependent
     * background image.
     */
    TextView concentrationText;
    TextView lookAheadText;
    TextView unitsText;
    SeekBar concentrationSeekBar;
    SeekBar lookAheadSeekBar;
    /**
     * Twelve legend labels, filled one-to-one from legend_3_1 through legend_3_12 by
     * setLegendTexts.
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
     * Empty public no-argument constructor, which is what the Android framework uses to
     * instantiate an activity.
     */
    public O3_activity() {
    }

/*
mostrar "Dialog"
 */
    private void showRestrictedDialog(Context mContext) {

        // Builds the dialog with the given context's strings and shows it immediately; callers
        // continue without waiting for a button press.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // setCancelable(false) means the back key and touches outside the dialog do not dismiss
        // it, so one of the two buttons must be pressed.
        builder
            .setTitle(mContext.getString(R.string.tu_periodo_de_prueba_ha_pasado))
            .setMessage(mContext.getString(R.string.muestraDialogoFuncionesRestringidas))
            .setCancelable(false)
            .setIcon(R.drawable.baseline_thumb_up_black_48)
            .setPositiveButton(mContext.getString(R.string.volver_a_main), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Closes this activity, returning the user to whatever screen started it.
                    O3_activity.this.finish();
                }
            })
            .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                // Pressing this button only dismisses the dialog, which AlertDialog buttons do
                // automatically, and leaves the user on this screen.
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //accion cerrar
                }
            });

        AlertDialog alert = builder.create();

        alert.show();

    }

    /*
    determinar dónde la clase java reconoce los objetos en el xml
     */
    private void initViews() {

        // Looks up every view by id, so it needs setContentView to have run first; any id missing
        // from the layout leaves a null field that later calls would dereference.
        Log.i(TAG, "uneJavaConXml");
        legendText1 = (TextView) findViewById(R.id.textView_3_1);
        legendText2 = (TextView) findViewById(R.id.textView_3_2);
        legendText3 = (TextView) findViewById(R.id.textView_3_3);
        legendText4 = (TextView) findViewById(R.id.textView_3_4);
        legendText5 = (TextView) findViewById(R.id.textView_3_5);
        legendText6 = (TextView) findViewById(R.id.textView_3_6);
        legendText7 = (TextView) findViewById(R.id.textView_3_7);
        legendText8 = (TextView) findViewById(R.id.textView_3_8);
        legendText9 = (TextView) findViewById(R.id.textView_3_9);
        legendText10 = (TextView) findViewById(R.id.textView_3_10);
        legendText11 = (TextView) findViewById(R.id.textView_3_11);
        legendText12 = (TextView) findViewById(R.id.textView_3_12);
        unitsText = (TextView) findViewById(R.id.tv_unidades);
        // The units label and the concentration text below both use units_3, so they always show
        // the same unit string.
        unitsText.setText(getString(R.string.units_3));

        forecastIcon06 = (ImageView) findViewById(R.id.imageView_forecast_o3_06);
        forecastIcon12 = (ImageView) findViewById(R.id.imageView_forecast_o3_12);
        forecastIcon18 = (ImageView) findViewById(R.id.imageView_forecast_o3_18);
        forecastIcon24 = (ImageView) findViewById(R.id.imageView_forecast_o3_24);
        forecastIcon30 = (ImageView) findViewById(R.id.imageView_forecast_o3_30);
        forecastIcon36 = (ImageView) findViewById(R.id.imageView_forecast_o3_36);
        forecastIcon42 = (ImageView) findViewById(R.id.imageView_forecast_o3_42);
        forecastIcon48 = (ImageView) findViewById(R.id.imageView_forecast_o3_48);
        forecastIcon54 = (ImageView) findViewById(R.id.imageView_forecast_o3_54);
        forecastIcon60 = (ImageView) findViewById(R.id.imageView_forecast_o3_60);
        forecastIcon66 = (ImageView) findViewById(R.id.imageView_forecast_o3_66);
        forecastIcon72 = (ImageView) findViewById(R.id.imageView_forecast_o3_72);
        forecastIcon78 = (ImageView) findViewById(R.id.imageView_forecast_o3_78);
        forecastIcon84 = (ImageView) findViewById(R.id.imageView_forecast_o3_84);
        forecastIcon90 = (ImageView) findViewById(R.id.imageView_forecast_o3_90);
        forecastIcon96 = (ImageView) findViewById(R.id.imageView_forecast_o3_96);

        // Settings are kept as strings and parsed with Integer.parseInt, so a non-numeric stored
        // value would throw NumberFormatException here. On first launch the defaults "4" and "15"
        // are used.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //NOTE son string!!

        //     valor defecto
        String concentration_level = sharedPref.getString("concentration_level_3", "4");
        String look_ahead = sharedPref.getString("look_ahead_value_3", "15");

        //seekbar 1
        concentrationSeekBar = (SeekBar) findViewById(R.id.seekBar_concentration_level_3);
        // The position is restored before the listener is attached, which is why no
        // onProgressChanged callback runs and nothing is re-saved during setup.
        concentrationSeekBar.setProgress(Integer.parseInt(concentration_level));
        //Cambiar en textview el valor al cambiar el seekbar1
        //step 1: view from xml
        concentrationText = (TextView) findViewById(R.id.tv_concentration_level_value_3);
        //step 2: create string to install to TextView
        String valorFinal01 = "" + AirQualityHelper.formatConcentration(Integer.parseInt(concentration_level));
        // step 3
        concentrationText.setText(valorFinal01 + " " + getString(R.string.units_3) + " ");
        //Cambiar la imagen de nivel de concentración según el valor de concentración en ese momento
        String concentrationIconName = AirQualityHelper.concentrationIconName(Integer.parseInt(concentration_level));
        // The resource name is built at runtime, for example the helper's name plus "_full".
        // getIdentifier returns 0 when no such mipmap exists, and setBackgroundResource(0) then
        // leaves the label without a background.
        int concentrationIconId = this.getResources().getIdentifier(concentrationIconName + "_full", "mipmap", this.getPackageName());
        concentrationText.setBackgroundResource(concentrationIconId);


        // The listener is attached only after the initial progress and label are set, for the
        // reason noted above.
        concentrationSeekBar.setOnSeekBarChangeListener(this);

        //seekbar 2
        lookAheadSeekBar = (SeekBar) findViewById(R.id.seekBar_look_ahead_value_3);
        // With no saved value this is 15, the default string parsed to an int.
        lookAheadSeekBar.setProgress(Integer.parseInt(look_ahead));
        //Cambiar en textview el valor al cambiar el seekbar2
        //step 1: view from xml
        lookAheadText = (TextView) findViewById(R.id.tv_look_ahead_value_3);
        //step 2: create string to install to TextView
        String valorFinal02 = "" + AirQualityHelper.formatLookAhead(Integer.parseInt(look_ahead));
        //step 3
        lookAheadText.setText(valorFinal02 + " ");
        // Both bars share this activity as listener, so onProgressChanged handles either one.
        lookAheadSeekBar.setOnSeekBarChangeListener(this);

    }

    /*
    Update icons for forecast from the stored O3 values
     */
    public void updateForecastIcons(Context context) {
        // Reads from the default preferences of the given context; any key that has never been
        // written yields "0", which is passed to forecastIconName like any other string.
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);


        //NOTE : not shown in ui
        sh.getString("o3_00h", "0");
        // The first eight slots, 06 to 48, are filled regardless of unlock state.
        String PredictedO306 = sh.getString("o3_06h", "0");
        String PredictedO312 = sh.getString("o3_12h", "0");
        String PredictedO318 = sh.getString("o3_18h", "0");
        String PredictedO324 = sh.getString("o3_24h", "0");
        String PredictedO330 = sh.getString("o3_30h", "0");
        String PredictedO336 = sh.getString("o3_36h", "0");
        String PredictedO342 = sh.getString("o3_42h", "0");
        String PredictedO348 = sh.getString("o3_48h", "0");
        //NOTE only shown when unlocked:
        String PredictedO354 = sh.getString("o3_54h", "0");
        String PredictedO360 = sh.getString("o3_60h", "0");
        String PredictedO366 = sh.getString("o3_66h", "0");
        String PredictedO372 = sh.getString("o3_72h", "0");
        String PredictedO378 = sh.getString("o3_78h", "0");
        String PredictedO384 = sh.getString("o3_84h", "0");
        String PredictedO390 = sh.getString("o3_90h", "0");
        String PredictedO396 = sh.getString("o3_96h", "0");

        // Each slot repeats the same three steps: map the stored string to an icon name, resolve
        // that name in mipmap, and set it. If the name is not found the id is 0, and
        // setImageResource(0) clears the image.
        String iconName06 = AirQualityHelper.forecastIconName(PredictedO306);
        int iconId06 = getResources().getIdentifier(iconName06, "mipmap", context.getPackageName());
        forecastIcon06.setImageResource(iconId06);

        String iconName12 = AirQualityHelper.forecastIconName(PredictedO312);
        int iconId12 = getResources().getIdentifier(iconName12, "mipmap", context.getPackageName());
        forecastIcon12.setImageResource(iconId12);

        String iconName18 = AirQualityHelper.forecastIconName(PredictedO318);
        int iconId18 = getResources().getIdentifier(iconName18, "mipmap", context.getPackageName());
        forecastIcon18.setImageResource(iconId18);

        String iconName24 = AirQualityHelper.forecastIconName(PredictedO324);
        int iconId24 = getResources().getIdentifier(iconName24, "mipmap", context.getPackageName());
        forecastIcon24.setImageResource(iconId24);

        String iconName30 = AirQualityHelper.forecastIconName(PredictedO330);
        int iconId30 = getResources().getIdentifier(iconName30, "mipmap", context.getPackageName());
        forecastIcon30.setImageResource(iconId30);

        String iconName36 = AirQualityHelper.forecastIconName(PredictedO336);
        int iconId36 = getResources().getIdentifier(iconName36, "mipmap", context.getPackageName());
        forecastIcon36.setImageResource(iconId36);

        String iconName42 = AirQualityHelper.forecastIconName(PredictedO342);
        int iconId42 = getResources().getIdentifier(iconName42, "mipmap", context.getPackageName());
        forecastIcon42.setImageResource(iconId42);

        String iconName48 = AirQualityHelper.forecastIconName(PredictedO348);
        int iconId48 = getResources().getIdentifier(iconName48, "mipmap", context.getPackageName());
        forecastIcon48.setImageResource(iconId48);

        //image + forecast data
        if (AirQualityHelper.isUnlocked(this)) {


            String iconName54 = AirQualityHelper.forecastIconName(PredictedO354);
            int iconId54 = getResources().getIdentifier(iconName54, "mipmap", context.getPackageName());
            forecastIcon54.setImageResource(iconId54);

            String iconName60 = AirQualityHelper.forecastIconName(PredictedO360);
            int iconId60 = getResources().getIdentifier(iconName60, "mipmap", context.getPackageName());
            forecastIcon60.setImageResource(iconId60);

            String iconName66 = AirQualityHelper.forecastIconName(PredictedO366);
            int iconId66 = getResources().getIdentifier(iconName66, "mipmap", context.getPackageName());
            forecastIcon66.setImageResource(iconId66);

            String iconName72 = AirQualityHelper.forecastIconName(PredictedO372);
            int iconId72 = this.getResources().getIdentifier(iconName72, "mipmap", context.getPackageName());
            forecastIcon72.setImageResource(iconId72);

            String iconName78 = AirQualityHelper.forecastIconName(PredictedO378);
            int iconId78 = getResources().getIdentifier(iconName78, "mipmap", context.getPackageName());
            forecastIcon78.setImageResource(iconId78);

            String iconName84 = AirQualityHelper.forecastIconName(PredictedO384);
            int iconId84 = getResources().getIdentifier(iconName84, "mipmap", context.getPackageName());
            forecastIcon84.setImageResource(iconId84);

            String iconName90 = AirQualityHelper.forecastIconName(PredictedO390);
            int iconId90 = getResources().getIdentifier(iconName90, "mipmap", context.getPackageName());
            forecastIcon90.setImageResource(iconId90);

            String iconName96 = AirQualityHelper.forecastIconName(PredictedO396);
            int iconId96 = getResources().getIdentifier(iconName96, "mipmap", context.getPackageName());
            forecastIcon96.setImageResource(iconId96);

        }


    }

    /*
    *set legent textos from strings.xml
     */
    public void setLegendTexts(Context context) {

        // Needs initViews to have assigned the twelve legend fields first; the strings come from
        // the context passed in, which onCreate supplies as this activity.
        legendText1.setText(context.getString(R.string.legend_3_1));
        legendText2.setText(context.getString(R.string.legend_3_2));
        legendText3.setText(context.getString(R.string.legend_3_3));
        legendText4.setText(context.getString(R.string.legend_3_4));
        legendText5.setText(context.getString(R.string.legend_3_5));
        legendText6.setText(context.getString(R.string.legend_3_6));
        legendText7.setText(context.getString(R.string.legend_3_7));
        legendText8.setText(context.getString(R.string.legend_3_8));
        legendText9.setText(context.getString(R.string.legend_3_9));
        legendText10.setText(context.getString(R.string.legend_3_10));
        legendText11.setText(context.getString(R.string.legend_3_11));
        legendText12.setText(context.getString(R.string.legend_3_12));
    }


    /**
     * Sets the layout, the toolbar, the views, the legend texts and the forecast icons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls super first, as Activity requires, then setContentView, which must come before any
        // findViewById call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o3_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the layout's toolbar act as this activity's action bar.
        setSupportActionBar(toolbar);

        // The order matters: initViews assigns the fields that setLegendTexts and
        // updateForecastIcons dereference.
        initViews();

        setLegendTexts(this);

        updateForecastIcons(this);


    }


    /*
    update texts, stored settings and icon from both seekbars
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seekBar argument is ignored and both bars are read, so moving either one rewrites
        // both labels and saves both values. It also runs on programmatic setProgress calls, since
        // fromUser is not checked, and during a drag it saves on every progress step.
        int seekBarValue = concentrationSeekBar.getProgress();


        //step 2: create string to install to TextView
        String valorFinal001 = "" + AirQualityHelper.formatConcentration(seekBarValue);
        //step 3
        concentrationText.setText(valorFinal001 + " " + getString(R.string.units_3) + " ");
        // Saved as a string because initViews reads the key back with getString and parses it.
        AirQualityHelper.savePreference(this, "concentration_level_3", seekBarValue + "");
        //Cambiar la imagen de nivel de concentración según el valor de concentración en ese momento
        String concentrationIconName = AirQualityHelper.concentrationIconName(seekBarValue);
        int concentrationIconId = this.getResources().getIdentifier(concentrationIconName + "_full", "mipmap", this.getPackageName());
        concentrationText.setBackgroundResource(concentrationIconId);


        //Cambiar en textview el valor al cambiar el seekbar2
        int seekBarValue2 = lookAheadSeekBar.getProgress();
        //step 2: create string to install to TextView
        String valorFinal002 = "" + AirQualityHelper.formatLookAhead(seekBarValue2);
        //step 3
        lookAheadText.setText(valorFinal002 + " ");
        // The look-ahead value is stored as a string in the same way and read back by initViews on
        // the next launch.
        AirQualityHelper.savePreference(this, "look_ahead_value_3", seekBarValue2 + "");

    }
    /**
     * No action is needed when a drag starts; saving happens while the bar moves and confirmation
     * comes on release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    /* When locked, show the restricted dialog and reset the seekbars
    to fixed values; always confirm with a toast
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Checked on every release of either bar, so a locked user can move the bars freely while
        // dragging but is reset on lift.
        if (!AirQualityHelper.isUnlocked(this)) {

             // show() does not block, so the resets below take effect while the dialog is on
             // screen.
             showRestrictedDialog(this);

            // Fixed positions 10 and 8 are forced. Because the listener is attached, each
            // setProgress may trigger onProgressChanged, which already saves both bars; the block
            // below rewrites the labels and preferences from the new positions in any case.
            concentrationSeekBar.setProgress(10);
            lookAheadSeekBar.setProgress(8);


            // Re-reads the bar rather than using 10 directly, so the label reflects the progress
            // the SeekBar actually holds after any clamping to its maximum.
            int seekBarValue01 = concentrationSeekBar.getProgress();
            //step 2: create string to install to TextView
            String valorFinal07 = "" + AirQualityHelper.formatConcentration(seekBarValue01);
            //step 3
            concentrationText.setText(valorFinal07 + " " + getString(R.string.units_3) + " ");
            // After the reset this stores "10" under concentration_level_3, which initViews will
            // restore on the next launch.
            AirQualityHelper.savePreference(this, "concentration_level_3", seekBarValue01 + "");
            //Cambiar la imagen de nivel de concentración según el valor de concentración en ese momento
            String concentrationIconName = AirQualityHelper.concentrationIconName(seekBarValue01);
            // The background image follows the forced value, using the same "_full" naming as
            // initViews and onProgressChanged.
            int concentrationIconId = this.getResources().getIdentifier(concentrationIconName + "_full", "mipmap", this.getPackageName());
            concentrationText.setBackgroundResource(concentrationIconId);


            //Cambiar en textview el valor al cambiar el seekbar2
            int seekBarValue02 = lookAheadSeekBar.getProgress();
            //step 2: create string to install to TextView
            String valorFinal08 = "" + AirQualityHelper.formatLookAhead(seekBarValue02);
            //step 3
            lookAheadText.setText(valorFinal08 + " ");
            // Stores "8" under look_ahead_value_3; the settings toast after this block is shown on
            // every release, locked or not.
            AirQualityHelper.savePreference(this, "look_ahead_value_3", seekBarValue02 + "");
        }

        //ajustes guardados con el toast
        Toast.makeText(this, getString(R.string.settings_guardados), Toast.LENGTH_SHORT).show();


    }

}
