// Stand-in for the host's net.minecraft.client.player.Input: the player's movement input this tick.
package net.minecraft.client.player;

/**
 * Only the two impulses here; Minecraft's Input also keeps key flags and fills them in its tick.
 */
public class Input {
    // Sideways (left positive) and forward impulses, -1..1.
    public float f_108566_;
    public float f_108567_;
}
