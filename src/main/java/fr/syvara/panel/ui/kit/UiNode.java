package fr.syvara.panel.ui.kit;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Base of the kit's widgets: bounds in panel coordinates, focus and disabled states, painting, and
 * input hooks that report "not handled" unless a widget overrides them.
 */
public abstract class UiNode {
    protected float x, y, w, h;
    protected boolean focused;
    protected boolean disabled;

    /** Places the widget; called each frame before {@link #render}. */
    public void bounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public boolean contains(float mx, float my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Under the cursor and usable. */
    public boolean hovered(float mx, float my) {
        return !disabled && contains(mx, my);
    }

    /** A disabled widget takes no focus. */
    public boolean isFocusable() {
        return !disabled;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public abstract void render(GuiGraphicsExtractor g, float mx, float my);

    public boolean mouseClicked(float mx, float my, int button) {
        return false;
    }

    public boolean mouseDragged(float mx, float my, int button) {
        return false;
    }

    public boolean mouseReleased(float mx, float my, int button) {
        return false;
    }

    public boolean keyPressed(int key, int scancode, int modifiers) {
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        return false;
    }
}
