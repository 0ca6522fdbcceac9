package fr.syvara.panel.ui.kit;

import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Small rounded label showing a short text, such as a count. */
public final class UiBadge {
    private UiBadge() {}

    /** Draws the badge at {@code (x, y)} and returns its width. */
    public static float draw(GuiGraphicsExtractor g, String text, float x, float y) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        float tw = OriaText.width(text, 5.5f, OriaText.OriaFont.BOLD);
        // The width is the text plus 3 pixels on each side. The 10 pixel floor keeps a
        // single-digit badge at least as wide as it is tall.
        float w = Math.max(10f, tw + 6f);
        float h = 10f;
        OriaDraw.fillRound(g, x, y, w, h, 3.5f, OriaTheme.VALUE);
        OriaText.drawIn(g, text, x, y, w, h, 5.5f, OriaText.OriaFont.BOLD, 0xFF2A1C00, true);
        return w;
    }
}
