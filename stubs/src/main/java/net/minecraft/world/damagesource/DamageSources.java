// Stand-in for the host's net.minecraft.world.damagesource.DamageSources: only what the mods call.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of each kind. */
public class DamageSources {
    /**
     * There is one shared instance here. The game builds its damage sources per level from its
     * registries.
     */
    public static final DamageSources SHARED = new DamageSources();

    private static DamageSource plain(String type) {
        return new DamageSource(type, null, null, Set.of(), false, false, false);
    }

    /** Damage with no particular cause. */
    public DamageSource m_269264_() {
        return plain("generic");
    }

    public DamageSource m_269075_(Player attacker) {
        return new DamageSource("player_attack", attacker, attacker, Set.of(), false, false, false);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob_attack", attacker, attacker, Set.of(), false, false, false);
    }

    /** What /kill deals: it goes through armour and creative mode. */
    public DamageSource genericKill() {
        return new DamageSource("generic_kill", null, null, Set.of(), true, false, true);
    }

    public DamageSource fall() {
        // No tags are attached, so m_269533_ is false for every tag. The game puts fall in the
        // is_fall tag.
        return new DamageSource("fall", null, null, Set.of(), true, false, false);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightning_bolt", null, null, Set.of(), false, true, false);
    }

    /** An explosion, caused by the given entities (either may be null). */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(causing != null ? "player_explosion" : "explosion", direct, causing,
                Set.of(DamageTypeTags.f_268415_), false, false, false);
    }
}
