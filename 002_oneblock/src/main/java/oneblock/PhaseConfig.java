/*
 * Loads the phase definitions from a JSON resource, validates them and turns them into per-world
 * lists of ChestSpec with block ranges. parse checks every entry and throws IllegalStateException
 * on the first bad value, so a returned config has all three worlds, in order, with rising ends
 * and unique ids. load can then shorten every phase through a system property. Per world,
 * shuffledWorld reorders the middle phases by seed and weighted stretches each phase; both go
 * through buildWorld, which renumbers the phases back to back from block 1.
 */
package oneblock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.function.ToDoubleFunction;

/**
 * Las fases del OneBlock leidas de fases.json, agrupadas por mundos en orden
 * (overworld, nether, end).
 */
public final class PhaseConfig {
    /**
     * Read from the classpath by load; a missing resource stops loading with an exception.
     */
    public static final String FASES_PATH = "/streamer_oneblock/fases.json";

    /** Tope de elementos en las listas de fases.json. */
    static final int MAX_LIST_SIZE = 64;

    /**
     * Also sets the required order of worlds in the JSON, and isEnd treats the last entry as the
     * end world.
     */
    public static final List<String> WORLD_ORDER = List.of("overworld", "nether", "end");

    /** Tope de {@code final.golpes}. */
    static final int MAX_HITS = 10000;

    private final List<ChestSpec> phases;
    /**
     * The final "golpes" value, kept unchanged by shortened.
     */
    private final int hits;
    private final ActionLookup rules;

    /** Propiedad del sistema que acorta cada fase a N bloques. */
    public static final String FASES_SHORT_PROPERTY = "tlj.oneblock.fasesCortas";

    private PhaseConfig(List<ChestSpec> phases, int hits, ActionLookup rules) {
        this.phases = phases;
        this.hits = hits;
        this.rules = rules;
    }

