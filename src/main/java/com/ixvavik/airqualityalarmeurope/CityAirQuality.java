/*
 * A plain holder with public mutable fields and no behavior: a city's name and, for each of six
 * pollutants, seventeen forecast levels kept as the strings the database returns. The seventeen
 * fields per pollutant match the seventeen values that Utils.levels produces and that CityAdapter
 * and Utils.UpdateTask pass to the database in order. Readers parse the strings themselves.
 */
package com.ixvavik.airqualityalarmeurope;

/**
 * A saved city's name and its forecast level per pollutant and hour (h00 to h96 in steps of 6),
 * as decimal strings. Filled by AirQualityDatabase.getAllCities and read by CityAdapter2.
 */
public class CityAirQuality {

    public String name;

    /**
     * The suffix is the hour, and the hour divided by 6 is the step index: H30 is step 5 and H96
     * is step 16.
     */
    public String carbonMonoxideH00, carbonMonoxideH06, carbonMonoxideH12, carbonMonoxideH18, carbonMonoxideH24, carbonMonoxideH30;
    public String carbonMonoxideH36, carbonMonoxideH42, carbonMonoxideH48, carbonMonoxideH54, carbonMonoxideH60, carbonMonoxideH66;
    public String carbonMonoxideH72, carbonMonoxideH78, carbonMonoxideH84, carbonMonoxideH90, carbonMonoxideH96;

    public String nitrogenDioxideH00, nitrogenDioxideH06, nitrogenDioxideH12, nitrogenDioxideH18, nitrogenDioxideH24, nitrogenDioxideH30;
    public String nitrogenDioxideH36, nitrogenDioxideH42, nitrogenDioxideH48, nitrogenDioxideH54, nitrogenDioxideH60, nitrogenDioxideH66;
    public String nitrogenDioxideH72, nitrogenDioxideH78, nitrogenDioxideH84, nitrogenDioxideH90, nitrogenDioxideH96;

    public String ozoneH00, ozoneH06, ozoneH12, ozoneH18, ozoneH24, ozoneH30;
    public String ozoneH36, ozoneH42, ozoneH48, ozoneH54, ozoneH60, ozoneH66;
    public String ozoneH72, ozoneH78, ozoneH84, ozoneH90, ozoneH96;

    public String pm10H00, pm10H06, pm10H12, pm10H18, pm10H24, pm10H30;
    public String pm10H36, pm10H42, pm10H48, pm10H54, pm10H60, pm10H66;
    public String pm10H72, pm10H78, pm10H84, pm10H90, pm10H96;

    public String pm25H00, pm25H06, pm25H12, pm25H18, pm25H24, pm25H30;
    public String pm25H36, pm25H42, pm25H48, pm25H54, pm25H60, pm25H66;
    public String pm25H72, pm25H78, pm25H84, pm25H90, pm25H96;

    public String sulphurDioxideH00, sulphurDioxideH06, sulphurDioxideH12, sulphurDioxideH18, sulphurDioxideH24, sulphurDioxideH30;
    public String sulphurDioxideH36, sulphurDioxideH42, sulphurDioxideH48, sulphurDioxideH54, sulphurDioxideH60, sulphurDioxideH66;
    public String sulphurDioxideH72, sulphurDioxideH78, sulphurDioxideH84, sulphurDioxideH90, sulphurDioxideH96;
}
