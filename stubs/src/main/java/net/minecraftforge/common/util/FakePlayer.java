// Stand-in for the host's net.minecraftforge.common.util.FakePlayer: only what the mods call.
package net.minecraftforge.common.util;

public class FakePlayer {
}
