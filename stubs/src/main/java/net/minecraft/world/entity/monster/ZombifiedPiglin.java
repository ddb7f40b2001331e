// Stand-in for the host's net.minecraft.world.entity.monster.ZombifiedPiglin: only what the mods call.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's zombified piglin, this stub keeps no anger, so none is saved or loaded.
 */
public class ZombifiedPiglin extends Zombie {
    public ZombifiedPiglin(EntityType<? extends ZombifiedPiglin> type, Level level) {
        super(type, level);
    }

    /** The zombified piglin's attribute set: a zombie's, a little faster and harder hitting. */
    public static AttributeSupplier.Builder m_34470_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 5.0);
    }

    /** Zombified piglins do not burn in sunlight. */
    @Override
    protected boolean m_5884_() {
        return false;
    }
}
