/*
 * Runs the Bills unit's combat turns and the projectiles those turns create. decideAttack starts
 * at most one action per call, checking in a fixed order: siesta, close dash, hakai, sphere, ki,
 * sneeze, then a final dash. It records the chosen action in the unit's BillState through setState
 * with a due tick, and tickBehavior resolves a pending hakai, ki or sneeze once nowTick reaches
 * that tick. Spheres and ki bolts live in this controller's own lists; tickProjectiles moves them
 * on each call, and clearAll removes them with their displays. Damage and pushes go out through
 * HitCallback.pegar and KnockbackListener.empujar, and every cooldown is an absolute tick compared
 * against nowTick.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.random.RandomGenerator;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance holds the sphere and ki lists for its Bills units, while per-unit timers and the
 * pending action live in each UnitState's BillState.
 */
final class BillsBattleController {

    /**
     * Codes stored in BillState.activeAttack; STATE_ESFERA has no case in tickBehavior because
     * spheres resolve in tickProjectiles.
     */
    static final int STATE_KI = 3;
    static final int STATE_HAKAI = 1;
    static final int STATE_ESFERA = 2;
    static final int STATE_SNEEZE = 4;
    /**
     * Windups are ticks between starting an action and resolving it; cooldowns count from that
     * resolve tick, so the hakai waits 14 + 400 ticks after it starts.
     */
    static final int HAKAI_WINDUP = 14;
    static final int HAKAI_COOLDOWN = 20 * 20;
    static final int SNEEZE_WINDUP = 10;
    static final int SNEEZE_COOLDOWN = 15 * 20;

    /**
     * A sleeping unit wakes after WAKE_TICKS, or after WAKE_MIN_TICKS if it was hurt while asleep;
     * siestas come 800 to 1199 ticks apart.
     */
    static final int WAKE_TICKS = 60;
    static final int WAKE_MIN_TICKS = 30;
    static final int SIESTA_BASE_TICKS = 20 * 40;
    static final int SIESTA_MAX_TICKS = 20 * 60;

    /** Dust morado oscuro para el hakai, el ki y los dashes. */
    private static final DustParticleOptions DARK_DUST =
        new DustParticleOptions(new Vector3f(0.55F, 0.20F, 0.85F), 1.6F);
    /** Dust morado claro que marca a la víctima del hakai mientras carga. */
    private static final DustParticleOptions LIGHT_DUST =
        new DustParticleOptions(new Vector3f(0.75F, 0.45F, 1.0F), 0.9F);

    private static final Logger LOGGER = LoggerFactory.getLogger("demo_arena/bills");

    private final ServerLevel level;
    private final AnimationDriver announcer;
    private final FloatingTextSpawner effects;
    private final RandomGenerator random;

    /** Filtro por área de combate para los dashes de Bills. */
    private java.util.function.BiPredicate<Double, Double> targetFilter = (x, z) -> true;
    /**
     * Passing null restores the accept-everything filter. tryDash checks landing x and z against
     * it.
     */
    void setTargetFilter(java.util.function.BiPredicate<Double, Double> filter) {
        this.targetFilter = filter == null ? (x, z) -> true : filter;
    }

    BillsBattleController(ServerLevel level, AnimationDriver announcer, FloatingTextSpawner effects,
            RandomGenerator random) {
        this.level = level;
        this.announcer = announcer;
        this.effects = effects;
        this.random = random;
    }

    /**
     * The 40% parry chance needs canParry: a roll of 0.39 gives PARRY, and a roll of 0.4 gives
     * GOLPE.
     */
    static AttackOutcome chooseStrike(boolean canParry, double roll) {
        return canParry && roll < 0.4 ? AttackOutcome.PARRY : AttackOutcome.GOLPE;
    }

    /**
     * Example: asleep at tick 100 and hurt by tick 130, the unit wakes at 130; unhurt, it wakes at
     * 160.
     */
    static boolean shouldWake(long lastAwakeTick, long nowTick, boolean hurtSinceSiesta) {
        long elapsed = nowTick - lastAwakeTick;
        return elapsed >= WAKE_TICKS || (hurtSinceSiesta && elapsed >= WAKE_MIN_TICKS);
    }

    /** Distancia al cuadrado entre 3.5 y 12 bloques. */
    static boolean inStrikeRange(double distanceSq) {
        // The bounds are 3.5 squared (12.25) and 12 squared (144), both inclusive.
        return distanceSq >= 12.25 && distanceSq <= 144.0;
    }

    /* ---------------------- IA cuando tiene turno ---------------------- */

