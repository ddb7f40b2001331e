package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntUnaryOperator;

/**
 * Catalago de ataques, esquivas, bloqueos y paradas que manejan los luchadores
 * de la arena. Registrar las animaciones no basta: hay que decidir cuales usa
 * cada espectro y en que orden.
 */
public final class ArenaAttacks {

    private ArenaAttacks() {}

    /** Tipo de actor: cada uno tiene su repertorio. */
    public enum ActorKind { HUMANO, GOLEM, PROPIO }

    /** Donde queda la espada despues de un ataque: ahi empieza el que sigue. */
    public enum GuardPosition {
        GUARDIA, DERECHA_ALTA, IZQUIERDA_ALTA, DERECHA_BAJA, IZQUIERDA_BAJA, CENTRO_BAJA, ARRIBA, RECOGIDA
    }

    /** Hacia donde apunta la intencion del ataque. */
    public enum Direction2 { IZQUIERDA, DERECHA, ARRIBA, CENTRO }

    /** Nombre de la animacion, direccion del golpe, si va bajo y la postura en
     *  que queda la espada. */
    public record Attack(String animation, Direction2 direction, boolean lowered, GuardPosition guard) {}
    /** Esquiva o parada: a que postura lleva y hacia que lado se aparta (-1, 0, 1). */
    public record Reaction(String animation, GuardPosition guard, int sidestep) {}
    public record Profile(String name, List<Attack> openers, List<Attack> followUps,
                          List<Attack> finishers, String guardAnimation) {}
    public record Sequence(String name, List<Attack> attacks) {}

    /* ============ base: guardia -> ataque en guardia -> como queda ============ */

    static final Attack SLASH_RIGHT = new Attack("arena_tajo_derecha", Direction2.IZQUIERDA, false, GuardPosition.IZQUIERDA_BAJA);
    static final Attack RISE_LEFT = new Attack("arena_sube_izquierda", Direction2.DERECHA, true, GuardPosition.DERECHA_ALTA);
    static final Attack SLASH_LEFT = new Attack("arena_tajo_izquierda", Direction2.DERECHA, false, GuardPosition.DERECHA_BAJA);
    static final Attack RISE_RIGHT = new Attack("arena_sube_derecha", Direction2.IZQUIERDA, true, GuardPosition.IZQUIERDA_ALTA);
    static final Attack VERTICAL = new Attack("arena_vertical", Direction2.ARRIBA, false, GuardPosition.CENTRO_BAJA);

    static final Attack SHIELD_SLASH = new Attack("arena_escudo_tajo", Direction2.IZQUIERDA, false, GuardPosition.GUARDIA);
    static final Attack SHIELD_THRUST = new Attack("arena_escudo_estocada", Direction2.CENTRO, false, GuardPosition.GUARDIA);
    static final Attack SHIELD_PUSH = new Attack("arena_escudo_empujon", Direction2.CENTRO, false, GuardPosition.GUARDIA);

    static final Attack JAB = new Attack("arena_jab", Direction2.CENTRO, false, GuardPosition.GUARDIA);
    static final Attack CROSS = new Attack("arena_cruzado", Direction2.CENTRO, false, GuardPosition.GUARDIA);

    static final Attack GOLEM_STRIKE = new Attack("arena_golem_golpe", Direction2.ARRIBA, false, GuardPosition.GUARDIA);
    static final Attack GOLEM_SMASH_RIGHT = new Attack("arena_golem_mazazo_derecho", Direction2.ARRIBA, false, GuardPosition.GUARDIA);
    static final Attack GOLEM_SMASH_LEFT = new Attack("arena_golem_mazazo_izquierdo", Direction2.ARRIBA, false, GuardPosition.GUARDIA);
    static final Attack GOLEM_SWEEP_LEFT = new Attack("arena_golem_barrido_izquierdo", Direction2.DERECHA, false, GuardPosition.GUARDIA);
    static final Attack GOLEM_SPIN = new Attack("arena_golem_trompo", Direction2.IZQUIERDA, false, GuardPosition.GUARDIA);
    static final Attack GOLEM_SPIN_DOUBLE = new Attack("arena_golem_trompo_doble", Direction2.IZQUIERDA, false, GuardPosition.GUARDIA);
    static final Attack GOLEM_FROM_BELOW = new Attack("arena_golem_de_abajo", Direction2.CENTRO, true, GuardPosition.GUARDIA);
    static final Attack GOLEM_SWEEP = new Attack("arena_golem_barrido", Direction2.IZQUIERDA, false, GuardPosition.GUARDIA);
    static final Attack GOLEM_TO_GROUND = new Attack("arena_golem_al_suelo", Direction2.ARRIBA, false, GuardPosition.GUARDIA);

