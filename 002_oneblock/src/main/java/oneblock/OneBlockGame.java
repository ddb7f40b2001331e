package oneblock;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * El huevo del dragon en el centro del End. Un cascaron lo cubre; una vez
 * roto el escudo, cada golpe le resta uno de sus golpes y el ultimo
 * completa la partida.
 */
@Mod.EventBusSubscriber
public final class OneBlockGame {

    private OneBlockGame() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Etiqueta que llevan las entidades del huevo. */
    static final String EGG_TAG = "demochannel_oneblock_huevo";
    /** Tamano del huevo que defiende el cascaron. */
    static final float EGG_SCALE = 3.0F;

    /** Radio de la arena alrededor del huevo. */
    static final int RADIUS = 2;
    /** Cadencia minima para que una rafaga de golpes sea solo un golpe. */
    private static final int HIT_COOLDOWN = 4;

    /** Cadencia del aviso al golpear con el escudo arriba. */
    private static final int SHIELD_COOLDOWN = 40;

    /** Ultimo golpe por jugador para esa cadencia. */
    private static final Map<UUID, Integer> lastHitTicks = new HashMap<>();

    /**
     * Hits are left only while eggCount is above zero. At zero or below, the shield counts as up,
     * and resetArena and isProtected both depend on that.
     */
    static boolean hasHitsLeft(BoardSavedData data) {
        return data.eggCount > 0;
    }

    /** Solo se pelea en el End, con la isla construida y la partida sin ganar. */
    static boolean canFight(ServerLevel level, BoardSavedData data) {
        return level.m_46472_() == Level.f_46430_ && data.islandBuilt && !data.won;
    }

    /** Posicion del huevo, dos bloques sobre el centro. */
    static BlockPos eggPos(BlockPos center) {
        return center.m_6630_(RADIUS);
    }

