package app.arena;

import java.util.ArrayList;
import java.util.List;

/**
 * Coliseum structure: an oval ring with straight sides and round ends, built
 * block by block around a centre point. Lava arena floor, stepped seating,
 * a gateway section, pillars, an outer wall and a grassy surround.
 */
public final class ColiseumStructure implements GuardPose {

    public static final String NAME = "coliseo";

    /** Half length of the ring's straight sides, in blocks. */
    public static final double STRAIGHT_HALF = 12.0;
    static final double TORCH_EDGE = 30.5;
    // Ring radii and layout.
    static final double INNER_RADIUS = 28.0;
    static final double MID_RADIUS = 32.0;
    static final double ARCH_LOW = 33.0;
    static final double BAND_START = 34.5;
    static final int PILLAR_SPAN = 11;
    static final int STEP_HEIGHT = 5;
    static final double BAND_END = 56.5;
    static final double TOP_END = 58.5;
    static final double TOP_BAND_START = 60.5;
    static final double CAP_START = 61.5;
    static final double CROWN_START = 64.5;
    static final double CROWN_RADIUS = 68.0;
    static final double SKY_LIMIT = 76.0;       // never enclose the sky
    static final int LOW_STEP = 4;
    static final int TREAD_BASE = 5;
    static final int LOW_ROW = 15;
    static final int WALL_TOP_ROW = 28;
    static final int PILLAR_TOP = 34;
    static final int HEADROOM = 4;
    static final int GATE_FLOOR_ROW = 9;
    static final int FLOOR_DROP = -12;
    static final double CAP_RADIUS = 60.0;
    static final double CAP_STEP = 8.0;         // blocks between capstone posts
    static final double WALL_REACH = 4.5;
    static final double[][] PILLAR_OFFSETS = {{-36.0, -55.0}, {36.0, -55.0}, {-36.0, 55.0}, {36.0, 55.0},
            {-57.0, -40.0}, {57.0, -40.0}, {-57.0, 40.0}, {57.0, 40.0}};
    static final double PILLAR_RING = 33.75;
    static final double SPIRE_STEP = 8.0;
    static final double NARROW_HALF = 3.5;
    static final double REACH_HALF = 4.5;
    static final double RING_SPAN = 7.5;
    static final double FLOOR_BAND_END = 44.5;
    static final double UNIT = 1.0;
    static final int CREST_STEPS = 4;
    static final double INNER_REACH = 28.0;
    static final double ARENA_HALF = 12.0;
    static final int BEACON_ROW = 3;
    static final int HALF_COUNT = 2;

    private final double originX, originZ;
    private final int baseY;

    // Block ids.
    static final String AIR_BLOCK = "minecraft:air", LAVA_BLOCK = "minecraft:lava", SANDSTONE_BLOCK = "minecraft:sandstone";

    /**
     * @param scenario the arena scenario: the coliseum sits at its centre,
     *                 with the arena floor as the foundation deck.
     */
    public ColiseumStructure(Scenario scenario) {
        this(scenario.centerX(), scenario.centerZ(), scenario.floorY());
    }

    ColiseumStructure(double originX, double originZ, int baseY) {
        this.originX = originX;
        this.originZ = originZ;
        this.baseY = baseY;
    }

    @Override public String getName() { return NAME; }

    @Override public int getIndex() { return 10; }

    @Override
    public Scenario.Bounds getKind() {
        int x = (int) Math.floor(originX), z = (int) Math.floor(originZ);
        // Along x the structure reaches STRAIGHT_HALF + SKY_LIMIT = 12 + 76 = 88 blocks. Along z
        // it reaches only SKY_LIMIT. One extra block covers the floor rounding of the origin.
        int radial = (int) Math.ceil(88.0) + 1;
        int span = (int) Math.ceil(SKY_LIMIT) + 1;
        return new Scenario.Bounds(x - radial, baseY + FLOOR_DROP, z - span,
                x + radial, baseY + PILLAR_TOP + HEADROOM, z + span);
    }

    /** Euclidean distance from the ring's straight centre segment. */
    public static double clampedDistance(double dx, double dz) {
        // This is zero along the straight segment and the excess beyond its ends otherwise. dx =
        // 20, dz = 5 gives hypot(8, 5); dx = 5, dz = 30 gives 30.
        double along = dx - Math.max(-STRAIGHT_HALF, Math.min(STRAIGHT_HALF, dx));
        return Math.hypot(along, dz);
    }

    /** Ring circumference: two straights plus two half circles. */
    static double circumference(double radius) {
        // For radius 60: 48 + 376.99 ≈ 424.99.
        return 4 * STRAIGHT_HALF + 2 * Math.PI * radius;
    }

    /** Arc length from the north-west end: east along the north side, round
     *  the east end, back along the south side, then round the west end. */
    static double arcLength(double dx, double dz, double radius) {
        // The arc position comes from the point's direction, not its distance, so points at any
        // distance map onto the ring of the given radius.
        if (Math.abs(dx) <= STRAIGHT_HALF)
            return dz < 0 ? dx + STRAIGHT_HALF : 2 * STRAIGHT_HALF + Math.PI * radius + (STRAIGHT_HALF - dx);
        if (dx > 0)
            return 2 * STRAIGHT_HALF + (Math.atan2(dz, dx - STRAIGHT_HALF) + Math.PI / 2) * radius;
        double ang = Math.atan2(dz, dx + STRAIGHT_HALF);
        return 4 * STRAIGHT_HALF + Math.PI * radius
                + (ang >= 0 ? ang - Math.PI / 2 : ang + 3 * Math.PI / 2) * radius;
    }

    /** World distance per arc-metre: 1 on straight runs, distance over radius on the curve. */
    static double arcScale(double dx, double dz, double radius) {
        return Math.abs(dx) <= STRAIGHT_HALF ? UNIT : clampedDistance(dx, dz) / radius;
    }

    /** The (dx, dz) point at a given distance along the ring from the NW end. */
    static double[] pointOnRing(double s, double radius) {
        double circ = circumference(radius);
        // Double % keeps the sign of s, so adding circ and taking % again maps negatives into [0,
        // circ). With circ = 424.99, s = -10 becomes 414.99.
        s = ((s % circ) + circ) % circ;
        if (s < 2 * STRAIGHT_HALF) return new double[] { s - STRAIGHT_HALF, -radius };
        s -= 2 * STRAIGHT_HALF;
        if (s < Math.PI * radius) {
            double ang = s / radius - Math.PI / 2;
            return new double[] { STRAIGHT_HALF + radius * Math.cos(ang), radius * Math.sin(ang) };
        }
        s -= Math.PI * radius;
        if (s < 2 * STRAIGHT_HALF) return new double[] { STRAIGHT_HALF - s, radius };
        double ang = (s - 2 * STRAIGHT_HALF) / radius + Math.PI / 2;
        return new double[] { -STRAIGHT_HALF + radius * Math.cos(ang), radius * Math.sin(ang) };
    }

