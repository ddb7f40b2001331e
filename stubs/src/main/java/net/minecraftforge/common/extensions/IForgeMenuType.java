// Stand-in for the host's net.minecraftforge.common.extensions.IForgeMenuType: only what the mods call.
package net.minecraftforge.common.extensions;

public class IForgeMenuType {
}
