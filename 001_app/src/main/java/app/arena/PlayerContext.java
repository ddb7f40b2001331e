/*
 * Resolves which server player the code acts for and wraps the result as a player plus status. A
 * UUID bound to the thread wins; otherwise the single-player host is used. Lookups go through
 * PlayerLookup with a liveness filter, and fromResult applies the settable guest filter
 * afterwards.
 */
package app.arena;

import com.mojang.authlib.GameProfile;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class PlayerContext {
    private PlayerContext() {}

    public record PlayerState(ServerPlayer player, String status) {
        public boolean hasPlayer() {
            return this.player != null;
        }

        public ServerPlayer getPlayer() {
            return this.player;
        }

        public String getStatus() {
            return this.status;
        }
    }

    public static PlayerState current(MinecraftServer server) {
        UUID running = runningAs.get();
        if (running != null) return forUuid(server, running);
        GameProfile host = server.m_236731_();
        // With no host profile the predicate is null, and PlayerLookup alone decides how to pick
        // among the online players.
        java.util.function.Predicate<ServerPlayer> host0 =
                host != null && host.getId() != null
                        ? p -> host.getId().equals(p.m_20148_()) : null;
        return fromLookup(PlayerLookup.resolveSingle(
                server.m_6846_().m_11314_(), host0, LivingEntity::m_6084_));
    }

    public static PlayerState forUuid(MinecraftServer server, UUID uuid) {
        return fromLookup(PlayerLookup.resolveSingle(
                server.m_6846_().m_11314_(),
                p -> uuid.equals(p.m_20148_()),
                LivingEntity::m_6084_));
    }

    private static PlayerState fromLookup(PlayerLookup.Lookup<ServerPlayer> lookup) {
        // When AccessGate.needsAccessCheck() is false, the lookup is ignored and the state carries
        // no player, with status sin-acceso.
        if (!AccessGate.needsAccessCheck()) {
            return new PlayerState(null, "sin-acceso");
        }
        return new PlayerState(lookup.player(), lookup.error());
    }
    /**
     * Volatile, so a filter set on one thread is seen by the server thread. The default matches no
     * player.
     */
    private static volatile Predicate<ServerPlayer> guestFilter = p -> false;
    public static void setGuestFilter(Predicate<ServerPlayer> filter) {
        guestFilter = filter;
    }
    public static PlayerState fromResult(PlayerState state) {
        PlayerLookup.Lookup<ServerPlayer> lookup = PlayerLookup.rejectIfDead(
                new PlayerLookup.Lookup<>(state.getPlayer(), state.getStatus()), guestFilter);
        return new PlayerState(lookup.player(), lookup.error());
    }

    // Player on whose behalf the current thread runs, set by runWithHost.
    private static final ThreadLocal<UUID> runningAs = new ThreadLocal<>();

    public static void runAs(UUID uuid, Runnable action) {
        runWithHost(uuid, action);
    }

    public static void runWithHost(UUID uuid, Runnable action) {
        UUID previous = runningAs.get();
        runningAs.set(uuid);
        try {
            action.run();
        } finally {
            // Restores the outer UUID so nested calls unwind correctly. When there was none, the
            // entry is removed, so the thread keeps no value after the outermost call.
            if (previous == null) {
                runningAs.remove();
            } else {
                runningAs.set(previous);
            }
        }
    }
}
