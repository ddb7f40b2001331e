package oneblock;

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

/**
 * Compuerta de entrada: si el mundo no está abierto en LAN echa a quien entra desde otra
 * máquina, y echa a quien trae otra versión del mod que el anfitrión.
 */
@Mod.EventBusSubscriber
public final class LoginGate {
    private LoginGate() {}

    static final String ROOM_ONLY_KEY = "panetonlive_plantilla.sala.solo_por_la_sala";

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // el dueño de la partida local siempre entra
        if (player.f_8924_.m_7779_(player.m_36316_())) return;
        // mundo sin abrir en LAN: nadie de otra máquina entra directo
        if (!player.f_8924_.m_6982_()
                && isRemote(player.f_8906_.f_9742_.m_129523_())) {
            // The key's fallback text is shown when the client has no translation for it.
            player.f_8906_.m_9942_(Component.m_264568_(ROOM_ONLY_KEY,
                    "A este mundo se entra solo por una sala de PanetonLive."));
            // Returning here avoids a second disconnect from the version check.
            return;
        }

        // versión del mod que trae el cliente contra la del anfitrión
        String serverModId = ModBridge.modId();
        ConnectionData connectionData = NetworkHooks.getConnectionData(player.f_8906_.f_9742_);
        // Missing connection data or a missing mod id leaves remoteMod null. The comparison then
        // receives a null client version.
        Pair<String, String> remoteMod = connectionData == null || serverModId == null
                ? null
                : connectionData.getModData().get(serverModId);
        DistinctPairs.Pair2 mismatch = DistinctPairs.ofDistinct(remoteMod == null ? null : remoteMod.getRight(),
                ModBridge.session().label());
        if (mismatch == null) {
            return;
        }

        player.f_8906_.m_9942_(Component.m_264642_(serverModId + ".sala.otra_version",
                "Tienes la versión %s del juego y el anfitrión tiene la %s: actualiza el juego en la app para entrar.",
                mismatch.left(), mismatch.right()));
    }

    /** Dirección de red que no es loopback, o que no se pudo resolver. */
    static boolean isRemote(SocketAddress address) {
        // An unresolved address counts as remote. An address that is not an InetSocketAddress
        // never does.
        return address instanceof InetSocketAddress inet
                && (inet.getAddress() == null || !inet.getAddress().isLoopbackAddress());
    }
}
