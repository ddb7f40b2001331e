/*
 * Handles server events for the one-block island. A block break inside a slot of a built island,
 * in a known dimension, has its experience scaled by an active "experiencia-doble" rule. When the
 * slot's label matches what was placed, 1 to 3 coins drop, and the label is then cleared. Rare
 * mobs spawned from a rule carry the rule key, so their death adds that rule's fallback items.
 * Every 100 ticks, rain is kept going while any active slot has an "aguacero" rule.
 */
package oneblock;

import java.util.SplittableRandom;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Eventos de la isla one-block: experiencia y monedas al romper bloques de las
 * celdas, criaturas raras con recompensa y lluvia mientras una regla la pida.
 */
@Mod.EventBusSubscriber
public final class OneBlockEvents {
    static final String RARE_TAG = "panetonlive_oneblock_rara";
    private static final SplittableRandom random = new SplittableRandom();
    /**
     * Both hooks stay null until setHandlers runs, and until then notifyPlayer and
     * dispatchRareHandler do nothing.
     */
    private static Consumer<ServerPlayer> playerListener;
    private static RareHandler rareHandler;

    public interface RareHandler {
        void levantar(ServerLevel level, BoardSavedData data, BlockPos brokenPos, ChestSpec matchedRule);
    }

    public static void setHandlers(Consumer<ServerPlayer> listener, RareHandler handler) {
        playerListener = listener;
        rareHandler = handler;
    }

    static void notifyPlayer(ServerPlayer player) {
        if (playerListener != null) {
            playerListener.accept(player);
        }
    }

    static void dispatchRareHandler(ServerLevel level, BoardSavedData data, BlockPos brokenPos, ChestSpec rule) {
        if (rareHandler != null) {
            rareHandler.levantar(level, data, brokenPos, rule);
        }
    }

    private OneBlockEvents() {
    }

    /**
     * LOW priority together with the canceled check means this runs after normal-priority
     * listeners and ignores breaks they cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || OneBlockEvents2.getSettings() == null) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)
                || !Dimensions.isKnownDimension(level.m_46472_())) {
            return;
        }
        BoardSavedData data = OneBlockEvents2.getIsland(level);
        // Without a built island no slot is looked up, so every break is ignored.
        BoardSavedData.Slot2 slot = data.islandBuilt ? data.findSlot(event.getPos()) : null;
        if (slot == null) {
            return;
        }
        ActionLookup.ActiveAction exp = data.findRule("experiencia-doble", OneBlockEvents2.getLootTable(data, slot));
        if (exp != null) {
            event.setExpToDrop(ActionLookup.scale(event.getExpToDrop(),
                    RewardRoller.ruleValue(exp)));
        }
        // An empty label never pays. random.nextInt(1, 4) gives 1, 2 or 3 coins.
        if (!slot.label.isEmpty() && slot.label.equals(slot.placed)) {
            BlockPos pos = event.getPos();
            level.m_7967_(PanetonCoins.dropCoins(level,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    random.nextInt(1, 4)));
        }
        // Cleared on every break inside a slot, so breaking again pays no coins until the label is
        // set again.
        slot.label = "";
    }

    static void spawnRareMob(ServerLevel level, BoardSavedData.Slot2 slot, ChestSpec rule) {
        if (rule.lines().isEmpty() || !level.m_46805_(slot.position)) {
            return;
        }
        // Each line is read as an entity id and one is picked at random; an unknown id, or a type
        // that does not produce a Mob, spawns nothing.
        String id = rule.lines().get(random.nextInt(rule.lines().size()));
        EntityType.m_20632_(id).ifPresent(type -> {
            if (type.m_262496_(level, BlockPos.m_274446_(slot.getCell().topCenter()),
                    MobSpawnType.EVENT) instanceof Mob mob) {
                mob.m_21530_();
                mob.m_6593_(TitleMessages.translate("regla.criatura-rara"));
                mob.m_20340_(true);
                // The rule key stored here is what onLivingDrops later matches against the phase
                // rules.
                mob.getPersistentData().m_128359_(RARE_TAG, rule.key());
            }
        });
    }

    /** Agrega la recompensa de la regla donde murió la criatura rara. */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        String key = event.getEntity().getPersistentData().m_128461_(RARE_TAG);
        if (key.isEmpty() || OneBlockEvents2.getSettings() == null) {
            return;
        }
        LivingEntity entity = event.getEntity();
        for (ChestSpec rule : OneBlockEvents2.getSettings().getPhases()) {
            // Only the first phase with this key and a fallback pays out; a key with no such rule
            // adds no drops.
            if (rule.key().equals(key) && rule.fallback() != null) {
                for (ItemStack stack : RewardUtil.createItemStacks(
                        rule.fallback().id(), rule.fallback().count())) {
                    event.getDrops().add(new ItemEntity(entity.m_9236_(),
                            entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(), stack));
                }
                return;
            }
        }
    }

    /** Quien empieza a ver la criatura de un espectador recibe su foto guardada. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget().m_8077_()) {
            PhotoRelay.sendPhoto(player, event.getTarget(), event.getTarget().getCustomName().getString());
        }
    }

    /** Lluvia automática: activa por regla; si ninguna la sigue, despeja. */
    static final int CHECK_INTERVAL = 100;
    static final int RAIN_DURATION = 1200;
    static final int CLEAR_DURATION = 6000;

    private static boolean raining;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || OneBlockEvents2.getSettings() == null) {
            return;
        }
        // Runs only on ticks whose counter is a multiple of 100, for example 300 but not 250.
        if (event.getServer().m_129921_() % CHECK_INTERVAL != 0) {
            return;
        }
        ServerLevel level = event.getServer().m_129783_();
        BoardSavedData data = OneBlockEvents2.getIsland(level);
        boolean shouldRain = false;
        if (data.islandBuilt) {
            for (BoardSavedData.Slot2 slot : data.getActiveSlots()) {
                // The or-assign walks every active slot; one slot with the rule is enough.
                shouldRain |= data.findRule("aguacero",
                        OneBlockEvents2.getLootTable(data, slot)) != null;
            }
        }
        if (shouldRain) {
            // The rain is set again at every check while a rule holds, and 1200 is longer than the
            // 100-tick gap, so the rain does not lapse.
            level.m_8606_(0, RAIN_DURATION, true, false);
        } else if (raining) {
            level.m_8606_(CLEAR_DURATION, 0, false, false);
        }
        raining = shouldRain;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Reset so that a later server start does not begin as if it were raining.
        raining = false;
    }
}
