package app.arena;

import java.util.List;

/**
 * Animaciones de pose de los podios de arena, identificadas por id.
 */
public final class ArenaPodiums {

  private ArenaPodiums() {}

  public static final String ARENA_SIX_SEVEN = "arena_podio_six_seven";
  public static final String ARENA_AURA = "arena_podio_aura";
  public static final String ARENA_CRUZADOS = "arena_podio_cruzados";
  public static final String ARENA_DIOS = "arena_podio_dios";

  /** Dos grupos de tres podios. */
  public static final List<String> PODIUM_GROUP_A =
      List.of(ARENA_SIX_SEVEN, ARENA_AURA, ARENA_CRUZADOS);

  /**
   * Group B reuses two of group A's animations, so SIX_SEVEN and AURA appear in both groups.
   */
  public static final List<String> PODIUM_GROUP_B =
      List.of(ARENA_DIOS, ARENA_SIX_SEVEN, ARENA_AURA);

  static AnimationBuilder[] buildAll() {
    // Every id used in the podium groups has a builder in this array.
    return new AnimationBuilder[] {buildSixSeven(), buildAura(), buildCruzados(), buildDios()};
  }

  /** Dos poses que se alternan: los brazos intercambian alturas. */
  private static AnimationBuilder buildSixSeven() {
    // The loop is 16 long with keyframes at 0 and 8, so the arms swap every half loop.
    return AnimationBuilder.create(ARENA_SIX_SEVEN, 16.0f)
        .looping()
        .holdFor(5.0f, 0.0f)
        .keyframe(0.0f, Easing.SUAVE, pose -> poseSixSeven(pose, true))
        .keyframe(8.0f, Easing.SUAVE, pose -> poseSixSeven(pose, false))
        .build();
  }

  private static void poseSixSeven(Pose2.PoseBuilder p, boolean phaseA) {
    // s flips the sign of the body and head terms between the two phases.
    float s = phaseA ? 1.0f : -1.0f;
    p.setRoot(0, 0, 0, 0, -0.4f, 0)
        .setRightLeg(-4, 0, 2)
        .setLeftLeg(-4, 0, -2)
        .setLegSwing(10.0f, 10.0f);
    // Los brazos intercambian sus posiciones entre una fase y la otra.
    GolemMoves.aimLimb(p, true, 0.30, phaseA ? 0.62 : 0.9, phaseA ? 0.78 : 0.42);
    // The left arm takes the right arm's values in reverse. In phase A the right arm gets
    // 0.62/0.78 and the left 0.9/0.42, and phase B swaps them.
    GolemMoves.aimLimb(p, false, 0.30, phaseA ? 0.9 : 0.62, phaseA ? 0.42 : 0.78);
    // Arm swings swap as well, 40/22 in phase A and 22/40 in phase B.
    p.setArmSwing(phaseA ? 40.0f : 22.0f, phaseA ? 22.0f : 40.0f)
        .setBody(4, 6 * s, 0)
        .setHead(6, -10 * s, 4 * s);
  }

  /** Balanceo lento de lado a lado con los brazos casi planos. */
  private static AnimationBuilder buildAura() {
    // The loop is 36 long with keyframes at 0 and 18, so each side takes half the loop.
    return AnimationBuilder.create(ARENA_AURA, 36.0f)
        .looping()
        .holdFor(5.0f, 0.0f)
        .keyframe(0.0f, Easing.SUAVE, pose -> poseAura(pose, 1.0f))
        .keyframe(18.0f, Easing.SUAVE, pose -> poseAura(pose, -1.0f))
        .build();
  }

  private static void poseAura(Pose2.PoseBuilder p, float s) {
    // s is +1 or -1, so the leg swing is 14/2 on one side and 2/14 on the other.
    p.setRoot(0, 8 * s, 3 * s, 0, -0.3f, 0)
        .setRightLeg(-2, 0, 3)
        .setLeftLeg(2, 0, -3)
        .setLegSwing(8.0f + 6 * s, 8.0f - 6 * s);
    // Brazos simétricos con balanceo leve según el lado.
    GolemMoves.aimLimb(p, true, 0.15, 0.95, 0.2 * s);
    GolemMoves.aimLimb(p, false, 0.15, 0.95, -0.2 * s);
    p.setArmSwing(15.0f, 15.0f).setBody(-4, -10 * s, -5 * s).setHead(-6, 14 * s, 8 * s);
  }

  /** Pose fija con la cabeza que va y viene en cuatro pasos. */
  private static AnimationBuilder buildCruzados() {
    // Keyframes come every 10 in a loop of 40. Only the head value changes, through 0, 12, -2 and
    // 8.
    return AnimationBuilder.create(ARENA_CRUZADOS, 40.0f)
        .looping()
        .holdFor(5.0f, 0.0f)
        .keyframe(0.0f, Easing.SUAVE, pose -> poseCruzados(pose, 0.0f))
        .keyframe(10.0f, Easing.SUAVE, pose -> poseCruzados(pose, 12.0f))
        .keyframe(20.0f, Easing.SUAVE, pose -> poseCruzados(pose, -2.0f))
        .keyframe(30.0f, Easing.SUAVE, pose -> poseCruzados(pose, 8.0f))
        .build();
  }

  private static void poseCruzados(Pose2.PoseBuilder p, float headYaw) {
    p.setRoot(0, 10, 2, 0, -0.3f, 0)
        .setRightLeg(-3, 0, 4)
        .setLeftLeg(4, 0, -2)
        .setLegSwing(4.0f, 14.0f);
    GolemMoves.aimLimb(p, true, -0.30, 0.55, 0.8);
    GolemMoves.aimLimb(p, false, -0.30, 0.50, 0.82);
    // headYaw is the only parameter, so the body, legs and arms hold still across all four
    // keyframes.
    p.setArmSwing(115.0f, 115.0f).setBody(-4, -6, 2).setHead(headYaw, -8, 0);
  }

  /** Dos poses lentas que cambian la altura de la raíz y la apertura de los brazos. */
  private static AnimationBuilder buildDios() {
    return AnimationBuilder.create(ARENA_DIOS, 48.0f)
        .looping()
        .holdFor(5.0f, 0.0f)
        .keyframe(0.0f, Easing.SUAVE, pose -> poseDios(pose, 2.5f, 0.6))
        .keyframe(24.0f, Easing.SUAVE, pose -> poseDios(pose, 5.0f, 0.45))
        .build();
  }

  private static void poseDios(Pose2.PoseBuilder p, float sway, double armSplit) {
    // sway goes into the root's fifth argument, 2.5 and then 5.0.
    p.setRoot(0, 0, 0, 0, sway, 0)
        .setRightLeg(-8, 0, 3)
        .setLeftLeg(4, 0, -3)
        .setLegSwing(20.0f, 12.0f);
    // Ambos brazos iguales; la apertura también inclina la cabeza.
    GolemMoves.aimLimb(p, true, 0.75, armSplit, 0.15);
    GolemMoves.aimLimb(p, false, 0.75, armSplit, 0.15);
    // The head's first value is -18 + armSplit * 10, so 0.6 gives -12 and 0.45 gives -13.5.
    p.setArmSwing(15.0f, 15.0f).setBody(-6, 0, 0).setHead(-18 + (float) (armSplit * 10), 0, 0);
  }
}
