package app.arena;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * -Dtlj.ensayo.recorrido=N: busca N cuevas de tres tamaños (tunel, mediana,
 * caverna) alrededor del jugador y en cada una muestra la cámara mirando en
 * 8 direcciones, alejada, desde arriba, quieta, caminando y recorriendo un
 * camino trazado con PathFinder.
 */
final class CaveRouteRecorder {

    private CaveRouteRecorder() {}

    private static final Logger logger = LogUtils.getLogger();

    /**
     * Read once when the class loads. Null means no route. tick parses it with Integer.parseInt at
     * tick 60, so a non-numeric value throws there.
     */
    static final String routeProperty = System.getProperty("tlj.ensayo.recorrido");

    private static final int caveSpacing = 40;

    // Rangos [mín, máx) de aire por tipo de cueva: tunel, mediana, caverna.
    private static final int[][] airRanges = {{30, 90}, {90, 160}, {160, 485}};
    /**
     * Indexed in step with airRanges, so both arrays must keep the same order and length.
     */
    private static final String[] biomeNames = {"tunel", "mediana", "caverna"};

    /**
     * Filled on the server thread by scanCaves and read by tick. routeReady is set only after the
     * scan adds its last cave, so tick reads the list only once it is complete.
     */
    private static final List<BlockPos> caves =
            Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean routeReady = false;
    private static int caveIndex = -1;   // -1 = antes de la primera cueva
    /**
     * -1 requests the move to the next cave. It is set once a cave's path points run out.
     */
    private static int stepIndex = 0;
    private static int waitTicks = 0;
    private static final List<BlockPos> pathPoints = new ArrayList<>();

    static boolean hasRoute() {
        return routeProperty != null;
    }

    /** <p>
     *      Prepara el mundo en el tick 40, busca las cuevas en el tick 60 y
     *      luego recorre la lista de cuevas por steps, manejando esperas.
     *      Por cada cueva: viaje, 8 direcciones, alejar, lejos, cenital,
     *      quieto x3, caminando, vuelta al centro, camino real.
     *      Devuelve true al terminar.
     *  </p>
     */
    static boolean tick(Minecraft minecraft, int tick) {
        // Ticks 40 and 60 each run once. The per-cave loop only starts after tick 60, and only
        // once routeReady is true.
        if (tick == 40) {
            GLFW.glfwSetWindowSize(minecraft.m_91268_().m_85439_(), 1280, 720);
            String[] cmds = {"gamemode creative", "time set 6000", "weather clear",
                    "gamerule doDaylightCycle false", "gamerule doMobSpawning false",
                    "effect give @s night_vision infinite 0 true"};
            for (String command : cmds) {
                RehearsalRunner.runCommand(minecraft, command);
            }
            DungeonCamera.setEnabled(true);
            RehearsalRunner.centerCursor(minecraft);
        } else if (tick == 60) {
            IntegratedServer server = minecraft.m_91092_();
            BlockPos origin = minecraft.f_91074_.m_20183_();
            int count = Integer.parseInt(routeProperty);
            if (server != null) {
                // The scan is queued on the server thread and returns before it finishes. tick
                // keeps returning false until routeReady turns true.
                server.execute(() -> scanCaves(server.m_129880_(Level.f_46428_),
                        origin, count));
            }
        } else if (tick >= 60 && routeReady) {
            // Pre-decrement: after waitTicks = 12, the next 11 calls return early and the 12th
            // runs the next step. A value of 0 or less proceeds at once.
            if (--waitTicks > 0) {
                return false;
            }
            // Either -1 value starts the next cave at step 0. Returns true once every cave is
            // done, and at once if the scan found none.
            if (caveIndex < 0 || stepIndex < 0) {
                caveIndex++;
                stepIndex = 0;
                if (caveIndex >= caves.size()) {
                    return true;
                }
            }

            BlockPos target = caves.get(caveIndex);
            // Capture names take the form "r<cave number from 1>-<phase>"; for example, the third
            // cave's arrival is "r3-0-llegada".
            String prefix = "r" + (caveIndex + 1) + "-";

            if (stepIndex == 0) {
                // limpia entidades y viaja a la cueva
                RehearsalRunner.runCommand(minecraft, "kill @e[type=!player,distance=..80]");
                RehearsalRunner.runCommand(minecraft, "tp @s " + (target.m_123341_() + 0.5) + " "
                        + target.m_123342_() + " " + (target.m_123343_() + 0.5));
                waitTicks = 12;
            } else if (stepIndex == 1) {
                RehearsalRunner.logCapture(prefix + "0-llegada");
                waitTicks = 70;
            } else if (stepIndex <= 9) {
                RehearsalRunner.logCapture(prefix + "1-dir" + (stepIndex - 2));
                DungeonCamera.rotateYaw(1);
                waitTicks = 30;
                if (stepIndex == 9) {
                    buildPath(minecraft); // descubierto parado en el centro
                }
            } else if (stepIndex == 10) {
                DungeonCamera.setTargetDistance(26.0, false);
                waitTicks = 40;
            } else if (stepIndex == 11) {
                RehearsalRunner.logCapture(prefix + "3-lejos");
                DungeonCamera.setTargetDistance(14.0, true);
                waitTicks = 40;
            } else if (stepIndex == 12) {
                RehearsalRunner.logCapture(prefix + "4-cenital");
                DungeonCamera.setTargetDistance(14.0, false);
                waitTicks = 30;
            } else if (stepIndex <= 15) {
                RehearsalRunner.logCapture(prefix + "5-quieto" + (stepIndex - 13));
                waitTicks = 3;
            } else if (stepIndex == 16) {
                // Set true at step 16 and back to false at step 23. Renumbering the steps must
                // keep both ends of that pair.
                minecraft.f_91066_.f_92085_.m_7249_(true);
                waitTicks = 5;
            } else if (stepIndex <= 22) {
                RehearsalRunner.logCapture(prefix + "6-camina" + (stepIndex - 17));
                waitTicks = 5;
            } else if (stepIndex == 23) {
                minecraft.f_91066_.f_92085_.m_7249_(false);
                RehearsalRunner.runCommand(minecraft, "tp @s " + (target.m_123341_() + 0.5) + " "
                        + target.m_123342_() + " " + (target.m_123343_() + 0.5));
                waitTicks = 20;
            } else { // camino real: tp a cada punto y captura
                // Even pathStep teleports to point pathStep/2 and odd captures it. For example,
                // stepIndex 27 gives pathStep 3, the capture of point 1. With 4 points the cave
                // ends at pathStep 8.
                int pathStep = stepIndex - 24;
                if (pathStep / 2 >= pathPoints.size()) {
                    // The return skips the increment below, so -1 survives until the check at the
                    // top of the loop.
                    stepIndex = -1; // siguiente cueva
                    waitTicks = 1;
                    return false;
                }
                if (pathStep % 2 == 0) {
                    BlockPos point = pathPoints.get(pathStep / 2);
                    RehearsalRunner.runCommand(minecraft, "tp @s " + (point.m_123341_() + 0.5) + " "
                            + point.m_123342_() + " " + (point.m_123343_() + 0.5));
                    waitTicks = 8;
                } else {
                    RehearsalRunner.logCapture(prefix + "2-andando" + pathStep / 2);
                    waitTicks = 4;
                }
            }
            stepIndex++;
        }
        return false;
    }

