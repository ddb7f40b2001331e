package oneblock;

import java.util.ArrayDeque;
import java.util.Arrays;

/*
 * Rejilla de GRID_SIZE x GRID_SIZE celdas centrada en un origen, para explorar
 * el suelo transitable y calcular alturas por celda.
 */
public final class PathGrid {
	public static final int GRID_SIZE = 64;
	public static final int STEP_UP = 2;
	public static final int STEP_DOWN = 3;
	public static final int JUMP_HEIGHT = STEP_UP;

	/**
	 * These sentinels sit at the bottom of the int range, so they cannot collide with a real floor
	 * height.
	 */
	static final int UNREACHED = Integer.MIN_VALUE;
	static final int BLOCKED = Integer.MIN_VALUE + 1;

	private PathGrid() {
	}

	/** Indica si el bloque en (x,y,z) es pasable. */
	public interface Passability {
		boolean pasable(int x, int y, int z);
	}

	/**
	 * The origin maps to local (32, 32), which is index 32 + 32 * 64 = 2080. A block outside the
	 * 64 x 64 grid returns -1, which callers must check.
	 */
	public static int gridIndex(int x, int z, int originX, int originZ) {
		int localX = x - originX + GRID_SIZE / 2;
		int localZ = z - originZ + GRID_SIZE / 2;
		if (localX < 0 || localZ < 0 || localX >= GRID_SIZE || localZ >= GRID_SIZE) {
			return -1;
		}
		return localX + localZ * GRID_SIZE;
	}

	/** Pasos de BFS, alturas y marcas por celda de la rejilla. */
	public record PathField(int[] steps, int[] costs, boolean[] reached, boolean[] edge) {
		/**
		 * Cells outside the grid read as 0 steps and cost Integer.MAX_VALUE, and are neither
		 * reached nor edge.
		 */
		public int stepsAt(int x, int z, int originX, int originZ) {
			int index = gridIndex(x, z, originX, originZ);
			return index < 0 ? 0 : this.steps[index];
		}

		public int costAt(int x, int z, int originX, int originZ) {
			int index = gridIndex(x, z, originX, originZ);
			return index < 0 ? Integer.MAX_VALUE : this.costs[index];
		}

		public boolean isReached(int x, int z, int originX, int originZ) {
			int index = gridIndex(x, z, originX, originZ);
			return index >= 0 && this.reached[index];
		}

		public boolean isEdge(int x, int z, int originX, int originZ) {
			int index = gridIndex(x, z, originX, originZ);
			return index >= 0 && this.edge[index];
		}
	}

	private static final int[][] NEIGHBOURS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	public static final int SEARCH_DEPTH = 5;

	static final int MAX_DROP = 2;

	static final double NEAR_RADIUS = 8.0;

	/**
	 * BFS desde el origen dentro de {@code radius}. Guarda en cada celda los pasos
	 * (1 en el origen) y, en costs, la altura del suelo más STEP_UP; las celdas no
	 * alcanzadas quedan con 0 pasos y coste Integer.MAX_VALUE.
	 */
	public static PathField search(int originX, int originY, int originZ, int radius, int maxDrop, int maxRise, Passability passable) {
		int[] steps = new int[GRID_SIZE * GRID_SIZE];
		int[] floorY = new int[GRID_SIZE * GRID_SIZE];
		int floor = originY;
		// Settles the start onto the floor below originY, sinking at most maxDrop blocks.
		while (floor - 1 >= originY - maxDrop && passable.pasable(originX, floor - 1, originZ)) {
			--floor;
		}
		int startIndex = gridIndex(originX, originZ, originX, originZ);
		floorY[startIndex] = floor;
		// Steps start at 1 so that 0 can mean unvisited.
		steps[startIndex] = 1;
		ArrayDeque<int[]> queue = new ArrayDeque<>();
		queue.add(new int[] { originX, originZ });
		while (!queue.isEmpty()) {
			int[] cell = queue.poll();
			int cellIndex = gridIndex(cell[0], cell[1], originX, originZ);
			// Cells more than radius steps out are kept but never expanded.
			if (steps[cellIndex] > radius) {
				continue;
			}

			for (int[] offset : NEIGHBOURS) {
				int nx = cell[0] + offset[0];
				int nz = cell[1] + offset[1];
				long dx = nx - originX;
				long dz = nz - originZ;
				int nIndex = gridIndex(nx, nz, originX, originZ);
				// Squaring in long keeps the circular radius test from overflowing. A cell is
				// claimed by the first neighbour that reaches it.
				if (dx * dx + dz * dz > (long)radius * radius || nIndex < 0 || steps[nIndex] != 0) {
					continue;
				}
				int nextY = walkableY(passable, nx, floorY[cellIndex], nz);
				if (nextY == UNREACHED) {
					continue;
				}
				boolean fallback = nextY == BLOCKED;
				if (fallback) {
					// Sin suelo cercano: se conserva la altura de la celda previa y no se expande desde aquí.
					nextY = floorY[cellIndex];
				}
				// Height limits are measured from originY, not from the neighbouring cell.
				if (nextY + maxDrop < originY || nextY > originY + maxRise) {
					continue;
				}
				floorY[nIndex] = nextY;
				steps[nIndex] = Math.min(255, steps[cellIndex] + 1);
				if (fallback) {
					continue;
				}
				queue.add(new int[] { nx, nz });
			}
		}
		int[] costs = new int[floorY.length];
		for (int i = 0; i < costs.length; ++i) {
			costs[i] = steps[i] == 0 ? Integer.MAX_VALUE : floorY[i] + STEP_UP;
		}
		return new PathField(steps, costs, new boolean[floorY.length], new boolean[floorY.length]);
	}

