/*
 * Holds a fixed table of weighted moves for each guard type and picks one move at random from the
 * current guard position. pickGuard maps an actor, weapon and shield flag to a GuardType, or null
 * for non-human, non-boss actors. movesFor and movesInZone narrow that type's table to the entries
 * usable from a position. chooseGuardMove then weights that pool by base weight, distance to the
 * previous animation, phase, hand card and switch-outs before rolling the supplied generator. All
 * tables are static immutable lists shared by every caller, and allMoves flattens them without
 * duplicates.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntUnaryOperator;

/**
 * Arsenal de golpes por tipo de guardia. Cada movimiento declara las zonas
 * desde las que puede lanzarse, su peso base y si su peso depende de la fase.
 */
public final class GuardArena {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private GuardArena() {}

    /**
     * movesFor and guardKey are switch expressions over this enum with no default, so a new
     * constant will not compile until both switches handle it.
     */
    public enum GuardType { DOS_MANOS, ESCUDO, PUNOS, HEROBRINE, BILLS }

    /** Un movimiento del arsenal y los grados desde los que sale. */
    public record GuardEntry(ArenaAttacks.Attack move, Set<ArenaAttacks.GuardPosition> zones,
                              int weight, boolean stanceScaled) {
        /**
         * Set.copyOf makes an unmodifiable copy, so later changes to the caller's EnumSet cannot
         * alter the entry; it throws on a null set or a null element.
         */
        public GuardEntry {
            Set<ArenaAttacks.GuardPosition> z = Set.copyOf(zones);
            zones = z;
        }
    }

    /** Sin zonas: el movimiento sale desde todas. */
    private static GuardEntry entry(ArenaAttacks.Attack m, int w, boolean st, ArenaAttacks.GuardPosition... z) {
        // EnumSet.of(first, rest) receives z[0] again inside the varargs array, which is harmless
        // in a set; for example, DA, ARR, G gives {DA, ARR, G}, and no positions gives every
        // GuardPosition.
        return new GuardEntry(m, z.length == 0
                ? EnumSet.allOf(ArenaAttacks.GuardPosition.class)
                : EnumSet.of(z[0], z), w, st);
    }

    /** Golpes que no viven en {@link ArenaAttacks} — propios del arsenal de guardia. */
    static final ArenaAttacks.Attack alCieloMove = new ArenaAttacks.Attack("arena_al_cielo",
            ArenaAttacks.Direction2.CENTRO, true, ArenaAttacks.GuardPosition.ARRIBA);
    static final ArenaAttacks.Attack barridoBajoMove = new ArenaAttacks.Attack("arena_barrido_bajo",
            ArenaAttacks.Direction2.IZQUIERDA, true, ArenaAttacks.GuardPosition.IZQUIERDA_BAJA);
    static final ArenaAttacks.Attack reverAltoMove = new ArenaAttacks.Attack("arena_reves_alto",
            ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.DERECHA_ALTA);
    static final ArenaAttacks.Attack molinoMove = new ArenaAttacks.Attack("arena_molino",
            ArenaAttacks.Direction2.ARRIBA, false, ArenaAttacks.GuardPosition.CENTRO_BAJA);
    static final ArenaAttacks.Attack pomoMove = new ArenaAttacks.Attack("arena_pomo",
            ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.ARRIBA);
    static final ArenaAttacks.Attack saltoTajoMove = new ArenaAttacks.Attack("arena_salto_tajo",
            ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.IZQUIERDA_BAJA);
    static final ArenaAttacks.Attack rodillaMove = new ArenaAttacks.Attack("arena_rodilla",
            ArenaAttacks.Direction2.CENTRO, true, ArenaAttacks.GuardPosition.RECOGIDA);
    static final ArenaAttacks.Attack dobleGiroMove = new ArenaAttacks.Attack("arena_doble_giro",
            ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.IZQUIERDA_BAJA);
    static final ArenaAttacks.Attack herobrineGiratorioMove = new ArenaAttacks.Attack("arena_herobrine_reves_giratorio",
            ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.IZQUIERDA_ALTA);
    static final ArenaAttacks.Attack herobrineRodilloMove = new ArenaAttacks.Attack("arena_herobrine_rodillazo",
            ArenaAttacks.Direction2.CENTRO, true, ArenaAttacks.GuardPosition.CENTRO_BAJA);
    static final ArenaAttacks.Attack herobrineBarridaMove = new ArenaAttacks.Attack("arena_herobrine_barrida",
            ArenaAttacks.Direction2.IZQUIERDA, true, ArenaAttacks.GuardPosition.GUARDIA);
    static final ArenaAttacks.Attack herobrineGanchoMove = new ArenaAttacks.Attack("arena_herobrine_gancho_izquierdo",
            ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.ARRIBA);
    static final ArenaAttacks.Attack billsPalmadaMove = new ArenaAttacks.Attack("arena_bills_palmada",
            ArenaAttacks.Direction2.ARRIBA, false, ArenaAttacks.GuardPosition.CENTRO_BAJA);
    static final ArenaAttacks.Attack billsSubidaMove = new ArenaAttacks.Attack("arena_bills_subida",
            ArenaAttacks.Direction2.CENTRO, true, ArenaAttacks.GuardPosition.ARRIBA);
    static final ArenaAttacks.Attack billsTalonazoMove = new ArenaAttacks.Attack("arena_bills_talonazo",
            ArenaAttacks.Direction2.ARRIBA, false, ArenaAttacks.GuardPosition.GUARDIA);
    static final ArenaAttacks.Attack billsPatadaMove = new ArenaAttacks.Attack("arena_bills_patada_giratoria",
            ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.GUARDIA);

