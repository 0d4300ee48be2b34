// Stand-in for Minecraft's BufferBuilder: keeps each vertex as {x, y, z, red, green, blue, alpha}, in order.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    public final List<float[]> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // A vertex never given a colour stays opaque white here, whereas Minecraft's BufferBuilder
        // throws when a vertex lacks an element.
        vertices.add(new float[]{x, y, z, 1, 1, 1, 1});
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        float[] vertex = vertices.get(vertices.size() - 1);
        vertex[3] = red;
        vertex[4] = green;
        vertex[5] = blue;
        vertex[6] = alpha;
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, List.copyOf(vertices));
    }
}
