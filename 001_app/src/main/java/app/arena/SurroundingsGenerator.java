package app.arena;

import app.arena.ArenaMap.Noise;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Set;

/**
 * Los alrededores: el terreno fuera del campo donde se pelea.
 *
 * <p>Las columnas que se rehacen toman una superficie suavizada a partir de
 * sus vecinas ancladas, con lomas de ruido fractal, y llevan árboles en una
 * rejilla determinista y plantas sobre el césped.</p>
 */
public final class SurroundingsGenerator implements GuardPose {

    public static final String SURROUNDINGS_NAME = "alrededores";

    /** Radio del disco desde el que arranca la inundación. */
    static final double RADIUS = 48.5;

    /** Media anchura de la caja en X. */
    static final int MARGIN_X = 108;

    /** Media anchura de la caja en Z. */
    static final int MARGIN_Z = 72;

    /** Alto que se revisa sobre la base de cada columna. */
    static final int SCAN_DEPTH = 30;

    /** Alto de las lomas. */
    static final double SLOPE_SCALE = 3.0;

    /** Distancia de referencia de las lomas al borde anclado. */
    static final double SLOPE_SPAN = 14.0;

    /**
     * Distancia al anillo del campo: dentro quedan ancladas las columnas de los
     * equipos y no nacen árboles.
     */
    static final double RING_RADIUS = 76.0;

    /** Bloques que cuentan como suelo al buscar la superficie. */
    private static final Set<String> TERRAIN_BLOCKS = Set.of("minecraft:grass_block",
            "minecraft:dirt",
            "minecraft:coarse_dirt",
            "minecraft:sand",
            "minecraft:stone",
            "minecraft:andesite",
            "minecraft:cobblestone",
            "minecraft:gravel",
            "minecraft:clay",
            "minecraft:sandstone");

    /** Roca suelta: no cuenta como construcción por debajo de la base. */
    private static final Set<String> SOFT_BLOCKS =
            Set.of("minecraft:stone", "minecraft:cobblestone", "minecraft:andesite", "minecraft:gravel");

    /** Bloques del paisaje natural. */
    private static final Set<String> NATURAL_BLOCKS = Set.of("minecraft:air",
            "minecraft:grass_block",
            "minecraft:dirt",
            "minecraft:grass",
            "minecraft:tall_grass",
            "minecraft:fern",
            "minecraft:dandelion",
            "minecraft:poppy",
            "minecraft:cornflower",
            "minecraft:oxeye_daisy",
            "minecraft:azure_bluet",
            "minecraft:azalea",
            "minecraft:flowering_azalea",
            "minecraft:water",
            "minecraft:sand",
            "minecraft:vine",
            "minecraft:coarse_dirt",
            "minecraft:clay");

    public static final String TEAMS_NAME = "equipos";
    private final boolean teamSide;

    private final double centerX;
    private final double centerZ;
    private final int baseY;

    private final int originX;
    private final int originZ;
    private final int sizeX;
    private final int sizeZ;

    /** Columnas que se rehacen. Se calcula en {@link #setFormatter}. */
    private boolean[] solidMask;

    /** Superficie de cada columna; 0 en las que no se rehacen. */
    private int[] heights;

    public SurroundingsGenerator(Scenario scenario) {
        this(scenario.centerX(), scenario.centerZ(), scenario.floorY());
    }

    /** Alrededores para la caja de los equipos. */
    public static SurroundingsGenerator forTeams(Scenario scenario) {
        return new SurroundingsGenerator(scenario.centerX(), scenario.centerZ(), scenario.floorY(), true);
    }

    SurroundingsGenerator(double centerX, double centerZ, int baseY) {
        this(centerX, centerZ, baseY, false);
    }

