/*
 * Draws and runs the island enchanting page of the shop screen. Each frame, apply rebuilds the
 * catalog items that at least one unlocked enchantment accepts via m_6081_ and resolves the picked
 * item. It then lists the enchantments that fit that item in a scroll box and draws the enchant,
 * remove and repair buttons. Selection lives in selectedId (item slot) and selectedName
 * (enchantment id), and both are re-validated every frame and again in onPress and onDisenchant.
 * Buying and removing either edit the stack locally when ShopScreen.hasPlayer() is false, or go
 * through context.requestPurchase followed by a chat command.
 */
package oneblock;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

final class IslandEnchantPage extends ClientBase {
    private static final ItemStack repairIcon = new ItemStack(Items.f_42416_);
    private static final int SELECT_BORDER = -4162817;
    private static final int LEVEL_FILL = -995073;
    private static final int LEVEL_PREVIEW_FILL = -867782;
    private static final int LEVEL_PREVIEW_BORDER = -2360;
    private static final int LEVEL_EMPTY_FILL = -12965286;
    private static final int LEVEL_EMPTY_BORDER = -11912594;
    private static final int LIST_X = 574;
    private static final int LIST_Y = 150;
    private static final int SLOT_SIZE = 32;
    private static final int SLOT_STEP = 36;
    private static final int ICON_OFFSET = 8;
    private static final int DETAIL_X = 570;
    private static final int LIST_TOP = 203;
    private static final int DETAIL_WIDTH = 306;
    private static final int LIST_HEIGHT = 166;
    private static final int ROW_HEIGHT = 42;
    private final OverlayPainter painter;
    /**
     * Slot of the picked catalog entry. While no entry's slot equals it, findSelected falls back
     * to the first entry, so the first item shows as picked until a slot is clicked.
     */
    private int selectedId = -1;
    /**
     * Index of the first entry shown in the item row. It moves in steps of 7 when the page arrow
     * is shown.
     */
    private int scrollIndex = 0;
    /**
     * Registry id string of the chosen enchantment. Null, or an id the current item does not list,
     * is replaced in apply by the first listed enchantment.
     */
    private String selectedName;

    IslandEnchantPage(ShopScreen context, OverlayPainter painter) {
        super(context);
        this.painter = painter;
    }

    /**
     * Resolves each unlocked id string through the registry. Ids that resolve to null are dropped,
     * so the result can be shorter than the stored list.
     */
    private List<Enchantment> getEnchantments() {
        return this.getPlayerData().enchanting().enchantments().stream().map(id -> BuiltInRegistries.f_256876_.m_7745_(ResourceLocation.m_135820_(id))).filter(Objects::nonNull).toList();
    }

    /**
     * Keeps catalog entries whose stack at least one unlocked enchantment accepts via m_6081_,
     * ordered by EnchantCatalog.order(). It is recomputed on every call, so each caller sees the
     * current unlocks.
     */
    private List<EnchantCatalog.EnchantEntry> getEntries() {
        List<Enchantment> its = this.getEnchantments();
        return EnchantCatalog.entries().stream().filter(entry -> its.stream().anyMatch(it -> it.m_6081_(entry.stack()))).sorted(EnchantCatalog.order()).toList();
    }

    /**
     * Returns the entry whose slot equals selectedId, otherwise the first entry, otherwise null
     * for an empty list.
     */
    private EnchantCatalog.EnchantEntry findSelected(List<EnchantCatalog.EnchantEntry> entries) {
        return entries.stream().filter(e -> e.slot() == this.selectedId).findFirst().orElse(entries.isEmpty() ? null : entries.get(0));
    }

    private static String idOf(Enchantment ench) {
        return String.valueOf(BuiltInRegistries.f_256876_.m_7981_(ench));
    }

