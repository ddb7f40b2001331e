// Stand-in for the host's com.mojang.blaze3d.systems.RenderSystem: only what the mods call.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix4f;

/** Render state. The stand-in draws nothing, so the setters only hold the state they are given. */
public final class RenderSystem {

    private static boolean blend;
    private static GlStateManager.SourceFactor blendSource = GlStateManager.SourceFactor.SRC_ALPHA;
    private static GlStateManager.DestFactor blendDest = GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA;
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static int[] scissor;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;

    private RenderSystem() {
    }

    /**
     * Only sets the field, with no render-thread check and no OpenGL call; the real RenderSystem
     * makes both here.
     */
    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }


    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        blendSource = source;
        blendDest = dest;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }


    public static void enableScissor(int x, int y, int width, int height) {
        scissor = new int[] {x, y, width, height};
    }

    public static void disableScissor() {
        scissor = null;
    }

    /** Clears the given buffers of the (absent) window: nothing to do. */
    public static void clear(int mask, boolean checkError) {
    }

    /**
     * The change applies at once from any thread, while the real method queues it when called off
     * the render thread.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }


    public static VertexSorting getVertexSorting() {
        return vertexSorting;
    }
}
