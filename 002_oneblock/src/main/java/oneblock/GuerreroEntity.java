/*
 * An entity that appears on a circle around a player, closes in on them, strikes once, then
 * lingers and disappears, all driven from the server tick. spawnFor positions it and stores the
 * owner's UUID, and each server tick looks that player up again and runs a three-phase state
 * machine whose current phase lives in synched entity data. Phase timing is measured against
 * phaseStartTick, which the data-change hook resets whenever PHASE changes, so every phase counts
 * its ticks from zero. Nothing is saved to the tag, so a reloaded instance has no owner and
 * vanishes on its first server tick.
 */
package oneblock;

import java.util.SplittableRandom;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuerreroEntity extends Entity {
    /**
     * Register for this class's entity type; register() must attach it to a mod event bus before
     * GUERRERO.get() can return anything.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "samplecaster_oneblock");

    /**
     * The builder supplier runs only when the deferred register fires, not at class load.
     */
    static final RegistryObject<EntityType<GuerreroEntity>> GUERRERO = ENTITIES.register("guerrero",
            () -> EntityType.Builder.m_20704_(GuerreroEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20716_().m_20719_().m_20702_(10).m_20717_(1).m_20712_("guerrero"));

    /**
     * Phases only ever advance LLEGA, GOLPE, CELEBRA; the ordinal is what gets synched, so
     * reordering the constants changes what stored values mean.
     */
    enum Phase {
        LLEGA, GOLPE, CELEBRA
    }

    /**
     * Holds a Phase ordinal; getPhase indexes Phase.values() with it, so only 0 to 2 are valid.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(GuerreroEntity.class, EntityDataSerializers.f_135028_);

    private static final SplittableRandom RANDOM = new SplittableRandom();
    private static final double SPAWN_RADIUS = 14.0;
    private static final double SPAWN_HEIGHT = 4.0;
    /**
     * With the 14-block radius and 4-block lift the start is about 14.6 blocks away, so against a
     * standing player about 19 steps of 0.7 bring it within STRIKE_RANGE, well under
     * LUNGE_TIMEOUT.
     */
    private static final double MAX_STEP = 0.7;
    private static final double STRIKE_RANGE = 1.6;
    private static final int LUNGE_TIMEOUT = 100;
    /**
     * Inside GOLPE the hit lands on phase tick 7 and CELEBRA starts at tick 16; CELEBRA then lasts
     * 32 ticks.
     */
    private static final int STRIKE_TICK = 7;
    private static final int STRIKE_END_TICK = 16;
    private static final int CELEBRATE_TICKS = 32;
    private static final float STRIKE_DAMAGE = 4.0F;

    /**
     * Set only by spawnFor; a null value makes the tick remove the entity.
     */
    private UUID ownerId;
    private int phaseStartTick;

    public GuerreroEntity(EntityType<?> type, Level level) {
        super((EntityType) type, level);
        this.f_19794_ = true;
    }

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }

    /**
     * Returns silently if the type yields no entity; otherwise places it, ties it to the player,
     * names it and adds it to the player's level.
     */
    public static void spawnFor(ServerPlayer player, String name) {
        ServerLevel level = player.m_284548_();
        GuerreroEntity guerrero = GUERRERO.get().m_20615_(level);
        if (guerrero == null) {
            return;
        }
        // A uniform angle picks any point on the circle, e.g. an angle of π/2 gives offsets x+0,
        // z+14.
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        guerrero.m_6034_(player.m_20185_() + Math.cos(angle) * SPAWN_RADIUS, player.m_20186_() + SPAWN_HEIGHT, player.m_20189_() + Math.sin(angle) * SPAWN_RADIUS);
        guerrero.ownerId = player.m_20148_();
        guerrero.m_6593_(Component.m_237113_(name));
        guerrero.m_20340_(true);
        level.m_7967_(guerrero);
    }

    Phase getPhase() {
        return Phase.values()[this.f_19804_.m_135370_(PHASE)];
    }

    int getPhaseStartTick() {
        return this.phaseStartTick;
    }

    private void setPhase(Phase phase) {
        this.f_19804_.m_135381_(PHASE, phase.ordinal());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> data) {
        super.m_7350_(data);
        if (PHASE.equals(data)) {
            this.phaseStartTick = this.f_19797_;
        }
    }

    private void vanish() {
        // Particles are emitted only when the level is a ServerLevel; the call that follows runs
        // on either side.
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 20, 0.3, 0.6, 0.3, 0.03);
        }
        this.m_146870_();
    }

    private void faceTowards(Vec3 direction) {
        // Yaw in degrees from atan2(-x, z), ignoring height: direction (0,0,1) gives 0 and
        // (-1,0,0) gives 90.
        this.m_146922_((float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        ServerPlayer player = this.ownerId == null ? null : level.m_7654_().m_6846_().m_11259_(this.ownerId);
        // A missing owner, an owner in another level or one failing the liveness check ends the
        // entity at once.
        if (player == null || player.m_9236_() != level || !player.m_6084_()) {
            vanish();
            return;
        }
        int age = this.f_19797_ - this.phaseStartTick;
        Vec3 toPlayer = player.m_20182_().m_82546_(this.m_20182_());
        switch (getPhase()) {
            case LLEGA -> {
                faceTowards(toPlayer);
                // Reaching STRIKE_RANGE switches to GOLPE without moving on that tick.
                if (toPlayer.m_82553_() < STRIKE_RANGE) {
                    setPhase(Phase.GOLPE);
                } else if (age > LUNGE_TIMEOUT) {
                    vanish();
                } else {
                    // This branch only runs at 1.6 blocks or more, so min() always picks 0.7 here
                    // and the step cannot overshoot.
                    this.m_146884_(this.m_20182_().m_82549_(toPlayer.m_82541_().m_82490_(Math.min(MAX_STEP, toPlayer.m_82553_()))));
                }
            }
            case GOLPE -> {
                // Equality makes the damage and knockback happen on a single tick of the phase.
                if (age == STRIKE_TICK) {
                    player.m_6469_(this.m_269291_().m_269264_(), STRIKE_DAMAGE);
                    OneBlockEffects.knockBackPlayer(player, this.m_20182_());
                }
                if (age >= STRIKE_END_TICK) {
                    setPhase(Phase.CELEBRA);
                }
            }
            case CELEBRA -> {
                if (age >= CELEBRATE_TICKS) {
                    vanish();
                }
            }
        }
    }

    /**
     * Defines PHASE with LLEGA's ordinal, so a new entity starts by approaching.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(PHASE, Phase.LLEGA.ordinal());
    }

    /**
     * Empty, as is the writer below, so neither owner nor phase is persisted.
     */
    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return (Packet) new ClientboundAddEntityPacket(this);
    }
}