    /**
     * Price of the next level. The current level on target is passed with step 1 to
     * RouletteMath.rangeValue, and toIntExact throws ArithmeticException instead of wrapping if
     * the value leaves int range.
     */
    private int getCost(ItemStack target, Enchantment ench) {
        int level = EnchantmentHelper.m_44843_(ench, target);
        return Math.toIntExact(RouletteMath.rangeValue(this.getPlayerData().enchanting(), IslandEnchantPage.idOf(ench), level, 1));
    }

    /**
     * Amount tied to removing one level, taken from RouletteMath.halfValue at the current level.
     */
    private int getRefund(ItemStack target, Enchantment ench) {
        int level = EnchantmentHelper.m_44843_(ench, target);
        return RouletteMath.halfValue(this.getPlayerData().enchanting(), IslandEnchantPage.idOf(ench), level);
    }

    private void drawEntryList(PanelRenderer panel, List<EnchantCatalog.EnchantEntry> entries, EnchantCatalog.EnchantEntry selected) {
        // More than 8 entries turns the eighth slot into the page arrow, leaving 7 item slots per
        // page.
        int arrowReserve = entries.size() > 8 ? 1 : 0;
        int slots = arrowReserve != 0 ? 7 : 8;
        // Clamps a stale index after the list shrinks. A list with no pages resets it to 0.
        this.scrollIndex = arrowReserve == 0 ? 0 : Math.min(this.scrollIndex, entries.size() - 1);
        for (int col = 0; col < slots && this.scrollIndex + col < entries.size(); ++col) {
            var entry = entries.get(this.scrollIndex + col);
            // Slots are 32 wide on a 36 step, leaving a 4 pixel gap. Column 7 (x 826) holds the
            // arrow when paging.
            int slotX = 574 + col * 36;
            panel.drawWell(slotX, LIST_Y, SLOT_SIZE, SLOT_SIZE);
            // Click ids are per column, not per entry. Clicking clears selectedName, so apply then
            // picks the first fitting enchantment of the new item.
            panel.addClickArea("eo" + col, slotX, LIST_Y, SLOT_SIZE, SLOT_SIZE, () -> {
                this.selectedId = entry.slot();
                this.selectedName = null;
            });
            if (entry == selected) {
                panel.drawFrame(slotX, LIST_Y, SLOT_SIZE, SLOT_SIZE, 2, SELECT_BORDER);
            }
            panel.queueItem(entry.stack(), slotX + ICON_OFFSET, LIST_Y + ICON_OFFSET, 16.0f);
        }
        if (arrowReserve != 0) {
            panel.drawButton("eomas", 574 + slots * 36, LIST_Y, SLOT_SIZE, SLOT_SIZE, PixelArt.AMBER_TRIO, ">", () -> {
                // Advances one page of 7 and wraps to the start. With 10 entries the index goes 0,
                // then 7, then 7+7=14 reaches 10 and resets it to 0.
                this.scrollIndex = this.scrollIndex + slots >= entries.size() ? 0 : this.scrollIndex + slots;
            });
        }
    }

    private static ResourceLocation iconOf(Enchantment ench) {
        // Texture path is built from the path of the enchantment's registry key, under the mod
        // namespace.
        var name = BuiltInRegistries.f_256876_.m_7981_(ench).m_135815_();
        return ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock", "tienda/encanto/" + name + ".png");
    }

    /**
     * Draws one level pip. Three overlapping rectangles in the outline colour form a shape one
     * pixel larger on each side, the same shape is drawn inset in the on colour, and a 2x2 square
     * in core is added last.
     */
    private static void drawIcon(PanelRenderer panel, int x, int y, int on, int core) {
        int outline = -15463418;
        panel.fillRect(x + 3, y - 1, 4, 12, outline);
        panel.fillRect(x + 1, y + 1, 8, 8, outline);
        panel.fillRect(x, y + 3, 10, 4, outline);
        panel.fillRect(x + 4, y, 2, 10, on);
        panel.fillRect(x + 2, y + 2, 6, 6, on);
        panel.fillRect(x + 1, y + 4, 8, 2, on);
        panel.fillRect(x + 3, y + 2, 2, 2, core);
    }

