/*
 * Turns the arena actions loaded by ArenaActions2 into listeners in HookRegistry, one ArenaHandler
 * per action key, then adds the global catalog entries and a NightAction. Each handler reads the
 * running ArenaActions through the supplier only when a message arrives. It scales the amount from
 * the message payload with that key's range and forwards the call to perform.
 */
package app.arena;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class ArenaRegistrar {
    private ArenaRegistrar() {
    }

    /**
     * Returns the same ArenaActions2 instance whose keys were registered here; each raw key is
     * turned into an ArenaAction with fromId as it stands.
     */
    public static ArenaActions2 register(Supplier<ArenaActions> arenaGetter) {
        ArenaActions2 actions = ArenaActions2.load();
        for (String rawKey : actions.getActions().keySet()) {
            ArenaAction key = ArenaAction.fromId(rawKey);
            Amounts.Range settings = actions.getAction(rawKey);
            HookRegistry.listeners.register(new ArenaHandler(key, settings, arenaGetter));
        }
        // The global actions join the same catalog: the whole ActionRegistry and, of the extras,
        // "noche"; "curar" is already the arena's own action from acciones.json.
        HookRegistry.registerFromIds();
        HookRegistry.listeners.register(new NightAction());
        return actions;
    }
    record ArenaHandler(
            ArenaAction key,
            Amounts.Range settings,
            Supplier<ArenaActions> arena
    ) implements ServerLifecycleListener {

        @Override
        public String getText() {
            return key.getId();
        }
        @Override
        public SettingScope getStyle() {
            return SettingScope.MUNDO;
        }

        @Override
        public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message) {
            // The supplier is read once per message, so handlers can be registered before the
            // arena exists; a message that arrives while it still yields null throws instead of
            // being dropped.
            ArenaActions arenaActions = arena.get();
            if (arenaActions == null) {
                throw new IllegalStateException("La arena todavia no arranco");
            }
            // A key with no range in the file always gets amount 0.
            int amount = settings == null ? 0 : Amounts.readScaledAmount(message.payload(), settings, message.depth());
            arenaActions.perform(key, ViewerId.fromSource(message.entry()), amount, message.depth(), message.shot());
        }
    }
}
