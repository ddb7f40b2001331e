// Stand-in for the host's net.minecraft.core.Holder: only what the mods call.
package net.minecraft.core;

public class Holder {
}
