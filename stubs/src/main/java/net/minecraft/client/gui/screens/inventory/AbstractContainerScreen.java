// Stand-in for the host's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only what the mods call.
package net.minecraft.client.gui.screens.inventory;

public class AbstractContainerScreen {
}
