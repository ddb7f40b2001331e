// Stand-in for the host's net.minecraft.util.RandomSource: only what the mods call.
package net.minecraft.util;

public class RandomSource {
}
