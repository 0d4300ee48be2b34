// Stand-in for Minecraft's CompoundTag: named numbers, as block entities and item data store them.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Number> tags = new HashMap<>();

    public void putInt(String key, int value) { tags.put(key, value); }
    public void putLong(String key, long value) { tags.put(key, value); }

    /** A missing key reads as 0. */
    public int getInt(String key) { return tags.containsKey(key) ? tags.get(key).intValue() : 0; }
    public long getLong(String key) { return tags.containsKey(key) ? tags.get(key).longValue() : 0L; }

    public boolean contains(String key) { return tags.containsKey(key); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
