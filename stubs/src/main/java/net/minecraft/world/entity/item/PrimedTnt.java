// Stand-in for the host's net.minecraft.world.entity.item.PrimedTnt: only what the mods call.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Lit TNT: it falls, burns its fuse down, and explodes when the fuse is out. */
public class PrimedTnt extends Entity {
    private static final int DEFAULT_FUSE = 80;
    private static final float POWER = 4.0F;

    private int fuse = DEFAULT_FUSE;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /** TNT lit at a point; owner is whoever lit it, or null. */
    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        // No starting motion; Minecraft's lit TNT pops up at 0.2 with a small random sideways
        // push.
        m_6027_(x, y, z);
        this.owner = owner;
    }

    public void m_32085_(int fuse) {
        this.fuse = fuse;
    }


    @Override
    public void m_8119_() {
        super.m_8119_();
        fall();
        Vec3 motion = m_20184_().m_82490_(0.98);
        if (m_20096_()) {
            // Vertical speed is zeroed on the ground; Minecraft's TNT reverses and halves it, so
            // it bounces.
            motion = new Vec3(motion.f_82479_ * 0.7, 0.0, motion.f_82481_ * 0.7);
        }
        m_20256_(motion);
        if (--fuse <= 0) {
            m_146870_();
            if (!m_9236_().f_46443_) {
                m_9236_().m_254849_(this, m_20185_(), m_20186_() + m_20206_() / 16.0, m_20189_(), POWER,
                        Level.ExplosionInteraction.TNT);
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.putShort("Fuse", (short) fuse);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Fuse")) fuse = tag.getShort("Fuse");
    }
}
