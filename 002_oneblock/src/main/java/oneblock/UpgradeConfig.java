/*
 * Holds a cost growth factor and an ordered list of upgrades, parsed and validated from JSON.
 * loadDefault reads the bundled "mejoras.json" resource once and reuses it. parse rejects bad
 * input with IllegalArgumentException. costAt prices a level as baseCost times growth raised to
 * that level, rounded and capped at Integer.MAX_VALUE.
 */
package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public record UpgradeConfig(
        double growth,
        List<UpgradeConfig.Upgrade> upgrades
) {

    public record Upgrade(String id, String icon, int maxLevel, int baseCost, int perLevel) {
    }

    public static final int MAX_UPGRADES = 32;

    public static final int MAX_LEVEL = 20;

    /**
     * Set only inside the synchronized loadDefault. A failed load leaves it null, so the next call
     * tries again.
     */
    private static UpgradeConfig cached;

    public UpgradeConfig {
        // List.copyOf makes the list unmodifiable and throws NullPointerException on a null list
        // or a null element.
        upgrades = List.copyOf(upgrades);
    }

    public Optional<Upgrade> findById(String id) {
        // Linear search. parse guarantees ids are unique, so at most one upgrade can match.
        return upgrades.stream().filter(upgrade -> upgrade.id().equals(id)).findFirst();
    }

    public int costAt(Upgrade upgrade, int level) {
        final double cost = upgrade.baseCost() * Math.pow(growth, level);
        // Example: base 100, growth 1.5, level 3 gives 337.5, which rounds to 338. Growth 10 at
        // level 20 would overflow an int, so the long is capped before the cast.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(cost));
    }

    public static synchronized UpgradeConfig loadDefault() {
        if (cached == null) {
            try (InputStream in = UpgradeConfig.class.getResourceAsStream(
                    "/streamer_oneblock/mejoras.json")) {
                if (in == null) throw new IOException("Falta streamer_oneblock/mejoras.json");
                cached = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return cached;
    }

    public static UpgradeConfig parse(String json) {
        final JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // Only version 1 is accepted. Gson returns null for an absent key, so a missing "version"
        // field throws NullPointerException here.
        if (root.get("version").getAsInt() != 1) {
            throw error("version no admitida");
        }

        final double growth = root.get("crecimiento").getAsDouble();
        if (growth < 1 || growth > 10) throw error("crecimiento entre 1 y 10");

        final List<Upgrade> upgrades = new ArrayList<>();
        final Set<String> seen = new HashSet<>();
        for (final JsonElement element : root.getAsJsonArray("mejoras")) {
            final JsonObject object = element.getAsJsonObject();
            final String id = object.get("id").getAsString();
            final String icon = object.get("icono").getAsString();
            // Ids must be 1 to 32 characters of lowercase letters, digits or underscores. seen.add
            // returns false on a repeat, which makes duplicates fail.
            if (!id.matches("[a-z0-9_]{1,32}") || !seen.add(id)) {
                throw error("id invalido o repetido " + id);
            }

            // Icons must have the form namespace:path, using lowercase letters, digits and the
            // listed punctuation.
            if (!icon.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) throw error(id + ": icono invalido");

            final int maxLevel = object.get("maximo").getAsInt();
            final int baseCost = object.get("costoBase").getAsInt();
            final int perLevel = object.get("porNivel").getAsInt();
            // maxLevel must be 1 to MAX_LEVEL, and both costs must be at least 1.
            if (maxLevel < 1 || maxLevel > MAX_LEVEL || baseCost < 1 || perLevel < 1) {
                throw error(id + ": numeros fuera de limite");
            }
            upgrades.add(new Upgrade(id, icon, maxLevel, baseCost, perLevel));
        }
        // The count is checked only after the loop, so a 33rd entry is fully validated before the
        // list is rejected.
        if (upgrades.isEmpty() || upgrades.size() > MAX_UPGRADES) throw error("mejoras: entre 1 y " + MAX_UPGRADES);
        return new UpgradeConfig(growth, upgrades);
    }

    private static IllegalArgumentException error(String message) {
        return new IllegalArgumentException("mejoras.json: " + message);
    }
}
