/*
 * Builds the command actions that spawn wardens, golems, tagged bosses and dwarf withers near the
 * acting player, and handles Forge events for the mobs those actions tag. onEntityJoin reads the
 * tags and puts dwarf withers and summoned wardens into two static UUID maps. Two server-tick
 * handlers walk those maps at END phase, every 10 and every 100 ticks, to update dwarf bars, names
 * and effects and to refresh warden memory, and they drop entries that fail m_6084_. onEntityLeave
 * also removes entries, while the death, hurt and heal handlers act on the boss, poison and dwarf
 * tags.
 */
package oneblock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handling for the special mob actions: boss spawns, dwarf withers
 * with their health in their names, summoned wardens, boss loot and poison hits.
 */
@Mod.EventBusSubscriber
public final class BossEventHandler {
    /**
     * Only read in onEntityJoin: a mob with this key in persistent data loses it there, and a
     * warden that had it is treated as summoned.
     */
    static final String WINNER_TAG = "panetonlive_oneblock_vence";
    /**
     * Added to every mob spawned by createBossAction; onBossDeath rolls loot only for entities
     * carrying it.
     */
    static final String BOSS_TAG = "panetonlive_oneblock_jefe";
    /**
     * Added only when createBossAction gets poison true, which here is only the spider boss;
     * onLivingHurt then applies an effect to whatever such a mob damages.
     */
    static final String POISON_TAG = "panetonlive_oneblock_venenosa";
    /**
     * onEntityJoin registers any warden with this tag into summonedWardens, so a warden that
     * leaves and rejoins the level is tracked again.
     */
    static final String SUMMONED_TAG = "panetonlive_oneblock_invocada";
    /**
     * In this class the tag is only removed, never added: a mob joining with it gets
     * m_21557_(false) and the standing pose.
     */
    private static final String SINKING_TAG = "panetonlive_oneblock_se_hunde";

    /**
     * 5 * 20 = 100 ticks; the warden loop runs only when the server tick count is a multiple of
     * this.
     */
    private static final int WARDEN_CHECK_INTERVAL = 5 * 20; // ticks
    /**
     * 1200 ticks, longer than the 100-tick check interval, so a live warden's memory is renewed
     * well before it expires.
     */
    private static final int WARDEN_MEMORY_TICKS = 60 * 20;

    /**
     * Keyed by entity UUID; filled in onEntityJoin and emptied by onEntityLeave or by the tick
     * loop once m_6084_ fails.
     */
    private static final Map<UUID, Warden> summonedWardens = new HashMap<>();

    private BossEventHandler() {
    }

