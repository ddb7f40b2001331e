package app.arena;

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
 * Postura que se deja como {@code directo.json}:
 * {@code {"musica": bool, "escala": 0-4, "vision": 30-110}}.
 *
 * <p>Cada archivo visto se borra, salvo que haya cambiado de fecha o tamaño entre
 * la lectura y el borrado; en ese caso se recoge en la próxima pasada.
 */
public record DirectoSettings(boolean music, int scale, int vision) {

    /** Nombre del archivo de postura. */
    public static final String FILE_NAME = "directo.json";

    /** Rangos aceptados. */
    public static final int MAX_SCALE = 4;

    public static final int MIN_VISION = 30;

    public static final int MAX_VISION = 110;

    /**
     * Lee la postura; null ante JSON roto, una clave que falte, un valor fuera de
     * rango o que no sea del tipo pedido. Los enteros con {@code .0} se aceptan.
     */
    static DirectoSettings parse(String content) {
        // The 65536 character cap matches the byte cap in load.
        if (content == null || content.length() > 65536) {
            return null;
        }
        JsonObject obj = MessageCodec.parseObject(content.strip());
        if (obj == null) {
            return null;
        }
        // A missing key gives null, and instanceof fails on null, so it is rejected like a wrong
        // type.
        if (!(obj.get("musica") instanceof JsonPrimitive music) || !music.isBoolean()) {
            return null;
        }
        Integer scale = parseBound(obj.get("escala"), 0, MAX_SCALE);
        Integer vision = parseBound(obj.get("vision"), MIN_VISION, MAX_VISION);
        if (scale == null || vision == null) {
            return null;
        }
        return new DirectoSettings(music.getAsBoolean(), scale, vision);
    }

    /** Un entero en rango, venga como venga (6 o 6.0); null si no se deja leer. */
    private static Integer parseBound(JsonElement element, int min, int max) {
        if (!(element instanceof JsonPrimitive number) || !number.isNumber()) {
            return null;
        }
        double value = number.getAsDouble();
        // "escala": 2.0 gives 2, while 2.5 or 5 gives null.
        if (value != Math.rint(value) || value < min || value > max) {
            return null;
        }
        return (int) value;
    }

    /**
     * Mira los lugares en orden y devuelve la primera postura válida que no sea de
     * antes de {@code sessionStartMillis}, con avisos de los archivos descartados.
     * Cada archivo se borra salvo que su fecha o tamaño hayan cambiado mientras se
     * leía.
     */
    public static LoadResult load(List<Path> candidates, long sessionStartMillis) {
        DirectoSettings active = null;
        List<String> warnings = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            Path path = candidates.get(i);
            // The place number shown is one-based.
            String where = FILE_NAME + " (lugar " + (i + 1) + " de " + candidates.size() + ")";
            try {
                if (!Files.isRegularFile(path)) {
                    continue;
                }
                FileTime seenTime = Files.getLastModifiedTime(path);
                long seenSize = Files.size(path);
                // Un archivo de más de 64 KiB no se lee y cuenta como roto.
                DirectoSettings settings = seenSize > 65536L
                        ? null : parse(Files.readString(path, StandardCharsets.UTF_8));
                // The age check comes first: an old file gets this warning even if it is valid,
                // and it is still deleted.
                if (seenTime.toMillis() < sessionStartMillis) {
                    warnings.add(where + ": es de antes de abrir el juego, no se pone");
                } else if (settings == null) {
                    warnings.add(where + ": roto o fuera de rango, no se pone");
                } else if (active == null) {
                    active = settings;
                }
                // If the date or size changed while it was being read, the file is kept for the
                // next pass.
                if (Files.getLastModifiedTime(path).equals(seenTime) && Files.size(path) == seenSize) {
                    Files.deleteIfExists(path);
                }
            } catch (IOException | RuntimeException e) {
                warnings.add(where + ": no se pudo leer o borrar (" + e.getClass().getSimpleName() + "), se mira otra vez");
            }
        }
        // The warnings are copied into an unmodifiable list.
        return new LoadResult(active, List.copyOf(warnings));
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

    /** La postura a aplicar, o null, y los avisos de la lectura. */
    public record LoadResult(DirectoSettings settings, List<String> warnings) {
    }
}
