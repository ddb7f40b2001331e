package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Variantes ALTA y BAJA de los golpes de arena: cada golpe de la lista
 * suma una pose _alto y, salvo los de NO_LOW_VARIANT, una _bajo.
 */
public final class ArenaMoves2 {

    private ArenaMoves2() {
    }

    public static final String SUFFIX_HIGH = "_alto";
    public static final String SUFFIX_LOW = "_bajo";

    /** Golpes de arena que tienen variantes. */
    static final Set<String> ARENA_MOVES = Set.of(
        "arena_tajo_derecha", "arena_sube_izquierda", "arena_tajo_izquierda",
        "arena_sube_derecha", "arena_vertical", "arena_punzada",
        "arena_estocada", "arena_estocada_alta", "arena_estocada_baja",
        "arena_patada", "arena_escudo_tajo", "arena_escudo_estocada",
        "arena_escudo_empujon", "arena_jab", "arena_cruzado",
        "arena_remate_giro", "arena_remate_salto",
        "arena_patada_alta", "arena_patada_doble",
        "arena_golem_golpe", "arena_golem_mazazo_derecho",
        "arena_golem_mazazo_izquierdo", "arena_golem_de_abajo",
        "arena_golem_barrido", "arena_golem_barrido_izquierdo",
        "arena_golem_al_suelo",
        // Warden y Mutante.
        "arena_warden_zarpazo", "arena_warden_martillo", "arena_warden_embestida",
        "arena_warden_barrido_bajo",
        "arena_mutante_al_suelo", "arena_mutante_manotazo", "arena_mutante_machaca",
        "arena_mutante_aplauso");

    // Estas no tienen variante BAJA.
    static final Set<String> NO_LOW_VARIANT = Set.of("arena_estocada_baja");

    // Pose de la variante ALTA.
    static void poseLeftHigh(Pose2.PoseBuilder d) {
        // expandMoves uses this for the _alto variant of moves without "escudo".
        d.setRightArm(-9f, 4f, 0f).setLeftArm(-9f, -4f, 0f)
            .setBody(-5f, 7f, 0f).setHead(-4f, 0f, 0f)
            .setRoot(0f, 5f, 0f, 0f, 0.5f, -0.4f);
    }

    // Pose de la variante BAJA.
    static void poseRightHigh(Pose2.PoseBuilder d) {
        // expandMoves uses this for the _bajo variant of moves without "escudo".
        d.setRightArm(9f, -4f, 0f).setLeftArm(9f, 4f, 0f)
            .setBody(7f, -7f, 0f).setHead(5f, 0f, 0f)
            .setRoot(0f, -5f, 0f, 0f, -0.8f, 0.9f)
            .setLeftLeg(-5f, 0f, 0f).setRightLeg(5f, 0f, 0f);
    }

    /** Suma las variantes ALTA y BAJA de cada golpe de arena. */
    static List<AnimationBuilder> expandMoves(List<AnimationBuilder> base) {
        // The output holds only the new variants, never the base builders. Moves keep their order
        // from base, with _alto before _bajo for each.
        List<AnimationBuilder> out = new ArrayList<>();
        for (AnimationBuilder b : base) {
            // Set.of rejects duplicate entries when the class loads, so a repeated id in
            // ARENA_MOVES or NO_LOW_VARIANT fails at startup.
            if (!ARENA_MOVES.contains(b.id())) continue;
            // Ids that are also in ArenaPatterns.ARENA_IDS get no variants here.
            if (ArenaPatterns.ARENA_IDS.contains(b.id())) continue;
            // Los de escudo usan sus propias poses, sin mover el brazo
            // izquierdo.
            boolean shield = b.id().contains("escudo");
            out.add(b.copyAs(b.id() + SUFFIX_HIGH,
                shield ? ArenaMoves2::poseLeftLow : ArenaMoves2::poseLeftHigh));
            if (!NO_LOW_VARIANT.contains(b.id())) {
                out.add(b.copyAs(b.id() + SUFFIX_LOW,
                    shield ? ArenaMoves2::poseRightLow : ArenaMoves2::poseRightHigh));
            }
        }
        return out;
    }

    // Pose ALTA de escudo.
    static void poseLeftLow(Pose2.PoseBuilder d) {
        // Used for _alto of shield moves. It matches poseLeftHigh except that the left arm is left
        // alone.
        d.setRightArm(-9f, 4f, 0f)
            .setBody(-5f, 7f, 0f).setHead(-4f, 0f, 0f)
            .setRoot(0f, 5f, 0f, 0f, 0.5f, -0.4f);
    }

    // Pose BAJA de escudo.
    static void poseRightLow(Pose2.PoseBuilder d) {
        // Used for _bajo of shield moves. It matches poseRightHigh except that the left arm is
        // left alone.
        d.setRightArm(9f, -4f, 0f)
            .setBody(7f, -7f, 0f).setHead(5f, 0f, 0f)
            .setRoot(0f, -5f, 0f, 0f, -0.8f, 0.9f)
            .setLeftLeg(-5f, 0f, 0f).setRightLeg(5f, 0f, 0f);
    }

    /** Id sin el sufijo de variante.
     *  "arena_sube_derecha_bajo" -> "arena_sube_derecha". */
    public static String baseName(String id) {
        if (id == null) return null;
        // Only one suffix is stripped. "arena_estocada_baja" ends in "_baja", not "_bajo", so it
        // comes back whole.
        if (id.endsWith(SUFFIX_HIGH)) return id.substring(0, id.length() - SUFFIX_HIGH.length());
        if (id.endsWith(SUFFIX_LOW)) return id.substring(0, id.length() - SUFFIX_LOW.length());
        return id;
    }

    /** La variante del golpe de arena para este salto:
     *  0=BASE, 1=ALTO, 2=BAJO.
     *  Los ids sin variantes quedan como vienen; los de NO_LOW_VARIANT
     *  caen en su BASE en vez de BAJO. */
    public static String variantFor(String id, int hop) {
        // null is checked first because Set.of sets throw NullPointerException on contains(null).
        if (id == null || !ARENA_MOVES.contains(id)) return id;
        // floorMod maps negative hops too: hop 4 gives 1 (_alto), and hop -1 gives 2 (_bajo).
        return switch (Math.floorMod(hop, 3)) {
            case 1 -> id + SUFFIX_HIGH;
            case 2 -> NO_LOW_VARIANT.contains(id) ? id : id + SUFFIX_LOW;
            default -> id;
        };
    }

    /** Las variantes que puede jugar un golpe: BASE siempre, mas ALTO y,
     *  si la tiene, BAJO. Los que no son de arena quedan como vienen. */
    public static List<String> variantsOf(String id) {
        // id must not be null, because Set.of sets throw on contains(null).
        if (!ARENA_MOVES.contains(id)) return List.of(id);
        return NO_LOW_VARIANT.contains(id)
            ? List.of(id, id + SUFFIX_HIGH)
            : List.of(id, id + SUFFIX_HIGH, id + SUFFIX_LOW);
    }

}
