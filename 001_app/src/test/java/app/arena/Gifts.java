package app.arena;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import standin.app.CompanionApp;

/** Gifts sent by the stand-in app (see AppHelper) and their answers; also what the game printed meanwhile. */
final class Gifts {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static int sequence;

    private Gifts() {
    }

    /** Keeps a copy of everything the game prints (chat, lightning...) from now on. */
    static void capture() {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** The app sends an entrega of {@code action} from {@code viewer}; the game ticks until its resultado comes. */
    static JsonObject send(CompanionApp app, String action, String params, String viewer) throws Exception {
        String id = "regalo-" + (++sequence);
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
        return JsonParser.parseString(states.get(states.size() - 1)).getAsJsonObject();
    }

    static int mark() {
        synchronized (printed) {
            return printed.size();
        }
    }

    static String printedSince(int mark) {
        synchronized (printed) {
            byte[] all = printed.toByteArray();
            return new String(all, mark, all.length - mark, StandardCharsets.UTF_8);
        }
    }
}
