/*
 * Keeps one shared lookup from a server player to a balance. Until setProvider is called, every
 * lookup returns zero. balanceOf delegates to whichever provider was set most recently.
 */
package oneblock;

import net.minecraft.server.level.ServerPlayer;

public final class BalanceService {

  private BalanceService() {}

  public record Balance(double amount) {
    static final Balance ZERO = new Balance(0.0);

    public double getAmount() {
      return amount;
    }
  }

  public interface BalanceProvider {
    Balance de(ServerPlayer player);
  }

  private static BalanceProvider provider = player -> Balance.ZERO;

  public static void setProvider(BalanceProvider value) {
    provider = value;
  }

  static Balance balanceOf(ServerPlayer player) {
    return provider.de(player);
  }
}
