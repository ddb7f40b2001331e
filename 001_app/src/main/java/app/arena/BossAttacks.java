/*
 * Holds fixed attack definitions for five bosses. Each definition is built from a key string, a
 * hit direction, a boolean flag and a guard position. It groups them into named combo profiles and
 * answers per-MobForm lookups: combos, guard pose key, a weighted attack pick for a phase, the
 * candidate list for a phase, and a default attack. Every lookup is a chain of identity checks on
 * the enum that ends in null, so a MobForm with no branch here, or a null mob, yields null and
 * callers must handle it. pickAttack and getAttacks list each phase's candidates in the same
 * order, so a change to one should be mirrored in the other.
 */
package app.arena;

import java.util.List;

/**
 * Definitions of the boss-arena attacks and the per-boss combo profiles.
 */
final class BossAttacks {
	/**
	 * The private constructor keeps the class a holder of static constants and lookups only; it is
	 * never instantiated.
	 */
	private BossAttacks() {
	}

	// --- WARDEN ---
	static final ArenaAttacks.Attack WARDEN_ZARPAZO = new ArenaAttacks.Attack("arena_warden_zarpazo",
			ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.GUARDIA);
	/**
	 * Every Warden attack uses guard position GUARDIA. Only Herobrine and Bills attacks use other
	 * guard positions.
	 */
	static final ArenaAttacks.Attack WARDEN_MARTILLO = new ArenaAttacks.Attack("arena_warden_martillo",
			ArenaAttacks.Direction2.ARRIBA, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack WARDEN_EMBESTIDA = new ArenaAttacks.Attack("arena_warden_embestida",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);
	/**
	 * This is the only attack in the class whose boolean argument is true; all other attacks pass
	 * false.
	 */
	static final ArenaAttacks.Attack WARDEN_BARRIDO_BAJO = new ArenaAttacks.Attack("arena_warden_barrido_bajo",
			ArenaAttacks.Direction2.IZQUIERDA, true, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack WARDEN_RAFAGA = new ArenaAttacks.Attack("arena_warden_rafaga",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);

	// --- MUTANTE ---
	// Hit directions: izquierda = its right arm, derecha = its left arm.
	static final ArenaAttacks.Attack MUTANTE_AL_SUELO = new ArenaAttacks.Attack("arena_mutante_al_suelo",
			ArenaAttacks.Direction2.ARRIBA, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack MUTANTE_MANOTAZO = new ArenaAttacks.Attack("arena_mutante_manotazo",
			ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack MUTANTE_MACHACA = new ArenaAttacks.Attack("arena_mutante_machaca",
			ArenaAttacks.Direction2.ARRIBA, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack MUTANTE_APLAUSO = new ArenaAttacks.Attack("arena_mutante_aplauso",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack MUTANTE_PUNO_DERECHO = new ArenaAttacks.Attack("arena_mutante_puno_derecho",
			ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack MUTANTE_PUNO_IZQUIERDO = new ArenaAttacks.Attack("arena_mutante_puno_izquierdo",
			ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.GUARDIA);

	// --- ENDERMAN ---
	static final ArenaAttacks.Attack ENDERMAN_RAFAGA = new ArenaAttacks.Attack("arena_enderman_rafaga",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack ENDERMAN_TAJO = new ArenaAttacks.Attack("arena_enderman_tajo",
			ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack ENDERMAN_TAJO_IZQUIERDO = new ArenaAttacks.Attack("arena_enderman_tajo_izquierdo",
			ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack ENDERMAN_PATADA_GIRATORIA = new ArenaAttacks.Attack("arena_enderman_patada_giratoria",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);
	// Entry attack, not part of any combo pool.
	public static final ArenaAttacks.Attack ENDERMAN_APARECE = new ArenaAttacks.Attack("arena_enderman_aparece",
			ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.GUARDIA);

	// --- HEROBRINE ---
	static final ArenaAttacks.Attack HEROBRINE_PUNO_DERECHO = new ArenaAttacks.Attack("arena_herobrine_puno_derecho",
			ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.IZQUIERDA_ALTA);
	/**
	 * Herobrine's punches pair direction IZQUIERDA with guard IZQUIERDA_ALTA and DERECHA with
	 * DERECHA_ALTA. Bills' backhands below use the opposite pairing.
	 */
	static final ArenaAttacks.Attack HEROBRINE_PUNO_IZQUIERDO = new ArenaAttacks.Attack("arena_herobrine_puno_izquierdo",
			ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.DERECHA_ALTA);
	static final ArenaAttacks.Attack HEROBRINE_GANCHO = new ArenaAttacks.Attack("arena_herobrine_gancho",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.ARRIBA);
	static final ArenaAttacks.Attack HEROBRINE_MAZAZO = new ArenaAttacks.Attack("arena_herobrine_mazazo",
			ArenaAttacks.Direction2.ARRIBA, false, ArenaAttacks.GuardPosition.CENTRO_BAJA);
	static final ArenaAttacks.Attack HEROBRINE_PATADA = new ArenaAttacks.Attack("arena_herobrine_patada",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);
	// Entry attack, not part of any combo pool.
	public static final ArenaAttacks.Attack HEROBRINE_APARECE = new ArenaAttacks.Attack("arena_herobrine_aparece",
			ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.GUARDIA);

	// --- BILLS ---
	static final ArenaAttacks.Attack BILLS_DEDAZO = new ArenaAttacks.Attack("arena_bills_dedazo",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);
	static final ArenaAttacks.Attack BILLS_REVES_DERECHO = new ArenaAttacks.Attack("arena_bills_reves_derecho",
			ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.DERECHA_ALTA);
	static final ArenaAttacks.Attack BILLS_REVES_IZQUIERDO = new ArenaAttacks.Attack("arena_bills_reves_izquierdo",
			ArenaAttacks.Direction2.DERECHA, false, ArenaAttacks.GuardPosition.IZQUIERDA_ALTA);
	static final ArenaAttacks.Attack BILLS_PATADA = new ArenaAttacks.Attack("arena_bills_patada",
			ArenaAttacks.Direction2.CENTRO, false, ArenaAttacks.GuardPosition.GUARDIA);
	// Entry attack, not part of any combo pool.
	public static final ArenaAttacks.Attack BILLS_APARECE = new ArenaAttacks.Attack("arena_bills_aparece",
			ArenaAttacks.Direction2.IZQUIERDA, false, ArenaAttacks.GuardPosition.GUARDIA);

	/**
	 * Each profile takes a name, three attack lists and a guard key. The guard key must match the
	 * string getGuardKey returns for the same boss. List.of makes both the outer list and the
	 * inner lists unmodifiable, so callers cannot alter these shared constants.
	 */
	static final List<ArenaAttacks.Profile> HEROBRINE_COMBOS = List.of(
			new ArenaAttacks.Profile("herobrine a punos",
					List.of(HEROBRINE_PUNO_DERECHO, HEROBRINE_PUNO_IZQUIERDO),
					List.of(HEROBRINE_PUNO_IZQUIERDO, HEROBRINE_PUNO_DERECHO, HEROBRINE_GANCHO),
					List.of(HEROBRINE_MAZAZO, HEROBRINE_PATADA),
					"arena_herobrine_guardia"),
			new ArenaAttacks.Profile("herobrine divino",
					List.of(HEROBRINE_GANCHO, HEROBRINE_PATADA),
					List.of(HEROBRINE_PUNO_DERECHO, HEROBRINE_PUNO_IZQUIERDO),
					List.of(HEROBRINE_MAZAZO),
					"arena_herobrine_guardia"));

	/**
	 * Bills profiles reuse the same four combo attacks. BILLS_APARECE appears in no profile and is
	 * not returned by any lookup method here.
	 */
	static final List<ArenaAttacks.Profile> BILLS_COMBOS = List.of(
			new ArenaAttacks.Profile("bills de una mano",
					List.of(BILLS_REVES_DERECHO, BILLS_REVES_IZQUIERDO),
					List.of(BILLS_REVES_IZQUIERDO, BILLS_REVES_DERECHO),
					List.of(BILLS_DEDAZO, BILLS_PATADA),
					"arena_bills_guardia"),
			new ArenaAttacks.Profile("bills aburrido",
					List.of(BILLS_DEDAZO),
					List.of(BILLS_REVES_DERECHO, BILLS_REVES_IZQUIERDO),
					List.of(BILLS_PATADA),
					"arena_bills_guardia"));

	/**
	 * ENDERMAN_RAFAGA appears in two of the three lists of the first profile, so a profile list
	 * may repeat attacks used elsewhere in the same profile.
	 */
	static final List<ArenaAttacks.Profile> ENDERMAN_COMBOS = List.of(
			new ArenaAttacks.Profile("enderman ninja",
					List.of(ENDERMAN_TAJO, ENDERMAN_TAJO_IZQUIERDO),
					List.of(ENDERMAN_TAJO_IZQUIERDO, ENDERMAN_TAJO, ENDERMAN_RAFAGA),
					List.of(ENDERMAN_PATADA_GIRATORIA, ENDERMAN_RAFAGA),
					"arena_enderman_guardia"),
			new ArenaAttacks.Profile("enderman metralleta",
					List.of(ENDERMAN_RAFAGA),
					List.of(ENDERMAN_TAJO, ENDERMAN_TAJO_IZQUIERDO),
					List.of(ENDERMAN_PATADA_GIRATORIA),
					"arena_enderman_guardia"));

	/**
	 * Warden profiles differ from the phase lists in getAttacks. For example, the first list here
	 * holds ZARPAZO and EMBESTIDA while the second holds ZARPAZO and BARRIDO_BAJO, so editing one
	 * does not update the other.
	 */
	static final List<ArenaAttacks.Profile> WARDEN_COMBOS = List.of(
			new ArenaAttacks.Profile("warden a zarpazos",
					List.of(WARDEN_ZARPAZO, WARDEN_EMBESTIDA),
					List.of(WARDEN_ZARPAZO, WARDEN_BARRIDO_BAJO),
					List.of(WARDEN_MARTILLO, WARDEN_RAFAGA),
					"arena_warden_guardia"),
			new ArenaAttacks.Profile("warden embiste",
					List.of(WARDEN_EMBESTIDA),
					List.of(WARDEN_ZARPAZO, WARDEN_MARTILLO),
					List.of(WARDEN_BARRIDO_BAJO, WARDEN_MARTILLO),
					"arena_warden_guardia"));

	/**
	 * Mutante is the only boss with three profiles; every other boss has two.
	 */
	static final List<ArenaAttacks.Profile> MUTANTE_COMBOS = List.of(
			new ArenaAttacks.Profile("mutante a punetazos",
					List.of(MUTANTE_PUNO_DERECHO, MUTANTE_PUNO_IZQUIERDO),
					List.of(MUTANTE_PUNO_IZQUIERDO, MUTANTE_PUNO_DERECHO, MUTANTE_MANOTAZO),
					List.of(MUTANTE_AL_SUELO, MUTANTE_MACHACA),
					"arena_mutante_guardia"),
			new ArenaAttacks.Profile("mutante machaca",
					List.of(MUTANTE_MANOTAZO, MUTANTE_MACHACA),
					List.of(MUTANTE_PUNO_DERECHO, MUTANTE_APLAUSO),
					List.of(MUTANTE_AL_SUELO),
					"arena_mutante_guardia"),
			new ArenaAttacks.Profile("mutante aplasta",
					List.of(MUTANTE_APLAUSO),
					List.of(MUTANTE_PUNO_IZQUIERDO, MUTANTE_MACHACA),
					List.of(MUTANTE_AL_SUELO, MUTANTE_APLAUSO),
					"arena_mutante_guardia"));

	/** The boss's combo profiles, or null for other bosses. */
	static List<ArenaAttacks.Profile> getCombos(MobForm mob) {
		// Enum constants are compared by identity, so a null mob simply falls through every check
		// to the null return without throwing.
		if (mob == MobForm.WARDEN) return WARDEN_COMBOS;
		if (mob == MobForm.MUTANTE) return MUTANTE_COMBOS;
		if (mob == MobForm.ENDERMAN) return ENDERMAN_COMBOS;
		if (mob == MobForm.HEROBRINE) return HEROBRINE_COMBOS;
		if (mob == MobForm.BILLS) return BILLS_COMBOS;
		return null;
	}

	/** The boss's guard pose key, or null for other bosses. */
	static String getGuardKey(MobForm mob) {
		// These keys are the same literals repeated in each boss's combo profiles; a rename must
		// change both places.
		if (mob == MobForm.WARDEN) return "arena_warden_guardia";
		if (mob == MobForm.MUTANTE) return "arena_mutante_guardia";
		if (mob == MobForm.ENDERMAN) return "arena_enderman_guardia";
		if (mob == MobForm.HEROBRINE) return "arena_herobrine_guardia";
		if (mob == MobForm.BILLS) return "arena_bills_guardia";
		return null;
	}

	/** Picks the boss's attack for a phase by weighted roll, or null for other bosses. */
	static ArenaAttacks.Attack pickAttack(MobForm mob, ArenaAttacks.Phase phase, int roll) {
		// roll is read against thresholds on a 0–100 scale. Any roll below 0 takes the first
		// candidate and any roll of 100 or more takes the last. If roll is uniform over 0–99,
		// Warden ABRE gives ZARPAZO 75% and EMBESTIDA 25%.
		if (mob == MobForm.WARDEN) {
			// The switch expression has no default, so it must cover every Phase constant. A null
			// phase with a matching boss throws NullPointerException, as Java does for a switch on
			// null.
			return switch (phase) {
				case ABRE -> roll < 75 ? WARDEN_ZARPAZO : WARDEN_EMBESTIDA;
				// Worked example: roll 70 fails roll < 65, passes roll < 85 and yields
				// BARRIDO_BAJO. The bands are 65/20/15.
				case SIGUE -> roll < 65 ? WARDEN_ZARPAZO : roll < 85 ? WARDEN_BARRIDO_BAJO : WARDEN_EMBESTIDA;
				// The bands are 25 RAFAGA, 40 ZARPAZO and 35 MARTILLO.
				case REMATA -> roll < 25 ? WARDEN_RAFAGA : roll < 65 ? WARDEN_ZARPAZO : WARDEN_MARTILLO;
			};
		}
		if (mob == MobForm.HEROBRINE) {
			return switch (phase) {
				// The bands are 35/30/20/15 across the two punches, GANCHO and PATADA. For
				// example, roll 80 gives GANCHO.
				case ABRE -> roll < 35 ? HEROBRINE_PUNO_DERECHO : roll < 65 ? HEROBRINE_PUNO_IZQUIERDO
						: roll < 85 ? HEROBRINE_GANCHO : HEROBRINE_PATADA;
				case SIGUE -> roll < 35 ? HEROBRINE_PUNO_IZQUIERDO : roll < 70 ? HEROBRINE_PUNO_DERECHO
						: HEROBRINE_GANCHO;
				// The bands are 60 MAZAZO and 40 PATADA.
				case REMATA -> roll < 60 ? HEROBRINE_MAZAZO : HEROBRINE_PATADA;
			};
		}
		if (mob == MobForm.BILLS) {
			return switch (phase) {
				// The bands are 30 DEDAZO, 35 REVES_DERECHO and 35 REVES_IZQUIERDO. Roll 30
				// already falls into the second band because the comparisons are strict.
				case ABRE -> roll < 30 ? BILLS_DEDAZO : roll < 65 ? BILLS_REVES_DERECHO : BILLS_REVES_IZQUIERDO;
				// Rolls 0–49 give the left backhand and 50 and up give the right one.
				case SIGUE -> roll < 50 ? BILLS_REVES_IZQUIERDO : BILLS_REVES_DERECHO;
				case REMATA -> roll < 50 ? BILLS_DEDAZO : BILLS_PATADA;
			};
		}
		if (mob == MobForm.ENDERMAN) {
			return switch (phase) {
				// The bands are 35/35/30; SIGUE uses the same split with the two slashes swapped.
				case ABRE -> roll < 35 ? ENDERMAN_TAJO : roll < 70 ? ENDERMAN_TAJO_IZQUIERDO : ENDERMAN_RAFAGA;
				case SIGUE -> roll < 35 ? ENDERMAN_TAJO_IZQUIERDO : roll < 70 ? ENDERMAN_TAJO : ENDERMAN_RAFAGA;
				// The bands are 55 PATADA_GIRATORIA and 45 RAFAGA.
				case REMATA -> roll < 55 ? ENDERMAN_PATADA_GIRATORIA : ENDERMAN_RAFAGA;
			};
		}
		if (mob == MobForm.MUTANTE) {
			return switch (phase) {
				// The bands are 30/30/20/20. For example, roll 59 gives PUNO_IZQUIERDO and roll 60
				// gives MANOTAZO.
				case ABRE -> roll < 30 ? MUTANTE_PUNO_DERECHO : roll < 60 ? MUTANTE_PUNO_IZQUIERDO
						: roll < 80 ? MUTANTE_MANOTAZO : MUTANTE_MACHACA;
				// The bands are 30/25/20/25, so APLAUSO takes every roll of 75 or more.
				case SIGUE -> roll < 30 ? MUTANTE_PUNO_IZQUIERDO : roll < 55 ? MUTANTE_PUNO_DERECHO
						: roll < 75 ? MUTANTE_MACHACA : MUTANTE_APLAUSO;
				// The bands are 65 AL_SUELO and 35 APLAUSO.
				case REMATA -> roll < 65 ? MUTANTE_AL_SUELO : MUTANTE_APLAUSO;
			};
		}
		// Reached for any mob without a branch, including null, before phase is ever examined.
		return null;
	}

	/** The boss's attacks by phase, or null for other bosses. */
	static List<ArenaAttacks.Attack> getAttacks(MobForm mob, ArenaAttacks.Phase phase) {
		// Each list names exactly the attacks pickAttack can return for the same mob and phase, in
		// the same threshold order. Index 0 is the attack chosen for the lowest rolls.
		if (mob == MobForm.WARDEN) {
			return switch (phase) {
				// A fresh unmodifiable list is built on each call, unlike the combo constants,
				// which are built once.
				case ABRE -> List.of(WARDEN_ZARPAZO, WARDEN_EMBESTIDA);
				case SIGUE -> List.of(WARDEN_ZARPAZO, WARDEN_BARRIDO_BAJO, WARDEN_EMBESTIDA);
				case REMATA -> List.of(WARDEN_RAFAGA, WARDEN_ZARPAZO, WARDEN_MARTILLO);
			};
		}
		if (mob == MobForm.HEROBRINE) {
			return switch (phase) {
				// Herobrine and Mutante are the only bosses with four candidates in the ABRE
				// phase.
				case ABRE -> List.of(HEROBRINE_PUNO_DERECHO, HEROBRINE_PUNO_IZQUIERDO, HEROBRINE_GANCHO, HEROBRINE_PATADA);
				case SIGUE -> List.of(HEROBRINE_PUNO_IZQUIERDO, HEROBRINE_PUNO_DERECHO, HEROBRINE_GANCHO);
				case REMATA -> List.of(HEROBRINE_MAZAZO, HEROBRINE_PATADA);
			};
		}
		if (mob == MobForm.BILLS) {
			return switch (phase) {
				case ABRE -> List.of(BILLS_DEDAZO, BILLS_REVES_DERECHO, BILLS_REVES_IZQUIERDO);
				case SIGUE -> List.of(BILLS_REVES_IZQUIERDO, BILLS_REVES_DERECHO);
				case REMATA -> List.of(BILLS_DEDAZO, BILLS_PATADA);
			};
		}
		if (mob == MobForm.ENDERMAN) {
			return switch (phase) {
				case ABRE -> List.of(ENDERMAN_TAJO, ENDERMAN_TAJO_IZQUIERDO, ENDERMAN_RAFAGA);
				case SIGUE -> List.of(ENDERMAN_TAJO_IZQUIERDO, ENDERMAN_TAJO, ENDERMAN_RAFAGA);
				case REMATA -> List.of(ENDERMAN_PATADA_GIRATORIA, ENDERMAN_RAFAGA);
			};
		}
		if (mob == MobForm.MUTANTE) {
			return switch (phase) {
				case ABRE -> List.of(MUTANTE_PUNO_DERECHO, MUTANTE_PUNO_IZQUIERDO, MUTANTE_MANOTAZO, MUTANTE_MACHACA);
				// MUTANTE_AL_SUELO is missing from the SIGUE list but is the sole high-weight
				// REMATA attack.
				case SIGUE -> List.of(MUTANTE_PUNO_IZQUIERDO, MUTANTE_PUNO_DERECHO, MUTANTE_MACHACA, MUTANTE_APLAUSO);
				case REMATA -> List.of(MUTANTE_AL_SUELO, MUTANTE_APLAUSO);
			};
		}
		// Null for other mobs; this mirrors the other lookups, so callers cannot tell an unknown
		// boss from a null mob.
		return null;
	}

	/** The boss's default attack, or null for other bosses. */
	static ArenaAttacks.Attack getDefaultAttack(MobForm mob) {
		// Each default is also one of that boss's phase candidates from getAttacks.
		if (mob == MobForm.WARDEN) return WARDEN_ZARPAZO;
		// Unlike the other bosses, whose default is an ABRE candidate, Mutante's default appears
		// only in the REMATA list.
		if (mob == MobForm.MUTANTE) return MUTANTE_AL_SUELO;
		if (mob == MobForm.ENDERMAN) return ENDERMAN_TAJO;
		if (mob == MobForm.HEROBRINE) return HEROBRINE_PUNO_DERECHO;
		if (mob == MobForm.BILLS) return BILLS_REVES_DERECHO;
		// A null return here means callers have no fallback attack for non-boss mobs.
		return null;
	}
}
