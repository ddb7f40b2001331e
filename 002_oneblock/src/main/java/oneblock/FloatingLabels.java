package oneblock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Floating labels of a level: Text Display entities riding their target,
 * one per key.
 */
public final class FloatingLabels {
    private final ServerLevel level;
    private final Map<String, Display.TextDisplay> displays = new HashMap<>();
    private final Map<String, List<TextSegment>> lines = new HashMap<>();
    private final Map<String, Float> scales = new HashMap<>();

    public FloatingLabels(ServerLevel level) {
        this.level = level;
    }

    /**
     * Show (or update) the label of `key` over `target`. The display is created once; afterwards only its
     * text is replaced when the segments change, and it is remounted if it no longer rides the target.
     */
    public void showLabel(String key, Entity target, List<TextSegment> segmentos) {
        Display.TextDisplay display = displays.get(key);
        if (display == null || display.m_213877_()) {
            display = TextDisplays.createTextDisplay(level);
            display.m_6027_(target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.35, target.m_20189_());
            // Nothing is stored on rejection, so the next call tries again.
            if (!level.m_7967_(display)) {
                // The level did not accept the display.
                return;
            }
            displays.put(key, display);
            // Cached text and scale are dropped so the new display receives both below.
            lines.remove(key);
            scales.remove(key);
        }

        if (!segmentos.equals(lines.get(key))) {
            TextDisplays.applyText(display, TextDisplays.buildColoredText(segmentos), TextDisplays.DisplayStyle.DEFAULT);
            // A copy is stored so that later changes to the caller's list do not affect the
            // comparison.
            lines.put(key, List.copyOf(segmentos));
        }
        attachLabel(key, display, target);
    }

    private void attachLabel(String key, Display.TextDisplay display, Entity target) {
        if (display.m_20202_() != target) {
            // The display leaves any other vehicle before riding the target.
            if (display.m_20202_() != null) {
                display.m_8127_();
            }
            display.m_7998_(target, true);
        }

        if (display.m_20202_() == target) {
            float height = target.m_20206_();
            float scale = scaleForHeight(height);
            // put returns the previous scale (null on first use), and the offset is rewritten only
            // when the scale changed.
            if (!Float.valueOf(scale).equals(scales.put(key, scale))) {
                TextDisplays.setOffset(display, scale);
            }
            return;
        }

        // If mounting failed, the offset drops to 0 and the display is moved above the target on
        // every call.
        if (!Float.valueOf(0f).equals(scales.put(key, 0f))) {
            TextDisplays.setOffset(display, 0f);
        }
        display.m_7678_(
                target.m_20185_(),
                target.m_20186_() + verticalOffset(target.m_20206_()),
                target.m_20189_(),
                target.m_146908_(),
                0f
        );
    }

    public static float scaleForHeight(float height) {
        // A height of 1.8 gives 0.55 + 0.504 ≈ 1.05, clamped to 0.85..1.45.
        return (float) Math.max(0.85, Math.min(1.45, 0.55 + height * 0.28));
    }

    public static double verticalOffset(float height) {
        // The label sits at least 2.12 above the feet; a height of 2.9 gives 3.25.
        return Math.max(2.12, height + 0.35);
    }

    public void removeLabel(String key) {
        Display.TextDisplay display = displays.remove(key);
        lines.remove(key);
        scales.remove(key);
        if (display != null) {
            display.m_8127_();
            display.m_146870_();
        }
    }

    public boolean hasLabel(String key) {
        return displays.containsKey(key);
    }

    public void clearLabels() {
        // The keys are copied because removeLabel changes the map while it is iterated.
        for (String key : List.copyOf(displays.keySet())) {
            removeLabel(key);
        }
    }

    /** The keys that currently have a displayed label. */
    public Set<String> getLabelKeys() {
        return Set.copyOf(displays.keySet());
    }

    /**
     * Discards Text Displays tagged "panetonlive_placa" that are not managed
     * here, and returns how many were removed.
     */
    public int removeStrayLabels() {
        Set<Display.TextDisplay> managed = Set.copyOf(displays.values());
        // Only tagged displays that this instance does not track are removed.
        List<? extends Display.TextDisplay> stray = level.m_143280_(
                EntityType.f_268607_,
                display -> display.m_19880_().contains("panetonlive_placa") && !managed.contains(display)
        );
        for (Display.TextDisplay display : stray) {
            display.m_8127_();
            display.m_146870_();
        }
        return stray.size();
    }
}
