/*
 * Stand-in for Play Services' LocationServices: gives a FusedLocationProviderClient that
 * answers from the framework LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
