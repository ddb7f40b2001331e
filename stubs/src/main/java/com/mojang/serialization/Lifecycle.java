// Stand-in for the host's com.mojang.serialization.Lifecycle: only what the mods call.
package com.mojang.serialization;

public class Lifecycle {
}
