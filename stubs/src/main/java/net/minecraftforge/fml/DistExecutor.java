// Stand-in for the host's net.minecraftforge.fml.DistExecutor: only what the mods call.
package net.minecraftforge.fml;

public class DistExecutor {
}
