/*
 * Shows and edits the PM2.5 alarm settings: a concentration threshold and a look-ahead window,
 * each on a SeekBar, plus a row of forecast icons from 6 to 96 hours ahead. onCreate binds the
 * views, fills the legend text and draws the forecast icons. bindViews restores both slider
 * positions from the default SharedPreferences before it attaches the listeners. Each later slider
 * change goes through onProgressChanged, which redraws both value labels and writes both values
 * back under the "_5" keys. When a drag ends without an active subscription, a dialog appears and
 * both sliders are forced to fixed positions; forecast icons past 48 hours are drawn only with a
 * subscription.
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
 * One listener serves both SeekBars, so the callbacks below cannot tell which slider moved unless
 * they inspect the seekBar argument, and they do not.
 */
public class PM25_activity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Log entries from this screen carry MainActivity's simple name as their tag, not this class's
     * name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Slider and label references assigned in bindViews; each stays null until bindViews has run,
     * so no callback may touch them earlier.
     */
    SeekBar concentrationSeekBar;
    SeekBar lookAheadSeekBar;
    TextView concentrationValue;
    TextView lookAheadValue;

    /**
     * Twelve legend labels whose texts updateLegendLabels fills in after bindViews has found them.
     */
    TextView legendLabel1;
    TextView legendLabel2;
    TextView legendLabel3;
    TextView legendLabel4;
    TextView legendLabel5;
    TextView legendLabel6;
    TextView legendLabel7;
    TextView legendLabel8;
    TextView legendLabel9;
    TextView legendLabel10;
    TextView legendLabel11;
    TextView legendLabel12;
    TextView unitsLabel;

    /**
     * Sixteen forecast icons at 6-hour steps from 06 to 96; only 06 through 48 are always set, and
     * the rest are set only when a subscription is active.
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
     * The dialog is modal because of setCancelable(false): back and outside taps do not close it,
     * so the user must choose one of the two buttons.
     */
    private void showTrialExpiredDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tu_periodo_de_prueba_ha_pasado))
                .setMessage(context.getString(R.string.muestraDialogoFuncionesRestringidas))
                .setCancelable(false)
                .setIcon(R.drawable.baseline_thumb_up_black_48)

                .setPositiveButton(context.getString(R.string.volver_a_main), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The outer instance is named explicitly because plain this here is the
                        // anonymous listener, and the context parameter is only a Context;
                        // finishing closes this settings screen.
                        PM25_activity.this.finish();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // show() does not block, so the caller's code after this call runs while the dialog is
        // still on screen.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void bindViews() {
        Log.i(TAG, "uneJavaConXml");

        legendLabel1 = (TextView) findViewById(R.id.textView_5_1);
        legendLabel2 = (TextView) findViewById(R.id.textView_5_2);
        legendLabel3 = (TextView) findViewById(R.id.textView_5_3);
        legendLabel4 = (TextView) findViewById(R.id.textView_5_4);
        legendLabel5 = (TextView) findViewById(R.id.textView_5_5);
        legendLabel6 = (TextView) findViewById(R.id.textView_5_6);
        legendLabel7 = (TextView) findViewById(R.id.textView_5_7);
        legendLabel8 = (TextView) findViewById(R.id.textView_5_8);
        legendLabel9 = (TextView) findViewById(R.id.textView_5_9);
        legendLabel10 = (TextView) findViewById(R.id.textView_5_10);
        legendLabel11 = (TextView) findViewById(R.id.textView_5_11);
        legendLabel12 = (TextView) findViewById(R.id.textView_5_12);

        // The units label is set once here and is not changed later; the concentration label
        // repeats the same unit string.
        unitsLabel = (TextView) findViewById(R.id.tv_unidades);
        unitsLabel.setText(getString(R.string.units_5));

        forecastIcon06 = (ImageView) findViewById(R.id.imageView_forecast_pm25_06);
        forecastIcon12 = (ImageView) findViewById(R.id.imageView_forecast_pm25_12);
        forecastIcon18 = (ImageView) findViewById(R.id.imageView_forecast_pm25_18);
        forecastIcon24 = (ImageView) findViewById(R.id.imageView_forecast_pm25_24);
        forecastIcon30 = (ImageView) findViewById(R.id.imageView_forecast_pm25_30);
        forecastIcon36 = (ImageView) findViewById(R.id.imageView_forecast_pm25_36);
        forecastIcon42 = (ImageView) findViewById(R.id.imageView_forecast_pm25_42);
        forecastIcon48 = (ImageView) findViewById(R.id.imageView_forecast_pm25_48);
        forecastIcon54 = (ImageView) findViewById(R.id.imageView_forecast_pm25_54);
        forecastIcon60 = (ImageView) findViewById(R.id.imageView_forecast_pm25_60);
        forecastIcon66 = (ImageView) findViewById(R.id.imageView_forecast_pm25_66);
        forecastIcon72 = (ImageView) findViewById(R.id.imageView_forecast_pm25_72);
        forecastIcon78 = (ImageView) findViewById(R.id.imageView_forecast_pm25_78);
        forecastIcon84 = (ImageView) findViewById(R.id.imageView_forecast_pm25_84);
        forecastIcon90 = (ImageView) findViewById(R.id.imageView_forecast_pm25_90);
        forecastIcon96 = (ImageView) findViewById(R.id.imageView_forecast_pm25_96);

        //concentration_level y look_ahead_value guardados en las preferencias
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Values are stored as strings, and the defaults "3" and "15" apply until a first save.
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
        String concentrationLevelValueRecibido = sharedPrefs.getString("concentration_level_5", "3");
        String lookAheadValueRecibido = sharedPrefs.getString("look_ahead_value_5", "15");

        //concentration_level
        concentrationSeekBar = (SeekBar) findViewById(R.id.seekBar_concentration_level_5);
        // Progress is set before any listener is attached, so this call does not reach
        // onProgressChanged. That callback would read lookAheadSeekBar while it is still null and
        // would re-save both preferences.
        concentrationSeekBar.setProgress(Integer.parseInt(concentrationLevelValueRecibido));
        concentrationValue = (TextView) findViewById(R.id.tv_concentration_level_value_5);
        // Prepending "" turns the helper's result into a String; the label then reads value, unit
        // and a trailing space.
        String concentrationLevelInPM = "" + AirQualityHelper.concentrationLevelToPm(Integer.parseInt(concentrationLevelValueRecibido));
        concentrationValue.setText(concentrationLevelInPM + " " + getString(R.string.units_5) + " ");
        String iconName = AirQualityHelper.concentrationLevelIconName(Integer.parseInt(concentrationLevelValueRecibido));
        // The icon is looked up by name in mipmap with "_full" appended; getIdentifier returns 0
        // when no resource has that name.
        int resID = getResources().getIdentifier(iconName + "_full", "mipmap", getPackageName());
        concentrationValue.setBackgroundResource(resID);

        // Registered only after the initial setProgress; lookAheadSeekBar.setProgress below
        // reaches no listener either, because its own listener is attached last.
        concentrationSeekBar.setOnSeekBarChangeListener(this);

        //look_ahead_value
        lookAheadSeekBar = (SeekBar) findViewById(R.id.seekBar_look_ahead_value_5);
        lookAheadSeekBar.setProgress(Integer.parseInt(lookAheadValueRecibido));
        lookAheadValue = (TextView) findViewById(R.id.tv_look_ahead_value_5);
        // lookAheadToHours already returns display text, so no conversion is needed here, unlike
        // the concentration value above.
        String lookAheadValueInHours = AirQualityHelper.lookAheadToHours(Integer.parseInt(lookAheadValueRecibido));
        lookAheadValue.setText(lookAheadValueInHours + " ");

        // From here on every progress change on either slider runs onProgressChanged.
        lookAheadSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Reads the stored forecast for each 6-hour step, maps each value to an icon name through the
     * helper, and resolves that name to a mipmap resource ID for the matching ImageView. It
     * depends on bindViews having assigned the icon fields.
     */
    public void updateForecastIcons(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.getString("pm25_00h", "0");
        // A missing forecast key yields "0", and that value still goes through forecastIconName
        // like a real value.
        String pm25_06h = sharedPrefs.getString("pm25_06h", "0");
        String pm25_12h = sharedPrefs.getString("pm25_12h", "0");
        String pm25_18h = sharedPrefs.getString("pm25_18h", "0");
        String pm25_24h = sharedPrefs.getString("pm25_24h", "0");
        String pm25_30h = sharedPrefs.getString("pm25_30h", "0");
        String pm25_36h = sharedPrefs.getString("pm25_36h", "0");
        String pm25_42h = sharedPrefs.getString("pm25_42h", "0");
        String pm25_48h = sharedPrefs.getString("pm25_48h", "0");
        String pm25_54h = sharedPrefs.getString("pm25_54h", "0");
        String pm25_60h = sharedPrefs.getString("pm25_60h", "0");
        String pm25_66h = sharedPrefs.getString("pm25_66h", "0");
        String pm25_72h = sharedPrefs.getString("pm25_72h", "0");
        String pm25_78h = sharedPrefs.getString("pm25_78h", "0");
        String pm25_84h = sharedPrefs.getString("pm25_84h", "0");
        String pm25_90h = sharedPrefs.getString("pm25_90h", "0");
        String pm25_96h = sharedPrefs.getString("pm25_96h", "0");

        String iconName_06 = AirQualityHelper.forecastIconName(pm25_06h);
        // Resources come from this activity, but the package name comes from the context argument;
        // both refer to the same app when the activity passes itself, as onCreate does.
        int resID_06 = getResources().getIdentifier(iconName_06, "mipmap", context.getPackageName());
        forecastIcon06.setImageResource(resID_06);

        String iconName_12 = AirQualityHelper.forecastIconName(pm25_12h);
        int resID_12 = getResources().getIdentifier(iconName_12, "mipmap", context.getPackageName());
        forecastIcon12.setImageResource(resID_12);

        String iconName_18 = AirQualityHelper.forecastIconName(pm25_18h);
        int resID_18 = getResources().getIdentifier(iconName_18, "mipmap", context.getPackageName());
        forecastIcon18.setImageResource(resID_18);

        String iconName_24 = AirQualityHelper.forecastIconName(pm25_24h);
        int resID_24 = getResources().getIdentifier(iconName_24, "mipmap", context.getPackageName());
        forecastIcon24.setImageResource(resID_24);

        String iconName_30 = AirQualityHelper.forecastIconName(pm25_30h);
        int resID_30 = getResources().getIdentifier(iconName_30, "mipmap", context.getPackageName());
        forecastIcon30.setImageResource(resID_30);

        String iconName_36 = AirQualityHelper.forecastIconName(pm25_36h);
        int resID_36 = getResources().getIdentifier(iconName_36, "mipmap", context.getPackageName());
        forecastIcon36.setImageResource(resID_36);

        String iconName_42 = AirQualityHelper.forecastIconName(pm25_42h);
        int resID_42 = getResources().getIdentifier(iconName_42, "mipmap", context.getPackageName());
        forecastIcon42.setImageResource(resID_42);

        String iconName_48 = AirQualityHelper.forecastIconName(pm25_48h);
        int resID_48 = getResources().getIdentifier(iconName_48, "mipmap", context.getPackageName());
        forecastIcon48.setImageResource(resID_48);



        // the forecast beyond 48 h is only shown with an active subscription
        if (AirQualityHelper.hasActiveSubscription(this)) {

            // Without a subscription this block is skipped, so icons 54 through 96 keep whatever
            // image the layout gives them.
            String iconName_54 = AirQualityHelper.forecastIconName(pm25_54h);
            int resID_54 = getResources().getIdentifier(iconName_54, "mipmap", context.getPackageName());
            forecastIcon54.setImageResource(resID_54);

            String iconName_60 = AirQualityHelper.forecastIconName(pm25_60h);
            int resID_60 = getResources().getIdentifier(iconName_60, "mipmap", context.getPackageName());
            forecastIcon60.setImageResource(resID_60);

            String iconName_66 = AirQualityHelper.forecastIconName(pm25_66h);
            int resID_66 = getResources().getIdentifier(iconName_66, "mipmap", context.getPackageName());
            forecastIcon66.setImageResource(resID_66);

            String iconName_72 = AirQualityHelper.forecastIconName(pm25_72h);
            int resID_72 = getResources().getIdentifier(iconName_72, "mipmap", context.getPackageName());
            forecastIcon72.setImageResource(resID_72);

            String iconName_78 = AirQualityHelper.forecastIconName(pm25_78h);
            int resID_78 = getResources().getIdentifier(iconName_78, "mipmap", context.getPackageName());
            forecastIcon78.setImageResource(resID_78);

            String iconName_84 = AirQualityHelper.forecastIconName(pm25_84h);
            int resID_84 = getResources().getIdentifier(iconName_84, "mipmap", context.getPackageName());
            forecastIcon84.setImageResource(resID_84);

            String iconName_90 = AirQualityHelper.forecastIconName(pm25_90h);
            int resID_90 = getResources().getIdentifier(iconName_90, "mipmap", context.getPackageName());
            forecastIcon90.setImageResource(resID_90);

            String iconName_96 = AirQualityHelper.forecastIconName(pm25_96h);
            int resID_96 = getResources().getIdentifier(iconName_96, "mipmap", context.getPackageName());
            forecastIcon96.setImageResource(resID_96);
        }
    }


    /**
     * Assumes bindViews has run; otherwise each legend field is null and the first setText throws.
     */
    public void updateLegendLabels(Context context) {
        legendLabel1.setText(context.getString(R.string.legend_5_1));
        legendLabel2.setText(context.getString(R.string.legend_5_2));
        legendLabel3.setText(context.getString(R.string.legend_5_3));
        legendLabel4.setText(context.getString(R.string.legend_5_4));
        legendLabel5.setText(context.getString(R.string.legend_5_5));
        legendLabel6.setText(context.getString(R.string.legend_5_6));
        legendLabel7.setText(context.getString(R.string.legend_5_7));
        legendLabel8.setText(context.getString(R.string.legend_5_8));
        legendLabel9.setText(context.getString(R.string.legend_5_9));
        legendLabel10.setText(context.getString(R.string.legend_5_10));
        legendLabel11.setText(context.getString(R.string.legend_5_11));
        legendLabel12.setText(context.getString(R.string.legend_5_12));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews, because findViewById only finds views in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm25_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // bindViews must run before the two update calls, since both dereference fields it
        // assigns.
        bindViews();
        updateLegendLabels(this);
        updateForecastIcons(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int concentration_level_value = concentrationSeekBar.getProgress();
        String concentrationLevelInPM = "" + AirQualityHelper.concentrationLevelToPm(concentration_level_value);
        concentrationValue.setText(concentrationLevelInPM + " " + getString(R.string.units_5) + " ");
        // Stored as a string, so bindViews can read it back with getString and parseInt.
        AirQualityHelper.savePreference(this, "concentration_level_5", "" + concentration_level_value);
        String iconName = AirQualityHelper.concentrationLevelIconName(concentration_level_value);
        int resID = getResources().getIdentifier(iconName + "_full", "mipmap", getPackageName());
        concentrationValue.setBackgroundResource(resID);


        // The look-ahead values are recomputed and saved on every call, even when only the
        // concentration slider moved.
        int look_ahead_value = lookAheadSeekBar.getProgress();
        String lookAheadValueInHours = AirQualityHelper.lookAheadToHours(look_ahead_value);
        lookAheadValue.setText(lookAheadValueInHours + " ");
        AirQualityHelper.savePreference(this, "look_ahead_value_5", "" + look_ahead_value);
    }

    /**
     * No action is needed when a drag starts; saving happens during the drag and the subscription
     * check happens when it ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs when the user lifts a finger from either slider, so the subscription check applies
     * after each completed drag rather than on every progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // without an active subscription the settings are reset to their default values
        if (!AirQualityHelper.hasActiveSubscription(this)) {
            // The dialog does not block, so the reset below takes effect at once while the dialog
            // is still showing.
            showTrialExpiredDialog(this);
            // These are slider positions, not PM or hour values; they reach the screen only after
            // passing through the helper conversions below.
            concentrationSeekBar.setProgress(10);
            lookAheadSeekBar.setProgress(8);

            // Redraws and saves the reset positions the same way onProgressChanged does, so the
            // labels, icon and stored preferences match the forced slider values.
            int concentration_level_value = concentrationSeekBar.getProgress();
            String concentrationLevelInPM = "" + AirQualityHelper.concentrationLevelToPm(concentration_level_value);
            concentrationValue.setText(concentrationLevelInPM + " " + getString(R.string.units_5) + " ");
            AirQualityHelper.savePreference(this, "concentration_level_5", "" + concentration_level_value);
            String iconName = AirQualityHelper.concentrationLevelIconName(concentration_level_value);
            int resID = getResources().getIdentifier(iconName + "_full", "mipmap", getPackageName());
            concentrationValue.setBackgroundResource(resID);


            int look_ahead_value = lookAheadSeekBar.getProgress();
            String lookAheadValueInHours = AirQualityHelper.lookAheadToHours(look_ahead_value);
            lookAheadValue.setText(lookAheadValueInHours + " ");
            AirQualityHelper.savePreference(this, "look_ahead_value_5", "" + look_ahead_value);

        }
        // The toast appears after every drag, including right after a reset to the fixed
        // positions.
        Toast.makeText(this, getString(R.string.settings_guardados),Toast.LENGTH_SHORT).show();
    }
}
