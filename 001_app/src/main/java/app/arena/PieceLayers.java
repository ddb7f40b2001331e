package app.arena;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Anade a los renderers de los mobs de la lista una capa con la textura de piezas.
 */
public final class PieceLayers {

    private PieceLayers() {}

    private static final Logger log = LoggerFactory.getLogger("panetonlive_arena/piezas");

    /** Distancia en bloques a la camara hasta la que se dibujan las piezas. */
    static final double SIGHT_RANGE = 48.0;

    /**
     * Volatile, so a change made through setEnabled is visible to threads that read it in
     * isNearPlayer.
     */
    private static volatile boolean enabled = true;


    /**
     * Un tipo de mob con su modelo de piezas, el nombre de su textura, las partes
     * del modelo (vacias para humanoides) y, si hay, la clave de variante de textura.
     */
    record LayerSpec(
            Supplier<? extends EntityType<? extends LivingEntity>> entityType,
            Supplier<LayerDefinition> layerDefinition,
            String name,
            List<String> parts,
            Function<LivingEntity, String> variantKey) {

        /**
         * Sin partes ni variantes.
         */
        LayerSpec(
                Supplier<? extends EntityType<? extends LivingEntity>> entityType,
                Supplier<LayerDefinition> layerDefinition,
                String name) {
            this(entityType, layerDefinition, name, List.of(), null);
        }

        /** La textura de piezas de cada mob: una sola, o una por variante. */
        Function<LivingEntity, ResourceLocation> textureProvider() {
            // For example, name "golem" and variant "cuero" give
            // panetonlive_arena:textures/entity/golem_piezas_cuero.png.
            String prefix = "panetonlive_arena:textures/entity/" + name + "_piezas";
            if (variantKey == null) {
                ResourceLocation only = ResourceLocation.m_135820_(prefix + ".png");
                return entity -> only;
            }
            // Una textura por variante, creada la primera vez que se pide.
            ConcurrentHashMap<String, ResourceLocation> cache = new ConcurrentHashMap<>();
            return entity -> cache.computeIfAbsent(variantKey.apply(entity),
                    variant -> ResourceLocation.m_135820_(prefix + "_" + variant + ".png"));
        }

        public Supplier<? extends EntityType<? extends LivingEntity>> getEntityType() { return entityType; }
        public Supplier<LayerDefinition> getLayerDefinition() { return layerDefinition; }
        public String getName() { return name; }
        public List<String> getParts() { return parts; }
        public Function<LivingEntity, String> getVariantKey() { return variantKey; }
    }

    /** Partes del modelo del golem. */
    private static final List<String> PART_NAMES =
            List.of("head", "body", "right_arm", "left_arm", "right_leg", "left_leg");

    /** Rutas de huesos del modelo del warden. */
    private static final List<String> BONE_PATHS = List.of(
            "bone", "bone/body", "bone/body/head",
            "bone/body/right_arm", "bone/body/left_arm",
            "bone/right_leg", "bone/left_leg");

    /**
     * Nombre de archivo de la textura de armadura del golem a su variante de piezas.
     */
    private static final Map<String, String> ARMOR_TEXTURES = Map.of(
            "iron_golem_low.png", "bajo",
            "iron_golem_leather.png", "cuero",
            "iron_golem_chainmail.png", "malla",
            "iron_golem_diamond.png", "diamante",
            "iron_golem_netherite.png", "netherita");

    /**
     * Variante de piezas del golem segun su armadura; "hierro" si no hay textura
     * o no esta en la tabla.
     */
    static String armorTierName(LivingEntity wearer) {
        // Unknown textures and textures missing from ARMOR_TEXTURES both map to "hierro".
        var chest = wearer.m_6844_(EquipmentSlot.CHEST);
        String texture = GolemTextures.getArmorTexture(chest.m_41619_(), ArenaEquipment.armorTierOf(wearer));
        if (texture == null) {
            return "hierro";
        }
        // Only the part after the last '/' is looked up. A path with no '/' is looked up whole.
        return ARMOR_TEXTURES.getOrDefault(texture.substring(texture.lastIndexOf('/') + 1), "hierro");
    }

