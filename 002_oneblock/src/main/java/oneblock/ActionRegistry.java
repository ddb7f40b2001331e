/*
 * Builds the fixed list of global actions and picks entries from it by key.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;

/** Catálogo de acciones globales. */
public final class ActionRegistry {
    private ActionRegistry() {
    }

    public static List<GlobalAction> getAll() {
        // Each call creates fresh action instances in a fixed order and returns an immutable list.
        return List.of(
                new CreeperAction(),
                new CreeperRing(),
                new LightningAction(),
                new RingLightningAction(),
                new StormAction(),
                new WitherShopAction(),
                new RipPcAction(),
                new TotemShopAction(),
                new RemoveTotemsAction());
    }

    /** Acciones del catálogo por llave, en el orden pedido; sin llaves, todas. */
    public static List<GlobalAction> getByIds(String... ids) {
        List<GlobalAction> catalog = getAll();
        if (ids.length == 0) {
            return catalog;
        }
        List<GlobalAction> selected = new ArrayList<>(ids.length);
        for (String id : ids) {
            // Keys are matched exactly and kept in the order given; a repeated key adds the same
            // instance twice, and an unknown key throws IllegalArgumentException instead of being
            // skipped.
            selected.add(catalog.stream()
                    .filter(action -> action.getKey().equals(id))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No hay accion global " + id)));
        }
        return selected;
    }
}
