// The Oria Panel library's example addon: a HUD overlay, a small box over the screens; a click on it
// opens the panel on the example's farm section.
package fr.syvara.example;

import fr.syvara.panel.api.HudOverlay;
import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.draw.OriaDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ExampleHud implements HudOverlay {
    private static final float X = 4, Y = 4, W = 56, H = 14;

    @Override
    public void renderOverScreen(GuiGraphicsExtractor graphics) {
        OriaDraw.fillRound(graphics, X, Y, W, H, 4, 0xCC151B24);
        OriaText.drawIn(graphics, "Farm helper", X, Y, W, H, 6, OriaText.OriaFont.MEDIUM, 0xFFE8ECF2, true);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || mx < X || mx >= X + W || my < Y || my >= Y + H) {
            return false;
        }
        OriaPanelHost.open(FarmSection.ID);
        return true;
    }
}
