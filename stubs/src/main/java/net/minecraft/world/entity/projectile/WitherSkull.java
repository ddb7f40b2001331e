// Stand-in for the host's net.minecraft.world.entity.projectile.WitherSkull: only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The skull a wither shoots: it flies straight, without gravity. */
public class WitherSkull extends Projectile {
    /**
     * Hitting something does nothing here; the game's skull explodes.
     */
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    @Override
    protected float getGravity() {
        return 0.0F;
    }
}
