// Stand-in for the host's com.mojang.blaze3d.shaders.Uniform: only what the mods call.
package com.mojang.blaze3d.shaders;

/** A named shader uniform: keeps the values last set. */
public class Uniform {

    private final String name;
    private final float[] values = new float[4];

    public Uniform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void m_5805_(float x, float y, float z, float w) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
        values[3] = w;
    }

    public float[] values() {
        return values.clone();
    }
}
