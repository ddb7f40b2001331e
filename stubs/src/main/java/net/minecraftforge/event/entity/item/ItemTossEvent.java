// Stand-in for the host's net.minecraftforge.event.entity.item.ItemTossEvent: only what the mods call.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/** Fired when a player throws an item out; canceling keeps the item from being dropped. */
@Cancelable
public class ItemTossEvent extends EntityEvent {
    private final ItemEntity entityItem;
    private final Player player;

    public ItemTossEvent(ItemEntity entityItem, Player player) {
        super(entityItem);
        this.entityItem = entityItem;
        this.player = player;
    }

    @Override
    public ItemEntity getEntity() {
        return entityItem;
    }

    public Player getPlayer() {
        return player;
    }
}
