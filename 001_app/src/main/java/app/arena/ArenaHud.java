/*
 * Keeps the state of an arena admin screen (player list, search filter, selected player, reward
 * tab, armed confirmation buttons), writes it into a HudDocument and sends chosen actions to the
 * server through serverSink. Input methods (handleAction, typeChar, deleteSearchChar, scroll,
 * closeSearch) change fields and call bumpRevision. render compares that revision and the target
 * document with what it last drew, and skips rebuilding content when neither changed. refresh
 * keeps the selection and scroll offset consistent with the filtered list after the entries or the
 * search text change. resolveTarget tells the caller where a click or key goes, and the focused
 * search field takes priority.
 */
package app.arena;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

public final class ArenaHud {
    /**
     * Every translation key this class reads is this prefix plus a suffix, passed to texts.de.
     */
    private static final String TEXT_PREFIX = "panetonlive_arena.hud.t.";
    /**
     * Counted in UTF-16 chars, since typeChar compares it against String.length().
     */
    private static final int MAX_SEARCH_LENGTH = 64;
    /**
     * Element ids for the six stat cells; id i receives element i of HudRenderer.playerStatCells,
     * so this order must match that list.
     */
    private static final String[] SELECTED_STAT_IDS = {
        "selected_health", "selected_form", "selected_totems", "selected_shield",
        "selected_weapon", "selected_armor"
    };
    /**
     * Icon element ids, index-aligned in the same way with HudRenderer.playerIconCells.
     */
    private static final String[] STAT_ICON_IDS = {
        "ic_health", "ic_form", "ic_totems", "ic_shield", "ic_weapon", "ic_armor"
    };

    private final HudRenderer.Translator texts;
    private final Consumer<ArenaPackets.MapInfo> serverSink;
    private final LongSupplier clock;

    /**
     * Not copied or null-checked here; sorting and filtering are redone on each read through
     * filteredEntries.
     */
    private List<ArenaTools.PlayerRow> entries;
    /**
     * Stored by name, not id; refresh replaces it with the result of HudRenderer.pickOrFirst over
     * the filtered names.
     */
    private String selectedViewer = "";
    private String searchText = "";
    private boolean searchFocused;
    private int scrollOffset;
    /**
     * Rows per page; render replaces it from the layout, so 6 holds only until the first render.
     */
    private int pageSize = 6;

    private HudRenderer.RewardCategory activeTab = HudRenderer.RewardCategory.ARMAS;
    /**
     * Id of an exclusive reward clicked once and waiting for a second click; empty when none is
     * pending.
     */
    private String pendingAction = "";
    /**
     * After handleAction at most one of these three flags is true, because arming one clears the
     * other two.
     */
    private boolean randomTestArmed;
    private boolean wardenAllArmed;
    private boolean reyesWardenAllArmed;

    /**
     * revision counts state changes; renderedRevision starts at -1 so the first render never
     * matches and always draws; lastSink is the document the last full render wrote to.
     */
    private long revision;
    private long renderedRevision = -1L;
    private HudDocument lastSink;

    public ArenaHud(
        List<ArenaTools.PlayerRow> entries,
        HudRenderer.Translator texts,
        Consumer<ArenaPackets.MapInfo> serverSink
    ) {
        this(entries, texts, serverSink, System::currentTimeMillis);
    }

    public ArenaHud(
        List<ArenaTools.PlayerRow> entries,
        HudRenderer.Translator texts,
        Consumer<ArenaPackets.MapInfo> serverSink,
        LongSupplier clock
    ) {
        this.entries = entries;
        this.texts = Objects.requireNonNull(texts, "textos");
        this.serverSink = Objects.requireNonNull(serverSink, "alServidor");
        this.clock = Objects.requireNonNull(clock, "reloj");
        // Runs once here so the initial selection and offset already fit the given entries and the
        // default page size.
        refresh();
    }

