/*
 * Swaps the armor layer of ten humanoid mob renderers, and of the stand renderers linked to them,
 * for a wrapper that picks between two drawings each frame. When both the local switch and
 * PieceLayers are enabled and the mob's arena armor tier is not NINGUNA, the wrapper draws a
 * SkinOverlayLayer with a texture for that tier. Otherwise it passes the call on to the renderer's
 * original armor layer. addLayers must run during the renderer layer event so that the live layer
 * lists can be edited. The Pre and Post render listeners toggle one ZombieVillagerModel part
 * around each draw, using the same condition.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ZombieVillagerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CustomArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>>
extends RenderLayer<T, M> {
    private static final Logger LOGGER = LoggerFactory.getLogger("showmatch_arena/armaduras");
    /**
     * Each entry pairs a supplier for an entity type with the mob id used for textures and logs,
     * and with the factory for its armor model. The type is wrapped in a supplier so that the
     * EntityType field is read only when addLayers runs, not when this class loads.
     */
    private static final List<ArmorEntry> ENTRIES = List.of(new ArmorEntry(() -> EntityType.f_20501_, "minecraft:zombie", ZombieArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20458_, "minecraft:husk", HuskArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20562_, "minecraft:drowned", DrownedArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20530_, "minecraft:zombie_villager", ZombieVillagerArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20511_, "minecraft:piglin", PiglinArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20512_, "minecraft:piglin_brute", PiglinBruteArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20531_, "minecraft:zombified_piglin", ZombifiedPiglinArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20524_, "minecraft:skeleton", SkeletonArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20481_, "minecraft:stray", StrayArmorSpec::createBodyLayer), new ArmorEntry(() -> EntityType.f_20497_, "minecraft:wither_skeleton", WitherSkeletonArmorSpec::createBodyLayer));
    /**
     * Resolved once when the class loads. It holds each renderer's list of layers, which
     * injectLayer reads and then edits in place.
     */
    private static final Field renderLayersField = ObfuscationReflectionHelper.findField(LivingEntityRenderer.class, "f_115291_");
    private final RenderLayer<T, M> vanillaLayer;
    private final SkinOverlayLayer<T, M> customLayer;
    /**
     * Volatile because setEnabled may write it from a different thread than the one that renders
     * and reads it through shouldUseCustom.
     */
    private static volatile boolean enabled = true;

    private CustomArmorLayer(RenderLayerParent<T, M> parent, RenderLayer<T, M> vanillaLayer, LayerDefinition layerDefinition, String mobId) {
        super(parent);
        this.vanillaLayer = vanillaLayer;
        // Only tiers in ArmorTier.DE_PREMIO get a texture. For any other tier the EnumMap returns
        // null, and that null is what the overlay's texture function receives.
        EnumMap<ArmorTier, ResourceLocation> textures = new EnumMap<ArmorTier, ResourceLocation>(ArmorTier.class);
        for (ArmorTier tier : ArmorTier.DE_PREMIO) {
            textures.put(tier, ResourceLocation.m_135820_(MobNameTranslations.getMobArmorTexture(mobId, tier)));
        }
        // The texture is chosen per entity on every draw, so a mob that changes tier switches
        // texture on the next frame without a new layer being built.
        this.customLayer = new SkinOverlayLayer<T, M>(parent, layerDefinition, e -> textures.get(ArenaEquipment.armorTierOf(e)));
        this.customLayer.forceVisible();
    }

    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The custom drawing and the vanilla drawing exclude each other: a mob wearing arena armor
        // never also gets vanilla armor drawn from this slot.
        if (CustomArmorLayer.shouldUseCustom(entity)) {
            this.customLayer.renderSkinLayer(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
            return;
        }
        this.vanillaLayer.m_6494_(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
    }

    static void setEnabled(boolean value) {
        enabled = value;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * All three conditions must hold. Turning off either this class's switch or PieceLayers
     * returns every mob to vanilla armor, whatever its tier.
     */
    private static boolean shouldUseCustom(LivingEntity entity) {
        return enabled && PieceLayers.isEnabled() && ArenaEquipment.armorTierOf(entity) != ArmorTier.NINGUNA;
    }

    /**
     * Both listeners run at normal priority and do not receive cancelled events.
     */
    static void registerListeners() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RenderLivingEvent.Pre.class, CustomArmorLayer::onPreRender);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RenderLivingEvent.Post.class, CustomArmorLayer::onPostRender);
    }

    // The zombie villager model part is hidden while the custom armor is drawn and shown again afterwards.
    private static void onPreRender(RenderLivingEvent.Pre<?, ?> event) {
        EntityModel<?> model = event.getRenderer().m_7200_();
        if (model instanceof ZombieVillagerModel && CustomArmorLayer.shouldUseCustom(event.getEntity())) {
            ((ZombieVillagerModel)model).f_102810_.f_104207_ = false;
        }
    }

    /**
     * Resets the part for every ZombieVillagerModel, even when onPreRender did not hide it. This
     * means a change in the condition between Pre and Post cannot leave the part hidden.
     */
    private static void onPostRender(RenderLivingEvent.Post<?, ?> event) {
        EntityModel<?> model = event.getRenderer().m_7200_();
        if (model instanceof ZombieVillagerModel) {
            ((ZombieVillagerModel)model).f_102810_.f_104207_ = true;
        }
    }

    static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (ArmorEntry entry : ENTRIES) {
            // The raw renderer type lets the same injection serve every entry without generic
            // casts. A null renderer for the type is skipped without logging.
            LivingEntityRenderer realRenderer = event.getRenderer((EntityType)entry.entityType().get());
            if (realRenderer != null) {
                CustomArmorLayer.injectLayer(realRenderer, entry);
            }
            // The mob's stand type comes from PieceLayers and gets the same armor entry. When it
            // has no renderer, the warning is logged and the stand keeps vanilla armor.
            EntityType standType = PieceLayers.resolveLivingType((EntityType)entry.entityType().get());
            LivingEntityRenderer stand = standType == null ? null : event.getRenderer(standType);
            if (stand != null) {
                CustomArmorLayer.injectLayer(stand, entry);
                continue;
            }
            LOGGER.warn("[armaduras] {}: su estatua no tiene dibujo, baila con la de Minecraft", entry.mobId());
        }
    }

    // Replaces the renderer's vanilla armor layer with one that draws the arena armor when the mob wears it.
    private static void injectLayer(LivingEntityRenderer renderer, ArmorEntry entry) {
        List<RenderLayer> layers;
        // Non-humanoid models are rejected up front because the wrapper's M type requires a
        // HumanoidModel.
        if (renderer.m_7200_() instanceof HumanoidModel) {
            try {
                layers = (List<RenderLayer>)renderLayersField.get(renderer);
                // Each SkinOverlayLayer already on the renderer is limited to entities with an
                // arena armor tier other than NINGUNA. This applies even when no armor layer is
                // replaced later.
                for (RenderLayer layer : layers) {
                    if (!(layer instanceof SkinOverlayLayer)) continue;
                    SkinOverlayLayer skinLayer = (SkinOverlayLayer)layer;
                    skinLayer.setVisibilityFilter(e -> ArenaEquipment.armorTierOf((LivingEntity)e) != ArmorTier.NINGUNA);
                }
                // Only the first HumanoidArmorLayer is replaced, at the same index, so the drawing
                // order is kept. A CustomArmorLayer is not a HumanoidArmorLayer, so a renderer
                // that was already injected gets no second replacement and logs the warning below
                // instead.
                for (int i = 0; i < layers.size(); ++i) {
                    RenderLayer current = layers.get(i);
                    if (!(current instanceof HumanoidArmorLayer)) continue;
                    HumanoidArmorLayer vanilla = (HumanoidArmorLayer)current;
                    CustomArmorLayer replacement = new CustomArmorLayer<>(renderer, vanilla, entry.layerSupplier().get(), entry.mobId());
                    layers.set(i, replacement);
                    return;
                }
                LOGGER.warn("[armaduras] {}: su dibujo no tiene capa de armadura, sigue sin la propia", entry.mobId());
            }
            catch (IllegalAccessException | RuntimeException e2) {
                LOGGER.error("[armaduras] {}: no se pudo poner la armadura propia, sigue la de Minecraft", entry.mobId(), e2);
            }
            return;
        }
        LOGGER.warn("[armaduras] {}: su dibujo no tiene cuerpo humano, sigue con la de Minecraft", entry.mobId());
    }

    /**
     * The first entry whose mob id matches exactly wins. Its supplier is called on each lookup,
     * and an unknown id returns null.
     */
    static LayerDefinition findDefinition(String mobId) {
        for (ArmorEntry entry : ENTRIES) {
            if (!entry.mobId().equals(mobId)) continue;
            return entry.layerSupplier().get();
        }
        return null;
    }

    /**
     * RenderLayer's render entry point, which forwards to render so that both names behave the
     * same.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        this.render(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
    }

    record ArmorEntry(Supplier<EntityType<? extends LivingEntity>> entityType, String mobId, Supplier<LayerDefinition> layerSupplier) {
    }
}