    static final Attack PUNCTURE = new Attack("arena_punzada", Direction2.CENTRO, false, GuardPosition.GUARDIA);
    static final Attack THRUST = new Attack("arena_estocada", Direction2.CENTRO, false, GuardPosition.RECOGIDA);
    static final Attack KICK = new Attack("arena_patada", Direction2.CENTRO, true, GuardPosition.GUARDIA);
    static final Attack FINISH_SPIN = new Attack("arena_remate_giro", Direction2.IZQUIERDA, false, GuardPosition.IZQUIERDA_BAJA);
    static final Attack FINISH_JUMP = new Attack("arena_remate_salto", Direction2.ARRIBA, false, GuardPosition.CENTRO_BAJA);
    static final Attack THRUST_HIGH = new Attack("arena_estocada_alta", Direction2.ARRIBA, false, GuardPosition.RECOGIDA);
    static final Attack THRUST_LOW = new Attack("arena_estocada_baja", Direction2.CENTRO, true, GuardPosition.RECOGIDA);
    static final Attack KICK_HIGH = new Attack("arena_patada_alta", Direction2.IZQUIERDA, false, GuardPosition.GUARDIA);
    static final Attack KICK_DOUBLE = new Attack("arena_patada_doble", Direction2.IZQUIERDA, false, GuardPosition.GUARDIA);

    /* ============ repertorios ============ */

    /** Repertorios con espada; todos usan la guardia media. */
    static final List<Profile> SWORD_PROFILES = List.of(
            new Profile("estocadas",
                    List.of(PUNCTURE, THRUST_LOW),
                    List.of(THRUST, THRUST_HIGH, THRUST_LOW, PUNCTURE),
                    List.of(THRUST_HIGH, FINISH_JUMP, VERTICAL), "arena_guardia_media"),
            new Profile("patadas",
                    List.of(KICK, PUNCTURE),
                    List.of(KICK, KICK_HIGH, KICK_DOUBLE),
                    List.of(KICK_HIGH, KICK_DOUBLE, FINISH_SPIN), "arena_guardia_media"),
            new Profile("tajos",
                    List.of(SLASH_RIGHT, SLASH_LEFT),
                    List.of(RISE_LEFT, RISE_RIGHT, SLASH_RIGHT, SLASH_LEFT),
                    List.of(FINISH_SPIN, VERTICAL, FINISH_JUMP), "arena_guardia_media"),
            new Profile("mixto",
                    List.of(PUNCTURE, KICK, SLASH_RIGHT),
                    List.of(THRUST, KICK_HIGH, SLASH_LEFT, RISE_RIGHT, THRUST_LOW),
                    List.of(FINISH_SPIN, FINISH_JUMP, VERTICAL, KICK_DOUBLE), "arena_guardia_media"));

    static final List<Profile> SHIELD_PROFILES = List.of(
            new Profile("escudo y estocadas",
                    List.of(SHIELD_THRUST),
                    List.of(SHIELD_SLASH, SHIELD_THRUST, KICK),
                    List.of(SHIELD_PUSH, KICK_HIGH), "arena_guardia_escudo_media"),
            new Profile("escudo y patadas",
                    List.of(KICK, SHIELD_THRUST),
                    List.of(SHIELD_SLASH, KICK_HIGH),
                    List.of(SHIELD_PUSH, KICK_DOUBLE), "arena_guardia_escudo_media"));

    static final List<Profile> GOLEM_PROFILES = List.of(
            new Profile("golem a mazazos",
                    List.of(GOLEM_SMASH_RIGHT, GOLEM_SMASH_LEFT),
                    List.of(GOLEM_SMASH_LEFT, GOLEM_SMASH_RIGHT, GOLEM_FROM_BELOW),
                    List.of(GOLEM_STRIKE, GOLEM_TO_GROUND, GOLEM_SPIN), "arena_golem_guardia"),
            new Profile("golem barre",
                    List.of(GOLEM_SWEEP, GOLEM_SWEEP_LEFT),
                    List.of(GOLEM_FROM_BELOW, GOLEM_SMASH_RIGHT, GOLEM_SWEEP_LEFT),
                    List.of(GOLEM_SPIN, GOLEM_SPIN_DOUBLE, GOLEM_STRIKE), "arena_golem_guardia"));

    static final List<Profile> FIST_PROFILES = List.of(
            new Profile("boxeo",
                    List.of(JAB),
                    List.of(JAB, CROSS),
                    List.of(CROSS, KICK_HIGH), "arena_guardia_punos"),
            new Profile("patadas",
                    List.of(JAB, KICK),
                    List.of(KICK, CROSS, KICK_HIGH),
                    List.of(KICK_DOUBLE, KICK_HIGH), "arena_guardia_punos"));

    public static List<Profile> profilesFor(MobForm form, WeaponTier tier, boolean shield) {
        if (actorKind(form) == ActorKind.GOLEM) {
            // A non-null combo list for the form replaces the default golem profiles.
            return BossAttacks.getCombos(form) != null ? BossAttacks.getCombos(form) : GOLEM_PROFILES;
        }
        // Forms with their own animations get an empty list, not null.
        if (actorKind(form) != ActorKind.HUMANO) return List.of();
        // When unarmed the shield flag is ignored and fist profiles are used.
        if (isUnarmed(tier)) return FIST_PROFILES;
        return shield ? SHIELD_PROFILES : SWORD_PROFILES;
    }

