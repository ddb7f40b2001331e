package app.arena;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Puestos del podio (1°/2°/3°) guardados en disco. Sin puesto guardado
 * para un lugar, se usa el del mapa.
 */
public final class PodiumStore {
    /** Un puesto guardado por lugar del podio; null = el del mapa. */
    private final Scenario.Pose2[] podiums = new Scenario.Pose2[3];
    private final Path file;
    private final Consumer<String> onError;

    public PodiumStore(Path file, Consumer<String> onError) {
        this.file = file;
        this.onError = onError;
        // With no file, the store lives only in memory, and save() always reports success.
        if (file != null) {
            loadJson(JsonFileUtil.readJsonOrQuarantine(file, onError));
        }
    }

    /** Los puestos efectivos: el guardado o, si no hay, el del mapa. */
    public Scenario.Pose2[] effectivePodiums(Scenario scenario) {
        Scenario.Pose2[] base = {
                scenario.firstPlace(), scenario.secondPlace(), scenario.thirdPlace()};
        Scenario.Pose2[] out = new Scenario.Pose2[3];
        // Returns a new array on each call, so changing it does not touch the stored podiums.
        for (int i = 0; i < 3; i++) out[i] = podiums[i] != null ? podiums[i] : base[i];
        return out;
    }

    /** ¿Hay un puesto guardado para ese lugar (1-3)? */
    public boolean hasPodium(int lugar) {
        return podiums[slotIndex(lugar)] != null;
    }

    /** ¿Hay algun puesto guardado? */
    public boolean hasPodiums() {
        for (Scenario.Pose2 pose : podiums) if (pose != null) return true;
        return false;
    }

    /** Guarda el puesto (1-3). false = no se pudo escribir en disco. */
    public boolean setPodium(int lugar, Scenario.Pose2 pose) {
        // slotIndex throws before anything changes. A null pose returns that place to the map's
        // pose. If the save fails, the new pose still stays in memory.
        podiums[slotIndex(lugar)] = pose;
        return save();
    }

    /** Borra TODOS los puestos: vuelve al podio del mapa. */
    public boolean clearPodiums() {
        java.util.Arrays.fill(podiums, null);
        return save();
    }

    private static int slotIndex(int lugar) {
        if (lugar < 1 || lugar > 3) throw new IllegalArgumentException("puesto del podio fuera de 1..3: " + lugar);
        return lugar - 1;
    }

    JsonObject toJson() {
        JsonObject root = new JsonObject();
        root.addProperty("version", 1);
        for (int i = 0; i < 3; i++) {
            Scenario.Pose2 p = podiums[i];
            // Empty places are left out of the JSON, so a reload leaves them on the map's pose.
            if (p == null) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("x", p.x());
            entry.addProperty("y", p.y());
            entry.addProperty("z", p.z());
            entry.addProperty("yaw", p.yaw());
            entry.addProperty("pitch", p.pitch());
            root.add(Integer.toString(i + 1), entry);
        }
        return root;
    }

    private void loadJson(JsonObject root) {
        if (root == null) return;
        for (int i = 0; i < 3; i++) {
            // Keys are "1" to "3". An absent or non-object entry is skipped without any report.
            if (!root.has(Integer.toString(i + 1)) || !root.get(Integer.toString(i + 1)).isJsonObject()) {
                continue;
            }
            JsonObject entry = root.getAsJsonObject(Integer.toString(i + 1));
            try {
                // A missing field makes get return null and the chained call throw. The slot is
                // set only if all five values read. Otherwise the catch leaves it on the map's
                // pose and reports it.
                podiums[i] = new Scenario.Pose2(entry.get("x").getAsDouble(), entry.get("y").getAsDouble(),
                        entry.get("z").getAsDouble(), entry.get("yaw").getAsFloat(), entry.get("pitch").getAsFloat());
            } catch (RuntimeException e) {
                onError.accept("el puesto " + (i + 1) + " del podio guardado no se pudo leer; se usa el del mapa");
            }
        }
    }

    private boolean save() {
        if (file == null) return true;
        try {
            JsonFileUtil.writeJsonAtomic(file, toJson());
            return true;
        } catch (IOException e) {
            onError.accept("no se pudo guardar el podio (" + e.getMessage() + "); vale hasta cerrar Minecraft");
            return false;
        }
    }
}
