package app.arena;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Limita cuántos sonidos se tocan por ventana de tiempo y baja su volumen
 * cuando se juntan muchos.
 */
public final class SoundThrottle {

    public static final long WINDOW_MS = 1000L;
    public static final int MAX_PER_SOUND = 3;

    public static final int MAX_LAVA_PER_SOUND = 1;
    public static final int MAX_GLOBAL = 16;

    public static final double FALLOFF_RANGE = 3.0;
    public static final float MIN_VOLUME = 0.3F;

    /**
     * The key is the sound id, except that all lava sounds share the key "lava".
     */
    private final Map<String, Deque<Long>> recentBySound = new HashMap<>();
    private final Deque<Long> recentAll = new ArrayDeque<>();

    public static final float REDUCED_VOLUME = 0.4F;

    /**
     * Reserva un lugar para el sonido y da su volumen. Los sonidos de lava
     * comparten un mismo cupo.
     *
     * @param soundId sonido de Minecraft
     * @param nowMs instante actual en milisegundos
     * @return volumen final, cero si conviene ignorarlo
     */
    public float claimVolume(String soundId, long nowMs) {
        // Both queues are pruned before counting, so the limits only see the last WINDOW_MS.
        pruneOld(recentAll, nowMs);
        String bucketKey = isLava(soundId) ? "lava" : soundId;
        Deque<Long> queue = recentBySound.computeIfAbsent(bucketKey, k -> new ArrayDeque<>());
        pruneOld(queue, nowMs);

        int perSoundLimit = isLava(soundId) ? MAX_LAVA_PER_SOUND : MAX_PER_SOUND;
        // A refused sound is not recorded, so it uses up no slot. A fourth identical sound within
        // a second gets 0, and a second lava sound gets 0.
        if (queue.size() >= perSoundLimit || recentAll.size() >= MAX_GLOBAL) {
            return 0.0F;
        }

        // The count is taken before this sound is added. With 0 recent sounds the volume is 1.0;
        // with 3 it is about 0.71; with 15 it is about 0.41.
        float overallVolume = volumeForCount(recentAll.size());
        // Sounds matched by volumeFor never exceed REDUCED_VOLUME, whatever the crowding.
        float finalVolume = Math.min(overallVolume, volumeFor(soundId));

        queue.addLast(nowMs);
        recentAll.addLast(nowMs);

        // Only empty queues are removed, and only once the map holds more than 256 keys. The queue
        // just used is never empty, so it stays.
        if (recentBySound.size() > 256) {
            recentBySound.values().removeIf(Collection::isEmpty);
        }
        return finalVolume;
    }

    /**
     * Baja el volumen según cuántos sonidos recientes hay.
     *
     * @param recentCount cantidad de sonidos todavía vigentes
     * @return volumen no menor al mínimo
     */
    static float volumeForCount(int recentCount) {
        // The division is in floating point, so a count of 1 gives 1/sqrt(1.33), about 0.87.
        double value = 1.0 / Math.sqrt(1.0 + recentCount / 3.0);
        return (float) Math.max(MIN_VOLUME, value);
    }

    private static final String[] LOUD_SOUND_PREFIXES = {
            "minecraft:item.totem.",
            "minecraft:entity.player.levelup",
            "minecraft:item.armor.equip_",
            "minecraft:block.pointed_dripstone.",
            "minecraft:block.dripstone_block.",
            "minecraft:entity.player.hurt",
            "minecraft:entity.generic.hurt",
            "minecraft:entity.generic.explode",
            "minecraft:block.beacon.",
            "minecraft:block.anvil."
    };

    static float volumeFor(String soundId) {
        for (String prefix : LOUD_SOUND_PREFIXES) {
            if (soundId.startsWith(prefix)) {
                return REDUCED_VOLUME;
            }
        }
        // This catches every block break sound, for example "minecraft:block.stone.break".
        if (soundId.startsWith("minecraft:block.") && soundId.endsWith(".break")) {
            return REDUCED_VOLUME;
        }
        return 1.0F;
    }

    static boolean isLava(String soundId) {
        return soundId.startsWith("minecraft:block.lava.");
    }

    /**
     * Saca del frente las marcas que ya salieron de la ventana o que
     * quedaron en el futuro porque el reloj fue ajustado.
     *
     * @param queue marcas temporales recientes
     * @param now instante actual
     */
    private static void pruneOld(Deque<Long> queue, long now) {
        // Pruning stops at the first entry still inside the window, which assumes entries were
        // added in time order. With now at 5000, an entry at 4000 is dropped and one at 4001
        // stays.
        while (!queue.isEmpty()
                && (now - queue.peekFirst() >= WINDOW_MS || queue.peekFirst() > now)) {
            queue.pollFirst();
        }
    }
}
