/*
 * Parses the deck's rules from a JSON array into an ordered map keyed by rule key. That map is
 * used to deal a seeded selection of rules for a match and to work out how long phases last.
 * ActiveAction is the dealt form, carrying its phase, and turns to and from a pipe-separated
 * string. The static helpers scale amounts and chances by a rule's value and give ore and
 * creature-chance variants.
 */
package oneblock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

/**
 * Las reglas de la baraja leidas de {@code reglas} en fases.json: cada una con su clave, el id
 * de la regla que aplica, su valor, cuanto estira las fases en que rige, la chance de salir en
 * una partida, las fases donde puede caer y el item que la ilustra.
 */
public final class ActionLookup {
    /** Tope de reglas en fases.json. */
    static final int MAX_RULES = 64;

    /**
     * An empty phases list means the rule is dealt without a phase and applies everywhere.
     */
    public record Definition(String key, String id, double value, double duration, double chance,
                             List<String> phases, String detail) {
    }

    /** Una regla que salio en la partida; {@code phase} vacio si rige en todas las fases. */
    public record ActiveAction(String key, String id, String phase) {
        /** La fase en que rige, para los textos. */
        public String title() {
            return phase;
        }

        /** Si rige en esta fase; sin fase (null) vale cualquier regla que salio. */
        public boolean matches(ChestSpec spec) {
            // An empty phase or a null spec always matches; otherwise the spec's key must equal
            // the phase exactly.
            return phase.isEmpty() || spec == null || spec.key().equals(phase);
        }

        public String encode() {
            // encode and parse round-trip: key a, id b and an empty phase give "a|b|". parse
            // splits that with limit -1, which keeps the trailing empty phase as a third part.
            return key + "|" + id + "|" + phase;
        }

        public static ActiveAction parse(String text) {
            String[] parts = text.split("\\|", -1);
            // Shorter strings are accepted: a single part uses the key as the id and gets no
            // phase.
            return new ActiveAction(parts[0], parts.length > 1 ? parts[1] : parts[0],
                    parts.length > 2 ? parts[2] : "");
        }
    }

    private final Map<String, Definition> definitions;

    private ActionLookup(Map<String, Definition> definitions) {
        this.definitions = definitions;
    }

    public static ActionLookup parseRules(JsonArray array) {
        Map<String, Definition> parsed = new LinkedHashMap<>();
        // A missing array gives an empty lookup, which deals nothing and weights every chest at
        // 1.0.
        if (array == null) {
            return new ActionLookup(parsed);
        }
        // More than MAX_RULES entries fail before any rule is read.
        if (array.size() > MAX_RULES) {
            throw new IllegalStateException("Demasiadas reglas en fases.json");
        }
        for (JsonElement element : array) {
            JsonObject rule = element.getAsJsonObject();
            String key = rule.get("clave").getAsString();
            // A missing id defaults to the key; missing probabilidad, duracion and valor default
            // to 1.0.
            String id = rule.has("id") ? rule.get("id").getAsString() : key;
            List<String> phases = new ArrayList<>();
            if (rule.has("fases")) {
                for (JsonElement phase : rule.getAsJsonArray("fases")) {
                    phases.add(phase.getAsString());
                }
            }
            double chance = rule.has("probabilidad") ? rule.get("probabilidad").getAsDouble() : 1.0;
            double duration = rule.has("duracion") ? rule.get("duracion").getAsDouble() : 1.0;
            // The negated form also rejects NaN. Chance must lie in 0..1 and duration must be
            // above zero, so weightFor never multiplies by zero or a negative.
            if (!(chance >= 0 && chance <= 1) || !(duration > 0)) {
                throw new IllegalStateException("Regla con probabilidad o duracion que no sirve: " + key);
            }
            // put returns the earlier definition when a key repeats, which raises the duplicate
            // error. The LinkedHashMap keeps file order, which is the order rules are dealt in.
            if (parsed.put(key, new Definition(key, id,
                    rule.has("valor") ? rule.get("valor").getAsDouble() : 1.0, duration, chance,
                    Collections.unmodifiableList(phases),
                    rule.has("detalle") ? rule.get("detalle").getAsString() : "")) != null) {
                throw new IllegalStateException("Regla repetida en fases.json: " + key);
            }
        }
        return new ActionLookup(parsed);
    }

    /** La definicion de esa clave; null si no existe. */
    public Definition definitionFor(String key) {
        return definitions.get(key);
    }

