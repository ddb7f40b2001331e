package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * La config del puente, leida de su puente.json.
 *
 * @param contract version del contrato con el puente
 * @param port     puerto del puente
 * @param key      llave compartida con el puente
 */
public record BridgeConfig(int contract, int port, String key) {

    /**
     * One leading letter or digit, then up to 63 more. Slashes and dots never match, so the name
     * can't leave puente/.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_-]{0,63}");

    public static Path configFile(Path home) {
        return home.resolve("panetonlive").resolve("puente.json");
    }

    /** Carpeta propia del juego: {@code <engine>/puente/<game>}. */
    public static Path gameDir(Path engine, String game) {
        // A null result makes localCandidates skip the game folder.
        if (engine == null || game == null || !NAME_PATTERN.matcher(game).matches()) return null;
        return engine.resolve("puente").resolve(game);
    }

    /**
     * Donde buscar puente.json, en orden de prioridad.
     * Primero en {@code <home>/panetonlive}, despues en la carpeta propia del juego, por ultimo en {@code <home>/tiktok-live-juegos}.
     */
    public static List<Path> candidates(Path home, String game, Path engine) {
        return allCandidates(home, game, engine, "puente.json");
    }

    /**
     * Como {@link #candidates}, para cualquier archivo.
     * @param file nombre del archivo
     */
    public static List<Path> allCandidates(Path home, String game, Path engine, String file) {
        List<Path> out = new ArrayList<>(localCandidates(home, game, engine, file));
        // The tiktok-live-juegos copy always comes last.
        out.add(home.resolve("tiktok-live-juegos").resolve(file));
        return List.copyOf(out);
    }

    /**
     * Los de {@link #allCandidates} sin contar {@code <home>/tiktok-live-juegos}.
     */
    public static List<Path> localCandidates(Path home, String game, Path engine, String file) {
        List<Path> out = new ArrayList<>();
        out.add(home.resolve("panetonlive").resolve(file));
        Path gameDir = gameDir(engine, game);
        if (gameDir != null) out.add(gameDir.resolve(file));
        return List.copyOf(out);
    }

    /** Copia que gana entre varios candidatos, con el archivo del que salio. */
    public record Found(BridgeConfig config, Path path) {}

    /** La primera copia buena de la {@code lista}, con su archivo. */
    public static Found firstFound(List<Path> list) {
        for (Path path : list) {
            // Missing or invalid candidates are skipped, not fatal.
            BridgeConfig config = readConfig(path);
            if (config != null) return new Found(config, path);
        }
        return null;
    }

    /** La config de {@code <home>/panetonlive/puente.json}, o {@code null}. */
    public static BridgeConfig loadFirst(Path home) {
        return readConfig(configFile(home));
    }


    //Devuelve la config del bridge, o null si el archivo falta, pasa de 64 KiB o no vale.

    private static BridgeConfig readConfig(Path file) {
        try {
            // Anything over 65536 bytes is rejected before reading.
            if (!Files.isRegularFile(file) || Files.size(file) > 65536L) {
                return null;
            }
            return parse(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }


    //Vemos si puente.json es valido

    static BridgeConfig parse(String json) {
        // Surrounding whitespace is removed before parsing.
        JsonObject root = MessageCodec.parseObject(json.strip());
        if (root == null) return null;
        JsonElement contract = root.get("contrato");
        JsonElement port = root.get("puerto");
        if (!(contract instanceof JsonPrimitive cp && cp.isNumber())) return null;
        if (!(port instanceof JsonPrimitive pp && pp.isNumber())) return null;
        double portNumber = pp.getAsDouble();
        // The port must be a whole number from 1 to 65535, so 8080.0 passes and 0 fails.
        if (portNumber != Math.rint(portNumber) || portNumber < 1 || portNumber > 65535) return null;
        if (!MessageCodec.isShortString(root.get("llave"))) return null;
        // contrato is truncated to int, so 1.9 becomes 1.
        return new BridgeConfig((int) cp.getAsDouble(), (int) portNumber,
                root.get("llave").getAsString());
    }

}
