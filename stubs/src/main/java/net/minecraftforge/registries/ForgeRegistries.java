// Stand-in for the host's net.minecraftforge.registries.ForgeRegistries: only what the mods call.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
