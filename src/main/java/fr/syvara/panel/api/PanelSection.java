/*
 * Declares what a panel tab provides: a required id, label and paint method, plus optional group,
 * order, icon, input handlers and show/hide hooks. PanelRegistry sorts tabs by group and order,
 * which default to an empty group and 100.
 */
package fr.syvara.panel.api;

import net.minecraft.resources.Identifier;

/**
 * Onglet du panel ORIA exposé aux mods addons.
 */
public interface PanelSection {
    String id();

    String label();

    default String group() {
        return "";
    }

    default int order() {
        return 100;
    }

    void paint(PanelPaintContext ctx);

    /**
     * Each input handler returns false by default, leaving the event unhandled.
     */
    default boolean mouseClicked(PanelInputContext ctx, double mx, double my, int button) {
        return false;
    }

    default boolean mouseScrolled(PanelInputContext ctx, double mx, double my, double amount) {
        return false;
    }

    default boolean charTyped(PanelInputContext ctx, char chr, int modifiers) {
        return false;
    }

    default boolean keyPressed(PanelInputContext ctx, int key, int scancode, int modifiers) {
        return false;
    }

    default boolean mouseDragged(PanelInputContext ctx, double mx, double my, int button) {
        return false;
    }

    default boolean mouseReleased(PanelInputContext ctx, double mx, double my, int button) {
        return false;
    }

    default Identifier icon() {
        return null;
    }

    default void onShow() {
    }

    default void onHide() {
    }
}
