/*
 * A screen that shows one world's biomes on a rotating orbit, with a bottom panel describing the
 * slot nearest the front. `scroll` eases toward `targetScroll` each frame. Arrows, wheel, keys and
 * clicks on side slots only move `targetScroll`. The rounded `scroll` picks the slot the panel
 * describes and the one the footer button acts on. Clicks and drawing both turn screen coordinates
 * into layout coordinates by removing the layout offset and dividing by its scale. Button actions
 * are sent to the server as chat commands.
 */
package oneblock;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Pantalla de biomas de un mundo: arriba, los biomas en órbita; abajo, un panel
 * con título, estado, progreso y el botón de acción. Un bioma no alcanzado
 * muestra el cartel cerrado.
 */
public final class BiomeSelectScreen extends Screen {

    /**
     * Prefix shared by every translation key on this screen and by the chat-free texture lookups
     * below.
     */
    private static final String translationPrefix = "panetonlive_oneblock.";

    /** Color de acento del mundo: Overworld, Nether, End. */
    private static final int[] biomeColors = {0xFF7EC85A, 0xFFF06048, 0xFFD696EC};
    private static final int slotSpacing = 14;
    private static final float zoom = 2f;

    /**
     * Swapped in place by open() when fresh data for the same world index arrives, so scroll
     * position survives a refresh.
     */
    private PlayerRoster world;
    private GuiLayout layout;

    /**
     * Fractional slot position currently drawn; may grow past the slot count and is wrapped when
     * read.
     */
    private float scroll;
    /**
     * Whole-step target that scroll eases toward; changed only by scrollBy.
     */
    private float targetScroll;
    /**
     * Negative until the first frame, so that frame's easing step is zero.
     */
    private long lastFrameTime = -1L;

    private BiomePalette currentBiome() {
        return BiomePalette.forIndex(world.getIndex());
    }

    private BiomeSelectScreen(PlayerRoster world) {
        // The title is a translated template filled with the translated world label; drawn later,
        // fitted into the header.
        super(Component.m_237110_(translationPrefix + "biomas.titulo", Component.m_237115_(translationPrefix + "mundo." + world.getLabel())));
        this.world = world;
        // The loop keeps going after a match, so the highest index that is selected, or reached
        // but not upgradable, wins as the starting slot.
        for (int i = 0; i < world.getEntries().size(); i++) {
            PlayerRoster.RosterEntry entry = world.getEntries().get(i);
            if (entry.isSelected() || (entry.isReached() && !entry.isUpgradable())) {
                this.scroll = i;
                this.targetScroll = i;
            }
        }
    }

