// Stand-in for Minecraft's TextureSetup, written from Oria Panel's calls.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

/** The texture an element samples, or none. */
public record TextureSetup(GpuTextureView texure0, GpuSampler sampler0) {
    public static TextureSetup noTexture() {
        return new TextureSetup(null, null);
    }

    public static TextureSetup singleTexture(GpuTextureView texture, GpuSampler sampler) {
        return new TextureSetup(texture, sampler);
    }
}
