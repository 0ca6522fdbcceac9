// Stand-in for Minecraft's GpuTextureView, written from Oria Panel's calls.
package com.mojang.blaze3d.textures;

/**
 * Always the whole texture, unlike Minecraft's mip-ranged views.
 */
public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return texture;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
