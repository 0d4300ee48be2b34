// Stand-in for Minecraft's BlockBehaviour: block properties, and the use of a block with no item, which passes.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;

        public static Properties of() {
            return new Properties();
        }

        /**
         * The strength is ignored here; Minecraft sets both destroy time and explosion resistance
         * from it.
         */
        public Properties strength(float strength) {
            return this;
        }

        public Properties mapColor(MapColor color) {
            mapColor = color;
            return this;
        }
    }
}
