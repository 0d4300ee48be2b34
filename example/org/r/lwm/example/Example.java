/*
 * Runs the mod through a scripted client session with no real game running. load() wires the mod's
 * bus and registrations once. world() builds a server level paired with a client level. click()
 * replays a right-click on both sides through useItemOn(), and render() and describe() turn a TV's
 * drawn vertices into a printable summary. main() calls these in a fixed order: load, world,
 * weather and storm data, item and block use, 100 client ticks, TV rendering, then the tracker
 * screen. The tests reuse load, world, click, useItemOn, render and fillStorms, so changing any of
 * them changes both.
 */
package org.r.lwm.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.protomanly.pmweather.block.MetarBlock;
import dev.protomanly.pmweather.block.RadarBlock;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.config.ClientConfig;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.r.lwm.Lwm;
import org.r.lwm.TornadoTrackerEvent;
import org.r.lwm.TornadoTrackerScreen;
import org.r.lwm.TvBlock;
import org.r.lwm.TvBlockEntity;

/**
 * Plays the loader's and the game's part, and no more: loads the mod as NeoForge would on a client, builds a
 * small world with the weather mod's radar and station, and plays a short session through the mod's own items
 * and blocks, printing what a player would see.
 */
public final class Example {
    /**
     * Both sit one block above the grass layer at y 63, with the station 3 blocks east of the
     * radar. The test worlds built with radius 8 cover x and z from -8 to 7, so both positions
     * fall inside them.
     */
    public static final BlockPos RADAR = new BlockPos(0, 64, 0), STATION = new BlockPos(3, 64, 0);
    /**
     * Stays null until the first load(), then caches the bus. This lets every test class's setup
     * call load() without registering anything twice.
     */
    private static IEventBus modBus;

    /**
     * Loads the mod as the loader does, once: the mod's constructor on a new mod bus, each class marked
     * {@code @EventBusSubscriber} for the client registered on the bus it names, the registry events in the
     * game's order, the renderer registration, then the mod's lang file.
     */
    public static synchronized IEventBus load() throws Exception {
        // Later calls return the cached bus. The method is synchronized, so two concurrent first
        // calls cannot both build a bus and construct the mod.
        if (modBus != null) return modBus;
        modBus = BusBuilder.builder().build();
        // The mod's constructor gets the bus before any registry event is posted, so the listeners
        // it adds there receive those events.
        new Lwm(modBus);
        // Finds the directory that holds the compiled org.r.lwm classes by starting from the
        // location Lwm itself was loaded from.
        Path classes = Path.of(Lwm.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("org/r/lwm");
        try (Stream<Path> files = Files.list(classes)) {
            // Sorting by file name makes the order in which subscribers are registered the same on
            // every run.
            for (Path file : files.sorted().toList()) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".class")) continue;
                // Strips the 6-character ".class" suffix, so "Foo.class" becomes org.r.lwm.Foo.
                // Passing false means the class is loaded without running its static initialisers
                // just to read an annotation.
                Class<?> type = Class.forName("org.r.lwm." + name.substring(0, name.length() - 6), false, Lwm.class.getClassLoader());
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // Only subscribers whose dist list includes CLIENT are registered. The
                // annotation's bus() picks the mod bus or NeoForge's game bus.
                if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
        }
        // Blocks are registered first and creative tabs last, so later registries can refer to
        // entries of earlier ones, such as block items to their blocks and tab contents to items.
        for (ResourceKey<? extends Registry<?>> registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        // Posted after the block entity types exist, so the TV's renderer can be bound to its
        // type.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // Without the mod's lang file, getString() on item and tab names would not return the
        // readable text that main prints.
        Language.load(Lwm.MODID);
        return modBus;
    }

    /** A right-click on a block face, as the game plays it: first on the client, then on the integrated server. */
    public static InteractionResult click(Player player, Level server, BlockPos pos, Direction face) {
        // The loop below always runs twice, so the value returned is the server side's result, not
        // this initial null.
        InteractionResult result = null;
        // server.client is the client level that world() paired with this server. The client side
        // plays first, as in the game.
        for (Level level : new Level[]{server.client, server}) {
            player.setLevel(level);
            result = useItemOn(player, pos, face);
        }
        // Leaves the player in the client world afterward, which callers such as ItemsTest rely on
        // when they call useItemOn directly.
        player.setLevel(server.client);
        return result;
    }

