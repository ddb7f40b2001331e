package app.arena;

import java.util.List;
import java.util.Set;

/**
 * Geometry around an origin point: distance to a {@link FloorShape} footprint
 * placed at the origin, movement clamping against that footprint, and checks
 * against blocked cells and terrain (walls and hazards).
 */
public final class Agent {

    // ─── Constants ──────────────────────────────────────────────────────

    /** Half-cell offset added to the radius in {@link #isWithin}. */
    public static final double CENTER_OFFSET = 0.5;
    /** Margin subtracted from the radius in {@link #softRadius}. */
    public static final double MIN_RADIUS = 3.0;
    /** Margin subtracted from the radius in {@link #gapFor}. */
    public static final double RADIUS_GAP = 1.15;
    /** Lower bound of {@link #gapFor}. */
    public static final double MIN_GAP = 0.1;
    /** Longest step a clamped move may take. */
    public static final double MAX_STEP = 0.25;
    /** Number of ring samples. */
    public static final int SAMPLE_COUNT = 16;
    /** Half-width, in cells, of the scan in {@link #cellsWithin}. */
    public static final int MAX_SEARCH_RADIUS = 42;
    /** Minimum distance of a random spot from the origin. */
    public static final double RING_MIN_RADIUS = 3.0;

    /** Default edge margin used by {@link #randomSpot}. */
    public static final double DEFAULT_REACH = 8.0;

    // ─── Fields ─────────────────────────────────────────────────────────

    private final double originX;
    private final double originY;
    /**
     * Default is CIRCLE. A null strategy makes every shape query throw NullPointerException.
     */
    private volatile FloorShape strategy = FloorShape.CIRCLE;

    /** Terrain probe distance ahead of clamped step, in blocks. */
    public static final double TERRAIN_PROBE_DISTANCE = 0.4;
    /** Side-probe perpendicular offset, in blocks. */
    public static final double TERRAIN_SIDE_PROBE = 0.3;

    public Agent(double originX, double originY) {
        this.originX = originX;
        this.originY = originY;
    }

    // ─── Build range strategy ───────────────────────────────────────────────

    public FloorShape getStrategy() { return strategy; }
    public void setStrategy(FloorShape s) { strategy = s; }

    // ─── Shape evaluation ──────────────────────────────────────────────

    /**
     * Distance of the absolute world position (wx, wy) outside the shape
     * placed at the origin.
     */
    public double costAt(double wx, double wy) {
        double rdx = wx - originX, rdy = wy - originY;
        return strategy.distanceToCenterLine(rdx, rdy);
    }

    /**
     * Offset of an absolute position from the origin, with the x part taken
     * relative to the shape's clamp of it.
     */
    public double[] projectOffset(double wx, double wy) {
        double rdx = wx - originX;
        double rdy = wy - originY;
        // Only x is taken relative to the centre line; y stays relative to originY.
        double fdx = strategy.clampToLength(rdx);
        return new double[]{rdx - fdx, rdy};
    }

    public double getOriginX() { return originX; }
    public double getOriginY() { return originY; }

    public double distanceTo(double wx, double wy) {
        double dx = wx - originX, dy = wy - originY;
        return Math.hypot(dx, dy);
    }

    /** Whether an absolute position is within the shape footprint:
     *  costAt(wx, wy) <= radius + 0.5. */
    public boolean isWithin(double wx, double wy, int radius) {
        // The extra 0.5 admits cell centres up to half a cell past the radius. For radius 5, a
        // cost of 5.5 still counts.
        return costAt(wx, wy) <= radius + 0.5;
    }

    // ─── Shape geometry (absolute) ────────────────────────────────────

    /**
     * Returns all cell centres within the shape footprint, sorted by
     * distance from (rx, ry). Scans the cells within
     * {@link #MAX_SEARCH_RADIUS} of the origin cell on each axis.
     */
    public List<double[]> cellsWithin(double rx, double ry, int radius) {
        // The scan is a fixed 85×85 block (2·42+1 per axis) around the origin cell, whatever the
        // radius. Footprint cells farther than 42 cells away on either axis are never returned.
        int cx = (int) Math.floor(originX), cy = (int) Math.floor(originY);
        List<double[]> out = new java.util.ArrayList<>();
        int scanR = MAX_SEARCH_RADIUS;
        for (int x = cx - scanR; x <= cx + scanR; x++) {
            for (int y = cy - scanR; y <= cy + scanR; y++) {
                if (isWithin(x + 0.5, y + 0.5, radius)) {
                    out.add(new double[]{x + 0.5, y + 0.5});
                }
            }
        }
        // Sorts by squared distance, which orders the same as distance. List.sort is stable, so
        // ties keep scan order.
        out.sort(java.util.Comparator.comparingDouble(p -> (p[0] - rx) * (p[0] - rx) + (p[1] - ry) * (p[1] - ry)));
        return out;
    }

