// Stand-in for the host's net.minecraft.client.gui.screens.inventory.InventoryScreen: only what the mods call.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen {
}