    /** Nearest post slot of the ring grid: {slot index, blocks off the slot along the ring}. */
    static double[] ringCell(double dx, double dz, double radius, double step) {
        double circ = circumference(radius);
        // The slot count is rounded and the pitch stretched so the slots divide the ring evenly.
        // For radius 60 and step 8: circumference 48 + 2π·60 ≈ 424.99, 53 slots, pitch ≈ 8.02.
        int slots = (int) Math.round(circ / step);
        double pitch = circ / slots;
        double s = arcLength(dx, dz, radius);
        long slot = Math.round(s / pitch);
        // The slot offset is measured along the reference ring and then scaled to the point's own
        // distance. On the round ends a block 66 from the centre, checked against radius 60, moves
        // 1.1 blocks per arc unit.
        double offset = (s - slot * pitch) * arcScale(dx, dz, radius);
        // Near the end of the ring s/pitch rounds up to the slot count; floorMod wraps that back
        // to slot 0.
        return new double[] { Math.floorMod(slot, slots), Math.abs(offset) };
    }

    /** World block coordinates of one of the grid's posts, projected to the given distance. */
    private int[] cellCoords(double radius, double step, int slot, double offset) {
        double circ = circumference(radius);
        double[] pos = pointOnRing(slot * circ / (int) Math.round(circ / step), radius);
        double along = Math.max(-STRAIGHT_HALF, Math.min(STRAIGHT_HALF, pos[0]));
        // This is the outward unit vector from the nearest segment point. It is scaled by offset,
        // so offset = radius returns the ring point itself.
        double ax = (pos[0] - along) / radius, az = pos[1] / radius;
        return new int[] {
                (int) Math.floor(originX + along + ax * offset),
                (int) Math.floor(originZ + az * offset) };
    }

    private boolean isCellAtScaled(int x, int z, double radius, double step, int slot, double offset) {
        int[] c = cellCoords(radius, step, slot, offset);
        return c[0] == x && c[1] == z;
    }

    private boolean isCellAt(int x, int z, double radius, double step, int slot) {
        return isCellAtScaled(x, z, radius, step, slot, radius);
    }

    /** Dominant outward direction from the ring's straight centre segment: {ux, uz}, -1/0/1. */
    static int[] columnIndex(double dx, double dz) {
        return facingVector(dx - Math.max(-STRAIGHT_HALF, Math.min(STRAIGHT_HALF, dx)), dz);
    }

    /** The block to place here, or null to keep the world's block. Deep solid
     *  blocks inside the outer wall are not placed into solid ground. */
    @Override
    public String describe(int x, int y, int z, Formatter column) {
        String theory = rawBlock(x, y, z, column);
        double radial = clampedDistance(x + 0.5 - originX, z + 0.5 - originZ);
        boolean outer = radial >= CROWN_START;
        int row = y - baseY;
        // Below row -3, inside the crown ring, a planned solid block is dropped where the world
        // block is not passable, so existing solid ground stays. Air and lava are still placed so
        // the cavities are carved.
        if (theory != null && !outer && row <= -3 && !theory.equals(AIR_BLOCK)
                && !theory.equals(LAVA_BLOCK) && !isPassable(column.format(x, y, z))) {
            return null;
        }
        return theory;
    }

    /** Blocks a player may stand inside without being buried. */
    static boolean isPassable(String block) {
        return block.equals(AIR_BLOCK) || block.equals("minecraft:water")
                || block.equals(LAVA_BLOCK) || block.endsWith("_leaves")
                || block.equals("minecraft:grass") || block.equals("minecraft:tall_grass");
    }

    private String rawBlock(int x, int y, int z, Formatter column) {
        double dx = x + 0.5 - originX, dz = z + 0.5 - originZ;
        double ring = Math.hypot(dx, dz);
        double radial = clampedDistance(dx, dz);
        int row = y - baseY;
        if (row < FLOOR_DROP || row > PILLAR_TOP + HEADROOM)
            return null;
        // Inside this Euclidean circle the floor is handled alone, and nothing above the floor is
        // cleared. The oblong's straight-side floor beyond the circle is handled next, and its
        // rows from 1 up are cleared to air.
        if (ring < INNER_RADIUS) return innerBlock(x, z, row, radial);
        if (FloorShape.OBLONG.contains(x - (int) Math.floor(originX),
                z - (int) Math.floor(originZ), FloorShape.OBLONG.radius())) {
            if (row == -1) return LAVA_BLOCK;
            if (row == 0) return dripstoneOrTuff(x, z);
            if (row == -2) return "minecraft:stone";
            if (row == LOW_STEP && radial <= INNER_RADIUS && isLampSlot(x, z)) return "minecraft:light[level=15]";
            if (isBeaconSpot(x, z, row, ring)) return "minecraft:light[level=15]";
            return row >= 1 ? AIR_BLOCK : null;
        }
        if (radial < MID_RADIUS) return lowRingBlock(x, z, row, dx, dz);
        // Order matters from here on: pillars are tested before the sky limit and the seating
        // handlers, so they override the rings they stand in. A null from pillarBlock or
        // outerBlock means "not part of this feature" and falls through to the radial bands.
        String pilaster = pillarBlock(x, y, z, row, dx, dz);
        if (pilaster != null) return pilaster;                       // posts & capitals
        if (radial >= SKY_LIMIT) return null;
        // The long-axis passage is cut before the seating bands, so it runs through the steps, the
        // upper tier and the outer wall.
        String beams = outerBlock(x, y, z, row, dx, dz, radial);
        if (beams != null) return beams;
        if (radial < BAND_START) return bandBlock(x, y, z, row, radial, dx, dz);
        if (radial < BAND_END) {
            String upper = upperBlock(x, y, z, row, radial, dx, dz);  // the gateway section
            return upper != null ? upper : stepBand(x, y, z, row, radial, dx, dz);  // two-metre stair steps
        }
        if (radial < TOP_END)
            return midBlock(x, y, z, row, radial, dx, dz);
        if (radial < CAP_START)
            return capBlock(x, y, z, row, radial, dx, dz);
        if (radial < CROWN_START)
            return groundBlock(x, y, z, row, dx, dz, column);
        String crown = wallBand(x, y, z, row, radial, dx, dz);       // crown posts
        if (crown != null) return crown;
        return surfaceBlock(x, y, z, row, radial, column);           // grass grows up to the rim wall
    }

    /** The arena interior: lava under a dripstone/tuff floor, lit by light blocks. */
    private String innerBlock(int x, int z, int row, double radial) {
        if (row == -1) return LAVA_BLOCK;
        if (row == 0) return dripstoneOrTuff(x, z);
        if (row == LOW_STEP && radial <= INNER_RADIUS && isLampSlot(x, z)) return "minecraft:light[level=15]";
        if (isBeaconSpot(x, z, row, Math.hypot(x + 0.5 - originX, z + 0.5 - originZ)))
            return "minecraft:light[level=15]";
        return null;
    }

