package app.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Fisica de las piezas en el arena: avance en el suelo, caidas, lava y
 * pinchos, con sus avisos.
 */
public final class FissureManager {

    /** Notificaciones del arena hacia el avisador. */
    public interface FissureListener {

        /** Avisador que no hace nada. */
        FissureListener NOOP = new FissureListener() {
            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public void onSpikeHit(PieceState agent) {
            }
        };

        /** Dice si el aviso esta activo. */
        boolean isActive();

        /** Marca un golpe a la pieza. */
        void onSpikeHit(PieceState agent);

        /**
         * Lava burns in handleHazard call onHit, while spike hits call onSpikeHit directly. A
         * listener that overrides only onSpikeHit therefore receives both kinds of hit.
         */
        default void onHit(PieceState agent) {
            onSpikeHit(agent);
        }
    }

    private final net.minecraft.server.level.ServerLevel level;
    private final Scenario arena;
    private final Agent platforms;
    private final DripstoneBarrier hazards;
    private final ArenaPhysics mover;
    /** Avisador de golpes, por defecto vacio. */
    private FissureListener listener = FissureListener.NOOP;

    /** Instante del ultimo golpe por pieza. */
    private final java.util.Map<PieceState, Long> lavaTimes = new java.util.WeakHashMap<>();

    /** Ticks seguidos que cada pieza lleva colgada del filo. */
    private final java.util.Map<PieceState, Integer> hangTicks = new java.util.WeakHashMap<>();

    /** Tope del desplazamiento desde el centro al sondear el suelo bajo las esquinas. */
    static final double EDGE_MARGIN = 0.3;

    public FissureManager(net.minecraft.server.level.ServerLevel level, Scenario arena,
            Agent platforms, DripstoneBarrier hazards,
            ArenaPhysics mover) {
        this.level = level;
        this.arena = arena;
        this.platforms = platforms;
        this.hazards = hazards;
        this.mover = mover;
    }

    /** Cablea el avisador. */
    public void setListener(FissureListener listener) {
        // Null falls back to NOOP, so the rest of the class calls the listener without null
        // checks.
        this.listener = listener == null ? FissureListener.NOOP : listener;
    }

    /** Un tick de fisica: golpe en curso, peligros, avance y otra vez peligros. */
    public void update(app.arena.PieceState agent) {
        if (!agent.isEntityAlive()) {
            return;
        }
        // Velocity is refreshed first so the hazard checks below see this tick's motion.
        agent.updateVelocity();
        // Golpe en curso: sigue inmovil hasta cumplirse.
        if (continueLaunch(agent)) {
            return;
        }
        // Hazards are checked before moving so a piece already touching one does not advance. A
        // true result means the piece is gone or held for this tick.
        if (handleHazard(agent)) {
            return;
        }
        moveOnGround(agent);
        // Otra vez: el movimiento del tick la pudo meter en un peligro.
        handleHazard(agent);
    }

    /** Anula el movimiento cuya componente horizontal no llega a 0.3. */
    static Vec3 zeroIfTiny(Vec3 motion) {
        // The whole vector becomes zero, vertical part included. For example, (0.2, -1.0, 0.1) has
        // a horizontal length of about 0.22, so it counts as standing still.
        return motion.m_165924_() < 0.3 ? Vec3.f_82478_ : motion;
    }

