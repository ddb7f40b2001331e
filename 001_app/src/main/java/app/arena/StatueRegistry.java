/*
 * Registers the arena's mob entity types with a Forge DeferredRegister and supplies each one's
 * attribute set. Static field initializers queue one type per vanilla mob id through registerType,
 * which also records it in ENTITY_TYPES_BY_NAME, plus a separately named iron golem statue.
 * registerAll must be called with the event bus to bind the register and the attribute listener,
 * and getEntityType later resolves a vanilla id to its registered type. The nested classes are
 * thin subclasses of vanilla mobs that override a few boolean hooks to return false.
 */
package app.arena;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class StatueRegistry {
    private StatueRegistry() {}

    /**
     * REGISTER and the map are declared above the type fields because static initializers run in
     * order and registerType uses both; placed below, they would still be null when it runs.
     */
    private static final DeferredRegister<EntityType<?>> REGISTER =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "panetonlive_arena");

    /**
     * Keyed by the vanilla id passed to registerType, in declaration order. IRON_GOLEM_STATUE is
     * not in it.
     */
    public static final Map<String, RegistryObject<? extends EntityType<? extends Mob>>> ENTITY_TYPES_BY_NAME = new LinkedHashMap<>();

    public static final RegistryObject<EntityType<ArenaZombie>> ZOMBIE =
        registerType("minecraft:zombie", ArenaZombie::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<ArenaHusk>> HUSK =
        registerType("minecraft:husk", ArenaHusk::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<ArenaDrowned>> DROWNED =
        registerType("minecraft:drowned", ArenaDrowned::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<ArenaZombieVillager>> ZOMBIE_VILLAGER =
        registerType("minecraft:zombie_villager", ArenaZombieVillager::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<ArenaPiglinBrute>> PIGLIN_BRUTE =
        registerType("minecraft:piglin_brute", ArenaPiglinBrute::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<ArenaPiglin>> PIGLIN =
        registerType("minecraft:piglin", ArenaPiglin::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<ArenaZombifiedPiglin>> ZOMBIFIED_PIGLIN =
        registerType("minecraft:zombified_piglin", ArenaZombifiedPiglin::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<ArenaSkeleton>> SKELETON =
        registerType("minecraft:skeleton", ArenaSkeleton::new, 0.6F, 1.99F);
    public static final RegistryObject<EntityType<ArenaStray>> STRAY =
        registerType("minecraft:stray", ArenaStray::new, 0.6F, 1.99F);
    public static final RegistryObject<EntityType<ArenaWitherSkeleton>> WITHER_SKELETON =
        registerType("minecraft:wither_skeleton", ArenaWitherSkeleton::new, 0.7F, 2.4F);
    /**
     * Registered directly under a fixed name rather than through registerType, so getEntityType
     * never returns it.
     */
    public static final RegistryObject<EntityType<IronGolemStatue>> IRON_GOLEM_STATUE =
        REGISTER.register("estatua_iron_golem", () ->
            EntityType.Builder.<IronGolemStatue>m_20704_(IronGolemStatue::new, MobCategory.MISC)
                .m_20699_(1.4F, 2.7F).m_20702_(10)
                .m_20712_("sampleshow_arena:estatua_iron_golem"));

    /**
     * Registry paths come from StatueTextures.statueIdFor, so the registry name and the string
     * passed to each builder's last call use the same mapping.
     */
    public static String toNamespacedId(String minecraftId) {
        return StatueTextures.statueIdFor(minecraftId);
    }

    /**
     * The builder runs inside the supplier, so the EntityType is created only when the deferred
     * register fires. The map entry, by contrast, is added during class initialization.
     */
    private static <T extends Mob> RegistryObject<EntityType<T>> registerType(
            String mcId, EntityType.EntityFactory<T> factory, float width, float height) {
        RegistryObject<EntityType<T>> obj = REGISTER.register(toNamespacedId(mcId), () ->
            EntityType.Builder.m_20704_(factory, MobCategory.MISC)
                .m_20699_(width, height).m_20702_(10)
                .m_20712_("sampleshow_arena:" + toNamespacedId(mcId)));
        ENTITY_TYPES_BY_NAME.put(mcId, obj);
        return obj;
    }

    /**
     * Calling this static method initializes the class first, so every type field has queued its
     * registration before the register is bound to the bus.
     */
    static void registerAll(IEventBus bus) {
        REGISTER.register(bus);
        bus.addListener(StatueRegistry::addAttributes);
    }

    private static void addAttributes(EntityAttributeCreationEvent event) {
        // Supplier<?> yields Object, hence the casts. The lambda calls Zombie's attribute builder
        // again on each get, once for each of the four zombie-family types. Any type added with
        // registerType needs its own put here.
        Supplier<?> basic = () -> Zombie.m_34328_().m_22265_();
        event.put(ZOMBIE.get(), (AttributeSupplier) basic.get());
        event.put(HUSK.get(), (AttributeSupplier) basic.get());
        event.put(DROWNED.get(), (AttributeSupplier) basic.get());
        event.put(ZOMBIE_VILLAGER.get(), (AttributeSupplier) basic.get());
        event.put(PIGLIN_BRUTE.get(), PiglinBrute.m_35075_().m_22265_());

        event.put(PIGLIN.get(), Piglin.m_34770_().m_22265_());
        event.put(ZOMBIFIED_PIGLIN.get(), ZombifiedPiglin.m_34470_().m_22265_());

        // The three skeleton types share AbstractSkeleton's builder, and each call builds it
        // separately.
        event.put(SKELETON.get(), AbstractSkeleton.m_32166_().m_22265_());
        event.put(STRAY.get(), AbstractSkeleton.m_32166_().m_22265_());
        event.put(WITHER_SKELETON.get(), AbstractSkeleton.m_32166_().m_22265_());
        event.put(IRON_GOLEM_STATUE.get(), IronGolem.m_28883_().m_22265_());
    }

    /**
     * An id missing from the map, null included, falls back to the zombie type instead of
     * returning null.
     */
    static EntityType<? extends Mob> getEntityType(String mcId) {
        RegistryObject<? extends EntityType<? extends Mob>> reg = ENTITY_TYPES_BY_NAME.get(mcId);
        if (reg != null) {
            return reg.get();
        }
        return ZOMBIE.get();
    }

    /**
     * All ten Arena subclasses return false from m_8028_. ArenaZombie and ArenaZombieVillager also
     * return false from m_5884_, and ArenaSkeleton and ArenaStray from m_21527_.
     */
    public static final class ArenaZombie extends Zombie {
        public ArenaZombie(EntityType<? extends Zombie> e, Level l) { super(e, l); }
        @Override protected boolean m_5884_() { return false; }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaHusk extends Husk {
        public ArenaHusk(EntityType<? extends Husk> e, Level l) { super(e, l); }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaDrowned extends Drowned {
        public ArenaDrowned(EntityType<? extends Drowned> e, Level l) { super(e, l); }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaZombieVillager extends ZombieVillager {
        public ArenaZombieVillager(EntityType<? extends ZombieVillager> e, Level l) { super(e, l); }
        @Override protected boolean m_5884_() { return false; }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaPiglinBrute extends PiglinBrute {
        public ArenaPiglinBrute(EntityType<? extends PiglinBrute> e, Level l) { super(e, l); }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaPiglin extends Piglin {
        public ArenaPiglin(EntityType<? extends AbstractPiglin> e, Level l) { super(e, l); }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaZombifiedPiglin extends ZombifiedPiglin {
        public ArenaZombifiedPiglin(EntityType<? extends ZombifiedPiglin> e, Level l) { super(e, l); }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaSkeleton extends Skeleton {
        public ArenaSkeleton(EntityType<? extends Skeleton> e, Level l) { super(e, l); }
        @Override protected boolean m_21527_() { return false; }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaStray extends Stray {
        public ArenaStray(EntityType<? extends Stray> e, Level l) { super(e, l); }
        @Override protected boolean m_21527_() { return false; }
        @Override public boolean m_8028_() { return false; }
    }

    public static final class ArenaWitherSkeleton extends WitherSkeleton {
        public ArenaWitherSkeleton(EntityType<? extends WitherSkeleton> e, Level l) { super(e, l); }
        @Override public boolean m_8028_() { return false; }
    }

    /**
     * Unlike the other nested classes it overrides nothing, so it behaves as its superclass.
     */
    public static final class IronGolemStatue extends IronGolem {
        public IronGolemStatue(EntityType<? extends IronGolem> e, Level l) { super(e, l); }
    }
}