    /** Light blocks on a two-block grid at row 3, within the straight half length of the centre. */
    boolean isBeaconSpot(int x, int z, int row, double ring) {
        // Uses the Euclidean distance passed in. Light blocks sit at even offsets from the floored
        // origin within 12 blocks, all at row 3.
        if (row != BEACON_ROW || ring > STRAIGHT_HALF) return false;
        int cx = x - (int) Math.floor(originX), cz = z - (int) Math.floor(originZ);
        return Math.floorMod(cx, 2) == 0 && Math.floorMod(cz, 2) == 0;
    }

    /** Lamp positions on a four-block grid, offset by two from the centre. */
    private boolean isLampSlot(int x, int z) {
        int cx = x - (int) Math.floor(originX), cz = z - (int) Math.floor(originZ);
        // Matches offsets ≡ 2 mod 4 (…, -6, -2, 2, 6, …); floorMod keeps this right for negative
        // offsets.
        return Math.floorMod(cx + 2, 4) == 0 && Math.floorMod(cz + 2, 4) == 0;
    }

    /** The gap before the seating: lava floor, stone below, wall torches at row 2. */
    private String lowRingBlock(int x, int z, int row, double dx, double dz) {
        if (row == 0 || row == -1) return LAVA_BLOCK;
        if (row < -1) return "minecraft:stone";
        if (row == HALF_COUNT) {
            String torch = wallTorch(x, z, dx, dz);
            if (torch != null) return torch;
        }
        return AIR_BLOCK;
    }

    private String wallTorch(int x, int z, double dx, double dz) {
        double radius = 31.5;
        double circ = circumference(radius);
        int slots = (int) Math.round(circ / 8.0);
        double pitch = circ / slots;
        // The torch slots are shifted half a pitch from the arc origin, so they fall between the
        // spots s = k·pitch. At radius 31.5 that is 31 slots of about 7.93 blocks.
        long slot = Math.round((arcLength(dx, dz, radius) - pitch / 2) / pitch);
        double[] post = pointOnRing(slot * circ / slots + pitch / 2, radius);
        if ((int) Math.floor(originX + post[0]) != x
                || (int) Math.floor(originZ + post[1]) != z) return null;
        if (nearOuterRing(post[0], post[1], WALL_REACH) || isPillarSlot(post[0], post[1]))
            return null;
        int[] facade = columnIndex(dx, dz);
        double drift = clampedDistance(dx + facade[0], dz + facade[1]);
        // Only where the outward neighbour is the seating wall; the flame faces the arena.
        if (drift < MID_RADIUS || drift >= BAND_START) return null;
        String kind = Math.floorMod(slot, 2) == 0 ? "minecraft:soul_wall_torch" : "minecraft:wall_torch";
        return kind + "[facing=" + directionName(-facade[0], -facade[1]) + "]";
    }

    /** The seating wall's front band: foundation, pilasters, railing and banners. */
    private String bandBlock(int x, int y, int z, int row, double radial, double dx, double dz) {
        if (row < 0) return "minecraft:deepslate_bricks";
        if (row < LOW_STEP) return polishedBlackstoneBrick(x, y, z);       // stair body
        if (row == LOW_STEP) return "minecraft:polished_blackstone";       // stair TOP
        int column = pillarIndex(x, z, dx, dz);
        if (column >= 0) {
            if (row <= 8) return row != 5 && row != 8 ? "minecraft:polished_basalt[axis=y]" : "minecraft:chiseled_stone_bricks";
            String flame = fireOrSoul(row, 9, column % 2 == 0);
            return flame != null ? flame : AIR_BLOCK;       // flame-topped pilasters
        }
        if (row == 5 && radial < ARCH_LOW)
            return "minecraft:polished_blackstone_brick_wall";
        if (isPillarSlot(dx, dz) && radial >= 33.5 && row == 7) {
            int off = (int) Math.round(Math.abs(dx));
            if (off == 2 || off == 5)
                return "minecraft:red_wall_banner[facing=south]";
        }
        return AIR_BLOCK;
    }

    /** Slot of this wall column's nearest grid post, when one stands here, or -1. */
    private int pillarIndex(int x, int z, double dx, double dz) {
        int slot = (int) ringCell(dx, dz, PILLAR_RING, SPIRE_STEP)[0];
        if (!isCellAt(x, z, PILLAR_RING, SPIRE_STEP, slot)) return -1;
        if (nearOuterRing(dx, dz, REACH_HALF + UNIT) || isPillarSlot(dx, dz)) return -1;
        return slot;
    }

    /** The gateway section of the seating band: gate columns, braziers,
     *  banners, lanterns and the walls around the passage. */
    private String upperBlock(int x, int y, int z, int row, double radial, double dx, double dz) {
        if (!isDoorway(dx, dz, radial)) return null;
        int off = (int) Math.round(Math.abs(dx));
        double depth = radial - BAND_START;
        boolean gate = depth < 1.0, west = depth >= 9.0;
        // round(|dx|) reaches 8 at the doorway's edge (|dx| = 7.5), so the side walls are offsets
        // 7 and 8. Gate columns stand at 3 and 7 in the front row.
        boolean band = off >= 7, column = gate && (off == 7 || off == 3);
        int deck = GATE_FLOOR_ROW, top = deck + 6;
        if (row < 0) return "minecraft:deepslate_bricks";
        // The front row carries the gate brow from row 5; row 8, just under the deck, is
        // chiselled.
        if (row < deck) return gate && row >= STEP_HEIGHT
                ? (row == deck - 1 ? "minecraft:chiseled_polished_blackstone" : "minecraft:polished_blackstone_bricks")
                : stoneBrick(x, y, z);                                            // the gate brow
        if (row == deck) return off <= 1 && !gate ? "minecraft:red_wool" : "minecraft:polished_blackstone";
        if (column) {
            if (row < top) return "minecraft:polished_basalt[axis=y]";
            if (row != top && row != top + 1) {
                // Only the outer gate columns (offset 7) carry braziers on rows 17 and 18; the
                // inner ones stop at the cap.
                if (off == 7 && row <= top + 3) return fireOrSoul(row, top + 2, true);
                return AIR_BLOCK;
            }
            return "minecraft:chiseled_polished_blackstone";
        }
        if (row == top) return gate ? "minecraft:polished_blackstone_bricks" : "minecraft:polished_blackstone";
        if (row == top + 1)
            return gate && off <= 2 ? "minecraft:chiseled_polished_blackstone" : "minecraft:deepslate_tile_slab[type=bottom]";
        if (row == top + 2 && gate && off <= 1)
            return "minecraft:polished_blackstone_bricks";
        if (gate && off == 0 && (row == top + 3 || row == top + 4))
            return fireOrSoul(row, top + 3, false); // gate brazier
        if (row > top) return AIR_BLOCK;
        if (band) {
            if (depth >= 3.0 && depth < 6.0 && row >= deck + 2 && row <= deck + 4)
                return "minecraft:iron_bars";
            return "minecraft:polished_blackstone_bricks";
        }
        if (west) {
            if (off == 0 && row >= deck + 1 && row <= deck + 3)
                return row == deck + 3 ? "minecraft:gold_block" : "minecraft:gilded_blackstone";
            return row == deck + 4 ? "minecraft:chiseled_polished_blackstone"
                : "minecraft:polished_blackstone_bricks";
        }
        if (gate) {
            if (row == deck + 1) return "minecraft:polished_blackstone_brick_wall";
            if (row == top - 1 && (off == 2 || off == 4 || off == 6)) {
                String pitch = (off == 4 ? dx < 0 : dx > 0) ? "east" : "west";
                return "minecraft:polished_blackstone_brick_stairs[facing=" + pitch + ",half=top]";
            }
            return AIR_BLOCK;                            // the gate opening
        }
        boolean stretch = depth >= 8.0;
        if (stretch && row == deck + 1) {
            if (off == 0) return "minecraft:dark_oak_stairs[facing=north,half=bottom]";
            if (off == 1) return "minecraft:polished_blackstone_brick_slab[type=bottom]";
            if (off == 3) return "minecraft:spruce_stairs[facing=north,half=bottom]";
        }
        if (stretch && row == deck + 4 && (off == 3 || off == 5))
            return "minecraft:red_wall_banner[facing=south]";
        if (off == 6 && row == deck + 3 && depth >= 1.0 && depth < 3.0)
            return "minecraft:red_wall_banner[facing=" + (dx > 0 ? "west" : "east") + "]";
        if (row == top - 1 && (off == 2 || off == 5) && depth >= 3.5 && depth < 4.5)
            return "minecraft:lantern[hanging=true]";
        return AIR_BLOCK;
    }

