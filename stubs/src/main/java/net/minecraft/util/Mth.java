// Stand-in for the host's net.minecraft.util.Mth: only what the mods call.
package net.minecraft.util;

public class Mth {
}
