// Stand-in for Minecraft's ShaderInstance: a shader, by name; nothing is compiled here.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {
}
