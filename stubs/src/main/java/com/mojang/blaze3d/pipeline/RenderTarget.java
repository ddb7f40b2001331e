// Stand-in for the host's com.mojang.blaze3d.pipeline.RenderTarget: a frame buffer (none exists without a graphics card).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    // The frame buffer's id; 0 is the window's own buffer, which is all the stand-in has.
    public int f_83920_;
}
