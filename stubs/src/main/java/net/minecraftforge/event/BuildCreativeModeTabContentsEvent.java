// Stand-in for the host's net.minecraftforge.event.BuildCreativeModeTabContentsEvent: only what the mods call.
package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent {
}
