/*
 * Defines the string keys of the arena guard clips and builds six guard clips. Three come from
 * ArenaPatterns; the two shield guards and the fist guard come from buildGuardClip. That method
 * lays a four-keyframe sway over a base pose passed in as a consumer, and a shield flag stops the
 * left arm from swaying.
 */
package app.arena;

import java.util.function.Consumer;

/**
 * Poses de guardia de la arena: claves de los clips y construccion de los clips de
 * guardia con escudo y de puños.
 */
public final class GuardPoses {

	public static final String HIGH_GUARD = "arena_guardia_alta";
	public static final String MID_GUARD = "arena_guardia_media";
	public static final String LOW_GUARD = "arena_guardia_baja";
	public static final String HIGH_SHIELD_GUARD = "arena_guardia_escudo_alta";
	public static final String MID_SHIELD_GUARD = "arena_guardia_escudo_media";
	public static final String FIST_GUARD = "arena_guardia_punos";

	private GuardPoses() {}

	// Guardias sin escudo.
	public static final String[] BASIC_GUARD_IDS = new String[] {MID_GUARD, HIGH_GUARD, LOW_GUARD};
	// Guardias con escudo.
	public static final String[] SHIELD_GUARD_IDS = new String[] {MID_SHIELD_GUARD, HIGH_SHIELD_GUARD};

	static final float CLIP_LENGTH = 40f;
	static final float BLEND_TIME = 8f;
	static final float HOLD_TIME = 3f;
	static final float SWING_SCALE = 5f;

	static AnimationBuilder[] buildClips() {
		return new AnimationBuilder[] {
				ArenaPatterns.guardHighArena(),
				ArenaPatterns.guardMidArena(),
				ArenaPatterns.guardLowArena(),
				buildGuardClip(HIGH_SHIELD_GUARD, GolemPoses::applyHoldShoulder, -5f, true),
				buildGuardClip(MID_SHIELD_GUARD, GolemPoses::applyRaiseSide, -4f, true),
				buildClip(FIST_GUARD, GolemPoses::applyWave, -6f) };
	}

	private static AnimationBuilder buildClip(String name, Consumer<Pose2.PoseBuilder> main, float x) {
		return buildGuardClip(name, main, x, false);
	}

	/**
	 * Clip de guardia: la pose base mas un balanceo en cuatro keyframes (0, 10, 20, 30).
	 * Con escudo el brazo izquierdo no se balancea.
	 */
	private static AnimationBuilder buildGuardClip(String name,
			Consumer<Pose2.PoseBuilder> main, float x, boolean mantieneArmasPrincipales) {
		// The factor is 0 for shield guards, so every left-arm offset below becomes zero. For
		// example, at keyframe 20 with x = -5 the left arm gets -5 * 0 = 0 while the right arm
		// gets -5.
		float leftArmScale = mantieneArmasPrincipales ? 0f : 1f;
		// Only the fist guard starts from a plain AnimationBuilder; the other names take their
		// starting builder from GolemPoses.styleFor.
		return (FIST_GUARD.equals(name) ? AnimationBuilder.create(name, CLIP_LENGTH)
				: GolemPoses.styleFor(name, CLIP_LENGTH))
						.track().timing(BLEND_TIME, 0f)
						.keyframe(0f, Easing.SUAVE, p -> {
							// Each keyframe applies the base pose first so the offsets that follow
							// are added on top of it.
							main.accept(p);
							GolemPoses.applyIdle(p);
						}).keyframe(10f, Easing.SUAVE, p -> {
							main.accept(p);
							GolemPoses.applyArmPose(p, 21f, 0.5f, 0.15f);
							// Keyframes 10 and 30 mirror each other: root roll ±1.8, body yaw ±3
							// and arm yaw ±2, so the sway goes to one side and back.
							p.addAngles(BodyPart.RAIZ, 0f, 0f, 1.8000001f)
									.addAngles(BodyPart.CUERPO, 0f, 3f, 0f)
									.addAngles(BodyPart.BRAZO_DERECHO, -2f, 2f, 0f)
									.addAngles(BodyPart.BRAZO_IZQUIERDO, -2f * leftArmScale, 2f * leftArmScale, 0f);
						}).keyframe(20f, Easing.SUAVE, p -> {
							main.accept(p);
							GolemPoses.applyIdle(p);
							// x is the per-clip arm pitch offset: -5 for the high shield guard, -4
							// for the mid shield guard and -6 for the fist guard.
							p.addAngles(BodyPart.BRAZO_DERECHO, x, 0f, 0f)
									.addAngles(BodyPart.BRAZO_IZQUIERDO, x * leftArmScale, 0f, 0f)
									.addAngles(BodyPart.CUERPO, -1f, 0f, 0f);
						}).keyframe(30f, Easing.SUAVE, p -> {
							main.accept(p);
							GolemPoses.applyArmPose(p, 15f, -0.4f, 0.2f);
							p.addAngles(BodyPart.RAIZ, 0f, 0f, -1.8000001f)
									.addAngles(BodyPart.CUERPO, 0f, -3f, 0f)
									.addAngles(BodyPart.BRAZO_DERECHO, 1.5f, -2f, 0f)
									.addAngles(BodyPart.BRAZO_IZQUIERDO, 1.5f * leftArmScale, -2f * leftArmScale, 0f);
						}).build();
	}
}
