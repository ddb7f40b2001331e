// Stand-in for the host's net.minecraft.client.renderer.RenderStateShard: only what the mods call.
package net.minecraft.client.renderer;

public class RenderStateShard {
}
