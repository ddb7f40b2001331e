// Stand-in for the host's net.minecraft.core.HolderSet: only what the mods call.
package net.minecraft.core;

public class HolderSet {
}