    /** One side's part of a right-click on a block: the block with no item, then the item on the block, then the item. */
    public static InteractionResult useItemOn(Player player, BlockPos pos, Direction face) {
        // The player's current level decides which side, client or server, this call plays.
        Level level = player.level();
        ItemStack stack = player.getMainHandItem();
        BlockHitResult hit = new BlockHitResult(pos.getCenter(), face, pos, false);
        // The block's own use is skipped only when sneaking with an item in hand. So sneaking with
        // the weather radar item links it instead of using the radar block, while sneaking with an
        // empty hand still reaches TvBlock and cycles the palette.
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            InteractionResult result = level.getBlockState(pos).useWithoutItem(level, player, hit);
            // SUCCESS or CONSUME ends the click here. PASS falls through to the item.
            if (result.consumesAction()) return result;
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResult result = stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        // If the item's useOn passes, for example the weather radar item on plain ground, the
        // item's general use() runs instead, which is how that item opens the tracker screen.
        return result != InteractionResult.PASS ? result : stack.use(level, player, InteractionHand.MAIN_HAND).getResult();
    }

    /** A server world whose changes reach a new client world: grass at y 63 out to radius, a radar and a METAR station. */
    public static Level world(int radius) {
        // The loop bounds are half-open, so radius 24 lays a 48 by 48 patch of grass, and radius 8
        // covers x and z from -8 to 7. Flag 3 both updates neighbours and sends the change on.
        Level server = new Level(false, Level.OVERWORLD);
        server.client = new Level(true, Level.OVERWORLD);
        for (int x = -radius; x < radius; x++) {
            for (int z = -radius; z < radius; z++) server.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        // Both blocks are new instances built here instead of being taken from a registry.
        server.setBlock(RADAR, new RadarBlock(BlockBehaviour.Properties.of()).defaultBlockState(), 3);
        server.setBlock(STATION, new MetarBlock(BlockBehaviour.Properties.of()).defaultBlockState(), 3);
        return server;
    }

    /** Renders a client TV as the game does, with the pose at its world position; returns each vertex as {x, y, z, r, g, b, a}. */
    public static List<float[]> render(TvBlockEntity tv, PoseStack pose) {
        // The QUADS mode means every 4 vertices form one quad, which describe() relies on when it
        // counts quads and samples colours.
        BufferBuilder buffer = new BufferBuilder(VertexFormat.Mode.QUADS);
        BlockPos pos = tv.getBlockPos();
        // Translating to the block's position makes the block-local geometry come out in world
        // coordinates.
        pose.translate(pos.getX(), pos.getY(), pos.getZ());
        // Partial tick 0. Every render type gets the same buffer, so all layers land in one vertex
        // list.
        BlockEntityRenderers.getRenderer(tv).render(tv, 0, pose, type -> buffer, 15728880, 0);
        // A new buffer is made on each call, so lists from separate renders never mix.
        return buffer.vertices;
    }

    /**
     * Fills a radar's maps with two storms: a supercell with a tight rotation couplet (about 100 mph) and a
     * weaker storm whose couplet gives about 67 mph. Both move at 5 m/s.
     */
    public static void fillStorms(RadarBlockEntity radar, int res) {
        // Each row is {centre x, centre z, radius, west velocity, east velocity}. Storm 1 is
        // centred at (4, -3) with radius 3 and velocities -25 and 35; storm 2 is centred at (-8,
        // 6) with radius 2 and velocities -15 and 25.
        int[][] storms = {{4, -3, 3, -25, 35}, {-8, 6, 2, -15, 25}};
        for (int[] s : storms) {
            for (int x = s[0] - s[2]; x <= s[0] + s[2]; x++) {
                for (int z = s[1] - s[2]; z <= s[1] + s[2]; z++) {
                    double dist = Math.hypot(x - s[0], z - s[1]);
                    if (dist > s[2]) continue;
                    // Flattens (x, z) into a long by offsetting each by res + 1 and using a row
                    // stride of 2 * res + 1. With res 32, cell (4, -3) becomes 37 + 30 * 65 =
                    // 1987.
                    long key = (x + res + 1) + (z + res + 1) * (2L * res + 1);
                    // Reflectivity is 0.9 at the centre and falls 0.1 per block. Cells exactly at
                    // the radius are kept, so storm 1's edge is 0.6.
                    radar.reflectivityMap.put(key, (float) (0.9 - 0.1 * dist));
                    // Only the two cells directly west and east of the centre on its row carry the
                    // couplet; all other cells carry the 5 m/s motion. For storm 1, cell (3, -3)
                    // gets -25 and cell (5, -3) gets 35.
                    radar.velocityMap.put(key, z != s[1] || Math.abs(x - s[0]) != 1 ? 5f : x < s[0] ? s[3] : s[4]);
                }
            }
        }
    }

    /**
     * The order matters. load() must run before Lwm's registered objects are read, and mc.level
     * and mc.player must be set before any click that opens a screen or sends a message.
     */
    public static void main(String[] args) throws Exception {
        load();
        Minecraft mc = Minecraft.getInstance();
        Level server = world(24);
        Level client = server.client;
        // A 2x2 block of stone at z 8, with x from -1 to 0 and y from 64 to 65. Clicking the north
        // faces of these blocks places the TV wall at z 7.
        for (int x = -1; x <= 0; x++) {
            for (int y = 64; y <= 65; y++) server.setBlock(new BlockPos(x, y, 8), Blocks.STONE.defaultBlockState(), 3);
        }
        WeatherHandler weather = new WeatherHandler();
        weather.cape = 2500;
        weather.shear = 25;
        // The weather handler is keyed by the client's dimension, which is where the tracker's
        // outlook looks it up.
        GameBusEvents.MANAGERS.put(client.dimension(), weather);
        // The storms go into the client-side radar's maps, which the client tick copies. Using the
        // configured resolution keeps the keys consistent with what the tracker reads.
        fillStorms((RadarBlockEntity) client.getBlockEntity(RADAR), ClientConfig.radarResolution);
        Player player = new Player(client, new BlockPos(0, 64, 4));
        mc.level = client;
        mc.player = player;

        List<ItemStack> tab = Lwm.LWM_TAB.get().getDisplayItems();
        System.out.println("Creative tab \"" + Lwm.LWM_TAB.get().getDisplayName().getString() + "\": "
                + tab.stream().map(stack -> stack.getHoverName().getString()).toList());
        // This assumes the tab lists at least four items, in this order: weather radar, TV, rotate
        // stick, remote.
        ItemStack radarItem = tab.get(0), tvItem = tab.get(1), stick = tab.get(2), remote = tab.get(3);

        System.out.println("Sneak-use the weather radar on the radar, then on the station:");
        // Sneaking with an item makes useItemOn skip the blocks' own use, so the weather radar
        // item links to each block.
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, radarItem);
        click(player, server, RADAR, Direction.UP);
        click(player, server, STATION, Direction.UP);
        player.setShiftKeyDown(false);

        System.out.println("Place a 2x2 TV wall on the stone, facing north:");
        player.setItemInHand(InteractionHand.MAIN_HAND, tvItem);
        // TvBlock takes the clicked face as its facing, so each TV is placed one block north of
        // its stone, at z 7, facing north.
        for (int x = -1; x <= 0; x++) {
            for (int y = 64; y <= 65; y++) click(player, server, new BlockPos(x, y, 8), Direction.NORTH);
        }
        // For a north facing, screen-right is west. findOrigin therefore walks east and down from
        // (0, 65, 7) and stops at (0, 64, 7), because the blocks at (1, 64, 7) and (0, 63, 7) are
        // not TVs.
        TvBlockEntity tv = (TvBlockEntity) client.getBlockEntity(new BlockPos(0, 65, 7));
        System.out.println("  TV origin: " + TvBlock.findOrigin(client, tv.getBlockPos(), Direction.NORTH));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty-hand click reaches TvBlock, which cycles the mode on the server. The printed
        // values are read from the client's block entity.
        click(player, server, tv.getBlockPos(), Direction.NORTH);
        System.out.println("  Right-click with an empty hand: mode " + tv.getMode().name + ", palette " + tv.getColorPalette());
        player.setShiftKeyDown(true);
        // Sneaking with an empty hand still reaches the block, because only sneaking with an item
        // skips it, and TvBlock then cycles the palette.
        click(player, server, tv.getBlockPos(), Direction.NORTH);
        System.out.println("  Sneak right-click: mode " + tv.getMode().name + ", palette " + tv.getColorPalette());

        System.out.println("Link the remote to the TV and the radar, then use it:");
        player.setItemInHand(InteractionHand.MAIN_HAND, remote);
        // The player is still sneaking, so the remote links to the TV at (-1, 64, 7) and then to
        // the radar.
        click(player, server, new BlockPos(-1, 64, 7), Direction.NORTH);
        click(player, server, RADAR, Direction.UP);
        player.setShiftKeyDown(false);
        // Without sneaking, using the remote on the ground acts on its linked TV and radar.
        click(player, server, new BlockPos(2, 63, 2), Direction.UP);
        System.out.println("  TV wall mode: " + tv.getMode().name);

        System.out.println("Place a lone TV on the ground and turn it with the rotate stick:");
        player.setItemInHand(InteractionHand.MAIN_HAND, tvItem);
        BlockPos lone = new BlockPos(6, 64, 6);
        // Clicking the up face of the block below places the lone TV at (6, 64, 6), facing up.
        click(player, server, lone.below(), Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, stick);
        // The hand is not empty, so TvBlock passes and the stick's useOn runs. In Direction order,
        // UP turns to NORTH and then to SOUTH.
        for (int i = 0; i < 2; i++) {
            click(player, server, lone, Direction.UP);
            System.out.println("  facing " + client.getBlockState(lone).getValue(TvBlock.FACING));
        }

        // Only client-level ticks drive the tracker. The 100 ticks give one history frame.
        for (int i = 0; i < 100; i++) NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(client));
        System.out.println("After 100 client ticks: outlook " + TornadoTrackerEvent.CURRENT_SPC_OUTLOOK
                + String.format(" (colour #%06X)", TornadoTrackerEvent.CURRENT_SPC_COLOR) + ", resolution " + TornadoTrackerEvent.RADAR_RESOLUTION
                + ", range " + TornadoTrackerEvent.RADAR_SIM_SIZE + ", " + TornadoTrackerEvent.REFLECTIVITY_MAP.size() + " reflectivity cells, "
                + TornadoTrackerEvent.REF_HISTORY.size() + " history frame(s)");

