/*
 * Shows a screen of PM10 forecast icons with two seek bars: one picks an alert concentration level
 * and the other a look-ahead value, and both values are kept as strings in the default shared
 * preferences. onCreate inflates the layout first. bindViews then looks up the views and restores
 * both bars from preferences, setLegendTexts fills the twelve legend labels, and
 * updateForecastIcons maps stored per-hour forecast strings to mipmap icons. Any bar change makes
 * onProgressChanged redraw both labels and save both values. When a drag ends, onStopTrackingTouch
 * checks AirQualityHelper.isActivePeriod; outside that period it shows a dialog the user cannot
 * dismiss by back press or an outside touch, and forces both bars to fixed positions.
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

public class PM10_activity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    // member fields
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * One icon per six-hour forecast step from 6h to 96h. All of them are bound in bindViews and
     * must be non-null before updateForecastIcons runs.
     */
    ImageView forecastIcon06h;
    ImageView forecastIcon12h;
    ImageView forecastIcon18h;
    ImageView forecastIcon24h;
    ImageView forecastIcon30h;
    ImageView forecastIcon36h;
    ImageView forecastIcon42h;
    ImageView forecastIcon48h;
    ImageView forecastIcon54h;
    ImageView forecastIcon60h;
    ImageView forecastIcon66h;
    ImageView forecastIcon72h;
    ImageView forecastIcon78h;
    ImageView forecastIcon84h;
    ImageView forecastIcon90h;
    ImageView forecastIcon96h;
    /**
     * Shows the units string. legendText1 to legendText12 get their text in setLegendTexts, which
     * needs bindViews to have run first.
     */
    TextView unitsText;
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
     * This bar's progress is the stored "concentration_level_4" value, and the look-ahead bar's is
     * "look_ahead_value_4". The shared listener reads both bars on any change, so both must be
     * bound before either listener can fire.
     */
    SeekBar concentrationSeekBar;
    SeekBar lookAheadSeekBar;
    /**
     * Show the derived concentration with its units and the look-ahead text. The concentration
     * label also carries an alert icon as its background.
     */
    TextView concentrationValueText;
    TextView lookAheadValueText;

    /**
     * Builds a dialog that a back press or an outside touch cannot dismiss, so the user must press
     * a button. The positive button finishes this activity; the negative button only closes the
     * dialog and leaves the screen open. It is shown from onStopTrackingTouch before the bars are
     * reset.
     */
    private void showTrialExpiredDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tu_periodo_de_prueba_ha_pasado))
                .setMessage(context.getString(R.string.muestraDialogoFuncionesRestringidas))
                .setCancelable(false)
                .setIcon(R.drawable.baseline_thumb_up_black_48)
                .setPositiveButton(context.getString(R.string.volver_a_main), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish ends the whole activity, not only the dialog.
                        finish();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // The dialog still closes after this empty listener, because AlertDialog
                    // dismisses itself on any of its buttons.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Must run after setContentView, since every findViewById here would otherwise return null.
     * Looks up the legend, units and forecast views, then restores both seek bars from
     * preferences. When nothing is stored, the defaults are "5" and "15".
     */
    private void bindViews() {
        Log.i(TAG,"uneJavaConXml");
        legendText1 = (TextView) findViewById(R.id.textView_4_1);
        legendText2 = (TextView) findViewById(R.id.textView_4_2);
        legendText3 = (TextView) findViewById(R.id.textView_4_3);
        legendText4 = (TextView) findViewById(R.id.textView_4_4);
        legendText5 = (TextView) findViewById(R.id.textView_4_5);
        legendText6 = (TextView) findViewById(R.id.textView_4_6);
        legendText7 = (TextView) findViewById(R.id.textView_4_7);
        legendText8 = (TextView) findViewById(R.id.textView_4_8);
        legendText9 = (TextView) findViewById(R.id.textView_4_9);
        legendText10 = (TextView) findViewById(R.id.textView_4_10);
        legendText11 = (TextView) findViewById(R.id.textView_4_11);
        legendText12 = (TextView) findViewById(R.id.textView_4_12);
        unitsText = (TextView) findViewById(R.id.tv_unidades);
        unitsText.setText(getString(R.string.units_4));

        forecastIcon06h = (ImageView) findViewById(R.id.imageView_forecast_pm10_06);
        forecastIcon12h = (ImageView) findViewById(R.id.imageView_forecast_pm10_12);
        forecastIcon18h = (ImageView) findViewById(R.id.imageView_forecast_pm10_18);
        forecastIcon24h = (ImageView) findViewById(R.id.imageView_forecast_pm10_24);
        forecastIcon30h = (ImageView) findViewById(R.id.imageView_forecast_pm10_30);
        forecastIcon36h = (ImageView) findViewById(R.id.imageView_forecast_pm10_36);
        forecastIcon42h = (ImageView) findViewById(R.id.imageView_forecast_pm10_42);
        forecastIcon48h = (ImageView) findViewById(R.id.imageView_forecast_pm10_48);
        forecastIcon54h = (ImageView) findViewById(R.id.imageView_forecast_pm10_54);
        forecastIcon60h = (ImageView) findViewById(R.id.imageView_forecast_pm10_60);
        forecastIcon66h = (ImageView) findViewById(R.id.imageView_forecast_pm10_66);
        forecastIcon72h = (ImageView) findViewById(R.id.imageView_forecast_pm10_72);
        forecastIcon78h = (ImageView) findViewById(R.id.imageView_forecast_pm10_78);
        forecastIcon84h = (ImageView) findViewById(R.id.imageView_forecast_pm10_84);
        forecastIcon90h = (ImageView) findViewById(R.id.imageView_forecast_pm10_90);
        forecastIcon96h = (ImageView) findViewById(R.id.imageView_forecast_pm10_96);

        // preferences informacion
        final SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(PM10_activity.this);
        // Values are stored as strings and parsed with Integer.parseInt below, so a non-numeric
        // stored value throws NumberFormatException and onCreate fails. The savePreference calls
        // in this class keep them numeric by writing "" + int.
        String concentrationLevelTemp = preferencias.getString("concentration_level_4", "5");
        String lookAheadValueTemp = preferencias.getString("look_ahead_value_4","15");

        concentrationSeekBar = (SeekBar) findViewById(R.id.seekBar_concentration_level_4);
        // setProgress runs before this activity is registered as the bar's listener, so restoring
        // the value does not call onProgressChanged. That callback would also read
        // lookAheadSeekBar, which is still null at this point. SeekBar clamps the progress into
        // its own range.
        concentrationSeekBar.setProgress(Integer.parseInt(concentrationLevelTemp));
        concentrationValueText = (TextView) findViewById(R.id.tv_concentration_level_value_4);

        // Example: with nothing stored, level "5" sets the bar to 5, and the label reads
        // concentrationForLevel(5), a space, the units string and a trailing space.
        String concentrationLevelValue = "" + AirQualityHelper.concentrationForLevel(Integer.parseInt(concentrationLevelTemp));
        concentrationValueText.setText(concentrationLevelValue + " " + getString(R.string.units_4) + " ");
        // Cicla conjunto de iconos alerta
        String baseIconNameCon = AirQualityHelper.alertIconBaseName(Integer.parseInt(concentrationLevelTemp));
        // The alert icon name is the helper's base name plus "_full", resolved by name among the
        // mipmap resources. getIdentifier returns 0 when no resource of that name exists.
        int imageResourceCon = getResources().getIdentifier(baseIconNameCon + "_full", "mipmap", getPackageName());
        concentrationValueText.setBackgroundResource(imageResourceCon);
        concentrationSeekBar.setOnSeekBarChangeListener(PM10_activity.this);

        lookAheadSeekBar = (SeekBar) findViewById(R.id.seekBar_look_ahead_value_4);
        // Same ordering as for the concentration bar: the progress is restored first and the
        // listener is attached last, so the restore triggers no callback.
        lookAheadSeekBar.setProgress(Integer.parseInt(lookAheadValueTemp));
        lookAheadValueText = (TextView) findViewById(R.id.tv_look_ahead_value_4);
        String lookAheadValue = "" + AirQualityHelper.lookAheadText(Integer.parseInt(lookAheadValueTemp));
        lookAheadValueText.setText(lookAheadValue + " ");
        lookAheadSeekBar.setOnSeekBarChangeListener(PM10_activity.this);
    }

    /**
     * Reads each forecast slot from preferences under a key of the form "pm10_<hh>h", defaulting
     * to "0" when the key is absent. Each value becomes an icon name through forecastIconName, and
     * the icon is looked up by name. Preferences and the package name come from context, but
     * resources come from this activity; onCreate passes the activity itself.
     */
    public void updateForecastIcons(Context context) {
        final SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
        String forecast00h = preferencias.getString("pm10_00h", "0");
        String forecast06h = preferencias.getString("pm10_06h", "0");
        String forecast12h = preferencias.getString("pm10_12h", "0");
        String forecast18h = preferencias.getString("pm10_18h", "0");
        String forecast24h = preferencias.getString("pm10_24h", "0");
        String forecast30h = preferencias.getString("pm10_30h", "0");
        String forecast36h = preferencias.getString("pm10_36h", "0");
        String forecast42h = preferencias.getString("pm10_42h", "0");
        String forecast48h = preferencias.getString("pm10_48h", "0");
        String forecast54h = preferencias.getString("pm10_54h", "0");
        String forecast60h = preferencias.getString("pm10_60h", "0");
        String forecast66h = preferencias.getString("pm10_66h", "0");
        String forecast72h = preferencias.getString("pm10_72h", "0");
        String forecast78h = preferencias.getString("pm10_78h", "0");
        String forecast84h = preferencias.getString("pm10_84h", "0");
        String forecast90h = preferencias.getString("pm10_90h", "0");
        String forecast96h = preferencias.getString("pm10_96h", "0");

        // Slots 06h to 48h are always set, whatever the period check below returns.
        String iconName06h = AirQualityHelper.forecastIconName(forecast06h);
        int imageResource06h = getResources().getIdentifier(iconName06h, "mipmap", context.getPackageName());
        forecastIcon06h.setImageResource(imageResource06h);

        String iconName12h = AirQualityHelper.forecastIconName(forecast12h);
        int imageResource12h = getResources().getIdentifier(iconName12h, "mipmap", context.getPackageName());
        forecastIcon12h.setImageResource(imageResource12h);

        String iconName18h = AirQualityHelper.forecastIconName(forecast18h);
        int imageResource18h = getResources().getIdentifier(iconName18h, "mipmap", context.getPackageName());
        forecastIcon18h.setImageResource(imageResource18h);

        String iconName24h = AirQualityHelper.forecastIconName(forecast24h);
        int imageResource24h = getResources().getIdentifier(iconName24h, "mipmap", context.getPackageName());
        forecastIcon24h.setImageResource(imageResource24h);

        String iconName30h = AirQualityHelper.forecastIconName(forecast30h);
        int imageResource30h = getResources().getIdentifier(iconName30h, "mipmap", context.getPackageName());
        forecastIcon30h.setImageResource(imageResource30h);

        String iconName36h = AirQualityHelper.forecastIconName(forecast36h);
        int imageResource36h = getResources().getIdentifier(iconName36h, "mipmap", context.getPackageName());
        forecastIcon36h.setImageResource(imageResource36h);

        String iconName42h = AirQualityHelper.forecastIconName(forecast42h);
        int imageResource42h = getResources().getIdentifier(iconName42h, "mipmap", context.getPackageName());
        forecastIcon42h.setImageResource(imageResource42h);

        String iconName48h = AirQualityHelper.forecastIconName(forecast48h);
        int imageResource48h = getResources().getIdentifier(iconName48h, "mipmap", context.getPackageName());
        forecastIcon48h.setImageResource(imageResource48h);

        // Outside the active period, the slots from 54h to 96h are left untouched and keep
        // whatever image the layout gives them.
        if (AirQualityHelper.isActivePeriod(this)) {
            String iconName54h = AirQualityHelper.forecastIconName(forecast54h);
            int imageResource54h = getResources().getIdentifier(iconName54h, "mipmap", context.getPackageName());
            forecastIcon54h.setImageResource(imageResource54h);

            String iconName60h = AirQualityHelper.forecastIconName(forecast60h);
            int imageResource60h = getResources().getIdentifier(iconName60h, "mipmap", context.getPackageName());
            forecastIcon60h.setImageResource(imageResource60h);

            String iconName66h = AirQualityHelper.forecastIconName(forecast66h);
            int imageResource66h = getResources().getIdentifier(iconName66h, "mipmap", context.getPackageName());
            forecastIcon66h.setImageResource(imageResource66h);

            String iconName72h = AirQualityHelper.forecastIconName(forecast72h);
            int imageResource72h = getResources().getIdentifier(iconName72h, "mipmap", context.getPackageName());
            forecastIcon72h.setImageResource(imageResource72h);

            String iconName78h = AirQualityHelper.forecastIconName(forecast78h);
            int imageResource78h = getResources().getIdentifier(iconName78h, "mipmap", context.getPackageName());
            forecastIcon78h.setImageResource(imageResource78h);

            String iconName84h = AirQualityHelper.forecastIconName(forecast84h);
            int imageResource84h = getResources().getIdentifier(iconName84h, "mipmap", context.getPackageName());
            forecastIcon84h.setImageResource(imageResource84h);

            String iconName90h = AirQualityHelper.forecastIconName(forecast90h);
            int imageResource90h = getResources().getIdentifier(iconName90h, "mipmap", context.getPackageName());
            forecastIcon90h.setImageResource(imageResource90h);

            String iconName96h = AirQualityHelper.forecastIconName(forecast96h);
            int imageResource96h = getResources().getIdentifier(iconName96h, "mipmap", context.getPackageName());
            forecastIcon96h.setImageResource(imageResource96h);
        }
    }

    /**
     * Sets each of the twelve legend labels from its matching string resource. Calling this before
     * bindViews throws NullPointerException because the fields are still null.
     */
    public void setLegendTexts(Context context) {
        legendText1.setText(context.getString(R.string.legend_4_1));
        legendText2.setText(context.getString(R.string.legend_4_2));
        legendText3.setText(context.getString(R.string.legend_4_3));
        legendText4.setText(context.getString(R.string.legend_4_4));
        legendText5.setText(context.getString(R.string.legend_4_5));
        legendText6.setText(context.getString(R.string.legend_4_6));
        legendText7.setText(context.getString(R.string.legend_4_7));
        legendText8.setText(context.getString(R.string.legend_4_8));
        legendText9.setText(context.getString(R.string.legend_4_9));
        legendText10.setText(context.getString(R.string.legend_4_10));
        legendText11.setText(context.getString(R.string.legend_4_11));
        legendText12.setText(context.getString(R.string.legend_4_12));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the toolbar and bindViews look up views by id.
        setContentView(R.layout.activity_pm10_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Order matters here: bindViews assigns the view fields that setLegendTexts and
        // updateForecastIcons then write to.
        bindViews();
        setLegendTexts(this);
        updateForecastIcons(this);
    }

    // SeekBar added onprogresschange
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The arguments are ignored: whichever bar moved, both bars are read, both labels redrawn
        // and both values saved. This also runs for changes made in code, such as the resets in
        // onStopTrackingTouch, whenever the new progress differs from the old one.
        int concentrationLevelTemp = concentrationSeekBar.getProgress();
        String concentrationLevelValue = "" + AirQualityHelper.concentrationForLevel(concentrationLevelTemp);
        concentrationValueText.setText(concentrationLevelValue + " " + getString(R.string.units_4) + " ");
        // Saved as a string so that the getString reads in bindViews keep working on the next
        // launch.
        AirQualityHelper.savePreference(this, "concentration_level_4", "" + concentrationLevelTemp);
        // Cicla conjunto de iconos alerta
        String baseIconNameCon = AirQualityHelper.alertIconBaseName(concentrationLevelTemp);
        // Same lookup as in bindViews: the base name plus "_full" in mipmap becomes the label
        // background, so the icon follows the chosen level.
        int imageResourceCon = getResources().getIdentifier(baseIconNameCon + "_full", "mipmap", getPackageName());
        concentrationValueText.setBackgroundResource(imageResourceCon);
        int lookAheadValueTemp = lookAheadSeekBar.getProgress();
        String lookAheadValue = "" + AirQualityHelper.lookAheadText(lookAheadValueTemp);
        lookAheadValueText.setText(lookAheadValue + " ");
        // savePreference is called on every progress step, so the stored values follow the bar
        // throughout a drag, not only when it is released.
        AirQualityHelper.savePreference(this, "look_ahead_value_4", "" + lookAheadValueTemp);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    /**
     * Runs when a drag on either bar ends. Outside the active period it shows the dialog and
     * forces the concentration bar to 10 and the look-ahead bar to 8. It then redraws and saves
     * both values itself, because setProgress does not call onProgressChanged when a bar already
     * sits at that value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        boolean activePeriod = AirQualityHelper.isActivePeriod(this);
        if (!activePeriod) {
            showTrialExpiredDialog(this);
            // The dialog is only displayed, not awaited, so these resets happen at once, whichever
            // button the user later presses.
            concentrationSeekBar.setProgress(10);
            lookAheadSeekBar.setProgress(8);
            // Example: a user outside the period drags the concentration bar to 3 and releases it;
            // the bar jumps to 10, and the label then shows concentrationForLevel(10) with the
            // units and the matching alert icon.
            int concentrationLevelTemp = concentrationSeekBar.getProgress();
            String concentrationLevelValue = "" + AirQualityHelper.concentrationForLevel(concentrationLevelTemp);
            concentrationValueText.setText(concentrationLevelValue + " " + getString(R.string.units_4) + " ");
            AirQualityHelper.savePreference(this, "concentration_level_4", "" + concentrationLevelTemp);
            // Cicla conjunto de iconos alerta
            String baseIconNameCon = AirQualityHelper.alertIconBaseName(concentrationLevelTemp);
            int imageResourceCon = getResources().getIdentifier(baseIconNameCon + "_full", "mipmap", getPackageName());
            concentrationValueText.setBackgroundResource(imageResourceCon);
            int lookAheadValueTemp = lookAheadSeekBar.getProgress();
            String lookAheadValue = "" + AirQualityHelper.lookAheadText(lookAheadValueTemp);
            lookAheadValueText.setText(lookAheadValue + " ");
            AirQualityHelper.savePreference(this, "look_ahead_value_4", "" + lookAheadValueTemp);
        }
        // Shown on every drag end, including right after the period check has reset the bars.
        Toast.makeText(this, getString(R.string.settings_guardados), Toast.LENGTH_SHORT).show();
    }
}