    /** The two-metre stair steps of the seating band: a tread per step,
     *  stairs at the front edge and lanterns over alternate steps. */
    private String stepBand(int x, int y, int z, int row, double radial, double dx, double dz) {
        // Steps are 2 blocks deep and rise one row each. radial 40 gives r = 2 with local = 1.5,
        // the rear half, and the tread at row 7. r runs 0..10 inside the band.
        int r = (int) ((radial - BAND_START) / 2.0);
        double local = radial - BAND_START - 2 * r;
        int tread = TREAD_BASE + r, attic = tread + 1;
        if (row < tread) return row < 0 ? "minecraft:deepslate_bricks" : stoneBrick(x, y, z);
        double off = ringDistance(dx, dz, radial);
        String facing = facingName(columnIndex(dx, dz));
        // Only front-half stair blocks off the divider lines take their facing from neighbouring
        // stairs; everything else faces straight outward.
        if (local < UNIT && off > UNIT && r != STEP_HEIGHT) facing = stairFacing(x, z, r, dx, dz);
        if (row == tread) {
            // Step 5 is a flat landing. It has no stairs, rails or lanterns, and bandBlockAt,
            // isBandStep and the lanterns below all skip it.
            if (r == STEP_HEIGHT)
                return local < UNIT ? "minecraft:polished_andesite" : "minecraft:smooth_stone";
            if (off <= UNIT) return andesiteRail(x, z, r, dx, dz);
            if (local < UNIT)
                return r % LOW_STEP == 0 ? "minecraft:dark_oak_stairs[facing=" + facing + ",half=bottom]"
                        : "minecraft:spruce_stairs[facing=" + facing + ",half=bottom]";
            return r % LOW_STEP == 0 ? "minecraft:polished_deepslate" : "minecraft:polished_andesite";
        }
        if (row == attic && local >= UNIT && r % 2 == 0 && r != STEP_HEIGHT && off > UNIT && off <= HALF_COUNT)
            return "minecraft:lantern";                  // lights over alternate steps
        return AIR_BLOCK;
    }

    /** Step index at a block, or -1 off the band steps. */
    int bandIndex(int x, int z) {
        double dx = x + 0.5 - originX, dz = z + 0.5 - originZ;
        double radial = clampedDistance(dx, dz);
        if (radial < BAND_START || radial >= BAND_END || isDoorway(dx, dz, radial)) return -1;
        return (int) ((radial - BAND_START) / 2.0);
    }

    /** The rail on a divider line of a band step: a stair facing the
     *  neighbouring higher step, else plain andesite. */
    String andesiteRail(int x, int z, int r, double dx, double dz) {
        double along = dx - Math.max(-STRAIGHT_HALF, Math.min(STRAIGHT_HALF, dx));
        int signX = along > 0 ? 1 : along < 0 ? -1 : 0, signZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        // The dominant axis is checked first.
        int[][] order = Math.abs(along) >= Math.abs(dz)
                ? new int[][] { { signX, 0 }, { 0, signZ } }
                : new int[][] { { 0, signZ }, { signX, 0 } };
        for (int[] d : order) {
            if (d[0] == 0 && d[1] == 0) continue;
            int s = bandIndex(x + d[0], z + d[1]);
            // The top step (r = 10) has no higher step. Its rail stairs face a neighbour that lies
            // beyond BAND_END instead.
            if (s == r + 1 || (r == 10 && s < 0
                    && clampedDistance(dx + d[0], dz + d[1]) >= BAND_END))
                return "minecraft:polished_andesite_stairs[facing=" + directionName(d[0], d[1]) + ",half=bottom]";
        }
        return "minecraft:polished_andesite";
    }

    /** The rail block at a world position, or null where there is none. */
    public String bandBlockAt(int x, int y, int z) {
        double dx = x + 0.5 - originX, dz = z + 0.5 - originZ, radial = clampedDistance(dx, dz);
        int r = bandIndex(x, z);
        if (r < 0 || r == STEP_HEIGHT || y != baseY + STEP_HEIGHT + r || ringDistance(dx, dz, radial) > UNIT) return null;
        return andesiteRail(x, z, r, dx, dz);
    }

    /** Whether this column is the front stair of band step {@code r}. */
    boolean isBandStep(int x, int z, int r) {
        double dx = x + 0.5 - originX, dz = z + 0.5 - originZ;
        double radial = clampedDistance(dx, dz);
        if (radial < BAND_START || radial >= BAND_END || isDoorway(dx, dz, radial)) return false;
        int step = (int) ((radial - BAND_START) / 2.0);
        return step == r && step != STEP_HEIGHT
                && radial - BAND_START - 2 * step < 1.0
                && ringDistance(dx, dz, radial) > UNIT;
    }