    /**
     * <p>
     *    Busca cuevas en anillos cuadrados (hasta 12) alrededor del origen,
     *    con columnas separadas caveSpacing bloques. En cada columna prueba
     *    96 alturas, de arriba abajo o de abajo arriba según la ronda, y
     *    guarda la primera cuyo aire cae en el rango del tipo que toca.
     * </p>
     */
    private static void scanCaves(ServerLevel level, BlockPos origin, int count) {
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // Square rings of Chebyshev radius ring. Ring 12 at spacing 40 reaches 480 blocks out. All
        // three loops stop once count caves are found.
        for (int ring = 1; ring <= 12 && caves.size() < count; ring++) {
            for (int cx = -ring; cx <= ring && caves.size() < count; cx++) {
                for (int cz = -ring; cz <= ring && caves.size() < count; cz++) {
                    // Keeps only the border of the square, since smaller rings already covered the
                    // inside. Ring r has 8r columns, so 12 rings give at most 624 columns, with at
                    // most one cave each.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    int x = origin.m_123341_() + cx * caveSpacing;
                    int z = origin.m_123343_() + cz * caveSpacing;
                    // >> 4 turns block coordinates into 16-block chunk coordinates, flooring for
                    // negative values too.
                    level.m_6325_(x >> 4, z >> 4);
                    // Types cycle through tunel, mediana and caverna by caves found so far. The
                    // scan direction flips after each full cycle: caves 0-2 scan from y 40 down,
                    // caves 3-5 scan from -55 up.
                    int wantedBand = caves.size() % airRanges.length;
                    boolean upFirst = (caves.size() / airRanges.length) % 2 == 0;
                    for (int steps = 0; steps <= 95; steps++)
                    {
                        int segment = steps;
                        // Both orders cover y from -55 to 40 inclusive. Only the first match in a
                        // column is kept.
                        int y = upFirst ? 40 - segment : -55 + segment; //<- Si bool segmento arriba - abajo
                        int aire = countOpenAir(level, probe, x, y, z);

                        if (aire >= airRanges[wantedBand][0] && aire < airRanges[wantedBand][1]) {
                            caves.add(new BlockPos(x, y, z));
                            logger.info("[ensayo] Cueva {} ({}, aire {}) en {} {} {}, bioma {}",
                                    caves.size(), biomeNames[wantedBand], aire, x, y, z,
                                    level.m_204166_(probe.m_122178_(x, y, z)).m_203543_()
                                            .map(key -> key.m_135782_().m_135815_()).orElse("?"));
                            break;
                        }
                    }
                }
            }
        }
        logger.info("[ensayo] Recorrido: {} cuevas", caves.size());
        // Set even when fewer than count caves were found, so the route then runs with what
        // exists.
        routeReady = true;
    }

