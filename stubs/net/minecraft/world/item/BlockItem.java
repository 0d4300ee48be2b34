// Stand-in for Minecraft's BlockItem: places its block beside the clicked face, in the state the block asks for.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Unlike Minecraft, no replaceability check, sound or stack shrink happens, and
        // setPlacedBy is not called.
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(placeContext);
        if (state == null) return InteractionResult.FAIL;
        placeContext.getLevel().setBlock(placeContext.getClickedPos(), state, 11);
        return InteractionResult.sidedSuccess(placeContext.getLevel().isClientSide);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
