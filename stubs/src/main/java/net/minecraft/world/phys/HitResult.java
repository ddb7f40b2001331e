// Stand-in for the host's net.minecraft.world.phys.HitResult: only what the mods call.
package net.minecraft.world.phys;

/** What a ray or a look hit, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 m_82450_() {
        return location;
    }

    public abstract Type m_6662_();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
