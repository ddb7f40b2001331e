/*
 * Draws the shop as one board scaled to the window and keeps its coin counter tied to the player's
 * inventory. Each frame picks the active panel from the cursor's filter, or the enchant detail
 * panel while the submenu is open, and draws the awning, hint bubble, board, tabs and then that
 * panel onto the shared PanelRenderer. Mouse events go to the same renderer, which holds the click
 * areas registered while drawing. Every tick the budget is resynced from the inventory, and a
 * pending purchase polls its condition until it holds or times out. reloadCatalog must run before
 * anything else, because moveCursor stays null until it does; create() takes care of this.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/**
 * Shop screen: draws the board, the section tabs and the active section panel,
 * and keeps the shown coin count in sync with the player's inventory.
 */
public final class ShopScreen extends Screen {

    /**
     * Ticks to wait for a purchase to show up in the inventory before giving up.
     */
    private static final int TIMEOUT_TICKS = 60;

    /**
     * Position and size of the board texture, passed to blitTexture in layout units.
     */
    private static final int BG_U = 360;

    private static final int BG_W = 552;

    private static final int BG_H = 512;

    /**
     * The tab strip: tabs split SLOT_W between the visible sections, starting at SLOT_X, and are
     * SLOT_H tall.
     */
    private static final int SLOT_X = 378;

    private static final int SLOT_W = 506;

    private static final int SLOT_Y = 92;

    private static final int SLOT_H = 36;

    /**
     * Horizontal shift applied only while the awning is drawn.
     */
    private static final int MENU_OFFSET_X = -24;

    /**
     * How long a status message stays visible, in milliseconds.
     */
    private static final int MESSAGE_MS = 3500;

    private static final int MAX_TABS = 5;

    /**
     * Icon used for categories that do not define one.
     */
    private static final String DEFAULT_ICON = "minecraft:oak_planks";

    /**
     * Holds the catalog, the current filter and the budget; a new one replaces it on every reload.
     */
    private MoveCursor moveCursor;

    /**
     * Stacks for each product, keyed by product id.
     */
    private final Map<String, ItemStack> items = new HashMap<>();

    /**
     * Category icons, keyed by category id.
     */
    private final Map<String, ItemStack> iconCache = new HashMap<>();

    /**
     * One panel per section, built once in the constructor and kept across catalog reloads.
     */
    private final Map<ShopSection, ClientBase> panels = new EnumMap<>(ShopSection.class);

    private final PanelRenderer canvas = new PanelRenderer();

    private final ItemAnimator ticker = new ItemAnimator();

    /**
     * Panel shown instead of the enchanting page while its submenu is open.
     */
    private final RepairPanel enchantDetailPanel;

    /**
     * Rebuilt from the screen size in m_7856_ and read on every render.
     */
    private GuiLayout layout;

    /**
     * Last panel that received onOpen; reset to null on reload so that the next updatePanel opens
     * the active panel again.
     */
    private ClientBase currentPanel;

    /**
     * Only matters in the ENCANTAR section; selectCategory clears it.
     */
    private boolean inSubmenu;

    /**
     * Buy tab chosen last, restored when going back to the buy section.
     */
    private String selectedTab = "todo";

    /**
     * Text of the speech bubble; an empty string hides the bubble.
     */
    private String hint = "";

    /**
     * Center of the cart icon: the 18-pixel item is drawn 9 units left and up from this point.
     */
    static final int[] cartPos = {834, 68};

    private String message = "";

    /**
     * Clock value from Util.m_137550_ when the message was set, compared with the frame time in
     * drawContents.
     */
    private double messageTime;

    /**
     * Coin count shown on screen; eases towards the real budget.
     */
    private double displayedCoins;

    /**
     * Condition that confirms the pending purchase; {@code null} when nothing is pending.
     */
    private BooleanSupplier pendingVerify;

    /**
     * Failed checks since startWait; the wait times out once this passes TIMEOUT_TICKS.
     */
    private int pendingTicks;

