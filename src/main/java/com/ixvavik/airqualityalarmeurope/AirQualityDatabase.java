/*
 * Stores air quality readings for each city in a local SQLite database and reads them back as
 * CityAirQuality objects. A city table holds each name with its raw and rounded coordinates. Six
 * pollutant tables (carbon monoxide, nitrogen dioxide, ozone, PM10, PM2.5, sulphur dioxide) each
 * hold seventeen text columns, h00 to h96 in steps of six, keyed by the city name. Callers build
 * an instance, call open() to get a writable connection, run inserts, queries, updates or deletes,
 * then call close(); every data method except getAllCities uses the connection that open() sets.
 * The tables are linked only by equal ciudad text, with no foreign keys, so adding or removing a
 * city fully takes one call per table.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AirQualityDatabase {

    /**
     * Static, so it holds the context from whichever instance was built last, shared across all
     * instances.
     */
    private static Context appContext;
    /**
     * Passed to the helper, and reused by getAllCities to build a second instance with its own
     * connection.
     */
    private final Context context;
    /**
     * Owns the database file; it is created in the constructor, but the file is opened only when
     * open() asks for it.
     */
    private DatabaseHelper helper;
    /**
     * Null until open() runs; every insert, query, update, delete and count method dereferences
     * it, so calling any of them first throws NullPointerException.
     */
    private SQLiteDatabase database;


    /**
     * Only builds the helper and does no disk access, so open() must follow before any data call.
     */
    public AirQualityDatabase(Context ctx) {
        this.context = ctx;
        AirQualityDatabase.appContext = ctx;
        helper = new DatabaseHelper(context);
    }

    // Insert cities
    public long insertCity(String city, String lat, String lon) {
        // The raw lat and lon strings go into latitud and longitud before the comma replacement
        // below, so those columns keep the caller's text exactly as given; only the two rounded
        // columns come from the parsed numbers.
        ContentValues values;

        values = new ContentValues();
        values.put("ciudad", city);
        values.put("latitud", lat);
        values.put("longitud", lon);

        // redondeo
        lat = lat.replace(",", ".");
        // Commas become dots (lat on the line above, lon here) so decimal-comma input such as
        // "40,4168" parses as 40.4168 instead of throwing.
        lon = lon.replace(",", ".");
        // Double.parseDouble throws NumberFormatException on non-numeric text, and the replace
        // calls above throw NullPointerException on null; both happen before the insert, so no row
        // is written in either case.
        double x = Double.parseDouble(lat);
        double y = Double.parseDouble(lon);

        // redondear coordenadas y guardarlas.
        values.put("latitud_redondeo", AirQualityHelper.roundCoordinate(x));
        // The rounded values come from AirQualityHelper.roundCoordinate and are stored beside the
        // raw ones; queryCities returns all four coordinate columns.
        values.put("longitud_redondeo", AirQualityHelper.roundCoordinate(y));
        // Logs the dot-normalised latitude and calls roundCoordinate again just for the message;
        // the stored values are unaffected.
        Log.i("DBAdapter,java", "latitud: " + lat + " redondeo: " + AirQualityHelper.roundCoordinate(x));


        // Returns the new row id, or -1 if the insert fails. ciudad has no unique constraint, so
        // inserting the same name twice gives two rows, and getAllCities then lists that city
        // twice.
        return database.insert("ciudades", null, values);
    }

    public AirQualityDatabase open() {

        // On a fresh install the first call creates the file and runs DatabaseHelper.onCreate.
        // Returning this lets a caller write new AirQualityDatabase(ctx).open() in one expression.
        database = helper.getWritableDatabase();
        return this;
    }

    //---Insert Carbon Monoxide measurements---
    public long insertCarbonMonoxide(String c, String h00, String h06, String h12, String h18, String h24, String h30,
                                     String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                                     String h78, String h84, String h90, String h96) {
        // ciudad and all seventeen h columns are set, so the row is complete; each value is stored
        // as the given text, and a null argument becomes SQL NULL in that column.
        ContentValues values = new ContentValues();

        values.put("ciudad", c);
        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Gives the row id or -1. Neither the city table nor an existing row for this city is
        // checked, so a second call for the same city adds another row rather than replacing it;
        // updateCarbonMonoxide is the way to overwrite.
        return database.insert("carbon_monoxide", null, values);
    }


    //--- retrieves a particular carbon monoxide measurements ---
    public Cursor queryCarbonMonoxide(String city) {
        // The city is passed as a bound argument, so its text is never spliced into the SQL. The
        // distinct flag removes no rows here because the unique indice is among the selected
        // columns.
        Cursor cursor = database.query(true, "carbon_monoxide", new String[]{"indice", "ciudad", "h00", "h06", "h12",
                        "h18", "h24", "h30", "h36", "h42", "h48", "h54", "h60", "h66", "h72", "h78", "h84", "h90", "h96"},
                "ciudad = ?", new String[]{city}, null, null, null, null);

        if (cursor != null) {
            // Puts the cursor on the first matching row so callers can read columns directly. When
            // nothing matches, moveToFirst returns false and reading a column throws, so check
            // getCount() first. When several rows match, only the first is where reads land. The
            // caller owns the cursor and must close it.
            cursor.moveToFirst();
        }

        return cursor;

    }

    //---Insert Nitrogen Dioxide measurements---
    public long insertNitrogenDioxide(String c, String h00, String h06, String h12, String h18, String h24, String h30,
                                      String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                                      String h78, String h84, String h90, String h96) {
        // Same layout as the carbon monoxide insert: city name plus seventeen text readings, nulls
        // stored as SQL NULL.
        ContentValues values = new ContentValues();

        values.put("ciudad", c);
        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Row id or -1. Repeated calls for one city add duplicate rows rather than replacing the
        // old one.
        return database.insert("nitrogen_dioxide", null, values);
    }



    //--- retrieves a particular nitrogen dioxide measurements ---
    public Cursor queryNitrogenDioxide(String city) {
        // Same bound-argument, distinct query as the carbon monoxide lookup, against
        // nitrogen_dioxide.
        Cursor cursor = database.query(true, "nitrogen_dioxide", new String[]{"indice", "ciudad", "h00", "h06", "h12",
                        "h18", "h24", "h30", "h36", "h42", "h48", "h54", "h60", "h66", "h72", "h78", "h84", "h90", "h96"},
                "ciudad = ?", new String[]{city}, null, null, null, null);

        // Leaves the cursor on the first match, or on nothing when the city has no row; the caller
        // must check for that and close the cursor.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;

    }

    public void close() {

        // Closes the connection open() returned. The database field still points at the closed
        // object, so open() must run again before any further data call.
        helper.close();
    }

     //---Insert Ozone measurements---
    public long insertOzone(String c, String h00, String h06, String h12, String h18, String h24, String h30,
                            String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                            String h78, String h84, String h90, String h96) {
        // Builds the full ozone row: ciudad plus the seventeen h columns.
        ContentValues values = new ContentValues();

        values.put("ciudad", c);
        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Row id or -1. There is no check for an existing ozone row for this city.
        return database.insert("ozone", null, values);
    }

    public Cursor queryCities() {

        // Unlike the per-city lookups, this cursor is left before its first row, which the
        // moveToNext loop in getAllCities relies on. The table's ciudad_por_defecto column is not
        // selected, and insertCity never sets it, so it stays NULL for rows added here.
        return database.query(true, "ciudades", new String[]{"indice", "ciudad", "latitud", "longitud", "latitud_redondeo",
                        "longitud_redondeo"}, null, null, null, null, null, null);
    }

    //--- retrieves a particular ozone ---
    public Cursor queryOzone(String city) {
        // Ozone lookup with the city as a bound argument; indice in the column list keeps every
        // matching row.
        Cursor cursor = database.query(true, "ozone", new String[]{"indice", "ciudad", "h00", "h06", "h12",
                        "h18", "h24", "h30", "h36", "h42", "h48", "h54", "h60", "h66", "h72", "h78", "h84", "h90", "h96"},
                "ciudad = ?", new String[]{city}, null, null, null, null);

        // Positions on the first ozone row for the city. The cursor is empty when none exists, and
        // reading from it then throws.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;

    }

    //---Insert PM10 measurements---
    public long insertPm10(String c, String h00, String h06, String h12, String h18, String h24, String h30,
                           String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                           String h78, String h84, String h90, String h96) {
        // Builds the full PM10 row with the same seventeen columns as the other pollutant tables.
        ContentValues values = new ContentValues();

        values.put("ciudad", c);
        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Row id or -1. Duplicates for one city are possible because ciudad is not unique.
        return database.insert("pm10", null, values);
    }

    //--- retrieves particulate measurements from a particular city ---
    public Cursor queryPm10(String city) {
        // PM10 lookup by exact city text via a bound argument.
        Cursor cursor = database.query(true, "pm10", new String[]{"indice", "ciudad", "h00", "h06", "h12",
                        "h18", "h24", "h30", "h36", "h42", "h48", "h54", "h60", "h66", "h72", "h78", "h84", "h90", "h96"},
                "ciudad = ?", new String[]{city}, null, null, null, null);

        // Leaves the cursor on the first PM10 row for the city; the caller checks for emptiness
        // and closes it.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;

    }

    public List<CityAirQuality> getAllCities() {
        List<CityAirQuality> cities = new ArrayList<>();
        // Builds and opens a separate instance instead of using this object's connection. The
        // method therefore works even if open() was never called here, and it closes only that
        // second connection at the end.
        AirQualityDatabase db = new AirQualityDatabase(context);

        Cursor ciudades_cursor;
        Cursor carbon_monoxide_cursor;
        Cursor nitrogen_dioxide_cursor;
        Cursor ozone_cursor;
        Cursor pm10_cursor;
        Cursor pm25_cursor;
        Cursor sulphur_dioxide_cursor;

        db.open();
        ciudades_cursor = db.queryCities();
        // The first moveToNext moves from before the first row onto it. Each city row is visited
        // once, and an empty city table gives an empty list.
        while (ciudades_cursor.moveToNext()) {
            CityAirQuality city = new CityAirQuality();

            // This name is the key for all six pollutant lookups below; matching is exact text
            // equality.
            String ciudad = ciudades_cursor.getString(ciudades_cursor.getColumnIndex("ciudad"));
            // Each lookup leaves its cursor on the first matching row. A city with no row in any
            // one of the six tables gets an empty cursor there, and the getString calls below then
            // throw, so every listed city needs a row in each pollutant table. Extra duplicate
            // rows are ignored.
            carbon_monoxide_cursor = db.queryCarbonMonoxide(ciudad);
            nitrogen_dioxide_cursor = db.queryNitrogenDioxide(ciudad);
            ozone_cursor = db.queryOzone(ciudad);
            pm10_cursor = db.queryPm10(ciudad);
            pm25_cursor = db.queryPm25(ciudad);
            sulphur_dioxide_cursor = db.querySulphurDioxide(ciudad);

            //we create a city object for each stored city
            city.name = ciudad;

            // Each of the seventeen columns of each of the six tables is copied into the matching
            // field; for example, h06 of carbon_monoxide goes into carbonMonoxideH06. The values
            // stay text, and NULL columns give null fields.
            city.carbonMonoxideH00 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h00"));
            city.carbonMonoxideH06 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h06"));
            city.carbonMonoxideH12 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h12"));
            city.carbonMonoxideH18 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h18"));
            city.carbonMonoxideH24 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h24"));
            city.carbonMonoxideH30 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h30"));
            city.carbonMonoxideH36 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h36"));
            city.carbonMonoxideH42 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h42"));
            city.carbonMonoxideH48 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h48"));
            city.carbonMonoxideH54 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h54"));
            city.carbonMonoxideH60 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h60"));
            city.carbonMonoxideH66 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h66"));
            city.carbonMonoxideH72 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h72"));
            city.carbonMonoxideH78 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h78"));
            city.carbonMonoxideH84 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h84"));
            city.carbonMonoxideH90 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h90"));
            city.carbonMonoxideH96 = carbon_monoxide_cursor.getString(carbon_monoxide_cursor.getColumnIndex("h96"));
            city.nitrogenDioxideH00 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h00"));
            city.nitrogenDioxideH06 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h06"));
            city.nitrogenDioxideH12 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h12"));
            city.nitrogenDioxideH18 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h18"));
            city.nitrogenDioxideH24 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h24"));
            city.nitrogenDioxideH30 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h30"));
            city.nitrogenDioxideH36 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h36"));
            city.nitrogenDioxideH42 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h42"));
            city.nitrogenDioxideH48 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h48"));
            city.nitrogenDioxideH54 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h54"));
            city.nitrogenDioxideH60 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h60"));
            city.nitrogenDioxideH66 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h66"));
            city.nitrogenDioxideH72 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h72"));
            city.nitrogenDioxideH78 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h78"));
            city.nitrogenDioxideH84 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h84"));
            city.nitrogenDioxideH90 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h90"));
            city.nitrogenDioxideH96 = nitrogen_dioxide_cursor.getString(nitrogen_dioxide_cursor.getColumnIndex("h96"));
            city.ozoneH00 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h00"));
            city.ozoneH06 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h06"));
            city.ozoneH12 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h12"));
            city.ozoneH18 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h18"));
            city.ozoneH24 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h24"));
            city.ozoneH30 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h30"));
            city.ozoneH36 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h36"));
            city.ozoneH42 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h42"));
            city.ozoneH48 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h48"));
            city.ozoneH54 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h54"));
            city.ozoneH60 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h60"));
            city.ozoneH66 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h66"));
            city.ozoneH72 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h72"));
            city.ozoneH78 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h78"));
            city.ozoneH84 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h84"));
            city.ozoneH90 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h90"));
            city.ozoneH96 = ozone_cursor.getString(ozone_cursor.getColumnIndex("h96"));
            city.pm10H00 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h00"));
            city.pm10H06 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h06"));
            city.pm10H12 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h12"));
            city.pm10H18 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h18"));
            city.pm10H24 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h24"));
            city.pm10H30 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h30"));
            city.pm10H36 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h36"));
            city.pm10H42 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h42"));
            city.pm10H48 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h48"));
            city.pm10H54 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h54"));
            city.pm10H60 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h60"));
            city.pm10H66 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h66"));
            city.pm10H72 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h72"));
            city.pm10H78 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h78"));
            city.pm10H84 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h84"));
            city.pm10H90 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h90"));
            city.pm10H96 = pm10_cursor.getString(pm10_cursor.getColumnIndex("h96"));
            // The PM2.5 fields come from the pm25 table, with the same column-to-field pattern as
            // the others.
            city.pm25H00 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h00"));
            city.pm25H06 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h06"));
            city.pm25H12 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h12"));
            city.pm25H18 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h18"));
            city.pm25H24 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h24"));
            city.pm25H30 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h30"));
            city.pm25H36 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h36"));
            city.pm25H42 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h42"));
            city.pm25H48 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h48"));
            city.pm25H54 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h54"));
            city.pm25H60 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h60"));
            city.pm25H66 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h66"));
            city.pm25H72 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h72"));
            city.pm25H78 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h78"));
            city.pm25H84 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h84"));
            city.pm25H90 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h90"));
            city.pm25H96 = pm25_cursor.getString(pm25_cursor.getColumnIndex("h96"));
            city.sulphurDioxideH00 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h00"));
            city.sulphurDioxideH06 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h06"));
            city.sulphurDioxideH12 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h12"));
            city.sulphurDioxideH18 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h18"));
            city.sulphurDioxideH24 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h24"));
            city.sulphurDioxideH30 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h30"));
            city.sulphurDioxideH36 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h36"));
            city.sulphurDioxideH42 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h42"));
            city.sulphurDioxideH48 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h48"));
            city.sulphurDioxideH54 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h54"));
            city.sulphurDioxideH60 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h60"));
            city.sulphurDioxideH66 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h66"));
            city.sulphurDioxideH72 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h72"));
            city.sulphurDioxideH78 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h78"));
            city.sulphurDioxideH84 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h84"));
            city.sulphurDioxideH90 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h90"));
            city.sulphurDioxideH96 = sulphur_dioxide_cursor.getString(sulphur_dioxide_cursor.getColumnIndex("h96"));

            // The six pollutant cursors are closed on every pass, so at most six are open at once
            // however many cities there are.
            cities.add(city);
            carbon_monoxide_cursor.close();
            nitrogen_dioxide_cursor.close();
            ozone_cursor.close();
            pm10_cursor.close();
            pm25_cursor.close();
            sulphur_dioxide_cursor.close();

        }

        // The city cursor is closed before its connection. db.close() shuts only the second
        // instance's connection; this object's own connection, if open, stays open.
        ciudades_cursor.close();
        db.close();
        return cities;
    }


    //---Insert PM25 measurements---
    public long insertPm25(String c, String h00, String h06, String h12, String h18, String h24, String h30,
                           String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                           String h78, String h84, String h90, String h96) {
        // Builds the full PM2.5 row, stored in the table named pm25.
        ContentValues values = new ContentValues();

        values.put("ciudad", c);
        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Row id or -1. A repeated insert for one city adds another row.
        return database.insert("pm25", null, values);
    }


    //--- retrieves particulate measurements from a particular city ---
    public Cursor queryPm25(String city) {
        // PM2.5 lookup by exact city text via a bound argument.
        Cursor cursor = database.query(true, "pm25", new String[]{"indice", "ciudad", "h00", "h06", "h12",
                        "h18", "h24", "h30", "h36", "h42", "h48", "h54", "h60", "h66", "h72", "h78", "h84", "h90", "h96"},
                "ciudad = ?", new String[]{city}, null, null, null, null);

        // On the first PM2.5 row for the city, or empty when there is none; the caller closes it.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;

    }

    public String countCities(){
    // The empty initial value is always replaced by the count below.
    String num_cities="";
        // A plain, non-distinct query over indice only, so every row counts, duplicate names
        // included.
        Cursor cursor = database.query("ciudades", new String[]{"indice"},
                null, null, null, null, null);

        // getCount runs the query. The count is turned into text: three city rows give "3", and an
        // empty table gives "0".
        num_cities = cursor.getCount()+"";
        cursor.close();

        return num_cities;
    }
    //---Insert sulphur_dioxide measurements---
    public long insertSulphurDioxide(String c, String h00, String h06, String h12, String h18, String h24, String h30,
                                     String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                                     String h78, String h84, String h90, String h96) {
        // Builds the full sulphur dioxide row: city name plus seventeen readings.
        ContentValues values = new ContentValues();

        values.put("ciudad", c);
        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Row id or -1. ciudad is not unique here either.
        return database.insert("sulphur_dioxide", null, values);
    }


    //--- retrieves sulphur dioxide measurements from a particular city ---
    public Cursor querySulphurDioxide(String city) {
        // Sulphur dioxide lookup by exact city text via a bound argument.
        Cursor cursor = database.query(true, "sulphur_dioxide", new String[]{"indice", "ciudad", "h00", "h06", "h12",
                        "h18", "h24", "h30", "h36", "h42", "h48", "h54", "h60", "h66", "h72", "h78", "h84", "h90", "h96"},
                "ciudad = ?", new String[]{city}, null, null, null, null);

        // Leaves the cursor on the first sulphur dioxide row for the city, or empty; the caller
        // checks for that and closes it.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;

    }

    //---deletes a particular carbon monoxide measurements---
    public boolean deleteCarbonMonoxide(String ciudad) {
        // delete returns the number of rows removed. The result is true when at least one went, so
        // all duplicates for the city are removed in one call, and false when the city had no row.
        return database.delete("carbon_monoxide", "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---updates a carbon monoxide measurements---
    public boolean updateCarbonMonoxide(String ciudad, String h00, String h06, String h12, String h18, String h24, String h30,
                                        String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                                        String h78, String h84, String h90, String h96) {
        // ciudad is left out of the values, so the update keeps the city name and rewrites only
        // the seventeen readings.
        ContentValues values = new ContentValues();

        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Applies to every row with that ciudad. Returns true when at least one row changed and
        // false when none matched; in that case nothing is inserted, so a new city needs
        // insertCarbonMonoxide instead.
        return database.update("carbon_monoxide", values, "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---deletes a particular Nitrogen dioxide measurements---
    public boolean deleteNitrogenDioxide(String ciudad) {
        // Removes every nitrogen_dioxide row for the city; true only if at least one existed.
        return database.delete("nitrogen_dioxide", "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---updates a Nitrogen dioxide measurements---
    public boolean updateNitrogenDioxide(String ciudad, String h00, String h06, String h12, String h18, String h24, String h30,
                                         String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                                         String h78, String h84, String h90, String h96) {
        // Values hold only the h columns, so the matched rows keep their ciudad.
        ContentValues values = new ContentValues();

        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // True when at least one row matched. A city with no nitrogen dioxide row stays without
        // one.
        return database.update("nitrogen_dioxide", values, "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---deletes a ozone---
    public boolean deleteOzone(String ciudad) {
        // Removes all ozone rows for the exact city name; false when there were none.
        return database.delete("ozone", "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---updates a ozone---
    public boolean updateOzone(String ciudad, String h00, String h06, String h12, String h18, String h24, String h30,
                               String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                               String h78, String h84, String h90, String h96) {
        // Only the seventeen readings are rewritten; the city key is untouched.
        ContentValues values = new ContentValues();

        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // Updates every ozone row for the city, duplicates included; false means no row matched
        // and none was created.
        return database.update("ozone", values, "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---deletes a pm10---
    public boolean deletePm10(String ciudad) {
        // Removes all PM10 rows for the city; true if at least one was deleted.
        return database.delete("pm10", "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---updates a pm10 measurement---
    public boolean updatePm10(String ciudad, String h00, String h06, String h12, String h18, String h24, String h30,
                              String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                              String h78, String h84, String h90, String h96) {
        // Only the h columns go into the update, so the row keeps its city name and indice.
        ContentValues values = new ContentValues();

        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // True when at least one PM10 row for the city changed; no row is added when none matched.
        return database.update("pm10", values, "ciudad=?", new String[]{ciudad}) > 0;
    }


    //---deletes a pm25---
    public boolean deletePm25(String ciudad) {
        // Removes all PM2.5 rows for the city from the pm25 table; false when none existed.
        return database.delete("pm25", "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---updates a pm25 measurement---
    public boolean updatePm25(String ciudad, String h00, String h06, String h12, String h18, String h24, String h30,
                              String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                              String h78, String h84, String h90, String h96) {
        // The rewrite covers the seventeen readings only; ciudad stays as stored.
        ContentValues values = new ContentValues();

        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // True when at least one pm25 row matched; otherwise nothing changes and nothing is
        // inserted.
        return database.update("pm25", values, "ciudad=?", new String[]{ciudad}) > 0;
    }


    //---deletes a sulphur dioxide---
    public boolean deleteSulphurDioxide(String ciudad) {
        // Removes all sulphur dioxide rows for the city; true if any were removed.
        return database.delete("sulphur_dioxide", "ciudad=?", new String[]{ciudad}) > 0;
    }

    //---updates a sulphur dioxide measurements---
    public boolean updateSulphurDioxide(String ciudad, String h00, String h06, String h12, String h18, String h24, String h30,
                                        String h36, String h42, String h48, String h54, String h60, String h66, String h72,
                                        String h78, String h84, String h90, String h96) {
        // Values omit ciudad, so only the readings change.
        ContentValues values = new ContentValues();

        values.put("h00", h00);
        values.put("h06", h06);
        values.put("h12", h12);
        values.put("h18", h18);
        values.put("h24", h24);
        values.put("h30", h30);
        values.put("h36", h36);
        values.put("h42", h42);
        values.put("h48", h48);
        values.put("h54", h54);
        values.put("h60", h60);
        values.put("h66", h66);
        values.put("h72", h72);
        values.put("h78", h78);
        values.put("h84", h84);
        values.put("h90", h90);
        values.put("h96", h96);

        // True when at least one sulphur dioxide row for the city changed; false when there was
        // none to update.
        return database.update("sulphur_dioxide", values, "ciudad=?", new String[]{ciudad}) > 0;
    }

    public boolean deleteCity(String ciudad) {
        // Removes every city row with this exact name via a bound argument. The pollutant tables
        // are not touched, so their rows stay unless the per-pollutant delete methods also run,
        // and a later insert for the same name adds a second row beside the old one.
        String sentencia = "DELETE FROM ciudades WHERE ciudad = ?";
        // execSQL returns no row count, so the method returns true whether or not a row matched;
        // an SQLException from execSQL propagates instead of becoming false.
        database.execSQL(sentencia, new Object[]{ciudad});

        return true;
    }

    /**
     * Opens or creates the database file and builds all seven tables the first time the file is
     * created.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Changing this name makes the helper open a different, empty file rather than the
         * existing data.
         */
        static final String DB_NAME = "AirQualityAlertEuropeDB.db";

        /**
         * Stored in the file. Raising it makes SQLiteOpenHelper call onUpgrade on existing
         * installs instead of onCreate.
         */
        static final int DB_VERSION = 1;

        DatabaseHelper(Context context) {
            // The null factory means the default cursor type is used.
            super(context, DB_NAME, null, DB_VERSION);
        }


        /**
         * Runs only when the file does not exist yet. IF NOT EXISTS turns each statement into a
         * no-op for a table that is already there.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // All seven statements share one try block, so an SQLException on one skips those
            // after it. The error is printed, not rethrown, so the helper carries on, and a table
            // that was never created shows up only when a later query or insert on it fails.
            try {

                //---CARBON_MONOXIDE TABLE
                db.execSQL("CREATE TABLE IF NOT EXISTS carbon_monoxide (" +
                        " indice INTEGER primary key autoincrement, ciudad VARCHAR , " +
                        "h00 VARCHAR, h06 VARCHAR, h12 VARCHAR, h18 VARCHAR, h24 VARCHAR, " +
                        "h30 VARCHAR, h36 VARCHAR, h42 VARCHAR, h48 VARCHAR, h54 VARCHAR, " +
                        "h60 VARCHAR, h66 VARCHAR, h72 VARCHAR, h78 VARCHAR, h84 VARCHAR, " +
                        "h90 VARCHAR, h96 VARCHAR )");


                //---NITROGEN_DIOXIDE TABLE
                db.execSQL("CREATE TABLE IF NOT EXISTS nitrogen_dioxide (" +
                        " indice INTEGER primary key autoincrement, ciudad VARCHAR, " +
                        "h00 VARCHAR, h06 VARCHAR, h12 VARCHAR, h18 VARCHAR, h24 VARCHAR, " +
                        "h30 VARCHAR, h36 VARCHAR, h42 VARCHAR, h48 VARCHAR, h54 VARCHAR, " +
                        "h60 VARCHAR, h66 VARCHAR, h72 VARCHAR, h78 VARCHAR, h84 VARCHAR, " +
                        "h90 VARCHAR, h96 VARCHAR )");


                //---OZONE TABLE
                db.execSQL("CREATE TABLE IF NOT EXISTS ozone (" +
                        " indice INTEGER primary key autoincrement, ciudad VARCHAR, " +
                        "h00 VARCHAR, h06 VARCHAR, h12 VARCHAR, h18 VARCHAR, h24 VARCHAR, " +
                        "h30 VARCHAR, h36 VARCHAR, h42 VARCHAR, h48 VARCHAR, h54 VARCHAR, " +
                        "h60 VARCHAR, h66 VARCHAR, h72 VARCHAR, h78 VARCHAR, h84 VARCHAR, " +
                        "h90 VARCHAR, h96 VARCHAR )");


                //---PM10 TABLE
                db.execSQL("CREATE TABLE IF NOT EXISTS pm10 (" +
                        " indice INTEGER primary key autoincrement, ciudad VARCHAR , " +
                        "h00 VARCHAR, h06 VARCHAR, h12 VARCHAR, h18 VARCHAR, h24 VARCHAR, " +
                        "h30 VARCHAR, h36 VARCHAR, h42 VARCHAR, h48 VARCHAR, h54 VARCHAR, " +
                        "h60 VARCHAR, h66 VARCHAR, h72 VARCHAR, h78 VARCHAR, h84 VARCHAR, " +
                        "h90 VARCHAR, h96 VARCHAR )");

                //---PM25 TABLE
                db.execSQL("CREATE TABLE IF NOT EXISTS pm25 (" +
                        " indice INTEGER primary key autoincrement, ciudad VARCHAR, " +
                        "h00 VARCHAR, h06 VARCHAR, h12 VARCHAR, h18 VARCHAR, h24 VARCHAR, " +
                        "h30 VARCHAR, h36 VARCHAR, h42 VARCHAR, h48 VARCHAR, h54 VARCHAR, " +
                        "h60 VARCHAR, h66 VARCHAR, h72 VARCHAR, h78 VARCHAR, h84 VARCHAR, " +
                        "h90 VARCHAR, h96 VARCHAR )");


                //---SULPHUR_DIOXIDE TABLE
                db.execSQL("CREATE TABLE IF NOT EXISTS sulphur_dioxide (" +
                        " indice INTEGER primary key autoincrement, ciudad VARCHAR, " +
                        "h00 VARCHAR, h06 VARCHAR, h12 VARCHAR, h18 VARCHAR, h24 VARCHAR, " +
                        "h30 VARCHAR, h36 VARCHAR, h42 VARCHAR, h48 VARCHAR, h54 VARCHAR, " +
                        "h60 VARCHAR, h66 VARCHAR, h72 VARCHAR, h78 VARCHAR, h84 VARCHAR, " +
                        "h90 VARCHAR, h96 VARCHAR )");


                //---CITIES TABLE
                db.execSQL("CREATE TABLE IF NOT EXISTS ciudades (" +
                        " indice INTEGER primary key autoincrement, ciudad VARCHAR, " +
                        "latitud VARCHAR, longitud VARCHAR, latitud_redondeo VARCHAR, " +
                        "longitud_redondeo VARCHAR, ciudad_por_defecto VARCHAR )");

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }


        /**
         * The body is empty. With DB_VERSION at 1 it is not called; if the version is raised,
         * existing files keep their old schema because nothing here alters or recreates tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        }
    }
}
