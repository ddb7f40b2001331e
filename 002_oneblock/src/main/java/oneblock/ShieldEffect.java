/*
 * Gives the player the timed effect built by RewardActions.createTimedEffect for the given
 * seconds.
 */
package oneblock;

import net.minecraft.server.level.ServerPlayer;

/** El escudo de la accion {@code escudo}: resistencia II durante los segundos dados. */
final class ShieldEffect {
    private ShieldEffect() {}

    static void activate(ServerPlayer player, int seconds) {
        player.m_7292_(RewardActions.createTimedEffect(seconds));
    }
}
