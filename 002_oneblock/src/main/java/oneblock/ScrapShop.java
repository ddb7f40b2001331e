/*
 * Runs the scrap-selling tab. Each tick it rebuilds a 53-entry slot array from EnchantCatalog, and
 * clicks move slot indices onto or off a 27-cell table held in SlotTable, with flying animations
 * on the context's ticker. The table is priced through ItemValues and ScrapConfig and redrawn
 * every frame by apply. Pressing sell sets selling, flies the items into the PrizeMachine and
 * either waits for the server to change the sold slots (when a player exists) or pays locally.
 * finishSale only completes once both the reel has stopped and a result is known. While selling is
 * set, place and return actions are ignored.
 */
package oneblock;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Scrap tab: sell items -- slots, pockets, the animated price pile, the quota box
 * and the prize machine. */
final class ScrapShop extends ClientBase {
    // Inventory grid AND pocket grid (both 9 wide, same spacing).
    private static final int GRID_X = 378, SLOT_STEP = 28, GRID_Y = 148, POCKET_Y = 250, HOTBAR_Y = 338;
    /** 9 columns x 4 rows. */
    private static final int INVENTORY_SIZE = 36, DEFAULT_POCKETS = 3, TOTAL_SLOTS = 53;
    /**
     * The tabs sit between the table and the pocket grid: the three table rows end at 148 + 3 * 28
     * = 232, and the 16-pixel tabs at 233 end at 249, just above POCKET_Y 250.
     */
    private static final int TAB_Y = 233, TAB_HEIGHT = 16;

    /**
     * Maps the 27 table cells to slot indices into stacks; idAt gives a negative value for an
     * empty cell, which every loop here checks before indexing.
     */
    private final SlotTable slots = new SlotTable();
    private final PrizeMachine prizes = new PrizeMachine();
    /**
     * Loaded once when the tab is built; every price, payout and quota figure below goes through
     * it.
     */
    private final ScrapConfig config = ScrapConfig.load();
    /**
     * Used only to jitter the payout flights in finishSale.
     */
    private final Random random = new Random();

    /**
     * Indexed by slot id: 0–35 are inventory (0–8 drawn on the hotbar row) and 41–52 are pocket
     * slots. The whole array is replaced on each refresh rather than edited.
     */
    private ItemStack[] stacks = new ItemStack[TOTAL_SLOTS];
    private boolean bagOpen, selling;
    /** The prize reel has stopped. */
    private boolean saleDone;
    /** Whether the sale went through. */
    private Boolean sellResult;
    /**
     * Set by the sell result callback (player) or from payoutFor (offline), then shown and
     * animated by finishSale.
     */
    private int payout;
    /**
     * Eased toward the current target each frame in apply, so the shown price glides instead of
     * jumping.
     */
    private double displayedPay;
    /**
     * Reset at the start of apply, set by drawSlotButton and read by drawSelectedInfo, so it only
     * holds a value during one frame's drawing.
     */
    private ItemStack hoverStack = ItemStack.f_41583_;

    ScrapShop(ShopScreen context) {
        super(context);
        // Filled so no entry is null before the first refreshStacks.
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    /**
     * Recomputed on every call, and stackValue calls this per stack. With no client level both
     * level arguments are passed as null.
     */
    private Map<String, Double> currentValues() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return ItemValues.computeValues(level == null ? null : level.m_7465_(), level == null ? null : level.m_9598_(), getPlayerData());
    }

    private double stackValue(ItemStack stack) { return ItemValues.taxedStackValue(config, currentValues(), stack); }

    /**
     * A slot's identity for change detection: item id and two numeric stack properties joined with
     * '|'. Any difference in one of them counts as a changed slot.
     */
    private static String keyOf(ItemStack stack) {
        return ItemValues.itemId(stack.m_41720_()) + "|" + stack.m_41613_() + "|" + stack.m_41773_();
    }

    /** Position of a slot on screen ([x, y]): trail/pocket/inventory alike. */
    private static int[] slotPosition(int index) {
        // Pocket slots start at index 41, so offset is the position in the pocket grid. For
        // example, index 45 gives offset 4, x = 378 + 4 * 28 = 490, y = 250.
        if (SlotLayout.isTrailSlot(index)) {
            int offset = index - 41;
            return new int[] { GRID_X + offset % 9 * SLOT_STEP, POCKET_Y + offset / 9 * SLOT_STEP };
        }
        // Inventory rows 9–35 share the pocket rows, for example index 20 lands at x 434, y 278,
        // while hotbar 0–8 sit on their own row at 338; drawSlots therefore draws only one of the
        // two sets.
        return index >= 9
            ? new int[] { GRID_X + (index - 9) % 9 * SLOT_STEP, POCKET_Y + (index - 9) / 9 * SLOT_STEP }
            : new int[] { GRID_X + index * SLOT_STEP, HOTBAR_Y };
    }

