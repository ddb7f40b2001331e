// Stand-in for the host's net.minecraft.client.model.HierarchicalModel: only what the mods call.
package net.minecraft.client.model;

public class HierarchicalModel {
}
