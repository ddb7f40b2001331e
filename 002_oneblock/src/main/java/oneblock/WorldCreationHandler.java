package oneblock;

import net.minecraft.client.Minecraft;

/**
 * Creates a Minecraft world on the client.
 */
public interface WorldCreationHandler {

    /** Creates a world in {@code folder}. */
    void create(Minecraft client, String folder);

    /** As {@link #create(Minecraft, String)}, with the world's display name. */
    default void create(Minecraft client, String folder, String worldName) {
        // The display name is dropped, so implementations that ignore it need only the
        // two-argument method.
        create(client, folder);
    }

    /** As {@link #create(Minecraft, String, String)}, with the {@link WorldSettings} to use. */
    default void create(Minecraft client, String folder, String worldName, WorldSettings settings) {
        // The settings are dropped and the call goes to the three-argument form.
        create(client, folder, worldName);
    }
}
