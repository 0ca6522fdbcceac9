// Stand-in for Minecraft's GuiRenderState, written from Oria Panel's calls: what one frame draws,
// in order.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2f;

public class GuiRenderState {
    public final List<GuiElementRenderState> elements = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public void addGuiElement(GuiElementRenderState element) {
        elements.add(element);
    }

    public void submitText(Text text) {
        texts.add(text);
    }

    /** A run of vanilla text at {@code (x, y)} in its pose. */
    public record Text(Matrix3x2f pose, String text, int x, int y, int color, ScreenRectangle scissor) {
    }
}
