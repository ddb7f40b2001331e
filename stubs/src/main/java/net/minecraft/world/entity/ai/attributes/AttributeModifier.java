// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeModifier: only what the mods call.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
}
