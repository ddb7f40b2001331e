package oneblock;

import com.google.common.base.Suppliers;

import java.util.List;
import java.util.SplittableRandom;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tlj.plantilla.pilas.PilasGrandes;

/**
 * Monedas de paneton: el registro del ítem y las monedas que suelta un mob
 * cuando lo mata un jugador.
 */
@Mod.EventBusSubscriber
public final class PanetonCoins {

    private PanetonCoins() {}

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "panetonlive_oneblock");

    /** La moneda. */
    public static final RegistryObject<Item> COIN =
            ITEMS.register("paneton_coin", () -> new PanetonCoinItem(new Item.Properties()));

    /** Azar de las tiradas de monedas. */
    private static final SplittableRandom RANDOM = new SplittableRandom();

    /** Si las PilasGrandes están activas; se calcula una sola vez. */
    static final Supplier<Boolean> ENABLED =
            Suppliers.memoize(PilasGrandes::activas);

    /** Registra los ítems en el bus dado. */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    // ─────────────────────── mobs que sueltan monedas ───────────────────────

    /**
     * Un mob que no es jugador, muerto a manos de un jugador, suelta las monedas
     * que salgan en la tirada.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Players who die drop no coins, whoever kills them.
        if (victim instanceof Player) return;
        // Only deaths whose source's m_7639_ is a ServerPlayer count; any other source adds
        // nothing.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer)) return;

        // The looting level feeds the roll, and a result of zero or less adds no entity.
        int extra = DropRoller.rollBonusDrops(RANDOM, event.getLootingLevel(), 0);
        if (extra <= 0) return;
        // The coins spawn as one stack, half a block above the victim's position.
        event.getDrops().add(dropCoins(victim.m_9236_(),
                victim.m_20185_(), victim.m_20186_() + 0.5, victim.m_20189_(), extra));
    }

    /** Crea la entidad con {@code count} monedas y vida extendida. */
    public static ItemEntity dropCoins(net.minecraft.world.level.Level level,
                                       double x, double y, double z, int count) {
        ItemEntity entity = new ItemEntity(level, x, y, z, new ItemStack(COIN.get(), count));
        entity.m_32060_();
        return entity;
    }

    // ─────────────────────────────── moneda ───────────────────────────────

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class CreativeTabHandler {

        private CreativeTabHandler() {}

        /**
         * This listener sits on the mod bus, where the creative tab event fires. The outer class
         * listens on the default bus for drops.
         */
        @SubscribeEvent
        public static void addCoin(BuildCreativeModeTabContentsEvent event) {
            // Only the tab with key f_256968_ receives the coin.
            if (event.getTabKey() == CreativeModeTabs.f_256968_) {
                event.accept(COIN);
            }
        }

    }

    /**
     * <h2>La moneda</h2>
     *
     * <p>Se apila hasta 999 cuando {@link #ENABLED} lo permite, resiste el fuego
     * y lleva dos renglones de tooltip.</p>
     */
    static final class PanetonCoinItem extends Item {

        PanetonCoinItem(Properties properties) {
            super(properties);
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            // ENABLED is read on every call, but PilasGrandes.activas runs only on the first. The
            // limit stays fixed from then on.
            return PanetonCoins.ENABLED.get() ? 999 : super.getMaxStackSize(stack);
        }

        /** Resiste el fuego. */
        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }

        /** Tooltip de dos renglones: de dónde sale y para qué sirve. */
        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
            // Both lines are translation keys, rendered in the client's language.
            lines.add(Component.m_237115_("item.panetonlive_oneblock.paneton_coin.de_donde")
                    .m_130940_(ChatFormatting.GRAY));
            lines.add(Component.m_237115_("item.panetonlive_oneblock.paneton_coin.para_que")
                    .m_130940_(ChatFormatting.GOLD));
        }
    }
}
