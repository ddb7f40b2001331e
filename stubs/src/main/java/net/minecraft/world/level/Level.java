// Stand-in for the host's net.minecraft.world.level.Level: only what the mods call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A level keeps its blocks (air where nothing was set), block entities and entities. Time, weather,
 * rules and difficulty live in the level data, which the levels of one world share.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");
    public static final ResourceKey<Level> f_46429_ = dimensionKey("the_nether");
    public static final ResourceKey<Level> f_46430_ = dimensionKey("the_end");

    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    protected final Contents contents;
    private final ChunkSource chunkSource = new ChunkSource(this);

    /** What a level holds; a client view of a level shares it with the server's level. */
    protected static final class Contents {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final Map<Integer, Entity> entities = new LinkedHashMap<>();
        final Map<Long, LevelChunk> chunks = new HashMap<>();
        final LevelData data;

        Contents(LevelData data) {
            this.data = data;
        }
    }

    protected Level(ResourceKey<Level> dimension, LevelData data, boolean clientSide) {
        this.dimension = dimension;
        this.contents = new Contents(data);
        this.f_46443_ = clientSide;
    }

    /** A view of another level's contents, as the client sees the server's level. */
    protected Level(Level shown, boolean clientSide) {
        this.dimension = shown.dimension;
        this.contents = shown.contents;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public LevelData m_6106_() {
        return contents.data;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    // ---- blocks ----

    public static boolean isInBuildLimits(BlockPos pos) {
        // Fixed at -64 to 320 for every dimension in this stub, while the game takes the build
        // range from each dimension's type, so its nether runs only from 0 to 256.
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y
                && Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = contents.blocks.get(pos);
        // Unset places, including those outside the build limits, give plain air here, where the
        // game gives void air outside the build height.
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return contents.blockEntities.get(pos);
    }

    /**
     * The flags are ignored: no neighbour updates, client updates or lighting follow, unlike the
     * game.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!isInBuildLimits(pos)) {
            return false;
        }
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            contents.blocks.remove(key);
        } else {
            contents.blocks.put(key, state);
        }
        // Here the old block's removal hook runs only when the block itself changes, and the new
        // block's placement hook never runs; on the game's server both run on any state change.
        if (old.m_60734_() != state.m_60734_()) {
            old.m_60734_().m_6810_(old, this, key, state, false);
            contents.blockEntities.remove(key);
            BlockEntity created = state.m_60734_().createBlockEntity(key, state);
            if (created != null) {
                setBlockEntity(created);
            }
        } else {
            BlockEntity present = contents.blockEntities.get(key);
            if (present != null) {
                present.updateState(state);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos key = blockEntity.getPos().m_7949_();
        blockEntity.setLevel(this);
        contents.blockEntities.put(key, blockEntity);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = contents.blockEntities.remove(pos);
        if (removed != null) {
            removed.markRemoved();
        }
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Clients read the shared contents, so there is nothing to send.
    }

    public void m_46717_(BlockPos pos, Block block) {
        // Comparators are not simulated.
    }

    public boolean m_46805_(BlockPos pos) {
        return isInBuildLimits(pos);
    }

    public int m_141937_() {
        return MIN_Y;
    }

    public int getMaxBuildHeight() {
        return MAX_Y;
    }

    /** The y just above the highest non-air block of the column, or the floor if it is empty. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and any non-air block counts, while the game's types
        // differ, some skipping leaves or blocks that do not block motion.
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (!m_8055_(scan.m_122178_(x, y, z)).m_60795_()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean m_45527_(BlockPos pos) {
        return m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    // ---- chunks and biomes ----

    /** The level's chunk source; every chunk is there. */
    public ChunkSource m_7726_() {
        return chunkSource;
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return contents.chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ),
                key -> new LevelChunk(new ChunkPos(chunkX, chunkZ), defaultBiome()));
    }

    public ChunkAccess m_6522_(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        // The status and load flag are ignored and a chunk is always made and returned, where the
        // game gives null for an unloaded chunk when load is false.
        return m_6325_(chunkX, chunkZ);
    }

    private Holder<Biome> defaultBiome() {
        ResourceKey<Biome> key = dimension == f_46429_ ? Biomes.f_48209_
                : dimension == f_46430_ ? Biomes.f_48210_ : Biomes.f_48202_;
        return m_9598_().m_175515_(Registries.f_256952_).m_246971_(key);
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        // The cell is read straight from the chunk, without the game's jittered blending between
        // neighbouring cells.
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)
                .m_203495_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }

    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
        return m_9598_().<T>m_175515_(registry).m_255303_();
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.DEFAULT;
    }

    /** Walks the blocks on the segment and stops at the first one that is not air. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos last = null;
        // Samples eight points per block of length and treats every non-air block as a full cube,
        // ignoring the context's shape and fluid choices; the face is the one against the largest
        // axis of travel, where the game traces exact shapes and reports the true hit point and
        // face.
        int steps = (int) Math.ceil(length * 8.0);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = steps == 0 ? from : from.m_82549_(delta.m_82490_((double) i / steps));
            cursor.m_122178_((int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82480_), (int) Math.floor(at.f_82481_));
            if (cursor.equals(last)) {
                continue;
            }
            last = cursor.m_7949_();
            if (!m_8055_(last).m_60795_()) {
                return new BlockHitResult(at, faceFacing(delta), last, false);
            }
        }
        return BlockHitResult.miss(to, faceFacing(delta), BlockPos.m_274446_(to));
    }

    private static Direction faceFacing(Vec3 delta) {
        double ax = Math.abs(delta.f_82479_);
        double ay = Math.abs(delta.f_82480_);
        double az = Math.abs(delta.f_82481_);
        if (ax >= ay && ax >= az) {
            return delta.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        }
        if (ay >= az) {
            return delta.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        }
        return delta.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        contents.entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** The entities that are in this level and not removed, in the order they came. */
    protected List<Entity> liveEntities() {
        contents.entities.values().removeIf(entity -> entity.m_213877_() || !isHere(entity));
        return new ArrayList<>(contents.entities.values());
    }

    /** Whether the entity is in this level (or in the level this one shows). */
    private boolean isHere(Entity entity) {
        return sameAs(entity.m_9236_());
    }

    /** Whether the other level is this one, or the client's view of it (or the level it shows). */
    public boolean sameAs(Level other) {
        return other != null && other.contents == contents;
    }

    public Entity m_6815_(int id) {
        Entity entity = contents.entities.get(id);
        return entity == null || entity.m_213877_() || !isHere(entity) ? null : entity;
    }

    public Entity findByUuid(UUID uuid) {
        for (Entity entity : liveEntities()) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity != except && entity.m_20191_().m_82381_(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity.m_6095_() == type && filter.test((T) entity)) {
                found.add((T) entity);
            }
        }
        return found;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public Player m_45930_(Entity near, double range) {
        Player best = null;
        double bestSq = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player player : m_6907_()) {
            double sq = player.m_20182_().m_82557_(near.m_20182_());
            if (sq < bestSq) {
                bestSq = sq;
                best = player;
            }
        }
        return best;
    }

    /** Tells the watching clients about an entity event; the client's entity is the same object. */
    public void m_7605_(Entity entity, byte event) {
        entity.m_7822_(event);
    }

    // ---- time, weather, rules ----

    public long m_46467_() {
        return contents.data.getGameTime();
    }

    public long m_46468_() {
        return contents.data.getDayTime();
    }

    public GameRules m_46469_() {
        return contents.data.getGameRules();
    }

    public Difficulty m_46791_() {
        return contents.data.getDifficulty();
    }

    public boolean isRaining() {
        return contents.data.isRaining();
    }

    public boolean isThundering() {
        return contents.data.isThundering();
    }

    // ---- what players see and hear ----

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume,
                pitch);
    }

    /** A sound at a place: the client's level plays it, a server's level sends it to the players who hear it. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Prints a line to standard output instead of showing a particle, and the speeds dx, dy
        // and dz are dropped.
        System.out.printf("[particle] %s at %.1f %.1f %.1f in %s%n", particle, x, y, z, dimension.m_135782_());
    }

    // ---- explosions ----

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float power,
            ExplosionInteraction interaction) {
        // Every interaction but NONE becomes the same flag, so MOB does not consult the
        // mobGriefing rule as it does in the game.
        Explosion explosion = new Explosion(this, source, x, y, z, power, interaction != ExplosionInteraction.NONE);
        explosion.detonate();
        return explosion;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
