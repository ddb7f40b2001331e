// Stand-in for the host's net.minecraft.client.renderer.texture.TextureManager: only what the mods call.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The textures by id. */
public class TextureManager {

    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** Registers a texture under an id, closing the one it replaces. */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** Removes and closes the texture registered under the id. */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture texture = textures.remove(location);
        if (texture != null) {
            texture.close();
        }
    }
}
