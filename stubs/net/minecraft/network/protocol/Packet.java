// Stand-in for Minecraft's network Packet type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
