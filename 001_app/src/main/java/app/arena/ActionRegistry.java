package app.arena;

import java.util.ArrayList;
import java.util.List;

/**
 * Catálogo de acciones globales de partida de arena; se buscan por
 * {@link ServerLifecycleListener#getText() texto/id}.
 */
public final class ActionRegistry {

  private ActionRegistry() {}

  /** El catálogo completo. */
  public static List<ServerLifecycleListener> allActions() {
    // Each call builds new instances in an unmodifiable list.
    return List.of(
        new ChargedCreeperAction(),
        new CreeperRingAction(),
        new LightningAction(),
        new LightningRingAction(),
        new ThunderstormEvent(),
        new WitherEvent(),
        new BossRaidEvent(),
        new TotemStackEvent(),
        new RemoveTotemsAction());
  }

  /**
   * Las acciones con los textos pedidos, tomadas del catálogo; sin nombres, el
   * catálogo completo. Un nombre desconocido lanza excepción.
   */
  public static List<ServerLifecycleListener> actionsNamed(String... names) {
    List<ServerLifecycleListener> all = allActions();
    // With no names the unmodifiable catalog itself is returned. Named lookups return a mutable
    // list.
    if (names.length == 0) {
      return all;
    }
    List<ServerLifecycleListener> result = new ArrayList<>(names.length);
    for (String name : names) {
      // The result follows the order of names, and a repeated name adds a second entry. If two
      // actions share a text, the first in the catalog wins.
      result.add(
          all.stream()
              .filter(a -> a.getText().equals(name))
              .findFirst()
              .orElseThrow(() -> new IllegalArgumentException("No hay accion global " + name)));
    }
    return result;
  }
}
