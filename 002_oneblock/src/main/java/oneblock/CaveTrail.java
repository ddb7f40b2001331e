/*
 * When the trail property is set, drives a scripted camera tour through caves from the client
 * tick. onClientTick expects a running tick counter: at 40 it sets up the world and camera, and at
 * 60 it hands scanCaves to the integrated server thread. Once scanCaves sets generated, later
 * ticks advance a per-cave step machine that teleports, captures frames, turns, zooms and walks,
 * ending with planPath's waypoints. caves and generated are written on the server thread and read
 * on the client; the other counters are used only inside onClientTick.
 */
package oneblock;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.arena.DungeonCamera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

final class CaveTrail {
	private CaveTrail() {
	}

	private static final Logger LOGGER = LogUtils.getLogger();
	static final String TRAIL_SETTING = System.getProperty("tlj.ensayo.recorrido");
	private static final int SPACING = 40;
	private static final int[][] ZONE_RANGES = new int[][]{{30, 90}, {90, 160}, {160, 485}};
	private static final String[] ZONE_NAMES = new String[]{"tunel", "mediana", "caverna"};
	private static final List<BlockPos> caves = Collections.synchronizedList(new ArrayList<BlockPos>());
	private static volatile boolean generated;
	private static int caveIndex = -1;
	private static int step;
	private static int ticksLeft;
	private static final List<BlockPos> path = new ArrayList<BlockPos>();

	static boolean isTrailEnabled() {
		return TRAIL_SETTING != null;
	}

