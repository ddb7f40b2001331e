/*
 * Spawns particle bursts, rings and block debris at entities or points in one ServerLevel, plus a
 * lightning strike that also replaces nearby blocks. Every effect method takes a reducedCount flag
 * that lowers the integer amount argument of its calls. It does this through countDivisor, which
 * halves the amount with integer division, or through smaller fixed values chosen inline.
 * Positions are offset from the entity's coordinates or from the given point, and nothing but the
 * level is kept between calls.
 */
package app.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public final class ParticleEffects {
    private final ServerLevel world;

    public ParticleEffects(ServerLevel world) {
        this.world = world;
    }

    /**
     * Integer division by 2 rounds down, so 18 becomes 9 and 5 would become 2.
     */
    private static int countDivisor(boolean reducedCount) {
        return reducedCount ? 2 : 1;
    }

    public void spawnAuraAtEntity(LivingEntity entity, boolean reducedCount) {
        // With reducedCount, the three amounts drop from 18, 14 and 8 to 9, 7 and 4.
        int d = countDivisor(reducedCount);
        world.m_8767_(ParticleTypes.f_123759_,
                entity.m_20185_(), entity.m_20186_() + 0.9, entity.m_20189_(),
                18 / d, 0.35, 0.45, 0.35, 0.03);
        world.m_8767_(ParticleTypes.f_123762_,
                entity.m_20185_(), entity.m_20186_() + 0.8, entity.m_20189_(),
                14 / d, 0.30, 0.35, 0.30, 0.02);
        world.m_8767_(ParticleTypes.f_123798_,
                entity.m_20185_(), entity.m_20186_() + 1.1, entity.m_20189_(),
                8 / d, 0.25, 0.20, 0.25, 0.05);
    }

    public void spawnSmallSparks(LivingEntity entity, boolean reducedCount) {
        // The reduced form is a single call with amount 1 and a tighter spread, not a halved copy
        // of the full pair.
        if (reducedCount) {
            world.m_8767_(ParticleTypes.f_123798_,
                    entity.m_20185_(), entity.m_20186_() + 1.05, entity.m_20189_(),
                    1, 0.14, 0.10, 0.14, 0.02);
            return;
        }
        world.m_8767_(ParticleTypes.f_123798_,
                entity.m_20185_(), entity.m_20186_() + 1.05, entity.m_20189_(),
                3, 0.18, 0.12, 0.18, 0.03);
        world.m_8767_(ParticleTypes.f_123797_,
                entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                3, 0.20, 0.20, 0.20, 0.035);
    }

    /**
     * The amount comes from burstParticleCount: 8 normally, 3 when reduced.
     */
    public void spawnPointBurst(double x, double y, double z, boolean reducedCount) {
        world.m_8767_(ParticleTypes.f_123797_, x, y, z,
                burstParticleCount(reducedCount), 0.10, 0.12, 0.10, 0.25);
    }

    public void spawnPointSparkle(double x, double y, double z, boolean reducedCount) {
        // The first amount comes from ringParticleCount: 18 normally, 6 when reduced.
        world.m_8767_(ParticleTypes.f_123808_, x, y, z,
                ringParticleCount(reducedCount), 0.15, 0.18, 0.15, 0.45);
        world.m_8767_(ParticleTypes.f_175830_, x, y, z,
                reducedCount ? 3 : 8, 0.08, 0.08, 0.08, 0.35);
    }

    public void spawnPointDust(double x, double y, double z, boolean reducedCount) {
        world.m_8767_(ParticleTypes.f_175830_, x, y, z,
                reducedCount ? 4 : 10, 0.25, 0.08, 0.25, 0.04);
    }

    /**
     * Shared options built once, each from an RGB colour with components in 0..1 and a scale.
     */
    private static final DustParticleOptions GOLD_DUST =
            new DustParticleOptions(new Vector3f(1.0f, 0.80f, 0.20f), 1.6f);
    private static final DustParticleOptions RED_DUST =
            new DustParticleOptions(new Vector3f(0.90f, 0.05f, 0.05f), 1.3f);

    public void spawnDustRing(double centerX, double centerY, double centerZ,
                              double radius, double progress, boolean reducedCount) {
        // Points are spread over the clamped arc, not the whole circle: with progress 0.5 and 16
        // points they sit every 11.25 degrees from 0 to 168.75, and with progress 0 all of them
        // land on angle 0.
        int points = reducedCount ? 8 : 16;
        // Clamping keeps progress in 0..1, so values above 1 still draw at most one full turn and
        // negative values collapse to angle 0.
        double endAngle = 2.0 * Math.PI * Math.max(0.0, Math.min(1.0, progress));
        for (int i = 0; i < points; i++) {
            // i/points never reaches 1, so at full progress no point repeats the one at angle 0;
            // 16 points then sit every 22.5 degrees.
            double angle = endAngle * i / points;
            world.m_8767_(GOLD_DUST,
                    centerX + Math.cos(angle) * radius, centerY + 0.15, centerZ + Math.sin(angle) * radius,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    public void spawnHealBurst(LivingEntity entity, boolean reducedCount) {
        world.m_8767_(ParticleTypes.f_123812_,
                entity.m_20185_(), entity.m_20186_() + 0.85, entity.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        world.m_8767_(ParticleTypes.f_123796_,
                entity.m_20185_(), entity.m_20186_() + 0.55, entity.m_20189_(),
                reducedCount ? 8 : 20, 0.65, 0.18, 0.65, 0.08);
    }

    public void spawnDustAroundEntity(LivingEntity entity, boolean reducedCount) {
        // The horizontal spread scales with the entity's m_20205_ and the height and vertical
        // spread with m_20206_, so larger entities get a wider cloud.
        double spread = entity.m_20205_() * 0.5;
        world.m_8767_(RED_DUST,
                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                reducedCount ? 2 : 5, spread, entity.m_20206_() * 0.35, spread, 0.0);
    }

    public void spawnWispAroundEntity(LivingEntity entity, boolean reducedCount) {
        double spread = entity.m_20205_() * 0.6;
        world.m_8767_(ParticleTypes.f_175830_,
                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.75, entity.m_20189_(),
                reducedCount ? 2 : 5, spread, 0.25, spread, 0.05);
    }

    public static int ringParticleCount(boolean reducedCount) {
        return reducedCount ? 6 : 18;
    }

    public static int burstParticleCount(boolean reducedCount) {
        return reducedCount ? 3 : 8;
    }

    public void spawnBlockDebris(int x, int y, int z, boolean reducedCount) {
        BlockPos blockPos = new BlockPos(x, y, z);
        // The debris uses the block state found at the cell, so its particles follow that block;
        // when m_60795_ is true for the state, nothing is spawned.
        BlockState state = this.world.m_8055_(blockPos);
        if (state.m_60795_()) {
            return;
        }
        // Centred on the block column at x+0.5 and z+0.5, 1.1 above y; the amount is 24, or 12
        // when reduced.
        this.world.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, state),
                x + 0.5,
                y + 1.1,
                z + 0.5,
                24 / countDivisor(reducedCount),
                0.30,
                0.15,
                0.30,
                0.15
        );
    }

    public void spawnSkillEffect(LivingEntity target, String effectKind, boolean reducedCount) {
        int d = countDivisor(reducedCount);
        double x = target.m_20185_();
        // The base height is at least 0.9 above m_20186_, for example 1.17 for an m_20206_ of 1.8
        // and 0.9 for 1.0.
        double y = target.m_20186_() + Math.max(0.9, target.m_20206_() * 0.65);
        double z = target.m_20189_();

        // These two calls run for every effectKind, including unrecognised ones, which get nothing
        // else.
        this.world.m_8767_(ParticleTypes.f_123815_, x, y + 0.25, z, 12 / d, 0.28, 0.35, 0.28, 0.03);
        this.world.m_8767_(ParticleTypes.f_123748_, x, y + 0.10, z, 8 / d, 0.22, 0.25, 0.22, 0.02);

        // A null effectKind makes the string switch throw NullPointerException.
        switch (effectKind) {
            case "totem" -> this.world.m_8767_(ParticleTypes.f_123767_, x, y + 0.25, z, 22 / d, 0.35, 0.45, 0.35, 0.08);
            // Math.max keeps at least 2 here: 5 normally, and 5/2 = 2 when reduced.
            case "curar" -> this.world.m_8767_(ParticleTypes.f_123750_, x, y + 0.40, z, Math.max(2, 5 / d), 0.28, 0.28, 0.28, 0.02);
            case "armadura" -> this.world.m_8767_(ParticleTypes.f_123809_, x, y + 0.15, z, 18 / d, 0.35, 0.35, 0.35, 0.04);
            case "espada" -> this.world.m_8767_(ParticleTypes.f_123797_, x, y + 0.15, z, 16 / d, 0.35, 0.35, 0.35, 0.05);
            case "escudo" -> this.world.m_8767_(ParticleTypes.f_123797_, x, y + 0.10, z, 10 / d, 0.26, 0.26, 0.26, 0.03);
            default -> {
            }
        }
    }

    public void spawnSplashPuff(double x, double y, double z, boolean reducedCount) {
        this.world.m_8767_(ParticleTypes.f_123759_, x, y + 0.10, z, reducedCount ? 5 : 12, 0.35, 0.10, 0.35, 0.02);
        // The second call uses the default state of a fixed block rather than the block found at
        // the point.
        this.world.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152496_.m_49966_()), x, y + 0.10, z, reducedCount ? 8 : 20, 0.40, 0.10, 0.40, 0.15);
    }

    public void spawnMagicBurst(LivingEntity target, boolean reducedCount) {
        this.world.m_8767_(ParticleTypes.f_123756_, target.m_20185_(), target.m_20186_() + 0.4, target.m_20189_(), reducedCount ? 4 : 10, 0.30, 0.20, 0.30, 0.10);
        this.world.m_8767_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20186_() + 0.8, target.m_20189_(), reducedCount ? 4 : 10, 0.30, 0.50, 0.30, 0.02);
        this.world.m_8767_(ParticleTypes.f_123755_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), reducedCount ? 2 : 5, 0.30, 0.40, 0.30, 0.02);
    }

    public void spawnRisingSmoke(double x, double y, double z, boolean reducedCount) {
        this.world.m_8767_(ParticleTypes.f_123810_, x, y + 1.0, z, reducedCount ? 12 : 30, 0.30, 0.80, 0.30, 0.08);
        this.world.m_8767_(ParticleTypes.f_123755_, x, y + 0.8, z, reducedCount ? 6 : 14, 0.30, 0.60, 0.30, 0.02);
    }

    public void spawnBurstCloud(double x, double y, double z, boolean reducedCount) {
        this.world.m_8767_(ParticleTypes.f_123760_, x, y + 1.4, z, reducedCount ? 20 : 48, 0.35, 0.90, 0.35, 0.40);
        this.world.m_8767_(ParticleTypes.f_123789_, x, y + 1.4, z, reducedCount ? 6 : 14, 0.30, 0.80, 0.30, 0.05);
    }

    public void strikeLightning(double x, double y, double z) {
        // The bolt is added only when the factory returns one, but the surrounding blocks are
        // replaced either way.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(this.world);
        if (bolt != null) {
            bolt.m_20874_(true);
            bolt.m_20225_(true);
            bolt.m_6027_(x, y, z);
            this.world.m_7967_(bolt);
        }
        // The point is turned into a block position, and a range of 2 covers a 5 by 4 by 5 box.
        replaceBlocksAround(BlockPos.m_274561_(x, y, z), 2);
    }

    public void replaceBlocksAround(BlockPos center, int range) {
        // The box runs from one below to two above the centre and range blocks out on x and z, so
        // range 2 gives 100 positions; each position is read from the world.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-range, -1, -range), center.m_7918_(range, 2, range))) {
            // Only blocks that match either of the two listed types are replaced, with the default
            // state of Blocks.f_50016_ and flag value 3.
            if (this.world.m_8055_(pos).m_60713_(Blocks.f_50083_) || this.world.m_8055_(pos).m_60713_(Blocks.f_50084_)) {
                this.world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }
}
