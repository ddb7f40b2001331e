package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;

/** Los dados del bloque.
 *
 *  <p>Aquí se tira el trozo que cae al romper el bloque y se aplican las
 *  acciones que modifican tiradas, chances, cofres, huevos y
 *  recompensas extra.
 *  */
final class RewardRoller {

    private RewardRoller() {
    }

    /** El trozo que cae al romper el bloque. Tira en orden exacto:
     *  base, lluvia de cofres, vecinos, veta rica, bloque dorado y
     *  maldito pagado. El {@code label} del slot solo guarda el nombre
     *  del maldito. */
    static String rollBlock(BoardSavedData board, BoardSavedData.Slot2 slot,
                            ChestSpec spec, SplittableRandom random) {
        // The label is reset on every roll, so a cursed name from an earlier roll never carries
        // over; only the cursed branch below sets it again.
        slot.label = "";
        // Each check below takes its draws from the same generator in this fixed order, so
        // reordering the checks changes which value each one sees.
        String reward = spec.reward().pick(random.nextDouble());

        ActionLookup.ActiveAction rain = board.findRule("lluvia-de-cofres", spec);
        // Rain is skipped when the base roll is already a chest. When rain fires it returns at
        // once, so no later rule touches a rained chest.
        if (rain != null && !reward.equals("cofre")
                && random.nextDouble() < ActionLookup.blend(spec.reward().weightOf("cofre"), ruleValue(rain))) {
            return "cofre";
        }
        ActionLookup.ActiveAction neighbors = board.findRule("vecinos", spec);
        // The next stage is only looked up while the rule is active. It is null on the last stage,
        // and then no draw is taken for neighbors.
        ChestSpec next = neighbors == null ? null : findNextStage(board, spec);
        if (next != null && random.nextDouble() < ruleValue(neighbors)) {
            reward = next.reward().pick(random.nextDouble());
        }
        ActionLookup.ActiveAction veins = board.findRule("veta-rica", spec);
        // Only rewards that have ore variants can turn rich; an empty list takes no draw.
        List<String> variants = veins == null ? List.of() : ActionLookup.oreVariants(reward);
        if (!variants.isEmpty() && random.nextDouble() < ruleValue(veins)) {
            return variants.get(random.nextInt(variants.size()));
        }
        ActionLookup.ActiveAction gold = board.findRule("bloque-dorado", spec);
        if (gold != null && random.nextDouble() < ruleValue(gold)) {
            return "minecraft:raw_gold_block";
        }
        ActionLookup.ActiveAction cursed = board.findRule("malditos-pagados", spec);
        // This rule's value is a percentage, unlike the other rules: a value of 5 gives a 0.05
        // chance.
        if (cursed != null && random.nextDouble() < ruleValue(cursed) / 100.0) {
            slot.label = spec.icon().pick(random.nextDouble());
            return slot.label;
        }
        return reward;
    }

    /** La etapa que sigue a {@code spec} en la pista activa. */
    private static ChestSpec findNextStage(BoardSavedData board, ChestSpec spec) {
        List<ChestSpec> stages = board.getGame().getTrack().phases();
        // The loop stops before the last stage because the last stage has no successor; the first
        // stage whose key matches wins.
        for (int i = 0; i < stages.size() - 1; i++) {
            if (stages.get(i).key().equals(spec.key())) {
                return stages.get(i + 1);
            }
        }
        return null;
    }

    /** La chance de criatura de la etapa, ajustada por las acciones
     *  tranquilo y noche cerrada según haya criaturas hostiles entre
     *  las opciones. */
    static double computeChance(BoardSavedData board, ChestSpec spec, ChestSpec.Odds odds) {
        ActionLookup.ActiveAction calm = board.findRule("tranquilo", spec);
        ActionLookup.ActiveAction night = board.findRule("noche-cerrada", spec);
        // Without either rule the stage chance is returned unchanged.
        if (calm == null && night == null) {
            return odds.chance();
        }

        // Options whose id does not resolve to an entity type count as not hostile.
        boolean hostile = odds.options().stream().anyMatch(o -> EntityType.m_20632_(o)
                .map(type -> type.m_20674_() == MobCategory.MONSTER)
                .orElse(false));
        return ActionLookup.weightedChance(odds.chance(), hostile,
                calm != null,
                night == null ? 1.0 : ruleValue(night));
    }

