package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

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

/**
 * Pinta las caras que junta {@link FogMapRenderer}, con el sombreado y el tinte
 * de su bloque, en la etapa {@code AFTER_CUTOUT_BLOCKS} y con el
 * {@link CapRenderType#capCutout}.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class GhostBlockRenderer {

    private GhostBlockRenderer() {
    }

    /** Se resiembra por cara con la semilla del bloque para que el modelo salga siempre igual. */
    private static final RandomSource random = RandomSource.m_216327_();

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only this stage and only while DungeonCamera is active, so the faces are drawn once per
        // frame and never outside that camera.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS
                || !DungeonCamera.isActive()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;

        // Each face is read as: indices 0 to 2 are the block position, 3 indexes
        // Direction.values(), 5 is a state id plus one (0 means use the world), and 6 equal to 1
        // marks a face of an edge cell.
        List<int[]> faces = FogMapRenderer.collectVisibleFaces();
        if (faces.isEmpty()) return;

        Vec3 cam = event.getCamera().m_90583_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        var player = minecraft.f_91074_;
        // Una sola luz para todas las caras: la del bloque sobre el jugador.
        int fullbright = LevelRenderer.m_109541_(
                minecraft.f_91073_, player.m_20183_().m_7494_());
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource =
                minecraft.m_91269_().m_110104_();
        RenderType type = CapRenderType.capCutout;
        VertexConsumer consumer = bufferSource.m_6299_(type);
        for (int[] face : faces) {
            pos.m_122178_(face[0], face[1], face[2]);
            // face[3] must be within Direction.values(), or this throws
            // ArrayIndexOutOfBoundsException.
            Direction direction = Direction.values()[face[3]];
            // Si la cara trae un estado propio se pinta con ese; si no, con el
            // bloque que hay en el mundo.
            BlockState state = face[5] > 0
                    ? Block.m_49803_(face[5] - 1)
                    : minecraft.f_91073_.m_8055_(pos);
            BakedModel model = minecraft.m_91289_().m_110910_(state);
            random.m_188584_(state.m_60726_(pos));
            List<BakedQuad> quads = model.getQuads(state, direction, random,
                    ModelData.EMPTY, null);
            // Faces with no quads are skipped before m_85836_, so the pair at the end of the loop
            // body stays balanced.
            if (quads.isEmpty()) continue;
            boolean edgeFace = face[6] == 1;

            // Paired with m_85849_ at the end of this iteration; no path between them may leave
            // the loop.
            pose.m_85836_();
            // En un borde la cara se separa un poco hacia fuera para evitar
            // z-fighting y se pinta sin luz.
            double d = edgeFace ? 0.01 : 0.0;
            // The offset is relative to the camera: a block at x=10 with the camera at 9.5, facing
            // east as an edge face, lands at 0.51.
            pose.m_85837_(face[0] - cam.f_82479_ + direction.m_122429_() * d,
                    face[1] - cam.f_82480_ + direction.m_122430_() * d,
                    face[2] - cam.f_82481_ + direction.m_122431_() * d);
            float shade = edgeFace ? 0.0f
                    : minecraft.f_91073_.m_7717_(direction, true);
            for (BakedQuad quad : quads) {
                float r = shade;
                float g = shade;
                float b = shade;
                if (quad.m_111304_()) {
                    int tint = minecraft.m_91298_().m_92577_(
                            state, minecraft.f_91073_, pos, quad.m_111305_());
                    // The tint is read as 0xRRGGBB: 0x80FF00 with shade 1 gives r≈0.502, g=1, b=0.
                    r = shade * ((tint >> 16) & 0xFF) / 255.0f;
                    g = shade * ((tint >> 8) & 0xFF) / 255.0f;
                    b = shade * (tint & 0xFF) / 255.0f;
                }
                consumer.m_85987_(pose.m_85850_(), quad, r, g, b, fullbright,
                        OverlayTexture.f_118083_);
            }
            pose.m_85849_();
        }
        // Every face went through the one consumer taken before the loop, so a single flush of
        // this type is enough.
        bufferSource.m_109912_(type);
    }
}
