// Stand-in for Minecraft's DirectionProperty: a property over the six directions.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * Extends Property directly; Minecraft's DirectionProperty extends EnumProperty.
 */
public class DirectionProperty extends Property<Direction> {
    private DirectionProperty(String name) {
        super(name);
    }

    public static DirectionProperty create(String name) {
        return new DirectionProperty(name);
    }

    @Override
    public List<Direction> getPossibleValues() {
        return List.of(Direction.values());
    }
}
