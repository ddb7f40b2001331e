/*
 * Shows a Minecraft client screen listing arena players with a search box and paging, a detail
 * card for the chosen player, and a grid of actions split into four tabs. Each handler changes one
 * of the fields selectedId, page, searchText or selectedGroup and then calls m_232761_, after
 * which m_7856_ builds every widget again from those fields. Actions go to the server as MapInfo
 * packets through ArenaDispatcher. Those marked with '!' need a second press through
 * DoubleTapDetector first. Key presses are routed by ArenaHud.resolveTarget.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Pantalla de la arena: lista de jugadores y acciones sobre el elegido. */
final class ArenaScreen2 extends Screen {

    /** Grupo de botones de la columna derecha. */
    enum ButtonGroup {
        /**
         * A count above zero switches the label to the ".n" key with that number, so "mas-dano"
         * reads with 1 while the rest use their plain key.
         */
        ARMAS(new String[][]{
                {"espada-hierro", "0"},
                {"espada-diamante", "0"},
                {"espada-netherita", "0"},
                {"espada-rayo", "0"},
                {"mas-dano", "1"}
        }),
        PROTECCION(new String[][]{
                {"armadura-cuero", "0"},
                {"armadura-malla", "0"},
                {"armadura-hierro", "0"},
                {"armadura-diamante", "0"},
                {"armadura-netherita", "0"},
                {"escudo", "0"},
                {"quitar-escudo", "0"},
                {"totem", "1"},
                {"curar", "4"},
                {"curar", "10"}
        }),
        /**
         * Built from HudRenderer.TRANSFORM_OPTIONS when the enum is first loaded, so the tab
         * always mirrors that list.
         */
        TRANSFORMAR(collectForms()),
        ARENA(new String[][]{
                {"entrar", "0"},
                {"ser-rey", "0"},
                {"!sacar", "0"},
                {"!prueba-todos", "0"},
                {"!warden-todos", "0"},
                {"!reyes-warden-todos", "0"}
        });

        /** Cada botón: {acción, cantidad}. Una acción con '!' delante pide confirmación. */
        final String[][] botones;

        ButtonGroup(String[][] botones) {
            this.botones = botones;
        }

        /**
         * Keeps only actions starting with "forma-" and turns the repeat count into the count
         * column; an option "forma-x" with 3 repeats becomes {"forma-x", "3"}.
         */
        private static String[][] collectForms() {
            return HudRenderer.TRANSFORM_OPTIONS.stream()
                    .filter(option -> option.action().startsWith("forma-"))
                    .map(option -> new String[] {option.action(), Integer.toString(option.repeats())})
                    .toArray(String[][]::new);
        }
    }

    /**
     * Rows per page; it also fixes the y of the page buttons below the list.
     */
    private static final int PAGE_SIZE = 10;

    private static final int LIST_LIMIT = 20;

    /**
     * Rebuilt from entries on every layout pass; page indices point into this list, not into
     * entries.
     */
    private final List<ArenaTools.PlayerRow> filteredEntries = new ArrayList<>();
    private List<ArenaTools.PlayerRow> entries;
    /**
     * Empty means nothing is chosen. Since matching is by id, the choice survives a call to
     * setEntries.
     */
    private String selectedId = "";
    private String searchText = "";
    private int page;
    private ButtonGroup selectedGroup = ButtonGroup.ARMAS;
    private final DoubleTapDetector actionChecker = new DoubleTapDetector();
    private EditBox searchBox;

    ArenaScreen2(List<ArenaTools.PlayerRow> entries) {
        super(Messages.formatText("panetonlive_arena.t.titulo"));
        this.entries = entries;
    }

    /** Reemplaza la lista; la página y el grupo se conservan. */
    void setEntries(List<ArenaTools.PlayerRow> entries) {
        this.entries = entries;
        m_232761_();
    }

