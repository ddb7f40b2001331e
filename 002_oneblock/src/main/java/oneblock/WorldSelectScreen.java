/*
 * Shows one card per world slot from a Snapshot, drawn over animated backdrops, with a panel of
 * extra rules underneath. Everything is drawn in a virtual coordinate space: GuiLayout supplies an
 * offset and a scale, rendering applies them to the pose, and the mouse handlers invert them so
 * that MenuBackdrop hit-tests in that same space. Sprites, additive glows and particles are drawn
 * first, then the title sign, the cards and the rules, so text lands on top. A left click on a
 * card passes a string carrying its index to the player's connection object, and the worlds key
 * calls m_7379_.
 */
package oneblock;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Pantalla de selección de mundo: una tarjeta por dimensión y, debajo, las reglas extra.
 */
public final class WorldSelectScreen extends Screen {
    private static final String KEY_PREFIX = "panetonlive_oneblock.";
    /**
     * These are the title and progress-bar colours for cards 0, 1 and 2, read by card index.
     */
    private static final int[] FRAME_COLORS = {0xFF7EC85A, 0xFFF06048, 0xFFD696EC};
    /**
     * This is the colour of each rule's name line in drawRules.
     */
    private static final int LOCKED_COLOR = 0xFFE8C25A;

    /**
     * worldData and icons are always replaced together by setWorldData. icons.get(i) belongs to
     * getExtras().get(i).
     */
    private Snapshot worldData;
    private List<ItemStack> icons = List.of();
    /**
     * This is null until m_7856_ runs. Both rendering and m_6375_ read it, so they depend on that
     * call happening first.
     */
    private GuiLayout layout;
    /**
     * It is recomputed every frame. drawCard compares it with a card index to choose the hover
     * colours for that card's button.
     */
    private int hoveredIndex = -1;

    private WorldSelectScreen(Snapshot worldData) {
        super(Component.m_237115_(KEY_PREFIX + "mundos.titulo"));
        setWorldData(worldData);
    }

    private void setWorldData(Snapshot worldData) {
        this.worldData = worldData;
        // Each rule's detail is parsed as an item id. When m_135820_ gives null, f_41583_ goes
        // into the list instead. Either way there is exactly one icon per rule, so drawRules can
        // index both lists with the same i.
        this.icons = worldData.getExtras().stream()
                .map(rule -> {
                    ResourceLocation itemId = ResourceLocation.m_135820_(rule.detail());
                    return itemId == null ? ItemStack.f_41583_
                            : new ItemStack(BuiltInRegistries.f_257033_.m_7745_(itemId));
                })
                .toList();
    }

