package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The footprints of one tracked route, consumed in order, and the ids that belong to it.
 */
public final class TrackedRoute {
    private final List<Footprint> points; // the route's footprints, in order
    /** The ids belonging to this route. */
    private final Set<String> ids = new HashSet<>();
    /** Index of the next unconsumed footprint. */
    private int cursor;

    public TrackedRoute(String id, List<Footprint> points, Collection<String> ids) {
        // Copied so that changes to the caller's list cannot shift what the cursor walks.
        this.points = List.copyOf(points);
        // The route's own id always belongs to it.
        this.ids.add(id);
        this.ids.addAll(ids);
    }

    /** Consumes and returns the next footprint, {@code null} once the route is exhausted. */
    public Footprint nextPoint() {
        // The cursor only advances when a footprint is returned.
        return cursor < points.size() ? points.get(cursor++) : null;
    }

    public boolean hasNext() {
        return cursor < points.size();
    }

    /** Adds another id to this route; {@code true} only when the id was new. */
    public boolean addId(String id) {
        return ids.add(id);
    }

    /** The cells 2 and 8 blocks ahead of a position along a direction, as {x0, z0, x1, z1}. */
    public static int[] bounds(double playerX, double playerZ, double dirX, double dirZ) {
        // Example: player (10.5, 3.2) and direction (1, 0) give {12, 3, 18, 3}. Floor rounds
        // negatives down, so -0.5 becomes -1.
        return new int[] {
            (int) Math.floor(playerX + dirX * 2.0),
            (int) Math.floor(playerZ + dirZ * 2.0),
            (int) Math.floor(playerX + dirX * 8.0),
            (int) Math.floor(playerZ + dirZ * 8.0),
        };
    }

    /** The cells on the line between corner {@code (x0, z0)} and corner {@code (x1, z1)}. */
    public static List<int[]> cellsAlong(int[] bounds) {
        int dx = bounds[2] - bounds[0];
        int dz = bounds[3] - bounds[1];
        // One cell per step along the longer axis, with both corners included. {12, 3, 18, 3}
        // gives 7 cells. Equal corners give one cell and no division by zero.
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        List<int[]> cells = new ArrayList<>(steps + 1);
        for (int i = 0; i <= steps; i++) {
            double fraction = steps == 0 ? 0 : (double) i / steps;
            cells.add(new int[] { (int) Math.round(bounds[0] + dx * fraction), (int) Math.round(bounds[1] + dz * fraction) });
        }
        return cells;
    }

    /** The unit horizontal direction of the movement, or of the body yaw when the movement is too short. */
    public static double[] unitDirection(double dx, double dz, float bodyYaw) {
        double length = Math.hypot(dx, dz);
        // A near-zero, NaN or infinite length falls back to the yaw. Yaw 0 gives (0, 1) and yaw 90
        // gives (-1, 0).
        if (length > 0.001 && Double.isFinite(length)) {
            return new double[] { dx / length, dz / length };
        }
        double rad = Math.toRadians(bodyYaw);
        return new double[] { -Math.sin(rad), Math.cos(rad) };
    }

    /**
     * The box a footprint claims: the block above it, grown sideways and vertically when the footprint
     * is flipped, by an amount that rises with {@code flipInflation} clamped to 0..1.
     */
    public static Hitbox hitboxOf(Footprint footprint, double flipInflation) {
        // Unflipped, the box is exactly the block above the origin. Flipped with t = 1, lateral is
        // 1.0 and top is 0.625, so x runs from -1 to +2 and y from +0.375 to +2.625.
        double t = Math.max(0.0, Math.min(1.0, flipInflation));
        double inflation = footprint.flipped() ? 0.75 * t : 0;
        double lateral = footprint.flipped() ? 0.25 + inflation : 0;
        double topInflation = footprint.flipped() ? 0.25 + 0.5 * inflation : 0;
        return new Hitbox(footprint.originX() - lateral, footprint.originY() + 1 - topInflation, footprint.originZ() - lateral,
            footprint.originX() + 1 + lateral, footprint.originY() + 2 + topInflation, footprint.originZ() + 1 + lateral);
    }

    /** An axis-aligned box in block coordinates. */
    public record Hitbox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        /** Whether the box overlaps the given bounds. */
        public boolean intersects(double minX2, double minY2, double minZ2, double maxX2, double maxY2, double maxZ2) {
            // Strict comparisons, so boxes that only share a face do not intersect.
            return minX < maxX2 && maxX > minX2
                && minY < maxY2 && maxY > minY2
                && minZ < maxZ2 && maxZ > minZ2;
        }
    }
}
