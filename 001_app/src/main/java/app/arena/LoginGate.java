/*
 * Checks each player at login and disconnects those who may not join. A player who passes the
 * server's check on its own profile skips every check. A remote connection to an unpublished
 * server is refused. Otherwise the client's reported entry for this mod is compared with the
 * configured mode, and any difference kicks the player with both values shown.
 */
package app.arena;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.ConnectionData;
import net.minecraftforge.network.NetworkHooks;

import org.apache.commons.lang3.tuple.Pair;

@Mod.EventBusSubscriber
public final class LoginGate {
    private LoginGate() {}

    static final String soloRoomKey = "panetonlive_plantilla.sala.solo_por_la_sala";

    @SubscribeEvent
    @SuppressWarnings("deprecation")
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (player.f_8924_.m_7779_(player.m_36316_())) return;

        if (!player.f_8924_.m_6982_() && isRemoteAddress(player.f_8906_.f_9742_.m_129523_())) {
            player.f_8906_.m_9942_(Component.m_264568_(soloRoomKey,
                    "A este mundo se entra solo por una sala de PanetonLive."));
            return;
        }

        String modId = ModEntry.getModId();
        ConnectionData cd = NetworkHooks.getConnectionData(player.f_8906_.f_9742_);
        // A missing connection data or mod id yields null, which is still passed to the comparison
        // rather than skipping it.
        Pair<String, String> theirEntry =
                (cd != null && modId != null) ? cd.getModData().get(modId) : null;
        StringPairs.Pair2 mismatch =
                StringPairs.makeDistinctPair(theirEntry == null ? null : theirEntry.getRight(),
                        ModEntry.getConfig().mode());
        if (mismatch == null) return;

        player.f_8906_.m_9942_(Component.m_264642_(modId + ".sala.otra_version",
                "Tienes la versión %s del juego y el anfitrión tiene la %s: actualiza el juego en la app para entrar.",
                mismatch.first(), mismatch.second()));
    }

    static boolean isRemoteAddress(SocketAddress address) {
        return address instanceof InetSocketAddress inet
                && (inet.getAddress() == null || !inet.getAddress().isLoopbackAddress());
    }
}
