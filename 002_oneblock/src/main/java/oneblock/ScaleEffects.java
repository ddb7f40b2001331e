package oneblock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

/**
 * Time-limited growth/shrinkage of the player, driven by Pehkui scale data.
 *
 * <p>The player's persistent data holds the restore tick, counted from
 * {@code server.m_129921_()}, together with the scale it belongs to, so that a
 * second action with the same scale extends the window instead of stacking.
 */
@Mod.EventBusSubscriber
public final class ScaleEffects {

    /** Pehkui reaches the target scale over this many ticks instead of instantly. */
    static final int SCALE_DELAY_TICKS = 20;

    /**
     * Keys in the player's persistent data: the restore tick (long) and the scale it belongs to
     * (float).
     */
    private static final String RESTORE_TAG = "examplecast_oneblock_tamano_vuelve";
    private static final String SCALE_TAG = "examplecast_oneblock_tamano_escala";

    /** Upper bound on how far ahead of "now" a restore tick may sit: one hour of ticks. */
    static final long MAX_RESTORE_TICKS = 72000L;

    private ScaleEffects() { }

    /** Evaluated once; Pehkui absent just means the scaling actions are no-ops. */
    private static final boolean PEHKUI_LOADED = ModList.get() != null && ModList.get().isLoaded("pehkui");

    public static boolean isPehkuiLoaded() {
        return PEHKUI_LOADED;
    }

    /** Sets the entity's scale through Pehkui, when it is loaded. */
    public static void setScale(final Entity entity, final float scale) {
        if (PEHKUI_LOADED) {
            // ScaleApplier is only reached behind this flag, so without Pehkui its Pehkui classes
            // are never loaded.
            ScaleApplier.applyScale(entity, scale);
        }
    }

    /**
     * The Pehkui calls, kept in their own class so the Pehkui classes are only
     * loaded after the {@link #PEHKUI_LOADED} check.
     */
    static final class ScaleApplier {
        private ScaleApplier() { }

        static void applyScale(final Entity entity, final float scale) {
            // Both height and width.
            for (ScaleData scaleData : new ScaleData[] {
                ScaleTypes.HEIGHT.getScaleData(entity),
                ScaleTypes.WIDTH.getScaleData(entity)
            }) {
                scaleData.setScaleTickDelay(SCALE_DELAY_TICKS);
                scaleData.setTargetScale(scale);
            }
        }
    }

    /**
     * Scales {@code player} to {@code scale} and schedules a restore to {@code 1.0}
     * after {@code durationSeconds}. A second scaling action with the same scale
     * extends the active window; a different scale resets it from now.
     */
    public static void applyTimedScale(final ServerPlayer player, final float scale, final int durationSeconds) {
        // Without Pehkui this is a no-op, yet the window is still written. The tick handler
        // returns early without Pehkui, so those keys remain.
        setScale(player, scale);

        CompoundTag data = player.getPersistentData();
        long now = player.f_8924_.m_129921_();
        long prevEnd = 0L;
        if (data.m_128441_(RESTORE_TAG)
            && data.m_128441_(SCALE_TAG)
            && data.m_128457_(SCALE_TAG) == scale) {
            prevEnd = data.m_128454_(RESTORE_TAG);
        }

        // For example, with now 1000, a stored end of 1200 and 30 seconds: max(1200, 1000) + 600 =
        // 1800, below the cap of 73000.
        data.m_128356_(RESTORE_TAG, clampedRestoreTick(prevEnd, now, durationSeconds));
        data.m_128350_(SCALE_TAG, scale);
    }

    /**
     * The restore tick of a window extended from the later of {@code base} and
     * {@code now}, never more than {@link #MAX_RESTORE_TICKS} after {@code now}.
     */
    static long clampedRestoreTick(final long base, final long now, final int durationSeconds) {
        // `* 20L` keeps the multiplication in long. A zero or negative duration gives a tick at or
        // before now, so the restore happens on the next tick.
        return Math.min(Math.max(base, now) + durationSeconds * 20L, now + MAX_RESTORE_TICKS);
    }

    /** Restores scale 1 for players whose window has ended. */
    @SubscribeEvent
    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !PEHKUI_LOADED) {
            return;
        }
        long now = event.getServer().m_129921_();
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            CompoundTag data = player.getPersistentData();
            // The restore tick is compared with `<=`, so a tick equal to now restores.
            if (data.m_128441_(RESTORE_TAG) && data.m_128454_(RESTORE_TAG) <= now) {
                data.m_128473_(RESTORE_TAG);
                data.m_128473_(SCALE_TAG);
                setScale(player, 1.0F);
            }
        }
    }

    @SubscribeEvent
    public static void onClone(final PlayerEvent.Clone event) {
        // After a death, carry the window and its scale over to the new player.
        CompoundTag oldData = event.getOriginal().getPersistentData();
        // Only deaths copy the window, and only when both keys exist.
        if (event.isWasDeath() && oldData.m_128441_(RESTORE_TAG) && oldData.m_128441_(SCALE_TAG)) {
            event.getEntity().getPersistentData().m_128356_(RESTORE_TAG, oldData.m_128454_(RESTORE_TAG));
            event.getEntity().getPersistentData().m_128350_(SCALE_TAG, oldData.m_128457_(SCALE_TAG));
        }
    }

    @SubscribeEvent
    public static void onRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        // Re-apply the saved scale to the new entity.
        if (event.getEntity() instanceof ServerPlayer player && player.getPersistentData().m_128441_(SCALE_TAG)) {
            // The restore tick is left as it was, so the window keeps counting across the death.
            setScale(player, player.getPersistentData().m_128457_(SCALE_TAG));
        }
    }

    @SubscribeEvent
    public static void onLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        // A window never survives a relog: the player comes back at normal size.
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getPersistentData().m_128473_(RESTORE_TAG);
            player.getPersistentData().m_128473_(SCALE_TAG);
            setScale(player, 1.0F);
        }
    }
}
