// Stand-in for the host's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: only what the mods call.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
