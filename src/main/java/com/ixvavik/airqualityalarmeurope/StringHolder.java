package com.ixvavik.airqualityalarmeurope;

/**
 * A city found by the search screens: its index, name, latitude and longitude as the server
 * sends them; every field starts out null.
 */
public class StringHolder {
    public String index;
    public String name;
    public String latitude;
    public String longitude;
}