    // — zonas cortas —
    private static final ArenaAttacks.GuardPosition G = ArenaAttacks.GuardPosition.GUARDIA;
    /**
     * These aliases only shorten the table rows below.
     */
    private static final ArenaAttacks.GuardPosition DA = ArenaAttacks.GuardPosition.DERECHA_ALTA;
    private static final ArenaAttacks.GuardPosition IA = ArenaAttacks.GuardPosition.IZQUIERDA_ALTA;
    private static final ArenaAttacks.GuardPosition DB = ArenaAttacks.GuardPosition.DERECHA_BAJA;
    private static final ArenaAttacks.GuardPosition IB = ArenaAttacks.GuardPosition.IZQUIERDA_BAJA;
    private static final ArenaAttacks.GuardPosition CB = ArenaAttacks.GuardPosition.CENTRO_BAJA;
    private static final ArenaAttacks.GuardPosition ARR = ArenaAttacks.GuardPosition.ARRIBA;
    private static final ArenaAttacks.GuardPosition REC = ArenaAttacks.GuardPosition.RECOGIDA;

    // ─── DOS MANOS ───
    static final List<GuardEntry> dosManosMoves = List.of(
            entry(ArenaAttacks.SLASH_RIGHT, 12, false, DA, ARR, G),
            entry(ArenaAttacks.SLASH_LEFT,  12, false, IA, ARR, G),
            entry(ArenaAttacks.RISE_LEFT,   12, false, IB, CB),
            entry(ArenaAttacks.RISE_RIGHT,  12, false, DB, CB),
            entry(ArenaAttacks.VERTICAL,     9, true,  ARR, DA, IA),
            entry(ArenaAttacks.PUNCTURE,     9, false, G, REC),
            entry(ArenaAttacks.THRUST,       9, false, REC, G, DB),
            entry(ArenaAttacks.THRUST_HIGH,  7, false, REC, G),
            entry(ArenaAttacks.THRUST_LOW,   7, false, REC, G, DB),
            entry(ArenaAttacks.KICK,         7, false, G, REC, CB, DB, IB),
            entry(ArenaAttacks.KICK_HIGH,    6, false, G, REC, DA, IA),
            entry(ArenaAttacks.KICK_DOUBLE,  5, true,  G, REC, CB, IB),
            entry(ArenaAttacks.FINISH_SPIN,  8, true,  DB, REC),
            entry(ArenaAttacks.FINISH_JUMP,  7, true,  G, ARR, DA, IA, IB, CB),
            // ── Propios del arsenal de guardia ──
            entry(alCieloMove,    10, false, CB, G, REC, IB),
            entry(barridoBajoMove, 9, false, DB, G),
            entry(reverAltoMove,  10, false, IA),
            entry(molinoMove,      6, true,  DB, REC),
            entry(pomoMove,        7, false, ARR, DA, IA, G),
            entry(saltoTajoMove,   6, true,  DA, G, ARR),
            entry(rodillaMove,     6, false, G, REC, CB, ARR),
            entry(dobleGiroMove,   5, true,  DB)
    );

    // ─── ESCUDO ─── (sin zonas: todo sale desde cualquier grado)
    static final List<GuardEntry> escudoMoves = List.of(
            entry(ArenaAttacks.SHIELD_SLASH, 12, false),
            entry(ArenaAttacks.SHIELD_THRUST, 12, false),
            entry(ArenaAttacks.SHIELD_PUSH, 8, true),
            entry(ArenaAttacks.KICK, 7, false), entry(ArenaAttacks.KICK_HIGH, 6, false),
            entry(ArenaAttacks.KICK_DOUBLE, 5, true));