    /**
     * Table cells, 9 wide from GRID_Y; cell 10 is at x 406, y 176.
     */
    private static int[] gridPosition(int index) {
        return new int[] { GRID_X + index % 9 * SLOT_STEP, GRID_Y + index / 9 * SLOT_STEP };
    }

    /**
     * Slots missing from the catalog come back as ItemStack.f_41583_, so an entry removed
     * elsewhere clears its slot here.
     */
    private void refreshStacks() {
        ItemStack[] fresh = new ItemStack[TOTAL_SLOTS];
        Arrays.fill(fresh, ItemStack.f_41583_);
        for (EnchantCatalog.EnchantEntry entry : EnchantCatalog.entries()) {
            if (entry.slot() < INVENTORY_SIZE || SlotLayout.isTrailSlot(entry.slot())) {
                fresh[entry.slot()] = entry.stack();
            }
        }
        stacks = fresh;
    }

    @Override void onOpen() {
        refreshStacks();
        // Sends the quota command only when a player exists.
        if (ShopScreen.hasPlayer()) sendChatMessage(ShopCommands.cupoCommand());
    }

    @Override void tick() {
        refreshStacks();
        // Table cells whose slot key changed since they were added are dropped. This is skipped
        // while selling, when the sold slots are expected to change as the sale lands.
        if (!selling && slots.removeStale(index -> keyOf(stacks[index])) > 0) {
            context.setMessage(translate("isla.chatarra.cambio"));
        }
    }

    /**
     * index is a slot id. With all set, every other slot whose stack passes ItemStack.m_41656_
     * against it is moved too.
     */
    private void placeInSale(int index, boolean all) {
        if (selling) return;
        ItemStack stack = stacks[index];
        // Only the clicked stack is priced; a value of zero or less stops the whole move.
        if (stackValue(stack) <= 0) {
            context.setMessage(translate("isla.chatarra.no_compra"));
            return;
        }
        int flown = 0;
        for (int slot = 0; slot < TOTAL_SLOTS; slot++) {
            if (slot != index && !(all && ItemStack.m_41656_(stacks[slot], stack))) continue;
            // A negative target means SlotTable did not place this slot, so it gets no flight.
            int target = slots.add(slot, keyOf(stacks[slot]));
            if (target < 0) continue;
            int[] from = slotPosition(slot);
            int[] to = gridPosition(target);
            // The +14 offsets centre the flight on a 28-pixel slot. The 260 + 50 * n argument
            // staggers the flights, so three items get 260, 310 and 360.
            context.getTicker().addItem(stacks[slot], from[0] + 14, from[1] + 14, to[0] + 14, to[1] + 14, 260 + flown++ * 50, 18, 0, null);
        }
    }

    /**
     * index is a table cell and must be occupied: idAt of an empty cell is negative and would
     * break the stacks lookup. Both callers check idAt first.
     */
    private void returnFromSale(int index, boolean all) {
        if (selling) return;
        ItemStack stack = stacks[slots.idAt(index)];
        int flown = 0;
        for (int cell = 0; cell < 27; cell++) {
            int target = slots.idAt(cell);
            if (target < 0) continue;
            // Matches go through the same ItemStack.m_41656_ test as placeInSale, compared with
            // the clicked cell's stack.
            if (cell != index && !(all && ItemStack.m_41656_(stacks[target], stack))) continue;
            int[] from = gridPosition(cell);
            int[] to = slotPosition(target);
            context.getTicker().addItem(stacks[target], from[0] + 14, from[1] + 14, to[0] + 14, to[1] + 14, 260 + flown++ * 50, 18, 0, null);
            // Each cell is cleared after its flight is queued, since the flight still reads the
            // stack through the cell's slot id.
            slots.clearSlot(cell);
        }
    }