    /** Base de la arena: una capa de cinco por cinco y encima otra de tres por tres. */
    static List<BlockPos> foundationPositions(BlockPos center) {
        BlockPos egg = eggPos(center);
        // 34 is the exact size: 25 positions in the 5 by 5 layer plus 9 in the 3 by 3 layer.
        List<BlockPos> positions = new ArrayList<>(34);
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                // The wide layer sits RADIUS (two) blocks below the egg. The narrow layer below it
                // sits one block under the egg.
                positions.add(egg.m_7918_(x, -RADIUS, z));
            }
        }
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                positions.add(egg.m_7918_(x, -1, z));
            }
        }
        return positions;
    }

    /** Cascaron hueco: paredes alrededor del huevo y techo. */
    static List<BlockPos> shellPositions(BlockPos center) {
        BlockPos egg = eggPos(center);
        List<BlockPos> positions = new ArrayList<>();
        // Layers y -1 to 2 keep only the outer ring, 16 positions each, and y 3 is a full 5 by 5
        // roof, which gives 89 positions. None overlap the foundation, which is the inner 3 by 3
        // at y -1 and the layer at y -2. That is how isProtected tells the two apart.
        for (int y = -1; y <= 3; y++) {
            for (int x = -RADIUS; x <= RADIUS; x++) {
                for (int z = -RADIUS; z <= RADIUS; z++) {
                    boolean onWall = Math.abs(x) == RADIUS || Math.abs(z) == RADIUS;
                    if (onWall || y == 3) {
                        positions.add(egg.m_7918_(x, y, z));
                    }
                }
            }
        }
        return positions;
    }

    /** Levanta la arena con el huevo cubierto por su escudo. */
    static void buildArena(ServerLevel end, BoardSavedData island) {
        buildFoundation(end, island.sharedPos);
        buildShell(end, island.sharedPos);
        spawnEggEntities(end, island.sharedPos);

        LOGGER.info("[oneblock] El huevo del dragon espera con su escudo en el centro del End");
    }

    /**
     * El End acaba de completarse: el huevo queda a la espera del primer
     * golpe que rompa el escudo.
     */
    static void onEndCompleted(ServerLevel end, BoardSavedData island) {
        island.eggPending = true;
        island.m_77762_();
        TitleMessages.broadcastTitle(end.m_7654_(), "huevo.ultima.titulo", "huevo.ultima.chat");

        LOGGER.info("[oneblock] El End se completó: el huevo espera el primer golpe");
    }

    /**
     * El primer golpe rompe el escudo: se calculan los golpes del huevo y
     * se retira el cascaron.
     */
    static void onShieldBreak(ServerLevel end, BoardSavedData island) {
        // Clearing eggPending first makes later hits go through the cooldown and hitEgg path
        // instead of breaking the shield again.
        island.eggPending = false;
        // The count has to be set before the broadcast below, which shows it.
        island.eggCount = RewardRoller.computeEggCount(island);
        island.halfShield = false;
        island.guardians = false;
        buildFoundation(end, island.sharedPos);
        spawnEggEntities(end, island.sharedPos);
        clearShellBlocks(end, island);
        island.m_77762_();

        TitleMessages.broadcastTitle(end.m_7654_(), "huevo.titulo", "huevo.chat", island.eggCount);

        LOGGER.info("[oneblock] Se rompe el escudo: el huevo del dragon tiene {} golpes", island.eggCount);
    }

    /** Retira el cascaron al romperlo, animado y con sonido. */
    static void clearShellBlocks(ServerLevel end, BoardSavedData island) {
        for (BlockPos pos : shellPositions(island.sharedPos)) {
            // Only positions still holding the shell block are animated and cleared. Anything else
            // standing there is left in place.
            if (!end.m_8055_(pos).m_60713_(Blocks.f_50210_)) {
                continue;
            }
            end.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                    Blocks.f_50210_.m_49966_()),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    6, 0.3, 0.3, 0.3, 0.1);
            end.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        end.m_5594_(null, eggPos(island.sharedPos), SoundEvents.f_11983_,
                SoundSource.BLOCKS, 1.5F, 0.7F);
    }

    /** Al regenerar, el cascaron vuelve a cubrir y abre la racha de vigilantes. */
    static void onShieldRestored(ServerLevel end, BoardSavedData island) {
        buildShell(end, island.sharedPos);
        EggGuardians.spawnWave(end, island);

        end.m_5594_(null, eggPos(island.sharedPos), SoundEvents.f_11736_,
                SoundSource.BLOCKS, 1.5F, 0.6F);

        TitleMessages.broadcastTitle(end.m_7654_(),
                "huevo.escudo-vuelve.titulo", "huevo.escudo-vuelve.chat", island.eggCount);
    }

    private static void buildFoundation(ServerLevel end, BlockPos center) {
        int egg = eggPos(center).m_123342_();
        for (BlockPos pos : foundationPositions(center)) {
            Block block = pos.m_123342_() == egg - 1 ? Blocks.f_50080_ : Blocks.f_50443_;
            if (!end.m_8055_(pos).m_60713_(block)) {
                end.m_7731_(pos, block.m_49966_(), 3);
            }
        }
    }

    private static void buildShell(ServerLevel end, BlockPos center) {
        for (BlockPos pos : shellPositions(center)) {
            if (!end.m_8055_(pos).m_60713_(Blocks.f_50210_)) {
                end.m_7731_(pos, Blocks.f_50210_.m_49966_(), 3);
            }
        }
    }

    /** Vuelve la arena a su estado con vida: bloques y entidades. */
    static void resetArena(ServerLevel end, BoardSavedData island) {
        buildFoundation(end, island.sharedPos);
        // The shell is rebuilt only in the shielded state. While the egg has hits left, the arena
        // stays open.
        if (!hasHitsLeft(island)) {
            buildShell(end, island.sharedPos);
        }

        List<Entity> current = findEggEntities(end, island.sharedPos);
        // A healthy egg is exactly two tagged entities: the display and the one that takes hits.
        // Any other count, including zero, one or duplicates, removes them all and spawns a fresh
        // pair.
        if (current.size() == 2) {
            return;
        }
        current.forEach(Entity::m_146870_);
        spawnEggEntities(end, island.sharedPos);
    }

    private static List<Entity> findEggEntities(ServerLevel end, BlockPos center) {
        // The box reaches RADIUS blocks sideways and 2 * RADIUS (four) blocks up and down from the
        // egg block. That covers both entities, which stand on the egg position and are EGG_SCALE
        // (three) tall.
        return end.m_6249_(null, new AABB(eggPos(center)).m_82377_(RADIUS, 2.0 * RADIUS, RADIUS),
                e -> e.m_19880_().contains(EGG_TAG));
    }

    /**
     * El huevo es un bloque mostrado a escala; una entidad de interaccion
     * en el mismo sitio recibe los golpes.
     */
    private static void spawnEggEntities(ServerLevel end, BlockPos center) {
        Vec3 base = Vec3.m_82539_(eggPos(center));

        Entity egg = EntityType.f_268573_.m_20615_(end);
        Entity seat = EntityType.f_271243_.m_20615_(end);
        // If either entity cannot be created, neither is spawned, so the egg never exists as half
        // a pair.
        if (egg == null || seat == null) {
            return;
        }

        CompoundTag block = new CompoundTag();
        block.m_128359_("Name", "minecraft:dragon_egg");
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("block_state", block);
        // se desplaza media escala para que quede centrado
        CompoundTag transformation = new CompoundTag();
        // (0, 0, 0, 1) is the identity quaternion, so there is no rotation on either side.
        transformation.m_128365_("left_rotation", floatList(0, 0, 0, 1));
        transformation.m_128365_("right_rotation", floatList(0, 0, 0, 1));
        // With EGG_SCALE 3 the offset is -1.5 on x and z.
        transformation.m_128365_("translation", floatList(-EGG_SCALE / 2.0F, 0, -EGG_SCALE / 2.0F));
        transformation.m_128365_("scale", floatList(EGG_SCALE, EGG_SCALE, EGG_SCALE));
        tag.m_128365_("transformation", transformation);
        egg.m_20258_(tag);
        egg.m_6027_(base.f_82479_, base.f_82480_, base.f_82481_);
        egg.m_20049_(EGG_TAG);

        CompoundTag seatTag = new CompoundTag();
        // The hit box is 2.4 wide (0.8 of 3) and 3 tall, a little narrower than the drawn egg.
        seatTag.m_128350_("width", EGG_SCALE * 0.8F);
        seatTag.m_128350_("height", EGG_SCALE);
        seatTag.m_128379_("response", true);
        seat.m_20258_(seatTag);
        seat.m_6027_(base.f_82479_, base.f_82480_, base.f_82481_);
        seat.m_20049_(EGG_TAG);

        end.m_7967_(egg);
        end.m_7967_(seat);
    }

    private static ListTag floatList(float... values) {
        ListTag list = new ListTag();
        for (float value : values) {
            list.add(FloatTag.m_128566_(value));
        }
        return list;
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Entity target = event.getTarget();
        if (!target.m_19880_().contains(EGG_TAG)
                || !(target.m_9236_() instanceof ServerLevel end)
                || end.m_46472_() != Level.f_46430_) {
            return;
        }

        // This is cancelled for every tagged entity in the End, even when the hit is ignored
        // below, so the egg entities never take the attack.
        event.setCanceled(true);

        BoardSavedData island = OneBlockEvents2.getIsland(end);
        int now = end.m_7654_().m_129921_();
        // The tick is recorded on every swing, including ignored ones and the one that breaks the
        // shield, so both cooldowns measure from the previous swing of any kind. Take swings at
        // ticks 100, 102 and 104: only the one at 100 can count, because each later one comes
        // under 4 ticks after the last.
        Integer last = lastHitTicks.put(event.getEntity().m_20148_(), now);

        // A pending shield breaks on the first tagged hit, with no cooldown check.
        if (island.eggPending) {
            onShieldBreak(end, island);
            return;
        }

        // The warning shares lastHitTicks with the hit cooldown. It appears only if the player's
        // previous swing was at least 40 ticks ago.
        if (!hasHitsLeft(island) || EggGuardians.isActive(island)) {
            // con el escudo arriba o los vigilantes activos solo se avisa
            if ((last == null || now - last >= SHIELD_COOLDOWN)
                    && event.getEntity() instanceof ServerPlayer player) {
                // Having hits left here means the block comes from active guardians, so their key
                // is used. Otherwise the egg's own shield key is used.
                player.m_5661_(TitleMessages.translateFor(player,
                        hasHitsLeft(island) ? "guardian.escudo" : "huevo.escudo")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
            return;
        }

        if (last != null && now - last < HIT_COOLDOWN) {
            return;
        }

        hitEgg(end, island);
    }

    /** Golpear el cascaron mientras el huevo espera tambien rompe el escudo. */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel end)
                || end.m_46472_() != Level.f_46430_
                || OneBlockEvents2.getSettings() == null) {
            return;
        }

        BoardSavedData island = OneBlockEvents2.getIsland(end);
        // Only the 89 shell positions count. Hitting any other block in the End does nothing here.
        if (island.eggPending && shellPositions(island.sharedPos).contains(event.getPos())) {
            onShieldBreak(end, island);
        }
    }

    /** Un golpe al huevo: un golpe menos, y el fin si era el ultimo. */
    private static void hitEgg(ServerLevel end, BoardSavedData island) {
        island.eggCount--;
        island.m_77762_();

        Vec3 pos = Vec3.m_82539_(eggPos(island.sharedPos)).m_82520_(0.0, EGG_SCALE / 2.0, 0.0);
        end.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                24, 0.8, 0.8, 0.8, 0.02);
        end.m_5594_(null, eggPos(island.sharedPos), SoundEvents.f_11895_,
                SoundSource.BLOCKS, 0.6F, 1.2F);

        // Exactly zero ends the game. The boss bars are updated in both branches.
        if (island.eggCount == 0) {
            completeGame(end, island);
        } else {
            IslandGuardian.checkPhase(end, island);
        }

        BossBarManager.updateBossBars(end.m_7654_());
    }

    // --- Atajos para ajustar la partida ------------------------------------

    /**
     * Vuelve a romper el escudo del huevo y recalcula sus golpes.
     *
     * @param server servidor de Minecraft
     */
    public static void resetEgg(MinecraftServer server) {
        ServerLevel end = server.m_129880_(Level.f_46430_);
        if (end == null) {
            return;
        }
        onShieldBreak(end, OneBlockEvents2.getIsland(end));
    }

    /**
     * Golpea el huevo en rafaga; se detiene si no le quedan golpes o si
     * solo le queda el ultimo.
     *
     * @param server servidor de Minecraft
     * @param hits   cuantos golpes aplicar
     */
    public static void hitEggRepeatedly(MinecraftServer server, int hits) {
        ServerLevel end = server.m_129880_(Level.f_46430_);
        if (end == null) {
            return;
        }
        // The loop below stops while one hit remains, so it never reaches zero or calls
        // completeGame. With eggCount 5 and hits 10 it applies 4 hits and leaves 1. Hits of zero
        // or less apply none.
        BoardSavedData data = OneBlockEvents2.getIsland(end);
        // nunca da el ultimo golpe
        for (int i = 0; i < hits && hasHitsLeft(data) && data.eggCount > 1; i++) {
            hitEgg(end, data);
        }
    }

    // --- El escudo protege la arena ------------------------------------------

    /**
     * La base de la arena no se puede romper; el cascaron tampoco mientras
     * protege al huevo. Lo mismo vale para las explosiones.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level && isProtected(level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Protected positions are only dropped from the affected list. The explosion still
            // goes off for the rest.
            event.getAffectedBlocks().removeIf(pos -> isProtected(level, pos));
        }
    }

    private static boolean isProtected(ServerLevel level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46430_ || OneBlockEvents2.getSettings() == null) {
            return false;
        }
        BoardSavedData island = OneBlockEvents2.getIsland(level);
        if (!island.islandBuilt) {
            return false;
        }
        // The foundation stays protected whenever the island is built, even after the game is won.
        // The shell is protected only while the fight is on and either the shield is up or
        // guardians are active.
        if (foundationPositions(island.sharedPos).contains(pos)) {
            return true;
        }
        return canFight(level, island)
                && (!hasHitsLeft(island) || EggGuardians.isActive(island))
                && shellPositions(island.sharedPos).contains(pos);
    }

    /** Ultimo golpe: se gana la partida y se dice la cuenta total. */
    private static void completeGame(ServerLevel end, BoardSavedData island) {
        MinecraftServer server = end.m_7654_();
        // won is set both on the overworld record and on this End record.
        BoardSavedData overworld = OneBlockEvents2.getIsland(server.m_129783_());
        overworld.won = true;
        overworld.m_77762_();
        island.won = true;

        // el recuento suma los bloques de todas las dimensiones
        int total = 0;
        // Dimensions that are not loaded add nothing to the total.
        for (ResourceKey<Level> key : Dimensions.DIMENSIONS) {
            ServerLevel lvl = server.m_129880_(key);
            if (lvl != null) {
                total += OneBlockEvents2.getIsland(lvl).brokenCount;
            }
        }
        // Ticks divided by 20 give seconds, and max keeps a start later than the current tick from
        // going negative. For example, 75,660 ticks is 3783 s, shown as "1:03:03". Hours are not
        // wrapped, so 100 hours prints "100:00:00".
        long seconds = Math.max(0, (server.m_129783_().m_46467_() - overworld.startedAt) / 20L);
        String time = String.format("%d:%02d:%02d",
                seconds / 3600, (seconds / 60) % 60, seconds % 60);

        findEggEntities(end, island.sharedPos).forEach(Entity::m_146870_);
        WaveSpawner.clearWave(end, island.sharedPos);

        RewardUtil.spawnItem(end, Vec3.m_82539_(eggPos(island.sharedPos)).m_82520_(0.0, 0.05, 0.0),
                new ItemStack(Items.f_42104_));

        TitleMessages.broadcastTitle(server, "victoria.titulo", "victoria.chat", total, time);

        LOGGER.info("[oneblock] Partida completada: {} bloques en {}", total, time);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The map is emptied on stop so hit ticks from one server run are never compared with
        // ticks of the next.
        lastHitTicks.clear();
    }
}
