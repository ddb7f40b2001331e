package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

class GuestSessionTest {

    private static final String COMMANDS =
            "{\"tipo\":\"entrega\",\"id\":\"g1\",\"accion\":\"comandos\",\"parametros\":{\"comandos\":[\"marca\"]},"
            + "\"actor\":{\"id\":\"v9\",\"nombre\":\"Eva\"},\"veces\":1}";

    @Test
    void whatAGuestsAppSendsRunsInTheHostsRegistryWithTheGuestsOwnLedger() throws Exception {
        TestGame.start();
        String[] ranFor = {null};
        int[] runs = {0};
        TestGame.server.m_129892_().m_82094_().register(Commands.m_82127_("marca").executes(c -> {
            ranFor[0] = c.getSource().m_81375_().m_6302_();
            return ++runs[0];
        }));
        ServerPlayer guest = TestGame.server.m_6846_().login("Invitado");

        // The host has no guest session.
        SessionRegistry.dispatch(TestGame.player, LineSession.Event2.ABRIR, "");
        assertFalse(SessionRegistry.lI.containsKey(TestGame.player.m_20148_()));

        SessionRegistry.dispatch(guest, LineSession.Event2.ABRIR, "");
        SessionRegistry.dispatch(guest, LineSession.Event2.LINEA, "{\"tipo\":\"bienvenido\",\"contrato\":1}");
        // The host's tick tells the guest's session that its player is in the world.
        TestGame.ticks(2);
        SessionRegistry.dispatch(guest, LineSession.Event2.LINEA, COMMANDS);
        AppHelper.await(() -> runs[0] == 1);
        assertEquals("Invitado", ranFor[0]);

        // The guest's ledger keeps the id once saved: the same delivery does not run twice.
        TestGame.server.m_195514_(true, false, false);
        SessionRegistry.dispatch(guest, LineSession.Event2.LINEA, COMMANDS);
        TestGame.ticks(10);
        assertEquals(1, runs[0]);
        assertTrue(java.nio.file.Files.list(TestGame.gameDir.resolve("saves/world/data"))
                .anyMatch(p -> p.getFileName().toString().contains(guest.m_20148_().toString())));

        // A line longer than one packet to the host reaches it whole.
        ServerPlayer other = TestGame.server.m_6846_().login("Largo");
        // A guest's own game sends to the host: its player is the one connected.
        NetworkHooks.setConnected(TestGame.player, false);
        NetworkHooks.setConnected(other, true);
        try {
            Registry.onLine(LineSession.Event2.ABRIR, "");
            Registry.onLine(LineSession.Event2.LINEA,
                    "{\"tipo\":\"bienvenido\",\"contrato\":1,\"nota\":\"" + "ñ".repeat(20000) + "\"}");
            assertTrue(SessionRegistry.lI.get(other.m_20148_()).sesion.isWelcomed());
        } finally {
            NetworkHooks.setConnected(other, false);
            NetworkHooks.setConnected(TestGame.player, true);
        }
    }
}
