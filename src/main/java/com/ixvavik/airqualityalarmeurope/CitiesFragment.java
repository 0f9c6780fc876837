/*
 * Shows the cities stored in the local database as a vertical RecyclerView list, with a floating
 * button that opens the city search screen. The list is rebuilt from the database when the view is
 * created and again on every onResume, so cities added from the search screen appear on return.
 * onAttach requires the host activity to implement CityListListener. The trial dialog's OK button
 * also requires the host to be a MainActivity. Users without full access see the trial-expired
 * dialog, but the search screen is launched in both cases.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link CityListListener}
 * interface.
 */
public class CitiesFragment extends Fragment {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Read from the fragment arguments in onCreate. The layout manager is always linear, so this
     * value does not change the list.
     */
    private int columnCount = 1;

    /**
     * Set in onAttach and cleared in onDetach. The interface declares no methods, so this field
     * only enforces the host's type.
     */
    private CityListListener mListener;

    private CityAdapter2 adapter;

    private RecyclerView.LayoutManager layoutManager;

    View rootView;

    /**
     * The tag is taken from MainActivity's name, so this fragment's log lines appear under that
     * activity's tag.
     */
    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    private RecyclerView cityRecyclerView;
    /**
     * Starts empty. loadCities receives it, but the query lists every city whatever the text.
     */
    private String queryText;

    /**
     * Constructor predeterminado.
     */
    public CitiesFragment() {
        queryText = "";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ciudades, container, false);

        cityRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_ciudades);

        layoutManager = new LinearLayoutManager(getActivity());
        cityRecyclerView.setLayoutManager(layoutManager);

        // Configuración de la animación de la recycler view
        cityRecyclerView.animate();

        loadCities(queryText);

        FloatingActionButton myFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no return after the dialog, so the search intent below is started
                // whether or not the user has full access.
                if(!PreferenceUtils.hasFullAccess(getActivity()))
                {
                    showRestrictedFunctionsDialog(getActivity());

                }

                // Implicit action string: an activity must declare an intent filter for it, or
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent("android.intent.action.BUSCACIUDADES_AQ");

                startActivity(intent);

            }
        });

        return rootView;
    }

    /**
     * Each call builds a fresh adapter from getAllCities and replaces the previous one. The
     * queryText parameter is not used in the query.
     */
    private void loadCities(String queryText) {

        // Realiza la consulta a la BD
        AirQualityDatabase db = new AirQualityDatabase(getActivity());

        db.open();

        adapter = new CityAdapter2(db.getAllCities(),getActivity(),cityRecyclerView);

        cityRecyclerView.setAdapter(adapter);

        // The city list is read before close, so the adapter is built from data fetched while the
        // database was open.
        db.close();

    }

    private void showRestrictedFunctionsDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) means only the two buttons can dismiss this dialog.
        builder.setTitle(context.getString(R.string.tu_periodo_de_prueba_ha_pasado))
                .setMessage(context.getString(R.string.muestraDialogoFuncionesRestringidas))
                .setCancelable(false)
                .setIcon(R.drawable.baseline_thumb_up_black_48)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    // This casts the host to MainActivity, so any other host activity would throw
                    // ClassCastException here.
                    public void onClick(DialogInterface dialog, int id) {

                        ((MainActivity)getActivity()).onTrialExpiredConfirmed();

                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.create().show();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CityListListener) {
            mListener = (CityListListener) context;
        } else {
            // Failing here at attach time surfaces a wrong host immediately, instead of at first
            // use.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "Ciudades fragment onResume");

        // onResume also runs after onCreateView on first display, so on that first display the
        // list is loaded twice.
        loadCities("");

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface CityListListener {
    }

}