    /**
     * Resuelve el contacto con pinchos o lava. Devuelve {@code true} si la
     * pieza ya no sigue este tick.
     */
    private boolean handleHazard(app.arena.PieceState agent) {
        if (!agent.isEntityAlive()) {
            return true;
        }
        var entity = agent.getEntity();
        ArenaHazard hazard = null;
        var vel = zeroIfTiny(agent.getVelocity());
        // Spikes take precedence when a piece touches spikes and lava at once.
        if (hazards.collidesMoving(entity, vel)) {
            hazard = ArenaHazard.PINCHOS;
        } else if (inLava(entity)) {
            hazard = ArenaHazard.LAVA;
        }
        if (hazard == null) {
            return false;
        }
        int count = hazards.getStalactiteCount();
        if (hazard == ArenaHazard.LAVA) {
            long now = level.m_46467_();
            Long lastLava = lavaTimes.get(agent);
            // Long.MIN_VALUE stands for "no earlier hit". lavaTimes is shared with handleSpikes,
            // so a recent spike hit also counts here.
            long lastTime = lastLava == null ? Long.MIN_VALUE : lastLava;
            boolean overCrack = overCrack(entity);
            FightOutcomeRules.Outcome outcome = FightOutcomeRules.resolve(overCrack,
                    listener.isActive(), CrackTiming.isBefore(now, agent.getReadyAt()),
                    Cooldowns.cooldownElapsed(now, lastTime), Cooldowns.isAtLeast(entity.m_21223_(), 20.0F)
            );
            if (overCrack) {
                org.slf4j.LoggerFactory.getLogger("panetonlive_arena")
                        .info("[eventos] grieta: {} {} (vida {})", agent.getTypeName(), outcome, entity.m_21223_());
            }
            // SACAR and QUEMAR_Y_SACAR return false, so update goes on to move the relocated piece
            // this tick. Outcomes other than these and DERROTA fall through to the checks below.
            switch (outcome) {
                case SACAR:
                    relocateToSafe(agent, count);
                    return false;
                case QUEMAR_Y_SACAR:
                    // Avisa antes de moverla, con la pieza aun en el sitio del golpe.
                    lavaTimes.put(agent, now);
                    listener.onHit(agent);
                    relocateToSafe(agent, count);
                    return false;
                case DERROTA:
                    return mover.handleDeath(agent, null, ArenaHazard.LAVA, count);
                default:
                    break;
            }
        }
        // During the preparation window, any hazard sends the piece to a safe spot instead of
        // resolving the hit.
        if (CrackTiming.isBefore(level.m_46467_(), agent.getReadyAt())) {
            // Antes de estar lista reaparece en un sitio seguro; sin sitio, pierde.
            double[] safe = mover.findSafeSpot(agent, count);
            if (safe == null) {
                return mover.handleDeath(agent, null, hazard, count);
            }
            mover.respawnAt(agent, safe, false);
            return false;
        }
        // Spikes reach handleSpikes only while the listener is active and the move is not blocked.
        // Otherwise they fall to the stuck roll or a loss.
        if (hazard == ArenaHazard.PINCHOS && listener.isActive() && !hazards.isBlocked(entity, vel)) {
            return handleSpikes(agent, count);
        }
        if (hazard == ArenaHazard.LAVA) {
            return handleLava(agent, count);
        }
        // Con suerte queda clavada en el pincho un rato antes de perder.
        if (hazard == ArenaHazard.PINCHOS && MovementMath.inRange(agent.getCharges(),
                delayProvider.getAsInt(), random.nextDouble())) {
            // The piece is held for 30 ticks, 1.1 above its current height. continueLaunch keeps
            // it there and then makes it lose; returning true stops this tick.
            agent.setLock(level.m_46467_() + 30L, entity.m_20186_() + 1.1);
            spikeCallback.accept(agent);
            org.slf4j.LoggerFactory.getLogger("panetonlive_arena").info("[show] {} clavado en el pincho",
                    agent.getType().label());
            return true;
        }
        return mover.handleDeath(agent, null, hazard, count);
    }

    /** Azar y proveedor del umbral para quedar clavado en el pincho. */
    private final java.util.Random random = new java.util.Random();
    private java.util.function.IntSupplier delayProvider = () -> 0;
    private java.util.function.Consumer<app.arena.PieceState> spikeCallback = a -> {};

    public static final int SPIKE_DELAY_TICKS = 24;

