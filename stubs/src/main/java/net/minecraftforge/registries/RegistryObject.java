// Stand-in for the host's net.minecraftforge.registries.RegistryObject: only what the mods call.
package net.minecraftforge.registries;

public class RegistryObject {
}
