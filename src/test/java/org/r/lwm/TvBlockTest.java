/*
 * Checks loading the mod and the TV block across a server level and a client level: placing TVs
 * with the item, joining neighbours that share a facing into one screen with one origin, changing
 * a whole screen's settings or one TV's facing by clicking, and saving, loading and sending
 * settings. Changes are mostly made on the server and read on the client, so those checks also
 * cover sending the state to the client. The tests rely on wall(pos, facing) listing the TVs of
 * one screen with the origin first.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.r.lwm.TornadoTrackerScreen.RadarMode;

/** Loading the mod, and the TV block: placing, joining, settings and turning. */
class TvBlockTest extends LwmTestBase {
    static final BlockPos BASE = new BlockPos(0, 70, 10);

    @Test
    void loadingCreatesTheRegistryEntriesTheTabAndTheRenderer() {
        CreativeModeTab tab = Lwm.LWM_TAB.get();
        List<ItemStack> items = tab.getDisplayItems();
        assertEquals(List.of("lwm:weather", "lwm:tv", "lwm:rotate_stick", "lwm:tv_remote"),
                items.stream().map(stack -> BuiltInRegistries.getKey(stack.getItem()).toString()).toList());
        assertEquals(List.of("Weather Radar", "TV", "Rotate Stick", "TV Remote"), items.stream().map(stack -> stack.getHoverName().getString()).toList());
        assertEquals("LWM", tab.getDisplayName().getString());
        assertSame(Lwm.MOBILE_RADAR.get(), tab.getIconItem().getItem());
        assertEquals("lwm:tv", BuiltInRegistries.getKey(Lwm.TV_BLOCK.get()).toString());
        assertSame(Lwm.TV_BLOCK.get(), Lwm.TV_BLOCK_ITEM.get().getBlock());
        // placeTv returns the placed position, so the server's block entity there must be of the
        // registered TV type, and a renderer must exist for the client's entity at that position.
        assertSame(Lwm.TV_BLOCK_ENTITY.get(), tv(server, placeTv(BASE, Direction.SOUTH)).getType());
        assertInstanceOf(TvBlockEntityRenderer.class, BlockEntityRenderers.getRenderer(tv(client, BASE)));
    }

    @Test
    void theTvItemPlacesTvsFacingTheClickedFaceThatJoinAtOneOrigin() {
        List<BlockPos> wall = wall(BASE, Direction.NORTH);
        // Each TV must exist on the server with a block entity, face NORTH on the client, and
        // resolve to the wall's first position as its origin.
        for (BlockPos pos : wall) {
            assertSame(Lwm.TV_BLOCK.get(), server.getBlockState(pos).getBlock());
            assertEquals(Direction.NORTH, client.getBlockState(pos).getValue(TvBlock.FACING));
            assertInstanceOf(TvBlockEntity.class, server.getBlockEntity(pos));
            assertEquals(wall.get(0), TvBlock.findOrigin(server, pos, Direction.NORTH));
        }
        // A neighbour facing another way is a screen of its own.
        BlockPos other = placeTv(BASE.relative(Direction.NORTH.getCounterClockWise().getOpposite()), Direction.SOUTH);
        // NORTH turned counter-clockwise is WEST, whose opposite is EAST, so this TV sits at (1,
        // 70, 10) beside BASE. Facing SOUTH, it does not join the wall and is its own origin.
        assertEquals(other, TvBlock.findOrigin(server, other, Direction.SOUTH));
    }

    @Test
    void forEveryFacingTheOriginIsTheOneTvTheRendererDrawsOn() {
        for (Direction facing : Direction.values()) {
            // Moving each wall 10 blocks further along x for each facing keeps the six walls
            // apart, so none joins another.
            List<BlockPos> wall = wall(new BlockPos(facing.ordinal() * 10, 80, 30), facing);
            // Exactly one TV per wall must return quads from render, and it must be the origin the
            // client finds from every TV of that wall.
            List<BlockPos> drawing = wall.stream().filter(pos -> !render(pos).isEmpty()).toList();
            assertEquals(1, drawing.size(), facing.toString());
            for (BlockPos pos : wall) assertEquals(drawing.get(0), TvBlock.findOrigin(client, pos, facing), facing.toString());
        }
    }

