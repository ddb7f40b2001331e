// Stand-in for the host's net.minecraft.resources.ResourceKey: only what the mods call.
package net.minecraft.resources;

public class ResourceKey {
}
