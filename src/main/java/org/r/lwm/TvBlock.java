package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One TV. Touching TVs with the same facing form one screen, whose settings live on its bottom-left TV.
 */
public class TvBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    public TvBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TvBlockEntity(pos, state);
    }

    /**
     * An empty main hand cycles the screen's mode, or its palette when sneaking, on the server. With an item
     * in hand the click passes, so the game hands it on to the item.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TvBlockEntity tv) {
            if (player.isShiftKeyDown()) tv.cyclePalette();
            else tv.cycleMode();
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Returns the screen's bottom-left TV, walked exactly as TvBlockEntityRenderer.render walks to its
     * corner, so that the block entities and the renderer agree on it.
     */
    public static BlockPos findOrigin(Level level, BlockPos pos, Direction facing) {
        Direction screenUp, screenRight;
        switch (facing) {
            case UP -> { screenUp = Direction.NORTH; screenRight = Direction.EAST; }
            case DOWN -> { screenUp = Direction.SOUTH; screenRight = Direction.EAST; }
            default -> { screenUp = Direction.UP; screenRight = facing.getCounterClockWise(); }
        }
        BlockPos corner = pos;
        boolean movedCorner = true;
        for (int safety = 0; movedCorner && safety < 18; safety++) {
            movedCorner = false;
            if (isTV(level, corner.relative(screenRight.getOpposite()), facing)) {
                corner = corner.relative(screenRight.getOpposite());
                movedCorner = true;
            }
            if (isTV(level, corner.relative(screenUp.getOpposite()), facing)) {
                corner = corner.relative(screenUp.getOpposite());
                movedCorner = true;
            }
        }
        return corner;
    }

    private static boolean isTV(Level level, BlockPos pos, Direction facing) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof TvBlock && state.getValue(FACING) == facing;
    }
}