    /**
     * @param centerX       centro del campo en X.
     * @param centerZ       centro del campo en Z.
     * @param baseY         altura del piso del campo.
     * @param teamSide      {@code true} en la caja de los equipos.
     */
    SurroundingsGenerator(double centerX, double centerZ, int baseY, boolean teamSide) {
        this.teamSide = teamSide;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.baseY = baseY;
        // The box is 217 × 145 columns (31,465 cells), centred on the floored centre.
        this.originX = (int) Math.floor(centerX) - MARGIN_X;
        this.originZ = (int) Math.floor(centerZ) - MARGIN_Z;
        this.sizeX = 2 * MARGIN_X + 1;
        this.sizeZ = 2 * MARGIN_Z + 1;
    }

    @Override
    public String getName() {
        return teamSide ? TEAMS_NAME : SURROUNDINGS_NAME;
    }

    @Override
    public int getIndex() {
        return teamSide ? 1 : 2;
    }

    @Override
    public Scenario.Bounds getKind() {
        // The bounds span 12 blocks below the floor to 40 above it.
        return new Scenario.Bounds(
                originX,
                baseY - 12,
                originZ,
                originX + sizeX - 1,
                baseY + 40,
                originZ + sizeZ - 1);
    }

    /** Altura del césped de los alrededores. */
    int getSurfaceY() {
        return baseY - 2;
    }

    @Override
    public void setFormatter(Formatter formatter) {
        int cellCount = sizeX * sizeZ;
        this.solidMask = new boolean[cellCount];
        this.heights = new int[cellCount];
        double[] dist = new double[cellCount];
        boolean[] anchored = new boolean[cellCount];
        // A true entry in the mask means the column is anchored and keeps its height through the
        // smoothing.
        boolean[] mask = teamSide ? circularMask() : floodRegion(formatter);

        for (int cz = 0; cz < sizeZ; cz++) {
            for (int cx = 0; cx < sizeX; cx++) {
                int x = originX + cx;
                int z = originZ + cz;
                int ci = cz * sizeX + cx;
                if (mask[ci]) {
                    anchored[ci] = true;
                    // Anclada: en los equipos, el suelo real; en los alrededores, el césped.
                    dist[ci] = teamSide ? findTopGround(x, z, formatter) : getSurfaceY();
                } else if (teamSide ? hasStructureAbove(x, z, formatter) : hasExposedBlock(x, z, formatter)) {
                    // Columna que se rehace: parte del césped y se suaviza después.
                    solidMask[ci] = true;
                    dist[ci] = getSurfaceY();
                } else {
                    // A column that is neither masked nor rebuilt keeps its real ground. It acts
                    // as a fixed edge for the smoothing.
                    anchored[ci] = true;
                    dist[ci] = findTopGround(x, z, formatter);
                }
            }
        }

        // Relajación: cada celda libre toma el promedio de sus cuatro vecinas.
        for (int iter = 0; iter < 600; iter++) {
            for (int cz = 0; cz < sizeZ; cz++) {
                for (int cx = 0; cx < sizeX; cx++) {
                    int ci = cz * sizeX + cx;
                    if (anchored[ci]) {
                        continue;
                    }
                    // Fuera de la caja: la propia celda en los equipos, el césped en los alrededores.
                    double nb = teamSide ? dist[ci] : getSurfaceY();
                    double l = cx > 0 ? dist[ci - 1] : nb;
                    double r = cx < sizeX - 1 ? dist[ci + 1] : nb;
                    double back = cz > 0 ? dist[ci - sizeX] : nb;
                    double front = cz < sizeZ - 1 ? dist[ci + sizeX] : nb;
                    dist[ci] = (l + r + back + front) / 4.0;
                }
            }
        }

        // Distance to the nearest anchored cell. Hills grow with it, so they fade to nothing where
        // rebuilt land meets kept land.
        double[] edgeDist = distanceField(anchored);
        // Ruido para el relieve de las lomas.
        ArenaMap.Noise noise = new ArenaMap.Noise(20261019L);
        for (int ci = 0; ci < cellCount; ci++) {
            if (!solidMask[ci]) {
                continue;
            }
            int x = originX + ci % sizeX;
            int z = originZ + ci / sizeX;
            double edge = edgeDist[ci];
            // The team box gets no hills, only the smoothed surface.
            double hill = teamSide ? 0.0 : SLOPE_SCALE
                    * Noise.smoothstep(edge / SLOPE_SPAN)
                    * (0.5 + 0.6 * noise.fractalNoise(x, z, 18.0));
            // Rounded to whole blocks. Cells that are not rebuilt keep the 0 from allocation.
            heights[ci] = (int) Math.round(dist[ci] + hill);
        }
    }

