/*
 * Listens for entities joining a level and moves new item entities and experience orbs that appear
 * inside an active slot's cell. Each one goes to that cell's top center with its motion replaced,
 * and only on a server level of a known dimension whose island is built.
 */
package oneblock;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Objetos y orbes de experiencia que aparecen dentro de la celda de una isla activa se
 * recolocan encima de ella, quietos.
 */
@Mod.EventBusSubscriber
public final class ItemSpawnHandler {

    private ItemSpawnHandler() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Entities loaded from disk keep their saved position; only newly spawned ones are moved.
        if (event.loadedFromDisk()) {
            return;
        }
        // Client levels and dimensions not known to Dimensions are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !Dimensions.isKnownDimension(level.m_46472_())) {
            return;
        }
        Entity entity = event.getEntity();
        if (!(entity instanceof ItemEntity) && !(entity instanceof ExperienceOrb)) {
            return;
        }

        BoardSavedData data = OneBlockEvents2.getIsland(level);
        // Before the island is built there are no cells to test, so nothing is moved.
        if (!data.islandBuilt) {
            return;
        }
        // The first active slot whose cell contains the entity wins. The entity gets that cell's
        // top center and Vec3.f_82478_ as its motion, then the loop returns so no other slot is
        // checked.
        for (BoardSavedData.Slot2 slot : data.getActiveSlots()) {
            if (slot.getCell().contains(entity.m_20182_())) {
                Vec3 spot = slot.getCell().topCenter();
                entity.m_6034_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
                entity.m_20256_(Vec3.f_82478_);
                return;
            }
        }
    }
}
