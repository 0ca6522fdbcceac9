// Stand-in for Minecraft's CommandEncoder, written from Oria Panel's calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

public class CommandEncoder {
    /** Copies the image's pixels into the texture, from its top-left corner. */
    public void writeToTexture(GpuTexture texture, NativeImage image) {
        if (texture.isClosed()) {
            throw new IllegalStateException("Texture " + texture.label + " is closed");
        }
        int w = Math.min(texture.width, image.getWidth());
        int h = Math.min(texture.height, image.getHeight());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                texture.abgr[y * texture.width + x] = image.getPixelABGR(x, y);
            }
        }
    }
}