    private void placeAll() {
        if (selling) return;
        for (int slot = 0; slot < TOTAL_SLOTS; slot++) {
            ItemStack stack = stacks[slot];
            // Skips stacks failing any of three stack checks, slots already on the table and
            // worthless stacks, then places each one singly.
            if (!stack.m_41619_() && !stack.m_41763_()
                && !stack.m_41793_() && !slots.contains(slot) && !(stackValue(stack) <= 0)) {
                placeInSale(slot, false);
            }
        }
    }

    /**
     * Goes one occupied cell at a time so each gets its own return flight.
     */
    private void returnAll() { for (int cell = 0; cell < 27; cell++) if (slots.idAt(cell) >= 0) returnFromSale(cell, false); }

    /**
     * Sums the taxed value of every slot on the table; this is the amount handed to payoutFor and
     * the panel.
     */
    private double totalValue() {
        double total = 0;
        for (int index : slots.activeIds()) total += stackValue(stacks[index]);
        return total;
    }

    /**
     * The current PocketEntry supplies the counters and limit; with none, the empty counters and a
     * limit of 0 are used.
     */
    private int payoutFor(double amount) {
        PocketSettings.PocketEntry entry = PocketSettings.current();
        return entry != null
            ? config.sell(new ScrapConfig.ScrapCounters(entry.getBase(), entry.getStep(), entry.getCount()), entry.getLimit(), amount).payment()
            : config.sell(ScrapConfig.ScrapCounters.EMPTY, 0, amount).payment();
    }

    /**
     * A player with no pocket entry: the sell panel is hidden and the headline text changes.
     */
    private boolean inSimpleMode() { return ShopScreen.hasPlayer() && PocketSettings.current() == null; }

    private double capacity() {
        PocketSettings.PocketEntry entry = PocketSettings.current();
        // Without an entry the full maximum is reported as left.
        return entry == null ? config.cupoMaximo() : config.capacityLeft(new ScrapConfig.ScrapCounters(entry.getBase(), entry.getStep(), entry.getCount()), entry.getLimit());
    }

    /** Fill fraction of the next-unit bar (0..1). */
    private double pricePerUnit(double amount) {
        PocketSettings.PocketEntry entry = PocketSettings.current();
        ScrapConfig.ScrapCounters counters = entry == null ? ScrapConfig.ScrapCounters.EMPTY : new ScrapConfig.ScrapCounters(entry.getBase(), entry.getStep(), entry.getCount());
        // The counters' rest after selling this amount is scaled by 1000, so a rest of 500 fills
        // half the bar.
        return config.sell(counters, entry == null ? 0 : entry.getLimit(), amount).counters().rest() / 1000.0;
    }

    /** The machine panel: quota box, cost bar and next-unit bar. */
    private void drawSellPanel(PanelRenderer panel, double itemsValue) {
        // Nothing of this panel is drawn in simple mode.
        if (inSimpleMode()) return;
        double capacityLeft = capacity(), maxCap = config.cupoMaximo();
        // The part of this sale that fits in what is left of the quota.
        double min = Math.min(capacityLeft, itemsValue * config.pago());
        double unitPrice = pricePerUnit(itemsValue);
        // Both bars scale to 94 pixels of maxCap. With 500 left of 1000 the fill is 47 pixels; a
        // sale worth 100 gives ceil(9.4) = 10 pixels, drawn at the right end of the fill (x 819 to
        // 829).
        int fillWidth = (int) Math.round(94 * capacityLeft / maxCap);
        int sellWidth = Math.min(fillWidth, (int) Math.ceil(94 * min / maxCap));
        // Quota box: remaining quota and the part this sale uses.
        panel.drawLeftText(translate("isla.chatarra.caja", (int) Math.floor(capacityLeft), (int) maxCap), 782, 150, 0xFFFFFFFF, 94);
        panel.fillRect(782, 161, 94, 7, 0xFF3A2A1C);
        panel.fillRect(782, 161, fillWidth, 7, PixelArt.WARM_RAMP[2]);
        panel.fillRect(782 + fillWidth - sellWidth, 161, sellWidth, 7, 0xFFA6F27E);
        panel.drawLeftText(translate("isla.chatarra.sube", formatNumber(config.blocks())), 782, 170, 0xFFD9C9A4, 94);
        // Progress toward the next unit.
        panel.fillRect(652, 332, 220, 1, 0xFFC9B283);
        // When the sale exceeds the remaining quota, only the fitting amount is shown.
        panel.drawCenterTextPlain(itemsValue * config.pago() > capacityLeft ? translate("isla.chatarra.mitad", formatNumber(min)) : translate("isla.chatarra.entero"), 762, 336, 0xFF3A2414, 216);
        panel.drawLeftTextPlain(translate("isla.chatarra.proxima"), 652, 349, 0xFF4A3220, 84);
        panel.fillRect(738, 349, 86, 6, 0xFF3A2A1C);
        panel.fillRect(738, 349, (int) Math.round(86 * unitPrice), 6, PixelArt.WARM_RAMP[2]);
        panel.drawRightTextPlainDefault(translate("isla.chatarra.de_uno", formatNumber(unitPrice)), 872, 349, 0xFF1C6428);
    }

