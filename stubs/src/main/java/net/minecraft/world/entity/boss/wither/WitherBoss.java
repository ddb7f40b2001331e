// Stand-in for the host's net.minecraft.world.entity.boss.wither.WitherBoss: only what the mods call.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

/**
 * The bar's progress is set only when a player is added or the name changes, and it does not
 * darken the screen; Minecraft's wither updates progress every tick and darkens it.
 */
public class WitherBoss extends Monster implements RangedAttackMob {
    /** The wither's boss bar: every player that sees the wither is on it. */
    private final ServerBossEvent bossEvent =
            new ServerBossEvent(Component.m_237113_("Wither"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    /** A player starts seeing the wither: they get its boss bar. */
    public void m_6452_(ServerPlayer player) {
        bossEvent.m_142711_(m_21223_() / m_21233_());
        bossEvent.m_6543_(player);
    }

    /** A player stops seeing the wither: they lose its boss bar. */
    public void m_6457_(ServerPlayer player) {
        bossEvent.m_6539_(player);
    }

    /** The custom name is the bar's title too. */
    @Override
    public void m_6593_(Component name) {
        super.m_6593_(name);
        // A null name leaves the title as it was; Minecraft sets it from the display name, so
        // clearing the name restores the default.
        if (name != null) {
            bossEvent.m_6456_(name);
        }
        bossEvent.m_142711_(m_21223_() / m_21233_());
    }

    /** Once the wither is gone, nobody sees its bar any more. */
    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        bossEvent.m_7706_();
    }
}