    /**
     * Returns the message to show on success, or null to keep the waiting text.
     */
    private Supplier<String> onSuccess = () -> null;

    private Runnable onTimeout = () -> {
    };

    /**
     * The same OverlayPainter is shared by the enchanting page and the enchant detail panel.
     */
    private ShopScreen() {
        super(Lang.translate("titulo"));
        OverlayPainter deliverer = new OverlayPainter();
        // The catalog is not loaded here, so moveCursor is still null when the constructor
        // returns.
        panels.put(ShopSection.COMPRAR, new IslandShopScreen(this));
        panels.put(ShopSection.VENDER, new ScrapShop(this));
        panels.put(ShopSection.FORJA, new ForgeScreen(this));
        panels.put(ShopSection.ENCANTAR, new IslandEnchantPage(this, deliverer));
        panels.put(ShopSection.MEJORAS, new IslandUpgradesPage(this));
        panels.put(ShopSection.RULETA, new RouletteGame(this));
        enchantDetailPanel = new RepairPanel(this, deliverer);
    }

    /**
     * @throws Exception if the shop catalog cannot be loaded
     */
    static ShopScreen create() throws Exception {
        ShopScreen screen = new ShopScreen();
        // If the catalog fails to load the exception propagates and no screen is returned.
        screen.reloadCatalog();
        return screen;
    }

    /**
     * Opens the shop; on failure logs it and tells the player.
     */
    public static void open() {
        try {
            // create() runs first, so a catalog error reaches the catch before any screen is
            // shown.
            Minecraft.m_91087_().m_91152_(create());
        } catch (Exception e) {
            LogUtils.getLogger().error("No se pudo abrir la tienda desde {}", ShopConfigLoader.configPath(), e);
            // The chat notice is sent only when a player exists; the error is logged either way.
            if (Minecraft.m_91087_().f_91074_ != null)
                Minecraft.m_91087_().f_91074_.m_5661_(Lang.translate("error", e.getMessage()), false);
        }
    }

    MoveCursor getStore() {
        return moveCursor;
    }

    ItemAnimator getTicker() {
        return ticker;
    }

    ShopSection getCategory() {
        // The section is derived from the cursor filter on every call instead of being stored.
        return ShopSection.fromCategory(moveCursor.getFilter());
    }

    private ClientBase resolvePanel() {
        // The detail panel takes over only when the submenu flag is set and the section is
        // ENCANTAR; in every other case the section's own panel is used.
        return inSubmenu && getCategory() == ShopSection.ENCANTAR ? enchantDetailPanel
                : panels.get(getCategory());
    }

    ClientBase getActivePanel() {
        return resolvePanel();
    }

    void setInSubmenu(boolean enabled) {
        inSubmenu = enabled;
    }

    void runAndClearMessage(Runnable action) {
        // The message is cleared after the action, so a message set by the action itself is wiped
        // too.
        action.run();
        message = "";
    }

    /**
     * Sections with a tab: buying always, the rest only if the catalog has their category.
     */
    private List<ShopSection> visibleCategories() {
        // A section gets a tab when its categoria appears among the catalog's category ids; the
        // order follows ShopSection.values().
        List<String> visible = moveCursor.getAnimation().categories().stream()
                .map(ShopCatalog.Category::id)
                .toList();
        return Arrays.stream(ShopSection.values())
                .filter(section -> section == ShopSection.COMPRAR || visible.contains(section.categoria))
                .toList();
    }

    /**
     * "todo" followed by the buy categories, at most {@link #MAX_TABS}.
     */
    List<String> getTabLabels() {
        List<String> labels = new ArrayList<>();
        labels.add("todo");
        moveCursor.getAnimation().categories().stream()
                .map(ShopCatalog.Category::id)
                .filter(id -> ShopSection.fromCategory(id) == ShopSection.COMPRAR)
                .forEach(labels::add);
        return labels.subList(0, Math.min(labels.size(), MAX_TABS));
    }

    void setCategory(String categoria) {
        // Remembered so selectCategory can restore this tab when going back to the buy section.
        selectedTab = categoria;
        moveCursor.setFilter(categoria);
    }

