package fr.syvara.panel.ui.kit;

import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Static rounded background tile with a quiet border, no accent. */
public final class UiTile {

    private UiTile() {}

    /**
     * Stateless. The stroke draws after the fill, over its edge, at the same 5px radius.
     */
    public static void draw(GuiGraphicsExtractor g, float x, float y, float w, float h) {
        OriaDraw.fillRound(g, x, y, w, h, 5f, OriaTheme.TILE);
        OriaDraw.strokeRound(g, x, y, w, h, 5f, 1f, OriaTheme.TILE_STROKE);
    }
}
