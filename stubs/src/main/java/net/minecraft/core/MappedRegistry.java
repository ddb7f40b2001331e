// Stand-in for the host's net.minecraft.core.MappedRegistry: only what the mods call.
package net.minecraft.core;

public class MappedRegistry {
}