    public static Sequence buildSequence(Profile profile, int length, IntUnaryOperator random) {
        return buildSequenceAvoiding(profile, length, random, List.of());
    }

    /**
     * Como buildSequence, pero prefiere ataques que NO esten en
     * {@code avoid}. La penalizacion es suave, no un corte duro:
     * si no queda otra salida posible, se repite antes que negarse.
     */
    public static Sequence buildSequenceAvoiding(Profile profile, int length, IntUnaryOperator random,
                                                 Collection<String> avoid) {
        // Lengths below 2 are raised to 2, so a sequence always has an opener and a finisher.
        // Length 4 gives an opener, two follow-ups (i = 1 and 2) and a finisher chained from
        // attacks.get(2).
        int safeLength = Math.max(2, length);
        List<Attack> attacks = new ArrayList<>(safeLength);
        // The caller's avoid collection is copied, so adding this sequence's picks never changes
        // it.
        Set<String> avoidSet = new HashSet<>(avoid);
        attacks.add(pickNext(profile.openers(), null, random, profile.guardAnimation(), avoidSet));
        // Lo ya usado en la secuencia tambien se penaliza.
        avoidSet.add(attacks.get(0).animation());
        for (int i = 1; i < safeLength - 1; i++) {
            attacks.add(pickNext(profile.followUps(), attacks.get(i - 1), random, profile.guardAnimation(), avoidSet));
            avoidSet.add(attacks.get(i).animation());
        }
        // The finisher is weighed against the attack just before it (index safeLength - 2). It is
        // not added to avoidSet because nothing is picked after it.
        attacks.add(pickNext(profile.finishers(), attacks.get(safeLength - 2), random, profile.guardAnimation(), avoidSet));

        StringBuilder description = new StringBuilder(profile.name()).append(':');
        // Only the first "arena_" is meant here, but replace drops every occurrence. For example,
        // "tajos: tajo_derecha sube_izquierda remate_giro".
        for (Attack attack : attacks) description.append(' ').append(attack.animation().replace("arena_", ""));
        return new Sequence(description.toString(), List.copyOf(attacks));
    }

    /** Escala de la distancia en el peso exp(-distancia / escala). */
    static final double GAP_SCALE = 100.0;
    /** Factor de peso de los ataques que estan en {@code avoid}. */
    static final double REPEAT_WEIGHT = 0.30;
    /** Escala de la tirada al azar. */
    static final int RANDOM_SCALE = 10_000;
    /** Factor sobre la duracion del ataque de origen al medir una transicion. */
    static final float SPEED_FACTOR = 1.4f;

    /**
     * Elige al azar con peso exp(-distancia/100): las transiciones cercanas pesan
     * mas, repetir el anterior pesa 0 (si hay otra opcion) y lo que esta en
     * {@code avoid} pesa menos.
     */
    static Attack pickNext(List<Attack> options, Attack previous, IntUnaryOperator random,
                           String guardAnimation, Collection<String> avoid) {
        // Weight per option is exp(-gap / 100), times 0.30 if the animation is in avoid. A gap of
        // 0 gives 1.0, a gap of 100 gives about 0.37, and a gap of 100 that is also avoided gives
        // about 0.11.
        double[] weights = new double[options.size()];
        double total = 0.0;
        for (int i = 0; i < options.size(); i++) {
            // This is record equality over all four fields, not just the animation. A lone option
            // is never zeroed, so a one-element list still has a positive weight.
            boolean impossibleRepeat = options.get(i).equals(previous) && options.size() > 1;
            // With no previous attack every gap is 0, so only the avoid factor separates the
            // options.
            double gap = previous == null ? 0
                    : cachedDistance(previous.animation(), options.get(i).animation(), guardAnimation);
            double weight = impossibleRepeat ? 0
                    : Math.exp(-gap / GAP_SCALE) * (avoid.contains(options.get(i).animation()) ? REPEAT_WEIGHT : 1.0);
            weights[i] = weight;
            total += weight;
        }
        // The roll is scaled from a RANDOM_SCALE range onto the summed weights. A roll of 5000
        // with total 2.0 lands at 1.0.
        double point = (random.applyAsInt(RANDOM_SCALE) / (double) RANDOM_SCALE) * total;
        for (int i = 0; i < options.size(); i++) {
            point -= weights[i];
            // Zero-weight options are skipped even when the point crosses zero on them, so a
            // forbidden repeat is never returned from here.
            if (point < 0 && weights[i] > 0) return options.get(i);
        }
        // This is reached when the point never drops below zero, for example a roll of
        // RANDOM_SCALE or rounding in the sum. It falls back to the last option with positive
        // weight.
        for (int i = options.size() - 1; i >= 0; i--) if (weights[i] > 0) return options.get(i);
        // This is reached only when every weight is 0. An empty options list throws here.
        return options.get(0);
    }

