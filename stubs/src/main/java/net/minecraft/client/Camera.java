// Stand-in for the host's net.minecraft.client.Camera: where the view is and where it looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private Entity entity;

    // Places the camera at the entity's eyes (or 4 blocks behind them in third person) for this frame.
    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        if (entity == null) return;
        this.yRot = entity.m_146908_();
        this.xRot = entity.m_146909_();
        Vec3 eyes = entity.m_20299_(partialTick);
        if (detached) {
            // Always a full 4 blocks back along the look vector, while the game shortens the
            // distance when blocks are in the way and turns the view round for the front view.
            eyes = eyes.m_82549_(entity.m_20154_().m_82490_(-4.0));
        }
        this.position = eyes;
    }

    // Turns the camera (ViewportEvent.ComputeCameraAngles may change the angles).
    public void setAngles(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    // Moves the camera (the mods call it by reflection).
    protected void m_90584_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    public Entity m_90592_() {
        return entity;
    }
}
