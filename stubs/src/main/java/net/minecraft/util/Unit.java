// Stand-in for the host's net.minecraft.util.Unit: only what the mods call.
package net.minecraft.util;

/** A value that carries nothing. */
public enum Unit {
    INSTANCE
}
