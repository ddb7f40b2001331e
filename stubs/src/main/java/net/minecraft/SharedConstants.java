// Stand-in for the host's net.minecraft.SharedConstants: only what the mods call.
package net.minecraft;

public class SharedConstants {
}
