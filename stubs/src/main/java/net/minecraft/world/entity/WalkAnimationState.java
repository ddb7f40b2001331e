// Stand-in for the host's net.minecraft.world.entity.WalkAnimationState: only what the mods call.
package net.minecraft.world.entity;

/** How fast a living entity's legs swing, following how far it moved each tick. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** Moves the swing toward the given speed, as each tick does. */
    public void update(float targetSpeed, float factor) {
        speedOld = speed;
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }

    public float m_267711_(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float m_267731_() {
        return position;
    }

    public float m_267590_(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
