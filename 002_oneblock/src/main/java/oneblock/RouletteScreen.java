/*
 * Draws the roulette choice panel, which has two modes selected by eyesPhase. In one mode it shows
 * the eligible enchant entries plus stake controls. In the other it shows the list of items that
 * can be requested. Both grids use seven 36-pixel cells with 1-pixel gaps and skip cells that are
 * scrolled out of view. The item list is rebuilt only when the game returns a different
 * price-table map.
 */
package oneblock;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Panel de eleccion de la ruleta: que se apuesta o que premio se pide. */
final class RouletteScreen {

    private static final int LIST_X = 604;
    private static final int LIST_Y = 242;
    private static final int COLUMNS = 7;
    private static final int CELL_SIZE = 36;
    /**
     * 37 pixels from one cell to the next.
     */
    private static final int CELL_STEP = CELL_SIZE + 1;
    private static final int SIDE_X = 262;
    private static final int SIDE_HEIGHT = 126;
    /**
     * 126 + 20 + 24 = 170; the item grid takes the space that the enchant mode uses for the name
     * line and stake row.
     */
    private static final int LIST_HEIGHT = SIDE_HEIGHT + 20 + 24;
    private static final int STEP = 8;

    private final RouletteGame state;
    /**
     * The cache starts empty with no source map, and it is compared by reference, so entries
     * changed inside the same map object are not re-read.
     */
    private List<Item> items = List.of();
    private Map<String, Double> itemsSourceMap;

    RouletteScreen(RouletteGame state) {
        this.state = state;
    }

    /** Items que se pueden pedir, ordenados por el precio de su apuesta minima. */
    List<Item> getItems() {
        Map<String, Double> source = state.priceTable();
        if (source != itemsSourceMap) {
            // Items whose minimum bet exceeds their stake cap are dropped. The rest are sorted by
            // price times minimum bet, with ties ordered by item id: price 2, min 5 (10) comes
            // before price 3, min 4 (12).
            items = ItemValues.sortedItems(source).stream()
                    .filter(item -> state.minBet(item) <= RouletteGame.maxStakeFor(item))
                    .sorted(Comparator.comparingDouble(
                            (Item item) -> state.priceOf(item) * state.minBet(item))
                            .thenComparing(ItemValues::itemId))
                    .toList();
            itemsSourceMap = source;
        }
        return items;
    }

    private static void drawItemCell(PanelRenderer panel, int x, int y, String id,
                                     net.minecraft.world.item.ItemStack stack,
                                     boolean active, Runnable onClick) {
        panel.drawWell(x, y, CELL_SIZE, CELL_SIZE);
        panel.addClickArea(id, x, y, CELL_SIZE, CELL_SIZE, onClick);
        // An active cell gets a mint frame; a cell that is only hovered gets a -3114 frame.
        if (active || panel.isHovered(id)) {
            panel.drawFrame(x, y, CELL_SIZE, CELL_SIZE, 2,
                    active ? PixelArt.MINT_TRIO[1] : -3114);
        }
        // An offset of 10 centres the 16-pixel item in the 36-pixel cell, since (36 − 16) / 2 =
        // 10.
        panel.queueItem(stack, x + 10, y + 10, 16.0F);
        if (stack.m_41613_() > 1) {
            panel.drawRightTextDefault(String.valueOf(stack.m_41613_()),
                    x + CELL_SIZE - 3, y + CELL_SIZE - 10, -1);
        }
    }

