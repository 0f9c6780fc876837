/*
 * Shows a forecast map image for one of six selectable codes at one of seventeen time steps, from
 * 00H to 96H in 6-hour steps. onCreateView wires the screen in a fixed order: bindViews finds the
 * views, the hour buttons get listeners, restorePollenSelection checks the saved radio button and
 * draws the first map, and only then does the radio group get its listener. The chosen button is
 * kept in default SharedPreferences under "mapa_pollen", and loadMap reads it on every call to
 * pick the code for the image URL that Picasso loads. hourIndex is the shared position in hours,
 * capped lower for users without full access. The host context must implement
 * OnFragmentInteractionListener.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class PollenMapFragment extends Fragment {

    private static final String TAG = MainActivity.class.getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ImageView mapImage;
    View rootView;
    RadioButton pollen1Button;
    RadioButton pollen2Button;
    RadioButton pollen3Button;
    RadioButton pollen4Button;
    RadioButton pollen5Button;
    RadioButton pollen6Button;
    Button hourUpButton;
    Button hourDownButton;
    TextView hourLabel;
    RadioGroup pollenGroup;
    /**
     * Overwritten by loadMap whenever the stored selection is one of the six known values;
     * otherwise the previous code is used.
     */
    String pollenCode = "birch";
    /**
     * Seventeen labels, indices 0 to 16; every index passed to loadMap must stay in this range.
     */
    String[] hours = new String[]{"00H", "06H", "12H", "18H", "24H", "30H", "36H", "42H", "48H", "54H", "60H", "66H", "72H", "78H", "84H", "90H", "96H"};
    /**
     * Current position in hours, changed by both hour buttons and reset to 0 when the selection
     * changes.
     */
    int hourIndex = 0;
    /**
     * Recomputed on each press of the up button, to 8 or 16, before the new index is clamped.
     */
    int maxHourIndex = 16;
    private String firstParam;
    private String secondParam;
    private OnFragmentInteractionListener listener;


    public PollenMapFragment() {

    }

    private void bindViews() {

        Log.i(TAG, "uneJavaConXml");

        //MAPA DE POLEN
        pollenGroup = rootView.findViewById(R.id.rg_pollen_type);
        pollen1Button = rootView.findViewById(R.id.rb_pollen_1);
        pollen2Button = rootView.findViewById(R.id.rb_pollen_2);
        pollen3Button = rootView.findViewById(R.id.rb_pollen_3);
        pollen4Button = rootView.findViewById(R.id.rb_pollen_4);
        pollen5Button = rootView.findViewById(R.id.rb_pollen_5);
        pollen6Button = rootView.findViewById(R.id.rb_pollen_6);

        mapImage = rootView.findViewById(R.id.imageView_mira_mapa);
        // Background stays fully opaque while the map image is drawn at 128 of 255, about half
        // transparent.
        mapImage.getBackground().setAlpha(255);
        mapImage.setImageAlpha(128);

        hourUpButton = rootView.findViewById(R.id.boton_mas);
        hourDownButton = rootView.findViewById(R.id.boton_menos);
        hourLabel = rootView.findViewById(R.id.textView_horas_mapa);
    }

    private void setPollenListener() {
        pollenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // Starting again at 00H keeps hourIndex in step with the loadMap(0) call below.
                hourIndex = 0; //reset frecha horas

                // apply updates the in-memory preferences at once, so loadMap below already reads
                // the new selection.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                // An id outside these six leaves the stored selection unchanged.
                if (id == R.id.rb_pollen_1) {
                    editor.putString("mapa_pollen", "pollen_1").apply();
                } else if (id == R.id.rb_pollen_2) {
                    editor.putString("mapa_pollen", "pollen_2").apply();
                } else if (id == R.id.rb_pollen_3) {
                    editor.putString("mapa_pollen", "pollen_3").apply();
                } else if (id == R.id.rb_pollen_4) {
                    editor.putString("mapa_pollen", "pollen_4").apply();
                } else if (id == R.id.rb_pollen_5) {
                    editor.putString("mapa_pollen", "pollen_5").apply();
                } else if (id == R.id.rb_pollen_6) {
                    editor.putString("mapa_pollen", "pollen_6").apply();
                }

                loadMap(0);
            }
        });
    }

    private void setHourButtonListeners() {

        hourUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // without full access only the first hours can be browsed
                if ((!PreferenceUtils.hasFullAccess(getActivity())) && hourIndex > 7) {
                    maxHourIndex = 8;
                    showTrialDialog(getActivity());
                } else {
                    maxHourIndex = 16;
                }
                hourIndex++;

                //tope para plegar inferno
                if (hourIndex > maxHourIndex) {
                    hourIndex = maxHourIndex;
                }

                loadMap(hourIndex);
                Log.i(TAG, "punteroImagen: " + hourIndex + " -> " + hours[hourIndex]);
            }
        });

        hourDownButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                hourIndex--;

                //tope para plegar inferno
                if (hourIndex < 0) {
                    hourIndex = 0;
                }

                loadMap(hourIndex);
                Log.i(TAG, "punteroImagen: " + hourIndex + " -> " + hours[hourIndex]);
            }
        });
    }

    private void restorePollenSelection() {
        //reproducir la seleccion grafica
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to pollen_1 on first run, the same default that loadMap uses.
        String selectedPollen = prefs.getString("mapa_pollen", "pollen_1");

        if (selectedPollen.equals("pollen_1")) {
            pollen1Button.setChecked(true);
        } else if (selectedPollen.equals("pollen_2")) {
            pollen2Button.setChecked(true);
        } else if (selectedPollen.equals("pollen_3")) {
            pollen3Button.setChecked(true);
        } else if (selectedPollen.equals("pollen_4")) {
            pollen4Button.setChecked(true);
        } else if (selectedPollen.equals("pollen_5")) {
            pollen5Button.setChecked(true);
        } else if (selectedPollen.equals("pollen_6")) {
            pollen6Button.setChecked(true);
        }
        // Draws the first time step for the restored selection; the group listener is not attached
        // yet, so setChecked above did not save the selection again or reload the map.
        loadMap(0);
    }

    /**
     * The dialog cannot be dismissed by back or outside touch; OK casts the host to MainActivity
     * to start the upgrade, and Cancel only closes it.
     */
    private void showTrialDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle(context.getString(R.string.tu_periodo_de_prueba_ha_pasado))
                .setMessage(context.getString(R.string.muestraDialogoFuncionesRestringidas))
                .setCancelable(false)
                .setIcon(R.drawable.baseline_thumb_up_black_48)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ((MainActivity) getActivity()).startUpgrade();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { // user cancelled the dialog
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Example: stored pollen_4 at offset 2 loads pm10_12H.png, rotated 90 degrees, with the
     * cloud-off drawable on load failure; offset must be 0 to 16.
     */
    private void loadMap(int offset) {

        SharedPreferences prefsMapa = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String seleccionPolen = prefsMapa.getString("mapa_pollen", "pollen_1");

        if (seleccionPolen.equals("pollen_1")) {
            pollenCode = "co";
        }
        if (seleccionPolen.equals("pollen_2")) {
            pollenCode = "no2";
        }
        if (seleccionPolen.equals("pollen_3")) {
            pollenCode = "o3";
        }
        if (seleccionPolen.equals("pollen_4")) {
            pollenCode = "pm10";
        }
        if (seleccionPolen.equals("pollen_5")) {
            pollenCode = "pm25";
        }
        if (seleccionPolen.equals("pollen_6")) {
            pollenCode = "so2";
        }

        Picasso.get()
                .load("http://gribs.airmaps.example/maps/" + pollenCode + "_" + hours[offset] + ".png")
                .rotate(90f)
                .error(R.drawable.ic_cloud_off_black_48dp)
                .into(mapImage);

        hourLabel.setText(hours[offset]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        /* inflate(Layout : Layout, Padre : ViewGroup, adjuntar Layout : boolean) */
        bindViews();
        setHourButtonListeners();
        restorePollenSelection();
        // Attached after restorePollenSelection so that restoring the checked button does not
        // reset hourIndex, rewrite the preference or load the map twice.
        setPollenListener();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once with
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference after detach means the fragment no longer refers to an
        // activity it is not attached to.
        listener = null;
    }


    /**
     * Declares no methods; onAttach requires the host to implement it.
     */
    public interface OnFragmentInteractionListener {
    }
}