    /** Soft-safety boundary — leave {@link #MIN_RADIUS} blocks of slack. */
    public static double softRadius(int radius) {
        // Radius 2 gives 0, not -1, and radius 10 gives 7.
        return Math.max(0.0, radius - MIN_RADIUS);
    }

    /** Shape boundary gap — {@link #RADIUS_GAP} blocks of slack, at least
     *  {@link #MIN_GAP}. */
    public static double gapFor(int radius) {
        // Never below MIN_GAP. Radius 1 gives max(0.1, -0.15) = 0.1, and radius 10 gives 8.85.
        return Math.max(MIN_GAP, radius - RADIUS_GAP);
    }

    /**
     * Step from (rx, ry) by (dx, dy), clamped to the shape and slid along
     * blocked cells; same as {@code resolveMove(..., true)}.
     */
    public double[] slideMove(double rx, double ry, double dx, double dy, int radius) {
        return resolveMove(rx, ry, dx, dy, radius, true);
    }

    /**
     * Clamp step against the shape and, when enabled and blocked cells or
     * terrain are set, against blocked cells, returning the actual movement
     * delta. A start on a blocked cell keeps the clamped step. Otherwise it
     * tries the full step, then x-only, then y-only, then holds still.
     */
    public double[] resolveMove(double rx, double ry, double dx, double dy, int radius, boolean isPlayer) {
        double[] step = clampedStep(rx, ry, dx, dy, radius);
        // Non-player movers get only the shape clamp and ignore blocked cells and terrain.
        if ( !isPlayer) return step;
        if (blockedVersion.isEmpty() && terrain == null) return step;
        // A start already on a blocked cell skips the probes and keeps the clamped step, so an
        // agent standing in a wall can still move.
        if (isBlocked(rx, ry)) return step;
        // hasClearPath returns true when the step is obstructed, so this takes the full step only
        // when it is free. The next two lines do the same for x-only and y-only.
        if (!hasClearPath(rx, ry, step[0], step[1])) return step;
        if (!hasClearPath(rx, ry, step[0],  0)) return new double[]{step[0], 0};
        if (!hasClearPath(rx, ry, 0,  step[1])) return new double[]{0, step[1]};
        return new double[]{0, 0};
    }

    /**
     * True when the step (dx, dy) from (wx, wy) is obstructed: the target or a
     * probe just ahead of it is blocked, or a side probe at the target is
     * blocked while the same side of the start is open. A zero-length step is
     * never obstructed.
     */
    private boolean hasClearPath(double wx, double wy, double dx, double dy) {
        double mag = Math.hypot(dx, dy);
        // A zero step counts as unobstructed, which lets the x-only and y-only tries pass when one
        // component is 0. It also avoids dividing by a zero length below.
        if (mag < 1e-6) return false;
        double bx = dx / mag, by = dy / mag;
        double fx = wx + dx, fy = wy + dy;
        if (isBlocked(fx, fy) || isBlocked(fx + bx * TERRAIN_PROBE_DISTANCE, fy + by * TERRAIN_PROBE_DISTANCE))
            return true;
        // Unit direction rotated 90°, scaled to TERRAIN_SIDE_PROBE, so the side probes sit 0.3
        // blocks to either side of the target.
        double perpX = -by * TERRAIN_SIDE_PROBE, perpY =  bx * TERRAIN_SIDE_PROBE;
        boolean leftFront  = isBlocked(fx + perpX, fy + perpY);
        boolean rightFront = isBlocked(fx - perpX, fy - perpY);
        // A side wall only counts when the same side of the start is still open.
        boolean leftOk  = !leftFront  || !isBlocked(wx + perpX, wy + perpY);
        boolean rightOk = !rightFront || !isBlocked(wx - perpX, wy - perpY);
        return (leftFront && leftOk) || (rightFront && rightOk);
    }

    private volatile Set<Long> blockedVersion = Set.of();

    /**
     * Replaces the snapshot of blocked cell keys; null clears it.
     */
    public void setBlockedCells(Set<Long> set) {
        // Set.copyOf yields an unmodifiable snapshot and throws on null elements. Replacing the
        // volatile field whole lets readers see either the old set or the new one.
        this.blockedVersion = set == null ? Set.of() : Set.copyOf(set);
    }