	/**
	 * Altura del suelo en la columna (x,z) partiendo de la altura y: BLOCKED si no
	 * hay suelo a menos de STEP_DOWN bloques, UNREACHED si no se puede subir.
	 */
	static int walkableY(Passability passable, int x, int y, int z) {
		if (passable.pasable(x, y, z)) {
			// Se baja mientras el bloque de debajo sea pasable, hasta STEP_DOWN bloques.
			int floor = y;
			// For example, from y 10 the floor can sink to 7. If 6 is also passable, the column is
			// BLOCKED.
			while (floor > y - STEP_DOWN && passable.pasable(x, floor - 1, z)) {
				--floor;
			}
			return passable.pasable(x, floor - 1, z)
				? BLOCKED
				: floor;
		}

		// Escalera: sube hasta STEP_UP, con cabecera libre para no golpearse.
		for (int step = 1; step <= STEP_UP; ++step) {
			// The first passable block above decides. If the block over it is solid, the column is
			// UNREACHED even when a higher step would fit.
			if (passable.pasable(x, y + step, z)) {
				return passable.pasable(x, y + step + 1, z) ? y + step : UNREACHED;
			}
		}
		return UNREACHED;
	}

	/**
	 * Amplía un campo de {@link #search} alrededor de sus celdas semilla y ajusta
	 * las alturas según la dirección y la cercanía al destino.
	 */
	public static PathField distanceField(int originX, int originZ, int maxDist, PathField field, double targetX, double targetY, double targetZ, boolean wide) {
		int cellCount = GRID_SIZE * GRID_SIZE;
		int[] steps = new int[cellCount];
		int[] costs = new int[cellCount];
		Arrays.fill(costs, Integer.MAX_VALUE);
		boolean[] reached = new boolean[cellCount];
		boolean[] edge = new boolean[cellCount];
		boolean[] seed = new boolean[cellCount];

		int[] dist = new int[cellCount];
		int[] hops = new int[cellCount];
		Arrays.fill(dist, Integer.MAX_VALUE);

		ArrayDeque<Integer> queue = new ArrayDeque<>();
		for (int index = 0; index < cellCount; ++index) {
			int s = field.steps()[index];
			// Seeds are search cells 1..maxDist+1 steps out. dist holds their floor height, which
			// is the cost minus STEP_UP.
			if (s == 0 || s > maxDist + 1) {
				continue;
			}
			seed[index] = true;
			steps[index] = s;
			costs[index] = field.costs()[index];
			dist[index] = field.costs()[index] - STEP_UP;
			queue.add(index);
		}

		while (!queue.isEmpty()) {
			int i = queue.poll();
			for (int[] offset : NEIGHBOURS) {
				// This flood works in grid-local cells 0..63 and measures its radius from the grid
				// centre: 31 when wide, otherwise maxDist.
				int nx = i % GRID_SIZE + offset[0];
				int nz = i / GRID_SIZE + offset[1];
				if (nx < 0 || nz < 0 || nx >= GRID_SIZE || nz >= GRID_SIZE) {
					continue;
				}
				int nIndex = nx + nz * GRID_SIZE;
				if (dist[nIndex] != Integer.MAX_VALUE || Math.hypot(nx - GRID_SIZE / 2, nz - GRID_SIZE / 2) > (wide ? GRID_SIZE / 2 - 1 : maxDist)) {
					continue;
				}
				// Unless wide is set, cells more than MAX_DROP hops from a seed stay unfilled.
				if (!wide && hops[i] + 1 > MAX_DROP) {
					continue;
				}
				dist[nIndex] = dist[i];
				hops[nIndex] = hops[i] + 1;
				queue.add(nIndex);
			}
		}

		double dx = targetX - (originX + 0.5);
		double dz = targetZ - (originZ + 0.5);
		// The 1e-6 floor avoids dividing by zero when the target sits at the origin's centre. ux
		// and uz are then 0, so every cell gets +5.
		double len = Math.max(1e-6, Math.hypot(dx, dz));
		double ux = dx / len;
		double uz = dz / len;
		for (int index = 0; index < cellCount; ++index) {
			if (seed[index] || dist[index] == Integer.MAX_VALUE) {
				continue;
			}
			int lx = index % GRID_SIZE - GRID_SIZE / 2;
			int lz = index / GRID_SIZE - GRID_SIZE / 2;
			// Las celdas hacia el destino suben 1 bloque; las demás, 5.
			int base = dist[index] + (lx * ux + lz * uz > 0 ? 1 : 5);
			steps[index] = Math.min(maxDist, (int)Math.hypot(lx, lz) + 1);
			costs[index] = base;
			reached[index] = wide;
			// Only wide marks edges: filled cells more than MAX_DROP hops from their seed.
			edge[index] = wide && hops[index] > MAX_DROP;
		}

		for (int index = 0; index < cellCount; ++index) {
			if (!seed[index]) {
				continue;
			}
			propagate(index, field.costs()[index] - STEP_UP, targetX, targetY, targetZ, originX, originZ, maxDist, seed, dist, steps, costs, reached, wide);
		}

		for (int index = 0; index < cellCount; ++index) {
			if (steps[index] == 0) {
				continue;
			}
			double hypot = Math.hypot(originX - GRID_SIZE / 2 + index % GRID_SIZE + 0.5 - targetX, originZ - GRID_SIZE / 2 + index / GRID_SIZE + 0.5 - targetZ);
			if (hypot >= 8.0) {
				continue;
			}
			// Cerca del destino la altura se limita a una esfera de radio 8 bajo él.
			int cy = (int)Math.floor(targetY - Math.sqrt(8.0 * 8.0 - hypot * hypot));
			costs[index] = Math.min(costs[index], cy);
		}
		return new PathField(steps, costs, reached, edge);
	}

