// Stand-in for the host's net.minecraft.client.renderer.texture.TextureManager: only what the mods call.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
