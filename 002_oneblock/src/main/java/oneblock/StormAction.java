/*
 * A storm starts from the server's level when the action is handled. Three lightning strikes then
 * land around each online player, and a message is broadcast to everyone. init sets clear weather
 * and broadcasts the ".fin" key.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts a thunderstorm and strikes lightning three times near every player;
 * when it ends, clear weather follows.
 */
public final class StormAction implements GlobalAction {

    public static final String ID = "tormenta-de-rayos";

    /**
     * These 600 ticks serve both as the thunder and rain duration in handle and as the priority
     * value.
     */
    public static final int DURATION_TICKS = 600;

    static final int STRIKES_PER_PLAYER = 3;
    static final double STRIKE_RADIUS = 6.0;

    /** Clear weather after the storm. */
    static final int CLEAR_DURATION_TICKS = DURATION_TICKS * 10;

    @Override public String getKey() { return ID; }
    @Override public Target getTarget() { return Target.MUNDO; }
    @Override public int getPriority() { return DURATION_TICKS; }

    @Override
    public void handle(final MinecraftServer server, final Action.Request request) {
        // Rain and thunder for DURATION_TICKS.
        server.m_129783_().m_8606_(0, DURATION_TICKS, true, true);

        // Each player is struck in their own level, while the weather call above targets only the
        // level returned by m_129783_.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = player.m_284548_();
            for (int i = 0; i < STRIKES_PER_PLAYER; i++) {
                // A random value r gives (2r-1)*6, so r=0.25 gives an offset of -3. Each offset
                // stays within 6 blocks of the player on x and z, and strikes fall at the player's
                // height.
                double ox = (level.f_46441_.m_188500_() * 2 - 1) * STRIKE_RADIUS;
                double oz = (level.f_46441_.m_188500_() * 2 - 1) * STRIKE_RADIUS;
                ActionHelper.strikeLightning(level, player.m_20185_() + ox, player.m_20186_(), player.m_20189_() + oz);
            }
        }

        // This message goes to every player, not just one.
        ActionMessages.broadcastAction(server, ActionMessages.actionKey(ID), ActionMessages.actionKeyFor(request.kind()));
    }

    @Override
    public void init(final MinecraftServer server) {
        // It sets clear weather for ten times the storm length, 6000 ticks, with rain and thunder
        // off.
        server.m_129783_().m_8606_(CLEAR_DURATION_TICKS, 0, false, false);
        ActionMessages.broadcastAction(server, ActionMessages.actionKey(ID) + ".fin");
    }
}
