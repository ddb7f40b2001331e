/*
 * Runs the end-of-round podium ceremony. showPodium picks up to three names through PodiumSelector
 * and clears the pit and any old labels. It then spawns a statue for each ranked snapshot on the
 * store's podium poses, turned toward the arena's view pose, places rank labels, teleports players
 * in this level to the view pose and emits the standings. tick must then be called on every server
 * tick so that MobAmbience advances and ParticleEmitter's flicker decisions become real firework
 * rockets. The labels and shownNames lists hold what clear later removes, and showPodium calls
 * clear first so repeated podiums don't pile up.
 */
package app.arena;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.ToIntFunction;
import java.util.random.RandomGenerator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;

/**
 * Ceremonia de subida al podio: toma a los hasta tres mejores luchadores, despeja la fosa,
 * los planta como estatuas sobre el podio y los anima mientras caen fuegos artificiales.
 * Al final elimina las estatuas y las etiquetas de puesto.
 */
public final class PodiumCeremony {
    /** Distancia de la etiqueta del puesto al lugar de la estatua, hacia el punto de vista. */
    private static final double SLOT_SPACING = 0.515;
    /** Cuánto baja la etiqueta del puesto respecto de la estatua. */
    private static final double PODIUM_FLOOR_OFFSET = 0.48;
    /** Desplazamiento (horizontal, vertical) de las partículas respecto del mob. */
    private static final double CAMERA_OFFSET_X = 1.1, CAMERA_OFFSET_Y = 1.4;

    private final ServerLevel level;
    private final Scenario arena;
    private final AvatarManager arenaContext;
    private final SignalDispatcher podiumLayout;
    private final ParticleEmitter fireworkLauncher;
    /**
     * Builds a statue's tooltip data from its snapshot and the spawned entity; it is applied once
     * per living statue.
     */
    private final BiFunction<FighterSnapshot, LivingEntity, TooltipBuilder.TooltipData> rankingFunction;
    /**
     * Holds only the text displays the level accepted; clear discards each one, and
     * getLabelEntities copies the list.
     */
    private final List<Display.TextDisplay> labels = new ArrayList<>();
    /**
     * Keys that showPodium registered in the registry, kept so that clear unregisters exactly
     * those.
     */
    private final List<String> shownNames = new ArrayList<>();
    private final MobAmbience emoteSync;
    private final PodiumStore podiumStore;

    /** {@code podiumStore} da las poses efectivas del podio. */
    public PodiumCeremony(ServerLevel level, Scenario arena, AvatarManager arenaContext,
                          SignalDispatcher podiumLayout, RandomGenerator random,
                          BiFunction<FighterSnapshot, LivingEntity, TooltipBuilder.TooltipData> rankingFunction,
                          PodiumStore podiumStore) {
        this.podiumStore = podiumStore;
        this.level = level;
        this.arena = arena;
        this.arenaContext = arenaContext;
        this.podiumLayout = podiumLayout;
        this.fireworkLauncher = new ParticleEmitter(random);
        this.rankingFunction = rankingFunction;
        // Emote support is enabled only when a mod list exists and both named mods report as
        // loaded; the null check lets construction proceed without a mod list.
        boolean emotesLoaded = ModList.get() != null
                && ModList.get().isLoaded("emotecraft")
                && ModList.get().isLoaded("playeranimator");
        // Callbacks resolve entity ids against this level at call time, so the ambient, flower,
        // particle and roar actions do nothing for an id with no matching entity of the expected
        // type.
        this.emoteSync = new MobAmbience(random, emotesLoaded, new MobAmbience.AmbienceListener() {
            @Override public boolean isVisible(int entityId) {
                Entity entity = level.m_6815_(entityId);
                return entity != null && !entity.m_213877_();
            }
            @Override public void playSound(TimerSync sync) {
                ArenaNetwork.sendToTracking(level.m_6815_(sync.ticks()), sync);
            }
            @Override public void playAmbient(int entityId, String emoteName) {
                if (level.m_6815_(entityId) instanceof LivingEntity living) {
                    AnimationDriver.playBase(living, emoteName);
                }
            }
            @Override public void setFlower(int ironGolemEntityId, boolean offered) {
                if (level.m_6815_(ironGolemEntityId) instanceof IronGolem golem) {
                    golem.m_28885_(offered);
                }
            }
            @Override public void setAnimation(int villagerEntityId, int color) {
                Entity villager = level.m_6815_(villagerEntityId);
                if (villager == null) return;
                // The particle point sits 1.1 blocks out along the yaw and 1.4 up: yaw 0 gives (x,
                // y+1.4, z+1.1), and yaw 90 gives (x-1.1, y+1.4, z).
                double yaw = Math.toRadians(villager.m_146908_());
                level.m_8767_(ParticleTypes.f_123750_,
                        villager.m_20185_() - Math.sin(yaw) * CAMERA_OFFSET_X,
                        villager.m_20186_() + CAMERA_OFFSET_Y,
                        villager.m_20189_() + Math.cos(yaw) * CAMERA_OFFSET_X,
                        color, 0.25, 0.2, 0.25, 0.0);
            }
            @Override public void setRoar(int guardianEntityId, boolean roaring) {
                Entity entity = level.m_6815_(guardianEntityId);
                if (entity instanceof Warden warden) {
                    // A warden switches between the ROARING and STANDING poses, a MutantEntity
                    // uses its own flag, and any other entity type is left alone.
                    warden.m_20124_(roaring ? Pose.ROARING : Pose.STANDING);
                } else if (entity instanceof MutantEntity mutant) {
                    mutant.setRoaring(roaring);
                }
            }
        });
    }

