package fr.syvara.panel.ui.kit;

import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Keyboard shortcut hint drawn as a small key cap. */
public final class UiKbd {
    private UiKbd() {}

    /** Draws the key cap at {@code (x, y)} and returns its width. */
    public static float draw(GuiGraphicsExtractor g, String keys, float x, float y) {
        float tw = OriaText.width(keys, 5.5f, OriaText.OriaFont.MEDIUM);
        // The width is the text width plus 3 pixels of padding on each side. The text is drawn at
        // x + 3 with its exact measured width.
        float w = tw + 6;
        float h = 9;
        OriaDraw.fillRound(g, x, y, w, h, 2.5f, OriaTheme.TILE);
        OriaDraw.strokeRound(g, x, y, w, h, 2.5f, 1, OriaTheme.TILE_STROKE);
        OriaText.drawIn(g, keys, x + 3, y, tw, h, 5.5f, OriaText.OriaFont.MEDIUM, OriaTheme.TEXT_SOFT, false);
        return w;
    }
}
