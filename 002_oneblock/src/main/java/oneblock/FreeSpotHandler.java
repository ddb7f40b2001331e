/*
 * Keeps "free spot" markers on island slots and protects those spots on the server. Once every 20
 * server ticks, in each known dimension with a built island, it handles each inactive slot at a
 * loaded position. It makes sure the slot has its block and the marker below it, and spawns one
 * tagged, invisible, named armor stand if none is found nearby. Each pass also removes tagged
 * stands near active slots. Break and explosion handlers keep each inactive slot block, and the
 * block directly below it, from being destroyed. FREE_SPOT_TAG is what links spawning, finding and
 * removing the stands.
 */
package oneblock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class FreeSpotHandler {

    /**
     * Tag added to every spawned stand. Scans filter on it, so other armor stands are never
     * counted or removed.
     */
    static final String FREE_SPOT_TAG = "panetonlive_oneblock_puesto_libre";

    private static final int INTERVAL = 20; // cada segundo (20 ticks)
    /**
     * Added to the slot block's y to place the stand's name above the block.
     */
    private static final double HEIGHT_OFFSET = 1.3;

    private FreeSpotHandler() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, at the END phase only, and does nothing until settings exist.
        if (event.phase != TickEvent.Phase.END || OneBlockEvents2.getSettings() == null) return;
        MinecraftServer server = event.getServer();
        // Only ticks whose count is a multiple of 20 pass, for example 0, 20 and 40.
        if (server.m_129921_() % INTERVAL != 0) return;

        for (ResourceKey<Level> dimension : Dimensions.DIMENSIONS) {
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) continue;
            BoardSavedData island = OneBlockEvents2.getIsland(level);
            // Dimensions whose island isn't built are skipped entirely.
            if (!island.isIslandBuilt()) continue;

            for (BoardSavedData.Slot2 slot : island.getInactiveSlots()) {
                if (level.m_46805_(slot.getCell().pos())) ensureFreeSpot(level, slot.getCell());
            }
            for (BoardSavedData.Slot2 slot : island.getActiveSlots()) {
                // Active slots are cleared on every pass. clearFreeSpot does its own position
                // check.
                clearFreeSpot(level, slot.getCell());
            }
        }
    }

    // Los puestos libres están protegidos: no se pueden romper ni explotar.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The second check covers breaking the block just under a slot, because that block's
        // above() is the slot position.
        if (isProtected(level, event.getPos()) || isProtected(level, event.getPos().m_7494_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Protected positions are dropped from the affected list, so the rest of the explosion
        // still goes ahead.
        event.getAffectedBlocks().removeIf(pos -> isProtected(level, pos) || isProtected(level, pos.m_7494_()));
    }

    private static boolean isProtected(ServerLevel level, BlockPos pos) {
        // Positions outside the known dimensions are never protected, and the island isn't looked
        // up for them.
        if (!Dimensions.isKnownDimension(level.m_46472_())) return false;
        BoardSavedData island = OneBlockEvents2.getIsland(level);
        if (!island.isIslandBuilt()) return false;
        // Linear scan with exact position equality over the inactive slots only.
        for (BoardSavedData.Slot2 slot : island.getInactiveSlots()) {
            if (slot.getCell().pos().equals(pos)) return true;
        }
        return false;
    }

    private static void ensureFreeSpot(ServerLevel level, PostSpot spot) {
        // Sets the block with flag 3, and only when it differs, so unchanged spots cause no block
        // updates.
        if (!level.m_8055_(spot.pos()).m_60713_(Blocks.f_50208_)) {
            level.m_7731_(spot.pos(), Blocks.f_50208_.m_49966_(), 3);
        }
        if (!level.m_8055_(spot.below()).m_60713_(Blocks.f_50375_)) {
            spot.placeMarker(level);
        }
        // The box grows by 1 sideways and 3 up and down around the slot block. This covers a stand
        // spawned at y + 1.3.
        AABB scan = new AABB(spot.pos()).m_82377_(1.0, 3.0, 1.0);
        List<ArmorStand> stands = level.m_6443_(ArmorStand.class, scan,
                stand -> stand.m_19880_().contains(FREE_SPOT_TAG));
        // Spawning only when no tagged stand is found stops a new stand appearing every second.
        if (stands.isEmpty()) {
            spawnFreeSpot(level, spot);
        }
    }

    private static void clearFreeSpot(ServerLevel level, PostSpot spot) {
        if (!level.m_46805_(spot.pos())) return;
        AABB scan = new AABB(spot.pos()).m_82377_(1.0, 3.0, 1.0);
        level.m_6443_(ArmorStand.class, scan, stand -> stand.m_19880_().contains(FREE_SPOT_TAG))
                .forEach(stand -> stand.m_146870_());
    }

    // Marcador invisible con nombre visible encima del puesto.
    private static void spawnFreeSpot(ServerLevel level, PostSpot spot) {
        // Creation can return null, and in that case nothing is spawned.
        ArmorStand stand = EntityType.f_20529_.m_20615_(level);
        if (stand == null) return;
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Marker", true);
        tag.m_128379_("Invisible", true);
        tag.m_128379_("NoGravity", true);
        tag.m_128379_("Invulnerable", true);
        // Flags are loaded from the tag before the position and name are set.
        stand.m_20258_(tag);
        // x and z come from the slot's top center, and y is the block y plus 1.3. For example, a
        // block at y 64 puts the stand at 65.3.
        stand.m_6027_(spot.topCenter().f_82479_, spot.pos().m_123342_() + HEIGHT_OFFSET, spot.topCenter().f_82481_);
        stand.m_6593_(Component.m_237115_("panetonlive_oneblock.puesto.libre"));
        stand.m_20340_(true);
        stand.m_20049_(FREE_SPOT_TAG);
        level.m_7967_(stand);
    }
}
