// Stand-in for the desktop companion app that relays a stream's gifts to the mods: not the real app.
package standin.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes the announcement {@code puente.json} into a folder the mods search, listens on 127.0.0.1, accepts one
 * mod at a time, checks the key of its {@code hola}, answers {@code bienvenido}, prints every line the mod sends,
 * sends a {@code latido} every 2 s, and turns each line of standard input into a message:
 * {@code ACTION [json-params] [viewer] [times]} sends an {@code entrega}; {@code ajuste KEY VALUE} sends an
 * {@code ajuste}; {@code foto VIEWER FILE.png} sends a {@code foto}; a line starting with <code>{</code> is sent as typed. With a game name, a {@code hola} for another
 * game gets {@code rechazo} (motivo juego).
 * Usage: {@code CompanionApp [DIR] [GAME]} (default {@code run/panetonlive}, any game).
 */
public final class CompanionApp {
    private final String key = HexFormat.of().formatHex(SecureRandom.getSeed(16));
    private final String game;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile OutputStream peer;
    private volatile ServerSocket listener;
    private int sequence;

    public CompanionApp(String game) {
        this.game = game;
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "run/panetonlive");
        CompanionApp app = new CompanionApp(args.length > 1 ? args[1] : null);
        Thread input = new Thread(app::readInput, "app-entrada");
        input.setDaemon(true);
        input.start();
        app.run(dir);
    }

    /** Starts the app on a thread of its own (as a test does); the announcement is written on return. */
    public static CompanionApp start(Path dir, String game) throws IOException {
        CompanionApp app = new CompanionApp(game);
        app.listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        app.announce(dir);
        Thread thread = new Thread(() -> {
            try {
                app.serveForever();
            } catch (IOException e) {
                System.out.println("[app] cerrada: " + e.getMessage());
            }
        }, "app");
        thread.setDaemon(true);
        thread.start();
        return app;
    }

    /** Every line the mod has sent so far. */
    public List<String> received() {
        return received;
    }

    /** Whether a mod is connected and welcomed. */
    public boolean connected() {
        return peer != null;
    }

    /** One typed line, as on standard input; false when no mod is connected. */
    public boolean type(String line) throws IOException {
        String message = toMessage(line.strip());
        OutputStream out = peer;
        if (message == null || out == null) return false;
        send(out, message);
        return true;
    }

    /** Stops listening and drops the mod's connection. */
    public void close() throws IOException {
        listener.close();
    }

    void run(Path dir) throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener = server;
            announce(dir);
            serveForever();
        }
    }

    private void announce(Path dir) throws IOException {
        ServerSocket server = listener;
        Files.createDirectories(dir);
            Path announcement = dir.resolve("puente.json");
            Files.writeString(announcement, "{\"contrato\": 1, \"puerto\": " + server.getLocalPort()
                    + ", \"llave\": \"" + key + "\"}\n", StandardCharsets.UTF_8);
            System.out.println("[app] anuncio en " + announcement + ", puerto " + server.getLocalPort());
    }

    private void serveForever() throws IOException {
        Thread beat = new Thread(this::heartbeat, "app-latido");
        beat.setDaemon(true);
        beat.start();
        while (true) {
            try (Socket socket = listener.accept()) {
                serve(socket);
            } catch (IOException e) {
                if (listener.isClosed()) throw e;
                System.out.println("[app] conexion cerrada: " + e.getMessage());
            }
            peer = null;
        }
    }

    private void heartbeat() {
        while (!listener.isClosed()) {
            try {
                Thread.sleep(2000);
                OutputStream out = peer;
                if (out != null) send(out, "{\"tipo\":\"latido\"}");
            } catch (InterruptedException | IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        System.out.println("[app] mod conectado desde " + socket.getRemoteSocketAddress());
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("[mod] " + line);
            received.add(line);
            JsonObject msg;
            try {
                msg = JsonParser.parseString(line).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            String type = msg.has("tipo") ? msg.get("tipo").getAsString() : "";
            if (type.equals("hola")) {
                if (!msg.has("llave") || !key.equals(msg.get("llave").getAsString())) {
                    System.out.println("[app] llave equivocada: se cierra");
                    return;
                }
                if (!msg.has("contrato") || msg.get("contrato").getAsInt() != 1) {
                    send(out, "{\"tipo\":\"rechazo\",\"motivo\":\"contrato\"}");
                    return;
                }
                if (game != null && !(msg.has("juego") && game.equals(msg.get("juego").getAsString()))) {
                    send(out, "{\"tipo\":\"rechazo\",\"motivo\":\"juego\"}");
                    return;
                }
                // Every addon the mod offers is taken.
                JsonObject welcome = new JsonObject();
                welcome.addProperty("tipo", "bienvenido");
                welcome.addProperty("contrato", 1);
                welcome.addProperty("idioma", "es_es");
                if (msg.has("agregados")) welcome.add("agregados", msg.get("agregados"));
                send(out, welcome.toString());
                peer = out;
            }
        }
    }

    private void readInput() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    if (!type(line) && !line.isBlank() && peer == null) {
                        System.out.println("[app] ningun mod conectado");
                    }
                } catch (RuntimeException e) {
                    System.out.println("[app] no se entiende: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            System.out.println("[app] entrada cerrada: " + e.getMessage());
        }
    }

    /** One typed line to one protocol message, or null for a blank line. */
    String toMessage(String line) {
        if (line.isEmpty()) return null;
        // A JSON object goes out as it is typed.
        if (line.startsWith("{")) return line;
        String[] parts = line.split("\\s+");
        JsonObject msg = new JsonObject();
        String id = "app-" + (++sequence);
        if (parts[0].equals("ajuste") && parts.length >= 3) {
            msg.addProperty("tipo", "ajuste");
            msg.addProperty("id", id);
            msg.addProperty("clave", parts[1]);
            msg.addProperty("valor", Double.parseDouble(parts[2]));
            return msg.toString();
        }
        if (parts[0].equals("foto") && parts.length >= 3) {
            byte[] png;
            try {
                png = Files.readAllBytes(Path.of(parts[2]));
            } catch (IOException e) {
                System.out.println("[app] no se pudo leer " + parts[2]);
                return null;
            }
            msg.addProperty("tipo", "foto");
            msg.addProperty("actor", parts[1]);
            msg.addProperty("png", Base64.getEncoder().encodeToString(png));
            return msg.toString();
        }
        // The parameters are the JSON after the action id (spaces allowed); viewer and times follow it.
        String rest = line.substring(parts[0].length()).strip();
        JsonElement params = new JsonObject();
        if (rest.startsWith("{") || rest.startsWith("[")) {
            int end = Math.max(rest.lastIndexOf('}'), rest.lastIndexOf(']')) + 1;
            params = JsonParser.parseString(rest.substring(0, end));
            rest = rest.substring(end).strip();
        }
        String[] tail = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        msg.addProperty("tipo", "entrega");
        msg.addProperty("id", id);
        msg.addProperty("accion", parts[0]);
        msg.add("parametros", params);
        JsonObject actor = new JsonObject();
        String viewer = tail.length > 0 ? tail[0] : "espectador";
        actor.addProperty("id", viewer);
        actor.addProperty("nombre", viewer);
        msg.add("actor", actor);
        msg.addProperty("veces", tail.length > 1 ? Integer.parseInt(tail[1]) : 1);
        return msg.toString();
    }

    private static synchronized void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        System.out.println("[app] " + line);
    }
}
