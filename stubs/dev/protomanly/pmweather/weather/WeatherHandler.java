// Stand-in for the weather mod's WeatherHandler: one dimension's weather, reduced to the surface-based
// instability (CAPE, J/kg) and the 0-6 km bulk shear (m/s) that its soundings read.
package dev.protomanly.pmweather.weather;

public class WeatherHandler {
    public float cape;
    public float shear;
}
