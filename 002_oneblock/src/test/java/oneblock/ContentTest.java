/*
 * Exercises the mod's content in sequence inside one running world: a big chest placed and opened,
 * a pistol shot at a zombie, two entity renderers, the warrior's animation state, and the HUD
 * fallback when RmlUi is absent. Player input goes through Game.handle, and TestGame.ticks lets
 * the server and the next frame run. Reflection reads AnimationLoader's private stateCache to tell
 * whether the warrior was drawn.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The mod's content: the big chest, the pistol, the golem and warden renderers, the warrior drawn and the HUD layer's Java fallback. */
class ContentTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void chestPistolBossRenderersAndHudFallback() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(2);
        ServerLevel level = TestGame.server.m_129783_();

        // cofre_grande, placed and opened by the player: its menu holds 999 of an item in one slot.
        BlockPos chestPos = new BlockPos(20, 64, 20);
        // The chest item is put into the inventory slot given by f_35977_, so that the "place"
        // input places it at 20 64 20.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(ChestRegistry.CHEST_ITEM.get()));
        Game.handle("place 20 64 20");
        BigChestBlockEntity chest = assertInstanceOf(BigChestBlockEntity.class, level.m_7702_(chestPos));
        // The stack of 999 is written straight into slot 0 of the block entity, and the menu must
        // show the full count in its first slot.
        chest.m_6836_(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:dirt")), 999));
        Game.handle("open 20 64 20");
        BagMenu menu = assertInstanceOf(BagMenu.class, player.f_36096_);
        assertEquals(999, menu.f_38839_.get(0).m_7993_().m_41613_());
        // 108 chest slots plus 36 player slots gives 144 menu slots.
        assertEquals(108 + 36, menu.f_38839_.size());

        // pistola: one bullet spent, the zombie in the line of fire is hurt.
        player.m_6021_(0.5, 80, 0.5);
        player.m_146922_(0);
        player.m_146926_(0);
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        // The zombie stands at (0.5, 80, 5.5), five blocks further along z than the position set
        // for the player.
        zombie.m_6034_(0.5, 80, 5.5);
        level.m_7967_(zombie);
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(PistolItem.PISTOL.get()));
        // Two bullets are given, so after one use exactly one must remain.
        player.m_150109_().m_36054_(new ItemStack(PistolItem.BULLET.get(), 2));
        float health = zombie.m_21223_();
        Game.handle("use");
        assertEquals(1, InventoryUtil.countItem(player, PistolItem.BULLET.get()));
        assertTrue(zombie.m_21223_() < health, "the shot did not hurt the zombie");

        // The iron golem and the warden are drawn, on the next frame, by the mod's own renderers.
        Map<EntityType<?>, Class<?>> renderers = Map.of(EntityType.f_20460_, GolemRenderer.class,
                EntityType.f_217015_, WardenEmissiveRenderer.class);
        // For each type, rendererFor must return the mod's class. The entity is then spawned and
        // one tick runs so that it is drawn on a frame.
        for (EntityType<?> type : renderers.keySet()) {
            EntityRenderer renderer = EntityRenderersEvent.rendererFor(type);
            assertInstanceOf(renderers.get(type), renderer);
            Entity boss = type.m_20615_(level);
            boss.m_6034_(3.5, 80, 0.5);
            level.m_7967_(boss);
            TestGame.ticks(1);
        }

        // The warrior a lucky block sends is drawn on the next frame by its renderer, which starts its animation.
        GuerreroEntity.spawnFor(player, "Ana");
        TestGame.ticks(1);
        GuerreroEntity warrior = level.m_143280_(GuerreroEntity.GUERRERO.get(), entity -> true).get(0);
        // stateCache is private and static, hence setAccessible and get(null). It is checked for
        // the warrior's m_19879_ value.
        Field poses = AnimationLoader.class.getDeclaredField("stateCache");
        poses.setAccessible(true);
        assertTrue(((Map<?, ?>) poses.get(null)).containsKey(warrior.m_19879_()), "the warrior was not drawn");

        // The RmlUi library is absent here: the layer is not drawn natively and the Java screen opens.
        assertFalse(new HudLayer("<rml></rml>").render(320, 240, 0, document -> { }));
        Screen javaScreen = new Screen(Component.m_237113_("respaldo")) {
            @Override
            public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                graphics.m_280614_(this.f_96547_, Component.m_237113_("Hola desde Java"), 10, 10, 0xFFFFFFFF, true);
            }
        };
        // Only fallback does anything here: it opens the Java screen. actions and bindDocument are
        // empty.
        ScreenModel host = new ScreenModel() {
            public Component title() { return Component.m_237113_("capa"); }
            public Runnable fallback() { return () -> Minecraft.m_91087_().m_91152_(javaScreen); }
            public String source() { return "<rml></rml>"; }
            public Consumer<String> actions() { return action -> { }; }
            public Consumer<HudSetter> bindDocument() { return document -> { }; }
        };
        // open returns false and runs the fallback. Two ticks then let the screen switch and draw
        // a frame before lastFrameText is read.
        assertFalse(RmlHudScreen.open(host));
        TestGame.ticks(2);
        assertEquals(javaScreen, Minecraft.m_91087_().f_91080_);
        assertTrue(GuiGraphics.lastFrameText().contains("Hola desde Java"), GuiGraphics.lastFrameText().toString());
    }
}
