// Stand-in for the host's net.minecraft.world.entity.EntityType: only what the mods call.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds entity types from a factory, category, size and two flags, registering the vanilla ones
 * it needs when the class loads. Vex, phantom, ender dragon and several mobs known only by id are
 * created as plain pathfinding mobs, without the behaviour of the game's own classes.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Husk> f_20458_ = vanilla("husk", Husk::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<IronGolem> f_20460_ = vanilla("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<Stray> f_20481_ = vanilla("stray", Stray::new, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<PathfinderMob> f_20491_ = vanilla("vex", PlainMob::new, MobCategory.MONSTER, 0.4F, 0.8F);
    public static final EntityType<WitherBoss> f_20496_ = vanilla("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F);
    public static final EntityType<WitherSkeleton> f_20497_ = vanilla("wither_skeleton", WitherSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F);
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<PathfinderMob> f_20509_ = vanilla("phantom", PlainMob::new, MobCategory.MONSTER, 0.9F, 0.5F);
    public static final EntityType<Piglin> f_20511_ = vanilla("piglin", Piglin::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<PiglinBrute> f_20512_ = vanilla("piglin_brute", PiglinBrute::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Skeleton> f_20524_ = vanilla("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F);
    public static final EntityType<ZombieVillager> f_20530_ = vanilla("zombie_villager", ZombieVillager::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<ZombifiedPiglin> f_20531_ = vanilla("zombified_piglin", ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Player> PLAYER = vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F);
    /** Things of the game that the mods make by their classes; here the registry knows them by id too. */
    public static final EntityType<PrimedTnt> TNT = vanilla("tnt", PrimedTnt::new, MobCategory.MISC, 0.98F, 0.98F);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = vanilla("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = vanilla("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98F, 0.98F);
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F);
    public static final EntityType<Drowned> f_20562_ = vanilla("drowned", Drowned::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<PathfinderMob> f_20565_ = vanilla("ender_dragon", PlainMob::new, MobCategory.MONSTER, 16.0F, 8.0F);
    public static final EntityType<EnderMan> f_20566_ = vanilla("enderman", EnderMan::new, MobCategory.MONSTER, 0.6F, 2.9F);
    public static final EntityType<Warden> f_217015_ = vanilla("warden", Warden::new, MobCategory.MONSTER, 0.9F, 2.9F);
    public static final EntityType<Display.BlockDisplay> f_268573_ = vanilla("block_display", Display.BlockDisplay::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<Display.TextDisplay> f_268607_ = vanilla("text_display", Display.TextDisplay::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<Display.ItemDisplay> f_268643_ = vanilla("item_display", Display.ItemDisplay::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<Interaction> f_271243_ = vanilla("interaction", Interaction::new, MobCategory.MISC, 0.0F, 0.0F);

    static {
        // Vanilla mobs the mods name by id that have no class of their own here: plain mobs of that size.
        vanilla("blaze", net.minecraft.world.entity.monster.Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F);
        vanilla("endermite", PlainMob::new, MobCategory.MONSTER, 0.4F, 0.3F);
        vanilla("shulker", PlainMob::new, MobCategory.MONSTER, 1.0F, 1.0F);
        vanilla("spider", PlainMob::new, MobCategory.MONSTER, 1.4F, 0.9F);
        vanilla("ravager", PlainMob::new, MobCategory.MONSTER, 1.95F, 2.2F);
        vanilla("evoker", PlainMob::new, MobCategory.MONSTER, 0.6F, 1.95F);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;
        private boolean summonable = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Not made by the summon command. */
        public Builder<T> m_20716_() {
            this.summonable = false;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** How far away clients still see it (the stand-in sends everything). */
        public Builder<T> m_20702_(int chunks) {
            return this;
        }

        /** How often its position is sent (the stand-in sends every tick). */
        public Builder<T> m_20717_(int ticks) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(factory, category, width, height, fireImmune, summonable);
            type.buildId = id;
            return type;
        }
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final boolean summonable;
    private String buildId;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune,
            boolean summonable) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.summonable = summonable;
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, EntityFactory<T> factory, MobCategory category,
            float width, float height) {
        EntityType<T> type = Builder.m_20704_(factory, category).m_20699_(width, height).m_20712_(path);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    /** The type's id in the entity type registry (the build id while it is not registered). */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        // An unregistered type gives its build id here; Minecraft's defaulted entity registry
        // gives minecraft:pig for it.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key != null) return key;
        return new ResourceLocation(type.buildId.contains(":") ? type.buildId : "minecraft:" + type.buildId);
    }

    /** The registered type with the id ("zombie" means "minecraft:zombie"). */
    public static Optional<EntityType<?>> m_20632_(String id) {
        try {
            return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Creates the entity on the block's floor centre with a random yaw and adds it to the level. */
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        // The random yaw stays between 0 and 360 here; Minecraft wraps it into the range from -180
        // to 180.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof LivingEntity living) {
            living.m_5616_(living.m_146908_());
            living.m_5618_(living.m_146908_());
        }
        // Mobs get no finalizeSpawn here, and a failed add returns null, whereas Minecraft returns
        // the created entity whatever the add reports.
        return level.m_7967_(entity) ? entity : null;
    }

    public MobCategory m_20674_() {
        return category;
    }

    /** Whether the summon command may make it. */
    public boolean canSummon() {
        return summonable;
    }

    /** Whether fire leaves it alone. */
    public boolean fireImmune() {
        return fireImmune;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        ResourceLocation id = m_20613_(this);
        return "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component m_20676_() {
        return Component.m_237115_(getDescriptionId());
    }

    /** The registry id as text. */
    public String getId() {
        return m_20613_(this).toString();
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    /** A plain mob standing for a vanilla mob that has no class of its own here. */
    private static final class PlainMob extends PathfinderMob {
        PlainMob(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
        }
    }
}
