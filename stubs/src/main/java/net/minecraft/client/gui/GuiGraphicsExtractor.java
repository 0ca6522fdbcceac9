// Stand-in for Minecraft's GuiGraphicsExtractor, written from Oria Panel's calls: a JOML pose stack,
// a scissor stack, and the render state it collects for one frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.cursor.CursorType;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public final GuiRenderState guiRenderState = new GuiRenderState();
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissorStack = new ArrayDeque<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Clips vanilla drawing to the rectangle, in the current pose, within the enclosing clip. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        ScreenRectangle next = new ScreenRectangle(x1, y1, x2 - x1, y2 - y1).transformMaxBounds(new Matrix3x2f(pose));
        ScreenRectangle parent = scissorStack.peek();
        if (parent != null) {
            int left = Math.max(parent.left(), next.left());
            int top = Math.max(parent.top(), next.top());
            next = new ScreenRectangle(left, top, Math.max(0, Math.min(parent.right(), next.right()) - left),
                    Math.max(0, Math.min(parent.bottom(), next.bottom()) - top));
        }
        scissorStack.push(next);
    }

    public void disableScissor() {
        scissorStack.pop();
    }

    /** The stand-in has no native cursor to change. */
    public void requestCursor(CursorType type) {
    }

    /** The stand-in has no sprite atlas: nothing is drawn. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
    }

    /**
     * Corners are recorded as given; Minecraft's fill first swaps them so reversed corners still
     * fill.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        guiRenderState.addGuiElement(new ColoredRectangle(new Matrix3x2f(pose), x1, y1, x2, y2, color, scissorStack.peek()));
    }

    /**
     * Font and shadow are ignored here: the text is recorded with only its pose, position, colour
     * and clip, while Minecraft draws it in that font, with a shadow when asked.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        guiRenderState.submitText(new GuiRenderState.Text(new Matrix3x2f(pose), text, x, y, color, scissorStack.peek()));
    }

    private record ColoredRectangle(Matrix3x2f pose, int x1, int y1, int x2, int y2, int color,
            ScreenRectangle scissorArea) implements GuiElementRenderState {
        @Override
        public void buildVertices(VertexConsumer consumer) {
            consumer.addVertexWith2DPose(pose, x1, y1).setColor(color);
            consumer.addVertexWith2DPose(pose, x1, y2).setColor(color);
            consumer.addVertexWith2DPose(pose, x2, y2).setColor(color);
            consumer.addVertexWith2DPose(pose, x2, y1).setColor(color);
        }

        @Override
        public RenderPipeline pipeline() {
            return RenderPipelines.GUI;
        }

        @Override
        public TextureSetup textureSetup() {
            return TextureSetup.noTexture();
        }
    }
}