    /** La acción cofres-llenos sube los cofres al menos a su valor. */
    static int boostChestCount(BoardSavedData board, ChestSpec spec, int baseChests) {
        ActionLookup.ActiveAction rich = board.findRule("cofres-llenos", spec);
        // The value is truncated to an int, and it can only raise the count, never lower it.
        return rich == null ? baseChests : Math.max(baseChests, (int) ruleValue(rich));
    }

    /** Las recompensas extra al pasar de etapa: los extras de la etapa
     *  con el cierre largo (o con el huevo duro al final del end) y las
     *  tiradas de botín del cierre de lujo. */
    static List<ItemStack> collectRewards(BoardSavedData board, PlaybackCursor.Step step) {
        ChestSpec from = step.from();
        List<ItemStack> rewards = new ArrayList<>();

        // The hard egg only gives the long ending on the last step out of the stage titled "end".
        boolean longEnding = board.findRule("largo", from) != null
                || (step.isLast() && "end".equals(from.title()) && board.findRule("huevo-duro", from) != null);
        if (longEnding) {
            for (ChestSpec.ItemAmount extra : from.extras()) {
                rewards.addAll(RewardUtil.createItemStacks(extra.id(), extra.count()));
            }
        }
        ActionLookup.ActiveAction deluxeClose = board.findRule("cierre-de-lujo", from);
        if (deluxeClose != null) {
            // The number of loot rolls is the rule value truncated to an int.
            rewards.addAll(OneBlockEvents2.rollLootCount(from, (int) ruleValue(deluxeClose)));
        }
        return rewards;
    }

    /** Los efectos de las acciones al pasar de etapa; en el último paso
     *  no hace nada. */
    static void spawnRewards(ServerLevel level, BoardSavedData board, PlaybackCursor.Step step) {
        if (step.isLast()) {
            return;
        }

        ActionLookup.ActiveAction swarm = board.findRule("criatura-rara", step.to());
        if (swarm != null) {
            for (BoardSavedData.Slot2 slot : board.getActiveSlots()) {
                // The count applies per active slot: a value of 2 with 3 slots spawns 6 mobs. This
                // rule and the golem rule are read on the stage being entered; the lucky and
                // island rules are read on the stage being left.
                for (int i = 0; i < (int) ruleValue(swarm); i++) {
                    OneBlockEvents.spawnRareMob(level, slot, step.to());
                }
            }
        }
        if (board.findRule("lucky-de-cierre", step.from()) != null) {
            LuckyBlock.trySpawnLucky(level, "");
        }
        if (board.findRule("golem-de-bienvenida", step.to()) != null) {
            for (ServerPlayer player : level.m_6907_()) {
                if (!player.m_5833_()) {
                    OneBlockEvents.notifyPlayer(player);
                }
            }
        }
        if (board.findRule("isla-de-regalo", step.from()) != null) {
            for (BoardSavedData.Slot2 slot : board.getActiveSlots()) {
                OneBlockEvents.dispatchRareHandler(level, board, slot.getCell().pos(), step.from());
            }
        }
    }

    // ── Figuras editables ─────────────────────────────────────────────

    /** Los huevos necesarios: la base de la configuración, escalada por
     *  el huevo duro si está activo (como mínimo 1). */
    static int computeEggCount(BoardSavedData board) {
        int base = OneBlockEvents2.getSettings().getHits();
        ActionLookup.ActiveAction hard = board.findRule("huevo-duro", null);
        // Example: a base of 10 with a value of 1.5 needs 15 eggs; a value of 0.04 rounds to 0 and
        // is raised to 1.
        return hard == null ? base : Math.max(1, (int) Math.round(base * ruleValue(hard)));
    }

    /** El valor numérico de la acción de catálogo que respalda un hallazgo. */
    static double ruleValue(ActionLookup.ActiveAction action) {
        var definition = OneBlockEvents2.getSettings().getRules().definitionFor(action.key());
        // An action with no catalog definition counts as 0, so its chance checks never pass and
        // its counts are zero.
        return definition == null ? 0.0 : definition.value();
    }
}
