// Stand-in for the host's net.minecraftforge.common.ForgeTier: only what the mods call.
package net.minecraftforge.common;

public class ForgeTier {
}
