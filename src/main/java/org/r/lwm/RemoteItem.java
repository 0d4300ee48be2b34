/*
 * A remote that records the clicked TV or radar position in the stack's custom data when used
 * while sneaking, and otherwise acts on the stored links. On a normal use, the client points the
 * tracker's linked radar at the stored radar position. The server toggles the mode of the stored
 * TV and reports to the player.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class RemoteItem extends Item {
    public RemoteItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // With no player there is no sneak state and no one to message, so the use passes.
        if (player == null) return InteractionResult.PASS;

        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);

        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                // copyTag gives a copy, so the edited tag has to be written back with stack.set to
                // persist; a click on any other block writes back the unchanged tag.
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                CompoundTag tag = customData.copyTag();

                if (be instanceof TvBlockEntity) {
                    tag.putLong("LinkedTvPos", pos.asLong());
                    player.displayClientMessage(Component.literal("§aLinked TV"), true);
                }
                else if (be != null && be.getClass().getName().contains("Radar")) {
                    tag.putLong("LinkedRadarPos", pos.asLong());
                    player.displayClientMessage(Component.literal("§bLinked Radar"), true);
                }
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
            return InteractionResult.SUCCESS;
        }

        // A normal use acts on both links when both exist, whatever block was clicked. The tracked
        // radar is client-side state, so the client sets it.
        BlockPos radarPos = getPos(stack, "LinkedRadarPos");
        if (level.isClientSide && radarPos != null) TornadoTrackerEvent.LINKED_RADAR = radarPos;
        if (!level.isClientSide) {
            BlockPos tvPos = getPos(stack, "LinkedTvPos");
            if (tvPos != null) {
                net.minecraft.world.level.block.entity.BlockEntity tvBe = level.getBlockEntity(tvPos);
                if (tvBe instanceof TvBlockEntity tv) {
                    tv.toggleMode();
                    player.displayClientMessage(Component.literal("§eTV toggled"), true);
                }
            }
            if (radarPos != null) {
                player.displayClientMessage(Component.literal("§bRadar Activated"), true);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Positions are stored packed into one long via asLong; returns null when the stack has no
     * custom data or lacks the key, so callers treat that link as unset.
     */
    private BlockPos getPos(ItemStack stack, String key) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        if (!tag.contains(key)) return null;
        return BlockPos.of(tag.getLong(key));
    }
}