        System.out.println("Render the TV wall:");
        for (int x = -1; x <= 0; x++) {
            for (int y = 64; y <= 65; y++) {
                TvBlockEntity part = (TvBlockEntity) client.getBlockEntity(new BlockPos(x, y, 7));
                // Each TV part gets a fresh PoseStack because render() translates the pose it is
                // given.
                System.out.println("  " + part.getBlockPos() + ": " + describe(render(part, new PoseStack())));
            }
        }

        System.out.println("Use the weather radar to open the tracker screen:");
        player.setItemInHand(InteractionHand.MAIN_HAND, radarItem);
        click(player, server, new BlockPos(2, 63, 2), Direction.UP);
        for (int i = 0; i < 200; i++) mc.screen.tick();
        BufferUploader.DRAWN.clear();
        GuiGraphics graphics = new GuiGraphics();
        mc.screen.render(graphics, 0, 0, 0);
        System.out.println("  " + TornadoTrackerScreen.CHUNK_CACHE.size() + " chunks scanned; radar layer: "
                + describe(BufferUploader.DRAWN.get(0).vertices()) + "; pauses the game: " + mc.screen.isPauseScreen());
        // Masks off the alpha channel so only the RGB colour is printed.
        for (GuiGraphics.Text text : graphics.strings) System.out.printf("  screen: %s (#%06X)%n", text.text(), text.color() & 0xFFFFFF);
        for (TornadoTrackerScreen.TornadoLogEntry entry : TornadoTrackerScreen.TORNADO_LOG) {
            // Entries marked as a tornado also show their EF rating.
            System.out.println("  log: " + entry.message + (entry.isTornado ? " EF" + entry.maxEF : ""));
        }
    }

    /** The quads drawn, the world box they cover, and how many of each colour. */
    private static String describe(List<float[]> vertices) {
        if (vertices.isEmpty()) return "nothing drawn";
        // max starts at -Float.MAX_VALUE and not at Float.MIN_VALUE, which is the smallest
        // positive float. This way the first vertex sets both bounds even when its coordinates are
        // negative.
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        // A TreeMap sorts the colours by hex string, so the output order is the same on every run.
        Map<String, Integer> colours = new java.util.TreeMap<>();
        for (int i = 0; i < vertices.size(); i++) {
            float[] v = vertices.get(i);
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], v[a]);
                max[a] = Math.max(max[a], v[a]);
            }
            // Takes the colour of the first vertex of each quad, scaling 0..1 to 0..255. For
            // example, (1, 0.5, 0) gives #FF8000, since 127.5 rounds to 128.
            if (i % 4 == 0) colours.merge(String.format("#%02X%02X%02X", Math.round(v[3] * 255), Math.round(v[4] * 255), Math.round(v[5] * 255)), 1, Integer::sum);
        }
        // The QUADS mode gives 4 vertices per quad, so 8 vertices print as "2 quads".
        return vertices.size() / 4 + String.format(" quads over x %.2f..%.2f, y %.2f..%.2f, z %.2f..%.2f; colours %s",
                min[0], max[0], min[1], max[1], min[2], max[2], colours);
    }
}
