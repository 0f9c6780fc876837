package com.ixvavik.airqualityalarmeurope;

/**
 * This is a plain mutable holder of four strings; every field starts out null.
 */
public class StringHolder {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
