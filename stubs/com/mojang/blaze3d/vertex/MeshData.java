// Stand-in for Minecraft's MeshData: the vertices a buffer built.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat.Mode mode, List<float[]> vertices) {
}
