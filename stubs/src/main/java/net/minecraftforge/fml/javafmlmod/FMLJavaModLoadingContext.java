// Stand-in for the host's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: only what the mods call.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
