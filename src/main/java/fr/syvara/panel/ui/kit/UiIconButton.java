/*
 * Draws a framed icon-only button with a 9 pixel icon centered in it and tinted with the theme
 * text color, and runs its action on a left click or on Enter or Space while focused. Both input
 * paths return false when there is no action, so the event stays unhandled.
 */
package fr.syvara.panel.ui.kit;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.ui.OriaImages;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Square icon-only button. */
public final class UiIconButton extends UiNode {
    private final String icon;
    private Runnable action;

    public UiIconButton(String icon, Runnable action) {
        this.icon = icon;
        this.action = action;
    }

    @Override
    public void render(GuiGraphicsExtractor g, float mx, float my) {
        boolean hover = hovered(mx, my);
        OriaDraw.fillRound(g, x, y, w, h, 4, hover ? OriaTheme.BTN_HOVER : OriaTheme.BTN);
        OriaDraw.strokeRound(g, x, y, w, h, 4, 1, OriaTheme.BTN_STROKE);
        if (focused) {
            OriaDraw.strokeRound(g, x - 1, y - 1, w + 2, h + 2, 5, 1, OriaTheme.FOCUS);
        }
        // For a 16 by 16 button the icon starts at x + 3.5, y + 3.5. A button smaller than 9
        // pixels gives a negative offset, and the icon overflows it.
        float s = 9;
        OriaImages.draw(g, "panel/icon/" + icon + ".png",
                x + (w - s) * 0.5f, y + (h - s) * 0.5f, s, s, OriaTheme.TEXT);
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button != 0 || !hovered(mx, my) || action == null) {
            return false;
        }
        action.run();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        if (!focused || (key != InputConstants.KEY_RETURN && key != InputConstants.KEY_SPACE)
                || action == null) {
            return false;
        }
        action.run();
        return true;
    }
}
