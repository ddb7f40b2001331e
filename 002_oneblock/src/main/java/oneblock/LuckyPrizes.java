package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SplittableRandom;

/**
 * Los premios de la suerte, leidos de
 * {@code /panetonlive_oneblock/lucky.json}. Primero se sortea la clase de
 * premio y dentro de ella el premio, cada uno por su peso.
 */
public final class LuckyPrizes {

    /** La config de los premios, adentro del jar. */
    public static final String LUCKY_PATH = "/panetonlive_oneblock/lucky.json";

    /** El tope de una lista de premio */
    static final int MAX_LIST_SIZE = 32;
    /** Las monedas maximas de un premio */
    static final int MAX_COINS = 256;

    public enum PrizeType {
        OBJETOS, MONEDAS, ALIADOS, ENEMIGOS,
        RAYO, YUNQUE, CARCEL, TNT, LLUVIA_TNT, TNT_REPARTE, LLUVIA_YUNQUES,
        PREMIO_FALSO,
        GUERRERO,
        ESQUELETO
    }

    /**
     * Un premio del catalogo. Solo los de objetos/aliados/enemigos
     * necesitan una lista.
     */
    public record Prize(String id, PrizeType type, List<ChestSpec.ItemAmount> items,
                        int count, int min, int max) { }

    /** Lo que salio del lucky block */
    public record PrizeRoll(String classId, Prize prize) { }

    private final int everyNBlocks;
    private final WeightedTable classTable;
    private final Map<String, WeightedTable> prizeTablesByClass;
    private final Map<String, Prize> prizesById;

    private LuckyPrizes(int everyNBlocks,
                        WeightedTable classTable,
                        Map<String, WeightedTable> prizeTablesByClass,
                        Map<String, Prize> prizesById) {
        this.everyNBlocks = everyNBlocks;
        this.classTable = classTable;
        this.prizeTablesByClass = prizeTablesByClass;
        this.prizesById = prizesById;
    }

