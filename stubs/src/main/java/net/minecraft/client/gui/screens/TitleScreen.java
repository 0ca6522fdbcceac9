// Stand-in for Minecraft's TitleScreen, written from Oria Panel's calls: the game's name only.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        String text = title.getString();
        g.text(font, text, (width - font.width(text)) / 2, height / 4, 0xFFFFFFFF, true);
    }
}
