/*
 * Builds a seeded arena layout. generate places spike pieces on an integer grid around the origin,
 * and buildHalo picks extra grid cells around those pieces. Each method creates its own Random, so
 * a given seed always yields the same pieces and the same halo. buildHalo xors the seed with a
 * constant so its random stream differs from generate's. packCoords keys keep each cell from being
 * used twice.
 */
package app.arena;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class ArenaLayout {
	static final int MEDIUM_MIN_DISTANCE = 2;
	static final int MEDIUM_RADIUS = 2;
	static final int HALO_DEPTH = 4;
	static final double HALO_SPACING = 2.6;

	private ArenaLayout() {
	}

	public record Piece(int x, int z, SpikeSize size) {
	}

	public static List<Piece> generate(long trialSeed) {
		Random random = new Random(trialSeed);
		List<Piece> pieces = new ArrayList<>();
		Set<Long> keys = new HashSet<>();

		// The centre piece is GIGANTE when nextInt(10) is 0 to 5, which is 6 times in 10, and
		// GRANDE otherwise.
		addPiece(pieces, keys, 0, 0,
				random.nextInt(10) < 6 ? SpikeSize.GIGANTE : SpikeSize.GRANDE);

		// The target is 1 or 2 medium pieces. The tries counter stops the loop after 30 attempts,
		// so fewer pieces may be placed when spots keep clashing.
		int mediumTarget = 1 + random.nextInt(MEDIUM_RADIUS);
		for (int placed = 0, tries = 0; placed < mediumTarget && tries < 30; ++tries) {
			int[] spot = randomOffset(random, MEDIUM_MIN_DISTANCE, MEDIUM_RADIUS);
			if (canPlace(pieces, spot[0], spot[1], MEDIUM_MIN_DISTANCE)) {
				addPiece(pieces, keys, spot[0], spot[1], SpikeSize.MEDIANO);
				++placed;
			}
		}

		// Places two to four small pieces within 40 tries. They need only a gap of 1 from other
		// pieces, or 2 from the GIGANTE, and may not reuse an occupied cell.
		int smallTarget = 2 + random.nextInt(3);
		for (int placed = 0, tries = 0; placed < smallTarget && tries < 40; ++tries) {
			int[] spot = randomOffset(random, MEDIUM_MIN_DISTANCE, MEDIUM_MIN_DISTANCE + 1);
			if (canPlace(pieces, spot[0], spot[1], 1) && !keys.contains(packCoords(spot[0], spot[1]))) {
				addPiece(pieces, keys, spot[0], spot[1], SpikeSize.CHICO);
				++placed;
			}
		}
		return pieces;
	}

	public static List<int[]> buildHalo(long trialSeed, List<Piece> pieces) {
		Random random = new Random(trialSeed ^ 0x5EEDL);
		Set<Long> keys = new HashSet<>();
		List<int[]> spots = new ArrayList<>();

		for (Piece piece : pieces) {
			if (keys.add(packCoords(piece.x(), piece.z()))) {
				spots.add(new int[]{piece.x(), piece.z()});
			}
		}
		for (Piece piece : pieces) {
			// A CHICO piece gets a 3x3 neighbourhood and any other size gets 5x5. Cells farther
			// than 3.6 from the origin, or already taken, are skipped.
			int radius = piece.size() == SpikeSize.CHICO ? 1 : MEDIUM_MIN_DISTANCE;
			for (int dx = -radius; dx <= radius; ++dx) {
				for (int dz = -radius; dz <= radius; ++dz) {
					int x = piece.x() + dx;
					int z = piece.z() + dz;
					double radialDistance = Math.hypot(x, z);
					if (radialDistance > 3.6
							|| !keys.add(packCoords(x, z))) {
						continue;
					}
					// Density falls off towards the outer edge of the halo
					double density = 1.15 - radialDistance / 3.6;
					// For example, a cell at (1,0) has density 1.15 - 1/3.6 ≈ 0.87 and is usually
					// kept, while one at distance 3.6 has density 0.15.
					if (random.nextDouble() < density) {
						spots.add(new int[]{x, z});
					}
				}
			}
		}
		return spots;
	}

	private static int[] randomOffset(Random random, int minRadius, int maxRadius) {
		double angle = random.nextDouble() * Math.PI * 2.0;
		// The radius is drawn from [min, max + 0.5). With 2 and 2 that range is 2 to 2.5, so
		// rounded offsets land near the ring at distance 2, such as (2,0) or (2,2).
		double radius = minRadius + random.nextDouble() * (maxRadius - minRadius + 0.5);
		return new int[]{
				(int) Math.round(Math.cos(angle) * radius),
				(int) Math.round(Math.sin(angle) * radius)
		};
	}

	private static boolean canPlace(List<Piece> pieces, int x, int z, int minDistance) {
		for (Piece piece : pieces) {
			// This is Chebyshev distance, the larger of the two axis gaps, so diagonal neighbours
			// count as distance 1.
			int distance = Math.max(Math.abs(piece.x() - x), Math.abs(piece.z() - z));
			if (distance < minDistance
					|| (piece.size() == SpikeSize.GIGANTE && distance < 2)) {
				return false;
			}
		}
		return true;
	}

	private static void addPiece(List<Piece> pieces, Set<Long> keys, int x, int z, SpikeSize size) {
		pieces.add(new Piece(x, z, size));
		keys.add(packCoords(x, z));
	}

	private static long packCoords(int x, int z) {
		// x fills the high 32 bits. z is masked to its unsigned 32 bits so that a negative z does
		// not sign-extend over x.
		return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
	}
}
