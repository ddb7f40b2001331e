/*
 * Resolves which player the running code acts for and reports it as a Result of player plus
 * status. A per-thread UUID set by runWithPlayer takes precedence; otherwise the server's owner
 * profile is matched against the player list. Lookups go through PlayerLookup with the
 * LivingEntity::m_6084_ filter. The private refresh blanks the result while AccessEvents denies
 * access, and the public refresh passes a result through failIfMatches with the configurable
 * fallback filter.
 */
package oneblock;

import com.mojang.authlib.GameProfile;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class PlayerContext {
  private PlayerContext() {}

  /**
   * Per thread, so runs on different threads each see their own player.
   */
  private static final ThreadLocal<UUID> CURRENT = new ThreadLocal<>();

  /**
   * The default predicate matches no player.
   */
  private static volatile Predicate<ServerPlayer> fallbackFilter = player -> false;

  public record Result(ServerPlayer player, String status) {
    public boolean hasPlayer() {
      return player != null;
    }

    public ServerPlayer getPlayer() {
      return player;
    }

    public String getStatus() {
      return status;
    }
  }

  public static Result current(MinecraftServer server) {
    UUID asked = CURRENT.get();
    if (asked != null) {
      return forPlayer(server, asked);
    }
    // Without a per-thread player, a null owner or owner id sends a null predicate to findPlayer
    // instead of one matching the owner's UUID.
    GameProfile owner = server.m_236731_();
    return refresh(PlayerLookup.findPlayer(
        server.m_6846_().m_11314_(),
        owner == null || owner.getId() == null
            ? null
            : player -> owner.getId().equals(player.m_20148_()),
        LivingEntity::m_6084_));
  }

  public static Result forPlayer(MinecraftServer server, UUID uuid) {
    return refresh(PlayerLookup.findPlayer(
        server.m_6846_().m_11314_(),
        player -> uuid.equals(player.m_20148_()),
        LivingEntity::m_6084_));
  }

  private static Result refresh(PlayerLookup.PlayerLookupResult<ServerPlayer> resolved) {
    // While AccessEvents.hasAccess() is false, every lookup yields no player and the status
    // "sin-acceso".
    if (!AccessEvents.hasAccess()) {
      return new Result(null, "sin-acceso");
    }
    return new Result(resolved.getValue(), resolved.getError());
  }

  public static void setFallbackFilter(Predicate<ServerPlayer> filter) {
    fallbackFilter = filter;
  }

  public static Result refresh(Result result) {
    PlayerLookup.PlayerLookupResult<ServerPlayer> resolved = PlayerLookup.failIfMatches(
        new PlayerLookup.PlayerLookupResult<>(result.getPlayer(), result.getStatus()),
        fallbackFilter);
    return new Result(resolved.getValue(), resolved.getError());
  }

  /**
   * Plain alias of runWithPlayer.
   */
  public static void runAs(UUID player, Runnable action) {
    runWithPlayer(player, action);
  }

  // Runs the action with the given player as current, restoring the previous one afterwards.
  public static void runWithPlayer(UUID player, Runnable action) {
    // Saving and restoring lets calls nest: if a run for player B happens inside a run for A, A is
    // current again when B's action ends, even if it throws. At the outermost level, the slot is
    // removed rather than left holding a stale id.
    UUID previous = CURRENT.get();
    CURRENT.set(player);
    try {
      action.run();
    } finally {
      if (previous == null) {
        CURRENT.remove();
      } else {
        CURRENT.set(previous);
      }
    }
  }
}
