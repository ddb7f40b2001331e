package oneblock;

/** Catálogo de los hooks del servidor. */
public final class HookRegistry {
    private HookRegistry() {}

    public static final ActionCatalog<ServerHandler> handlers = new ActionCatalog<>();

    public static void registerDefaults() {
        handlers.register(new CommandAction2());
    }

    /** Registra los hooks pedidos por id; con «totems» aplica además el parche de tótems. */
    public static void registerNamed(String... ids) {
        for (ServerHandler hook : ActionRegistry.getByIds(ids)) {
            handlers.register(hook);
            // The totem patch runs once for each registration of a hook keyed "totems", right
            // after it enters the catalog.
            if (hook.getKey().equals("totems")) {
                TotemStackPatch.patchTotemStack();
            }
        }
    }

    /** Registra los hooks extra. */
    public static void registerExtra() {
        handlers.register(new HealAction());
        handlers.register(new NightCycle());
    }
}