    /**
     * Returns eight actions, all targeting the actor: each resolves the player with
     * RewardUtil.requirePlayer, spawns through MobSpawns.spawnMobAt with the sender's display name
     * (golem-alas only when no golem was healed), and then sends the message keyed by the action
     * name.
     */
    public static List<CommandEntry> createActions(ActionConfig config) {
        return List.of(
                new CommandEntry("invocar-warden", Target.ACTOR, CommandEntry::initialState, (server, context) -> {
                    ServerPlayer player = RewardUtil.requirePlayer(server, context.actor());
                    MobSpawns.spawnMobAt(player, "minecraft:warden", TitleMessages.displayName(context.sender()), 12, 16,
                            mob -> {
                                // onEntityJoin relies on this tag to register the warden for the
                                // periodic memory refresh in onServerTickWardens.
                                mob.m_20049_(SUMMONED_TAG);
                                if (mob instanceof Warden warden) {
                                    warden.m_219387_(player, 150, false); // already angry
                                }
                            });
                    TitleMessages.sendAction(player, "invocar-warden",
                            new Object[]{TitleMessages.displayName(context.sender())});
                }),
                new CommandEntry("golem-aliado", Target.ACTOR, CommandEntry::initialState, (server, context) -> {
                    ServerPlayer player = RewardUtil.requirePlayer(server, context.actor());
                    MobSpawns.spawnMobAt(player, "minecraft:iron_golem", TitleMessages.displayName(context.sender()), 0, 3,
                            mob -> {
                                if (mob instanceof IronGolem golem) {
                                    golem.m_28887_(true); // player-created: no vanilla player-attack anger
                                }
                            });
                    TitleMessages.sendAction(player, "golem-aliado",
                            new Object[]{TitleMessages.displayName(context.sender())});
                }),
                new CommandEntry("golem-alas", Target.ACTOR, CommandEntry::initialState, (server, context) -> {
                    ServerPlayer player = RewardUtil.requirePlayer(server, context.actor());
                    // When healWeakest returns true no golem is spawned, but the action message is
                    // still sent.
                    if (!GolemAlas.healWeakest(player)) {
                        MobSpawns.spawnMobAt(player, "panetonlive_oneblock:golem_alas",
                                TitleMessages.displayName(context.sender()), 0, 3, mob -> {
                                    if (mob instanceof GolemAlas alas) {
                                        // Marked the same way as the golem in spawnWelcomeGolem.
                                        alas.markPlayerCreated();
                                    }
                                });
                    }
                    TitleMessages.sendAction(player, "golem-alas",
                            new Object[]{TitleMessages.displayName(context.sender())});
                }),
                createBossAction("jefe-esqueleto-wither", "minecraft:wither_skeleton", 3.0f, 1.0f, false),
                createBossAction("jefe-evocador", "minecraft:evoker", 2.5f, 1.0f, false),
                createBossAction("zombi-gigante", "minecraft:zombie", 4.0f, 2.5f, false),
                createBossAction("arana-jefa", "minecraft:spider", 3.0f, 1.8f, true),
                new CommandEntry("withers-enanos", Target.ACTOR, CommandEntry::initialState, (server, context) -> {
                    ServerPlayer player = RewardUtil.requirePlayer(server, context.actor());
                    // DWARF_WITHER_COUNT is 5, so one action spawns five withers, each with its
                    // own callback.
                    for (int i = 0; i < DWARF_WITHER_COUNT; i++) {
                        MobSpawns.spawnMobAt(player, "minecraft:wither", TitleMessages.displayName(context.sender()), 4, 8,
                                mob -> {
                                    // Base max health times 0.15 (a base of 300 becomes 45), then
                                    // current health is set to the new maximum so the dwarf starts
                                    // full.
                                    scaleAttribute(mob, Attributes.f_22276_, DWARF_HEALTH_SCALE);
                                    mob.m_21153_(mob.m_21233_());
                                    ScaleEffects.setScale(mob, DWARF_SIZE_SCALE);
                                    mob.m_20049_(WITHER_DWARF_TAG);
                                    // The sender's name is stored so the tick loop can rebuild the
                                    // custom name with the current health on every update.
                                    mob.getPersistentData().m_128359_(DWARF_NAME_KEY,
                                            TitleMessages.displayName(context.sender()));
                                    mob.m_6710_(player);
                                });
                    }
                    TitleMessages.sendAction(player, "withers-enanos",
                            new Object[]{TitleMessages.displayName(context.sender())});
                })
        );
    }

