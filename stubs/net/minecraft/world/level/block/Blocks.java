// Stand-in for Minecraft's Blocks: air, and the plain blocks a world is built of.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());
    public static final Block GRASS_BLOCK = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.GRASS));
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE));
}
