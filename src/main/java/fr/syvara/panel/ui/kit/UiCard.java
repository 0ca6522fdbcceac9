package fr.syvara.panel.ui.kit;

import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Flat card: surface, soft radius, thin border. */
public final class UiCard {
    private UiCard() {}

    public static void draw(GuiGraphicsExtractor g, float x, float y, float w, float h) {
        OriaDraw.fillRound(g, x, y, w, h, 6, 0xFF151B24);
        OriaDraw.strokeRound(g, x, y, w, h, 6, 1, 0xFF232D3B);
    }
}
