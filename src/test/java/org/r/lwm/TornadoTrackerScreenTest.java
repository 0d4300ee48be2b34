/*
 * Opens the tracker screen through TornadoTrackerScreen.open, drives it with clicks, keys, ticks,
 * scrolls and drags, and checks it by rendering into a new GuiGraphics and reading back the drawn
 * strings and the meshes recorded in BufferUploader.DRAWN. The tests set and read the static
 * fields of TornadoTrackerEvent and TornadoTrackerScreen directly: the radar maps and resolution,
 * the mode and palette, the chunk cache, the frame history, the tornado log and the previous
 * cells. draw empties DRAWN first, so every index the tests read refers to the latest render, and
 * they take the radar layer from index 0.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.r.lwm.TvRendererTest.cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.r.lwm.TornadoTrackerScreen.RadarMode;
import org.r.lwm.TornadoTrackerScreen.RadarPalette;
import org.r.lwm.TornadoTrackerScreen.TornadoLogEntry;
import org.r.lwm.example.Example;

/** The tornado tracker screen: its controls, map scan, radar layer, warnings and playback. */
class TornadoTrackerScreenTest extends LwmTestBase {

    /**
     * Returns the screen that open left on the client, so each test acts on the instance the game
     * shows rather than one it built itself.
     */
    Screen open() {
        TornadoTrackerScreen.open(player);
        return mc.screen;
    }

    /**
     * DRAWN is static and would keep growing, so it is cleared before rendering; otherwise meshes
     * from earlier renders would shift every index the tests read.
     */
    static GuiGraphics draw(Screen screen) {
        BufferUploader.DRAWN.clear();
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics;
    }

    /**
     * Keeps only the text of each drawn string, in draw order; checks on colour read
     * graphics.strings directly.
     */
    static List<String> strings(GuiGraphics graphics) {
        return graphics.strings.stream().map(GuiGraphics.Text::text).toList();
    }

    /** The first radar cell's colour; the layer begins with four empty vertices. */
    static int firstCellColour(Screen screen) {
        draw(screen);
        return rgb(BufferUploader.DRAWN.get(0).vertices().get(4));
    }

    @Test
    void buttonsAndTheVKeyChangeAndRelabelTheGameDoesNotPauseAndClosingReleasesTheMap() {
        Screen screen = open();
        assertFalse(screen.isPauseScreen());
        // The four left-hand buttons sit 25 pixels apart at x 20; each is clicked once and must
        // report the click as handled.
        for (int y : new int[]{30, 55, 80, 105}) assertTrue(screen.mouseClicked(20, y, 0));
        assertTrue(strings(draw(screen)).containsAll(List.of("§cNO SIGNAL", "Mode: VEL (Base)", "Palette: Contrast", "Log: OFF", "Playback: ON")));
        // V steps the mode one further, from base velocity to storm-relative.
        screen.keyPressed(GLFW.GLFW_KEY_V, 0, 0);
        assertEquals(RadarMode.VELOCITY_SRM, TornadoTrackerScreen.currentMode);

        // The first screen is still open here. open replaces it, and setScreen calls removed on
        // the replaced screen, so that screen releases its texture as the new one adds its own.
        // Closing the second screen then leaves one fewer texture than this count.
        int textures = mc.getTextureManager().textures.size();
        open();
        mc.setScreen(null);
        assertEquals(textures - 1, mc.getTextureManager().textures.size(), "each closed screen releases its map texture");
    }

    @Test
    void ticksScanTheChunksColoursIntoTheMap() {
        Screen screen = open();
        for (int i = 0; i < 200; i++) screen.tick();
        // After 200 ticks exactly four chunks are cached. Quartering grass by integer division
        // gives red 127 to 31, green 178 to 44 and blue 56 to 14, with red in the low byte.
        assertEquals(4, TornadoTrackerScreen.CHUNK_CACHE.size());
        // Grass 0x7FB238 at a quarter, packed as ABGR.
        assertEquals(0xFF000000 | 14 << 16 | 44 << 8 | 31, TornadoTrackerScreen.CHUNK_CACHE.get(ChunkPos.asLong(0, 0))[1]);
    }

