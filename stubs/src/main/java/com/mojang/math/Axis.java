// Stand-in for the host's com.mojang.math.Axis: only what the mods call.
package com.mojang.math;

public class Axis {
}
