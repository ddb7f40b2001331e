// Stand-in for the host's net.minecraft.client.gui.narration.NarrationElementOutput: what the narrator would read.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /**
     * The part is a String here, where the game's method takes a NarratedElementType.
     */
    void add(String part, Component text);
}
