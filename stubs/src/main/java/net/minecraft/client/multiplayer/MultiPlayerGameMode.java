// Stand-in for the host's net.minecraft.client.multiplayer.MultiPlayerGameMode: the player's actions sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Attacks an entity: the server-side player attacks it on the server thread.
    public void m_105223_(Player player, Entity target) {
        // Only the server-side player attacks here. The game also makes the client's own player
        // attack and resets its attack strength, and skips both in spectator mode.
        Player attacker = player instanceof LocalPlayer local && local.serverPlayer() != null ? local.serverPlayer() : player;
        IntegratedServer server = minecraft.m_91092_();
        if (server == null) {
            attacker.m_5706_(target);
        } else {
            server.execute(() -> attacker.m_5706_(target));
        }
    }

    // A click on a slot of the open menu: the server-side player's open menu with that id handles
    // it on the server thread, by the menu's own click rules, and sends the changed slots.
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        Player clicker = player instanceof LocalPlayer local && local.serverPlayer() != null ? local.serverPlayer() : player;
        Runnable click = () -> {
            AbstractContainerMenu menu = clicker.f_36096_;
            if (menu.containerId == containerId) {
                menu.m_150399_(slotId, button, clickType, clicker);
                menu.m_38946_();
            }
        };
        IntegratedServer server = minecraft.m_91092_();
        if (server == null) {
            click.run();
        } else {
            server.execute(click);
        }
    }
}