    /** Bloques de estructura: frenan la inundación y marcan columnas de los equipos. */
    static final Set<String> STRUCTURE_BLOCKS = Set.of("minecraft:barrier",
            "minecraft:beacon",
            "minecraft:blue_stained_glass",
            "minecraft:red_stained_glass",
            "minecraft:chain",
            "minecraft:chiseled_polished_blackstone",
            "minecraft:cobblestone",
            "minecraft:deepslate_brick_stairs",
            "minecraft:deepslate_brick_wall",
            "minecraft:deepslate_tile_stairs",
            "minecraft:lava",
            "minecraft:pointed_dripstone",
            "minecraft:polished_andesite",
            "minecraft:polished_blackstone_stairs",
            "minecraft:polished_deepslate_stairs",
            "minecraft:zombie_wall_head");

    /** Bloques de techo: con alguno de ellos la inundación pasa por la columna. */
    static final Set<String> ROOF_BLOCKS = Set.of("minecraft:light_gray_wool",
            "minecraft:dark_oak_slab",
            "minecraft:lantern",
            "minecraft:oak_fence",
            "minecraft:polished_andesite_slab",
            "minecraft:polished_andesite_stairs",
            "minecraft:polished_diorite_slab",
            "minecraft:soul_lantern",
            "minecraft:spruce_planks",
            "minecraft:spruce_slab");

    static final double FLOOD_START_RADIUS = 48.5;

    /** Hasta esta distancia del centro llega la inundación. */
    static final double FLOOD_RADIUS = 75.0;

    /** Lado de las celdas de la rejilla de árboles. */
    static final int TREE_CELL_SIZE = 11;

