package fr.syvara.panel.ui.kit;

import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Scrolled area: scissor clip, wheel scrolling and a thin scrollbar. The scroll offset is applied
 * by the caller.
 */
public final class UiScrollArea {
    public float x, y, w, h;
    public float contentHeight;
    public float scroll;

    public void bounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public float maxScroll() {
        return Math.max(0, contentHeight - h);
    }

    /** Informs the area of the height of its content, so that the scrollbar stays consistent. */
    public void setContentHeight(float contentHeight) {
        this.contentHeight = Math.max(0, contentHeight);
        // Scroll is clamped again here, so it stays valid when the content shrinks.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    public boolean contains(float mx, float my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public boolean mouseScrolled(float mx, float my, double amount) {
        if (!contains(mx, my) || maxScroll() <= 0) {
            return false;
        }
        // One wheel notch moves 14 pixels. A positive amount reduces the scroll, moving the view
        // toward the top.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (float) amount * 14f));
        return true;
    }

    /** Opens the clip. Everything until {@link #end} is drawn inside the area. */
    public void begin(GuiGraphicsExtractor g) {
        OriaDraw.applyScissor(g, x, y, w, h);
    }

    /** Closes the clip and draws the scrollbar, when the content exceeds the area. */
    public void end(GuiGraphicsExtractor g) {
        // The clip is closed before the scrollbar is drawn, so the bar is not cut by the area's
        // own scissor.
        OriaDraw.clearScissor(g);
        if (maxScroll() <= 0) {
            return;
        }
        // The bar height is proportional to the visible fraction, with a 12 pixel minimum; h 100
        // and content 400 give 25. contentHeight is positive here because maxScroll is.
        float barH = Math.max(12, h * h / contentHeight);
        // At scroll 0 the bar touches the top; at maxScroll it ends at y + h.
        float barY = y + (h - barH) * (scroll / maxScroll());
        OriaDraw.fillRound(g, x + w - 2, barY, 2, barH, 1, OriaTheme.DIVIDER);
    }
}