    ItemStack getIcon(String categoria) {
        // Cached per category id until the next reload; an unknown category uses DEFAULT_ICON, and
        // an invalid icon id caches an empty stack.
        return iconCache.computeIfAbsent(categoria, celda -> itemFromId(moveCursor.getAnimation()
                .categories().stream()
                .filter(category -> category.id().equals(celda))
                .findFirst()
                .map(ShopCatalog.Category::icon)
                .orElse(DEFAULT_ICON)));
    }

    /**
     * Category name in the client's selected language.
     */
    String getDisplayName(String categoria) {
        String system = Minecraft.m_91087_().m_91102_().m_264236_();
        return moveCursor.getAnimation().categories().stream()
                .filter(category -> category.id().equals(categoria))
                .findFirst()
                .map(category -> category.localizedName(system))
                .orElseGet(() -> Lang.translate("todo").getString());
    }

    ItemStack getStack(String id) {
        // Product ids missing from the catalog yield the empty stack rather than null.
        return items.getOrDefault(id, ItemStack.f_41583_);
    }

    private void selectCategory(ShopSection section) {
        // Changing section always leaves the submenu.
        inSubmenu = false;
        // The buy section restores the last buy tab; the other sections filter by their own
        // category.
        moveCursor.setFilter(
                section == ShopSection.COMPRAR ? selectedTab : section.categoria);
    }

    boolean hasPending() {
        return pendingVerify != null;
    }

    /**
     * @throws Exception if the shop catalog is invalid
     */
    private void reloadCatalog() throws Exception {
        ShopCatalog catalog = ShopConfigLoader.load();
        // The new stacks are built before any field changes, so if load or createStack throws, the
        // old catalog, items and cursor stay in place.
        Map<String, ItemStack> reloadedItems = new HashMap<>();
        for (ShopCatalog.Product product : catalog.products()) {
            reloadedItems.put(product.id(), ShopItems.createStack(product, 1));
        }
        moveCursor = new MoveCursor(catalog);
        items.clear();
        items.putAll(reloadedItems);
        iconCache.clear();
        // Forces updatePanel to call onOpen again on the next tick or frame.
        currentPanel = null;
    }

    @Override
    protected void m_7856_() {
        layout = GuiLayout.forScreen(f_96543_, f_96544_);
        // countCoins needs a player, hence the check.
        if (hasPlayer())
            moveCursor.setBudget(countCoins());
        // The counter starts at the budget instead of easing up from zero.
        displayedCoins = moveCursor.getBudget();
    }

    /**
     * Item for a registry id, or an empty stack if it is invalid or unknown.
     */
    private static ItemStack itemFromId(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        // A null key, meaning a malformed id, or an id missing from the registry gives an empty
        // stack.
        return key != null && BuiltInRegistries.f_257033_.m_7804_(key)
                ? new ItemStack(BuiltInRegistries.f_257033_.m_7745_(key)) : ItemStack.f_41583_;
    }

    void setHint(String text) {
        hint = text;
    }

    void setMessage(String msg) {
        message = msg;
        messageTime = Util.m_137550_();
    }

    int getDisplayedCoins() {
        // Rounds the eased value for display, so for example 41.5 shows 42.
        return (int) Math.round(displayedCoins);
    }

    /**
     * Notifies the panel when it becomes active and shows the section greeting.
     */
    private void updatePanel() {
        ClientBase active = resolvePanel();
        // onOpen runs only when the resolved panel changes, not on every frame.
        if (active == currentPanel)
            return;
        currentPanel = active;
        active.onOpen();
        // The greeting is skipped in the submenu so it does not replace the detail panel's hint.
        if (!inSubmenu)
            hint = Lang.translate("isla.saludo." + getCategory().tablero).getString();
    }

