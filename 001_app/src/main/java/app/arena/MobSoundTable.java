package app.arena;

import java.util.Map;

/**
 * Tabla del sonido y el tono que le tocan a cada mob.
 */
public final class MobSoundTable {

    private MobSoundTable() {
    }

    /**
     * @param soundId id del sonido
     * @param pitch tono de reproducción
     */
    public record SoundVariant(String soundId, float pitch) {
    }

    /**
     * El sonido para un mob sin entrada en la tabla.
     */
    public static final SoundVariant DEFAULT_VARIANT =
            new SoundVariant("minecraft:entity.ravager.roar", 1.35F);

    /**
     * Keys are full namespaced ids and the match is exact, so "zombie" without its namespace gets
     * the default. A repeated key makes Map.ofEntries throw when the class loads.
     */
    private static final Map<String, SoundVariant> VARIANTS = Map.ofEntries(
            Map.entry("minecraft:zombie", new SoundVariant("minecraft:entity.zombie.ambient", 0.6F)),
            Map.entry("minecraft:husk", new SoundVariant("minecraft:entity.husk.ambient", 0.6F)),
            Map.entry("minecraft:drowned", new SoundVariant("minecraft:entity.drowned.ambient", 0.6F)),
            Map.entry("minecraft:zombie_villager",
                    new SoundVariant("minecraft:entity.zombie_villager.ambient", 0.6F)),
            Map.entry("minecraft:piglin_brute", new SoundVariant("minecraft:entity.piglin_brute.angry", 0.8F)),
            Map.entry("minecraft:piglin", new SoundVariant("minecraft:entity.piglin.angry", 0.8F)),
            Map.entry("minecraft:zombified_piglin",
                    new SoundVariant("minecraft:entity.zombified_piglin.angry", 0.8F)),
            Map.entry("minecraft:skeleton", new SoundVariant("minecraft:entity.skeleton.ambient", 0.6F)),
            Map.entry("minecraft:stray", new SoundVariant("minecraft:entity.stray.ambient", 0.6F)),
            Map.entry("minecraft:wither_skeleton",
                    new SoundVariant("minecraft:entity.wither_skeleton.ambient", 0.6F)),
            Map.entry("minecraft:enderman", new SoundVariant("minecraft:entity.enderman.scream", 0.9F)),
            Map.entry("minecraft:iron_golem", new SoundVariant("minecraft:entity.iron_golem.attack", 0.6F)),
            Map.entry("minecraft:warden", new SoundVariant("minecraft:entity.warden.roar", 1.0F)),
            Map.entry("minecraft:ravager", new SoundVariant("minecraft:entity.ravager.roar", 1.0F)),
            Map.entry("panetonlive_arena:mutante", new SoundVariant("minecraft:entity.ravager.roar", 0.7F)));

    /**
     * El sonido para ese mob, o el de defecto si el id es null o no está
     * en la tabla.
     */
    public static SoundVariant forMob(String mobId) {
        // This check is required because the immutable map from Map.ofEntries throws on a null key
        // instead of returning the default.
        if (mobId == null) {
            return DEFAULT_VARIANT;
        }
        return VARIANTS.getOrDefault(mobId, DEFAULT_VARIANT);
    }
}