    // Cycles through the skin list every 1.5 seconds.
    int currentIcon() {
        // floorMod keeps the index within 0..size-1 even for a negative clock; e.g. at 4500 ms,
        // 4500/1500 = 3, so with four skins index 3 is shown and at 6000 ms it wraps to 0.
        return (int) Math.floorMod(clock.getAsLong() / 1500L, (long) SkinModels.SKIN_NAMES.size());
    }

    public List<ArenaTools.PlayerRow> getEntries() {
        return entries;
    }

    public void setEntries(List<ArenaTools.PlayerRow> nextEntries) {
        // refresh re-picks the selection against the new list, then the revision bump makes the
        // next render redraw.
        entries = nextEntries;
        refresh();
        bumpRevision();
    }

    public boolean isSearchFocused() {
        return searchFocused;
    }

    private List<ArenaTools.PlayerRow> filteredEntries() {
        // Sorted by HudRenderer.sortViewerRows, then filtered by the current searchText; toList
        // returns an unmodifiable list.
        return HudRenderer.sortViewerRows(entries).stream()
            .filter(row -> HudRenderer.matchesSearch(row, searchText))
            .toList();
    }

    private ArenaTools.PlayerRow findSelectedViewer() {
        // Searches the full list, not the filtered one, so a selected player hidden by the search
        // still fills the stat cells; rows with an empty id never match and the first name match
        // wins.
        for (ArenaTools.PlayerRow row : entries) {
            if (!row.id().isEmpty() && row.name().equals(selectedViewer)) {
                return row;
            }
        }
        return null;
    }

    private void refresh() {
        List<ArenaTools.PlayerRow> filtered = filteredEntries();
        // The selection comes from HudRenderer.pickOrFirst over the filtered names and the old
        // selection, and the offset is re-clamped to the filtered size and the page size.
        selectedViewer = HudRenderer.pickOrFirst(
            filtered.stream().map(ArenaTools.PlayerRow::name).toList(),
            selectedViewer
        );
        scrollOffset = HudRenderer.clampWithinMargin(scrollOffset, filtered.size(), pageSize);
    }

