// Stand-in for the host's net.minecraft.server.level.ServerPlayerGameMode: the server's side of a player's hands.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/** The player's game mode, and what the player's clicks do in the world. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType type = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return type;
    }

    /** Puts the player in the mode, with what it lets the player do; false when the player is in it already. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == this.type) return false;
        this.type = type;
        // Only the abilities change; the game also keeps the previous mode and tells every player
        // of the change.
        Abilities abilities = player.m_150110_();
        abilities.f_35937_ = type == GameType.CREATIVE;
        abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        return true;
    }

    /**
     * The player breaks the block: the left click on it, then the break (both cancelable). The block goes with its
     * sound and, outside creative, the held item wears as its own code says and the drop and the experience fall when
     * doTileDrops allows.
     */
    public boolean destroyBlock(BlockPos pos, Direction face) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        boolean creative = player.m_7500_();
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face))
                || !player.m_150110_().mayBuild || !creative && state.m_60734_().destroyTime() < 0.0F) {
            return false;
        }
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_5594_(null, pos, state.m_60827_().breakSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
        ItemStack held = player.m_21205_();
        if (!creative) held.m_41720_().mineBlock(held, level, state, pos, player);
        // Drops come from loot tables: the game has them for its own blocks, the mods ship none for theirs.
        ResourceLocation id = BuiltInRegistries.f_256975_.registeredId(state.m_60734_());
        Item drop = state.m_60734_().m_5456_();
        // The tool is never checked: breaking stone by hand drops a stone item here, where the
        // game drops nothing.
        if (!creative && level.m_46469_().m_46207_(GameRules.f_46132_) && id != null && id.m_135827_().equals("minecraft")
                && drop != Items.f_41852_) {
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    new ItemStack(drop)));
        }
        // The experience the break event holds after its handlers falls as orbs.
        if (!creative && level.m_46469_().m_46207_(GameRules.f_46132_)) {
            ExperienceOrb.award(level, Vec3.m_82539_(pos).m_82520_(0.0, 0.5, 0.0), event.getExpToDrop());
        }
        return true;
    }

    /** A right click on a block: the block's own use, then the held item's use on it (creative spends nothing). */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        if (type == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockState state = player.m_9236_().m_8055_(hit.m_82425_());
        // No RightClickBlock event is posted, and a sneaking player holding an item still uses the
        // block; the game posts the event first and then skips the block's use.
        InteractionResult result = state.m_60734_().m_6227_(state, player.m_9236_(), hit.m_82425_(), player, hand, hit);
        ItemStack stack = player.m_21120_(hand);
        if (result.consumesAction() || stack.m_41619_() || player.m_36335_().isOnCooldown(stack.m_41720_())) {
            return result;
        }
        int count = stack.m_41613_();
        result = stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
        if (player.m_7500_()) stack.m_41764_(count);
        return result;
    }

    /** A right click with the held item: the item's own use; what it gives back is put in the hand. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (type == GameType.SPECTATOR || stack.m_41619_() || player.m_36335_().isOnCooldown(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        int count = stack.m_41613_();
        // No RightClickItem event is posted first, unlike the game under Forge, where canceling it
        // stops the use.
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        ItemStack now = result.getObject();
        if (player.m_7500_() && now == stack) now.m_41764_(count);
        if (now != stack) {
            player.setItemInHand(hand, now);
        }
        return result.getResult();
    }
}
