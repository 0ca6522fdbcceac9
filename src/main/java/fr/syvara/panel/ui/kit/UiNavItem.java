package fr.syvara.panel.ui.kit;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.ui.OriaImages;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Vertical navigation item of the sidebar: icon, label, an active state, and an optional count
 * badge or status dot.
 */
public final class UiNavItem extends UiNode {
    private final String id;
    private final String icon;
    private final String label;
    private boolean active;
    private int badge;
    private int status;
    private Runnable action;

    /**
     * @param id     stable identifier of the route
     * @param icon   name of the icon in {@code panel/icon/}, or null
     * @param action navigation action
     */
    public UiNavItem(String id, String icon, String label, Runnable action) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.action = action;
        // The default height is 18. The 9 pixel icon at y + 4.5 is vertically centered: (18 - 9) /
        // 2 = 4.5.
        this.h = 18;
    }

    public String id() {
        return id;
    }

    /** Marks the entry as active. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Sets the count shown as a badge; zero or less hides it. */
    public void setBadge(int badge) {
        this.badge = badge;
    }

    /** Color of the status dot shown when there is no badge; zero hides it. */
    public void setStatus(int argb) {
        this.status = argb;
    }

    @Override
    public void render(GuiGraphicsExtractor g, float mx, float my) {
        boolean hover = hovered(mx, my);
        if (active) {
            OriaDraw.fillRound(g, x, y, w, h, 4, OriaTheme.NAV_ACTIVE);
            OriaDraw.strokeRound(g, x, y, w, h, 4, 1, OriaTheme.NAV_ACTIVE_STROKE);
        } else if (hover) {
            OriaDraw.fillRound(g, x, y, w, h, 4, OriaTheme.BTN_HOVER);
        }
        if (focused) {
            OriaDraw.strokeRound(g, x - 1, y - 1, w + 2, h + 2, 5, 1, OriaTheme.FOCUS);
        }
        float tx = x + 5;
        if (icon != null) {
            int iconColor = active ? OriaTheme.ACCENT : OriaTheme.TEXT_SOFT;
            OriaImages.draw(g, "panel/icon/" + icon + ".png", x + 4, y + 4.5f, 9, 9, iconColor);
            tx = x + 16;
        }
        int text = active ? 0xFFEAFBFF : OriaTheme.TEXT_SOFT;
        /* the label is ellipsized so that it never overlaps the badge or the status dot */
        float rightPad = badge > 0 ? 16 : status != 0 ? 12 : 6;
        // The label is ellipsized to the same width that drawIn receives, so the shortened text
        // fits the drawn box.
        String shown = OriaText.ellipsize(label, w - (tx - x) - rightPad, 7, OriaText.OriaFont.MEDIUM);
        OriaText.drawIn(g, shown, tx, y, w - (tx - x) - rightPad, h, 7, OriaText.OriaFont.MEDIUM, text, false);
        // A positive badge takes priority; the status dot only shows when there is no badge.
        if (badge > 0) {
            // A badge is 10 pixels tall, so y + 4 centers it in the 18 pixel item. Counts wider
            // than 10 pixels extend past x + w - 4.
            UiBadge.draw(g, String.valueOf(badge), x + w - 14, y + 4);
        } else if (status != 0) {
            OriaDraw.fillRound(g, x + w - 9, y + (h - 4) * 0.5f, 4, 4, 2, status);
        }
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
