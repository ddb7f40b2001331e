package oneblock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.network.NetworkHooks;

/**
 * <h2>Menú de biomas: las fases de un mundo</h2>
 *
 * <p>La fila del medio muestra una fase por icono, con cristal arriba y abajo.
 * Elegir una fase ya alcanzada la fija en la isla del jugador; las que faltan
 * aparecen cerradas. En el último mundo la fila suma un huevo al final.</p>
 *
 * <p>Cada clic se atiende en {@link #m_150399_} y el hueco de fase se resuelve
 * en {@link #handleSlotClick}.</p>
 */
public final class BiomeMenu extends AbstractContainerMenu {

    /** Huecos por fila. */
    public static final int COLUMNS = 19;
    /** Filas del menú. */
    public static final int ROWS = 4;
    /** Margen izquierdo de los huecos, en píxeles. */
    public static final int X_OFFSET = 8;
    /** Lado de un hueco, en píxeles. */
    public static final int SLOT_SIZE = 18;

    /** Número del mundo cuyas fases muestra este menú; -1 en el cliente. */
    private final int biomeIndex;

    static final int ONE = 1;

    /** Hueco «volver», en el centro de la última fila. */
    static final int BACK_SLOT = COLUMNS * 3 + 9;

    /** Cliente: contenedor vacío con las mismas dimensiones. */
    public BiomeMenu(int containerId, Inventory ignored, FriendlyByteBuf data) {
        // The client copy gets an empty container of the same 76 slots, so slot ids match the
        // server's. Its biomeIndex of -1 turns every click into a no-op.
        this(containerId, ignored, new SimpleContainer(COLUMNS * ROWS), -1);
    }