    @Test
    void radarCellsAreDrawnInThePaletteAndSrmSubtractsTheStormMotion() {
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        // Resolution 4 is the layout that cell() keys assume, so cell(0, 0) is the radar's centre
        // cell.
        TornadoTrackerEvent.RADAR_RESOLUTION = 4;
        TornadoTrackerEvent.REFLECTIVITY_MAP = new HashMap<>(Map.of(cell(0, 0), 0.5f));
        TornadoTrackerEvent.VELOCITY_MAP = new HashMap<>(Map.of(cell(0, 0), 30f, cell(2, 2), 10f));
        Screen screen = open();
        screen.tick();
        // Both counts are taken after the first tick has consumed the maps, so only the next scan
        // adds to them.
        int frames = TornadoTrackerScreen.FRAME_HISTORY.size();
        List<String> before = strings(draw(screen));
        // A new map from the radar is a new scan, and a new frame for playback.
        TornadoTrackerEvent.REFLECTIVITY_MAP = new HashMap<>(TornadoTrackerEvent.REFLECTIVITY_MAP);
        // The copied map holds the same values, so a scan is counted when the map object changes,
        // not when its contents do.
        screen.tick();
        // substring(7) skips the seven characters of "Scans: ", leaving the number to add one to.
        String scans = before.stream().filter(s -> s.startsWith("Scans: ")).findFirst().orElseThrow();
        assertTrue(strings(draw(screen)).containsAll(List.of("Light Rain        Severe        TVS", "● LIVE",
                "Scans: " + (Integer.parseInt(scans.substring(7)) + 1))));
        assertEquals(frames + 1, TornadoTrackerScreen.FRAME_HISTORY.size());

        // Reflectivity 0.5 gives index 15 in either palette; velocities 30 and 10 give indices 28
        // and 22, six steps apart for 20 units.
        List<Integer> colours = new ArrayList<>();
        for (RadarMode mode : RadarMode.values()) {
            // RadarMode.values() runs in declaration order, which the expected list follows:
            // reflectivity, base velocity, then SRM.
            TornadoTrackerScreen.currentMode = mode;
            colours.add(firstCellColour(screen));
        }
        // Back on reflectivity, only the palette changes, so the last colour comes from the
        // high-contrast table alone.
        TornadoTrackerScreen.currentMode = RadarMode.REFLECTIVITY;
        TornadoTrackerScreen.currentPalette = RadarPalette.HIGH_CONTRAST;
        colours.add(firstCellColour(screen));
        // The storm motion is the mean of 30 and 10, so SRM draws 10 where base velocity draws 30.
        assertEquals(List.of(TornadoTrackerScreen.REF_STANDARD[15], TornadoTrackerScreen.VEL_STANDARD[28], TornadoTrackerScreen.VEL_STANDARD[22],
                TornadoTrackerScreen.REF_HIGH_CONTRAST[15]), colours);
    }

    @Test
    void rotationWarnsOncePerStormWithItsRatingAndTheLogKeepsTwenty() {
        Example.fillStorms(radar(), 32);
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        TornadoTrackerEvent.RADAR_RESOLUTION = 32;
        TornadoTrackerEvent.REFLECTIVITY_MAP = radar().reflectivityMap;
        TornadoTrackerEvent.VELOCITY_MAP = radar().velocityMap;
        Screen screen = open();
        GuiGraphics graphics = draw(screen);
        // The second render must add nothing to the log, since each storm warns once however often
        // it is drawn.
        draw(screen);
        List<TornadoLogEntry> log = TornadoTrackerScreen.TORNADO_LOG;
        assertEquals(2, log.size());
        assertTrue(log.get(0).message.endsWith("SVR T-STORM WARNING | X:-512 Z:384") && !log.get(0).isTornado);
        assertTrue(log.get(1).message.endsWith("TORNADO WARNING | X:256 Z:-192") && log.get(1).isTornado && log.get(1).maxEF == 1);
        // Warning lines are coloured by kind: 0x00FF00 for a tornado, 0xFFC000 for a thunderstorm.
        for (GuiGraphics.Text text : graphics.strings) {
            if (text.text().contains("WARNING |")) assertEquals(text.text().contains("TORNADO") ? 0x00FF00 : 0xFFC000, text.color());
        }
        // The radar layer, then a fill and an outline for each storm: amber for the storm, red for the tornado.
        assertEquals(5, BufferUploader.DRAWN.size());
        // Indices 1 and 3 are the fills of the two storms, and the first vertex of each gives its
        // colour.
        assertEquals(List.of(0xFFCC00, 0xFF0000), List.of(rgb(BufferUploader.DRAWN.get(1).vertices().get(0)), rgb(BufferUploader.DRAWN.get(3).vertices().get(0))));

        // Clearing PREVIOUS_CELLS before each render makes both storms count as new, so the 11
        // renders add 22 warnings to the 2 already logged: 24 entries, cut to 20.
        for (int i = 0; i < 11; i++) {
            TornadoTrackerScreen.PREVIOUS_CELLS.clear();
            draw(screen);
        }
        assertEquals(20, log.size());
    }

