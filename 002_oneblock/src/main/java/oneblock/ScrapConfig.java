package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Regla de la chatarreria, leida de chatarra.json dentro del jar.
 *
 * •   Un cupo de carga crece con lo vendido y se recarga con cada bloque roto (recargaPorBloque).
 *     Mientras quede cupo, el valor vendido paga la fraccion pago; lo que pasa del cupo paga ademas
 *     la fraccion pasadoElCupo.
 * •   Se pagan monedas enteras; los decimales quedan como resto para la siguiente venta. Gastado y
 *     resto se guardan en milesimas.
 *
 * El precio por item sale de valores; si no esta, del valor calculado que se reciba; sin ninguno,
 * vale valorMinimo.
 */
public record ScrapConfig(double pago, double cupoMaximo, double blocks, double pasadoElCupo,
                          double valorMinimo, Map<String, Double> valores) {

    /**
     * Read from the classpath; load fails with IllegalStateException when this resource is absent,
     * and there is no fallback.
     */
    private static final String CONFIG_PATH = "/demostream_oneblock/chatarra.json";
    private static final double MILLIS_PER_SECOND = 1000.0;
    /** Tolerancia para coincidir moneda por decimales flotantes. */
    private static final double EPSILON = 1e-9;

    /** Slots de inventario aceptados por parseSlots: de 0 a MAX_SLOT - 1. */
    public static final int MAX_SLOT = 36;

    public ScrapConfig(double pago, double cupoMaximo, double blocks, double pasadoElCupo,
                       double valorMinimo, Map<String, Double> valores) {
        // Map.copyOf makes an unmodifiable copy and throws NullPointerException on a null map, key
        // or value, so later changes to the caller's map never reach priceOf.
        Map<String, Double> copiedValues = Map.copyOf(valores);
        this.pago = pago;
        this.cupoMaximo = cupoMaximo;
        this.blocks = blocks;
        this.pasadoElCupo = pasadoElCupo;
        this.valorMinimo = valorMinimo;
        this.valores = copiedValues;
    }

    /** Vende valueUnits de valor: paga segun el cupo libre y devuelve los contadores nuevos. */
    public SaleResult sell(ScrapCounters before, long now, double valueUnits) {
        // Example: pago 0.5, cupoMaximo 100, blocks 2, pasadoElCupo 0.25, counters (50000, 400,
        // 10), now 15, valueUnits 200. Load is 50 - 5 * 2 = 40 and the free quota is 60. A scrap
        // value of 100 exceeds it, so gross is 60 + 40 * 0.25 = 70. Adding rest 0.4 gives 70.4,
        // which pays 70 and keeps rest 400, with spent 100000.
        double load = currentLoad(before, now);
        double underQuota = Math.max(0.0, cupoMaximo - load);
        double scrapValue = valueUnits * pago;
        boolean exceeded = scrapValue > underQuota;
        double grossPayment = exceeded ? underQuota + (scrapValue - underQuota) * pasadoElCupo : scrapValue;
        double totalPayment = grossPayment + before.getRest() / MILLIS_PER_SECOND;
        // EPSILON keeps a total like 2.9999999999 from paying only 2; the cap keeps the int cast
        // in range.
        int payment = (int) Math.min(Integer.MAX_VALUE, Math.floor(totalPayment + EPSILON));
        // EPSILON can make this difference slightly negative, so it is clamped to zero.
        long rest = Math.max(0L, Math.round((totalPayment - payment) * MILLIS_PER_SECOND));
        // Past the quota the load is pinned at cupoMaximo; otherwise the recharge already
        // subtracted in load is kept.
        double spentUnits = exceeded ? cupoMaximo : load + scrapValue;
        // Storing now as the reference restarts the recharge count from this sale.
        ScrapCounters counters = new ScrapCounters(Math.round(spentUnits * MILLIS_PER_SECOND), rest, now);
        return new SaleResult(payment, counters, exceeded);
    }

    /** Capacidad que le queda al cupo. */
    public double capacityLeft(ScrapCounters counters, long now) {
        return Math.max(0.0, cupoMaximo - currentLoad(counters, now));
    }

    /** Carga del cupo: lo gastado menos la recarga por cada bloque roto desde la ultima venta. */
    private double currentLoad(ScrapCounters counters, long now) {
        // If now is below the stored count, the recharge is zero rather than negative.
        double openSeconds = Math.max(0L, now - counters.getBlocks());
        return Math.max(0.0, counters.getSpent() / MILLIS_PER_SECOND - openSeconds * blocks);
    }

    /**
     * Lista de slots separados por espacios, ordenada y sin repetidos. Cada slot debe estar entre 0 y
     * MAX_SLOT - 1 o ser un slot de SlotLayout.isTrailSlot; vacia si hay algun slot invalido o si el
     * texto esta vacio.
     */
    public static List<Integer> parseSlots(String text) {
        // TreeSet sorts and drops duplicates: "5 2 5" yields [2, 5].
        TreeSet<Integer> slots = new TreeSet<>();
        // Empty or blank text splits into one empty token, which fails parseInt and gives an empty
        // list; one bad token rejects the whole text.
        for (String part : text.trim().split("\\s+")) {
            int slot;
            try {
                slot = Integer.parseInt(part);
            } catch (NumberFormatException ex) {
                return List.of();
            }
            if ((slot < 0 || slot >= MAX_SLOT) && !SlotLayout.isTrailSlot(slot)) {
                return List.of();
            }
            slots.add(slot);
        }
        return new ArrayList<>(slots);
    }

    /**
     * spent and rest are in thousandths; blocks is the now value passed to the last sale.
     */
    public record ScrapCounters(long spent, long rest, long blocks) {
        public static final ScrapCounters EMPTY = new ScrapCounters(0, 0, 0L);

        public long getSpent() {
            return spent;
        }

        public long getRest() {
            return rest;
        }

        public long getBlocks() {
            return blocks;
        }
    }

    public record SaleResult(int payment, ScrapCounters counters, boolean exceeded) {
    }

    public static ScrapConfig load() {
        try (InputStream stream = ScrapConfig.class.getResourceAsStream(CONFIG_PATH)) {
            if (stream == null)
                throw new IllegalStateException("Falta " + CONFIG_PATH + " en el jar de OneBlock");
            return parse(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new IllegalStateException("No se pudo leer " + CONFIG_PATH, ex);
        }
    }

    public static ScrapConfig parse(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        Map<String, Double> valueMap = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("valores").entrySet()) {
            double value = entry.getValue().getAsDouble();
            // The negated comparison rejects zero, negatives and NaN.
            if (!(value > 0)) {
                throw new IllegalStateException("chatarra: " + entry.getKey() + " sin valor");
            }
            valueMap.put(entry.getKey(), value);
        }
        double pago = readFraction(root, "pago");
        double pasado = readFraction(root, "pasadoElCupo");
        double cupo = readPositive(root, "cupoMaximo");
        double blocks = readPositive(root, "recargaPorBloque");
        double minimo = readPositive(root, "valorMinimo");
        return new ScrapConfig(pago, cupo, blocks, pasado, minimo, valueMap);
    }

    /**
     * Accepts values in (0, 1].
     */
    private static double readFraction(JsonObject root, String key) {
        double value = readPositive(root, key);
        if (value > 1)
            throw new IllegalStateException("chatarra: " + key + " pasa de 1");
        return value;
    }

    private static double readPositive(JsonObject root, String key) {
        // A missing key reads as 0, so it fails the check below; the negated comparison also
        // rejects NaN.
        double value = root.has(key) ? root.get(key).getAsDouble() : 0;
        if (!(value > 0))
            throw new IllegalStateException("chatarra: falta " + key);
        return value;
    }

    /** Precio por item: el configurado, si no el calculado positivo, si no valorMinimo. */
    public double priceOf(Map<String, Double> nearValues, String material) {
        Double configured = valores.get(material);
        if (configured != null)
            return configured;
        // nearValues is only read when material has no configured price; missing, zero or negative
        // values fall back to valorMinimo.
        Double computed = nearValues.get(material);
        return computed != null && computed > 0 ? computed : valorMinimo;
    }
}
