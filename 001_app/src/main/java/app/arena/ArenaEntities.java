/*
 * Declares seven entity types as deferred registrations under the mod id, and setup hooks them
 * onto the mod event bus together with items, blocks, the other registries and an attribute
 * listener. Each builder runs inside a supplier, so the types only exist once the registry event
 * fires, and the RegistryObject get() calls in onEntityAttributes depend on that having happened.
 * Four of the seven types receive an attribute set. raiseMaxHealth widens the MAX_HEALTH attribute
 * to 10000 through reflection during setup itself.
 */
package app.arena;

import java.lang.reflect.Field;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registro de las entidades del mod y de sus atributos.
 */
public final class ArenaEntities {
    /**
     * Serves as the namespace of the deferred register and as the prefix of every id string below;
     * ArenaKeys also builds its translation keys from it.
     */
    public static final String MOD_ID = "panetonlive_arena";
    private ArenaEntities() {}

    /**
     * Holds only suppliers; no EntityType is constructed until register(bus) in setup attaches
     * this register to the bus and the registry event runs.
     */
    private static final DeferredRegister<EntityType<?>> entityRegister =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    /**
     * Every builder chain repeats the registry name as the suffix of the MOD_ID string passed to
     * m_20712_, so a new type should keep both names equal.
     */
    public static final RegistryObject<EntityType<PlayerMob>> jugador =
            entityRegister.register("jugador", () -> EntityType.Builder
                    .<PlayerMob>m_20704_(PlayerMob::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_(MOD_ID + ":jugador"));

    public static final RegistryObject<EntityType<HerobrineEntity>> herobrine =
            entityRegister.register("herobrine", () -> EntityType.Builder
                    .<HerobrineEntity>m_20704_(HerobrineEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_(MOD_ID + ":herobrine"));

    public static final RegistryObject<EntityType<ArenaMob>> bills =
            entityRegister.register("bills", () -> EntityType.Builder
                    .<ArenaMob>m_20704_(ArenaMob::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_(MOD_ID + ":bills"));

    public static final RegistryObject<EntityType<MutantEntity>> mutante =
            entityRegister.register("mutante", () -> EntityType.Builder
                    .<MutantEntity>m_20704_(MutantEntity::new, MobCategory.MISC)
                    .m_20699_(1.8F, 3.2F)
                    .m_20702_(10)
                    .m_20712_(MOD_ID + ":mutante"));

    /**
     * The Java field names differ from the registry names ("trozo_del_golem", "proyectil",
     * "pedazo"). This type and the two after it add m_20717_(1) and m_20716_() to the chain, and
     * none of the three gets an entry in onEntityAttributes.
     */
    public static final RegistryObject<EntityType<CameraAnchorEntity>> golemChunk =
            entityRegister.register("trozo_del_golem", () -> EntityType.Builder
                    .<CameraAnchorEntity>m_20704_(CameraAnchorEntity::new, MobCategory.MISC)
                    .m_20699_(0.7F, 0.7F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_(MOD_ID + ":trozo_del_golem"));

    public static final RegistryObject<EntityType<LabelEntity>> projectile =
            entityRegister.register("proyectil", () -> EntityType.Builder
                    .<LabelEntity>m_20704_(LabelEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_(MOD_ID + ":proyectil"));

    public static final RegistryObject<EntityType<FloatingPrize>> shard =
            entityRegister.register("pedazo", () -> EntityType.Builder
                    .<FloatingPrize>m_20704_(FloatingPrize::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_(MOD_ID + ":pedazo"));

    // Registra todo en el bus del mod y amplia el tope de la vida maxima.
    public static void setup(IEventBus bus) {
        // Must be attached before the registry event fires, otherwise the suppliers above never
        // run and every get() on the RegistryObjects fails.
        entityRegister.register(bus);
        ItemRegistry.register(bus, MOD_ID);
        BlockRegistry.register(bus, MOD_ID);
        bus.addListener(ArenaEntities::onEntityAttributes);
        ArenaRegistries.registerAll(bus);
        // Called directly rather than from a listener, so the attribute cap changes as soon as
        // setup runs.
        raiseMaxHealth();
    }

    /**
     * Supplies the attribute map for each of the four mob types; a newly added living type needs
     * its own put here. bills is the only one that takes its builder from createAttributes2.
     */
    private static void onEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(jugador.get(), PlayerMob.createAttributes().m_22265_());
        event.put(herobrine.get(), HerobrineEntity.createAttributes().m_22265_());
        event.put(bills.get(), ArenaMob.createAttributes2().m_22265_());
        event.put(mutante.get(), MutantEntity.createAttributes().m_22265_());
    }

    // Sube por reflexion el maximo del atributo MAX_HEALTH a 10000.
    static void raiseMaxHealth() {
        // Fails setup loudly when MAX_HEALTH is not a RangedAttribute, since the later field write
        // only makes sense on that class.
        if (!(Attributes.f_22276_ instanceof RangedAttribute attribute)) {
            throw new IllegalStateException("MAX_HEALTH no tiene rango");
        }
        // Makes the call repeatable: a cap already at or above 10000 is left untouched, so a
        // higher value is never lowered.
        if (attribute.m_147362_() >= 10000.0) {
            return;
        }
        try {
            // setAccessible lets the write bypass Java access checks on the looked-up field.
            Field field = ObfuscationReflectionHelper.findField(RangedAttribute.class, "f_22308_");
            field.setAccessible(true);
            field.setDouble(attribute, 10000.0);
        } catch (IllegalAccessException | RuntimeException e) {
            // Any lookup or write failure is rethrown as IllegalStateException with the cause
            // attached, so setup stops instead of running with the old cap.
            throw new IllegalStateException("No se pudo ampliar la vida maxima a 10000", e);
        }
        // Reads the value back through the attribute's own accessor and demands exactly 10000.0,
        // so a write that had no visible effect still fails.
        if (attribute.m_147362_() != 10000.0) {
            throw new IllegalStateException("La vida maxima no quedo en 10000");
        }
    }
}
