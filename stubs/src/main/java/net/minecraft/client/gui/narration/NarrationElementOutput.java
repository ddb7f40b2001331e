// Stand-in for the host's net.minecraft.client.gui.narration.NarrationElementOutput: only what the mods call.
package net.minecraft.client.gui.narration;

public class NarrationElementOutput {
}
