// Stand-in for the host's net.minecraft.world.level.WorldDataConfiguration: only what the mods call.
package net.minecraft.world.level;

/** Which data packs and features a world uses; the stand-in has only the default one. */
public class WorldDataConfiguration {
    /**
     * Holds no data packs or feature flags here, unlike the game's default.
     */
    public static final WorldDataConfiguration f_244649_ = new WorldDataConfiguration();

    private WorldDataConfiguration() {
    }
}
