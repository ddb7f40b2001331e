package app.arena;

import java.util.ArrayDeque;

/** Estado de una unidad en la partida. */
final class UnitState {

    double[] samples;

    long startTick;

    long lastTick;
    int score;
    int kills;
    int deaths;
    AttackSpec target;
    boolean alive;
    int maxHealth;
    int health;
    int hitTicks;
    MotionMath.Velocity moveType = MotionMath.Velocity.ZERO;

    KnockbackMath.MoveKind action = KnockbackMath.MoveKind.CAMINAR;

    long actionStartTick;

    /**
     * Long.MIN_VALUE marks "never happened" for this and the other last* ticks. hasActiveEffects
     * relies on it.
     */
    long lastHitTick = Long.MIN_VALUE;

    String lastHitBy;
    WaveMath.PressState pressState;

    long lastBlockTick = Long.MIN_VALUE;
    HitResolver2.HitInfo armor;

    int blockPower;

    long spawnTick;

    /** Reaccion pendiente: animacion, postura y empujon que entran en pendingDeadline. */
    String pendingAnimation;
    ArenaAttacks.GuardPosition pendingGuard;
    long pendingDeadline;
    float pendingScale = 1f;
    MotionMath.Velocity pendingPush = MotionMath.Velocity.ZERO;
    int pendingTicks;

    long lastSpecialTick = Long.MIN_VALUE;

    int streak;

    String lastAttack;

    long lastMoveTick;

    long lastDodgeTick = Long.MIN_VALUE;
    long recoveryEnd;
    long cooldownEnd;
    boolean inRecovery;

    long lastStunTick = Long.MIN_VALUE;

    String lastSkill;

    long skillEnd;

    boolean guarding;

    boolean parrying;

    int actionCooldown;
    int dashCount;
    int comboIndex;
    boolean stunned;
    int windupTicks;

    String currentAnim;
    ArenaAttacks.Sequence sequence;
    int sequenceStep;

    final ArrayDeque<String> recentMoves = new ArrayDeque<>();

    ArenaAttacks.Profile profile;

    /**
     * At MIN_VALUE, isBeforeDeadline is false for every tick.
     */
    long deadline = Long.MIN_VALUE;

    long lastParryTick = Long.MIN_VALUE;
    int lockTicks;

    String stanceLabel;
    boolean recovering;

    long lastStanceTick = Long.MIN_VALUE;

    MotionMath.Velocity knockVelocity = MotionMath.Velocity.ZERO;

    int knockTicks;
    int knockRemaining;

    long lastKnockTick = Long.MIN_VALUE;
    long stunUntil;

    int dashTicks;

    int dashDirection;

    long lastDashTick = Long.MIN_VALUE;

    boolean dashing;
    boolean crouching;

    int crouchTicks;

    long crouchUntil;

    int poseIndex;
    boolean blocking;

    int blockTicks;

    long lastBlockHitTick = Long.MIN_VALUE;

    String hitLabel;
    long hitUntil;

    float speedScale = 1f;

    ArenaAttacks.GuardPosition lastGuard;

    int guardTicks;

    MotionMath.Velocity motion = MotionMath.Velocity.ZERO;

    private ArenaAttacks.GuardPosition guardStance = ArenaAttacks.GuardPosition.GUARDIA;
    private long guardSetTick;
    private boolean guardSet;

    int bonusValue;
    long bonusTick;

    boolean bonusActive;

    // Golpes recibidos y ventana de la pieza (ArenaMath).
    int hitCount;
    long windowEnd;
    String lastName;
    String lastMove;

    // Amagues y embestidas (CombatBrain).
    int attackCooldown;
    boolean feinting;
    int comboLength;
    long believeUntil;
    boolean disarmed;

    // Sangrado, aturdido y raiz (CombatAbilities).
    boolean bleedApplied;
    long bleedTick;
    long stunReadyAt;
    boolean rooted;

    // Resolucion de golpes (AttackResolver).
    long hitLockUntil;
    boolean armed;

    // Rey: furia, onda y rachas (KingWaveController).
    long furyUntil;
    boolean furyActive;
    boolean furyPending;
    boolean streakActive;
    long telegraphUntil;
    int recoverTicks;
    int moveCount;
    int nearbyCount;
    long warnedUntil = Long.MIN_VALUE;
    int streakRemaining;
    int streakGap;
    long streakUntil;