    /** Stair facing for band step {@code r} at this column, taken from the
     *  direction in which neighbouring stairs of the same step continue. */
    String stairFacing(int x, int z, int r, double dx, double dz) {
        boolean east = isBandStep(x + 1, z, r) || isBandStep(x - 1, z, r);
        boolean south = isBandStep(x, z + 1, r) || isBandStep(x, z - 1, r);
        double arcX = dx - Math.max(-STRAIGHT_HALF, Math.min(STRAIGHT_HALF, dx));
        // Same-step stairs running along x form a straight east-west row, so they face north or
        // south by side. A run along z on a round end faces west or east by end. Anything else
        // falls back to the outward axis.
        if (east && !south) return dz < 0 ? "north" : "south";
        if (south && !east && arcX != 0) return arcX < 0 ? "west" : "east";
        return facingName(columnIndex(dx, dz));
    }

    /** The step-stair facing at a world block, or null where there is no step stair. */
    public String getWallDecorAt(int x, int y, int z) {
        double dx = x + 0.5 - originX, dz = z + 0.5 - originZ;
        double radial = clampedDistance(dx, dz);
        if (radial < BAND_START || radial >= BAND_END) return null;
        int r = (int) ((radial - BAND_START) / 2.0);
        return y == baseY + STEP_HEIGHT + r && isBandStep(x, z, r) ? stairFacing(x, z, r, dx, dz) : null;
    }

    /** Distance to the nearest divider line: on the straights the ends and, on
     *  the south side, the centre; on the round ends the rays at ±30° and ±60°. */
    static double ringDistance(double dx, double dz, double radius) {
        if (Math.abs(dx) <= STRAIGHT_HALF) {
            double off = Math.min(Math.abs(dx - STRAIGHT_HALF), Math.abs(dx + STRAIGHT_HALF));
            // The centre line x = 0 divides only the south side; the north side's centre is the
            // gateway.
            if (dz > 0) off = Math.min(off, Math.abs(dx));
            return off;
        }
        // Both round ends use |dx|, so the angle is mirrored and the same ±30° and ±60° rays serve
        // east and west. Angular gaps are multiplied by the point's own distance. At 45° and
        // radial 40 that is 15° ≈ 0.262 rad × 40 ≈ 10.5 blocks.
        double angle = Math.toDegrees(Math.atan2(dz, Math.abs(dx) - STRAIGHT_HALF));
        double best = Double.MAX_VALUE;
        for (double quarter : new double[] { -60, -30, 30, 60})
            best = Math.min(best, Math.abs(Math.toRadians(angle - quarter)) * radius);
        return best;
    }

    /** The gateway section: north side, within the gate's half width, up to 44.5. */
    private boolean isDoorway(double dx, double dz, double radial) {
        return dz < 0 && Math.abs(dx) <= RING_SPAN && radial >= BAND_START && radial < FLOOR_BAND_END;
    }

    private static boolean isPillarSlot(double dx, double dz) {
        return dz < 0 && Math.abs(dx) <= RING_SPAN + UNIT;
    }

    /** The upper tier: the deck at row 15, galleries on the divider lines,
     *  and lanterns and banners at the cap-ring posts. */
    private String midBlock(int x, int y, int z, int row, double radial, double dx, double dz) {
        if (row < LOW_ROW) return row < 0 ? "minecraft:deepslate_bricks" : stoneBrick(x, y, z);
        if (row == LOW_ROW) return "minecraft:polished_andesite";                 // upper deck
        double arc = ringDistance(dx, dz, radial);
        // isDoorway is passed BAND_START as its radial, so only its north-side and |dx| tests
        // decide. This keeps galleries out of the gateway's width even though this tier lies
        // beyond FLOOR_BAND_END.
        if (radial < 57.5 && arc <= HALF_COUNT && !isDoorway(dx, dz, BAND_START)) {
            boolean wall = arc > UNIT;
            if (wall && row <= LOW_ROW + 3) return "minecraft:chiseled_stone_bricks";
            if (wall && row == LOW_ROW + 4) return "minecraft:stone_bricks";
            if (wall && row == LOW_ROW + 5) return "minecraft:lantern";
        }
        int post = (int) ringCell(dx, dz, CAP_RADIUS, CAP_STEP)[0];
        if (isSpireAt(x, z, post)) {
            // Lanterns at the even posts, banners at the odd ones.
            if (post % HALF_COUNT == 0 && row == LOW_ROW + 1) return "minecraft:lantern";
            int[] facade = columnIndex(dx, dz);
            if (post % HALF_COUNT == 1 && row == LOW_ROW + 6)
                return "minecraft:red_wall_banner[facing=" + directionName(-facade[0], -facade[1]) + "]";
        }
        return AIR_BLOCK;
    }

    /** Whether this is the block where a cap-ring post meets the inner face of the outer wall. */
    private boolean isSpireAt(int x, int z, int slot) {
        // The offsets are walked outward-in to find the first projected block inside the upper
        // tier whose outward neighbour is already the outer wall. Only that one block per post
        // matches; a post whose projection never lands there gets nothing.
        for (double offset = 58.0; offset >= 57.0; offset -= 0.25) {
            int[] cell = cellCoords(CAP_RADIUS, CAP_STEP, slot, offset);
            double px = cell[0] + 0.5 - originX, pz = cell[1] + 0.5 - originZ, ring = clampedDistance(px, pz);
            int[] facade = columnIndex(px, pz);
            if (ring < TOP_END && ring >= BAND_END
                    && clampedDistance(px + facade[0], pz + facade[1]) >= TOP_END)
                return cell[0] == x && cell[1] == z;
        }
        return false;
    }

    /** The outer wall: posts with braziers on the outer band, and an inner
     *  wall with arched openings. */
    private String capBlock(int x, int y, int z, int row, double radial, double dx, double dz) {
        double[] cap = ringCell(dx, dz, CAP_RADIUS, CAP_STEP);
        // cap[1] is at most about half a pitch (≈4), so this is the distance from the midpoint
        // between two posts. It is the horizontal offset from an arch's centre line: 1 block from
        // a post gives 3.
        double offset = 4.0 - cap[1];
        if (radial >= TOP_BAND_START) {
            if (cap[1] <= 0.9) {                                   // wall posts
                int slot = (int) cap[0];
                if (row < 1) return "minecraft:deepslate_bricks";
                if (row == 7 || row == 15 || row == 23 || row == 29)
                    return "minecraft:chiseled_stone_bricks";
                if (row <= WALL_TOP_ROW) return "minecraft:polished_andesite";
                // Braziers stand only on even posts, at the single block projected 61 from the
                // centre, with fire on every fourth post.
                if (row >= 30 && slot % HALF_COUNT == 0
                    && isCellAtScaled(x, z, CAP_RADIUS, CAP_STEP, slot, 61.0)) {
                    String spire = fireOrSoul(row, 30, slot % 4 == 0);
                    if (spire != null) return spire;
                }
                return AIR_BLOCK;
            }
            if (row < 0) return "minecraft:deepslate_bricks";
            return row == 8 || row == 24 ? "minecraft:deepslate_tiles" : AIR_BLOCK;
        }
        // In the inner wall the openings are recesses: the rear part (< 59.5) is closed with tiles
        // and the front left open. Rows 16–20 are open through.
        boolean rear = radial < 59.5;
        if (row <= 0) return "minecraft:deepslate_bricks";
        if (withinSpan(offset, row, 1, 4) || withinSpan(offset, row, 9, 12)) {
            return rear ? "minecraft:deepslate_tiles" : AIR_BLOCK;   // arched openings
        }
        if (withinSpan(offset, row, 16, 20)) return AIR_BLOCK;
        if (row == 8 || row == 15 || row == 24) return "minecraft:chiseled_stone_bricks";
        if (row < WALL_TOP_ROW) return stoneBrick(x, y, z);
        if (row == WALL_TOP_ROW)
            return isEvenCell(arcLength(dx, dz, CAP_RADIUS)) ? stoneBrick(x, y, z) : AIR_BLOCK;  // crenellation
        return AIR_BLOCK;
    }

