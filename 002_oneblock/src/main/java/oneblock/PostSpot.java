package oneblock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Un puesto fijo alrededor del origen del lobby.
 */
public record PostSpot(BlockPos pos) {
    /** Centro del lobby. */
    public static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    /** Cuadras del ORIGIN al puesto por defecto. */
    public static final int SEARCH_RADIUS = 8;
    /** Cuantos puestos hay: uno por costado. */
    public static final int SIDE_COUNT = 4;
    /**
     * The order of this list fixes which side each index picks: index 0 is NORTH, so DEFAULT_SPOT
     * sits north of ORIGIN. This field must stay declared above DEFAULT_SPOT. Static fields
     * initialise top to bottom, and create() reads this list, so moving it below would leave it
     * null when DEFAULT_SPOT is built.
     */
    private static final List<Direction> SIDE_DIRECTIONS =
            List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);
    /** Puesto de indice 0, a SEARCH_RADIUS del ORIGIN. */
    public static final PostSpot DEFAULT_SPOT = create(ORIGIN, SEARCH_RADIUS, 0);
    /** Radio de los desplazamientos de {@link #offsets()}. */
    public static final int OFFSET_RADIUS = 16;
    /**
     * Desplazamientos dentro de [OFFSET_RADIUS], sin el centro, ordenados por
     * distancia y luego por angulo.
     */
    private static final List<BlockPos> OFFSETS = buildOffsets();

    /** Un puesto por costado: mismo radio, un lado por indice. */
    public static PostSpot create(BlockPos origin, int radius, int index) {
        // Valid indices are 0 to SIDE_COUNT - 1. The check also protects SIDE_DIRECTIONS.get, so
        // SIDE_COUNT must equal the list size.
        if (index < 0 || index >= SIDE_COUNT) {
            throw new IllegalArgumentException("Puesto fuera de 0 a " + (SIDE_COUNT - 1) + ": " + index);
        }
        return new PostSpot(origin.m_5484_(SIDE_DIRECTIONS.get(index), radius));
    }

    /** Angulo de giro desde [eyes] hacia el centro de [target]. */
    public static float yawTowards(Vec3 eyes, BlockPos target) {
        // Yaw comes from atan2(-dx, dz) in degrees, aimed at the block centre. A target straight
        // along +z gives 0, and one straight along +x gives -90.
        double toward = target.m_123341_() + 0.5 - eyes.f_82479_;
        double along = target.m_123343_() + 0.5 - eyes.f_82481_;
        return (float) Math.toDegrees(Math.atan2(-toward, along));
    }

    /** El bloque bajo el puesto. */
    public BlockPos below() {
        return pos.m_7495_();
    }

    /** Centro de la cara superior del puesto, un poco por encima. */
    public Vec3 topCenter() {
        // The 0.05 lift puts the point just above the top face instead of on it.
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5);
    }

    /** Los desplazamientos de OFFSETS aplicados al puesto. */
    public List<BlockPos> offsets() {
        List<BlockPos> out = new ArrayList<>(OFFSETS.size());
        for (BlockPos offset : OFFSETS) {
            out.add(pos.m_121955_(offset));
        }
        return out;
    }

    /** Si [eyes] cae dentro del bloque del puesto, hasta 1.6 de alto. */
    public boolean contains(Vec3 eyes) {
        // All bounds are inclusive, so a point exactly on a block edge counts as inside.
        return eyes.f_82479_ >= pos.m_123341_()
                && eyes.f_82479_ <= pos.m_123341_() + 1
                && eyes.f_82481_ >= pos.m_123343_()
                && eyes.f_82481_ <= pos.m_123343_() + 1
                && eyes.f_82480_ >= pos.m_123342_()
                && eyes.f_82480_ <= pos.m_123342_() + 1.6;
    }

    /** Pone un bloque bajo el puesto. */
    public void placeMarker(ServerLevel level) {
        level.m_7731_(below(), Blocks.f_50375_.m_49966_(), 3);
    }

    /**
     * Sube encima del puesto a toda criatura metida en su bloque, sin
     * velocidad y sin caida acumulada.
     */
    public void ejectEntities(ServerLevel level) {
        // Only living entities in the box of the spot's own block are moved. Entities above or
        // beside it are not.
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, new AABB(pos))) {
            entity.m_6021_(entity.m_20185_(), pos.m_123342_() + 1, entity.m_20189_());
            entity.m_20256_(Vec3.f_82478_);
            entity.m_183634_();
        }
    }

    /** Si hay algun jugador en el bloque [pos]. */
    public static boolean hasPlayerNear(ServerLevel level, BlockPos pos) {
        return !level.m_45976_(Player.class, new AABB(pos)).isEmpty();
    }

    /**
     * Pone el punto de aparicion encima del puesto, mirando hacia [toward], y
     * fija dos reglas del juego.
     */
    public static void prepareWorld(ServerLevel level, PostSpot spot, BlockPos toward) {
        level.m_8733_(spot.pos().m_7494_(), yawTowards(spot.topCenter(), toward));
        net.minecraft.world.level.GameRules rules = level.m_46469_();
        rules.m_46170_(net.minecraft.world.level.GameRules.f_46133_).m_46246_(true, level.m_7654_());
        rules.m_46170_(net.minecraft.world.level.GameRules.f_46147_).m_151489_(0, level.m_7654_());
    }

    /**
     * Offsets are built once and shared by every spot. Y is always 0, so they stay in one
     * horizontal layer.
     */
    private static List<BlockPos> buildOffsets() {
        List<BlockPos> out = new ArrayList<>();
        for (int x = -OFFSET_RADIUS; x <= OFFSET_RADIUS; x++) {
            for (int z = -OFFSET_RADIUS; z <= OFFSET_RADIUS; z++) {
                if (x == 0 && z == 0) {
                    continue;
                }
                // Keeps the filled disc x*x + z*z <= 256. For example, (16, 0) is kept and (12,
                // 12) is dropped, since 288 > 256.
                if (x * x + z * z > OFFSET_RADIUS * OFFSET_RADIUS) {
                    continue;
                }
                out.add(new BlockPos(x, 0, z));
            }
        }
        // Offsets sort by squared distance, then by atan2(z, x) in (-pi, pi]. Ring 1 comes out as
        // (0,-1), (1,0), (0,1), (-1,0).
        out.sort(Comparator
                .comparingInt((BlockPos p) -> p.m_123341_() * p.m_123341_() + p.m_123343_() * p.m_123343_())
                .thenComparingDouble(p -> Math.atan2(p.m_123343_(), p.m_123341_())));
        // The list is immutable, so offsets() can hand out new lists without any risk to the
        // shared order.
        return List.copyOf(out);
    }
}
