// Stand-in for the host's net.minecraft.client.gui.screens.Overlay: a loading overlay drawn over everything.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
