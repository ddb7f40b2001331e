// Stand-in for the host's net.minecraft.world.entity.item.ItemEntity: only what the mods call.
package net.minecraft.world.entity.item;

public class ItemEntity {
}
