// Stand-in for Minecraft's BlendFunction, written from Oria Panel's calls.
package com.mojang.blaze3d.pipeline;

public final class BlendFunction {
    public static final BlendFunction TRANSLUCENT = new BlendFunction();

    private BlendFunction() {}
}
