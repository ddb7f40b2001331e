// Stand-in for the host's net.minecraft.client.model.IronGolemModel: only what the mods call.
package net.minecraft.client.model;

public class IronGolemModel {
}