	/**
	 * Recorre celda a celda la línea desde la semilla {@code index} hasta el
	 * destino y ajusta la altura de las celdas que cruza.
	 */
	private static void propagate(int index, int startY, double targetX, double targetY, double targetZ, int originX, int originZ, int maxDist, boolean[] seed, int[] dist, int[] steps, int[] costs, boolean[] reached, boolean wide) {
		// The line starts at the cell centre, so the first boundary on each axis is half a tDelta
		// away.
		double cellX = originX - GRID_SIZE / 2 + index % GRID_SIZE + 0.5;
		double cellZ = originZ - GRID_SIZE / 2 + index / GRID_SIZE + 0.5;
		double fromY = startY;
		double toX = targetX - cellX;
		double toZ = targetZ - cellZ;
		int bx = (int)Math.floor(cellX);
		int bz = (int)Math.floor(cellZ);
		int stepX = toX > 0 ? 1 : -1;
		int stepZ = toZ > 0 ? 1 : -1;
		// An axis with a near-zero delta gets Double.MAX_VALUE and is never stepped. On a tie, Z
		// steps first.
		double tDeltaX = Math.abs(toX) < 1e-9 ? Double.MAX_VALUE : Math.abs(1.0 / toX);
		double tDeltaZ = Math.abs(toZ) < 1e-9 ? Double.MAX_VALUE : Math.abs(1.0 / toZ);
		double tNextX = 0.5 * tDeltaX;
		double tNextZ = 0.5 * tDeltaZ;
		while (true) {
			double t;
			if (tNextX < tNextZ) {
				t = tNextX;
				tNextX += tDeltaX;
				bx += stepX;
			} else {
				t = tNextZ;
				tNextZ += tDeltaZ;
				bz += stepZ;
			}
			// t runs from 0 to 1 along the segment to the target. The walk stops on reaching the
			// target or on leaving the grid.
			if (t >= 1.0) {
				return;
			}

			int cell = gridIndex(bx, bz, originX, originZ);

			if (cell < 0) {
				break;
			}
			// The line's height at this crossing, interpolated linearly from startY to targetY.
			int y = (int)Math.floor(fromY + t * (targetY - fromY));
			if (dist[cell] == Integer.MAX_VALUE) {
				dist[cell] = startY;
				steps[cell] = Math.min(maxDist, (int)Math.hypot(bx - originX, bz - originZ) + 1);
				reached[cell] = wide;
			}
			if (y >= costs[cell]) {
				continue;
			}
			// Where the line runs below a cell's cost, a non-seed cell drops to one above the
			// lower of its dist and startY. A seed cell changes only if the line is also below its
			// dist, and never goes below startY + 1.
			if (!seed[cell]) {
				costs[cell] = Math.min(dist[cell], startY) + 1;
				continue;
			}
			if (y < dist[cell]) {
				costs[cell] = Math.max(startY + 1, y);
			}
		}
	}
}