    /** Whether a row lies in an opening from {@code base} to {@code top} whose
     *  half width is 2.4 and whose top is rounded. */
    static boolean withinSpan(double offset, int row, int base, int top) {
        double radius = 2.4;
        if (row >= base && !(offset > radius)) {
            if (row <= top) return true;
            double over = row - top;
            // The rounded top lets an opening rise at most two rows above top. One row over allows
            // an offset up to about 2.18, two rows about 1.33, and three rows none.
            return over * over + offset * offset <= radius * radius;
        }
        return false;
    }

    /** Whether the two-block segment containing {@code s} has an even index. */
    private static boolean isEvenCell(double s) {
        return Math.floorMod((long) Math.floor(s / 2.0), 2) == 0;
    }

    /** The walk around the outside of the wall: a mossy floor, dirt fill
     *  below, railing posts with lanterns, and cleared air above. */
    private String groundBlock(int x, int y, int z, int row, double dx, double dz, Formatter column) {
        if (row == -2) return mossyStoneBrick(x, y, z);
        if (row < -2) {
            // Fill reaches down only to row -6 and replaces only passable blocks, so solid ground
            // below the walk is kept.
            return row >= -6 && isPassable(column.format(x, y, z)) ? "minecraft:dirt" : null;
        }
        double[] walk = ringCell(dx, dz, 63.5, 10.0);
        // The bridge adds posts along |dz| = 6 on both round ends, flanking the passage exit where
        // the regular posts are skipped.
        boolean bridge = Math.abs(dx) > 52.0 && Math.abs(Math.abs(dz) - 6.0) < 0.6
            && clampedDistance(dx, dz) >= 62.5;
        if (bridge || isCellAt(x, z, 63.5, 10.0, (int) walk[0]) && !nearOuterRing(dx, dz, 5.5)) {
            if (row == -1) return "minecraft:stone_brick_wall";   // railing posts
            if (row == 0) return "minecraft:lantern";
        }
        // Air is returned only where the world block is not already air. Null leaves an air block
        // untouched.
        return column.format(x, y, z).equals(AIR_BLOCK) ? null : AIR_BLOCK;
    }

    /** The outer crown columns and their braziers. */
    private String wallBand(int x, int y, int z, int row, double radial, double dx, double dz) {
        if (Math.abs(radial - CROWN_RADIUS) > UNIT) return null;
        double[] wall = ringCell(dx, dz, CROWN_RADIUS, 16.0);
        // Crown columns stand within one block of radius 68, about 16 blocks apart, and stay clear
        // of the passage.
        if (wall[1] > UNIT || nearOuterRing(dx, dz, 6.5)) return null;
        int column = (int) wall[0];
        boolean real = isCellAt(x, z, CROWN_RADIUS, 16.0, column);
        if (row < -2) return "minecraft:deepslate_bricks";
        if (row <= -1) return "minecraft:polished_blackstone_bricks";
        if (row <= 9) return row == 4 ? "minecraft:chiseled_deepslate" : "minecraft:deepslate_bricks";
        if (row == 10) return "minecraft:chiseled_polished_blackstone";
        if (row != 11 && row != 12) return null;
        // Braziers sit only on the exact post block, not on the whole column width, with fire on
        // odd posts.
        return real ? fireOrSoul(row, 11, column % 2 == 1) : null;
    }

    /** The grassy surround, sloping from the walk level out to the terrain. */
    private String surfaceBlock(int x, int y, int z, int row, double radial, Formatter column) {
        if (radial >= SKY_LIMIT) return null;
        int terrain = topSolid(x, z, column) - baseY;
        // Blend from the walk level at the wall to the terrain height at SKY_LIMIT.
        double t = ArenaMap.Noise.smoothstep((radial - CROWN_START) / (SKY_LIMIT - CROWN_START));
        int surface = (int) Math.round(-2.0 * (1 - t) + terrain * t);
        String block = column.format(x, y, z);
        if (row > surface) return block.equals(AIR_BLOCK) ? null : AIR_BLOCK;
        if (row == surface) return "minecraft:grass_block";
        if (row >= surface - 3) return "minecraft:dirt";
        // Below the three dirt rows only passable blocks are filled, so caves under the slope are
        // plugged but rock is left.
        return isPassable(block) ? "minecraft:dirt" : null;
    }

    private int topSolid(int x, int z, Formatter column) {
        // Logs, leaves and the listed flowers are skipped so that trees and plants do not lift the
        // grass surface.
        for (int y = baseY + 20; y > baseY + FLOOR_DROP; y--) {
            String block = column.format(x, y, z);
            if (!isPassable(block) && !block.endsWith("_log") && !block.endsWith("_leaves")
                    && !block.equals("minecraft:poppy") && !block.equals("minecraft:dandelion")
                    && !block.equals("minecraft:cornflower") && !block.equals("minecraft:oxeye_daisy")
                    && !block.equals("minecraft:azalea") && !block.equals("minecraft:fern")
                    && !block.equals("minecraft:azure_bluet"))
                return y;
        }
        // With no solid block in the scanned rows the terrain counts as walk level, so the slope
        // stays flat.
        return baseY - 2;
    }

