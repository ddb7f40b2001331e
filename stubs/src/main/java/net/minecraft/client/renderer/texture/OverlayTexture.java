// Stand-in for the host's net.minecraft.client.renderer.texture.OverlayTexture: only what the mods call.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
