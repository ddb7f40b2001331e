// Stand-in for the host's net.minecraft.world.entity.ExperienceOrb: only what the mods call.
package net.minecraft.world.entity;

import java.util.Comparator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A ball of experience dropped in the world: it flies to the nearest player within 8 blocks, who takes it in. */
public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    /** Drops the points at the place as an orb; nothing for no points. */
    public static void award(ServerLevel level, Vec3 pos, int points) {
        // One orb takes all points; the game splits them into orbs of set sizes and merges them
        // with nearby ones.
        if (points > 0) level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, points));
    }

    public int getValue() {
        return value;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Player near = m_9236_().m_45976_(Player.class, m_20191_().m_82400_(8.0)).stream()
                .filter(p -> p.m_6084_() && !p.m_5833_() && p.m_20280_(this) < 64.0)
                .min(Comparator.comparingDouble(p -> p.m_20280_(this))).orElse(null);
        if (near != null) {
            Vec3 way = near.m_20182_().m_82520_(0.0, near.m_20192_() / 2.0, 0.0).m_82546_(m_20182_());
            double pull = 1.0 - way.m_82553_() / 8.0;
            m_20256_(m_20184_().m_82549_(way.m_82541_().m_82490_(pull * pull * 0.1)));
        }
        fall();
        m_20256_(m_20096_() && near == null ? Vec3.f_82478_ : m_20184_().m_82490_(0.98));
        // Overlap pays at once; the game also waits a pickup delay and repairs Mending items
        // first.
        if (near != null && near.m_20191_().m_82377_(1.0, 0.5, 1.0).m_82381_(m_20191_())) {
            near.giveExperiencePoints(value);
            m_146870_();
        } else if (++age >= 6000) {
            m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Value")) value = tag.m_128451_("Value");
        age = tag.m_128451_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Value", value);
        tag.m_128405_("Age", age);
    }
}
