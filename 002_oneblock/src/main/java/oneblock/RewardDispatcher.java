/*
 * Turns a rolled lucky-block prize into its effect. Item and coin prizes go to the player, or drop
 * at the broken cell. Mob prizes spawn at the destination. Every other type hands off to a single
 * effect helper. One shared generator drives every roll, so all item picks, counts and mob picks
 * come from the same sequence.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Entrega el premio de un Lucky block al jugador que lo rompio (ver {@link LuckyBlock.PrizeListener}). */
final class RewardDispatcher {
    private RewardDispatcher() {}

    /**
     * Seeded once when the class loads, so picks and counts are not reproducible between runs.
     */
    private static final SplittableRandom RANDOM = new SplittableRandom();

    static void apply(ServerLevel island, Vec3 cell, ServerPlayer player, LuckyPrizes.Prize prize, String destination) {
        switch (prize.type()) {
            case OBJETOS -> {
                // Each picked entry may expand into several stacks. They are all collected first
                // so the whole prize goes through one giveOrDropAt call.
                List<ItemStack> stacks = new ArrayList<>();
                for (ChestSpec.ItemAmount item : LuckyPrizes.pickItems(prize, RANDOM)) {
                    stacks.addAll(RewardUtil.createItemStacks(item.id(), item.count()));
                }
                RewardUtil.giveOrDropAt(player, cell, stacks);
            }
            // A single coin stack whose size is rolled from the prize by rollCount.
            case MONEDAS -> RewardUtil.giveOrDropAt(player, cell,
                    List.of(new ItemStack(PanetonCoins.COIN.get(), LuckyPrizes.rollCount(prize, RANDOM))));
            case ALIADOS, ENEMIGOS -> {
                for (ChestSpec.ItemAmount mob : LuckyPrizes.pickItems(prize, RANDOM)) {
                    // Each mob entry spawns count times, one call per mob. The 1 and 3 are passed
                    // unchanged to spawnMobAt.
                    for (int i = 0; i < mob.count(); i++) {
                        MobSpawns.spawnMobAt(player, mob.id(), destination, 1, 3, spawned -> {
                            // The callback is shared by ALIADOS and ENEMIGOS, so the type is
                            // checked again here. Only iron golems from an ALIADOS prize get
                            // m_28887_(true). Every other spawned mob is left as spawned.
                            if (prize.type() == LuckyPrizes.PrizeType.ALIADOS && spawned instanceof IronGolem golem) {
                                golem.m_28887_(true);
                            }
                        });
                    }
                }
            }
            // Lightning lands at the player's coordinates, unlike the item and coin prizes, which
            // use the cell.
            case RAYO -> ActionHelper.strikeLightning(player.m_284548_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
            case YUNQUE -> PunishmentHandler.dropAnvilOnPlayer(player);
            case CARCEL -> PunishmentHandler.buildCage(player);
            case TNT -> OneBlockEffects.dropTntOnPlayer(player);
            case LLUVIA_TNT -> OneBlockEffects.tntRingAroundPlayer(player);
            case TNT_REPARTE -> OneBlockEffects.dropReparteTnt(player);
            case LLUVIA_YUNQUES -> OneBlockEffects.scheduleTeleportBack(player);
            // Apart from items and coins, this is the only case that works from the island and
            // cell instead of the player.
            case PREMIO_FALSO -> OneBlockEffects.dropItemsAndExplode(island, cell);
            case GUERRERO -> GuerreroEntity.spawnFor(player, destination);
            case ESQUELETO -> OneBlockEffects.spawnAngrySkeleton(player, destination);
        }
    }
}