    @Override void onPress() {
        // A sale needs a non-empty table, no sale running and no pending wait.
        if (slots.occupiedCount() == 0 || selling || context.hasPending()) return;
        List<Integer> slotIds = slots.activeIds();
        // Copies are handed to the prize reel so the animation does not depend on later changes to
        // stacks.
        List<ItemStack> expanded = PrizeMachine.expandPrizes(slotIds.stream().map(index -> stacks[index].m_41777_()).toList());
        // Keys are taken before selling so the wait below can tell when the server has changed any
        // sold slot.
        HashMap<Integer, String> valueBefore = new HashMap<>();
        slotIds.forEach(index -> valueBefore.put(index, keyOf(stacks[index])));
        // Captured before the sale, then subtracted from the coin count when the result arrives.
        int slotCount = getSlotCount();
        // Priced now, while the table is still full; only the offline branch uses it.
        int payoutNow = payoutFor(totalValue());

        selling = true;
        saleDone = false;
        sellResult = null;
        prizes.setIdle(true);
        // Items fly from the table into the machine.
        for (int slot = 0; slot < 27; slot++) {
            int stackSlot = slots.idAt(slot);
            if (stackSlot < 0) continue;
            int[] from = gridPosition(slot);
            // Table items fly into the machine at (412, 392), staggered 30 per cell.
            context.getTicker().addItem(stacks[stackSlot], from[0] + 14, from[1] + 14, 412, 392, 420, 30, slot * 30, null);
        }
        ItemAnimator animator = context.getTicker();
        // After 460 the reel starts, and 260 after it stops saleDone is set. finishSale is called
        // from here and from the result paths, and only the later of the two goes through.
        animator.schedule(460, () -> prizes.start(expanded, this::flashPrizes, () -> animator.schedule(260, () -> {
            prizes.reset();
            saleDone = true;
            finishSale();
        })));

        if (ShopScreen.hasPlayer()) {
            // The predicate refreshes stacks on each check and succeeds once any sold slot's key
            // differs from its snapshot.
            context.startWait(() -> slotIds.stream().anyMatch(index -> { refreshStacks(); return !keyOf(stacks[index]).equals(valueBefore.get(index)); }),
                translate("compra.enviada"),
                () -> { payout = Math.max(0, ShopScreen.countCoins() - slotCount); sellResult = true; finishSale(); return null; },
                () -> { sellResult = false; finishSale(); });
            sendChatMessage(ShopCommands.scrapCommand(slotIds));
        } else {
            // Offline, the result is known at once, and finishSale completes when the reel stops.
            payout = payoutNow;
            sellResult = true;
        }
    }

    /** Flash and burst played by the prize machine. */
    private void flashPrizes() {
        ItemAnimator animator = context.getTicker();
        // Power is switched off again 40 later.
        prizes.setPowered(true);
        animator.addShake(2.0);
        animator.spawnSparks(530, 456, 5);
        animator.schedule(40, () -> prizes.setPowered(false));
    }

    private void finishSale() {
        // Waits until both the reel has stopped and the result is known.
        if (!saleDone || sellResult == null) return;
        // On failure the table is left as it was and selling simply ends.
        if (!sellResult) { endSelling(); return; }
        // Only offline are the sold slots removed and coins added here; with a player the server's
        // change shows up through refreshStacks.
        if (!ShopScreen.hasPlayer()) {
            slots.activeIds().forEach(EnchantCatalog::removeSlot);
            context.addCoins(payout);
            refreshStacks();
        }
        slots.clearAll();
        ItemAnimator animator = context.getTicker();
        // Payout animation.
        int flySteps = Math.min(16, Math.max(4, (payout + 7) / 8));
        for (int i = 0; i < flySteps && payout > 0; i++) {
            animator.addItem(ItemStack.f_41583_, 600 + (random.nextDouble() - 0.5) * 16, 452, 694, 68, 520, 50 + random.nextDouble() * 30, i * 45, null);
        }
        animator.spawnSparks(600, 452, 14, 0xFFFFF6C8, 0xFFF2C23A);
        context.setMessage(translate("isla.vendido", payout));
        context.setHint(translate("isla.dicho.venta"));
        // selling stays set for 500 more so the table cannot be changed during the payout
        // animation.
        animator.schedule(500, this::endSelling);
    }

