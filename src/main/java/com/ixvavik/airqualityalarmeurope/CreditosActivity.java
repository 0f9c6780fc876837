package com.ixvavik.airqualityalarmeurope;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Credits screen showing the app version, the date of the last grib, and the stored serial.
 */
public class CreditosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditos);

        //pintamos cabecera con colorprimarydark
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.azul_primaryDarkColor));
        // Set BackgroundDrawable
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that has one.
        actionBar.setBackgroundDrawable(colorDrawable);

        //cremos una referencia al TextView el cual le vamos a inyectar la versión del APK
        TextView versionApp = (TextView) findViewById(R.id.tv_credits_app_version);
        TextView fechaUltimoGrib = (TextView) findViewById(R.id.tv_credits_fecha_ultimo_grib);
        TextView serialNumber = (TextView) findViewById(R.id.tv_credits_serial);

        //leer de las preferencias fecha ultimo grib
        String fechaUltimoGribString = AirQualityHelper.readPreference(this,"fecha_ultimo_grib");

        // "Nada" is treated as no stored date and shown as an empty string.
        if (fechaUltimoGribString.equals("Nada")){
            fechaUltimoGribString = "";
        }

        //leer serial
        EncryptedPreferences encriptedPrefs = new EncryptedPreferences(this, "preferencias", "PLACEHOLDER_SECRET_KEY", true);
        // The serial shown is the value stored under the key "nick".
        String serial = encriptedPrefs.getValue("nick");

        //Pegamos a el campo fecha ultimo grib:
        String textoUltimoGrib = getString(R.string.texto_ultimo_grib);

        fechaUltimoGrib.setText(textoUltimoGrib+": "+fechaUltimoGribString);

        //versiones fijas de la app
        String versionShortName = "1.03";
        String versionLongName = "279";
        versionApp.setText (versionShortName+" build: "+versionLongName);

        serialNumber.setText (serial);

    }
}
