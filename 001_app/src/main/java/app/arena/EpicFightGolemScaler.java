/*
 * Scales iron golems during rendering, and only when the Epic Fight mod is loaded. The
 * high-priority handler asks HoverMath for a pose from the golem's age plus partial tick, an
 * animation value and whether it is alive. For any non-identity pose it pushes and scales the pose
 * stack and records the event. The lowest-priority handler for the same event, which also receives
 * cancelled events, pops the stack only for recorded events.
 */
package app.arena;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.entity.animal.IronGolem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class EpicFightGolemScaler {

    private EpicFightGolemScaler() {
    }

    /**
     * Events are matched by reference, so two events that compare as equal are still tracked
     * apart.
     */
    private static final Set<RenderLivingEvent.Pre<?, ?>> renderedGolems =
        Collections.newSetFromMap(new IdentityHashMap<>());

    private static final String EPIC_FIGHT_MOD_ID = "epicfight";
    /**
     * Null until the first check; afterwards the mod list is not queried again.
     */
    private static Boolean modLoadedCache;

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPreRender(final RenderLivingEvent.Pre<?, ?> event) {
        if (!(event.getEntity() instanceof IronGolem golem) || !isEpicFightLoaded()) {
            return;
        }

        final float partialTick = event.getPartialTick();
        final HoverMath.HoverPose pose = HoverMath.compute(golem.f_19797_ + partialTick,
            golem.f_267362_.m_267711_(partialTick), golem.m_6084_() && !golem.m_21224_());
        // An identity pose pushes nothing and is not recorded, so nothing is popped for it later.
        if (pose.equals(HoverMath.HoverPose.IDENTITY)) {
            return;
        }

        event.getPoseStack().m_85836_();
        // The squash factor scales x and z, and the stretch factor scales y.
        event.getPoseStack().m_85841_(pose.squash(), pose.stretch(), pose.squash());
        renderedGolems.add(event);
    }

    // Pops the pose pushed above, also when another handler cancelled the event
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onPostRender(final RenderLivingEvent.Pre<?, ?> event) {
        if (renderedGolems.remove(event)) {
            event.getPoseStack().m_85849_();
        }
    }

    private static boolean isEpicFightLoaded() {
        if (modLoadedCache == null) {
            modLoadedCache = ModList.get() != null && ModList.get().isLoaded(EPIC_FIGHT_MOD_ID);
        }
        return modLoadedCache;
    }
}
