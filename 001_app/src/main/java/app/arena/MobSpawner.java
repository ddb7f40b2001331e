/*
 * Chooses the entity type for an arena avatar form, creates the mob and marks it as an avatar tied
 * to a key. spawn resolves the type through typeFor, while spawnOverride goes through
 * typeForSpawn, which uses statue types for GOLEM and ZOMBI. Both end in createMob, which applies
 * configureArena, adds the avatar tag and stores the key in persistent data; setStats is separate
 * and sets max and current health.
 */
package app.arena;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Creación y preparación de los mobs de las formas de avatar de la arena.
 */
final class MobSpawner {
    private MobSpawner() {
    }

    static EntityType<?> typeFor(MobForm form, String mobEntityId) {
        return switch (form) {
            case JUGADOR -> ArenaEntities.jugador.get();
            case HEROBRINE -> ArenaEntities.herobrine.get();
            case BILLS -> ArenaEntities.bills.get();
            // ZOMBI takes the command mob id when HostileMobs.isMob accepts it, otherwise the
            // zombie id, and an unregistered id falls back to a fixed type.
            case ZOMBI -> typeOrDefault(HostileMobs.isMob(mobEntityId) ? mobEntityId : "minecraft:zombie", EntityType.f_20501_);
            // Covers GOLEM, MUTANTE, WARDEN, ENDERMAN and DEVASTADOR, whose profiles all carry an
            // entity id.
            default -> typeOrDefault(MobProfile.of(form).entityId(), EntityType.f_217015_);
        };
    }

    /** Forma efectiva: la sustituta si la entidad de la forma no está registrada. */
    static MobForm effectiveForm(MobForm form) {
        final String entityId = MobProfile.of(form).entityId();
        // Passing null as fallback makes an unregistered id come back null, which resolveForm
        // reads as not loaded; forms with a null id count as available and keep their own form.
        final boolean providerPresentOrUnknown = entityId == null || typeOrDefault(entityId, null) != null;
        return MobProfile.resolveForm(form, providerPresentOrUnknown);
    }

    static EntityType<?> typeOrDefault(String requestedId, EntityType<?> fallback) {
        final ResourceLocation id = ResourceLocation.m_135820_(requestedId);
        return lookupOr(id, ForgeRegistries.ENTITY_TYPES::containsKey, ForgeRegistries.ENTITY_TYPES::getValue, fallback);
    }

    static <K, T> T lookupOr(K key, Predicate<K> contains, Function<K, T> getValue, T fallback) {
        // A null key, or one absent from the registry, yields the fallback without calling
        // getValue.
        return key != null && contains.test(key) ? getValue.apply(key) : fallback;
    }

    static EntityType<?> typeForSpawn(MobForm form, String commandMobId) {
        if (form == MobForm.GOLEM) {
            return StatueRegistry.IRON_GOLEM_STATUE.get();
        }
        return form == MobForm.ZOMBI ? StatueRegistry.getEntityType(HostileMobs.isMob(commandMobId) ? commandMobId : "minecraft:zombie") : typeFor(form, commandMobId);
    }

    static Mob spawn(ServerLevel level, MobForm form, String commandMobId, String soulKey) {
        return createMob(level, typeFor(form, commandMobId), form, commandMobId, soulKey);
    }

    static Mob spawnOverride(ServerLevel level, MobForm form, String commandMobId, String soulKey) {
        return createMob(level, typeForSpawn(form, commandMobId), form, commandMobId, soulKey);
    }

    private static Mob createMob(ServerLevel level, EntityType<?> type, MobForm form, String commandMobId, String soulKey) {
        final Entity created = type.m_20615_(level);
        // Anything that is not a Mob gets m_146870_ called on it when non-null, then an
        // IllegalStateException naming the form and command id is thrown.
        if (!(created instanceof Mob mob)) {
            if (created != null) {
                created.m_146870_();
            }
            throw new IllegalStateException("La forma " + form.getId() + " no crea un mob: " + commandMobId);
        }
        configureArena(mob);
        mob.m_20049_("panetonlive_arena_avatar");
        mob.getPersistentData().m_128359_("panetonlive_arena_clave", soulKey);
        return mob;
    }

    static void configureArena(Mob mob) {
        mob.m_21557_(true);
        mob.m_21530_();
        mob.m_21553_(false);
        mob.m_20225_(true);
        mob.m_20340_(false);
        mob.m_21559_(false);
        if (mob instanceof Zombie zombie) {
            zombie.m_6863_(false);
        }
        if (mob instanceof AbstractPiglin piglin) {
            piglin.m_34670_(true);
        }
        // The effect is added only when missing, with duration -1 and amplifier 0, so a second
        // configureArena call leaves the existing instance in place.
        if (!mob.m_21023_(MobEffects.f_19607_)) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19607_, -1, 0, false, false));
        }
    }

    static void setStats(Mob mob, int maxHealth, float desiredHealth) {
        final AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22100_(maxHealth);
        }
        // Health is clamped between 1 and maxHealth: with maxHealth 1205, a desired 2000 becomes
        // 1205 and a desired 0 becomes 1. The clamp still applies when m_21051_ returns null and
        // the attribute is left unset.
        mob.m_21153_(Math.max(1f, Math.min(maxHealth, desiredHealth)));
    }
}
