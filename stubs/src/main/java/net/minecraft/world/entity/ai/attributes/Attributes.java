// Stand-in for the host's net.minecraft.world.entity.ai.attributes.Attributes: only what the mods call.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