    /**
     * Columnas unidas al disco central a través de columnas construidas, hasta
     * {@link #FLOOD_RADIUS} del centro.
     */
    private boolean[] floodRegion(Formatter formatter) {
        // A breadth-first flood over 4-neighbours. It starts from every column whose centre lies
        // within RADIUS. It spreads only through buildable columns whose centres are within
        // FLOOD_RADIUS.
        boolean[] inside = new boolean[sizeX * sizeZ];
        java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>();
        for (int ci = 0; ci < inside.length; ci++) {
            int x = originX + ci % sizeX;
            int z = originZ + ci / sizeX;
            if (Math.hypot(x + 0.5 - centerX, z + 0.5 - centerZ) < RADIUS) {
                inside[ci] = true;
                queue.add(ci);
            }
        }
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!queue.isEmpty()) {
            int ci = queue.poll();
            int cx = ci % sizeX;
            int cz = ci / sizeX;
            for (int[] dir : dirs) {
                int nx = cx + dir[0];
                int nz = cz + dir[1];
                if (nx < 0 || nz < 0 || nx >= sizeX || nz >= sizeZ) {
                    continue;
                }
                int ni = nz * sizeX + nx;
                if (inside[ni]) {
                    continue;
                }
                int x = originX + nx;
                int z = originZ + nz;
                if (Math.hypot(x + 0.5 - centerX, z + 0.5 - centerZ) > FLOOD_RADIUS) {
                    continue;
                }
                if (isBuildable(x, z, formatter)) {
                    inside[ni] = true;
                    queue.add(ni);
                }
            }
        }
        return inside;
    }

    /**
     * Si la columna tiene algo construido: techo, o bloques que no sean solo de
     * estructura ni solo de pizarra profunda.
     */
    private boolean isBuildable(int x, int z, Formatter formatter) {
        boolean anyBlock = false;
        boolean bigTricks = false;
        boolean hasRoof = false;
        boolean deepslateOnly = true;
        // Scans 32 blocks, from one below the floor to SCAN_DEPTH above it.
        for (int y = baseY - 1; y <= baseY + SCAN_DEPTH; y++) {
            String id = formatter.en(x, y, z);
            if (isNatural(id)) {
                continue;
            }
            // Loose rock is ignored only below the floor, which in this range means y = baseY - 1.
            if (SOFT_BLOCKS.contains(id) && y < baseY) {
                continue;
            }
            anyBlock = true;
            bigTricks |= STRUCTURE_BLOCKS.contains(id);
            hasRoof |= ROOF_BLOCKS.contains(id);
            // This stays true only if every counted block's id starts with "minecraft:deepslate".
            deepslateOnly &= id.startsWith("minecraft:deepslate");
        }
        if (!anyBlock) {
            return false;
        }
        // A roof block always makes the column buildable. Otherwise it needs no structure block
        // and at least one block that is not deepslate. Cobblestone at floor level is both loose
        // rock and structure, so without a roof it blocks the flood.
        return hasRoof || (!bigTricks && !deepslateOnly);
    }

    /** Para los equipos: columnas cerca del anillo del campo. */
    private boolean[] circularMask() {
        boolean[] mask = new boolean[sizeX * sizeZ];
        for (int ci = 0; ci < mask.length; ci++) {
            int cx = ci % sizeX;
            int cz = ci / sizeX;
            int x = originX + cx;
            int z = originZ + cz;
            mask[ci] = distanceToRing(x + 0.5 - centerX, z + 0.5 - centerZ) < RING_RADIUS;
        }
        return mask;
    }

    /** Si sobre el césped de la columna hay bloques de estructura. */
    private boolean hasStructureAbove(int x, int z, Formatter formatter) {
        for (int y = getSurfaceY(); y <= getSurfaceY() + SCAN_DEPTH; y++) {
            String id = formatter.en(x, y, z);
            // Besides the set, any id containing "deepslate" or "blackstone" counts.
            if (STRUCTURE_BLOCKS.contains(id) || id.contains("deepslate") || id.contains("blackstone")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Si sobre el césped de la columna hay un bloque no natural, o roca suelta
     * al aire justo en la superficie.
     */
    private boolean hasExposedBlock(int x, int z, Formatter formatter) {
        for (int y = getSurfaceY(); y <= getSurfaceY() + SCAN_DEPTH; y++) {
            String id = formatter.en(x, y, z);
            if (!isNatural(id) && !SOFT_BLOCKS.contains(id)) {
                return true;
            }
            // Loose rock counts only at the surface or one above it, and only with air directly
            // over it.
            if (SOFT_BLOCKS.contains(id)
                    && y <= getSurfaceY() + 1
                    && formatter.en(x, y + 1, z).equals("minecraft:air")) {
                return true;
            }
        }
        return false;
    }

    /** Altura del bloque de suelo más alto de la columna, o {@code baseY - 45} si no hay. */
    private int findTopGround(int x, int z, Formatter formatter) {
        // Scans from baseY+30 down to baseY-45. The fallback equals the lowest scanned height, so
        // "no ground" looks like ground there.
        for (int y = baseY + 30; y >= baseY - 45; y--) {
            if (TERRAIN_BLOCKS.contains(formatter.en(x, y, z))) {
                return y;
            }
        }
        return baseY - 45;
    }

    /** Distancia (en celdas) de cada celda a la celda anclada más cercana. */
    private double[] distanceField(boolean[] anchored) {
        int cellCount = anchored.length;
        double[] dist = new double[cellCount];
        // The sentinel is large enough never to win a comparison, and adding a step to it stays
        // finite.
        java.util.Arrays.fill(dist, Double.MAX_VALUE / 4);
        java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>();
        for (int ci = 0; ci < cellCount; ci++) {
            if (anchored[ci]) {
                dist[ci] = 0;
                queue.add(ci);
            }
        }
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        while (!queue.isEmpty()) {
            int ci = queue.poll();
            int cx = ci % sizeX;
            int cz = ci / sizeX;
            for (int[] dir : dirs) {
                int nx = cx + dir[0];
                int nz = cz + dir[1];
                if (nx < 0 || nz < 0 || nx >= sizeX || nz >= sizeZ) {
                    continue;
                }
                int ni = nz * sizeX + nx;
                // Diagonal steps cost about √2, so (2, 1) cells away gives 2.4142. A cell is
                // queued again each time its distance improves.
                double nd = dist[ci] + (dir[0] != 0 && dir[1] != 0 ? 1.4142 : 1.0);
                if (nd < dist[ni]) {
                    dist[ni] = nd;
                    queue.add(ni);
                }
            }
        }
        return dist;
    }

    /** Índice interno de la coordenada del mundo, o {@code -1} si cae fuera de la caja. */
    private int indexOf(int x, int z) {
        int cx = x - originX;
        int cz = z - originZ;
        if (cx < 0 || cz < 0 || cx >= sizeX || cz >= sizeZ) {
            return -1;
        }
        return cz * sizeX + cx;
    }

    /** ¿La columna del mundo es una de las que se rehacen? */
    boolean isInside(int x, int z) {
        int ci = indexOf(x, z);
        // Returns false until setFormatter has built the mask.
        return ci >= 0 && solidMask != null && solidMask[ci];
    }

    /** Superficie del terreno en esa columna (solo válida en las que se rehacen). */
    int heightAt(int x, int z) {
        // Call only where isInside is true. Outside the box the index is -1 and the array access
        // throws.
        return heights[indexOf(x, z)];
    }

    @Override
    public String describe(int x, int y, int z, Formatter formatter) {
        if (solidMask == null) {
            throw new IllegalStateException("Los alrededores se preparan antes de poner bloques");
        }
        if (!isInside(x, z)) {
            // Null leaves the block as it is. Columns that are not rebuilt are never touched.
            return null;
        }
        int surface = heightAt(x, z);
        String terrain = formatter.en(x, y, z);

        if (y > surface) {
            // Por encima: árbol, planta o aire; se respetan hojas y troncos.
            String tree = teamSide ? null : treeBlockAt(x, y, z);
            if (tree != null) {
                return tree;
            }
            if (y == surface + 1) {
                String flower = flowerAt(x, z);
                if (flower != null) {
                    return flower;
                }
            }
            // Existing leaves and logs above the surface are kept rather than cleared.
            if (terrain.endsWith("_leaves") || terrain.endsWith("_log")) {
                return null;
            }
            return terrain.equals("minecraft:air") ? null : "minecraft:air";
        } else if (y == surface) {
            return "minecraft:grass_block";
        } else if (y >= surface - 3) {
            return "minecraft:dirt";
        } else if (y >= surface - 10) {
            // Se dejan los bloques naturales sólidos y la roca suelta; lo demás pasa a piedra.
            if ((NATURAL_BLOCKS.contains(terrain) && !terrain.equals("minecraft:air")) || SOFT_BLOCKS.contains(terrain)) {
                return null;
            }
            return "minecraft:stone";
        }
        return null;
    }

    /**
     * Tronco del árbol de la celda {@code (cx, cz)} de la rejilla.
     *
     * @return {@code {wx, wz}} del tronco, o {@code null} si la celda no tiene árbol.
     */
    private int[] findCabin(int cx, int cz) {
        // Only cells whose hash is below 45 out of 100 can hold a tree.
        if (Noise.hashToRange(cx, 41L, cz, 100) >= 45) {
            return null;
        }
        // The literal 11 must match TREE_CELL_SIZE and the floorDiv in treeBlockAt.
        int wx = cx * 11 + 2
                + Noise.hashToRange(cx, 42L, cz, 7);
        int wz = cz * 11 + 2
                + Noise.hashToRange(cx, 43L, cz, 7);
        // Lejos del anillo del campo.
        if (distanceToRing(wx + 0.5 - centerX, wz + 0.5 - centerZ) < RING_RADIUS) {
            return null;
        }
        // The whole 5×5 footprint must be rebuilt columns. This also keeps the heightAt calls
        // below within the box.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (!isInside(wx + dx, wz + dz)) {
                    return null;
                }
            }
        }
        int base = heightAt(wx, wz);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Solo en terreno casi plano.
                if (Math.abs(heightAt(wx + dx, wz + dz) - base) > 1) {
                    return null;
                }
            }
        }
        return new int[]{wx, wz};
    }

    /**
     * Bloque de árbol en esa posición.
     *
     * @return el estado completo del bloque, o {@code null} si no hay árbol ahí.
     */
    private String treeBlockAt(int x, int y, int z) {
        // floorDiv keeps negative coordinates in the right cell, so x = -1 maps to cell -1, not 0.
        int cellX = Math.floorDiv(x, 11);
        int cellZ = Math.floorDiv(z, 11);
        // Se miran también las celdas vecinas: la copa puede caer en otra celda.
        for (int gx = cellX - 1; gx <= cellX + 1; gx++) {
            for (int gz = cellZ - 1; gz <= cellZ + 1; gz++) {
                int[] cabin = findCabin(gx, gz);
                if (cabin == null) {
                    continue;
                }
                int dx = x - cabin[0];
                int dz = z - cabin[1];
                if (Math.abs(dx) > 2 || Math.abs(dz) > 2) {
                    continue;
                }
                boolean birch = Noise.hashToRange(gx, 44L, gz, 3) == 0; // 1 de cada 3 son de abedul.
                int base = heightAt(cabin[0], cabin[1]);
                int height = 5 + Noise.hashToRange(gx, 45L, gz, 2);
                int rel = y - base; // 1 = sobre el pasto de la columna central.
                String log = birch ? "minecraft:birch_log[axis=y]" : "minecraft:oak_log[axis=y]";
                String leaves =
                        birch ? "minecraft:birch_leaves[persistent=true]" : "minecraft:oak_leaves[persistent=true]";
                // With height 5, the trunk fills rel 1..5. Leaves fill 5×5 at rel 3 and 4, 3×3 at
                // rel 5 (the trunk wins at the centre), and a cross at rel 6.
                if (dx == 0 && dz == 0 && rel >= 1 && rel <= height) {
                    return log;
                }
                int ax = Math.abs(dx);
                int az = Math.abs(dz);
                boolean shape;
                if (rel == height - 2 || rel == height - 1) {
                    shape = !(ax == 2 && az == 2); // copa baja de 5x5 sin esquinas.
                } else if (rel == height) {
                    shape = ax <= 1 && az <= 1 && !(ax == 1 && az == 1); // coronilla de 3x3 sin esquinas.
                } else if (rel == height + 1) {
                    shape = ax + az <= 1; // cimita en cruz.
                } else {
                    shape = false;
                }
                if (shape) {
                    return leaves;
                }
            }
        }
        return null;
    }

    /** Distancia al segmento de X entre -12 y 12 que pasa por el origen. */
    static double distanceToRing(double dx, double dz) {
        // Example: (20, 5) clamps to bx = 12, giving a distance of hypot(8, 5) ≈ 9.43.
        double inset = 12.0;
        double bx = Math.max(-inset, Math.min(inset, dx));
        return Math.hypot(dx - bx, dz);
    }

    /** Bloque natural: los de {@link #NATURAL_BLOCKS}, hojas o troncos. */
    static boolean isNatural(String id) {
        return NATURAL_BLOCKS.contains(id) || id.endsWith("_leaves") || id.endsWith("_log");
    }

    /** Planta sobre el césped de la columna, o {@code null} si no lleva. */
    static String flowerAt(int x, int z) {
        // Hash 0..13 gives grass, 14..18 give one flower each, and higher values give nothing.
        int hash = Noise.hashToRange(x, 23L, z, 60);
        if (hash < 14) {
            return "minecraft:grass";
        }
        if (hash == 14) {
            return "minecraft:dandelion";
        }
        if (hash == 15) {
            return "minecraft:poppy";
        }
        if (hash == 16) {
            return "minecraft:cornflower";
        }
        if (hash == 17) {
            return "minecraft:oxeye_daisy";
        }
        if (hash == 18) {
            return "minecraft:azalea";
        }
        return null;
    }
}
