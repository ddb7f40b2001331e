// Stand-in for the host's net.minecraftforge.fml.util.ObfuscationReflectionHelper: only what the mods call.
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
}
