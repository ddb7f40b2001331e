/*
 * Keeps the server-side mobs that stand in for viewers during an arena fight, and the statues and
 * leftover bodies that go with them. Each live avatar is indexed twice, by viewer key in
 * `avatarsByKey` and by entity UUID in `avatarsByUuid`, and every spawn, transform and removal
 * updates both maps together. A defeated avatar leaves both maps and becomes a body in `tracker`,
 * which `updateAvatars` holds in place, ticks and finally despawns. Statues live only in
 * `statues`. `saveAvatars` and `loadAvatars` round-trip the live avatars through NBT using the
 * same field names.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.random.RandomGenerator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AvatarManager maneja los avatares de espectadores durante el combate.
 */
public final class AvatarManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_arena/avatares");
    public static final String AVATAR_TAG = "panetonlive_arena_avatar";
    public static final String STATUE_TAG = "panetonlive_arena_estatua";
    public static final String KEY_TAG = "panetonlive_arena_clave";
    public static final int MAX_AVATARS = 1_000;
    private static final byte PRIORITY = 3;

    private final ServerLevel level;
    private final Scenario arena;
    private final OverheadTextTracker registry;
    private final ParticleEffects listener;

    /**
     * Insertion-ordered, so `getAvatarCollection` and `saveAvatars` list avatars in spawn order;
     * its size alone decides `isFull`.
     */
    private final Map<String, PieceState> avatarsByKey = new LinkedHashMap<>();
    /**
     * Maps each avatar's current entity UUID back to its piece; it must be re-keyed whenever the
     * piece gets a new entity, as in `transformAvatarNamed`.
     */
    private final Map<UUID, PieceState> avatarsByUuid = new HashMap<>();
    private final List<Entity> statues = new ArrayList<>();
    private final BodyTracker<PieceState> tracker = new BodyTracker<>();
    /**
     * Keyed by identity of the piece, holding the frozen {x, y, z} of each tracked body; entries
     * for pieces no longer tracked are pruned each update.
     */
    private final Map<PieceState, double[]> lastPositions = new IdentityHashMap<>();
    private final RandomGenerator random = new SplittableRandom();

    public AvatarManager(ServerLevel level, Scenario arena, ParticleEffects listener) {
        this.level = level;
        this.arena = arena;
        this.registry = new OverheadTextTracker(level);
        this.listener = listener;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public OverheadTextTracker getRegistry() {
        return registry;
    }

    public PieceState getAvatar(String key) {
        PieceState piece = avatarsByKey.get(key);
        // A stored piece whose entity is no longer alive reads as absent, so callers never get a
        // dead avatar from this lookup.
        return piece != null && piece.isEntityAlive() ? piece : null;
    }

    public PieceState getAvatar(Entity entity) {
        if (entity == null)
            return null;
        PieceState piece = avatarsByUuid.get(entity.m_20148_());
        // Checking that the piece still points at this exact entity rejects a stale UUID whose
        // piece has since been rebound.
        return piece != null && piece.getEntity() == entity ? piece : null;
    }

    public List<PieceState> getAllAvatars() {
        return tracker.snapshot();
    }

    public List<PieceState> getActiveAvatars() {
        List<PieceState> result = new ArrayList<>(avatarsByKey.size());
        for (PieceState piece : avatarsByKey.values()) {
            if (piece.isEntityAlive()) {
                result.add(piece);
            }
        }
        return result;
    }

    public Collection<PieceState> getAvatarCollection() {
        return List.copyOf(avatarsByKey.values());
    }

    public int getAvatarCount() {
        return avatarsByKey.size();
    }

    public boolean isFull() {
        return avatarsByKey.size() >= MAX_AVATARS;
    }

    public boolean isEmpty() {
        // True only when there are no live avatars, no statues and no pending bodies.
        return avatarsByKey.isEmpty() && statues.isEmpty() && tracker.isEmpty();
    }

    /**
     * Retorna la forma efectiva del avatar.
     */
    public MobForm resolveForm(MobForm form) {
        return MobSpawner.effectiveForm(form);
    }

    public PieceState spawnAvatar(ViewerId viewer, MobForm form, String skin, double x, double y, double z, float yaw) {
        // An existing key never spawns a second mob; if that avatar's entity is dead, `getAvatar`
        // yields null and nothing is spawned.
        if (avatarsByKey.containsKey(viewer.key()))
            return getAvatar(viewer.key());
        if (isFull())
            return null;

        MobForm effective = resolveForm(form);
        Mob mob = MobSpawner.spawn(level, effective, skin, viewer.key());

        mob.m_7678_(x, y, z, yaw, 0.0f);
        mob.m_5616_(yaw);
        mob.m_5618_(yaw);

        int maxHealth = effective.getVida();
        MobSpawner.setStats(mob, maxHealth, maxHealth);

        // Only the ZOMBI form keeps the skin; other forms store an empty skin.
        PieceState piece = new PieceState(
                viewer, mob, effective,
                effective == MobForm.ZOMBI ? skin : "");
        // Both indexes are filled before the entity is added, then rolled back if the level
        // rejects it, so a failed spawn leaves no map entries.
        avatarsByKey.put(viewer.key(), piece);
        avatarsByUuid.put(mob.m_20148_(), piece);

        if (!level.m_7967_(mob)) {
            avatarsByKey.remove(viewer.key());
            avatarsByUuid.remove(mob.m_20148_());
            return null;
        }
        return piece;
    }

    /**
     * Transforma un avatar en la forma indicada, reemplazando su entidad por una
     * nueva en la misma posición.
     */
    public void transformAvatar(PieceState piece, MobForm form, boolean withTotems) {
        transformAvatarNamed(piece, form, withTotems, null);
    }

    /**
     * Igual que {@link #transformAvatar}, pero con un mob preferido para la forma
     * ZOMBI. Si {@code mobName} es nulo o no es un mob válido, se elige uno a
     * partir del perfil y la piel del avatar.
     */
    public void transformAvatarNamed(PieceState piece, MobForm form, boolean withTotems, String mobName) {
        MobForm effective = resolveForm(form);
        LivingEntity oldEntity = piece.getEntity();
        String skin;
        // Skin choice: non-ZOMBI forms get an empty skin; ZOMBI takes `mobName` if `HostileMobs`
        // accepts it, otherwise a mob picked from the avatar's profile and current label with this
        // manager's random source.
        if (effective != MobForm.ZOMBI) {
            skin = "";
        } else if (mobName != null && HostileMobs.isMob(mobName)) {
            skin = mobName;
        } else {
            skin = HostileMobs.mobOrRandom(piece.getProfile(), piece.getLabel(), random);
        }

        // New entity with the target form
        Mob newEntity = MobSpawner.spawn(level, effective, skin, piece.getTypeName());
        // The new mob takes the old one's position, yaw, pitch and head rotation so the swap is
        // not visible as a jump.
        newEntity.m_7678_(oldEntity.m_20185_(), oldEntity.m_20186_(), oldEntity.m_20189_(),
                oldEntity.m_146908_(), oldEntity.m_146909_());
        newEntity.m_5616_(oldEntity.m_6080_());
        newEntity.m_5618_(oldEntity.m_146908_());

        // Pass equipment to new entity
        ArenaEquipment.copyEquipment(oldEntity, newEntity);
        WeaponTier weapon = ArenaEquipment.weaponTierOf(oldEntity);
        // The weapon tier is read from the old entity and given again with the new skin.
        if (weapon != WeaponTier.NINGUNA) {
            ArenaEquipment.giveWeapon(newEntity, weapon, skin);
        }

        // Max health comes from the new form plus level and bonus; with totems the current health
        // is scaled from the old mob's current and max health, otherwise the mob starts full.
        int newHealth = effective.maxHealth(piece.hasLevel(), piece.getBonusHealth());
        MobSpawner.setStats(newEntity, newHealth,
                withTotems
                        ? effective.healthScaledDamage(
                                oldEntity.m_21223_(), oldEntity.m_21233_(), piece.hasLevel(), piece.getBonusHealth())
                        : newHealth);

        oldEntity.m_20153_();
        // Desindexar el UUID viejo antes de quitar la entidad.
        avatarsByUuid.remove(oldEntity.m_20148_());
        oldEntity.m_146870_();
        // The piece is indexed under the new UUID and rebound before the entity is added; if the
        // level refuses it, the failure is only logged.
        avatarsByUuid.put(newEntity.m_20148_(), piece);

        piece.rebind(newEntity, effective, skin);

        if (!level.m_7967_(newEntity)) {
            LOGGER.error("[avatares] Minecraft no agrego la entidad nueva de {}", piece.getTypeName());
        }
    }

    public void refreshHealth(PieceState piece, boolean applyEquipment) {
        if (!(piece.getEntity() instanceof Mob mob))
            return;
        // With equipment applied the mob is set to full `computePower` health; otherwise current
        // health is scaled from its present ratio by the profile.
        int targetHealth = piece.computePower();
        MobSpawner.setStats(mob, targetHealth,
                applyEquipment
                        ? targetHealth
                        : piece.getProfile().healthScaledDamage(
                                mob.m_21223_(), mob.m_21233_(),
                                piece.hasLevel(), piece.getBonusHealth()));
    }

    public void applyBonusHealth(PieceState piece) {
        if (!(piece.getEntity() instanceof Mob mob))
            return;
        // Raises current health by exactly the gain in max health and never lowers it. Example:
        // max 20, current 12, new power 30 gives a gain of 10 and current 22; if power falls to 15
        // the gain is 0 and current stays 12.
        float oldMax = mob.m_21233_();
        float oldCurrent = mob.m_21223_();
        int siguiente = piece.computePower();
        float ganancia = Math.max(0.0f, siguiente - oldMax);
        MobSpawner.setStats(mob, siguiente, oldCurrent + ganancia);
    }

    public void removeAvatar(String key) {
        // The overhead text for the key is dropped even when no avatar exists under it.
        PieceState piece = avatarsByKey.remove(key);
        registry.remove(key);
        if (piece == null)
            return;
        LivingEntity entity = piece.getEntity();
        if (entity != null) {
            avatarsByUuid.remove(entity.m_20148_());
            entity.m_20153_();
            entity.m_146870_();
        }
    }

    public void defeatAvatar(String key, int respawnDelay) {
        // The avatar leaves both indexes and the text registry first, so from here on it only
        // exists as a body or not at all.
        PieceState piece = avatarsByKey.remove(key);
        registry.remove(key);
        if (piece == null)
            return;
        LivingEntity entity = piece.getEntity();
        if (entity == null)
            return;
        avatarsByUuid.remove(entity.m_20148_());
        entity.m_20153_();
        // Una entidad ya quitada no se mata de nuevo.
        if (entity.m_213877_())
            return;
        entity.m_21153_(0.0f);

        // When a death effect is chosen, the effect is spawned and the body is discarded at once
        // without aura particles, skipping the tracker.
        DeathEffects.DeathEffect effect = DeathEffects.chooseDeathEffect(
                piece.getProfile(), piece.getLabel(), ThreadLocalRandom.current());
        if (effect != null) {
            DeathEffects.spawnDeathEffects(
                    level, entity, piece.getLabel(), effect, ThreadLocalRandom.current());
            despawnAvatar(piece, false);
            return;
        }

        // Otherwise a death animation plays, the entity event is broadcast, and the body waits in
        // the tracker for `respawnDelay`.
        AnimationDriver.playRandomVariant(entity, piece.getProfile(), piece.getLabel());
        level.m_7605_(entity, (byte) 3);

        // Adding a body may push out another one; that evicted body is despawned with particles.
        PieceState expired = tracker.add(piece, respawnDelay);
        if (expired != null) {
            despawnAvatar(expired, true);
        }
    }

    public void updateAvatars(Function<PieceState, BodyTracker.BodyLocation> locationSupplier) {
        if (tracker.isEmpty())
            return;

        // Clean dead avatars
        for (PieceState piece : tracker.snapshot()) {
            // Bodies whose entity is missing or already removed are dropped from the tracker
            // before any position work.
            if (piece.getEntity() == null || piece.getEntity().m_213877_()) {
                tracker.remove(piece);
            }
        }

        // Freeze position of active avatars
        List<PieceState> currentElements = tracker.snapshot();
        lastPositions.keySet().removeIf(entry -> !currentElements.contains(entry));

        for (PieceState piece : currentElements) {
            LivingEntity entity = piece.getEntity();
            // The first position seen for a body becomes its frozen position; velocity is zeroed
            // each update and the entity is moved back whenever `updateBounds` reports it drifted.
            double[] lastPosition = lastPositions.computeIfAbsent(
                    piece,
                    ignored -> new double[] {
                            entity.m_20185_(),
                            entity.m_20186_(),
                            entity.m_20189_()
                    });
            entity.m_20256_(Vec3.f_82478_);
            if (BodyTracker.updateBounds(lastPosition, entity.m_20185_(), entity.m_20186_(), entity.m_20189_())) {
                entity.m_6034_(lastPosition[0], lastPosition[1], lastPosition[2]);
            }
        }

        // Update locations
        for (PieceState piece : tracker.activeBodies()) {
            // A body whose location update reports true is despawned with particles.
            if (tracker.updateLocation(piece, locationSupplier.apply(piece))) {
                despawnAvatar(piece, true);
            }
        }

        // Conservar el Y más bajo registrado de cada cuerpo.
        for (PieceState piece : tracker.snapshot()) {
            double[] lastPosition = lastPositions.get(piece);
            if (lastPosition != null) {
                // Only the Y component can change here, and only downward, so a body may settle
                // lower but never rise.
                lastPosition[1] = Math.min(lastPosition[1], piece.getEntity().m_20186_());
            }
        }

        // Ajustar el tiempo de muerte de cada cuerpo.
        for (PieceState piece : tracker.snapshot()) {
            // Each body's death-time field is passed through `BodyTracker.atMostOne` on every
            // update.
            piece.getEntity().f_20919_ = BodyTracker.atMostOne(piece.getEntity().f_20919_);
        }

        // Tick timers and despawn expired
        for (PieceState expired : tracker.tickAndExpire()) {
            despawnAvatar(expired, true);
        }
    }

    private void despawnAvatar(PieceState piece, boolean spawnParticles) {
        LivingEntity entity = piece.getEntity();
        // Already removed entities are skipped, which makes repeated despawns of the same piece
        // harmless.
        if (entity == null || entity.m_213877_())
            return;
        if (spawnParticles) {
            // The flag passed to the aura is true once 15 or more live avatars exist, counted from
            // `avatarsByKey`, not from bodies.
            listener.spawnAuraAtEntity(entity, getAvatarCount() >= 15);
        }
        entity.m_146870_();
    }

    public void clearAll() {
        // Iterates over a copy because `removeAvatar` removes from `avatarsByKey`.
        for (String key : List.copyOf(avatarsByKey.keySet())) {
            removeAvatar(key);
        }
        registry.clear();
        removeStatues();
        // Los cuerpos pendientes se quitan sin partículas.
        for (PieceState piece : tracker.drain()) {
            despawnAvatar(piece, false);
        }
    }

    // ========== ESTATUAS ==========

    public Entity spawnStatue(FighterSnapshot snapshot, Scenario.Pose2 pose) {
        // Statues carry both the avatar and the statue tags and are posed from the scenario pose
        // with zero pitch.
        Mob statue = MobSpawner.spawnOverride(
                level, snapshot.form(), snapshot.skin(), snapshot.key());
        statue.m_20137_(AVATAR_TAG);
        statue.m_20049_(STATUE_TAG);
        statue.m_20242_(true);
        statue.m_20331_(true);
        statue.m_7678_(pose.x(), pose.y(), pose.z(), pose.yaw(), 0f);
        statue.m_5616_(pose.yaw());
        statue.m_5618_(pose.yaw());

        // Slot `i` of `FighterSnapshot.SLOTS` pairs with item `i` of the snapshot's equipment
        // list, so both must have the same order and length; drop chance is set to 0 for every
        // slot.
        for (int i = 0; i < FighterSnapshot.SLOTS.length; i++) {
            EquipmentSlot slot = FighterSnapshot.SLOTS[i];
            statue.m_8061_(slot, snapshot.equipment().get(i).m_41777_());
            statue.m_21409_(slot, 0f);
        }

        MobSpawner.setStats(statue, 20, 20.0f);

        // A statue the level rejects is never tracked and null is returned.
        if (!level.m_7967_(statue))
            return null;
        statues.add(statue);
        return statue;
    }

    public void removeStatues() {
        for (Entity statue : statues) {
            statue.m_146870_();
        }
        statues.clear();
    }

    // ========== UTILIDADES ==========

    public List<PieceState> purgeInactive() {
        List<PieceState> changed = new ArrayList<>();
        // Works on a copy because dead pieces are removed from `avatarsByKey` inside the loop.
        List<PieceState> snapshot = List.copyOf(avatarsByKey.values());

        for (PieceState piece : snapshot) {
            LivingEntity entity = piece.getEntity();
            if (!piece.isEntityAlive()) {
                changed.add(piece);
                // Dead pieces are removed under `getTypeName()`, which is also the key passed to
                // `MobSpawner.spawn` at spawn time, and returned so the caller can react to them.
                avatarsByKey.remove(piece.getTypeName());
                if (entity != null)
                    avatarsByUuid.remove(entity.m_20148_());
                registry.remove(piece.getTypeName());
                continue;
            }
            // Live entities get two per-tick adjustments here: a positive counter is reset, and a
            // flag is set if not already set.
            if (entity.m_20094_() > 0)
                entity.m_20095_();
            if (!entity.m_20067_())
                entity.m_20225_(true);
        }
        return changed;
    }

    public int removeOrphans(Set<Entity> activeLabels) {
        Scenario.Bounds bounds = arena.bounds();
        // The box extends one block past each maximum so entities standing in the last block of
        // the arena bounds are found.
        AABB search = new AABB(
                bounds.minX(), bounds.minY(), bounds.minZ(),
                bounds.maxX() + 1, bounds.maxY() + 1, bounds.maxZ() + 1);

        Set<Entity> managedLabels = registry.getEntities();
        Set<Entity> activeEntities = new HashSet<>();
        for (PieceState piece : tracker.snapshot()) {
            activeEntities.add(piece.getEntity());
        }

        int removedCount = 0;
        for (Entity entity : level.m_6249_(null, search,
                e -> e.m_19880_().contains(AVATAR_TAG)
                        || e.m_19880_().contains(STATUE_TAG)
                        || e.m_19880_().contains("panetonlive_arena_texto"))) {
            // An entity with an arena tag survives if any source claims it: the UUID index, a
            // tracked body, a statue, this registry's labels or the caller's labels; anything else
            // is discarded and counted.
            boolean isActive = avatarsByUuid.containsKey(entity.m_20148_())
                    || activeEntities.contains(entity)
                    || statues.contains(entity)
                    || managedLabels.contains(entity)
                    || activeLabels.contains(entity);
            if (!isActive) {
                entity.m_146870_();
                removedCount++;
            }
        }
        return removedCount;
    }

    /**
     * Checks only the avatar and statue tags, unlike `isArenaEntity`, which also accepts the two
     * text and power tags.
     */
    public static boolean hasArenaTags(Set<String> tags) {
        return tags.contains(AVATAR_TAG) || tags.contains(STATUE_TAG);
    }

    public static boolean isArenaEntity(Entity entity) {
        return entity.m_19880_().contains(AVATAR_TAG)
                || entity.m_19880_().contains(STATUE_TAG)
                || entity.m_19880_().contains("panetonlive_arena_texto")
                || entity.m_19880_().contains("panetonlive_arena_poder");
    }

    public ListTag saveAvatars() {
        ListTag list = new ListTag();
        // Only avatars whose entity is alive are saved; bodies and statues are not.
        for (PieceState piece : getActiveAvatars()) {
            LivingEntity entity = piece.getEntity();
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("clave", piece.getTypeName());
            tag.m_128359_("nombre", piece.getType().label());
            tag.m_128359_("forma", piece.getProfile().getId());
            tag.m_128359_("piel", piece.getLabel());
            tag.m_128405_("totems", piece.getCharges());
            tag.m_128405_("rey", piece.getLevel());
            tag.m_128405_("bono", piece.getBonusHealth());
            tag.m_128347_("dano", piece.getReach());
            // Current health is stored as a float, and max health is not saved because loading
            // recomputes it from the other fields.
            tag.m_128350_("vida", entity.m_21223_());
            tag.m_128347_("x", entity.m_20185_());
            tag.m_128347_("y", entity.m_20186_());
            tag.m_128347_("z", entity.m_20189_());
            tag.m_128350_("yaw", entity.m_146908_());
            tag.m_128365_("equipo",
                    FighterSnapshot.encodeEquipment(FighterSnapshot.captureEquipment(entity)));
            list.add(tag);
        }
        return list;
    }

    public int loadAvatars(ListTag list) {
        int loaded = 0;
        for (Tag rawTag : list) {
            try {
                CompoundTag tag = (CompoundTag) rawTag;
                // Loading goes through `spawnAvatar`, so a key already present or a full arena
                // makes it return null and the entry is skipped without counting.
                PieceState piece = spawnAvatar(
                        new ViewerId(
                                tag.m_128461_("clave"),
                                tag.m_128461_("nombre")),
                        MobForm.fromId(tag.m_128461_("forma")),
                        tag.m_128461_("piel"),
                        tag.m_128459_("x"),
                        tag.m_128459_("y"),
                        tag.m_128459_("z"),
                        tag.m_128457_("yaw"));
                if (piece == null)
                    continue;
                piece.setCharges(tag.m_128451_("totems"));
                piece.setLevel(tag.m_128451_("rey"));
                piece.setBonusHealth(tag.m_128451_("bono"));
                piece.setReach(tag.m_128459_("dano"));
                List<ItemStack> gear = FighterSnapshot.decodeEquipment(
                        tag.m_128437_("equipo", 10));
                // Equipment is decoded in `FighterSnapshot.SLOTS` order and set with zero drop
                // chance, mirroring `spawnStatue`.
                for (int i = 0; i < FighterSnapshot.SLOTS.length; i++) {
                    piece.getEntity().m_8061_(FighterSnapshot.SLOTS[i], gear.get(i).m_41777_());
                    if (piece.getEntity() instanceof Mob m) m.m_21409_(FighterSnapshot.SLOTS[i], 0f);
                }
                // La vida máxima se recalcula desde los valores cargados y se
                // restaura la vida guardada.
                if (piece.getEntity() instanceof Mob m) MobSpawner.setStats(m, piece.computePower(), tag.m_128457_("vida"));
                // Only entries that spawned and restored without throwing are counted; a
                // non-compound entry fails the cast and is logged like any other runtime error.
                loaded++;
            } catch (RuntimeException e) {
                // Un avatar corrupto no debe impedir cargar los demás.
                LOGGER.warn("[avatares] un avatar guardado no se pudo rehacer: {}", e.getMessage());
            }
        }
        return loaded;
    }
}
