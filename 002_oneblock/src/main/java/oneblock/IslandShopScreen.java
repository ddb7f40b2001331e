/*
 * Draws the island shop tab and handles its input. Category filter buttons run along the top and a
 * scrollable grid of product cards sits below them. A detail area shows the current product with a
 * quantity stepper and a buy button. Selection, paging, repeat count and cost all come from the
 * shared MoveCursor returned by context.getStore(). A purchase is either spent locally or sent to
 * the server as a chat command with a pending callback. Without a player, spend() decides whether
 * the purchase happens. With a player, requestPurchase receives the effect and feedback callback.
 */
package oneblock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.ItemStack;

final class IslandShopScreen extends ClientBase {
    private static final int PANEL_X = 378;
    private static final int PANEL_Y = 158;
    private static final int PANEL_WIDTH = 496;
    private static final int PANEL_HEIGHT = 212;
    private static final int PRODUCTS_PER_ROW = 5;
    private static final int CARD_WIDTH = 98;
    private static final int CARD_HEIGHT = 104;
    private static final int BUTTON_Y = 134;
    private static final int VISIBLE_FILTERS = 4;
    /**
     * One more filter than the visible count is drawn: five tab slots.
     */
    private static final int MAX_FILTERS = VISIBLE_FILTERS + 1;
    /**
     * Product ids that get a "new" badge and a different hint when selected.
     */
    private static final Set<String> RESTRICTED_IDS = Set.of("pistola", "balas");
    /**
     * Display names are built once per product id and reused on later frames.
     */
    private final Map<String, String> nameCache = new HashMap<>();
    private final Random random = new Random();

    IslandShopScreen(ShopScreen host) {
        super(host);
    }

    @Override
    void onOpen() {
        // Paging is reset on every open, so the grid starts from its first page.
        context.getStore().resetPaging();
    }

    private String getProductName(ShopCatalog.Product product) {
        return nameCache.computeIfAbsent(product.id(), id -> {
            String name = ShopItems.displayTitle(product, context.getStack(id)).getString();
            // Multi-unit lots get a count suffix, e.g. amount 16 gives "Name ×16"; single units
            // keep the plain title.
            if (product.amount() > 1) {
                name = name + " \u00d7" + product.amount();
            }
            return name;
        });
    }

    private String getProductDescription(ShopCatalog.Product product) {
        String key = "desc." + product.id();
        // A product-specific description is used when its translation key exists; otherwise a
        // generic lot text carries the amount.
        return I18n.m_118936_("panetonlive_oneblock.tienda." + key)
                ? translate(key)
                : translate("lote", product.amount());
    }

    private void drawFilters(PanelRenderer renderer) {
        List<String> labels = context.getTabLabels();
        for (int index = 0; index < Math.min(MAX_FILTERS, labels.size()); index++) {
            String label = labels.get(index);
            String areaId = "filtro" + label;
            // Tabs step 100 px (98 + 2), so index 2 sits at x = 578.
            int x = PANEL_X + index * (CARD_WIDTH + 2);
            boolean selected = context.getStore().getFilter().equals(label);
            // Changing category also resets the "prod" scroll box, so the new list starts at its
            // top.
            renderer.addClickArea(areaId, x, BUTTON_Y, 96, 20, () -> {
                context.setCategory(label);
                renderer.resetScroll("prod");
            });
            renderer.fillRect(x, BUTTON_Y, 96, 20, -15463418);
            renderer.fillRect(x + 1, BUTTON_Y + 1, 94, 18, selected ? PixelArt.MINT_TRIO[1] : renderer.isHovered(areaId) ? -8102858 : -11060188);
            renderer.fillRect(x + 1, BUTTON_Y + 1, 94, 1, selected ? PixelArt.MINT_TRIO[0] : PixelArt.GREEN_RAMP[2]);
            renderer.queueItem(context.getIcon(label), x + 3, BUTTON_Y + 2, 16.0F);
            renderer.drawLeftText(context.getDisplayName(label), x + 22, BUTTON_Y + 7, -3114, 72.0F);
        }
    }

