// Stand-in for the host's net.minecraft.core.NonNullList: only what the mods call.
package net.minecraft.core;

public class NonNullList {
}
