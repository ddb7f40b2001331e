package app.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Una posición solo vale si el jugador puede **estar de pie** en ella: bloque de
 * apoyo sólido bajo los pies y espacio libre en los dos bloques de encima.
 */
public final class SpawnSafety {

    private SpawnSafety() {
    }

    /**
     * ¿Hay en ese punto un bloque con colisión que sirva de apoyo? Excluye un
     * bloque concreto y los bloques propios.
     */
    public static boolean isSolidAt(ServerLevel level, double x, double y, double z) {
        // The position is taken as the block that contains this point.
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        BlockState state = level.m_8055_(pos);
        // Solid means four things: not air, a non-empty collision shape, not the excluded block,
        // and not a custom block.
        return !state.m_60795_()
                && !state.m_60812_(level, pos).m_83281_()
                && !state.m_60713_(Blocks.f_152588_)
                && !BlockRegistry.isCustomBlock(state);
    }

    /**
     * Cuántos de cinco puntos justo bajo la caja (el centro y cuatro esquinas algo
     * metidas hacia dentro) tienen suelo sólido.
     */
    public static int countGroundContacts(ServerLevel level, AABB aabb) {
        // Sampling 0.05 below the box's bottom lands in the block under the feet.
        double dy = aabb.f_82289_ - 0.05;
        // The half extent is capped at 0.3 and pulled 0.02 in from the edge. A box 0.6 wide gives
        // 0.28; a box 1.0 wide gives 0.3.
        double maxHalf = Math.min(0.3, (aabb.f_82291_ - aabb.f_82288_) * 0.5 - 0.02);
        double dzHalf = Math.min(0.3, (aabb.f_82293_ - aabb.f_82290_) * 0.5 - 0.02);
        double cx = (aabb.f_82288_ + aabb.f_82291_) * 0.5;
        double cz = (aabb.f_82290_ + aabb.f_82293_) * 0.5;
        int n = 0;
        if (isSolidAt(level, cx, dy, cz)) n++;
        if (isSolidAt(level, cx - maxHalf, dy, cz - dzHalf)) n++;
        if (isSolidAt(level, cx + maxHalf, dy, cz - dzHalf)) n++;
        if (isSolidAt(level, cx - maxHalf, dy, cz + dzHalf)) n++;
        if (isSolidAt(level, cx + maxHalf, dy, cz + dzHalf)) n++;
        return n;
    }

    /** ¿Cabe un jugador de pie en (x,z) sobre el bloque de suelo de altura suelY? */
    public static boolean canStandAt(ServerLevel level, double x, double z, int suelY) {
        // Apoyo en suelY; los pies ocupan suelY+1 y la cabeza suelY+2.
        BlockPos feet = BlockPos.m_274561_(x, suelY, z);
        // suelY+0.5 samples inside the support block, not on its boundary.
        if (!isSolidAt(level, x, suelY + 0.5, z)) return false;     // bloque de apoyo sólido
        return isPassableAt(level, feet.m_7494_())                  // suelY+1 libre
                && isPassableAt(level, feet.m_6630_(2)); // suelY+2 libre (la cabeza cabe)
    }

    /** Sin colisión, sin fluido y sin los bloques excluidos. */
    static boolean isPassableAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // A fluid counts as blocking, so water or lava at the feet or head rejects the spot.
        return state.m_60812_(level, pos).m_83281_()
                && !state.m_60713_(Blocks.f_152588_)
                && state.m_60819_().m_76178_()
                && !BlockRegistry.isCustomBlock(state);
    }

    /**
     * Primer punto del anillo alrededor del objetivo donde el jugador cabe de pie;
     * si no hay ninguno, el origen del agente.
     */
    public static double[] findLandingPoint(ServerLevel level, Agent agent,
                                            double targetX, double targetZ,
                                            double radio, int suelY) {
        for (double[] candidate : agent.ringPositions(targetX, targetZ, radio)) {
            if (canStandAt(level, candidate[0], candidate[1], suelY)) {
                // The returned y is suelY+1, the height of the feet.
                return new double[]{candidate[0], suelY + 1.0, candidate[1]};
            }
        }
        // The fallback is returned without a canStandAt check.
        return new double[]{agent.getOriginX(), suelY + 1.0, agent.getOriginY()};
    }

    /**
     * Primera posición donde se cabe de pie en {@code suelY}, buscando primero en
     * las posiciones seguras del anillo y después en las celdas del radio; null si
     * ninguna sirve.
     */
    public static double[] findSpotNearby(ServerLevel level, Agent agent,
                                          double cx, double cz, int radio, int suelY) {
        // Safe ring positions are tried before the grid cells, so a ring spot always wins over a
        // cell.
        for (double[] candidate : agent.safeRingPositions(cx, cz, radio)) {
            if (canStandAt(level, candidate[0], candidate[1], suelY)) {
                return new double[]{candidate[0], suelY + 1.0, candidate[1]};
            }
        }
        for (double[] candidate : agent.cellsWithin(cx, cz, radio)) {
            if (canStandAt(level, candidate[0], candidate[1], suelY)) {
                return new double[]{candidate[0], suelY + 1.0, candidate[1]};
            }
        }
        // Callers must handle null.
        return null;
    }

    /** Primera posición segura del anillo donde se cabe de pie; si no hay ninguna,
     *  el origen del agente. */
    public static double[] findSpotOrFallback(ServerLevel level, Agent agent,
                                              double cx, double cz, int radio, int suelY) {
        for (double[] candidate : agent.safeRingPositions(cx, cz, radio)) {
            if (canStandAt(level, candidate[0], candidate[1], suelY)) {
                return new double[]{candidate[0], suelY + 1.0, candidate[1]};
            }
        }
        return new double[]{agent.getOriginX(), suelY + 1.0, agent.getOriginY()};
    }

    /** El adaptador de consultas de {@link TeleportHelper} sobre el nivel real: sólido y libre. */
    static TeleportHelper.BlockAccess createBlockChecker(ServerLevel level) {
        // Every isPassable call reuses this one mutable position, so a checker must not be shared
        // across threads.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        return new TeleportHelper.BlockAccess() {
            @Override
            public boolean isSolid(int x, int y, int z) {
                // Adding 0.5 samples the centre of the block at (x, y, z).
                return isSolidAt(level, x + 0.5, y + 0.5, z + 0.5);
            }

            @Override
            public boolean isPassable(int x, int y, int z) {
                return isPassableAt(level, scratch.m_122178_(x, y, z));
            }
        };
    }

    /**
     * Punto seguro para la pose pedida según el escenario, resuelto por
     * {@link TeleportHelper} sobre el nivel real.
     */
    public static Scenario.Pose2 resolvePlacement(ServerLevel level, Scenario scenario, Scenario.Pose2 fallback) {
        return TeleportHelper.findSafeSpotOrNext(fallback, scenario, createBlockChecker(level));
    }

    /** Teletransporta al jugador al punto seguro resuelto. */
    public static void teleportPlayerTo(ServerPlayer player, ServerLevel level,
                                        Scenario scenario, Scenario.Pose2 fallback) {
        Scenario.Pose2 safe = resolvePlacement(level, scenario, fallback);
        player.m_8999_(level, safe.x(), safe.y(), safe.z(), safe.yaw(), safe.pitch());
    }
}
