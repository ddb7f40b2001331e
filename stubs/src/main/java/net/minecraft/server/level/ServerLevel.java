// Stand-in for the host's net.minecraft.server.level.ServerLevel: only what the mods call.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;

/**
 * The server's level of one dimension. Its saved data lives in the world folder: the overworld's
 * under data/, the nether's under DIM-1/data/ and the end's under DIM1/data/.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerLevelData levelData;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;
    private final Set<Long> forcedChunks = new HashSet<>();
    private final Set<Entity> announced = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ServerLevelData levelData, Path worldDir) {
        super(dimension, levelData, false);
        this.server = server;
        this.levelData = levelData;
        this.dataStorage = new DimensionDataStorage(dimensionFolder(worldDir, dimension).resolve("data"));
        this.chunkSource = new ServerChunkCache(this);
    }

    private static Path dimensionFolder(Path worldDir, ResourceKey<Level> dimension) {
        if (dimension == f_46429_) {
            return worldDir.resolve("DIM-1");
        }
        if (dimension == f_46430_) {
            return worldDir.resolve("DIM1");
        }
        return worldDir;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public long m_7328_() {
        return levelData.getSeed();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Sent to each player in this level near enough to hear it (farther the louder it plays), but its maker. */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        double range = 16.0 * Math.max(1.0F, volume);
        Vec3 at = new Vec3(x, y, z);
        for (ServerPlayer player : m_6907_()) {
            if (player != except && player.m_20238_(at) <= range * range) {
                player.hearSound(sound, source, x, y, z, volume, pitch);
            }
        }
    }

    public Iterable<Entity> m_8583_() {
        return liveEntities();
    }

    @Override
    public boolean m_7967_(Entity entity) {
        // Every player in the level starts tracking the newcomer at once, and the newcomer starts
        // tracking every entity already here, with no distance check. The game's chunk map applies
        // that check.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        super.m_7967_(entity);
        announced.add(entity);
        // The players here start seeing the newcomer; a player coming in starts seeing what is here.
        for (Entity other : liveEntities()) {
            if (other == entity) continue;
            if (other instanceof ServerPlayer watcher) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(watcher, entity));
            }
            if (entity instanceof ServerPlayer newcomer) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(newcomer, other));
            }
        }
        return true;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // The position is ignored here. The game also counts the inhabited time of that chunk and
        // the moon's phase.
        return new DifficultyInstance(m_46791_(), m_46468_());
    }

    // ---- time and weather ----

    public void m_8615_(long dayTime) {
        levelData.setDayTime(dayTime);
    }

    /** Clear weather for clearTicks, or rain (and thunder) for weatherTicks. */
    public void m_8606_(int clearTicks, int weatherTicks, boolean raining, boolean thundering) {
        levelData.setWeather(clearTicks, weatherTicks, raining, thundering);
        System.out.println("[weather] " + m_46472_().m_135782_() + ": "
                + (thundering ? "thunderstorm" : raining ? "rain" : "clear") + " for "
                + (raining || thundering ? weatherTicks : clearTicks) + " ticks");
    }

    public void m_8733_(BlockPos pos, float angle) {
        levelData.setSpawn(pos.m_7949_(), angle);
    }

    public BlockPos getSharedSpawnPos() {
        return levelData.getSpawnPos();
    }

    // ---- chunks ----

    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        // In this stub the forced chunks are only an in-memory set. The game saves them with the
        // world and adds chunk tickets for them.
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public boolean m_143319_(long chunkPos) {
        // Every chunk position answers true in this stub. The game answers by that chunk's loaded
        // state.
        return true;
    }

    // ---- what players see ----

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) {
        // Returns the count that was asked for. The game returns how many players the particles
        // were sent to, and it sends them only to players in range.
        System.out.printf("[particles] %d x %s at %.1f %.1f %.1f in %s%n", count, particle, x, y, z,
                m_46472_().m_135782_());
        return count;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x,
            double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Always true, whatever the distance, and force is ignored. The game returns false for a
        // player beyond its range limit, which force widens.
        System.out.printf("[particles] %d x %s at %.1f %.1f %.1f for %s%n", count, particle, x, y, z,
                player.m_6302_());
        return true;
    }

    // ---- what the server does each tick and on save ----

    /**
     * One server tick: the clock moves on and the weather counts down (the levels share the
     * overworld's clock, so only the overworld moves it), entities tick and the removed leave.
     */
    public void tick(BooleanSupplier haveTime) {
        if (m_46472_() == Level.f_46428_) levelData.tick(m_46469_().m_46207_(GameRules.f_46140_), m_46469_().m_46207_(GameRules.f_46150_));
        for (Entity entity : liveEntities()) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        announceDepartures();
    }

    private void announceDepartures() {
        List<Entity> gone = new ArrayList<>();
        for (Entity entity : announced) {
            if (entity.m_213877_() || entity.m_9236_() != this) {
                gone.add(entity);
            }
        }
        for (Entity entity : gone) {
            announced.remove(entity);
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** Saving: the mods hear it first, then the dirty saved data goes to disk. */
    public void save() {
        // The level's data is written first; the mods' save listeners then see it on disk.
        dataStorage.save();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(this));
    }
}
