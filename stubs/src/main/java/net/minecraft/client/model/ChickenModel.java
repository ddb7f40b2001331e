// Stand-in for the host's net.minecraft.client.model.ChickenModel: only what the mods call.
package net.minecraft.client.model;

public class ChickenModel {
}
