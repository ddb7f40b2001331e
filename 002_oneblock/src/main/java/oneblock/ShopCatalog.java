/*
 * Parses, validates and holds the shop catalog read from tienda.json. The parse entry point first
 * caps the raw size, then parseCatalog reads the JSON sections in a fixed order (header,
 * categories, products, then the optional sale, forge, enchanting and value sections), using the
 * small parse helpers that throw prefixed IllegalArgumentExceptions. The result is an immutable
 * record whose nested records hold categories, products, sale offers, forge recipes and the
 * enchanting cost setup. Lookup methods then search the parsed lists by id, and
 * EnchantConfig.costFor prices each enchantment level from perLevel, rarity and growth.
 */
package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Catalogo configurable de la tienda, leido y validado desde tienda.json.
 * Todo se valida contra las constantes de aca; las categorias de servicio
 * no admiten productos.
 */
public record ShopCatalog(
        int sampleBalance,
        List<Category> categories,
        List<Product> products,
        List<Sale> sales,
        List<Recipe2> recipes,
        EnchantConfig enchanting,
        // Valor por objeto (id de objeto -> valor).
        Map<String, Double> values
) {
    /** Tope del catalogo. */
    public static final int MAX_JSON_BYTES = 128 * 1024;
    /**
     * Category and product counts are checked after their loops in parseCatalog, so an empty array
     * is rejected there as well as an oversized one.
     */
    public static final int MAX_CATEGORIES = 16;
    public static final int MAX_PRODUCTS = 128;
    /** Tope de unidades por compra/por producto. */
    public static final int MAX_AMOUNT = 64;
    public static final int MAX_ENCHANT_COUNT = 8;
    /** Tope de piezas de un set. */
    public static final int MAX_PIECES = 4;
    public static final int MAX_ENCHANTMENTS = 8;
    /** Nivel maximo admitido por encantamiento. */
    public static final int MAX_ENCHANT_LEVEL = 10;
    /**
     * Sale, recipe and value caps are enforced through parseList or a size check before reading
     * entries; the 128 KiB byte cap in parse bounds the input before any of these run.
     */
    public static final int MAX_SALE_ENTRIES = 256;
    public static final int MAX_RECIPES = 32;
    public static final int MAX_INGREDIENTS = 4;
    public static final int MAX_LIST_ITEMS = 4;
    public static final int MAX_ID_LENGTH = 48;
    public static final int MAX_VALUE = 10_000;
    public static final int MAX_COINS = 100;
    public static final int MAX_LEVELS = 30;
    public static final int MAX_VALUE_ENTRIES = 256;

    /**
     * Namespaced object id of the form namespace:path, where only the path may contain slashes;
     * used for items, icons, forge inputs and outputs, enchantment ids and value keys.
     */
    private static final String OBJECT_ID_PATTERN = "[a-z0-9_.-]+:[a-z0-9_./-]+";

    /**
     * Copies every list and the value map so the record cannot be changed through the caller's
     * collections; List.copyOf and Map.copyOf also reject null elements.
     */
    public ShopCatalog {
        categories = List.copyOf(categories);
        products = List.copyOf(products);
        sales = List.copyOf(sales);
        recipes = List.copyOf(recipes);
        values = Map.copyOf(values);
    }

    /** Sin valores por objeto. */
    public ShopCatalog(int sampleBalance, List<Category> categories, List<Product> products, List<Sale> sales,
                       List<Recipe2> recipes, EnchantConfig enchanting) {
        // Delegates with an empty value map, so values is never null.
        this(sampleBalance, categories, products, sales, recipes, enchanting, Map.of());
    }

    /** Solo categorias y productos: sin venta, forja ni encantar propio. */
    public ShopCatalog(int sampleBalance, List<Category> categories, List<Product> products) {
        // Empty sale and forge lists plus EnchantConfig.DEFAULT give a catalog with only
        // purchasable products.
        this(sampleBalance, categories, products, List.of(), List.of(), EnchantConfig.DEFAULT);
    }

    /**
     * Una categoria de la tienda, con nombre por idioma e icono opcional. Las
     * categorias de servicio (NON_SELLING) no aceptan productos.
     */
    public record Category(String id, Map<String, String> names, String icon) {
        public static final String UPGRADES = "mejoras";
        public static final String SELL = "vender";
        public static final String FORGE = "forja";
        public static final String ROULETTE = "ruleta";
        public static final String ENCHANT = "encantar";

        /**
         * parseCatalog rejects any product whose category is in this set, so these categories
         * never list products.
         */
        public static final Set<String> NON_SELLING = Set.of(
                UPGRADES, SELL, FORGE, ROULETTE, ENCHANT);

        /** Categoria sin icono. */
        public Category(String id, Map<String, String> names) {
            this(id, names, "");
        }

        /** Nombre por id de idioma; cae a espanol si falta el pedido. */
        public String localizedName(String lang) {
            // Uses only the first two characters of the language id, so "pt_br" looks up "pt";
            // parseCatalog always stores es, en and pt, so the Spanish fallback exists for
            // catalogs built by parse.
            return names.getOrDefault(lang.substring(0, 2), names.get("es"));
        }
    }

    /**
     * Un producto del catalogo: un item (de a `amount`) o un set de piezas
     * que se compra de a uno.
     */
    public record Product(String id, String category, String item, int amount, int cost,
                          // id de encantamiento -> nivel (1-10); vacio = sin
                          // encantar.
                          Map<String, Integer> enchants,
                          // Items incluidos en el producto y entregados
                          // juntos. Vacio = producto normal (de a item*amount).
                          List<String> parts) {
        public Product {
            // Copies into a LinkedHashMap rather than Map.copyOf so the enchantments keep the
            // order in which they were read from the JSON.
            enchants = Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
            parts = List.copyOf(parts);
        }

        /** Sin partes extra (item pelado, o item con encantamientos propios). */
        public Product(String id, String category, String item, int amount, int cost,
                       Map<String, Integer> enchants) {
            this(id, category, item, amount, cost, enchants, List.of());
        }

        /** Un item sin encantar ni piezas. */
        public Product(String id, String category, String item, int amount, int cost) {
            this(id, category, item, amount, cost, Map.of());
        }

        /** Todos los items que incluye (uno o los del set). */
        public List<String> getItems() {
            // A normal product yields just its item (delivered amount times); a set yields its
            // pieces instead, and the item field is then not part of this list.
            return parts.isEmpty() ? List.of(item) : parts;
        }
    }

    /** Un objeto que el jugador puede vender. */
    /** Costo y valor por unidad de un trato. */
    public record Rates(int costPerUnit, int valuePerUnit) {
    }

    public record Sale(String id, String item, int amount, int value) {
        /** Paga la mitad (redondeo abajo, nunca menos de 1). */
        public int getSellPrice() {
            // Integer division rounds down: value 7 pays 3, value 2 pays 1; parseCatalog requires
            // value at least 2, and the floor of 1 covers records built directly with value 0 or
            // 1.
            return Math.max(1, value / 2);
        }
    }

    /** Una entrada de la forja: cantidad exacta de un item. */
    public record Ingredient2(String item, int amount) {
    }

    /** Una receta de forja: entradas exactas -> salida, a un costo. */
    public record Recipe2(String id, List<Ingredient2> ingredients, String output, int amount, int cost) {
        public Recipe2 {
            ingredients = List.copyOf(ingredients);
        }
    }

    /**
     * Configuracion de encantar: encantamientos ofrecidos, costo por nivel
     * ajustado por rareza y crecimiento, y costo de reparacion en monedas o
     * en niveles.
     */
    public record EnchantConfig(int perLevel, List<String> enchantments,
                                // Reparacion: costo en monedas o en niveles.
                                int coins, int levels,
                                // Factor de suba por nivel (1-3); 1 = mismo
                                // costo en cada nivel.
                                double growth,
                                // Encantamiento -> factor de rareza (0.5-5).
                                Map<String, Double> rarity) {
        /** Costos de reparacion por defecto. */
        public static final int DEFAULT_COINS = 4;
        public static final int DEFAULT_LEVELS = 5;
        public static final double MAX_GROWTH = 3.0;
        public static final double MIN_RARITY = 0.5;
        public static final double MAX_RARITY = 5.0;

        /**
         * Resolves through the chained constructors to perLevel 1, no enchantments, repair of 4
         * coins or 5 levels, growth 1.0 and no rarity overrides.
         */
        public static final EnchantConfig DEFAULT = new EnchantConfig(1, List.of());

        /**
         * Copies the offered list and rarity map so the configuration cannot change after
         * construction.
         */
        public EnchantConfig {
            enchantments = List.copyOf(enchantments);
            rarity = Map.copyOf(rarity);
        }

        /** Con la reparacion por defecto. */
        public EnchantConfig(int perLevel, List<String> enchantments) {
            this(perLevel, enchantments, DEFAULT_COINS, DEFAULT_LEVELS);
        }

        /** Sin curva de precio propia. */
        public EnchantConfig(int perLevel, List<String> enchantments, int coins, int levels) {
            this(perLevel, enchantments, coins, levels, 1.0, Map.of());
        }

        /** Costo de encantar el NIVEL `level` de `enchantment` (1-based). */
        public long costFor(String enchantment, int level) {
            // Enchantments without a rarity entry use factor 1.0.
            double r = rarity.getOrDefault(enchantment, 1.0);
            // Cost is perLevel times rarity times growth to the power level minus 1, rounded; for
            // perLevel 2, rarity 1.5, growth 2: level 1 costs 3 and level 3 costs 2 * 1.5 * 4 =
            // 12. The floor of 1 keeps a very small product from rounding to a free level.
            return Math.max(1L,
                    Math.round(perLevel * r * Math.pow(growth, level - 1)));
        }
    }

    /**
     * Reads the product's own "encantamientos" object; the field argument only labels error
     * messages with the product id.
     */
    private static Map<String, Integer> parseEnchantments(JsonObject object, String field) {
        Map<String, Integer> enchants = new LinkedHashMap<>();
        // An absent block means an unenchanted product and yields an empty map.
        if (!object.has("encantamientos")) return enchants;
        if (!object.get("encantamientos").isJsonObject()) {
            throw invalid(field + ": encantamientos invalidos");
        }
        JsonObject raw = object.getAsJsonObject("encantamientos");
        if (raw.size() > MAX_ENCHANTMENTS) {
            throw invalid(field + ": mas de " + MAX_ENCHANTMENTS + " encantamientos");
        }
        for (String key : raw.keySet()) {
            // Same shape as OBJECT_ID_PATTERN with a 128 character length cap; each level is then
            // limited to 1 through MAX_ENCHANT_LEVEL.
            if (key.length() > 128 || !key.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
                throw invalid(field + ": encantamiento invalido");
            }
            enchants.put(key, parseInt(raw, key, 1, MAX_ENCHANT_LEVEL));
        }
        return enchants;
    }

    /**
     * The key must exist and be an array, so callers test has() first for optional lists; the size
     * limit is applied after copying, and an empty array passes.
     */
    private static List<JsonElement> parseList(JsonObject object, String key, int max) {
        if (!object.has(key) || !object.get(key).isJsonArray()) throw invalid(key + ": no es una lista");
        List<JsonElement> out = new ArrayList<>();
        object.getAsJsonArray(key).forEach(out::add);
        if (out.size() > max) throw invalid(key + ": mas de " + max);
        return out;
    }

    private static String parseObjectIdField(JsonObject object, String key) {
        String id = parseText(object, key, 128);
        if (!id.matches(OBJECT_ID_PATTERN)) throw invalid(key + ": id de objeto invalido " + id);
        return id;
    }

    /**
     * For array entries: each element must be a JSON string matching OBJECT_ID_PATTERN and at most
     * 128 characters.
     */
    private static String parseObjectId(JsonElement element) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) throw invalid("falta id de objeto");
        String id = element.getAsString();
        if (id.length() > 128 || !id.matches(OBJECT_ID_PATTERN)) throw invalid("id de objeto invalido " + id);
        return id;
    }

    private static String parseItemId(JsonObject object, String key) {
        String id = parseText(object, key, MAX_ID_LENGTH);
        if (!id.matches("[a-z0-9][a-z0-9_-]*") || id.equals("todo")) {
            throw invalid(key + ": id invalido " + id);
        }
        return id;
    }

    /**
     * A null object is reported as missing text instead of failing later; the value must be a JSON
     * string, not blank, within max length and free of control characters.
     */
    private static String parseText(JsonObject object, String key, int max) {
        if (object == null || !object.has(key) || !object.get(key).isJsonPrimitive()
                || !object.get(key).getAsJsonPrimitive().isString()) {
            throw invalid("falta texto " + key);
        }
        String value = object.get(key).getAsString();
        if (value.isBlank() || value.length() > max || value.chars().anyMatch(Character::isISOControl)) {
            throw invalid(key + ": texto invalido");
        }
        return value;
    }

    /**
     * Requires a JSON number; it accepts 3.0 as 3 but rejects 2.5 or 1e10 through intValueExact's
     * ArithmeticException, reported as an invalid integer.
     */
    private static int parseInt(JsonObject object, String key, int min, int max) {
        if (!object.has(key) || !object.get(key).isJsonPrimitive() || !object.get(key).getAsJsonPrimitive().isNumber()) {
            throw invalid("falta numero " + key);
        }
        try {
            int value = object.get(key).getAsBigDecimal().intValueExact();
            // This range error is not an ArithmeticException, so it passes through the catch with
            // its own message.
            if (value < min || value > max) throw invalid(key + ": fuera de " + min + ".." + max);
            return value;
        } catch (ArithmeticException | NumberFormatException e) {
            throw invalid(key + ": entero invalido");
        }
    }

    /**
     * Every validation message carries the "tienda.json:" prefix, which parse uses to tell these
     * errors apart from other runtime failures.
     */
    private static IllegalArgumentException invalid(String message) {
        return new IllegalArgumentException("tienda.json: " + message);
    }

    /**
     * Linear scan returning the first match; parseCatalog rejects repeated product ids, so at most
     * one matches there.
     */
    public Optional<Product> findProduct(String id) {
        return products.stream().filter(product -> product.id().equals(id)).findFirst();
    }

    public Optional<Sale> findSale(String id) {
        return sales.stream().filter(sale -> sale.id().equals(id)).findFirst();
    }

    public Optional<Recipe2> findRecipe(String id) {
        return recipes.stream().filter(recipe -> recipe.id().equals(id)).findFirst();
    }

    /**
     * Lee y valida el catalogo completo; cualquier error sale como
     * IllegalArgumentException con el prefijo "tienda.json:".
     */
    public static ShopCatalog parse(String raw) {
        // The limit counts UTF-8 bytes, not characters, so an accented letter counts as two toward
        // the 128 KiB cap.
        if (raw.getBytes(StandardCharsets.UTF_8).length > MAX_JSON_BYTES) {
            throw invalid("catalogo supera " + MAX_JSON_BYTES + " bytes");
        }
        try {
            return parseCatalog(raw);
        } catch (RuntimeException e) {
            // Validation errors already prefixed are rethrown unchanged; anything else, such as a
            // Gson cast or parse failure on wrongly shaped JSON, becomes a generic structure error
            // with the original as cause.
            if (e instanceof IllegalArgumentException && e.getMessage() != null && e.getMessage().startsWith("tienda.json:")) {
                throw e;
            }
            throw new IllegalArgumentException("tienda.json: estructura JSON invalida", e);
        }
    }

    private static ShopCatalog parseCatalog(String raw) {
        JsonObject object = JsonParser.parseString(raw).getAsJsonObject();
        // The version range 1..1 already throws for other versions; the mode must be "monedas" or
        // "vista-previa".
        if (parseInt(object, "version", 1, 1) != 1
                || !List.of("monedas", "vista-previa").contains(parseText(object, "modo", 32))) {
            throw invalid("modo no admitido");
        }
        int sampleBalance = parseInt(object, "saldoDeEjemplo", 0, 1_000_000);
        List<Category> categories = new ArrayList<>();
        Set<String> categoryIds = new HashSet<>();
        // Category ids are collected before products are read because each product's category is
        // checked against them.
        for (JsonElement element : object.getAsJsonArray("categorias")) {
            JsonObject item = element.getAsJsonObject();
            String id = parseItemId(item, "id");
            if (!categoryIds.add(id)) throw invalid("categoria repetida " + id);
            Map<String, String> names = new LinkedHashMap<>();
            JsonObject nombres = item.getAsJsonObject("nombres");
            // Every category needs names in all three languages, each at most 24 characters.
            for (String lang : List.of("es", "en", "pt")) names.put(lang, parseText(nombres, lang, 24));
            // The icon is optional and stored as an empty string when absent.
            String icon = item.has("icono") ? parseObjectIdField(item, "icono") : "";
            categories.add(new Category(id, Map.copyOf(names), icon));
        }
        if (categories.isEmpty() || categories.size() > MAX_CATEGORIES) throw invalid("categorias: entre 1 y " + MAX_CATEGORIES);

        List<Product> products = new ArrayList<>();
        Set<String> productIds = new HashSet<>();
        for (JsonElement element : object.getAsJsonArray("productos")) {
            JsonObject item = element.getAsJsonObject();
            String id = parseItemId(item, "id");
            String category = parseItemId(item, "categoria");
            // The duplicate id check runs before the category checks, so a repeated id is reported
            // first.
            if (!productIds.add(id)) throw invalid("producto repetido " + id);
            if (!categoryIds.contains(category)) throw invalid(id + ": categoria desconocida " + category);
            if (Category.NON_SELLING.contains(category)) {
                throw invalid(id + ": la categoria " + category + " no vende productos");
            }
            List<String> parts = new ArrayList<>();
            // Up to MAX_PIECES pieces turn the product into a set delivered together.
            if (item.has("piezas")) {
                for (JsonElement part : parseList(item, "piezas", MAX_PIECES)) parts.add(parseObjectId(part));
            }
            int amount = parseInt(item, "cantidad", 1, MAX_AMOUNT);
            // A set must be sold one at a time: a set with cantidad 2 is rejected, while a plain
            // item may have 1 to 64.
            if (!parts.isEmpty() && amount != 1) throw invalid(id + ": un set va de a 1");
            products.add(new Product(
                    id,
                    category,
                    parseObjectIdField(item, "item"),
                    amount,
                    parseInt(item, "costo", 1, 1_000_000),
                    parseEnchantments(item, id),
                    parts));
        }
        if (products.isEmpty() || products.size() > MAX_PRODUCTS) {
            throw invalid("productos: entre 1 y " + MAX_PRODUCTS);
        }

        List<Sale> sales = new ArrayList<>();
        Set<String> saleKeys = new HashSet<>();
        // The sale section is optional; without it the catalog has no sale offers.
        if (object.has("venta")) {
            for (JsonElement element : parseList(object, "venta", MAX_SALE_ENTRIES)) {
                JsonObject item = element.getAsJsonObject();
                String id = parseItemId(item, "id");
                String saleItem = parseObjectIdField(item, "item");
                // One set holds both sale ids and item keys prefixed with "item ", so a repeated
                // id and a second offer for the same item are both rejected; the space in the
                // prefix keeps the two kinds of key from colliding with valid ids.
                if (!saleKeys.add(id) || !saleKeys.add("item " + saleItem)) {
                    throw invalid("venta repetida " + id);
                }
                // Value starts at 2 so the half price from getSellPrice is at least 1 without
                // relying on its floor.
                sales.add(new Sale(id, saleItem, parseInt(item, "cantidad", 1, MAX_AMOUNT), parseInt(item, "valor", 2, MAX_VALUE)));
            }
        }

        List<Recipe2> recipes = new ArrayList<>();
        Set<String> recipeIds = new HashSet<>();
        if (object.has("forja")) {
            for (JsonElement element : parseList(object, "forja", MAX_RECIPES)) {
                JsonObject item = element.getAsJsonObject();
                String id = parseItemId(item, "id");
                if (!recipeIds.add(id)) throw invalid("receta repetida " + id);
                List<Ingredient2> ingredients = new ArrayList<>();
                // The "entradas" list is required per recipe and limited to MAX_INGREDIENTS; the
                // output item is read from the "sale" key.
                for (JsonElement ingredient : parseList(item, "entradas", MAX_INGREDIENTS)) {
                    ingredients.add(new Ingredient2(
                            parseObjectIdField(ingredient.getAsJsonObject(), "item"),
                            parseInt(ingredient.getAsJsonObject(), "cantidad", 1, MAX_AMOUNT)));
                }
                // parseList accepts an empty array, so an empty ingredient list is refused here.
                if (ingredients.isEmpty()) throw invalid(id + ": receta sin entradas");
                recipes.add(new Recipe2(id, ingredients, parseObjectIdField(item, "sale"),
                        parseInt(item, "cantidad", 1, MAX_AMOUNT), parseInt(item, "costo", 1, 1_000_000)));
            }
        }

        EnchantConfig enchanting = EnchantConfig.DEFAULT;
        if (object.has("encantar")) {
            JsonObject bench = object.getAsJsonObject("encantar");
            List<String> enchantments = new ArrayList<>();
            // Up to 48 enchantment ids, each a string id; duplicates are rejected before adding.
            for (JsonElement ench : parseList(bench, "encantamientos", 48)) {
                String enchID = parseObjectId(ench);
                if (enchantments.contains(enchID)) throw invalid("encantar repetido " + enchID);
                enchantments.add(enchID);
            }
            // A missing repair block becomes an empty object so both repair costs fall back to the
            // defaults.
            JsonObject repair = bench.has("reparar") ? bench.getAsJsonObject("reparar") : new JsonObject();
            double growth = bench.has("crecimiento") ? bench.get("crecimiento").getAsDouble() : 1.0;
            // The negated comparisons also reject NaN, since every comparison with NaN is false;
            // growth must lie between 1.0 and 3.0.
            if (!(growth >= 1.0) || !(growth <= EnchantConfig.MAX_GROWTH)) {
                throw invalid("encantar.crecimiento: entre 1 y " + EnchantConfig.MAX_GROWTH);
            }
            Map<String, Double> rarity = new LinkedHashMap<>();
            if (bench.has("rareza")) {
                // Rarity keys must name enchantments from the offered list, so that list has to be
                // parsed first.
                for (Map.Entry<String, JsonElement> entry : bench.getAsJsonObject("rareza").entrySet()) {
                    double value = entry.getValue().getAsDouble();
                    if (!enchantments.contains(entry.getKey())) {
                        throw invalid("encantar.rareza de algo que no se encanta: " + entry.getKey());
                    }
                    // Written negated so NaN fails as well; factors must lie between 0.5 and 5.0.
                    if (!(value >= EnchantConfig.MIN_RARITY) || !(value <= EnchantConfig.MAX_RARITY)) {
                        throw invalid("encantar.rareza fuera de limite: " + entry.getKey());
                    }
                    rarity.put(entry.getKey(), value);
                }
            }
            enchanting = new EnchantConfig(
                    parseInt(bench, "porNivel", 1, EnchantConfig.DEFAULT_COINS * 25),
                    enchantments,
                    repair.has("monedas") ? parseInt(repair, "monedas", 1, MAX_COINS) : EnchantConfig.DEFAULT_COINS,
                    repair.has("niveles") ? parseInt(repair, "niveles", 1, MAX_LEVELS) : EnchantConfig.DEFAULT_LEVELS,
                    growth,
                    rarity);
        }

        // Optional per-object values; keys must match OBJECT_ID_PATTERN.
        Map<String, Double> values = new LinkedHashMap<>();
        if (object.has("valores")) {
            JsonObject valuesObject = object.getAsJsonObject("valores");
            if (valuesObject.size() > MAX_VALUE_ENTRIES) throw invalid("valores: como mucho " + MAX_VALUE_ENTRIES);
            for (Map.Entry<String, JsonElement> entry : valuesObject.entrySet()) {
                if (!entry.getKey().matches(OBJECT_ID_PATTERN)) throw invalid("valores: objeto invalido " + entry.getKey());
                double value = entry.getValue().getAsDouble();
                // Values must be positive and at most MAX_VALUE (10000); the negated form again
                // rejects NaN.
                if (!(value > 0) || !(value <= MAX_VALUE)) throw invalid("valores: " + entry.getKey() + " fuera de rango");
                values.put(entry.getKey(), value);
            }
        }
        // The canonical constructor copies the working lists and maps, leaving the parser's
        // mutable collections unreachable.
        return new ShopCatalog(sampleBalance, categories, products, sales, recipes, enchanting, values);
    }
}
