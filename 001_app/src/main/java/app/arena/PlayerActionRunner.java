package app.arena;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;

/** Routes one action to the listener, once per alive player when it is player-scoped. */
public final class PlayerActionRunner {
    private PlayerActionRunner() {
    }

    /**
     * Runs a player-scoped action once per alive player, in that player's context; the first error is
     * rethrown after all players ran. Any other action runs once.
     */
    public static void runAction(MinecraftServer session, ServerLifecycleListener listener, BridgeMessage.ActionMessage action) {
        // Everything except a per-player action on an ACTOR-scoped listener runs once, outside any
        // player's context.
        if (!action.retained() || listener.getStyle() != SettingScope.ACTOR) {
            listener.onServerPhase(session, action);
            return;
        }
        // A one-element array, because the lambda cannot assign a local.
        ArenaException[] failure = {null};
        // A snapshot, so players joining or leaving mid-run do not disturb the loop.
        countForEach(List.copyOf(session.m_6846_().m_11314_()), LivingEntity::m_6084_, player -> {
            PlayerContext.runWithHost(player.m_20148_(), () -> {
                try {
                    listener.onServerPhase(session, action);
                } catch (ArenaException error) {
                    // Only the first ArenaException is kept. Any other exception ends the loop at
                    // once.
                    if (failure[0] == null) {
                        failure[0] = error;
                    }
                }
            });
        });
        // With no alive players the listener never runs and nothing is thrown.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Applies {@code act} to each element passing {@code alive} and returns how many there were. */
    static <J> int countForEach(List<J> players, Predicate<J> alive, Consumer<J> act) {
        int count = 0;
        for (J player : players) {
            if (!alive.test(player)) {
                continue;
            }
            act.accept(player);
            count++;
        }
        return count;
    }
}