    // Combate de la pieza (CombatController).
    int comboRemaining;
    boolean comboOpened;
    int counterStrikes;
    boolean intercepting;
    int retreatTicks;
    int recoveryTicks;
    int stunTicks;
    boolean parryStunned;
    int coverTicks;
    int guardCooldown;
    String guardStyle;
    long busyUntil;
    boolean guaranteedHit;
    boolean justBlinked;
    long throwTick = Long.MIN_VALUE;
    String throwTargetId;
    long slamCooldownUntil;
    long lightningTick = Long.MIN_VALUE;
    long lightningCooldownUntil;
    long castTick = Long.MIN_VALUE;
    String castTargetId;
    int castMode;
    long castCooldownUntil;
    long blinkCooldownUntil;
    long lastExternalHitTick = Long.MIN_VALUE;
    boolean returningToCenter;
    long waveTicks;
    double[] detourPoint;
    long detourRefreshTick;
    long lavaJumpReadyTick;
    boolean landedHit;
    long landedHitTick;
    KingCombo kingCombo;
    /** Poderes de Bills: siesta, hakai, esfera, ki y estornudo (BillsBattleController). */
    BillsBattleController.BillState billState = new BillsBattleController.BillState();
    long dashReadyAt;
    boolean dashed;

    /** Ticks durante los que la postura y el bonus fijados siguen vigentes. */
    static final int RECENT_TICKS = 30;

    UnitState(String seed) {
        this.maxHealth = MotionMath.directionSign(seed);
        this.health = MotionMath.baseDuration(seed);
    }

    /** Postura fijada si sigue vigente; si no, GUARDIA. */
    ArenaAttacks.GuardPosition currentStance(long tick) {
        // The window is inclusive: a stance set at tick 100 holds through tick 130.
        return this.guardSet && tick - this.guardSetTick <= 30
                ? this.guardStance : ArenaAttacks.GuardPosition.GUARDIA;
    }

    void setStance(ArenaAttacks.GuardPosition stance, long tick) {
        this.guardStance = stance;
        this.guardSetTick = tick;
        // A null stance clears guardSet, so currentStance falls back to GUARDIA.
        this.guardSet = stance != null;
    }

    /** Fija el empuje y reinicia su cuenta de ticks. */
    void setKnockVelocity(MotionMath.Velocity velocity, int ticks) {
        // A null velocity becomes ZERO and negative ticks become 0. The remaining count restarts
        // at the full value.
        this.knockVelocity = velocity == null ? MotionMath.Velocity.ZERO : velocity;
        this.knockTicks = Math.max(0, ticks);
        this.knockRemaining = this.knockTicks;
    }

    /** Si hay algún efecto con tick registrado o una entrada pendiente. */
    boolean hasActiveEffects() {
        // reset() leaves these four ticks as they are, so once one is set this stays true after a
        // reset.
        return this.lastHitTick != Long.MIN_VALUE
                || this.lastStunTick != Long.MIN_VALUE
                || this.lastDodgeTick != Long.MIN_VALUE
                || this.lastSpecialTick != Long.MIN_VALUE
                || this.pendingAnimation != null
                || this.pendingGuard != null;
    }

    /** Solo sin enfriamiento en curso; lo fija en power + 40. */
    boolean startCooldown(int power) {
        // Refused while a cooldown runs. blockPower keeps the highest power seen. For example,
        // power 20 gives a cooldown of 60.
        if (this.actionCooldown > 0) {
            return false;
        }
        this.blockPower = Math.max(this.blockPower, power);
        this.actionCooldown = power + 40;
        return true;
    }

    boolean isBeforeDeadline(long tick) {
        return tick < this.deadline;
    }

    /** Guarda el bonus (más uno) junto con su tick. */
    void setBonus(int value, long tick) {
        // Stored plus one, so setBonus(2, t) reads back as 3. A value of -1 reads back as 0, the
        // same as no bonus.
        this.bonusValue = value + 1;
        this.bonusTick = tick;
        this.bonusActive = true;
    }

    int recentBonus(long tick) {
        return this.bonusActive && tick - this.bonusTick <= RECENT_TICKS ? this.bonusValue : 0;
    }

    /** Siguiente paso del empuje, escalado; cero si ya se agotó. */
    MotionMath.Velocity nextMovement() {
        // A velocity that is not moving ends the push at once, whatever ticks remain.
        if (this.knockRemaining <= 0 || !this.knockVelocity.isMoving()) {
            return MotionMath.Velocity.ZERO;
        }
        // Post-decrement: with 5 ticks the scale gets 5, 4, 3, 2, 1, then ZERO is returned.
        double scale = CombatRules.comboBonus(this.knockRemaining--, this.knockTicks);
        return new MotionMath.Velocity(this.knockVelocity.x() * scale,
                this.knockVelocity.z() * scale);
    }

    /** Empuje propio (embestida o tropiezo) que aplica nextMovement, con su cuenta de ticks. */
    boolean hasImpulse() {
        return this.knockRemaining > 0 && this.knockVelocity.isMoving();
    }

