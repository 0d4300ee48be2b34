// Stand-in for the weather mod's Sounding: a vertical profile at a place and time of day, from its weather
// handler's state. Its severe risk grows with instability and shear, and with daytime heating, which peaks
// at noon (time 6000) and is zero at night.
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Sounding {
    private final float cape;
    private final float shear;

    /** Only the handler's instability and shear are read; the profile's place, levels and time are not modelled. */
    public Sounding(WeatherHandler handler, Vec3 pos, Level level, int step, int top, int time) {
        this.cape = handler.cape;
        this.shear = handler.shear;
    }

    public float getRisk(int time) {
        float heating = (float) Math.max(0, Math.sin(Math.PI * (time % 24000) / 12000.0));
        return Math.min(cape / 3000f, 1f) * Math.min(shear / 30f, 1f) * (0.5f + 0.5f * heating);
    }
}
