// Stand-in for the host's net.minecraftforge.forgespi.locating.IModFile: only what the mods call.
package net.minecraftforge.forgespi.locating;

public class IModFile {
}