    // ─── PUÑOS ─── (sin zonas: todo sale desde cualquier grado)
    static final List<GuardEntry> punosMoves = List.of(
            entry(ArenaAttacks.JAB, 12, false), entry(ArenaAttacks.CROSS, 12, false),
            entry(ArenaAttacks.KICK, 8, false), entry(ArenaAttacks.KICK_HIGH, 6, true),
            entry(ArenaAttacks.KICK_DOUBLE, 5, true));

    // ─── HEROBRINE ───
    static final List<GuardEntry> herobrineMoves = List.of(
            entry(BossAttacks.HEROBRINE_PUNO_DERECHO, 12, false, DA, G, CB),
            entry(BossAttacks.HEROBRINE_PUNO_IZQUIERDO, 12, false, IA, G),
            entry(BossAttacks.HEROBRINE_GANCHO, 10, false, DA, CB, G),
            entry(herobrineGanchoMove, 10, false, IA, CB, G),
            entry(BossAttacks.HEROBRINE_MAZAZO, 9, true, ARR, G),
            entry(BossAttacks.HEROBRINE_PATADA, 7, false, G, CB, IA, DA, ARR),
            entry(herobrineGiratorioMove, 7, true, IA, DA, G),
            entry(herobrineRodilloMove, 8, false, ARR, G),
            entry(herobrineBarridaMove, 6, true, CB, G, DA, IA));

    // ─── BILLS ───
    static final List<GuardEntry> billsMoves = List.of(
            entry(BossAttacks.BILLS_REVES_DERECHO, 12, false, IA, G),
            entry(BossAttacks.BILLS_REVES_IZQUIERDO, 12, false, DA, G),
            entry(BossAttacks.BILLS_DEDAZO, 9, false, G, CB, ARR),
            entry(BossAttacks.BILLS_PATADA, 7, false, G, DA, IA, CB),
            entry(billsPalmadaMove, 10, false, DA, ARR),
            entry(billsSubidaMove, 10, false, CB, G),
            entry(billsTalonazoMove, 6, true, G, ARR, CB),
            entry(billsPatadaMove, 6, true, DA, IA, G));

    // ─── Peso por fase para los movimientos que dependen de ella. ───
    static final double rematarBoost = 5.0;
    /**
     * Stance-scaled entries are multiplied by 5.0 in REMATA, 0.20 in ABRE and this 0.35 in any
     * other phase, including null; VERTICAL's weight 9 becomes 45, 1.8 or 3.15.
     */
    static final double neutralStanceFactor = 0.35;
    /**
     * Because this is below the neutral factor, stance-scaled moves are least likely while
     * opening.
     */
    static final double abreStanceFactor = 0.20;
    /** Si la carta TAMBIÉN cubre el golpe, sube. */
    static final double comboBoost = 2.5;

    /** Guardia según el actor, su arma y si lleva escudo; {@code null} si no es humano ni jefe. */
    public static GuardType pickGuard(MobForm actor, WeaponTier weapon, boolean shield) {
        // Boss forms are checked before actorKind, so they get their own guards regardless of
        // weapon or shield.
        if (actor == MobForm.HEROBRINE) return GuardType.HEROBRINE;
        if (actor == MobForm.BILLS) return GuardType.BILLS;
        // Callers must handle this null before calling movesFor or guardKey, since switching on a
        // null enum throws.
        if (ArenaAttacks.actorKind(actor) != ArenaAttacks.ActorKind.HUMANO) return null;
        // A null weapon counts as unarmed, and the shield flag is then ignored.
        if (weapon == null || weapon == WeaponTier.NINGUNA) return GuardType.PUNOS;
        return shield ? GuardType.ESCUDO : GuardType.DOS_MANOS;
    }

    /**
     * The returned lists are the shared List.of tables and cannot be modified.
     */
    public static List<GuardEntry> movesFor(GuardType g) {
        return switch (g) {
            case DOS_MANOS -> dosManosMoves;
            case ESCUDO -> escudoMoves;
            case PUNOS -> punosMoves;
            case HEROBRINE -> herobrineMoves;
            case BILLS -> billsMoves;
        };
    }

    /**
     * chooseGuardMove passes this string as the cache key for ArenaAttacks.cachedDistance, so
     * distances are cached separately per guard type.
     */
    public static String guardKey(GuardType g) {
        return switch (g) {
            case DOS_MANOS -> "arena_guardia_media";
            case ESCUDO -> "arena_guardia_escudo_media";
            case PUNOS -> "arena_guardia_punos";
            case HEROBRINE -> "arena_herobrine_guardia";
            case BILLS -> "arena_bills_guardia";
        };
    }