    /** Arranca la celebración centrada en el luchador con esa clave. */
    public void playCelebration(String fighterKey) {
        fireworkLauncher.start(fighterKey);
    }

    /** Poses del podio efectivas, del store. */
    private Scenario.Pose2[] podiumPoses() {
        return podiumStore.effectivePodiums(arena);
    }

    /**
     * The caller's snapshots map is modified: every active avatar's snapshot is written into it
     * under its type name, replacing any earlier entry for that name.
     */
    public void showPodium(String crownedName, List<String> activeNames,
                           Map<String, FighterSnapshot> snapshots, ToIntFunction<String> scoreOf) {
        // The current avatars' names, in the manager's order, form the ranking that PodiumSelector
        // places after the crowned name.
        List<String> employeeNames = new ArrayList<>();
        for (PieceState employee : arenaContext.getActiveAvatars()) {
            employeeNames.add(employee.getTypeName());
            // Snapshots are taken before clearAll removes the avatars, so statues can still be
            // built from them afterwards.
            snapshots.put(employee.getTypeName(), FighterSnapshot.fromFighter(employee));
        }
        List<String> top = PodiumSelector.pickTopNames(crownedName, employeeNames, activeNames);

        // Despeja la fosa y cualquier etiqueta vieja antes de plantar a los campeones.
        arenaContext.clearAll();
        clear();

        Scenario.Pose2[] podium = podiumPoses();
        // Punto hacia el que miran las estatuas y al que se lleva a los jugadores.
        Scenario.Pose2 viewPose = arena.viewPose();
        List<SignalPayloads.Standing> standings = new ArrayList<>();
        List<MobAmbience.MobEntry> podiumMobs = new ArrayList<>();
        // A name without a snapshot is skipped, so its slot stays empty and no standing is added
        // for it; ranks still follow the order of top.
        for (int rank = 0; rank < top.size(); rank++) {
            FighterSnapshot snapshot = snapshots.get(top.get(rank));
            if (snapshot == null) continue;
            Scenario.Pose2 slot = podium[rank];
            // Each statue is turned toward the view pose, and the slot's own yaw is passed to
            // angleTowards alongside the two positions.
            float facing = AngleUtils.angleTowards(slot.x(), slot.z(), viewPose.x(), viewPose.z(), slot.yaw());
            Entity statue = arenaContext.spawnStatue(snapshot,
                    new Scenario.Pose2(slot.x(), slot.y(), slot.z(), facing, 0f));
            // Only living statues are registered, tracked for clear and handed to the ambience; a
            // statue that isn't a LivingEntity still gets its standing.
            if (statue instanceof LivingEntity livingStatue) {
                arenaContext.getRegistry().register(snapshot.key(), livingStatue,
                        rankingFunction.apply(snapshot, livingStatue));
                shownNames.add(snapshot.key());
                podiumMobs.add(new MobAmbience.MobEntry(livingStatue.m_19879_(), snapshot.form()));
            }
            // Standings are 1-based, so the first name in top is position 1 with its score from
            // scoreOf.
            standings.add(new SignalPayloads.Standing(rank + 1, new SignalPayloads.PlayerRef(snapshot.key(), snapshot.name()), scoreOf.applyAsInt(snapshot.key())));
        }
        // Labels go on every podium pose no matter how many fighters were placed: with two
        // fighters and three poses, the third label still appears.
        for (int rank = 0; rank < podium.length; rank++) {
            placeRankLabel(rank + 1, podium[rank], viewPose);
        }
        // Only players whose current level is this one are moved to the view pose.
        for (ServerPlayer viewer : level.m_7654_().m_6846_().m_11314_()) {
            if (viewer.m_9236_() == level) SpawnSafety.teleportPlayerTo(viewer, level, arena, viewPose);
        }
        fireworkLauncher.startBurst();
        emoteSync.setMobs(podiumMobs);
        // The payload is passed as a supplier that builds from the finished standings list.
        podiumLayout.emit("podio.mostrado", () -> SignalPayloads.podiumPayload(standings));
    }