    public static Attack withVariant(Attack attack, int choice) {
        // A null attack passes through as null. Only the animation name changes, and direction,
        // lowering and guard are kept.
        return attack == null ? null
                : new Attack(ArenaMoves2.variantFor(attack.animation(), choice),
                attack.direction(), attack.lowered(), attack.guard());
    }

    /** Cache de distancias por terna (desde, hasta, guardia). */
    private static final Map<String, Float> distanceCache = new ConcurrentHashMap<>();

    // Umbrales (sobre 100) de las tiradas de attackFor.
    static final int FINISH_KICK_ROLL = 40;
    static final int SKIP_KICK_ROLL = 15;
    static final int SKIP_SPIN_ROLL = 15;
    static final int FINISH_SPIN_ROLL = 34;
    static final int SHIELD_MIX_ROLL = 33;
    static final int SHIELD_ROLL = 50;
    static final int SIGUE_KICK_ROLL = 15;
    static final int REMATA_SHIELD_ROLL = 60;
    static final int SIGUE_FINISH_ROLL = 20;
    static final int ABRE_FINISH_ROLL = 40;
    static final int MIN_CHAIN_LENGTH = 3;

    /** Curva de distancias de {@code from} a {@code to}, relativa a la guardia media. */
    public static float[] transitionCurve(Attack from, Attack to) {
        var f = ContentRegistry.find(from.animation());
        var t = ContentRegistry.find(to.animation());
        var g = ContentRegistry.find("arena_guardia_media");
        // This uses the same 1.4 factor as cachedDistance, so a source duration of 20 is measured
        // at 28. The result is not cached and the guard is fixed to the middle guard.
        float f0 = f.duration() * SPEED_FACTOR;
        return PoseDistance.jointDistancesOf(f, f0, t, g.poseAt(0f));
    }

    public static float distance(Attack from, Attack to) {
        return cachedDistance(from.animation(), to.animation(), "arena_guardia_media");
    }

    /** Distancia entre dos animaciones, cacheada; 0 si falta alguna. */
    public static float cachedDistance(String from, String to, String guard) {
        if (from == null || to == null) return 0f;
        // The key joins the three names, so a null guard gives a key ending in "@null". A 0 stored
        // for a missing animation stays in the cache for later lookups with the same key.
        return distanceCache.computeIfAbsent(from + ">" + to + "@" + guard, key -> {
            var f = ContentRegistry.find(from);
            var t = ContentRegistry.find(to);
            var g = guard == null ? null : ContentRegistry.find(guard);
            if (f == null || t == null) return 0f;
            // A null guard, or a guard name that is not found, passes a null pose instead of
            // failing.
            return PoseDistance.poseDistance(f, f.duration() * SPEED_FACTOR, t, g == null ? null : g.poseAt(0f));
        });
    }

    /** Fase del encadenado. */
    public enum Phase { ABRE, SIGUE, REMATA }

    /** Que tipo de actor pelea: cada uno tiene su repertorio y su vocabulario. */
    public static ActorKind actorKind(MobForm form) {
        // A null form counts as PROPIO, and every helper that switches on actorKind follows from
        // that.
        if (form == null) return ActorKind.PROPIO;
        return switch (form) {
            case JUGADOR, ZOMBI -> ActorKind.HUMANO;
            case GOLEM -> ActorKind.GOLEM;
            case HEROBRINE -> ActorKind.GOLEM; // usa animaciones de golem
            case BILLS -> ActorKind.GOLEM; // usa animaciones de golem
            // ENDERMAN usa el vocabulario de golem.
            case ENDERMAN -> ActorKind.GOLEM;
            case MUTANTE -> ActorKind.GOLEM; //usa animaciones de golem
            case WARDEN -> ActorKind.GOLEM; // usa animaciones de golem
            // The remaining forms, such as DEVASTADOR, keep their own animations and are not
            // driven by the arena.
            default -> ActorKind.PROPIO;
        };
    }

    /** Si usa las animaciones de pelea de la arena. */
    public static boolean isOwned(MobForm form) {
        return actorKind(form) != ActorKind.PROPIO;
    }

    /** Sin arma. */
    private static boolean isUnarmed(WeaponTier tier) {
        return tier == null || tier == WeaponTier.NINGUNA;
    }

    /** Guardia de la clase segun con que pelea (idle). */
    public static String guardAnimation(MobForm form, WeaponTier tier, boolean shield, int rotation) {
        return switch (actorKind(form)) {
            case HUMANO -> isUnarmed(tier) ? "arena_guardia_punos"
                    : (shield ? GuardPoses.SHIELD_GUARD_IDS
                                      : GuardPoses.BASIC_GUARD_IDS)[Math.floorMod(rotation, shield ? GuardPoses.SHIELD_GUARD_IDS.length : GuardPoses.BASIC_GUARD_IDS.length)];
            case GOLEM -> BossAttacks.getGuardKey(form) != null ? BossAttacks.getGuardKey(form) : "arena_golem_guardia";
            // An empty string, not null, marks "no arena guard" for these forms.
            case PROPIO -> ""; // sin animaciones propias de pelea: no se controla nada
        };
    }

