package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Perfil de sala leído de {@value #ROOM_FILE_NAME}: rol del juego, puerto y opciones.
 */
public record RoomConfig(Role role, int port, boolean checkAccounts, boolean allowGuestCommands) {
    public static final String ROOM_FILE_NAME = "sala.json";

    /** Sufijo que se añade al nombre cuando el perfil es anfitrión. */
    public static final String ROOM_SUFFIX = "-sala";

    /**
     * Defaults: checkAccounts false and allowGuestCommands true.
     */
    public RoomConfig(Role role, int port) {
        this(role, port, false);
    }

    public RoomConfig(Role role, int port, boolean checkAccounts) {
        this(role, port, checkAccounts, true);
    }

    /**
     * Añade el sufijo de sala al nombre solo si este perfil es el anfitrión; un invitado (o null)
     * usa el nombre tal cual.
     */
    public static String withRoleSuffix(String name, RoomConfig cfg) {
        return cfg != null && cfg.role() == Role.ANFITRION ? name + ROOM_SUFFIX : name;
    }

    public static List<Path> findRoomFiles(Path gameDir, String appDir, Path appDataDir) {
        return BridgeConfig.allCandidates(gameDir, appDir, appDataDir, ROOM_FILE_NAME);
    }

    /** Primer perfil válido de la lista; null si no hay ninguno. */
    public static RoomConfig load(List<Path> candidates) {
        for (Path p : candidates) {
            RoomConfig cfg = readFile(p);
            if (cfg != null) return cfg;
        }
        return null;
    }

    private static RoomConfig readFile(Path path) {
        try {
            // Files larger than 64 KiB, or paths that are not regular files, are skipped without
            // being read.
            if (!Files.isRegularFile(path) || Files.size(path) > 65536L) {
                return null;
            }
            return parse(Files.readString(path, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return null; // ilegible o corrupto: se usa el siguiente punto de búsqueda
        }
    }

    static RoomConfig parse(String json) {
        JsonObject object = MessageCodec.parseObject(json.strip());
        if (object == null) return null;
        JsonElement rolField = object.get("rol");
        JsonElement portField = object.get("puerto");
        if (!MessageCodec.isString(rolField)
                || !(portField instanceof JsonPrimitive p) || !p.isNumber()) {
            return null;
        }
        double p0 = p.getAsDouble();
        // The port must be a whole number from 1 to 65535. Example: 8080.0 is accepted and 8080.5
        // is rejected, so the int cast never truncates.
        if (p0 != Math.rint(p0) || p0 < 1 || p0 > 65535) return null;
        // Role names must match exactly, including lowercase.
        Role role = switch (rolField.getAsString()) {
            case "anfitrion" -> Role.ANFITRION;
            case "invitado" -> Role.INVITADO;
            default -> null;
        };
        // Solo se revisan cuentas con un true explícito.
        boolean checkAccounts = object.get("revisarCuentas") instanceof JsonPrimitive b
                && b.isBoolean() && b.getAsBoolean();
        // Por defecto se permiten; solo un false explícito los desactiva.
        boolean allowGuestCommands = !(object.get("comandosParaInvitados") instanceof JsonPrimitive b
                && b.isBoolean() && !b.getAsBoolean());
        // Rol desconocido: no hay perfil.
        return role == null ? null : new RoomConfig(role, (int) p0, checkAccounts, allowGuestCommands);
    }

    public enum Role {
        ANFITRION,
        INVITADO
    }

    public Role role() {
        return this.role;
    }

    public int port() {
        return this.port;
    }

    public boolean checkAccounts() {
        return this.checkAccounts;
    }

    public boolean allowGuestCommands() {
        return this.allowGuestCommands;
    }
}
