package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * la huella del piso: un círculo o un estadio alargado a lo largo del eje x, con sus celdas
 * agrupadas por anillos.
 */
public record FloorShape(int radius, int length) {

    /** círculo de radio 30. */
    public static final FloorShape CIRCLE = new FloorShape(30, 0);
    /** estadio de radio 30 con 12 bloques de largo a cada lado del centro. */
    public static final FloorShape OBLONG = new FloorShape(30, 12);

    /**
     * radius below 1 and negative length are rejected, so every shape has at least ring 0.
     */
    public FloorShape {
        if (radius < 1 || length < 0) {
            throw new IllegalArgumentException("forma del piso imposible: radio " + radius + ", largo " + length);
        }
    }

    /** círculo puro: estadio sin largo. */
    public boolean isCircle() {
        return length == 0;
    }

    /** alcance en x de un radio {@code r} sobre el estadio. */
    public int extend(int r) {
        return r + length;
    }

    /** el punto del segmento central [-length, length] más cercano a {@code x}. */
    public double clampToLength(double x) {
        return Math.max(-length, Math.min(length, x));
    }

    /** distancia de (x, z) al segmento central del estadio. */
    public double distanceToCenterLine(double x, double z) {
        return Math.hypot(x - clampToLength(x), z);
    }

    /** lo mismo que {@link #distanceToCenterLine}: distancia de (x, z) al segmento central. */
    public double distance(double x, double z) {
        return distanceToCenterLine(x, z);
    }

    /** cuánto se alarga el estadio en x a cada lado del centro. */
    public int extent() {
        return length;
    }

    /** lo mismo que {@link #extent()}, para las grillas. */
    public int cellSize() {
        return length;
    }

    /** lo mismo que {@link #extent()}: margen extra en x de las grillas. */
    public int margin() {
        return length;
    }

    /** si (x, z) cae dentro del estadio de radio {@code r}. */
    public boolean contains(int x, int z, int r) {
        // cx is how far x lies past the nearest end of the central segment, and it is 0 anywhere
        // between -length and length. long keeps the squares from overflowing int. example: OBLONG
        // at x 40, z 0 gives cx 28, which is inside at r 30.
        long cx = x - Math.max(-length, Math.min(length, x));
        return cx * cx + (long) z * z <= (long) r * r;
    }

    // anillos cacheados por forma: se calculan una vez por geometría.
    private static final Map<FloorShape, List<List<int[]>>> RINGS =
            new ConcurrentHashMap<>();

    /**
     * las celdas del anillo {@code ring}: dentro del estadio de radio {@code ring + 1} pero fuera del
     * de radio {@code ring}. vacío si {@code ring} no está en 0..radius-1.
     */
    public List<int[]> ringCells(int ring) {
        if (ring < 0 || ring >= radius) return List.of();
        // records compare by component, so equal shapes share one cache entry. the int[] cells are
        // shared by every caller and must not be written to.
        return RINGS.computeIfAbsent(this, FloorShape::computeRings).get(ring);
    }

    /** todas las celdas (x, z) del piso a {@code radius}. */
    public List<int[]> allCells() {
        List<int[]> cells = new ArrayList<>();
        // x spans radius + length on each side (42 for OBLONG), while z spans only radius.
        int extend = extend(radius);
        for (int x = -extend; x <= extend; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (contains(x, z, radius)) cells.add(new int[]{x, z});
            }
        }
        return cells;
    }

    private static List<List<int[]>> computeRings(FloorShape s) {
        int extend = s.extend(s.radius);
        List<List<int[]>> all = new ArrayList<>(s.radius);
        for (int r = 0; r < s.radius; r++) {
            List<int[]> cells = new ArrayList<>();
            for (int x = -extend; x <= extend; x++) {
                for (int z = -s.radius; z <= s.radius; z++) {
                    // cells inside at r 0, the origin or the central segment, belong to no ring.
                    // for CIRCLE, ring 0 is the four neighbours of the origin.
                    if (s.contains(x, z, r + 1) && !s.contains(x, z, r)) cells.add(new int[]{x, z});
                }
            }
            all.add(List.copyOf(cells));
        }
        return List.copyOf(all);
    }
}
