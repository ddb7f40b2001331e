/*
 * Keeps one persistent title display per string id, which rides a mob and sits above it. Four maps
 * keyed by id hold the display and the last style, locale and scale applied to it. show() must be
 * called repeatedly. It re-creates a missing or m_213877_ display, rebuilds the text only when
 * style or locale differ, and re-attaches and rescales only when needed. remove() and clear() drop
 * an id from all four maps.
 */
package tlj.arena;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import app.arena.Language;
import app.arena.Messages2;
import app.arena.TextDisplayHelper;
import app.arena.TooltipBuilder;

public class OverheadLabels {
    private final ServerLevel level;
    private final Map<String, Display.TextDisplay> displays = new HashMap();
    /**
     * These caches hold the last applied values, so identical calls skip redundant text and scale
     * updates.
     */
    private final Map<String, TooltipBuilder.TooltipData> styles = new HashMap();
    private final Map<String, Language> locales = new HashMap();
    private final Map<String, Float> scales = new HashMap();

    public OverheadLabels(ServerLevel level) {
        this.level = level;
    }

    public void show(String id, LivingEntity mob, TooltipBuilder.TooltipData style) {
        Display.TextDisplay display = this.displays.get(id);
        if (display == null || display.m_213877_()) {
            display = TextDisplayHelper.createTextDisplay(this.level);
            display.m_6027_(mob.m_20185_(), mob.m_20186_() + (double)mob.m_20206_() + 0.35, mob.m_20189_());
            // On refusal, nothing is stored, so the next show() call tries again.
            if (!this.level.m_7967_(display)) {
                return;
            }
            this.displays.put(id, display);
            // Dropping the cached style forces the text rebuild below, because equals against null
            // is false. Dropping the scale forces applyScale.
            this.styles.remove(id);
            this.scales.remove(id);
        }

        // Only rebuild the text when the content or the server language changed
        Language locale = Messages2.forServer(this.level.m_7654_());
        if (!style.equals(this.styles.get(id)) || locale != this.locales.get(id)) {
            TextDisplayHelper.updateText(display, TextDisplayHelper.buildTitle(TooltipBuilder.buildTooltip(style), locale), TextDisplayHelper.DisplayStyle.TITLE);
            this.styles.put(id, style);
            this.locales.put(id, locale);
        }

        this.updateAttachment(id, display, mob);
    }

    private void updateAttachment(String id, Display.TextDisplay display, LivingEntity mob) {
        // A display riding something else gets m_8127_ before m_7998_ moves it onto this mob.
        if (display.m_20202_() != mob) {
            if (display.m_20202_() != null) {
                display.m_8127_();
            }

            display.m_7998_(mob, true);
        }

        // Checked again because m_7998_ may not attach it.
        if (display.m_20202_() == mob) {
            float scale = scaleFor(mob.m_20206_());
            // Map.put returns the previous scale. applyScale runs only when that value was absent
            // or different.
            if (!Float.valueOf(scale).equals(this.scales.put(id, scale))) {
                TextDisplayHelper.applyScale(display, scale);
            }
        } else {
            // Riding failed: place the display above the mob instead
            if (!Float.valueOf(0.0F).equals(this.scales.put(id, 0.0F))) {
                TextDisplayHelper.applyScale(display, 0.0F);
            }

            display.m_7678_(mob.m_20185_(), mob.m_20186_() + heightOffset(mob.m_20206_()), mob.m_20189_(), mob.m_146908_(), 0.0F);
        }

    }

    /**
     * Clamps 0.55 + 0.28·height into the range 0.85 to 1.45. For example, 1.8 gives 1.054, 0.5
     * gives 0.85, and 4.0 gives 1.45.
     */
    public static float scaleFor(float mobHeight) {
        return (float)Math.max(0.85, Math.min(1.45, 0.55 + (double)mobHeight * 0.28));
    }

    public static double heightOffset(float mobHeight) {
        // For example, height 1.8 gives 2.15, and 1.0 falls back to 2.12.
        return Math.max(2.12, (double)mobHeight + 0.35);
    }

    public void remove(String id) {
        // An unknown id only clears the maps. The display gets m_8127_ before m_146870_.
        Display.TextDisplay display = this.displays.remove(id);
        this.styles.remove(id);
        this.locales.remove(id);
        this.scales.remove(id);
        if (display != null) {
            display.m_8127_();
            display.m_146870_();
        }

    }

    public boolean isAttached(String id, LivingEntity mob) {
        Display.TextDisplay display = this.displays.get(id);
        return display != null && !display.m_213877_() && display.m_20202_() == mob;
    }

    public void clear() {
        // The keys are copied because remove() changes displays while they are being iterated.
        Iterator iterator = List.copyOf(this.displays.keySet()).iterator();

        while(iterator.hasNext()) {
            String id = (String)iterator.next();
            this.remove(id);
        }

    }

    public Set<Entity> getEntities() {
        return Set.copyOf(this.displays.values());
    }
}
