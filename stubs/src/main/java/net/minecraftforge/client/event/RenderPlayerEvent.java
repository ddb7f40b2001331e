// Stand-in for the host's net.minecraftforge.client.event.RenderPlayerEvent: around the drawing of a player.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Extends Event without a renderer or pose stack; Forge's extends PlayerEvent and carries both.
 */
public abstract class RenderPlayerEvent extends Event {
    private final Player player;
    private final float partialTick;

    protected RenderPlayerEvent(Player player, float partialTick) {
        this.player = player;
        this.partialTick = partialTick;
    }

    public Player getEntity() {
        return player;
    }

    public float getPartialTick() {
        return partialTick;
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, float partialTick) {
            super(player, partialTick);
        }
    }
}
