/*
 * Adapts OverheadLabels to the arena. register and record both pass the same key, mob and data to
 * show, unregister removes by key, and isUnchanged asks isAttached. All label state lives in the
 * superclass.
 */
package app.arena;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import tlj.arena.OverheadLabels;

/** Placas con nombre y datos sobre avatares y estatuas: {@link OverheadLabels} por clave. */
public final class OverheadTextTracker extends OverheadLabels {
    public OverheadTextTracker(ServerLevel level) {
        super(level);
    }

    public void register(String key, LivingEntity mob, TooltipBuilder.TooltipData data) {
        show(key, mob, data);
    }

    public void record(String key, LivingEntity mob, TooltipBuilder.TooltipData data) {
        show(key, mob, data);
    }

    public void unregister(String key) {
        remove(key);
    }

    /** La placa sigue montada sobre ese mob. */
    public boolean isUnchanged(String key, LivingEntity mob) {
        return isAttached(key, mob);
    }
}
