// Stand-in for the host's net.minecraftforge.client.gui.overlay.ForgeGui: only what the mods call.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
