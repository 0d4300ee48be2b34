// Stand-in for Minecraft's built-in registries: the name that each registered object was registered under.
package net.minecraft.core.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class BuiltInRegistries {
    private static final Map<Object, ResourceLocation> KEYS = new IdentityHashMap<>();

    public static void register(Object value, ResourceLocation name) {
        KEYS.put(value, name);
    }

    public static ResourceLocation getKey(Object value) {
        return KEYS.get(value);
    }
}
