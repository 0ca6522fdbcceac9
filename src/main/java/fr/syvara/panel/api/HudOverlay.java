package fr.syvara.panel.api;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** HUD layer drawn above the vanilla Minecraft UI. */
public interface HudOverlay {
    /**
     * Called only while the panel is closed. Exceptions are caught and logged by the registry.
     */
    void renderOverScreen(GuiGraphicsExtractor graphics);

    /** Return true when the overlay consumed the click. */
    default boolean mouseClicked(double mx, double my, int button) {
        return false;
    }
}