    /** Ataque de guardia: el repertorio base de la clase segun como esta parado.
     *  Humanos: el golpe lo lleva la arma/escudo/punos segun tier. */
    public static Attack guardAttack(MobForm form, WeaponTier tier, boolean shield, GuardPosition viewFrom, int rotation) {
        return switch (actorKind(form)) {
            case HUMANO -> {
                // Java % keeps the sign, so a negative odd rotation gives -1 and lands on CROSS.
                if (isUnarmed(tier)) yield rotation % 2 == 0 ? JAB : CROSS;
                // A negative rotation gives a remainder of -1 or -2, which falls to SHIELD_PUSH.
                if (shield) yield switch (rotation % 3) {
                    case 0 -> SHIELD_SLASH;
                    case 1 -> SHIELD_THRUST;
                    default -> SHIELD_PUSH;
                };
                // This is false for every negative rotation, so those never get VERTICAL.
                boolean special = rotation % 3 == 2;
                yield switch (viewFrom == null ? GuardPosition.GUARDIA : viewFrom) {
                    case DERECHA_ALTA -> special ? VERTICAL : SLASH_RIGHT;
                    case IZQUIERDA_ALTA -> special ? VERTICAL : SLASH_LEFT;
                    case ARRIBA -> special ? VERTICAL : rotation % 2 == 0 ? SLASH_RIGHT : SLASH_LEFT;
                    case IZQUIERDA_BAJA -> RISE_LEFT;
                    case DERECHA_BAJA -> RISE_RIGHT;
                    case CENTRO_BAJA, GUARDIA, RECOGIDA -> rotation % 2 == 0 ? SLASH_RIGHT : SLASH_LEFT;
                };
            }
            case GOLEM -> BossAttacks.getDefaultAttack(form) != null ? BossAttacks.getDefaultAttack(form) : GOLEM_STRIKE;
            case PROPIO -> null;
        };
    }

    /** Ataque por combatiente y conclusion: el repertorio de la clase segun su tier. */
    public static Attack attackFor(MobForm form, WeaponTier tier, boolean shield, GuardPosition viewFrom,
                                   int rotation, Phase phase, int seed) {
        // The roll is always 0..99, so each threshold below is a percentage. FINISH_KICK_ROLL 40
        // means a 40% kick.
        int roll = Math.floorMod(seed, 100);
        if (actorKind(form) == ActorKind.GOLEM && phase != null) {
            Attack a = BossAttacks.pickAttack(form, phase, roll);
            if (a != null) return a;
            return switch (phase) {
                // Shares are 30% right smash, 30% left smash, 20% sweep and 20% left sweep.
                case ABRE -> roll < 30 ? GOLEM_SMASH_RIGHT : roll < 60 ? GOLEM_SMASH_LEFT
                        : roll < 80 ? GOLEM_SWEEP : GOLEM_SWEEP_LEFT;
                // Shares are 30%, 25%, 20% and 25%.
                case SIGUE -> roll < 30 ? GOLEM_SMASH_RIGHT : roll < 55 ? GOLEM_SMASH_LEFT
                        : roll < 75 ? GOLEM_SWEEP_LEFT : GOLEM_FROM_BELOW;
                // Shares are 30% strike, 20% to ground, 35% spin and 15% double spin.
                case REMATA -> roll < 30 ? GOLEM_STRIKE : roll < 50 ? GOLEM_TO_GROUND
                        : roll < 85 ? GOLEM_SPIN : GOLEM_SPIN_DOUBLE;
            };
        }
        if (actorKind(form) == ActorKind.HUMANO && phase != null) {
            if (isUnarmed(tier)) {
                if (phase == Phase.REMATA) return roll < FINISH_KICK_ROLL ? KICK : CROSS;
                if (phase == Phase.SIGUE && roll < 20) return KICK;
                return rotation % 2 == 0 ? JAB : CROSS;
            }
            if (shield) return switch (phase) {
                case ABRE -> roll < SHIELD_ROLL ? SHIELD_THRUST : SHIELD_SLASH;
                case SIGUE -> roll < SIGUE_KICK_ROLL ? KICK : (rotation % 2 == 0 ? SHIELD_SLASH : SHIELD_THRUST);
                case REMATA -> roll < REMATA_SHIELD_ROLL ? SHIELD_PUSH : SHIELD_SLASH;
            };
            return switch (phase) {
                case ABRE -> roll < ABRE_FINISH_ROLL ? PUNCTURE : defaultAttack(viewFrom, rotation);
                case SIGUE -> roll < 15 ? KICK : roll < 30 ? THRUST : defaultAttack(viewFrom, rotation);
                // Shares are 34% spin, 33% jump and 33% vertical.
                case REMATA -> roll < FINISH_SPIN_ROLL ? FINISH_SPIN
                        : roll < 67 ? FINISH_JUMP : VERTICAL;
            };
        }
        // A null phase, or a PROPIO form, falls back to the guard attack; for PROPIO that is null.
        return guardAttack(form, tier, shield, viewFrom, rotation);
    }