    public void render(HudDocument doc, int screenWidth, int screenHeight) {
        // Panel geometry and font size are written on every call, before the revision check, so
        // the panel follows screen resizes even when the content below is not rebuilt.
        ArenaLayout2.Rect panel = ArenaLayout2.computeLayout(ArenaLayout2.Mode.T, screenWidth, screenHeight);
        int columns = ArenaLayout2.maxColumns(panel);
        doc.setProperty("screen", "font-size", columns + "px");
        doc.setProperty("panel", "left", panel.getX() + "px");
        doc.setProperty("panel", "top", panel.getY() + "px");
        doc.setProperty("panel", "width", panel.getWidth() + "px");
        doc.setProperty("panel", "height", panel.getHeight() + "px");

        // A new page size changes which rows fit, so it bumps the revision and forces the rebuild
        // below.
        int nextPageSize = ArenaLayout2.spacingFor(panel, columns);
        if (nextPageSize != pageSize) {
            pageSize = nextPageSize;
            bumpRevision();
        }
        // Nothing changed since the last render into this document.
        if (lastSink == doc && renderedRevision == revision) {
            return;
        }

        List<ArenaTools.PlayerRow> filtered = filteredEntries();
        // Clamped again because pageSize may have just changed; subList then takes at most
        // pageSize rows from the offset, e.g. 10 rows, offset 6, page 6 gives rows 6 to 9.
        scrollOffset = HudRenderer.clampWithinMargin(scrollOffset, filtered.size(), pageSize);
        List<ArenaTools.PlayerRow> page = filtered.subList(
            scrollOffset,
            Math.min(filtered.size(), scrollOffset + pageSize)
        );
        ArenaTools.PlayerRow viewer = findSelectedViewer();

        doc.setEscapedMarkup("title", texts.de(TEXT_PREFIX + "title"));
        doc.setEscapedMarkup("subtitle", texts.de(TEXT_PREFIX + "subtitle"));
        doc.setEscapedMarkup("close_hint", texts.de(TEXT_PREFIX + "close"));
        doc.setEscapedMarkup("search_value",
            searchText.isBlank() ? texts.de(TEXT_PREFIX + "search") : searchText);
        doc.setClass("search_value", "typing", searchFocused);
        // Two arguments: how many rows pass the search and how many rows the full sorted list has.
        doc.setEscapedMarkup("count", texts.de(TEXT_PREFIX + "count",
            filtered.size(), HudRenderer.sortViewerRows(entries).size()));
        doc.setEscapedMarkup("chooser", texts.de(TEXT_PREFIX + "choose_action"));

        doc.setEscapedMarkup("label_health", texts.de(TEXT_PREFIX + "stat.health"));
        doc.setEscapedMarkup("label_form", texts.de(TEXT_PREFIX + "stat.form"));
        doc.setEscapedMarkup("label_totems", texts.de(TEXT_PREFIX + "stat.totems"));
        doc.setEscapedMarkup("label_shield", texts.de(TEXT_PREFIX + "stat.shield"));
        doc.setEscapedMarkup("label_weapon", texts.de(TEXT_PREFIX + "stat.weapon"));
        doc.setEscapedMarkup("label_armor", texts.de(TEXT_PREFIX + "stat.armor"));

        doc.setEscapedMarkup("tab_weapons", texts.de(TEXT_PREFIX + "category.weapons"));
        doc.setEscapedMarkup("tab_protection", texts.de(TEXT_PREFIX + "category.protection"));
        doc.setEscapedMarkup("tab_forms", texts.de(TEXT_PREFIX + "category.forms"));
        doc.setClass("tab_weapons", "active", activeTab == HudRenderer.RewardCategory.ARMAS);
        doc.setClass("tab_protection", "active", activeTab == HudRenderer.RewardCategory.PROTECCION);
        doc.setClass("tab_forms", "active", activeTab == HudRenderer.RewardCategory.TRANSFORMAR);

        // An armed button shows its _confirm text and gets the armed class, showing that the next
        // click sends the bulk action.
        doc.setEscapedMarkup("random_test", texts.de(TEXT_PREFIX
            + (randomTestArmed ? "random_test_confirm" : "random_test")));
        doc.setClass("random_test", "armed", randomTestArmed);
        doc.setEscapedMarkup("warden_all", texts.de(TEXT_PREFIX
            + (wardenAllArmed ? "warden_all_confirm" : "warden_all")));
        doc.setClass("warden_all", "armed", wardenAllArmed);
        doc.setEscapedMarkup("reyes_warden_all", texts.de(TEXT_PREFIX
            + (reyesWardenAllArmed ? "reyes_warden_all_confirm" : "reyes_warden_all")));
        doc.setClass("reyes_warden_all", "armed", reyesWardenAllArmed);

        // One icon index is shared by both lists and the stat icons, so all show the same frame in
        // this render.
        int icon = currentIcon();
        doc.setMarkup("viewer_list", HudRenderer.renderViewerFrom(page, selectedViewer, texts, icon));
        doc.setMarkup("action_list", HudRenderer.renderRewardsFrom(
            HudRenderer.optionsFor(activeTab), viewer, pendingAction, texts, icon));

        // With no selected viewer the name cell shows the select prompt and gets the empty class,
        // while the stat and icon helpers still receive null.
        doc.setClass("selected_name", "empty", viewer == null);
        doc.setEscapedMarkup("selected_name", viewer == null
            ? texts.de(TEXT_PREFIX + "select")
            : viewer.name());
        List<String> stats = HudRenderer.playerStatCells(viewer, texts);
        for (int index = 0; index < SELECTED_STAT_IDS.length; index++) {
            doc.setEscapedMarkup(SELECTED_STAT_IDS[index], stats.get(index));
            // The larga class marks cells whose text HudRenderer.isLongName reports as long.
            doc.setClass(SELECTED_STAT_IDS[index], "larga", HudRenderer.isLongName(stats.get(index)));
        }
        List<String> iconIds = HudRenderer.playerIconCells(viewer);
        for (int index = 0; index < STAT_ICON_IDS.length; index++) {
            doc.setMarkup(STAT_ICON_IDS[index], HudRenderer.iconMarkup(iconIds.get(index), icon));
        }

        // Recorded only after a full rebuild; a render that returns early leaves both unchanged.
        lastSink = doc;
        renderedRevision = revision;
    }

