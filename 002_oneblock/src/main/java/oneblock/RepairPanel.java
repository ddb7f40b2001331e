/*
 * Draws the repair tab every frame from the catalog entries that can be repaired, keeping the
 * chosen entry's slot number and the list scroll offset across frames. apply rebuilds the list,
 * resolves the selection, then draws the list, the cost card and a repair button whose label and
 * price depend on missing levels and money. onPress recomputes the list, selection and cost itself
 * rather than reusing anything from the last frame. Without a player it charges coins, spends
 * levels and zeroes the stack's wear locally; with one it requests a purchase and sends a repair
 * command for the entry's slot.
 */
package oneblock;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/// Pestaña "Reparar": lista los objetos gastados, muestra el costo en niveles
/// y en dinero del elegido y lo repara.
final class RepairPanel extends ClientBase {

    private final OverlayPainter state;
    /**
     * Holds the catalog slot number of the chosen entry, not a list position; -1 means none was
     * picked, so findSelected falls back to the first entry.
     */
    private int selectedIndex = -1;
    /**
     * List position of the first visible entry.
     */
    private int scrollOffset;

    RepairPanel(ShopScreen owner, OverlayPainter state) {
        super(owner);
        this.state = state;
    }

    /// Icono de lo que se da en el trato.
    private static final ItemStack materialStack = new ItemStack(Items.f_42612_);
    private static final ItemStack bookStack = new ItemStack(Items.f_42690_);

    private static final int LIST_X = 574;
    private static final int LIST_Y = 150;
    private static final int SLOT_SIZE = 32;
    /**
     * A step of 36 with 32-pixel slots leaves a 4-pixel gap between slots.
     */
    private static final int SLOT_STEP = 36;
    /**
     * With more than 8 entries the last slot becomes the page button, so only 7 entries show per
     * page.
     */
    private static final int VISIBLE_SLOTS = 8;

    /// Bandeja de la ficha.
    private static final int PANEL_X = 570;
    private static final int PANEL_Y = 204;
    private static final int PANEL_WIDTH = 306;
    private static final int PANEL_HEIGHT = 162;

    /// Objetos del catálogo que se pueden reparar, ordenados.
    private static List<EnchantCatalog.EnchantEntry> repairableItems() {
        // A null reason from repairReason means the stack can be repaired.
        return EnchantCatalog.entries().stream()
                .filter(e -> ShopCommands.repairReason(e.stack()) == null)
                .sorted(EnchantCatalog.order())
                .toList();
    }

    /// Primero la misma; si ya no está o nunca se tocó, la primera de la lista.
    private EnchantCatalog.EnchantEntry findSelected(List<EnchantCatalog.EnchantEntry> items) {
        // Matching by slot keeps the same item selected even if its list position changes.
        return items.stream()
                .filter(e -> e.slot() == selectedIndex)
                .findFirst()
                .orElse(items.isEmpty() ? null : items.get(0));
    }

    private RouletteMath.RepairCost getRepairCost(ItemStack targetItem) {
        // The cost comes from the player's enchanting value and the stack's worn amount and
        // maximum, the same two values shown in the durability line.
        return RouletteMath.repairCost(
                getPlayerData().enchanting(),
                targetItem.m_41773_(),
                targetItem.m_41776_());
    }

    private int getMissingBottles(ItemStack targetItem) {
        // In creative mode levels are never short.
        if (EnchantCatalog.isCreative())
            return 0;
        // For example a 5-level cost with 3 player levels is short by 2; with 7 levels it is short
        // by 0.
        return Math.max(0, getRepairCost(targetItem).levels() - EnchantCatalog.playerLevels());
    }

