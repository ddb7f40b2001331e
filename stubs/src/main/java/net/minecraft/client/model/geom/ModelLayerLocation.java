// Stand-in for the host's net.minecraft.client.model.geom.ModelLayerLocation: only what the mods call.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
