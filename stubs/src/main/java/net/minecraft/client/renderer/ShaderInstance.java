// Stand-in for the host's net.minecraft.client.renderer.ShaderInstance: only what the mods call.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.Uniform;

/** A named shader: keeps its samplers and uniforms as they are set. */
public class ShaderInstance {

    private final String name;
    private final Map<String, Object> samplers = new HashMap<>();
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Binds a texture (a texture id or a texture object) to the named sampler. */
    public void m_173350_(String sampler, Object texture) {
        samplers.put(sampler, texture);
    }

    /** The named uniform. */
    public Uniform m_173356_(String name) {
        // A uniform the shader does not declare gets a new object in this stub; Minecraft returns
        // null for it.
        return uniforms.computeIfAbsent(name, Uniform::new);
    }
}
