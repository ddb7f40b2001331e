/*
 * Draws a scrollable two-column grid of island upgrade cards and buys the next level of one.
 * Levels come from PocketSettings when ShopScreen.hasPlayer() is true, otherwise from a local map
 * that only this page changes; each price comes from UpgradeConfig.costAt at the current level.
 * apply lays out the grid and draws only cards in view. Both a card's button and onMessage lead to
 * tryUpgrade, which checks max level, balance and any pending purchase again before spending coins
 * locally or asking the context for a purchase.
 */
package oneblock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

final class IslandUpgradesPage extends ClientBase {
    private static final int COLUMNS = 2;
    /**
     * Upgrades listed here get the warm panel and the "isla.nuevo" banner.
     */
    private static final Set<String> PERMANENT_UPGRADE_IDS = Set.of("iman", "cofres", "bolsillos");
    private final UpgradeConfig upgrades = UpgradeConfig.loadDefault();
    private final Map<String, ItemStack> upgradeIcons = new HashMap<>();
    /**
     * Offline levels only; they start at 0 for each new page instance.
     */
    private final Map<String, Integer> upgradeLevels = new HashMap<>();

    IslandUpgradesPage(ShopScreen shop) {
        super(shop);
        for (UpgradeConfig.Upgrade upgrade : upgrades.upgrades()) {
            // Icons are resolved once from each upgrade's icon id, not per frame.
            upgradeIcons.put(upgrade.id(), new ItemStack(BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(upgrade.icon()))));
        }
    }

    private int getLevel(String id) {
        return ShopScreen.hasPlayer() ? PocketSettings.upgradeLevel(id) : upgradeLevels.getOrDefault(id, 0);
    }

    private void drawCard(PanelRenderer panel, UpgradeConfig.Upgrade upgrade, int index, int x, int y, double time) {
        int level = getLevel(upgrade.id());
        int cost = upgrades.costAt(upgrade, level);
        // Narrower pips above five levels keep the row short: ten levels end at 9*15+14 = 149
        // pixels, five at 20 wide end at 104.
        int cellSize = upgrade.maxLevel() > 5 ? 14 : 20;
        boolean maxed = level >= upgrade.maxLevel();
        // Affordability compares the cost with getSlotCount(), and a maxed upgrade is never
        // affordable.
        boolean canAfford = !maxed && cost <= getSlotCount();
        boolean permanent = PERMANENT_UPGRADE_IDS.contains(upgrade.id());

        panel.drawTexturedPanel(x, y, 250, 82, permanent ? PixelArt.WARM_RAMP : PixelArt.GREEN_RAMP, 0xFF232A3A);
        panel.drawWell(x + 8, y + 10, 44, 44);
        // The icon bobs by up to one pixel; adding index offsets each card's phase so they do not
        // move in step.
        panel.queueItem(upgradeIcons.get(upgrade.id()), x + 14, y + 16 + (int) Math.round(Math.sin(time / 500.0 + index)), 32.0F);
        if (permanent) {
            panel.fillRect(x + 8, y + 58, 44, 11, 0xFFC23A30);
            panel.drawCenterText(translate("isla.nuevo"), x + 30, y + 60, 0xFFFFFFFF, 42.0F);
        }

        panel.drawLeftText(translate("isla.mejora." + upgrade.id() + ".nombre"), x + 60, y + 10, 0xFFFFDF6E, 182.0F);
        panel.drawLeftText(translate("isla.mejora." + upgrade.id()), x + 60, y + 22, 0xFFFFF3D6, 182.0F);
        for (int pip = 0; pip < upgrade.maxLevel(); pip++) {
            int pipX = x + 60 + pip * (cellSize + 1);
            panel.fillRect(pipX, y + 36, cellSize, 8, 0xFF140C06);
            // Pips below the current level are lit, e.g. level 3 of 5 lights the first three.
            panel.fillRect(pipX + 1, y + 37, cellSize - 2, 6, pip < level ? 0xFF6EE07F : 0xFF2C3348);
            if (pip < level) {
                panel.fillRect(pipX + 1, y + 37, cellSize - 2, 1, 0xFFD0FFD8);
            }
        }

        // A maxed card passes -1 as the price; the button is disabled while unaffordable or while
        // a purchase is pending.
        panel.drawButtonFull("m" + upgrade.id(), x + 60, y + 50, 180, 24, canAfford ? PixelArt.RED_TRIO : PixelArt.AMBER_TRIO,
                translate(maxed ? "maximo" : "mejorar"), () -> tryUpgrade(upgrade), 1, maxed ? -1 : cost, ItemStack.f_41583_, !canAfford || context.hasPending());
    }

    @Override
    void apply(PanelRenderer panel, double time) {
        panel.drawLeftText(translate("isla.mejoras.para_siempre"), 378.0F, 139.0F, 0xFFFFF3D6, 498.0F);
        List<UpgradeConfig.Upgrade> list = upgrades.upgrades();
        // Content height is rows times 86 minus the last 4-pixel gap, e.g. 5 upgrades make 3 rows
        // and 254 pixels.
        panel.drawScrollBox("mej", 378, 152, 498, 330, ((list.size() + COLUMNS - 1) / 2) * 86 - 4, 82, scroll -> {
            for (int index = 0; index < list.size(); index++) {
                int x = 378 + (index % COLUMNS) * 252;
                int y = 152 + (index / COLUMNS) * 86 - scroll;
                // Cards entirely outside the visible band are skipped.
                if (y <= 484 && y + 82 >= 152) {
                    drawCard(panel, list.get(index), index, x, y, time);
                }
            }
        });
    }

    private void tryUpgrade(UpgradeConfig.Upgrade upgrade) {
        int level = getLevel(upgrade.id());
        int cost = upgrades.costAt(upgrade, level);
        // Repeats the button's checks because onMessage can call this with no button involved.
        if (level >= upgrade.maxLevel() || cost > getSlotCount() || context.hasPending()) {
            return;
        }
        // Built before any level change, so it names the level being bought.
        String message = translate("isla.sube_a_nivel", translate("isla.mejora." + upgrade.id() + ".nombre"), level + 1);
        if (!ShopScreen.hasPlayer()) {
            // Offline path: the level rises only if the coins were actually spent.
            if (!context.spendCoins(cost)) {
                return;
            }
            upgradeLevels.put(upgrade.id(), level + 1);
            showUpgradedNotice();
            context.setMessage(message);
            return;
        }
        // Online path: the notice and message run in the callback, but the chat message is sent
        // right away.
        context.requestPurchase(cost, () -> {
            showUpgradedNotice();
            return message;
        });
        sendChatMessage(TextComponents.upgradeMessage(upgrade.id()));
    }

    private void showUpgradedNotice() {
        context.getTicker().spawnSparks(620.0, 300.0, 16);
        context.setHint(translate("isla.dicho.mejora"));
    }

    @Override
    void onMessage(String message) {
        // The message is treated as an upgrade id; ids not found in the config are ignored.
        upgrades.findById(message).ifPresent(this::tryUpgrade);
    }
}