    public void handleAction(String action) {
        // Null or blank actions change nothing and do not bump the revision.
        if (action == null || action.isBlank()) {
            return;
        }
        if (action.equals("search_focus")) {
            searchFocused = true;
            // Focusing the search cancels any armed button or pending reward.
            resetArmed();
            bumpRevision();
            return;
        }
        // Every other action, an unrecognised one included, takes focus from the search field and
        // still bumps the revision at the end.
        searchFocused = false;
        // Bulk actions need two clicks: the first arms the button, the second sends it.
        if (action.equals("random_test")) {
            wardenAllArmed = false;
            reyesWardenAllArmed = false;
            pendingAction = "";
            if (randomTestArmed) {
                serverSink.accept(new ArenaPackets.MapInfo("prueba-todos", "", "", 0));
            }
            randomTestArmed = !randomTestArmed;
        } else if (action.equals("warden_all")) {
            randomTestArmed = false;
            reyesWardenAllArmed = false;
            pendingAction = "";
            if (wardenAllArmed) {
                serverSink.accept(new ArenaPackets.MapInfo("warden-todos", "", "", 0));
            }
            wardenAllArmed = !wardenAllArmed;
        } else if (action.equals("reyes_warden_all")) {
            randomTestArmed = false;
            wardenAllArmed = false;
            pendingAction = "";
            if (reyesWardenAllArmed) {
                serverSink.accept(new ArenaPackets.MapInfo("reyes-warden-todos", "", "", 0));
            }
            reyesWardenAllArmed = !reyesWardenAllArmed;
        } else if (action.startsWith("viewer:")) {
            resetArmed();
            String selectedName = action.substring("viewer:".length());
            // A name matching no row in the full entries list is ignored and the current selection
            // stays; the click still disarms the buttons.
            if (entries.stream().anyMatch(row -> row.name().equals(selectedName))) {
                selectedViewer = selectedName;
            }
        } else if (action.startsWith("tab:")) {
            resetArmed();
            // Any tab name other than protection or forms falls back to ARMAS.
            activeTab = switch (action.substring("tab:".length())) {
                case "protection" -> HudRenderer.RewardCategory.PROTECCION;
                case "forms" -> HudRenderer.RewardCategory.TRANSFORMAR;
                default -> HudRenderer.RewardCategory.ARMAS;
            };
        } else if (action.startsWith("dar:")) {
            // The text after dar: is the reward id for HudRenderer.findReward; dispatch handles a
            // null result.
            dispatch(HudRenderer.findReward(action.substring("dar:".length())));
        }
        bumpRevision();
    }

    private void dispatch(HudRenderer.RewardOption option) {
        // Disarms the bulk buttons first, so a reward click cancels them even when nothing is
        // sent; pendingAction stays as is when the option or the viewer is missing.
        randomTestArmed = false;
        wardenAllArmed = false;
        reyesWardenAllArmed = false;
        ArenaTools.PlayerRow viewer = findSelectedViewer();
        if (option == null || viewer == null) {
            return;
        }
        // Exclusive rewards are only sent when clicked a second time.
        if (option.clearsAvatar() && !option.id().equals(pendingAction)) {
            pendingAction = option.id();
            return;
        }
        // Reached on the first click of a non-exclusive reward, or on the second click of the same
        // exclusive id; clicking a different exclusive reward instead moves the pending id to that
        // one.
        pendingAction = "";
        // The viewer name fills both player fields of the packet; the option supplies the action
        // and the repeat count.
        serverSink.accept(new ArenaPackets.MapInfo(
            option.action(), viewer.name(), viewer.name(), option.repeats()));
    }

