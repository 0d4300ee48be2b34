/*
 * Checks TornadoTrackerEvent's client tick against a paired client and server world from
 * LwmTestBase. Each test sets the tracker's static links and the weather handler, posts client
 * ticks through ticks(), and then reads the tracker's static fields. The fields are reset before
 * every test, so the tests do not depend on each other's order.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.protomanly.pmweather.config.ClientConfig;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.junit.jupiter.api.Test;
import org.r.lwm.example.Example;

/** TornadoTrackerEvent's client tick: copying the linked radar's maps, history, and the station's outlook. */
class ClientTickTest extends LwmTestBase {

    @Test
    void ticksCopyTheRadarsMapsAndTakeAHistoryFrameEvery100Ticks() {
        // The storms are written with resolution 20 and the config is set to 20, so the keys line
        // up with the resolution the tracker reports.
        Example.fillStorms(radar(), 20);
        ClientConfig.radarResolution = 20;
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        // Ticks for the server level must leave the tracker empty; only client ticks count.
        for (int i = 0; i < 100; i++) NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(server));
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty(), "a server level's tick leaves the client's tracker alone");
        ticks(100);
        assertEquals(radar().reflectivityMap, TornadoTrackerEvent.REFLECTIVITY_MAP);
        // The tracker holds a copy of the radar's map, so later changes to the radar's map do not
        // alter the copy.
        assertNotSame(radar().reflectivityMap, TornadoTrackerEvent.REFLECTIVITY_MAP);
        assertEquals(radar().velocityMap, TornadoTrackerEvent.VELOCITY_MAP);
        assertEquals(20, TornadoTrackerEvent.RADAR_RESOLUTION);
        assertEquals(2048f, TornadoTrackerEvent.RADAR_SIM_SIZE);
        assertEquals(1, TornadoTrackerEvent.REF_HISTORY.size());
        assertEquals(1, TornadoTrackerEvent.VEL_HISTORY.size());

        radar().hasRangeUpgrade = true;
        // That makes 1700 ticks in all, which at one frame per 100 ticks would be 17 frames. The
        // assertions expect 15, so each history keeps at most 15 frames.
        ticks(1600);
        assertEquals(8192f, TornadoTrackerEvent.RADAR_SIM_SIZE);
        assertEquals(15, TornadoTrackerEvent.REF_HISTORY.size());
        assertEquals(15, TornadoTrackerEvent.VEL_HISTORY.size());
    }

    @Test
    void anEmptyRadarFillsATestBlockAndARemovedRadarOrStationIsUnlinked() {
        GameBusEvents.MANAGERS.put(client.dimension(), new WeatherHandler());
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        TornadoTrackerEvent.LINKED_STATION = STATION;
        ticks(100);
        // A linked radar with empty maps still yields 1600 reflectivity cells, not none.
        assertEquals(1600, TornadoTrackerEvent.REFLECTIVITY_MAP.size());
        assertEquals("NONE", TornadoTrackerEvent.CURRENT_SPC_OUTLOOK);

        // The blocks are removed on the server; a single client tick is then enough to unlink both
        // and clear the data.
        server.removeBlock(RADAR, false);
        server.removeBlock(STATION, false);
        ticks(1);
        assertNull(TornadoTrackerEvent.LINKED_RADAR);
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty() && TornadoTrackerEvent.REF_HISTORY.isEmpty());
        assertNull(TornadoTrackerEvent.LINKED_STATION);
        assertEquals("NO SIGNAL", TornadoTrackerEvent.CURRENT_SPC_OUTLOOK);
        assertEquals(0xAAAAAA, TornadoTrackerEvent.CURRENT_SPC_COLOR);
    }

    /** The weather's risk is highest at noon; each label comes from that highest risk and has its colour. */
    @Test
    void theOutlookTakesTheHighestSoundingRiskAndItsLabelsColour() {
        WeatherHandler weather = new WeatherHandler();
        weather.shear = 30;
        GameBusEvents.MANAGERS.put(client.dimension(), weather);
        TornadoTrackerEvent.LINKED_STATION = STATION;
        List<String> seen = new ArrayList<>();
        // Shear stays at 30 while CAPE rises, and 100 ticks run before each outlook is read.
        for (int cape : new int[]{450, 900, 1350, 1800, 2250, 3000}) {
            weather.cape = cape;
            ticks(100);
            seen.add(TornadoTrackerEvent.CURRENT_SPC_OUTLOOK + String.format(" %06X", TornadoTrackerEvent.CURRENT_SPC_COLOR));
        }
        assertEquals(List.of("TSTM 88FF88", "MRGL 00FF00", "SLGT FFFF00", "ENH FFA500", "MDT FF0000", "HIGH FF00FF"), seen);
    }
}
