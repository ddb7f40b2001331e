/*
 * handle sets every level's clock to tick 18000 of the current day and broadcasts the action. init
 * moves the clock to the next dawn and broadcasts the fin message. getPriority returns DURATION.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Noche instantanea: adelanta el reloj a la noche y al terminar lo lleva al amanecer. */
public final class NightCycle implements ServerHandler {

    public static final String NAME = "noche";

    public static final int DURATION = 600;

    private static final long DAY_LENGTH = 24000L;
    private static final long NIGHT_START = 18000L;
    private static final long DAWN_OFFSET = 1000L;

    @Override
    public String getKey() {
        return NAME;
    }

    @Override
    public Target getTarget() {
        return Target.MUNDO;
    }

    @Override
    public int getPriority() {
        return DURATION;
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        long now = server.m_129783_().m_46468_();
        // Times already past 18000 in the day move back; for example, 68_000 becomes 66_000.
        setTime(server, dayStart(now) + NIGHT_START);

        ActionMessages.broadcastAction(server,
                ActionMessages.actionKey(NAME),
                ActionMessages.actionKeyFor(request.kind())
        );
    }

    /** Al terminar, lleva el reloj al siguiente amanecer. */
    @Override
    public void init(MinecraftServer server) {
        long now = server.m_129783_().m_46468_();
        long dawn = dayStart(now) + DAWN_OFFSET;
        // For example, at 48_500 the dawn is 49_000, which is kept. At 60_000 the dawn is also
        // 49_000, already past, so it becomes 73_000.
        if (dawn <= now) dawn += DAY_LENGTH;
        setTime(server, dawn);

        ActionMessages.broadcastAction(server,
                ActionMessages.actionKey(NAME) + ".fin"
        );
    }

    private static long dayStart(long worldTime) {
        // floorMod keeps negative times in the right day; for example, -500 gives -24_000, where %
        // would give 0.
        return worldTime - Math.floorMod(worldTime, DAY_LENGTH);
    }

    private static void setTime(MinecraftServer server, long tiempo) {
        // Every level gets the same time.
        for (ServerLevel level : server.m_129785_()) {
            level.m_8615_(tiempo);
        }
    }

}