    public static PhaseConfig load() {
        try (InputStream in = PhaseConfig.class.getResourceAsStream(FASES_PATH)) {
            if (in == null) {
                throw new IllegalStateException("Falta " + FASES_PATH + " en el jar de OneBlock");
            }
            PhaseConfig config = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Absent or blank keeps the parsed lengths; any other value has to be an integer, or
            // Integer.parseInt throws.
            String cortas = System.getProperty(FASES_SHORT_PROPERTY);
            return cortas == null || cortas.isBlank()
                    ? config
                    : config.shortened(Integer.parseInt(cortas.strip()));
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + FASES_PATH, e);
        }
    }

    public static PhaseConfig parse(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonArray array = root.getAsJsonArray("fases");
        if (array == null || array.isEmpty() || array.size() > MAX_LIST_SIZE) {
            throw new IllegalStateException("fases.json sin fases o con demasiadas");
        }

        List<ChestSpec> parsed = new ArrayList<>();
        // world and hit carry the current world and the last end across entries, so each world's
        // phases must sit together.
        String world = null;
        int hit = 0;
        for (JsonElement element : array) {
            JsonObject entry = element.getAsJsonObject();
            String key = requireString(entry, "id", "una fase");
            String fase = requireString(entry, "mundo", key);
            if (!WORLD_ORDER.contains(fase)) {
                throw new IllegalStateException("La fase " + key + " va en un mundo que no existe: " + fase);
            }
            if (!fase.equals(world)) {
                // Once a world is left it cannot return: overworld, nether, overworld throws
                // because the index goes back.
                if (world != null && WORLD_ORDER.indexOf(fase) <= WORLD_ORDER.indexOf(world)) {
                    throw new IllegalStateException("Los mundos de fases.json no van en orden: " + fase + " despues de " + world);
                }
                world = fase;
                hit = 0; // cada mundo empieza en el bloque 1
            }

            // Each phase starts just after the previous end in its world: ends 50 and 120 give
            // 1–50 and 51–120, and a nether phase ending at 40 starts again at 1.
            int hasta = entry.get("hasta").getAsInt();
            if (hasta <= hit) {
                throw new IllegalStateException("La fase " + key + " acaba en " + hasta + ", antes que la anterior");
            }

            WeightedTable bloques = WeightedTable.of(
                    readWeights(entry, "bloques", key), key + ".bloques");
            for (String id : bloques.getEntries()) {
                // "cofre" is the one block entry allowed without a namespaced id.
                if (!id.equals("cofre")) checkId(id, key + ".bloques");
            }
            WeightedTable malditos = WeightedTable.of(
                    readWeights(entry, "malditos", key), key + ".malditos");
            for (String id : malditos.getEntries()) {
                checkId(id, key + ".malditos");
            }
            // The second component holds the world name; forWorld and shortened match on it
            // through title().
            parsed.add(new ChestSpec(
                    key,
                    world,
                    hit + 1,
                    hasta,
                    bloques,
                    readCreatures(entry, key),
                    readKinds(entry, "cofre", key),
                    readKinds(entry, "cierre", key),
                    checkId(requireString(entry, "comida", key), key),
                    checkId(requireString(entry, "suelo", key), key),
                    readIds(entry, "hostiles", key),
                    malditos,
                    ChestSpec.ItemAmount.parse(requireString(entry, "raro", key)),
                    checkId(requireString(entry, "bioma", key), key + ".bioma"),
                    checkId(requireString(entry, "icono", key), key + ".icono")));
            hit = hasta;
        }

        // Checked after the loop, so duplicates in different worlds are caught too.
        if (parsed.stream().map(ChestSpec::key).distinct().count() != parsed.size()) {
            throw new IllegalStateException("Fase repetida en fases.json");
        }
        for (String fase : WORLD_ORDER) {
            if (parsed.stream().noneMatch(phase -> phase.title().equals(fase))) {
                throw new IllegalStateException("fases.json no trae fases del " + fase);
            }
        }
        JsonObject fin = root.getAsJsonObject("final");
        // A missing "final" object counts as 0 and fails the range check below.
        int finalHits = fin == null ? 0 : fin.get("golpes").getAsInt();
        if (finalHits < 1 || finalHits > MAX_HITS) {
            throw new IllegalStateException("final.golpes tiene que ir de 1 a " + MAX_HITS);
        }
        return new PhaseConfig(Collections.unmodifiableList(parsed), finalHits,
                ActionLookup.parseRules(root.getAsJsonArray("reglas")));
    }

    public List<ChestSpec> getPhases() {
        return phases;
    }

    public ActionLookup getRules() {
        return rules;
    }

    /** Cada fase pasa a durar {@code bloques} hits dentro de su mundo. */
    public PhaseConfig shortened(int bloques) {
        // The same 1–1000 limit applies to the value load reads from the system property.
        if (bloques < 1 || bloques > 1000) {
            throw new IllegalStateException("Fases cortas de 1 a 1000 bloques, no " + bloques);
        }
        List<ChestSpec> shortened = new ArrayList<>();
        for (ChestSpec phase : phases) {
            int before = (int) shortened.stream()
                    .filter(previa -> previa.title().equals(phase.title()))
                    .count();
            // Each phase gets the same length and keeps only its position within its world: with
            // 10 blocks the third overworld phase, with two before it, spans 21–30.
            shortened.add(new ChestSpec(
                    phase.key(),
                    phase.title(),
                    bloques * before + 1,
                    bloques * (before + 1),
                    phase.reward(),
                    phase.weights(),
                    phase.items(),
                    phase.extras(),
                    phase.tag(),
                    phase.lore(),
                    phase.lines(),
                    phase.icon(),
                    phase.fallback(),
                    phase.sound(),
                    phase.hint()));
        }
        return new PhaseConfig(Collections.unmodifiableList(shortened), hits, rules);
    }

    public WorldPhases forWorld(String world) {
        // Keeps config order; the list is empty for an unknown world name.
        return new WorldPhases(world, phases.stream().filter(phase -> phase.title().equals(world)).toList());
    }

    /**
     * Las fases del mundo barajadas con la semilla, dejando fijas la primera y la ultima.
     * Con {@code seed == 0} o menos de 4 fases el mundo sale tal cual.
     */
    public WorldPhases shuffledWorld(String world, long seed) {
        WorldPhases clean = forWorld(world);
        List<ChestSpec> order = clean.phases();
        // The first and last phases stay fixed, so a world needs at least two middle phases for
        // the order to change.
        if (seed == 0 || order.size() < 4) {
            return clean;
        }
        List<ChestSpec> middle = new ArrayList<>(order.subList(1, order.size() - 1));
        // The generator is seeded from both the seed and the world name, so each world gets its
        // own order, repeatable for a given seed.
        SplittableRandom dice = new SplittableRandom(seed * 31L + world.hashCode());
        // Fisher–Yates shuffle: each position swaps with a random one at or before it.
        for (int index = middle.size() - 1; index > 0; index--) {
            Collections.swap(middle, index, dice.nextInt(index + 1));
        }
        middle.add(0, order.get(0));
        middle.add(order.get(order.size() - 1));
        // Weight 1.0 keeps each phase's length and only renumbers the ranges to follow the new
        // order.
        return buildWorld(world, middle, phase -> 1.0);
    }

    /** El mismo mundo con la duracion de cada fase multiplicada por su peso. */
    public static WorldPhases weighted(WorldPhases world, ToDoubleFunction<ChestSpec> weight) {
        return buildWorld(world.id(), world.phases(), weight);
    }

    /** Encadena las fases: cada una ocupa su peso de slots, sin dejar huecos. */
    private static WorldPhases buildWorld(String world, List<ChestSpec> order,
                                           ToDoubleFunction<ChestSpec> weight) {
        List<ChestSpec> chained = new ArrayList<>();
        int cursor = 0;
        for (ChestSpec phase : order) {
            // Length is slotCount times the weight, rounded and never below 1: 50 at weight 1.5
            // gives 75, and 50 at 0.004 rounds to 0 and becomes 1.
            int size = Math.max(1, (int) Math.round(phase.slotCount() * weight.applyAsDouble(phase)));
            chained.add(new ChestSpec(phase.key(), phase.title(), cursor + 1, cursor + size,
                    phase.reward(), phase.weights(), phase.items(), phase.extras(), phase.tag(),
                    phase.lore(), phase.lines(), phase.icon(), phase.fallback(),
                    phase.sound(), phase.hint()));
            // The next phase starts right after this one: sizes 50 and 75 give 1–50 and 51–125.
            cursor += size;
        }
        return new WorldPhases(world, Collections.unmodifiableList(chained));
    }

    public int getHits() {
        return hits;
    }

    public record WorldPhases(String id, List<ChestSpec> phases) {
        /** Ultimo bloque de este mundo. */
        public int lastHit() {
            // Throws on a world with no phases; parse requires each of the three worlds to have at
            // least one.
            return phases.get(phases.size() - 1).endSlot();
        }

        public int indexFor(int count) {
            for (int index = 0; index < phases.size(); index++) {
                // Strict comparison: with ends 50 and 125, count 49 gives 0, count 50 gives 1, and
                // any count past the last end falls back to the last phase.
                if (count < phases.get(index).endSlot()) {
                    return index;
                }
            }
            return phases.size() - 1;
        }

        public ChestSpec phaseAt(int count) {
            return phases.get(indexFor(count));
        }

        public boolean isEnd() {
            return id.equals(WORLD_ORDER.get(WORLD_ORDER.size() - 1));
        }
    }

    static String checkId(String id, String context) {
        // Requires lowercase namespace:path form; returning the id lets callers check and use it
        // in one expression.
        if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            throw new IllegalStateException("Id que no sirve en " + context + ": " + id);
        }
        return id;
    }

    private static String requireString(JsonObject obj, String key, String context) {
        JsonElement element = obj.get(key);
        // Rejects missing, non-primitive and blank values; a number passes and comes back as its
        // string form.
        if (element == null || !element.isJsonPrimitive() || element.getAsString().isBlank()) {
            throw new IllegalStateException("Falta " + key + " en " + context);
        }
        return element.getAsString();
    }

    private static Map<String, Double> readWeights(JsonObject entry, String key, String context) {
        JsonObject obj = entry.getAsJsonObject(key);
        if (obj == null || obj.size() > MAX_LIST_SIZE) {
            throw new IllegalStateException("Falta o sobra " + key + " en " + context);
        }
        // LinkedHashMap keeps the JSON order of entries; an empty object is allowed here, and a
        // non-numeric weight makes getAsDouble throw.
        Map<String, Double> weights = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> item : obj.entrySet()) {
            weights.put(item.getKey(), item.getValue().getAsDouble());
        }
        return weights;
    }

    private static List<String> readIds(JsonObject entry, String key, String context) {
        JsonArray array = entry.getAsJsonArray(key);
        // Non-empty and at most MAX_LIST_SIZE ids, each validated by checkId.
        if (array == null || array.isEmpty() || array.size() > MAX_LIST_SIZE) {
            throw new IllegalStateException("Falta o sobra " + key + " en " + context);
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement element : array) {
            ids.add(checkId(element.getAsString(), context + "." + key));
        }
        return Collections.unmodifiableList(ids);
    }

    private static List<ChestSpec.ItemAmount> readKinds(JsonObject entry, String key, String context) {
        List<ChestSpec.ItemAmount> kinds = new ArrayList<>();
        for (String raw : readStrings(entry, key, context)) {
            kinds.add(ChestSpec.ItemAmount.parse(raw));
        }
        return Collections.unmodifiableList(kinds);
    }

    private static List<String> readStrings(JsonObject entry, String key, String context) {
        JsonArray array = entry.getAsJsonArray(key);
        if (array == null || array.isEmpty() || array.size() > MAX_LIST_SIZE) {
            throw new IllegalStateException("Falta o sobra " + key + " en " + context);
        }
        List<String> strings = new ArrayList<>();
        for (JsonElement element : array) {
            strings.add(element.getAsString());
        }
        return strings;
    }

    private static List<ChestSpec.Odds> readCreatures(JsonObject entry, String context) {
        JsonArray array = entry.getAsJsonArray("criaturas");
        // Unlike the other lists, an empty array is allowed here.
        if (array == null || array.size() > MAX_LIST_SIZE) {
            throw new IllegalStateException("Falta o sobra criaturas en " + context);
        }
        List<ChestSpec.Odds> odds = new ArrayList<>();
        double total = 0;
        for (JsonElement element : array) {
            JsonObject group = element.getAsJsonObject();
            double percent = group.get("porcentaje").getAsDouble();
            // Written as a negation so that NaN is rejected as well.
            if (!(percent > 0)) {
                throw new IllegalStateException("Porcentaje de criaturas que no es mayor que 0 en " + context);
            }
            total += percent;
            odds.add(new ChestSpec.Odds(percent, readIds(group, "de", context + ".criaturas")));
        }
        // Percentages may add up to less than 100: 60 and 30 pass, while 60 and 50 total 110 and
        // fail.
        if (total > 100) {
            throw new IllegalStateException("Las criaturas de " + context + " pasan del 100 %");
        }
        return Collections.unmodifiableList(odds);
    }
}
