// Stand-in for the host's net.minecraft.client.model.SkeletonModel: only what the mods call.
package net.minecraft.client.model;

public class SkeletonModel {
}
