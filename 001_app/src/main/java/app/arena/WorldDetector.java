package app.arena;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Two one-shot latches that depend on whether one of the known folders exists.
 */
public final class WorldDetector {
	private boolean started;
	private boolean active;

	public synchronized boolean isStarted() {
		return this.started;
	}

	/** Sets started the first time comparable is true; then returns whether a folder exists. */
	public synchronized boolean start(boolean comparable, Path levelPath, Path worldPath) {
		// Only the first call with comparable true does anything; later calls return false even
		// when a folder exists.
		if (this.started || !comparable) return false;
		this.started = true;
		return hasWorldFolder(levelPath, worldPath);
	}

	/** Sets active once, only while not started and when a folder exists. */
	public synchronized boolean startIfDetected(boolean comparable, Path levelPath, Path worldPath) {
		// Once start has run, this never activates.
		if (this.started || this.active || !comparable) return false;
		if (!hasWorldFolder(levelPath, worldPath)) return false;
		this.active = true;
		return true;
	}

	private static boolean hasWorldFolder(Path levelPath, Path worldPath) {
		// worldPath may be null; the two fixed folder names under levelPath are always checked.
		return Files.isDirectory(levelPath.resolve("streamhost")) || Files.isDirectory(levelPath.resolve("tiktok-live-juegos"))
				|| worldPath != null && Files.isDirectory(worldPath);
	}
}