    /**
     * <p>
     *     Cuenta bloques "de aire" en un cubo 11x11x4, requiriendo
     *     espacio para el jugador, suelo sólido y sin cielo visible;
     *     si no, devuelve -1.
     * </p>
     */
    private static int countOpenAir(ServerLevel level, BlockPos.MutableBlockPos probe, int x, int y, int z) {
        // Both the block at y and the one above must pass this test.
        if (!level.m_8055_(probe.m_122178_(x, y, z)).m_60795_()
                || !level.m_8055_(probe.m_122178_(x, y + 1, z)).m_60795_()) {
            return -1; // sin espacio para el jugador
        }
        if (!level.m_8055_(probe.m_122178_(x, y - 1, z)).m_60804_(level, probe)
                || level.m_45527_(probe.m_122178_(x, y + 1, z))) {
            return -1; // sin suelo solido o a cielo abierto
        }
        // 11 x 11 x 4 = 484 cells is the largest possible count, just under the caverna limit of
        // 485. Both cells checked above lie in the volume, so a column that passes counts at least
        // 2.
        int air = 0;
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                for (int dy = 0; dy < 4; dy++) {
                    if (level.m_8055_(probe.m_122178_(x + dx, y + dy, z + dz)).m_60795_()) {
                        air++;
                    }
                }
            }
        }
        return air;
    }

    /**
     * <p>
     *     Camino con PathFinder desde la celda más lejana (hasta 12 pasos)
     *     de vuelta al jugador, bajando un paso cada vez. Se invierte y se
     *     toma una de cada 2 posiciones, más la última.
     * </p>
     */
    private static void buildPath(Minecraft minecraft) {
        pathPoints.clear();
        BlockPos playerPos = minecraft.f_91074_.m_20183_();
        ClientLevel level = minecraft.f_91073_;
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        PathFinder.DistanceField region = PathFinder.floodRegion(
                playerPos.m_123341_(), playerPos.m_123342_(), playerPos.m_123343_(), 12, 6, 6,
                (x, y, z) -> !level.m_8055_(mut.m_122178_(x, y, z)).m_60804_(level, mut));
        // Must match PathFinder.GRID_SIZE, because the index decoding below assumes the same grid
        // centred on the player.
        int gridSize = 64;
        int farCell = -1;
        for (int index = 0; index < gridSize * gridSize; index++) {
            int steps = region.steps()[index];
            // Takes the largest step count up to 12; ties keep the lowest index. floodRegion can
            // store 13 (range + 1), which this excludes. With only the origin reached, farCell is
            // the origin.
            if (steps > 0 && steps <= 12
                    && (farCell < 0 || steps > region.steps()[farCell])) {
                farCell = index;
            }
        }
        List<BlockPos> points = new ArrayList<>();
        // Follows decreasing step counts and stops before the origin, which has steps 1. A cell
        // with no neighbour one step lower ends the walk. If farCell is -1 the loop never runs.
        for (int index = farCell; index >= 0 && region.steps()[index] > 1; ) {
            int cellX = playerPos.m_123341_() - gridSize / 2 + index % gridSize;
            int cellZ = playerPos.m_123343_() - gridSize / 2 + index / gridSize;
            // costs hold floor + 2, so this recovers the floor Y.
            points.add(new BlockPos(cellX, region.costs()[index] - 2, cellZ));
            int nextCell = -1;
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int neighbor = PathFinder.toIndex(cellX + d[0], cellZ + d[1],
                        playerPos.m_123341_(), playerPos.m_123343_());
                if (neighbor >= 0 && region.steps()[neighbor] == region.steps()[index] - 1) {
                    nextCell = neighbor;
                }
            }
            index = nextCell;
        }
        // After reversing, points run from next to the player out to the far cell.
        Collections.reverse(points);
        for (int index = 1; index < points.size(); index += 2) {
            pathPoints.add(points.get(index));
        }
        // Example: with 5 points, odd indices pick 1 and 3, so index 4 is added here. With 4
        // points, index 3 is already in. With 1 point, index 0 is added.
        if (!points.isEmpty() && (points.size() - 1) % 2 != 1) {
            pathPoints.add(points.get(points.size() - 1)); // incluir siempre el final
        }
        logger.info("[ensayo] Camino por la cueva: {} pasos", pathPoints.size());
    }

}
