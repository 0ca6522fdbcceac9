/*
 * Draws a pill-shaped chip, optionally preceded by a small colored dot, and runs its action on a
 * left click or on Enter or Space while focused. Its colors come from the selected and hover
 * states unless custom colors override them. preferredWidth gives a width that the layout can
 * assign before render, using the same paddings that render applies.
 */
package fr.syvara.panel.ui.kit;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Pill label for the filter lines: an optional colored dot, a text, a selected state. */
public final class UiChip extends UiNode {
    private String label;
    private boolean selected;
    /**
     * Zero means no dot, and any other value is the ARGB color of the dot, so a fully transparent
     * black dot cannot be requested.
     */
    private int dot = 0;
    private int fillColor;
    private int strokeColor;
    private int textColor;
    private Runnable action;

    public UiChip(String label, boolean selected, Runnable action) {
        this.label = label;
        this.selected = selected;
        this.action = action;
    }

    public UiChip dot(int argb) {
        this.dot = argb;
        return this;
    }

    /** Colors specific to the chip. A zero color keeps the default. */
    public UiChip colors(int fill, int stroke, int text) {
        this.fillColor = fill;
        this.strokeColor = stroke;
        this.textColor = text;
        return this;
    }

    /** Width needed to show the label, the dot and a light padding. */
    public float preferredWidth() {
        float tw = OriaText.width(label, 6, OriaText.OriaFont.MEDIUM);
        return tw + 12 + (dot != 0 ? 6 : 0);
    }

    /** Toggles the selected state. */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Modifies the label; null becomes an empty label. */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    @Override
    public void render(GuiGraphicsExtractor g, float mx, float my) {
        boolean hover = hovered(mx, my);
        // A nonzero custom color replaces the state logic entirely, so a custom fill also hides
        // the selected and hover fills. Without one, selected takes precedence over hover.
        int fill = fillColor != 0 ? fillColor : selected ? OriaTheme.NAV_ACTIVE : hover ? OriaTheme.BTN_HOVER : OriaTheme.FIELD;
        int stroke = strokeColor != 0 ? strokeColor : selected ? OriaTheme.NAV_ACTIVE_STROKE : OriaTheme.FIELD_STROKE;
        int ink = textColor != 0 ? textColor : selected ? 0xFFEAFBFF : OriaTheme.TEXT_SOFT;
        // A radius of half the height turns both ends into semicircles.
        OriaDraw.fillRound(g, x, y, w, h, h * 0.5f, fill);
        OriaDraw.strokeRound(g, x, y, w, h, h * 0.5f, 1, stroke);
        if (focused) {
            OriaDraw.strokeRound(g, x - 1, y - 1, w + 2, h + 2, h * 0.5f + 1, 1, OriaTheme.FOCUS);
        }
        float tx = x + 6;
        if (dot != 0) {
            OriaDraw.fillRound(g, x + 5, y + (h - 4) * 0.5f, 4, 4, 2, dot);
            // The dot covers x + 5 to x + 9, so the label moves from x + 6 to x + 12. The label
            // width subtracts this offset plus a 6 pixel right padding, which matches the 12 + 6
            // that preferredWidth adds.
            tx = x + 12;
        }
        OriaText.drawIn(g, label, tx, y, w - (tx - x) - 6, h, 6, OriaText.OriaFont.MEDIUM, ink, false);
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button == 0 && hovered(mx, my) && action != null) {
            action.run();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        if (focused && (key == InputConstants.KEY_RETURN || key == InputConstants.KEY_SPACE)
                && action != null) {
            action.run();
            return true;
        }
        return false;
    }
}