    /**
     * Clears all three armed flags and any pending reward, so the next click on any of them starts
     * again from the first step.
     */
    private void resetArmed() {
        randomTestArmed = false;
        wardenAllArmed = false;
        reyesWardenAllArmed = false;
        pendingAction = "";
    }

    public enum ActionTarget {
        AL_BUSCADOR,
        DEJAR_DE_ESCRIBIR,
        BORRAR,
        CERRAR,
        AL_SERVIDOR,
        A_MINECRAFT
    }

    /**
     * Search focus wins: typing gives DEJAR_DE_ESCRIBIR, else clearable gives BORRAR, else
     * AL_BUSCADOR. Unfocused, zone T closes the panel, any other non-null zone goes to the server
     * and a null zone falls through to A_MINECRAFT.
     */
    public static ActionTarget resolveTarget(boolean focused, ArenaPackets.ZoneAction onSolid, boolean typing, boolean clearable) {
        if (focused) {
            return typing ? ActionTarget.DEJAR_DE_ESCRIBIR
                : clearable ? ActionTarget.BORRAR : ActionTarget.AL_BUSCADOR;
        }
        if (onSolid == ArenaPackets.ZoneAction.T) {
            return ActionTarget.CERRAR;
        }
        return onSolid != null ? ActionTarget.AL_SERVIDOR : ActionTarget.A_MINECRAFT;
    }

    /**
     * Same decision, using this screen's current search focus.
     */
    public ActionTarget resolveTarget(ArenaPackets.ZoneAction onSolid, boolean typing, boolean clearable) {
        return resolveTarget(searchFocused, onSolid, typing, clearable);
    }

    public boolean closeSearch() {
        // True only when focus was actually dropped; false means nothing changed and no revision
        // bump happened.
        if (searchFocused) {
            searchFocused = false;
            bumpRevision();
            return true;
        }
        return false;
    }

    public boolean deleteSearchChar() {
        if (!searchFocused || searchText.isEmpty()) {
            return false;
        }
        // offsetByCodePoints steps back one code point, so a surrogate pair is removed as a whole
        // rather than split.
        searchText = searchText.substring(0, searchText.offsetByCodePoints(searchText.length(), -1));
        // Scroll returns to the top and refresh re-picks the selection, because the filtered list
        // changes with the search text.
        scrollOffset = 0;
        refresh();
        bumpRevision();
        return true;
    }

    public boolean typeChar(char character) {
        // Refused when unfocused, for control characters and once the text reaches 64 chars; each
        // accepted call appends one UTF-16 char.
        if (!searchFocused || Character.isISOControl(character) || searchText.length() >= MAX_SEARCH_LENGTH) {
            return false;
        }
        searchText += character;
        scrollOffset = 0;
        refresh();
        bumpRevision();
        return true;
    }

    public boolean scroll(double amount) {
        int previous = scrollOffset;
        // Moves one row per event whatever the magnitude: signum turns 3.5 into 1, so a positive
        // amount lowers the offset by one and a negative one raises it, then the result is
        // clamped.
        scrollOffset = HudRenderer.clampWithinMargin(
            scrollOffset - (int) Math.signum(amount), filteredEntries().size(), pageSize);
        if (previous != scrollOffset) {
            bumpRevision();
        }
        // Always reports the event as handled, even when clamping left the offset unchanged.
        return true;
    }

    private void bumpRevision() {
        // Only ever increments; render compares renderedRevision against it and never resets it.
        revision++;
    }
}