    /** A boss mob action: scaled health, full HP, and the boss tag that drops loot on death. */
    private static CommandEntry createBossAction(String key, String entityId, double healthScale, float sizeScale,
                                                 boolean poison) {
        // A sizeScale of exactly 1f skips both the resize and the speed reduction.
        return new CommandEntry(key, Target.ACTOR, CommandEntry::initialState, (server, context) -> {
            ServerPlayer player = RewardUtil.requirePlayer(server, context.actor());
            MobSpawns.spawnMobAt(player, entityId, TitleMessages.displayName(context.sender()), 3, 6, mob -> {
                scaleAttribute(mob, Attributes.f_22276_, healthScale);
                // Current health is set from the maximum read after scaling, so the boss starts at
                // the new full value rather than the old one.
                mob.m_21153_(mob.m_21233_());
                if (sizeScale != 1f) {
                    ScaleEffects.setScale(mob, sizeScale);
                    scaleAttribute(mob, Attributes.f_22279_, 0.8d); // resized bosses move slower
                }
                if (mob.m_6844_(EquipmentSlot.HEAD).m_41619_()) {
                    // Bosses without a helmet get one that never drops.
                    mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
                    mob.m_21409_(EquipmentSlot.HEAD, 0f);
                }
                // This tag is what onBossDeath checks before dropping loot.
                mob.m_20049_(BOSS_TAG);
                mob.m_20340_(true);
                if (poison) {
                    mob.m_20049_(POISON_TAG);
                }
                mob.m_6710_(player);
            });
            TitleMessages.sendAction(player, key, new Object[]{TitleMessages.displayName(context.sender())});
        });
    }

    /**
     * Multiplies the value read by m_22115_ by factor and writes it back; a mob without that
     * attribute (null instance) is left unchanged.
     */
    private static void scaleAttribute(Mob mob, Attribute attribute, double factor) {
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(instance.m_22115_() * factor);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // Read before removal, because this value later decides whether a warden counts as
        // summoned.
        boolean legacyWinnerTag = mob.getPersistentData().m_128441_(WINNER_TAG);
        if (legacyWinnerTag) {
            mob.getPersistentData().m_128473_(WINNER_TAG);
        }
        if (mob.m_8077_() && mob.m_146886_() && !mob.m_19880_().contains("panetonlive_oneblock_guardian")) {
            mob.m_146915_(false);
        }
        // Set.remove returns true only when the tag was present, so the tag is consumed and the
        // reset runs once per tagged join.
        if (mob.m_19880_().remove(SINKING_TAG)) {
            mob.m_21557_(false);
            mob.m_20124_(Pose.STANDING);
        }
        // Any tagged wither that joins is re-added, so a dwarf removed by onEntityLeave is tracked
        // again when it rejoins.
        if (mob instanceof WitherBoss wither && wither.m_19880_().contains(WITHER_DWARF_TAG)) {
            dwarfWithers.put(wither.m_20148_(), wither);
        }
        // A warden with the legacy winner tag gets SUMMONED_TAG, so on later joins it is
        // recognised by the tag alone.
        if (mob instanceof Warden warden && (legacyWinnerTag || warden.m_19880_().contains(SUMMONED_TAG))) {
            warden.m_20049_(SUMMONED_TAG);
            summonedWardens.put(warden.m_20148_(), warden);
        }
    }

    /**
     * LOWEST priority makes this run after the default-priority join handlers for the same event,
     * including onEntityJoin.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoinDiscardTagged(EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof Mob mob
                && mob.m_19880_().contains("tlj_invocada")) {
            mob.m_21530_();
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        // Removing an absent key does nothing, so every leaving entity can pass through both maps.
        summonedWardens.remove(event.getEntity().m_20148_());
        WitherBoss dwarf = dwarfWithers.remove(event.getEntity().m_20148_());
        // Non-null only for a tracked dwarf wither; other entities skip hiding the bar.
        if (dwarf != null) {
            hideBossBar(dwarf);
        }
    }

    // ---------------------------------------------------------------------
    // Dwarf withers: boss bars, names with health, wither effect refresh
    // ---------------------------------------------------------------------

    static final String WITHER_DWARF_TAG = "panetonlive_oneblock_wither_enano";
    static final int DWARF_WITHER_COUNT = 5;
    /**
     * Multiplied into the wither's base max health; 0.15 keeps 15 percent.
     */
    static final double DWARF_HEALTH_SCALE = 0.15;
    static final float DWARF_SIZE_SCALE = 0.35F;
    /**
     * onLivingHurt multiplies dwarf damage by this, so a hit of 8 becomes 4.
     */
    static final float DWARF_DAMAGE_FACTOR = 0.5F;
    /**
     * A dwarf's skull is cancelled when nextDouble() is below 0.6, so about 60 percent of them
     * never enter the level.
     */
    static final double SKULL_DEFLECT_CHANCE = 0.6;
    /** Duration of the wither effect re-applied to players hit by a dwarf wither. */
    private static final int EFFECT_REFRESH_TICKS = 3 * 20;
    /**
     * Persistent-data key for the sender's name; the wither tick reads it to rebuild the custom
     * name.
     */
    private static final String DWARF_NAME_KEY = "panetonlive_oneblock_enano_nombre";
    /**
     * Entity UUIDs hurt by a dwarf since the last wither tick run; cleared at the end of each run.
     */
    private static final Set<UUID> playersToRefresh = new HashSet<>();
    private static final SplittableRandom random = new SplittableRandom();
    private static final int WITHER_TICK_INTERVAL = 10; // bar updates every half second
    /**
     * Dwarf withers by UUID, added and removed the same way as summonedWardens.
     */
    private static final Map<UUID, WitherBoss> dwarfWithers = new HashMap<>();

