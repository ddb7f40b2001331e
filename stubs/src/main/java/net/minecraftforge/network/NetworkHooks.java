// Stand-in for the host's net.minecraftforge.network.NetworkHooks: only what the mods call.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

public class NetworkHooks {
    /** The players whose client is connected; in this one-process game, the local player. */
    private static final List<ServerPlayer> CONNECTED = new CopyOnWriteArrayList<>();
    private static int lastContainerId;

    /** The launcher calls this when the player's client joins and when it leaves. */
    public static void setConnected(ServerPlayer player, boolean connected) {
        if (connected) {
            if (!CONNECTED.contains(player)) CONNECTED.add(player);
        } else {
            CONNECTED.remove(player);
        }
    }

    public static List<ServerPlayer> connectedPlayers() {
        return List.copyOf(CONNECTED);
    }

    /** What another client sent at login, by its connection (set by whoever opens that connection). */
    public static final Map<Connection, ConnectionData> SENT = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The mod list the client sent at login: the local client has the same mods as this game. */
    public static ConnectionData getConnectionData(Connection connection) {
        if (SENT.containsKey(connection)) return SENT.get(connection);
        // Forge returns whatever data the connection carries, which may be null; this stub builds
        // the data from the local mod list instead.
        Map<String, Pair<String, String>> mods = new LinkedHashMap<>();
        for (IModInfo info : ModList.get().getMods()) {
            mods.put(info.getModId(), Pair.of(info.getDisplayName(), info.getVersion()));
        }
        return new ConnectionData(mods);
    }

    /**
     * Opens the provider's menu for the player. Server and client are one process, so the client's
     * screen shows the server's menu itself, with its real contents.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, (BlockPos) null);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        // The id comes from one static counter shared by all players, wrapping from 100 back to 1;
        // Forge advances the player's own counter.
        int id = lastContainerId = lastContainerId % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(id, player.m_150109_(), player);
        if (menu == null) return;
        // Forge also sends the open-screen packet, initialises the menu for the player and posts
        // the container-open event; this stub does none of these.
        player.f_36096_ = menu;
        System.out.println("[menu] Se abre: " + provider.getDisplayName().getString() + (pos == null ? "" : " en " + pos));
        if (menu.getType() != null && CONNECTED.contains(player)
                && !MenuScreens.open(menu.getType(), menu, provider.getDisplayName())) {
            System.out.println("[menu] no hay pantalla registrada para ese menu");
        }
    }
}
