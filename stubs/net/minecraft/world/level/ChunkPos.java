// Stand-in for Minecraft's ChunkPos: a chunk's x and z packed into one long.
package net.minecraft.world.level;

public final class ChunkPos {
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
}
