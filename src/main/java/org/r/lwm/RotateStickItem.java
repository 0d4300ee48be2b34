package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RotateStickItem extends Item {
    public RotateStickItem(Properties properties) { super(properties); }

    /**
     * Turns a TV to the next of the six facings, in Direction order and wrapping, on the server. Only the
     * state changes, so the TV keeps its block entity. Any other block passes.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof TvBlock)) return InteractionResult.PASS;

        if (!level.isClientSide) {
            int next = (state.getValue(TvBlock.FACING).ordinal() + 1) % Direction.values().length;
            level.setBlock(pos, state.setValue(TvBlock.FACING, Direction.values()[next]), 3);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