    private void renderList(PanelRenderer r, List<EnchantCatalog.EnchantEntry> items,
            EnchantCatalog.EnchantEntry selected) {
        // For example 10 entries turn pages on, so slots is 7 and the eighth position holds the
        // ">" button.
        boolean pages = items.size() > VISIBLE_SLOTS;
        int slots = pages ? VISIBLE_SLOTS - 1 : VISIBLE_SLOTS;
        // Pulls the offset back inside the list after it shrinks, for example after a repair drops
        // an item. With no pages left it goes back to the start.
        if (!pages)
            scrollOffset = 0;
        else
            scrollOffset = Math.min(scrollOffset, items.size() - 1);

        for (int i = 0; i < slots; i++) {
            int idx = scrollOffset + i;
            if (idx >= items.size())
                break;
            EnchantCatalog.EnchantEntry entry = items.get(idx);
            int sx = LIST_X + i * SLOT_STEP;

            r.drawWell(sx, LIST_Y, SLOT_SIZE, SLOT_SIZE);
            // Click areas are keyed by screen position, but the click stores the entry's slot, so
            // the selection survives scrolling.
            r.addClickArea("ro" + i, sx, LIST_Y, SLOT_SIZE, SLOT_SIZE, () -> selectedIndex = entry.slot());

            if (entry == selected)
                r.drawFrame(sx, LIST_Y, SLOT_SIZE, SLOT_SIZE, 2, 0xFFC07AFF);

            r.queueItem(entry.stack(), sx + (SLOT_SIZE - 16) / 2f, LIST_Y + (SLOT_SIZE - 16) / 2f, 16f);
        }

        // Paging wraps: with 10 entries the offset goes 0 to 7, then 7 + 7 = 14 is at least 10, so
        // it returns to 0.
        if (pages)
            r.drawButton("romas", LIST_X + slots * SLOT_STEP, LIST_Y, SLOT_SIZE, SLOT_SIZE,
                    PixelArt.AMBER_TRIO, ">", () -> scrollOffset =
                            scrollOffset + slots >= items.size() ? 0 : scrollOffset + slots);
    }

    private void renderDetails(PanelRenderer r, ItemStack targetItem) {
        RouletteMath.RepairCost cost = getRepairCost(targetItem);
        int missing = getMissingBottles(targetItem);

        /// Tres columnas: lo que das, la flecha y lo que recibes.
        int flechaX = 723;
        r.drawTexturedPanel(PANEL_X, PANEL_Y, PANEL_WIDTH, PANEL_HEIGHT,
                PixelArt.GREEN_RAMP, 0xFF2A1A4A);
        r.drawCenterText(translate("trato.das"), 646.5f, 216f, 0xFFFFDF6E, 145f);
        r.drawCenterText(translate("trato.recibes"), 799.5f, 216f, 0xFFFFDF6E, 145f);

        r.drawWell(624, 232, 44, 44);
        r.queueItem(materialStack, 630.5f, 238f, 32f);
        r.drawWell(777, 232, 44, 44);
        r.queueItem(targetItem, 783.5f, 238f, 32f);

        // Flecha: barra y punta escalonada.
        r.fillRect(flechaX - 8, 252, 12, 4, 0xFFFFDF6E);
        // Five one-pixel columns with heights 10, 8, 6, 4 and 2, each moved down one pixel, form a
        // point centred on the 4-pixel bar at y 252 to 256.
        for (int i = 0; i < 5; i++)
            r.fillRect(flechaX + 4 + i, 249 + i, 1, 10 - i * 2, 0xFFFFDF6E);

        r.drawCenterText(translateCount("reparar.niveles", cost.levels()),
                646.5f, 284f, 0xFFFFF3D6, 130f);
        // Priority: creative text first, then the shortfall in red, otherwise the player's current
        // levels in green.
        r.drawCenterText(
                EnchantCatalog.isCreative() ? translate("reparar.creativo") :
                        (missing > 0 ? translateCount("reparar.te_faltan", missing) :
                                translateCount("reparar.tienes", EnchantCatalog.playerLevels())),
                646.5f, 298f, missing > 0 ? 0xFFFF9A8A : 0xFFA6F27E, 130f);

        r.setTint(622.5f, 310f, 16f);
        // The price turns red when it exceeds getSlotCount(), the same comparison that blocks the
        // button in apply.
        r.drawLeftTextDefault(String.valueOf(cost.money()), 642.5f, 316f,
                cost.money() <= getSlotCount() ? 0xFFFFDF6E : 0xFFFF9A8A);

        r.drawCenterText(targetItem.m_41786_().getString(), 799.5f, 284f, 0xFFFFF3D6, 130f);
        r.drawCenterText(translate("reparar.queda", targetItem.m_41776_()),
                799.5f, 298f, 0xFFA6F27E, 130f);

        // The hint to buy bottles appears only when levels are short.
        if (missing > 0)
            r.drawCenterText(translate("reparar.compra_botellas"), flechaX, 346f, 0xFFD9C9A4, 290f);
    }

