/*
 * Registers client renderers for twelve entity types on the RegisterRenderers event. Eleven of
 * them are anonymous subclasses of vanilla renderers whose instance initializers swap in one of
 * the overlay models below and mostly add an armor layer through ArmorModel. The twelfth uses
 * WardenBendRenderer directly. At draw time the model's m_6973_ binds itself to
 * AnimationController, runs the vanilla pose, then applies the controller's pose. The renderer's
 * m_7523_ applies AnimationController.applyTransform after the vanilla rotation, and the model's
 * m_7695_ lets its PartBender draw, falling back to the vanilla draw. Drowned and stray renderers
 * also replace their vanilla overlay layer with an OverlayLayer built on a bendable model.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.DrownedModel;
import net.minecraft.client.model.EndermanModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PiglinModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.ZombieVillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.EndermanRenderer;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraftforge.client.event.EntityRenderersEvent;

// Replaces vanilla mob renderers with variants whose models run the bend and animation hooks.
public final class MobRenderers
{

   /**
    * The private constructor keeps this a static holder; nothing in the class creates an instance.
    */
   private MobRenderers()
   {
   }

   /**
    * Each registered lambda receives an EntityRendererProvider.Context and builds its renderer
    * from it. The anonymous subclasses capture that context so their initializer blocks can build
    * models from it.
    */
   public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event)
   {
      // The anonymous subclass's instance initializer runs after the ZombieRenderer constructor,
      // so anything assigned there overwrites what the vanilla constructor set.
      event.registerEntityRenderer(EntityType.f_20501_, context -> new ZombieRenderer(context)
      {
         {
            // The model is built from the ModelPart that context.m_174023_ returns for this layer
            // location.
            ZombieOverlayModel<Zombie> model = new ZombieOverlayModel<>(context.m_174023_(ModelLayers.f_171223_));
             // Assigning to f_115290_ puts the overlay model in place of the one the vanilla
             // constructor created.
             f_115290_ = model;
            // Hands the renderer's layer collection f_115291_ and the two armor layer locations to
            // ArmorModel.addArmorLayer.
            ArmorModel.addArmorLayer(this, f_115291_, context, ModelLayers.f_171226_, ModelLayers.f_171227_);
         }

         // Must call super.m_7523_, not m_7523_. The override below forwards here, so calling the
         // overridable method would recurse without end. The animation transform is added after
         // the vanilla rotation, using bob and m_7200_().
         protected void setupRotationsForMob(Zombie entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(Zombie entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      });
      // Same pattern as the ZombieRenderer entry, built on HuskRenderer with its own three layer
      // locations. It reuses ZombieOverlayModel<Zombie>.
      event.registerEntityRenderer(EntityType.f_20458_, context -> new HuskRenderer(context)
      {
         {
            ZombieOverlayModel<Zombie> model = new ZombieOverlayModel<>(context.m_174023_(ModelLayers.f_171188_));
             f_115290_ = model;
            ArmorModel.addArmorLayer(this, f_115291_, context, ModelLayers.f_171189_, ModelLayers.f_171190_);
         }

         protected void setupRotationsForMob(Zombie entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(Zombie entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      });
      // Unlike the other entries, the drowned renderer overrides m_7523_ directly, with no typed
      // helper method.
      event.registerEntityRenderer(EntityType.f_20562_, context -> new DrownedRenderer(context)
      {
         {
            // The base model comes from f_171136_. A second model, built from f_171139_, serves
            // only the OverlayLayer added below.
            DrownedOverlayModel<Drowned> base = new DrownedOverlayModel<>(context.m_174023_(ModelLayers.f_171136_));
             f_115290_ = base;
            ArmorModel.addArmorLayer(this, f_115291_, context, ModelLayers.f_171137_, ModelLayers.f_171138_);
            //the overlay pass draws the outer layer instead
            f_115291_.removeIf(layer -> layer instanceof DrownedOuterLayer);
            // The replacement layer gets its own DrownedOverlayModel, drawn with
            // DROWNED_OUTER_TEXTURE. That model holds a PartBender separate from the base model's.
            m_115326_(new OverlayLayer<>(this,
                  new DrownedOverlayModel<>(context.m_174023_(ModelLayers.f_171139_)), DROWNED_OUTER_TEXTURE));
         }

         @Override
         protected void m_7523_(Drowned entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            // The super call comes first, so the vanilla rotation is on the stack before
            // applyTransform adds to it.
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }
      });
      // Same pattern as the zombie entry, with ZombieVillagerOverlayModel and a typed helper for
      // ZombieVillager.
      event.registerEntityRenderer(EntityType.f_20530_, context -> new ZombieVillagerRenderer(context)
      {
         {
            ZombieVillagerOverlayModel<ZombieVillager> model = new ZombieVillagerOverlayModel<>(context.m_174023_(ModelLayers.f_171228_));
             f_115290_ = model;
            ArmorModel.addArmorLayer(this, f_115291_, context, ModelLayers.f_171229_, ModelLayers.f_171230_);
         }

         protected void setupRotationsForMob(ZombieVillager entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(ZombieVillager entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      });
      // Three entries share createPiglinRenderer. They differ only in layer locations and the
      // zombified flag, which is true only for f_20531_.
      event.registerEntityRenderer(EntityType.f_20511_, context -> createPiglinRenderer(context, ModelLayers.f_171206_, ModelLayers.f_171158_, ModelLayers.f_171159_, false));
      event.registerEntityRenderer(EntityType.f_20512_, context -> createPiglinRenderer(context, ModelLayers.f_171207_, ModelLayers.f_171156_, ModelLayers.f_171157_, false));
      event.registerEntityRenderer(EntityType.f_20531_, context -> createPiglinRenderer(context, ModelLayers.f_171231_, ModelLayers.f_171232_, ModelLayers.f_171233_, true));
      // Skeleton entry, with SkeletonOverlayModel typed on AbstractSkeleton and the usual typed
      // rotation helper.
      event.registerEntityRenderer(EntityType.f_20524_, context -> new SkeletonRenderer(context)
      {
         {
            SkeletonOverlayModel<AbstractSkeleton> model = new SkeletonOverlayModel<>(context.m_174023_(ModelLayers.f_171236_));
             f_115290_ = model;
            ArmorModel.addArmorLayer(this, f_115291_, context, ModelLayers.f_171238_, ModelLayers.f_171239_);
         }

         protected void setupRotationsForMob(AbstractSkeleton entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(AbstractSkeleton entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      });
      // The stray entry follows the drowned pattern: base model swap, armor layer, then its
      // clothing layer is replaced by an OverlayLayer.
      event.registerEntityRenderer(EntityType.f_20481_, context -> new StrayRenderer(context)
      {
         {
            SkeletonOverlayModel<AbstractSkeleton> base = new SkeletonOverlayModel<>(context.m_174023_(ModelLayers.f_171247_));
             f_115290_ = base;
            ArmorModel.addArmorLayer(this, f_115291_, context, ModelLayers.f_171248_, ModelLayers.f_171249_);
            //the overlay pass draws its own copy of the clothing model instead
            f_115291_.removeIf(layer -> layer instanceof StrayClothingLayer);
            // The overlay uses a separate SkeletonOverlayModel built from f_171250_ and textured
            // with STRAY_OVERLAY_TEXTURE.
            m_115326_(new OverlayLayer<>(this,
                  new SkeletonOverlayModel<>(context.m_174023_(ModelLayers.f_171250_)), STRAY_OVERLAY_TEXTURE));
         }

         protected void setupRotationsForMob(AbstractSkeleton entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(AbstractSkeleton entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      });
      // The wither skeleton entry repeats the skeleton pattern with its own three layer locations.
      event.registerEntityRenderer(EntityType.f_20497_, context -> new WitherSkeletonRenderer(context)
      {
         {
            SkeletonOverlayModel<AbstractSkeleton> model = new SkeletonOverlayModel<>(context.m_174023_(ModelLayers.f_171216_));
             f_115290_ = model;
            ArmorModel.addArmorLayer(this, f_115291_, context, ModelLayers.f_171217_, ModelLayers.f_171218_);
         }

         protected void setupRotationsForMob(AbstractSkeleton entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(AbstractSkeleton entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      });
      // The enderman entry only swaps the model. No armor layer is added and no layer is removed,
      // because the arm trails are drawn inside EndermanOverlayModel itself.
      event.registerEntityRenderer(EntityType.f_20566_, context -> new EndermanRenderer(context)
      {
         {
            EndermanOverlayModel<EnderMan> model = new EndermanOverlayModel<>(context.m_174023_(ModelLayers.f_171142_));
             f_115290_ = model;
         }

         protected void setupRotationsForMob(EnderMan entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(EnderMan entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      });
      // The constructor reference serves as the provider itself; no anonymous subclass is made
      // here.
      event.registerEntityRenderer(EntityType.f_217015_, WardenBendRenderer::new);

   }

   /**
    * Each call builds one anonymous PiglinRenderer whose initializer captures the parameters, so
    * each registered lambda gets a renderer bound to its own layers and flag. For example, the
    * f_20531_ call passes true, so only that renderer's model has f_170807_ hidden.
    */
   private static PiglinRenderer createPiglinRenderer(EntityRendererProvider.Context context, ModelLayerLocation modelLayer,
                                                     ModelLayerLocation innerArmor, ModelLayerLocation outerArmor, boolean zombified)
   {
      return new PiglinRenderer(context, modelLayer, innerArmor, outerArmor, zombified)
      {
         {
            PiglinOverlayModel<Mob> model = new PiglinOverlayModel<>(context.m_174023_(modelLayer));
            // The flag is set on the model before it is assigned to the renderer, so the first
            // draw already sees the part hidden.
            if (zombified)
            {
               //hidden for zombified piglins
               model.f_170807_.f_104207_ = false;
            }
             // Replaces the model created by the PiglinRenderer constructor with the overlay
             // model.
             f_115290_ = model;
            ArmorModel.addArmorLayer(this, f_115291_, context, innerArmor, outerArmor);
         }

         // Typed on Mob to match the entity type PiglinRenderer renders. It calls super.m_7523_ so
         // the forwarding override below does not recurse.
         protected void setupRotationsForMob(Mob entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            super.m_7523_(entity, poseStack, bob, bodyRot, partialTick);
            AnimationController.applyTransform(entity, poseStack, bob, m_7200_());
         }

         //routes the vanilla rotation hook through the typed variant
         @Override
         protected void m_7523_(Mob entity, PoseStack poseStack, float bob, float bodyRot, float partialTick)
         {
            setupRotationsForMob(entity, poseStack, bob, bodyRot, partialTick);
         }
      };
   }

   /**
    * A ZombieModel whose draw, arm-transform and pose hooks all go through its own PartBender,
    * which getBender exposes as the BenderHolder accessor.
    */
   static final class ZombieOverlayModel<T extends Zombie> extends ZombieModel<T> implements PartBender.BenderHolder
   {
      ZombieOverlayModel(ModelPart root)
      {
         super(root);
      }

      /**
       * Each model instance owns one PartBender, so a base model and a separate OverlayLayer model
       * each bend through their own instance.
       */
      private final PartBender overlay = new PartBender();

      @Override
      public PartBender getBender()
      {
         return overlay;
      }

      @Override
      public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlayCoord,
                          float r, float g, float b, float a)
      {
         // renderParts gets the two part groups from m_5607_() and m_5608_() plus the full draw
         // state. A true result skips the vanilla draw, and false falls back to super with the
         // same arguments, so only one path runs per call.
         if (!overlay.renderParts(m_5607_(), m_5608_(), poseStack, consumer, light, overlayCoord, r, g, b, a))
         {
            super.m_7695_(poseStack, consumer, light, overlayCoord, r, g, b, a);
         }
      }

      @Override
      public void m_6002_(HumanoidArm side, PoseStack poseStack)
      {
         // Super runs first, so the vanilla arm transform is on the stack before the bend for the
         // part from m_102851_(side) is added.
         super.m_6002_(side, poseStack);
          overlay.applyBend(m_102851_(side), poseStack);
         // Limiting this to the RIGHT call keeps renderTrails to one call per left-and-right pair
         // of calls.
         if (side == HumanoidArm.RIGHT)
         {
            AnimationController.renderTrails(poseStack);
         }
      }

      //binds this model before the vanilla pose runs, then applies the animation pose on top
      public void setupAnimWithHooks(T entity, float limbSwing, float swingAmount, float ageInTicks, float yaw, float pitch)
      {
         // applyPose runs after super because the vanilla pose sets part rotations that would
         // otherwise overwrite it. ageInTicks is the time value passed through.
         AnimationController.bindModel(this);
         super.m_6973_(entity, limbSwing, swingAmount, ageInTicks, yaw, pitch);
         AnimationController.applyPose(entity, this, ageInTicks);
      }

      @Override
      public void m_6973_(T entity, float limbSwing, float swingAmount, float ageInTicks, float yaw, float pitch)
      {
         // This forwards to setupAnimWithHooks, which calls super.m_6973_, so there is no
         // recursion. Calling m_6973_ from there would loop.
         setupAnimWithHooks(entity, limbSwing, swingAmount, ageInTicks, yaw, pitch);
      }
   }

   /**
    * Same hooks as ZombieOverlayModel, with the pose steps written directly in m_6973_. It serves
    * both as the drowned base model and as the model of its OverlayLayer.
    */
   static final class DrownedOverlayModel<T extends Zombie> extends DrownedModel<T> implements PartBender.BenderHolder
   {
      DrownedOverlayModel(ModelPart root)
      {
         super(root);
      }

      private final PartBender overlay = new PartBender();

      @Override
      public PartBender getBender()
      {
         return overlay;
      }

      @Override
      public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlayCoord,
                          float r, float g, float b, float a)
      {
         // Gives PartBender the first chance to draw and falls back to the vanilla draw only when
         // it returns false.
         if (!overlay.renderParts(m_5607_(), m_5608_(), poseStack, consumer, light, overlayCoord, r, g, b, a))
         {
            super.m_7695_(poseStack, consumer, light, overlayCoord, r, g, b, a);
         }
      }

      @Override
      public void m_6002_(HumanoidArm side, PoseStack poseStack)
      {
         // Applies the vanilla arm transform first, then this arm's bend. Trails are drawn only
         // for the RIGHT side.
         super.m_6002_(side, poseStack);
          overlay.applyBend(m_102851_(side), poseStack);
         if (side == HumanoidArm.RIGHT)
         {
            AnimationController.renderTrails(poseStack);
         }
      }

      //binds this model before the vanilla pose runs, then applies the animation pose on top
      @Override
      public void m_6973_(T entity, float limbSwing, float swingAmount, float ageInTicks, float yaw, float pitch)
      {
         // Binding before super and posing after super keeps the animation pose on top of the
         // vanilla one.
         AnimationController.bindModel(this);
         super.m_6973_(entity, limbSwing, swingAmount, ageInTicks, yaw, pitch);
         AnimationController.applyPose(entity, this, ageInTicks);
      }
   }

   /**
    * A ZombieVillagerModel with the same bender-backed draw, arm and pose hooks as the other
    * overlay models.
    */
   static final class ZombieVillagerOverlayModel<T extends Zombie> extends ZombieVillagerModel<T> implements PartBender.BenderHolder
   {
      ZombieVillagerOverlayModel(ModelPart root)
      {
         super(root);
      }

      private final PartBender overlay = new PartBender();

      @Override
      public PartBender getBender()
      {
         return overlay;
      }

      @Override
      public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlayCoord,
                          float r, float g, float b, float a)
      {
         // A false result from renderParts hands the draw to the vanilla model.
         if (!overlay.renderParts(m_5607_(), m_5608_(), poseStack, consumer, light, overlayCoord, r, g, b, a))
         {
            super.m_7695_(poseStack, consumer, light, overlayCoord, r, g, b, a);
         }
      }

      @Override
      public void m_6002_(HumanoidArm side, PoseStack poseStack)
      {
         super.m_6002_(side, poseStack);
          overlay.applyBend(m_102851_(side), poseStack);
         if (side == HumanoidArm.RIGHT)
         {
            AnimationController.renderTrails(poseStack);
         }
      }

      //binds this model before the vanilla pose runs, then applies the animation pose on top
      @Override
      public void m_6973_(T entity, float limbSwing, float swingAmount, float ageInTicks, float yaw, float pitch)
      {
         // Binds this model before the vanilla pose and applies the animation pose afterwards, in
         // that order.
         AnimationController.bindModel(this);
         super.m_6973_(entity, limbSwing, swingAmount, ageInTicks, yaw, pitch);
         AnimationController.applyPose(entity, this, ageInTicks);
      }
   }

   /**
    * Serves all three renderers built by createPiglinRenderer; typed on Mob.
    */
   static final class PiglinOverlayModel<T extends Mob> extends PiglinModel<T> implements PartBender.BenderHolder
   {
      PiglinOverlayModel(ModelPart root)
      {
         super(root);
      }

      private final PartBender overlay = new PartBender();

      @Override
      public PartBender getBender()
      {
         return overlay;
      }

      @Override
      public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlayCoord,
                          float r, float g, float b, float a)
      {
         // Uses the same draw fallback as the other overlay models. A part hidden through
         // f_104207_ stays set on the model either way.
         if (!overlay.renderParts(m_5607_(), m_5608_(), poseStack, consumer, light, overlayCoord, r, g, b, a))
         {
            super.m_7695_(poseStack, consumer, light, overlayCoord, r, g, b, a);
         }
      }

      @Override
      public void m_6002_(HumanoidArm side, PoseStack poseStack)
      {
         super.m_6002_(side, poseStack);
          overlay.applyBend(m_102851_(side), poseStack);
         if (side == HumanoidArm.RIGHT)
         {
            AnimationController.renderTrails(poseStack);
         }
      }

      //binds this model before the vanilla pose runs, then applies the animation pose on top
      @Override
      public void m_6973_(T entity, float limbSwing, float swingAmount, float ageInTicks, float yaw, float pitch)
      {
         // Binds this model before the vanilla pose and applies the animation pose afterwards.
         AnimationController.bindModel(this);
         super.m_6973_(entity, limbSwing, swingAmount, ageInTicks, yaw, pitch);
         AnimationController.applyPose(entity, this, ageInTicks);
      }
   }

   /**
    * Bounded to Mob & RangedAttackMob to satisfy SkeletonModel. It is shared by the skeleton,
    * stray (base and overlay) and wither skeleton renderers.
    */
   static final class SkeletonOverlayModel<T extends Mob & RangedAttackMob> extends SkeletonModel<T> implements PartBender.BenderHolder
   {
      SkeletonOverlayModel(ModelPart root)
      {
         super(root);
      }

      private final PartBender overlay = new PartBender();

      @Override
      public PartBender getBender()
      {
         return overlay;
      }

      @Override
      public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlayCoord,
                          float r, float g, float b, float a)
      {
         // Falls back to the vanilla draw when renderParts returns false.
         if (!overlay.renderParts(m_5607_(), m_5608_(), poseStack, consumer, light, overlayCoord, r, g, b, a))
         {
            super.m_7695_(poseStack, consumer, light, overlayCoord, r, g, b, a);
         }
      }

      @Override
      public void m_6002_(HumanoidArm side, PoseStack poseStack)
      {
         super.m_6002_(side, poseStack);
          overlay.applyBend(m_102851_(side), poseStack);
         if (side == HumanoidArm.RIGHT)
         {
            AnimationController.renderTrails(poseStack);
         }
      }

      //binds this model before the vanilla pose runs, then applies the animation pose on top
      @Override
      public void m_6973_(T entity, float limbSwing, float swingAmount, float ageInTicks, float yaw, float pitch)
      {
         // Binds this model before the vanilla pose and applies the animation pose afterwards.
         AnimationController.bindModel(this);
         super.m_6973_(entity, limbSwing, swingAmount, ageInTicks, yaw, pitch);
         AnimationController.applyPose(entity, this, ageInTicks);
      }
   }

   /**
    * Besides the shared hooks, this model carries the entity from pose setup to draw so it can
    * render one trail per arm.
    */
   static final class EndermanOverlayModel<T extends LivingEntity> extends EndermanModel<T> implements PartBender.BenderHolder
   {
      EndermanOverlayModel(ModelPart root)
      {
         super(root);
      }

      private final PartBender overlay = new PartBender();

      @Override
      public PartBender getBender()
      {
         return overlay;
      }

      //entity and tick stored by the animation setup for the next render pass
      private LivingEntity pendingEntity;
      /**
       * Holds the ageInTicks value given to m_6973_, which renderTrail later receives.
       */
      private float pendingPartialTick;

      @Override
      public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlayCoord,
                          float r, float g, float b, float a)
      {
         // Body drawing follows the same renderParts-or-vanilla rule before any trails are drawn.
         if (!overlay.renderParts(m_5607_(), m_5608_(), poseStack, consumer, light, overlayCoord, r, g, b, a))
         {
            super.m_7695_(poseStack, consumer, light, overlayCoord, r, g, b, a);
         }
         // Null means no pose setup has run since the last draw consumed the entity, so only the
         // body is drawn.
         if (pendingEntity == null)
         {
            return;
         }
         //draws a trail for each arm, following that arm's bend
         for (ModelPart arm : new ModelPart[]{f_102811_, f_102812_})
         {
            // m_85836_ here and m_85849_ after the trail bracket each arm's steps. Keep them
            // paired if steps are added inside the loop.
            poseStack.m_85836_();
            arm.m_104299_(poseStack);
            // The order matches m_6002_: the arm's own transform from m_104299_ first, then its
            // bend.
            overlay.applyBend(arm, poseStack);
            // The boolean is true only for f_102811_, telling renderTrail which arm it is drawing
            // for.
            AnimationController.renderTrail(pendingEntity, arm == f_102811_, poseStack, pendingPartialTick, 1.2F, 1.75F);
            poseStack.m_85849_();
         }
         // Clearing the entity means trails are drawn once per m_6973_; a later draw without a new
         // pose setup skips them.
         pendingEntity = null;
      }

      @Override
      public void m_6002_(HumanoidArm side, PoseStack poseStack)
      {
         // The vanilla transform comes before the bend. The RIGHT check below keeps renderTrails
         // to one call per pair of sides.
         super.m_6002_(side, poseStack);
          overlay.applyBend(m_102851_(side), poseStack);
         if (side == HumanoidArm.RIGHT)
         {
            AnimationController.renderTrails(poseStack);
         }
      }

      //binds this model before the vanilla pose runs, then applies the animation pose on top
      @Override
      public void m_6973_(T entity, float limbSwing, float swingAmount, float ageInTicks, float yaw, float pitch)
      {
         // Binding must precede super, and applyPose follows it. Only this model passes the extra
         // true argument.
         AnimationController.bindModel(this);
         super.m_6973_(entity, limbSwing, swingAmount, ageInTicks, yaw, pitch);
         AnimationController.applyPose(entity, this, ageInTicks, true);
         // Stored after the pose is set, so the next m_7695_ draws trails for this entity at this
         // time value.
         pendingEntity = entity;
         pendingPartialTick = ageInTicks;
      }
   }

   /**
    * Both locations are parsed once from fixed strings. DROWNED_OUTER_TEXTURE feeds the drowned
    * OverlayLayer and STRAY_OVERLAY_TEXTURE the stray one.
    */
   static final ResourceLocation DROWNED_OUTER_TEXTURE =
         ResourceLocation.m_135820_("minecraft:textures/entity/zombie/drowned_outer_layer.png");
   static final ResourceLocation STRAY_OVERLAY_TEXTURE =
         ResourceLocation.m_135820_("minecraft:textures/entity/skeleton/stray_overlay.png");

   //draws a vanilla overlay texture with a bendable model so it follows the bend
   static final class OverlayLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M>
   {
      /**
       * This is the layer's own model, separate from the parent renderer's, so it has its own
       * PartBender.
       */
      private final EntityModel<T> model;
      private final ResourceLocation texture;

      /**
       * The parent goes to RenderLayer; the model and texture are kept for every draw.
       */
      OverlayLayer(RenderLayerParent<T, M> parent, EntityModel<T> model, ResourceLocation texture)
      {
         super(parent);
         this.model = model;
         this.texture = texture;
      }

      public void renderOverlay(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                                float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                                float netHeadYaw, float headPitch)
      {
         // Passes m_117386_() and this layer's model to the inherited m_117359_. The argument
         // order differs from this method's: ageInTicks, netHeadYaw and headPitch come before
         // partialTick, followed by three 1.0F values, so keep that order when editing.
         m_117359_(m_117386_(), model, texture, poseStack, buffer, packedLight, entity,
               limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, partialTick, 1.0F, 1.0F, 1.0F);
      }

      @Override
      public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                          float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                          float netHeadYaw, float headPitch)
      {
         // Forwards the vanilla layer hook to renderOverlay with the arguments in the same order.
         renderOverlay(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick,
               ageInTicks, netHeadYaw, headPitch);
      }
   }

}
