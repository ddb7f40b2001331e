package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of fases.json that change what a break gives or the weather. Which rules a game gets is drawn by
 * chance from the world's seed; here the island's deck holds the one rule under test, with its shipped value.
 */
class PhaseRulesTest {
    static ServerPlayer player;
    static ServerLevel level;
    static BoardSavedData board;
    static BoardSavedData.Slot2 slot;

    @BeforeAll
    static void start() throws Exception {
        player = TestGame.start();
        TestGame.ticks(3);
        level = TestGame.server.m_129783_();
        board = OneBlockEvents2.getIsland(level);
        slot = board.getSlot(OneBlockSlots.slotOf(player));
    }

    /** The deck drew {@code keys} alone, for every phase. */
    static void deal(String... keys) throws Exception {
        Field rules = BoardSavedData.class.getDeclaredField("rules");
        rules.setAccessible(true);
        rules.set(board, Arrays.stream(keys).map(key -> new ActionLookup.ActiveAction(key, key, "")).toList());
    }

    /** Breaks the slot block until the block that comes up passes {@code wanted} (300 breaks at the most). */
    static boolean breakUntil(Predicate<String> wanted) {
        for (int i = 0; i < 300; i++) {
            IslandGameTest.breakBlock(level, slot.position);
            TestGame.ticks(1);
            if (wanted.test(slot.placed)) return true;
        }
        return false;
    }

    @Test
    void eachRuleChangesWhatABreakGivesOrTheWeather() throws Exception {
        for (String key : List.of("aguacero", "vecinos", "bloque-dorado", "malditos-pagados")) {
            assertNotNull(OneBlockEvents2.getSettings().getRules().definitionFor(key), key + " is not in fases.json");
        }

        // vecinos: while in the first phase, blocks of the next phase come up.
        deal("vecinos");
        ChestSpec first = board.getGame().currentSegment();
        ChestSpec next = board.getGame().getTrack().phases().get(1);
        assertTrue(breakUntil(placed -> board.getGame().currentSegment() == first
                && first.reward().weightOf(placed) == 0 && next.reward().weightOf(placed) > 0),
                "no block of " + next.key() + " came up in " + first.key());

        // experiencia-doble: a coal ore (from the cave, the next phase) gives twice its experience, as orbs that reach
        // the player. It runs early: a third phase holds no coal ore.
        deal("experiencia-doble");
        int[] raw = {0};
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (BlockEvent.BreakEvent e) -> raw[0] = e.getExpToDrop());
        int gained = 0;
        for (int i = 0; i < 10 && raw[0] == 0; i++) {
            assertTrue(breakUntil("minecraft:coal_ore"::equals), "no coal ore came up");
            int before = player.totalExperience;
            IslandGameTest.breakBlock(level, slot.position);
            TestGame.ticks(40);
            gained = player.totalExperience - before;
        }
        assertTrue(raw[0] > 0, "the coal ore gave no experience");
        assertEquals(2 * raw[0], gained, "the experience was not doubled, or its orbs did not reach the player");

        deal("bloque-dorado");
        assertTrue(breakUntil("minecraft:raw_gold_block"::equals), "no raw gold block came up");

        // malditos-pagados: a cursed block comes up, and breaking it drops coins.
        deal("malditos-pagados");
        assertTrue(breakUntil(placed -> placed.equals(slot.label)), "no cursed block came up");
        BlockPos pos = slot.position;
        IslandGameTest.breakBlock(level, pos);
        assertFalse(GiftActionsTest.entities(level, e -> e instanceof ItemEntity && e.m_20183_().m_123314_(pos, 2)).isEmpty(),
                "breaking the cursed block dropped no coins");

        // aguacero: it rains while the rule holds, and clears when it no longer does.
        deal("aguacero");
        TestGame.ticks(101);
        assertTrue(level.isRaining(), "no rain with aguacero");
        assertFalse(level.isThundering(), "aguacero brought a thunderstorm");
        deal();
        TestGame.ticks(101);
        assertFalse(level.isRaining(), "the rain did not stop");
    }
}
