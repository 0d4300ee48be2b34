/*
 * Holds a TV's radar mode and color palette, shared across a multi-block screen by routing every
 * read and change to the block entity at the screen's origin. Changes mark the origin dirty and,
 * on the server, send a block update whose data comes from getUpdateTag, so clients see the new
 * settings. The same two ordinals are written to and read from saved data.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class TvBlockEntity extends BlockEntity {
    private TornadoTrackerScreen.RadarMode currentMode = TornadoTrackerScreen.RadarMode.REFLECTIVITY;
    private ColorPalette currentPalette = ColorPalette.STANDARD;

    public TvBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.TV_BLOCK_ENTITY.get(), pos, state);
    }

    public net.minecraft.world.phys.AABB getRenderBoundingBox() {
        return net.minecraft.world.phys.AABB.INFINITE;
    }

    /**
     * Falls back to this entity when there is no level, the state lacks FACING, or the origin
     * found by TvBlock.findOrigin holds no TvBlockEntity, so callers always get an entity to act
     * on.
     */
    private TvBlockEntity getOriginBE() {
        if (level == null) return this;

        BlockState state = getBlockState();
        if (!state.hasProperty(TvBlock.FACING)) return this;

        Direction facing = state.getValue(TvBlock.FACING);
        BlockPos origin = TvBlock.findOrigin(level, worldPosition, facing);

        if (origin.equals(worldPosition)) return this;
        if (level.getBlockEntity(origin) instanceof TvBlockEntity be) return be;
        return this;
    }

    public TornadoTrackerScreen.RadarMode getMode() {
        return getOriginBE().currentMode;
    }

    public ColorPalette getColorPalette() {
        return getOriginBE().currentPalette;
    }

    public void toggleMode() {
        TvBlockEntity origin = getOriginBE();
        // Only flips between REFLECTIVITY and VELOCITY_BASE; from any other mode it returns to
        // REFLECTIVITY.
        if (origin.currentMode == TornadoTrackerScreen.RadarMode.REFLECTIVITY)
            origin.currentMode = TornadoTrackerScreen.RadarMode.VELOCITY_BASE;
        else
            origin.currentMode = TornadoTrackerScreen.RadarMode.REFLECTIVITY;
        origin.markUpdated();
    }

    public void cycleMode() {
        TvBlockEntity origin = getOriginBE();
        // Wraps past the last mode: with n modes, ordinal n-1 gives (n-1+1) % n = 0, the first.
        int next = (origin.currentMode.ordinal() + 1) % TornadoTrackerScreen.RadarMode.values().length;
        origin.currentMode = TornadoTrackerScreen.RadarMode.values()[next];
        origin.markUpdated();
    }

    public void cyclePalette() {
        TvBlockEntity origin = getOriginBE();
        int next = (origin.currentPalette.ordinal() + 1) % ColorPalette.values().length;
        origin.currentPalette = ColorPalette.values()[next];
        origin.markUpdated();
    }

    public void setDisplaySettings(TornadoTrackerScreen.RadarMode newMode, ColorPalette newPalette) {
        TvBlockEntity origin = getOriginBE();
        origin.currentMode = newMode;
        origin.currentPalette = newPalette;
        origin.markUpdated();
    }

    /**
     * Updates are sent only on the server; on the client only the dirty flag is set.
     */
    private void markUpdated() {
        setChanged();
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Modes and palettes are saved by ordinal, so reordering either enum changes what saved
        // TVs load as.
        tag.putInt("RadarMode", currentMode.ordinal());
        tag.putInt("ColorPalette", currentPalette.ordinal());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("RadarMode")) {
            int index = tag.getInt("RadarMode");
            TornadoTrackerScreen.RadarMode[] values = TornadoTrackerScreen.RadarMode.values();
            // An out-of-range ordinal falls back to the default; a missing key leaves the current
            // value.
            if (index >= 0 && index < values.length) currentMode = values[index];
            else currentMode = TornadoTrackerScreen.RadarMode.REFLECTIVITY;
        }
        if (tag.contains("ColorPalette")) {
            int index = tag.getInt("ColorPalette");
            ColorPalette[] values = ColorPalette.values();
            if (index >= 0 && index < values.length) currentPalette = values[index];
            else currentPalette = ColorPalette.STANDARD;
        }
    }

    @Nullable
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Built from saveAdditional, so clients receive the same mode and palette ordinals as
        // saved data.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }
}
