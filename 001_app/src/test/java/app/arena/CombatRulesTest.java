/*
 * Tests combat rules at two levels. AttackOutcome.resolve and filterFor are checked as plain
 * functions of guard, facing and two rolls. Armour gifts are then checked on live zombies hit by
 * the player in a started game.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The rules a fight rests on: how a swing is defended, and the damage that gets through armour. */
class CombatRulesTest {

    @Test
    void aSwingIsBlockedParriedDodgedOrLandsAsItsRollsAndGuardSay() {
        // With the guard up: an engaged roll blocks, a low second roll parries, a late roll lands.
        assertEquals(AttackOutcome.BLOQUEO, AttackOutcome.resolve(true, true, 0.1, 0.7));
        assertEquals(AttackOutcome.PARRY, AttackOutcome.resolve(true, true, 0.1, 0.3));
        assertEquals(AttackOutcome.GOLPE, AttackOutcome.resolve(true, true, 0.3, 0.3));
        // Without it: only a very low roll defends, by parry or dodge; not facing, every swing lands.
        assertEquals(AttackOutcome.PARRY, AttackOutcome.resolve(false, true, 0.1, 0.3));
        assertEquals(AttackOutcome.ESQUIVA, AttackOutcome.resolve(false, true, 0.1, 0.7));
        assertEquals(AttackOutcome.GOLPE, AttackOutcome.resolve(false, false, 0.0, 0.0));
        // At the swing the plan is checked again: no shield, no block; turned away, no defence at all.
        assertEquals(AttackOutcome.GOLPE, AttackOutcome.BLOQUEO.filterFor(false, true));
        assertEquals(AttackOutcome.PARRY, AttackOutcome.PARRY.filterFor(false, true));
        assertEquals(AttackOutcome.GOLPE, AttackOutcome.PARRY.filterFor(true, false));
    }

    @Test
    void aHigherArmourTierTakesLessOfTheSameHit() throws Exception {
        ServerPlayer player = TestGame.start();
        ArenaManager arena = ArenaManager.getInstance();
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
        // Two zombies armoured by the gift, hit alike by the player: the engine's armour must tell them apart.
        String[] tiers = {"malla", "diamante"};
        float[] taken = new float[tiers.length];
        for (int i = 0; i < tiers.length; i++) {
            // Each zombie has its own viewer id and stands 3 blocks further along, so each of the
            // player's hits lands on a single, fresh target.
            ViewerId viewer = new ViewerId("v-armadura-" + i, "Armadura" + i);
            LivingEntity zombie = arena.fighters.spawnAvatar(viewer, MobForm.ZOMBI, "",
                    arena.stage.centerX() + 3 * i, arena.stage.floorY() + 1, arena.stage.centerZ(), 0f).getEntity();
            arena.crowd.perform(ArenaAction.fromId("armadura-" + tiers[i]), viewer, 0, 1);
            assertEquals(tiers[i], ArenaEquipment.armorTierOf(zombie).getId());
            float before = zombie.m_21223_();
            player.m_5706_(zombie);
            // Damage taken is the value m_21223_ returns before the hit minus the value after.
            // diamante must take some damage, but less than malla.
            taken[i] = before - zombie.m_21223_();
        }
        assertTrue(taken[1] > 0 && taken[1] < taken[0], "malla " + taken[0] + ", diamante " + taken[1]);
    }
}
