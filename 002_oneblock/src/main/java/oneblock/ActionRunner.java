/*
 * Dispatches a ServerHandler request: ordinary requests call handle once, while urgent requests
 * for ACTOR handlers fan out over a copy of the server's player list through forEachMatching. Each
 * of those runs is wrapped in PlayerContext.runWithPlayer with that player's UUID. Errors are
 * caught inside the loop, so the remaining players still run before any error surfaces.
 */
package oneblock;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class ActionRunner {
  private ActionRunner() {}

  // Urgent actions for actor handlers run once per living player; the first failure is rethrown.
  public static void execute(MinecraftServer server, ServerHandler handler, Action.Request action) {
    if (action.urgent() && handler.getTarget() == Target.ACTOR) {
      // One-slot array so the lambda can record a OneBlockException; later ones are dropped.
      OneBlockException[] thrown = new OneBlockException[1];
      forEachMatching(
          List.copyOf(server.m_6846_().m_11314_()),
          LivingEntity::m_6084_,
          player ->
              PlayerContext.runWithPlayer(
                  player.m_20148_(),
                  () -> {
                    try {
                      handler.handle(server, action);
                    } catch (OneBlockException e) {
                      if (thrown[0] == null) {
                        thrown[0] = e;
                      }
                    }
                  }));
      if (thrown[0] != null) {
        throw thrown[0];
      }
      return;
    }

    handler.handle(server, action);
  }

  /**
   * Returns how many candidates passed the filter and reached the consumer; an empty list yields
   * 0.
   */
  static <J> int forEachMatching(
      List<J> candidates, Predicate<J> filter, Consumer<J> consumer) {
    int ran = 0;
    for (J item : candidates) {
      if (!filter.test(item)) {
        continue;
      }
      consumer.accept(item);
      ran++;
    }
    return ran;
  }
}
