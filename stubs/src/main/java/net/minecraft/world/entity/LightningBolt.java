// Stand-in for the host's net.minecraft.world.entity.LightningBolt: only what the mods call.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A lightning strike. On its first server tick its thunder sounds (unless silent) and, unless visual
 * only, it hurts the entities within three blocks and sets them on fire; it goes away after a few ticks.
 */
public class LightningBolt extends Entity {
    private static final int LIFE_TICKS = 3;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_) return;
        if (f_19797_ == 1) {
            // The game prints no such line.
            System.out.printf("[lightning] at %.1f %.1f %.1f%s%n", m_20185_(), m_20186_(), m_20189_(),
                    visualOnly ? " (visual only)" : "");
            if (!m_20067_()) {
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12090_, SoundSource.WEATHER, 2.0F, 1.0F);
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12089_, SoundSource.WEATHER, 2.0F, 1.0F);
            }
            // No blocks catch fire, and the game's thunderHit, which charges creepers and turns
            // pigs into zombified piglins, is never called.
            if (!visualOnly) {
                AABB around = new AABB(m_20185_() - 3.0, m_20186_() - 3.0, m_20189_() - 3.0, m_20185_() + 3.0,
                        m_20186_() + 6.0 + 3.0, m_20189_() + 3.0);
                for (Entity hit : m_9236_().m_6249_(this, around, Entity::m_6084_)) {
                    hit.m_20254_(8);
                    hit.m_6469_(m_269291_().lightningBolt(), 5.0F);
                }
            }
        }
        if (f_19797_ >= LIFE_TICKS) m_146870_();
    }
}