    private void endSelling() { selling = false; prizes.setIdle(false); }

    private void drawSlotButton(PanelRenderer panel, ItemStack stack, int x, int y, String id, Runnable action) {
        panel.drawItemButton(stack, x, y, SLOT_STEP, id, action);
        // Only a hovered stack that fails m_41619_ is recorded for the info box.
        if (panel.isHovered(id) && !stack.m_41619_()) hoverStack = stack;
    }

    private void drawSlots(PanelRenderer panel) {
        // The 27 table cells -- the items being sold.
        for (int cell = 0; cell < 27; cell++) {
            int slotId = slots.idAt(cell);
            int cellIndex = cell;
            int[] pos = gridPosition(cell);
            // While selling, the cells draw as empty because their items are in flight to the
            // machine.
            drawSlotButton(panel, slotId < 0 || selling ? ItemStack.f_41583_ : stacks[slotId], pos[0], pos[1], "m" + cell,
                () -> { if (slots.idAt(cellIndex) >= 0) returnFromSale(cellIndex, Screen.m_96638_()); });
        }
        // Inventory/pockets, or the pockets grid.
        boolean bagOpen = this.bagOpen && pocketCount() > 0;
        // With the bag open, only the hotbar is drawn from the inventory, because rows 9–35 share
        // their screen positions with the pockets.
        for (int slot = 0; slot < (bagOpen ? 9 : INVENTORY_SIZE); slot++) drawSlot(panel, slot);
        if (!bagOpen) return;
        // Reachable pocket slots show their item; the rest are drawn locked.
        for (int pocket = 0; pocket < 12; pocket++) {
            // Pockets 0–11 fill row 0 and the first three columns of row 1 of the bag grid.
            if (SlotLayout.reachesRow(pocket, pocketCount())) drawSlot(panel, 41 + pocket);
            else drawCursor(panel, slotPosition(41 + pocket));
        }
        // Frames over the rest of the bag grid: the end of one row and the rows below it.
        int cols = 3, topRow = 1, rows = 3;
        if (cols > 0) drawFrame(panel, GRID_X + cols * SLOT_STEP, POCKET_Y + topRow * SLOT_STEP,
            (9 - cols) * SLOT_STEP, SLOT_STEP);
        int sideTop = topRow + (cols > 0 ? 1 : 0);
        if (sideTop < rows) drawFrame(panel, GRID_X, POCKET_Y + sideTop * SLOT_STEP, 252, (rows - sideTop) * SLOT_STEP);
    }

    private void drawSlot(PanelRenderer panel, int index) {
        int[] pos = slotPosition(index);
        // Slots already on the table draw as ItemStack.f_41583_, and clicking them does nothing.
        drawSlotButton(panel, slots.contains(index) ? ItemStack.f_41583_ : stacks[index], pos[0], pos[1], "i" + index,
            () -> { if (!stacks[index].m_41619_() && !slots.contains(index)) placeInSale(index, Screen.m_96638_()); });
    }

    private static void drawFrame(PanelRenderer panel, int x, int y, int w, int h) {
        panel.fillRect(x, y, w, h, 0xFF3B2614);
        // Leaves a one-pixel border of the outer colour.
        panel.fillRect(x + 1, y + 1, w - 2, h - 2, 0xFF4A3220);
    }

    // Locked pocket slot: a padlock icon.
    private static void drawCursor(PanelRenderer panel, int[] pos) {
        int x = pos[0], y = pos[1];
        panel.fillRect(x + 1, y + 1, 26, 26, 0xFF2A1C12);
        panel.fillRect(x + 2, y + 2, 24, 24, 0xFF3A2A1C);
        panel.fillRect(x + 10, y + 8, 8, 2, 0xFF7A6A58);
        panel.fillRect(x + 10, y + 8, 2, 6, 0xFF7A6A58);
        panel.fillRect(x + 16, y + 8, 2, 6, 0xFF7A6A58);
        panel.fillRect(x + 8, y + 14, 12, 8, 0xFF7A6A58);
        panel.fillRect(x + 13, y + 16, 2, 4, 0xFF2A1C12);
    }

