package oneblock;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Una casilla de los bolsillos: su posición viene de {@link SlotLayout} y su uso, del nivel
 * de la mejora {@code "bolsillos"}. */
final class PocketSlot extends Slot {

    /** Interruptores de las casillas por fila: la primera para las filas que
     * {@link SlotLayout#isOddRow} marca, la segunda para las demás. */
    private static volatile boolean allowPlace = true;
    /**
     * Both switches start true, so reachable rows allow both until setPocketRules is called.
     */
    private static volatile boolean allowPickup = true;

    static void setPocketRules(boolean colocar, boolean recoger) {
        allowPlace = colocar;
        allowPickup = recoger;
    }

    private final Player player;

    PocketSlot(Container bolsillos, int indice, Player player) {
        super(bolsillos, indice, SlotLayout.slotX(indice), SlotLayout.slotY(indice));
        this.player = player;
    }

    private boolean hasPocketAccess() {
        // En el cliente el nivel sale de la copia sincronizada; en el servidor, de los datos del jugador.
        int level = player.m_9236_().f_46443_
                ? PocketSettings.settingValue("bolsillos")
                : PlayerData.getUpgrade(player, "bolsillos");
        // Access depends only on whether the level reaches this slot's row.
        return SlotLayout.reachesRow(this.m_150661_(), level);
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        // Placing ignores the row switches; only the row reached by the level counts.
        return hasPocketAccess();
    }

    @Override
    public boolean m_6659_() {
        // Rows beyond the level are refused whatever the switches say.
        return hasPocketAccess() && (SlotLayout.isOddRow(this.m_150661_()) ? allowPlace : allowPickup);
    }
}
