package app.arena;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * While the dungeon camera is on and Epic Fight is not loaded, replaces vanilla
 * attacks with melee weapons by an attack on the target near the aimed point,
 * and cancels block breaking with them.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class CameraAttackGuard {
    private CameraAttackGuard() {
    }

    // looked up once
    private static Boolean epicFightLoaded;

    static boolean isMeleeWeapon(ItemStack stack) {
        // Anything that can sweep, plus axes and tridents, counts as a melee weapon.
        return stack.canPerformAction(ToolActions.SWORD_SWEEP)
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TridentItem;
    }

    private static boolean shouldCancelAttack(Minecraft mc) {
        if (epicFightLoaded == null) {
            // Boolean stays null until the first check, then it holds the result for the session.
            epicFightLoaded = ModList.get().isLoaded("epicfight");
        }
        return DungeonCamera.isActive()
                && !epicFightLoaded
                && mc.f_91074_ != null
                && mc.f_91080_ == null
                && isMeleeWeapon(mc.f_91074_.m_21205_());
    }

    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered e) {
        var mc = Minecraft.m_91087_();
        if (!e.isAttack() || !shouldCancelAttack(mc)) {
            return;
        }
        // cancel both the swing and the vanilla hit detection behind it
        e.setCanceled(true);
        e.setSwingHand(false);
        // Runs even though the vanilla attack was cancelled, so a click still does something.
        performAttack(mc);
    }

    // also stop block breaking started by a left click
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        var mc = Minecraft.m_91087_();
        // Only the local player's events on a level where m_5776_() holds are cancelled.
        if (e.getLevel().m_5776_()
                && e.getEntity() == mc.f_91074_
                && shouldCancelAttack(mc)) {
            e.setCanceled(true);
        }
    }

    /**
     * Attack the target near the aimed point, or swing at nothing if there is none.
     */
    static void performAttack(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        // Search from where the camera HIT the terrain, not from where it is.
        Vec3 hit = DungeonCamera.getLastHitPoint();
        // Until the first aim there is no hit point, so the search starts next to the player.
        Vec3 focus = hit != null
                ? hit
                : player.m_20182_().m_82549_(player.m_20154_());
        Entity target = AimAssist.findLivingTarget(player, focus);

        if (target != null && mc.f_91072_ != null) {
            mc.f_91072_.m_105223_(player, target);
        } else {
            // a miss still resets the attack cooldown, as in vanilla
            player.m_36334_();
        }
        // The swing plays whether or not a target was found.
        player.m_6674_(InteractionHand.MAIN_HAND);
    }
}
