/*
 * Builds arena attack moves with the same keys and timing as the AnimationDefBuilder it extends,
 * plus a few alias methods. Its keyframe overload takes a weapon direction and, after the caller's
 * pose, calls springTo so the right arm points along that direction. The result is built into an
 * ordinary AnimationBuilder.
 */
package app.arena;

import java.util.function.Consumer;

/**
 * Constructor de los ataques de arena: el mismo de {@link AnimationBuilder} con claves que ademas
 * llevan la punta del arma (posicion y direccion). Tras la pose de cada clave el brazo derecho
 * apunta hacia esa direccion, como hace {@link Pose2.PoseBuilder#springTo}.
 */
public final class ArenaBuilder extends AnimationBuilder.Base<ArenaBuilder> {

    private ArenaBuilder(String name, float duration) {
        super(name, duration);
    }

    public static ArenaBuilder create(String name, float duration) {
        return new ArenaBuilder(name, duration);
    }

    public static ArenaBuilder of(String name, float duration) {
        return new ArenaBuilder(name, duration);
    }

    /** Instante del impacto. */
    public ArenaBuilder lead(float time) {
        // This one-argument lead sets the impact tick, while the inherited lead(from, to) sets the
        // damage window.
        return impact(time);
    }

    public ArenaBuilder width(float time) {
        return impact(time);
    }

    /** Hasta donde llega la ventana del golpe (la fija tambien {@code span}). */
    public ArenaBuilder height(float time) {
        // Moves only the end of the damage window; the start stays where activeWindow or span left
        // it.
        this.hitEnd = time;
        return this;
    }

    /** Ventana de golpe, como {@code span}. */
    @Override
    public ArenaBuilder window(float from, float to) {
        // In Base, window(...) sets the blend times; here it is overridden to set the damage
        // window instead.
        return activeWindow(from, to);
    }

    /** Capa de base, como {@code begin}. */
    public ArenaBuilder start() {
        return begin();
    }

    /** Version espejo, barrido, centro, apoyo y hondura solo describen el ataque: nada los lee. */
    public ArenaBuilder mirror() {
        return this;
    }

    public ArenaBuilder sweep() {
        return this;
    }

    public ArenaBuilder centered() {
        return this;
    }

    public ArenaBuilder grounded() {
        return this;
    }

    public ArenaBuilder lifted() {
        return this;
    }

    public ArenaBuilder depth(int depth) {
        return this;
    }

    /** Clave con la punta del arma en {@code position} apuntando a {@code direction}. */
    public ArenaBuilder keyframe(float time, Easing easing, double[] position, double[] direction,
                                 Consumer<Pose2.PoseBuilder> pose) {
        // springTo runs after the caller's pose so the direction decides the arm; a null
        // direction, or one with fewer than 3 components, leaves the pose as the caller set it.
        // The key has weight 1.
        return keyframe(time, easing, builder -> {
            if (pose != null) {
                pose.accept(builder);
            }
            if (direction != null && direction.length >= 3) {
                builder.springTo(direction[0], direction[1], direction[2]);
            }
        });
    }

    public ArenaBuilder key(float time, Easing easing, double[] position, double[] direction,
                            Consumer<Pose2.PoseBuilder> pose) {
        return keyframe(time, easing, position, direction, pose);
    }

    public ArenaBuilder addKeyframe(float time, Easing easing, double[] position, double[] direction,
                                    Consumer<Pose2.PoseBuilder> pose) {
        return keyframe(time, easing, position, direction, pose);
    }
}
