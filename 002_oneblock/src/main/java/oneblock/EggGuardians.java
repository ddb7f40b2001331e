package oneblock;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Guardians of the egg in the End. A wave of tagged, persistent mobs is spawned around the egg;
 * while any of them is alive the shield stays up and players see how many are left. Guardians
 * that stray too far are brought back next to the egg. When the last one dies the shield falls.
 */
@Mod.EventBusSubscriber
public final class EggGuardians {

    private EggGuardians() {}

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Entity tag marking the guardians. */
    public static final String GUARDIAN_TAG = "panetonlive_oneblock_guardian";

    /** Guardians for a single player. */
    private static final int BASE_GUARDIANS = 4;

    /** Extra guardians for each further player. */
    private static final int WAVE_STEP = 2;

    /** Upper limit of guardians per wave. */
    private static final int MAX_GUARDIANS = 10;

    /** Ticks (2 s) between the "guardians left" messages. */
    private static final int CHECK_INTERVAL = 40;

    /** How far below the egg a guardian may go before it is brought back. */
    static final int MAX_HORIZONTAL_OFFSET = 12;

    /** Horizontal distance from the egg beyond which a guardian is brought back. */
    static final int MAX_RADIUS = 24;

    private static final int MIN_WAVE = 2;

    /** Number of guardians for the given count: 4, plus 2 for each beyond the first, at most 10. */
    static int guardiansForWave(int wave) {
        // Here wave is the player count: 1 gives 4, 2 gives 6, 3 gives 8, and 4 or more give 10. 0
        // also gives 4, since Math.max keeps the step count at 0.
        return Math.min(MAX_GUARDIANS, BASE_GUARDIANS + WAVE_STEP * Math.max(0, wave - 1));
    }

    /** True if the offsets (egg minus guardian for dy, guardian minus egg for dx and dz) leave the allowed area. */
    static boolean isOutOfBounds(double dy, double dx, double dz) {
        // dy > 12 means more than 12 blocks below the egg; there is no limit above it. The radius
        // test compares squares: dx = 20 and dz = 15 give 625 > 576, out of bounds.
        return dy > MAX_HORIZONTAL_OFFSET || dx * dx + dz * dz > (double) MAX_RADIUS * MAX_RADIUS;
    }

    static boolean isActive(BoardSavedData board) {
        return board.guardians;
    }

    /** Raises the shield and spawns one guardian wave, sized by the number of players in the level. */
    static void spawnWave(ServerLevel level, BoardSavedData board) {
        // Set before spawning: if every spawn fails, the next check counts 0 guardians and drops
        // the shield.
        board.guardians = true;
        board.m_77762_();
        List<BlockPos> spawns = WaveSpawner.pickSpawnPositions(level, board, guardiansForWave(level.m_6907_().size()));
        for (BlockPos pos : spawns) {
            Entity entity = EntityType.f_20497_.m_262496_(level, pos, MobSpawnType.EVENT);
            if (entity == null) {
                continue; // spawn failed: this wave has one guardian less.
            }
            // Only GUARDIAN_TAG is read by the tick count. The second tag is not read in this
            // class.
            entity.m_20049_(GUARDIAN_TAG);
            entity.m_20049_("panetonlive_oneblock_oleada");
            entity.m_6593_(Component.m_237115_("panetonlive_oneblock.guardian.nombre").m_130940_(ChatFormatting.LIGHT_PURPLE));
            entity.m_146915_(true);
            if (entity instanceof Mob mob) {
                mob.m_21530_();
            }
            level.m_8767_(ParticleTypes.f_123789_, entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(), 30, 0.4, 0.9, 0.4, 0.05);
        }
        LOGGER.info("[oneblock] Vuelve el escudo del huevo con {} guardianes", spawns.size());
    }

    /**
     * Once a second in the End: counts the living guardians, brings back those that strayed,
     * shows the count, and drops the shield when none are left.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase, so this runs once per server tick.
        if (event.phase != TickEvent.Phase.END || OneBlockEvents2.getSettings() == null) {
            return;
        }
        ServerLevel level = event.getServer().m_129880_(Level.f_46430_);
        // Runs every 20 ticks of game time, and only while someone is in the End.
        if (level == null || level.m_6907_().isEmpty() || level.m_46467_() % 20 != 0) {
            return;
        }
        BoardSavedData board = OneBlockEvents2.getIsland(level);
        // Guardians in unloaded chunks would be missed by the count, and the shield would fall
        // with guardians still alive. So nothing runs until the 5x5 chunk area around the egg is
        // loaded.
        if (!board.guardians || !OneBlockGame.hasHitsLeft(board) || !isChunkAreaLoaded(level, OneBlockGame.eggPos(board.sharedPos))) {
            return;
        }
        int alive = 0;
        for (Entity entity : level.m_8583_()) {
            if (!entity.m_6084_() || !entity.m_19880_().contains(GUARDIAN_TAG)) {
                continue;
            }
            alive++;
            if (isOutOfBounds(OneBlockGame.eggPos(board.sharedPos).m_123342_() - entity.m_20186_(), entity.m_20185_() - OneBlockGame.eggPos(board.sharedPos).m_123341_(), entity.m_20189_() - OneBlockGame.eggPos(board.sharedPos).m_123343_())) {
                returnGuardianToEgg(level, board, entity);
            }
        }
        if (alive > 0) {
            // CHECK_INTERVAL is a multiple of 20, so the message goes out on every second check.
            if (level.m_46467_() % CHECK_INTERVAL == 0) {
                for (ServerPlayer player : level.m_6907_()) {
                    player.m_5661_(TitleMessages.translateFor(player, "guardian.quedan", alive).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                }
            }
            return;
        }
        // Clearing the flag first makes later ticks return at the guardiansActive check, so the
        // shield falls and is announced only once.
        board.guardians = false;
        board.m_77762_();
        OneBlockGame.clearShellBlocks(level, board);
        TitleMessages.broadcastTitle(level.m_7654_(), "guardian.caen.titulo", "guardian.caen.chat", board.eggCount);
        LOGGER.info("[oneblock] Murieron los guardianes: cae el escudo del huevo ({} golpes)", board.eggCount);
    }

    /** True if every chunk within two chunks of the given position is loaded. */
    private static boolean isChunkAreaLoaded(ServerLevel level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (!level.m_143319_(ChunkPos.m_45589_(chunk.f_45578_ + dx, chunk.f_45579_ + dz))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void returnGuardianToEgg(ServerLevel level, BoardSavedData board, Entity entity) {
        List<BlockPos> spawns = WaveSpawner.pickSpawnPositions(level, board, 1);
        if (spawns.isEmpty()) {
            return; // no free spot right now: try again next check.
        }
        BlockPos pos = spawns.get(0);
        entity.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        entity.m_20256_(Vec3.f_82478_);
        entity.m_183634_();
        level.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 30, 0.4, 0.9, 0.4, 0.05);
        LOGGER.info("[oneblock] Un guardián se fue y vuelve junto al huevo");
    }
}
