/*
 * Adapts the panel paint interface onto a vanilla GUI graphics target by forwarding shapes to
 * OriaDraw and text to OriaText. Callers pass content-space coordinates; every drawing, scissor
 * and hit call subtracts the scroll offset from y, while x passes through unchanged. Click targets
 * go into a list that hits() exposes for mouse dispatch. contentBottom calls raise a high-water
 * mark from which contentHeight is derived.
 */
package fr.syvara.panel.ui;

import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.ui.draw.OriaDraw;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Option paint target onto vanilla's {@link GuiGraphicsExtractor}: content
 * coordinates in, scroll-translated on output; clipping via scissor. Clicks
 * record hit targets for mouse dispatch.
 */
public final class VanillaPaintContext implements PanelPaintContext {

    /** A recorded click target in scrolled screen coordinates. */
    public record Hit(float x, float y, float w, float h, Runnable action) {
        public boolean contains(float mx, float my) {
            // Half-open bounds, so a point on the right or bottom edge misses: with x=10 and w=20,
            // mx=30 is outside and an adjacent hit starting at 30 gets it.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private final GuiGraphicsExtractor g;
    private final float cx;
    private final float cy;
    private final float cw;
    private final float ch;
    private final float scroll;
    private final int mx;
    private final int my;
    private final List<Hit> hits = new ArrayList<>();
    private float bottom;

    public VanillaPaintContext(GuiGraphicsExtractor g, float cx, float cy, float cw, float ch,
            float scroll, int mx, int my) {
        this.g = g;
        this.cx = cx;
        this.cy = cy;
        this.cw = cw;
        this.ch = ch;
        this.scroll = scroll;
        this.mx = mx;
        this.my = my;
        // Starting bottom at the content top keeps contentHeight at 0 until contentBottom reports
        // a lower edge.
        this.bottom = cy;
    }

    public List<Hit> hits() {
        return hits;
    }

    /** Scrollable content height, measured from the content top. */
    public float contentHeight() {
        // With cy=40 and bottom=300 this gives 260; clamping to zero is a guard, since bottom
        // never drops below cy.
        return Math.max(0.0f, bottom - cy);
    }

    // Applies the scroll offset to a content y coordinate.
    private float sy(float y) {
        return y - scroll;
    }

    @Override
    public float contentX() {
        return cx;
    }

    @Override
    public float contentY() {
        return cy;
    }

    @Override
    public float contentW() {
        return cw;
    }

    @Override
    public float contentH() {
        return ch;
    }

    @Override
    public float s(float cssPx) {
        // Halves design values, so 24 CSS px becomes 12 GUI px.
        return cssPx / 2.0f; // CSS px at the 2x design scale
    }

    @Override
    public int mouseX() {
        return mx;
    }

    @Override
    public int mouseY() {
        return my;
    }

    @Override
    public float scroll() {
        return scroll;
    }

    @Override
    public void hit(float x, float y, float w, float h, Runnable action) {
        y = sy(y);
        // Cull to the viewport: only record hits that can actually be reached.
        if (y + h > cy && y < cy + ch) {
            hits.add(new Hit(x, y, w, h, action));
        }
    }

    @Override
    public void text(String text, float x, float y, float size, int argb) {
        // Always uses the MEDIUM face, the same one textWidth measures with, so layout widths
        // match drawn text.
        OriaText.draw(g, text, x, sy(y), size, OriaText.OriaFont.MEDIUM, argb);
    }

    @Override
    public float textWidth(String text, float size) {
        return OriaText.width(text, size, OriaText.OriaFont.MEDIUM);
    }

    @Override
    public void fillRounded(float x, float y, float w, float h, float radius, int argb) {
        OriaDraw.fillRound(g, x, sy(y), w, h, radius, argb);
    }

    @Override
    public void strokeRounded(float x, float y, float w, float h, float radius, float width,
            int argb) {
        OriaDraw.strokeRound(g, x, sy(y), w, h, radius, width, argb);
    }

    @Override
    public void fillRect(float x, float y, float w, float h, int argb) {
        OriaDraw.fillRound(g, x, sy(y), w, h, 0f, argb);
    }

    @Override
    public void fillCircle(float cx, float cy, float r, int argb) {
        // A circle is a square of side 2r with corner radius r.
        OriaDraw.fillRound(g, cx - r, sy(cy) - r, r * 2.0f, r * 2.0f, r, argb);
    }

    @Override
    public void strokeCircle(float cx, float cy, float r, float width, int argb) {
        OriaDraw.strokeRound(g, cx - r, sy(cy) - r, r * 2.0f, r * 2.0f, r, width, argb);
    }

    @Override
    public void strokeLine(float x1, float y1, float x2, float y2, float width, int argb) {
        // Axis-aligned lines draw as one rect; others as a run of small dots.
        y1 = sy(y1);
        y2 = sy(y2);
        // Lines within 0.01 px of vertical or horizontal take the single-rect path.
        if (Math.abs(x1 - x2) < 0.01f || Math.abs(y1 - y2) < 0.01f) {
            float x = Math.min(x1, x2);
            float y = Math.min(y1, y2);
            // Thickness is at least width, so a horizontal line from (0,5) to (50,5) with width 2
            // fills a 50x2 rect.
            OriaDraw.fillRound(g, x, y, Math.max(width, Math.abs(x2 - x1)),
                    Math.max(width, Math.abs(y2 - y1)), 0f, argb);
            return;
        }
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.hypot(dx, dy);
        // One 1 x width dot per px of length.
        int steps = Math.max(1, Math.round(len));
        for (int i = 0; i < steps; i++) {
            float t = (float) i / steps;
            OriaDraw.fillRound(g, x1 + dx * t, y1 + dy * t, 1f, width, 0f, argb);
        }
    }

    @Override
    public void image(int nvgImage, float x, float y, float w, float h) {
        // Raw NanoVG handles have no vanilla meaning; nothing is drawn.
    }

    @Override
    public void save() {
        // Pushes the pose matrix; each save needs a matching restore to keep the stack balanced.
        g.pose().pushMatrix();
    }

    @Override
    public void restore() {
        g.pose().popMatrix();
    }

    @Override
    public void scissor(float x, float y, float w, float h) {
        // The clip rect is scroll-translated like drawing, so it stays aligned with content drawn
        // at the same coordinates.
        y = sy(y);
        OriaDraw.applyScissor(g, x, y, w, h);
    }

    @Override
    public void resetScissor() {
        OriaDraw.clearScissor(g);
    }

    @Override
    public void contentBottom(float y) {
        // Taking the maximum means calls in any order only grow the content height.
        bottom = Math.max(bottom, y);
    }
}