    void clearImpulse() {
        setKnockVelocity(MotionMath.Velocity.ZERO, 0);
    }

    /** Aturde por {@code ticks} si no estaba ya aturdida. */
    boolean tryStun(int ticks) {
        if (this.stunTicks > 0) {
            return false;
        }
        this.stunTicks = ticks;
        return true;
    }

    /** Mientras dura la burla fijada por ArenaMath.recordHit. */
    boolean isTaunting(long tick) {
        return tick < this.windowEnd;
    }

    /** Con algo programado: un lanzamiento, un rayo, un hechizo o un sonico. */
    boolean isBusy() {
        return this.throwTick != Long.MIN_VALUE || this.lightningTick != Long.MIN_VALUE
                || this.castTick != Long.MIN_VALUE || this.lastHitTick != Long.MIN_VALUE;
    }

    /** Golpes encadenados si el anterior cayo hace poco; cero si se corto la cadena. */
    int chainWindow(long tick) {
        return isBeforeDeadline(tick) ? this.comboIndex : 0;
    }

    /** Anota un golpe mas en la cadena y abre su ventana. */
    void recordChain(int chain, long tick) {
        this.comboIndex = chain + 1;
        this.deadline = tick + CHAIN_TICKS;
    }

    /** Ticks que un golpe deja abierta la cadena. */
    static final int CHAIN_TICKS = 20;

    /** Estado limpio para una pelea nueva. */
    void resetForFight() {
        reset();
        this.comboRemaining = 0;
        this.counterStrikes = 0;
        this.intercepting = false;
        this.retreatTicks = 0;
        this.stunTicks = 0;
        this.parryStunned = false;
        this.coverTicks = 0;
        this.guardCooldown = 0;
        this.attackCooldown = 0;
        this.throwTick = Long.MIN_VALUE;
        this.lightningTick = Long.MIN_VALUE;
        this.castTick = Long.MIN_VALUE;
        this.lastHitTick = Long.MIN_VALUE;
        this.lastHitBy = null;
        this.detourPoint = null;
        this.kingCombo = null;
        this.billState = new BillsBattleController.BillState();
        this.dashReadyAt = 0L;
        this.dashed = false;
    }

    /**
     * Driven by hitTicks, which resetAction sets to 0.
     */
    boolean isAlive() {
        return this.hitTicks > 0;
    }

    /** Vuelve la acción actual a CAMINAR sin movimiento. */
    void resetAction() {
        this.hitTicks = 0;
        this.moveType = MotionMath.Velocity.ZERO;
        this.action = KnockbackMath.MoveKind.CAMINAR;
    }

    void reset() {
        // health, maxHealth, the pending reaction, streak and the timing ticks not listed here keep their
        // values.
        this.score = 0;
        this.kills = 0;
        this.deaths = 0;
        this.target = null;
        this.alive = false;
        resetAction();
        this.actionStartTick = 0L;
        this.pressState = null;
        this.lastBlockTick = Long.MIN_VALUE;
        this.armor = null;
        this.blockPower = 0;
        this.parrying = false;
        this.actionCooldown = 0;
        this.lastKnockTick = Long.MIN_VALUE;
        this.dashCount = 0;
        this.comboIndex = 0;
        this.stunned = false;
        this.windupTicks = 0;
        this.currentAnim = null;
        this.sequence = null;
        this.sequenceStep = 0;
        this.recentMoves.clear();
        this.profile = null;
        this.deadline = Long.MIN_VALUE;
        this.lastParryTick = Long.MIN_VALUE;
        this.lockTicks = 0;
        this.stanceLabel = null;
        this.recovering = false;
        this.lastStanceTick = Long.MIN_VALUE;
        // Clears the velocity, knockTicks and knockRemaining together.
        setKnockVelocity(MotionMath.Velocity.ZERO, 0);
        this.stunUntil = 0L;
        this.dashTicks = 0;
        this.dashDirection = 0;
        this.lastDashTick = Long.MIN_VALUE;
        this.dashing = false;
        this.crouching = false;
        this.crouchTicks = 0;
        this.crouchUntil = 0L;
        this.poseIndex = 0;
        this.blocking = false;
        this.blockTicks = 0;
        this.lastBlockHitTick = Long.MIN_VALUE;
        this.hitLabel = null;
        this.lastGuard = null;
        this.guardTicks = 0;
        this.motion = MotionMath.Velocity.ZERO;
        // Only the flag is cleared; currentStance then returns GUARDIA.
        this.guardSet = false;
        this.bonusActive = false;
        this.bonusValue = 0;
    }
}