    /** Abre la pantalla, o la refresca con los datos nuevos si ya está abierta. */
    static void open(Snapshot worldData) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A screen already open is updated in place. A new one is created only when no screen is
        // showing or a BiomeSelectScreen is; with any other screen up, the data is dropped.
        if (minecraft.f_91080_ instanceof WorldSelectScreen screen) {
            screen.setWorldData(worldData);
        } else if (minecraft.f_91080_ == null || minecraft.f_91080_ instanceof BiomeSelectScreen) {
            minecraft.m_91152_(new WorldSelectScreen(worldData));
        }
    }

    @Override
    protected void m_7856_() {
        // The layout is rebuilt each time this runs, from the screen width, the screen height and
        // the window's m_85449_ value.
        layout = GuiLayout.forWideScreen(this.f_96543_, this.f_96544_,
                Minecraft.m_91087_().m_91268_().m_85449_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Mouse pixels are mapped into layout space by removing the offset and dividing by the
        // scale. With offset 40 and scale 2, mouseX 240 becomes 100.
        hoveredIndex = MenuBackdrop.dimensionAt(
                (mouseX - layout.getOffsetX()) / layout.getScale(),
                (mouseY - layout.getOffsetY()) / layout.getScale());

        // This is wall-clock time in seconds. It drives the bob, the pulse and the particle
        // animation.
        double now = Util.m_137550_() / 1000.0;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Without a level, the dusk phase is used.
        DayPhase phase = level == null ? DayPhase.DUSK : DayPhase.ofTick(level.m_46468_());

        // The pose is pushed, translated and scaled here, and popped before super.m_88315_ so that
        // anything the superclass draws stays in screen pixels.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(layout.getOffsetX(), layout.getOffsetY(), 0.0F);
        graphics.m_280168_().m_85841_(layout.getScale(), layout.getScale(), 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The card count is capped by both the slot count and the number of backdrops, so every
        // per-index lookup below stays in range.
        int cards = Math.min(worldData.getSlots().size(), MenuBackdrop.dimensions.length);
        for (int i = 0; i < cards; i++) {
            drawWorld(graphics, i, now, phase);
        }
        // Glow and particles go after all world sprites and before the sign and the cards, so they
        // light the scenery but never cover text.
        drawGlow(graphics, cards, now);
        drawParticles(graphics, cards, now, phase);

        drawTexture(graphics, "mundos/cartel.png", MenuBackdrop.titleRegion);
        // The title is centred at virtual x 384 and shrunk to fit 136 units of width.
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_, this.f_96539_,
                384.0F, 40.0F, 21.5F, 136.0F, 0xFFF6ECD6);

        for (int i = 0; i < cards; i++) {
            drawCard(graphics, i);
        }
        drawRules(graphics);

        RenderSystem.disableBlend();
        graphics.m_280168_().m_85849_();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private Snapshot.Slot2 getWorld(int index) {
        return worldData.getSlots().get(index);
    }

    private boolean isClosed(int index) {
        return getWorld(index).getKind() == WorldLayout.Status.CERRADA;
    }

    // --- mundos ---

    private void drawWorld(GuiGraphics graphics, int index, double now, DayPhase phase) {
        MenuBackdrop.DimensionBackdrop dimension = MenuBackdrop.dimensions[index];
        int dy = dimension.bobOffset(now);
        // A closed world shows only its "cerrado" sprite and a lock icon at y 150 plus the bob.
        // drawGlow and drawParticles skip it as well.
        if (isClosed(index)) {
            drawSprite(graphics, dimension, "cerrado", dy);
            drawLockIcon(graphics, MenuBackdrop.columnXs[index], 150 + dy);
            return;
        }
        // Only card 0 cross-fades between day phases. phase.from() is drawn opaque, then
        // phase.to() at alpha blend(); the second draw is skipped when it would be invisible. The
        // shader colour is reset afterwards so that later sprites are not faded.
        if (index == 0) {
            drawSprite(graphics, dimension, phase.from(), dy);
            if (phase.blend() > 0.001F) {
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, phase.blend());
                drawSprite(graphics, dimension, phase.to(), dy);
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        } else {
            drawSprite(graphics, dimension, dimension.dimensionKey(), dy);
        }
    }

    private void drawGlow(GuiGraphics graphics, int cards, double now) {
        graphics.m_280262_();
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE makes each glow additive: it brightens whatever lies under it rather
        // than covering it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        for (int i = 0; i < cards; i++) {
            if (isClosed(i)) {
                continue;
            }
            int dy = MenuBackdrop.dimensions[i].bobOffset(now);
            int[] anchor = MenuBackdrop.anchors[i];
            // Every open card glows at its anchor at 70% of its pulse. Card 1 adds hill-top and
            // sun glows, and card 2 adds a tinted glow at the banner tip.
            GuiDrawer.drawTintedGlow(graphics, anchor[0], anchor[1] + dy, 36, 36,
                    MenuBackdrop.pulseAlpha(i, now) * 0.7F, 1.0F, 0.95F, 0.6F);
            if (i == 1) {
                int[] hillTop = MenuBackdrop.hillPoints[2];
                int[] sun = MenuBackdrop.sunOrigin;
                GuiDrawer.drawGlow(graphics, hillTop[0], hillTop[1] + dy, 44, 26,
                        0.45F + 0.2F * MenuBackdrop.pulseAlpha(i, now));
                GuiDrawer.drawGlow(graphics, sun[0], sun[1] + dy, 22, 22, 0.5F);
            }
            if (i == 2) {
                int[] bannerTip = MenuBackdrop.bannerOrigin;
                GuiDrawer.drawTintedGlow(graphics, bannerTip[0], bannerTip[1] + dy, 34, 34,
                        MenuBackdrop.pulseAlpha(i, now), 0.9F, 0.55F, 1.0F);
            }
        }
        // Colour and blend function are restored so that the sign and cards that follow draw
        // normally.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
    }

    private void drawParticles(GuiGraphics graphics, int cards, double now, DayPhase phase) {
        for (int i = 0; i < cards; i++) {
            if (isClosed(i)) {
                continue;
            }
            int dy = MenuBackdrop.dimensions[i].bobOffset(now);
            // Card 0 gets clouds shaped by two factors blended from the day phase, card 1 gets
            // stars, and any other index gets sparks.
            List<MenuBackdrop.Particle> effect = switch (i) {
                case 0 -> {
                    float cloud = phase.blendValues(0.6F, 1.0F, 0.8F, 0.15F);
                    float shadow = phase.blendValues(0.2F, 0.0F, 0.3F, 1.0F);
                    yield MenuBackdrop.cloudParticles(now, cloud, shadow);
                }
                case 1 -> MenuBackdrop.starParticles(now);
                default -> MenuBackdrop.sparkParticles(now);
            };
            for (MenuBackdrop.Particle particle : effect) {
                // Alpha is clamped to 0..1 and scaled to a byte, so 0.5 becomes 128. Fully
                // transparent particles are skipped. The byte then fills the top of the colour:
                // 128 with rgb 0xFFFFFF gives 0x80FFFFFF.
                int alpha = Math.round(Math.max(0.0F, Math.min(1.0F, particle.alpha())) * 255.0F);
                if (alpha <= 0) {
                    continue;
                }
                GuiDrawer.fillRect(graphics, (float) particle.x(),
                        (float) (particle.y() + dy),
                        (float) particle.size(), (float) particle.size(),
                        (alpha << 24) | particle.rgb());
            }
        }
    }

    // --- tarjetas de mundo ---

    private void drawCard(GuiGraphics graphics, int index) {
        Snapshot.Slot2 world = getWorld(index);
        int[] panel = MenuBackdrop.panelBounds(index);
        int centerX = MenuBackdrop.columnXs[index];
        BiomePalette palette = BiomePalette.forIndex(index);
        // The 228x178 plate texture sits 2 px left of and 16 px above the panel, framing it.
        drawTexture(graphics, "mundos/placa-" + palette.name() + ".png",
                new int[]{panel[0] - 2, panel[1] - 16, 228, 178});

        boolean closed = isClosed(index);
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_,
                Component.m_237115_(KEY_PREFIX + "mundo." + world.getName()),
                centerX, panel[1] + 22, 20.0F, panel[2] - 32,
                closed ? 0xFF968C82 : FRAME_COLORS[index]);

        // The status line is chosen in order: closed text for that world, then complete if the
        // world is active, otherwise level of max with the translated phase label.
        MutableComponent line;
        if (closed) {
            line = Component.m_237115_(KEY_PREFIX + "mundos.cerrado." + world.getName());
        } else if (world.isActive()) {
            line = Component.m_237115_(KEY_PREFIX + "mundos.completo");
        } else {
            line = Component.m_237110_(KEY_PREFIX + "mundos.fase",
                    world.getLevel(), world.getMax(),
                    Component.m_237115_(KEY_PREFIX + "fase." + world.getLabel()));
        }
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_, line,
                centerX, panel[1] + 50, 12.5F, panel[2] - 32,
                closed ? 0xFFC8B08C : 0xFFF6ECD6);

        int[] progress = MenuBackdrop.titleBounds(index);
        if (!closed) {
            // The fill width is rounded to an even number to match the 2 px grid. Width 150 at
            // ratio 0.35 gives 52.5, halved 26.25, rounded 26, so 52.
            int filled = Math.round(progress[2] * world.getFillRatio() / 2.0F) * 2;
            int frameColor = FRAME_COLORS[index];
            // The bar is built from an outer 2 px frame in the palette's darkest sky shade, a dark
            // track, the fill, and then lighter and darker 2 px strips over the fill's top and
            // bottom edges.
            GuiDrawer.fillRect(graphics, progress[0] - 2, progress[1] - 2,
                    progress[2] + 4, progress[3] + 4, palette.skyColors()[2]);
            GuiDrawer.fillRect(graphics, progress[0], progress[1],
                    progress[2], progress[3], 0xFF0A0810);
            GuiDrawer.fillRect(graphics, progress[0], progress[1], filled, progress[3], frameColor);
            GuiDrawer.fillRect(graphics, progress[0], progress[1], filled, 2, lighten(frameColor));
            GuiDrawer.fillRect(graphics, progress[0], progress[1] + progress[3] - 2,
                    filled, 2, darken(frameColor));
            if (!world.isActive()) {
                HudDrawing.drawTextFitWidth(graphics, this.f_96547_,
                        Component.m_237110_(KEY_PREFIX + "mundos.avance",
                                world.getValue(), world.getTotal()),
                        centerX, progress[1] + 26, 10.0F, progress[2], 0xFFC8B08C);
            }
        }

        int[] button = MenuBackdrop.footerBounds(index);
        // A closed world uses the night palette and the current world its ground colours. Only the
        // other open worlds react to hover, switching from sky to fog colours.
        int[] buttonPalette = closed ? GuiDrawer.NIGHT_PALETTE
                : world.getKind() == WorldLayout.Status.AQUI ? palette.groundColors()
                : hoveredIndex == index ? palette.fogColors() : palette.skyColors();
        BiomePalette.drawPanel(graphics, button, buttonPalette);
        String buttonKey = closed ? "mundos.boton.cerrado"
                : world.getKind() == WorldLayout.Status.AQUI ? "mundos.boton.aqui" : "mundos.boton.ver";
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_,
                Component.m_237115_(KEY_PREFIX + buttonKey),
                centerX, button[1] + button[3] / 2.0F, 13.0F, button[2] - 20,
                closed ? 0xFFB4A898 : 0xFFFFFFFF);
    }

    // --- reglas extra ---

    private void drawRules(GuiGraphics graphics) {
        List<Snapshot.Extra> rules = worldData.getExtras();
        if (rules.isEmpty()) {
            return;
        }
        // A single panel is sized from the rule count and always uses the overworld ground
        // colours.
        int[] panel = MenuBackdrop.rowBounds(rules.size());
        BiomePalette.drawPanel(graphics, panel, BiomePalette.forIndex(0).groundColors());
        HudDrawing.drawTextAutoShrink(graphics, this.f_96547_,
                Component.m_237115_(KEY_PREFIX + "reglas.titulo"),
                panel[0] + 14, panel[1] + 2 + 5.5F, 8.5F, panel[2] - 28, 0xFFF6ECD6);

        for (int i = 0; i < rules.size(); i++) {
            Snapshot.Extra rule = rules.get(i);
            int[] row = MenuBackdrop.rowButtonBounds(i);
            // Rules whose detail gave no item are drawn with no icon, and their text keeps the
            // same position.
            if (!icons.get(i).m_41619_()) {
                HudDrawing.drawItemIcon(graphics, icons.get(i), row[0], row[1] + 3, 14.0F);
            }
            // An empty title uses the plain ".que" key; otherwise the translated phase is passed
            // to it as an argument.
            MutableComponent what = rule.title().isEmpty()
                    ? Component.m_237115_(KEY_PREFIX + "regla." + rule.key() + ".que")
                    : Component.m_237110_(KEY_PREFIX + "regla." + rule.key() + ".que",
                    Component.m_237115_(KEY_PREFIX + "fase." + rule.title()));
            HudDrawing.drawTextAutoShrink(graphics, this.f_96547_,
                    Component.m_237115_(KEY_PREFIX + "regla." + rule.key()),
                    row[0] + 18, row[1] + 5.5F, 10.0F, row[2] - 18, LOCKED_COLOR);
            HudDrawing.drawTextAutoShrink(graphics, this.f_96547_, what,
                    row[0] + 18, row[1] + 15, 9.0F, row[2] - 18, 0xFFC8B08C);
        }
    }

    private static void drawLockIcon(GuiGraphics graphics, int centerX, int centerY) {
        int x = centerX - 14;
        int ironBar = 0xFF0C0E20;
        int ironFore = 0xFFAAAAB4;
        // The shackle is a dark outline followed by a lighter inner line, both placed from x =
        // centerX - 14.
        GuiDrawer.fillRect(graphics, x + 6, centerY - 12, 16, 4, ironBar);
        GuiDrawer.fillRect(graphics, x + 6, centerY - 12, 4, 14, ironBar);
        GuiDrawer.fillRect(graphics, x + 18, centerY - 12, 4, 14, ironBar);
        GuiDrawer.fillRect(graphics, x + 8, centerY - 10, 12, 2, ironFore);
        GuiDrawer.fillRect(graphics, x + 8, centerY - 10, 2, 12, ironFore);
        GuiDrawer.fillRect(graphics, x + 18, centerY - 10, 2, 12, ironFore);
        graphics.m_280168_().m_85836_();
        // drawTripleBox draws at the pose origin, so the pose is moved to (x, centerY) for the
        // body and popped before the keyhole.
        graphics.m_280168_().m_252880_(x, centerY, 0.0F);
        int[] body = {0xFFF0BE46, 0xFFFFE282, 0xFFB07C28};
        GuiDrawer.drawTripleBox(graphics, 28.0F, 22.0F, body);
        graphics.m_280168_().m_85849_();
        GuiDrawer.fillRect(graphics, x + 12, centerY + 7, 4, 8, 0xFF5A3C14);
    }

    // --- helpers ---

    private static void drawSprite(GuiGraphics graphics, MenuBackdrop.DimensionBackdrop dimension,
                                   String variant, int dy) {
        drawTexture(graphics, dimension.texturePath(variant),
                new int[]{dimension.u(), dimension.v() + dy, dimension.width(), dimension.height()});
    }

    private static void drawTexture(GuiGraphics graphics, String path, int[] r) {
        graphics.m_280411_(ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock", path),
                r[0], r[1], r[2], r[3], 0.0F, 0.0F, r[2], r[3], r[2], r[3]);
    }

    private static int lighten(int color) {
        // lighten and darken move each channel 30% of the way toward white or black.
        return blend(color, 0xFFFFFFFF, 0.3F);
    }

    private static int darken(int color) {
        return blend(color, 0xFF000000, 0.3F);
    }

    /**
     * Only the RGB channels (shifts 16, 8 and 0) are mixed, and alpha is forced to 0xFF. A channel
     * of 0x7E moving 30% toward 0xFF becomes 126 + 38.7 = 164.7, which rounds to 0xA5.
     */
    private static int blend(int from, int to, float ratio) {
        int result = 0xFF000000;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= Math.round(a + (b - a) * ratio) << shift;
        }
        return result;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // This applies the same inverse transform as rendering, so clicks hit the same cards that
        // are drawn.
        int dimension = MenuBackdrop.dimensionAt(
                (float) ((mouseX - layout.getOffsetX()) / layout.getScale()),
                (float) ((mouseY - layout.getOffsetY()) / layout.getScale()));
        // Only button 0 on an index within the slot list counts, and only when the client and the
        // player exist. A handled click returns true; anything else falls through to the
        // superclass.
        if (button == 0 && dimension >= 0 && dimension < worldData.getSlots().size()
                && f_96541_ != null && f_96541_.f_91074_ != null) {
            // The card index is sent as the last word of the string "mundos biomas <index>".
            f_96541_.f_91074_.f_108617_.m_246623_("mundos biomas " + dimension);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The key that opened the worlds view also leaves it, and it consumes the press.
        if (ShopHudOverlay.worldsKey.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
