/*
 * Draws extra block faces over the positions from CameraSettings.getCutBlocks, in the stage after
 * cutout blocks and only while DungeonCamera is active. Each int[] entry gives x, y, z, a face
 * index, an optional state code and a raised flag. For each entry the face quads of the block's
 * baked model are offset, shaded and tinted, then written into one TapaRenderType.CUT_EDGE buffer,
 * which is flushed once after the loop.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import app.arena.DungeonCamera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Dibuja las caras de tapa sobre los bloques del corte, despues de los bloques cutout. */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class BlockOverlayRenderer {
    private BlockOverlayRenderer() {}

    /**
     * Every entry shares this source, and it is reseeded before each quad lookup, so the quads
     * chosen depend only on the block and position, not on earlier draws.
     */
    private static final RandomSource random = RandomSource.m_216327_();

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages in each frame, so without the stage test the faces
        // would be drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS || !DungeonCamera.isActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        List<int[]> blocks = CameraSettings.getCutBlocks();
        if (blocks.isEmpty()) return;

        Vec3 camera = event.getCamera().m_90583_();
        int light = LevelRenderer.m_109541_(mc.f_91073_, mc.f_91074_.m_20183_().m_7494_());
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        RenderType renderType = TapaRenderType.CUT_EDGE;
        VertexConsumer consumer = bufferSource.m_6299_(renderType);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int[] b : blocks) {
            pos.m_122178_(b[0], b[1], b[2]);
            Direction face = Direction.values()[b[3]];
            // A positive b[5] picks the state through Block.m_49803_ with b[5] - 1, so 0 means the
            // state currently in the level at pos is used.
            BlockState state = b[5] > 0 ? Block.m_49803_(b[5] - 1) : mc.f_91073_.m_8055_(pos);
            BakedModel model = mc.m_91289_().m_110910_(state);
            random.m_188584_(state.m_60726_(pos));
            List<BakedQuad> quads = model.getQuads(state, face, random, ModelData.EMPTY, null);
            if (quads.isEmpty()) continue;
            boolean raised = b[6] == 1;

            poseStack.m_85836_();
            double off = raised ? 0.01 : 0.0;
            // Positions are made relative to the camera, and a raised face also moves 0.01 along
            // its normal, so a face with normal (0, 1, 0) is drawn at y + 0.01.
            poseStack.m_85837_(b[0] - camera.f_82479_ + face.m_122429_() * off,
                    b[1] - camera.f_82480_ + face.m_122430_() * off,
                    b[2] - camera.f_82481_ + face.m_122431_() * off);
            float brightness = raised ? 0.0f : mc.f_91073_.m_7717_(face, true);
            for (BakedQuad quad : quads) {
                float r, g, bc;
                if (quad.m_111304_()) {
                    int tint = mc.m_91298_().m_92577_(state, mc.f_91073_, pos, quad.m_111305_());
                    // Each tint channel is scaled by the face brightness: tint 0x80FF00 at
                    // brightness 0.8 gives r ≈ 0.40, g = 0.8 and b = 0, and a raised face
                    // (brightness 0) comes out with all three at zero.
                    r = brightness * ((tint >> 16) & 0xFF) / 255f;
                    g = brightness * ((tint >> 8) & 0xFF) / 255f;
                    bc = brightness * (tint & 0xFF) / 255f;
                } else {
                    r = g = bc = brightness;
                }
                consumer.m_85987_(poseStack.m_85850_(), quad, r, g, bc, light, OverlayTexture.f_118083_);
            }
            poseStack.m_85849_();
        }
        // Acá se forza a volcar el dibujo.
        bufferSource.m_109912_(renderType);
    }
}
