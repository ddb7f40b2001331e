// Stand-in for the host's net.minecraft.Util: only what the mods call.
package net.minecraft;

public class Util {
}
