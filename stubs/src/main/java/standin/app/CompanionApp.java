// Stand-in for the desktop companion app that relays a stream's gifts to the mods: not the real app.
package standin.app;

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
import java.util.HexFormat;

/**
 * Writes the announcement {@code puente.json} into a folder the mods search, listens on 127.0.0.1, accepts one
 * mod at a time, checks the key of its {@code hola}, answers {@code bienvenido}, prints every line the mod sends,
 * and turns each line of standard input into a message: {@code ACTION [json-params] [viewer] [times]} sends an
 * {@code entrega}; {@code ajuste KEY VALUE} sends an {@code ajuste}.
 * Usage: {@code CompanionApp [DIR]} (default {@code run/panetonlive}).
 */
public final class CompanionApp {
    private final String key = HexFormat.of().formatHex(SecureRandom.getSeed(16));
    private volatile OutputStream peer;
    private int sequence;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "run/panetonlive");
        new CompanionApp().run(dir);
    }

    void run(Path dir) throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Files.createDirectories(dir);
            Path announcement = dir.resolve("puente.json");
            Files.writeString(announcement, "{\"contrato\": 1, \"puerto\": " + server.getLocalPort()
                    + ", \"llave\": \"" + key + "\"}\n", StandardCharsets.UTF_8);
            System.out.println("[app] anuncio en " + announcement + ", puerto " + server.getLocalPort());
            Thread input = new Thread(this::readInput, "app-entrada");
            input.setDaemon(true);
            input.start();
            while (true) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    System.out.println("[app] conexion cerrada: " + e.getMessage());
                }
                peer = null;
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
                send(out, "{\"tipo\":\"bienvenido\",\"contrato\":1}");
                peer = out;
            } else if (type.equals("latido")) {
                send(out, "{\"tipo\":\"latido\"}");
            }
        }
    }

    private void readInput() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                String message = toMessage(line.strip());
                if (message == null) continue;
                OutputStream out = peer;
                if (out == null) {
                    System.out.println("[app] ningun mod conectado");
                } else {
                    send(out, message);
                }
            }
        } catch (IOException e) {
            System.out.println("[app] entrada cerrada: " + e.getMessage());
        }
    }

    /** One typed line to one protocol message, or null for a blank line. */
    String toMessage(String line) {
        if (line.isEmpty()) return null;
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
        msg.addProperty("tipo", "entrega");
        msg.addProperty("id", id);
        msg.addProperty("accion", parts[0]);
        msg.add("parametros", parts.length > 1 ? JsonParser.parseString(parts[1]) : new JsonObject());
        JsonObject actor = new JsonObject();
        String viewer = parts.length > 2 ? parts[2] : "espectador";
        actor.addProperty("id", viewer);
        actor.addProperty("nombre", viewer);
        msg.add("actor", actor);
        msg.addProperty("veces", parts.length > 3 ? Integer.parseInt(parts[3]) : 1);
        return msg.toString();
    }

    private static synchronized void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        System.out.println("[app] " + line);
    }
}