    @Test
    void anEmptyHandCyclesTheWholeScreensModeAndSneakingItsPalette() {
        List<BlockPos> wall = wall(BASE, Direction.NORTH);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Clicks land on different TVs of the wall (index 3, then 2) from the ones read (1,
            // then 0), so the settings belong to the whole screen. Three clicks bring each cycle
            // back to its start, REF for the mode and STANDARD for the palette.
            click(wall.get(3), Direction.NORTH);
            seen.add(tv(client, wall.get(1)).getMode().name);
        }
        // Sneaking switches the empty-hand click from the mode cycle to the palette cycle.
        player.setShiftKeyDown(true);
        for (int i = 0; i < 3; i++) {
            click(wall.get(2), Direction.NORTH);
            seen.add(tv(server, wall.get(0)).getColorPalette().name());
        }
        assertEquals(List.of("VEL (Base)", "VEL (SRM)", "REF", "HIGH_CONTRAST", "COLORBLIND", "STANDARD"), seen);
    }

    @Test
    void withAnItemInHandTheTvPassesTheClickToTheItem() {
        BlockPos pos = placeTv(BASE, Direction.NORTH);
        hold(Lwm.ROTATE_STICK.get());
        BlockHitResult hit = new BlockHitResult(pos.getCenter(), Direction.NORTH, pos, false);
        // With an item in hand the block's own use passes, so the click goes to the item. The
        // stick then turns the TV from NORTH to SOUTH and leaves the mode at REFLECTIVITY.
        assertEquals(InteractionResult.PASS, server.getBlockState(pos).useWithoutItem(server, player, hit));
        click(pos, Direction.NORTH);
        assertEquals(RadarMode.REFLECTIVITY, tv(server, pos).getMode());
        assertEquals(Direction.SOUTH, server.getBlockState(pos).getValue(TvBlock.FACING));
    }

    @Test
    void settingsAreSavedLoadedAndSentToTheClient() {
        List<BlockPos> wall = wall(BASE, Direction.NORTH);
        // Settings given to the last TV of the wall are saved on the origin, which is read at
        // index 0.
        tv(server, wall.get(3)).setDisplaySettings(RadarMode.VELOCITY_SRM, ColorPalette.COLORBLIND);
        TvBlockEntity origin = tv(server, wall.get(0));
        CompoundTag saved = origin.saveWithoutMetadata(null);
        // The update tag for clients must match the saved tag exactly, compared as text.
        assertEquals(saved.toString(), origin.getUpdateTag(null).toString());
        assertEquals(RadarMode.VELOCITY_SRM, tv(client, wall.get(0)).getMode());

        TvBlockEntity loaded = new TvBlockEntity(BASE, origin.getBlockState());
        loaded.loadWithComponents(saved, null);
        // Loading an empty tag after the saved one changes nothing, because keys that are absent
        // leave both settings as they were.
        loaded.loadWithComponents(new CompoundTag(), null);
        assertEquals(List.of(RadarMode.VELOCITY_SRM, ColorPalette.COLORBLIND), List.of(loaded.getMode(), loaded.getColorPalette()));

        CompoundTag outOfRange = new CompoundTag();
        // 3 is one past the last of the three modes and -1 is below any palette; both values fall
        // back to REFLECTIVITY and STANDARD.
        outOfRange.putInt("RadarMode", 3);
        outOfRange.putInt("ColorPalette", -1);
        loaded.loadWithComponents(outOfRange, null);
        assertEquals(List.of(RadarMode.REFLECTIVITY, ColorPalette.STANDARD), List.of(loaded.getMode(), loaded.getColorPalette()));
    }

    @Test
    void theRotateStickTurnsATvThroughTheSixFacingsKeepingItsBlockEntity() {
        BlockPos pos = placeTv(BASE, Direction.UP);
        TvBlockEntity before = tv(server, pos);
        hold(Lwm.ROTATE_STICK.get());
        List<Direction> seen = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Six clicks on the top face pass through NORTH, SOUTH, WEST, EAST, DOWN and back to
            // UP, and the same block entity object survives every turn.
            click(pos, Direction.UP);
            seen.add(client.getBlockState(pos).getValue(TvBlock.FACING));
        }
        assertEquals(List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP), seen);
        assertSame(before, tv(server, pos));

        UseOnContext onGround = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(GROUND.getCenter(), Direction.UP, GROUND, false));
        // Used on GROUND rather than on a TV, the stick returns PASS.
        assertEquals(InteractionResult.PASS, Lwm.ROTATE_STICK.get().useOn(onGround));
    }
}