    /**
     * Speech bubble with the current hint.
     */
    private void drawHint(PanelRenderer context) {
        if (hint.isEmpty())
            return;
        // Text width plus 7 units of padding on each side.
        int bubbleWidth = context.measureWidth(hint, 1) + 14;
        // Keeps the bubble's right edge at or before x 352; for text 150 wide the width is 164 and
        // x is min(218, 188) = 188.
        int bubbleX = Math.min(218, 352 - bubbleWidth);
        int bubbleY = 26;
        int tipCenter = 222;
        int frame = 0xFF3A2414;
        int fill = 0xFFFFF8E4;
        context.fillRect(bubbleX, bubbleY, bubbleWidth, 18, frame);
        context.fillRect(bubbleX + 1, bubbleY - 1, bubbleWidth - 2, 20, frame);
        context.fillRect(bubbleX + 1, bubbleY + 1, bubbleWidth - 2, 16, fill);
        context.fillRect(bubbleX + 1, bubbleY + 15, bubbleWidth - 2, 2, 0xFFE6D6B2);
        // The tail is six one-pixel rows narrowing from 7 to 2 wide, starting at x 230 and
        // shifting left one unit per row; the last row uses the frame color.
        for (int row = 0; row < 6; row++) {
            context.fillRect(tipCenter + 8 - row, bubbleY + 18 + row, 7 - row, 1,
                    row == 5 ? frame : fill);
        }
        context.addLabel(hint, bubbleX + 7, bubbleY + 6, frame, 1, 0, 0);
    }

    /**
     * One section tab; the active one is raised and uses the section palette.
     */
    private void drawTab(PanelRenderer context, ShopSection section, int index, int tabCount) {
        // Both edges are rounded from the exact fraction so rounding errors do not add up; with
        // three tabs, tab 0 spans x 378 with width 165 and tab 1 starts at 547 with width 164,
        // leaving a 4-unit gap.
        int tabX = SLOT_X + Math.round(index * (float) SLOT_W / tabCount);
        int tabWidth = SLOT_X + Math.round((index + 1) * (float) SLOT_W / tabCount) - 4 - tabX;
        // The same id links the click area to the hover check below.
        String id = "s" + index;
        boolean active = section == getCategory();
        // A lift of -2 moves the active tab up 2 units and makes it 38 tall instead of 36.
        int lift = active ? -2 : 0;
        int height = SLOT_H - lift;
        // Click areas are registered while drawing, so a tab is clickable only from the frame in
        // which it was drawn.
        context.addClickArea(id, tabX, SLOT_Y, tabWidth, SLOT_H,
                () -> runAndClearMessage(() -> selectCategory(section)));
        context.fillRect(tabX, SLOT_Y + lift, tabWidth, height, 0xFF140C06);
        context.fillRect(tabX + 1, SLOT_Y + 1 + lift, tabWidth - 2,
                height - 2, active ? section.paleta[1] : 0xFF573C24);
        context.fillRect(tabX + 1, SLOT_Y + 1 + lift, tabWidth - 2, 1,
                active ? section.paleta[0] : 0xFF845C36);
        context.fillRect(tabX + 1, SLOT_Y + 1 + lift, 1, height - 6,
                active ? section.paleta[0] : 0xFF6B4B2E);
        // The bottom shade stays at a fixed y whether or not the tab is lifted.
        context.fillRect(tabX + 1, SLOT_Y + 31, tabWidth - 2, 4,
                active ? section.paleta[2] : 0xFF2C1A0E);
        if (context.isHovered(id) && !active)
            context.fillRect(tabX + 1, SLOT_Y + 2, tabWidth - 2, 29, 0x28FFFFFF);
        if (active)
            context.fillRect(tabX, SLOT_Y + 35, tabWidth, 2, PixelArt.WARM_RAMP[3]);
        context.queueItem(itemFromId(section.icono), tabX + (tabWidth >> 1) - 8, SLOT_Y + 4 + lift, 16);
        context.drawCenterText(Lang.translate(section.sectionKey()).getString(),
                tabX + tabWidth / 2f, SLOT_Y + 22 + lift, 0xFFFFF3D6, tabWidth - 6f);
    }

