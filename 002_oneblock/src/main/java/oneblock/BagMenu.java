/*
 * Builds a large chest menu of eighteen columns by six rows (108 slots), with the player's 27
 * main-inventory slots and 9 hotbar slots centred below it. The client constructor supplies its
 * own empty container of the same size, while the package-private constructor takes the container
 * to show. Slot order is fixed: chest indices 0–107, then the main inventory, then the hotbar. The
 * shift-click method relies on that order to move stacks across the 108 boundary.
 */
package oneblock;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu de una bolsa: cofre de dieciocho columnas y seis filas sobre el
 * inventario del jugador.
 */
public final class BagMenu extends AbstractContainerMenu {

    public static final int COLUMNS = 18;
    public static final int ROWS = 6;

    private static final int CONTAINER_X = 8;
    private static final int SLOT_SIZE = 18;
    private static final int LABEL_Y = 14;

    private final Container container;

    /** Lado cliente. */
    public BagMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        this(id, playerInventory, new SimpleContainer(COLUMNS * ROWS) {
            public int m_6893_() {
                return 999;
            }
        });
    }

    /**
     * Slots must be added chest first, because m_7648_ treats every index below 108 as chest and
     * every index above as player.
     */
    BagMenu(int id, Inventory playerInventory, Container container) {
        super(ChestRegistry.CHEST_MENU.get(), id);
        m_38869_(container, COLUMNS * ROWS);
        this.container = container;
        container.m_5856_(playerInventory.f_35978_);

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                // Slots are numbered row-major; row 5, column 17 gives index 107 at x 8 + 17·18 =
                // 314, y 18 + 5·18 = 108.
                m_38897_(new Slot(container, col + row * COLUMNS,
                        CONTAINER_X + col * SLOT_SIZE, 18 + row * SLOT_SIZE));
            }
        }

        int invX = inventoryOffsetX();
        // 14 + 6·18 + 18 = 140, the first y below the chest grid.
        int invY = LABEL_Y + ROWS * SLOT_SIZE + 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory uses player indices 9–35; the hotbar below uses 0–8, at invY + 58
                // = 198.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9,
                        invX + col * SLOT_SIZE, invY + row * SLOT_SIZE));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col,
                    invX + col * SLOT_SIZE, invY + 58));
        }
    }

    /** Columna del inventario del jugador, centrado bajo el cofre. */
    static int inventoryOffsetX() {
        // (2·8 + 18·18 − 18·9) / 2 = (16 + 324 − 162) / 2 = 89, which centres the nine-wide
        // inventory under the chest.
        return (2 * CONTAINER_X + COLUMNS * SLOT_SIZE - SLOT_SIZE * 9) / 2;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        int chestSize = COLUMNS * ROWS;

        boolean moved;
        // A chest stack goes to the player range, with the last flag true; a player stack goes to
        // chest slots 0–107 with it false.
        if (index < chestSize) {
            moved = m_38903_(stack, chestSize, this.f_38839_.size(), true);
        } else {
            moved = m_38903_(stack, 0, chestSize, false);
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // The caller gets a copy of the stack as it was before moving, not what remains in the
        // slot.
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        container.m_5785_(player);
    }
}
