/*
 * Renders a FloatingPrize entity as either an item or pieces of a humanoid mob model, tilted by
 * its spin angles. For prize count 8 it draws the prize item stack. For any other count it selects
 * one or more model parts of the mob named by getPrizeName, measures their combined bounding box,
 * centers and flips them, and draws them with the mob texture plus an optional armor overlay.
 * Bounds and overlay parts are cached per entity id and sprite index, so each pair is measured or
 * baked only once. The model is offset upward by half its tilted height, computed by
 * halfExtentAlong.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

public final class HumanoidMobRenderer2 extends EntityRenderer<FloatingPrize> {
    /**
     * Model layer for each entity id. An unknown id falls back in getBounds to the layer listed
     * for minecraft:zombie.
     */
    private static final Map<String, ModelLayerLocation> LAYER_BY_ENTITY = Map.of(
            "minecraft:zombie", ModelLayers.f_171223_,
            "minecraft:husk", ModelLayers.f_171188_,
            "minecraft:drowned", ModelLayers.f_171136_,
            "minecraft:zombie_villager", ModelLayers.f_171228_,
            "minecraft:piglin_brute", ModelLayers.f_171207_,
            "minecraft:piglin", ModelLayers.f_171206_,
            "minecraft:zombified_piglin", ModelLayers.f_171231_,
            "minecraft:skeleton", ModelLayers.f_171236_,
            "minecraft:stray", ModelLayers.f_171247_,
            "minecraft:wither_skeleton", ModelLayers.f_171216_);
    /**
     * Texture path for each entity id. An unknown id uses the minecraft:zombie entry, both when
     * drawing and in m_5478_.
     */
    private static final Map<String, String> TEXTURE_BY_ENTITY = Map.of(
            "minecraft:zombie", "textures/entity/zombie/zombie.png",
            "minecraft:husk", "textures/entity/zombie/husk.png",
            "minecraft:drowned", "textures/entity/zombie/drowned.png",
            "minecraft:zombie_villager", "textures/entity/zombie_villager/zombie_villager.png",
            "minecraft:piglin_brute", "textures/entity/piglin/piglin_brute.png",
            "minecraft:piglin", "textures/entity/piglin/piglin.png",
            "minecraft:zombified_piglin", "textures/entity/piglin/zombified_piglin.png",
            "minecraft:skeleton", "textures/entity/skeleton/skeleton.png",
            "minecraft:stray", "textures/entity/skeleton/stray.png",
            "minecraft:wither_skeleton", "textures/entity/skeleton/wither_skeleton.png");
    /**
     * Part names indexed by sprite index 0 to 5. Indices 6 and 7 are grouped upper-body and leg
     * selections handled separately, and any other value is clamped into this range.
     */
    private static final String[] PART_NAMES = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};

    private final EntityRendererProvider.Context context;
    /**
     * Both caches are keyed by entity id, then "#", then sprite index. If getBounds computes null
     * for a selection with no cubes, HashMap.computeIfAbsent stores nothing, so that key is
     * computed again on the next call.
     */
    private final Map<String, Bounds> boundsCache = new HashMap<>();
    private final Map<String, List<ModelPart>> partsCache = new HashMap<>();

    public HumanoidMobRenderer2(EntityRendererProvider.Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void m_7392_(FloatingPrize entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        // Both angles come from the previous and current spin fields with partialTick. They are
        // treated as degrees and converted to radians for the X rotation, then the Z rotation.
        float angleX = Mth.m_14179_(partialTick, entity.prevSpinX, entity.spinX);
        float angleZ = Mth.m_14179_(partialTick, entity.prevSpinY, entity.spinY);
        Quaternionf tilt = new Quaternionf().rotateX(angleX * (float) (Math.PI / 180.0)).rotateZ(angleZ * (float) (Math.PI / 180.0));
        pose.m_85836_();
        int spriteIndex = entity.getPrizeCount();
        // Sprite index 8 selects item mode. The upward offset is half the tilted vertical extent
        // of a 0.45 by 0.45 by 0.06 box, and an empty stack draws nothing.
        if (spriteIndex == 8) {
            ItemStack stack = entity.getPrizeStack();
            if (!stack.m_41619_()) {
                pose.m_252880_(0.0F,
                        halfExtentAlong(tilt, 0.45F, 0.45F, 0.06F),
                        0.0F);
                pose.m_252781_(tilt);
                pose.m_85841_(0.9F, 0.9F, 0.9F);
                Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, light,
                        OverlayTexture.f_118083_, pose, buffer, entity.m_9236_(), entity.m_19879_());
            }
        } else {
            // Mob mode: an unknown name still gets the zombie texture, but null bounds skip all
            // drawing.
            Bounds bounds = getBounds(entity.getPrizeName(), spriteIndex);
            ResourceLocation texture = ResourceLocation.m_135820_(TEXTURE_BY_ENTITY.getOrDefault(
                    entity.getPrizeName(), TEXTURE_BY_ENTITY.get("minecraft:zombie")));
            if (bounds != null && texture != null) {
                pose.m_252880_(0.0F, halfExtentAlong(tilt, bounds.sizeX(), bounds.sizeY(), bounds.sizeZ()), 0.0F);
                pose.m_252781_(tilt);
                // The -1, -1, 1 factors flip x and y of the parts. The next offset moves the
                // measured box center to the origin, so the tilt turns the parts about their
                // middle.
                pose.m_85841_(-1.0F, -1.0F, 1.0F);
                pose.m_252880_(-bounds.centerX(), -bounds.centerY(), -bounds.centerZ());
                VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));
                for (ModelPart part : bounds.parts()) {
                    part.m_104301_(pose, consumer, light, OverlayTexture.f_118083_);
                }
                ItemStack headStack = entity.getPrizeStack();
                // The overlay is drawn only when a texture exists for this mob and the head
                // stack's armor tier, and CustomArmorLayer has a definition for the mob. The
                // overlay reuses the same pose as the body.
                String armorTexture = MobNameTranslations.getMobArmorTexture(
                        entity.getPrizeName(), ArenaEquipment.armorTierOfItem(headStack));
                List<ModelPart> armor = armorTexture == null ? List.of() : getParts(entity.getPrizeName(), spriteIndex);
                if (!armor.isEmpty()) {
                    VertexConsumer armorConsumer = buffer.m_6299_(
                            RenderType.m_110458_(ResourceLocation.m_135820_(armorTexture)));
                    for (ModelPart part : armor) {
                        part.m_104301_(pose, armorConsumer, light, OverlayTexture.f_118083_);
                    }
                }
            }
        }
        pose.m_85849_();
        // The superclass call comes after the pose is restored, so it sees none of the tilt or
        // offsets above.
        super.m_7392_(entity, yaw, partialTick, pose, buffer, light);
    }

    // Half of the vertical extent of a box of the given size after the tilt rotation.
    static float halfExtentAlong(Quaternionf tilt, float sizeX, float sizeY, float sizeZ) {
        // Row 1 of the rotation (m01, m11, m21) holds the y parts of the rotated axes, so
        // weighting their absolute values by the box sizes gives the tilted height. Example: no
        // tilt returns 0.5 * sizeY; a quarter turn about X returns 0.5 * sizeZ.
        Matrix3f rotation = new Matrix3f().set(tilt);
        return 0.5F * (Math.abs(rotation.m01) * sizeX
                + Math.abs(rotation.m11) * sizeY
                + Math.abs(rotation.m21) * sizeZ);
    }

    private List<ModelPart> getParts(String entityId, int spriteIndex) {
        // Each key bakes a new root from the CustomArmorLayer definition, so overlay parts are
        // separate objects from the body parts in getBounds. They use the same selection by sprite
        // index.
        return partsCache.computeIfAbsent(entityId + "#" + spriteIndex, key -> {
            // Overlay parts baked from the layer definition registered for this mob; none without one.
            LayerDefinition definition = CustomArmorLayer.findDefinition(entityId);
            if (definition == null) {
                return List.of();
            }
            ModelPart root = definition.m_171564_();
            if (spriteIndex == 6) {
                return List.of(root.m_171324_("head"), root.m_171324_("body"),
                        root.m_171324_("right_arm"), root.m_171324_("left_arm"));
            }
            if (spriteIndex == 7) {
                return List.of(root.m_171324_("right_leg"), root.m_171324_("left_leg"));
            }
            ModelPart part = root.m_171324_(PART_NAMES[Math.max(0, Math.min(PART_NAMES.length - 1, spriteIndex))]);
            // These three fields are zeroed only for a single part. The groups for 6 and 7 keep
            // their values.
            part.f_104200_ = 0.0F;
            part.f_104201_ = 0.0F;
            part.f_104202_ = 0.0F;
            return List.of(part);
        });
    }

    private Bounds getBounds(String entityId, int spriteIndex) {
        return boundsCache.computeIfAbsent(entityId + "#" + spriteIndex, key -> {
            ModelLayerLocation layer = LAYER_BY_ENTITY.getOrDefault(entityId, ModelLayers.f_171223_);
            // Body parts come from the layer provided by the renderer context, unlike the overlay,
            // which bakes its own.
            ModelPart root = context.m_174023_(layer);
            List<ModelPart> parts;
            if (spriteIndex == 6) {
                parts = List.of(root.m_171324_("head"), root.m_171324_("body"),
                        root.m_171324_("right_arm"), root.m_171324_("left_arm"));
            } else if (spriteIndex == 7) {
                parts = List.of(root.m_171324_("right_leg"), root.m_171324_("left_leg"));
            } else {
                ModelPart part = root.m_171324_(PART_NAMES[Math.max(0, Math.min(PART_NAMES.length - 1, spriteIndex))]);
                part.f_104200_ = 0.0F;
                part.f_104201_ = 0.0F;
                part.f_104202_ = 0.0F;
                parts = List.of(part);
            }
            // mins start at the largest float and maxs at its negative, so the first corner sets
            // both. If no cube is visited, mins stays at the largest float and null is returned.
            float[] mins = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] maxs = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (ModelPart part : parts) {
                // Visits each cube with its part's pose. Each of the 8 corners picks min or max
                // per axis from the bits of vertex: bit 0 for x, bit 1 for y, bit 2 for z.
                part.m_171309_(new PoseStack(), (poseIn, path, index, cube) -> {
                    for (int vertex = 0; vertex < 8; vertex++) {
                        // cube corners are in pixels; divide by 16 for block units
                        Vector4f point = poseIn.m_252922_().transform(new Vector4f(
                                ((vertex & 1) == 0 ? cube.f_104335_ : cube.f_104338_) / 16.0F,
                                ((vertex & 2) == 0 ? cube.f_104336_ : cube.f_104339_) / 16.0F,
                                ((vertex & 4) == 0 ? cube.f_104337_ : cube.f_104340_) / 16.0F,
                                1.0F));
                        mins[0] = Math.min(mins[0], point.x());
                        mins[1] = Math.min(mins[1], point.y());
                        mins[2] = Math.min(mins[2], point.z());
                        maxs[0] = Math.max(maxs[0], point.x());
                        maxs[1] = Math.max(maxs[1], point.y());
                        maxs[2] = Math.max(maxs[2], point.z());
                    }
                });
            }
            if (mins[0] == Float.MAX_VALUE) {
                return null;
            }
            // Example: x from -0.25 to 0.25 and y from 0 to 0.75 give a center of (0, 0.375) and a
            // size of (0.5, 0.75).
            return new Bounds(
                    parts,
                    (mins[0] + maxs[0]) / 2.0F,
                    (mins[1] + maxs[1]) / 2.0F,
                    (mins[2] + maxs[2]) / 2.0F,
                    maxs[0] - mins[0],
                    maxs[1] - mins[1],
                    maxs[2] - mins[2]);
        });
    }

    @Override
    public ResourceLocation m_5478_(FloatingPrize entity) {
        // Uses the same zombie fallback as rendering, so an unknown prize name still maps to a
        // listed texture path.
        return ResourceLocation.m_135820_(TEXTURE_BY_ENTITY.getOrDefault(entity.getPrizeName(),
                TEXTURE_BY_ENTITY.get("minecraft:zombie")));
    }

    /**
     * Holds the selected parts together with the center and size of their combined box in block
     * units, computed once per cache key.
     */
    record Bounds(List<ModelPart> parts, float centerX, float centerY, float centerZ,
                  float sizeX, float sizeY, float sizeZ) {
    }
}
