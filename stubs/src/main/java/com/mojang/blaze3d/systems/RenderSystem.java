// Stand-in for Minecraft's RenderSystem, written from Oria Panel's calls.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static GpuDevice device;

    private RenderSystem() {}

    /** Called once the game's window is up. */
    public static void initRenderer(GpuDevice gpuDevice) {
        device = gpuDevice;
    }

    /** The GPU device, or null before the window is up. */
    public static GpuDevice getDevice() {
        // This stub gives null before initRenderer, unlike Minecraft, which throws.
        return device;
    }
}
