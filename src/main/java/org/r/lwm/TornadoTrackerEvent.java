/*
 * Client-side store of radar and station data, refreshed from the client level's tick. Each tick
 * it drops a linked radar or station whose block no longer matches. Every 5 ticks it copies the
 * linked radar's reflectivity and velocity maps along with resolution and range. Every 100 ticks
 * it pushes a history frame and recomputes the station's outlook label and color. Other code reads
 * the public static fields, and RemoteItem sets LINKED_RADAR.
 */
package org.r.lwm;

import dev.protomanly.pmweather.util.Util;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = Lwm.MODID, value = Dist.CLIENT)
public class TornadoTrackerEvent {

    public static BlockPos LINKED_RADAR = null;
    public static BlockPos LINKED_STATION = null;
    /**
     * Keyed by long cell ids; each refresh replaces the map instead of mutating it, so anyone
     * holding an old reference keeps the old frame.
     */
    public static java.util.Map<Long, Float> REFLECTIVITY_MAP = new java.util.HashMap<>();
    public static java.util.Map<Long, Float> VELOCITY_MAP = new java.util.HashMap<>();
    /**
     * Frames are added and removed in pairs, oldest first, so REF_HISTORY and VEL_HISTORY stay the
     * same length with matching indices.
     */
    public static final java.util.LinkedList<java.util.Map<Long, Float>> REF_HISTORY = new java.util.LinkedList<>();
    public static final java.util.LinkedList<java.util.Map<Long, Float>> VEL_HISTORY = new java.util.LinkedList<>();
    public static final int MAX_HISTORY_FRAMES = 15;
    public static int RADAR_RESOLUTION = 64;
    public static float RADAR_SIM_SIZE = 2048.0f;
    private static int updateTimer = 0;
    private static int historyTimer = 0;

    public static String CURRENT_SPC_OUTLOOK = "NO SIGNAL";
    public static int CURRENT_SPC_COLOR = 0xAAAAAA;

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The event fires for every level, server ones too; only the client's level drives this.
        if (!event.getLevel().isClientSide() || mc.level == null || mc.player == null) return;

        if (LINKED_RADAR != null) {
            net.minecraft.world.level.block.entity.BlockEntity radarBe = mc.level.getBlockEntity(LINKED_RADAR);
            // Losing the radar also clears the current maps and all history, so no stale frames
            // remain.
            if (radarBe == null || !radarBe.getClass().getName().contains("Radar")) {
                LINKED_RADAR = null; REFLECTIVITY_MAP.clear(); VELOCITY_MAP.clear(); REF_HISTORY.clear(); VEL_HISTORY.clear();
            }
        }

        if (LINKED_STATION != null) {
            net.minecraft.world.level.block.Block stationBlock = mc.level.getBlockState(LINKED_STATION).getBlock();
            if (!stationBlock.getClass().getName().contains("MetarBlock")) {
                LINKED_STATION = null; CURRENT_SPC_OUTLOOK = "NO SIGNAL"; CURRENT_SPC_COLOR = 0xAAAAAA;
            }
        }