    boolean decideAttack(PieceState self, UnitState state, PieceState target, double distance,
                         Collection<PieceState> allPieces,
                         java.util.function.BiPredicate<PieceState, PieceState> validTarget, long nowTick,
                         double centerX, double centerZ, double arenaRadius) {
        LivingEntity entity = self.getEntity();
        BillState bill = state.billState;
        // The first call schedules the first siesta 800 to 1199 ticks ahead, since nextInt(400)
        // yields 0 to 399; at nowTick 1000 that is tick 1800 to 2199.
        if (bill.nextSiestaTick == Long.MIN_VALUE) {
            bill.nextSiestaTick = nowTick + SIESTA_BASE_TICKS + random.nextInt(SIESTA_MAX_TICKS - SIESTA_BASE_TICKS);
        }
        /* Siesta: queda dormido hasta que lo golpeen o pase cierto tiempo.
           Solo entra si no hay enemigos cerca. */
        if (nowTick >= bill.nextSiestaTick && random.nextDouble() < 0.02 && isIsolated(self, allPieces, validTarget)) {
            // Setting lastAwakeTick makes isSiesta true, and the saved value from m_21223_ lets
            // tickSiesta detect a later drop as being hurt.
            bill.lastAwakeTick = nowTick;
            bill.healthAtSiesta = entity.m_21223_();
            // The next siesta adds WAKE_TICKS to the usual 800 to 1199, so the unit cannot fall
            // asleep again within the longest nap.
            bill.nextSiestaTick = nowTick + WAKE_TICKS + SIESTA_BASE_TICKS
                + random.nextInt(SIESTA_MAX_TICKS - SIESTA_BASE_TICKS);
            announcer.playAction(entity, "arena_bills_siesta");
            effects.showSleep(entity);
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_11792_, SoundSource.HOSTILE, 1.5F, 0.6F);
            // Even when the siesta is not due or the unit is not isolated, the 2% roll is spent
            // each call, so an isolated unit falls asleep only after some calls past
            // nextSiestaTick.
            return true;
        }
        /* Si el objetivo está muy cerca, a veces se teletransporta a un punto
           alrededor de él. */
        if (distance < 6.25D && nowTick >= state.dashReadyAt && random.nextDouble() < 0.2D
                && tryDash(self, state, target, nowTick, centerX, centerZ, arenaRadius, true)) {
            // If tryDash rejects the landing spot, the method goes on to the remaining actions in
            // the same call.
            return true;
        }
        // Hakai targets the weakest valid living piece within m_20280_ 144 whose health ratio is
        // below 0.5; with ratios 0.4 and 0.15 it picks 0.15, and with 0.6 and 0.5 it picks none.
        if (nowTick >= bill.nextHakaiTick) {
            PieceState victim = null;
            double victimHp = 0.5D;
            for (PieceState candidate : allPieces) {
                if (candidate == self || !candidate.isAlive() || !validTarget.test(self, candidate)) {
                    continue;
                }
                if (candidate.getEntity().m_20280_(entity) > 144.0D) {
                    continue;
                }
                // Dividing by at least 1.0 keeps the ratio finite when m_21233_ is zero or tiny.
                double ratio = candidate.getEntity().m_21223_() / Math.max(1.0F, candidate.getEntity().m_21233_());
                if (ratio < victimHp) {
                    victimHp = ratio;
                    victim = candidate;
                }
            }
            // Only 8% of calls with a valid victim start the hakai; a failed roll leaves
            // nextHakaiTick unchanged and goes on to the sphere check.
            if (victim != null && random.nextDouble() < 0.08D) {
                setState(bill, STATE_HAKAI, victim, nowTick + HAKAI_WINDUP);
                // setState has just set nextActionTick to nowTick + 14, so the cooldown counts
                // from when the strike lands.
                bill.nextHakaiTick = bill.nextActionTick + HAKAI_COOLDOWN;
                announcer.playAction(entity, "arena_bills_hakai");
                effects.showDestroy(entity);
                LivingEntity victimEntity = victim.getEntity();
                level.m_8767_(DARK_DUST, victimEntity.m_20185_(), victimEntity.m_20186_() + 1.0D,
                    victimEntity.m_20189_(), 40, 0.4D, 0.8D, 0.4D, 0.02D);
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.HOSTILE, 2.0F, 0.6F);
                CombatController.faceTowards(entity, victimEntity, 30.0F);
                return true;
            }
        }
        /* Esfera de destrucción: se carga sobre su cabeza y después se lanza
           hacia el objetivo. */
        if (nowTick >= bill.nextEsferaTick && distance >= 16.0D && distance <= 484.0D
                && flyingSpheres.size() < MAX_SPHERES && random.nextDouble() < 0.05D) {
            // The sphere charges for 30 ticks; the next sphere waits 160 ticks after that charge
            // ends.
            setState(bill, STATE_ESFERA, target, nowTick + 30L);
            bill.nextEsferaTick = bill.nextActionTick + 8 * 20L;
            announcer.playAction(entity, "arena_bills_esfera");
            Vec3 origin = eyePosition(entity);
            Display.ItemDisplay sphere = new Display.ItemDisplay(EntityType.f_268643_, level);
            sphere.m_20049_("panetonlive_arena_poder");
            sphere.m_20331_(true);
            ArenaPowerSpells.setupDisplay(sphere,
                createItemStack("esfera_de_destruccion"), 0.30F);
            sphere.m_6027_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            // The sphere is tracked only when m_7967_ accepts the display, but the charge state
            // and cooldowns are set either way. A velocity of null marks it as charging, and
            // chargeEnd copies the tick when the sphere launches.
            if (level.m_7967_(sphere)) {
                flyingSpheres.add(new FlyingSphere(self.getTypeName(), new String[]{target.getTypeName()},
                    new long[]{bill.nextActionTick}, sphere, new Vec3[]{origin},
                    new Vec3[]{null}, new int[]{0},
                    CombatMath.computeBaseDamage(ArenaEquipment.weaponTierOf(entity),
                        self.getProfile()),
                    self.getReach()));
            }
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_11736_, SoundSource.HOSTILE, 2.0F, 0.7F);
            CombatController.faceTowards(entity, target.getEntity(), 30.0F);
            return true;
        }
        // Up to KI_STACK_MAX ki volleys can be queued between attack dashes; each one fires after
        // KI_DELAY ticks and waits KI_COOLDOWN ticks after firing.
        if (nowTick >= bill.nextKiTick && bill.kiCount < KI_STACK_MAX
            && distance >= 9.0D && distance <= 256.0D && random.nextDouble() < 0.16D) {
            setState(bill, STATE_KI, target, nowTick + KI_DELAY);
            bill.nextKiTick = bill.nextActionTick + KI_COOLDOWN;
            // kiCount goes back to 0 only after a non-overAttack dash in tryDash, which is what
            // the forced dash below triggers.
            bill.kiCount++;
            announcer.playAction(entity, "arena_bills_ki");
            CombatController.faceTowards(entity, target.getEntity(), 30.0F);
            return true;
        }
        /* Estornudo: onda de choque que daña y empuja a los enemigos cercanos. */
        if (nowTick >= bill.nextSneezeTick && random.nextDouble() < 0.004D) {
            // At 0.4% per call the sneeze is rare; its target is recorded but the shockwave
            // ignores it and hits everyone in range.
            setState(bill, STATE_SNEEZE, target, nowTick + SNEEZE_WINDUP);
            bill.nextSneezeTick = bill.nextActionTick + SNEEZE_COOLDOWN;
            announcer.playAction(entity, "arena_bills_estornudo");
            return true;
        }
        /* Con las ráfagas de ki agotadas, fuerza un dash hacia el objetivo. */
        boolean teleportStrike = bill.kiCount >= KI_STACK_MAX;
        // When teleportStrike is true the random rolls are skipped and overAttack is false, so the
        // dash takes the StrikeMath.stepPast path that resets kiCount.
        if (nowTick >= state.dashReadyAt && distance >= 6.25D && distance <= 324.0D
                && (teleportStrike || random.nextDouble() < 0.08D)) {
            return tryDash(self, state, target, nowTick, centerX, centerZ, arenaRadius,
                !teleportStrike && random.nextBoolean());
        }
        // False means no action started this call, so the caller may use the turn in another way.
        return false;
    }

    /**
     * overAttack lands on a random point DASH_DISTANCE from the target. Otherwise
     * StrikeMath.stepPast chooses the spot. The dash is refused when the spot is null or the
     * filter rejects it.
     */
    private boolean tryDash(PieceState self, UnitState state, PieceState target, long nowTick,
                            double centerX, double centerZ, double arenaRadius, boolean overAttack) {
        LivingEntity entity = self.getEntity();
        LivingEntity targetEntity = target.getEntity();
        // Example for overAttack: target at (0,0), angle 0 and DASH_DISTANCE 7 give a landing spot
        // of (7,0).
        double[] spot = overAttack
            ? landingPoint(targetEntity.m_20185_(), targetEntity.m_20189_(),
                random.nextDouble() * Math.PI * 2.0D, DASH_DISTANCE, centerX, centerZ, arenaRadius)
            : StrikeMath.stepPast(entity.m_20185_(), entity.m_20189_(),
                targetEntity.m_20185_(), targetEntity.m_20189_(), centerX, centerZ, arenaRadius);
        /* No se teletransporta fuera del área permitida. */
        if (spot == null || !targetFilter.test(spot[0], spot[1])) {
            // A rejected dash leaves dashReadyAt and the ki counters unchanged, so the caller may
            // retry on a later call.
            return false;
        }
        spawnPuff(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        // The unit takes the target's height, not its own, so dashing across a slope puts it level
        // with the target.
        entity.m_6021_(spot[0], targetEntity.m_20186_(), spot[1]);
        spawnPuff(spot[0], targetEntity.m_20186_(), spot[1]);
        level.m_6263_(null, spot[0], targetEntity.m_20186_(), spot[1],
            SoundEvents.f_12052_, SoundSource.HOSTILE, 1.5F, 1.4F);
        CombatController.faceTowards(entity, targetEntity, 180.0F);
        // Each successful dash, of either kind, blocks further dashes for 40 ticks.
        state.dashReadyAt = nowTick + DASH_COOLDOWN;
        if (overAttack) {
            /* Tras rodear al objetivo, el ki queda listo al instante. */
            state.billState.nextKiTick = nowTick;
        } else {
            /* Dash de ataque: reinicia la cuenta de ráfagas de ki. */
            state.dashed = true;
            // The kiCount reset reopens the ki volleys, and the UnitState's dashed and score
            // fields are updated here too.
            state.billState.kiCount = 0;
            state.score = 0;
        }
        return true;
    }

    /** Punto de aterrizaje de un dash, o {@code null} si cae fuera de la arena. */
    static double[] landingPoint(double targetX, double targetZ, double angle, double distance,
                                 double centerX, double centerZ, double arenaRadius) {
        // The point lies on a circle of the given radius around the target, with angle in radians
        // measured from +x toward +z.
        double landX = targetX + Math.cos(angle) * distance;
        double landZ = targetZ + Math.sin(angle) * distance;
        // The 1.5-block margin keeps landings away from the rim: with radius 10 the spot (7,0)
        // from center (0,0) is fine (7 ≤ 8.5), but with radius 8 it returns null (7 > 6.5).
        if (Math.hypot(landX - centerX, landZ - centerZ) > arenaRadius - 1.5D) {
            return null;
        }
        return new double[]{landX, landZ};
    }

    /**
     * Isolated means no living valid target has m_20280_ below 16 to the unit; an empty collection
     * counts as isolated.
     */
    private static boolean isIsolated(PieceState self, Collection<PieceState> allPieces,
                                      java.util.function.BiPredicate<PieceState, PieceState> validTarget) {
        for (PieceState candidate : allPieces) {
            if (candidate == self || !candidate.isAlive() || !validTarget.test(self, candidate)) {
                continue;
            }
            if (candidate.getEntity().m_20280_(self.getEntity()) < 16.0D) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called while the unit sleeps; each call emits a particle, and the sleep marker repeats every
     * 20 ticks counted from the siesta start.
     */
    void tickSiesta(PieceState self, UnitState state, long nowTick) {
        BillState bill = state.billState;
        LivingEntity entity = self.getEntity();
        if ((nowTick - bill.lastAwakeTick) % 20L == 0L) {
            effects.showSleep(entity);
        }
        level.m_8767_(ParticleTypes.f_123790_, entity.m_20185_(), entity.m_20186_() + 1.4D,
            entity.m_20189_(), 1, 0.2D, 0.1D, 0.2D, 0.0D);
        // Hurt means m_21223_ has fallen below the value saved when the siesta began, which halves
        // the wait from 60 to 30 ticks.
        if (!shouldWake(bill.lastAwakeTick, nowTick, entity.m_21223_() < bill.healthAtSiesta)) {
            return;
        }
        // Long.MIN_VALUE is the awake sentinel, so isSiesta returns false from here on.
        bill.lastAwakeTick = Long.MIN_VALUE;
        announcer.playAction(entity, "arena_bills_despierta");
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
            SoundEvents.f_11789_, SoundSource.HOSTILE, 1.5F, 0.8F);
    }

    /* ---------------------- Ejecución por tick ---------------------- */

    void tickBehavior(PieceState self, UnitState state, Map<String, PieceState> statesByName,
                      Collection<PieceState> allPieces,
                      java.util.function.BiPredicate<PieceState, PieceState> validTarget, long nowTick,
                      ArenaPowerSpells.HitCallback hitCallback,
                      ArenaPowerSpells.HitCallback strikeCallback,
                      KnockbackListener knockbackListener) {
        // Ticks a queued action: it faces and marks the target during the windup, then resolves
        // the attack once nowTick reaches nextActionTick.
        BillState bill = state.billState;
        LivingEntity entity = self.getEntity();
        // The target is looked up by name each tick, so a piece removed from statesByName simply
        // makes the action fizzle.
        PieceState target = bill.targetName == null ? null : statesByName.get(bill.targetName);
        // During the sneeze windup the unit keeps its facing and does not turn toward the target.
        if (target != null && target.isAlive() && bill.activeAttack != STATE_SNEEZE) {
            CombatController.faceTowards(entity, target.getEntity(), 16.0F);
        }
        // The light dust marks the hakai victim on every tick of the windup.
        if (bill.activeAttack == STATE_HAKAI && target != null && target.isAlive()) {
            LivingEntity targetEntity = target.getEntity();
            level.m_8767_(LIGHT_DUST, targetEntity.m_20185_(), targetEntity.m_20186_() + 1.0D,
                targetEntity.m_20189_(), 6, 0.35D, 0.7D, 0.35D, 0.01D);
        }
        if (nowTick < bill.nextActionTick) {
            return;
        }
        int attack = bill.activeAttack;
        // Clearing nextActionTick before resolving makes hasPendingAction false, even when the
        // target has died and nothing fires.
        bill.nextActionTick = Long.MIN_VALUE;
        // One base power per resolve; each attack scales it: hakai ×4, ki bolts ×0.5 on hit,
        // sneeze ×0.3.
        float power = CombatMath.computeBaseDamage(ArenaEquipment.weaponTierOf(entity),
            self.getProfile());
        switch (attack) {
            case STATE_KI -> {
                if (target != null && target.isAlive()) {
                    fireKi(self, target, power);
                }
            }
            case STATE_HAKAI -> {
                if (target != null && target.isAlive()) {
                    strikeHard(self, target, power, hitCallback);
                }
            }
            case STATE_SNEEZE -> shockwave(self, allPieces, validTarget, power, strikeCallback,
                knockbackListener);
            // STATE_ESFERA and any other code do nothing here; the sphere's launch and blast are
            // driven by tickProjectiles.
            default -> {
            }
        }
    }

    /** Mueve los proyectiles de Bills: las esferas persiguen a su objetivo y estallan; el ki avanza recto. */
    void tickProjectiles(Collection<PieceState> allPieces,
                         java.util.function.BiPredicate<String, PieceState> validTarget,
                         ArenaPowerSpells.HitCallback hitCallback, KnockbackListener knockbackListener) {
        // Spheres go through two phases in one list: charging while velocity[0] is null, then
        // flying.
        java.util.Iterator<FlyingSphere> it = flyingSpheres.iterator();
        while (it.hasNext()) {
            FlyingSphere cannon = it.next();
            if (cannon.display().m_213877_()) {
                it.remove();
                continue;
            }
            if (cannon.velocity()[0] == null) {
                PieceState owner = null;
                // Owners are matched by type name; if several alive pieces share it, the last one
                // in iteration order wins.
                for (PieceState candidate : allPieces) {
                    if (candidate.getTypeName().equals(cannon.ownerName()) && candidate.isAlive()) {
                        owner = candidate;
                    }
                }
                // A sphere whose owner is gone is removed, together with its display, before it
                // launches.
                if (owner == null) {
                    cannon.display().m_146870_();
                    it.remove();
                    continue;
                }
                // Charging is timed with level.m_46467_, not with a nowTick argument, so chargeEnd
                // must be on the same clock.
                long charging = level.m_46467_();
                chargeSphere(cannon, owner.getEntity(), cannon.chargeEnd()[0] - charging);
                // When no victim is found, launchSphere fires it on a fixed direction instead of
                // dropping it.
                if (charging >= cannon.chargeEnd()[0]) {
                    PieceState victim = null;
                    for (PieceState candidate : allPieces) {
                        if (candidate.getTypeName().equals(cannon.targetName()[0]) && candidate.isAlive()) {
                            victim = candidate;
                        }
                    }
                    launchSphere(cannon, victim);
                }
                continue;
            }
            /* En vuelo: se curva con suavidad hacia su objetivo. */
            PieceState victim = null;
            for (PieceState candidate : allPieces) {
                if (candidate.getTypeName().equals(cannon.targetName()[0]) && candidate.isAlive()) {
                    victim = candidate;
                }
            }
            if (victim != null) {
                /* Apunta al centro del cuerpo del objetivo. */
                Vec3 toward = victim.getEntity().m_20182_()
                    .m_82520_(0.0D, victim.getEntity().m_20206_() * 0.5D, 0.0D)
                    .m_82546_(cannon.position()[0]);
                /* Si ya está encima del objetivo, estalla. */
                if (toward.m_82553_() < 1.6D) {
                    explodeSphere(cannon, allPieces, validTarget, hitCallback, knockbackListener);
                    it.remove();
                    continue;
                }
                // Steering blends 70% of the old heading with 30% of the direction to the target,
                // then renormalizes to 0.8 blocks per tick, so the speed stays constant and only
                // the heading bends.
                cannon.velocity()[0] = cannon.velocity()[0].m_82541_().m_82490_(0.7D)
                    .m_82549_(toward.m_82541_().m_82490_(0.3D)).m_82541_().m_82490_(0.8D);
            }
            Vec3 next = cannon.position()[0].m_82549_(cannon.velocity()[0]);
            cannon.position()[0] = next;
            cannon.flightTicks()[0]++;
            cannon.display().m_6027_(next.f_82479_, next.f_82480_, next.f_82481_);
            level.m_8767_(ParticleTypes.f_123744_, next.f_82479_, next.f_82480_, next.f_82481_,
                10, 0.7D, 0.7D, 0.7D, 0.02D);
            level.m_8767_(ParticleTypes.f_123756_, next.f_82479_, next.f_82480_, next.f_82481_,
                2, 0.5D, 0.5D, 0.5D, 0.0D);
            // A sphere explodes after 60 flight ticks, on a solid block, or when its new point
            // falls inside a valid enemy's box grown by 1.2; a lost victim leaves it flying
            // straight.
            boolean hitTerrain = cannon.flightTicks()[0] >= 60
                || ArenaPowerSpells.isSolidAt(level, next);
            for (PieceState candidate : allPieces) {
                if (hitTerrain) {
                    break;
                }
                if (!candidate.getTypeName().equals(cannon.ownerName()) && candidate.isAlive()
                    && validTarget.test(cannon.ownerName(), candidate)
                    && candidate.getEntity().m_20191_().m_82400_(1.2D).m_82390_(next)) {
                    hitTerrain = true;
                }
            }
            if (hitTerrain) {
                explodeSphere(cannon, allPieces, validTarget, hitCallback, knockbackListener);
                it.remove();
            }
        }
        /* Proyectiles de ki: avanzan rectos y dañan al primer enemigo que tocan. */
        java.util.Iterator<KiBolt> kit = kiBolts.iterator();
        while (kit.hasNext()) {
            KiBolt bolt = kit.next();
            // The age is incremented before the check, so a bolt created at age -2k first moves on
            // the (2k+1)-th call; the 5 shots of a volley leave on calls 1, 3, 5, 7 and 9.
            int launchedTicks = ++bolt.ages()[0];
            if (launchedTicks <= 0) {
                continue;                   // escalonados en la salva
            }
            // A bolt moves for at most 24 calls, which is about 26.4 blocks at 1.1 per call.
            if (launchedTicks > KI_LIFETIME) {
                discardKiBolt(bolt);
                kit.remove();
                continue;
            }
            Vec3 next = bolt.positions()[0].m_82549_(bolt.velocity());
            bolt.positions()[0] = next;
            // The display is created lazily on the first moving call; if m_7967_ rejects it, the
            // slot stays null and the next call tries again.
            if (bolt.displays()[0] == null) {
                Display.ItemDisplay display = new Display.ItemDisplay(EntityType.f_268643_, level);
                display.m_20049_("panetonlive_arena_poder");
                display.m_20331_(true);
                ArenaPowerSpells.setupDisplay(display, createItemStack("ki_de_bills"), 0.7F);
                display.m_6027_(next.f_82479_, next.f_82480_, next.f_82481_);
                if (level.m_7967_(display)) {
                    bolt.displays()[0] = display;
                }
            } else {
                bolt.displays()[0].m_6027_(next.f_82479_, next.f_82480_, next.f_82481_);
            }
            level.m_8767_(DARK_DUST, next.f_82479_, next.f_82480_, next.f_82481_,
                3, 0.05D, 0.05D, 0.05D, 0.0D);
            level.m_8767_(ParticleTypes.f_123810_, next.f_82479_, next.f_82480_, next.f_82481_,
                1, 0.02D, 0.02D, 0.02D, 0.0D);
            // A bolt hitting a solid block is spent without damage. Otherwise it hits at most one
            // piece, the first in iteration order whose box grown by 0.3 contains the point.
            boolean spent = ArenaPowerSpells.isSolidAt(level, next);
            for (PieceState candidate : allPieces) {
                if (spent) {
                    break;
                }
                if (!candidate.getTypeName().equals(bolt.ownerName()) && candidate.isAlive()
                    && validTarget.test(bolt.ownerName(), candidate)
                    && candidate.getEntity().m_20191_().m_82400_(0.3D).m_82390_(next)) {
                    hitCallback.pegar(bolt.ownerName(), candidate, bolt.power() * 0.5F,
                        bolt.knockback() * 0.5D);
                    spent = true;
                }
            }
            if (spent) {
                level.m_8767_(ParticleTypes.f_175830_, next.f_82479_, next.f_82480_, next.f_82481_,
                    8, 0.2D, 0.2D, 0.2D, 0.2D);
                level.m_6263_(null, next.f_82479_, next.f_82480_, next.f_82481_,
                    SoundEvents.f_11928_, SoundSource.HOSTILE, 0.6F, 1.6F);
                discardKiBolt(bolt);
                kit.remove();
            }
        }
    }

    /**
     * Removes every display and empties both lists; BillState timers in UnitState are left
     * unchanged.
     */
    void clearAll() {
        for (FlyingSphere cannon : flyingSpheres) {
            cannon.display().m_146870_();
        }
        for (KiBolt bolt : kiBolts) {
            discardKiBolt(bolt);
        }
        flyingSpheres.clear();
        kiBolts.clear();
    }

    /**
     * Bolts that have not moved yet have no display, hence the null check.
     */
    private static void discardKiBolt(KiBolt bolt) {
        if (bolt.displays()[0] != null) {
            bolt.displays()[0].m_146870_();
        }
    }

    private static ItemStack createItemStack(String name) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("panetonlive_arena", name));
        // Falls back to Items.f_42613_ when the registry lookup gives null or Items.f_41852_, so
        // the display always gets a stack.
        return new ItemStack(item == null || item == Items.f_41852_ ? Items.f_42613_ : item);
    }

    /**
     * target must be non-null; the name is stored, not the piece, and tickBehavior looks the piece
     * up again.
     */
    private static void setState(BillState bill, int state, PieceState target, long chargeEnd) {
        bill.activeAttack = state;
        bill.targetName = target.getTypeName();
        bill.nextActionTick = chargeEnd;
    }

    /** Golpe del hakai sobre la víctima marcada. */
    private void strikeHard(PieceState self, PieceState target, float power,
                            ArenaPowerSpells.HitCallback hitCallback) {
        LivingEntity victim = target.getEntity();
        level.m_8767_(DARK_DUST, victim.m_20185_(), victim.m_20186_() + 1.0D, victim.m_20189_(),
            120, 0.5D, 1.1D, 0.5D, 0.05D);
        level.m_8767_(ParticleTypes.f_123789_, victim.m_20185_(), victim.m_20186_() + 1.0D, victim.m_20189_(),
            80, 0.4D, 1.0D, 0.4D, 0.15D);
        level.m_8767_(ParticleTypes.f_123799_, victim.m_20185_(), victim.m_20186_() + 0.5D, victim.m_20189_(),
            40, 0.6D, 0.3D, 0.6D, 0.02D);
        level.m_8767_(ParticleTypes.f_123783_, victim.m_20185_(), victim.m_20186_() + 1.0D, victim.m_20189_(),
            60, 0.6D, 1.2D, 0.6D, 0.02D);
        level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
            SoundEvents.f_12558_, SoundSource.HOSTILE, 1.6F, 0.5F);
        level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
            SoundEvents.f_11738_, SoundSource.HOSTILE, 2.0F, 0.5F);
        // Hakai uses four times both the base power and the reach-based knockback.
        hitCallback.pegar(self.getTypeName(), target, power * 4.0F, self.getReach() * 4.0D);
    }

    /** Mantiene la esfera sobre el lanzador y la hace crecer mientras carga. */
    private void chargeSphere(FlyingSphere sphere, LivingEntity owner, long ticksLeft) {
        // While charging, the sphere follows the owner's head every call rather than staying where
        // it spawned.
        Vec3 origin = eyePosition(owner);
        sphere.position()[0] = origin;
        sphere.display().m_6027_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        // Example: 15 ticks left gives progress 0.5 and a scale of 0.3 + 3.2 × 0.5 = 1.9; at 30 or
        // more ticks left the progress is 0, and at 0 or fewer it is 1.
        float progress = 1.0F - Math.max(0.0F, Math.min(1.0F, ticksLeft / 30.0F));
        // The display is rebuilt only on even tick counts, halving the setupDisplay calls while it
        // grows.
        if (ticksLeft % 2L == 0L) {
            ArenaPowerSpells.setupDisplay(sphere.display(), createItemStack("esfera_de_destruccion"),
                0.3F + 3.2F * progress);
        }
        level.m_8767_(ParticleTypes.f_123744_, origin.f_82479_, origin.f_82480_, origin.f_82481_,
            4 + (int) (10.0F * progress), 0.4D + progress, 0.4D + progress, 0.4D + progress, 0.02D);
        // The charge sound plays every 6 ticks and rises in pitch from 0.5 to 1.5 as the progress
        // grows.
        if (ticksLeft % 6L == 0L) {
            level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                SoundEvents.f_11874_, SoundSource.HOSTILE, 0.8F, 0.5F + progress);
        }
    }

    /** Lanza la esfera hacia la víctima, o hacia adelante si ya no está. */
    private void launchSphere(FlyingSphere sphere, PieceState victim) {
        // Aims at the victim's mid-height from the sphere's current position; the fallback (0,
        // -0.3, 1) is normalized below.
        Vec3 toward = victim != null
            ? victim.getEntity().m_20182_().m_82520_(0.0D, victim.getEntity().m_20206_() * 0.5D, 0.0D)
                .m_82546_(sphere.position()[0])
            : new Vec3(0.0D, -0.3D, 1.0D);
        // Scale 3.5 matches the size at full charge (0.3 + 3.2).
        ArenaPowerSpells.setupDisplay(sphere.display(), createItemStack("esfera_de_destruccion"), 3.5F);
        // The launch speed of 0.8 equals the speed that the steering in tickProjectiles keeps.
        sphere.velocity()[0] = toward.m_82541_().m_82490_(0.8D);
        sphere.flightTicks()[0] = 0;
        if (victim != null) {
            sphere.targetName()[0] = victim.getTypeName();
        }
        level.m_6263_(null, sphere.position()[0].f_82479_, sphere.position()[0].f_82480_,
            sphere.position()[0].f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 2.0F, 0.5F);
        LOGGER.info("[bills] lanza la esfera hacia {} a {} bloques", victim == null ? "adelante" : victim.getTypeName(),
            Long.valueOf(Math.round(toward.m_82553_())));
    }

    /** Estallido de la esfera: daña, incendia y empuja a los enemigos en el radio. */
    private void explodeSphere(FlyingSphere sphere, Collection<PieceState> allPieces,
                               BiPredicate<String, PieceState> validTarget,
                               ArenaPowerSpells.HitCallback hitCallback, KnockbackListener knockbackListener) {
        // The blast centers on the last position the sphere reached, which is where its display
        // stood.
        Vec3 center = sphere.position()[0];
        sphere.display().m_146870_();
        level.m_8767_(ParticleTypes.f_123812_, center.f_82479_, center.f_82480_, center.f_82481_,
            1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
            120, 2.0D, 1.2D, 2.0D, 0.15D);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_,
            30, 1.5D, 0.8D, 1.5D, 0.0D);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_,
            1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
            SoundEvents.f_11913_, SoundSource.HOSTILE, 3.0F, 0.6F);
        // Growing a zero-size box by 4.5 gives a 9-block cube; pieces whose box m_82381_ reports
        // as touching it are hit.
        AABB blast = new AABB(center, center).m_82400_(4.5D);
        int hits = 0;
        for (PieceState candidate : allPieces) {
            if (!candidate.getTypeName().equals(sphere.ownerName()) && candidate.isAlive()
                && validTarget.test(sphere.ownerName(), candidate)
                && candidate.getEntity().m_20191_().m_82381_(blast)) {
                // Each enemy caught takes 3.5 times the damage and knockback stored when the
                // sphere was created, so a later gear change does not alter it.
                hitCallback.pegar(sphere.ownerName(), candidate, sphere.damage() * 3.5F,
                    sphere.knockback() * 3.5D);
                candidate.getEntity().m_20254_(4);
                pushAway(candidate, center, 0.7D, knockbackListener);
                hits++;
            }
        }
        LOGGER.info("[bills] la esfera estalla a los {} ticks de vuelo y pega a {}",
            Integer.valueOf(sphere.flightTicks()[0]), Integer.valueOf(hits));
    }

    /** Salva de ki en abanico hacia el objetivo. */
    private void fireKi(PieceState self, PieceState target, float power) {
        LivingEntity entity = self.getEntity();
        LivingEntity targetEntity = target.getEntity();
        // Shots leave from three quarters of the unit's height and aim at the target's mid-height.
        Vec3 origin = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.75D, 0.0D);
        Vec3 aim = targetEntity.m_20182_().m_82520_(0.0D, targetEntity.m_20206_() * 0.5D, 0.0D)
            .m_82546_(origin).m_82541_();
        // A volley adds up to 5 bolts but stops once the shared list holds 40, so a full list
        // yields a shorter volley or none.
        for (int shot = 0; shot < 5 && kiBolts.size() < 40; shot++) {
            // The spread is uniform within ±6 degrees; the aim is rotated in the horizontal plane
            // only, keeping its vertical part, then renormalized to 1.1.
            double spread = Math.toRadians((random.nextDouble() - 0.5D) * 2.0D * 6.0D);
            Vec3 velocity = new Vec3(aim.f_82479_ * Math.cos(spread) - aim.f_82481_ * Math.sin(spread),
                aim.f_82480_, aim.f_82479_ * Math.sin(spread) + aim.f_82481_ * Math.cos(spread)).m_82541_()
                .m_82490_(1.1D);
            // Every shot in a volley shares the same origin Vec3, but each has its own position
            // array, so moving one bolt does not move the others.
            kiBolts.add(new KiBolt(self.getTypeName(), new Display.ItemDisplay[1], new Vec3[]{origin}, velocity,
                new int[]{-shot * 2}, power, self.getReach()));
        }
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
            SoundEvents.f_11862_, SoundSource.HOSTILE, 1.2F, 1.6F);
    }

    /** Estornudo: daña y empuja a los enemigos a menos de 6 bloques. */
    private void shockwave(PieceState self, Collection<PieceState> allPieces,
                           BiPredicate<PieceState, PieceState> validTarget, float power,
                           ArenaPowerSpells.HitCallback strikeCallback, KnockbackListener knockbackListener) {
        // Works without a target: every valid living piece with m_20280_ up to and including 36 is
        // hit.
        LivingEntity entity = self.getEntity();
        Vec3 mouth = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.85D, 0.0D);
        effects.showBonus(entity);
        level.m_8767_(ParticleTypes.f_123763_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
            60, 0.6D, 0.3D, 0.6D, 0.3D);
        level.m_8767_(ParticleTypes.f_123796_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
            30, 1.2D, 0.4D, 1.2D, 0.15D);
        level.m_8767_(ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20186_() + 0.2D, entity.m_20189_(),
            40, 2.5D, 0.1D, 2.5D, 0.1D);
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
            SoundEvents.f_12178_, SoundSource.HOSTILE, 3.0F, 0.6F);
        for (PieceState candidate : allPieces) {
            if (candidate != self && candidate.isAlive() && validTarget.test(self, candidate)
                && !(candidate.getEntity().m_20280_(entity) > 36.0D)) {
                // The sneeze sends its hits through strikeCallback, not hitCallback, at 0.3 times
                // the power and reach.
                strikeCallback.pegar(self.getTypeName(), candidate, power * 0.3F, self.getReach() * 0.3F);
                pushAway(candidate, entity.m_20182_(), 0.9D, knockbackListener);
            }
        }
    }

    /** Empuja horizontalmente a la pieza lejos del punto, reducido por su resistencia. */
    private static void pushAway(PieceState piece, Vec3 from, double strength, KnockbackListener knockbackListener) {
        // Only x and z are used, so the push is horizontal whatever the height difference.
        LivingEntity entity = piece.getEntity();
        double dx = entity.m_20185_() - from.f_82479_;
        double dz = entity.m_20189_() - from.f_82481_;
        double length = Math.hypot(dx, dz);
        // A piece standing on the point has no direction, so +x is used instead of dividing by
        // zero.
        if (length < 0.001D) {
            dx = 1.0D;
            length = 1.0D;
        }
        // Example: dx 3 and dz 4 give length 5; with strength 0.9 and a clamped rate of 0.5 the
        // force is 0.45, so the velocity is (0.27, 0.36).
        double force = strength * (1.0D - CombatMath2.clampedRate(piece.getProfile(),
            ArenaEquipment.countArmorPieces(entity)));
        knockbackListener.empujar(piece.getTypeName(), new MotionMath.Velocity(dx / length * force, dz / length * force));
    }

    /** Nube de partículas al desaparecer o aparecer en un dash. */
    private void spawnPuff(double x, double y, double z) {
        // The same cloud marks both ends of a dash, raised one block above the given point.
        level.m_8767_(DARK_DUST, x, y + 1.0D, z, 30, 0.3D, 0.8D, 0.3D, 0.05D);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 1.0D, z, 16, 0.3D, 0.8D, 0.3D, 0.1D);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 1.0D, z, 12, 0.3D, 0.8D, 0.3D, 0.3D);
    }

    /** Punto sobre la cabeza donde se carga la esfera. */
    private static Vec3 eyePosition(LivingEntity entity) {
        // The sphere's charge point sits m_20206_ plus 1.6 above m_20182_, well over the head.
        return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() + 1.6D, 0.0D);
    }

    /** Esfera de destrucción en carga o en vuelo. */
    record FlyingSphere(
        String ownerName,
        String[] targetName,
        long[] chargeEnd,
        Display.ItemDisplay display,
        Vec3[] position,
        Vec3[] velocity,                    // null mientras carga
        int[] flightTicks,
        float damage, double knockback) {
    }

    /** Proyectil de ki; la edad negativa retrasa su salida dentro de la salva. */
    record KiBolt(String ownerName, Display.ItemDisplay[] displays, Vec3[] positions, Vec3 velocity,
                  int[] ages, float power, double knockback) {
    }

    /**
     * Shared by all units this controller drives; MAX_SPHERES caps its size at sphere creation.
     */
    private final List<FlyingSphere> flyingSpheres = new ArrayList<>();
    static final int KI_STACK_MAX = 4;
    static final int KI_COOLDOWN = 30;
    static final int KI_DELAY = 6;
    static final int DASH_COOLDOWN = 40;
    static final double DASH_DISTANCE = 7.0D;
    /**
     * The count is of moving calls only; waiting calls with an age of 0 or less do not use up this
     * lifetime.
     */
    static final int KI_LIFETIME = 24;
    static final int MAX_SPHERES = 4;
    private final List<KiBolt> kiBolts = new ArrayList<>();

    /**
     * Holds per-unit Bills state. Long.MIN_VALUE in nextActionTick, lastAwakeTick and
     * nextSiestaTick means none pending, awake and not yet scheduled. The attack timers start at
     * 0, so each attack is ready on the first turn.
     */
    static final class BillState {
        int activeAttack;
        String targetName;
        long nextActionTick = Long.MIN_VALUE;
        long nextHakaiTick;
        long nextEsferaTick;
        long nextKiTick;
        long nextSneezeTick;
        int kiCount;
        /**
         * isSiesta and hasPendingAction just test the Long.MIN_VALUE sentinels.
         */
        boolean isSiesta() { return lastAwakeTick != Long.MIN_VALUE; }
        boolean hasPendingAction() { return nextActionTick != Long.MIN_VALUE; }
        long lastAwakeTick = Long.MIN_VALUE;
        float healthAtSiesta;
        long nextSiestaTick = Long.MIN_VALUE;
    }

    /**
     * Receives the horizontal velocity from pushAway, keyed by the piece's type name.
     */
    @FunctionalInterface
    interface KnockbackListener {
        void empujar(String targetName, MotionMath.Velocity velocity);
    }
}