    private static Attack defaultAttack(GuardPosition viewFrom, int rotation) {
        return switch (viewFrom == null ? GuardPosition.GUARDIA : viewFrom) {
            case DERECHA_ALTA -> SLASH_RIGHT;
            case IZQUIERDA_ALTA -> SLASH_LEFT;
            case ARRIBA, CENTRO_BAJA, GUARDIA, RECOGIDA -> rotation % 2 == 0 ? SLASH_RIGHT : SLASH_LEFT;
            case IZQUIERDA_BAJA -> RISE_LEFT;
            case DERECHA_BAJA -> RISE_RIGHT;
        };
    }

    /** Ataque del golem que sigue a {@code activeAnimation}, elegido por cercania.
     *  null si no es golem, si no hay fase o si no hay animacion activa. */
    public static Attack counterAttack(MobForm form, Phase phase, String activeAnimation,
                                       IntUnaryOperator random, Collection<String> avoid) {
        // Herobrine, Bills, Enderman, Mutante and Warden all pass this check, since actorKind maps
        // them to GOLEM.
        if (actorKind(form) != ActorKind.GOLEM || phase == null || activeAnimation == null) return null;
        List<Attack> options = BossAttacks.getAttacks(form, phase);
        if (options == null) options = phaseAttacks(phase);
        String guard = guardAnimation(form, null, false, 0);
        // The running animation is wrapped as a synthetic attack so its base name can be measured
        // against each option. It only counts as a repeat for an option with exactly CENTRO, not
        // lowered and GUARDIA.
        return pickNext(options,
                new Attack(ArenaMoves2.baseName(activeAnimation), Direction2.CENTRO, false, GuardPosition.GUARDIA),
                random, guard, avoid);
    }

    /* ============================ DESENLACE ============================ */

    /** Animacion de muerte de la forma; {@code choice} elige entre las de su clase.
     *  null si su forma no tiene muerte registrada. */
    public static String animationFor(MobForm form, String role, int choice) {
        if (form == null) return null;
        // There is no default, so this switch covers every MobForm constant. A new constant makes
        // it fail to compile until a case is added.
        List<String> pool = switch (form) {
            case JUGADOR -> ArenaDeathAnimations.BACK_DEATHS;
            case ZOMBI -> isSkeleton(role) ? null : ArenaDeathAnimations.FORWARD_DEATHS; // esqueletos: sin animacion
            case ENDERMAN -> ArenaDeathAnimations.ENDERMAN_DEATHS;
            case HEROBRINE, BILLS -> ArenaDeathAnimations.HEROBRINE_DEATHS;
            case GOLEM -> ArenaDeathAnimations.GOLEM_DEATHS;
            case WARDEN -> ArenaDeathAnimations.WARDEN_DEATHS;
            case MUTANTE, DEVASTADOR -> null; // sin muertes propias
        };
        // Each pool must be non-empty, or floorMod divides by zero. Negative choices still map
        // into range.
        return pool == null ? null : pool.get(Math.floorMod(choice, pool.size()));
    }

    public static boolean isSkeleton(String role) {
        // This is a case-sensitive suffix match on the role.
        return role != null && (role.endsWith("skeleton") || role.endsWith("stray"));
    }

    public static Attack bossAttack(MobForm form) {
        return form == MobForm.HEROBRINE ? BossAttacks.HEROBRINE_APARECE
                : form == MobForm.BILLS ? BossAttacks.BILLS_APARECE
                : form == MobForm.ENDERMAN ? BossAttacks.ENDERMAN_APARECE : null;
    }

    static List<Attack> phaseAttacks(Phase phase) {
        return switch (phase) {
            case ABRE -> List.of(GOLEM_SMASH_RIGHT, GOLEM_SMASH_LEFT, GOLEM_SWEEP, GOLEM_SWEEP_LEFT);
            case SIGUE -> List.of(GOLEM_SMASH_RIGHT, GOLEM_SMASH_LEFT, GOLEM_SWEEP, GOLEM_SWEEP_LEFT, GOLEM_FROM_BELOW);
            case REMATA -> List.of(GOLEM_STRIKE, GOLEM_TO_GROUND, GOLEM_SPIN, GOLEM_SPIN_DOUBLE);
        };
    }

    /** Amago propio de cada guardia: con escudo o a puños, el de cuerpo; con
     *  arma sin escudo, el amago normal. */
    public static String chargeAnimation(MobForm form, WeaponTier tier, boolean shield) {
        if (actorKind(form) != ActorKind.HUMANO) return null;
        return (!isUnarmed(tier) && !shield) ? "arena_amago" : "arena_amago_cuerpo";
    }

