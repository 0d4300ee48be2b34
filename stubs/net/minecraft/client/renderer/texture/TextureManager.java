// Stand-in for Minecraft's TextureManager: dynamic textures by the names it gives them, until released.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private int registered;

    public ResourceLocation register(String name, DynamicTexture texture) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + (++registered));
        textures.put(location, texture);
        return location;
    }

    public void release(ResourceLocation location) {
        textures.remove(location);
    }
}
