/*
 * Supplies client renderers for statue entities by reusing the vanilla zombie, piglin and skeleton
 * renderers with a fixed statue texture and statue-aware models. registerAll walks
 * StatueRegistry.ENTITY_TYPES_BY_NAME and gets each factory from createProvider by entity id; each
 * renderer then swaps in its model in its constructor. On every pose setup a statue model resets
 * through PodiumDanceBridge, runs the vanilla pose code and finishes in prepareStatueModel. Each
 * renderer's m_7523_ runs the vanilla step before PodiumDanceBridge.applyBodyTransform, and the
 * drowned and stray renderers also replace a vanilla overlay layer with a StatueLayer.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.DrownedModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PiglinModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.ZombieVillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.PiglinRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.StrayRenderer;
import net.minecraft.client.renderer.entity.WitherSkeletonRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.ZombieVillagerRenderer;
import net.minecraft.client.renderer.entity.layers.DrownedOuterLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.StrayClothingLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.RegistryObject;

final class StatueRenderers {
	private StatueRenderers() {
	}

	/**
	 * Every name in ENTITY_TYPES_BY_NAME needs a case in createProvider, or the default branch
	 * throws IllegalArgumentException while renderers are being registered. The golem statue is
	 * registered separately with its own renderer.
	 */
	static void registerAll(EntityRenderersEvent.RegisterRenderers event) {
		for (Map.Entry<String, RegistryObject<? extends EntityType<? extends Mob>>> entry : StatueRegistry.ENTITY_TYPES_BY_NAME.entrySet()) {
			register(event, entry.getValue().get(), createProvider(entry.getKey()));
		}
		event.registerEntityRenderer(StatueRegistry.IRON_GOLEM_STATUE.get(), ArenaGolemRenderer::new);
	}

	/**
	 * The unchecked casts only bridge the wildcards. The compiler cannot check that the provider
	 * built for a name draws the entity class registered under that name, so that pairing rests on
	 * the ids in createProvider matching the registry.
	 */
	private static <T extends Entity> void register(EntityRenderersEvent.RegisterRenderers event,
			EntityType<?> type, EntityRendererProvider<?> provider) {
		event.registerEntityRenderer((EntityType<? extends T>) type, (EntityRendererProvider<T>) provider);
	}

	/**
	 * Maps a vanilla entity id to a factory, and the id also travels into the renderer as its
	 * texture key. The three piglin ids share PiglinStatueRenderer and differ only in the layer
	 * locations passed and in the zombified flag, which is true for zombified_piglin alone.
	 */
	static EntityRendererProvider<?> createProvider(String name) {
		return switch (name) {
		case "minecraft:zombie" -> (EntityRendererProvider<Zombie>) context -> new ZombieStatueRenderer(context, name);
		case "minecraft:husk" -> (EntityRendererProvider<Zombie>) context -> new HuskStatueRenderer(context, name);
		case "minecraft:drowned" -> (EntityRendererProvider<Drowned>) context -> new DrownedStatueRenderer(context, name);
		case "minecraft:zombie_villager" -> (EntityRendererProvider<ZombieVillager>) context -> new ZombieVillagerStatueRenderer(context, name);
		case "minecraft:piglin" ->
			(EntityRendererProvider<Mob>) context -> new PiglinStatueRenderer(context, name, ModelLayers.f_171206_, ModelLayers.f_171158_,
					ModelLayers.f_171159_, false);
		case "minecraft:piglin_brute" ->
			(EntityRendererProvider<Mob>) context -> new PiglinStatueRenderer(context, name, ModelLayers.f_171207_, ModelLayers.f_171156_,
					ModelLayers.f_171157_, false);
		case "minecraft:zombified_piglin" ->
			(EntityRendererProvider<Mob>) context -> new PiglinStatueRenderer(context, name, ModelLayers.f_171231_, ModelLayers.f_171232_,
					ModelLayers.f_171233_, true);
		case "minecraft:skeleton" -> (EntityRendererProvider<AbstractSkeleton>) context -> new SkeletonStatueRenderer(context, name);
		case "minecraft:stray" -> (EntityRendererProvider<AbstractSkeleton>) context -> new StrayStatueRenderer(context, name);
		case "minecraft:wither_skeleton" -> (EntityRendererProvider<AbstractSkeleton>) context -> new WitherSkeletonStatueRenderer(context, name);
		// An id without a case stops registration with an exception here.
		default -> throw new IllegalArgumentException("La estatua de " + name + " no tiene dibujo");
		};
	}

	/**
	 * Parses the path returned by StatueTextures.textureFor. Each renderer calls this once in its
	 * constructor and returns the same location for every entity it draws.
	 */
	static ResourceLocation statueTexture(String entityId) {
		return ResourceLocation.m_135820_(StatueTextures.textureFor(entityId));
	}

	/**
	 * PodiumDanceBridge.applyModelPose always runs, but the AnimationController pose runs only
	 * when the entity is not dancing, so it cannot overwrite a dance pose. The time adds the float
	 * from m_91296_ to f_19797_; for example, 120 and 0.35 give 120.35.
	 */
	static void prepareStatueModel(LivingEntity entity, HumanoidModel<?> model) {
		PodiumDanceBridge.applyModelPose(entity, model);
		if (!PodiumDanceBridge.isDancing(entity)) {
			float time = entity.f_19797_;
			AnimationController.applyPose(entity, model, time + Minecraft.m_91087_().m_91296_());
		}
	}

	/**
	 * Removes every layer that is an instance of layerType, subclasses included. The list must
	 * allow removal, and the remaining layers keep their order.
	 */
	static void removeLayers(List<? extends RenderLayer<?, ?>> layers, Class<?> layerType) {
		layers.removeIf(layerType::isInstance);
	}

	/**
	 * Pose setup runs in a fixed order: PodiumDanceBridge.resetPose, then the vanilla zombie pose,
	 * then prepareStatueModel. The reset comes first so the later steps start from the pose
	 * resetPose sets, not from whatever the last entity drawn with this shared instance left
	 * behind.
	 */
	final static class ZombieStatueModel<T extends Zombie> extends ZombieModel<T> {
		ZombieStatueModel(ModelPart part) {
			super(part);
		}

		/**
		 * m_6973_ only delegates here, so changes to the zombie statue pose belong in this method.
		 * The husk renderer uses this model too.
		 */
		public void setupStatueAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
			PodiumDanceBridge.resetPose(this);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			StatueRenderers.prepareStatueModel(entity, this);
		}

		@Override
		public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
			setupStatueAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		}
	}

	/**
	 * Uses the same three-step order over the drowned pose. It serves both as the drowned base
	 * model and as the model of its outer StatueLayer.
	 */
	final static class DrownedStatueModel<T extends Zombie> extends DrownedModel<T> {
		DrownedStatueModel(ModelPart part) {
			super(part);
		}

		@Override
		public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
			PodiumDanceBridge.resetPose(this);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			StatueRenderers.prepareStatueModel(entity, this);
		}
	}

	/**
	 * Uses the same three-step order over the zombie villager pose.
	 */
	final static class ZombieVillagerStatueModel<T extends Zombie> extends ZombieVillagerModel<T> {
		ZombieVillagerStatueModel(ModelPart part) {
			super(part);
		}

		@Override
		public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
			PodiumDanceBridge.resetPose(this);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			StatueRenderers.prepareStatueModel(entity, this);
		}
	}

	/**
	 * Uses the same three-step order over the piglin pose. This one class serves the piglin,
	 * piglin brute and zombified piglin statues.
	 */
	final static class PiglinStatueModel<T extends Mob> extends PiglinModel<T> {
		PiglinStatueModel(ModelPart part) {
			super(part);
		}

		@Override
		public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
			PodiumDanceBridge.resetPose(this);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			StatueRenderers.prepareStatueModel(entity, this);
		}
	}

	/**
	 * Uses the same three-step order over the skeleton pose. It is shared by the skeleton, stray
	 * and wither skeleton renderers and by the stray overlay layer.
	 */
	final static class SkeletonStatueModel<T extends Mob & RangedAttackMob> extends SkeletonModel<T> {
		SkeletonStatueModel(ModelPart part) {
			super(part);
		}

		@Override
		public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
			PodiumDanceBridge.resetPose(this);
			super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			StatueRenderers.prepareStatueModel(entity, this);
		}
	}

	/**
	 * Draws a second model over the base one with a fixed texture. It stands in for a vanilla
	 * overlay layer so the overlay also takes statue poses, and m_6494_ only delegates to
	 * renderStatueLayer.
	 */
	final static class StatueLayer<T extends Mob, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
		private final M model;
		private final ResourceLocation texture;

		StatueLayer(RenderLayerParent<T, M> parent, M model, ResourceLocation texture) {
			super(parent);
			this.model = model;
			this.texture = texture;
		}

		public void renderStatueLayer(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
				T entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
				float netHeadYaw, float headPitch) {
			// Nothing is drawn when entity.m_20145_() is true.
			if (entity.m_20145_()) {
				return;
			}
			// Passes the parent's model from m_117386_ together with this layer's own model. Here
			// partialTicks comes after headPitch, unlike this method's own parameter order,
			// followed by three 1.0F factors.
			m_117359_(this.m_117386_(), this.model, this.texture, poseStack, buffers, packedLight,
					entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, partialTicks,
					1.0F, 1.0F, 1.0F);
		}

		@Override
		public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity,
				float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
				float netHeadYaw, float headPitch) {
			this.renderStatueLayer(poseStack, buffers, packedLight, entity, limbSwing, limbSwingAmount,
					partialTicks, ageInTicks, netHeadYaw, headPitch);
		}
	}

	/**
	 * Keeps the vanilla zombie renderer's behaviour but swaps in a ZombieStatueModel and a fixed
	 * statue texture. m_7523_ runs the vanilla step, then PodiumDanceBridge.applyBodyTransform on
	 * the same pose stack.
	 */
	final static class ZombieStatueRenderer extends ZombieRenderer {
		private final ResourceLocation texture;

		ZombieStatueRenderer(EntityRendererProvider.Context context, String entityId) {
			super(context);
			this.texture = StatueRenderers.statueTexture(entityId);
			// This is assigned after super(context) so it replaces the model that the superclass
			// constructor stored.
			this.f_115290_ = new ZombieStatueModel<>(
					context.m_174023_(ModelLayers.f_171223_));
		}

		@Override
		public ResourceLocation m_5478_(Zombie entity) {
			return this.texture;
		}

		protected void applyStatueEffects(Zombie entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			// The vanilla transform runs first and applyBodyTransform second, so the bridge's
			// transform stacks on top of the vanilla one.
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}

		@Override
		protected void m_7523_(Zombie entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			this.applyStatueEffects(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
		}
	}

	/**
	 * The husk variant uses the same ZombieStatueModel class, loaded from the husk layer location,
	 * with the same transform order.
	 */
	final static class HuskStatueRenderer extends HuskRenderer {
		private final ResourceLocation texture;

		HuskStatueRenderer(EntityRendererProvider.Context context, String entityId) {
			super(context);
			this.texture = StatueRenderers.statueTexture(entityId);
			this.f_115290_ = new ZombieStatueModel<>(
					context.m_174023_(ModelLayers.f_171188_));
		}

		@Override
		public ResourceLocation m_5478_(Zombie entity) {
			return this.texture;
		}

		protected void applyStatueEffects(Zombie entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}

		@Override
		protected void m_7523_(Zombie entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			this.applyStatueEffects(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
		}
	}

	/**
	 * The drowned variant also removes every DrownedOuterLayer and adds a StatueLayer. That layer
	 * has its own DrownedStatueModel and the vanilla drowned outer texture, so the outer layer
	 * follows the statue pose.
	 */
	final static class DrownedStatueRenderer extends DrownedRenderer {
		private final ResourceLocation texture;

		DrownedStatueRenderer(EntityRendererProvider.Context context, String entityId) {
			super(context);
			this.texture = StatueRenderers.statueTexture(entityId);
			this.f_115290_ = new DrownedStatueModel<>(
					context.m_174023_(ModelLayers.f_171136_));
			// Without this removal the vanilla outer layer would still be drawn alongside the
			// StatueLayer added next.
			StatueRenderers.removeLayers(this.f_115291_, DrownedOuterLayer.class);
			this.m_115326_(new StatueLayer<>(this,
					new DrownedStatueModel<>(context.m_174023_(ModelLayers.f_171139_)),
					ResourceLocation.m_135820_("minecraft:textures/entity/zombie/drowned_outer_layer.png")));
		}

		@Override
		public ResourceLocation m_5478_(Zombie entity) {
			return this.texture;
		}

		/**
		 * Unlike the other renderers, this override calls super and applyBodyTransform directly,
		 * in the same order.
		 */
		@Override
		protected void m_7523_(Drowned entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}
	}

	/**
	 * The zombie villager variant uses the same model swap, fixed texture and transform order.
	 */
	final static class ZombieVillagerStatueRenderer extends ZombieVillagerRenderer {
		private final ResourceLocation texture;

		ZombieVillagerStatueRenderer(EntityRendererProvider.Context context, String entityId) {
			super(context);
			this.texture = StatueRenderers.statueTexture(entityId);
			this.f_115290_ = new ZombieVillagerStatueModel<>(
					context.m_174023_(ModelLayers.f_171228_));
		}

		@Override
		public ResourceLocation m_5478_(ZombieVillager entity) {
			return this.texture;
		}

		protected void applyStatueEffects(ZombieVillager entity, PoseStack poseStack, float ageInTicks,
				float rotationYaw, float partialTicks) {
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}

		@Override
		protected void m_7523_(ZombieVillager entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			this.applyStatueEffects(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
		}
	}

	/**
	 * One renderer class serves the three piglin ids. The base layer location goes both to the
	 * superclass and to the statue model, so both read the same layout.
	 */
	final static class PiglinStatueRenderer extends PiglinRenderer {
		private final ResourceLocation texture;

		PiglinStatueRenderer(EntityRendererProvider.Context context, String entityId, ModelLayerLocation model,
				ModelLayerLocation armorModel, ModelLayerLocation zombifiedArmorModel, boolean zombified) {
			super(context, model, armorModel, zombifiedArmorModel, zombified);
			this.texture = StatueRenderers.statueTexture(entityId);
			PiglinStatueModel<Mob> piglinModel = new PiglinStatueModel<>(context.m_174023_(model));
			// Only the zombified variant sets f_104207_ on the model part f_170807_ to false; the
			// other variants leave it as built.
			if (zombified) {
				piglinModel.f_170807_.f_104207_ = false;
			}
			this.f_115290_ = piglinModel;
		}

		@Override
		public ResourceLocation m_5478_(Mob entity) {
			return this.texture;
		}

		protected void applyStatueEffects(Mob entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}

		@Override
		protected void m_7523_(Mob entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			this.applyStatueEffects(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
		}
	}

	/**
	 * The skeleton variant uses the usual model swap, fixed texture and transform order.
	 */
	final static class SkeletonStatueRenderer extends SkeletonRenderer {
		private final ResourceLocation texture;

		SkeletonStatueRenderer(EntityRendererProvider.Context context, String entityId) {
			super(context);
			this.texture = StatueRenderers.statueTexture(entityId);
			this.f_115290_ = new SkeletonStatueModel<>(
					context.m_174023_(ModelLayers.f_171236_));
		}

		@Override
		public ResourceLocation m_5478_(AbstractSkeleton entity) {
			return this.texture;
		}

		protected void applyStatueEffects(AbstractSkeleton entity, PoseStack poseStack, float ageInTicks,
				float rotationYaw, float partialTicks) {
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}

		@Override
		protected void m_7523_(AbstractSkeleton entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			this.applyStatueEffects(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
		}
	}

	/**
	 * The stray variant is like the skeleton one, but it also removes every StrayClothingLayer and
	 * adds a StatueLayer. That layer uses a separate SkeletonStatueModel and the vanilla stray
	 * overlay texture.
	 */
	final static class StrayStatueRenderer extends StrayRenderer {
		private final ResourceLocation texture;

		StrayStatueRenderer(EntityRendererProvider.Context context, String entityId) {
			super(context);
			this.texture = StatueRenderers.statueTexture(entityId);
			this.f_115290_ = new SkeletonStatueModel<>(
					context.m_174023_(ModelLayers.f_171247_));
			StatueRenderers.removeLayers(this.f_115291_, StrayClothingLayer.class);
			this.m_115326_(new StatueLayer<>(this,
					new SkeletonStatueModel<>(context.m_174023_(ModelLayers.f_171250_)),
					ResourceLocation.m_135820_("minecraft:textures/entity/skeleton/stray_overlay.png")));
		}

		@Override
		public ResourceLocation m_5478_(AbstractSkeleton entity) {
			return this.texture;
		}

		protected void applyStatueEffects(AbstractSkeleton entity, PoseStack poseStack, float ageInTicks,
				float rotationYaw, float partialTicks) {
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}

		@Override
		protected void m_7523_(AbstractSkeleton entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			this.applyStatueEffects(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
		}
	}

	/**
	 * The wither skeleton variant uses the usual model swap, fixed texture and transform order.
	 */
	final static class WitherSkeletonStatueRenderer extends WitherSkeletonRenderer {
		private final ResourceLocation texture;

		WitherSkeletonStatueRenderer(EntityRendererProvider.Context context, String entityId) {
			super(context);
			this.texture = StatueRenderers.statueTexture(entityId);
			this.f_115290_ = new SkeletonStatueModel<>(
					context.m_174023_(ModelLayers.f_171216_));
		}

		@Override
		public ResourceLocation m_5478_(AbstractSkeleton entity) {
			return this.texture;
		}

		protected void applyStatueEffects(AbstractSkeleton entity, PoseStack poseStack, float ageInTicks,
				float rotationYaw, float partialTicks) {
			super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
			PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
		}

		@Override
		protected void m_7523_(AbstractSkeleton entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
				float partialTicks) {
			this.applyStatueEffects(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
		}
	}
}
