// Stand-in for Minecraft's GpuSampler, written from Oria Panel's calls (the stand-in renderer samples
// every texture linearly).
package com.mojang.blaze3d.textures;

public class GpuSampler {
}
