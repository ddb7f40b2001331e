/*
 * Describes each mob kind by its Minecraft entity id and a bone name, with its damage, slowdown
 * and slowdown duration, wither level, whether it bounces and whether it flies straight. Static
 * helpers pick randomized recharge and jitter times from a supplied generator.
 */
package app.arena;

import java.util.random.RandomGenerator;

public enum MobKind {

    /**
     * Arguments in order: entity id, bone name, damage, slowdown, slowdown ticks, wither level,
     * bounces, straight.
     */
    HUESO("minecraft:skeleton", "hueso", 0.80f, 1.0, 0, 0, false, false),

    TRIDENTE("minecraft:drowned", "tridente", 1.20f, 1.0, 0, 0, false, true),

    BOLA_DE_NIEVE("minecraft:stray", "bola_de_nieve", 0.30f, 0.5, 40, 0, false, false),

    ARENA("minecraft:husk", "arena", 0.50f, 0.75, 20, 0, false, false),

    CARNE("minecraft:zombie", "carne", 0.50f, 1.0, 0, 0, false, false),

    PEPITA("minecraft:piglin", "pepita", 0.40f, 1.0, 0, 0, true, false),

    HACHA("minecraft:piglin_brute", "hacha", 1.20f, 1.0, 0, 0, false, false),

    CALAVERA("minecraft:wither_skeleton", "calavera", 0.90f, 1.0, 0, 3, false, false);

    public static final int TOPE = 24;

    public static final int RECARGA_MINIMA = 160;

    public static final int RECARGA_MAXIMA = 240;

    public static final int PRIMERO = 60;

    public static final double DESDE = 3.5;

    public static final double HASTA = 12.0;

    public static final double REBOTE = 6.0;

    private final String piel;
    private final String hueso;
    private final float dano;
    private final double frena;
    private final int frenaTicks;
    private final int marchita;
    private final boolean rebota;
    private final boolean recto;

    MobKind(String piel, String hueso, float dano, double frena, int frenaTicks,
            int marchita, boolean rebota, boolean recto) {
        this.piel = piel;
        this.hueso = hueso;
        this.dano = dano;
        this.frena = frena;
        this.frenaTicks = frenaTicks;
        this.marchita = marchita;
        this.rebota = rebota;
        this.recto = recto;
    }

    /**
     * Linear scan; an unknown or null id gives null, since equals(null) is false.
     */
    public static MobKind fromMinecraftId(String id) {
        for (MobKind kind : values()) {
            if (kind.piel.equals(id)) return kind;
        }
        return null;
    }

    /**
     * Same scan over bone names, with null when nothing matches.
     */
    public static MobKind fromBoneName(String name) {
        for (MobKind kind : values()) {
            if (kind.hueso.equals(name)) return kind;
        }
        return null;
    }

    public static long nextRechargeAt(long nowMs, RandomGenerator random) {
        // nextInt(81) yields 0 to 80, so the result lies from nowMs + 160 to nowMs + 240
        // inclusive.
        return nowMs + RECARGA_MINIMA + random.nextInt(RECARGA_MAXIMA - RECARGA_MINIMA + 1);
    }

    public static long jitterDelay(long nowMs, RandomGenerator random) {
        // Adds 0 to 60 inclusive.
        return nowMs + random.nextInt(61);
    }

    public String minecraftId() {return piel;}

    public String boneName() {return hueso;}

    public float damage() {return dano;}

    public double slowdown() {return frena;}

    public int slowdownTicks() {return frenaTicks;}

    public int witherLevel() {return marchita;}

    public boolean bounces() {return rebota;}

    public boolean straight() {return recto;}

    /**
     * Straight kinds (only TRIDENTE here) return 0 before the HACHA check; HACHA gets 40 and the
     * rest get 18.
     */
    public float launchAngle() {
        if (recto) return 0f;
        return this == MobKind.HACHA ? 40f : 18f;
    }
}
