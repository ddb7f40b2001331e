// Stand-in for the host's net.minecraftforge.registries.MissingMappingsEvent: only what the mods call.
package net.minecraftforge.registries;

public class MissingMappingsEvent {
}
