/*
 * Spawns one creeper three blocks along x from the current player, sets a "powered" flag in its
 * data tag, then sends the action message.
 */
package oneblock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;

/** Un creeper cargado cerca del actor. */
public final class CreeperAction implements GlobalAction {
    public static final String ID = "creeper-cargado";

    @Override
    public String getKey() {
        return ID;
    }

    @Override
    public Target getTarget() {
        return Target.ACTOR;
    }

    @Override
    public PartProgress resolve(Action.Request request) {
        // Levels below 1, such as 0 or -2, are raised to 1.
        return new PartProgress(Math.max(1, request.level()), 1, true);
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        // Throws before anything is spawned or any message is sent if no player is ready.
        ServerPlayer player = ActionHelper.requirePlayer(server, ID);
        ActionHelper.spawnMobNear(EntityType.f_20558_, player, 3.0, 0.0, 0.0, CreeperAction::markPowered);
        ActionMessages.sendAction(
                player, ActionMessages.actionKey(ID), ActionMessages.actionKeyFor(request.kind()));
    }

    static void markPowered(Creeper creeper) {
        // The flag is set on the tag returned by m_20240_, and that same tag is then passed to
        // m_20258_.
        CompoundTag persistent = creeper.m_20240_(new CompoundTag());
        persistent.m_128379_("powered", true);
        creeper.m_20258_(persistent);
    }
}
