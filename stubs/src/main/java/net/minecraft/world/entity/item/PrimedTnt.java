// Stand-in for the host's net.minecraft.world.entity.item.PrimedTnt: only what the mods call.
package net.minecraft.world.entity.item;

public class PrimedTnt {
}
