// Stand-in for the weather mod's radar block entity: the maps it has scanned, keyed by cell
// ((x + res + 1) + (z + res + 1) * (2 * res + 1)), and whether it has the range upgrade.
package dev.protomanly.pmweather.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class RadarBlockEntity extends BlockEntity {
    public static final BlockEntityType<RadarBlockEntity> TYPE = BlockEntityType.Builder.of(RadarBlockEntity::new).build(null);

    public Map<Long, Float> reflectivityMap = new HashMap<>();
    public Map<Long, Float> velocityMap = new HashMap<>();
    public boolean hasRangeUpgrade = false;

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }
}
