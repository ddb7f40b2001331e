// Stand-in for the host's net.minecraft.client.gui.GuiGraphics: only what the mods call.
package net.minecraft.client.gui;

public class GuiGraphics {
}