    static String formatNameWithHealth(String name, float health) {
        // Health is rounded up, so formatNameWithHealth("X", 12.3f) gives "X ❤ 13", and a wither
        // at 0.4 still shows 1 rather than 0.
        return name + " ❤ " + (int) Math.ceil(health);
    }

    /** Removes every online player from the wither's boss bar. */
    private static void hideBossBar(WitherBoss wither) {
        // A null m_20194_ means there is no player list to walk, so nothing is done.
        if (wither.m_20194_() == null) {
            return;
        }
        for (ServerPlayer player : wither.m_20194_().m_6846_().m_11314_()) {
            wither.m_6457_(player);
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity().m_19880_().contains(WITHER_DWARF_TAG)) {
            event.setCanceled(true); // dwarf withers never heal
        }
    }

    /** Skulls shot by dwarf withers are dropped with a fixed chance. */
    @SubscribeEvent
    public static void onWitherSkullJoin(EntityJoinLevelEvent event) {
        // The random draw comes last, so it is made only for skulls whose m_19749_ entity is
        // non-null and carries the dwarf tag.
        if (!event.getLevel().m_5776_()
                && event.getEntity() instanceof WitherSkull skull
                && skull.m_19749_() != null && skull.m_19749_().m_19880_().contains(WITHER_DWARF_TAG)
                && random.nextDouble() < SKULL_DEFLECT_CHANCE) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerTickWithers(TickEvent.ServerTickEvent event) {
        // Runs at END phase only on ticks that are multiples of 10, such as 0, 10 and 20.
        if (event.phase != TickEvent.Phase.END
                || event.getServer().m_129921_() % WITHER_TICK_INTERVAL != 0) {
            return;
        }
        // The explicit iterator lets dead withers be removed while the map is walked without a
        // ConcurrentModificationException.
        Iterator<WitherBoss> iterator = dwarfWithers.values().iterator();
        while (iterator.hasNext()) {
            WitherBoss wither = iterator.next();
            // A wither failing m_6084_ is dropped from tracking and its bar removed for every
            // online player.
            if (!wither.m_6084_()) {
                iterator.remove();
                hideBossBar(wither);
                continue;
            }
            // Every online player is passed to m_6452_ on each update, not only players near the
            // wither.
            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                wither.m_6452_(player);
            }
            // The name is rebuilt from the stored sender name and current health, so it lags
            // actual health by at most 10 ticks.
            wither.m_6593_(Component.m_237113_(formatNameWithHealth(
                    wither.getPersistentData().m_128461_(DWARF_NAME_KEY), wither.m_21223_())));
        }

        // Each queued entity that resolves to an online player still having f_19615_ gets that
        // effect replaced by a 60-tick, level-0 one; UUIDs that are not online players are
        // skipped, and clearing afterwards means one replacement per run.
        for (UUID uuid : playersToRefresh) {
            ServerPlayer player = event.getServer().m_6846_().m_11259_(uuid);
            if (player != null && player.m_21023_(MobEffects.f_19615_)) {
                // replace the wither effect with a short one
                player.m_21195_(MobEffects.f_19615_);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, EFFECT_REFRESH_TICKS, 0));
            }
        }
        playersToRefresh.clear();
    }

    @SubscribeEvent
    public static void onServerTickWardens(TickEvent.ServerTickEvent event) {
        // Runs at END phase every 100 ticks.
        if (event.phase != TickEvent.Phase.END
                || event.getServer().m_129921_() % WARDEN_CHECK_INTERVAL != 0) {
            return;
        }
        Iterator<Warden> iterator = summonedWardens.values().iterator();
        while (iterator.hasNext()) {
            Warden warden = iterator.next();
            if (!warden.m_6084_()) {
                iterator.remove();
                continue;
            }
            // Each live summoned warden gets this memory with a 1200-tick expiry.
            warden.m_6274_().m_21882_(MemoryModuleType.f_217770_, Unit.INSTANCE,
                    WARDEN_MEMORY_TICKS);
        }
    }

    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Only deaths on a ServerLevel of entities carrying BOSS_TAG produce loot.
        if (!(entity.m_9236_() instanceof ServerLevel level) || !entity.m_19880_().contains(BOSS_TAG)) {
            return;
        }
        // Loot is rolled for the current segment of the game of this level's island.
        List<ItemStack> loot = OneBlockEvents2.rollLoot(
                OneBlockEvents2.getIsland(level).getGame().currentSegment());
        BlockPos pos = entity.m_20183_();
        // A chest is used only if the block at the death position passes m_60795_ and placement
        // succeeds; slots fill from 0 up to the smaller of the loot size and the slot count, so 30
        // stacks into 27 slots places only the first 27.
        if (level.m_8055_(pos).m_60795_() && level.m_46597_(pos, Blocks.f_50087_.m_49966_())
                && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < loot.size() && i < chest.m_6643_(); i++) {
                chest.m_6836_(i, loot.get(i));
            }
            return;
        }
        // Reached only when no chest was placed: each stack drops as an item entity 0.5 above the
        // death position.
        for (ItemStack stack : loot) {
            level.m_7967_(new ItemEntity(level, entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(), stack));
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity attacker = null;
        // Only damage whose m_7639_ is a Mob is handled; all other sources return early.
        if (event.getSource().m_7639_() instanceof Mob mob) {
            attacker = mob;
        } else {
            return;
        }
        if (attacker.m_19880_().contains(POISON_TAG)) {
            // Applied on every hit: effect f_19614_ for 100 ticks at amplifier 1.
            event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19614_, 5 * 20, 1));
        }
        if (attacker.m_19880_().contains(WITHER_DWARF_TAG)) {
            // Dwarf damage is halved and the victim queued, so the next wither tick shortens its
            // f_19615_ effect to 60 ticks.
            event.setAmount(event.getAmount() * DWARF_DAMAGE_FACTOR);
            playersToRefresh.add(event.getEntity().m_20148_());
        }
    }

    /** Spawns the welcome winged golem near the player. */
    public static void spawnWelcomeGolem(ServerPlayer player) {
        // An empty name is passed, and the callback then sets the name from the translation key
        // regla.golem-de-bienvenida.
        MobSpawns.spawnMobAt(player, "panetonlive_oneblock:golem_alas", "", 0, 3, mob -> {
            mob.m_6593_(TitleMessages.translate("regla.golem-de-bienvenida"));
            if (mob instanceof GolemAlas alas) {
                alas.markPlayerCreated();
            }
        });
    }
}
