// Stand-in for the host's net.minecraft.client.model.geom.builders.PartDefinition: only what the mods call.
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
