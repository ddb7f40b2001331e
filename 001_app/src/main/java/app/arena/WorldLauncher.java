package app.arena;

import net.minecraft.client.Minecraft;

/**
 * Opens a world by folder name, optionally with a display name and game settings.
 */
public interface WorldLauncher {
	void launch(Minecraft client, String folderName);

	/**
	 * Each default drops one argument and delegates down, so an implementer of only the
	 * two-argument form loses the world name.
	 */
	default void launch(Minecraft client, String folderName, String worldName) {
		launch(client, folderName);
	}

	/** By default the settings are ignored. */
	default void launch(Minecraft client, String folderName, String worldName, GameSettings settings) {
		launch(client, folderName, worldName);
	}
}
