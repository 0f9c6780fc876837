/*
 * Shows the help layout and paints the support action bar with the dark primary colour.
 */
package com.ixvavik.airqualityalarmeurope;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        //pintamos cabecera con colorprimarydark
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.azul_primaryDarkColor));
        // Set BackgroundDrawable
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns null when the activity's theme provides no action bar, so
        // this call depends on the theme supplying one.
        actionBar.setBackgroundDrawable(colorDrawable);


    }
}
