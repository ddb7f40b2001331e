/*
 * Container screen actions that move items by sending ordinary shift-clicks, so the server menu
 * decides where each stack lands.
 */
package oneblock;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/** Acciones de las pantallas de contenedores, enviadas al servidor como clics. */
final class Screens {
    private Screens() {
    }

    /**
     * Guarda en el contenedor abierto lo que el jugador lleva en su inventario principal (la barra
     * rapida se queda), con un clic de mayusculas por pila, que el menu mueve con sus reglas. Lo
     * que no cabe se queda donde estaba.
     */
    static void saveBoard(AbstractContainerMenu menu) {
        // Does nothing when either client field it needs is null.
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91072_ == null) {
            return;
        }
        for (Slot slot : InventorySorter.findSortableSlots(menu, minecraft.f_91074_.m_150109_(), true)) {
            // Slots whose m_6657_ is false are skipped. Each remaining slot gets its own
            // QUICK_MOVE click with button 0.
            if (slot.m_6657_()) {
                minecraft.f_91072_.m_171799_(menu.containerId, slot.index, 0, ClickType.QUICK_MOVE, minecraft.f_91074_);
            }
        }
    }
}
