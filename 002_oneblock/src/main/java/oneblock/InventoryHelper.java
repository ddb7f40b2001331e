package oneblock;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Counting, taking and giving the coin item across the player inventory and an
 * optional extra container.
 */
public final class InventoryHelper {
    /**
     * The default provider returns null, so only the player inventory is used until
     * setContainerProvider is called.
     */
    private static Function<Player, Container> containerProvider
            = player -> null;

    private InventoryHelper() {
    }

    /** Total coins across the player inventory and the optional extra
     *  container, capped at {@code Integer.MAX_VALUE}. */
    public static int countItems(Inventory inventory) {
        // The sum is a long, so many full stacks cannot wrap around. Totals above
        // Integer.MAX_VALUE are reported as Integer.MAX_VALUE.
        return Math.toIntExact(Math.min(Integer.MAX_VALUE,
                sumCounts(countPerSlot(getContainers(inventory)))));
    }

    /** Takes exactly {@code amount} coins, emptying the smallest stacks first.
     *  Returns {@code false} when there are not enough. */
    public static boolean removeItems(Inventory inventory, int amount) {
        List<Container> containers = getContainers(inventory);
        int[] original = countPerSlot(containers);
        // Counts are laid out inventory first, then the extra container. The write loop below
        // walks the containers in the same order, so indexes line up.
        int[] updatedSlots = allocateRemoval(original, amount);
        if (updatedSlots == null) {
            return false;
        }
        int index = 0;
        for (Container container : containers) {
            for (int i = 0; i < container.m_6643_(); i++) {
                // Only slots whose count changed are written.
                if (updatedSlots[index] != original[index]) {
                    container.m_8020_(i).m_41764_(updatedSlots[index]);
                }
                index++;
            }
            container.m_6596_();
        }
        return true;
    }

    /** Gives coins to the player, dropping what does not fit. */
    public static void giveItems(Player player, int amount) {
        int remaining = amount;
        // 150 coins with a stack size of 64 are given as 64, 64 and 22. An amount of 0 or less
        // gives nothing.
        while (remaining > 0) {
            ItemStack stack = new ItemStack(PanetonCoins.COIN.get());
            stack.m_41764_(Math.min(remaining, stack.m_41741_()));
            remaining -= stack.m_41613_();
            if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_()) {
                // Whatever the inventory could not take is dropped at the player.
                player.m_36176_(stack, false);
            }
        }
    }

    /**
     * Installs the provider of an optional extra container; by default only the
     * player inventory is used.
     */
    public static void setContainerProvider(
            Function<Player, Container>
                    function) {
        containerProvider = function;
    }

    private static List<Container> getContainers(Inventory inventory) {
        Container container = containerProvider.apply(inventory.f_35978_);
        return container == null ? List.of(inventory) : List.of(inventory, container);
    }

    private static int[] countPerSlot(List<Container> containers) {
        // Slots holding anything but coins keep a count of 0.
        int[] counts = new int[containers.stream().mapToInt(Container::m_6643_).sum()];
        int index = 0;
        for (Container container : containers) {
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                ItemStack stack = container.m_8020_(slot);
                if (stack.m_150930_(PanetonCoins.COIN.get())) {
                    counts[index] = stack.m_41613_();
                }
                index++;
            }
        }
        return counts;
    }

    static long sumCounts(int[] counts) {
        long total = 0;
        for (int count : counts) {
            total += count;
        }
        return total;
    }

    /** Slot counts after taking {@code amount}, smallest stacks first, or
     *  {@code null} when the amount is not positive or exceeds the total. */
    static int[] allocateRemoval(int[] counts, int amount) {
        if (amount <= 0 || sumCounts(counts) < amount) {
            return null;
        }
        // Example: counts [5, 2, 10] and amount 6 visit slot 1 then slot 0, giving [1, 0, 10].
        int[] updatedSlots = counts.clone();
        Integer[] indexes = new Integer[updatedSlots.length];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
        // Arrays.sort on objects is stable, so slots with equal counts are emptied in slot order,
        // inventory before the extra container.
        Arrays.sort(indexes, (a, b) -> Integer.compare(updatedSlots[a], updatedSlots[b]));
        int remaining = amount;
        for (int index : indexes) {
            if (remaining == 0) {
                break;
            }
            int removed = Math.min(remaining, updatedSlots[index]);
            updatedSlots[index] -= removed;
            remaining -= removed;
        }
        return updatedSlots;
    }
}
