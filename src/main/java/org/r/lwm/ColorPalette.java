package org.r.lwm;

/**
 * A TV's colours. TvBlockEntityRenderer maps values onto 20 indices, so each table holds every second colour
 * of the tracker screen's matching 40-colour table; velocity always comes from VEL_STANDARD, as on the screen.
 */
public enum ColorPalette {
    STANDARD(TornadoTrackerScreen.REF_STANDARD),
    HIGH_CONTRAST(TornadoTrackerScreen.REF_HIGH_CONTRAST),
    COLORBLIND(TornadoTrackerScreen.REF_COLORBLIND);

    public final int[] reflectivity;
    public final int[] velocity;

    ColorPalette(int[] reflectivity) {
        this.reflectivity = everySecond(reflectivity);
        this.velocity = everySecond(TornadoTrackerScreen.VEL_STANDARD);
    }

    private static int[] everySecond(int[] colors) {
        int[] half = new int[colors.length / 2];
        for (int i = 0; i < half.length; i++) half[i] = colors[i * 2];
        return half;
    }
}
