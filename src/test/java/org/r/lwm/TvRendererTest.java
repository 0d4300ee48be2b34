package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;
import org.r.lwm.TornadoTrackerScreen.RadarMode;

/** TvBlockEntityRenderer: the radar drawn once per screen, over the whole wall, in the TV's palette and mode. */
class TvRendererTest extends LwmTestBase {
    static final BlockPos BASE = new BlockPos(0, 70, 10);

    /** Key of cell (x, z) at resolution 4, as the radar lays its maps out. */
    static long cell(int x, int z) {
        return (x + 5) + (z + 5) * 9L;
    }

    @Test
    void theBottomLeftTvDrawsTheRadarOverTheWholeWallInItsPalette() {
        List<BlockPos> wall = wall(BASE, Direction.NORTH);
        tv(server, wall.get(0)).setDisplaySettings(RadarMode.REFLECTIVITY, ColorPalette.HIGH_CONTRAST);
        TornadoTrackerEvent.RADAR_RESOLUTION = 4;
        TornadoTrackerEvent.REFLECTIVITY_MAP.putAll(Map.of(cell(-4, -4), 0.5f, cell(3, 3), 0.9f, cell(0, 0), 0.005f));
        for (BlockPos pos : wall.subList(1, 4)) assertTrue(render(pos).isEmpty());

        List<float[]> quads = render(wall.get(0));
        assertEquals(3 * 4, quads.size());
        assertEquals(List.of(0x000000, ColorPalette.HIGH_CONTRAST.reflectivity[7], ColorPalette.HIGH_CONTRAST.reflectivity[14]),
                List.of(rgb(quads.get(0)), rgb(quads.get(4)), rgb(quads.get(8))));
        // The wall spans x -1..1 and y 70..72 in the world; every quad, the corner cells too, lies on it.
        for (float[] vertex : quads) {
            assertTrue(vertex[0] >= -1.001f && vertex[0] <= 1.001f && vertex[1] >= 69.999f && vertex[1] <= 72.001f, vertex[0] + ", " + vertex[1]);
        }
    }

    @Test
    void velocityIsDrawnOnlyWhereReflectivityExceedsTheMask() {
        BlockPos pos = placeTv(BASE, Direction.NORTH);
        tv(server, pos).setDisplaySettings(RadarMode.VELOCITY_BASE, ColorPalette.STANDARD);
        TornadoTrackerEvent.RADAR_RESOLUTION = 4;
        TornadoTrackerEvent.REFLECTIVITY_MAP = new HashMap<>(Map.of(cell(0, 0), 0.5f, cell(1, 0), 0.08f));
        TornadoTrackerEvent.VELOCITY_MAP = new HashMap<>(Map.of(cell(0, 0), 10f, cell(1, 0), -10f, cell(2, 0), 20f));
        List<float[]> quads = render(pos);
        assertEquals(2 * 4, quads.size());
        assertEquals(ColorPalette.STANDARD.velocity[13], rgb(quads.get(4)));
    }
}
