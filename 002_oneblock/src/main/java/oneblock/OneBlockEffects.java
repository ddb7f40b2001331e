package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The TNT, anvil, item and skeleton effects, with a small tick scheduler for
 * their delayed parts.
 */
@Mod.EventBusSubscriber
public final class OneBlockEffects {

    // Tags that mark the entities spawned here.
    private static final String TNT_TAG = "examplecast_oneblock_tnt";
    /**
     * onExplosionDetonate splits a TNT with this tag into BURST_COUNT TNT. The pieces get TNT_TAG
     * instead, so splitting stops after one generation.
     */
    private static final String REPARTE_TNT_TAG = "examplecast_oneblock_tnt_reparte";
    /**
     * onLivingHurt only reacts to damage from an entity carrying this tag.
     */
    private static final String UN_TIRO_TAG = "examplecast_oneblock_un_tiro";

    private OneBlockEffects() { }

    private static final SplittableRandom RANDOM = new SplittableRandom();

    // --- TNT ---------------------------------------------------------------
    private static final int FIRST_FUSE_TICKS   = 30;
    /**
     * Ring fuses are RING_FUSE_TICKS + i * 4, which gives 50, 54, 58, 62 and 66 ticks for five
     * TNT.
     */
    private static final int RING_FUSE_TICKS    = 50;
    private static final int REPARTE_FUSE_TICKS = 40;

    // --- Counts and distances -----------------------------------------------
    private static final int BURST_COUNT = 5;       // TNT thrown out by a splitting TNT
    private static final int TELEPORT_COUNT = 5;    // TNT in the ring, anvils in the row
    private static final int NEARBY_RADIUS = 5;     // reach of the random points around the player

    private static final int ITEM_DROP_COUNT = 4;
    private static final int TNT_DROP_HEIGHT = 12;

    // --- Skeleton -----------------------------------------------------------
    private static final int SPAWN_DISTANCE = 6;
    private static final int SPAWN_TRIES = 10;
    private static final int SKELETON_LIFETIME_TICKS = 400;

    // --- Knockback ----------------------------------------------------------
    private static final double KNOCKBACK_SPEED = 3.5;
    private static final double KNOCKBACK_LIFT = 1.0;

    /**
     * Above this size new tasks run at once instead of waiting, so their delay is lost but the
     * task itself is never dropped.
     */
    private static final int MAX_PENDING_TASKS = 256;

    record PendingTask(long dueTick, Runnable task) { }

    /**
     * Static, so it outlives a single server. onServerStopping empties it so old tasks do not
     * carry over to the next server in the same process.
     */
    private static final List<PendingTask> PENDING_TASKS = new ArrayList<>();

    /** Runs the task after the given ticks, or immediately if the queue is full. */
    private static void scheduleTask(final MinecraftServer server, final int delayTicks, final Runnable task) {
        // With a full queue, a delayed effect happens right away. For example, a skeleton's
        // removal would run in the same call that spawned it.
        if (PENDING_TASKS.size() >= MAX_PENDING_TASKS) {
            task.run();
        } else {
            // A delay of 0 is due at the END phase of the current tick if that phase has not run
            // yet.
            PENDING_TASKS.add(new PendingTask(server.m_129921_() + delayTicks, task));
        }
    }

    // --- Shared helpers ----------------------------------------------------

    /** Spawns a primed TNT with the given fuse, tag and motion, and plays the fuse sound. */
    private static PrimedTnt spawnTnt(final ServerLevel level, final double x, final double y, final double z, final int fuse, final String tag, final Vec3 movement) {
        // No placer is passed, so the TNT has no owner.
        final PrimedTnt tnt = new PrimedTnt(level, x, y, z, null);
        tnt.m_32085_(fuse);
        tnt.m_20256_(movement);
        tnt.m_20049_(tag);
        level.m_7967_(tnt);
        level.m_6263_(null, x, y, z, SoundEvents.f_12512_, SoundSource.BLOCKS, 1.0f, 1.0f);
        return tnt;
    }

    /** A random point at the given distance around the player, at the player's height. */
    private static Vec3 randomNearbyPos(final ServerPlayer player, final double distance) {
        // The angle is uniform over the full circle, [0, 2π).
        double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
        return new Vec3(
            player.m_20185_() + Math.cos(angle) * distance,
            player.m_20186_(),
            player.m_20189_() + Math.sin(angle) * distance
        );
    }

    // --- TNT ----------------------------------------------------------------