    private void drawEntry(PanelRenderer panel, ItemStack target, Enchantment ench, int y, String id) {
        // A null reason means the next level can be bought; any other value is used as a key
        // suffix for the reason text.
        String reason = ShopCommands.enchantReason(target, ench, 1);
        int level = EnchantmentHelper.m_44843_(ench, target);
        int maxLevel = ench.m_6586_();
        boolean selected = IslandEnchantPage.idOf(ench).equals(this.selectedName);
        // Clicking the 40 pixel row selects this enchantment. Rows sit 42 apart, so 2 pixels of
        // gap remain between them.
        panel.addClickArea(id, 570, y, DETAIL_WIDTH, 40, () -> this.selectedName = IslandEnchantPage.idOf(ench));
        panel.fillRect(570, y, DETAIL_WIDTH, 40, -15463418);
        // Selection wins over hover for the face colour.
        int faceBg = selected ? -11916678 : (panel.isHovered(id) ? -12966816 : -14017974);
        panel.fillRect(571, y + 1, 304, 38, faceBg);
        panel.fillRect(571, y + 1, 304, 1, selected ? -6263553 : -11914112);
        panel.fillRect(573, y + 3, 34, 34, selected ? -6263553 : -15463418);
        panel.fillRect(574, y + 4, 32, 32, -12966816);
        panel.blitTexture(IslandEnchantPage.iconOf(ench), 574, y + 4, 32, 32);
        panel.drawLeftText(Component.m_237115_(ench.m_44704_()).getString(), 612.0f, y + 8, -3114, 190.0f);
        // One pip per possible level. Pips below the current level are filled, and the pip at
        // index level previews the next one only on the selected, buyable row. For example, level
        // 2 of 5, selected and buyable, gives two filled, one preview and two empty pips.
        for (int i = 0; i < maxLevel; ++i) {
            boolean preview = selected && i == level && reason == null;
            drawIcon(panel, 612 + i * 14, y + 23, i < level ? -4162817 : (preview ? LEVEL_PREVIEW_FILL : -12965286), i < level ? -995073 : (preview ? -2360 : -11912594));
        }
        // Only a buyable row shows a price. Blocked rows show the maximo label or the matching
        // encantar.corto. text instead.
        if ("maximo".equals(reason)) {
            panel.drawRightTextDefault(this.translate("maximo"), 868.0f, y + 15, -5836162);
        } else if (reason != null) {
            panel.drawRightText(this.translate("encantar.corto." + reason), 868.0f, y + 15, -25974, 120.0f);
        } else {
            panel.setTint(810.0f, y + 11, 16.0f);
            panel.drawLeftTextDefault(String.valueOf(this.getCost(target, ench)), 830.0f, y + 17, -8338);
        }
    }

