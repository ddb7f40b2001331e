package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Evento en vivo: el mundo se pone a tormentear y caen rayos
 * alrededor de cada jugador. Al terminar, el cielo se despeja.
 */
public final class ThunderstormEvent implements ServerLifecycleListener {

    public static final String ID = "tormenta-de-rayos";

    /** Cuánto dura la tormenta, en ticks: 30 segundos. */
    public static final int DURATION = 600;
    /** Rayos por jugador. */
    static final int STRIKES = 3;
    /** Radio en bloques alrededor de cada jugador. */
    static final double RADIUS = 6;
    /** Ticks de cielo despejado al terminar. */
    static final int RESET_TICKS = 6000;

    @Override public String getText() { return ID; }
    @Override public SettingScope getStyle() { return SettingScope.MUNDO; }
    @Override public int getPriority() { return DURATION; }

    @Override
    public void onServerPhase(
        final MinecraftServer server,
        final BridgeMessage.ActionMessage entry
    ) {
        // The weather call gets 0 and DURATION with both flags on. onServerStarting makes the
        // opposite call with RESET_TICKS, 0 and both flags off.
        server.m_129783_()
            .m_8606_(0, DURATION, true, true);
        // Each player in the list gets STRIKES bolts in that player's own level.
        for (final ServerPlayer player : server.m_6846_()
            .m_11314_()) {
            final ServerLevel level = player.m_284548_();
            for (int bolt = 0; bolt < STRIKES; bolt++) {
                // A draw v becomes (2v - 1) * RADIUS, so v = 0.25 gives -3 and v = 0.75 gives 3.
                // Each axis gets its own draw.
                final double dx = (level.f_46441_.m_188500_() * 2
                    - 1) * RADIUS;
                final double dz = (level.f_46441_.m_188500_() * 2
                    - 1) * RADIUS;
                ActionUtils.strikeLightning(
                    level, player.m_20185_() + dx,
                    player.m_20186_(), player.m_20189_() + dz
                );
            }
        }
        // One broadcast for everyone, not one per player.
        ActionMessages.broadcastAction(
            server, ActionMessages.actionTranslationKey(ID),
            ActionMessages.actionTextOf(entry.entry())
        );
    }

    @Override
    public void onServerStarting(final MinecraftServer server) {
        server.m_129783_()
            .m_8606_(RESET_TICKS, 0, false, false);
        ActionMessages.broadcastAction(
            server,
            ActionMessages.actionTranslationKey(ID) + ".fin"
        );
    }

}
