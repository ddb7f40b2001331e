// Stand-in for the host's net.minecraft.client.gui.components.Tooltip: only what the mods call.
package net.minecraft.client.gui.components;

public class Tooltip {
}
