// Stand-in for the host's net.minecraft.client.model.DrownedModel: only what the mods call.
package net.minecraft.client.model;

public class DrownedModel {
}
