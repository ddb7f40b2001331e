package app.arena;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Runtime state of one arena piece: its entity, bag, profile and label, plus charges, level, bonus health, reach, timers,
 * velocity and lift.
 */
public final class PieceState {
    /** Upper bound for charges. */
    public static final int MAX_COUNT = 1_000_000;

    private ViewerId type;
    private LivingEntity entity;
    private MobForm profile;
    /** Display label; may carry a "bag:" prefix. */
    private String label;
    /** Charges of the piece, clamped to [0, {@link #MAX_COUNT}]. */
    private int charges;
    /** Power level (0 if absent, max {@value PieceTuning#MAX_LEVEL}). */
    private int level;
    /** Extra health fed into the profile's health computation. */
    private int bonusHealth;
    /** Per-piece attack reach in blocks, clamped to [0, 100000]. */
    private double reach;
    /** Absolute time at which the piece becomes available again. */
    private long readyAt;
    /** Time until which the piece is blocked. */
    private long blockedUntil;
    private boolean guarded;
    /** End of the lock window (see {@link #setLock}). */
    private long lockedUntil;
    private double lockedAmount;
    /** Per-tick displacement of the entity, derived from its position in {@link #updateVelocity()}. */
    private Vec3 velocity = Vec3.ZERO;
    /** Position at the previous {@link #updateVelocity()} call. */
    private Vec3 lastPosition;
    /** Current lift of the piece. */
    private double lift;

    PieceState(ViewerId type, LivingEntity entity, MobForm profile, String label) {
        this.type = type;
        this.entity = entity;
        this.profile = profile;
        // A null label becomes "", so getLabel and getShortLabel never return or index into null.
        this.label = label != null ? label : "";
    }

    /** Key of the bag the piece belongs to. */
    public String getTypeName() { return type.key(); }

    /** The bag the piece belongs to. */
    public ViewerId getType() { return type; }

    /** Replaces the bag with {@code newType}, only if it has the same key. */
    public void setType(ViewerId newType) {
        // A bag with a different key is ignored silently, so getTypeName stays the same for the
        // life of the piece.
        if (newType.key().equals(type.key())) type = newType;
    }

    public LivingEntity getEntity() { return entity; }

    /** Re-points the piece at a live entity and refreshes its profile and label; the rest of the state is kept. */
    void rebind(LivingEntity entity, MobForm profile, String label) {
        // Charges, level, timers and lastPosition are kept, so the next updateVelocity measures
        // from the previous entity's last position.
        this.entity = entity;
        this.profile = profile;
        this.label = label != null ? label : "";
    }

    public MobForm getProfile() { return profile; }

    /** The display label. */
    public String getLabel() { return label; }

    /** The part of the label after its first ':' (the whole label if it has none). */
    public String getShortLabel() {
        int colon = label.indexOf(':');
        return colon < 0 ? label : label.substring(colon + 1);
    }

    /** True while the piece's entity is still alive in the level. */
    public boolean isEntityAlive() {
        return entity != null && entity.m_6084_() && !entity.m_213877_();
    }

    public int getCharges() { return charges; }
    /**
     * Out-of-range values are clamped rather than rejected: -5 becomes 0 and 2_000_000 becomes
     * MAX_COUNT.
     */
    public void setCharges(int charges) { this.charges = Math.max(0, Math.min(MAX_COUNT, charges)); }

    /** Consumes one charge; returns false if the piece was already out of charges. */
    public boolean consumeCharge() {
        // Charges never go below zero, so callers must check the result rather than assume a
        // charge was spent.
        if (charges <= 0) return false;
        charges--;
        return true;
    }

    public int getLevel() { return level; }
    public boolean hasLevel() { return level > 0; }
    /**
     * The level is clamped to [0, MAX_LEVEL], so a level of 4 from PieceTuning.rollLevel is stored
     * as 3.
     */
    public void setLevel(int level) { this.level = Math.max(0, Math.min(PieceTuning.MAX_LEVEL, level)); }

    public int getBonusHealth() { return bonusHealth; }
    /**
     * Negative bonuses become 0, and there is no upper bound.
     */
    public void setBonusHealth(int bonusHealth) { this.bonusHealth = Math.max(0, bonusHealth); }

    /** Health from {@link MobForm#maxHealth} for the current level state and bonus health. */
    public int computePower() { return profile.maxHealth(hasLevel(), bonusHealth); }

    /** Per-piece attack reach in blocks (see {@link #reach}). */
    public double getReach() { return reach; }
    /**
     * NaN and infinities become 0 rather than being clamped to either bound.
     */
    public void setReach(double reach) { this.reach = Double.isFinite(reach) ? Math.max(0, Math.min(100_000, reach)) : 0; }

    public long getReadyAt() { return readyAt; }
    public void setReadyAt(long readyAt) { this.readyAt = readyAt; }

    public long getBlockedUntil() { return blockedUntil; }
    public void setBlockedUntil(long blockedUntil) { this.blockedUntil = blockedUntil; }
    /**
     * The comparison is strict: at now == blockedUntil the piece is already free, which matches
     * PieceTuning.canActivate.
     */
    public boolean isBlockedAt(long now) { return now < blockedUntil; }

    public boolean isGuarded() { return guarded; }
    public void setGuarded(boolean guarded) { this.guarded = guarded; }

    public long getLockedUntil() { return lockedUntil; }
    public double getLockedAmount() { return lockedAmount; }
    /** Sets the end of the lock window and the locked amount. */
    public void setLock(long until, double amount) { lockedUntil = until; lockedAmount = amount; }
    /** True while either {@code blockedUntil} or {@code lockedUntil} lies ahead of {@code now}. */
    public boolean isLocked(long now) { return now < blockedUntil || now < lockedUntil; }

    /** Last per-tick displacement. */
    public Vec3 getVelocity() { return velocity; }

    /** Differentiates the entity's position to refresh {@link #velocity}. */
    public void updateVelocity() {
        Vec3 pos = entity.m_20182_();
        // The first call yields zero. The value is displacement per call, so it is per tick only
        // when this is called once per tick.
        velocity = lastPosition == null ? Vec3.ZERO : pos.m_82546_(lastPosition);
        lastPosition = pos;
    }

    /** Current lift. */
    public double getLift() { return lift; }
    public void setLift(double lift) { this.lift = lift; }

    /** Same as {@link #isEntityAlive()}. */
    public boolean isAlive() { return isEntityAlive(); }

    /** Same as {@link #getTypeName()}: the id the arena looks the piece up by. */
    public String getName() { return getTypeName(); }

    /** The viewer the piece belongs to. */
    public ViewerId getHandle() { return type; }

    /** A piece with a king level is a king. */
    public boolean isKing() { return hasLevel(); }

    /** Extra damage from prizes; kept in {@link #reach}. */
    public double getDamageBonus() { return reach; }
    public void setDamageBonus(double bonus) { setReach(bonus); }

    /** Paused while blocked or locked (held on a spike, burning in lava). */
    public boolean isPaused(long now) { return isLocked(now); }

    /** End of the grace after becoming available again. */
    public long getGraceUntil() { return readyAt; }

    /** End of the current sink (lava hit). */
    public long getSunkUntil() { return blockedUntil; }

    /** Height fallen so far; kept in {@link #lift}. */
    public double getFallDistance() { return lift; }
    public void setFallHeight(double height) { this.lift = height; }
}