    /**
     * Suppliers defer each type lookup until addLayers runs. Only golem and warden carry parts,
     * and only golem varies its texture.
     */
    static final List<LayerSpec> LAYERS = List.of(
        new LayerSpec(() -> EntityType.f_20501_, ZombiePiecesModel::createBodyLayer, "zombi"),
        new LayerSpec(() -> EntityType.f_20458_, HuskPiecesModel::createBodyLayer, "husk"),
        new LayerSpec(() -> EntityType.f_20562_, DrownedPiecesModel::createBodyLayer, "ahogado"),
        new LayerSpec(() -> EntityType.f_20530_, ZombieVillagerPiecesModel::createBodyLayer, "aldeano_zombi"),
        new LayerSpec(() -> EntityType.f_20524_, SkeletonPiecesModel::createBodyLayer, "esqueleto"),
        new LayerSpec(() -> EntityType.f_20481_, StrayPiecesModel::createBodyLayer, "stray"),
        new LayerSpec(() -> EntityType.f_20497_, WitherSkeletonPiecesModel::createBodyLayer, "esqueleto_wither"),
        new LayerSpec(() -> EntityType.f_20511_, PiglinPiecesModel::createBodyLayer, "piglin"),
        new LayerSpec(() -> EntityType.f_20512_, PiglinBrutePiecesModel::createBodyLayer, "piglin_bruto"),
        new LayerSpec(() -> EntityType.f_20531_, ZombifiedPiglinPiecesModel::createBodyLayer, "piglin_zombi"),
        new LayerSpec(() -> EntityType.f_20566_, EndermanPiecesModel::createBodyLayer, "enderman"),
        new LayerSpec(ArenaEntities.herobrine::get, HerobrinePiecesModel::createBodyLayer, "herobrine"),
        new LayerSpec(() -> EntityType.f_20460_, GolemPiecesModel::createBodyLayer, "golem", PART_NAMES,
                PieceLayers::armorTierName),
        new LayerSpec(() -> EntityType.f_217015_, WardenPiecesModel::createBodyLayer, "warden", BONE_PATHS, null)
    );

    public static void register(IEventBus modBus) {
        modBus.addListener(PieceLayers::addLayers);
        CustomArmorLayer.registerListeners();
        // The debug tools install only when FMLEnvironment.production is false.
        if (!FMLEnvironment.production) {
            // Solo fuera de produccion.
            FrameBenchmark.install();
            CameraCommands.register();
            ScreenshotBurst.register();
        }
    }

    /**
     * Si se dibujan las piezas de este mob: solo con las piezas activadas y a menos
     * de {@link #SIGHT_RANGE} bloques de la camara.
     */
    static boolean isNearPlayer(Entity e) {
        if (!enabled) return false;
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // The squared distance is compared against 48 × 48 = 2304, which avoids a square root.
        return e.m_20238_(camera) < SIGHT_RANGE * SIGHT_RANGE;
    }

    private static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (LayerSpec layer : LAYERS) {
            // Each spec is attached to the vanilla renderer and, when one exists, to the matching
            // mod type's renderer.
            attachLayer(event.getRenderer(layer.getEntityType().get()), layer);
            // La misma capa para el tipo propio del mod que corresponde a este, si hay.
            EntityType<? extends LivingEntity> live = resolveLivingType(layer.getEntityType().get());
            if (live != null) {
                attachLayer(event.getRenderer(live), layer);
            }
        }
        CustomArmorLayer.addLayers(event);
    }

    /**
     * El tipo del mod que corresponde a un tipo vanilla: el del golem, o el que esta
     * registrado con el mismo nombre; null si no hay.
     */
    static EntityType<? extends LivingEntity> resolveLivingType(EntityType<?> type) {
        // The golem maps to IRON_GOLEM_STATUE directly. Other types are matched by their registry
        // id string, such as "minecraft:zombie".
        if (type == EntityType.f_20460_) {
            return StatueRegistry.IRON_GOLEM_STATUE.get();
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        RegistryObject<?> object = id == null ? null : StatueRegistry.ENTITY_TYPES_BY_NAME.get(id.toString());
        // Unchecked cast: the registered object is assumed to be a living entity type.
        return object == null ? null : (EntityType<? extends LivingEntity>) object.get();
    }

    private static <T extends LivingEntity> void attachLayer(LivingEntityRenderer<T, ?> renderer, LayerSpec l) {
        // A type without a renderer is skipped silently.
        if (renderer == null) {
            return;
        }
        // The humanoid check comes first, so parts are ignored on humanoid models. Hierarchical
        // models need a non-empty parts list, and any other model gets only a warning.
        if (renderer.m_7200_() instanceof HumanoidModel) {
            @SuppressWarnings("unchecked")
            LivingEntityRenderer<T, HumanoidModel<T>> humanoid = (LivingEntityRenderer<T, HumanoidModel<T>>) renderer;
            humanoid.m_115326_(new SkinOverlayLayer<>(humanoid, l.getLayerDefinition().get(), l.textureProvider()));
        } else if (renderer.m_7200_() instanceof HierarchicalModel && !l.getParts().isEmpty()) {
            @SuppressWarnings("unchecked")
            LivingEntityRenderer<T, HierarchicalModel<T>> known = (LivingEntityRenderer<T, HierarchicalModel<T>>) renderer;
            known.m_115326_(new SkinLayer<>(known, l.getLayerDefinition().get(), l.textureProvider(), l.getParts()));
        } else {
            log.warn("[piezas] {}: su dibujo no tiene un modelo conocido, va sin piezas", l.getName());
        }
    }

    /** Activa o desactiva el dibujo de las piezas. */
    static void setEnabled(boolean on) {
        enabled = on;
    }

    static boolean isEnabled() {
        return enabled;
    }

}
