// Stand-in for the host's net.minecraft.world.entity.Entity: only what the mods call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps an entity's position, motion, flags, tags, riding links and removal state in plain fields
 * and saves them to NBT. Its tick only records old values, ages the entity, counts fire down and
 * follows the vehicle. Block collision, fire damage and level callbacks are absent, unlike
 * Minecraft's Entity.
 */
public abstract class Entity implements CommandSource {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    private double x, y, z;
    /** Position at the start of the last tick (xo, yo, zo). */
    public double f_19854_, f_19855_, f_19856_;
    /** Position before the last movement (xOld, yOld, zOld). */
    public double f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    /** Rotations at the start of the last tick. */
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private float bbWidth, bbHeight;
    private AABB bb;

    public int f_19797_;
    public int f_19802_;
    public boolean f_19864_;
    public boolean f_19794_;
    /** Set when the motion was changed from outside, so it is sent to the client. */
    public boolean f_19812_;
    private float fallDistance;
    private int remainingFireTicks;
    private int airSupply = 300;

    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean glowing;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private Pose pose = Pose.STANDING;

    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bbWidth = type == null ? 0.6F : type.getWidth();
        this.bbHeight = type == null ? 1.8F : type.getHeight();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0, 0.0, 0.0);
    }

    // ---- hooks for subclasses ----

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /** Whether the entity is written with its chunk. */
    public boolean m_142391_() {
        // Always true here, whereas Minecraft returns false for passengers and for entities
        // removed with a reason that is not saved.
        return true;
    }

    /** Whether a player's aim can pick this entity (only living ones and interactions by default). */
    public boolean m_6087_() {
        return false;
    }

    public void m_7334_(Entity other) {
        if (isRidingWith(other) || other.f_19794_ || f_19794_) return;
        double dx = other.x - x;
        double dz = other.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        // The 1/d factor is not capped at 1 as in Minecraft, so close entities push harder: at a
        // gap of 0.25 the root is 0.5 and dx is scaled by 0.2, where Minecraft scales it by 0.1.
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx = dx / d * 0.05 / d;
        dz = dz / d * 0.05 / d;
        m_5997_(-dx, 0.0, -dz);
        other.m_5997_(dx, 0.0, dz);
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void m_7822_(byte event) {
    }

    /** Hurts the entity; plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only the flag is checked here; Minecraft also treats removed entities as invulnerable
        // and fire-immune types as immune to fire damage.
        return invulnerable && !source.isCreativeBypass();
    }

    // ---- ticking ----

    public void m_8119_() {
        baseTick();
    }

    /** The part of the tick every entity does: old values, age, fire, riding. */
    public void baseTick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        // Fire only counts down here; Minecraft's base tick also deals fire damage every 20 ticks
        // and counts fire-immune entities down faster.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (virtuoel.pehkui.api.ScaleTypes.tickEntity(this)) this.bb = makeBoundingBox();
        if (vehicle != null) {
            if (vehicle.m_213877_()) {
                m_8127_();
            } else {
                // The passenger sits on the vehicle's unscaled height here, while Minecraft places
                // it by the vehicle's riding offsets.
                m_6034_(vehicle.x, vehicle.y + vehicle.bbHeight, vehicle.z);
            }
        }
    }

    // ---- identity ----

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    /** Moves the entity into another level (dimension change). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel server ? server.m_7654_() : null;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public DamageSources m_269291_() {
        return DamageSources.SHARED;
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type == null ? Component.m_237113_("entity") : type.m_20676_();
    }

    public Component getDisplayName() {
        return getName();
    }

    public String m_6302_() {
        return m_20149_();
    }

    @Override
    public void m_213846_(Component message) {
    }

    @Override
    public boolean m_6999_() {
        return false;
    }

    @Override
    public boolean m_7028_() {
        return false;
    }

    @Override
    public boolean m_6102_() {
        return false;
    }

    /** The command source that runs commands as this entity, at its position. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), new Vec2(xRot, yRot),
                level instanceof ServerLevel server ? server : null, getPermissionLevel(), getName().getString(), getDisplayName(),
                m_20194_(), this);
    }

    /** Command permission level: 0 for anything but a player. */
    protected int getPermissionLevel() {
        return 0;
    }

    // ---- position and rotation ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public net.minecraft.world.level.ChunkPos m_146902_() {
        return new net.minecraft.world.level.ChunkPos(m_20183_());
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /** Position between the last tick's and the current one. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick, f_19855_ + (y - f_19855_) * partialTick,
                f_19856_ + (z - f_19856_) * partialTick);
    }

    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0, m_20192_(), 0.0);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yaw) {
        if (Float.isFinite(yaw)) this.yRot = yaw;
    }

    public void m_146926_(float pitch) {
        // Pitch is clamped on every set here; Minecraft's setter stores any finite value and
        // clamps only when moving or turning.
        if (Float.isFinite(pitch)) this.xRot = Math.max(-90.0F, Math.min(90.0F, pitch));
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yaw) {
    }

    public void m_5618_(float yaw) {
    }

    /** The unit vector the entity looks along. */
    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        float pitch = partialTick == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partialTick;
        float yaw = partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick;
        double p = Math.toRadians(pitch);
        double yw = Math.toRadians(-yaw);
        double cosP = Math.cos(p);
        return new Vec3(Math.sin(yw) * cosP, -Math.sin(p), Math.cos(yw) * cosP);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** Places the entity and resets its old position, so it does not appear to slide. */
    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_20219_(Vec3 pos) {
        m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        m_146922_(yaw);
        m_146926_(pitch);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public double m_20238_(Vec3 pos) {
        double dx = x - pos.f_82479_, dy = y - pos.f_82480_, dz = z - pos.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double dx, double dy, double dz) {
        m_20256_(new Vec3(dx, dy, dz));
    }

    public void m_5997_(double dx, double dy, double dz) {
        m_20256_(deltaMovement.m_82520_(dx, dy, dz));
    }

    /** One tick of falling: gravity (unless it has none), then the move; drag and landing are the caller's. */
    protected void fall() {
        Vec3 motion = m_20184_();
        if (!m_20068_()) {
            motion = motion.m_82520_(0.0, -0.04, 0.0);
        }
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);
    }

    /**
     * Moves by the given offset. Without noPhysics, a downward move stops on top of the first
     * non-air block below, which sets onGround and stops the fall.
     */
    public void m_6478_(MoverType mover, Vec3 offset) {
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        double nx = x + offset.f_82479_;
        double ny = y + offset.f_82480_;
        double nz = z + offset.f_82481_;
        if (f_19794_ || level == null) {
            m_6034_(nx, ny, nz);
            return;
        }
        // Only whether blocks straight below are air is checked: the entity lands on the top face
        // of any non-air block, and sideways or upward moves pass through everything, unlike
        // Minecraft's shape-based collision.
        boolean landed = false;
        if (offset.f_82480_ <= 0.0) {
            int from = (int) Math.floor(y - 1.0E-7);
            int to = (int) Math.floor(ny);
            for (int by = from; by >= to; by--) {
                BlockPos below = BlockPos.m_274561_(nx, by, nz);
                if (!level.m_8055_(below).m_60795_() && by + 1.0 <= y + 1.0E-7) {
                    ny = by + 1.0;
                    landed = true;
                    break;
                }
            }
        }
        m_6034_(nx, ny, nz);
        if (landed) {
            if (fallDistance > 0.0F) {
                m_142535_(fallDistance, 1.0F, m_269291_().fall());
            }
            fallDistance = 0.0F;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        } else if (offset.f_82480_ < 0.0) {
            fallDistance -= (float) offset.f_82480_;
        }
        onGround = landed || (offset.f_82480_ == 0.0 && onGround);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_183634_() {
        fallDistance = 0.0F;
    }

    // ---- size ----

    public AABB m_20191_() {
        return bb;
    }

    protected AABB makeBoundingBox() {
        double hw = m_20205_() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + m_20206_(), z + hw);
    }

    /** Width and height: the type's, times the scale Pehkui gives the entity. */
    public float m_20205_() {
        return bbWidth * virtuoel.pehkui.api.ScaleTypes.WIDTH.scaleOf(this);
    }

    public float m_20206_() {
        return bbHeight * virtuoel.pehkui.api.ScaleTypes.HEIGHT.scaleOf(this);
    }

    /** Changes the size (used by entities whose size comes from their data). */
    protected void setSize(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
        this.bb = makeBoundingBox();
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    // ---- tags and data ----

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public SynchedEntityData getEntityData() {
        return f_19804_;
    }

    // ---- name and flags ----

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_146886_() {
        return glowing;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean m_20067_() {
        return silent;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent && level != null) {
            level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
        }
    }

    public net.minecraft.sounds.SoundSource getSoundSource() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    // ---- fire and air ----

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void m_20254_(int seconds) {
        if (type != null && type.fireImmune()) return;
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public int m_146891_() {
        return airSupply;
    }

    public void m_146917_(int air) {
        this.airSupply = air;
    }

    // ---- riding ----

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        // Any other entity is accepted here; Minecraft also asks canRide and canAddPassenger and
        // refuses riding loops.
        if (vehicle == this || vehicle == this.vehicle) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.x, vehicle.y + vehicle.bbHeight, vehicle.z);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_20153_() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.m_8127_();
        }
    }

    public boolean isRidingWith(Entity other) {
        return other != null && (other == vehicle || passengers.contains(other) || other.vehicle == this);
    }

    // ---- removal ----

    public boolean m_6084_() {
        return !removedFlag();
    }

    private boolean removedFlag() {
        return removalReason != null;
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        // Riding is dropped for every reason here; Minecraft stops the entity's own riding only
        // for destroying reasons and also notifies the level's callback.
        if (removalReason == null) removalReason = reason;
        m_20153_();
        m_8127_();
    }

    public void m_146870_() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /** Clears the removal state, as when an entity is placed into a level again. */
    public void unsetRemoved() {
        removalReason = null;
    }

    // ---- saving ----

    /** Writes the entity with its type id. */
    public boolean save(CompoundTag tag) {
        // Only destroying reasons block saving here; Minecraft also refuses passengers and
        // entities unloaded with a player or moved to another dimension.
        if (removalReason != null && removalReason.shouldDestroy()) return false;
        tag.m_128359_("id", type.getId());
        m_20240_(tag);
        return true;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation go under separate keys here, while Minecraft writes them
        // as the Pos, Motion and Rotation lists.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", fallDistance);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowing) tag.m_128379_("Glowing", true);
        if (invisible) tag.m_128379_("Invisible", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Reads what the tag holds; keys it does not hold leave the entity as it is. */
    public void m_20258_(CompoundTag tag) {
        // Absent keys leave fields as they are here; Minecraft reads the Pos, Motion and Rotation
        // lists and gets zero for missing values.
        if (tag.m_128441_("PosX")) {
            m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
            f_19854_ = f_19790_ = x;
            f_19855_ = f_19791_ = y;
            f_19856_ = f_19792_ = z;
        }
        if (tag.m_128441_("MotionX")) {
            deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        }
        if (tag.m_128441_("Yaw")) {
            m_146922_(tag.m_128457_("Yaw"));
            f_19859_ = yRot;
        }
        if (tag.m_128441_("Pitch")) {
            m_146926_(tag.m_128457_("Pitch"));
            f_19860_ = xRot;
        }
        if (tag.m_128441_("FallDistance")) fallDistance = tag.m_128457_("FallDistance");
        if (tag.m_128441_("Fire")) remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
        if (tag.m_128441_("OnGround")) onGround = tag.m_128471_("OnGround");
        if (tag.m_128441_("Invulnerable")) invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128441_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.Serializer.fromJson(tag.m_128461_("CustomName"));
        if (tag.m_128441_("CustomNameVisible")) customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128441_("Silent")) silent = tag.m_128471_("Silent");
        if (tag.m_128441_("NoGravity")) noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("Glowing")) glowing = tag.m_128471_("Glowing");
        if (tag.m_128441_("Invisible")) invisible = tag.m_128471_("Invisible");
        if (tag.m_128441_("Tags")) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        }
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y
                + ", z=" + z + "]";
    }
}
