/*
 * Sends one entrega line through the app's connection and blocks until the resultado carrying the
 * same id arrives, and reads back the most recent estado line. A static counter gives every
 * delivery a fresh id, so answers can be matched to their gift.
 */
package app.arena;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.app.CompanionApp;

/** Gifts sent by the stand-in app (see AppHelper) and their answers. */
final class Gifts {
    private static int sequence;

    private Gifts() {
    }

    /** The app sends an entrega of {@code action} from {@code viewer}; the game ticks until its resultado comes. */
    static JsonObject send(CompanionApp app, String action, String params, String viewer) throws Exception {
        // Ids run regalo-1, regalo-2 and on across every caller in the same JVM and are never
        // reset, so each send is a new delivery rather than a repeat.
        String id = "regalo-" + (++sequence);
        // params is spliced in raw, so it must already be JSON object text such as {} or
        // {"cantidad":5}; action and viewer are inserted without escaping.
        app.type("{\"tipo\":\"entrega\",\"id\":\"" + id + "\",\"accion\":\"" + action + "\",\"parametros\":" + params
                + ",\"actor\":{\"id\":\"" + viewer + "\",\"nombre\":\"" + viewer + "\"},\"veces\":1}");
        String mark = "\"id\":\"" + id + "\"";
        AppHelper.await(() -> AppHelper.lines(app, "resultado").stream().anyMatch(l -> l.contains(mark)));
        return AppHelper.lines(app, "resultado").stream().filter(l -> l.contains(mark)).findFirst()
                .map(l -> JsonParser.parseString(l).getAsJsonObject()).orElseThrow();
    }

    /** The last estado the mod sent. */
    static JsonObject lastStatus(CompanionApp app) {
        var states = AppHelper.lines(app, "estado");
        // Takes the last element, so this throws if no estado line has arrived yet.
        return JsonParser.parseString(states.get(states.size() - 1)).getAsJsonObject();
    }
}