    @Override
    void apply(PanelRenderer panel, double frameTick) {
        // Entries and selection are rebuilt every frame, so changed unlocks or items show at once.
        var entries = this.getEntries();
        var selected = this.findSelected(entries);
        // With nothing to enchant, the preview and the level lookups use the empty stack.
        ItemStack target = selected == null ? ItemStack.f_41583_ : selected.stack();
        this.painter.render(panel, frameTick, target);
        panel.drawLeftText(this.translate("isla.encantar.paso1"), 574.0f, 139.0f, -3114, 170.0f);
        this.drawEntryList(panel, entries, selected);
        panel.drawLeftText(this.translate("isla.encantar.paso2"), 574.0f, 192.0f, -3114, 170.0f);
        panel.drawButtonFull("reparar", 378, 430, 120, 52, PixelArt.AMBER_TRIO, this.translate("reparar.pestana"), () -> this.context.setInSubmenu(true), 1, -1, repairIcon, false);
        // Offers the unlocked enchantments that pass m_6081_ on the selected item. The list is
        // empty when there is no item.
        List<Enchantment> list = selected == null ? List.of() : this.getEnchantments().stream().filter(it -> it.m_6081_(target)).toList();
        // With no rows, the message depends on whether any item qualifies at all, and the enchant
        // button is drawn disabled.
        if (list.isEmpty()) {
            panel.drawWrappedText(this.translate(entries.isEmpty() ? "encantar.sin_objetos" : "encantar.nada_sirve"), 578, 211, DETAIL_WIDTH - 16, -3114, -15069176, 3);
            panel.drawTabButton("encantar", PixelArt.PLUM_TRIO, this.translate("encantar.encantar"), this::onPress, -1, true);
            return;
        }
        // Keeps selectedName pointing at a listed enchantment. After switching items, a stale id
        // is replaced by the first row's id.
        if (list.stream().noneMatch(it -> IslandEnchantPage.idOf(it).equals(this.selectedName))) {
            this.selectedName = IslandEnchantPage.idOf(list.get(0));
        }
        // Content height is 42 per row minus the trailing 2 pixel gap. For example, 4 rows give
        // 166, exactly LIST_HEIGHT, so nothing needs scrolling.
        panel.drawScrollBox("enc", 570, LIST_TOP, DETAIL_WIDTH, LIST_HEIGHT, list.size() * ROW_HEIGHT - 2, 40, scroll -> {
            for (int i = 0; i < list.size(); ++i) {
                int top = 203 + i * 42 - scroll;
                // Rows wholly outside the box are skipped. At scroll 50, row 0 spans 153 to 193
                // and is skipped, while row 1 starts at 195 and is drawn.
                if (top > 371 || top + 42 - 2 < 203) continue;
                this.drawEntry(panel, target, list.get(i), top, "ee" + i);
            }
        });
        // Falls back to the first row if no listed id matches selectedName.
        Enchantment chosen = list.stream().filter(it -> IslandEnchantPage.idOf(it).equals(this.selectedName)).findFirst().orElse(list.get(0));
        int level = EnchantmentHelper.m_44843_(chosen, target);
        panel.drawLeftTextPlain(target.m_41786_().getString(), 388.0f, 392.0f, -12966892, 250.0f);
        // The second level is capped at the maximum, so a maxed enchantment shows the same number
        // twice.
        panel.drawLeftTextPlain(this.translate("isla.encantar.nivel",
                Component.m_237115_(chosen.m_44704_()), level, Math.min(chosen.m_6586_(), level + 1)), 388.0f, 406.0f, -10868086, 250.0f);
        String cantBuy = ShopCommands.enchantReason(target, chosen, 1);
        // Price is only computed for a buyable level, with -1 meaning none. coveredCost compares
        // that price with getSlotCount().
        int cost = cantBuy == null ? this.getCost(target, chosen) : -1;
        boolean coveredCost = cantBuy == null && cost <= this.getSlotCount();
        String label = "maximo".equals(cantBuy) ? this.translate("maximo") : (cantBuy != null ? this.translate("encantar.corto." + cantBuy) : (coveredCost ? this.translate("encantar.encantar") : this.translate("no_alcanza")));
        // The button is disabled when the price is not covered or another request is pending. The
        // price is passed only when covered.
        panel.drawTabButton("encantar", PixelArt.PLUM_TRIO, label, this::onPress, coveredCost ? cost : -1, !coveredCost || this.context.hasPending());
        // Refund needs a level to remove; -1 means there is none.
        int refund = level > 0 ? this.getRefund(target, chosen) : -1;
        // Remove is disabled at level 0, when the refund exceeds getSlotCount(), or while a
        // request is pending.
        panel.drawButtonFull("desencantar", 504, 430, 136, 52, PixelArt.AMBER_TRIO, this.translate("encantar.quitar"), this::onDisenchant, 1, refund, ItemStack.f_41583_, level == 0 || refund > this.getSlotCount() || this.context.hasPending());
    }