    private String pillarBlock(int x, int y, int z, int row, double dx, double dz) {
        for (int i = 0; i < PILLAR_OFFSETS.length; i++) {
            double px = PILLAR_OFFSETS[i][0], pz = PILLAR_OFFSETS[i][1];
            double d = Math.hypot(dx - px, dz - pz);
            if (d > REACH_HALF) continue;
            // Only the outer block of the 4.5 radius forms the shell that carries the plinth,
            // chiselled courses and seams. The core within 3.5 is plain brick.
            boolean shaft = d > NARROW_HALF;
            if (row <= 0) return "minecraft:deepslate_bricks";      // pedestal
            if (row <= 3 && shaft) return "minecraft:deepslate_bricks";
            if (row < PILLAR_TOP) {
                // Chiselled courses at rows 20 and 28, blackstone seams on the rim.
                if (shaft && (row == 20 || row == 28)) return "minecraft:chiseled_stone_bricks";
                if (shaft && isMarkerRow(dx - px, dz - pz, row)) return "minecraft:polished_blackstone";
                return stoneBrick(x, y, z);
            }
            if (row == PILLAR_TOP) return "minecraft:polished_andesite";    // capital deck
            boolean block = (int) Math.floor(originX + px) == x && (int) Math.floor(originZ + pz) == z;
            if (row == PILLAR_TOP + 1) {
                if (block) return "minecraft:chiseled_polished_blackstone";
                if (d > 3.3)
                    return isEvenCell((Math.atan2(dz - pz, dx - px) + Math.PI) * 4.5) ? stoneBrick(x, y, z) : AIR_BLOCK;
                return AIR_BLOCK;
            }
            if (block && (row == PILLAR_TOP + 2 || row == PILLAR_TOP + 3))
                return fireOrSoul(row, PILLAR_TOP + 2, i % 2 == 0);
            return AIR_BLOCK;
        }
        return null;
    }

    /** Seams along the pillar's axis lines at rows 10-11, 18-19 and 26-27. */
    private static boolean isMarkerRow(double dx, double dz, int row) {
        if (row != 10 && row != 11 && row != 18 && row != 19 && row != 26 && row != 27) return false;
        return Math.abs(dx) < 0.6 || Math.abs(dz) < 0.6;
    }

    /** Within {@code reach} of the long axis, beyond |dx| = 42. */
    static boolean nearOuterRing(double dx, double dz, double reach) {
        // |dx| > 42 lies beyond the straights, so this only marks the round ends around the
        // long-axis passages.
        return Math.abs(dz) <= reach && Math.abs(dx) > 42.0;
    }

    /** The passage along the long axis through both round ends, with its
     *  entrance stairs, lights and framing. */
    private String outerBlock(int x, int y, int z, int row, double dx, double dz, double radial) {
        double arc = Math.abs(dz);
        if (arc > WALL_REACH || Math.abs(dx) <= STRAIGHT_HALF || radial < MID_RADIUS) return null;
        String stair = dx > 0 ? "west" : "east";                 // entrance stairs, facing the arena
        String torch = dx > 0 ? "east" : "west";                 // banners face outward
        // The passage: 3.5 wide, arched above row 5.
        boolean spine = arc <= NARROW_HALF && row >= 1 && (row <= 5 || (row - 5) * (row - 5) + arc * arc <= 12.25);
        if (radial >= CAP_START) {
            if (radial >= CROWN_START) return null;
            if (arc > NARROW_HALF) {
                return radial < 62.5 && row == 6 ? "minecraft:red_wall_banner[facing=" + torch + "]" : null;
            }
            if (row == -2) return mossyStoneBrick(x, y, z);   // walkway floor
            if (row == -1) return radial < 62.5 ? "minecraft:stone_brick_stairs[facing=" + stair + ",half=bottom]" : AIR_BLOCK;
            return row >= 0 ? AIR_BLOCK : null;
        }
        if (arc <= NARROW_HALF && row == 0)
            return arc < 1.0 ? "minecraft:deepslate_tiles" : "minecraft:polished_deepslate"; // passage floor
        if (spine) {
            if (radial < ARCH_LOW && row <= 4) return "minecraft:iron_bars";
            // These bars close the passage's upper opening through the outer wall's front layer,
            // from row 7 up.
            if (radial >= 59.5 && radial < TOP_BAND_START && row >= 7) return "minecraft:iron_bars";
            // Lanterns hang on the centre line every 6 blocks of radial from 44.5 outward; wall
            // torches every 5, soul torches every 10.
            if (arc < 0.6 && row == 8 && radial >= FLOOR_BAND_END
                    && Math.floorMod((long) Math.floor(radial), 6) == 0)
                return "minecraft:lantern[hanging=true]";
            if (arc > 2.5 && row == 3 && Math.floorMod((long) Math.floor(radial), 5) == 2
                    && radial >= BAND_START) {
                String facing = dz > 0 ? "north" : "south";      // face into the passage
                return (Math.floorMod((long) Math.floor(radial), 10) == 2
                    ? "minecraft:soul_wall_torch" : "minecraft:wall_torch") + "[facing=" + facing + "]";
            }
            return AIR_BLOCK;
        }
        // Frame around the passage's outer opening.
        if (radial >= TOP_END && row >= 1 && row <= 9 && (arc > NARROW_HALF || row > 5))
            return "minecraft:chiseled_polished_blackstone";
        return null;
    }

    public record Spawn(double x, double y, double z, float yaw, int row) {}

