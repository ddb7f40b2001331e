// Stand-in for the host's net.minecraftforge.fml.loading.FMLEnvironment: only what the mods call.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The mods run as their users run them. */
    public static final boolean production = true;
    /** Single-player: integrated server and client in one process. */
    public static final Dist dist = Dist.CLIENT;
}
