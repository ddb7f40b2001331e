/*
 * Plans a shrinking arena floor: it grows random blob shapes of cells around a spine, plants them
 * in batches, lets each planted cell crack for DELAY_TICKS, and then sinks it into lava or, in
 * adaptive mode, a spike. Placement flows from tryPlace or tryPlaceNearShore through
 * buildShapeCells and placeGroupBatches, which widens each pick with expandCells and commits cells
 * with placeCell; reuseGroup later feeds further batches from the same shapes. Two reach grids,
 * cached per tick and edited in place as cells are planted, decide which cells may be taken, and
 * maxCells caps the planted total. advanceTimers and upgradeTiers move cells through cracking,
 * sinking and spike growth on each call. undoBatch and redoBatch replay batches against saved
 * tiles, reset restores everything, and once activateStrategy succeeds an IslandRegion drives
 * placement instead.
 */
package app.arena;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.random.RandomGenerator;

public final class ZonePlanner {

	// --- Timing and growth rules ---

	/** Ticks a planted cell crumbles before it sinks. */
	public static final int DELAY_TICKS = 60;
	/** Clearance kept from the walkable boundary. */
	static final double CLEARANCE = 2.0;
	/**
	 * Half of UNIT is the spacing between consecutive discs along a shape's spine, so a reach of
	 * 9.0 gives ceil(9.0 / 0.5) = 18 steps and 19 discs.
	 */
	static final double UNIT = 1.0;
	static final double REACH_SCALE = 1.6;
	/** Fraction of the initial reachable area that may be shaped. */
	static final double SHRINK_RATIO = 0.45;
	/** Minimum usable radius after reserving clearance. */
	static final double MIN_SPAN = 8.0;
	/** Minimum number of cells in a shape and in a placement batch. */
	static final int MIN_BATCH = 10;

	static final int CHUNK_SIZE = 16;