    private static int pocketCount() {
        // Without a player, three pockets are assumed.
        return ShopScreen.hasPlayer() ? PocketSettings.slotsFor("bolsillos") : DEFAULT_POCKETS;
    }

    private static void drawBagTab(PanelRenderer panel, String id, int x, int w, String label, boolean active,
                                   Runnable action) {
        // The click area is registered before drawing, and the tab also reads its hover state.
        panel.addClickArea(id, x, TAB_Y, w, TAB_HEIGHT, action);
        panel.fillRect(x, TAB_Y, w, TAB_HEIGHT, 0xFF140C06);
        panel.fillRect(x + 1, TAB_Y + 1, w - 2, TAB_HEIGHT - 2, active ? 0xFF8A5A30 : panel.isHovered(id) ? 0xFF6A4628 : 0xFF5A3C22);
        panel.drawCenterText(label, x + w / 2.0f, TAB_Y + 5, active ? 0xFFFFFFFF : 0xFFD9C7A3, w - 8);
    }

    /** Tabs when there are pockets; with none, just the title and a hint. */
    private void drawBagTabs(PanelRenderer panel) {
        int pockets = pocketCount();
        if (pockets == 0) {
            panel.drawLeftText(translate("isla.chatarra.inventario"), 380, TAB_Y + 4, 0xFFFFF3D6, 104);
            panel.drawRightText(translate("isla.chatarra.ayuda"), 628, TAB_Y + 4, 0xFFD9C9A4, 140);
            return;
        }
        // For example, 3 pockets show 9 of 12 slots, and 5 or more show 12.
        int pocketSlots = Math.min(pockets, 4) * 3; // three slots per pocket, at most four pockets
        drawBagTab(panel, "pinv", GRID_X, 110, translate("isla.chatarra.inventario"), !bagOpen, () -> bagOpen = false);
        drawBagTab(panel, "pbol", 492, 136, translate("isla.chatarra.bolsillos", pocketSlots, 12), bagOpen, () -> bagOpen = true);
    }

    private void drawSelectedInfo(PanelRenderer panel) {
        // Value of the hovered stack.
        if (!hoverStack.m_41619_()) {
            // Negative values show as 0. The second line divides by the stack size, so 8 items
            // worth 40 read "8 × 5 = 40".
            double stackPetals = Math.max(0, stackValue(hoverStack)) * config.pago();
            panel.drawWell(652, 248, 24, 24);
            panel.queueItem(hoverStack, 656, 252, 16);
            panel.drawLeftTextPlain(hoverStack.m_41786_().getString(), 680, 250, 0xFF3A2414, 196);
            panel.drawLeftTextPlainDefault(hoverStack.m_41613_() + " \u00d7 " + formatNumber(stackPetals / hoverStack.m_41613_()) + " = " + formatNumber(stackPetals), 680, 262, 0xFF1C6428);
        } else {
            panel.drawLeftTextPlain(translate("isla.chatarra.pasa_raton"), 652, 256, 0xFF4A3220, 220);
        }
        // The three most valuable stacks on the table.
        panel.fillRect(652, 278, 220, 1, 0xFFC9B283);
        // Sorting on the negated value puts the most valuable first; up to three are kept.
        List<Integer> top = slots.activeIds().stream().sorted(Comparator.<Integer>comparingDouble(index -> -stackValue(stacks[index]))).limit(3).toList();
        if (selling || top.isEmpty()) {
            panel.drawWrappedText(translate("isla.chatarra.lo_que_vale"), 652, 284, 220, 0xFF4A3220, 0, 3);
            return;
        }
        for (int rank = 0; rank < top.size(); rank++) {
            ItemStack stack = stacks[top.get(rank)];
            int y = 280 + rank * 17;
            double stackPetals = stackValue(stack) * config.pago();
            panel.queueItem(stack, 652, y, 16);
            panel.drawLeftTextPlain(stack.m_41613_() + " " + stack.m_41786_().getString(), 672, y + 5, 0xFF3A2414, 170);
            // Amounts under 1 show as "<1"; others are truncated to whole numbers.
            panel.drawRightTextPlainDefault(stackPetals >= 1 ? String.valueOf((int) stackPetals) : "<1", 872, y + 5, 0xFF1C6428);
        }
    }

