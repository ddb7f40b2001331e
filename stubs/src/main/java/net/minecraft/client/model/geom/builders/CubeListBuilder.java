// Stand-in for the host's net.minecraft.client.model.geom.builders.CubeListBuilder: only what the mods call.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
}
