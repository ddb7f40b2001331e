// Stand-in for the host's net.minecraft.world.entity.projectile.FireworkRocketEntity: only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A launched firework: it rises for a lifetime set by the rocket's flight, then bursts with the
 * rocket's explosions (one printed line) and is gone.
 */
public class FireworkRocketEntity extends Projectile {
    static final EntityType<FireworkRocketEntity> TYPE = EntityType.Builder
            .<FireworkRocketEntity>m_20704_(FireworkRocketEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("firework_rocket");

    private ItemStack rocket = ItemStack.f_41583_;
    private int life;
    private int lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    /** A rocket launched from a point; its flight and explosions come from the rocket item's "Fireworks" tag. */
    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack rocket) {
        this(TYPE, level);
        m_6027_(x, y, z);
        this.rocket = rocket.m_41777_();
        int flight = 1;
        CompoundTag fireworks = fireworks();
        if (fireworks != null) {
            flight += fireworks.m_128445_("Flight");
        }
        // The rocket rises straight up here. The game gives it a small random sideways drift at
        // launch.
        m_20334_(0.0, 0.05, 0.0);
        this.lifetime = 10 * flight + (int) (random.m_188500_() * 6) + (int) (random.m_188500_() * 7);
    }

    private CompoundTag fireworks() {
        CompoundTag tag = rocket.m_41783_();
        return tag != null && tag.m_128441_("Fireworks") ? tag.m_128469_("Fireworks") : null;
    }

    @Override
    public void m_8119_() {
        // No collision is checked, so the rocket flies through blocks and entities. The game's
        // rocket explodes early when it hits something.
        baseTick();
        Vec3 motion = m_20184_().m_82542_(1.15, 1.0, 1.15).m_82520_(0.0, 0.04, 0.0);
        m_20256_(motion);
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        if (++life > lifetime && !m_9236_().f_46443_) {
            explode();
        }
    }

    /**
     * The burst hurts nobody here. The game's explosion damages living entities nearby.
     */
    private void explode() {
        CompoundTag fireworks = fireworks();
        int bursts = fireworks == null ? 0 : fireworks.m_128437_("Explosions", 10).size();
        if (bursts > 0) {
            System.out.printf("[particle] firework, %d burst(s), at %.1f %.1f %.1f in %s%n", bursts, m_20185_(), m_20186_(),
                    m_20189_(), m_9236_().m_46472_().m_135782_());
        }
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Life", life);
        tag.m_128405_("LifeTime", lifetime);
        if (!rocket.m_41619_()) {
            tag.m_128365_("FireworksItem", rocket.m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        life = tag.m_128451_("Life");
        lifetime = tag.m_128451_("LifeTime");
        if (tag.m_128441_("FireworksItem")) {
            rocket = ItemStack.m_41712_(tag.m_128469_("FireworksItem"));
        }
    }
}
