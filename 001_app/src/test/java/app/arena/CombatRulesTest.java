package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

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
    void heavierArmouredFormsLetLessDamageThrough() throws Exception {
        TestGame.start();
        ArenaManager arena = ArenaManager.getInstance();
        // Forms from bare to the heaviest base armour and toughness.
        MobForm[] forms = {MobForm.ZOMBI, MobForm.ENDERMAN, MobForm.GOLEM, MobForm.WARDEN, MobForm.BILLS};
        float previous = Float.MAX_VALUE;
        float bare = 0;
        for (int i = 0; i < forms.length; i++) {
            PieceState piece = arena.fighters.spawnAvatar(new ViewerId("v-armadura-" + i, "Armadura"), forms[i], "",
                    arena.stage.centerX() + i, arena.stage.floorY() + 1, arena.stage.centerZ(), 0f);
            float damage = CombatAbilities.computeDamage(piece, 40f);
            if (i == 0) bare = damage;
            assertTrue(damage <= previous, forms[i] + " lets more through than a lighter form");
            previous = damage;
        }
        assertTrue(previous < bare, "the heaviest armour stops nothing");
    }
}
