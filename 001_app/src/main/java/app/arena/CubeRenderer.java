/*
 * Draws a CameraAnchorEntity as one textured 12×12×12 cube that spins on two axes at different
 * rates. The cube is baked once in the constructor and reused every frame with the entity's
 * texture. Texture locations come from a per-instance cache keyed by path.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Dibuja la entidad como un cubo texturizado que gira sobre dos ejes.
 */
public final class CubeRenderer extends EntityRenderer<CameraAnchorEntity> {

    /** Escala base del cubo. */
    static final float SCALE = 0.7f;

    /**
     * Baked from a 128×128 texture layout, with UVs starting at (0, 40) and a box spanning -6 to 6
     * on each axis around the part's origin.
     */
    private final ModelPart cube;
    private final Map<String, ResourceLocation> textures = new HashMap<>();

    public CubeRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_()
                .m_171599_("cubo", CubeListBuilder.m_171558_()
                                .m_171514_(0, 40).m_171481_(-6f, -6f, -6f, 12f, 12f, 12f),
                        PartPose.f_171404_);
        cube = LayerDefinition.m_171565_(mesh, 128, 128).m_171564_().m_171324_("cubo");
    }

    @Override
    public void m_7392_(CameraAnchorEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Tick counter plus partialTick gives a continuous time, so the spin stays smooth between
        // ticks.
        float t = entity.f_19797_ + partialTick;
        float size = 0.93333334f;
        poseStack.m_85841_(size, size, size);
        // The two angles grow at 23 and 17 per unit of t. Because the rates differ, the cube does
        // not keep turning around one fixed axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(t * 23f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(t * 17f));
        cube.m_104301_(poseStack,
                buffer.m_6299_(RenderType.m_110458_(textureFor(entity))),
                packedLight, OverlayTexture.f_118083_);
        // Popped before the superclass call, so that call receives the pose stack without this
        // scale and rotation.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** La textura de la entidad, con la del gólem de hierro de repuesto si la ruta no es válida. */
    public ResourceLocation textureFor(CameraAnchorEntity entity) {
        // A path that fails to parse falls back to the vanilla iron golem texture. That fallback
        // is cached under the bad path, so the path is not parsed again.
        return textures.computeIfAbsent(entity.getTexturePath(), path -> {
            ResourceLocation resource = ResourceLocation.m_135820_(path);
            return resource != null ? resource
                    : ResourceLocation.m_135820_("minecraft:textures/entity/iron_golem/iron_golem.png");
        });
    }

    @Override
    public ResourceLocation m_5478_(CameraAnchorEntity entity) {
        return textureFor(entity);
    }
}
