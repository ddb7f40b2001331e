// Stand-in for the host's net.minecraft.client.gui.Gui: only what the mods call.
package net.minecraft.client.gui;

public class Gui {
}
