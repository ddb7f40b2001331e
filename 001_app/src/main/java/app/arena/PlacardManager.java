/*
 * Keeps one text-display placard per string key in one ServerLevel, attached above a given entity.
 * show creates the placard on first use or when the cached one reports m_213877_, rewrites its
 * text only when the segment list changed, then attach either mounts it on the entity with a
 * height-based translation or moves it above the entity. The displays, lines and heights maps are
 * kept in step, and every path that replaces or drops a placard also clears the two caches for
 * that key. removeOrphans deletes tagged placards that no key owns.
 */
package app.arena;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Placas de texto sobre entidades, una por clave.
 */
public final class PlacardManager {
    private final ServerLevel level;
    private final Map<String, Display.TextDisplay> displays = new HashMap<>();
    /**
     * Immutable copy of the segments last written, used to skip applyLayout.
     */
    private final Map<String, List<HudSegment>> lines = new HashMap<>();
    /**
     * Last translation Y written per key, which is 0 when the placard is not mounted.
     */
    private final Map<String, Float> heights = new HashMap<>();

    public PlacardManager(ServerLevel level) {
        this.level = level;
    }

    public void show(String key, Entity victim, List<HudSegment> log) {
        Display.TextDisplay placard = displays.get(key);
        if (placard == null || placard.m_213877_()) {
            placard = PlacardFactory.create(level);
            // The first position is 0.35 above the entity's top: an entity 1.8 tall standing at y
            // 64 gives y 66.15.
            placard.m_6027_(victim.m_20185_(), victim.m_20186_() + victim.m_20206_() + 0.35D, victim.m_20189_());
            // When the level rejects the entity nothing is cached, so the next show tries again.
            if (!level.m_7967_(placard)) return;
            displays.put(key, placard);
            // A new placard has no text or offset yet, so clearing the caches forces both to be
            // written.
            lines.remove(key);
            heights.remove(key);
        }
        if (!log.equals(lines.get(key))) {
            PlacardFactory.applyLayout(placard, PlacardFactory.buildText(log), PlacardFactory.Layout.PRESET);
            // The copy stops later edits to the caller's list from making the cache match falsely.
            lines.put(key, List.copyOf(log));
        }
        attach(key, placard, victim);
    }

    private void attach(String key, Display.TextDisplay placard, Entity victim) {
        if (placard.m_20202_() != victim) {
            if (placard.m_20202_() != null) placard.m_8127_();
            placard.m_7998_(victim, true);
        }
        // Checked again because mounting may not take effect; the fallback below then places the
        // placard directly.
        if (placard.m_20202_() == victim) {
            /* Montada: la placa se eleva con la traslación según la altura de la entidad. */
            float scale = scaleForHeight(victim.m_20206_());
            // put returns the previous value, so applyOffset runs only when the scale changed or
            // the key had none. For height 1.8 the Y value is 1.054.
            if (!Float.valueOf(scale).equals(heights.put(key, scale))) PlacardFactory.applyOffset(placard, scale);
            return;
        }
        /* Sin montar: traslación a cero y la placa se coloca sobre la cabeza. */
        if (!Float.valueOf(0.0F).equals(heights.put(key, 0.0F))) PlacardFactory.applyOffset(placard, 0.0F);
        // The rotation takes the victim's m_146908_ value and 0.
        placard.m_7678_(victim.m_20185_(), victim.m_20186_() + placardOffsetForHeight(victim.m_20206_()),
                victim.m_20189_(), victim.m_146908_(), 0.0F);
    }

    /**
     * Gives 0.55 + 0.28 × height, clamped to [0.85, 1.45]: height 0.5 gives 0.69, raised to 0.85,
     * and height 4 gives 1.67, cut to 1.45.
     */
    public static float scaleForHeight(float pieceHeight) {
        return (float) Math.max(0.85D, Math.min(1.45D, 0.55D + pieceHeight * 0.28D));
    }

    /**
     * Gives height + 0.35, never below 2.12: height 1.8 gives 2.15, and height 1.0 gives 2.12.
     */
    public static double placardOffsetForHeight(float pieceHeight) {
        return Math.max(2.12D, pieceHeight + 0.35D);
    }

    /**
     * An unknown key changes nothing, while a known one is dismounted and discarded.
     */
    public void remove(String key) {
        Display.TextDisplay placard = displays.remove(key);
        lines.remove(key);
        heights.remove(key);
        if (placard != null) {
            placard.m_8127_();
            placard.m_146870_();
        }
    }

    public boolean contains2(String key) {
        return displays.containsKey(key);
    }

    public void clear() {
        // Works on a copy because remove changes displays while it runs.
        for (String key : List.copyOf(displays.keySet())) remove(key);
    }

    public Set<String> keys() {
        return Set.copyOf(displays.keySet());
    }

    /**
     * Returns how many TAG-bearing text displays in this level were removed for not being held in
     * displays.
     */
    public int removeOrphans() {
        Set<Entity> live = Set.copyOf(displays.values());
        List<? extends Display.TextDisplay> orphans = level.m_143280_(EntityType.f_268607_,
                display -> display.m_19880_().contains(PlacardFactory.TAG) && !live.contains(display));
        for (Display.TextDisplay placard : orphans) {
            placard.m_8127_();
            placard.m_146870_();
        }
        return orphans.size();
    }
}
