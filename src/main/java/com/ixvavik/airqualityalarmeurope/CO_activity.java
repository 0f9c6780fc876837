/*
 * Lets the user set a CO concentration level and a look-ahead value with two seek bars, and shows
 * forecast icons for 6-hour steps from 6 to 96 hours. onCreate inflates the layout. bindViews then
 * fetches the views and restores both settings from the default SharedPreferences. After that,
 * setLegendLabels and updateForecastImages fill the legend texts and forecast icons. Any progress
 * change on either bar saves both bar values as strings through AirQualityHelper.saveSetting. When
 * a touch ends while AirQualityHelper.isUnlocked is false, both bars are forced to fixed positions
 * and saved, and a dialog offers to leave the screen. Forecast slots past 48 hours are filled only
 * when unlocked.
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
 * Acts as the listener of both seek bars. The callbacks below therefore read state from the two
 * bar fields rather than from the seekBar argument they receive.
 */
public class CO_activity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Log entries from this screen are tagged with MainActivity's simple name.
     */
    private static final String logTag = MainActivity.class.getSimpleName();

    /**
     * One image per forecast step, each given its icon by updateForecastImages. These fields, like
     * the text and bar fields below, stay null until bindViews runs, so any method that touches
     * them must run after it.
     */
    ImageView forecastCo06Image,forecastCo12Image,forecastCo18Image,forecastCo24Image,forecastCo30Image,forecastCo36Image;
    ImageView forecastCo42Image,forecastCo48Image,forecastCo54Image,forecastCo60Image,forecastCo66Image,forecastCo72Image;
    ImageView forecastCo78Image,forecastCo84Image,forecastCo90Image,forecastCo96Image;

    /**
     * Twelve legend labels, each set from its own fixed string resource by setLegendLabels.
     */
    TextView legend1Text,legend2Text,legend3Text,legend4Text,legend5Text,legend6Text,legend7Text,legend8Text,legend9Text,legend10Text,legend11Text,legend12Text;
    TextView unitsText;
    TextView concentrationValueText,lookAheadValueText;
    SeekBar concentrationSeekBar,lookAheadSeekBar;

    /**
     * setCancelable(false) stops the back key and outside taps from dismissing the dialog, so the
     * user must pick a button. show() does not block, so the caller's reset of the bars runs while
     * the dialog is still on screen.
     */
    private void showTrialExpiredDialog (Context context) { // muestra dialogo de "Tu periodo de prueba ha pasado"

        // Usamos el patron builder para construir el dialogo
        AlertDialog.Builder builder = new AlertDialog.Builder (context);

        // Establecemos los ajustes del dialogo
        builder.setTitle(context.getString(R.string.tu_periodo_de_prueba_ha_pasado))
                .setMessage(context.getString(R.string.muestraDialogoFuncionesRestringidas))
                .setCancelable(false)
                .setIcon(R.drawable.baseline_thumb_up_black_48)
                .setPositiveButton(context.getString(R.string.volver_a_main), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the whole activity, not only the dialog.
                        CO_activity.this.finish();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // AlertDialog buttons dismiss the dialog by themselves, so an empty handler
                    // just closes it and leaves the user on this screen.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });

        // Creamos el dialogo con los ajustes anteriores
        AlertDialog dialogo = builder.create();

        // Mostramos el dialgo en pantalla
        dialogo.show();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * Fetches every view into its field, sets the units label, and restores both bars and their
     * value texts from preferences.
     */
    private void bindViews (){  //conecta las variables java con los componentes xml

        Log.i(logTag,"uneJavaConXml");

        legend1Text = (TextView) findViewById(R.id.textView_1_1); //Variables para leyendas secciones
        legend2Text = (TextView) findViewById(R.id.textView_1_2);
        legend3Text = (TextView) findViewById(R.id.textView_1_3);
        legend4Text = (TextView) findViewById(R.id.textView_1_4);
        legend5Text = (TextView) findViewById(R.id.textView_1_5);
        legend6Text = (TextView) findViewById(R.id.textView_1_6);
        legend7Text = (TextView) findViewById(R.id.textView_1_7);
        legend8Text = (TextView) findViewById(R.id.textView_1_8);
        legend9Text = (TextView) findViewById(R.id.textView_1_9);
        legend10Text = (TextView) findViewById(R.id.textView_1_10);
        legend11Text = (TextView) findViewById(R.id.textView_1_11);
        legend12Text = (TextView) findViewById(R.id.textView_1_12);

        unitsText = (TextView) findViewById(R.id.tv_unidades);
        String units_1 = getString(R.string.units_1 );
        unitsText.setText(units_1 );

        forecastCo06Image = (ImageView) findViewById(R.id.imageView_forecast_co_06); //Variables para las imagenes
        forecastCo12Image = (ImageView) findViewById(R.id.imageView_forecast_co_12);
        forecastCo18Image = (ImageView) findViewById(R.id.imageView_forecast_co_18);
        forecastCo24Image = (ImageView) findViewById(R.id.imageView_forecast_co_24);
        forecastCo30Image = (ImageView) findViewById(R.id.imageView_forecast_co_30);
        forecastCo36Image = (ImageView) findViewById(R.id.imageView_forecast_co_36);
        forecastCo42Image = (ImageView) findViewById(R.id.imageView_forecast_co_42);
        forecastCo48Image = (ImageView) findViewById(R.id.imageView_forecast_co_48);
        forecastCo54Image = (ImageView) findViewById(R.id.imageView_forecast_co_54);
        forecastCo60Image = (ImageView) findViewById(R.id.imageView_forecast_co_60);
        forecastCo66Image = (ImageView) findViewById(R.id.imageView_forecast_co_66);
        forecastCo72Image = (ImageView) findViewById(R.id.imageView_forecast_co_72);
        forecastCo78Image = (ImageView) findViewById(R.id.imageView_forecast_co_78);
        forecastCo84Image = (ImageView) findViewById(R.id.imageView_forecast_co_84);
        forecastCo90Image = (ImageView) findViewById(R.id.imageView_forecast_co_90);
        forecastCo96Image = (ImageView) findViewById(R.id.imageView_forecast_co_96);

        //leemos current values de concentration y look ahead
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The settings are stored as strings, because saveSetting is given ""+int, so they are
        // read with getString and parsed. A stored value that is not a whole number makes
        // Integer.parseInt throw, which aborts onCreate. The defaults 6 and 15 apply when nothing
        // has been saved yet.
        String concentrationLevel = pref.getString("concentration_level_1", "6");
        String lookAheadValue = pref.getString("look_ahead_value_1", "15");

        //seekBar concentration
        concentrationSeekBar = (SeekBar) findViewById(R.id.seekBar_concentration_level_1);        //Variable conexión seekbar con xml
        // Progress is set before the listener is attached below. Restoring the saved value
        // therefore does not fire onProgressChanged, which would write settings back and read
        // lookAheadSeekBar while that field is still null. SeekBar clamps a value outside its
        // range.
        concentrationSeekBar.setProgress(Integer.parseInt(concentrationLevel));

        concentrationValueText = (TextView) findViewById(R.id.tv_concentration_level_value_1);  //Variable conexion info seek bar con XML
        // The value text is the helper's label for the level, followed by the units string and a
        // trailing space, the same format onProgressChanged uses.
        String sSeekBarConcentrationProgress = "" + AirQualityHelper.concentrationLabel(Integer.parseInt(concentrationLevel));
        concentrationValueText.setText(sSeekBarConcentrationProgress + " " + getString(R.string.units_1) + " ");

        //chroma wallpaper for concentration seekbar textview
        String chromaLevel = AirQualityHelper.concentrationImageName(Integer.parseInt(concentrationLevel));
        // The background is found by name: the helper's image name for the level plus "_full",
        // looked up among the mipmap resources of this package. getIdentifier returns 0 when no
        // resource has that name.
        int id = getResources().getIdentifier(chromaLevel + "_full", "mipmap", getPackageName());
        concentrationValueText.setBackgroundResource(id);

        // Attached only after the initial progress is set, so loading the saved value does not
        // count as a change.
        concentrationSeekBar.setOnSeekBarChangeListener(this);

        //look ahead seek bar
        lookAheadSeekBar = (SeekBar) findViewById(R.id.seekBar_look_ahead_value_1);        //Variable conexion Seebbar y XML
        // Same order as for the concentration bar: progress first, listener after.
        lookAheadSeekBar.setProgress(Integer.parseInt(lookAheadValue));

        lookAheadValueText = (TextView) findViewById(R.id.tv_look_ahead_value_1);  //Variable para texto a mostrar
        // This text carries only the helper's label, with no units appended.
        String sSeekBarLookAheadProgress = AirQualityHelper.lookAheadLabel(Integer.parseInt(lookAheadValue));
        lookAheadValueText.setText(sSeekBarLookAheadProgress + " ");

        lookAheadSeekBar.setOnSeekBarChangeListener(this);


    }

    /**
     * For each step, reads the forecast value string from the default preferences and maps it to
     * an icon name with AirQualityHelper.forecastIconName. It then resolves that name as a mipmap
     * in the context's package and sets it on the matching image. The image fields must already be
     * bound.
     */
    public void updateForecastImages (Context contexto_parametro){ //recoge el valor de cada zona de previsión de mala calidad del preferences file

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contexto_parametro);

        //Lee valores de validez del sensor CO
        String co00Value = pref.getString("co_00h", "0");  //el cero esta por si el numero llega =0 o mayor o menor
        String co06Value = pref.getString("co_06h", "0");
        String co12Value = pref.getString("co_12h", "0");
        String co18Value = pref.getString("co_18h", "0");
        String co24Value = pref.getString("co_24h", "0");
        String co30Value = pref.getString("co_30h", "0");
        String co36Value = pref.getString("co_36h", "0");
        String co42Value = pref.getString("co_42h", "0");
        String co48Value = pref.getString("co_48h", "0");
        String co54Value = pref.getString("co_54h", "0");
        String co60Value = pref.getString("co_60h", "0");
        String co66Value = pref.getString("co_66h", "0");
        String co72Value = pref.getString("co_72h", "0");
        String co78Value = pref.getString("co_78h", "0");
        String co84Value = pref.getString("co_84h", "0");
        String co90Value = pref.getString("co_90h", "0");
        String co96Value = pref.getString("co_96h", "0");

        //reemplazamos imagenes en posición en consecuencia

        //primera imagen del sensor CO
        String iconName06 = AirQualityHelper.forecastIconName(co06Value);
        // Uses this activity's resources but the package name of the passed context. onCreate
        // passes the activity itself, so both refer to the same package. getIdentifier yields 0
        // when no mipmap has the computed name.
        int iconId06 = getResources().getIdentifier(iconName06, "mipmap", contexto_parametro.getPackageName());
        forecastCo06Image.setImageResource(iconId06);

        //segunda imagen del sensor CO
        String iconName12 = AirQualityHelper.forecastIconName(co12Value);
        int iconId12 = getResources().getIdentifier(iconName12, "mipmap", contexto_parametro.getPackageName());
        forecastCo12Image.setImageResource(iconId12);

        //tercera imagen del sensor CO
        String iconName18 = AirQualityHelper.forecastIconName(co18Value);
        int iconId18 = getResources().getIdentifier(iconName18, "mipmap", contexto_parametro.getPackageName());
        forecastCo18Image.setImageResource(iconId18);

        //cuarta imagen del sensor CO
        String iconName24 = AirQualityHelper.forecastIconName(co24Value);
        int iconId24 = getResources().getIdentifier(iconName24, "mipmap", contexto_parametro.getPackageName());
        forecastCo24Image.setImageResource(iconId24);

        //quinta imagen del sensor CO
        String iconName30 = AirQualityHelper.forecastIconName(co30Value);
        int iconId30 = getResources().getIdentifier(iconName30, "mipmap", contexto_parametro.getPackageName());
        forecastCo30Image.setImageResource(iconId30);

        //sexta imagen del sensor CO
        String iconName36 = AirQualityHelper.forecastIconName(co36Value);
        int iconId36 = getResources().getIdentifier(iconName36, "mipmap", contexto_parametro.getPackageName());
        forecastCo36Image.setImageResource(iconId36);

        //septima imagen del sensor CO
        String iconName42 = AirQualityHelper.forecastIconName(co42Value);
        int iconId42 = getResources().getIdentifier(iconName42, "mipmap", contexto_parametro.getPackageName());
        forecastCo42Image.setImageResource(iconId42);

        //octava imagen del sensor CO
        String iconName48 = AirQualityHelper.forecastIconName(co48Value);
        int iconId48 = getResources().getIdentifier(iconName48, "mipmap", contexto_parametro.getPackageName());
        // Steps 06 through 48 are refreshed whatever the unlock state.
        forecastCo48Image.setImageResource(iconId48);

        //check upgrade
        if (AirQualityHelper.isUnlocked(this)) {

            //novena imagen del sensor CO
            String iconName54 = AirQualityHelper.forecastIconName(co54Value);
            // Reached only when AirQualityHelper.isUnlocked returns true for this activity.
            // Otherwise the images for 54 to 96 hours keep whatever the layout gave them.
            int iconId54 = getResources().getIdentifier(iconName54, "mipmap", contexto_parametro.getPackageName());
            forecastCo54Image.setImageResource(iconId54);

            //decima imagen del sensor CO
            String iconName60 = AirQualityHelper.forecastIconName(co60Value);
            int iconId60 = getResources().getIdentifier(iconName60, "mipmap", contexto_parametro.getPackageName());
            forecastCo60Image.setImageResource(iconId60);

            //undecima imagen del sensor CO
            String iconName66 = AirQualityHelper.forecastIconName(co66Value);
            int iconId66 = getResources().getIdentifier(iconName66, "mipmap", contexto_parametro.getPackageName());
            forecastCo66Image.setImageResource(iconId66);

            //duodecima imagen del sensor CO
            String iconName72 = AirQualityHelper.forecastIconName(co72Value);
            int iconId72 = getResources().getIdentifier(iconName72, "mipmap", contexto_parametro.getPackageName());
            forecastCo72Image.setImageResource(iconId72);

            //imagen 78h del sensor CO
            String iconName78 = AirQualityHelper.forecastIconName(co78Value);
            int iconId78 = getResources().getIdentifier(iconName78, "mipmap", contexto_parametro.getPackageName());
            forecastCo78Image.setImageResource(iconId78);

            //imagen 84h del sensor CO
            String iconName84 = AirQualityHelper.forecastIconName(co84Value);
            int iconId84 = getResources().getIdentifier(iconName84, "mipmap", contexto_parametro.getPackageName());
            forecastCo84Image.setImageResource(iconId84);

            //imagen 90h del sensor CO
            String iconName90 = AirQualityHelper.forecastIconName(co90Value);
            int iconId90 = getResources().getIdentifier(iconName90, "mipmap", contexto_parametro.getPackageName());
            forecastCo90Image.setImageResource(iconId90);

            //imagen 96h del sensor CO
            String iconName96 = AirQualityHelper.forecastIconName(co96Value);
            int iconId96 = getResources().getIdentifier(iconName96, "mipmap", contexto_parametro.getPackageName());
            forecastCo96Image.setImageResource(iconId96);

        }// end if Lock chequeck

    } //final de funcion updateForecastImages


    /**
     * Sets each legend label from its own string resource, using the passed context. The label
     * fields must be bound first, or setText is called on null.
     */
    public void setLegendLabels (Context context){ //texto de la leyenda en cada sección de chroma

        legend1Text.setText(context.getString(R.string.legend_1_1));
        legend2Text.setText(context.getString(R.string.legend_1_2));
        legend3Text.setText(context.getString(R.string.legend_1_3));
        legend4Text.setText(context.getString(R.string.legend_1_4));
        legend5Text.setText(context.getString(R.string.legend_1_5));
        legend6Text.setText(context.getString(R.string.legend_1_6));
        legend7Text.setText(context.getString(R.string.legend_1_7));
        legend8Text.setText(context.getString(R.string.legend_1_8));
        legend9Text.setText(context.getString(R.string.legend_1_9));
        legend10Text.setText(context.getString(R.string.legend_1_10));
        legend11Text.setText(context.getString(R.string.legend_1_11));
        legend12Text.setText(context.getString(R.string.legend_1_12));


    } //final de funcion setLegendLabels



    /**
     * Order matters here: the layout is inflated first, bindViews then fills the fields, and only
     * after that can setLegendLabels and updateForecastImages use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews, since every findViewById there searches this layout.
        setContentView(R.layout.activity_co_activity);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        //conectamos tablas y grid del xml
        bindViews();

        //rellenamos la leyenda de secciones
        setLegendLabels(this);

        //actualizamos imagenes
        updateForecastImages (this);


    }// final oncreate

    //IMPLEMENTA SEEKBAR LISTENER
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        //concentration level
        int seekBarConcentrationProgress = concentrationSeekBar.getProgress();
        // Both bars are read from their fields; the seekBar and progress arguments are ignored. A
        // change on either bar therefore refreshes and saves both settings. This also fires for
        // setProgress calls made in code, such as those in onStopTrackingTouch, whenever the value
        // actually changes.
        String sSeekBarConcentrationProgress = "" + AirQualityHelper.concentrationLabel(seekBarConcentrationProgress);
        concentrationValueText.setText(sSeekBarConcentrationProgress + " " + getString(R.string.units_1) + " ");
        // Saved as a digit string that bindViews parses back on the next start. For example,
        // progress 7 is stored as "7".
        AirQualityHelper.saveSetting(this, "concentration_level_1", "" + seekBarConcentrationProgress);
        //chroma chanchin
        String chromaLevel = AirQualityHelper.concentrationImageName(seekBarConcentrationProgress);
        // Same name-based lookup as in bindViews. An id of 0 here means no mipmap matched.
        int id = getResources().getIdentifier(chromaLevel + "_full", "mipmap", getPackageName());
        concentrationValueText.setBackgroundResource(id);

        //look ahead level
        int seekBarLookAheadProgress = lookAheadSeekBar.getProgress();
        String sSeekBarLookAheadProgress = AirQualityHelper.lookAheadLabel(seekBarLookAheadProgress);
        lookAheadValueText.setText(sSeekBarLookAheadProgress + " ");
        // Called on every step of a drag, so settings are written continuously, not only when the
        // finger lifts.
        AirQualityHelper.saveSetting(this, "look_ahead_value_1", "" + seekBarLookAheadProgress);
    }

    /**
     * Empty; the listener interface requires it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs whenever a finger leaves either bar. When isUnlocked is false, it shows the dialog,
     * forces both bars to positions 10 and 8, refreshes their texts and saves those values, which
     * bindViews restores on the next start. The confirmation toast is shown in both cases.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { //cada vez que levantamos el dedo, comprobamos el unlock

        // concentration level y look ahead settings vuelven a sus valores fijos cuando la trial ha expirado
        if (!AirQualityHelper.isUnlocked(this) ) {

            //pop dialog, reiniciar valores y grabar
            showTrialExpiredDialog(CO_activity.this);

            // These calls already trigger onProgressChanged when they change a bar's value. The
            // block below repeats that update and save so it also happens when the bars already
            // sit at these positions.
            concentrationSeekBar.setProgress(10);
            lookAheadSeekBar.setProgress(8);

            // concentration level
            int seekBarConcentrationProgress = concentrationSeekBar.getProgress();
            String sSeekBarConcentrationProgress = "" + AirQualityHelper.concentrationLabel(seekBarConcentrationProgress);
            concentrationValueText.setText(sSeekBarConcentrationProgress + " " + getString(R.string.units_1) + " ");
            AirQualityHelper.saveSetting(this, "concentration_level_1", "" + seekBarConcentrationProgress);
            //chroma chanchin
            String chromaLevel = AirQualityHelper.concentrationImageName(seekBarConcentrationProgress);
            int id = getResources().getIdentifier(chromaLevel + "_full", "mipmap", getPackageName());
            concentrationValueText.setBackgroundResource(id);

            //look ahead level
            int seekBarLookAheadProgress = lookAheadSeekBar.getProgress();
            String sSeekBarLookAheadProgress = AirQualityHelper.lookAheadLabel(seekBarLookAheadProgress);
            lookAheadValueText.setText(sSeekBarLookAheadProgress + " ");
            AirQualityHelper.saveSetting(this, "look_ahead_value_1", "" + seekBarLookAheadProgress);
        }


        //avisamos de que los ajustes se han guardado
        Toast.makeText(this, getString(R.string.settings_guardados), Toast.LENGTH_SHORT).show();


    }
}