	/**
	 * Returns true only once every found cave has been toured. Each step sets ticksLeft, and the
	 * next step runs that many calls later: ticksLeft 12 after the teleport means the arrival
	 * capture comes 12 ticks on.
	 */
	static boolean onClientTick(Minecraft minecraft, int tick) {
		if (tick == 40) {
			GLFW.glfwSetWindowSize(minecraft.m_91268_().m_85439_(), 1280, 720);
			String[] commands = new String[]{"gamemode creative", "time set 6000", "weather clear", "gamerule doDaylightCycle false", "gamerule doMobSpawning false", "effect give @s night_vision infinite 0 true"};

			for(String command : commands) {
				CameraTourDriver.runCommand(minecraft, command);
			}

			DungeonCamera.setEnabled(true);
			CameraTourDriver.centerCursor(minecraft);
			return false;
		} else if (tick == 60) {
			IntegratedServer server = minecraft.m_91092_();
			BlockPos pos = minecraft.f_91074_.m_20183_();
			int count = Integer.parseInt(TRAIL_SETTING);
			if (server != null) {
				// The scan runs on the server thread. With no integrated server, generated never
				// becomes true, and every later call returns false.
				server.execute(() -> scanCaves(server.m_129880_(Level.f_46428_), pos, count));
			}

			return false;
		} else if (tick >= 60 && generated) {
			if (--ticksLeft > 0) {
				return false;
			} else {
				if (caveIndex < 0 || step < 0) {
					caveIndex++;
					step = 0;
					if (caveIndex >= caves.size()) {
						return true;
					}
				}

				BlockPos cave = caves.get(caveIndex);
				String prefix = "r" + (caveIndex + 1) + "-";
				if (step == 0) {
					CameraTourDriver.runCommand(minecraft, "kill @e[type=!player,distance=..80]");
					CameraTourDriver.runCommand(minecraft, "tp @s " + ((double)cave.m_123341_() + 0.5) + " " + cave.m_123342_() + " " + ((double)cave.m_123343_() + 0.5));
					ticksLeft = 12;
				} else if (step == 1) {
					CameraTourDriver.capture(prefix + "0-llegada");
					ticksLeft = 70;
				} else if (step <= 9) {
					CameraTourDriver.capture(prefix + "1-dir" + (step - 2));
					DungeonCamera.rotateYaw(1);
					ticksLeft = 30;
					if (step == 9) {
						planPath(minecraft);
					}
				} else if (step == 10) {
					DungeonCamera.setTargetDistance(26.0, false);
					ticksLeft = 40;
				} else if (step == 11) {
					CameraTourDriver.capture(prefix + "3-lejos");
					DungeonCamera.setTargetDistance(14.0, true);
					ticksLeft = 40;
				} else if (step == 12) {
					CameraTourDriver.capture(prefix + "4-cenital");
					DungeonCamera.setTargetDistance(14.0, false);
					ticksLeft = 30;
				} else if (step <= 15) {
					CameraTourDriver.capture(prefix + "5-quieto" + (step - 13));
					ticksLeft = 3;
				} else if (step == 16) {
					minecraft.f_91066_.f_92085_.m_7249_(true);
					ticksLeft = 5;
				} else if (step <= 22) {
					CameraTourDriver.capture(prefix + "6-camina" + (step - 17));
					ticksLeft = 5;
				} else if (step == 23) {
					minecraft.f_91066_.f_92085_.m_7249_(false);
					CameraTourDriver.runCommand(minecraft, "tp @s " + ((double)cave.m_123341_() + 0.5) + " " + cave.m_123342_() + " " + ((double)cave.m_123343_() + 0.5));
					ticksLeft = 20;
				} else {
					// Each waypoint takes two steps: an even pathIndex teleports there, and the
					// odd one after it captures. For example, step 27 gives pathIndex 3, the
					// capture for waypoint 1.
					int pathIndex = step - 24;
					if (pathIndex / 2 >= path.size()) {
						// Returning here skips the ++step below, so step stays -1. One tick later
						// the check above moves on to the next cave, or ends the tour.
						step = -1;
						ticksLeft = 1;
						return false;
					}

					if (pathIndex % 2 == 0) {
						BlockPos waypoint = path.get(pathIndex / 2);
						CameraTourDriver.runCommand(minecraft, "tp @s " + ((double)waypoint.m_123341_() + 0.5) + " " + waypoint.m_123342_() + " " + ((double)waypoint.m_123343_() + 0.5));
						ticksLeft = 8;
					} else {
						CameraTourDriver.capture(prefix + "2-andando" + pathIndex / 2);
						ticksLeft = 4;
					}
				}

				++step;
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Samples columns on square rings 40 blocks apart, where ring r holds the 8r columns whose
	 * larger offset equals r. Up to ring 12 that is 624 columns, and the scan stops once count
	 * caves are found. Each column adds at most one cave: the first height whose score fits the
	 * current zone.
	 */
	private static void scanCaves(ServerLevel level, BlockPos origin, int count) {
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		for(int ring = 1; ring <= 12 && caves.size() < count; ++ring) {
			for(int dx = -ring; dx <= ring && caves.size() < count; ++dx) {
				for(int dz = -ring; dz <= ring && caves.size() < count; ++dz) {
					if (Math.max(Math.abs(dx), Math.abs(dz)) == ring) {
						int x = origin.m_123341_() + dx * 40;
						int z = origin.m_123343_() + dz * 40;
						level.m_6325_(x >> 4, z >> 4);
						// Zone and direction depend on how many caves are already found. Caves 1
						// to 3 scan down from y 40 to -55 for tunel, mediana and caverna. Caves 4
						// to 6 scan up from -55, and the pattern alternates like that.
						int zone = caves.size() % ZONE_RANGES.length;
						boolean descending = caves.size() / ZONE_RANGES.length % 2 == 0;

						for(int offset = 0; offset <= 95; ++offset) {
							int y = descending ? 40 - offset : -55 + offset;
							int air = scoreCaveColumn(level, cursor, x, y, z);
							if (air >= ZONE_RANGES[zone][0] && air < ZONE_RANGES[zone][1]) {
								caves.add(new BlockPos(x, y, z));
								LOGGER.info("[ensayo] Cueva {} ({}, aire {}) en {} {} {}, bioma {}", new Object[]{caves.size(), ZONE_NAMES[zone], air, x, y, z, level.m_204166_(cursor.m_122178_(x, y, z)).m_203543_().map((key) -> key.m_135782_().m_135815_()).orElse("?")});
								break;
							}
						}
					}
				}
			}
		}

		LOGGER.info("[ensayo] Recorrido: {} cuevas", caves.size());
		generated = true;
	}

	/**
	 * Returns -1, which no zone accepts, unless y and y+1 pass the same test counted below, y-1
	 * passes the second test, and the check at y+1 is false. Otherwise it counts passing blocks in
	 * the 11 by 11 by 4 box from y upward. The score is then 2 to 484, still inside the last range
	 * of 160 to 485.
	 */
	private static int scoreCaveColumn(ServerLevel level, BlockPos.MutableBlockPos cursor, int x, int y, int z) {
		if (level.m_8055_(cursor.m_122178_(x, y, z)).m_60795_() && level.m_8055_(cursor.m_122178_(x, y + 1, z)).m_60795_() && level.m_8055_(cursor.m_122178_(x, y - 1, z)).m_60804_(level, cursor) && !level.m_45527_(cursor.m_122178_(x, y + 1, z))) {
			int air = 0;
			for(int dx = -5; dx <= 5; ++dx) {
				for(int dz = -5; dz <= 5; ++dz) {
					for(int dy = 0; dy < 4; ++dy) {
						if (level.m_8055_(cursor.m_122178_(x + dx, y + dy, z + dz)).m_60795_()) {
							++air;
						}
					}
				}
			}

			return air;
		} else {
			return -1;
		}
	}

	private static void planPath(Minecraft minecraft) {
		path.clear();
		BlockPos pos = minecraft.f_91074_.m_20183_();
		ClientLevel level = minecraft.f_91073_;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		PathGrid.PathField field = PathGrid.search(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 12, 6, 6, (x, y, z) -> !level.m_8055_(cursor.m_122178_(x, y, z)).m_60804_(level, cursor));
		int size = 64;
		int best = -1;

		for(int index = 0; index < size * size; ++index) {
			int steps = field.steps()[index];
			// Keeps the first cell with the most steps, from 1 to 12. If none qualifies, or only
			// the start cell does, the route is empty and the walk phase ends at once.
			if (steps > 0 && steps <= 12 && (best < 0 || steps > field.steps()[best])) {
				best = index;
			}
		}

		List<BlockPos> route = new ArrayList<BlockPos>();

		int next;
		for(int cur = best; cur >= 0 && field.steps()[cur] > 1; cur = next) {
			int cx = pos.m_123341_() - size / 2 + cur % size;
			int cz = pos.m_123343_() - size / 2 + cur / size;
			// costs holds the floor height plus 2, so subtracting 2 gives the floor y.
			route.add(new BlockPos(cx, field.costs()[cur] - 2, cz));
			next = -1;

			for(int[] delta : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
				int n = PathGrid.gridIndex(cx + delta[0], cz + delta[1], pos.m_123341_(), pos.m_123343_());
				if (n >= 0 && field.steps()[n] == field.steps()[cur] - 1) {
					next = n;
				}
			}
		}

		Collections.reverse(route);

		// Takes the odd indices of the start-to-end route, then adds the last cell unless it is
		// already taken. A route of 5 gives 1, 3 and 4; a route of 4 gives 1 and 3; a route of 1
		// gives 0.
		for(int k = 1; k < route.size(); k += 2) {
			path.add(route.get(k));
		}

		if (!route.isEmpty() && (route.size() - 1) % 2 != 1) {
			path.add(route.get(route.size() - 1));
		}

		LOGGER.info("[ensayo] Camino por la cueva: {} pasos", path.size());
	}
}
