package app.arena;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Combatiente de la arena que representa a un jugador; nunca se quita por estar lejos.
 */
public class PlayerMob extends PathfinderMob {

    public PlayerMob(EntityType<? extends PlayerMob> type, Level level) {
        super(type, level);
        // Called on every construction, before any other setup.
        this.m_21530_();
    }

    /**
     * Always false, whatever the distance.
     */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_8107_() {
        // Runs before the superclass step on every call.
        this.m_21203_();
        super.m_8107_();
    }

    /**
     * Atributos del jugador, tomados de {@link MobForm#JUGADOR}; la velocidad de ataque es fija.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Only f_22283_ has a fixed value, 4.0. Every other attribute follows MobForm.JUGADOR.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, MobForm.JUGADOR.getVida())
                .m_22268_(Attributes.f_22279_, MobForm.JUGADOR.getVelocidad())
                .m_22268_(Attributes.f_22281_, MobForm.JUGADOR.getDanoVanilla())
                .m_22268_(Attributes.f_22283_, 4.0)
                .m_22268_(Attributes.f_22284_, MobForm.JUGADOR.getArmaduraBase())
                .m_22268_(Attributes.f_22285_, MobForm.JUGADOR.getDurezaBase());
    }
}
