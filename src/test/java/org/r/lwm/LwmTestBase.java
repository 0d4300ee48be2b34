/*
 * Shared setup for the mod's tests. The mod is loaded once per class through Example.load. Before
 * each test, the static tracker and screen state is reset and a new paired world is built with a
 * player standing in the client level. The helpers hold items, replay clicks on both sides, post
 * client ticks, place TVs and walls, and render a TV. All of them go through Example, so tests
 * exercise the same paths as the example.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.config.ClientConfig;
import dev.protomanly.pmweather.event.GameBusEvents;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.r.lwm.example.Example;

/** The mod loaded by the example, and for each test a fresh client and server world with a radar and a station. */
abstract class LwmTestBase {
    static final Minecraft mc = Minecraft.getInstance();
    /**
     * GROUND is the grass block at (2, 63, 2), inside the radius-8 world and clear of the radar
     * and the station.
     */
    static final BlockPos RADAR = Example.RADAR, STATION = Example.STATION, GROUND = new BlockPos(2, 63, 2);
    Level client, server;
    Player player;

    @BeforeAll
    static void loadMod() throws Exception {
        // Example.load() caches its bus, so running this for each test class loads the mod only
        // once.
        Example.load();
    }

    @BeforeEach
    void freshWorld() {
        // The tracker and screen keep their state in static fields. Without these resets, links,
        // maps, history, the log and the caches would carry over from one test to the next.
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
        TornadoTrackerEvent.REFLECTIVITY_MAP = new HashMap<>();
        TornadoTrackerEvent.VELOCITY_MAP = new HashMap<>();
        TornadoTrackerEvent.REF_HISTORY.clear();
        TornadoTrackerEvent.VEL_HISTORY.clear();
        TornadoTrackerEvent.RADAR_RESOLUTION = 64;
        TornadoTrackerEvent.RADAR_SIM_SIZE = 2048;
        TornadoTrackerEvent.CURRENT_SPC_OUTLOOK = "NO SIGNAL";
        TornadoTrackerEvent.CURRENT_SPC_COLOR = 0xAAAAAA;
        TornadoTrackerScreen.currentMode = TornadoTrackerScreen.RadarMode.REFLECTIVITY;
        TornadoTrackerScreen.currentPalette = TornadoTrackerScreen.RadarPalette.STANDARD;
        TornadoTrackerScreen.showLog = true;
        TornadoTrackerScreen.TORNADO_LOG.clear();
        TornadoTrackerScreen.FRAME_HISTORY.clear();
        TornadoTrackerScreen.PREVIOUS_CELLS.clear();
        TornadoTrackerScreen.CHUNK_CACHE.clear();
        BufferUploader.DRAWN.clear();
        GameBusEvents.MANAGERS.clear();
        // Tests default to resolution 32; ClientTickTest switches to 20 where the keys must match.
        ClientConfig.radarResolution = 32;
        // Restores the real clock for the weather and tracker code.
        Util.timeSource = System::nanoTime;

        // Radius 8 lays grass over x and z from -8 to 7.
        server = Example.world(8);
        client = server.client;
        player = new Player(client, new BlockPos(0, 64, -4));
        mc.level = client;
        mc.player = player;
        // Clearing the screen keeps the screen assertions from seeing one opened by an earlier
        // test.
        mc.screen = null;
    }

    RadarBlockEntity radar() {
        return (RadarBlockEntity) client.getBlockEntity(RADAR);
    }

    void hold(ItemLike item) {
        // Null means an empty main hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item));
    }

    InteractionResult click(BlockPos pos, Direction face) {
        // Plays the click on the client first and then on the server, leaving the player in the
        // client world.
        return Example.click(player, server, pos, face);
    }

    void ticks(int count) {
        // Ticks only the client level, because the tracker ignores server ticks.
        for (int i = 0; i < count; i++) NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(client));
    }

    TvBlockEntity tv(Level level, BlockPos pos) {
        return (TvBlockEntity) level.getBlockEntity(pos);
    }

    /** Places a TV at pos facing the given way, with the TV item, by clicking a stone block behind it. */
    BlockPos placeTv(BlockPos pos, Direction facing) {
        // A stone block goes behind pos. Clicking the stone's face toward pos places the TV there,
        // and TvBlock takes that clicked face as the TV's facing.
        server.setBlock(pos.relative(facing.getOpposite()), Blocks.STONE.defaultBlockState(), 3);
        ItemStack held = player.getMainHandItem();
        hold(Lwm.TV_BLOCK_ITEM.get());
        click(pos.relative(facing.getOpposite()), facing);
        // Puts back whatever the player held before, so callers keep their item.
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return pos;
    }

    /** A 2x2 wall of TVs facing the given way, in the plane across that facing. */
    List<BlockPos> wall(BlockPos base, Direction facing) {
        // For up or down facings, the wall lies flat and spans north and east. Otherwise it spans
        // up and the counter-clockwise side, the same plane TvBlock.findOrigin walks.
        Direction a = facing.getStepY() == 0 ? Direction.UP : Direction.NORTH;
        Direction b = facing.getStepY() == 0 ? facing.getCounterClockWise() : Direction.EAST;
        List<BlockPos> wall = List.of(base, base.relative(a), base.relative(b), base.relative(a).relative(b));
        wall.forEach(pos -> placeTv(pos, facing));
        return wall;
    }

    /** What the client's TV at pos draws, with the pose at its world position: {x, y, z, r, g, b, a} per vertex. */
    List<float[]> render(BlockPos pos) {
        PoseStack pose = new PoseStack();
        List<float[]> vertices = Example.render(tv(client, pos), pose);
        // pose.clear() returns true only when the renderer popped every pose it pushed.
        assertTrue(pose.clear(), "every pushed pose is popped");
        return vertices;
    }

    static int rgb(float[] vertex) {
        // Packs the 0..1 floats into 0xRRGGBB. For example, (1, 0.5, 0) gives 0xFF8000.
        return Math.round(vertex[3] * 255) << 16 | Math.round(vertex[4] * 255) << 8 | Math.round(vertex[5] * 255);
    }
}
