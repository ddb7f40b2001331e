/*
 * Throws a pearl from a piece toward its attacker and, when the pearl lands or times out, moves
 * the piece's entity to a landing point chosen before the throw, not to where the pearl ends up.
 * launch picks that point through SpawnSafety, checks that it can be stood on, spawns the pearl
 * and plays a step cue. Each server tick adds trail particles and checks the flight window. An
 * early hit only arms the pearl. detonate runs once, guarded by the detonated flag, and ends the
 * pearl.
 */
package app.arena;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Ender pearl thrown by a piece; when it lands (or after {@link #MAX_FLIGHT_TICKS}) a levelled piece is teleported
 * to the precomputed landing point.
 */
public final class LeapPearl extends ThrownEnderpearl {
    public static final int MIN_FLIGHT_TICKS = 8;
    public static final int MAX_FLIGHT_TICKS = 14;

    private final PieceState piece;
    private final double landX, landY, landZ;
    private final EntitySoundPlayer landingHandler;
    private boolean armed;
    private boolean detonated;

    /**
     * Leaves piece null, so on the server the tick's null-piece branch ends the pearl before any
     * teleport can happen.
     */
    public LeapPearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
        piece = null;
        landX = landY = landZ = 0;
        landingHandler = null;
    }

    private LeapPearl(ServerLevel level, PieceState piece, double landX, double landY, double landZ, EntitySoundPlayer landingHandler) {
        super(level, piece.getEntity());
        this.piece = piece;
        this.landX = landX;
        this.landY = landY;
        this.landZ = landZ;
        this.landingHandler = landingHandler;
        this.m_146915_(true);
    }

    /** Picks a landing point toward the target and throws the pearl; false if no point is usable or the pearl was not added. */
    public static boolean launch(ServerLevel level, Scenario scenario, Agent attacker, PieceState piece, int padX, EntitySoundPlayer landingHandler) {
        LivingEntity entity = piece.getEntity();
        double dx = attacker.getOriginX() - entity.m_20185_();
        double dz = attacker.getOriginY() - entity.m_20189_();
        double distance = Math.hypot(dx, dz);
        // Under one block there is no direction worth leaping along, and the check also keeps the
        // divisions below away from a near-zero distance.
        if (distance < 1) return false;

        // The leap is 45% of the distance, clamped to 3 to 6 blocks: distance 10 gives 4.5,
        // distance 20 gives 6, and distance 2 gives 3, which passes the attacker.
        double leap = Math.min(6, Math.max(3, distance * 0.45));
        double targetX = entity.m_20185_() + dx / distance * leap;
        double targetZ = entity.m_20189_() + dz / distance * leap;
        // On a stretched (non-circle) floor the search uses padX reduced by 3, but never below 1.
        double[] landing = !attacker.getStrategy().isCircle()
                ? SpawnSafety.findLandingPoint(level, attacker, targetX, targetZ, Math.max(1.0, padX - 3.0), scenario.floorY())
                : SpawnSafety.findSpotOrFallback(level, attacker, targetX, targetZ, padX, scenario.floorY());
        // If no standable point is found, no pearl is created and the method returns false.
        if (!SpawnSafety.canStandAt(level, landing[0], landing[2], scenario.floorY())) return false;

        LeapPearl pearl = new LeapPearl(level, piece, landing[0], landing[1], landing[2], landingHandler);
        // Starts the pearl 0.10 below the piece's eye height.
        pearl.m_6034_(entity.m_20185_(), entity.m_20188_() - 0.10, entity.m_20189_());
        double velocityX = landing[0] - pearl.m_20185_();
        double velocityZ = landing[2] - pearl.m_20189_();
        // Aims vertically at 1.25 above the floor and adds 0.16 per horizontal block for an arc: 5
        // blocks sideways from a start 1.5 above the floor gives 1.25 - 1.5 + 0.8 = 0.55.
        double velocityY = scenario.floorY() + 1.25 - pearl.m_20186_() + Math.hypot(velocityX, velocityZ) * 0.16;
        pearl.m_6686_(velocityX, velocityY, velocityZ, 0.65F, 0.0F);
        // When the level refuses the pearl, the cue and the arm swing are skipped.
        if (!level.m_7967_(pearl)) return false;

        landingHandler.playStepCue(entity);
        entity.m_21011_(InteractionHand.MAIN_HAND, true);
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies and already detonated pearls do nothing beyond the base tick.
        if (detonated || !(m_9236_() instanceof ServerLevel server)) return;
        if (piece == null) {
            m_146870_();
            return;
        }
        server.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_(), m_20189_(), 4, 0.08, 0.08, 0.08, 0.02);
        // An armed pearl waits for MIN_FLIGHT_TICKS, and any pearl detonates at MAX_FLIGHT_TICKS.
        // A hit at tick 5 arms it and it fires at tick 8; with no hit it fires at tick 14.
        if ((armed && f_19797_ >= MIN_FLIGHT_TICKS) || f_19797_ >= MAX_FLIGHT_TICKS) detonate(server);
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (m_9236_().f_46443_ || detonated) return;
        // A hit before MIN_FLIGHT_TICKS does not detonate. It arms the pearl and zeroes its motion
        // so it holds in place until the tick fires it.
        if (f_19797_ < MIN_FLIGHT_TICKS) {
            armed = true;
            this.m_20242_(true);
            this.m_20334_(0.0, 0.0, 0.0);
            return;
        }
        if (m_9236_() instanceof ServerLevel server) detonate(server);
    }

    private void detonate(ServerLevel server) {
        // The flag is set first so a later hit or tick cannot teleport the piece a second time.
        detonated = true;
        // Only a live piece with a level is moved; otherwise the pearl simply ends.
        if (piece != null && piece.isEntityAlive() && piece.hasLevel()) {
            LivingEntity entity = piece.getEntity();
            server.m_8767_(ParticleTypes.f_123760_, entity.m_20185_(), entity.m_20186_() + 0.9, entity.m_20189_(), 20, 0.28, 0.45, 0.28, 0.15);
            entity.m_8127_();
            entity.m_6021_(landX, landY, landZ);
            // Lift is cleared after the move.
            piece.setLift(0);
            server.m_8767_(ParticleTypes.f_123760_, landX, landY + 0.9, landZ, 32, 0.34, 0.55, 0.34, 0.18);
            landingHandler.playSplashCue(entity);
        }
        m_146870_();
    }
}
