// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what the mods call.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Chooses each entity's renderer; keeps the camera's orientation for things drawn facing it. */
public class EntityRenderDispatcher {

    private final Quaternionf cameraOrientation = new Quaternionf();

    /** The camera's orientation (identity until a camera turns it). */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
