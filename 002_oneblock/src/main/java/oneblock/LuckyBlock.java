package oneblock;

import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Paneton Lucky: cola compartida de bloques Lucky, su colocacion en la celda 0, el letrero con su destino y el
 * premio al romperlo.
 */
public final class LuckyBlock {
    public static final String LUCKY_BLOCK_ID = "panetonlive_oneblock:lucky";
    /** Etiqueta de los letreros del Lucky. */
    private static final String LUCKY_TAG = "panetonlive_oneblock_lucky";
    private static final double LUCKY_SCALE = 1.35;
    private static final String LUCKY_DISPLAY_NAME = "Panet\u00f3n Lucky";

    private LuckyBlock() {
    }

    private static final SplittableRandom random = new SplittableRandom();
    /**
     * Loaded on first use and kept from then on.
     */
    private static LuckyPrizes prizeTable;
    private static PrizeListener prizeListener;

    /**
     * Replaces any earlier listener. With none set, grantPrize still plays effects and sends the
     * title but delivers nothing.
     */
    public static void setPrizeListener(PrizeListener listener) {
        prizeListener = listener;
    }

    private static LuckyPrizes getPrizeTable() {
        if (prizeTable == null) prizeTable = LuckyPrizes.load();
        return prizeTable;
    }

    /**
     * Mete un Lucky en la cola compartida. Si la isla esta construida y la celda 0 esta libre y cargada, lo
     * coloca ya. {@code false} si la cola no lo acepta.
     */
    public static boolean trySpawnLucky(ServerLevel island, String reason) {
        BoardSavedData data = OneBlockEvents2.getIsland(island);
        // The key is queued first, and a full queue returns before the data is marked.
        if (!data.game.offerSecondary(reason)) return false;
        data.m_77762_();
        BoardSavedData.Slot2 slot = data.slots[0];
        // Immediate placement needs a built island, no pending destination in cell 0, a loaded
        // position and no block entity there. Otherwise the key waits in the queue for
        // resolveLuckyBlock.
        if (data.islandBuilt && slot.lucky.isEmpty()
                && island.m_46805_(slot.position) && island.m_7702_(slot.position) == null) {
            slot.lucky = data.game.pollSecondary();
            OneBlockEvents2.placeBlock(island, data, slot, LUCKY_BLOCK_ID);
            showLuckyLabel(island, data, slot);
        }
        return true;
    }

    /**
     * Decide si en {@code slot} sale un Lucky. Prioridad: un destino ya pendiente en la celda; luego, en la celda
     * 0, el siguiente de la cola; si no, una tirada al azar cuando {@code luckyRoll} lo permite.
     */
    static String resolveLuckyBlock(BoardSavedData data, BoardSavedData.Slot2 slot, boolean luckyRoll) {
        // A destination already pending in the cell takes priority over the queue and the random
        // roll.
        if (!slot.lucky.isEmpty()) return LUCKY_BLOCK_ID;
        if (slot.index == 0) {
            // nextLuckyKey can be null when the queue is empty, and then the random roll decides.
            String key = data.game.pollSecondary();
            if (key != null) {
                slot.lucky = key;
                return LUCKY_BLOCK_ID;
            }
        }
        // null means no Lucky for this slot.
        return luckyRoll && getPrizeTable().isLuckyRoll(random.nextDouble()) ? LUCKY_BLOCK_ID : null;
    }

    /** Pone el letrero con el destino sobre el Lucky si la celda tiene destino y el bloque colocado es el Lucky. */
    static void showLuckyLabel(ServerLevel island, BoardSavedData data, BoardSavedData.Slot2 slot) {
        if (!slot.lucky.isEmpty() && LUCKY_BLOCK_ID.equals(slot.placed)) {
            // The old label with this tag is removed first, so repeated calls do not stack labels.
            ProgressTracker.removeStands(island, data, LUCKY_TAG);
            ProgressTracker.spawnStand(island, data, slot.lucky, LUCKY_TAG,
                    LUCKY_SCALE);
            return;
        }
    }

    /**
     * Al romperlo: limpia el destino de la celda, sortea el premio, lanza los efectos, lo entrega por el listener
     * y avisa al jugador.
     */
    static void grantPrize(ServerLevel island, BoardSavedData data, BoardSavedData.Slot2 slot, ServerPlayer player) {
        // A Lucky with no destination is delivered under the display name.
        String destination = slot.lucky.isEmpty() ? LUCKY_DISPLAY_NAME : slot.lucky;
        // The destination is cleared before the prize is rolled, so the cell no longer holds it
        // once the prize is granted.
        slot.lucky = "";
        if (slot.index == 0) ProgressTracker.removeStands(island, data, LUCKY_TAG);
        // Two independent draws feed the roll.
        LuckyPrizes.PrizeRoll roll = getPrizeTable().rollPrize(random.nextDouble(), random.nextDouble());
        String prizeKey = LuckyPrizes.prizeKey(roll);
        // Only the "suerte" key gets the showier effects.
        playLuckyEffects(island, slot.position, "suerte".equals(prizeKey));
        if (prizeListener != null) {
            prizeListener.entregar(island, slot.getCell().topCenter(), player, roll.prize(), destination);
        }
        TitleMessages.sendTitle(player, "lucky." + prizeKey, "lucky.premio." + roll.prize().id());
    }

    /** Particulas y sonido al abrir el Lucky; con suerte, una variante mas vistosa. */
    private static void playLuckyEffects(ServerLevel island, BlockPos position, boolean suerte) {
        // Offsets of 0.5 centre the effects on the block horizontally, and 0.6 puts them just
        // above its middle.
        double cx = position.m_123341_() + 0.5;
        double cy = position.m_123342_() + 0.6;
        double cz = position.m_123343_() + 0.5;
        island.m_8767_(ParticleTypes.f_123815_, cx, cy, cz, 30, 0.3, 0.3, 0.3, 0.12);
        if (suerte) {
            island.m_8767_(ParticleTypes.f_123767_, cx, cy, cz, 70, 0.4, 0.5, 0.4, 0.45);
            island.m_5594_(null, position, SoundEvents.f_12496_, SoundSource.BLOCKS, 0.8f, 1.2f);
        } else {
            island.m_8767_(ParticleTypes.f_123746_, cx, cy, cz, 40, 0.4, 0.4, 0.4, 0.08);
            island.m_8767_(ParticleTypes.f_123755_, cx, cy, cz, 30, 0.4, 0.4, 0.4, 0.04);
            island.m_5594_(null, position, SoundEvents.f_12554_, SoundSource.BLOCKS, 0.8f, 0.7f);
        }
    }

    public interface PrizeListener {
        /** Entrega el premio sorteado en la posicion de la celda. */
        void entregar(ServerLevel island, Vec3 cell,
                ServerPlayer player, LuckyPrizes.Prize prize, String destination);
    }
}
