// Stand-in for Minecraft's TextureManager: dynamic textures by the names it gives them.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + (textures.size() + 1));
        textures.put(location, texture);
        return location;
    }
}
