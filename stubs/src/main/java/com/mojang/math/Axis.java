// Stand-in for the host's com.mojang.math.Axis: only what the mods call.
package com.mojang.math;

import org.joml.Quaternionf;

/** An axis that gives rotations around itself. */
@FunctionalInterface
public interface Axis {

    /** Positive X. */
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    /** Positive Y. */
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    /** Positive Z. */
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);

    /** Rotation by an angle in radians. */
    Quaternionf m_252961_(float radians);

    /** Rotation by an angle in degrees. */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
