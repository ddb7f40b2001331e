// Stand-in for the host's net.minecraftforge.fml.loading.FMLEnvironment: only what the mods call.
package net.minecraftforge.fml.loading;

public class FMLEnvironment {
}
