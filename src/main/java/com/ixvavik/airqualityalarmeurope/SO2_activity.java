/*
 * Builds a settings screen with two sliders, a concentration level and a look-ahead value, plus
 * sixteen forecast icons and twelve legend texts. onCreate inflates the layout. initViews then
 * binds the views and restores both sliders from default shared preferences, setLegendTexts fills
 * the legend, and setForecastIcons maps the stored so2_XXh strings to mipmap icons through
 * AirQualityHelper. Moving a slider goes to onProgressChanged, which redraws both value labels and
 * writes both settings back as strings under concentration_level_6 and look_ahead_value_6. When a
 * drag ends without full access, onStopTrackingTouch shows a non-cancelable dialog and forces both
 * sliders to fixed positions.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class SO2_activity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Log lines from this activity are tagged with MainActivity's simple name, so they appear
     * under the same tag as that class's output.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Both sliders share this activity as their listener, and onProgressChanged reads both bars
     * and both labels whichever bar fired, so all of them must be bound before either listener is
     * attached.
     */
    SeekBar concentrationSeekBar, lookAheadSeekBar;
    TextView concentrationValueText, lookAheadValueText, unitsText;
    /**
     * One icon per six-hour step from 06h to 96h. The first eight are filled on every call to
     * setForecastIcons, and the rest only with full access.
     */
    ImageView forecastIcon06h, forecastIcon12h, forecastIcon18h, forecastIcon24h, forecastIcon30h, forecastIcon36h, forecastIcon42h, forecastIcon48h, forecastIcon54h, forecastIcon60h, forecastIcon66h, forecastIcon72h, forecastIcon78h, forecastIcon84h, forecastIcon90h, forecastIcon96h;


    TextView legendText1, legendText2, legendText3, legendText4, legendText5, legendText6, legendText7, legendText8, legendText9, legendText10, legendText11, legendText12;

    /**
     * Blocking notice shown when a drag ends without full access. setCancelable(false) means back
     * presses and outside taps do not close it, so the user has to pick one of the two buttons.
     */
    private void showRestrictedDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tu_periodo_de_prueba_ha_pasado)).setMessage(context.getString(R.string.muestraDialogoFuncionesRestringidas)).setCancelable(false).setIcon(R.drawable.baseline_thumb_up_black_48).
                setPositiveButton(context.getString(R.string.volver_a_main),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Ends this activity, which returns the user to the previous screen in the
                        // back stack.
                        finish();
                    }
                }
        ).
                setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                    // No action here: the dialog closes as it does for any AlertDialog button, and
                    // the user stays on this screen with the sliders already reset.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Binds every view field and restores the two sliders from saved preferences. It must run
     * after setContentView and before setLegendTexts and setForecastIcons, because those methods
     * write to the fields set here.
     */
    private void initViews() {
        Log.i(TAG,"uneJavaConXml");
        legendText1 = findViewById(R.id.textView_6_1);
        legendText2 = findViewById(R.id.textView_6_2);
        legendText3 = findViewById(R.id.textView_6_3);
        legendText4 = findViewById(R.id.textView_6_4);
        legendText5 = findViewById(R.id.textView_6_5);
        legendText6 = findViewById(R.id.textView_6_6);
        legendText7 = findViewById(R.id.textView_6_7);
        legendText8 = findViewById(R.id.textView_6_8);
        legendText9 = findViewById(R.id.textView_6_9);
        legendText10 = findViewById(R.id.textView_6_10);
        legendText11 = findViewById(R.id.textView_6_11);
        legendText12 = findViewById(R.id.textView_6_12);

        unitsText = findViewById(R.id.tv_unidades);
        unitsText.setText(getString(R.string.units_6));

        forecastIcon06h = findViewById(R.id.imageView_forecast_so2_06);
        forecastIcon12h = findViewById(R.id.imageView_forecast_so2_12);
        forecastIcon18h = findViewById(R.id.imageView_forecast_so2_18);
        forecastIcon24h = findViewById(R.id.imageView_forecast_so2_24);
        forecastIcon30h = findViewById(R.id.imageView_forecast_so2_30);
        forecastIcon36h = findViewById(R.id.imageView_forecast_so2_36);
        forecastIcon42h = findViewById(R.id.imageView_forecast_so2_42);
        forecastIcon48h = findViewById(R.id.imageView_forecast_so2_48);
        forecastIcon54h = findViewById(R.id.imageView_forecast_so2_54);
        forecastIcon60h = findViewById(R.id.imageView_forecast_so2_60);
        forecastIcon66h = findViewById(R.id.imageView_forecast_so2_66);
        forecastIcon72h = findViewById(R.id.imageView_forecast_so2_72);
        forecastIcon78h = findViewById(R.id.imageView_forecast_so2_78);
        forecastIcon84h = findViewById(R.id.imageView_forecast_so2_84);
        forecastIcon90h = findViewById(R.id.imageView_forecast_so2_90);
        forecastIcon96h = findViewById(R.id.imageView_forecast_so2_96);

        SharedPreferences PrefMain = PreferenceManager.getDefaultSharedPreferences(this);
        // Both settings are stored as strings and parsed with Integer.parseInt below, so a
        // non-numeric stored value throws NumberFormatException. When nothing has been saved yet,
        // the level defaults to 8 and the look-ahead to 15.
        String concentrationLevelString = PrefMain.getString("concentration_level_6", "8");
        String lookAheadValueString = PrefMain.getString("look_ahead_value_6", "15");

        concentrationSeekBar = findViewById(R.id.seekBar_concentration_level_6);
        // Progress is set before the listener is attached so that this restore does not fire
        // onProgressChanged, which would use text views that are not yet bound and re-save the
        // values just read.
        concentrationSeekBar.setProgress(Integer.parseInt(concentrationLevelString));

        concentrationValueText = findViewById(R.id.tv_concentration_level_value_6);
        // The label is the value, a space, the units string and a trailing space. With the default
        // level 8, for example, it shows AirQualityHelper.getConcentrationValue(8) followed by the
        // units text.
        String tvConcentrationValue = "" + AirQualityHelper.getConcentrationValue(Integer.parseInt(concentrationLevelString));
        concentrationValueText.setText(tvConcentrationValue + " " + getString(R.string.units_6) + " ");
        String drawableString = AirQualityHelper.getConcentrationIconName(Integer.parseInt(concentrationLevelString));
        // The helper's icon name gets a _full suffix and is then looked up by name among mipmap
        // resources. getIdentifier returns 0 when no such resource exists.
        drawableString = drawableString + "_full";
        int drawableID = getResources().getIdentifier(drawableString, "mipmap", getPackageName());
        concentrationValueText.setBackgroundResource(drawableID);
        concentrationSeekBar.setOnSeekBarChangeListener(this);

        lookAheadSeekBar = findViewById(R.id.seekBar_look_ahead_value_6);
        // This bar follows the same restore-then-listen order. The concentration bar's listener is
        // already attached, but this bar's own listener is not, so setProgress here fires nothing.
        lookAheadSeekBar.setProgress(Integer.parseInt(lookAheadValueString));
        lookAheadValueText = findViewById(R.id.tv_look_ahead_value_6);

        // The displayed text comes wholly from AirQualityHelper for the stored integer, which is
        // 15 by default.
        String tvLookAheadValue  = AirQualityHelper.getLookAheadText(Integer.parseInt(lookAheadValueString));
        lookAheadValueText.setText(tvLookAheadValue + " ");
        lookAheadSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Turns each stored forecast string into an icon in three steps: the helper gives a name,
     * getIdentifier resolves it to a mipmap id in the context's package, and setImageResource
     * applies it. A missing key defaults to "0" and goes through the same mapping.
     */
    public void setForecastIcons(Context context) {
        SharedPreferences PrefMain = PreferenceManager.getDefaultSharedPreferences(context);
        String PrefMain_00h_string = PrefMain.getString("so2_00h", "0");
        String PrefMain_06h_string = PrefMain.getString("so2_06h", "0");
        String PrefMain_12h_string = PrefMain.getString("so2_12h", "0");
        String PrefMain_18h_string = PrefMain.getString("so2_18h", "0");
        String PrefMain_24h_string = PrefMain.getString("so2_24h", "0");
        String PrefMain_30h_string = PrefMain.getString("so2_30h", "0");
        String PrefMain_36h_string = PrefMain.getString("so2_36h", "0");
        String PrefMain_42h_string = PrefMain.getString("so2_42h", "0");
        String PrefMain_48h_string = PrefMain.getString("so2_48h", "0");
        String PrefMain_54h_string = PrefMain.getString("so2_54h", "0");
        String PrefMain_60h_string = PrefMain.getString("so2_60h", "0");
        String PrefMain_66h_string = PrefMain.getString("so2_66h", "0");
        String PrefMain_72h_string = PrefMain.getString("so2_72h", "0");
        String PrefMain_78h_string = PrefMain.getString("so2_78h", "0");
        String PrefMain_84h_string = PrefMain.getString("so2_84h", "0");
        String PrefMain_90h_string = PrefMain.getString("so2_90h", "0");
        String PrefMain_96h_string = PrefMain.getString("so2_96h", "0");

        // Every slot repeats the same three calls. Adding a slot needs a new preference key, a new
        // view field bound in initViews and a new block like this one.
        String concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_06h_string);
        int drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon06h.setImageResource(drawableID);
        concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_12h_string);
        drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon12h.setImageResource(drawableID);
        concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_18h_string);
        drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon18h.setImageResource(drawableID);
        concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_24h_string);
        drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon24h.setImageResource(drawableID);
        concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_30h_string);
        drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon30h.setImageResource(drawableID);
        concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_36h_string);
        drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon36h.setImageResource(drawableID);
        concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_42h_string);
        drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon42h.setImageResource(drawableID);
        concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_48h_string);
        drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
        forecastIcon48h.setImageResource(drawableID);
        // Forecasts beyond 48h are only shown with full access
        if (AirQualityHelper.hasFullAccess(this)) {
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_54h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon54h.setImageResource(drawableID);
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_60h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon60h.setImageResource(drawableID);
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_66h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon66h.setImageResource(drawableID);
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_72h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon72h.setImageResource(drawableID);
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_78h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon78h.setImageResource(drawableID);
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_84h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon84h.setImageResource(drawableID);
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_90h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon90h.setImageResource(drawableID);
            concentrationLevelDrawableString = AirQualityHelper.getForecastIconName(PrefMain_96h_string);
            drawableID = getResources().getIdentifier(concentrationLevelDrawableString, "mipmap", context.getPackageName());
            forecastIcon96h.setImageResource(drawableID);
        }
    }

    /**
     * Fills the twelve legend rows from string resources. initViews must have bound the fields
     * first, otherwise the first setText throws NullPointerException.
     */
    public void setLegendTexts(Context context) {
        legendText1.setText(context.getString(R.string.legend_6_1));
        legendText2.setText(context.getString(R.string.legend_6_2));
        legendText3.setText(context.getString(R.string.legend_6_3));
        legendText4.setText(context.getString(R.string.legend_6_4));
        legendText5.setText(context.getString(R.string.legend_6_5));
        legendText6.setText(context.getString(R.string.legend_6_6));
        legendText7.setText(context.getString(R.string.legend_6_7));
        legendText8.setText(context.getString(R.string.legend_6_8));
        legendText9.setText(context.getString(R.string.legend_6_9));
        legendText10.setText(context.getString(R.string.legend_6_10));
        legendText11.setText(context.getString(R.string.legend_6_11));
        legendText12.setText(context.getString(R.string.legend_6_12));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById call in initViews searches this
        // content view.
        setContentView(R.layout.activity_so2_activity);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The order matters: initViews binds the fields that the two calls after it write to.
        initViews();
        setLegendTexts(SO2_activity.this);
        setForecastIcons(SO2_activity.this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int concentrationLevl = concentrationSeekBar.getProgress();
        String tvConcentrationValue = "" + AirQualityHelper.getConcentrationValue(concentrationLevl);
        concentrationValueText.setText(tvConcentrationValue + " " + getString(R.string.units_6) + " ");
        // Saved on every progress step, not only on release, as a decimal string so that initViews
        // can read it back with getString and parseInt; level 12, for example, is stored as "12".
        AirQualityHelper.savePreference(this, "concentration_level_6", "" + concentrationLevl);

        String drawableIconString = AirQualityHelper.getConcentrationIconName(concentrationLevl);
        drawableIconString = drawableIconString + "_full" ;
        int drawableID = getResources().getIdentifier(drawableIconString, "mipmap", getPackageName());
        concentrationValueText.setBackgroundResource(drawableID);

        // The look-ahead is refreshed and saved here even when only the concentration bar moved.
        int lookAheadValue = lookAheadSeekBar.getProgress();
        String tvLookAheadValue = AirQualityHelper.getLookAheadText(lookAheadValue);
        lookAheadValueText.setText(tvLookAheadValue + " ");
        AirQualityHelper.savePreference(this, "look_ahead_value_6", "" + lookAheadValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Without full access the sliders are reset to fixed values
        if (!AirQualityHelper.hasFullAccess(SO2_activity.this)) {
            showRestrictedDialog(SO2_activity.this);
            // The fixed positions 10 and 8 replace whatever the user chose. SeekBar clamps each
            // value to its range, so the code below reads the results back with getProgress
            // instead of reusing the constants.
            concentrationSeekBar.setProgress(10);
            lookAheadSeekBar.setProgress(8);

            // Repeats the refresh and save explicitly, because setProgress fires onProgressChanged
            // only when the value actually changes. This way the labels and stored settings match
            // the forced positions whether or not the callback ran.
            int concentrationLevl = concentrationSeekBar.getProgress();
            String tvConcentrationValue = "" + AirQualityHelper.getConcentrationValue(concentrationLevl);
            concentrationValueText.setText(tvConcentrationValue + " " + getString(R.string.units_6) + " ");
            AirQualityHelper.savePreference(this, "concentration_level_6", "" + concentrationLevl);

            String drawableIconString = AirQualityHelper.getConcentrationIconName(concentrationLevl);
            drawableIconString = drawableIconString + "_full" ;
            int drawableID = getResources().getIdentifier(drawableIconString, "mipmap", getPackageName());
            concentrationValueText.setBackgroundResource(drawableID);

            int lookAheadValue = lookAheadSeekBar.getProgress();
            String tvLookAheadValue = AirQualityHelper.getLookAheadText(lookAheadValue);
            lookAheadValueText.setText(tvLookAheadValue + " ");
            AirQualityHelper.savePreference(this, "look_ahead_value_6", "" + lookAheadValue);
        }

        // Confirms the save on every release, including the restricted case where the dialog is
        // also showing.
        Toast toast = Toast.makeText(SO2_activity.this, getString(R.string.settings_guardados), Toast.LENGTH_SHORT);
        toast.show();
    }
}
