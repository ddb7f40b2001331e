/*
 * Keeps one shared catalog of server lifecycle listeners and fills it from fixed sets or from
 * looked-up ids.
 */
package app.arena;

public final class HookRegistry {
    private HookRegistry() {
    }

    public static final ActionCatalog<ServerLifecycleListener> listeners = new ActionCatalog<>();

    public static void registerAll() {
        listeners.register(new CommandsPower());
    }

    public static void registerFromIds(String... ids) {
        for (ServerLifecycleListener l : ActionRegistry.actionsNamed(ids)) {
            listeners.register(l);
            // A listener whose text is exactly "totems" also triggers the stack size change.
            if (l.getText().equals("totems")) {
                TotemStackSize.apply();
            }
        }
    }

    public static void registerExtras() {
        listeners.register(new HealPower());
        listeners.register(new NightAction());
    }
}
