// Stand-in for the host's net.minecraftforge.common.ToolActions: only what the mods call.
package net.minecraftforge.common;

public class ToolActions {
    /** A sword's sweeping attack that hits the mobs around the target. */
    public static final ToolAction SWORD_SWEEP = ToolAction.get("sword_sweep");
}
