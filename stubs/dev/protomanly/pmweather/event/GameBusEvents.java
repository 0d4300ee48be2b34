// Stand-in for the weather mod's GameBusEvents: the weather handler of each dimension.
package dev.protomanly.pmweather.event;

import java.util.HashMap;
import java.util.Map;

import dev.protomanly.pmweather.weather.WeatherHandler;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class GameBusEvents {
    public static final Map<ResourceKey<Level>, WeatherHandler> MANAGERS = new HashMap<>();
}