    /** Número flotante del puesto (1, 2, 3) junto a la estatua. */
    private void placeRankLabel(int rank, Scenario.Pose2 mobPose, Scenario.Pose2 viewPose) {
        // faceToView is an integer step toward the viewer. For a pose at (10, 64, 5) and a step of
        // [1, 0], the label lands at (10.515, 63.52, 5), in front of and below the statue.
        int[] faceToView = AngleUtils.facingDirection(mobPose.x(), mobPose.z(), viewPose.x(), viewPose.z());
        Display.TextDisplay label = TextDisplayHelper.createTextDisplay(level);
        label.m_7678_(mobPose.x() + faceToView[0] * SLOT_SPACING,
                mobPose.y() - PODIUM_FLOOR_OFFSET,
                mobPose.z() + faceToView[1] * SLOT_SPACING,
                AngleUtils.facingAngle(faceToView[0], faceToView[1]), 0f);
        // The translation key ends in the rank number, so ranks 1 to 3 each pick their own text,
        // shown in white bold.
        TextDisplayHelper.updateText(label,
                Messages2.serverText(level.m_7654_(), "panetonlive_arena.podio.puesto." + rank)
                        .m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                TextDisplayHelper.DisplayStyle.TITLE);
        // A label that the level refused to add is not tracked, so clear never tries to discard
        // it.
        if (level.m_7967_(label)) labels.add(label);
    }

    /** Avanza un tick la celebración y lanza los fuegos artificiales que tocan. */
    public void tick() {
        emoteSync.tick();
        // Main sparks go around the avatar carrying the emitter's current tag. With no such avatar
        // they fall back to the arena centre at floorY + 0.8 (2.0 - 1.2).
        if (fireworkLauncher.tickMainFlicker()) {
            PieceState mainSubject = arenaContext.getAvatar(fireworkLauncher.getCurrentTag());
            List<ParticleEmitter.Particle> particles = mainSubject != null
                    ? fireworkLauncher.createSparks(mainSubject.getEntity().m_20185_(),
                            mainSubject.getEntity().m_20186_(), mainSubject.getEntity().m_20189_())
                    : fireworkLauncher.createSparks(arena.centerX(), arena.floorY() + 2.0 - 1.2, arena.centerZ());
            for (ParticleEmitter.Particle particle : particles) spawnFirework(particle);
        }
        // Burst sparks use every podium pose, filled or not, re-read from the store on each tick.
        if (fireworkLauncher.tickBurstFlicker()) {
            List<double[]> statuePositions = new ArrayList<>(3);
            for (Scenario.Pose2 slot : podiumPoses()) {
                statuePositions.add(new double[] { slot.x(), slot.y(), slot.z() });
            }
            for (ParticleEmitter.Particle particle : fireworkLauncher.createSparksAt(statuePositions)) {
                spawnFirework(particle);
            }
        }
    }

    /** Convierte una descripción de partícula en una FireworkRocketEntity real. */
    private void spawnFirework(ParticleEmitter.Particle particle) {
        // One rocket item is built per particle: flight 1 and a single explosion whose type,
        // colours and flicker come from the particle.
        ItemStack rocket = new ItemStack(Items.f_42688_);
        CompoundTag fireworks = new CompoundTag();
        fireworks.m_128344_("Flight", (byte) 1);

        ListTag explosions = new ListTag();
        CompoundTag explosion = new CompoundTag();
        explosion.m_128344_("Type", (byte) particle.lifetime());
        // The colour arrays are cloned so the tag doesn't share arrays with the particle.
        explosion.m_128365_("Colors", new IntArrayTag(particle.primaryColors().clone()));
        explosion.m_128365_("FadeColors", new IntArrayTag(particle.secondaryColors().clone()));
        explosion.m_128379_("Trail", true);
        explosion.m_128379_("Flicker", particle.bright());
        explosions.add(explosion);

        fireworks.m_128365_("Explosions", explosions);
        rocket.m_41784_().m_128365_("Fireworks", fireworks);

        level.m_7967_(new FireworkRocketEntity(level, particle.posX(), particle.posY(), particle.posZ(), rocket));
    }

    /** Borra las estatuas, los números flotantes y la animación del podio. */
    public void clear() {
        // Keys are unregistered before shownNames is emptied; reversing these two lines would
        // leave registry entries behind.
        for (String statueKey : shownNames) arenaContext.getRegistry().unregister(statueKey);
        shownNames.clear();
        arenaContext.removeStatues();
        for (Display.TextDisplay label : labels) label.m_146870_();
        labels.clear();
        // Stops the burst sparks and the ambience effects, but fireworkLauncher.start is not
        // undone here.
        fireworkLauncher.stopBurst();
        emoteSync.clearEffects();
    }

    /** Entidades de las etiquetas de puesto. */
    public Set<Entity> getLabelEntities() {
        // Returns a new set, so changes made by the caller don't touch the labels list.
        return new HashSet<>(labels);
    }
}
