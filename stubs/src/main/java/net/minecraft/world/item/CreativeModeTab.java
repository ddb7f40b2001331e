// Stand-in for the host's net.minecraft.world.item.CreativeModeTab: only what the mods call.
package net.minecraft.world.item;

/** A tab of the creative inventory; the mods know tabs only by their keys (CreativeModeTabs). */
public class CreativeModeTab {
}
