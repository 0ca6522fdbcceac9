/*
 * Draws a card as a filled rounded rectangle with a one pixel border over it, both with radius 6
 * so their outlines match.
 */
package fr.syvara.panel.ui.kit;

import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Flat card: surface, soft radius, thin border. */
public final class UiCard {
    private UiCard() {}

    public static void draw(GuiGraphicsExtractor g, float x, float y, float w, float h) {
        OriaDraw.fillRound(g, x, y, w, h, 6, OriaTheme.CARD);
        OriaDraw.strokeRound(g, x, y, w, h, 6, 1, OriaTheme.CARD_STROKE);
    }
}
