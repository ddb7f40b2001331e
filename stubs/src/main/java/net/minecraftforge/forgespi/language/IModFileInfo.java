// Stand-in for the host's net.minecraftforge.forgespi.language.IModFileInfo: only what the mods call.
package net.minecraftforge.forgespi.language;

public class IModFileInfo {
}
