// Stand-in for the host's net.minecraftforge.fml.ModList: only what the mods call.
package net.minecraftforge.fml;

public class ModList {
}
