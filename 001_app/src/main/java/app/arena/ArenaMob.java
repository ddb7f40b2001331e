/*
 * Defines an entity type whose attribute builder starts from the base mob attributes and takes
 * five of its six values from the BILLS mob form.
 */
package app.arena;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A PlayerMob whose attributes come from {@link MobForm#BILLS}, with a fixed attack speed of 4.
 */
public class ArenaMob extends PlayerMob {

	public ArenaMob(EntityType<? extends ArenaMob> type, Level level) {
		super(type, level);
	}

	/**
	 * Reads the BILLS form getters on each call, so the values are those current when the builder
	 * is made.
	 */
	public static AttributeSupplier.Builder createAttributes2() {
		return Mob.m_21552_()
				.m_22268_(Attributes.f_22276_, MobForm.BILLS.getVida())
				.m_22268_(Attributes.f_22279_, MobForm.BILLS.getVelocidad())
				.m_22268_(Attributes.f_22281_, MobForm.BILLS.getDanoVanilla())
				.m_22268_(Attributes.f_22283_, 4.0)
				.m_22268_(Attributes.f_22284_, MobForm.BILLS.getArmaduraBase())
				.m_22268_(Attributes.f_22285_, MobForm.BILLS.getDurezaBase());
	}

}