    /** One TNT at the player's position. */
    static void dropTntOnPlayer(final ServerPlayer player) {
        spawnTnt(player.m_284548_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), FIRST_FUSE_TICKS, TNT_TAG, Vec3.f_82478_);
    }

    /** Five TNT fall from above at random points near the player, with staggered fuses. */
    static void tntRingAroundPlayer(final ServerPlayer player) {
        for (int i = 0; i < TELEPORT_COUNT; i++) {
            // The distance is uniform in [0, NEARBY_RADIUS), not uniform over the area, so points
            // gather toward the player.
            Vec3 pos = randomNearbyPos(player, RANDOM.nextDouble() * NEARBY_RADIUS);
            // Spawned TNT_DROP_HEIGHT (12) blocks above the chosen point, at the player's height.
            spawnTnt(player.m_284548_(), pos.f_82479_, pos.f_82480_ + TNT_DROP_HEIGHT, pos.f_82481_, RING_FUSE_TICKS + i * 4, TNT_TAG, Vec3.f_82478_);
        }
    }

    /**
     * A TNT launched upward from just above the player. It carries
     * {@link #REPARTE_TNT_TAG}, so {@link #onExplosionDetonate} splits it into
     * five TNT thrown outward.
     */
    static void dropReparteTnt(final ServerPlayer player) {
        spawnTnt(
            player.m_284548_(),
            player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
            REPARTE_FUSE_TICKS,
            REPARTE_TNT_TAG,
            new Vec3(0.0D, 0.55D, 0.0D)
        );
    }

    // --- Anvils -------------------------------------------------------------

    /** Drops five anvils, one every 6 ticks: the first on the player, the rest at random points nearby. */
    static void scheduleTeleportBack(final ServerPlayer player) {
        final ServerLevel level = player.m_284548_();
        final UUID playerId = player.m_20148_();
        for (int i = 0; i < TELEPORT_COUNT; i++) {
            // Captured per iteration, so only the lambda scheduled at delay 0 aims at the player's
            // own spot.
            final boolean center = (i == 0);
            // Delays are 0, 6, 12, 18 and 24 ticks.
            scheduleTask(level.m_7654_(), i * 6, () -> {
                // The player is looked up again by UUID when the task runs, so a respawned entity
                // is found and a logged-out player gives null.
                final ServerPlayer target = level.m_7654_().m_6846_().m_11259_(playerId);
                if (target == null || target.m_284548_() != level) {
                    // The player left or changed dimension: no anvil.
                    return;
                }
                PunishmentHandler.dropAnvilAt(level, BlockPos.m_274446_(center ? target.m_20182_() : randomNearbyPos(target, RANDOM.nextDouble() * NEARBY_RADIUS)));
            });
        }
    }

    /**
     * Scatters four stacks of eight items at the given point, then, 50 ticks
     * later, removes them and sets off an explosion there that breaks no blocks.
     */
    static void dropItemsAndExplode(final ServerLevel level, final Vec3 center) {
        final List<ItemEntity> drops = new ArrayList<>();
        for (int i = 0; i < ITEM_DROP_COUNT; i++) {
            // Each stack holds 8, so ITEM_DROP_COUNT stacks make 32 items, spawned half a block
            // above the center.
            ItemEntity drop = new ItemEntity(level, center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_, new ItemStack(Items.f_42415_, 8));
            drop.m_32062_();
            // Despawns on its own after 70 ticks.
            drop.lifespan = 70;
            level.m_7967_(drop);
            drops.add(drop);
        }

        // The delay is TELEPORT_COUNT * 10 = 50 ticks. Changing TELEPORT_COUNT also changes this
        // delay. It stays below the 70-tick lifespan, so drops not picked up are still there to
        // remove.
        scheduleTask(level.m_7654_(), TELEPORT_COUNT * 10, () -> {
            drops.forEach(Entity::m_146870_);
            // Power 3 with ExplosionInteraction.NONE and no source entity.
            level.m_254849_(null, center.f_82479_, center.f_82480_, center.f_82481_, 3.0f, Level.ExplosionInteraction.NONE);
        });
    }

    // --- Skeleton and knockback ---------------------------------------------

    /** Spawns a skeleton with an enchanted bow, targeting the player, that vanishes after 400 ticks. */
    static void spawnAngrySkeleton(final ServerPlayer player, final String key) {
        final Mob skeleton = MobSpawns.spawnMobAt(player, "minecraft:skeleton", key, SPAWN_DISTANCE, SPAWN_TRIES, entity -> {
            final ItemStack bow = new ItemStack(Items.f_42411_);
            bow.m_41663_(Enchantments.f_44989_, 2);
            entity.m_8061_(EquipmentSlot.MAINHAND, bow);
            entity.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
            // A drop chance of 0 means the bow and helmet never drop on death.
            entity.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
            entity.m_21409_(EquipmentSlot.HEAD, 0.0F);
            entity.m_20049_(UN_TIRO_TAG);
            entity.m_6710_(player);
        });
        // The removal reuses the queue. If the skeleton was already removed by onLivingHurt,
        // poofAndRemove returns early.
        scheduleTask(player.f_8924_, SKELETON_LIFETIME_TICKS, () -> poofAndRemove(skeleton));
    }

    /** Removes an entity with a small puff of smoke; safe to call twice. */
    private static void poofAndRemove(final Entity entity) {
        // An entity already removed gets no second puff, and entities outside a ServerLevel are
        // left alone.
        if (entity.m_213877_() || !(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        level.m_8767_(ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 16, 0.3, 0.5, 0.3, 0.02);
        entity.m_146870_();
    }

    /** Launches the player horizontally away from the shooter and upward. */
    public static void knockBackPlayer(final ServerPlayer player, final Vec3 casterPos) {
        // Only horizontal distance counts; the y offset is dropped so the push stays level.
        Vec3 direction = new Vec3(player.m_20185_() - casterPos.f_82479_, 0.0D, player.m_20189_() - casterPos.f_82481_);
        // A shooter at the player's own x/z gives no direction: fall back to
        // the opposite of the look and, failing that, +X so the push always exists.
        if (direction.m_82556_() < 0.01D) {
            direction = new Vec3(-player.m_20154_().f_82479_, 0.0D, -player.m_20154_().f_82481_);
        }
        if (direction.m_82556_() < 0.01D) {
            direction = new Vec3(1.0D, 0.0D, 0.0D);
        }
        // Normalized, so the horizontal speed is always 3.5 whatever the distance to the shooter.
        // The vertical speed is set to KNOCKBACK_LIFT outright.
        final Vec3 velocity = direction.m_82541_().m_82490_(KNOCKBACK_SPEED);
        player.m_20334_(velocity.f_82479_, KNOCKBACK_LIFT, velocity.f_82481_);
        // Makes the new motion reach the client.
        player.f_19864_ = true;

        // Particles + sound for feedback.
        player.m_284548_().m_8767_(ParticleTypes.f_123813_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 1.5f, 0.7f);
    }

    // --- Event hooks --------------------------------------------------------

    /**
     * Our TNT never breaks blocks. A {@link #REPARTE_TNT_TAG} TNT also throws
     * five TNT outward in a ring; those carry {@link #TNT_TAG}, so they do not
     * split again.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(final ExplosionEvent.Detonate event) {
        // Only explosions whose source entity is a PrimedTnt are considered; any other source is
        // ignored.
        if (!(event.getExplosion().m_253049_() instanceof PrimedTnt source)) {
            return;
        }
        boolean deployed = source.m_19880_().contains(REPARTE_TNT_TAG);
        boolean plain = source.m_19880_().contains(TNT_TAG);
        if (!deployed && !plain) {
            return;
        }
        // Ours never breach a wall: the blocks are canceled before anything.
        event.getAffectedBlocks().clear();
        // Plain TNT stops here with its block list emptied. Only a REPARTE TNT in a ServerLevel
        // goes on to split.
        if (!deployed || !(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int i = 0; i < BURST_COUNT; i++) {
            // Evenly spaced angles: 2π / 5 apart, so 72° between pieces.
            double angle = 2.0 * Math.PI * i / BURST_COUNT;
            // The pieces start at the exploding TNT's position, 0.45 outward and 0.5 up, each with
            // a 30-tick fuse.
            spawnTnt(
                serverLevel,
                source.m_20185_(), source.m_20186_(), source.m_20189_(),
                FIRST_FUSE_TICKS,
                TNT_TAG,
                new Vec3(Math.cos(angle) * 0.45, 0.5, Math.sin(angle) * 0.45)
            );
        }
    }

    /**
     * When a player is hurt by an entity tagged {@link #UN_TIRO_TAG}, the
     * player is knocked back from the shooter one tick later and the shooter
     * vanishes.
     */
    @SubscribeEvent
    public static void onLivingHurt(final LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A null source means there is no tagged shooter to react to.
        Entity source = event.getSource().m_7639_();
        if (source == null || !source.m_19880_().contains(UN_TIRO_TAG)) {
            return;
        }
        // The position is copied now because the shooter is removed below, before the scheduled
        // push runs.
        final Vec3 shooterPos = source.m_20182_();
        // Kept as a UUID so the task finds the current player entity; a player who logged out gets
        // no push.
        final UUID playerId = player.m_20148_();
        // Pushed one tick later, after the hit itself.
        final MinecraftServer server = player.f_8924_;
        scheduleTask(server, 1, () -> {
            final ServerPlayer receiver = server.m_6846_().m_11259_(playerId);
            if (receiver != null) {
                knockBackPlayer(receiver, shooterPos);
            }
        });
        // Each tagged shooter reacts at most once, because it is removed on its first hit.
        poofAndRemove(source);
    }

    /** Runs the scheduled tasks that are due, at the end of each server tick. */
    @SubscribeEvent
    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        // Only the END phase runs tasks, so each task runs once per tick at most.
        if (event.phase != TickEvent.Phase.END || PENDING_TASKS.isEmpty()) {
            return;
        }
        long now = event.getServer().m_129921_();
        // Due tasks are taken out of the queue before running, so a task may
        // schedule new ones.
        List<PendingTask> dueTasks = new ArrayList<>();
        // `&&` short-circuits, so only due tasks are added to dueTasks. add returns true, so
        // exactly those are removed.
        PENDING_TASKS.removeIf(pendingTask -> pendingTask.dueTick() <= now && dueTasks.add(pendingTask));
        // Tasks scheduled while these run go into PENDING_TASKS, so even one with delay 0 waits
        // for the next tick's END.
        dueTasks.forEach(pendingTask -> pendingTask.task().run());
    }

    /**
     * Drops tasks that still hold entities and levels of the stopping server.
     */
    @SubscribeEvent
    public static void onServerStopping(final ServerStoppingEvent event) {
        PENDING_TASKS.clear();
    }
}
