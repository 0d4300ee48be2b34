/*
 * Links the client-side radar view to blocks in the world and opens it. Shift-right-clicking a
 * block whose block or block-entity class name contains "Radar" stores its position in
 * TornadoTrackerEvent.LINKED_RADAR. Otherwise, a block whose class name contains "MetarBlock" or
 * "Station" stores its position in LINKED_STATION. A plain right-click opens TornadoTrackerScreen
 * and warns while no radar is linked, so players are expected to link a radar first.
 */
package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class WeatherRadarItem extends Item {

    public WeatherRadarItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Klik & Link logic — Shift + Right-click pada Radar block mana pun.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();

        if (player != null && player.isShiftKeyDown()) {
            Block block = level.getBlockState(pos).getBlock();
            BlockEntity be = level.getBlockEntity(pos);
            
            // Matching uses class names rather than block types, so any block class containing
            // "Radar" qualifies. The radar test runs first, so a name that matches both tests
            // always links as a radar.
            String blockName = block.getClass().getName();
            String beName = be != null ? be.getClass().getName() : "";

            if (blockName.contains("Radar") || beName.contains("Radar")) {
                // The linked positions are static fields written only on the client. The server
                // just returns sidedSuccess, which consumes the click on both sides.
                if (level.isClientSide) {
                    TornadoTrackerEvent.LINKED_RADAR = pos;
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
                    player.displayClientMessage(
                            Component.literal("§a[LWM] Linked to Radar Block!"), true);
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            if (blockName.contains("MetarBlock") || blockName.contains("Station")) {
                if (level.isClientSide) {
                    TornadoTrackerEvent.LINKED_STATION = pos;
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
                    player.displayClientMessage(
                            Component.literal("§b[LWM] Linked to Weather Station! (Live SPC updates enabled)"), true);
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        // PASS lets the game go on to call use, which opens the screen for a non-shift click.
        return InteractionResult.PASS;
    }

    /**
     * Plain right-click (non-shift) — buka GUI radar.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Shift is excluded so that a shift-click on an unlinkable block does not open the screen.
        if (level.isClientSide && !player.isShiftKeyDown()) {
            Minecraft.getInstance().setScreen(new TornadoTrackerScreen());
            if (TornadoTrackerEvent.LINKED_RADAR == null) {
                player.displayClientMessage(
                        Component.literal("§c[LWM] Warning: No Radar linked. Shift + Right-click a Radar block to connect."), true);
            }
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
