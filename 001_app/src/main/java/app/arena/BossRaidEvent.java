package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

/**
 * Evento en vivo: invoca de golpe a los tres jefes del juego sobre
 * el espectador: un Wither encima, un Warden al lado y el Ender Dragon
 * más arriba.
 */
public final class BossRaidEvent implements ServerLifecycleListener {

    public static final String ID = "rip-pc";

    static final int rounds = 3;

    @Override public String getText() { return ID; }
    @Override public SettingScope getStyle() { return SettingScope.ACTOR; }

    @Override
    public TestPlan getOptions(BridgeMessage.ActionMessage entry) {
        // Priority is raised to at least 1, so a zero or negative priority in the message becomes
        // 1. The second value is always 3 here.
        return new TestPlan(Math.max(1, entry.depth()), rounds, true);
    }

    @Override
    public void onServerPhase(
        final MinecraftServer server,
        final BridgeMessage.ActionMessage entry
    ) {
        // The player is fetched once, and every spawn below is offset from it as x, y, z: 5 blocks
        // up, then 2 out on x and z, then 12 up.
        ServerPlayer player = ActionUtils.requirePlayer(
            server,
            ID
        );

        // Encima del espectador, el Wither.
        ActionUtils.spawnMob(EntityType.f_20496_, player, 0, 5, 0, wither -> {});
        // Al lado, el Warden.
        ActionUtils.spawnMob(EntityType.f_217015_, player, 2, 0, 2, warden -> {});
        // Y más arriba, el dragón.
        ActionUtils.spawnMob(EntityType.f_20565_, player, 0, 12, 0, dragon -> {});

        // Only this player gets the message, and only after all three spawns.
        ActionMessages.sendAction(
            player, ActionMessages.actionTranslationKey(ID),
            ActionMessages.actionTextOf(entry.entry())
        );
    }

}