    private void drawProductCard(PanelRenderer renderer, ShopCatalog.Product product, int x, int y, double animationTick, boolean selected) {
        String areaId = "p" + product.id();
        renderer.addClickArea(areaId, x, y, CARD_WIDTH, CARD_HEIGHT, () -> {
            // Clicking a card makes it the current product; restricted ids show a different hint
            // text.
            context.getStore().selectMove(product.id());
            context.setHint(translate(RESTRICTED_IDS.contains(product.id()) ? "isla.recien" : "isla.buena_eleccion"));
        });
        renderer.drawTexturedPanel(x, y, CARD_WIDTH, CARD_HEIGHT, PixelArt.GREEN_RAMP, -12966380);
        renderer.drawWell(x + 6, y + 6, CARD_WIDTH - 12, 54);
        if (selected) {
            // The frame colour alternates each time animationTick crosses a multiple of 260.
            renderer.drawFrame(x, y, CARD_WIDTH, CARD_HEIGHT, 2, (int) (animationTick / 260.0) % 2 != 0 ? -8338 : PixelArt.WARM_RAMP[2]);
        }
        // Hovered or selected cards lift the icon 1 px. Selected cards also bob by a rounded sine
        // of -1, 0 or 1.
        int lift = renderer.isHovered(areaId) || selected ? -1 : 0;
        int bob = selected ? (int) Math.round(Math.sin(animationTick / 300.0)) : 0;
        renderer.queueItem(context.getStack(product.id()), x + (CARD_WIDTH / 2) - 16, y + 16 + lift + bob, 32.0F);
        if (RESTRICTED_IDS.contains(product.id())) {
            renderer.fillRect(x + 6, y + 6, 32, 11, PixelArt.YELLOW_TRIO[1]);
            renderer.fillRect(x + 6, y + 16, 32, 1, PixelArt.YELLOW_TRIO[2]);
            renderer.drawCenterText(translate("isla.nuevo"), x + 22, y + 8, -1, 40.0F);
        }
        renderer.drawCenterText(getProductName(product), x + (CARD_WIDTH / 2), y + 65, -3114, CARD_WIDTH - 6);
        String costText = String.valueOf(product.cost());
        // The badge is the text width plus 21 px of room for the tint icon. It is centred on the
        // card, so a 12 px text gives width 33 and starts 16 px left of centre.
        int costBadgeWidth = renderer.measureWidth(costText, 1) + 21;
        int costBadgeX = x + (CARD_WIDTH / 2) - (costBadgeWidth >> 1);
        // Drawn in layers: an outer rim 2 px wider on each side, an inner fill, a 1 px top
        // highlight and a 2 px bottom shade.
        renderer.fillRect(costBadgeX - 2, y + 78, costBadgeWidth + 4, 18, PixelArt.WARM_RAMP[0]);
        renderer.fillRect(costBadgeX - 1, y + 79, costBadgeWidth + 2, 16, PixelArt.WARM_RAMP[2]);
        renderer.fillRect(costBadgeX - 1, y + 79, costBadgeWidth + 2, 1, -5750);
        renderer.fillRect(costBadgeX - 1, y + 93, costBadgeWidth + 2, 2, PixelArt.WARM_RAMP[1]);
        renderer.setTint(costBadgeX, y + 79, 16.0F);
        renderer.drawLeftTextPlainDefault(costText, costBadgeX + 18, y + 83, -12968956);
    }

