// Stand-in for Minecraft's GpuTexture, written from Oria Panel's calls: an RGBA8 texture kept in
// memory, its pixels as ABGR ints, row by row.
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    public static final int USAGE_COPY_DST = 1;
    public static final int USAGE_TEXTURE_BINDING = 4;

    public final String label;
    public final int width;
    public final int height;
    public final int[] abgr;
    private boolean closed;

    public GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.abgr = new int[width * height];
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