    @Override
    protected void m_7856_() {
        applyFilter();
        // Centers a layout about 440 px wide, but never closer than 8 px to the edge; with width
        // 300, 150 - 220 = -70 becomes 8.
        int left = Math.max(8, this.f_96543_ / 2 - 220);
        int top = 34;

        searchBox = new EditBox(this.f_96547_, left, top, 150, 18,
                Messages.formatText("panetonlive_arena.t.buscar"));
        searchBox.m_257771_(Messages.formatText("panetonlive_arena.t.buscar"));
        // The box is created anew on each pass, so the typed text is copied back into it.
        searchBox.m_94144_(searchText);
        searchBox.m_94199_(32);
        searchBox.m_94151_(text -> {
            // Rebuilding only on a real change keeps the new box from setting off another rebuild.
            // The page resets so new results start on the first page, and focus moves to the new
            // box so typing goes on.
            if (!text.equals(searchText)) {
                searchText = text;
                page = 0;
                m_232761_();
                m_7522_(searchBox);
            }
        });
        m_142416_(searchBox);

        // Page 1 shows filtered rows 10 to 19; the last page may be shorter.
        int firstIndex = page * PAGE_SIZE;
        for (int i = firstIndex; i < Math.min(filteredEntries.size(), firstIndex + PAGE_SIZE); i++) {
            ArenaTools.PlayerRow row = filteredEntries.get(i);
            m_142416_(Button.m_253074_(Component.m_237113_(
                            (row.id().equals(selectedId) ? "» " : "")
                                    + row.name() + (row.alive() ? "" : " ·")),
                            button -> selectEntry(row.id()))
                    .m_252987_(left, top + 22 + (i - firstIndex) * 20, 150, 18)
                    .m_253136_());
        }
        // Ceiling division with a floor of one page: 21 rows give 3 pages, and 0 rows give 1.
        int pageCount = Math.max(1, (filteredEntries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int navY = top + 24 + PAGE_SIZE * 20;
        Button prev = m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> changePage(-1))
                .m_252987_(left, navY, 36, 18).m_253136_());
        Button next = m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> changePage(1))
                .m_252987_(left + 114, navY, 36, 18).m_253136_());
        // Disabling the arrows at the ends is the only bound on page besides the clamp in
        // applyFilter.
        prev.f_93623_ = page > 0;
        next.f_93623_ = page < pageCount - 1;

        int groupX = left + 170;
        int x = groupX;
        for (ButtonGroup group : ButtonGroup.values()) {
            m_142416_(Button.m_253074_(Messages.formatText("panetonlive_arena.t." + group.name().toLowerCase(Locale.ROOT)),
                            button -> {
                                selectedGroup = group;
                                m_232761_();
                            })
                    .m_252987_(x, top, 66, 18).m_253136_()).f_93623_ = group != selectedGroup;
            x += 68;
        }

        ArenaTools.PlayerRow selected = findSelectedEntry();
        // Two columns 132 px wide with a 136 px stride; rowY moves down 21 px after every second
        // button.
        int rowY = top + 96;
        int column = 0;
        for (String[] spec : selectedGroup.botones) {
            boolean doubleTap = spec[0].startsWith("!");
            String action = doubleTap ? spec[0].substring(1) : spec[0];
            int count = Integer.parseInt(spec[1]);
            boolean allTarget = action.endsWith("-todos");
            // While an action is armed, its button shows the confirmation label in place of its
            // name.
            m_142416_(Button.m_253074_(actionChecker.isArmedFor(action)
                                    ? Messages.formatText("panetonlive_arena.t.seguro")
                                    : count > 0
                                            ? Messages.formatText("panetonlive_arena.accion." + action + ".n", count)
                                            : Messages.formatText(actionKey(action)),
                            button -> performAction(action, count, doubleTap))
                    .m_252987_(groupX + column * 136, rowY, 132, 18)
                    .m_253136_()).f_93623_ = allTarget || selected != null;
            column = (column + 1) % 2;
            if (column == 0) {
                rowY += 21;
            }
        }
    }

    private static String actionKey(String action) {
        return action.equals("reyes-warden-todos")
                ? "panetonlive_arena.hud.t.reyes_warden_all"
                : "panetonlive_arena.accion." + action;
    }

    private void applyFilter() {
        filteredEntries.clear();
        // Case-insensitive substring match on name or id; an empty or blank query keeps every row.
        String query = searchText.toLowerCase(Locale.ROOT).strip();
        for (ArenaTools.PlayerRow row : entries) {
            if (!query.isEmpty()
                    && !row.name().toLowerCase(Locale.ROOT).contains(query)
                    && !row.id().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            filteredEntries.add(row);
        }
        int pageCount = Math.max(1, (filteredEntries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Pulls page back inside range when the list shrinks: page 3 with 12 rows (2 pages)
        // becomes page 1.
        page = Math.max(0, Math.min(page, pageCount - 1));
    }

    private ArenaTools.PlayerRow findSelectedEntry() {
        // Searches entries, not filteredEntries, so the detail card stays even when the search
        // hides the chosen row.
        for (ArenaTools.PlayerRow row : entries) {
            if (row.id().equals(selectedId)) {
                return row;
            }
        }
        return null;
    }

    private void selectEntry(String id) {
        selectedId = id;
        m_232761_();
    }

    private void changePage(int delta) {
        // No bounds check here; it relies on the disabled arrows and on the clamp in the next
        // applyFilter.
        page += delta;
        m_232761_();
    }

    /** Envía la acción al servidor; las marcadas con '!' piden un segundo toque antes. */
    private void performAction(String action, int count, boolean doubleTap) {
        // A first press of a '!' action sends nothing and only rebuilds, so the button shows the
        // confirmation label.
        if (doubleTap && !actionChecker.isDoubleTap(action)) {
            m_232761_();
            return;
        }
        ArenaTools.PlayerRow selected = findSelectedEntry();
        ArenaDispatcher.dispatch(new ArenaPackets.MapInfo(action, selected == null ? "" : selected.id(),
                selected == null ? "" : selected.name(), count));
        m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Same formula as in m_7856_, so text lines up with the widgets.
        int left = Math.max(8, this.f_96543_ / 2 - 220);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        if (entries.isEmpty()) {
            graphics.m_280430_(this.f_96547_, Messages.formatText("panetonlive_arena.t.vacio"), left, 60, 0xB8B8B8);
        }
        ArenaTools.PlayerRow selected = findSelectedEntry();
        int detailX = left + 170;
        int detailY = 58;
        // Without a selection only the hint is drawn, and the card is skipped.
        if (selected == null) {
            graphics.m_280430_(this.f_96547_, Messages.formatText("panetonlive_arena.t.elige"), detailX, detailY, 0xB8B8B8);
            return;
        }
        // The name turns yellow once the player is King (level 1 or more).
        graphics.m_280430_(this.f_96547_, Component.m_237113_(selected.name())
                        .m_130940_(selected.level() > 0 ? ChatFormatting.YELLOW : ChatFormatting.WHITE),
                detailX, detailY, 0xFFFFFF);
        // A player who is not alive shows only "waiting" when queued, or "out" otherwise, and no
        // stats.
        if (!selected.alive()) {
            graphics.m_280430_(this.f_96547_, Messages.formatText(selected.queued()
                    ? "panetonlive_arena.t.esperando" : "panetonlive_arena.t.fuera"), detailX, detailY + 12, 0xB8B8B8);
            return;
        }
        graphics.m_280430_(this.f_96547_, Messages.formatText("panetonlive_arena.t.ficha.vida",
                        selected.health(), selected.power(), Messages.formatText("panetonlive_arena.forma." + selected.formId()), selected.reach()),
                detailX, detailY + 12, 0xE0E0E0);
        graphics.m_280430_(this.f_96547_, Messages.formatText("panetonlive_arena.t.ficha.equipo",
                        statusLabel("arma", selected.weapon()), statusLabel("armadura", selected.armor()),
                        Messages.formatText(selected.shield() ? "panetonlive_arena.si" : "panetonlive_arena.no")),
                detailX, detailY + 24, 0xE0E0E0);
        graphics.m_280430_(this.f_96547_, Messages.formatText("panetonlive_arena.t.ficha.rey", selected.level(), selected.charges()),
                detailX, detailY + 36, 0xE0E0E0);
    }

    private static Component statusLabel(String key, String value) {
        // An empty weapon or armor value maps to the "ninguna" key.
        return Messages.formatText("panetonlive_arena." + key + "." + (value.isEmpty() ? "ninguna" : value));
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        ArenaPackets.ZoneAction role = ArenaKeys.roleForKey(keyCode, scanCode);
        // The outcome depends on whether the search box has focus, on the role bound to the key,
        // and on whether it is Escape or Backspace.
        switch (ArenaHud.resolveTarget(searchBox.m_93696_(), role, keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE,
                keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE)) {
            case CERRAR -> {
                m_7379_();
                return true;
            }
            case AL_SERVIDOR -> {
                ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(role));
                // Role R also closes the screen after its packet is sent.
                if (role == ArenaPackets.ZoneAction.R) {
                    m_7379_();
                }
                return true;
            }
            case DEJAR_DE_ESCRIBIR -> {
                // Drops focus from the search box so the next keys are no longer typed into it.
                m_7522_(null);
                return true;
            }
            default -> {
                // Any other key gets the default Screen handling.
                return super.m_7933_(keyCode, scanCode, modifiers);
            }
        }
    }

    @Override
    public boolean m_7043_() {
        // Always false, so opening this screen does not pause a single-player game.
        return false;
    }
}