    /** Lee lucky.json del jar. Si falta o no se puede leer, se lanza
     *  IllegalStateException con la ruta. */
    public static LuckyPrizes load() {
        // Try-with-resources: el InputStream se cierra aunque readAllBytes tire
        try (InputStream in = LuckyPrizes.class.getResourceAsStream(LUCKY_PATH)) {
            if (in == null) {
                throw new IllegalStateException("Falta " + LUCKY_PATH + " en el jar de OneBlock");
            }
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + LUCKY_PATH, e);
        }
    }

    public static LuckyPrizes parse(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        int everyNBlocks = root.get("cadaCuantosBloques").getAsInt();
        if (everyNBlocks < 1) {
            throw new IllegalStateException("cadaCuantosBloques tiene que ser 1 o más");
        }
        // LinkedHashMap keeps the classes in the order of the file.
        Map<String, Double> classWeights = new LinkedHashMap<>();
        Map<String, WeightedTable> prizeTablesByClass = new HashMap<>();
        Map<String, Prize> prizesById = new HashMap<>();

        for (JsonElement ce : root.getAsJsonArray("clases")) {
            JsonObject cls = ce.getAsJsonObject();
            String classId = cls.get("id").getAsString();
            classWeights.put(classId, cls.get("peso").getAsDouble());

            Map<String, Double> prizeWeights = new LinkedHashMap<>();
            for (JsonElement pe : cls.getAsJsonArray("premios")) {
                Prize prize = parsePrize(pe.getAsJsonObject());
                // Prize ids share one map across all classes, so the same id in two classes is
                // rejected too.
                if (prizesById.put(prize.id(), prize) != null) {
                    throw new IllegalStateException("Premio repetido en lucky.json: " + prize.id());
                }
                prizeWeights.put(prize.id(), pe.getAsJsonObject().get("peso").getAsDouble());
            }
            prizeTablesByClass.put(classId,
                WeightedTable.of(prizeWeights, "lucky.json, clase " + classId));
        }
        return new LuckyPrizes(everyNBlocks,
            WeightedTable.of(classWeights, "lucky.json, clases"), prizeTablesByClass, prizesById);
    }

    private static Prize parsePrize(JsonObject obj) {
        String id = obj.get("id").getAsString();
        // Locale.ROOT keeps the upper-casing the same under any default locale. An unknown tipo
        // makes valueOf throw IllegalArgumentException.
        PrizeType type = PrizeType.valueOf(obj.get("tipo").getAsString().toUpperCase(Locale.ROOT));

        List<ChestSpec.ItemAmount> items = new ArrayList<>();
        if (obj.has("de")) {
            for (JsonElement e : obj.getAsJsonArray("de")) {
                items.add(ChestSpec.ItemAmount.parse(e.getAsString()));
            }
        }

        boolean hasList = type == PrizeType.OBJETOS
            || type == PrizeType.ALIADOS || type == PrizeType.ENEMIGOS;
        if (hasList && (items.isEmpty() || items.size() > MAX_LIST_SIZE)) {
            throw new IllegalStateException(
                "El premio " + id + " necesita una lista de 1 a " + MAX_LIST_SIZE);
        }

        // Sin "cuantos" sale uno; 0 es toda la lista
        int count = obj.has("cuantos") ? obj.get("cuantos").getAsInt() : 1;
        // A count of 0 is allowed here and means the whole list.
        if (hasList && (count < 0 || count > items.size())) {
            throw new IllegalStateException(
                "El premio " + id + " pide más de los que tiene su lista");
        }

        int min = obj.has("min") ? obj.get("min").getAsInt() : 0;
        int max = obj.has("max") ? obj.get("max").getAsInt() : 0;
        // Only coin prizes check min and max. Other types keep whatever min and max the file
        // gives, or 0 when absent.
        if (type == PrizeType.MONEDAS && (min < 1 || max < min || max > MAX_COINS)) {
            throw new IllegalStateException(
                "Las monedas de " + id + " van de 1 a 256");
        }

        return new Prize(id, type, List.copyOf(items), count, min, max);
    }

    /** Si este bloque cae lucky: probabilidad 1/N */
    public boolean isLuckyRoll(double p) {
        // With N from cadaCuantosBloques, a p in [0, 1) hits with chance 1/N: N = 4 gives p <
        // 0.25, and N = 1 makes every roll hit. Parse rejects N below 1, so the division is never
        // by zero.
        return p < 1.0 / everyNBlocks;
    }

    /** pClass (0 a 1) elige la clase; pPrize el premio dentro de ella. */
    public PrizeRoll rollPrize(double pClass, double pPrize) {
        String classId = classTable.pick(pClass);
        // Each class table holds only ids that were stored in prizesById while parsing that class,
        // so the lookup finds a prize.
        Prize prize = prizesById.get(prizeTablesByClass.get(classId).pick(pPrize));
        return new PrizeRoll(classId, prize);
    }

    /** El premio falso se reporta como suerte; el resto, por su clase */
    public static String prizeKey(PrizeRoll prizeRoll) {
        // A fake prize is reported under "suerte" instead of its own class id.
        return prizeRoll.prize().type() == PrizeType.PREMIO_FALSO ? "suerte" : prizeRoll.classId();
    }

    /** Saca {@code count} items al azar de la lista, sin repetir */
    public static List<ChestSpec.ItemAmount> pickItems(Prize prize, SplittableRandom rng) {
        if (prize.count() == 0) {
            // count 0 = toda la lista
            return prize.items();
        }
        List<ChestSpec.ItemAmount> pool = new ArrayList<>(prize.items());
        List<ChestSpec.ItemAmount> chosen = new ArrayList<>();
        for (int i = 0; i < prize.count(); i++) {
            // Removing the pick from the pool keeps items from repeating. Parse keeps count at
            // most the list size, so the pool never runs out.
            chosen.add(pool.remove(rng.nextInt(pool.size())));
        }
        return chosen;
    }

    /** Un numero parejo entre min y max, ambos incluidos */
    public static int rollCount(Prize prize, SplittableRandom rng) {
        // The upper bound of nextInt is exclusive, hence the +1. With min 1 and max 3 the result
        // is 1, 2 or 3.
        return rng.nextInt(prize.min(), prize.max() + 1);
    }

}
