/*
 * Computes, for each integer column around a circular arena, the terrain height, surface kind,
 * tree placement and species, and flower, all deterministic from the constructor arguments. The
 * constructor fixes the center, base height and a quarter-turn angle, builds a seeded Noise and
 * lays out seven hills. heightAt blends the distance field, lowland noise, the hills and an edge
 * fade. surfaceAt and the tree and flower queries reuse heightAt or the same noise and hashes.
 * Columns the DistanceField reports as arena cells take their height from its cost instead.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

/**
 * El terreno alrededor de una arena: alturas, superficie, arboles y flores por columna.
 */
public final class ArenaMap {

    private final double centerX;
    private final double centerZ;
    private final int baseHeight;
    private final DistanceField heightSource;
    private final Noise noise;
    private final List<Hill> hills;
    private final double angle;

    /** Distancia al centro a partir de la cual no hay terreno. */
    public static final int RANGE_LIMIT = 200;

    /** Altura minima del terreno. */
    public static final int MIN_HEIGHT = -61;

    /** Cuanto baja el terreno llano respecto a la base. */
    static final int TOP_DEPTH_OFFSET = 24;

    /** Cuanto baja el nivel de la arena respecto a la base. */
    static final int LEVEL_OFFSET = 27;

    /** Radio del suelo abierto de la arena. */
    static final int ARENA_RADIUS = 155;

    static final int SPAWN_SHIFT = 7;

    static final double RING_RADIUS = 112d;

    /**
     * Takes center and floor height from the scenario, and snaps the angle so the main hill lands
     * beyond the center, on the far side from the return point.
     */
    public ArenaMap(Scenario scenario, DistanceField heightSource, long seed) {
        this(scenario.centerX(), scenario.centerZ(), scenario.floorY(), heightSource, snapAngle(scenario), seed);
    }

