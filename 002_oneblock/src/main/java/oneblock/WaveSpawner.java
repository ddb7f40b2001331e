/*
 * Runs timed waves of hostile mobs around the board's shared position in the End, the dimension
 * named in the log line, while the board still has hits left. onServerTick waits FIRST_DELAY
 * ticks, then once per spawnDelay works out a group size. The size depends on the player count and
 * the wave, limited by how many tagged mobs are still alive. pickSpawnPositions picks the spots
 * and spawnMob fills each one. waveNumber and nextWaveTick are static state shared with clearWave
 * and onServerStopped, and both of those reset the two fields to zero.
 */
package oneblock;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public final class WaveSpawner {
    private WaveSpawner() {
    }

    private static final Logger logger = LogUtils.getLogger();

    static final String WAVE_TAG = "panetonlive_oneblock_oleada";
    /**
     * spawnDelay starts from 300 ticks and drops by 20 per wave until it reaches MIN_INTERVAL at
     * wave 7 (300 - 140 = 160).
     */
    static final int BASE_INTERVAL = 300;
    static final int MIN_INTERVAL = 160;
    static final int FIRST_DELAY = 100;
    static final int SPAWN_RADIUS = 16;
    static final int MAX_CREATURES = 24;
    static final int MAX_WAVE_SIZE = 10;
    /**
     * Candidates whose squared distance to any player is under 9 are rejected.
     */
    static final double PLAYER_CLEAR_RADIUS = 3.0;
    static final int WAVE_STEP = 20;

    static final String ZOMBIE_ID = "minecraft:zombie";
    static final String SKELETON_ID = "minecraft:skeleton";
    static final String ENDERMAN_ID = "minecraft:enderman";
    static final String PHANTOM_ID = "minecraft:phantom";
    static final String VEX_ID = "minecraft:vex";
    private static final int SPAWN_ATTEMPTS = 200;

    private static final SplittableRandom random = new SplittableRandom();
    /**
     * Static, so one wave sequence is shared by the whole server, not kept per board or player.
     */
    private static int waveNumber;
    private static long nextWaveTick;

    /**
     * The caller passes the player count as the first argument. Example: 3 players on wave 4 give
     * 2 + 3 + 3/2 = 6; the result is capped at 10.
     */
    static int waveSize(int maxPlayerVelocidad, int wave) {
        return Math.min(MAX_WAVE_SIZE, 2 + Math.max(1, maxPlayerVelocidad) + Math.max(0, wave - 1) / 2);
    }

    static int spawnDelay(int wave) {
        return Math.max(MIN_INTERVAL, BASE_INTERVAL - 20 * wave);
    }

    /**
     * Example: wave 9 gives min(24, 16 + 4) = 20 living tagged mobs at most.
     */
    static int spawnCap(int wave) {
        return Math.min(MAX_CREATURES, 16 + wave / 2);
    }

    /**
     * roll is drawn from 0..19, so each threshold acts as a weight out of 20. On waves 1 and 2,
     * rolls 0–7 give a zombie, 8–13 a skeleton and 14–19 an endermite.
     */
    static String pickMobType(int wave, int roll) {
        if (wave <= 2) {
            return roll < 8 ? ZOMBIE_ID : roll < 14 ? SKELETON_ID : "minecraft:endermite";
        }
        if (wave <= 5) {
            return roll < 4 ? ZOMBIE_ID : roll < 9 ? SKELETON_ID : roll < 14 ? ENDERMAN_ID : roll < 18 ? PHANTOM_ID : "minecraft:endermite";
        }
        return roll < 5 ? ENDERMAN_ID : roll < 8 ? "minecraft:shulker" : roll < 12 ? VEX_ID : roll < 17 ? PHANTOM_ID : SKELETON_ID;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || OneBlockEvents2.getSettings() == null) {
            return;
        }

        ServerLevel endDimension = event.getServer().m_129880_(Level.f_46430_);
        if (endDimension == null || endDimension.m_6907_().isEmpty()) {
            return;
        }

        BoardSavedData board = OneBlockEvents2.getIsland(endDimension);
        long now = event.getServer().m_129921_();
        boolean alreadyRunning = OneBlockGame.hasHitsLeft(board);
        // When no hits are left, only the timer resets, so the next active game waits FIRST_DELAY
        // again; waveNumber keeps its value.
        if (!alreadyRunning) {
            nextWaveTick = 0;
            return;
        }

        if (nextWaveTick == 0) {
            nextWaveTick = now + FIRST_DELAY;
        }
        // If the level check on sharedPos fails, the wave is skipped without moving the timer
        // forward.
        if (now < nextWaveTick || !endDimension.m_46805_(board.sharedPos)) {
            return;
        }
        // The deadline moves before the size checks, so a tick that spawns nothing still waits a
        // full interval. The delay is based on the number of waves spawned so far.
        nextWaveTick = now + spawnDelay(waveNumber);

        int alive = endDimension.m_6249_(
                (Entity) null,
                getSearchBox(board.sharedPos),
                entity -> entity.m_19880_().contains(WAVE_TAG)
        ).size();
        int waveNumberPlusOne = waveNumber + 1;
        // Example: 2 players before any wave give min(2 + 2 + 0, 16 - alive), so at most 4 mobs.
        int peloton = Math.min(waveSize(endDimension.m_6907_().size(), waveNumberPlusOne), spawnCap(waveNumberPlusOne) - alive);
        if (peloton <= 0) {
            return;
        }

        List<BlockPos> destinos = pickSpawnPositions(endDimension, board, peloton);
        if (destinos.isEmpty()) {
            return;
        }

        // The counter advances only when at least one position was found, so a failed search does
        // not raise the difficulty.
        waveNumber++;
        for (BlockPos destino : destinos) {
            spawnMob(endDimension, destino, waveNumber);
        }

        for (ServerPlayer player : endDimension.m_6907_()) {
            player.m_5661_(TitleMessages.translateFor(player, "oleada", waveNumber).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
        logger.info("[oneblock] Oleada {} en el End: {} criaturas", waveNumber, destinos.size());
    }

    private static void spawnMob(ServerLevel endDimension, BlockPos destino, int waveNumber) {
        // orElseThrow depends on every id returned by pickMobType being a registered entity type.
        EntityType<?> mobType = EntityType.m_20632_(pickMobType(waveNumber, random.nextInt(20))).orElseThrow();

        // Two of the types are placed 6 and 2 blocks above the chosen spot; all other types appear
        // at the spot itself.
        BlockPos spawnPos = mobType == EntityType.f_20509_
                ? destino.m_6630_(6)
                : mobType == EntityType.f_20491_ ? destino.m_6630_(2) : destino;
        // A null result skips this spot with no tag and no particles.
        Entity entidad = mobType.m_262496_(endDimension, spawnPos, MobSpawnType.EVENT);
        if (entidad == null) {
            return;
        }

        // Both the alive count and clearWave find mobs by this tag; an untagged mob is left out of
        // both.
        entidad.m_20049_(WAVE_TAG);
        if (entidad instanceof Mob mob) {
            mob.m_21530_();
        }

        if (entidad instanceof Mob mob && mobType == EntityType.f_20566_) {
            ServerPlayer cercano = (ServerPlayer) endDimension.m_45930_(mob, 48.0);
            if (cercano != null && !cercano.m_7500_() && !cercano.m_5833_()) {
                mob.m_6710_(cercano);
            }
        }

        endDimension.m_8767_(ParticleTypes.f_123760_, entidad.m_20185_(), entidad.m_20186_() + 1, entidad.m_20189_(), 20, 0.4, 0.8, 0.4, 0.2);
    }

    static List<BlockPos> pickSpawnPositions(ServerLevel endDimension, BoardSavedData board, int amount) {
        List<BlockPos> seleccionados = new ArrayList<>();
        BlockPos origen = board.sharedPos;

        // Random offsets within 16 blocks horizontally and from 4 below to 12 above are tried, up
        // to SPAWN_ATTEMPTS draws; repeated positions are skipped.
        for (int raro = 0; raro < SPAWN_ATTEMPTS && seleccionados.size() < amount; raro++) {
            BlockPos candidato = origen.m_7918_(
                    random.nextInt(-SPAWN_RADIUS, SPAWN_RADIUS + 1),
                    random.nextInt(-4, 12 + 1),
                    random.nextInt(-SPAWN_RADIUS, SPAWN_RADIUS + 1)
            );
            if (isValidSpawn(endDimension, board, candidato) && !seleccionados.contains(candidato)) {
                seleccionados.add(candidato);
            }
        }

        // If the random draws fall short, the 16 positions on the ring at distance 2, one block
        // above the island, are tried. Each must still pass the level check and have no player
        // nearby.
        BlockPos exterior = origen.m_6630_(1);
        for (int dx = -2; dx <= 2 && seleccionados.size() < amount; dx++) {
            for (int dz = -2; dz <= 2 && seleccionados.size() < amount; dz++) {
                BlockPos candidato = exterior.m_7918_(dx, 0, dz);
                if ((Math.abs(dx) == 2 || Math.abs(dz) == 2)
                        && !seleccionados.contains(candidato)
                        && endDimension.m_46859_(candidato)
                        && !isPlayerNear(endDimension, candidato)) {
                    seleccionados.add(candidato);
                }
            }
        }

        return seleccionados;
    }

    private static boolean isValidSpawn(ServerLevel endDimension, BoardSavedData board, BlockPos candidato) {
        // The 5x5 column centred on the island is excluded, so its outer ring can be used only
        // through the fallback in pickSpawnPositions.
        if (Math.abs(candidato.m_123341_() - board.sharedPos.m_123341_()) <= 2 && Math.abs(candidato.m_123343_() - board.sharedPos.m_123343_()) <= 2) {
            return false;
        }

        // Never spawn on top of one of the board's slots.
        BlockPos debajo = candidato.m_7495_();
        for (BoardSavedData.Slot2 spot : board.slots) {
            if (spot.position.equals(debajo)) {
                return false;
            }
        }

        BlockState state = endDimension.m_8055_(debajo);
        // The block below must pass the support check on its top face and must not be the excluded
        // block; the candidate and the block above it must both pass the level check.
        return !state.m_60713_(Blocks.f_50375_)
                && state.m_60783_(endDimension, debajo, Direction.UP)
                && endDimension.m_46859_(candidato)
                && endDimension.m_46859_(candidato.m_7494_())
                && !isPlayerNear(endDimension, candidato);
    }

    private static boolean isPlayerNear(ServerLevel endDimension, BlockPos pos) {
        for (ServerPlayer player : endDimension.m_6907_()) {
            // Horizontal distance is measured to the block centre (+0.5), and vertical distance to
            // the block's lower face.
            if (isWithinRange(player.m_20185_() - (pos.m_123341_() + 0.5), player.m_20186_() - pos.m_123342_(), player.m_20189_() - (pos.m_123343_() + 0.5))) {
                return true;
            }
        }
        return false;
    }

    static boolean isWithinRange(double dx, double dy, double dz) {
        return dx * dx + dy * dy + dz * dz < PLAYER_CLEAR_RADIUS * PLAYER_CLEAR_RADIUS;
    }

    static AABB getSearchBox(BlockPos centro) {
        // Grows the box of the centre block by 24 on every side, which covers every spawn offset
        // with 8 blocks to spare.
        return new AABB(centro).m_82377_(SPAWN_RADIUS + 8.0, SPAWN_RADIUS + 8.0, SPAWN_RADIUS + 8.0);
    }

    // Despeja las oleadas alrededor de la isla; también reinicia la cuenta y la cadencia,
    // de modo que la siguiente oleada empiece chica desde cero.
    static void clearWave(ServerLevel endDimension, BlockPos sharedPos) {
        List<Entity> oleadas = endDimension.m_6249_(
                (Entity) null,
                getSearchBox(sharedPos),
                entity -> entity.m_19880_().contains(WAVE_TAG)
        );
        for (Entity oleada : oleadas) {
            endDimension.m_8767_(ParticleTypes.f_123759_, oleada.m_20185_(), oleada.m_20186_() + 0.5, oleada.m_20189_(), 10, 0.3, 0.5, 0.3, 0.05);
            oleada.m_146870_();
        }
        waveNumber = 0;
        nextWaveTick = 0;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The static fields outlive a server stop within the same process, so they are cleared
        // here for the next server.
        waveNumber = 0;
        nextWaveTick = 0;
    }
}