    @Override void apply(PanelRenderer panel, double time) {
        // Cleared first so a hover from the last frame does not linger; drawSlots must run before
        // drawSelectedInfo to fill it.
        hoverStack = ItemStack.f_41583_;
        // A running sale counts as empty, so the count, price and sell button read as an empty
        // table.
        boolean empty = slots.occupiedCount() == 0 || selling;
        int itemCount = empty ? 0 : slots.activeIds().stream().mapToInt(index -> stacks[index].m_41613_()).sum();
        panel.drawLeftText(translate("isla.chatarra.mesa"), 380, 132, 0xFFFFF3D6, 118);
        panel.drawRightText(itemCount > 0 ? translate("isla.chatarra.objetos", itemCount) : translate("isla.chatarra.vacia"), 628, 132, 0xFFD9C9A4, 124);
        drawBagTabs(panel);
        drawSlots(panel);
        // "You get X": a counter that eases toward the target.
        int target = empty ? 0 : payoutFor(totalValue());
        // Moves the fraction easeOutFactor(0.25) of the remaining gap each frame; with a factor of
        // 0.5, a jump from 0 to 100 would show 50, then 75.
        displayedPay += (target - displayedPay) * panel.easeOutFactor(0.25);
        int shownPay = (int) Math.round(displayedPay);
        panel.drawCenterText(translate(inSimpleMode() ? "isla.chatarra.unos" : "isla.chatarra.te_pagan"), 762, 139, 0xFFFFDF6E, 230);
        panel.setTint(680, 154, 16);
        panel.drawLeftTextSized(String.valueOf(shownPay), 702, 152, 0xFFFFFFFF, 3);
        drawPile(panel, time, shownPay);
        drawSelectedInfo(panel);
        drawSellPanel(panel, empty ? 0 : totalValue());
        panel.drawButtonFull("poner", 646, 366, 116, 24, PixelArt.AMBER_TRIO, translate("isla.chatarra.poner"),
            this::placeAll, 1, -1, new ItemStack(Items.f_42647_), selling);
        panel.drawButtonOpt("vaciar", 768, 366, 116, 24, PixelArt.AMBER_TRIO, translate("isla.chatarra.vaciar"),
            this::returnAll, selling || slots.occupiedCount() == 0);
        panel.drawCenterText(translate("isla.chatarra.nota"), 765, 398, 0xFFD9C9A4, 236);
        prizes.render(panel, time);
        // The sell button.
        panel.drawTabButton("vender", PixelArt.RED_TRIO, empty ? translate("isla.chatarra.pon_algo") : translate("isla.chatarra.vender"), this::onPress, empty ? -1 : shownPay, empty || context.hasPending());
    }

    /** Mound that grows with the price (square-root steps). */
    private void drawPile(PanelRenderer panel, double time, int payout) {
        // Payout 16 gives 20 petals and 196 or more hits the cap of 70. The eight shrinking rows
        // (20, 18, 16…) would hold 104, so the cap is what limits the pile.
        int petals = Math.min(70, (int) Math.ceil(Math.sqrt(payout) * 5));
        int canvasW = 216, canvasH = 40;
        PaintingCache.Canvas canvas = PaintingCache.getCanvas("monton", canvasW, canvasH);
        // Redrawn only when the canvas says a repaint is due, not every frame.
        canvas.repaintIfDue(time, pile -> {
            pile.clear();
            int placed = 0;
            for (int row = 0; placed < petals && row < 8; row++) {
                int rowLen = 20 - row * 2;
                for (int col = 0; col < rowLen && placed < petals; col++, placed++) {
                    // Odd rows shift one pixel left and each row rises 4 pixels, giving the
                    // staggered mound.
                    PixelArt.drawIcon(pile, 6 + row * 7 + col * 7 - row % 2, canvasH - 8 - row * 4);
                }
            }
        });
        panel.blitTexture(canvas.location, 654, 218 - canvasH, canvasW, canvasH);
    }

    @Override void onMessage(String message) {
        if (message.equals("todo")) placeAll();
        // Only sets the flag; drawSlots still hides the bag when there are no pockets.
        if (message.equals("bolsillos")) bagOpen = true;
    }
}
