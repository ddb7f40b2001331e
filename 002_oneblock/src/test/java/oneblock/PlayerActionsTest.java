/*
 * Runs player actions through the launcher's text lines on one server started for the class.
 * Before each test the main hand is emptied, and player() reads the first player in the list each
 * time, because a respawn replaces the ServerPlayer object. The tests cover the jail with its
 * falling anvil, death and respawn, a jail under a low stone ceiling, an obsidian frame that the
 * flint and steel sets on fire without lighting a portal, a thrown stack, and gift marking in
 * creative mode.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.app.CompanionApp;

/** What the player does with the launcher's lines, as the mod answers it: respawning, lighting a portal, a throw, creative mode. */
class PlayerActionsTest {
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        TestGame.ticks(3);
        level = TestGame.server.m_129783_();
    }

    /** The player now: a respawn makes a new one. */
    static ServerPlayer player() {
        // Read anew on each call; keeping one object across a respawn would leave a test holding
        // the dead player.
        return TestGame.server.m_6846_().m_11314_().get(0);
    }

    /** Each action starts with an empty hand, where what the player is given goes. */
    @BeforeEach
    void emptyHand() {
        player().m_150109_().m_6836_(player().m_150109_().f_35977_, ItemStack.f_41583_);
    }

    @Test
    void aPlayerKilledInTheJailComesBackAndNoMoreAnvilsFall() throws Exception {
        CompanionApp app = TestGame.connect();
        ServerPlayer dead = player();
        // Jailed on the island, so that the jail holds on to the player who comes back.
        Vec3 slot = OneBlockEvents2.getIsland(level).getSlot(OneBlockSlots.slotOf(dead)).getCell().topCenter();
        // Moved to the top center of the player's slot, so the jail is built on the island.
        dead.m_8999_(level, slot.f_82479_, slot.f_82480_, slot.f_82481_, 0f, 0f);
        app.type("carcel-con-yunque {} Ana");
        // The condition is polled on the old object, the one the anvil is meant to kill.
        TestGame.await("the jail's anvil kills the player", dead::m_21224_);
        assertTrue(TestGame.type("screen").contains("DeathScreen"));
        TestGame.type("respawn");
        // Read again after the respawn, so it is the new object, not the dead one.
        ServerPlayer back = player();
        assertNotSame(dead, back);
        assertTrue(dead.m_213877_(), "the body is still there");
        // 300 ticks, long enough for another anvil to land if the jail kept dropping them on the
        // player who came back.
        TestGame.ticks(300);
        assertTrue(back.m_6084_(), "an anvil fell on the player who came back");
        assertFalse(TestGame.type("screen").contains("DeathScreen"));
        app.close();
    }

    @Test
    void aJailUnderALowCeilingLeavesTheCeiling() throws Exception {
        CompanionApp app = TestGame.connect();
        Vec3 slot = OneBlockEvents2.getIsland(level).getSlot(OneBlockSlots.slotOf(player())).getCell().topCenter();
        player().m_8999_(level, slot.f_82479_, slot.f_82480_, slot.f_82481_, 0f, 0f);
        // Stone goes 2 above the player as a low ceiling and 24 above as a second block; one place
        // line carries both sets of coordinates.
        BlockPos low = player().m_20183_().m_6630_(2), high = player().m_20183_().m_6630_(24);
        TestGame.type("/give @s stone 2");
        TestGame.type("place " + low.m_123341_() + " " + low.m_123342_() + " " + low.m_123343_() + " "
                + high.m_123341_() + " " + high.m_123342_() + " " + high.m_123343_());
        // An id of its own: each app numbers its deliveries from app-1, and a known id is not applied again.
        app.type("{\"tipo\":\"entrega\",\"id\":\"techo\",\"accion\":\"carcel-con-yunque\",\"parametros\":{},"
                + "\"actor\":{\"id\":\"Ana\",\"nombre\":\"Ana\"},\"veces\":1}");
        // 210 ticks for the jail to be built and its anvil to fall.
        TestGame.ticks(210);
        assertTrue(level.m_8055_(low).m_60713_(Blocks.f_50069_), "the jail's anvil took the ceiling block");
        // Both stone blocks are broken afterwards, so later tests in the class find open air above
        // the slot.
        IslandGameTest.breakBlock(level, low);
        IslandGameTest.breakBlock(level, high);
        app.close();
    }

    @Test
    void aPortalFrameDoesNotLightInTheModsWorlds() throws Exception {
        // An obsidian frame around 2 by 3 blocks of air, lit with flint and steel from in front of it.
        player().m_8999_(level, 21.5, 65, 21.5, 0f, 0f);
        TestGame.type("/give @s obsidian 10");
        // Ten obsidian blocks: the bottom row at y 64, the top row at y 68, the sides at x 20 and
        // x 23 from y 65 to 67, leaving air at x 21 to 22, y 65 to 67.
        TestGame.type("place 21 64 20 22 64 20 21 68 20 22 68 20 20 65 20 20 66 20 20 67 20 23 65 20 23 66 20 23 67 20");
        assertTrue(level.m_8055_(new BlockPos(20, 66, 20)).m_60713_(Blocks.f_50080_));
        TestGame.type("/give @s flint_and_steel");
        // open on the bottom block uses the flint and steel on it; the fire is looked for in the
        // air just above, at 21 65 20.
        TestGame.type("open 21 64 20");
        assertTrue(level.m_8055_(new BlockPos(21, 65, 20)).m_60713_(Blocks.f_50083_), "the flint and steel set no fire");
        // 22 66 20 is inside the frame, where a portal block would appear if the frame lit.
        assertFalse(level.m_8055_(new BlockPos(22, 66, 20)).m_60713_(Blocks.f_50142_), "a portal was lit");
    }

    @Test
    void aThrownStackIsNotPickedUpAtOnce() throws Exception {
        TestGame.type("/give @s dirt 3");
        TestGame.type("drop");
        // Twenty ticks after the drop the dirt must still be out of the inventory.
        TestGame.ticks(20);
        assertEquals(0, InventoryUtil.countItem(player(), InventoryUtil.getItem("minecraft:dirt")), "the thrown dirt came back");
    }

    @Test
    void inCreativeModeWhatThePlayerCarriesIsMarked() throws Exception {
        TestGame.type("/gamemode creative");
        TestGame.type("/give @s dirt 3");
        TestGame.ticks(20);
        assertTrue(GiftItems.isGift(player().m_21205_()), "the creative player's items were not marked");
        // Set back to survival so the rest of the class runs in that mode.
        TestGame.type("/gamemode survival");
    }
}