    public enum ResponseKind { PARRY, BLOQUEO, ESQUIVA }

    /** Reaccion defensiva (parada, bloqueo o esquiva) ante {@code incoming};
     *  null si no corresponde. */
    public static Reaction reactionFor(MobForm form, WeaponTier tier, ResponseKind kind,
                                       boolean shield, Attack incoming, GuardPosition activeGuard) {
        // This runs before the Bills finger reaction, so Bills and Herobrine still dodge when
        // asked to.
        if (kind == ResponseKind.ESQUIVA
                && (form == MobForm.HEROBRINE || form == MobForm.BILLS)) return actorDodge(form, incoming == null ? Direction2.CENTRO : incoming.direction());
        // Every other non-null kind for Bills, including parry and block, gives the same finger
        // animation.
        if (form == MobForm.BILLS && kind != null) return new Reaction("arena_bills_dedo", null, 0);
        // Herobrine counts as GOLEM, so its parries and blocks land here and use the golem block.
        if (actorKind(form) == ActorKind.GOLEM && kind != null) return new Reaction(
                form == MobForm.MUTANTE ? "arena_mutante_bloqueo" : "arena_golem_bloqueo", null, 0);
        Direction2 attackDirection = incoming == null ? Direction2.CENTRO : incoming.direction();
        boolean lowered = incoming != null && incoming.lowered();
        // A null kind returns null for every form, since the checks above all require a non-null
        // kind.
        if (kind == null || actorKind(form) != ActorKind.HUMANO) return null;
        // Unarmed fighters without a shield always dodge, whatever kind was asked for.
        if (kind == ResponseKind.ESQUIVA || (isUnarmed(tier) && !shield)) return dodge(attackDirection);
        if (shield) {
            boolean block = kind == ResponseKind.BLOQUEO;
            return switch (attackDirection) {
                case DERECHA -> new Reaction(block ? "arena_bloqueo_derecha" : "arena_parry_escudo_derecha", null, 0);
                case IZQUIERDA -> new Reaction(block ? "arena_bloqueo_izquierda" : "arena_parry_escudo_izquierda", null, 0);
                case ARRIBA -> new Reaction(block ? "arena_bloqueo_arriba" : "arena_parry_escudo_arriba", null, 0);
                // Centre attacks use the left shield animations.
                case CENTRO -> new Reaction(block ? "arena_bloqueo_izquierda" : "arena_parry_escudo_izquierda", null, 0);
            };
        }
        // For the sword, a centre attack takes the side of the active guard: left guards give
        // left, anything else gives right. After this, CENTRO only reaches the ARRIBA branch to
        // keep the switch exhaustive.
        if (attackDirection == Direction2.CENTRO) attackDirection =
                activeGuard == GuardPosition.IZQUIERDA_ALTA || activeGuard == GuardPosition.IZQUIERDA_BAJA
                        ? Direction2.IZQUIERDA : Direction2.DERECHA;
        return switch (attackDirection) {
            case IZQUIERDA -> lowered ? new Reaction("arena_parry_izquierda_baja", GuardPosition.IZQUIERDA_BAJA, 0)
                    : new Reaction("arena_parry_izquierda_alta", GuardPosition.IZQUIERDA_ALTA, 0);
            case DERECHA -> lowered ? new Reaction("arena_parry_derecha_baja", GuardPosition.DERECHA_BAJA, 0)
                    : new Reaction("arena_parry_derecha_alta", GuardPosition.DERECHA_ALTA, 0);
            case ARRIBA, CENTRO -> new Reaction("arena_parry_arriba", GuardPosition.DERECHA_ALTA, 0);
        };
    }

    /** Humanos, Herobrine y Bills. */
    public static boolean isFighter(MobForm form) {
        return actorKind(form) == ActorKind.HUMANO
                || form == MobForm.HEROBRINE || form == MobForm.BILLS;
    }

    /** Esquiva propia de Bills o Herobrine segun la direccion del golpe. */
    private static Reaction actorDodge(MobForm form, Direction2 wing) {
        boolean bills = form == MobForm.BILLS;
        return switch (wing) {
            // The dodge goes to the side opposite the attack's direction. A blow heading right
            // gives a left dodge with sidestep 1, a blow heading left gives -1, and up or centre
            // steps back with 0.
            case DERECHA -> new Reaction(bills ? "arena_bills_esquiva_izquierda" : "arena_herobrine_esquiva_izquierda", null, 1);
            case IZQUIERDA -> new Reaction(bills ? "arena_bills_esquiva_derecha" : "arena_herobrine_esquiva_derecha", null, -1);
            case ARRIBA, CENTRO -> new Reaction(bills ? "arena_bills_esquiva_atras" : "arena_herobrine_esquiva_atras", null, 0);
        };
    }