    /** Servidor: contenedor lleno con la fila del mundo elegido. */
    private BiomeMenu(int containerId, Inventory ignored, Container rows, int biomeIndex) {
        super(MenuRegistry.BIOME_MENU.get(), containerId);
        this.biomeIndex = biomeIndex;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                // Slot ids run row by row as row * 19 + col. Row 1 (ids 19 to 37) holds the
                // phases, and id 66 is column 9 of the last row, the back button.
                m_38897_(new Slot(rows, row * COLUMNS + col, X_OFFSET + col * SLOT_SIZE, 18 + row * SLOT_SIZE));
            }
        }
    }

    // ─────────────────────────── apertura (servidor) ───────────────────────────

    /** Abre el menú con las fases del mundo {@code biomeIndex}. */
    public static void openBiomeMenu(ServerPlayer player, int biomeIndex) {
        // A world index with no loaded level opens nothing.
        ServerLevel level = player.f_8924_.m_129880_(Dimensions.DIMENSIONS.get(biomeIndex));
        if (level == null) return;

        // The container is filled once, before opening, and the provider below hands this same
        // instance to the server menu. The icons therefore show progress as it stood when the menu
        // opened.
        Container rows = new SimpleContainer(COLUMNS * ROWS);
        fillMenu(player, level, biomeIndex, rows);

        Component worldName = TitleMessages.translate("mundo." + Dimensions.dimensionName(Dimensions.DIMENSIONS.get(biomeIndex)));
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (id, inv, p) -> new BiomeMenu(id, inv, rows, biomeIndex),
                TitleMessages.translateFor(player, "biomas.titulo", worldName)));
        player.m_6330_(SoundEvents.f_11889_, SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    // ─────────────────────────── clics ───────────────────────────

    /**
     * Un clic en «volver» cierra el menú y envía el HUD; un clic en una fase
     * la resuelve con {@link #travelToStage}.
     */
    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Only the server copy acts, since the client menu carries biomeIndex -1.
        if (!(player instanceof ServerPlayer serverPlayer) || biomeIndex < 0) return;
        // Only a PICKUP click on slot 66 is the back button; other click types on it fall through.
        if (clickType == ClickType.PICKUP && slotId == BACK_SLOT) {
            serverPlayer.m_6915_();
            NetworkHandler.sendHud(serverPlayer);
            return;
        }
        // Negative ids and ids past the 76 container slots are ignored.
        if (clickType == ClickType.PICKUP && slotId >= 0 && slotId < COLUMNS * ROWS) {
            handleSlotClick(serverPlayer, slotId);
        }
        // travelToStage may close the menu, so this call runs only while f_36096_ still refers to
        // this menu.
        if (serverPlayer.f_36096_ == this) m_150429_();
    }

    @Override
    public ItemStack m_7648_(Player player, int slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_5882_(ItemStack carried, Slot slot) {
        return false;
    }

    @Override
    public boolean m_5622_(Slot slot) {
        return false;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    private void handleSlotClick(ServerPlayer player, int slotId) {
        ServerLevel worldLevel = player.f_8924_.m_129880_(Dimensions.DIMENSIONS.get(biomeIndex));
        if (worldLevel == null) return;
        BoardSavedData island = OneBlockEvents2.getIsland(worldLevel);
        PlaybackCursor game = island.getGame();
        int segments = game.getTrack().phases().size();
        for (int segment = 0; segment < segments; segment++) {
            // The count passed to slotIndex must match the one fillMenu used, or clicks land on
            // other slots than the icons. The loop covers only real phases, so on the last world
            // the egg slot matches nothing here.
            if (slotIndex(segment, stageCount(biomeIndex, segments)) == slotId) {
                travelToStage(player, biomeIndex, segment);
            }
        }
    }

    /** Resuelve una fase elegida; devuelve {@code true} si la fase estaba abierta. */
    static boolean travelToStage(ServerPlayer player, int biomeIndex, int segment) {
        ServerLevel worldLevel = player.f_8924_.m_129880_(Dimensions.DIMENSIONS.get(biomeIndex));
        if (worldLevel == null) return false;
        BoardSavedData island = OneBlockEvents2.getIsland(worldLevel);
        PlaybackCursor game = island.getGame();
        // An out-of-range segment returns false with no message or sound.
        if (segment < 0 || segment >= game.getTrack().phases().size()) return false;

        // Phase i is open when i < segmentNumber; with segmentNumber 3, phases 0, 1 and 2 are
        // open.
        if (segment > game.segmentNumber() - 1) {
            // Cerrado: la fase aún no se alcanzó.
            Component previousStage = TitleMessages.translate("fase." + game.getTrack().phases().get(segment - 1).key());
            player.m_6330_(SoundEvents.f_12507_, SoundSource.PLAYERS, 0.8f, 1.0f);
            player.m_5661_(TitleMessages.translateFor(player, "biomas.cerrado", previousStage)
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }

        ChestSpec target = game.getTrack().phases().get(segment);
        // This is a reference comparison: the phase counts as current only when the loot table of
        // the player's slot is this very ChestSpec instance.
        boolean currentStage = OneBlockEvents2.getLootTable(island, island.getSlot(OneBlockSlots.slotOf(player))) == target;
        // The menu closes in every open case, before any tier change or travel.
        player.m_6915_();
        if (!currentStage) {
            OneBlockEvents2.setSlotTier(worldLevel, OneBlockSlots.slotOf(player), segment);
            Component stageName = TitleMessages.translate("fase." + target.key());
            player.m_5661_(TitleMessages.translateFor(player, "biomas.elegido", stageName)
                    .m_130940_(WorldSelectMenu.RANK_COLORS[biomeIndex]), true);
            player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        // Travel is requested when the chosen phase is already current or the player stands in
        // another level. Choosing a different phase in the player's own level only resets the
        // tier.
        if (currentStage || worldLevel != player.m_284548_()) {
            WorldCommandHandler.requestTravel(player, biomeIndex);
        }
        return true;
    }

    // ─────────────────────────── contenido ───────────────────────────

    /** Hueco central de la fase {@code index} en la segunda fila, con {@code count} fases centradas. */
    static int slotIndex(int index, int count) {
        // Phases sit on every other column, centered in row 1. With count 5: (19 - 9) / 2 = 5,
        // giving ids 24, 26, 28, 30 and 32. Since 19 minus an odd number is even, the division is
        // exact. At most 10 phases fit; with 10 the ids run from 19 to 37.
        return COLUMNS + (COLUMNS - (2 * count - ONE)) / 2 + 2 * index;
    }

    /** El último mundo suma un hueco para el huevo. */
    private static int stageCount(int biomeIndex, int count) {
        // The extra position both recenters the row and leaves the last position free for the egg.
        return biomeIndex == Dimensions.DIMENSIONS.size() - ONE ? count + ONE : count;
    }

    private static void fillMenu(ServerPlayer player, ServerLevel worldLevel, int biomeIndex, Container rows) {
        // Every slot starts as filler, so any slot not set below keeps it.
        for (int slot = 0; slot < rows.m_6643_(); slot++) {
            rows.m_6836_(slot, WorldSelectMenu.filler(Items.f_42191_));
        }

        BoardSavedData island = OneBlockEvents2.getIsland(worldLevel);
        List<ChestSpec> stages = island.getGame().getTrack().phases();
        int segments = stageCount(biomeIndex, stages.size());
        // This is the same unlock rule as travelToStage: phase i is open when i <= reached.
        int reached = island.getGame().segmentNumber() - ONE;

        for (int i = 0; i < stages.size(); i++) {
            // Cada fase ocupa una columna: el cristal arriba y abajo, el icono en el centro.
            int center = slotIndex(i, segments);
            // Open phases are framed with the world's biome item, locked ones with a fixed item.
            // The same tile goes above the icon (row 0) and below it (row 2).
            ItemStack tile = WorldSelectMenu.filler(i <= reached ? WorldSelectMenu.BIOME_ITEMS[biomeIndex] : Items.f_42183_);
            rows.m_6836_(center - COLUMNS, tile);
            rows.m_6836_(center + COLUMNS, tile.m_41777_());
            rows.m_6836_(center, stageIcon(player, worldLevel, island, biomeIndex, i));
        }

        // This holds only on the last world, where stageCount added one.
        if (segments > stages.size()) {
            rows.m_6836_(slotIndex(segments - ONE, segments), eggButton(player));
        }

        // Salida explícita: un clic cierra y envía el HUD.
        rows.m_6836_(BACK_SLOT, WorldSelectMenu.createItem(Items.f_42412_,
                TitleMessages.translateFor(player, "biomas.volver").m_130940_(ChatFormatting.WHITE), List.of()));
    }

    private static ItemStack stageIcon(ServerPlayer player, ServerLevel worldLevel, BoardSavedData island,
                                       int biomeIndex, int segment) {
        PlaybackCursor game = island.getGame();
        ChestSpec stage = game.getTrack().phases().get(segment);
        int reached = game.segmentNumber() - ONE;
        // This must agree with the lock check in travelToStage, or the icon and the click
        // disagree.
        boolean unlocked = segment <= reached;
        boolean currentStage = unlocked
                && OneBlockEvents2.getLootTable(island, island.getSlot(OneBlockSlots.slotOf(player))) == stage;

        MutableComponent name = TitleMessages.translateFor(player, "fase." + stage.key())
                .m_130944_(unlocked
                        ? new ChatFormatting[]{WorldSelectMenu.RANK_COLORS[biomeIndex], ChatFormatting.BOLD}
                        : new ChatFormatting[]{ChatFormatting.DARK_GRAY, ChatFormatting.BOLD});
        List<Component> lore = new ArrayList<>();
        lore.add(TitleMessages.translateFor(player, "bioma." + stage.key() + ".da").m_130940_(ChatFormatting.GRAY));
        lore.add(Component.m_237119_());

        if (!unlocked) {
            // As in travelToStage, the lock line names the previous phase.
            Component nextStage = TitleMessages.translate("fase." + game.getTrack().phases().get(segment - ONE).key());
            lore.add(TitleMessages.translateFor(player, "biomas.cerrado", nextStage).m_130940_(ChatFormatting.RED));
        } else {
            // The furthest reached phase shows its progress bar. Earlier phases show as complete,
            // and once the game is finished every open phase does.
            if (segment < reached || game.isFinished()) {
                lore.add(TitleMessages.translateFor(player, "biomas.completo").m_130940_(ChatFormatting.GREEN));
            } else {
                lore.add(TitleMessages.translateFor(player, "biomas.avance", game.stepsIntoSegment(), game.segmentLength())
                        .m_130940_(ChatFormatting.WHITE));
                lore.add(WorldSelectMenu.progressBar(game.stepsIntoSegment(), game.segmentLength(), WorldSelectMenu.RANK_COLORS[biomeIndex]));
            }
            lore.add(Component.m_237119_());
            // The hint follows the split in travelToStage: the current phase travels, the same
            // level relocates, and another level travels.
            if (currentStage) {
                // Presente: esta fase es donde la isla del jugador ya está.
                lore.add(TitleMessages.translateFor(player, "biomas.aqui").m_130940_(ChatFormatting.AQUA));
            } else if (worldLevel == player.m_284548_()) {
                // Elegir la fase recoloca la isla en esta fase.
                lore.add(TitleMessages.translateFor(player, "biomas.elegir").m_130940_(ChatFormatting.YELLOW));
            } else {
                lore.add(TitleMessages.translateFor(player, "biomas.viajar").m_130940_(ChatFormatting.YELLOW));
            }
        }

        // The icon item is looked up by the phase's hint string, used as a resource location.
        ItemStack item = WorldSelectMenu.createItem(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(stage.hint())), name, lore);
        // Only the current phase's icon is enchanted, at level 1.
        if (currentStage) item.m_41663_(Enchantments.f_44986_, 1);
        return item;
    }

    private static ItemStack eggButton(ServerPlayer player) {
        return WorldSelectMenu.createItem(Items.f_42104_,
                TitleMessages.translateFor(player, "biomas.huevo").m_130944_(new ChatFormatting[]{ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD}),
                List.of(TitleMessages.translateFor(player, "biomas.huevo.lore").m_130940_(ChatFormatting.GRAY)));
    }
}
