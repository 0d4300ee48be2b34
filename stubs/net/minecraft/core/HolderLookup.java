// Stand-in for Minecraft's HolderLookup: save and load are handed a Provider; nothing here looks anything up.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
