package fr.syvara.panel.client.nvg;

import java.nio.ByteBuffer;

import org.lwjgl.nanovg.NanoVG;
import org.lwjgl.nanovg.NanoVGGL3;

/**
 * Création d'images NanoVG désactivée : conservée en no-op, renvoie toujours -1.
 * Les frames NanoVG de {@code NvgPipRenderer} passent par {@link #beginFrame}, {@link #ctx} et {@link #endFrame}.
 */
public final class Nvg {

    private static long ctx;

    private Nvg() {}

    /** Contexte NanoVG (GL3), créé au premier appel sur le thread de rendu. */
    public static long ctx() {
        // Created once and cached, with 0 meaning not created yet. The first call must happen
        // where the GL context is current.
        if (ctx == 0L) {
            ctx = NanoVGGL3.nvgCreate(NanoVGGL3.NVG_ANTIALIAS | NanoVGGL3.NVG_STENCIL_STROKES);
        }
        return ctx;
    }

    /** Ouvre une frame sur {@code width} x {@code height} px de framebuffer, {@code dpr} px par unité GUI. */
    public static void beginFrame(float width, float height, float dpr) {
        // NanoVG takes the frame size in GUI units plus the pixel ratio. For example, 1920x1080 px
        // at dpr 2 gives a 960x540 frame.
        NanoVG.nvgBeginFrame(ctx(), width / dpr, height / dpr, dpr);
    }

    public static void endFrame() {
        NanoVG.nvgEndFrame(ctx());
    }

    @Deprecated(forRemoval = true)
    public static int createImagePng(byte[] png, boolean nearestFilter) {
        return -1;
    }

    @Deprecated(forRemoval = true)
    public static int createImageRgba(int width, int height, ByteBuffer rgba, boolean nearestFilter) {
        return -1;
    }
}
