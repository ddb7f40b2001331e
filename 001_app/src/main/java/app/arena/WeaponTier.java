/*
 * Lists weapon tiers with a level, base and extra damage, a multiplier and a lightning flag, plus
 * lookups that treat NINGUNA and PIEDRA as MADERA when sanitizing or comparing.
 */
package app.arena;

import java.util.List;

public enum WeaponTier {
    NINGUNA("", 0, 0.0F, 0.0F, 1.0D, false),
    MADERA("madera", 1, 4.0F, 0.0F, 1.0D, false),
    PIEDRA("piedra", 1, 5.0F, 0.0F, 1.0D, false),
    HIERRO("hierro", 2, 6.0F, 1.0F, 1.15D, false),
    DIAMANTE("diamante", 3, 7.0F, 2.0F, 1.35D, false),
    NETHERITA("netherita", 4, 8.0F, 3.0F, 1.55D, false),
    RAYO("rayo", 5, 5.0F, 2.0F, 1.85D, true);

    private final String id;
    private final int nivel;
    private final float danoBase;
    private final float danoExtra;
    private final double multiplicador;
    private final boolean rayo;

    public static final double VELOCIDAD_DEL_RAYO = 7.0D;
    public static final double PROBABILIDAD_DEL_RAYO = 0.30D;
    public static final float DANO_DEL_RAYO = 6.5F;

    /**
     * Leaves out NINGUNA and PIEDRA, the two tiers the helpers below fold into MADERA.
     */
    public static final List<WeaponTier> DE_PREMIO = List.of(MADERA, HIERRO, DIAMANTE, NETHERITA, RAYO);

    WeaponTier(String id, int nivel, float danoBase, float danoExtra, double multiplicador, boolean rayo) {
        this.id = id;
        this.nivel = nivel;
        this.danoBase = danoBase;
        this.danoExtra = danoExtra;
        this.multiplicador = multiplicador;
        this.rayo = rayo;
    }

    public String getId() {
        return id;
    }

    public int getNivel() {
        return nivel;
    }

    public float getDanoBase() {
        return danoBase;
    }

    public float getDanoExtra() {
        return danoExtra;
    }

    public double getMultiplicador() {
        return multiplicador;
    }

    public boolean isRayo() {
        return rayo;
    }

    public double getLightningSpeed() {
        // Tiers without lightning return -1.0, so a negative result means no lightning speed.
        return rayo ? VELOCIDAD_DEL_RAYO : -1.0D;
    }

    public static WeaponTier fromId(String id) {
        // Null or blank maps to NINGUNA, so NINGUNA's empty id is never matched in the loop; an
        // unrecognized id such as "oro" falls back to MADERA.
        if (id == null || id.isBlank()) {
            return NINGUNA;
        }
        for (WeaponTier t : values()) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return MADERA;
    }

    public static WeaponTier fromIdSafe(String id) {
        WeaponTier t = fromId(id);
        return (t == NINGUNA || t == PIEDRA) ? MADERA : t;
    }

    public static WeaponTier higherOf(WeaponTier a, WeaponTier b) {
        // Only a is normalized and ties go to b: higherOf(PIEDRA, MADERA) returns MADERA,
        // higherOf(HIERRO, PIEDRA) returns HIERRO, and higherOf(NINGUNA, PIEDRA) returns PIEDRA.
        WeaponTier base = (a == NINGUNA || a == PIEDRA) ? MADERA : a;
        return b.nivel >= base.nivel ? b : base;
    }

    public static boolean isUpgradeOf(WeaponTier current, WeaponTier candidate) {
        // Needs a strictly higher level, so MADERA is not an upgrade of PIEDRA, since both are
        // level 1.
        return candidate.nivel > normalize(current).nivel;
    }

    private static WeaponTier normalize(WeaponTier t) {
        return (t == NINGUNA || t == PIEDRA) ? MADERA : t;
    }
}
