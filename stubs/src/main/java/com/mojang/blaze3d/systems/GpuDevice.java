// Stand-in for Minecraft's GpuDevice, written from Oria Panel's calls: textures live in memory.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.OptionalDouble;

public class GpuDevice {
    /**
     * Only label and size reach the texture; Minecraft's device also honours usage, format, layers
     * and mip levels.
     */
    public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height,
            int depthOrLayers, int mipLevels) {
        return new GpuTexture(label, width, height);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public GpuSampler createSampler(AddressMode addressModeU, AddressMode addressModeV, FilterMode minFilter,
            FilterMode magFilter, int maxAnisotropy, OptionalDouble maxLod) {
        return new GpuSampler();
    }
}
