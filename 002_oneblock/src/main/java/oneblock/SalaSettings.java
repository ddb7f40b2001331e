package oneblock;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * El papel del anfitrion y su invitado en una sala de LAN
 */
public record SalaSettings(Role role, int port, boolean checkAccounts, boolean guestCommands) {
    /**
     * Sufijo que el anfitrion anade al nombre de su mundo de sala.
     */
    public static final String SUFFIX = "-sala";

    /**
     * Nombre del archivo de ajustes de la sala.
     */
    public static final String SETTINGS_FILE_NAME = "sala.json";

    /**
     * Sin revisar cuentas y con comandos para invitados.
     */
    public SalaSettings(Role role, int port) {
        // Defaults: checkAccounts false and guestCommands true.
        this(role, port, false);
    }

    /**
     * Con comandos para invitados.
     */
    public SalaSettings(Role role, int port, boolean checkAccounts) {
        this(role, port, checkAccounts, true);
    }

    /**
     * mode() returns role, the same value as role().
     */
    public Role mode() {return role;}

    public int port() { return port;}

    public boolean checkAccounts() {return checkAccounts;}

    public boolean guestCommands() {return guestCommands;}

    public enum Role {
        /**
         * Abre su mundo a la sala.
         */
        ANFITRION,
        /**
         * Entra al mundo del anfitrion.
         */
        INVITADO
    }

    /**
     * Anade el sufijo de sala al nombre si el rol es anfitrion.
     */
    public static String withSuffix(String label, SalaSettings sala) {
        // Only a host gets the suffix; null settings or a guest leave the label as it is. For
        // example, "mundo" becomes "mundo-sala".
        return sala != null && sala.mode() == Role.ANFITRION ? label + SUFFIX : label;
    }

    /** Los mismos sitios candidatos que BridgeConfig, con el archivo de la sala. */
    public static List<Path> findFiles(Path gameDir, String lastServer, Path dataDir) {
        return BridgeConfig.candidateFiles(gameDir, lastServer, dataDir, SETTINGS_FILE_NAME);
    }

    /**
     * Files are tried in list order and the first one that parses wins. Returns null when none
     * does.
     */
    public static SalaSettings load(List<Path> files) {
        for (Path p : files) {
            SalaSettings c = readFile(p);
            if (c != null) return c;
        }
        return null;
    }

    private static SalaSettings readFile(Path path) {
        try {
            // Skips non-files and files over 64 KiB. Any read or parse error also gives null, so
            // load moves on to the next file.
            if (!Files.isRegularFile(path) || Files.size(path) > 65536L) {
                return null;
            }
            return parse(Files.readString(path, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static SalaSettings parse(String json) {
        JsonObject o = JsonUtil.parseObject(json.strip());
        if (o == null) return null;
        var rol = o.get("rol");
        var puerto = o.get("puerto");
        // El puerto debe ser un numero entero entre 1 y 65535.
        if (!JsonUtil.isString(rol) || !(puerto instanceof JsonPrimitive p) || !p.isNumber()) {
            return null;
        }
        // Read as a double so that 25565.5 is refused instead of truncated; after the range check
        // the int cast is exact. A quoted "25565" is not a number and is refused.
        double cifra = p.getAsDouble();
        if (cifra != Math.rint(cifra) || cifra < 1 || cifra > 65535) {
            return null;
        }
        Role role = switch (rol.getAsString()) {
            case "anfitrion" -> Role.ANFITRION;
            case "invitado" -> Role.INVITADO;
            // Any other rol makes the whole file invalid.
            default -> null;
        };
        // Solo lo acepta con `true` literal: "true" en comillas es ignorado (no explota)
        boolean revisarCuentas = o.get("revisarCuentas") instanceof JsonPrimitive ra
                && ra.isBoolean() && ra.getAsBoolean();
        // Activo por defecto: solo un `false` literal lo desactiva.
        boolean comandosInvitados = !(o.get("comandosParaInvitados")
                instanceof JsonPrimitive c && c.isBoolean() && !c.getAsBoolean());
        return role == null ? null
                : new SalaSettings(role, (int) cifra, revisarCuentas, comandosInvitados);
    }
}
