// Stand-in for the host's net.minecraftforge.registries.RegistryManager: only what the mods call.
package net.minecraftforge.registries;

public class RegistryManager {
}
