/*
 * Draws a rounded button whose fill, border and text colors come from its variant and hover state,
 * with the disabled state overriding all three, and runs its action on a left click inside it or
 * on Enter or Space while it has focus. Both input paths end in activate, which is where the
 * disabled state and a null action are checked. When an icon is set, the icon and the label are
 * laid out together as one centered group.
 */
package fr.syvara.panel.ui.kit;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.ui.OriaImages;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Reusable button of the panel: primary, secondary (framed), ghost (without background) and
 * danger, each one with its hover state and its keyboard focus ring.
 * An optional icon can be prepended to the label.
 */
public final class UiButton extends UiNode {
    public enum Variant { PRIMARY, SECONDARY, GHOST, DANGER }

    private final Variant variant;
    private String label;
    private String icon;
    private Runnable action;

    public UiButton(Variant variant, String label, Runnable action) {
        this.variant = variant;
        this.label = label;
        this.action = action;
    }

    /** Sets the text; null becomes an empty label. */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** Replaces the action. */
    public void setAction(Runnable action) {
        this.action = action;
    }

    public UiButton icon(String icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public void render(GuiGraphicsExtractor g, float mx, float my) {
        boolean hover = hovered(mx, my);
        int fill = fill(hover);
        int stroke = stroke();
        int text = text();
        // The disabled check comes after the variant colors are picked, so it overrides both hover
        // and every variant.
        if (disabled) {
            fill = OriaTheme.TILE;
            stroke = OriaTheme.TILE_STROKE;
            text = OriaTheme.TEXT_MUTED;
        }
        OriaDraw.fillRound(g, x, y, w, h, 4.5f, fill);
        OriaDraw.strokeRound(g, x, y, w, h, 4.5f, 1, stroke);
        if (focused) {
            // The focus ring sits one pixel outside the button with a radius one larger, so its
            // corners follow the 4.5 radius of the border.
            OriaDraw.strokeRound(g, x - 1, y - 1, w + 2, h + 2, 5.5f, 1, OriaTheme.FOCUS);
        }
        if (icon != null) {
            float tw = OriaText.width(label, 7, OriaText.OriaFont.SEMIBOLD);
            // The group is the 9 pixel icon, a 2 pixel gap and the label. For w = 60 and tw = 30,
            // total is 41 and start is x + 9.5. A label too wide for the button pins the group 4
            // pixels from the left edge instead of centering it.
            float total = 11 + tw;
            float start = x + Math.max(4, (w - total) * 0.5f);
            OriaImages.draw(g, "panel/icon/" + icon + ".png",
                    start, y + (h - 9) * 0.5f, 9, 9, text);
            OriaText.drawIn(g, label, start + 11, y, tw, h, 7, OriaText.OriaFont.SEMIBOLD, text, false);
        } else {
            OriaText.drawIn(g, label, x + 4, y, w - 8, h, 7, OriaText.OriaFont.SEMIBOLD, text, true);
        }
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        // A left click on the button is reported as handled even when activate runs nothing
        // because the button is disabled or has no action.
        if (button != 0 || !hovered(mx, my)) {
            return false;
        }
        activate();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        if (!focused || (key != InputConstants.KEY_RETURN && key != InputConstants.KEY_SPACE)) {
            return false;
        }
        activate();
        return true;
    }

    public void activate() {
        if (!disabled && action != null) {
            action.run();
        }
    }

    private int fill(boolean hover) {
        return switch (variant) {
            case PRIMARY -> OriaTheme.ACCENT;
            case SECONDARY -> hover ? OriaTheme.BTN_HOVER : OriaTheme.BTN;
            case GHOST -> hover ? OriaTheme.BTN_HOVER : 0x00000000;
            case DANGER -> hover ? 0xFF3A1C22 : OriaTheme.TILE;
        };
    }

    private int stroke() {
        return switch (variant) {
            case PRIMARY -> OriaTheme.ACCENT;
            case SECONDARY, GHOST -> OriaTheme.BTN_STROKE;
            case DANGER -> OriaTheme.ERR_STROKE;
        };
    }

    private int text() {
        return switch (variant) {
            case PRIMARY -> OriaTheme.ACCENT_INK;
            case SECONDARY, GHOST -> OriaTheme.TEXT;
            case DANGER -> OriaTheme.ERR;
        };
    }
}
