// Stand-in for the host's net.minecraft.world.entity.projectile.Arrow: only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    static final EntityType<Arrow> TYPE =
            EntityType.Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("arrow");

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** An arrow placed at a point, not yet moving. */
    public Arrow(Level level, double x, double y, double z) {
        super(TYPE, x, y, z, level);
    }
}
