package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;

/** A LAN guest's own panel session on the host: its app's lines arrive, its gifts act on the guest. */
class GuestSessionTest {

    @Test
    void guestGiftActsOnTheGuestAndIsAnswered() throws Exception {
        TestGame.start();
        ServerPlayer guest = TestGame.server.m_6846_().login("Invitado");
        NetworkHooks.setConnected(guest, true);
        // The guest client's relay to its app: the lines the host sends it come out here.
        List<String> toApp = new CopyOnWriteArrayList<>();
        ProcessSession relay = new ProcessSession((kind, line) -> {}, System::currentTimeMillis);
        relay.announce(toApp::add, "llave-del-invitado");
        Field trace = BridgeClientHandler.class.getDeclaredField("trace");
        trace.setAccessible(true);
        trace.set(null, relay);

        PlayerSessions.handleAction(guest, ProcessSession.EventKind.ABRIR, "");
        assertTrue(toApp.stream().anyMatch(l -> l.contains("\"tipo\":\"hola\"") && l.contains("llave-del-invitado")), toApp.toString());
        PlayerSessions.handleAction(guest, ProcessSession.EventKind.LINEA, "{\"tipo\":\"bienvenido\",\"contrato\":1}");
        TestGame.ticks(2);
        guest.m_21153_(2.0f);
        // The guest's own game sends it, in a line longer than one packet to the host: its player is the one connected.
        NetworkHooks.setConnected(TestGame.player, false);
        ConnectionFilter.isLocal(ProcessSession.EventKind.LINEA, "{\"tipo\":\"entrega\",\"id\":\"g-1\",\"accion\":\"curar\","
                + "\"parametros\":{\"nota\":\"" + "ñ".repeat(20000) + "\"},\"actor\":{\"id\":\"Ana\",\"nombre\":\"Ana\"},\"veces\":1}");
        NetworkHooks.setConnected(TestGame.player, true);
        TestGame.ticks(3);
        assertEquals(guest.m_21233_(), guest.m_21223_(), toApp.toString());
        assertTrue(toApp.stream().anyMatch(l -> l.contains("\"id\":\"g-1\"") && l.contains("\"estado\":\"hecha\"")), toApp.toString());
    }
}