    /** Registra a quien avisar cuando alguien queda clavado y el proveedor del umbral. */
    public void setSpikeCallbacks(java.util.function.Consumer<PieceState> onStuck,
            java.util.function.IntSupplier delayTicks) {
        // Null arguments reset to a no-op callback and a threshold of 0.
        this.spikeCallback = onStuck == null ? a -> {} : onStuck;
        this.delayProvider = delayTicks == null ? () -> 0 : delayTicks;
    }

    /**
     * Sigue un golpe en curso: inmovil con un vaiven corto hasta cumplirse, y
     * luego pierde por los pinchos.
     */
    private boolean continueLaunch(app.arena.PieceState agent) {
        // A lockedUntil of 0 means no lock is in progress.
        if (agent.getLockedUntil() == 0L) {
            return false;
        }
        var entity = agent.getEntity();
        long now = level.m_46467_();
        if (now < agent.getLockedUntil()) {
            entity.m_20256_(Vec3.f_82478_);
            // The offset flips every two ticks: +0.04 on ticks 0–1 and −0.04 on ticks 2–3, modulo
            // 4. Y is set from getLockedAmount each tick, so the bob never drifts.
            double bob = now % 4L < 2L ? 0.04 : -0.04;
            entity.m_6021_(entity.m_20185_(), agent.getLockedAmount() + bob, entity.m_20189_());
            if (now % 3L == 0L) {
                level.m_8767_(
                        new DustParticleOptions(new Vector3f(0.75F, 0.05F, 0.05F), 1.4F),
                        entity.m_20185_(), entity.m_20186_() + 0.6, entity.m_20189_(), 4, 0.2, 0.3, 0.2, 0.0);
            }
            return true;
        }
        // The lock is cleared before the loss so the next tick does not resolve it again.
        agent.setLock(0L, 0.0);
        mover.handleDeath(agent, null, ArenaHazard.PINCHOS, hazards.getStalactiteCount());
        return true;
    }

    /** Avisa de cada golpe de lava. */
    private java.util.function.Consumer<PieceState> crackCallback = a -> {};

    public void setCrackCallback(java.util.function.Consumer<PieceState> callback) {
        // Null resets to a no-op callback.
        this.crackCallback = callback == null ? a -> {} : callback;
    }

