// Stand-in for the host's net.minecraft.world.entity.monster.warden.Warden: only what the mods call.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    /** Anger at or above this makes the warden go after the entity. */
    public static final int ANGRY = 80;
    public static final int MAX_ANGER = 150;

    private final Map<UUID, Integer> angerByEntity = new HashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    /** Raises the anger at an entity by amount (capped); an angry warden targets it. */
    public void m_219387_(Entity entity, int amount, boolean playListeningSound) {
        // playListeningSound is ignored and any entity may become the target, whereas Minecraft's
        // warden may play its listening sound and skips entities it cannot target.
        if (entity == null) return;
        int anger = Math.min(MAX_ANGER, angerByEntity.getOrDefault(entity.m_20148_(), 0) + amount);
        angerByEntity.put(entity.m_20148_(), anger);
        if (anger >= ANGRY && entity instanceof LivingEntity living) {
            m_6710_(living);
        }
    }
}
