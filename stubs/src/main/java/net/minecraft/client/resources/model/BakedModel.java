// Stand-in for the host's net.minecraft.client.resources.model.BakedModel: only what the mods call.
package net.minecraft.client.resources.model;

public class BakedModel {
}
