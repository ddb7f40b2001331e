// Stand-in for the host's net.minecraftforge.registries.IForgeRegistry: only what the mods call.
package net.minecraftforge.registries;

public class IForgeRegistry {
}