    private boolean handleLava(app.arena.PieceState agent, int bars) {
        var entity = agent.getEntity();
        long now = level.m_46467_();
        // Un golpe nuevo solo pasados 5 ticks del fin del anterior.
        if (agent.getBlockedUntil() == 0L || now > agent.getBlockedUntil() + 5L) {
            boolean shield = MovementMath.isReady(agent.getCharges());
            agent.setGuarded(shield);
            // The hit lasts cooldownFor(shield) ticks. The shield state is kept so later ticks
            // recompute the same length.
            agent.setBlockedUntil(now + MovementMath.cooldownFor(shield));
            if (shield) {
                entity.m_7311_(80);
            }
            crackCallback.accept(agent);
        }
        // Mientras dure el golpe se hunde en la lava.
        if (agent.isBlockedAt(now)) {
            entity.m_20256_(Vec3.f_82478_);
            // elapsed counts ticks since the hit began. With a 40-tick cooldown and blockedUntil
            // at 140, tick 110 gives 10.
            int elapsed = (int) (now
                    - (agent.getBlockedUntil() - MovementMath.cooldownFor(agent.isGuarded())));
            // Unshielded pieces sink 0.035 per tick, which is 0.7 blocks over 20 ticks.
            double sink = agent.isGuarded() ? MovementMath.knockbackFor(elapsed) : SINK_STEP;
            entity.m_6021_(entity.m_20185_(), entity.m_20186_() - sink, entity.m_20189_());
            if (now % 4L == 0L) {
                level.m_8767_(ParticleTypes.f_123756_, entity.m_20185_(), entity.m_20186_() + 0.3,
                        entity.m_20189_(), 3, 0.3, 0.1, 0.3, 0.05);
                level.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20186_() + 1.0,
                        entity.m_20189_(), 3, 0.25, 0.3, 0.25, 0.02);
                if (agent.isGuarded()) {
                    level.m_8767_(ParticleTypes.f_123744_, entity.m_20185_(), entity.m_20186_() + 0.9,
                            entity.m_20189_(), 6, 0.3, 0.5, 0.3, 0.02);
                }
            }
            if (agent.isGuarded() && MovementMath.isHighTier(elapsed) && now % 2L == 0L) {
                level.m_8767_(ParticleTypes.f_123755_, entity.m_20185_(), entity.m_20186_() + 0.8,
                        entity.m_20189_(), 5, 0.3, 0.4, 0.3, 0.03);
            }
            return true;
        }
        // Reaching here means the hit ran out while the piece was still in lava. The reset makes a
        // later contact start a fresh hit.
        agent.setBlockedUntil(0L);
        agent.setGuarded(false);
        return mover.handleDeath(agent, null, ArenaHazard.LAVA, bars);
    }

    /**
     * Golpe de pinchos con el aviso activo: con la vida al menos en 20 pierde;
     * si no, avisa y, dentro de la ventana del golpe anterior, la recoloca.
     */
    private boolean handleSpikes(PieceState agent, int bars) {
        long now = level.m_46467_();
        // lastSpike is read before the put below, so withinWindow compares against the previous
        // hit, not this one.
        Long lastSpike = lavaTimes.get(agent);
        // Un solo golpe por contacto mientras no pase el enfriamiento.
        if (!Cooldowns.cooldownElapsed(now, lastSpike == null ? Long.MIN_VALUE : lastSpike)) {
            return false;
        }
        lavaTimes.put(agent, now);
        if (Cooldowns.isAtLeast(agent.getEntity().m_21223_(), 20.0F)) {
            return mover.handleDeath(agent, null, ArenaHazard.PINCHOS, bars);
        }
        listener.onSpikeHit(agent);
        if (Cooldowns.withinWindow(now, lastSpike == null ? Long.MIN_VALUE : lastSpike)) {
            mover.relocate(agent, bars);
        }
        return false;
    }

    /** Avanza una pieza que cae y dice donde quedo: en la lava, en el aire o en el suelo. */
    public BodyTracker.BodyLocation advance(app.arena.PieceState agent) {
        var entity = agent.getEntity();
        // A piece already in lava does not move.
        if (inLava(entity)) {
            return BodyTracker.BodyLocation.EN_LA_LAVA;
        }
        // Baja a la velocidad guardada, acotada.
        double lift = ArenaMath3.clampVelocity(agent.getLift());
        entity.m_6478_(MoverType.SELF, new Vec3(0.0, lift, 0.0));
        if (inLava(entity)) {
            return BodyTracker.BodyLocation.EN_LA_LAVA;
        }
        boolean landed = entity.m_20096_();
        // Apoyada por encima del piso: busca una celda abierta cercana hacia la que seguir.
        double[] gap = landed && entity.m_20186_() > arena.floorY() + 1.5
                ? platforms.nearestOpenCell(entity.m_20185_(), entity.m_20189_(), hazards.getStalactiteCount())
                : null;
        if (gap != null) {
            double[] step = MovementMath.stepToward(entity.m_20185_(), entity.m_20189_(), gap);
            entity.m_6034_(entity.m_20185_() + step[0], entity.m_20186_(), entity.m_20189_() + step[1]);
            agent.setLift(0.0);
            // It is reported as airborne so the caller keeps advancing it after the sideways step.
            return BodyTracker.BodyLocation.EN_EL_AIRE;
        }
        // Lift is kept while falling so the next call continues at the same speed.
        agent.setLift(landed ? 0.0 : lift);
        return landed ? BodyTracker.BodyLocation.EN_EL_SUELO : BodyTracker.BodyLocation.EN_EL_AIRE;
    }

    /** Dice si alguna celda bajo la caja de la entidad esta bloqueada. */
    private boolean overCrack(LivingEntity entity) {
        AABB box = entity.m_20191_();
        // Flooring both bounds covers every cell the box overlaps. A box from x 2.7 to 3.3 checks
        // cells 2 and 3, each at its centre.
        int minX = (int) Math.floor(box.f_82288_);
        int maxX = (int) Math.floor(box.f_82291_);
        int minZ = (int) Math.floor(box.f_82290_);
        int maxZ = (int) Math.floor(box.f_82293_);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (platforms.isBlocked(x + 0.5, z + 0.5)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lleva la entidad a la celda libre mas cercana (hasta 6 bloques) o, sin
     * ninguna, al punto de salida; despues le apaga el fuego.
     */
    private void relocateToSafe(app.arena.PieceState agent, int bars) {
        var entity = agent.getEntity();
        int bx = (int) Math.floor(entity.m_20185_());
        int bz = (int) Math.floor(entity.m_20189_());
        double[] spot = null;
        double bestDist = Double.MAX_VALUE;
        // Radii grow from 1 to 6 and stop at the first radius that has any usable cell. Within
        // that radius, the cell at the smallest straight-line distance wins.
        for (int r = 1; r <= 6 && spot == null; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    double cx = bx + x + 0.5;
                    double cz = bz + z + 0.5;
                    if (platforms.isBlocked(cx, cz) || !platforms.isWithin(cx, cz, bars)) {
                        continue;
                    }
                    if (!SpawnSafety.canStandAt(level, cx, cz, arena.floorY())) {
                        continue;
                    }
                    double dist = Math.hypot(cx - entity.m_20185_(), cz - entity.m_20189_());
                    if (dist < bestDist) {
                        bestDist = dist;
                        spot = new double[]{cx, cz};
                    }
                }
            }
        }
        if (spot == null) {
            mover.teleportToSpawn(agent, bars);
        } else {
            // The piece is placed one block above the floor with lift cleared, so it starts at
            // rest.
            entity.m_6021_(spot[0], arena.floorY() + 1, spot[1]);
            agent.setLift(0.0);
        }
        entity.m_20095_();
    }

    /** Esta en lava por su altura respecto al piso o por tocar un bloque de lava. */
    private boolean inLava(LivingEntity entity) {
        // The height check against the floor runs first; blocks are scanned only when it fails.
        if (ArenaMath3.isBelowEliminationLimit(entity.m_20186_(), arena.floorY())) {
            return true;
        }
        AABB box = entity.m_20191_().m_82406_(0.001);
        for (BlockPos pos : BlockPos.m_121940_(
                BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)
        )) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_49991_)) {
                return true;
            }
        }
        return false;
    }

    // ----------------------------------------------------------------- Fisica de suelo

    /** Avance en el suelo: segun los contactos se queda, resbala del borde o cae. */
    private void moveOnGround(app.arena.PieceState agent) {
        var entity = agent.getEntity();
        AABB box = entity.m_20191_();
        int contacts = SpawnSafety.countGroundContacts(level, box);
        boolean moved = ArenaMath3.isPositiveFinite(agent.getLift());
        // A piece that is not moving and is fully supported settles in place.
        if (!moved && ArenaMath3.isMaxTier(contacts) && agent.getLift() >= 0.0) {
            agent.setLift(0.0);
            return;
        }
        if (!moved && ArenaMath3.isMidTier(contacts) && agent.getLift() >= 0.0) {
            // Apoyo parcial: corrimiento suave hacia el lado sin suelo.
            var edge = edgeNudge(box, false);
            // Only a non-negligible direction is normalized, and the push is 0.1 blocks.
            if (edge.m_82556_() > 1e-6) {
                entity.m_6478_(net.minecraft.world.entity.MoverType.SELF,
                        edge.m_82541_().m_82490_(0.1));
            }
            agent.setLift(0.0);
            return;
        }
        double drop = ArenaMath3.descendStep(agent.getLift());
        double startY = entity.m_20186_();
        entity.m_6478_(net.minecraft.world.entity.MoverType.SELF, new Vec3(0.0, drop, 0.0));
        // On landing the lift resets; otherwise the drop becomes the next speed.
        agent.setLift(entity.m_20096_() ? 0.0 : drop);
        // Si quedo apoyada en un filo, empujon hacia el lado sin suelo.
        if (ArenaMath3.isLanded(contacts, moved, entity.m_20096_(), entity.m_20186_() - startY)) {
            var nudge = edgeNudge(box, true);
            if (nudge.m_82556_() > 1e-6) {
                entity.m_6478_(net.minecraft.world.entity.MoverType.SELF,
                        nudge.m_82541_().m_82490_(0.1));
            }
        }
        trackHanging(agent, contacts, moved);
    }

    /** Cuenta y registra cuanto lleva una pieza apoyada sin contactos de suelo. */
    private void trackHanging(PieceState agent, int contacts, boolean moved) {
        var entity = agent.getEntity();
        // Any ground contact, any movement or leaving the ground resets the count.
        if (contacts > 0 || moved || !entity.m_20096_()) {
            hangTicks.remove(agent);
            return;
        }
        int ticks = hangTicks.merge(agent, 1, Integer::sum);
        // This logs once at 20 ticks, then at 400, 800 and so on. Positions are rounded to two
        // decimals, so 12.3456 becomes 12.35.
        if (ticks == 20 || ticks % 400 == 0) {
            org.slf4j.LoggerFactory.getLogger("panetonlive_arena").info(
                    "[fisica] colgado del filo {} ticks: {} ({}) en {} {} {}, ancho {}, debajo {}",
                    ticks, agent.getTypeName(), agent.getProfile().name(),
                    Math.round(entity.m_20185_() * 100.0) / 100.0,
                    Math.round(entity.m_20186_() * 100.0) / 100.0,
                    Math.round(entity.m_20189_() * 100.0) / 100.0,
                    entity.m_20205_(),
                    level.m_8055_(net.minecraft.core.BlockPos.m_274561_(
                            entity.m_20185_(), entity.m_20186_() - 0.05, entity.m_20189_())));
        }
    }

    /**
     * Direccion horizontal hacia las esquinas sin suelo bajo la caja; con
     * {@code toward} sondea junto a los bordes, si no, como mucho a
     * {@link #EDGE_MARGIN} del centro. Sin ninguna, se aleja del origen.
     */
    private Vec3 edgeNudge(AABB box, boolean toward) {
        double foot = box.f_82289_ - 0.05;
        double cx = (box.f_82288_ + box.f_82291_) * 0.5;
        double cz = (box.f_82290_ + box.f_82293_) * 0.5;
        // For a 0.6-wide box, toward probes 0.29 from the centre and otherwise 0.28. For a
        // 1.0-wide box, the values are 0.49 and 0.3.
        double ox = toward ? (box.f_82291_ - box.f_82288_) * 0.5 - 0.01
                : Math.min(EDGE_MARGIN, (box.f_82291_ - box.f_82288_) * 0.5 - 0.02);
        double oz = toward ? (box.f_82293_ - box.f_82290_) * 0.5 - 0.01
                : Math.min(EDGE_MARGIN, (box.f_82293_ - box.f_82290_) * 0.5 - 0.02);
        double nx = 0.0;
        double nz = 0.0;
        // Each unsupported corner adds its signs and opposite corners cancel, so two open corners
        // on one side point to that side.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                if (!SpawnSafety.isSolidAt(level, cx + sx * ox, foot, cz + sz * oz)) {
                    nx += sx;
                    nz += sz;
                }
            }
        }
        // When all corners are supported or they cancel, the push goes away from the platforms
        // origin.
        if (nx == 0.0 && nz == 0.0) {
            nx = cx - platforms.getOriginX();
            nz = cz - platforms.getOriginY();
        }
        return new Vec3(nx, 0.0, nz);
    }

    /** Hundimiento por tick en la lava sin escudo. */
    static final double SINK_STEP = 0.035;

}