    /**
     * One seed feeds both Noise and the hill SplittableRandom, so equal arguments give identical
     * terrain.
     */
    ArenaMap(double centerX, double centerZ, int baseHeight, DistanceField heightSource, double angle, long seed) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.baseHeight = baseHeight;
        this.heightSource = heightSource;
        this.noise = new Noise(seed);
        this.angle = angle;
        this.hills = generateHills(new SplittableRandom(seed), angle);
    }

    /** Direccion desde el punto de regreso hacia el centro, redondeada a un cuarto de vuelta. */
    static double snapAngle(Scenario scenario) {
        double bearing = Math.atan2(scenario.centerZ() - scenario.returnPose().z(),
                scenario.centerX() - scenario.returnPose().x());
        // Rounds to the nearest multiple of π/2. For example, a bearing of 0.9 rad gives
        // 0.9/1.5708 ≈ 0.57, which rounds to 1, so the result is π/2; halves round toward positive
        // infinity.
        return Math.round(bearing / (Math.PI / 2)) * (Math.PI / 2);
    }

    private List<Hill> generateHills(SplittableRandom random, double angle) {
        List<Hill> generatedHills = new ArrayList<>();

        double mainAngle = angle;
        // The fixed main hill sits 125 blocks out along angle, with radius 88 and height 52,
        // larger than any random hill can be (radius below 58, height below 50).
        generatedHills.add(new Hill(
                centerX + Math.cos(mainAngle) * 125d,
                centerZ + Math.sin(mainAngle) * 125d,
                88d,
                52d));

        // Six more hills, for i = 1..6, sit i sevenths of a turn from the main one, 100 to 150
        // blocks from the center, for seven in all. The random draws come in a fixed order
        // (jitter, distance, radius, height), so reordering them changes the terrain for a given
        // seed.
        for (int i = 1; i < 7; i++) {
            // reparto en septimos de vuelta (2*pi/7) con algo de desorden
            double theta = mainAngle
                    + i * 0.8975979010256552
                    + random.nextDouble(-0.25d, 0.25d);
            double dist = random.nextDouble(100d, 150d);

            generatedHills.add(new Hill(
                    centerX + Math.cos(theta) * dist,
                    centerZ + Math.sin(theta) * dist,
                    random.nextDouble(34d, 58d),
                    random.nextDouble(24d, 50d)));
        }
        // Immutable copy, so callers of getHills cannot alter the hills heightAt uses.
        return List.copyOf(generatedHills);
    }

    public List<Hill> getHills() {
        return hills;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public int getSeaLevel() {
        // For example, a base of 64 gives a level of 37.
        return baseHeight - LEVEL_OFFSET;
    }

    public DistanceField getHeightSource() {
        return heightSource;
    }

    /** Altura final de la columna en (x, z). {@code Integer.MIN_VALUE} = fuera de rango. */
    public int heightAt(int x, int z) {
        // Samples at the column's middle, so the distance for column (x, z) is measured from
        // (x+0.5, z+0.5).
        double sampleX = x + 0.5d;
        double sampleZ = z + 0.5d;
        double distToCenter = Math.hypot(sampleX - centerX, sampleZ - centerZ);
        if (distToCenter > RANGE_LIMIT) {
            // Sentinel for columns beyond 200 blocks; surfaceAt skips such neighbours.
            return Integer.MIN_VALUE;
        }

        int arenaCell = heightSource.getCost(x, z);
        // Any cost other than Integer.MIN_VALUE marks an arena cell, whose height is cost minus
        // one, bypassing noise, hills, the sea-level floor and the edge fade.
        if (arenaCell != Integer.MIN_VALUE) {
            return arenaCell - 1;
        }

        double distance = heightSource.getDistance(x, z);
        double coastNoise = noise.fractalNoise(sampleX, sampleZ, 60d);

        // fractalNoise lies in [0, 1), so lowland spans [base−30, base−18); for a base of 64 that
        // is 34 to 46.
        double lowland = (baseHeight - TOP_DEPTH_OFFSET) + (coastNoise - 0.5d) * 12d;

        double wildnessFactor = 0.42d + 0.25d * noise.valueNoise(sampleX + 900d, sampleZ - 300d, 40d);
        // The factor lies in [0.42, 0.67), and a quadratic term adds beyond distance 30. For
        // example, at distance 44 with a factor of 0.5, wildness is 22 + 1 = 23, so the slope
        // gives base−24, and the max keeps whichever is higher, that or lowland.
        double wildness = distance * wildnessFactor + Math.pow(Math.max(0d, distance - 30d) / 14d, 2d);
        double height = Math.max(lowland, (baseHeight - 1) - wildness);

        for (Hill hill : hills) {
            double hdx = sampleX - hill.centerX;
            double hdz = sampleZ - hill.centerZ;
            double widthNoise = 0.85d + 0.3d * noise.valueNoise(sampleX - 77d, sampleZ + 41d, 30d);
            // Noise scales each hill's footprint by 0.85 to 1.15; columns at or past that rim get
            // nothing from this hill.
            double normalized = Math.hypot(hdx, hdz) / (hill.radius * widthNoise);
            if (normalized >= 1d) {
                continue;
            }

            // The profile is 1 at the hill center and 0 at the rim. For example, at normalized 0.5
            // it is 0.75^1.6 ≈ 0.63, so a 50-high hill with detail 1 reaches lowland + 31.5. Using
            // max means overlapping hills do not stack.
            double profile = Math.pow(1d - normalized * normalized, 1.6d);
            double detail = 0.8d + 0.4d * noise.fractalNoise(sampleX + 311d, sampleZ + 97d, 25d);
            height = Math.max(height, lowland + hill.height * profile * detail);
        }

        if (distToCenter >= ARENA_RADIUS) {
            // Outside radius 155, ground stays at least one block above sea level.
            height = Math.max(height, getSeaLevel() + 1d);
        }

        // hacia el borde el terreno cae suavemente hasta la altura minima
        double mergeFactor = Noise.smoothstep((distToCenter - 165d) / 35d);
        // The fade is 0 up to distance 165 and reaches 1 at 200. For example, at 182.5 it is 0.5,
        // which moves the height halfway to −61.
        height += (MIN_HEIGHT - height) * mergeFactor;

        // The result is floored and clamped so it never goes below MIN_HEIGHT.
        return (int) Math.floor(Math.max(MIN_HEIGHT, height));
    }

    /** Si la columna cae dentro del suelo abierto de la arena y fuera de sus celdas. */
    public boolean isOpenGround(int x, int z) {
        double dist = Math.hypot((x + 0.5d) - centerX, (z + 0.5d) - centerZ);
        // Requires both that the column lies within radius 155 and that it is not an arena cell.
        return dist < ARENA_RADIUS && heightSource.getCost(x, z) == Integer.MIN_VALUE;
    }

    public enum Surface {
        HIERBA, ARENA, ROCA
    }

    /**
     * y is the caller's column height. Each call runs heightAt on four neighbours to measure the
     * steepest step.
     */
    public Surface surfaceAt(int x, int z, int y) {
        int maxNeighborDiff = 0;
        for (int[] dir : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            int neighborH = heightAt(x + dir[0], z + dir[1]);
            // Out-of-range neighbours add nothing, so at the rim the slope counts only neighbours
            // that exist.
            if (neighborH != Integer.MIN_VALUE) {
                maxNeighborDiff = Math.max(maxNeighborDiff, Math.abs(neighborH - y));
            }
        }

        // Checked before rock, so low columns within 157 blocks of the center become ARENA however
        // steep they are.
        if (y <= getSeaLevel() + 1 && Math.hypot((x + 0.5) - centerX, (z + 0.5) - centerZ) < ARENA_RADIUS + 2) {
            return Surface.ARENA;
        }

        // A step of 4 or more blocks only becomes ROCA where this noise exceeds 0.45; all other
        // columns are HIERBA.
        if (maxNeighborDiff >= 4 && noise.valueNoise(x + 1300, z - 700, 9d) > 0.45d) {
            return Surface.ROCA;
        }

        return Surface.HIERBA;
    }

    public boolean hasTreeAt(int x, int z, int y) {
        // No trees within 6 of the distance field, and none at or below sea level + 1.
        if (heightSource.getDistance(x, z) < 6d) {
            return false;
        }
        if (y <= getSeaLevel() + 1) {
            return false;
        }

        double density = noise.fractalNoise(x + 4000, z - 2000, 45d);

        if (density < 0.52d) {
            // Sparse areas get a tree on 1 column in 400. The hash uses x and z only, so the
            // choice does not depend on y or the seed.
            return Noise.hashToRange(x, 7L, z, 400) == 0;
        }

        // Density above 0.66 gives 1 in 22; density from 0.52 to 0.66 gives 1 in 45.
        int step = (density > 0.66d) ? 22 : 45;
        return Noise.hashToRange(x, 11L, z, step) == 0;
    }

    public String treeSpecies(int x, int z, int y) {
        // Spruce from base+18 upward; below that, the hash mod 6 gives birch for 0, fancy oak for
        // 1, and oak for the other 4 of 6.
        if (y >= (baseHeight + 18)) {
            return "minecraft:spruce";
        }

        return switch (Noise.hashToRange(x, 3L, z, 6)) {
            case 0 -> "minecraft:birch";
            case 1 -> "minecraft:fancy_oak";
            default -> "minecraft:oak";
        };
    }

    public String flowerAt(int x, int z) {
        // Out of 40 hash values, 0–8 give grass (9/40), 9–12 give one flower each, and 13–39
        // return null. Each query uses its own second argument (3, 5, 7, 11), so one column's
        // picks come from separate hashes.
        int random = Noise.hashToRange(x, 5L, z, 40);
        if (random < 9) return "minecraft:grass";
        if (random == 9) return "minecraft:dandelion";
        if (random == 10) return "minecraft:poppy";
        if (random == 11) return "minecraft:cornflower";
        if (random == 12) return "minecraft:oxeye_daisy";
        return null;
    }

    public double getAngle() {
        return angle;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public record Hill(double centerX, double centerZ, double radius, double height) {
    }

    /** Ruido de valor deterministico a partir de una semilla. */
    static final class Noise {
        private final long seed;

        Noise(long seed) {
            this.seed = seed;
        }

        /** Valor pseudoaleatorio de una celda, mezclado con la semilla. */
        private double hashCell(long cellX, long cellZ) {
            // Mixes the seed with both cell coordinates, then scrambles with shifts and
            // multiplies. The top 53 bits give a double.
            long hash = seed;
            hash ^= cellX * 0x9E3779B97F4A7C15L;
            hash ^= cellZ * 0xC2B2AE3D27D4EB4FL;
            hash ^= (hash >>> 33);
            hash *= 0xff51afd7ed558ccdL;
            hash ^= (hash >>> 33);
            hash *= 0xc4ceb9fe1a85ec53L;
            hash ^= (hash >>> 33);
            return (hash >>> 11) * (1.0d / (1L << 53)); // [0, 1)
        }

        /** Ruido de valor interpolado entre celdas de tamano {@code cellSize}. */
        double valueNoise(double x, double z, double cellSize) {
            double sx = x / cellSize;
            double sz = z / cellSize;

            long x0 = (long) Math.floor(sx);
            long z0 = (long) Math.floor(sz);
            // smoothstep on the cell fraction gives weights with zero slope at cell borders, which
            // avoids creases along the grid.
            double tx = smoothstep(sx - x0);
            double tz = smoothstep(sz - z0);

            double a = hashCell(x0, z0);
            double b = hashCell(x0 + 1, z0);
            double c = hashCell(x0, z0 + 1);
            double d = hashCell(x0 + 1, z0 + 1);

            // Bilinear interpolation written out: it returns a at (0,0), b at (1,0), c at (0,1)
            // and d at (1,1). It stays within the corner values, so it stays in [0, 1).
            return a + (b - a) * tx + (c - a) * tz + (a - b - c + d) * tx * tz;
        }

        /** Tres octavas de ruido de valor. */
        double fractalNoise(double x, double z, double cellSize) {
            // The weights sum to 1.0, so the result stays in [0, 1). The offsets keep the three
            // octaves from sampling aligned cells.
            return valueNoise(x, z, cellSize) * 0.57d
                    + valueNoise(x + 173d, z - 91d, cellSize / 2d) * 0.29d
                    + valueNoise(x - 57d, z + 211d, cellSize / 4d) * 0.14d;
        }

        /**
         * Takes no seed, so results depend only on the three inputs. floorMod keeps the result in
         * [0, range) even for negative hashes; a range of 0 throws ArithmeticException.
         */
        static int hashToRange(long x, long y, long z, int range) {
            long hash = x * 0x9E3779B97F4A7C15L
                    ^ y * 0xC2B2AE3D27D4EB4FL
                    ^ z * 0x165667B19E3779F9L;
            hash = (hash ^ (hash >>> 31)) * 0xBF58476D1CE4E5B9L;
            return (int) Math.floorMod(hash ^ (hash >>> 29), (long) range);
        }

        static double smoothstep(double t) {
            // Clamping makes inputs outside [0, 1] saturate, which is what lets the edge fade
            // start flat at 165 and end at 200.
            double clamped = Math.max(0.0d, Math.min(1.0d, t));
            return clamped * clamped * (3.0d - 2.0d * clamped);
        }
    }
}
