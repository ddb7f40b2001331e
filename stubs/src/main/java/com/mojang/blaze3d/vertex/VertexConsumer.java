// Stand-in for the host's com.mojang.blaze3d.vertex.VertexConsumer: only what the mods call.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Receives vertices. The stand-in draws nothing: every method returns this. Positions and normals
 * given with a matrix are transformed before they reach the plain methods, so an implementation
 * that counts or records vertices sees where they would land.
 */
public interface VertexConsumer {

    /** Position. */
    default VertexConsumer m_5483_(double x, double y, double z) {
        // Returns this and keeps nothing, while the real interface leaves these per-vertex methods
        // abstract.
        return this;
    }

    /** Colour, 0..255 each. */
    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    /** Texture coordinates. */
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** Overlay coordinates. */
    default VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    /** Light coordinates. */
    default VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    /** Normal. */
    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    /** Ends the current vertex. */
    default void m_5752_() {
    }

    /** Colour, 0..1 each. */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** Packed overlay coordinates. */
    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** Packed light. */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** Position transformed by the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** Normal transformed by the matrix. */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }

    /** A whole vertex at once. */
    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
                         float u, float v, int packedOverlay, int packedLight,
                         float normalX, float normalY, float normalZ) {
        m_5483_(x, y, z);
        m_85950_(red, green, blue, alpha);
        m_7421_(u, v);
        m_86008_(packedOverlay);
        m_85969_(packedLight);
        m_5601_(normalX, normalY, normalZ);
        m_5752_();
    }

    /** The quad's vertices, transformed by the pose and tinted. */
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                          int packedLight, int packedOverlay) {
        int[] data = quad.vertices();
        int stride = data.length / 4;
        for (int i = 0; i + stride <= data.length && stride >= 3; i += stride) {
            Vector4f p = pose.m_252922_().transform(new Vector4f(Float.intBitsToFloat(data[i]),
                    Float.intBitsToFloat(data[i + 1]), Float.intBitsToFloat(data[i + 2]), 1.0F));
            // Texture coordinates are always 0,0 and the normal always 0,1,0, untransformed; the
            // real method takes texture coordinates from the quad data and the normal from the
            // quad's face, turned by the normal matrix.
            m_5954_(p.x(), p.y(), p.z(), red, green, blue, 1.0F, 0.0F, 0.0F, packedOverlay, packedLight,
                    0.0F, 1.0F, 0.0F);
        }
    }
}
