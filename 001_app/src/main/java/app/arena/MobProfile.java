/*
 * Gives every MobForm one fixed, shared profile, chosen by of, holding an entity id, a substitute
 * form, a list of attack animations, a hit mode and an interruptible flag. MobForm.isInterruptible
 * reads its flag from here, and MobSpawner uses the entity id and resolveForm to decide what to
 * spawn.
 */
package app.arena;

import java.util.List;

/**
 * Ficha técnica inmutable de una forma de avatar: entidad, forma sustituta,
 * repertorio de animaciones y modo de golpeo.
 */
public record MobProfile(
        String entityId,
        MobForm transformForm,
        List<String> animations,
        HitMode hitMode,
        boolean interruptible) {
    /** Cuándo se aplica el golpe dentro de la animación. */
    public enum HitMode {
        BRAZO,
        EVENTO_DE_ATAQUE
    }

    /**
     * A null entity id marks forms that are not looked up by id; MobSpawner.effectiveForm counts
     * null as available.
     */
    private static final MobProfile PLAYER = new MobProfile(null, null, List.of(), HitMode.BRAZO, false);
    private static final MobProfile ZOMBIE = new MobProfile("minecraft:zombie", null, List.of(), HitMode.BRAZO, false);
    private static final MobProfile GOLEM = new MobProfile("minecraft:iron_golem", null, List.of(
            "epicfight:iron_golem/attack1",
            "epicfight:iron_golem/attack3",
            "epicfight:iron_golem/attack4"
    ), HitMode.EVENTO_DE_ATAQUE, true);
    /**
     * Only this profile names a substitute form, so MUTANTE is the only form resolveForm can swap.
     */
    private static final MobProfile MUTANT = new MobProfile("panetonlive_arena:mutante", MobForm.WARDEN, List.of(), HitMode.EVENTO_DE_ATAQUE, true);
    private static final MobProfile WARDEN = new MobProfile("minecraft:warden", null, List.of(), HitMode.EVENTO_DE_ATAQUE, true);
    private static final MobProfile ENDERMAN = new MobProfile("minecraft:enderman", null, List.of(
            "epicfight:enderman/knee",
            "epicfight:enderman/tp_kick1",
            "epicfight:enderman/tp_kick2"
    ), HitMode.BRAZO, false);
    private static final MobProfile DEVASTATOR = new MobProfile("minecraft:ravager", null, List.of(
            "epicfight:ravager/attack1",
            "epicfight:ravager/attack2"
    ), HitMode.EVENTO_DE_ATAQUE, true);
    private static final MobProfile HEROBRINE = new MobProfile(null, null, List.of(), HitMode.BRAZO, false);
    private static final MobProfile BILLS = new MobProfile(null, null, List.of(), HitMode.BRAZO, false);

    public MobProfile {
        // List.copyOf stores an unmodifiable list and throws on a null list or a null element.
        animations = List.copyOf(animations);
    }

    public static MobProfile of(MobForm form) {
        // The switch expression has no default, so a constant added to MobForm needs a case here
        // before it compiles.
        return switch (form) {
            case JUGADOR -> PLAYER;
            case ZOMBI -> ZOMBIE;
            case GOLEM -> GOLEM;
            case MUTANTE -> MUTANT;
            case WARDEN -> WARDEN;
            case ENDERMAN -> ENDERMAN;
            case DEVASTADOR -> DEVASTATOR;
            case HEROBRINE -> HEROBRINE;
            case BILLS -> BILLS;
        };
    }

    public boolean hasAnimations() {
        return !this.animations.isEmpty();
    }

    /** Animación del repertorio para el intento dado, desplazada y en ciclo. */
    public String animationAt(int attempt, int offset) {
        // floorMod keeps the index in range even for negative sums: with the three golem
        // animations, attempt 4 and offset 1 give 5 mod 3 = 2, attack4, and attempt -1 with offset
        // 0 also gives 2. An empty list makes the modulus zero and throws ArithmeticException, so
        // check hasAnimations first.
        return this.animations.get(Math.floorMod(attempt + offset, this.animations.size()));
    }

    /** Forma sustituta cuando la entidad de la forma pedida no está disponible. */
    public static MobForm resolveForm(MobForm requestedForm, boolean animationsLoaded) {
        MobForm transformForm = of(requestedForm).transformForm();
        // MUTANTE with animationsLoaded false resolves to WARDEN; with true, or for any form
        // without a substitute, the requested form comes back.
        return transformForm != null && !animationsLoaded ? transformForm : requestedForm;
    }
}
