// Stand-in for the host's net.minecraftforge.common.util.BlockSnapshot: only what the mods call.
package net.minecraftforge.common.util;

public class BlockSnapshot {
}
