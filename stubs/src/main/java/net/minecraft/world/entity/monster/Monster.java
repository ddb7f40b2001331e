// Stand-in for the host's net.minecraft.world.entity.monster.Monster: only what the mods call.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Base of the hostile mobs. */
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }

    /** Whether the sun shines on this mob now: daytime, with open sky above its eyes. */
    protected boolean isInDaylight() {
        // No light level, random chance, rain or water enters this test, unlike Minecraft's own
        // sunburn check.
        long time = Math.floorMod(m_9236_().m_46468_(), 24000L);
        return time < 12000L && !m_9236_().f_46443_
                && m_9236_().m_45527_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_()));
    }
}
