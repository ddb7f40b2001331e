/*
 * Checks that signals from a SignalDispatcher reach the app as senal lines only when the shipped
 * catalog knows their name and their payload has the required fields. A phase state broadcast
 * before the app connects is delivered on welcome. Of the four emits that follow, the unknown name
 * and the totem signal missing a field are dropped, so the app sees exactly three lines in sending
 * order.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.app.CompanionApp;

class SignalsTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void gameSignalsReachTheAppValidatedByTheCatalog() throws Exception {
        TestGame.start();
        // The catalog shipped in the jar was read at construction.
        assertEquals(11, ModEntry.getSignals().size());
        SignalDispatcher signals = new SignalDispatcher(StateSuppliers.arenaStateSupplier());
        // A state set before the app connects goes out once it is welcomed.
        signals.broadcast(SignalCatalog.PHASE, () -> json("{\"fase\":\"PELEA\",\"vivos\":3,\"inscritos\":5}"));
        CompanionApp app = AppHelper.connect();
        AppHelper.await(() -> AppHelper.lines(app, "senal").size() == 1);

        signals.emit(SignalCatalog.ELIMINATION, () -> json("{\"victima\":{\"id\":\"v1\"},\"causa\":\"pinchos\",\"quedan\":2}"));
        // Not in the catalog, and missing a required field: neither leaves.
        signals.emit("ronda.inventada", () -> json("{}"));
        signals.emit(SignalCatalog.TOTEM_USED, () -> json("{\"quedan\":1}"));
        signals.emit(SignalCatalog.WINNER, () -> json("{\"jugador\":{\"id\":\"v2\"}}"));
        // Waits for three lines, then five more ticks so a late fourth line would show up in the
        // size check below.
        AppHelper.await(() -> AppHelper.lines(app, "senal").size() == 3);
        TestGame.ticks(5);

        List<String> sent = AppHelper.lines(app, "senal");
        assertEquals(3, sent.size(), sent.toString());
        // The order follows sending: the phase first, then the elimination, then the winner.
        assertTrue(sent.get(0).contains("\"nombre\":\"ronda.fase\"") && sent.get(0).contains("\"vivos\":3"), sent.get(0));
        assertTrue(sent.get(1).contains("\"nombre\":\"eliminacion\""), sent.get(1));
        assertTrue(sent.get(2).contains("\"nombre\":\"ronda.ganador\""), sent.get(2));
    }
}
