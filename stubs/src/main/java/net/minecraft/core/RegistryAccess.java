// Stand-in for the host's net.minecraft.core.RegistryAccess: only what the mods call.
package net.minecraft.core;

public class RegistryAccess {
}
