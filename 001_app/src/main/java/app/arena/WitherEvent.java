/*
 * When its server phase runs, requires the acting player and spawns one mob of type f_20496_
 * relative to them. It then sends only that player an action message built from ID's translation
 * key and the entry's text.
 */
package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

/**
 * Evento en vivo: invoca un Wither sobre el espectador.
 */
public final class WitherEvent implements ServerLifecycleListener {

    public static final String ID = "wither";

    @Override public String getText() { return ID; }
    @Override public SettingScope getStyle() { return SettingScope.ACTOR; }

    @Override
    public TestPlan getOptions(
        final BridgeMessage.ActionMessage entry
    ) {
        // The first argument is clamped to at least 1, so an entry depth of 0 or below still
        // yields depth 1.
        return new TestPlan(
            Math.max(1, entry.depth()), 1, true
        );
    }

    @Override
    public void onServerPhase(
        final MinecraftServer server,
        final BridgeMessage.ActionMessage entry
    ) {
        final ServerPlayer player = ActionUtils.requirePlayer(
            server, ID
        );

        // Offsets 0, 5, 0 with an empty setup callback, so the mob keeps its default setup.
        ActionUtils.spawnMob(
            EntityType.f_20496_, player, 0, 5, 0, wither -> {
            });

        ActionMessages.sendAction(
            player, ActionMessages.actionTranslationKey(ID),
            ActionMessages.actionTextOf(entry.entry())
        );
    }

}
