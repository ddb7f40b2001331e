package oneblock;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Protege el mundo de las entidades que salen de las acciones.
 *
 *  <p>Las explosiones causadas por entidades marcadas con el susto o
 *  con {@code tlj_invocada} (o por proyectiles de estas) no rompen
 *  bloques, y a las entidades invocadas se les niega el mob griefing. */
@Mod.EventBusSubscriber
public final class ExplosionProtection {
    static final String SCARED_TAG = "panetonlive_oneblock_susto";

    private ExplosionProtection() {
    }

    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        Entity detonator = event.getExplosion().m_253049_();
        // Explosions with no causing entity are left untouched.
        if (detonator == null) {
            return;
        }
        if (detonator.m_19880_().contains(SCARED_TAG) || isSummoned(detonator)) {
            // Only the block list is emptied; the event itself is not cancelled.
            event.getAffectedBlocks().clear();
        }
    }

    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        if (event.getEntity() != null && isSummoned(event.getEntity())) {
            event.setResult(Event.Result.DENY);
        }
    }

    private static boolean isSummoned(Entity entity) {
        if (entity.m_19880_().contains("tlj_invocada")) {
            return true;
        }
        // A projectile counts only through its direct owner's tag; the check goes one level deep.
        return entity instanceof Projectile projectile
                && projectile.m_19749_() != null
                && projectile.m_19749_().m_19880_().contains("tlj_invocada");
    }
}
