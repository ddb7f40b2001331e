// Stand-in for the host's net.minecraftforge.common.util.FakePlayer: only what the mods call.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player that no person controls (machines, automation). */
public class FakePlayer extends ServerPlayer {
    /**
     * Overrides nothing, so this player ticks and takes damage, unlike Forge's FakePlayer.
     */
    public FakePlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile);
    }
}
