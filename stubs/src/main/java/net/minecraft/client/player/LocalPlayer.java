// Stand-in for the host's net.minecraft.client.player.LocalPlayer: the client's copy of the player, kept in step with the server's.
package net.minecraft.client.player;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.GameRules;

public class LocalPlayer extends Player {
    public final ClientPacketListener f_108617_;
    private final Player serverPlayer;
    private float syncedYaw;
    private float syncedPitch;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, Player serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.f_108617_ = connection;
        this.serverPlayer = serverPlayer;
        syncFromServer();
    }

    // The same player on the integrated server.
    public Player serverPlayer() {
        return serverPlayer;
    }

    // Closes the open menu here and on the server.
    @Override
    public void m_6915_() {
        super.m_6915_();
        // This stub closes the server player's menu by a direct call, where Minecraft's
        // LocalPlayer sends a close-menu packet over the connection.
        serverPlayer.m_6915_();
    }

    // The player, dead, comes back on the server; the client follows the new player and the death screen closes.
    public void respawn() {
        Minecraft minecraft = Minecraft.m_91087_();
        // This stub respawns at once through the integrated server's player list, where
        // Minecraft's client sends a respawn request packet and waits for the server to answer.
        ServerPlayer respawned = minecraft.localServer().m_6846_().respawn((ServerPlayer) serverPlayer, false);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, f_108617_, respawned);
        minecraft.f_91073_.addPlayer(minecraft.f_91074_);
        minecraft.m_91152_(null);
    }

    // Each client tick: turns the client made go to the server; place, health, experience, abilities and items come from the server.
    // A dead player sees the death screen, or comes back at once under the doImmediateRespawn rule.
    public void syncFromServer() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (serverPlayer.m_21224_() && minecraft.f_91074_ == this && !(minecraft.f_91080_ instanceof DeathScreen)) {
            if (serverPlayer.m_9236_().m_46469_().m_46207_(GameRules.f_46154_)) {
                respawn();
                return;
            }
            minecraft.m_91152_(new DeathScreen());
        }
        if (m_146908_() != syncedYaw || m_146909_() != syncedPitch) {
            serverPlayer.m_146922_(m_146908_());
            serverPlayer.m_146926_(m_146909_());
        }
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                serverPlayer.m_146908_(), serverPlayer.m_146909_());
        syncedYaw = m_146908_();
        syncedPitch = m_146909_();
        m_20256_(serverPlayer.m_20184_());
        m_21153_(serverPlayer.m_21223_());
        Abilities abilities = m_150110_();
        Abilities granted = serverPlayer.m_150110_();
        abilities.invulnerable = granted.invulnerable;
        abilities.flying = granted.flying;
        abilities.mayfly = granted.mayfly;
        abilities.f_35937_ = granted.f_35937_;
        abilities.mayBuild = granted.mayBuild;
        copyInventoryAndExperience(serverPlayer);
        // The other slots of the inventory menu (the crafting grid, slots a mod adds) show the server menu's, slot by slot.
        List<Slot> shown = f_36095_.f_38839_;
        List<Slot> held = serverPlayer.f_36095_.f_38839_;
        for (int i = 0; i < Math.min(shown.size(), held.size()); i++) {
            Slot slot = shown.get(i);
            if (slot.f_40218_ != m_150109_()) slot.f_40218_.m_6836_(slot.m_150661_(), held.get(i).m_7993_().m_41777_());
        }
    }
}
