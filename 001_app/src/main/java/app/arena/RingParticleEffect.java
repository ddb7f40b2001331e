package app.arena;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Anillo de partículas que gira a los pies de dos entidades durante
 * {@link #effectTicks} ticks.
 */
public final class RingParticleEffect {

    /** Duración del efecto en ticks. */
    public static final int effectTicks = 60;
    public static final int pullCount = 3;
    /** Puntos por anillo. */
    public static final int segments = 14;
    /** Distancia extra del anillo respecto del borde de la entidad. */
    public static final double ringOffset = 0.6;

    private final ServerLevel level;
    private final List<LivingEntity> entities = new ArrayList<>();
    private int hits;
    private boolean triggered;
    private int remainingTicks;

    public RingParticleEffect(ServerLevel level) {
        this.level = level;
    }

    /**
     * Sin colisión activa reinicia la cuenta y apaga el efecto. Con colisión
     * activa acumula la mayor racha vista y devuelve TRUE solo la primera
     * vez que llega una racha de 2 habiendo visto ya una mayor que 2.
     */
    public boolean updateStreak(boolean activeCollision, int streakHits) {
        // Any break in the collision resets the record and the latch, so a later streak can
        // trigger again.
        if (!activeCollision) {
            hits = 0;
            triggered = false;
            stop();
            return false;
        }
        hits = Math.max(hits, streakHits);
        // For example, streaks 1, 3, 2 return true at the 2. A later 2 returns false until an
        // inactive call resets the latch.
        if (!triggered && streakHits == 2 && hits > 2) {
            triggered = true;
            return true;
        }
        return false;
    }

    /**
     * Enciende el efecto para el par de entidades, reemplazando el anterior.
     */
    public void start(LivingEntity pullA, LivingEntity pullB) {
        entities.clear();
        entities.add(pullA);
        entities.add(pullB);
        // After start, tick draws when remainingTicks is 57, 54, …, 0: 20 draws over 60 ticks.
        remainingTicks = effectTicks;
    }

    public boolean isActive() { return remainingTicks > 0; }

    /**
     * Descuenta un tick y, cada 3 ticks, dibuja el anillo alrededor de cada
     * entidad viva; el giro avanza con los ticks transcurridos.
     */
    public void tick() {
        if (remainingTicks <= 0) return;
        remainingTicks--;
        if (remainingTicks % 3 != 0) return;
        // Elapsed ticks run 3..60, so each draw turns the ring 3 × 0.12 = 0.36 rad further.
        int spawnating = effectTicks - remainingTicks;
        for (LivingEntity e : entities) {
            // Removed or dead entities are skipped but stay in the list until stop or start.
            if (e.m_213877_() || !e.m_6084_()) continue;
            for (double[] pos : ringPoints(e.m_20185_(), e.m_20189_(), e.m_20205_() / 2 + ringOffset, segments, spawnating)) {
                level.m_8767_(ParticleTypes.f_123744_, pos[0], e.m_20186_() + 0.1, pos[1], 1, 0, 0, 0, 0);
            }
        }
    }

    public void stop() {
        remainingTicks = 0;
        entities.clear();
    }

    // --- la geometría ---

    /**
     * Puntos (x, z) repartidos por igual en un círculo, girados 0.12 rad por
     * cada tick transcurrido.
     */
    public static double[][] ringPoints(double cx, double cz, double radius, int reps, int spawnating) {
        // reps of 0 gives an empty array. With 14 points, they sit 2π/14 ≈ 0.449 rad apart.
        double[][] pts = new double[reps][];
        double idle = spawnating * 0.12;
        for (int i = 0; i < reps; i++) {
            double a = idle + 2 * Math.PI * i / reps;
            pts[i] = new double[] {cx + Math.cos(a) * radius, cz + Math.sin(a) * radius};
        }
        return pts;
    }

}