        // With this check the radar is read every fifth tick, and historyTimer adds 5 each time,
        // so history and outlook run every 100 ticks, after 20 reads.
        if (++updateTimer >= 5) {
            updateTimer = 0;

            if (LINKED_RADAR != null) {
                net.minecraft.world.level.block.entity.BlockEntity radarBe = mc.level.getBlockEntity(LINKED_RADAR);
                if (radarBe != null) {
                    try {
                        // Read the radar's maps reflectively
                        java.lang.reflect.Field refMapField = radarBe.getClass().getField("reflectivityMap");
                        //noinspection unchecked
                        java.util.Map<Long, Float> rawRef = (java.util.Map<Long, Float>) refMapField.get(radarBe);

                        java.lang.reflect.Field velMapField = radarBe.getClass().getField("velocityMap");
                        //noinspection unchecked
                        java.util.Map<Long, Float> rawVel = (java.util.Map<Long, Float>) velMapField.get(radarBe);

                        // Copies keep later changes inside the radar from altering these maps; a
                        // null map becomes an empty one.
                        REFLECTIVITY_MAP = (rawRef != null) ? new java.util.HashMap<>(rawRef) : new java.util.HashMap<>();
                        VELOCITY_MAP = (rawVel != null) ? new java.util.HashMap<>(rawVel) : new java.util.HashMap<>();

                        // An empty reflectivity map is filled with a 40 by 40 block of 0.5 values,
                        // x and z from -20 to 19; for x = z = -20 the id is 45 + 45 * 130 = 5895.
                        if (REFLECTIVITY_MAP.isEmpty()) {
                            for(int x=-20; x<20; x++) for(int z=-20; z<20; z++) {
                                long id = (x + 65) + (z + 65) * 130L; REFLECTIVITY_MAP.put(id, 0.5f);
                            }
                        }

                        try {
                            // A missing config class or field resets the resolution to 64.
                            Class<?> configClass = Class.forName("dev.protomanly.pmweather.config.ClientConfig");
                            java.lang.reflect.Field field = configClass.getField("radarResolution");
                            RADAR_RESOLUTION = field.getInt(null);
                        } catch (Exception ignored) { RADAR_RESOLUTION = 64; }

                        boolean hasUpgrade = false;
                        try { hasUpgrade = radarBe.getClass().getField("hasRangeUpgrade").getBoolean(radarBe); } catch (Exception ignored) {}
                        // Range is 8192 with the upgrade flag set and 2048 otherwise, including
                        // when the field cannot be read.
                        RADAR_SIM_SIZE = hasUpgrade ? 8192.0f : 2048.0f;
                    } catch (Exception e) { e.printStackTrace(); }
                }
            }

            historyTimer += 5;
            if (historyTimer >= 100) {
                historyTimer = 0;
                // Frames are recorded only once reflectivity data exists; past MAX_HISTORY_FRAMES
                // the oldest pair is dropped.
                if (!REFLECTIVITY_MAP.isEmpty()) {
                    REF_HISTORY.addLast(new java.util.HashMap<>(REFLECTIVITY_MAP));
                    VEL_HISTORY.addLast(new java.util.HashMap<>(VELOCITY_MAP));
                    if (REF_HISTORY.size() > MAX_HISTORY_FRAMES) { REF_HISTORY.removeFirst(); VEL_HISTORY.removeFirst(); }
                }

                if (LINKED_STATION != null) {
                    try {
                        dev.protomanly.pmweather.weather.WeatherHandler wh = (dev.protomanly.pmweather.weather.WeatherHandler) dev.protomanly.pmweather.event.GameBusEvents.MANAGERS.get(mc.level.dimension());
                        if (wh != null) {
                            float maxRisk = 0f;
                            // Samples 120 soundings at i = 0, 200, ..., 23800 and keeps the
                            // largest risk; any exception resets the outlook to NO SIGNAL.
                            for(int i=0; i<24000; i+=200) {
                                dev.protomanly.pmweather.weather.Sounding sounding =
                                        new dev.protomanly.pmweather.weather.Sounding(wh, LINKED_STATION.getCenter(), mc.level, 250, 16000, i);
                                float r = sounding.getRisk(i);
                                if(r > maxRisk) maxRisk = r;
                            }
                            setSPC(Util.riskToString(maxRisk).toUpperCase());
                        }
                    } catch (Exception ignored) { CURRENT_SPC_OUTLOOK = "NO SIGNAL"; CURRENT_SPC_COLOR = 0xAAAAAA; }
                }
            }
        }
    }

    /**
     * Picks the color by the first keyword matched in this order, so a label holding two keywords
     * gets the earlier one's color; labels with none get the fallback.
     */
    private static void setSPC(String spcData) {
        CURRENT_SPC_OUTLOOK = spcData;
        if (spcData.contains("TSTM") || spcData.contains("NONE")) CURRENT_SPC_COLOR = 0x88FF88;
        else if (spcData.contains("MRGL")) CURRENT_SPC_COLOR = 0x00FF00;
        else if (spcData.contains("SLGT")) CURRENT_SPC_COLOR = 0xFFFF00;
        else if (spcData.contains("ENH")) CURRENT_SPC_COLOR = 0xFFA500;
        else if (spcData.contains("MDT")) CURRENT_SPC_COLOR = 0xFF0000;
        else if (spcData.contains("HIGH")) CURRENT_SPC_COLOR = 0xFF00FF;
        else CURRENT_SPC_COLOR = 0xFFFFFF;
    }
}