    @Override
    void onPress() {
        var entries = this.getEntries();
        var selected = this.findSelected(entries);
        // Repeats the guards used for drawing, because the click may arrive after the lists
        // changed.
        if (selected == null || this.selectedName == null || this.context.hasPending()) {
            return;
        }
        var chosen = BuiltInRegistries.f_256876_.m_7745_(ResourceLocation.m_135820_(this.selectedName));
        // Re-checks enchantReason on the live stack, so a level that became blocked is not bought.
        if (chosen == null || ShopCommands.enchantReason(selected.stack(), chosen, 1) != null) {
            return;
        }
        int cost = this.getCost(selected.stack(), chosen);
        // Target level is one above the current one, matching the single level priced by getCost.
        int level = EnchantmentHelper.m_44843_(chosen, selected.stack()) + 1;
        var desc = this.translate("isla.sube_a_nivel", Component.m_237115_(chosen.m_44704_()), level);
        // Without a player the purchase is applied locally. Coins are spent first, and nothing
        // changes if spendCoins fails. The map from m_44831_ then gets the new level and is
        // written back with m_44865_.
        if (!ShopScreen.hasPlayer()) {
            if (!this.context.spendCoins(cost)) {
                return;
            }
            Map<Enchantment, Integer> map = EnchantmentHelper.m_44831_(selected.stack());
            map.put(chosen, level);
            EnchantmentHelper.m_44865_(map, selected.stack());
            this.showEnchantMessage();
            this.context.setMessage(desc);
            return;
        }
        // Otherwise the effects and the message are handed to requestPurchase as a callback. The
        // command built from slot, id and step 1 is then sent as chat.
        this.context.requestPurchase(cost, () -> {
            this.showEnchantMessage();
            return desc;
        });
        this.sendChatMessage(ShopCommands.enchantCommand(selected.slot(), this.selectedName, 1));
    }

    private void onDisenchant() {
        var entries = this.getEntries();
        var selected = this.findSelected(entries);
        if (selected == null || this.selectedName == null || this.context.hasPending()) {
            return;
        }
        var chosen = BuiltInRegistries.f_256876_.m_7745_(ResourceLocation.m_135820_(this.selectedName));
        // A null lookup counts as level 0, so the single check below covers both cases.
        int level = chosen == null ? 0 : EnchantmentHelper.m_44843_(chosen, selected.stack());
        if (level == 0) {
            return;
        }
        int refund = this.getRefund(selected.stack(), chosen);
        var given = Component.m_237115_(chosen.m_44704_());
        // Removing the last level uses the no-longer-has text; otherwise the message names the
        // level that remains.
        var desc = level > 1 ? this.translate("isla.baja_a_nivel", given, level - 1) : this.translate("isla.ya_no_tiene", given);
        if (!ShopScreen.hasPlayer()) {
            if (!this.context.spendCoins(refund)) {
                return;
            }
            Map<Enchantment, Integer> map = EnchantmentHelper.m_44831_(selected.stack());
            // Lowering from level 1 removes the entry instead of storing 0.
            if (level > 1) {
                map.put(chosen, level - 1);
            } else {
                map.remove(chosen);
            }
            EnchantmentHelper.m_44865_(map, selected.stack());
            this.showUndoMessage();
            this.context.setMessage(desc);
            return;
        }
        // Same deferred flow as buying, with the refund amount and the disenchant command.
        this.context.requestPurchase(refund, () -> {
            this.showUndoMessage();
            return desc;
        });
        this.sendChatMessage(ShopCommands.disenchantCommand(selected.slot(), this.selectedName));
    }

    private void showUndoMessage() {
        this.context.getTicker().spawnSparks(470.0, 240.0, 12, -4673848, -10859910);
        this.context.setHint(this.translate("isla.dicho.desencantar"));
    }

    private void showEnchantMessage() {
        // Unlike the removal path, this also resets the painter before the sparks and hint.
        this.painter.reset();
        this.context.getTicker().spawnSparks(470.0, 240.0, 20, -2051841, -6664961);
        this.context.setHint(this.translate("isla.dicho.encantar"));
    }

    /**
     * Sets selectedName from the message key. apply replaces it if the current item does not list
     * that id.
     */
    @Override
    void onMessage(String key) {
        this.selectedName = key;
    }
}