    /** Los de una zona ({@code null} → guardia: los que también nacen ahí). */
    public static List<GuardEntry> movesInZone(GuardType g, ArenaAttacks.GuardPosition zone) {
        // A null zone is treated as the neutral GUARDIA position.
        ArenaAttacks.GuardPosition z = zone == null ? ArenaAttacks.GuardPosition.GUARDIA : zone;
        List<GuardEntry> out = new ArrayList<>();
        // Table order is kept, and chooseGuardMove's fallbacks pick by index, so reordering a
        // table changes which move those fallbacks return.
        for (GuardEntry en : movesFor(g)) if (en.zones().contains(z)) out.add(en);
        // Una zona sin movimientos propios hereda los de la guardia.
        if (out.isEmpty() && z != ArenaAttacks.GuardPosition.GUARDIA)
            return movesInZone(g, ArenaAttacks.GuardPosition.GUARDIA);
        // The recursion goes at most one level deep, because the second call already uses GUARDIA;
        // every table shown has some entry reachable from GUARDIA, so the result is not empty, and
        // chooseGuardMove's pool.get(0) relies on that.
        return out;
    }

    /**
     * Elige el golpe desde la zona actual, ponderado por peso base, distancia
     * cacheada a la animación anterior, fase y — si se pasa — la carta de la mano;
     * los golpes de {@code switchOuts} pesan menos.
     */
    public static ArenaAttacks.Attack chooseGuardMove(GuardType g, ArenaAttacks.GuardPosition zone,
                                                      String lastAnim, ArenaAttacks.Phase phase,
                                                      ArenaAttacks.Profile hand,
                                                      IntUnaryOperator rng,
                                                      Collection<String> switchOuts) {
        List<GuardEntry> pool = movesInZone(g, zone);
        String cacheKey = guardKey(g);
        // last may be null when there is no usable previous animation; the distance step below
        // skips that case.
        String last = ArenaMoves2.baseName(lastAnim);
        int n = pool.size();
        double[] w = new double[n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            GuardEntry en = pool.get(i);
            String a = en.move().animation();
            // The move just played gets weight zero to avoid repeats, unless it is the only move
            // in the pool.
            double wi = (a.equals(last) && n > 1) ? 0.0 : en.weight();
            if (wi > 0 && last != null)
                wi *= Math.exp(-ArenaAttacks.cachedDistance(last, a, cacheKey) / 100.0);
            // Continuing that example, REMATA raises 5.46 to about 27.3.
            if (en.stanceScaled())
                wi *= phase == ArenaAttacks.Phase.REMATA ? rematarBoost
                        : phase == ArenaAttacks.Phase.ABRE ? abreStanceFactor : neutralStanceFactor;
            // If the hand card also lists the move, the weight is multiplied by 2.5, so 27.3
            // becomes about 68.2.
            if (hand != null && covers(hand, en.move())) wi *= comboBoost;
            // Switch-outs are matched by animation name, and a match cuts the weight to 30%, so
            // 68.2 would drop to about 20.5.
            if (switchOuts != null && switchOuts.contains(a))
                wi *= 0.3;
            w[i] = wi;
            total += wi;
        }
        // The negated test also catches a NaN total; with no usable weight, the first pool entry
        // is returned.
        if (!(total > 0)) return pool.get(0).move();
        // With generator values from 0 to 9999, the roll falls in [0, total); for example, a total
        // of 40 and a draw of 2500 give a roll of 10.
        double roll = (rng.applyAsInt(10_000) / 10_000.0) * total;
        for (int i = 0; i < n; i++)
            if ((roll -= w[i]) < 0 && w[i] > 0) return pool.get(i).move();
        // This covers floating-point leftovers where the roll never goes negative by returning the
        // last entry with positive weight.
        for (int i = n - 1; i >= 0; i--) if (w[i] > 0) return pool.get(i).move();
        // Returns the first pool entry when no weight is positive.
        return pool.get(0).move();
    }

    /** ¿La carta incluye este golpe como apertura, seguimiento o remate? */
    static boolean covers(ArenaAttacks.Profile hand, ArenaAttacks.Attack move) {
        // The move only needs to appear in one of the card's three collections to count.
        return hand.openers().contains(move) || hand.followUps().contains(move)
                || hand.finishers().contains(move);
    }

    /** Todos los golpes de guardia, sin repetir. */
    public static List<ArenaAttacks.Attack> allMoves() {
        // Order follows the GuardType declaration and then each table, and the first occurrence is
        // kept; KICK appears in three tables but is listed once.
        List<ArenaAttacks.Attack> all = new ArrayList<>();
        for (GuardType g : GuardType.values())
            for (GuardEntry en : movesFor(g))
                if (!all.contains(en.move())) all.add(en.move());
        return all;
    }
}
