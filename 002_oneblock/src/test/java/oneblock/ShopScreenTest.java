package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The shop as a player opens it (its key), and a purchase made with the COMPRAR tab's button. */
class ShopScreenTest {

    /** Clicks the canvas area with this key where it was last drawn, as the mouse does. */
    static void click(ShopScreen screen, String key) throws Exception {
        Field canvasField = ShopScreen.class.getDeclaredField("canvas");
        canvasField.setAccessible(true);
        PanelRenderer canvas = (PanelRenderer) canvasField.get(screen);
        Field areasField = PanelRenderer.class.getDeclaredField("hoverAreas");
        areasField.setAccessible(true);
        List<?> areas = (List<?>) areasField.get(canvas);
        PanelRenderer.ClickArea area = areas.stream().map(PanelRenderer.ClickArea.class::cast)
                .filter(a -> a.key().equals(key)).findFirst().orElse(null);
        assertNotNull(area, "no area " + key + " on the screen");
        Field viewField = PanelRenderer.class.getDeclaredField("view");
        viewField.setAccessible(true);
        Object view = viewField.get(canvas);
        Method offsetX = view.getClass().getDeclaredMethod("getOffsetX");
        Method offsetY = view.getClass().getDeclaredMethod("getOffsetY");
        Method scale = view.getClass().getDeclaredMethod("getScale");
        for (Method m : List.of(offsetX, offsetY, scale)) m.setAccessible(true);
        double s = ((Number) scale.invoke(view)).doubleValue();
        double x = ((Number) offsetX.invoke(view)).doubleValue() + (area.x() + area.width() / 2.0) * s;
        double y = ((Number) offsetY.invoke(view)).doubleValue() + (area.y() + area.height() / 2.0) * s;
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
    }

    @Test
    void shopKeyOpensTheShopAndComprarBuys() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(2);
        InventoryHelper.giveItems(player, 50);
        Game.handle("key key.panetonlive_oneblock.tienda");
        TestGame.ticks(3);
        ShopScreen shop = assertInstanceOf(ShopScreen.class, Minecraft.m_91087_().f_91080_);

        click(shop, "comprar");
        TestGame.ticks(5);
        assertEquals(16, InventoryUtil.countItem(player,
                ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:dirt"))), "the purchase did not arrive");
        assertEquals(48, InventoryUtil.countItem(player, PanetonCoins.COIN.get()));
    }
}