    /** Pack a world cell (floored x, y) into a single long. */
    public static long cellKey(double wx, double wy) {
        // Floors rather than casts, so -0.5 falls in cell -1, not cell 0.
        return packCell((int) Math.floor(wx), (int) Math.floor(wy));
    }

    public static long packCell(int tx, int ty) {
        // Keeps x in the high 32 bits and y in the low 32. The mask stops a negative y from
        // sign-extending over the x half. For example, packCell(0, -1) is 0x00000000FFFFFFFF, not
        // -1.
        return ((long) tx << 32) ^ (ty & 0xFFFFFFFFL);
    }

    // ─── Terrain (walls) ─────────────────────────────────────────────────

    /** Read-only terrain query. */
    public interface Terrain {
        /** True when the cell is a wall. */
        boolean isWall(int tx, int ty);
        /** True when the cell is a hazard. */
        boolean isHazard(int tx, int ty);
    }

    private volatile Terrain terrain;

    /** Install the terrain source. May be null to clear. */
    public void setTerrain(Terrain t) { this.terrain = t; }

    /** True when (wx, wy) sits on a wall cell. */
    public boolean hitsTerrain(double wx, double wy) {
        // Reads the volatile once, so the null check and the call use the same terrain.
        Terrain t = terrain;
        return t != null && t.isWall((int) Math.floor(wx), (int) Math.floor(wy));
    }

    /** True when (wx, wy) sits on a hazard cell. */
    public boolean hitsHazard(double wx, double wy) {
        Terrain t = terrain;
        return t != null && t.isHazard((int) Math.floor(wx), (int) Math.floor(wy));
    }

    // ─── Catch-up positions ───────────────────────────────────────────────

