/*
 * Declares a mob type built on PlayerMob, whose constructor only passes its arguments up, and an
 * attribute builder. The builder starts from Mob.m_21552_() and sets six attributes, five from
 * MobForm.HEROBRINE and one fixed at 4.0.
 */
package app.arena;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class HerobrineEntity extends PlayerMob {
   public HerobrineEntity(EntityType<? extends HerobrineEntity> type, Level level) {
      super(type, level);
   }

   public static AttributeSupplier.Builder createAttributes() {
      return Mob.m_21552_().m_22268_(Attributes.f_22276_, MobForm.HEROBRINE.getVida()).m_22268_(Attributes.f_22279_, MobForm.HEROBRINE.getVelocidad()).m_22268_(Attributes.f_22281_, MobForm.HEROBRINE.getDanoVanilla()).m_22268_(Attributes.f_22283_, 4.0D).m_22268_(Attributes.f_22284_, MobForm.HEROBRINE.getArmaduraBase()).m_22268_(Attributes.f_22285_, MobForm.HEROBRINE.getDurezaBase());
   }
}
