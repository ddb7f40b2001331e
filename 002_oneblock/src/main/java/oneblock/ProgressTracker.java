/*
 * Keeps a floating text label over slot 0 in step with the pending surprise stored on the board.
 * ensureStand either restores a missing label for the stored text or polls board.game for new
 * text, stores it and spawns the label; giveRewards pays out the current segment's fallback item
 * at the start cell, then clears the text and removes the labels. Labels are invisible marker
 * armor stands found again by SURPRISE_TAG inside a small box around slot 0.
 */
package oneblock;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Manages the surprise reward for the board's first slot. A non-empty slots[0].surprise means
 * a surprise is pending and its floating label should exist.
 */
final class ProgressTracker {
    static final String SURPRISE_TAG = "demo_oneblock_sorpresa";
    private static final double STAND_OFFSET = 1.1;

    private ProgressTracker() {}

    static void giveRewards(ServerLevel level, BoardSavedData board) {
        // Nothing is paid unless a surprise is pending, so repeated calls give the reward only
        // once.
        if (board.slots[0].surprise.isEmpty()) return;
        ChestSpec.ItemAmount reward = board.game.currentSegment().fallback();
        for (ItemStack stack : GiftItems.markAllAsGift(RewardUtil.createItemStacks(reward.id(), reward.count()))) {
            RewardUtil.spawnItem(level, board.getStartCell().topCenter(), stack);
        }
        board.slots[0].surprise = "";
        removeStands(level, board, SURPRISE_TAG);
    }

    static void ensureStand(ServerLevel level, BoardSavedData board) {
        // Respawns the label only when none with the tag is found, so calling this on every update
        // doesn't stack duplicates.
        if (!board.slots[0].surprise.isEmpty()) {
            List<ArmorStand> stands = level.m_6443_(ArmorStand.class, standArea(board), stand -> stand.m_19880_().contains(SURPRISE_TAG));
            if (stands.isEmpty()) {
                spawnStand(level, board, board.slots[0].surprise, SURPRISE_TAG, STAND_OFFSET);
            }
            return;
        }
        String surprise = board.game.pollPrimary();
        // A null poll means no new text is available yet.
        if (surprise == null) return;
        board.slots[0].surprise = surprise;
        spawnStand(level, board, surprise, SURPRISE_TAG, STAND_OFFSET);
    }

    /**
     * The stand goes to the start cell's top-centre x and z, height above slot 0's y; to be found
     * again it must land inside the box standArea builds, as STAND_OFFSET 1.1 does. If EntityType
     * yields no stand, nothing is spawned.
     */
    static void spawnStand(ServerLevel level, BoardSavedData board, String text, String tag, double height) {
        ArmorStand stand = EntityType.f_20529_.m_20615_(level);
        if (stand == null) return;
        CompoundTag nbt = new CompoundTag();
        nbt.m_128379_("Marker", true);
        nbt.m_128379_("Invisible", true);
        nbt.m_128379_("NoGravity", true);
        nbt.m_128379_("Invulnerable", true);
        stand.m_20258_(nbt);
        stand.m_6027_(
                board.getStartCell().topCenter().f_82479_,
                board.slots[0].position.m_123342_() + height,
                board.getStartCell().topCenter().f_82481_);
        stand.m_6593_(Component.m_237113_(text));
        stand.m_20340_(true);
        stand.m_20049_(tag);
        level.m_7967_(stand);
    }

    static void removeStands(ServerLevel level, BoardSavedData board, String tag) {
        level.m_6443_(ArmorStand.class, standArea(board), stand -> stand.m_19880_().contains(tag))
                .forEach(Entity::m_146870_);
    }

    private static AABB standArea(BoardSavedData board) {
        // Slot 0's one-block box grown by 1 on x and z and by 2 on y.
        return new AABB(board.slots[0].position).m_82377_(1.0, 2.0, 1.0);
    }
}
