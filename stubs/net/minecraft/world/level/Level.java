// Stand-in for Minecraft's Level (a world, client or server side). It keeps block states and block entities
// by position and answers air where it holds nothing. Setting a block whose block has a block entity creates
// that entity; changing only the state keeps it. A server world may name the client world that its changes
// reach (standing in for the connection): block changes and block entity updates are handed on to it.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final int MIN_BUILD_HEIGHT = -64;

    public final boolean isClientSide;
    public Level client;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    private int topY = MIN_BUILD_HEIGHT;

    public Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.getBlock() == Blocks.AIR) {
            states.remove(pos);
        } else {
            states.put(pos, state);
            chunks.add(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
            topY = Math.max(topY, pos.getY());
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && old.getBlock() == state.getBlock()) {
            blockEntity.setBlockState(state);
        } else {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock && (blockEntity = entityBlock.newBlockEntity(pos, state)) != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        if (client != null) client.setBlock(pos, state, flags);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Hands the block entity's update packet to the client world's block entity at the same place. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        BlockEntity target = client != null ? client.getBlockEntity(pos) : null;
        if (blockEntity != null && target != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            target.loadWithComponents(packet.getTag(), null);
        }
    }

    /** A chunk counts as loaded once a block has been set in it. */
    public ChunkSource getChunkSource() {
        return (chunkX, chunkZ) -> chunks.contains(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** The position above the highest block of the column, or the bottom of the world when it is empty. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        for (int y = topY; y >= MIN_BUILD_HEIGHT; y--) {
            if (states.containsKey(new BlockPos(pos.getX(), y, pos.getZ()))) return new BlockPos(pos.getX(), y + 1, pos.getZ());
        }
        return new BlockPos(pos.getX(), MIN_BUILD_HEIGHT, pos.getZ());
    }
}
