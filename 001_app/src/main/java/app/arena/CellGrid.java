package app.arena;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Occupancy grid of cells around an arena's center. Cells are addressed
 * absolutely as (cx, cy) and packed into longs as (cx << 32 | cy); the grid
 * translates them to local indices. Queries work on anchors: square footprints
 * of size x size cells that fit where every covered cell is filled.
 */
final class CellGrid {

    /** Side length of an anchor's square footprint. */
    final int size;

    private final int w;
    private final int h;
    /** Absolute cell of local index 0, per axis. */
    private final int ox;
    private final int oy;
    /** Filled cells. */
    private final boolean[] cells;
    /** Cells within the detour radius of the arena's center. */
    private final boolean[] within;

    /** Default footprint size for this arena, never below 3. */
    static int defaultSize(ArenaHost arena) {
        // Pads the extent by 1.5 and rounds up, with a floor of 3. An extent of 2.0 gives
        // ceil(3.5) = 4, and an extent of 0.4 gives ceil(1.9) = 2, raised to 3.
        return Math.max(3, (int) Math.ceil(arena.extent() + 1.5));
    }

    /** Grid around the arena's center at the default size; cells holding players stay empty. */
    static CellGrid create(ArenaHost arena, double detourRadius, Collection<Long> playerKeys) {
        return createWithSize(arena, detourRadius, playerKeys, defaultSize(arena));
    }

    static CellGrid createWithSize(ArenaHost arena, double detourRadius, Collection<Long> playerKeys, int size) {
        var pb = arena.bounds();
        int margin = pb.margin();
        // One extra cell beyond the rounded-up radius, so every cell the radius test can accept
        // lies inside the grid. A radius of 4.2 gives a ring of 6.
        int ring = (int) Math.ceil(detourRadius) + 1;
        // Only x is widened by the bounds margin; y uses the ring alone.
        int ox = (int) Math.floor(arena.centerX()) - margin - ring;
        int oy = (int) Math.floor(arena.centerY()) - ring;
        // With margin 2 and ring 6 this makes a grid 2*(2+6)+2 = 18 wide and 2*6+2 = 14 high.
        var grid = new CellGrid(ox, oy,
            2 * (margin + ring) + 2,
            2 * ring + 2,
            size);
        // A Set argument is reused for fast lookups; any other collection is copied once.
        Set<Long> players = playerKeys instanceof Set<Long> ps ? ps : new HashSet<>(playerKeys);
        for (int lx = 0; lx < grid.w; lx++)
        for (int ly = 0; ly < grid.h; ly++) {
            int cx = ox + lx, cy = oy + ly;
            // Distance is taken from the cell's center (+0.5) to the arena center. Cells beyond
            // the radius stay neither within nor filled.
            if (arena.bounds().distance(cx + 0.5 - arena.centerX(), cy + 0.5 - arena.centerY()) > detourRadius) continue;
            // Marked before the player and open checks, so player cells and closed cells still
            // count as inside for isClear.
            grid.within[lx * grid.h + ly] = true;
            if (players.contains(Agent.packCell(cx, cy))) continue;
            if (arena.isOpen(cx, cy))
                grid.cells[lx * grid.h + ly] = true;
        }
        return grid;
    }

    private CellGrid(int ox, int oy, int w, int h, int size) {
        this.size = size;
        this.ox = ox; this.oy = oy;
        this.w = w; this.h = h;
        // Both arrays use the local index lx * h + ly.
        this.cells = new boolean[w * h];
        this.within = new boolean[w * h];
    }

    boolean contains(int cx, int cy) {
        int lx = cx - ox, ly = cy - oy;
        // Anything outside the grid reads as empty, so a footprint crossing the edge never fits.
        return lx >= 0 && ly >= 0 && lx < w && ly < h && cells[lx * h + ly];
    }

    /** True if every cell of the size x size footprint anchored at (ax, ay) is filled. */
    boolean fits(int ax, int ay) {
        for (int dx = 0; dx < size; dx++)
        for (int dy = 0; dy < size; dy++)
            if (!contains(ax + dx, ay + dy)) return false;
        return true;
    }

