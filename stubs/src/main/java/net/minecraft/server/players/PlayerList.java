// Stand-in for the host's net.minecraft.server.players.PlayerList: only what the mods call.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkHooks;

/** The players in the game, and who may run commands. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Kept in memory only; the game stores operators, each with a permission level, in ops.json.
     */
    private final Set<UUID> ops = new HashSet<>();
    private boolean allowCommandsForAll;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * The launcher's login of the local player: a new player of that name at the overworld spawn,
     * placed in the game on a local connection. The launcher fires the login event itself.
     */
    public ServerPlayer login(String name) {
        ServerPlayer player = newPlayer(name);
        place(new Connection(PacketFlow.SERVERBOUND), player);
        return player;
    }

    /** A new player of that name at the overworld spawn, not yet in the game; the first one owns the game. */
    public ServerPlayer newPlayer(String name) {
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (server.m_236731_() == null) {
            server.setSingleplayerProfile(profile);
        }
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        BlockPos spawn = overworld.getSharedSpawnPos();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        return player;
    }

    /** A player joins: gets its connection, enters its level, everyone is told, and the login event fires. */
    public void m_11261_(Connection connection, ServerPlayer player) {
        // Nothing is loaded or sent here; the game reads the player's saved data and sends the
        // joining client the world and its state.
        place(connection, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void place(Connection connection, ServerPlayer player) {
        player.f_8906_ = new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        if (player.m_284548_() != null && !player.m_284548_().m_6907_().contains(player)) {
            player.m_284548_().m_7967_(player);
        }
        broadcastSystemMessage(Component.m_264642_("multiplayer.player.joined", "%s joined the game", player.getDisplayName())
                .m_130940_(ChatFormatting.YELLOW), false);
    }

    /** A player leaves (disconnected): the logout event fires, it leaves its level and everyone is told. */
    public void remove(ServerPlayer player) {
        if (players.contains(player)) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            leave(player);
        }
    }

    private void leave(ServerPlayer player) {
        if (!players.remove(player)) {
            return;
        }
        // The player's data is not saved, where the game writes it as the player leaves.
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        NetworkHooks.setConnected(player, false);
        broadcastSystemMessage(Component.m_264642_("multiplayer.player.left", "%s left the game", player.getDisplayName())
                .m_130940_(ChatFormatting.YELLOW), false);
    }

    /**
     * A dead player comes back: the body goes, and a new player of the same profile, on the same connection, takes
     * its place at its respawn point (or the world's spawn); Clone, then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.remove(Entity.RemovalReason.DISCARDED);
        ServerLevel level = old.getRespawnDimension() == null ? null : server.m_129880_(old.getRespawnDimension());
        // The stored point is used without checking that its bed or anchor still stands; the game
        // checks and falls back to the world spawn when it is gone.
        BlockPos spot = level == null ? null : old.getRespawnPosition();
        float angle = old.getRespawnAngle();
        if (spot == null) {
            level = server.m_129783_();
            spot = level.getSharedSpawnPos();
            angle = 0.0F;
        }
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = new ServerGamePacketListenerImpl(server, old.f_8906_.f_9742_, player);
        player.restoreFrom(old, keepEverything);
        player.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, angle, 0.0F);
        players.add(player);
        level.m_7967_(player);
        if (NetworkHooks.connectedPlayers().contains(old)) {
            NetworkHooks.setConnected(old, false);
            NetworkHooks.setConnected(player, true);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /** The players in the game. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** The player with this id, or null. */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The player with this name (any case), or null. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Sends a packet to every player. */
    public void m_11268_(Packet<?> packet) {
        for (ServerPlayer player : players) {
            if (player.f_8906_ != null) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }

    /** A system message to every player (printed once for the game), in chat or on the action bar. */
    public void broadcastSystemMessage(Component message, boolean actionBar) {
        // Only printed: no player is sent the message, where the game sends it to each one.
        System.out.println((actionBar ? "[actionbar] " : "[system] ") + message.getString());
    }

    /** Lets every player run commands, or only operators. */
    public void m_11284_(boolean allow) {
        this.allowCommandsForAll = allow;
    }

    /** Whether the profile may run operator commands. */
    public boolean m_11303_(GameProfile profile) {
        return ops.contains(profile.getId()) || allowCommandsForAll
                || server.m_7779_(profile) && server.isOwnerAllowedCommands();
    }

    /** Makes the profile an operator. */
    public void m_5749_(GameProfile profile) {
        ops.add(profile.getId());
    }

    /** Tells the player its permission level (the one-process client reads it from the server). */
    public void m_11289_(ServerPlayer player) {
    }

    /** Everyone is disconnected at server stop, and so logs out. */
    public void removeAll() {
        // Players are neither kicked with a shutdown message nor saved, as the game does at stop.
        for (ServerPlayer player : new ArrayList<>(players)) {
            remove(player);
        }
    }
}
