// Stand-in for the weather mod's Util: a risk value as an outlook label. The thresholds are this stand-in's own.
package dev.protomanly.pmweather.util;

public class Util {
    private static final String[] LABELS = {"None", "TSTM", "MRGL", "SLGT", "ENH", "MDT", "HIGH"};
    private static final float[] THRESHOLDS = {0.1f, 0.25f, 0.4f, 0.55f, 0.7f, 0.85f};

    public static String riskToString(float risk) {
        int level = 0;
        while (level < THRESHOLDS.length && risk >= THRESHOLDS[level]) level++;
        return LABELS[level];
    }
}