    /** True if some fitting anchor's footprint covers the given cell. */
    boolean fitsNear(int ax, int ay) {
        // Anchor offsets run from 1-size to 0 on each axis. For size 3 that is the 9 anchors from
        // (ax-2, ay-2) to (ax, ay).
        for (int dx = 1 - size; dx <= 0; dx++)
        for (int dy = 1 - size; dy <= 0; dy++)
            if (fits(ax + dx, ay + dy)) return true;
        return false;
    }

    /** True if every fitting anchor position belongs to one connected component
        (4-connected anchor graph, single-cell moves). */
    boolean isConnected() {
        int total = 0;
        int seed = -1;
        // Anchors are scanned in local coordinates, and only where the whole footprint stays
        // inside the grid.
        for (int ax = 0; ax + size <= w; ax++)
        for (int ay = 0; ay + size <= h; ay++)
            if (fits(ox + ax, oy + ay)) {
                total++;
                if (seed < 0) seed = ax * h + ay;
            }
        // No fitting anchor at all counts as connected.
        if (total == 0) return true;
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> open = new ArrayDeque<>();
        open.add(seed);
        seen[seed] = true;
        int found = 0;
        final int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        while (!open.isEmpty()) {
            int cell = open.poll();
            found++;
            int ax = cell / h, ay = cell % h;
            for (int[] d : dirs) {
                int nx = ax + d[0], ny = ay + d[1];
                // A neighbour anchor is skipped unless its footprint stays inside the grid, which
                // matches the bounds of the counting loop.
                if (nx < 0 || ny < 0 || nx + size > w || ny + size > h) continue;
                int id = nx * h + ny;
                if (seen[id] || !fits(ox + nx, oy + ny)) continue;
                seen[id] = true;
                open.add(id);
            }
        }
        // Connected exactly when the search from the first anchor reached every anchor that was
        // counted.
        return found == total;
    }

    /** True if every filled cell is covered by some fitting anchor. */
    boolean isAllCovered() {
        for (int lx = 0; lx < w; lx++)
        for (int ly = 0; ly < h; ly++)
            if (cells[lx * h + ly] && !fitsNear(ox + lx, oy + ly)) return false;
        return true;
    }

    /** Dry run of clearing the given cells: false if any of them is not filled,
        if a nearby covered cell loses its cover, if a player stands on a cleared
        cell or on a filled cell no anchor can cover, or if anchor space splits.
        The cleared cells are restored before returning. */
    boolean canPlaceWith(Collection<Long> adds, List<ArenaHost.Spawn> removes) {
        // Every cell to clear must be filled now. This check comes before anything is changed, and
        // the restore at the end relies on it by setting each cell back to filled.
        for (long a : adds) if (!contains((int) (a >> 32), (int) a)) return false;
        var before = new HashSet<Long>();
        for (long a : adds) {
            int ax = (int) (a >> 32), ay = (int) a;
            // The window from -(size-1) to size-1 holds every cell whose covering anchors could
            // include the cleared cell. The covered ones are recorded before clearing.
            for (int dx = 1 - size; dx <= size - 1; dx++)
            for (int dy = 1 - size; dy <= size - 1; dy++)
                if (contains(ax + dx, ay + dy) && fitsNear(ax + dx, ay + dy))
                    before.add(Agent.packCell(ax + dx, ay + dy));
        }
        for (long a : adds) setCell((int) (a >> 32), (int) a, false);
        try {
            // The cleared cells are part of this set, but contains skips them once they are empty.
            for (long b : before)
                if (contains((int) (b >> 32), (int) b) && !fitsNear((int) (b >> 32), (int) b))
                    return false;
            for (var s : removes) {
                int kx = (int) Math.floor(s.x()), ky = (int) Math.floor(s.z());
                if (adds.contains(Agent.packCell(kx, ky))) return false;
                if (contains(kx, ky) && !canCover(kx, ky)) return false;
            }
            // Connectivity is judged on the grid with the cells cleared.
            return isConnected();
        } finally {
            // The restore runs on every return path, including the early false ones.
            for (long a : adds) setCell((int) (a >> 32), (int) a, true);
        }
    }