    /** Spawn points on the seating steps, facing the arena centre, clear of
     *  the gateway, the passages, the divider lines and the pillars. */
    public List<Spawn> findSpawns() {
        List<Spawn> spawns = new ArrayList<>();
        Scenario.Bounds bounds = getKind();
        for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
            for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                double dx = x + 0.5 - originX, dz = z + 0.5 - originZ;
                double radial = clampedDistance(dx, dz);
                if (radial < BAND_START || radial >= BAND_END) continue;
                int row = (int) ((radial - BAND_START) / 2.0);
                // The front half of each step holds the stairs; spawns use only the flat rear
                // half.
                if (radial - BAND_START - 2 * row < 1.0) continue;  // not a step
                if (isDoorway(dx, dz, radial)) continue;
                // Spawns are kept more than 2 blocks off the divider lines and 5 blocks off pillar
                // centres, so no one spawns inside rails or pillar shells.
                if (nearOuterRing(dx, dz, WALL_REACH) || ringDistance(dx, dz, radial) <= HALF_COUNT) continue;
                boolean onPost = false;
                for (double[] p : PILLAR_OFFSETS) if (Math.hypot(dx - p[0], dz - p[1]) <= 5.0) onPost = true;
                if (onPost) continue;
                // This uses the usual Minecraft yaw, where 0 looks toward +z and 90 toward -x. A
                // spawn due north of the centre (dx 0, dz < 0) gets yaw 0 and faces south, into
                // the arena.
                float facing = (float) Math.toDegrees(Math.atan2(dx, -dz));  // facing into the arena
                // Feet go one row above the tread (row 5 + step) so the player stands on it.
                spawns.add(new Spawn(x + 0.5, baseY + STEP_HEIGHT + row + 1, z + 0.5, facing, row));
            }
        }
        return spawns;
    }

    /** A brazier: netherrack or soul sand, with fire or soul fire on top. */
    static String fireOrSoul(int y, int flameY, boolean fire) {
        // This returns null on any other row, and callers rely on that to fall back to air or to
        // keep looking.
        if (y == flameY) return fire ? "minecraft:netherrack" : "minecraft:soul_sand";
        if (y == flameY + 1) return fire ? "minecraft:fire" : "minecraft:soul_fire";
        return null;
    }

    /** Arena floor: dripstone or tuff, from two rotated noise layers. */
    static String dripstoneOrTuff(int x, int z) {
        double px = x + 0.5, pz = z + 0.5;
        // Each layer samples along rotated axes, (0.8, 0.6) and (0.28, 0.96), both unit rotations.
        // This keeps the lattice off the block grid, and the weighted sum stays in [0, 1).
        double low = gradientNoise((px * 0.8 - pz * 0.6) / 6.0, (px * 0.6 + pz * 0.8) / 6.0, 11L),
                drift = gradientNoise((px * 0.28 + pz * 0.96) / 2.5, (-px * 0.96 + pz * 0.28) / 2.5, 37L);
        return 0.7 * low + 0.3 * drift > 0.56 ? "minecraft:dripstone_block" : "minecraft:tuff";
    }

    /** Floor mix of smooth basalt, dripstone and tuff from two noise layers. */
    static String tuffFamily(int x, int z) {
        double patch = valueNoise(x, z, 5.0, 11L), dark = valueNoise(x, z, 3.0, 23L);
        // Basalt is tested first, so it wins where both layers are high.
        if (dark > 0.80) return "minecraft:smooth_basalt";
        if (patch > 0.58) return "minecraft:dripstone_block";
        return "minecraft:tuff";
    }

    /** Smoothly interpolated lattice noise in [0, 1) at block coordinates. */
    static double valueNoise(int x, int z, double scale, long seed) {
        double fx = x / scale, fz = z / scale;
        int cellX = (int) Math.floor(fx), cellZ = (int) Math.floor(fz);
        double tx = fx - cellX, tz = fz - cellZ;
        double sx = tx * tx * (3.0 - 2.0 * tx), sz = tz * tz * (3.0 - 2.0 * tz);
        // Both noise functions blend four corner values with the weight 3t² − 2t³. The result is a
        // convex mix and stays within the corner values' range.
        return (cornerValue(cellX, cellZ, seed) * (1.0 - sx) + cornerValue(cellX + 1, cellZ, seed) * sx) * (1.0 - sz)
                + (cornerValue(cellX, cellZ + 1, seed) * (1.0 - sx) + cornerValue(cellX + 1, cellZ + 1, seed) * sx) * sz;
    }

    private static double cornerValue(int x, int z, long seed) {
        long hash = x * -7046029254386353131L ^ z * -4417276706812531889L ^ seed * 1609587929392839161L;
        long mixed = (hash ^ hash >>> 31) * -4658895280553007687L;
        // >>> 11 keeps the top 53 bits; dividing by 2^53 maps them into [0, 1).
        return ((mixed ^ mixed >>> 29) >>> 11) / 9.007199254740992E15;
    }

    /** Smoothly interpolated lattice noise in [0, 1) at fractional coordinates. */
    static double gradientNoise(double x, double z, long seed) {
        int cellX = (int) Math.floor(x), cellZ = (int) Math.floor(z);
        double tx = x - cellX, tz = z - cellZ;
        double sx = tx * tx * (3.0 - 2.0 * tx), sz = tz * tz * (3.0 - 2.0 * tz);
        return (latticeValue(cellX, cellZ, seed) * (1.0 - sx) + latticeValue(cellX + 1, cellZ, seed) * sx) * (1.0 - sz)
                + (latticeValue(cellX, cellZ + 1, seed) * (1.0 - sx) + latticeValue(cellX + 1, cellZ + 1, seed) * sx) * sz;
    }

    private static double latticeValue(int x, int z, long seed) {
        // Mixing x before adding z keeps (x, z) and (z, x) from hashing alike.
        return (mix64(mix64(seed + x) + z) >>> 11) / 9.007199254740992E15;
    }

    static long mix64(long value) {
        long first = value + -7046029254386353131L;
        long second = (first ^ first >>> 30) * -4658895280553007687L;
        long third = (second ^ second >>> 27) * -7723592293110705685L;
        return third ^ third >>> 31;
    }

    public int baseY() {
        return baseY;
    }

    /** The floor mix block at a floor position of the arena, or null. */
    public String getFacingAt(int x, int y, int z) {
        // This uses the same positions as getBlockAt, but the tuffFamily mix rather than the
        // dripstone/tuff floor that rawBlock places.
        return getBlockAt(x, y, z) == null ? null : tuffFamily(x, z);
    }

    /** The arena floor block at floor level, or null outside the arena. */
    public String getBlockAt(int x, int y, int z) {
        if (y != baseY) return null;
        boolean seal = Math.hypot(x + 0.5 - originX, z + 0.5 - originZ) < INNER_RADIUS
            || FloorShape.OBLONG.contains(x - (int) Math.floor(originX),
                    z - (int) Math.floor(originZ), FloorShape.OBLONG.radius());
        return seal ? dripstoneOrTuff(x, z) : null;
    }

    static String stoneBrick(int x, int y, int z) {
        int hash = ArenaMap.Noise.hashToRange(x, y, z, 20);
        if (hash < 2) return "minecraft:cracked_stone_bricks";
        if (hash == 2) return "minecraft:mossy_stone_bricks";
        return "minecraft:stone_bricks";
    }

    static String polishedBlackstoneBrick(int x, int y, int z) {
        return ArenaMap.Noise.hashToRange(x, y, z, 8) == 0
            ? "minecraft:cracked_polished_blackstone_bricks" : "minecraft:polished_blackstone_bricks";
    }

    static String mossyStoneBrick(int x, int y, int z) {
        int hash = ArenaMap.Noise.hashToRange(x, y, z, 10);
        if (hash < 2) return "minecraft:mossy_stone_bricks";
        if (hash < 4) return "minecraft:cracked_stone_bricks";
        return "minecraft:stone_bricks";
    }

    /** The dominant quarter axis of a horizontal offset, as a {ux, uz} vector. */
    static int[] facingVector(double dx, double dz) {
        // Ties go to the x axis, and a zero component counts as positive; (0, 0) gives {1, 0}.
        return Math.abs(dx) >= Math.abs(dz)
            ? new int[] { dx >= 0 ? 1 : -1, 0 } : new int[] { 0, dz >= 0 ? 1 : -1 };
    }

    /** Cardinal facing name for a quarter-axis offset. */
    static String facingName(int[] facade) { return directionName(facade[0], facade[1]); }

    /** Cardinal facing name for an arbitrary unit offset. */
    static String directionName(int ux, int uz) {
        // x wins over z; (0, 0) gives north.
        return ux > 0 ? "east" : ux < 0 ? "west" : uz > 0 ? "south" : "north";
    }
}
