/*
 * Computes a per-frame scale factor from the current window, so NanoVG sizes given in CSS-style
 * pixels follow the framebuffer width and the GUI scale.
 */
package fr.syvara.panel.client.nvg;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

/**
 * Px step for NanoVG {@code nvg*} calls.
 */
public final class DelAriaUi {
    public final float px;
    public final float W;
    public final float H;

    private DelAriaUi(float px, float w, float h) {
        this.px = px;
        this.W = w;
        this.H = h;
    }

    public static DelAriaUi of() {
        final Window win = Minecraft.getInstance().getWindow();
        float guiScale = win.getGuiScale();
        if (!Float.isFinite(guiScale) || guiScale < 1f) {
            guiScale = 1f;
        }
        final float w = Math.max(1f, win.getGuiScaledWidth());
        final float h = Math.max(1f, win.getGuiScaledHeight());
        final float fbW = Math.max(1f, win.getWidth());
        // The framebuffer width over 1600 is clamped to 0.85–1.15; for example, 1920 wide gives
        // 1.2, clamped to 1.15, and at GUI scale 2 px becomes 0.575.
        final float windowFactor = Math.max(0.85f, Math.min(1.15f, fbW / 1600f));
        final float px = windowFactor / guiScale;
        return new DelAriaUi(px, w, h);
    }

    public float s(float cssPx) { return cssPx * px; }
}