    /** La primera definicion con ese id de regla; null si no hay ninguna. */
    public Definition lookup(String id) {
        // Linear scan in file order, so when several rules share an id the first one wins.
        for (Definition definition : definitions.values()) {
            if (definition.id().equals(id)) {
                return definition;
            }
        }
        return null;
    }

    /** Reparte la baraja con la semilla: cada regla sale con su chance, en una de sus fases. */
    public List<ActiveAction> pickRules(long seed, List<ChestSpec> phases) {
        // The same seed and rule list always deal the same result. Each rule draws one double, and
        // a phase-bound rule with candidates draws one more int, so adding or reordering rules
        // shifts every later draw.
        SplittableRandom dice = new SplittableRandom(seed);
        List<ActiveAction> picked = new ArrayList<>();
        for (Definition definition : definitions.values()) {
            // A chance of 1.0 always passes because nextDouble stays below 1; a chance of 0 never
            // does.
            if (dice.nextDouble() >= definition.chance()) {
                continue;
            }
            if (definition.phases().isEmpty()) {
                picked.add(new ActiveAction(definition.key(), definition.id(), ""));
                continue;
            }
            // Candidates keep the order of the match's phases, filtered to those the rule lists.
            // If none is in this match, the rule is dropped even though its chance passed.
            List<String> candidates = phases.stream().map(ChestSpec::key)
                    .filter(definition.phases()::contains).toList();
            if (!candidates.isEmpty()) {
                picked.add(new ActiveAction(definition.key(), definition.id(),
                        candidates.get(dice.nextInt(candidates.size()))));
            }
        }
        return List.copyOf(picked);
    }

    /** Cuanto duran las fases de ese cofre con las reglas que rigen en el. */
    public double weightFor(List<ActiveAction> rules, ChestSpec chest) {
        double weight = 1.0;
        for (ActiveAction rule : rules) {
            Definition definition = definitions.get(rule.key());
            // Rules without a phase never stretch a chest, and keys with no definition are
            // skipped. Example: two matching rules with durations 1.5 and 2.0 give 1.0 * 1.5 * 2.0
            // = 3.0.
            if (definition != null && !rule.phase().isEmpty() && rule.matches(chest)) {
                weight *= definition.duration();
            }
        }
        return weight;
    }

    /** Una cantidad multiplicada por el valor de la regla. */
    public static int scale(int amount, double factor) {
        // Math.round rounds half up and returns a long that is cast to int: scale(3, 1.5) is 4.5,
        // which becomes 5.
        return (int) Math.round(amount * factor);
    }

    /** La chance de base multiplicada por el valor de la regla, entre 0 y 1. */
    public static double blend(double base, double factor) {
        // Example: blend(0.4, 3) gives 1.2, clamped to 1.0; any negative factor gives 0.0.
        return Math.max(0.0, Math.min(1.0, base * factor));
    }

    /** Las menas que pueden salir en lugar de ese bloque; vacio si no tiene. */
    public static List<String> oreVariants(String block) {
        // Both stone blocks share one list and both deepslate blocks another; any other block gets
        // an empty list.
        return switch (block) {
            case "minecraft:stone", "minecraft:cobblestone" -> List.of("minecraft:coal_ore",
                    "minecraft:iron_ore", "minecraft:copper_ore", "minecraft:gold_ore",
                    "minecraft:redstone_ore", "minecraft:lapis_ore", "minecraft:diamond_ore");
            case "minecraft:deepslate", "minecraft:cobbled_deepslate" -> List.of(
                    "minecraft:deepslate_coal_ore", "minecraft:deepslate_iron_ore",
                    "minecraft:deepslate_gold_ore", "minecraft:deepslate_redstone_ore",
                    "minecraft:deepslate_diamond_ore", "minecraft:deepslate_emerald_ore");
            case "minecraft:netherrack" -> List.of("minecraft:nether_gold_ore",
                    "minecraft:nether_quartz_ore");
            default -> List.of();
        };
    }

    /**
     * La chance de criatura: tranquilo la baja a la mitad si hay hostiles y noche cerrada la
     * multiplica por su valor; las criaturas mansas no cambian.
     */
    public static double weightedChance(double chance, boolean hostile, boolean calm, double night) {
        if (!hostile) {
            return chance;
        }
        // Example: a hostile creature with chance 0.2, calm set and night 3 gives 0.2 * 0.5 * 3 =
        // 0.3. The result is not clamped, so it can pass 1.
        return chance * (calm ? 0.5 : 1.0) * night;
    }
}
