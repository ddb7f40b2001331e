package oneblock;

import java.lang.reflect.Method;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Doce bolsillos extra colgados del menu del inventario del jugador. En el
 * servidor su contenido se carga de los datos del jugador y se guarda en
 * ellos con cada cambio.
 */
@Mod.EventBusSubscriber
public final class PocketsHandler {

    /** Identificador guardado en los datos del jugador. */
    private static final String POCKETS_KEY = "bolsillos_objetos";

    // addSlot es protegido: se llama por reflexion
    private static final Method addSlotMethod =
            ObfuscationReflectionHelper.findMethod(AbstractContainerMenu.class,
                    "m_38897_", Slot.class);

    private PocketsHandler() {
    }

    /**
     * Le cuelga los bolsillos al inventario del jugador cuando entra a un
     * nivel, salvo que su menu ya los tenga.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // This is set again on every player join, always to the same method.
        InventoryHelper.setContainerProvider(PocketsHandler::getPocketContainer);

        // Joining a level again keeps the same menu. This check stops a second set of twelve slots
        // from being added.
        boolean registered = player.f_36095_.f_38839_.stream().anyMatch(PocketSlot.class::isInstance);
        if (registered) {
            return;
        }

        SimpleContainer pockets = new SimpleContainer(12) {
            @Override
            public int m_6893_() {
                return 999;
            }
        };
        // Only the server side reads and writes player data. On the client the pockets start
        // empty.
        if (!event.getLevel().m_5776_()) {
            loadPockets(player, pockets);
            // Every change is written back to player data right away.
            pockets.m_19164_(ignored -> savePockets(player, pockets));
        }
        try {
            for (int i = 0; i < 12; i++) {
                addSlotMethod.invoke(player.f_36095_, new PocketSlot(pockets, i, player));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No se pudieron agregar los bolsillos", e);
        }
    }

    /**
     * El contenedor de los bolsillos del jugador, en su menu de siempre.
     *
     * @param player jugador al que buscarle la ranura
     * @return su contenedor, o null si aun no tiene bolsillos
     */
    public static Container getPocketContainer(Player player) {
        for (Slot slot : player.f_36095_.f_38839_) {
            if (slot instanceof PocketSlot) {
                // All twelve slots share one container, so the first one found is enough.
                return slot.f_40218_;
            }
        }
        return null;
    }

    private static void loadPockets(Player player, SimpleContainer pockets) {
        // Positions with no stored stack stay empty.
        NonNullList<ItemStack> items = NonNullList.m_122780_(12, ItemStack.f_41583_);
        ContainerHelper.m_18980_(PlayerData.getSubTag(player, POCKETS_KEY), items);
        for (int i = 0; i < 12; i++) {
            pockets.m_6836_(i, items.get(i));
        }
    }

    private static void savePockets(Player player, SimpleContainer pockets) {
        NonNullList<ItemStack> items = NonNullList.m_122780_(12, ItemStack.f_41583_);
        for (int i = 0; i < 12; i++) {
            items.set(i, pockets.m_8020_(i));
        }
        PlayerData.setSubTag(player, POCKETS_KEY, ContainerHelper.m_18973_(new CompoundTag(), items));
    }

}