    /**
     * Board, title, coin counter, close button, tabs and status message.
     */
    private void drawContents(PanelRenderer ctx, double now) {
        ShopSection section = getCategory();
        ctx.blitTexture(
                ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock", "tienda/tablero-" + section.tablero + ".png"),
                BG_U, 0, BG_W, BG_H);
        ctx.addLabelFitted(Lang.translate(section.titleKey()).getString(), 523, 62, 272,
                0xFFFFF8E4, 2, 1, 0xFF2A1408);
        // Closes a fraction of the gap to the budget each frame, the fraction coming from
        // ctx.easeOutFactor(0.14).
        displayedCoins += (moveCursor.getBudget() - displayedCoins) * ctx.easeOutFactor(0.14);
        // Snaps to the budget once within 0.6 so the eased value stops at the exact number.
        if (Math.abs(moveCursor.getBudget() - displayedCoins) < 0.6)
            displayedCoins = moveCursor.getBudget();
        ctx.setTint(686, 60, 16);
        ctx.drawLeftTextSized(String.valueOf(getDisplayedCoins()), 710, 62, 0xFFFFDF6E, 2);
        ctx.queueItem(new ItemStack(Items.f_42009_), cartPos[0] - 9, cartPos[1] - 9, 18);
        ctx.drawButton("cerrar", 860, 58, 22, 20, PixelArt.YELLOW_TRIO, "x", this::m_7379_);
        List<ShopSection> sections = visibleCategories();
        for (int i = 0; i < sections.size(); i++)
            drawTab(ctx, sections.get(i), i, sections.size());
        // Shown for MESSAGE_MS after setMessage; older messages stay stored but are no longer
        // drawn.
        if (!message.isEmpty() && now - messageTime < MESSAGE_MS)
            ctx.drawCenterText(message, 765, 414, 0xFFFFDF6E, 236);
    }