    private void drawRouletteChoices(PanelRenderer panel) {
        List<EnchantCatalog.EnchantEntry> entries = state.eligibleSlots();
        // Ceiling division: 15 entries give (15 + 6) / 7 = 3 rows.
        int rows = (entries.size() + COLUMNS - 1) / COLUMNS;

        // The content height leaves out the trailing gap: 3 rows give 3·37 − 1 = 110.
        panel.drawScrollBox("elige", LIST_X, LIST_Y, SIDE_X, SIDE_HEIGHT,
                rows * CELL_STEP - 1, CELL_SIZE, eyeScroll -> {
                    for (int i = 0; i < entries.size(); i++) {
                        EnchantCatalog.EnchantEntry entry = entries.get(i);
                        int column = i % COLUMNS;
                        int row = i / COLUMNS;
                        int cellX = LIST_X + column * CELL_STEP;
                        int cellY = LIST_Y + row * CELL_STEP - eyeScroll;
                        // A cell is skipped only when it lies wholly below y 368 or wholly above y
                        // 242.
                        if (cellY > LIST_Y + SIDE_HEIGHT || cellY + CELL_SIZE < LIST_Y) {
                            continue;
                        }
                        // Selection is matched by the entry's slot, not by its position in this
                        // list.
                        drawItemCell(panel, cellX, cellY, "e" + i, entry.stack(),
                                entry.slot() == state.getSelectedIndex(),
                                () -> state.select(entry));
                    }
                });

        // If the selected index matches no eligible entry, no name is drawn and the stake controls
        // receive true as their last argument.
        EnchantCatalog.EnchantEntry chosen = entries.stream()
                .filter(entry -> entry.slot() == state.getSelectedIndex())
                .findFirst().orElse(null);
        if (chosen != null) {
            panel.drawLeftText(chosen.stack().m_41786_().getString(),
                    LIST_X + 2, LIST_Y + SIDE_HEIGHT + 10, -3114, SIDE_X);
        }

        int stake = state.getStake();
        int stakeMax = state.maxStake();
        int stepperY = LIST_Y + SIDE_HEIGHT + 22;

        // The step is 8 above 8 and otherwise 1. Minus turns 9 into 1 and 8 into 7; plus turns 7
        // into 8 and 8 into 16.
        panel.drawTimedButton("pmenos", LIST_X + 2, stepperY, 34, 30,
                PixelArt.AMBER_TRIO, "-",
                () -> state.setStake(stake - (stake > STEP ? STEP : 1)), chosen == null);
        panel.drawCenterTextSized(String.valueOf(stake),
                LIST_X + 61, stepperY + 9, -1, 2);
        panel.drawTimedButton("pmas", LIST_X + 86, stepperY, 34, 30,
                PixelArt.AMBER_TRIO, "+",
                () -> state.setStake(stake + (stake >= STEP ? STEP : 1)), chosen == null);
        // Uses the maximum captured when this frame was drawn.
        panel.drawButtonOpt("ptodo", LIST_X + 126, stepperY + 2, 60, 26,
                PixelArt.AMBER_TRIO, ClientBase.translate("isla.ruleta.todo"),
                () -> state.setStake(stakeMax), chosen == null);
        // This button only calls clearHover and is not gated on a chosen entry.
        panel.drawButton("plisto", LIST_X + 192, stepperY + 2, 80, 26,
                PixelArt.RED_TRIO, ClientBase.translate("isla.ruleta.listo"), state::clearHover);
    }

    private void drawItemChoices(PanelRenderer panel) {
        List<Item> itemList = getItems();
        int rows = (itemList.size() + COLUMNS - 1) / COLUMNS;
        panel.drawScrollBox("elige", LIST_X, LIST_Y, SIDE_X, LIST_HEIGHT,
                rows * CELL_STEP - 1, CELL_SIZE, scrollY -> {
                    for (int i = 0; i < itemList.size(); i++) {
                        Item item = itemList.get(i);
                        int column = i % COLUMNS;
                        int row = i / COLUMNS;
                        int cellX = LIST_X + column * CELL_STEP;
                        int cellY = LIST_Y + row * CELL_STEP - scrollY;
                        if (cellY > LIST_Y + LIST_HEIGHT || cellY + CELL_SIZE < LIST_Y) {
                            continue;
                        }
                        // A fresh stack is built per cell each draw; selection is compared by item
                        // identity.
                        drawItemCell(panel, cellX, cellY, "e" + i, new ItemStack(item),
                                item == state.getSelectedItem(),
                                () -> state.setSelectedItem(item));
                    }
                });
    }

    void drawPanel(PanelRenderer panel, boolean eyesPhase) {
        // The list starts 8 pixels right and 22 pixels down inside this 288×204 panel.
        panel.drawTexturedPanel(596, 220, 288, 204,
                PixelArt.WARM_RAMP, -14674934);
        panel.drawLeftText(ClientBase.translate(
                eyesPhase ? "isla.ruleta.que_pones" : "isla.ruleta.que_quieres"),
                LIST_X + 2, LIST_Y - 13, -8338, 136.0F);
        panel.drawRightText(ClientBase.translate(
                eyesPhase ? "isla.ruleta.solo_lo_ganado" : "isla.ruleta.elige_premio"),
                LIST_X + 270, LIST_Y - 13, -2504284, 126.0F);
        if (eyesPhase) {
            drawRouletteChoices(panel);
        } else {
            drawItemChoices(panel);
        }
    }

}
