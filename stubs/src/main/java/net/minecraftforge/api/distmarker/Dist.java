// Stand-in for the host's net.minecraftforge.api.distmarker.Dist: only what the mods call.
package net.minecraftforge.api.distmarker;

public interface Dist {
}