    @Override
    public void m_88315_(GuiGraphics ctx, int mouseX, int mouseY, float partialTick) {
        m_280273_(ctx);
        // Runs before any drawing so a newly active panel gets onOpen before its first apply.
        updatePanel();
        double now = Util.m_137550_();
        ticker.tick(now);
        PoseStack pose = ctx.m_280168_();
        pose.m_85836_();
        // Centers and scales the fixed-size board into the window; popped again at the end.
        pose.m_252880_(layout.getOffsetX(), layout.getOffsetY(), 0);
        pose.m_85841_(layout.getScale(), layout.getScale(), 1);
        ctx.m_286007_(() -> {
            canvas.begin(ctx, f_96547_, layout, mouseX, mouseY, now);
            // The shake offset moves everything drawn after it until the pop after flushItems.
            int[] shake = ticker.shakeOffset();
            pose.m_85836_();
            pose.m_252880_(shake[0], shake[1], 0);
            pose.m_85836_();
            // This extra push and pop limits MENU_OFFSET_X to the awning alone.
            pose.m_252880_(MENU_OFFSET_X, 0, 0);
            GuiDrawer.drawAwning(ctx, currentTime(), now / 1000.0);
            pose.m_85849_();
            drawHint(canvas);
            drawContents(canvas, now);
            // The panel draws after the board and tabs, so it sits on top of them.
            resolvePanel().apply(canvas, now);
            ticker.render(canvas);
            // Queued item icons are drawn after every panel and the ticker, so they appear above
            // them.
            canvas.flushItems();
            pose.m_85849_();
            canvas.endFrame();
        });
        pose.m_85849_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is forwarded, but true is returned for every button, so the event
        // always counts as handled.
        if (button == 0)
            canvas.onMouseDown(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0)
            canvas.onMouseUp(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only the vertical drag position is forwarded.
        if (button == 0)
            canvas.onMouseDrag(mouseY);
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        canvas.onMouseScroll(mouseX, mouseY, scrollY);
        return true;
    }

    /**
     * Time of day of the client level; without a level, the
     * {@code tlj.oneblock.tiendaHora} property or dusk.
     */
    private static DayPhase currentTime() {
        ClientLevel world = Minecraft.m_91087_().f_91073_;
        if (world != null)
            return DayPhase.ofTick(world.m_46468_());
        // Long.getLong gives null when the property is missing or not a number, and then dusk is
        // used.
        Long overrideTick = Long.getLong("tlj.oneblock.tiendaHora");
        return overrideTick == null ? DayPhase.DUSK : DayPhase.ofTick(overrideTick);
    }

    static boolean hasPlayer() {
        return Minecraft.m_91087_().f_91074_ != null;
    }

    void onPanelOpened() {
        resolvePanel().onPress();
    }

    void onPanelClosed() {
        resolvePanel().onPress();
    }

    void requestPurchase(int price, Supplier<String> onCommit) {
        requestPurchaseThen(price, onCommit, () -> {
        });
    }

    /**
     * Waits until the inventory holds at most the current budget minus {@code price}.
     */
    void requestPurchaseThen(int price, Supplier<String> onCommit, Runnable onTimeout) {
        // The target is fixed from the budget at request time: with a budget of 50 and a price of
        // 20, the check waits until the inventory counts at most 30.
        int expectedAfter = moveCursor.getBudget() - price;
        startWait(() -> countCoins() <= expectedAfter, Lang.translate("compra.enviada").getString(), onCommit,
                onTimeout);
    }

    /**
     * Shows {@code waitingText} and checks {@code check} every tick; on success
     * shows the text from {@code onSuccess}, after {@link #TIMEOUT_TICKS} ticks
     * runs {@code onTimeout}.
     */
    void startWait(BooleanSupplier check, String waitingText, Supplier<String> onSuccess,
                   Runnable onTimeout) {
        // A new wait replaces any pending one without running the old timeout.
        pendingVerify = check;
        pendingTicks = 0;
        this.onSuccess = onSuccess;
        this.onTimeout = onTimeout;
        setMessage(waitingText);
    }

    static int countCoins() {
        // Dereferences the player without a check, so callers must first ensure hasPlayer.
        return InventoryHelper.countItems(Minecraft.m_91087_().f_91074_.m_150109_());
    }

    void addCoins(int amount) {
        // Only the cursor budget changes; with a player present, the next tick resets it to the
        // inventory count.
        moveCursor.setBudget(moveCursor.getBudget() + amount);
    }

    /**
     * Takes {@code amount} from the budget; false if it is not enough.
     */
    boolean spendCoins(int amount) {
        if (amount > moveCursor.getBudget())
            return false;
        moveCursor.setBudget(moveCursor.getBudget() - amount);
        return true;
    }

    public void m_86600_() {
        updatePanel();
        // The panel ticks even when no player exists; only the coin sync and the wait need one.
        resolvePanel().tick();
        if (!hasPlayer())
            return;
        int current = countCoins();
        // The inventory is the source of the budget, so any local change from addCoins or
        // spendCoins lasts until this line.
        if (current != moveCursor.getBudget())
            moveCursor.setBudget(current);
        if (pendingVerify == null)
            return;
        if (pendingVerify.getAsBoolean()) {
            pendingVerify = null;
            String message = onSuccess.get();
            // A null result from onSuccess keeps the waiting message on screen.
            if (message != null)
                setMessage(message);
            return;
        }
        // The timeout fires on the 61st failed check after startWait.
        if (++pendingTicks <= TIMEOUT_TICKS)
            return;
        pendingVerify = null;
        setMessage(Lang.translate("compra.no_hecha").getString());
        onTimeout.run();
    }

    /**
     * F5 reloads the catalog.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_F5) {
            try {
                // On failure reloadCatalog leaves the old catalog in use, so the shop keeps
                // working and only shows the short error.
                reloadCatalog();
                setMessage(Lang.translate("recargado").getString());
            } catch (Exception e) {
                setMessage(Lang.translate("error_corto").getString());
                LogUtils.getLogger().error("Catalogo de tienda invalido en {}", ShopConfigLoader.configPath(), e);
            }
            return true;
        }
        if (HudFlags.isCloseKey(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        PaintingCache.clear();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
