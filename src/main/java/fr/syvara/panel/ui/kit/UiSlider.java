/*
 * Integer slider: render turns the value into a fraction of the width to size the accent fill and
 * place the knob, and a left click inside the bounds starts a drag in which apply turns each mouse
 * x back into a value. The dragging flag links the three mouse handlers and makes setValue ignore
 * outside updates until release, so a caller pushing values each frame cannot override the drag.
 * onChange fires only when the rounded value actually changes.
 */
package fr.syvara.panel.ui.kit;

import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Track + rounded knob, click/drag to set an int on [min,max]. */
public final class UiSlider extends UiNode {

    private int min;
    private int max;
    private int value;
    private IntConsumer onChange;
    private boolean dragging;

    public UiSlider(int min, int max, int value, IntConsumer onChange) {
        this.min = min;
        // max is forced to at least min + 1 so the divisions by (max - min) in render and apply
        // never divide by zero; e.g. min 5, max 5 becomes the range 5..6.
        this.max = Math.max(min + 1, max);
        this.value = value;
        this.onChange = onChange;
        this.h = 11f;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = Math.max(min + 1, max);
    }

    public void setValue(int v) {
        if (!dragging) this.value = v;
    }

    public void setOnChange(IntConsumer onChange) { this.onChange = onChange; }

    @Override
    public void render(GuiGraphicsExtractor g, float mx, float my) {
        // Clamped because value is stored as given and can lie outside [min,max] after the
        // constructor, setValue or setRange.
        float t = (float) (value - min) / (max - min);
        t = Math.max(0f, Math.min(1f, t));
        float trackH = 4f;
        float trackY = y + (h - trackH) * 0.5f;
        OriaDraw.fillRound(g, x, trackY, w, trackH, 2f, OriaTheme.FIELD);
        OriaDraw.fillRound(g, x, trackY, Math.max(4f, w * t), trackH, 2f, OriaTheme.ACCENT);
        float knob = 9f;
        float kx = x + t * (w - knob);
        int kc = (hovered(mx, my) || dragging) ? -1 : OriaTheme.ACCENT;
        OriaDraw.fillRound(g, kx, y + (h - knob) * 0.5f, knob, knob, knob * 0.5f, kc);
        if (focused) OriaDraw.strokeRound(g, x - 1, y - 1, w + 2, h + 2, 6f, 1f, OriaTheme.FOCUS);
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button != 0 || !hovered(mx, my)) return false;
        dragging = true;
        apply(mx);
        return true;
    }

    @Override
    public boolean mouseDragged(float mx, float my, int button) {
        if (!dragging) return false;
        apply(mx);
        return true;
    }

    @Override
    public boolean mouseReleased(float mx, float my, int button) {
        if (dragging) { dragging = false; return true; }
        return false;
    }

    private void apply(float mx) {
        float t = (mx - x) / Math.max(1f, w);
        t = Math.max(0f, Math.min(1f, t));
        // Example with min 0, max 10, w 100 and the mouse 37 px right of x: t = 0.37, round(3.7) =
        // 4.
        int next = min + Math.round(t * (max - min));
        if (next != value) {
            value = next;
            if (onChange != null) onChange.accept(value);
        }
    }
}
