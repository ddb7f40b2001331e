package oneblock;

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

/**
 * Marca con una etiqueta las criaturas que nacen dentro de {@link #runMarked} y lleva la cuenta
 * de las marcadas que siguen en el mundo.
 */
@Mod.EventBusSubscriber
public final class SummonTracker {
    private SummonTracker() {}

    public static final String SUMMON_TAG = "tlj_invocada";

    /** Si está en true, el listener marca a los que entran. */
    private static boolean suppressTag;

    /** Criaturas marcadas que están en el mundo, con referencias débiles. */
    private static final Set<Entity> summoned =
        Collections.newSetFromMap(new WeakHashMap<>());

    /** Las criaturas que nazcan mientras corre {@code action} quedan marcadas. */
    public static void runMarked(Runnable action) {
        // finally clears the flag even if action throws. Otherwise every later joining entity
        // would be tagged.
        suppressTag = true;
        try {
            action.run();
        } finally {
            suppressTag = false;
        }
    }

    /** Cantidad de criaturas marcadas que siguen vivas. */
    public static int countSummoned() {
        // Dead entries are dropped before counting.
        summoned.removeIf(e -> !e.m_6084_());
        return summoned.size();
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client-side joins are ignored; tracking is server-only.
        if (event.getLevel().m_5776_()) return;
        Entity entity = event.getEntity();
        // Players and non-living entities are never tagged or tracked.
        if (!(entity instanceof LivingEntity) || entity instanceof Player) return;
        // Only fresh entities get the tag. Ones loaded from disk keep whatever tags they were
        // saved with.
        if (suppressTag && !event.loadedFromDisk()) {
            entity.m_20049_(SUMMON_TAG);
        }
        // This is checked apart from the flag, so tagged entities rejoin the set when their chunk
        // loads again.
        if (entity.m_19880_().contains(SUMMON_TAG)) {
            summoned.add(entity);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!event.getLevel().m_5776_()) summoned.remove(event.getEntity());
    }

    /** Cada mundo empieza limpio. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The flag is reset too, so a flag left set cannot tag entities in the next world.
        summoned.clear();
        suppressTag = false;
    }
}
