// Stand-in for the host's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: only what the mods call.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
