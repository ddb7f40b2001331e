// Stand-in for the host's net.minecraft.client.renderer.GameRenderer: only what the mods call.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Renders the world from the main camera; holds the terrain shaders. */
public class GameRenderer {

    /**
     * These shaders are fixed objects made at class load; Minecraft's getters return shaders
     * loaded with resources, which are null before then.
     */
    private static final ShaderInstance SOLID = new ShaderInstance("rendertype_solid");
    private static final ShaderInstance CUTOUT_MIPPED = new ShaderInstance("rendertype_cutout_mipped");
    private static final ShaderInstance CUTOUT = new ShaderInstance("rendertype_cutout");
    private static final ShaderInstance TRANSLUCENT = new ShaderInstance("rendertype_translucent");

    private final Camera mainCamera;

    public GameRenderer(Camera mainCamera) {
        this.mainCamera = mainCamera;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    public static ShaderInstance m_172640_() {
        return SOLID;
    }

    public static ShaderInstance m_172643_() {
        return CUTOUT_MIPPED;
    }

    public static ShaderInstance m_172646_() {
        return CUTOUT;
    }

    public static ShaderInstance m_172649_() {
        return TRANSLUCENT;
    }
}