	/** The four cardinal neighbour offsets. */
	private static final int[][] NEIGHBOR_OFFSETS = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };

	// --- Shape kinds ---

	enum ShapeKind {
		/**
		 * The first four are the inland kinds that tryPlaceRandom draws from; the last two are the
		 * coastal kinds that tryPlaceNearShore chooses between.
		 */
		GOTA, LENGUA, MEDIALUNA, MANCHA, LENGUA_DE_LA_ORILLA, BULTO_DE_LA_ORILLA
	}

	/** One placed shape: its kind, the cells it owns, and how far placement has got through them. */
	static final class ShapeGroup {
		final ShapeKind kind;
		/**
		 * Packed cell keys in the spine order produced by buildShapeCells; batches consume them
		 * front to back.
		 */
		final List<Long> cells;
		/**
		 * Cells this group has actually planted; if it is still empty when a batch is recorded,
		 * that batch is marked as the group's first.
		 */
		final Set<Long> placed = new LinkedHashSet<>();
		/**
		 * Index of the next cell to scan; scanned cells are never revisited unless undoBatch
		 * rewinds it.
		 */
		int cursor;
		ShapeGroup(ShapeKind kind, List<Long> cells) {
			this.kind = kind;
			this.cells = cells;
		}
	}

	// --- State ---

	private final Map<Long, Object[]> savedTiles = new LinkedHashMap<>();
	/**
	 * Pending cells mapped to the tick at which they sink; advanceTimers removes an entry once the
	 * cell has sunk.
	 */
	private final Map<Long, Long> deadlines = new LinkedHashMap<>();
	/**
	 * Cells that advanceTimers has finished sinking.
	 */
	private final Set<Long> hazards = new LinkedHashSet<>();
	/**
	 * Every planted cell, pending or sunk; the reach grids are built around these and isFreeAt
	 * keeps a one-cell margin from them.
	 */
	private final Set<Long> builtCells = new LinkedHashSet<>();
	// cells holding a placed spike
	private final Set<Long> lockedCells = new LinkedHashSet<>();
	/**
	 * Current spike size per spike cell; upgradeTiers grows it toward the cap in baseTierByCell.
	 */
	private final Map<Long, SpikeSize> tierByCell = new LinkedHashMap<>();
	/**
	 * Largest size each spike may reach, drawn once when the spike is placed.
	 */
	private final Map<Long, SpikeSize> baseTierByCell = new LinkedHashMap<>();

	/**
	 * Shapes that may still receive batches; reuseGroup drops a group once a batch attempt on it
	 * places nothing.
	 */
	private final List<ShapeGroup> groups = new ArrayList<>();
	/**
	 * Number of shapes of each kind whose first batch is planted; undo and redo of a first batch
	 * adjust it.
	 */
	private final Map<ShapeKind, Integer> countByKind = new EnumMap<>(ShapeKind.class);
	/**
	 * Count from the first near-reach grid built after construction or reset; maxCells takes 45%
	 * of it, e.g. 500 reachable cells allow (int) 225.0 = 225 planted cells.
	 */
	private int baseSize = -1; // reference size for the shrink threshold
	/**
	 * Planted batches, including markCells calls with cells, minus undone ones.
	 */
	private int batchCount;
	private CellGrid nearReach;
	/**
	 * Reach grid over the effective radius; it is the same object as nearReach when reach does not
	 * cut the radius, and the identity checks below rely on that to skip duplicate work.
	 */
	private CellGrid farReach;
	private long lastTime = Long.MIN_VALUE;
	/**
	 * Non-null once activateStrategy succeeds; from then on tryPlace, reuseGroup, undoBatch and
	 * redoBatch do nothing and stepStrategy drives placement.
	 */
	private IslandRegion strategy;
	/**
	 * Free cells reported by the near grid after the latest strategy step; isFreeAt rejects them
	 * and getVisibleCells shows them.
	 */
	private Set<Long> excluded = Set.of();

	/**
	 * startCursor is the group's cursor before the placing call and endCursor after it, so undo
	 * rewinds over every cell that call scanned, skipped ones included.
	 */
	record Batch(ShapeGroup group, List<Long> cells, int startCursor, int endCursor, boolean firstBatch) {}

	private final Deque<Batch> undoStack = new ArrayDeque<>();
	/**
	 * Cleared only by activateStrategy and reset; planting a new batch leaves it intact, so
	 * redoBatch re-checks each popped batch before replaying it.
	 */
	private final Deque<Batch> redoStack = new ArrayDeque<>();

	static final double MIN_RADIUS = 0.7;
	/**
	 * Most crack previews sent in one advanceTimers call.
	 */
	static final int MAX_CLEARS = 40;
	/**
	 * The crack stage is refreshed on ticks where the remaining time is a multiple of this, so up
	 * to ten times within a 60-tick delay.
	 */
	static final int BREAK_TICKS = 6;

	/**
	 * When set, sunk cells get spikes through tryAssignTier instead of lava, and the spawn
	 * keep-out uses baseRadius instead of 0.4.
	 */
	private boolean adaptiveTier;
	/**
	 * Passed to ScaleRandomizer.roll to decide whether a new spike is tall.
	 */
	private int tierThreshold;

	// --- effective reach and walkable area ---

	/** The usable radius: base radius or reach, whichever is smaller. */
	static double effectiveRadius(ArenaHost host) {
		// Example: radius 20 and reach 14 give 14, and innerRadius then gives 12.
		return Math.min(host.radius(), host.reach());
	}

	/** The walkable inner circle: effective radius minus clearance. */
	static double innerRadius(ArenaHost host) {
		return effectiveRadius(host) - CLEARANCE;
	}

	/** Distance from the island center to (x, z) in field coordinates. */
	static double fieldDistance(ArenaHost host, double x, double z) {
		// The offset from the center is measured with the host shape's own distance function.
		return host.shape().distance(x - host.centerX(), z - host.centerZ());
	}

	/** Returns true if the block at ground level is inside the walkable area. */
	boolean isInside(ArenaHost host, int x, int z) {
		// Tests the block's center point, not its corner, against the inner radius.
		return fieldDistance(host, x + 0.5, z + 0.5) <= innerRadius(host);
	}

	/** Returns true if the block sits too close to any spawn point. */
	static boolean isNearAnyGroup(List<ArenaHost.Spawn> list, int x, int z, double maxDist) {
		for (var s : list) {
			// dx and dz are the gaps from the spawn point to the block's unit square, zero when
			// the point lies inside it; spawn (3.5, 2.5) and block (5, 2) give dx 1.5, dz 0, so
			// distance 1.5.
			double dx = Math.max(Math.max(x - s.x(), s.x() - (x + 1)), 0.0);
			double dz = Math.max(Math.max(z - s.z(), s.z() - (z + 1)), 0.0);
			if (Math.hypot(dx, dz) < maxDist) return true;
		}
		return false;
	}

	/** Returns the reachable near grid, rebuilding it if necessary. */
	CellGrid getNearReach(ArenaHost host) { refreshReach(host); return nearReach; }
	/** Returns the reachable far grid, falling back to the near grid. */
	CellGrid getFarReach(ArenaHost host) { refreshReach(host); return farReach; }

	/** Rebuilds reach grids when the tick time changes. */
	private void refreshReach(ArenaHost host) {
		// Grids are rebuilt at most once per tick unless undoBatch or reset nulls them; placeCell
		// edits them in place instead.
		if (nearReach != null && lastTime == host.time()) return;
		nearReach = CellGrid.create(host, host.radius(), builtCells);
		farReach = effectiveRadius(host) < host.radius()
				? CellGrid.create(host, effectiveRadius(host), builtCells)
				: nearReach;
		lastTime = host.time();
		// baseSize is taken from the first build only, so the cell limit does not shrink as
		// planting removes reachable cells.
		if (baseSize < 0) baseSize = nearReach.count();
	}

	/** Returns true when the walkable area is wide enough to plant. */
	boolean isWideEnough(ArenaHost host) {
		// Example: an inner radius of 7.9 fails, 8.0 passes.
		return innerRadius(host) >= MIN_SPAN;
	}

	/** Returns true if a block may be planted at (x, z). */
	boolean canPlaceAt(ArenaHost host, int x, int z) {
		long key = Agent.packCell(x, z);
		// A cell qualifies only if never planted, its center lies within the full base radius
		// rather than the inner one, the host reports it open, no spawn is within 1.0 of its
		// square, and the near grid still reaches it.
		return !savedTiles.containsKey(key)
				&& fieldDistance(host, x + 0.5, z + 0.5) <= host.radius()
				&& host.isOpen(x, z)
				&& !isNearAnyGroup(host.spawns(), x, z, 1.0)
				&& getNearReach(host).contains(x, z);
	}

	boolean canPlaceAll(ArenaHost host, List<Long> cells) {
		if (!getNearReach(host).canPlaceWith(cells, host.spawns())) return false;
		// When both getters return the same grid, the check above already covered it.
		if (getFarReach(host) == getNearReach(host)) return true;
		List<Long> farNear = new ArrayList<>();
		for (long key : cells) {
			// Only the cells that fall inside the far grid are checked against it.
			if (getFarReach(host).contains((int) (key >> 32), (int) key)) farNear.add(key);
		}
		return farNear.isEmpty() || getFarReach(host).canPlaceWith(farNear, host.spawns());
	}

	/**
	 * Like canPlaceAll, but the players' part of the floor must also keep every cell it reaches
	 * (no corridor is cut off).
	 */
	boolean canPlaceKeepingCorridors(ArenaHost host, List<Long> cells) {
		return canPlaceAll(host, cells) && getNearReach(host).validate(cells, host.spawns(), true);
	}

	/** Picks an inland shape kind at random and tries to place it. */
	boolean tryPlaceRandom(ArenaHost host, double cx, double cz, double dir) {
		// Only the four inland kinds; the shore kinds come from tryPlaceNearShore.
		ShapeKind[] kinds = { ShapeKind.GOTA, ShapeKind.LENGUA, ShapeKind.MEDIALUNA, ShapeKind.MANCHA };
		ShapeKind kind = kinds[host.random().nextInt(kinds.length)];
		return tryPlace(host, kind, cx, cz, dir);
	}

	/**
	 * Builds a shape of the given kind, plants its first batch, registers it
	 * as a new group, and returns whether placement succeeded.
	 */
	boolean tryPlace(ArenaHost host, ShapeKind kind, double cx, double cz, double dir) {
		if (strategy != null) return false;
		// Refuses when the walkable ring is too narrow or the planted count already meets
		// maxCells.
		if (!isWideEnough(host) || cellCount() >= maxCells(host)) return false;
		List<Long> cells = buildShapeCells(host, kind, cx, cz, dir);
		// Shapes with fewer than MIN_BATCH cells are rejected before anything is planted.
		if (cells.size() < MIN_BATCH) return false;
		ShapeGroup group = new ShapeGroup(kind, cells);
		// The group is registered only after its first batch plants, so a shape with no placeable
		// batch leaves no trace.
		if (placeGroupBatches(host, group) == 0) return false;
		groups.add(group);
		countByKind.merge(kind, 1, Integer::sum);
		return true;
	}

	/** Finds a seed point on the shore and plants a coastal shape there. */
	boolean tryPlaceNearShore(ArenaHost host) {
		// Up to eight seeds; each draws a shore tongue with 55% chance, otherwise a bulge, and
		// jitters the heading by up to 0.45 radians either way.
		for (int i = 0; i < 8; i++) {
			double[] pick = findSeedPoint(host);
			// If no seed was found in 64 tries, further attempts are pointless, so the search ends
			// at once.
			if (pick == null) return false;
			ShapeKind kind = host.random().nextDouble() < 0.55 ? ShapeKind.LENGUA_DE_LA_ORILLA : ShapeKind.BULTO_DE_LA_ORILLA;
			if (tryPlace(host, kind, pick[0], pick[1], pick[2] + host.random().nextDouble(-0.45, 0.45))) return true;
		}
		return false;
	}

	/** Picks a random point just inside the boundary, facing back toward the shape axis. */
	private static double[] findSeedPoint(ArenaHost host) {
		int density = host.shape().extent();
		double entry = host.radius();
		for (int attempt = 0; attempt < 64; attempt++) {
			// x samples a band widened by the shape extent on both sides of the radius, z samples
			// within the radius.
			double x = host.centerX() + host.random().nextDouble(-density - entry, density + entry);
			double z = host.centerZ() + host.random().nextDouble(-entry, entry);
			double d = fieldDistance(host, x, z);
			// Keeps only points within one unit inside the boundary, field distance in [radius -
			// 1, radius].
			if (d > entry || d < entry - 1) continue;
			// u clamps the x offset to the extent, so the heading aims at the nearest point of the
			// center segment of half-length extent; with extent 0 it aims at the center.
			double u = Math.max(-density, Math.min(density, x - host.centerX())) + host.centerX();
			return new double[] { x, z, Math.atan2(host.centerZ() - z, u - x) };
		}
		return null;
	}

	// --- Shape building ---

	/**
	 * Generates the blob cells for a shape of the given kind, using randomized
	 * dimensions and a noise-modulated border. Cells are returned sorted along
	 * the spine from its start.
	 */
	static List<Long> buildShapeCells(ArenaHost host, ShapeKind kind, double cx, double cz, double dir) {
		RandomGenerator random = host.random();
		// Each disc is {x, z, radius, t}, where t runs from 0 at the spine start to 1 at its end.
		List<double[]> discs = new ArrayList<>();
		// phase seeds the border noise; turnsRate and turnsPhase shape the radius wobble applied
		// after the switch.
		double phase = random.nextDouble(0, 1000);
		double turnsRate = random.nextDouble(3.5, 8.0);
		double turnsPhase = random.nextDouble(0, 2 * Math.PI);

		switch (kind) {
			case LENGUA, LENGUA_DE_LA_ORILLA -> {
				boolean shore = kind == ShapeKind.LENGUA_DE_LA_ORILLA;
				double reach = shore ? random.nextDouble(7.0, 13.0) : random.nextDouble(9.0, 15.0);
				double width = shore ? random.nextDouble(3.2, 4.4) : random.nextDouble(2.6, 3.6);
				double steer = random.nextDouble(-0.10, 0.10);
				// Shore shapes start 1.5 units behind the seed, opposite the growth direction.
				double x = cx - (shore ? Math.cos(dir) * 1.5 : 0);
				double z = cz - (shore ? Math.sin(dir) * 1.5 : 0);
				double a = dir;
				int steps = (int) Math.ceil(reach / (UNIT * 0.5));
				for (int i = 0; i <= steps; i++) {
					double t = (double) i / steps;
					// Radius tapers linearly from width at the root to 0.9 at the tip.
					discs.add(new double[] { x, z, Math.max(0.9, width * (1 - t) + 0.9 * t), t });
					x += Math.cos(a) * reach / steps;
					z += Math.sin(a) * reach / steps;
					// The heading drifts by a steady steer plus a random wobble of up to 0.04 per
					// step.
					a += steer * reach / steps + random.nextDouble(-0.04, 0.04);
				}
			}
			case GOTA -> {
				double reach = random.nextDouble(6.0, 10.0);
				double width = random.nextDouble(3.4, 5.0);
				double steer = random.nextDouble(-0.08, 0.08);
				double x = cx, z = cz, a = dir;
				int steps = (int) Math.ceil(reach / (UNIT * 0.5));
				for (int i = 0; i <= steps; i++) {
					double t = (double) i / steps;
					// s runs from -1 at t = 0 to 1/3 at t = 1, so the radius is floored at 0.9 at
					// the start, peaks at width when t = 0.75, and ends near 0.94 × width.
					double s = (t - 0.75) / 0.75;
					discs.add(new double[] { x, z, Math.max(0.9, width * Math.sqrt(Math.max(0, 1 - s * s))), t });
					x += Math.cos(a) * reach / steps;
					z += Math.sin(a) * reach / steps;
					a += steer * reach / steps;
				}
			}
			case MEDIALUNA -> {
				double radius = random.nextDouble(5.0, 8.0);
				double arc = random.nextDouble(2.4, 3.6);
				double edge = random.nextDouble(2.4, 3.4);
				double bowSide = random.nextBoolean() ? 1.0 : -1.0;
				// The arc's circle center lies radius units behind (cx, cz), so the first disc
				// lands on the start point.
				double centerX = cx - Math.cos(dir) * radius;
				double centerZ = cz - Math.sin(dir) * radius;
				// Arc length over half-unit steps, e.g. radius 6 and arc 3 give 36 steps.
				int steps = (int) Math.ceil(radius * arc / (UNIT * 0.5));
				for (int i = 0; i <= steps; i++) {
					double t = (double) i / steps;
					double a = dir + bowSide * arc * t;
					// bowSide picks the turning direction; the disc radius grows from 0.9 at both
					// ends to edge at the middle.
					discs.add(new double[] { centerX + Math.cos(a) * radius, centerZ + Math.sin(a) * radius,
							0.9 + (edge - 0.9) * Math.sin(Math.PI * t), t });
				}
			}
			case MANCHA -> {
				double reach = random.nextDouble(4.0, 7.0);
				double width = random.nextDouble(3.0, 4.2);
				double x = cx, z = cz, a = dir;
				int steps = (int) Math.ceil(reach / (UNIT * 0.5));
				for (int i = 0; i <= steps; i++) {
					double t = (double) i / steps;
					// Radius swells from 0.7 × width at the ends to 1.1 × width in the middle.
					discs.add(new double[] { x, z, width * (0.7 + 0.4 * Math.sin(Math.PI * t)), t });
					x += Math.cos(a) * reach / steps;
					z += Math.sin(a) * reach / steps;
					// The heading turns by up to 0.5 radians per step, so the spine wanders.
					a += random.nextDouble(-0.5, 0.5);
				}
			}
			case BULTO_DE_LA_ORILLA -> {
				double bulk = random.nextDouble(2.0, 4.0);
				double width = random.nextDouble(3.2, 4.8);
				double x = cx - Math.cos(dir) * 1.5;
				double z = cz - Math.sin(dir) * 1.5;
				// The length includes the 1.5-unit back offset, so the shape reaches bulk units
				// past the seed.
				int steps = (int) Math.ceil((bulk + 1.5) / (UNIT * 0.5));
				for (int i = 0; i <= steps; i++) {
					double t = (double) i / steps;
					// Radius shrinks linearly to 0.55 × width at the far end.
					discs.add(new double[] { x, z, width * (1 - 0.45 * t), t });
					x += Math.cos(dir) * (bulk + 1.5) / steps;
					z += Math.sin(dir) * (bulk + 1.5) / steps;
				}
			}
		}

		// Perturb each disc radius with a smooth wave along the tip parameter.
		for (double[] d : discs) {
			// Scales every radius by a factor between 0.84 and 1.16.
			d[2] *= 1 + 0.16 * Math.sin(d[3] * turnsRate + turnsPhase);
		}

		// Bounding box of perturbed discs.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		for (double[] d : discs) {
			minX = Math.min(minX, d[0] - d[2]); maxX = Math.max(maxX, d[0] + d[2]);
			minZ = Math.min(minZ, d[1] - d[2]); maxZ = Math.max(maxZ, d[1] + d[2]);
		}

		// Test every cell in the bounding box against the disc set.
		// A cell belongs to the shape if it is closer to the spine
		// than the local edge radius plus a noise perturbation.
		List<double[]> hits = new ArrayList<>();
		// The box is padded by one cell on each side so border noise can still admit cells at the
		// rim.
		for (int x = (int) Math.floor(minX) - 1; x <= (int) Math.ceil(maxX) + 1; x++)
			for (int z = (int) Math.floor(minZ) - 1; z <= (int) Math.ceil(maxZ) + 1; z++) {
				double px = x + 0.5, pz = z + 0.5;
				double best = Double.MAX_VALUE;
				double bestT = 0, bestCenterDist = 0;
				for (double[] d : discs) {
					double dist = Math.hypot(px - d[0], pz - d[1]);
					// Keeps the disc whose edge is nearest, measured as distance minus radius
					// (negative inside), with that disc's t and center distance.
					if (dist - d[2] < best) {
						best = dist - d[2];
						bestT = d[3];
						bestCenterDist = dist;
					}
				}
				// Threshold in [-0.4, 0.4]: a cell up to 0.4 outside the nearest edge may join,
				// and one up to 0.4 inside may be dropped, which roughens the border.
				double edge = noise(x, z, phase) * 0.8 - 0.4;
				if (best > edge || fieldDistance(host, px, pz) > host.radius()) continue;
				// The sort key weights t by 100 over center distance, e.g. t 0.20 at distance 1.0
				// gives 20.6 and t 0.21 at distance 0 gives 21.0, so cells run along the spine,
				// nearest the axis first within each stretch.
				hits.add(new double[] { x, z, bestT * 100 + bestCenterDist * 0.6 });
			}

		hits.sort((a, b) -> Double.compare(a[2], b[2]));
		List<Long> cells = new ArrayList<>();
		for (double[] h : hits) cells.add(Agent.packCell((int) h[0], (int) h[1]));
		return cells;
	}

	/** Returns a smooth noise value in [0, 1] for the given cell. */
	static double noise(int x, int z, double phase) {
		// Blends a smooth sine pattern with per-cell hashed jitter, each scaled by 0.3 around 0.5,
		// then clamps to [0, 1].
		double smooth = Math.sin(x * 0.9 + phase) * Math.cos(z * 0.8 - phase * 0.7)
				+ 0.5 * Math.sin((x + z) * 1.7 + phase * 1.3);
		long hash = (long) x * 73856093L ^ (long) z * 19349663L ^ (long) (phase * 1000);
		hash ^= hash >>> 13;
		hash *= 0x5bd1e995L;
		// Sixteen bits of the mixed hash become a jitter in [0, 1].
		double jitter = ((hash >>> 20) & 0xFFFF) / 65535.0;
		return Math.max(0, Math.min(1, 0.5 + 0.3 * smooth + 0.3 * (jitter - 0.5)));
	}

	/** Tries to place the next batch of an existing shape group at random. */
	int reuseGroup(ArenaHost host) {
		// Groups that yield nothing are removed and another is drawn, so the loop ends with a
		// batch placed, the limit reached or no groups left.
		while (!groups.isEmpty() && strategy == null) {
			if (!isWideEnough(host) || cellCount() >= maxCells(host)) return 0;
			int i = host.random().nextInt(groups.size());
			int placed = placeGroupBatches(host, groups.get(i));
			if (placed != 0) return placed;
			groups.remove(i);
		}
		return 0;
	}

	private int placeGroupBatches(ArenaHost host, ShapeGroup group) {
		int mark = group.cursor;
		// Batch size is 10 to 16 cells, cut to the room left under maxCells; with no room the loop
		// is skipped and 0 returned.
		int capacity = Math.min(MIN_BATCH + host.random().nextInt(7), maxCells(host) - cellCount());
		while (group.cursor < group.cells.size() && capacity > 0) {
			List<Long> picked = new ArrayList<>();
			// Collects placeable cells forward from the cursor until capacity; skipped cells still
			// advance the cursor.
			while (group.cursor < group.cells.size() && picked.size() < capacity) {
				long key = group.cells.get(group.cursor++);
				if (canPlaceAt(host, (int) (key >> 32), (int) key)) picked.add(key);
			}
			// An empty window just moves on to the next stretch of cells.
			if (picked.isEmpty()) continue;
			List<Long> cells = null;
			// Expands the pick, then drops the last picked cell and retries until the expansion
			// fits under maxCells and passes canPlaceAll; if every shorter pick fails, scanning
			// resumes past these cells.
			while (!picked.isEmpty()) {
				cells = expandCells(host, picked);
				if (cellCount() + cells.size() <= maxCells(host) && canPlaceAll(host, cells)) break;
				picked.remove(picked.size() - 1);
				cells = null;
			}
			if (cells != null) {
				// All cells of one batch share a single deadline.
				long deadline = host.time() + DELAY_TICKS;
				for (long key : cells) { placeCell(host, (int) (key >> 32), (int) key, deadline); }
				// Records the cursor from method entry and the firstBatch flag before placed is
				// updated.
				undoStack.push(new Batch(group, List.copyOf(cells), mark, group.cursor, group.placed.isEmpty()));
				group.placed.addAll(cells);
				int placed = cells.size();
				batchCount++;
				long p = cells.get(cells.size() - 1);
				host.playEffect(ArenaHost.Tile.GRIETA, (int) (p >> 32) + 0.5, host.baseY() + 1, (int) p + 0.5);
				return placed;
			}
		}
		return 0;
	}

	List<Long> expandCells(ArenaHost host, List<Long> seed) {
		return expandCellsExcluding(host, seed, Set.of());
	}

	List<Long> expandCellsExcluding(ArenaHost host, List<Long> seed, Set<Long> blocked) {
		List<Long> result = new ArrayList<>(seed);
		// At most three growth rounds; each adds frontier cells of the current result, from the
		// near grid and a distinct far grid, that pass canPlaceAt and are not blocked.
		for (int step = 0; step < 3; step++) {
			Set<Long> top = new LinkedHashSet<>(getNearReach(host).frontier(result));
			if (getFarReach(host) != getNearReach(host)) top.addAll(getFarReach(host).frontier(result));
			boolean any = false;
			for (long key : top) {
				if (result.contains(key) || blocked.contains(key)) continue;
				if (!canPlaceAt(host, (int) (key >> 32), (int) key)) continue;
				result.add(key); any = true;
			}
			// Stops early once a round adds nothing.
			if (!any) break;
		}
		return result;
	}

	void markCells(ArenaHost host, Collection<Long> cells) {
		long deadline = host.time() + DELAY_TICKS;
		for (long key : cells) { placeCell(host, (int) (key >> 32), (int) key, deadline); }
		// Counts as a batch but pushes no undo entry and belongs to no group.
		if (!cells.isEmpty()) batchCount++;
	}

	private void placeCell(ArenaHost host, int x, int z, long deadline) {
		int baseY = host.baseY();
		long key = Agent.packCell(x, z);
		// Saves the three blocks from baseY upward so undoBatch and reset can restore them.
		savedTiles.put(key, new Object[] { host.blockAt(x, baseY, z), host.blockAt(x, baseY + 1, z), host.blockAt(x, baseY + 2, z) });
		host.setStage(x, z, 0);
		deadlines.put(key, deadline);
		builtCells.add(key);
		// Removes the cell from the cached grids in place instead of forcing a rebuild.
		getNearReach(host).clearCells(List.of(key));
		if (getFarReach(host) != getNearReach(host)) getFarReach(host).clearCells(List.of(key));
	}

	/** Counts down timers, updating crack stages and dropping expired cells. */
	void advanceTimers(ArenaHost host) {
		int baseY = host.baseY();
		boolean broke = false;
		int budget = 0;
		Iterator<Map.Entry<Long, Long>> iterator = deadlines.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			int x = (int) (entry.getKey() >> 32), z = (int) (long) entry.getKey();
			if (host.time() < entry.getValue()) {
				long remaining = entry.getValue() - host.time();
				// Pending cells update their crack stage every BREAK_TICKS; only those with at
				// least one cardinal neighbour that is not pending get a preview, at most
				// MAX_CLEARS per call.
				if (remaining % BREAK_TICKS == 0) {
					int tier = tierForTime(remaining);
					host.setStage(x, z, tier);
					if (budget < MAX_CLEARS && isExposed(x, z)) { host.preview(x, z, tier); budget++; }
				}
				continue;
			}
			// A due cell near a spawn stays pending and is retried on the next call.
			if (isNearAnyGroup(host.spawns(), x, z, adaptiveTier ? baseRadius(host) : 0.4)) continue;
			host.setStage(x, z, -1);
			// Spike mode places a spike through tryAssignTier; otherwise the ground block becomes
			// lava.
			if (adaptiveTier) tryAssignTier(host, entry.getKey());
			else host.setBlock(x, baseY, z, ArenaHost.Tile.LAVA);
			hazards.add(entry.getKey());
			iterator.remove();
			broke = true;
		}
		// One sinking effect per call at the center, however many cells sank.
		if (broke) host.playEffect(ArenaHost.Tile.HUNDIDO, host.centerX(), baseY + 1, host.centerZ());
	}

	static double baseRadius(ArenaHost host) {
		// Half the entity width plus 0.4, at least MIN_RADIUS; width 0.6 gives 0.7 and width 1.0
		// gives 0.9.
		double r = host.entityWidth() / 2.0 + 0.4;
		return Math.max(MIN_RADIUS, r);
	}

	private boolean isExposed(int x, int z) {
		return !deadlines.containsKey(Agent.packCell(x + 1, z)) || !deadlines.containsKey(Agent.packCell(x - 1, z))
				|| !deadlines.containsKey(Agent.packCell(x, z + 1)) || !deadlines.containsKey(Agent.packCell(x, z - 1));
	}

	static int tierForTime(long remaining) {
		double elapsed = DELAY_TICKS - remaining;
		double progressPct = elapsed / DELAY_TICKS;
		// Maps progress to stages 0 to 9: remaining 60 gives 0, 30 gives round(4.5) = 5, and 6
		// gives round(8.1) = 8.
		return (int) Math.max(0, Math.min(9, Math.round(progressPct * 9)));
	}

	/** Returns true if (x, z) is far enough from existing cells to stand on. */
	boolean isFreeAt(ArenaHost host, double x, double z) {
		int cx = (int) Math.floor(x), cz = (int) Math.floor(z);
		// Before anything is planted, only the host's openness counts.
		if (!hasPlaced()) return host.isOpen(cx, cz);
		var grid = getNearReach(host);
		if (!grid.contains(cx, cz) || !grid.fitsNear(cx, cz) || excluded.contains(Agent.packCell(cx, cz))) return false;
		// Also requires no planted cell in the 3×3 block centered on the cell.
		for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++) {
				if (builtCells.contains(Agent.packCell(cx + dx, cz + dz))) return false;
			}
		return true;
	}

	double[] nearestFreeCell(ArenaHost host, double cx, double cz, int maxDist) {
		int bx = (int) Math.floor(cx), bz = (int) Math.floor(cz);
		double[] best = null;
		double bestDist = Double.MAX_VALUE;
		// Scans the square of half-size maxDist, keeping offsets within Euclidean maxDist that are
		// strictly nearer than the best so far, so ties keep the first found in dx-then-dz order;
		// returns the cell center or null.
		for (int dx = -maxDist; dx <= maxDist; dx++)
			for (int dz = -maxDist; dz <= maxDist; dz++) {
				double d = Math.hypot(dx, dz);
				if (d >= bestDist || d > maxDist) continue;
				if (isFreeAt(host, bx + dx + 0.5, bz + dz + 0.5)) { bestDist = d; best = new double[] { bx + dx + 0.5, bz + dz + 0.5 }; }
			}
		return best;
	}

	/** Reverts the last placed batch, adding it to the redo stack. */
	int undoBatch(ArenaHost host) {
		if (strategy != null || undoStack.isEmpty()) return 0;
		Batch batch = undoStack.pop();
		int baseY = host.baseY();
		Set<Long> batchSet = new LinkedHashSet<>(batch.cells());
		// A spawn whose cell is in this batch and sank without a spike is cleared before the floor
		// returns.
		for (var s : host.spawns()) {
			long key = Agent.cellKey(s.x(), s.z());
			if (batchSet.contains(key) && hazards.contains(key) && !lockedCells.contains(key)) host.clearSpawn(s.kind());
		}
		List<int[]> lockedKills = new ArrayList<>();
		// Spike cells of the batch are reported to the host before their tracking is dropped.
		for (long key : batchSet) { if (lockedCells.contains(key)) lockedKills.add(new int[] { (int) (key >> 32), (int) key }); }
		if (!lockedKills.isEmpty()) host.notifyChanged(lockedKills);
		for (long key : batchSet) {
			int x = (int) (key >> 32), z = (int) key;
			if (deadlines.remove(key) != null) host.setStage(x, z, -1);
			Object[] t = savedTiles.remove(key);
			// Restores the saved blocks top-down, from baseY + 2 to baseY.
			if (t != null) { host.setBlock(x, baseY + 2, z, t[2]); host.setBlock(x, baseY + 1, z, t[1]); host.setBlock(x, baseY, z, t[0]); }
			hazards.remove(key); builtCells.remove(key);
			lockedCells.remove(key); tierByCell.remove(key); baseTierByCell.remove(key); tierOrdinals.remove(key);
		}
		ShapeGroup group = batch.group();
		group.placed.removeAll(batchSet);
		// Rewinds the cursor so every cell scanned by the batch's placing call is scanned again.
		group.cursor = batch.startCursor();
		// Undoing a first batch removes its group and decrements the kind count; otherwise the
		// group is re-added if reuseGroup had dropped it.
		if (batch.firstBatch()) { groups.remove(group); countByKind.merge(group.kind, -1, Integer::sum); }
		else if (!groups.contains(group)) { groups.add(group); }
		batchCount--;
		// Nulls the grids so the next query rebuilds them around the restored floor.
		nearReach = null; farReach = null;
		redoStack.push(batch);
		return batchSet.size();
	}

	/** Re-applies the most recently undone batch. */
	int redoBatch(ArenaHost host) {
		// Pops until one batch replays; a batch failing any check is discarded, not kept for
		// later.
		while (strategy == null && !redoStack.isEmpty()) {
			Batch batch = redoStack.pop();
			ShapeGroup group = batch.group();
			// Skips batches whose group has moved on since the undo, or whose first batch is
			// already back.
			if (group.cursor != batch.startCursor()) continue;
			if (batch.firstBatch() && groups.contains(group)) continue;
			if (cellCount() + batch.cells().size() > maxCells(host)) continue;
			boolean ok = true;
			for (long key : batch.cells()) {
				if (!canPlaceAt(host, (int) (key >> 32), (int) key)) { ok = false; break; }
			}
			if (!ok) continue;
			if (!canPlaceAll(host, batch.cells())) continue;
			// The replayed cells get a fresh deadline from the current tick.
			long deadline = host.time() + DELAY_TICKS;
			for (long key : batch.cells()) { placeCell(host, (int) (key >> 32), (int) key, deadline); }
			group.placed.addAll(batch.cells());
			group.cursor = batch.endCursor();
			if (!groups.contains(group)) groups.add(group);
			if (batch.firstBatch()) countByKind.merge(group.kind, 1, Integer::sum);
			batchCount++;
			undoStack.push(batch);
			long p = batch.cells().get(batch.cells().size() - 1);
			host.playEffect(ArenaHost.Tile.GRIETA, (int) (p >> 32) + 0.5, host.baseY() + 1, (int) p + 0.5);
			return batch.cells().size();
		}
		return 0;
	}

	int undoDepth() { return strategy != null ? 0 : undoStack.size(); }

	boolean activateStrategy(ArenaHost host) {
		// Needs at least one spawn.
		if (strategy != null || host.spawns().isEmpty()) return false;
		strategy = IslandRegion.generate(host, this);
		// On success, group history and both stacks are dropped, since group placement and undo
		// stop while a strategy runs.
		if (strategy != null) { groups.clear(); undoStack.clear(); redoStack.clear(); return true; }
		return false;
	}

	int stepStrategy(ArenaHost host) {
		if (strategy == null) return 0;
		int placed = strategy.step(host, this);
		// excluded is refreshed after every step from the near grid's free cells for the spawns.
		excluded = getNearReach(host).freeCells(host.spawns());
		return placed;
	}

	IslandRegion getStrategy() { return strategy; }

	boolean allReachable(ArenaHost host, Collection<Long> planned) { return getNearReach(host).checkWith(planned, host.spawns()); }
	boolean allPlaceable(ArenaHost host, Collection<Long> planned) { return getNearReach(host).validate(planned, host.spawns(), true); }

	void setAdaptiveTier(boolean enabled) { this.adaptiveTier = enabled; }
	void setTierThreshold(int threshold) { this.tierThreshold = threshold; }

	/**
	 * Chance per call that a spike below its cap grows one size.
	 */
	static final double DECAY_CHANCE = 0.02;

	/** Returns the number of spikes that grew by a tier this tick. */
	int upgradeTiers(ArenaHost host) {
		int count = 0;
		double keepout = baseRadius(host);
		// Iterates a copy of the entries because the loop writes back into tierByCell.
		for (var entry : new ArrayList<>(tierByCell.entrySet())) {
			SpikeSize cap = baseTierByCell.get(entry.getKey());
			if (cap != null && entry.getValue().ordinal() >= cap.ordinal()) continue; // already at cap
			if (host.random().nextDouble() >= DECAY_CHANCE) continue;
			// Spikes within baseRadius of a spawn do not grow.
			if (isNearAnyGroup(host.spawns(), (int) (entry.getKey() >> 32), (int) (long) entry.getKey(), keepout)) continue;
			SpikeSize next = host.upgradeSpike((int) (entry.getKey() >> 32), (int) (long) entry.getKey(), entry.getValue());
			if (next == null) continue;
			tierByCell.put(entry.getKey(), next);
			// Ordinals are stored one-based, matching tryAssignTier.
			tierOrdinals.put(entry.getKey(), next.ordinal() + 1);
			count++;
		}
		return count;
	}
	Map<Long, SpikeSize> getTierByCell() { return tierByCell; }
	SpikeSize getBaseTier(long key) { return baseTierByCell.get(key); }

	private final Map<Long, Integer> tierOrdinals = new LinkedHashMap<>();
	/**
	 * Number of spikes placed tall since the last reset.
	 */
	private int highTierCount;

	Map<Long, Integer> getTierOrdinals() { return tierOrdinals; }
	int getHighTierCount() { return highTierCount; }

	/** Attempts to place a spike at the given cell, returning true on success. */
	private boolean tryAssignTier(ArenaHost host, long key) {
		int x = (int) (key >> 32), z = (int) key;
		SpikeSize size = ScaleRandomizer.randomSize(host.random());
		boolean tall = ScaleRandomizer.roll(tierThreshold, host.random());
		// Tries a random size first, then CHICO with the same tall flag; if both fail, no spike is
		// recorded.
		if (!host.tryPlaceSpike(x, z, size, tall)) { size = SpikeSize.CHICO; if (!host.tryPlaceSpike(x, z, size, tall)) return false; }
		lockedCells.add(key);
		tierOrdinals.put(key, size.ordinal() + 1);
		tierByCell.put(key, size);
		baseTierByCell.put(key, ScaleRandomizer.upgradeSize(size, host.random()));
		if (tall) highTierCount++;
		return true;
	}

	void reset(ArenaHost host) {
		int baseY = host.baseY();
		// Clears spawns on sunk cells, sends stage -1 for pending cells and flushes the host when
		// spikes exist, all before blocks are restored.
		for (var s : host.spawns()) { if (hazards.contains(Agent.cellKey(s.x(), s.z()))) host.clearSpawn(s.kind()); }
		for (long key : deadlines.keySet()) host.setStage((int) (key >> 32), (int) key, -1);
		if (!lockedCells.isEmpty()) host.flush();
		tierByCell.clear(); baseTierByCell.clear();
		for (var entry : savedTiles.entrySet()) {
			int x = (int) (entry.getKey() >> 32), z = (int) (long) entry.getKey();
			Object[] t = entry.getValue();
			host.setBlock(x, baseY + 2, z, t[2]); host.setBlock(x, baseY + 1, z, t[1]); host.setBlock(x, baseY, z, t[0]);
		}
		savedTiles.clear(); deadlines.clear(); hazards.clear(); builtCells.clear(); lockedCells.clear();
		groups.clear(); undoStack.clear(); redoStack.clear(); countByKind.clear();
		tierOrdinals.clear(); highTierCount = 0;
		// Resetting baseSize lets the next grid build set a fresh limit.
		baseSize = -1; batchCount = 0; nearReach = null; farReach = null; strategy = null; excluded = Set.of();
		host.notifyChanged(Set.of());
	}

	boolean hasPlaced() { return !savedTiles.isEmpty(); }
	/**
	 * Pending plus sunk cells; both count toward maxCells.
	 */
	int cellCount() { return deadlines.size() + hazards.size(); }
	int lockedCount() { return lockedCells.size(); }
	int groupCount() { return groups.size(); }
	Map<ShapeKind, Integer> getCountByKind() { return countByKind; }
	int getBatchCount() { return batchCount; }
	int maxCells(ArenaHost host) { refreshReach(host); return (int) (baseSize * SHRINK_RATIO); }
	Set<Long> getBuiltCells() { return builtCells; }
	/**
	 * Returns the live builtCells set when nothing is excluded, otherwise a new union of the two.
	 */
	Set<Long> getVisibleCells() { if (excluded.isEmpty()) return builtCells; var v = new LinkedHashSet<>(builtCells); v.addAll(excluded); return v; }
	Set<Long> getExcluded() { return excluded; }
	Set<Long> getHazards() { return hazards; }
	Set<Long> getDeadlineCells() { return deadlines.keySet(); }
	Set<Long> getLockedCells() { return lockedCells; }

	public Map<Long, Object[]> getSavedTiles() { return savedTiles; }

	int countBlocked(ArenaHost host) {
		if (!hasPlaced()) return 0;
		var r = getNearReach(host);
		// Under a strategy the result is only 0 or 1.
		if (strategy != null) return r.allCoveredBy(host.spawns()) ? 0 : 1;
		// Otherwise counts spawns whose floored cell the near grid no longer contains.
		int j = 0; for (var s : host.spawns()) if (!r.contains((int) Math.floor(s.x()), (int) Math.floor(s.z()))) j++;
		return j;
	}

	boolean isComplete(ArenaHost host) {
		if (strategy != null) return getNearReach(host).allCoveredBy(host.spawns());
		// Without a strategy, both grids must stay connected.
		return getNearReach(host).isConnected() && getFarReach(host).isConnected();
	}
}
