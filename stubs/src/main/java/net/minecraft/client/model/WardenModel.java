// Stand-in for the host's net.minecraft.client.model.WardenModel: only what the mods call.
package net.minecraft.client.model;

public class WardenModel {
}