    @Override
    void apply(PanelRenderer renderer, double animationTick) {
        MoveCursor cursor = context.getStore();
        drawFilters(renderer);
        // Filters are drawn even when the list is empty, so the player can switch to another
        // category.
        if (!cursor.hasMoves()) {
            renderer.drawCenterTextDefault(translate("vacio"), 626.0F, 250.0F, -3114);
            return;
        }
        // A current product that is not selectable is selected again by its own id.
        if (!cursor.isSelectable()) {
            cursor.selectMove(cursor.getCurrent().id());
        }
        List<ShopCatalog.Product> visibleProducts = cursor.visibleMoves();
        // Ceiling division: 7 products give (7 + 4) / 5 = 2 rows, so the content height is 2 × 106
        // − 2 = 210.
        int rowCount = (visibleProducts.size() + PRODUCTS_PER_ROW - 1) / PRODUCTS_PER_ROW;
        renderer.drawScrollBox("prod", PANEL_X, PANEL_Y, PANEL_WIDTH, PANEL_HEIGHT, rowCount * (CARD_HEIGHT + 2) - 2, CARD_HEIGHT, scrollY -> {
            for (int index = 0; index < visibleProducts.size(); index++) {
                // Cards step 99 px horizontally but 106 px vertically; the scroll offset is
                // subtracted only from y.
                int x = PANEL_X + (index % PRODUCTS_PER_ROW) * (CARD_WIDTH + 1);
                int y = PANEL_Y + (index / PRODUCTS_PER_ROW) * (CARD_HEIGHT + 2) - scrollY;
                // Only cards that overlap the visible scroll area are drawn
                if (y <= PANEL_Y + PANEL_HEIGHT + 2 && y + CARD_HEIGHT >= PANEL_Y) {
                    drawProductCard(renderer, visibleProducts.get(index), x, y, animationTick,
                            visibleProducts.get(index).equals(cursor.getCurrent()));
                }
            }
        });
        ShopCatalog.Product currentProduct = cursor.getCurrent();
        // The preview's horizontal scale follows |cos| but is clamped to at least 0.08, so the
        // item never collapses to zero width.
        renderer.queueItemScaled(context.getStack(currentProduct.id()), 396.0F, 392.0F, 26.0F,
                (float) Math.max(0.08, Math.abs(Math.cos(animationTick / 420.0))));
        renderer.drawLeftText(getProductName(currentProduct), 424.0F, 386.0F, -8338, 440.0F);
        renderer.drawWrappedText(getProductDescription(currentProduct), 424, 400, 440, -3114, -15069176, 2);
        renderer.drawTimedButton("menos", 378, 434, 36, 46, PixelArt.AMBER_TRIO, "-", () -> cursor.changeRepeats(-1), false);
        renderer.drawCenterTextSized(String.valueOf(cursor.getRepeats()), 450.0F, 449.0F, -1, 2);
        renderer.drawTimedButton("mas", 486, 434, 36, 46, PixelArt.AMBER_TRIO, "+", cursor::incrementRepeats, false);
        int totalCost = cursor.getCost();
        // When unaffordable, the label shows the shortfall: a cost of 50 against a slot count of
        // 30 shows 20.
        boolean canAfford = totalCost <= getSlotCount();
        // The button gets -1 instead of a cost when unaffordable. It is disabled when unaffordable
        // or while a purchase is pending.
        renderer.drawTabButton("comprar", PixelArt.MINT_TRIO,
                canAfford ? translate("comprar") : translate("isla.te_faltan", totalCost - getSlotCount()),
                this::onPress, canAfford ? totalCost : -1, !canAfford || context.hasPending());
    }

    private void playPurchaseEffect(ItemStack stack) {
        ItemAnimator task = context.getTicker();
        int[] startPosition = ShopScreen.cartPos;
        // The item flies from the preview area to ShopScreen's cart position, with a callback that
        // spawns 14 sparks at that cart position.
        task.addItem(stack, 396.0, 412.0, startPosition[0], startPosition[1], 620.0, 70.0, 0.0,
                () -> task.spawnSparks(startPosition[0], startPosition[1], 14));
        // Picks one of four hint suffixes, 1 to 4.
        context.setHint(translate("isla.dicho.compra" + (1 + random.nextInt(4))));
    }

    @Override
    void onPress() {
        MoveCursor cursor = context.getStore();
        // Purchases go ahead only for a selectable, affordable product with no purchase pending.
        if (cursor.isSelectable() && cursor.canAfford() && !context.hasPending()) {
            ShopCatalog.Product purchasedProduct = cursor.getCurrent();
            int repeats = cursor.getRepeats();
            // The total is repeats times lot size, e.g. 3 × 16 = 48; it is fixed into the feedback
            // text before any spend.
            int totalAmount = repeats * purchasedProduct.amount();
            ItemStack stack = context.getStack(purchasedProduct.id());
            String feedback = translate("isla.comprado", totalAmount, ShopItems.displayTitle(purchasedProduct, stack).getString());
            // Without a player, the purchase is spent locally, and the effect and message appear
            // only if spend() succeeds.
            if (!ShopScreen.hasPlayer()) {
                if (cursor.spend()) {
                    playPurchaseEffect(stack);
                    context.setMessage(feedback);
                }
                return;
            }
            // The callback is registered with the cost before the buy command goes out as chat.
            // When run, it replays the effect, reselects the bought product and returns the
            // feedback text.
            context.requestPurchase(cursor.getCost(), () -> {
                playPurchaseEffect(stack);
                cursor.selectMove(purchasedProduct.id());
                return feedback;
            });
            sendChatMessage(ShopCommand.buildBuyCommand(purchasedProduct.id(), repeats));
        }
    }

    @Override
    void onMessage(String message) {
        MoveCursor cursor = context.getStore();
        // The incoming message is used as a product id: that product is selected and its repeat
        // count is raised twice.
        cursor.selectMove(message);
        cursor.incrementRepeats();
        cursor.incrementRepeats();
    }
}
