// Stand-in for the host's com.mojang.brigadier.builder.LiteralArgumentBuilder: only what the mods call.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder {
}
