// Stand-in for the host's net.minecraft.client.multiplayer.MultiPlayerGameMode: the player's actions sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Attacks an entity: the server-side player attacks it on the server thread.
    public void m_105223_(Player player, Entity target) {
        Player attacker = player instanceof LocalPlayer local && local.serverPlayer() != null ? local.serverPlayer() : player;
        IntegratedServer server = minecraft.m_91092_();
        if (server == null) {
            attacker.m_5706_(target);
        } else {
            server.execute(() -> attacker.m_5706_(target));
        }
    }
}