    @Test
    void dragPansAndScrollZoomsWithinItsBounds() {
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        TornadoTrackerEvent.RADAR_RESOLUTION = 4;
        TornadoTrackerEvent.REFLECTIVITY_MAP = new HashMap<>(Map.of(cell(0, 0), 0.5f));
        Screen screen = open();
        List<Float> corners = new ArrayList<>();
        corners.add(cellCornerX(screen));
        // 100 steps up from 0.05 overshoot, so the zoom stops at its bound of 10; the 200 steps
        // down then stop at 0.005.
        for (int i = 0; i < 100; i++) screen.mouseScrolled(0, 0, 0, 1);
        corners.add(cellCornerX(screen));
        for (int i = 0; i < 200; i++) screen.mouseScrolled(0, 0, 0, -1);
        corners.add(cellCornerX(screen));
        // A 10-pixel drag moves the corner by exactly 10 pixels, from 213 to 223; 213 is half the
        // 427-pixel GUI width, rounded down.
        screen.mouseDragged(0, 0, 0, 10, 0);
        corners.add(cellCornerX(screen));
        // The cell spans 512 blocks from the centre (213) at zoom 0.05, then 10, then 0.005, then panned 10 pixels.
        List<Float> expected = List.of(213 + 512 * 0.05f, 213 + 512 * 10f, 213 + 512 * 0.005f, 223 + 512 * 0.005f);
        for (int i = 0; i < 4; i++) assertEquals(expected.get(i), corners.get(i), 0.01f);
    }

    static float cellCornerX(Screen screen) {
        draw(screen);
        // After the four empty vertices, index 6 is the third corner of the first cell; its x lies
        // 512 blocks times the zoom right of the centre.
        return BufferUploader.DRAWN.get(0).vertices().get(6)[0];
    }

    @Test
    void playbackStepsEachSecondAndWraps() {
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        TornadoTrackerScreen.FRAME_HISTORY.add(new TornadoTrackerScreen.RadarFrame(Map.of(cell(0, 0), 0.5f), Map.of()));
        TornadoTrackerScreen.FRAME_HISTORY.add(new TornadoTrackerScreen.RadarFrame(Map.of(cell(1, 1), 0.5f), Map.of()));
        Screen screen = open();
        // The button at y 105 toggles playback on, as the first test's labels show.
        screen.mouseClicked(20, 105, 0);
        long[] millis = {5000};
        // getMillis divides nanoseconds by a million, so millis[0] is the game clock in
        // milliseconds; the array lets the loop change it while the lambda reads it.
        Util.timeSource = () -> millis[0] * 1_000_000L;
        List<String> seen = new ArrayList<>();
        // Playback shows frame 2/2 at 5000 ms and still 2/2 at 5500; at 6001, 1001 ms in, it steps
        // and wraps to 1/2; 1001 ms later it steps back to 2/2.
        for (long step : new long[]{0, 500, 501, 1001}) {
            millis[0] += step;
            seen.add(strings(draw(screen)).stream().filter(s -> s.startsWith("■ PLAYBACK")).findFirst().orElse(""));
        }
        assertEquals(List.of("■ PLAYBACK (2/2)", "■ PLAYBACK (2/2)", "■ PLAYBACK (1/2)", "■ PLAYBACK (2/2)"), seen);
    }
}