    /**
     * When (wx, wy) is blocked, the nearest reachable cell centre within 3
     * cells of it; null when (wx, wy) is not blocked or no such cell exists.
     */
    public double[] nearestOpenCell(double wx, double wy, int radius) {
        // Only a blocked position needs to move.
        if (!isBlocked(wx, wy)) return null;

        int cx = (int) Math.floor(wx), cy = (int) Math.floor(wy);
        double bx = 0, by = 0, bd = Double.MAX_VALUE;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                if (!isReachableCell(cx + dx, cy + dy, radius)) continue;
                double d = Math.hypot((cx + dx + 0.5) - wx, (cy + dy + 0.5) - wy);
                if (d < bd) { bd = d; bx = cx + dx + 0.5; by = cy + dy + 0.5; }
            }
        }
        // bd keeps its sentinel only when no reachable cell exists in the 7×7 window.
        return bd == Double.MAX_VALUE ? null : new double[]{bx, by};
    }

    // ─── Terrain repulsion  ───────────────────────────────────────────────────

    /**
     * Vector of length {@code strength} pointing away from the blocked cells
     * among the 3×3 cells around (wx, wy), each weighted by 1/r; null when
     * none of them is blocked or the pushes cancel out.
     */
    public double[] repulsionVector(double wx, double wy, double strength) {
        int cx = (int) Math.floor(wx), cy = (int) Math.floor(wy);
        double vx = 0, vy = 0;
        for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) {
            if (!isBlocked(cx + i + 0.5, cy + j + 0.5)) continue;
            double ex = wx - (cx + i + 0.5), ey = wy - (cy + j + 0.5);
            // The 0.05 floor bounds the push when the position sits on a blocked cell's centre.
            // Each cell adds a vector of length 1/d, away from that cell.
            double d = Math.max(0.05, Math.hypot(ex, ey));
            vx += ex / (d * d); vy += ey / (d * d);
        }
        double mag = Math.hypot(vx, vy);
        if (mag < 1e-6) return null;            // no wall in reach, don't push
        return new double[]{(vx / mag) * strength, (vy / mag) * strength};
    }

    /**
     * Nearest reachable cell centre within 3 cells of (wx, wy) that lies away
     * from nearby blocked cells, or null when there is none.
     */
    public double[] openDirection(double wx, double wy, int radius) {
        // With blocked cells nearby, skip cells that are not in the repulsion direction.
        double[] rep = repulsionVector(wx, wy, 1);
        int cx = (int) Math.floor(wx), cy = (int) Math.floor(wy);
        double bx = 0, by = 0, bd = Double.MAX_VALUE;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                if (!isReachableCell(cx + dx, cy + dy, radius)) continue;
                double ex = (cx + dx + 0.5) - wx, ey = (cy + dy + 0.5) - wy;
                // A non-positive dot product means the cell is not on the side the repulsion
                // points to. When rep is null, every reachable cell qualifies.
                if (rep != null && ex * rep[0] + ey * rep[1] <= 0) continue; // not off the wall
                double d = Math.hypot(ex, ey);
                if (d < bd) { bd = d; bx = cx + dx + 0.5; by = cy + dy + 0.5; }
            }
        }
        return bd == Double.MAX_VALUE ? null : new double[]{bx, by};
    }

    /** Whether the cell is not blocked and its centre lies within
     *  {@link #gapFor} of the shape. */
    public boolean isReachableCell(int wx, int wy, int radius) {
        // The blocked check comes first, so a blocked cell is rejected even when it lies inside
        // the gap.
        if (isBlocked(wx + 0.5, wy + 0.5)) return false;
        return costAt(wx + 0.5, wy + 0.5) <= gapFor(radius);
    }

    // ─── Terrain-aware multi-axis walk step  ───────────────────────

    /**
     * Shape-clamped step that slides per axis against solid cells
     * ({@link #isSolid}). A start on a solid cell, or a step that ends on an
     * open one, keeps the clamped step; otherwise it tries x-only, then
     * y-only, then holds still.
     */
    public double[] moveAlongWalls(double rx, double ry, double dx, double dy, int radius) {
        double[] step = clampedStep(rx, ry, dx, dy, radius);
        // Unlike resolveMove, this tests only the endpoints and uses isSolid, so hazard cells do
        // not stop it.
        if (isSolid(rx, ry) || !isSolid(rx + step[0], ry + step[1])) return step;
        if (!isSolid(rx + step[0], ry)) return new double[]{step[0], 0};
        if (!isSolid(rx, ry + step[1])) return new double[]{0, step[1]};
        return new double[]{0, 0};
    }

    /** True if (wx, wy) is blocked and not a hazard cell. */
    public boolean isSolid(double wx, double wy) {
        // A hazard cell is passable here; isBlocked still treats it as solid.
        return !hitsHazard(wx, wy) && isBlocked(wx, wy);
    }
    /** True if (wx, wy) is a wall, a hazard or a blocked cell. When no blocked
     *  cells are set (blockedVersion empty) this is terrain only. */
    public boolean isBlocked(double wx, double wy) {
        if (!blockedVersion.isEmpty() && blockedVersion.contains(cellKey(wx, wy))) return true;
        return hitsTerrain(wx, wy) || hitsHazard(wx, wy);
    }

    /**
     * Clamp the requested step so the destination stays within the shape's
     * gap, at most {@link #MAX_STEP} long when clamped. If already outside
     * the radius, or the destination is inside the gap, the step is returned
     * unchanged.
     */
    private double[] clampedStep(double rx, double ry, double dx, double dy, int radius) {
        double cost = costAt(rx, ry);
        // Anchor already outside the radius → allow free movement to walk back in.
        if (cost > radius) return new double[]{dx, dy};

        double tx = rx + dx, ty = ry + dy;
        double g = gapFor(radius);
        double dcost = costAt(tx, ty);
        if (dcost <= g) return new double[]{dx, dy};
        // Fraction of the overshoot kept. With g = 8.85 and dcost = 10, sc = 0.885, so the
        // destination moves 11.5% of the way toward the centre line.
        double sc = g / Math.max(0.001, dcost);
        // Scale toward the nearest point on the shape's centre line.
        double fx = originX + strategy.clampToLength(tx - originX);
        double ddx = fx + (tx - fx) * sc - rx;
        double ddy = originY + (ty - originY) * sc - ry;
        double mag = Math.hypot(ddx, ddy);
        // Only clamped steps are capped at MAX_STEP; unclamped steps return at any length.
        if (mag > MAX_STEP) {
            ddx *= MAX_STEP / mag;
            ddy *= MAX_STEP / mag;
        }
        return new double[]{ddx, ddy};
    }

    /**
     * Point at most {@link #softRadius} from the shape's centre line, in the
     * direction of (rx, ry). When (rx, ry) lies on the line, the direction
     * comes from the seed's hash code and the distance is at most 2.
     */
    public double[] jitterAway(double rx, double ry, String seed, int radius) {
        double fx = originX + strategy.clampToLength(rx - originX);
        double fy = originY;
        double dx = rx - fx, dy = ry - fy;
        double dist = Math.hypot(dx, dy);
        double maxStep = softRadius(radius);
        // When softRadius is 0, this returns the centre-line point itself.
        double targetDist = Math.min(dist, maxStep);
        if (dist < 0.001) {
            // floorMod keeps the angle in 0..359 for negative hash codes, so a given seed always
            // picks the same direction. Here seed must be non-null.
            double angle = Math.toRadians(Math.floorMod(seed.hashCode(), 360));
            targetDist = Math.min(2.0, maxStep);
            dx = Math.cos(angle);
            dy = Math.sin(angle);
            dist = 1;
        }
        return new double[]{fx + (dx / dist) * targetDist, fy + (dy / dist) * targetDist};
    }

    // ─── Ring helpers ─────────────────────────

    /**
     * Sample {@link #SAMPLE_COUNT} positions spiralling out from (rx, ry),
     * each pulled back toward the origin to at most {@code smoothness} from it.
     */
    public List<double[]> ringPositions(double rx, double ry, double smoothness) {
        List<double[]> out = new java.util.ArrayList<>(SAMPLE_COUNT);
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            double t = i * Math.PI * 2 / SAMPLE_COUNT;
            // Radius grows by 1/3 per sample, from 0 at i = 0 (the start point itself) to 5 at i =
            // 15. The angle steps by 22.5°.
            double r = i / 3.0;
            double x = rx + Math.cos(t) * r;
            double y = ry + Math.sin(t) * r;
            double dist = distanceTo(x, y);
            if (dist > smoothness) {
                double sc = smoothness / Math.max(0.001, dist);
                // Rescales about the origin so the sample lies exactly smoothness from it.
                x = originX + (x - originX) * sc;
                y = originY + (y - originY) * sc;
            }
            out.add(new double[]{x, y});
        }
        return out;
    }

    /**
     * Ring positions pulled back to at most {@link #softRadius} from the
     * shape's centre line. For a circle shape this is just {@link #ringPositions}.
     */
    public List<double[]> safeRingPositions(double rx, double ry, int radius) {
        if (strategy.isCircle()) return ringPositions(rx, ry, softRadius(radius));
        double smoothness = softRadius(radius);
        List<double[]> out = new java.util.ArrayList<>(SAMPLE_COUNT);
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            double t = i * Math.PI * 2 / SAMPLE_COUNT;
            double r = i / 3.0;
            double x = rx + Math.cos(t) * r;
            double y = ry + Math.sin(t) * r;
            // Nearest point on the shape's centre line.
            double ex = originX + strategy.clampToLength(x - originX);
            double ey = originY;
            double dist = Math.hypot(x - ex, y - ey);
            if (dist > smoothness) {
                double sc = smoothness / Math.max(0.001, dist);
                x = ex + (x - ex) * sc;
                y = ey + (y - ey) * sc;
            }
            out.add(new double[]{x, y});
        }
        return out;
    }

    /**
     * Random spot around the origin with the default margin
     * {@link #DEFAULT_REACH}.
     */
    public double[] randomSpot(java.util.random.RandomGenerator rng, int ringRadius) {
        return randomSpotWithin(rng, ringRadius, Agent.DEFAULT_REACH);
    }

    /** Random spot at least 3 blocks from the origin and within
     *  max(4, ringRadius - margin) of the shape. Non-circle shapes try up to
     *  64 rejection draws before falling back to a disc around the origin. */
    public double[] randomSpotWithin(java.util.random.RandomGenerator rng, int ringRadius, double margin) {
        if (!strategy.isCircle()) {
            int L = strategy.length();
            // maxR never drops below 4. For example, ringRadius 10 with margin 8 still gives 4.
            double maxR = Math.max(4.0, ringRadius - margin);
            for (int i = 0; i < 64; i++) {
                // Draws offsets from the shape's length and maxR expanded by maxR on each side,
                // then rejects those outside it.
                double dx = rng.nextDouble(-L - maxR, L + maxR);
                double dy = rng.nextDouble(-maxR, maxR);
                if (strategy.distanceToCenterLine(dx, dy) > maxR) continue;
                // Matches the 3-block inner bound of the fallback ring.
                if (Math.hypot(dx, dy) < 3) continue;
                return new double[]{originX + dx, originY + dy};
            }
        }
        // Fallback (circle, or shape rejection failed): ring between 3 and maxR.
        double maxR = Math.max(4.0, ringRadius - margin);
        double ang = rng.nextDouble(Math.PI * 2);
        // sqrt for uniform-in-disc sampling
        double mag = Math.sqrt(rng.nextDouble(9, maxR * maxR));
        return new double[]{originX + Math.cos(ang) * mag, originY + Math.sin(ang) * mag};
    }
}