    /** 4-connected component id per fitting anchor position; -1 elsewhere. */
    private int[] labelComponents() {
        // Indexed by local anchor position. Ids are numbered from 0 in scan order, one per flood
        // fill.
        int[] label = new int[w * h];
        Arrays.fill(label, -1);
        final int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        int next = 0;
        var open = new ArrayDeque<Integer>();
        for (int ax = 0; ax + size <= w; ax++)
        for (int ay = 0; ay + size <= h; ay++) {
            int id = ax * h + ay;
            if (label[id] >= 0 || !fits(ox + ax, oy + ay)) continue;
            label[id] = next;
            open.add(id);
            while (!open.isEmpty()) {
                int cell = open.poll();
                int bx = cell / h, by = cell % h;
                for (int[] d : dirs) {
                    int nx = bx + d[0], ny = by + d[1];
                    if (nx < 0 || ny < 0 || nx + size > w || ny + size > h) continue;
                    int nid = nx * h + ny;
                    if (label[nid] >= 0 || !fits(ox + nx, oy + ny)) continue;
                    label[nid] = next;
                    open.add(nid);
                }
            }
            next++;
        }
        return label;
    }

    private boolean reachesLabel(int[] label, int cx, int cy, int comp) {
        // A negative id means no component, and nothing reaches it.
        if (comp < 0) return false;
        if (hasLabelNear(label, cx, cy, comp)) return true;
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = -1; dy <= 1; dy++) {
            if (dx == 0 && dy == 0) continue;
            // A neighbour only counts if it is filled. All 8 surrounding cells are tried.
            if (contains(cx + dx, cy + dy) && hasLabelNear(label, cx + dx, cy + dy, comp)) return true;
        }
        return false;
    }

    private boolean hasLabelNear(int[] label, int cx, int cy, int comp) {
        for (int dx = 1 - size; dx <= 0; dx++)
        for (int dy = 1 - size; dy <= 0; dy++)
            if (labelAt(label, cx + dx, cy + dy) == comp) return true;
        return false;
    }

    private int labelAt(int[] label, int ax, int ay) {
        int lx = ax - ox, ly = ay - oy;
        // Anchors outside the grid read as -1, which also keeps negative local coordinates out of
        // the array.
        if (lx < 0 || ly < 0 || lx + size > w || ly + size > h) return -1;
        return label[lx * h + ly];
    }

    private int findLabelNear(int[] label, int x, int y) {
        for (int dx = 1 - size; dx <= 0; dx++)
        for (int dy = 1 - size; dy <= 0; dy++) {
            int c = labelAt(label, x + dx, y + dy);
            if (c >= 0) return c;
        }
        // The offset (0, 0) is tried again here, which finds nothing new.
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = -1; dy <= 1; dy++) {
            if (!contains(x + dx, y + dy)) continue;
            for (int ex = 1 - size; ex <= 0; ex++)
            for (int ey = 1 - size; ey <= 0; ey++) {
                int c = labelAt(label, x + dx + ex, y + dy + ey);
                if (c >= 0) return c;
            }
        }
        return -1;
    }

    private int majorityLabel(int[] label, List<ArenaHost.Spawn> players) {
        var vote = new HashMap<Integer, Integer>();
        for (var p : players) {
            int comp = findLabelNear(label, (int) Math.floor(p.x()), (int) Math.floor(p.z()));
            // Players near no anchor space cast no vote.
            if (comp >= 0) vote.merge(comp, 1, Integer::sum);
        }
        int main = -1, best = 0;
        // On a tie, whichever entry the HashMap iterates first keeps the lead, because only a
        // strictly larger count replaces it.
        for (var e : vote.entrySet())
            if (e.getValue() > best) { best = e.getValue(); main = e.getKey(); }
        return main;
    }

    /** True if every player next to anchor space reaches the component most
        players are in, and no player stands on a filled cell no anchor can cover. */
    boolean allCoveredBy(List<ArenaHost.Spawn> players) {
        int[] label = labelComponents();
        int main = majorityLabel(label, players);
        for (var p : players) {
            int px = (int) Math.floor(p.x()), py = (int) Math.floor(p.z());
            // Players with no component nearby skip the reach test.
            if (findLabelNear(label, px, py) >= 0 && !reachesLabel(label, px, py, main)) return false;
            if (contains(px, py) && !canCover(px, py)) return false;
        }
        return true;
    }

    /** validate without the coverage count check. */
    boolean checkWith(Collection<Long> adds, List<ArenaHost.Spawn> removes) {
        return validate(adds, removes, false);
    }

    private int countCovered(int[] label, int comp) {
        int n = 0;
        for (int lx = 0; lx < w; lx++)
        for (int ly = 0; ly < h; ly++)
            if (cells[lx * h + ly] && reachesLabel(label, ox + lx, oy + ly, comp)) n++;
        return n;
    }

    /** Like canPlaceWith, but judged on the players' majority component: after
        clearing the given cells the players must still be covered, no nearby cell
        that reached the component may lose its direct anchor, and with
        checkCoverage the number of reachable filled cells must not drop beyond
        the cleared ones. The cleared cells are restored before returning. */
    boolean validate(Collection<Long> adds, List<ArenaHost.Spawn> removes, boolean checkCoverage) {
        for (long a : adds) if (!contains((int) (a >> 32), (int) a)) return false;
        // A player standing on a cell to be cleared is rejected before any labelling.
        for (var s : removes)
            if (adds.contains(Agent.packCell((int) Math.floor(s.x()), (int) Math.floor(s.z())))) return false;
        int[] label = labelComponents();
        int main = majorityLabel(label, removes);
        // The expected count after clearing is the reachable filled cells minus the cleared cells
        // that were reachable. With 40 reachable and 2 reachable adds, the count after clearing
        // must be exactly 38.
        int before = checkCoverage ? countCovered(label, main) : 0;
        if (checkCoverage)
            for (long a : adds) if (reachesLabel(label, (int) (a >> 32), (int) a, main)) before--;
        var carried = new HashSet<Long>();
        for (long a : adds) {
            int ax = (int) (a >> 32), ay = (int) a;
            for (int dx = 1 - size; dx <= size - 1; dx++)
            for (int dy = 1 - size; dy <= size - 1; dy++) {
                int nx = ax + dx, ny = ay + dy;
                if (contains(nx, ny) && fitsNear(nx, ny) && reachesLabel(label, nx, ny, main))
                    carried.add(Agent.packCell(nx, ny));
            }
        }
        // The cleared cells are restored in the finally block below. Setting them to true is
        // correct only because the first loop checked they were filled.
        for (long a : adds) setCell((int) (a >> 32), (int) a, false);
        try {
            if (!allCoveredBy(removes)) return false;
            // Relabelled because clearing can split or renumber components. Ids from the earlier
            // labelling do not carry over.
            int[] after = labelComponents();
            int main2 = majorityLabel(after, removes);
            for (long b : carried) {
                int bx = (int) (b >> 32), by = (int) b;
                // A carried cell fails if it now reaches the majority component only through a
                // neighbour.
                if (contains(bx, by) && reachesLabel(after, bx, by, main2)
                        && !hasLabelNear(after, bx, by, main2)) return false;
            }
            if (checkCoverage && countCovered(after, majorityLabel(after, removes)) != before) return false;
            return true;
        } finally {
            for (long a : adds) setCell((int) (a >> 32), (int) a, true);
        }
    }

    private void setCell(int cx, int cy, boolean v) {
        int lx = cx - ox, ly = cy - oy;
        // Coordinates outside the grid are ignored silently.
        if (lx >= 0 && ly >= 0 && lx < w && ly < h) cells[lx * h + ly] = v;
    }

    /** Filled cells that cannot reach the component most players are in;
        empty when no player is next to anchor space. */
    Set<Long> freeCells(List<ArenaHost.Spawn> players) {
        int[] label = labelComponents();
        int main = majorityLabel(label, players);
        var out = new LinkedHashSet<Long>();
        // With no majority component, no cell is reported.
        if (main < 0) return out;
        for (int lx = 0; lx < w; lx++)
        for (int ly = 0; ly < h; ly++) {
            if (!cells[lx * h + ly]) continue;
            if (!reachesLabel(label, ox + lx, oy + ly, main)) out.add(Agent.packCell(ox + lx, oy + ly));
        }
        return out;
    }

    /** Cells near the occupied ones that are covered now but lose all cover once
        the occupied cells are cleared. The grid is restored before returning. */
    Set<Long> frontier(Collection<Long> occupied) {
        var front = new LinkedHashSet<Long>();
        for (long o : occupied) {
            int ax = (int) (o >> 32), ay = (int) o;
            for (int dx = 1 - size; dx <= size - 1; dx++)
            for (int dy = 1 - size; dy <= size - 1; dy++) {
                long k = Agent.packCell(ax + dx, ay + dy);
                // Cells that are themselves occupied are left out. The candidates are gathered
                // before anything is cleared.
                if (!occupied.contains(k) && contains(ax + dx, ay + dy) && fitsNear(ax + dx, ay + dy)) front.add(k);
            }
        }
        var candidates = new ArrayList<Long>();
        // Only occupied cells that are filled now are cleared, so the restore sets back exactly
        // those.
        for (long o : occupied) if (contains((int) (o >> 32), (int) o)) {
            setCell((int) (o >> 32), (int) o, false);
            candidates.add(o);
        }
        try {
            var out = new LinkedHashSet<Long>();
            for (long c : front)
                if (!fitsNear((int) (c >> 32), (int) c)) out.add(c);
            return out;
        } finally {
            for (long o : candidates) setCell((int) (o >> 32), (int) o, true);
        }
    }

    /** Filled cells that no fitting anchor covers. */
    List<Long> filledKeys() {
        var out = new ArrayList<Long>();
        for (int lx = 0; lx < w; lx++)
        for (int ly = 0; ly < h; ly++)
            if (cells[lx * h + ly] && !fitsNear(ox + lx, oy + ly))
                out.add(Agent.packCell(ox + lx, oy + ly));
        return out;
    }

    /** Filled cells that no fitting anchor covers, or that reach the players'
        majority component only through a neighbouring cell. */
    List<Long> uncoveredKeys(List<ArenaHost.Spawn> players) {
        int[] label = labelComponents();
        int main = majorityLabel(label, players);
        var out = new ArrayList<Long>();
        for (int lx = 0; lx < w; lx++)
        for (int ly = 0; ly < h; ly++) {
            if (!cells[lx * h + ly]) continue;
            int px = ox + lx, py = oy + ly;
            // A covered cell is skipped when it does not reach the majority at all, or when it
            // reaches it directly.
            if (fitsNear(px, py) && (!reachesLabel(label, px, py, main) || hasLabelNear(label, px, py, main))) continue;
            out.add(Agent.packCell(px, py));
        }
        return out;
    }

    /** Every filled cell as a packed key. */
    List<Long> allKeys() {
        var out = new ArrayList<Long>();
        for (int lx = 0; lx < w; lx++)
        for (int ly = 0; ly < h; ly++)
            if (cells[lx * h + ly]) out.add(Agent.packCell(ox + lx, oy + ly));
        return out;
    }

    /** Clears the given cells from the grid. */
    void clearCells(Collection<Long> keys) {
        // The change is permanent, and out-of-grid keys are ignored.
        for (long k : keys) setCell((int) (k >> 32), (int) k, false);
    }

    int count() {
        int n = 0;
        for (boolean c : cells) if (c) n++;
        return n;
    }

    /** True if a fitting anchor covers this cell or one of its filled neighbours. */
    boolean canCover(int cx, int cy) {
        if (fitsNear(cx, cy)) return true;
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = -1; dy <= 1; dy++)
            if (contains(cx + dx, cy + dy) && fitsNear(cx + dx, cy + dy)) return true;
        return false;
    }

    /** True outside the grid or the detour radius; otherwise whether the cell can be covered. */
    boolean isClear(double x, double y) {
        // Math.floor maps -0.5 to cell -1, where an int cast would give 0.
        int cx = (int) Math.floor(x), cy = (int) Math.floor(y);
        int lx = cx - ox, ly = cy - oy;
        if (lx < 0 || ly < 0 || lx >= w || ly >= h || !within[lx * h + ly]) return true;
        return canCover(cx, cy);
    }

}
