// Stand-in for the host's net.minecraftforge.common.ToolActions: only what the mods call.
package net.minecraftforge.common;

public class ToolActions {
}