    /** Abre el visor del mundo o refresca la pantalla que ya está viéndolo. */
    static void open(PlayerRoster world) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Same world index already on screen: only replace its data, keeping scroll and layout.
        if (minecraft.f_91080_ instanceof BiomeSelectScreen screen && screen.world.getIndex() == world.getIndex()) {
            screen.world = world;
        } else if (minecraft.f_91080_ == null || minecraft.f_91080_ instanceof WorldSelectScreen || minecraft.f_91080_ instanceof BiomeSelectScreen) {
            minecraft.m_91152_(new BiomeSelectScreen(world));
        }
    }

    @Override
    protected void m_7856_() {
        // Recomputed from the current width, height and window scale every time this runs, so all
        // later coordinate conversions use fresh values.
        this.layout = GuiLayout.forWideScreen(this.f_96543_, this.f_96544_, Minecraft.m_91087_().m_91268_().m_85449_());
    }

    private int slotCount() {
        // The final world adds one extra slot past its entries for the egg.
        return world.getEntries().size() + (world.isLast() ? 1 : 0);
    }

    /**
     * Slots past the entries are the egg slot, named "huevo" for texture lookup.
     */
    private String biomeName(int index) {
        if (index < world.getEntries().size()) {
            return world.getEntries().get(index).getName();
        }
        return "huevo";
    }

    private boolean isLocked(int index) {
        // True for the egg slot and for reached entries; drawBiomes draws the closed texture when
        // this is false.
        return index >= world.getEntries().size() || world.getEntries().get(index).isReached();
    }

    private int selectedIndex() {
        // Wraps the fractional scroll into a slot index. The max(1, …) keeps the divisor non-zero
        // when there are no slots.
        return OrbitMath.wrapIndex(this.scroll, Math.max(1, this.slotCount()));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);
        long time = Util.m_137550_();
        // Seconds since the previous frame, for example 16 ms gives 0.016.
        float dt = this.lastFrameTime < 0L ? 0f : (time - this.lastFrameTime) / 1000f;
        this.lastFrameTime = time;
        this.scroll = OrbitMath.easeTowards(this.scroll, this.targetScroll, dt);
        graphics.m_280168_().m_85836_();
        // Everything until the matching pop is drawn in layout units: translated by the offset,
        // then scaled.
        graphics.m_280168_().m_252880_(this.layout.getOffsetX(), this.layout.getOffsetY(), 0.0F);
        graphics.m_280168_().m_85841_(this.layout.getScale(), this.layout.getScale(), 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (this.slotCount() > 0) {
            this.drawBiomes(graphics, (double) time / 1000.0);
        }
        // Inverse of the transform above, so hover tests compare against the same boxes used for
        // drawing.
        float mx = ((float) mouseX - this.layout.getOffsetX()) / this.layout.getScale();
        float my = ((float) mouseY - this.layout.getOffsetY()) / this.layout.getScale();
        drawSignPlate(graphics, OrbitMath.inBounds(OrbitMath.BOX_FOOTER, mx, my));
        // The back button; hovering swaps the sky palette for the fog palette, and a click sends
        // "mundos".
        drawButton(graphics, OrbitMath.BOX_TIMER, OrbitMath.inBounds(OrbitMath.BOX_TIMER, mx, my) ? currentBiome().fogColors() : currentBiome().skyColors(), Component.m_237115_(translationPrefix + "biomas.volver"), 0xFFF6ECD6);
        drawTexture(graphics, "biomas/titulo-" + currentBiome().name() + ".png", OrbitMath.BOX_HEADER);
        // World indices above 2 reuse the End accent colour.
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_, this.f_96539_, 95.0F, 84.0F, 13.0F, 118.0F, biomeColors[Math.min(world.getIndex(), 2)]);
        // Arrows and position dots only appear when there is more than one slot to move between.
        if (this.slotCount() > 1) {
            BiomePalette.drawSelectedPanel(graphics, OrbitMath.BOX_LEFT_BUTTON, OrbitMath.inBounds(OrbitMath.BOX_LEFT_BUTTON, mx, my) ? currentBiome().fogColors() : currentBiome().skyColors(), -1);
            BiomePalette.drawSelectedPanel(graphics, OrbitMath.BOX_RIGHT_BUTTON, OrbitMath.inBounds(OrbitMath.BOX_RIGHT_BUTTON, mx, my) ? currentBiome().fogColors() : currentBiome().skyColors(), 1);
            for (int slot = 0; slot < this.slotCount(); slot++) {
                // Dots are 14 apart and the row is centred on x 384. With 3 slots: 384 − 21 = 363,
                // then 377 and 391.
                int dx = 384 - this.slotCount() * 7 + slot * 14;
                GuiDrawer.fillRect(graphics, dx, 504.0f, 8.0f, 4.0f, slot == this.selectedIndex() ? biomeColors[Math.min(world.getIndex(), 2)] : 0xFF5A5048);
            }
        }
        RenderSystem.disableBlend();
        // Pops the layout transform, so the superclass draws in plain screen coordinates.
        graphics.m_280168_().m_85849_();
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    private void drawBiomes(GuiGraphics graphics, double now) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no client level the Overworld icons fall back to the dusk phase.
        DayPhase cycle = level == null ? DayPhase.DUSK : DayPhase.ofTick(level.m_46468_());

        List<Integer> order = new ArrayList<>();
        for (int slot = 0; slot < this.slotCount(); slot++) {
            order.add(slot);
        }
        // Sorting by ascending front value draws slots with smaller front values first, so those
        // with larger values are painted over them.
        order.sort(Comparator.comparingDouble(slot -> OrbitMath.orbitPoint(slot, this.scroll, this.slotCount()).front()));

        for (int slot : order) {
            OrbitMath.OrbitPoint point = OrbitMath.orbitPoint(slot, this.scroll, this.slotCount());
            // Vertical bob of ±2 units at 1.3 rad/s. The per-slot phase step of 1.7 keeps
            // neighbours out of step.
            float bob = (float) Math.sin(now * 1.3 + slot * 1.7) * 2.0F;
            if (!this.isLocked(slot)) {
                drawBiomeIcon(graphics, BiomeSizes.findBiomeTexture(this.biomeName(slot), "cerrado"), point, bob, 1f);
                continue;
            }
            // Only world index 0 follows the day cycle. It draws the from-phase texture fully,
            // then overlays the to-phase texture at the blend alpha, skipping it when the blend is
            // near zero.
            if (world.getIndex() == 0) {
                drawBiomeIcon(graphics, BiomeSizes.findBiomeTexture(this.biomeName(slot), cycle.from()), point, bob, 1f);
                if (cycle.blend() > 0.001f) {
                    drawBiomeIcon(graphics, BiomeSizes.findBiomeTexture(this.biomeName(slot), cycle.to()), point, bob, cycle.blend());
                }
            } else {
                // Index 1 uses the nether texture; any other non-zero index uses the end texture.
                drawBiomeIcon(graphics, BiomeSizes.findBiomeTexture(this.biomeName(slot), world.getIndex() == 1 ? "nether" : "end"), point, bob, 1f);
            }
        }
        // Restores the tint that drawBiomeIcon changes for every icon.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private void drawBiomeIcon(GuiGraphics graphics, BiomeSizes.BiomeTexture icon, OrbitMath.OrbitPoint point, float bob, float alpha) {
        // A missing texture is skipped silently rather than drawn.
        if (icon == null) {
            return;
        }
        // Orbit scale divided by 3, times the zoom of 2; a scale of 3 gives 2.
        float size = point.scale() / 3f * zoom;
        // Fade darkens all three colour channels equally; alpha carries the day-cycle blend.
        RenderSystem.setShaderColor(point.fade(), point.fade(), point.fade(), alpha);
        graphics.m_280168_().m_85836_();
        // Shifts so the texture's floor point, in texture pixels times size, lands on the orbit
        // point raised or lowered by the bob.
        graphics.m_280168_().m_252880_(point.x() - icon.floorX() * size, point.y() + bob - icon.floorY() * size, 0.0F);
        graphics.m_280168_().m_85841_(size, size, 1f);
        graphics.m_280163_(icon.texture(), 0, 0, 0.0F, 0.0F, icon.width(), icon.height(), icon.width(), icon.height());
        graphics.m_280168_().m_85849_();
    }

    /**
     * Panel de abajo: cartel del bioma, título, estado, progreso y el botón de acción.
     */
    private void drawSignPlate(GuiGraphics graphics, boolean btnHover) {
        if (this.slotCount() == 0) {
            return;
        }
        int slot = this.selectedIndex();
        int color = biomeColors[Math.min(world.getIndex(), 2)];
        int[] panel = OrbitMath.BOX_TITLE;

        // The plate texture extends 14 units above the title box.
        drawTexture(graphics, "biomas/placa-" + currentBiome().name() + ".png", new int[]{panel[0], panel[1] - 14, panel[2], panel[3] + 14});
        float cx = panel[0] + panel[2] / 2.0f;
        int maxW = panel[2] - 64;

        // The egg slot has no entry, so it shows fixed title and lore and no button.
        if (slot >= world.getEntries().size()) {
            HudDrawing.drawTextFitWidth(graphics, this.f_96547_, Component.m_237115_(translationPrefix + "biomas.huevo"), cx, panel[1] + 24, 18.0f, maxW, color);
            HudDrawing.drawTextFitWidth(graphics, this.f_96547_, Component.m_237115_(translationPrefix + "biomas.huevo.lore"), cx, panel[1] + 44, 11.0f, maxW, currentBiome().accent());
            return;
        }

        PlayerRoster.RosterEntry entry = world.getEntries().get(slot);
        // Title is the 1-based slot number followed by the translated phase name.
        Component title = Component.m_237113_((slot + 1) + ". ").m_7220_(Component.m_237115_(translationPrefix + "fase." + entry.getName()));
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_, title, cx, panel[1] + 24, 18.0f, maxW, entry.isReached() ? color : 0xFFB4ACA4);

        MutableComponent status;
        // An unreached entry names the previous entry's phase in its status; a reached upgradable
        // one shows complete; otherwise price and bonus.
        if (!entry.isReached()) {
            status = Component.m_237110_(translationPrefix + "biomas.cerrado", Component.m_237115_(translationPrefix + "fase." + world.getEntries().get(slot - 1).getName()));
        } else if (entry.isUpgradable()) {
            status = Component.m_237115_(translationPrefix + "biomas.completo");
        } else {
            status = Component.m_237110_(translationPrefix + "mundos.avance", entry.getPrice(), entry.getBonus());
        }
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_, status, cx, panel[1] + 42, 11.0f, maxW, currentBiome().accent());

        // The progress bar is drawn only for entries that are reached and not upgradable.
        if (entry.isReached() && !entry.isUpgradable()) {
            int bar = panel[2] - 80;
            // Fill width is rounded to an even number: bar 100 and progress 0.333 give
            // round(16.65) × 2 = 34.
            int fill = Math.round(bar * entry.getProgress() / 2f) * 2;
            // A frame 2 units wider on each side than the dark track, coloured from the sky
            // palette.
            GuiDrawer.fillRect(graphics, panel[0] + 38, panel[1] + 51, bar + 4, 12.0f, currentBiome().skyColors()[2]);
            GuiDrawer.fillRect(graphics, panel[0] + 40, panel[1] + 53, bar, 8.0f, 0xFF0A0810);
            GuiDrawer.fillRect(graphics, panel[0] + 40, panel[1] + 53, fill, 8.0f, color);
        }

        int[] palette = !entry.isReached()
                ? GuiDrawer.NIGHT_PALETTE
                : (entry.isSelected() ? currentBiome().groundColors() : (btnHover ? currentBiome().fogColors() : currentBiome().skyColors()));
        // Selected reads as the player's own; otherwise the current world offers choosing and
        // another world offers travelling.
        String key = !entry.isReached() ? "biomas.boton.cerrado" : (entry.isSelected() ? "biomas.boton.suyo" : (world.isCurrent() ? "biomas.boton.elegir" : "biomas.boton.viajar"));
        drawButton(graphics, OrbitMath.BOX_FOOTER, palette, Component.m_237115_(translationPrefix + key), entry.isReached() ? 0xFFFFFFFF : 0xFFB4A898);
    }

    private void drawButton(GuiGraphics graphics, int[] box, int[] palette, Component text, int lit) {
        BiomePalette.drawPanel(graphics, box, palette);
        // Label centred in the box and fitted to the box width minus 20.
        HudDrawing.drawTextFitWidth(graphics, this.f_96547_, text, box[0] + box[2] / 2.0f, box[1] + box[3] / 2.0f, 13.0f, box[2] - 20, lit);
    }

    // Dibuja una textura del mod en la caja dada.
    private static void drawTexture(GuiGraphics graphics, String path, int[] box) {
        graphics.m_280411_(ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock", path), box[0], box[1], box[2], box[3], 0.0F, 0.0F, box[2], box[3], box[2], box[3]);
    }

    private void scrollBy(int steps) {
        // Only the target changes; the drawn scroll catches up through easing in the render loop.
        this.targetScroll += steps;
    }

    /** Elige el bioma seleccionado: manda el comando y cierra si el bioma está abierto. */
    private void activateSelected() {
        int slot = this.selectedIndex();
        // The egg slot and a missing player or connection make the button do nothing.
        if (slot >= world.getEntries().size() || this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return; // el huevo no se elige desde aquí
        }
        // Sends "mundos bioma <world index> <slot>" as a command, even for unreached entries.
        this.f_96541_.f_91074_.f_108617_.m_246623_("mundos bioma " + world.getIndex() + " " + slot);
        // The screen closes only when the chosen entry is reached; otherwise it stays open.
        if (world.getEntries().get(slot).isReached()) {
            this.m_7379_();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Non-primary buttons are passed on unhandled.
        if (button != 0 || this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        float lx = (float) ((mouseX - (double) this.layout.getOffsetX()) / this.layout.getScale());
        float ly = (float) ((mouseY - (double) this.layout.getOffsetY()) / this.layout.getScale());
        if (OrbitMath.inBounds(OrbitMath.BOX_TIMER, lx, ly)) {
            this.f_96541_.f_91074_.f_108617_.m_246623_("mundos");
            return true;
        }
        if (OrbitMath.inBounds(OrbitMath.BOX_LEFT_BUTTON, lx, ly)) {
            this.scrollBy(-1);
            return true;
        }
        if (OrbitMath.inBounds(OrbitMath.BOX_RIGHT_BUTTON, lx, ly)) {
            this.scrollBy(1);
            return true;
        }
        if (OrbitMath.inBounds(OrbitMath.BOX_FOOTER, lx, ly)) {
            this.activateSelected();
            return true;
        }
        // Hit test over all slots. Each slot's area is ±reach wide, from 1.4 reach above to 0.8
        // reach below its point, and the nearest to a spot 0.3 reach up wins. At scale 3, reach is
        // 110, so the area spans y − 154 to y + 88.
        int closest = -1;
        float closestDist = Float.MAX_VALUE;
        for (int slot = 0; slot < this.slotCount(); slot++) {
            OrbitMath.OrbitPoint point = OrbitMath.orbitPoint(slot, this.scroll, this.slotCount());
            float reach = 110.0F * point.scale() / 3.0F;
            float ddx = lx - point.x();
            float ddy = ly - (point.y() - reach * 0.3F);
            if (Math.abs(ddx) < reach && ly > point.y() - reach * 1.4F && ly < point.y() + reach * 0.8F && (ddx * ddx + ddy * ddy) < closestDist) {
                closestDist = ddx * ddx + ddy * ddy;
                closest = slot;
            }
        }
        // Clicking the slot already in front falls through; any other hit rotates by the shortest
        // signed distance.
        if (closest >= 0 && closest != this.selectedIndex()) {
            this.scrollBy(OrbitMath.shortestDelta(closest, this.scroll, this.slotCount()));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollAmount) {
        if (scrollAmount != 0) {
            // Scrolling up moves left, scrolling down moves right; the event is consumed either
            // way.
            this.scrollBy(scrollAmount > 0 ? -1 : 1);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The worlds key bound in the HUD overlay closes this screen.
        if (ShopHudOverlay.worldsKey.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }
        // Two key codes step left and two step right.
        if (keyCode == 263 || keyCode == 65) {
            this.scrollBy(-1);
            return true;
        }
        if (keyCode == 262 || keyCode == 68) {
            this.scrollBy(1);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
