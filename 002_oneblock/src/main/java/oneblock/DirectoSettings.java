package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Ajustes leídos del archivo {@code directo.json}: música, escala del panel y
 * visión. {@link #parse} rechaza cualquier valor que falte o quede fuera de
 * rango en lugar de recortarlo.
 */
public record DirectoSettings(
        boolean music,
        int scale,
        int vision
) {

    public static final String FILE_NAME = "directo.json";

    public static final int VISION_MIN = 30;

    public static final int VISION_MAX = 110;

    private static final String KEY_MUSIC = "musica";
    private static final String KEY_SCALE = "escala";
    private static final String KEY_VISION = "vision";

    /**
     * Tamaño máximo del archivo que se llega a leer.
     */
    private static final long MAX_SIZE_BYTES = 64L * 1024L;

    /**
     * Escala máxima aceptada; la mínima es 0.
     */
    public static final int SCALE_MAX = 4;

    /**
     * Devuelve {@code null} si el contenido no es un objeto JSON válido o si
     * algún valor falta o está fuera de rango.
     */
    static DirectoSettings parse(String content) {
        // The length check counts characters, not bytes. loadFirst already skips files over the
        // byte limit before reading them.
        if (content == null || content.length() > MAX_SIZE_BYTES) return null;
        JsonObject root = JsonUtil.parseObject(content.strip());
        if (root == null) return null;
        JsonElement musicRaw = root.get(KEY_MUSIC);
        // Music must be a JSON boolean. A string such as "true" or a number makes the whole file
        // invalid.
        if (!(musicRaw instanceof JsonPrimitive musicEntry) || !musicEntry.isBoolean()) {
            return null;
        }
        Integer scale = parseRange(root.get(KEY_SCALE), 0, SCALE_MAX);
        Integer vision = parseRange(root.get(KEY_VISION), VISION_MIN, VISION_MAX);
        if (scale == null || vision == null) return null;
        return new DirectoSettings(musicEntry.getAsBoolean(), scale, vision);
    }

    /**
     * Acepta solo números enteros dentro de [min, max].
     */
    private static Integer parseRange(JsonElement raw, int min, int max) {
        if (!(raw instanceof JsonPrimitive number) || !number.isNumber()) return null;
        // A whole-number double such as 2.0 is accepted as 2, but 2.5 is rejected because rint
        // gives 3.0. The int cast saturates, so 1e20 becomes Integer.MAX_VALUE and then fails the
        // max check.
        double asDouble = number.getAsDouble();
        int asInt = (int) asDouble;
        if (asDouble != Math.rint(asDouble) || asInt < min || asInt > max) return null;
        return asInt;
    }

    /**
     * Lee cada candidato y lo borra si no cambió mientras se leía. Se queda con
     * el primero válido escrito después de {@code sessionStart} y junta un aviso
     * por cada archivo descartado o que no se pudo leer.
     */
    public static DirectoLoadResult loadFirst(List<Path> candidates, long sessionStart) {
        DirectoSettings loaded = null;
        List<String> messages = new ArrayList<>();
        for (int c = 0; c < candidates.size(); c++) {
            Path file = candidates.get(c);
            String tag = "directo.json (lugar " + (c + 1) + " de " + candidates.size() + ")";
            try {
                // Missing files, directories and other non-regular paths are skipped without a
                // message.
                if (!Files.isRegularFile(file)) continue;
                FileTime mtime = Files.getLastModifiedTime(file);
                long size = Files.size(file);
                // Files over MAX_SIZE_BYTES are never read and count as broken.
                DirectoSettings useful = size > MAX_SIZE_BYTES
                        ? null : parse(Files.readString(file, StandardCharsets.UTF_8));
                // The age check comes first, so a file written before the session is never loaded,
                // even if it is valid, and gets only the age message.
                if (mtime.toMillis() < sessionStart) {
                    messages.add(tag + ": es de antes de abrir el juego, no se pone");
                } else if (useful == null) {
                    messages.add(tag + ": roto o fuera de rango, no se pone");
                } else if (loaded == null) {
                    loaded = useful;
                }
                // A file is deleted only if its time and size still match what was seen before the
                // read, so a file rewritten meanwhile stays for the next pass. Stale and broken
                // files are deleted as well.
                if (Files.getLastModifiedTime(file).equals(mtime)
                        && Files.size(file) == size) {
                    Files.deleteIfExists(file);
                }
            } catch (IOException | RuntimeException e) {
                messages.add(tag + ": no se pudo leer o borrar ("
                        + e.getClass().getSimpleName() + "), se mira otra vez");
            }
        }
        return new DirectoLoadResult(loaded, List.copyOf(messages));
    }

    public boolean isMusic() {
        return music;
    }

    public int getScale() {
        return scale;
    }

    public int getVision() {
        return vision;
    }

    /**
     * Ajustes cargados (o {@code null}) y los avisos de la carga.
     */
    public record DirectoLoadResult(DirectoSettings config, List<String> messages) {
    }
}
