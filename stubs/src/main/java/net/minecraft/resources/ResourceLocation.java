// Stand-in for the host's net.minecraft.resources.ResourceLocation: only what the mods call.
package net.minecraft.resources;

public class ResourceLocation {
}
