/*
 * Tracks living non-player entities spawned while withSummonFlag is running. Each one gets a tag
 * when it joins a level, and any tagged entity is added to a weak set. countSummoned drops entries
 * that fail the m_6084_ check before counting.
 */
package app.arena;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class SummonTracker {
	public static final String SUMMON_TAG = "tlj_invocada";

	private SummonTracker() {
	}

	/**
	 * Weak keys let unloaded entities be garbage collected even if no leave event removes them.
	 */
	private static final Set<Entity> summoned = Collections.newSetFromMap(new WeakHashMap<>());
	private static boolean summoning;

	public static void withSummonFlag(Runnable summon) {
		// The flag is cleared in finally, so an exception inside the summon does not leave later
		// spawns tagged.
		summoning = true;
		try {
			summon.run();
		} finally {
			summoning = false;
		}
	}

	public static int countSummoned() {
		summoned.removeIf(entity -> !entity.m_6084_());
		return summoned.size();
	}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.getLevel().m_5776_()) {
			return;
		}
		Entity entity = event.getEntity();
		if (!(entity instanceof LivingEntity) || entity instanceof Player) {
			return;
		}
		// Entities loaded from disk are never newly tagged. Any tag they already carry still puts
		// them back in the set through the next check.
		if (summoning && !event.loadedFromDisk()) {
			entity.m_20049_(SUMMON_TAG);
		}
		if (entity.m_19880_().contains(SUMMON_TAG)) {
			summoned.add(entity);
		}
	}

	@SubscribeEvent
	public static void onEntityLeave(EntityLeaveLevelEvent event) {
		if (!event.getLevel().m_5776_()) {
			summoned.remove(event.getEntity());
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Clears the static state so it does not carry over into a later server in the same
		// process.
		summoned.clear();
		summoning = false;
	}
}