    public static List<String> stanceAnimations(MobForm form) {
        if (form == null) return List.of();
        return switch (form) {
            case JUGADOR, ZOMBI -> TauntAnimations.LLAMA_TAUNTS;
            case ENDERMAN -> TauntAnimations.ENDERMAN_TAUNTS;
            case HEROBRINE -> TauntAnimations.HEROBRINE_TAUNTS;
            case BILLS -> TauntAnimations.BILLS_TAUNTS;
            case GOLEM -> TauntAnimations.GOLEM_TAUNTS;
            case WARDEN -> TauntAnimations.WARDEN_TAUNTS;
            case MUTANTE -> TauntAnimations.MUTANT_TAUNTS;
            // This switch also has no default, so it must list every MobForm constant.
            case DEVASTADOR -> List.of();
        };
    }

    /** Esquiva humana segun la direccion del golpe. */
    private static Reaction dodge(Direction2 wing) {
        return switch (wing) {
            // This uses the same mapping as actorDodge: opposite side, with sidestep 1 or -1, and
            // backwards for up or centre.
            case DERECHA -> new Reaction("arena_esquiva_izquierda", null, 1);
            case IZQUIERDA -> new Reaction("arena_esquiva_derecha", null, -1);
            case ARRIBA, CENTRO -> new Reaction("arena_esquiva_atras", null, 0);
        };
    }

    /** Multiplicador de velocidad de la animacion. */
    public static float speedOf(String animation) {
        return ContentRegistry.multiplierFor(animation);
    }

    /** Animacion de golpe recibido segun la forma y el tamano del golpe. */
    public static String hitAnimation(MobForm form, HitSize hit) {
        return switch (actorKind(form)) {
            // Any hit size other than DERRIBO or LARGA, including null, gives the short shake.
            case HUMANO -> hit == HitSize.DERRIBO ? "arena_derribo"
                    : hit == HitSize.LARGA ? "arena_sacudida_larga" : "arena_sacudida_corta";
            case GOLEM -> "arena_golem_recibe";
            case PROPIO -> null;
        };
    }

    /** Sacudida corta o larga. El derribo queda fuera. */
    public static boolean isShake(String animation) {
        return "arena_sacudida_corta".equals(animation)
                || "arena_sacudida_larga".equals(animation);
    }

    public static String kingWaveAnimation(MobForm form) {
        // These three count as GOLEM, but they are checked first and get the human wave.
        return form == MobForm.ENDERMAN || form == MobForm.HEROBRINE || form == MobForm.BILLS ? "arena_rey_onda" :
                switch (actorKind(form)) {
                    case HUMANO -> "arena_rey_onda";
                    case GOLEM -> "arena_golem_rey_onda";
                    case PROPIO -> null;
                };
    }

    /** Esquiva hacia atras; solo humanos. */
    public static String dodgeBack(MobForm form) {
        return actorKind(form) == ActorKind.HUMANO ? "arena_esquiva_atras" : null;
    }

    /** Caida a la lava o tropiezo. Otras clases no lo tienen. */
    public static String stumbleAnimation(MobForm form, boolean lava) {
        if (actorKind(form) != ActorKind.HUMANO) return null;
        return lava ? "arena_cae_a_la_lava" : "arena_tropiezo";
    }

    /** La animacion dada si el actor es humano; null si no. */
    public static String humanOnly(MobForm form, String animation) {
        return actorKind(form) == ActorKind.HUMANO ? animation : null;
    }

    /** Empujado; solo humanos. */
    public static String pushedAnimation(MobForm form) {
        return actorKind(form) == ActorKind.HUMANO ? "arena_empujado" : null;
    }

    /** Guardia rota segun el tipo de actor. */
    public static String brokenGuardAnimation(MobForm form) {
        return switch (actorKind(form)) {
            case HUMANO -> "arena_guardia_rota";
            case GOLEM -> "arena_golem_guardia_rota";
            case PROPIO -> null;
        };
    }

    /**
     * Factor de velocidad para que una animacion de duracion {@code gm} encaje en
     * un hueco de {@code slotTicks}: gm / slotTicks acotado a [0.25, 4]. 1 si
     * alguno de los dos no es positivo.
     */
    public static float timeScale(float gm, int slotTicks) {
        if (gm <= 0 || slotTicks <= 0) return 1f;
        // A gm of 40 in a 20-tick slot gives 2. A gm of 100 in 10 ticks gives 10, capped to 4. A
        // gm of 2 in 20 ticks gives 0.1, raised to 0.25.
        return Math.max(0.25f, Math.min(4f, gm / slotTicks));
    }

    /** El hueco menos {@code leeway} redondeado, sin bajar de 0. */
    public static int clampedDelay(int slotTicks, float leeway) {
        // Math.round rounds halves up, so a slot of 10 with leeway 2.5 gives 7. A leeway of 12
        // gives 0.
        return Math.max(0, slotTicks - Math.round(leeway));
    }
}