    @Override
    void apply(PanelRenderer r, double mouseY) {
        List<EnchantCatalog.EnchantEntry> items = repairableItems();
        EnchantCatalog.EnchantEntry selected = findSelected(items);
        // With nothing selected an empty stack is passed on, so state.render still gets a stack.
        ItemStack targetItem = selected != null ? selected.stack() : ItemStack.f_41583_;

        state.render(r, mouseY, targetItem);

        r.drawLeftText(translate("reparar.elige"), LIST_X, 139f, 0xFFFFF3D6, 170f);
        renderList(r, items, selected);

        /// Botón de regreso a la pestaña de encantar.
        r.drawButtonFull("encantar", 378, 430, 120, 52, PixelArt.AMBER_TRIO,
                translate("encantar.pestana"), () -> context.setInSubmenu(false),
                1, -1, bookStack, false);

        // Nothing repairable: a message and a disabled button are drawn, and the cost card is
        // skipped.
        if (selected == null) {
            r.drawWrappedText(translate("reparar.nada_gastado"), 578, 212, 290,
                    0xFFFFF3D6, 0xFF1A1008, 3);
            r.drawTabButton("reparar", PixelArt.PLUM_TRIO,
                    translate("reparar.reparar"), this::onPress, -1, true);
            return;
        }

        renderDetails(r, targetItem);

        r.drawLeftText(targetItem.m_41786_().getString(), 388f, 392f, 0xFF3A2414, 250f);
        r.drawLeftText(
                translate("reparar.durabilidad", targetItem.m_41776_() -
                        targetItem.m_41773_(), targetItem.m_41776_()),
                388f, 406f, 0xFF5A2A8A, 250f);

        int missing = getMissingBottles(targetItem);
        int money = getRepairCost(targetItem).money();
        // The button is blocked when levels are short or the money exceeds getSlotCount(); the
        // label reports the level shortfall first.
        boolean blocked = missing > 0 || money > getSlotCount();
        String label = missing > 0 ? translateCount("reparar.faltan_corto", missing) :
                (money > getSlotCount() ? translate("no_alcanza") : translate("reparar.reparar"));
        // A blocked button shows price -1, and it is also disabled while a request is pending.
        r.drawTabButton("reparar", PixelArt.PLUM_TRIO, label, this::onPress,
                blocked ? -1 : money, blocked || context.hasPending());
    }

    @Override
    void onPress() {
        EnchantCatalog.EnchantEntry selected = findSelected(repairableItems());
        if (selected == null)
            return;
        // The level and pending checks are repeated here because onPress is also reached through
        // the button drawn when nothing was selected.
        if (getMissingBottles(selected.stack()) > 0 || context.hasPending())
            return;

        ItemStack targetItem = selected.stack();
        RouletteMath.RepairCost cost = getRepairCost(targetItem);
        String successMsg = translate("reparar.listo",
                targetItem.m_41786_(), cost.money(), cost.levels());

        /// Sin servidor: se cobra, se gastan los niveles y se repara en local.
        if (!ShopScreen.hasPlayer()) {
            // If the coins cannot be spent it returns before levels are spent or the stack
            // changes, so nothing is applied by halves.
            if (!context.spendCoins(cost.money()))
                return;
            EnchantCatalog.spendLevels(cost.levels());
            // Sets the catalog stack's worn amount to zero directly on this client.
            targetItem.m_41721_(0);
            playRepairEffect();
            context.setMessage(successMsg);
            return;
        }
        /// Con servidor: se pide la compra y se manda el comando de reparación.
        context.requestPurchase(cost.money(), () -> {
            playRepairEffect();
            return successMsg;
        });
        sendChatMessage(ShopCommands.repairCommand(selected.slot()));
    }

    private void playRepairEffect() {
        // Resets the painter's state before the sparks are spawned over the panel.
        state.reset();
        context.getTicker().spawnSparks(470.0, 240.0, 20, 0xFFE0B0FF, 0xFF9A4CFF);
    }

    @Override
    void onMessage(String m) {
        // The message must be a slot number; Integer.parseInt throws NumberFormatException on any
        // other text.
        selectedIndex = Integer.parseInt(m);
    }
}
