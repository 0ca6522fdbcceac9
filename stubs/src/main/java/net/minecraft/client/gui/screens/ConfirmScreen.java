// Stand-in for Minecraft's ConfirmScreen, written from Oria Panel's calls: a title, a message,
// Yes and No.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Draws title and message as single centred lines, without the wrapping of Minecraft's
 * ConfirmScreen, and labels its buttons with literal, untranslated Yes and No.
 */
public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        int y = height / 6 + 96;
        addRenderableWidget(Button.builder(Component.literal("Yes"), b -> callback.accept(true))
                .bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("No"), b -> callback.accept(false))
                .bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, title.getString(), (width - font.width(title.getString())) / 2, 70, 0xFFFFFFFF, true);
        g.text(font, message.getString(), (width - font.width(message.getString())) / 2, 90, 0xFFFFFFFF, true);
    }

    /** Esc answers No. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) {
            callback.accept(false);
            return true;
        }
        return super.keyPressed(event);
    }
}
