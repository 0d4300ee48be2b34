// Stand-in for Minecraft's BufferUploader: instead of drawing, it keeps each mesh drawn, in order.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    public static final List<MeshData> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData meshData) {
        DRAWN.add(meshData);
    }
}
