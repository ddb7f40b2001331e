/*
 * Picks a hit reaction size per MobForm and maps form and size to animation path strings. DERRIBO
 * is downgraded to LARGA for HEROBRINE and BILLS or for early hits, and knockdown durations get a
 * fixed recovery added.
 */
package app.arena;

public enum HitSize {
    CORTA,
    LARGA,
    DERRIBO;

    public static final int DERRIBADO = 40;

    public static final int PROTEGIDO = 40;

    public static HitSize forMob(MobForm form) {
        // Null and unlisted forms get CORTA.
        if (form == null) return CORTA;
        return switch (form) {
            case MUTANTE, DEVASTADOR -> DERRIBO;
            case GOLEM, WARDEN, ENDERMAN, HEROBRINE, BILLS -> LARGA;
            default -> CORTA;
        };
    }

    public static String animationPath(MobForm form, HitSize size) {
        if (form == null || size == null) return null;
        // Arm-using forms get one path per size; ENDERMAN gets the short path only for CORTA, and
        // every other form gets null.
        if (form.usesArms()) {
            return switch (size) {
                case CORTA -> "epicfight:biped/combat/hit_short";
                case LARGA -> "epicfight:biped/combat/hit_long";
                case DERRIBO -> "epicfight:biped/combat/knockdown";
            };
        }
        if (form == MobForm.ENDERMAN) {
            return size == CORTA
                ? "epicfight:enderman/hit_short"
                : "epicfight:enderman/hit_long";
        }
        return null;
    }

    public static boolean isKnockdownFor(MobForm form, HitSize size) {
        // True only for DERRIBO on a non-null arm-using form that is neither HEROBRINE nor BILLS.
        return size == DERRIBO && form != null && form.usesArms() && !isSpecial(form);
    }

    public static boolean isSpecial(MobForm form) {
        return form == MobForm.HEROBRINE || form == MobForm.BILLS;
    }

    public static HitSize downgradeForBoss(MobForm form, HitSize size) {
        return size == DERRIBO && isSpecial(form) ? LARGA : size;
    }

    public static HitSize downgradeIfEarly(HitSize size, long since, long birthGrace) {
        // A DERRIBO with since below birthGrace becomes LARGA; other sizes pass through.
        return size == DERRIBO && since < birthGrace ? LARGA : size;
    }

    public static long withRecovery(long animDuration) {
        // Adds DERRIBADO and PROTEGIDO, 40 each, so a duration of 30 becomes 110.
        return animDuration + DERRIBADO + PROTEGIDO;
    }

    public static String hitPath(MobForm form, int phase, int tick) {
        if (form == null) return null;
        // Arm-using forms cycle through GUARD_BREAK_ANIMATIONS by phase and tick; DEVASTADOR and
        // ENDERMAN get fixed paths, and others get null.
        if (form.usesArms()) {
            return AnimationPaths.pickCyclic(
                AnimationPaths.GUARD_BREAK_ANIMATIONS, phase, tick);
        }
        if (form == MobForm.DEVASTADOR) return "epicfight:ravager/groggy";
        if (form == MobForm.ENDERMAN) return "epicfight:enderman/hit_long";
        return null;
    }
}
