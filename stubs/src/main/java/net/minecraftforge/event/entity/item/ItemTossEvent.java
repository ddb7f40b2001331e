// Stand-in for the host's net.minecraftforge.event.entity.item.ItemTossEvent: only what the mods call.
package net.minecraftforge.event.entity.item;

public class ItemTossEvent {
}
