// Stand-in for the host's net.minecraft.world.entity.animal.IronGolem: only what the mods call.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Minecraft's iron golem extends AbstractGolem and is a NeutralMob that also saves its anger; here
 * it extends PathfinderMob and saves only PlayerCreated.
 */
public class IronGolem extends PathfinderMob {
    private boolean playerCreated;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    /** The iron golem's attribute set: sturdy, slow, heavy hitting and not knocked back. */
    public static AttributeSupplier.Builder m_28883_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 15.0);
    }

    /** Holds out a flower (true) or puts it away (false); the stand-in draws no golem, so nothing shows it. */
    public void m_28885_(boolean offer) {
    }

    /** Marks the golem as built by a player. */
    public void m_28887_(boolean created) {
        playerCreated = created;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PlayerCreated", playerCreated);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        playerCreated = tag.m_128471_("PlayerCreated");
    }
}
