/*
 * Lists the power kinds, each with an id, an item id string, an RGB colour triple, a draw weight
 * and an optional form name. pickRandom sums all weights, draws a number below the sum and walks
 * the constants in declaration order until the draw is used up.
 */
package app.arena;

import java.util.random.RandomGenerator;

public enum PowerKind {
     // peso: qué tan seguido sale en el sorteo
    DANO("dano", "minecraft:blaze_powder", 0.95f, 0.30f, 0.20f, 40),
    ARMADURA("armadura", "minecraft:iron_chestplate", 0.80f, 0.82f, 0.86f, 30),
    ESPADA("espada", "minecraft:iron_sword", 0.45f, 0.75f, 0.95f, 22),
    TOTEM("totem", "minecraft:totem_of_undying", 1.00f, 0.80f, 0.20f, 8),
    // Poderes que otorgan una forma
    FORMA_ZOMBI("forma_zombi", "minecraft:zombie_head", 0.35f, 0.65f, 0.30f, 14, "zombi"),
    FORMA_ENDERMAN("forma_enderman", "minecraft:ender_eye", 0.60f, 0.25f, 0.90f, 11, "enderman"),
    FORMA_GOLEM("forma_golem", "minecraft:carved_pumpkin", 0.85f, 0.85f, 0.80f, 9, "golem");

    public static final double DANO_EXTRA = 3.0;

    private final String id;
    private final String objeto;
    private final float rojo;
    private final float verde;
    private final float azul;
    private final int peso;
    /** Forma de transformacion que otorga, o null si es un poder normal. */
    private final String forma;

    /**
     * Plain powers pass a null form to the full constructor.
     */
    PowerKind(String id, String objeto, float rojo, float verde, float azul, int peso) {
        this(id, objeto, rojo, verde, azul, peso, null);
    }

    PowerKind(String id, String objeto, float rojo, float verde, float azul, int peso, String forma) {
        this.id = id;
        this.objeto = objeto;
        this.rojo = rojo;
        this.verde = verde;
        this.azul = azul;
        this.peso = peso;
        this.forma = forma;
    }

    public String getId() {
        return id;
    }

    public String getObject() {
        return objeto;
    }

    /**
     * Returns a new array on each call, so callers can change it without touching the constant.
     */
    public float[] getColor() {
        return new float[] { this.rojo, this.verde, this.azul };
    }

    public int getWeight() {
        return peso;
    }

    /** Forma que otorga este poder, o null si es un poder normal. */
    public String getForm() {
        return this.forma;
    }

    public static PowerKind pickRandom(RandomGenerator random) {
        int total = 0;
        for (PowerKind kind : values()) {
            total += kind.peso;
        }
        // The weights sum to 134, so the draw runs from 0 to 133 and maps as follows: 0-39 DANO,
        // 40-69 ARMADURA, 70-91 ESPADA, 92-99 TOTEM, 100-113 FORMA_ZOMBI, 114-124 FORMA_ENDERMAN,
        // 125-133 FORMA_GOLEM. For example, TOTEM comes up with chance 8/134.
        int tirada = random.nextInt(total);
        for (PowerKind kind : values()) {
            tirada -= kind.peso;
            if (tirada < 0) {
                return kind;
            }
        }
        return DANO;
    }
}
