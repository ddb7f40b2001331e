// Stand-in for the host's net.minecraft.client.renderer.RenderType: only what the mods call.
package net.minecraft.client.renderer;

public class RenderType {
}
