// Stand-in for Minecraft's DynamicTexture: an image in memory; uploading to a GPU does nothing here.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(int width, int height, boolean useCalloc) {
        pixels = new NativeImage(width, height, useCalloc);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
    }
}
