/*
 * Shows a client-side weather radar screen: a darkened top-down terrain map built from loaded
 * chunks, overlaid with colored reflectivity or velocity cells read from the static maps in
 * TornadoTrackerEvent around the linked radar position. tick samples 12 chunk positions per call
 * into CHUNK_CACHE and snapshots each new reflectivity map, with its velocity map, into
 * FRAME_HISTORY, which playback mode cycles through. render rebuilds the terrain texture every
 * third frame, draws the radar grid under a zoom and pan pose, clusters strong east-west velocity
 * shear into StormCell objects and draws a warning polygon per cluster above the grid. Clusters
 * with no nearby cluster in the previous live frame append a timestamped entry to TORNADO_LOG.
 * Mode, palette and log visibility are static and survive reopening the screen, while zoom, pan
 * and playback state belong to each instance.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class TornadoTrackerScreen extends Screen {

    /**
     * Keyed by ChunkPos.asLong; each value holds 256 packed pixels indexed localX + localZ * 16,
     * already in the byte order NativeImage.setPixelRGBA expects. Static, so chunks sampled by one
     * screen instance are reused when the radar is reopened.
     */
    public static final Map<Long, int[]> CHUNK_CACHE = new HashMap<>();

    /**
     * Per-screen 256x256 texture the terrain map is painted into; mapRes is the handle that blit
     * draws and removed() releases.
     */
    private DynamicTexture mapTex;
    private ResourceLocation mapRes;
    /**
     * Counts render calls; the terrain texture is rebuilt only when this passes 2, so on every
     * third frame.
     */
    private int mapUpdateTimer = 0;

    /**
     * Constant order sets the cycling order used by the mode button and the V key.
     */
    public enum RadarMode {
        REFLECTIVITY("REF"),
        VELOCITY_BASE("VEL (Base)"),
        VELOCITY_SRM("VEL (SRM)");

        public final String name;

        RadarMode(String name) {
            this.name = name;
        }
    }

    /**
     * Static, so the chosen mode persists across screen instances.
     */
    public static RadarMode currentMode = RadarMode.REFLECTIVITY;

    public enum RadarPalette {
        STANDARD("Standard"),
        HIGH_CONTRAST("Contrast"),
        COLORBLIND("Colorblind");

        public final String name;

        RadarPalette(String name) {
            this.name = name;
        }
    }

    public static RadarPalette currentPalette = RadarPalette.STANDARD;

    /**
     * Holds the reflectivity map last counted as a scan; tick compares by reference, so only a
     * newly assigned map object counts, not in-place changes to the same map.
     */
    private static Map<Long, Float> lastRefMapInstance = null;

    /**
     * Each palette holds 40 RGB entries; resolveColor clamps its index to 0..39 and
     * drawColorLegend reads all 40, so every table here must keep that length.
     */
    static final int[] REF_STANDARD = {
        65535, 62975, 60415, 57599, 55039,
        52479, 49919, 47359, 65424, 60016,
        54608, 49200, 47872, 42240, 36608,
        30976, 16776960, 16774400, 16771840, 16769024,
        16766464, 16763904, 16761344, 16758784, 16747520,
        16737792, 16728064, 16711680, 15007744, 13369344,
        11665408, 10027008, 16711935, 15007973, 13369548,
        11665586, 10027161, 16777215, 11184810, 5592405
    };

    static final int[] REF_HIGH_CONTRAST = {
        3355443, 4473924, 5592405, 6710886, 7829367,
        8947848, 10066329, 11184810, 65280, 58624,
        52224, 45568, 39168, 32512, 26112,
        19456, 16776960, 16770304, 16763904, 16757248,
        16750848, 16744192, 16737792, 16731136, 16711680,
        15007744, 13369344, 11665408, 10027008, 8323072,
        6684672, 4980736, 16711935, 15007973, 13369548,
        11665586, 10027161, 65535, 16777215, 0
    };

    static final int[] REF_COLORBLIND = {
        4456788, 4524123, 4591458, 4658793, 4726127,
        4727925, 4729466, 4665727, 4601988, 4537992,
        4408716, 4279439, 4084370, 3955092, 3760278,
        3565208, 3370393, 3175322, 2980506, 2785434,
        2590618, 2395545, 2200728, 2071191, 1941909,
        1812626, 1814415, 2012555, 2407558, 2998912,
        3655802, 4443763, 5362795, 6347106, 7462489,
        8708942, 10020675, 11332151, 12774699, 14217245
    };

    /**
     * Indexed by resolveColor from the most negative velocity at index 0 to the most positive at
     * index 39.
     */
    static final int[] VEL_STANDARD = {
            65535, 58879, 52479, 45823, 39423,
            32767, 255, 204, 13056, 19456,
            26112, 32512, 39168, 45568, 52224,
            58624,
            3407667, 8978312, 13434828, 5592405, 5592405,
            16764108, 16746632, 16724787, 15007744, 13369344,
            11665408, 10027008, 8323072, 6684672, 4980736,
            3342336, 16737792, 16750848, 16763904, 16776960,
            16711935, 16738047, 16757503, 16770559
    };

    /**
     * Refers to the same array as VEL_STANDARD, so the colorblind palette leaves velocity colors
     * unchanged.
     */
    private static final int[] VEL_COLORBLIND = VEL_STANDARD;

    public static boolean showLog = true;

    /**
     * Pan offset in world blocks relative to the radar, applied after the zoom scale; mouseDragged
     * divides screen drag by zoom to keep it in these units.
     */
    private double panX = 0;
    private double panY = 0;
    /**
     * Screen pixels per block; at 0.05 one pixel covers 20 blocks, so the 256-pixel texture spans
     * 5120 blocks. mouseScrolled clamps it to 0.005..10.
     */
    private double zoom = 0.05;

    /**
     * Per instance, so reopening the screen returns to live view while the static history is kept.
     */
    private boolean isPlaybackMode = false;
    private int playbackIndex = 0;
    private long lastPlaybackTick = 0;

    /**
     * One line of the warning log; maxEF is 0 for severe thunderstorm entries, and isTornado
     * chooses between the EF color and amber when the log is drawn.
     */
    public static class TornadoLogEntry {

        public String message;
        public int maxEF;
        public boolean isTornado;

        public TornadoLogEntry(String message, int ef, boolean isTornado) {
            this.message = message;
            this.maxEF = ef;
            this.isTornado = isTornado;
        }
    }
    public static final List<TornadoLogEntry> TORNADO_LOG = new ArrayList<>();

    /**
     * Snapshot of both maps for one scan, holding the copies tick makes.
     */
    public static class RadarFrame {

        public Map<Long, Float> reflectivity;
        public Map<Long, Float> velocity;

        public RadarFrame(Map<Long, Float> ref, Map<Long, Float> vel) {
            this.reflectivity = ref;
            this.velocity = vel;
        }
    }
    /**
     * Oldest frame first; tick caps it at MAX_HISTORY_FRAMES by removing index 0.
     */
    public static final List<RadarFrame> FRAME_HISTORY = new ArrayList<>();
    public static final int MAX_HISTORY_FRAMES = 10;

    /**
     * Static count of reflectivity map replacements seen while any radar screen was open.
     */
    private static int scansCompleted = 0;

    /**
     * Scan cursor over a 65x65 chunk square, -32..32 on each axis around the center, advanced row
     * by row at 12 chunks per tick, so a full sweep takes about 4225 / 12 = 353 ticks.
     */
    private int mapScanOffsetX = -32;
    private int mapScanOffsetZ = -32;

    public TornadoTrackerScreen() {
        super(Component.literal("Weather Radar"));
        // Size must stay 256: updateMapTexture fills 256x256 pixels and render blits that area.
        this.mapTex = new DynamicTexture(256, 256, false);
        this.mapRes = Minecraft.getInstance().getTextureManager().register("radar_map", mapTex);
    }

    /** The map texture is registered anew for each screen, so it is released when the screen closes. */
    @Override
    public void removed() {
        Minecraft.getInstance().getTextureManager().release(mapRes);
    }

    public static void open(Player player) {
        Minecraft.getInstance().setScreen(new TornadoTrackerScreen());
    }

    @Override
    protected void init() {
        super.init();

        // Each button's action changes its state, then clears and re-runs init so every button
        // label is rebuilt with the new values; buttons stack 25 pixels apart.
        this.addRenderableWidget(new CleanButton(10, 25, 120, 20, Component.literal("Mode: " + currentMode.name), () -> {
            // Wraps from the last constant to the first: ordinal 2 gives (2 + 1) % 3 = 0.
            int next = (currentMode.ordinal() + 1) % RadarMode.values().length;
            currentMode = RadarMode.values()[next];
            this.clearWidgets();
            this.init();
        }));

        this.addRenderableWidget(new CleanButton(10, 50, 120, 20, Component.literal("Palette: " + currentPalette.name), () -> {
            int next = (currentPalette.ordinal() + 1) % RadarPalette.values().length;
            currentPalette = RadarPalette.values()[next];
            this.clearWidgets();
            this.init();
        }));

        this.addRenderableWidget(new CleanButton(10, 75, 120, 20, Component.literal("Log: " + (showLog ? "ON" : "OFF")), () -> {
            showLog = !showLog;
            this.clearWidgets();
            this.init();
        }));

        this.addRenderableWidget(new CleanButton(10, 100, 120, 20, Component.literal("Playback: " + (isPlaybackMode ? "ON" : "OFF")), () -> {
            isPlaybackMode = !isPlaybackMode;
            // Restarting at frame 0 on each toggle keeps the index inside the history, whose size
            // may have changed.
            playbackIndex = 0;
            this.clearWidgets();
            this.init();
        }));
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the radar is shown, so tick keeps sampling
        // chunks.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        Minecraft mc = Minecraft.getInstance();

        // The chunk scan below reads the level, so nothing is done until one exists.
        if (mc.level == null) {
            return;
        }

        // A new reflectivity map instance counts as a completed scan
        if (TornadoTrackerEvent.REFLECTIVITY_MAP != lastRefMapInstance && TornadoTrackerEvent.REFLECTIVITY_MAP != null) {

            lastRefMapInstance = TornadoTrackerEvent.REFLECTIVITY_MAP;
            // Counted even when no velocity map exists, so the Scans figure can exceed the number
            // of stored frames.
            scansCompleted++;

            // Only store frames that have both a reflectivity and a velocity map
            if (TornadoTrackerEvent.VELOCITY_MAP != null) {
                // Copies both maps into new HashMaps so the frame keeps this scan's values if the
                // live maps are mutated later.
                FRAME_HISTORY.add(new RadarFrame(
                        new HashMap<>(TornadoTrackerEvent.REFLECTIVITY_MAP),
                        new HashMap<>(TornadoTrackerEvent.VELOCITY_MAP)
                ));

                // Keeps at most 10 frames: the 11th add drops the oldest.
                if (FRAME_HISTORY.size() > MAX_HISTORY_FRAMES) {
                    FRAME_HISTORY.remove(0);
                }
            }
        }

        // Centers the terrain scan on the linked radar, falling back to the player's position
        // before one is linked.
        BlockPos center = TornadoTrackerEvent.LINKED_RADAR != null ? TornadoTrackerEvent.LINKED_RADAR : mc.player.blockPosition();
        // Shifting by 4 turns block coordinates into chunk coordinates and floors negatives: block
        // -1 is in chunk -1.
        int rCX = center.getX() >> 4;
        int rCZ = center.getZ() >> 4;
        int chunksProcessed = 0;
        while (chunksProcessed < 12) {
            int cx = rCX + mapScanOffsetX;
            int cz = rCZ + mapScanOffsetZ;
            // Only loaded chunks are sampled; unloaded ones still use one of the 12 slots, so the
            // cursor keeps moving.
            if (mc.level.getChunkSource().hasChunk(cx, cz)) {
                long key = ChunkPos.asLong(cx, cz);
                int[] colors = new int[256];
                // i walks the 16x16 columns row by row: i = 17 is local x 1, z 1.
                for (int i = 0; i < 256; i++) {
                    int bx = (cx << 4) + (i % 16);
                    int bz = (cz << 4) + (i / 16);
                    BlockPos pos = new BlockPos(bx, 0, bz);
                    // The heightmap position is the first free block above the top motion-blocking
                    // surface, so below() is the surface block whose map color is used.
                    BlockPos top = mc.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos);
                    int col = mc.level.getBlockState(top.below()).getMapColor(mc.level, top.below()).col;
                    // Each channel is scaled to a quarter so radar colors stand out on the
                    // terrain; 200 becomes 50.
                    int r = (int) (((col >> 16) & 0xFF) * 0.25f);
                    int g = (int) (((col >> 8) & 0xFF) * 0.25f);
                    int b = (int) ((col & 0xFF) * 0.25f);
                    // Packed as alpha, blue, green, red with full alpha, the order
                    // NativeImage.setPixelRGBA takes.
                    colors[i] = 0xFF000000 | (b << 16) | (g << 8) | r;
                }
                // Overwrites any earlier sample, so terrain changes show up on the next sweep.
                CHUNK_CACHE.put(key, colors);
            }
            // Advances x first; past 32 it wraps to -32 and steps z, and z wraps the same way,
            // restarting the sweep.
            mapScanOffsetX++;
            if (mapScanOffsetX > 32) {
                mapScanOffsetX = -32;
                mapScanOffsetZ++;
                if (mapScanOffsetZ > 32) {
                    mapScanOffsetZ = -32;
                }
            }
            chunksProcessed++;
        }
    }

    /**
     * Inverts the pose render applies to the radar layer (translate to screen center, scale by
     * zoom, translate by pan) so terrain lines up with radar cells: with no pan, pixel 128 is the
     * radar's own block and each pixel step moves 1/zoom blocks.
     */
    private void updateMapTexture(double viewX, double viewZ) {
        NativeImage pixels = mapTex.getPixels();
        // When getPixels gives null the texture keeps its previous contents.
        if (pixels == null) {
            return;
        }
        for (int x = 0; x < 256; x++) {
            for (int z = 0; z < 256; z++) {
                int wx = (int) (viewX + (x - 128) / zoom - panX);
                int wz = (int) (viewZ + (z - 128) / zoom - panY);

                // >> 4 picks the chunk and & 15 the local column, which also holds for negative
                // coordinates: wx = -1 gives chunk -1, local 15.
                int[] c = CHUNK_CACHE.get(ChunkPos.asLong(wx >> 4, wz >> 4));
                // Chunks not yet sampled get the same dark gray as the screen background.
                int col = c != null ? c[(wx & 15) + (wz & 15) * 16] : 0xFF101010;
                pixels.setPixelRGBA(x, z, col);
            }
        }
        // Upload sends the changed pixels to the GPU; without it the blit would keep showing the
        // old image.
        mapTex.upload();
    }

    /**
     * Reads cell (x, z) of a square grid spanning -res..res on both axes; -999 marks no map, out
     * of range or no entry, and callers compare against it exactly.
     */
    private float getMapValue(Map<Long, Float> map, int x, int z, int res, int grid) {
        if (map == null) {
            return -999.0f;
        }
        if (x < -res || x > res || z < -res || z > res) {
            return -999.0f;
        }
        // Shifts both coordinates by res + 1 and uses grid = 2 * res + 1 as the row stride: with
        // res 2, cell (-2, -2) is 1 + 1 * 5 = 6 and (2, 2) is 5 + 5 * 5 = 30. The long cast keeps
        // the row product from overflowing int.
        long id = (x + res + 1) + (long) (z + res + 1) * grid;
        Float val = map.get(id);
        return val != null ? val : -999.0f;
    }

    private int[] getActiveReflectivityColors() {
        if (currentPalette == RadarPalette.HIGH_CONTRAST) {
            return REF_HIGH_CONTRAST;
        }
        if (currentPalette == RadarPalette.COLORBLIND) {
            return REF_COLORBLIND;
        }
        return REF_STANDARD;
    }

    private int[] getActiveVelocityColors() {
        if (currentPalette == RadarPalette.COLORBLIND) {
            return VEL_COLORBLIND;
        }
        return VEL_STANDARD;
    }

    /**
     * Turns a map value into RGBA floats, where alpha 0 tells render to skip the cell;
     * reflectivity is scaled by 75 into dBZ and velocity is read as a signed speed.
     */
    private float[] resolveColor(float val, boolean isVel) {
        // Missing values and near-zero reflectivity are transparent, while a velocity of zero is
        // still colored because it maps to the middle of the palette.
        if (val == -999.0f || (val <= 0.01f && !isVel)) {
            return new float[]{0, 0, 0, 0};
        }

        int index = 0;

        if (isVel) {
            // Velocities are clamped to +/-65 before mapping onto the palette
            float norm = Math.max(-1.0f, Math.min(1.0f, val / 65.0f));
            // Maps -65..65 onto 0..1 and then 0..39: 32.5 gives norm 0.5, remapped 0.75, index 29;
            // -65 gives 0 and 65 gives 39.
            float remapped = (norm + 1.0f) / 2.0f;
            index = (int) (remapped * 39);
        } else {
            // For example 0.5 gives 37.5 dBZ, norm (37.5 - 5) / 80 = 0.406 and index 15.
            float dbz = val * 75.0f;
            if (dbz < 5.0f) return new float[]{0, 0, 0, 0};

            // The 5-85 dBZ range is spread over the whole palette
            float norm = Math.max(0.0f, Math.min(1.0f, (dbz - 5.0f) / 80.0f));
            index = (int) (norm * 39);
        }

        // Keeps the lookup inside the 40-entry tables.
        index = Math.max(0, Math.min(39, index));
        int hex = isVel ? getActiveVelocityColors()[index] : getActiveReflectivityColors()[index];

        // Unpacks 0xRRGGBB into 0..1 floats; alpha 0.9 lets the terrain show faintly through.
        float r = ((hex >> 16) & 0xFF) / 255f;
        float g = ((hex >> 8) & 0xFF) / 255f;
        float b = (hex & 0xFF) / 255f;
        return new float[]{r, g, b, 0.9f};
    }

    /**
     * Adds one quad covering the segment with width 2 * thickness by offsetting both ends along
     * the unit normal (dy, -dx) / len; the buffer must be begun in QUADS mode.
     */
    private void drawThickLine(BufferBuilder builder, Matrix4f matrix, float x1, float y1, float x2, float y2,
            float thickness, float r, float g, float b, float a) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero-length segment has no normal direction, so nothing is added.
        if (len == 0) {
            return;
        }

        float nx = (dy / len) * thickness;
        float ny = (-dx / len) * thickness;

        builder.addVertex(matrix, x1 - nx, y1 - ny, 0).setColor(r, g, b, a);
        builder.addVertex(matrix, x1 + nx, y1 + ny, 0).setColor(r, g, b, a);
        builder.addVertex(matrix, x2 + nx, y2 + ny, 0).setColor(r, g, b, a);
        builder.addVertex(matrix, x2 - nx, y2 - ny, 0).setColor(r, g, b, a);
    }

    /**
     * Left empty because render fills the whole screen itself.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {

        int cx = this.width / 2;
        int cy = this.height / 2;
        int size = 256;
        int x0 = cx - size / 2;
        int y0 = cy - size / 2;

        // Opaque fill in the same color used for unscanned terrain.
        g.fill(0, 0, this.width, this.height, 0xFF101010);

        long systemTime = Util.getMillis();
        // Phase within the current wall-clock second; pulse = |sin(pi * t)| rises from 0 to 1 at
        // half a second and back, driving every blinking element.
        float animTime = (systemTime % 1000) / 1000.0f;
        float pulse = (float) Math.abs(Math.sin(animTime * Math.PI));

        if (TornadoTrackerEvent.LINKED_RADAR == null) {
            // Alpha runs from 0x9B (155) at pulse 0 to 0xFF (255) at pulse 1.
            int alpha = (int) (0x9B + (0x64 * pulse));
            g.drawCenteredString(this.font, "§cNO SIGNAL", cx, cy, (alpha << 24) | 0xFF0000);
            super.render(g, mouseX, mouseY, pt);
            return;
        }

        Map<Long, Float> velMap = TornadoTrackerEvent.VELOCITY_MAP;
        Map<Long, Float> refMap = TornadoTrackerEvent.REFLECTIVITY_MAP;

        // Playback swaps in the selected stored frame; with an empty history the live maps stay in
        // use.
        if (isPlaybackMode && !FRAME_HISTORY.isEmpty()) {
            // Advances at most once per second of wall time, wrapping at the history size.
            if (systemTime - lastPlaybackTick > 1000) {
                playbackIndex = (playbackIndex + 1) % FRAME_HISTORY.size();
                lastPlaybackTick = systemTime;
            }
            RadarFrame frame = FRAME_HISTORY.get(playbackIndex);
            refMap = frame.reflectivity;
            velMap = frame.velocity;
        }

        double viewX = TornadoTrackerEvent.LINKED_RADAR.getX();
        double viewZ = TornadoTrackerEvent.LINKED_RADAR.getZ();

        mapUpdateTimer++;
        // The per-pixel texture rebuild runs on one render call in three.
        if (mapUpdateTimer > 2) {
            updateMapTexture(viewX, viewZ);
            mapUpdateTimer = 0;
        }

        g.blit(mapRes, x0, y0, 0, 0, 256, 256);

        // Outer pose: origin at screen center, units become blocks relative to the radar, scaled
        // by zoom and shifted by pan; it is popped at the end together with the inner polygon
        // pose.
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().scale((float) zoom, (float) zoom, 1.0f);
        g.pose().translate(panX, panY, 0);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // Radar quads and storm cells are built only when at least one map has data, so foundCells
        // stays empty otherwise.
        boolean canDrawRadar = (refMap != null && !refMap.isEmpty()) || (velMap != null && !velMap.isEmpty());
        List<StormCell> foundCells = new ArrayList<>();

        if (canDrawRadar) {
            Tesselator tess = Tesselator.getInstance();
            BufferBuilder buffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f matrix = g.pose().last().pose();
            // A zero-area quad keeps the buffer non-empty, since buildOrThrow throws when nothing
            // was added and every grid cell may turn out transparent.
            buffer.addVertex(matrix, 0, 0, 0).setColor(0, 0, 0, 0);
            buffer.addVertex(matrix, 0, 0, 0).setColor(0, 0, 0, 0);
            buffer.addVertex(matrix, 0, 0, 0).setColor(0, 0, 0, 0);
            buffer.addVertex(matrix, 0, 0, 0).setColor(0, 0, 0, 0);

            int res = TornadoTrackerEvent.RADAR_RESOLUTION;
            // Cell size in world units; grid is the row stride getMapValue expects.
            float step = TornadoTrackerEvent.RADAR_SIM_SIZE / res;
            int grid = res * 2 + 1;

            boolean isVel = (currentMode != RadarMode.REFLECTIVITY);

            // Shear points join a cluster within this distance of its center, never less than 150
            // blocks; with step 10 it is max(35, 150) = 150.
            float groupingDist = Math.max(step * 3.5f, 150f);
            float stormMotion = 0;
            // Storm motion is the mean of all velocities above 0.1 in magnitude, so 10, 20 and
            // 0.05 give 15; in SRM mode it is subtracted from each cell to show motion relative to
            // the storm.
            if (currentMode == RadarMode.VELOCITY_SRM && velMap != null) {
                float sum = 0;
                int count = 0;
                for (float v : velMap.values()) {
                    if (Math.abs(v) > 0.1f) {
                        sum += v;
                        count++;
                    }
                }
                if (count > 0) {
                    stormMotion = sum / count;
                }
            }

            // Covers x and z from -res to res - 1; each cell is a step-sized square with its
            // corner at (x * step, z * step).
            for (int x = -res; x < res; x++) {
                for (int z = -res; z < res; z++) {
                    float px = x * step;
                    float pz = z * step;

                    float refValMask = getMapValue(refMap, x, z, res, grid);
                    // Cells below 5 dBZ are skipped in every mode, so velocity is only shown and
                    // shear only detected where there is precipitation.
                    if (refValMask == -999.0f || (refValMask * 75.0f) < 5.0f) {
                        continue;
                    }

                    if (velMap != null) {
                        // Shear is measured between the cell's x - 1 and x + 1 neighbours, and
                        // both must exist.
                        float left = getMapValue(velMap, x - 1, z, res, grid);
                        float right = getMapValue(velMap, x + 1, z, res, grid);

                        if (left != -999.0f && right != -999.0f) {
                            float shear = Math.abs(left - right);
                            // Half the speed difference, converted from m/s to mph by 2.23694 and
                            // scaled by 1.5: neighbours at -20 and 20 give 40 / 2 * 2.23694 * 1.5
                            // ≈ 67 mph, above the threshold.
                            float windSpeedMph = (shear / 2.0f) * 2.23694f * 1.5f;

                            // --- WARNING THRESHOLD (58 MPH) ---
                            if (windSpeedMph > 58.0f) {
                                // Attaches the point to the nearest cell whose box center lies
                                // within groupingDist, or starts a new cell; results depend on
                                // scan order because centers move as points are added.
                                StormCell closest = null;
                                float minDist = Float.MAX_VALUE;
                                for (StormCell cell : foundCells) {
                                    float dist = getDistance(cell.getCenterX(), cell.getCenterZ(), px, pz);
                                    if (dist < groupingDist) {
                                        if (dist < minDist) {
                                            minDist = dist;
                                            closest = cell;
                                        }
                                    }
                                }

                                if (closest != null) {
                                    closest.add(px, pz, windSpeedMph);
                                } else {
                                    StormCell newCell = new StormCell();
                                    newCell.add(px, pz, windSpeedMph);
                                    foundCells.add(newCell);
                                }
                            }
                        }
                    }

                    // In velocity modes colors come from the velocity map while the reflectivity
                    // map still decides which cells are drawn.
                    Map<Long, Float> activeMap = isVel ? velMap : refMap;
                    float val = getMapValue(activeMap, x, z, res, grid);
                    if (currentMode == RadarMode.VELOCITY_SRM && val != -999.0f && isVel) {
                        val -= stormMotion;
                    }

                    float[] color = resolveColor(val, isVel);
                    if (color[3] > 0) {
                        buffer.addVertex(matrix, px, pz, 0).setColor(color[0], color[1], color[2], color[3]);
                        buffer.addVertex(matrix, px, pz + step, 0).setColor(color[0], color[1], color[2], color[3]);
                        buffer.addVertex(matrix, px + step, pz + step, 0).setColor(color[0], color[1], color[2], color[3]);
                        buffer.addVertex(matrix, px + step, pz, 0).setColor(color[0], color[1], color[2], color[3]);
                    }
                }
            }
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        }

        // --- WARNING POLYGONS, DRAWN ABOVE THE RADAR LAYER ---
        g.pose().pushPose();
        // Moves polygons forward in depth so they draw over the radar quads.
        g.pose().translate(0, 0, 50.0f);

        Matrix4f polyMatrix = g.pose().last().pose();
        Tesselator polyTess = Tesselator.getInstance();

        for (StormCell cell : foundCells) {
            float cxCell = cell.getCenterX();
            float czCell = cell.getCenterZ();
            float widthX = cell.maxX - cell.minX;
            float depthZ = cell.maxZ - cell.minZ;

            // Longer box side over the shorter, with the shorter floored at 1 so thin or
            // single-point cells do not divide by zero: a 300x100 box gives 3.0 (not a supercell)
            // and a single point gives 0.
            float aspect = Math.max(widthX, depthZ) / Math.max(Math.min(widthX, depthZ), 1.0f);

            boolean isSupercell = aspect < 2.8f;
            // A tornado needs a compact cell (aspect under 2.8) and a peak estimated wind of at
            // least 85 mph; every other cell is drawn and logged as a severe thunderstorm.
            boolean isTornado = isSupercell && cell.maxWindSpeed >= 85.0f;

            // Half-width of the polygon's back edge: a 100-block box gives 70.
            float stormRadius = Math.max(widthX, depthZ) * 0.6f + 10.0f;

            // --- POLYGON SHAPE CALCULATION ---
            // Direction of storm movement
            float dirX = 0.8f;
            // (0.8, -0.6) has length 1, so distances along it are in blocks; every cell uses this
            // same direction.
            float dirZ = -0.6f;

            // Rotating the direction by 90 degrees gives (0.6, 0.8) for the polygon's width.
            float perpX = -dirZ;
            float perpZ = dirX;

            // Back Base (Where it started - trailing edge)
            float b1x = cxCell - perpX * stormRadius;
            float b1z = czCell - perpZ * stormRadius;
            float b2x = cxCell + perpX * stormRadius;
            float b2z = czCell + perpZ * stormRadius;

            // Front Top (Where it is going - leading edge)
            float projectionDist = 40.0f + (cell.maxWindSpeed * 0.8f);
            float t1x = (cxCell + dirX * projectionDist) - perpX * (stormRadius * 0.4f); // Shrink towards motion
            float t1z = (czCell + dirZ * projectionDist) - perpZ * (stormRadius * 0.4f);
            float t2x = (cxCell + dirX * projectionDist) + perpX * (stormRadius * 0.4f);
            float t2z = (czCell + dirZ * projectionDist) + perpZ * (stormRadius * 0.4f);

            // Fill
            float red = 1.0f;
            // Tornado polygons are red, others orange-yellow; fill alpha pulses between 0.2 and
            // 0.3.
            float green = isTornado ? 0.0f : 0.8f;
            float blue = 0.0f;
            float alpha = 0.2f + (0.1f * pulse);

            BufferBuilder fillBuffer = polyTess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            // Order for drawing quad: Back-Left -> Back-Right -> Front-Right -> Front-Left
            fillBuffer.addVertex(polyMatrix, b1x, b1z, 0).setColor(red, green, blue, alpha);
            fillBuffer.addVertex(polyMatrix, b2x, b2z, 0).setColor(red, green, blue, alpha);
            fillBuffer.addVertex(polyMatrix, t2x, t2z, 0).setColor(red, green, blue, alpha);
            fillBuffer.addVertex(polyMatrix, t1x, t1z, 0).setColor(red, green, blue, alpha);
            BufferUploader.drawWithShader(fillBuffer.buildOrThrow());

            // Outline
            BufferBuilder outlineBuffer = polyTess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            // Dividing by zoom keeps the outline about 3 screen pixels wide at any zoom, since
            // drawThickLine makes it twice this value.
            float thick = 1.5f / (float) zoom;
            drawThickLine(outlineBuffer, polyMatrix, b1x, b1z, b2x, b2z, thick, red, green, blue, 0.9f);
            drawThickLine(outlineBuffer, polyMatrix, b2x, b2z, t2x, t2z, thick, red, green, blue, 0.9f);
            drawThickLine(outlineBuffer, polyMatrix, t2x, t2z, t1x, t1z, thick, red, green, blue, 0.9f);
            drawThickLine(outlineBuffer, polyMatrix, t1x, t1z, b1x, b1z, thick, red, green, blue, 0.9f);
            // A trailing zero-area quad that covers no pixels.
            outlineBuffer.addVertex(polyMatrix, 0, 0, 0).setColor(0, 0, 0, 0);
            outlineBuffer.addVertex(polyMatrix, 0, 0, 0).setColor(0, 0, 0, 0);
            outlineBuffer.addVertex(polyMatrix, 0, 0, 0).setColor(0, 0, 0, 0);
            outlineBuffer.addVertex(polyMatrix, 0, 0, 0).setColor(0, 0, 0, 0);
            BufferUploader.drawWithShader(outlineBuffer.buildOrThrow());

            // Playback frames never add log entries.
            if (!isPlaybackMode) {
                boolean isNew = true;
                for (StormCell prev : PREVIOUS_CELLS) {
                    // A cell counts as new unless a cell from the previous live frame had its
                    // center within 100 blocks, so a storm moving less than that between frames is
                    // logged once.
                    if (getDistance(prev.getCenterX(), prev.getCenterZ(), cxCell, czCell) < 100) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {
                    // Local wall-clock time of the client, not game time.
                    String timeString = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                    if (isTornado) {
                        int ef = getEFRating(cell.maxWindSpeed);
                        String msg = String.format("[%s] TORNADO WARNING | X:%d Z:%d", timeString, (int) cxCell, (int) czCell);
                        TORNADO_LOG.add(new TornadoLogEntry(msg, ef, true));
                    } else {
                        // --- NON-TORNADO WARNING ---
                        String msg = String.format("[%s] SVR T-STORM WARNING | X:%d Z:%d", timeString, (int) cxCell, (int) czCell);
                        TORNADO_LOG.add(new TornadoLogEntry(msg, 0, false));
                    }
                    // Keeps the newest 20 entries by dropping the oldest.
                    if (TORNADO_LOG.size() > 20) {
                        TORNADO_LOG.remove(0);
                    }
                }
            }
        }

        // Only live frames with radar data replace the previous cells, so a frame without maps
        // does not make every storm look new on the next one.
        if (!isPlaybackMode && canDrawRadar) {
            PREVIOUS_CELLS.clear();
            PREVIOUS_CELLS.addAll(foundCells);
        }

        g.pose().popPose();
        // Two pops balance the outer radar pose and the inner polygon pose.
        g.pose().popPose();

        if (showLog) {
            int logBoxWidth = 320;
            // The box grows 12 pixels per entry below a header line.
            g.fill(this.width - logBoxWidth, 10, this.width - 10, 15 + (TORNADO_LOG.size() * 12) + 12, 0x88000000);
            g.drawString(this.font, "§eActive Warnings:", this.width - logBoxWidth + 5, 15, 0xFFFFFF);
            for (int i = 0; i < TORNADO_LOG.size(); i++) {
                TornadoLogEntry entry = TORNADO_LOG.get(i);
                int color = entry.isTornado ? getEFColorInt(entry.maxEF) : 0xFFC000; // Amber for severe
                g.drawString(this.font, entry.message, this.width - logBoxWidth + 5, 30 + (i * 12), color);
            }
        }

        drawColorLegend(g);

        if (isPlaybackMode) {
            int pbAlpha = (int) (0x9B + (0x64 * pulse));
            g.drawString(this.font, "■ PLAYBACK (" + (playbackIndex + 1) + "/" + FRAME_HISTORY.size() + ")", this.width - 140, 15, (pbAlpha << 24) | 0x00FFFF);
        } else {
            int liveAlpha = (int) (0x9B + (0x64 * pulse));
            g.drawString(this.font, "● LIVE", this.width - 45, 15, (liveAlpha << 24) | 0xFF0000);
            g.drawString(this.font, "Status: Receiving Data", this.width - 120, this.height - 35, 0x00FF00);
        }

        g.drawString(this.font, "Scans: " + scansCompleted, this.width - 100, this.height - 50, 0xCCCCCC);
        // Velocity titles use the enum constant name, such as VELOCITY_SRM, not the short label.
        String titleStr = (currentMode == RadarMode.REFLECTIVITY) ? "§eREFLECTIVITY (dBZ)" : "§b" + currentMode.name() + " (m/s)";
        g.drawString(this.font, titleStr, 10, 10, 0xFFFFFF);

        // Drawn last so the buttons sit on top of the radar.
        super.render(g, mouseX, mouseY, pt);
    }

    /**
     * Draws the active 40-color table as 200 / 40 = 5-pixel swatches centered near the bottom,
     * captioned for the current mode.
     */
    private void drawColorLegend(GuiGraphics g) {
        int legendWidth = 200;
        int legendHeight = 10;
        int startX = this.width / 2 - legendWidth / 2;
        int startY = this.height - 25;
        g.fill(startX - 2, startY - 12, startX + legendWidth + 2, startY + legendHeight + 2, 0xAA000000);
        int[] activeColors = (currentMode != RadarMode.REFLECTIVITY) ? getActiveVelocityColors() : getActiveReflectivityColors();
        if (currentMode != RadarMode.REFLECTIVITY) {
            g.drawCenteredString(this.font, "Inbound (Blue)        0        Outbound (Red)", this.width / 2, startY - 10, 0xFFFFFF);
        } else {
            g.drawCenteredString(this.font, "Light Rain        Severe        TVS", this.width / 2, startY - 10, 0xFFFFFF);
        }
        float stepX = (float) legendWidth / 40;
        for (int i = 0; i < 40; i++) {
            int hex = activeColors[i];
            // OR with 0xFF000000 makes each RGB entry opaque for fill.
            g.fill((int) (startX + i * stepX), startY, (int) (startX + (i + 1) * stepX), startY + legendHeight, 0xFF000000 | hex);
        }
    }

    /**
     * Buckets estimated wind speed into a 0..5 rating: 120 mph gives 2, and 85.5 mph, just enough
     * for a tornado cell, gives 0.
     */
    private int getEFRating(float windSpeedMph) {
        if (windSpeedMph >= 200) {
            return 5;
        }
        if (windSpeedMph >= 166) {
            return 4;
        }
        if (windSpeedMph >= 136) {
            return 3;
        }
        if (windSpeedMph >= 111) {
            return 2;
        }
        if (windSpeedMph >= 86) {
            return 1;
        }
        return 0;
    }

    /**
     * Log text color for each rating; anything outside 0..5 falls back to white.
     */
    private int getEFColorInt(int ef) {
        switch (ef) {
            case 0:
                return 0x00FFFF;
            case 1:
                return 0x00FF00;
            case 2:
                return 0xFFFF00;
            case 3:
                return 0xFF8000;
            case 4:
                return 0xFF0000;
            case 5:
                return 0xFF00FF;
            default:
                return 0xFFFFFF;
        }
    }

    private float getDistance(float x1, float z1, float x2, float z2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(z1 - z2, 2));
    }

    /**
     * Accumulates shear points for one storm as an axis-aligned bounding box and the peak wind
     * speed; the box starts inverted so the first add sets all four bounds to that point.
     */
    public static class StormCell {

        float minX = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        float maxWindSpeed = 0f;
        List<float[]> points = new ArrayList<>();

        void add(float px, float pz, float windSpeed) {
            minX = Math.min(minX, px);
            minZ = Math.min(minZ, pz);
            maxX = Math.max(maxX, px);
            maxZ = Math.max(maxZ, pz);
            maxWindSpeed = Math.max(maxWindSpeed, windSpeed);
            points.add(new float[]{px, pz});
        }

        /**
         * Center is the box midpoint, not the mean of the points; grouping and polygon placement
         * both rely on it.
         */
        float getCenterX() {
            return (minX + maxX) / 2f;
        }

        float getCenterZ() {
            return (minZ + maxZ) / 2f;
        }
    }
    /**
     * Cells from the last live frame that had radar data; static, so storms already logged are not
     * logged again after the screen is reopened.
     */
    public static final List<StormCell> PREVIOUS_CELLS = new ArrayList<>();

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dividing by zoom turns screen-pixel drag into blocks, so the map follows the cursor
        // exactly.
        panX += dragX / zoom;
        panY += dragY / zoom;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY > 0) {
            // Each notch scales by 1.2, so 0.05 becomes 0.06.
            zoom *= 1.2;
        } else if (scrollY < 0) {
            zoom /= 1.2;
        }
        // The lower bound keeps zoom above zero for the divisions by zoom in the texture, drag and
        // outline code.
        zoom = Math.max(0.005, Math.min(zoom, 10.0));
        return true;
    }

    // Single shortcut: V to change mode (Reflectivity -> Velocity -> SRM)
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Same cycle as the mode button; init is re-run so the button label matches.
        if (keyCode == GLFW.GLFW_KEY_V) {
            int next = (currentMode.ordinal() + 1) % RadarMode.values().length;
            currentMode = RadarMode.values()[next];
            this.clearWidgets();
            this.init();
            return true;
        }
        // Other keys keep default handling, such as Escape closing the screen.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
