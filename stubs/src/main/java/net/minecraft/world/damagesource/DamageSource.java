// Stand-in for the host's net.minecraft.world.damagesource.DamageSource: only what the mods call.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: the kind of damage, the entity to blame and the entity that struck. */
public class DamageSource {
    private final String type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Set<Object> tags;
    private final boolean bypassesArmor;
    private final boolean fire;
    private final boolean creativeBypass;

    DamageSource(String type, Entity directEntity, Entity causingEntity, Set<Object> tags, boolean bypassesArmor,
            boolean fire, boolean creativeBypass) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.tags = tags;
        this.bypassesArmor = bypassesArmor;
        this.fire = fire;
        this.creativeBypass = creativeBypass;
    }

    /** The kind of damage, such as "generic" or "player_attack". */
    public String type() {
        return type;
    }

    /** The entity to blame (the shooter of an arrow, the attacker). */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** The entity that struck (the arrow, or the attacker itself). */
    public Entity m_7640_() {
        return directEntity;
    }

    /** Whether the damage kind is in the given damage-type tag. */
    public boolean m_269533_(Object tag) {
        // This looks only at the tags given when the source was made. The game asks the damage
        // type's registered tags.
        return tags.contains(tag);
    }

    public boolean bypassesArmor() {
        return bypassesArmor;
    }

    public boolean isFire() {
        return fire;
    }

    /** Whether it hurts even players in creative mode (the void, /kill). */
    public boolean isCreativeBypass() {
        return creativeBypass;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type + ")";
    }
}
