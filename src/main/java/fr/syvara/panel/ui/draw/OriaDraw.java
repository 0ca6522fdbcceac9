package fr.syvara.panel.ui.draw;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.syvara.panel.compat.McCompat;

import java.util.ArrayDeque;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;

/**
 * The custom renderer for every flat shape of the panel. One element = one quad = four vertices,
 * whatever the radius or the shadow size.
 *
 * The quad carries its local position in the main UV and the packed sizes of the shape in UV1 and
 * UV2; the rounded pipeline turns that into filled rounded rectangles, rounded rings and shadows.
 * Images go through a separate textured pipeline.
 *
 * Every call records a copy of the current transform matrix, the clip that is active at that
 * instant and the bounds of the shape.
 */
public final class OriaDraw {
    private static final RenderPipeline PIPELINE = McCompat.roundedPipeline();
    private static final RenderPipeline TEXTURED = McCompat.texturedPipeline();
    /** Fixed-point scale applied to the sizes packed into UV1 and UV2. */
    private static final float PACK = 4.0f;
    /** Active scissor clips for the current drawing pass, as screen rectangles. */
    private static final ArrayDeque<ScreenRectangle> CLIP = new ArrayDeque<>();
    /**
     * Mirror of the top of CLIP, read by every draw call so each element keeps the clip active
     * when it was recorded. It is null when no scissor is open.
     */
    private static ScreenRectangle clip;

    private OriaDraw() {}

    /** Enables a scissor and pushes its intersection with the enclosing clip. */
    public static void applyScissor(GuiGraphicsExtractor g, float x, float y, float w, float h) {
        int x1 = Math.round(x);
        int y1 = Math.round(y);
        int x2 = Math.round(x + w);
        int y2 = Math.round(y + h);
        g.enableScissor(x1, y1, x2, y2);
        // Width and height are clamped at zero, so an inverted rectangle gives an empty clip
        // instead of a negative size. The rectangle is then mapped to screen space through the
        // current pose.
        ScreenRectangle next = new ScreenRectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1))
                .transformMaxBounds(new Matrix3x2f(g.pose()));
        ScreenRectangle parent = CLIP.peek();
        // A nested clip is intersected with its parent, so an inner area never draws outside the
        // outer one. For example, parent (0,0,100,100) and next (50,50,100,100) give
        // (50,50,50,50).
        CLIP.push(parent == null ? next : intersect(parent, next));
        clip = CLIP.peek();
    }

    /** Pops the clip opened by {@link #applyScissor}. */
    public static void clearScissor(GuiGraphicsExtractor g) {
        g.disableScissor();
        // An unmatched clear is ignored here instead of letting ArrayDeque.pop throw on an empty
        // stack.
        if (!CLIP.isEmpty()) {
            CLIP.pop();
        }
        clip = CLIP.peek();
    }

    private static ScreenRectangle intersect(ScreenRectangle a, ScreenRectangle b) {
        int left = Math.max(a.left(), b.left());
        int top = Math.max(a.top(), b.top());
        int right = Math.min(a.right(), b.right());
        int bottom = Math.min(a.bottom(), b.bottom());
        // Rectangles that do not overlap give a zero-size rectangle, never a negative width or
        // height.
        if (right <= left || bottom <= top) {
            return new ScreenRectangle(left, top, 0, 0);
        }
        return new ScreenRectangle(left, top, right - left, bottom - top);
    }

    private static ScreenRectangle clipNow() {
        return clip;
    }

    /** Filled rounded rectangle. {@code radius} is clamped to half of the smallest side. */
    public static void fillRound(GuiGraphicsExtractor g, float x, float y, float w, float h,
            float radius, int argb) {
        // A fill has no edge and uses the minimum margin of 1.5.
        quad(g, x, y, w, h, radius, 0, 1.5f, argb);
    }

    /** Rounded ring of {@code thickness} pixels along the edge of the rectangle. */
    public static void strokeRound(GuiGraphicsExtractor g, float x, float y, float w, float h,
            float radius, float thickness, int argb) {
        if (thickness <= 0) {
            return;
        }
        // The quad margin grows with the ring thickness and never drops below 1.5.
        quad(g, x, y, w, h, radius, thickness, Math.max(1.5f, thickness), argb);
    }

    /**
     * Blit of a texture onto the rectangle, with the {@code argb} color (alpha included) as the
     * tint, through the textured pipeline.
     *
     * @param x     left of the drawing, in the current space
     * @param y     top of the drawing, in the current space
     * @param w     width of the drawing, in the current space
     * @param h     height of the drawing, in the current space
     * @param argb  ARGB color, its alpha scales the whole image
     */
    public static void image(GuiGraphicsExtractor g, GpuTextureView view, GpuSampler sampler,
            float x, float y, float w, float h, int argb) {
        if (g == null || view == null || sampler == null || w <= 0 || h <= 0) {
            return;
        }
        Matrix3x2f pose = new Matrix3x2f(g.pose());
        /* The bounds include a one pixel margin around the image. */
        ScreenRectangle bounds = new ScreenRectangle(
            (int) Math.floor(x) - 1, (int) Math.floor(y) - 1, (int) Math.ceil(w) + 2, (int) Math.ceil(h) + 2)
                .transformMaxBounds(pose);
        g.guiRenderState.addGuiElement(new ImageElement(pose, view, sampler, x, y, w, h, argb, bounds, clipNow()));
    }

    /** Dark shadow behind a shape, spreading {@code spread} pixels and shifted slightly downward. */
    public static void shadow(GuiGraphicsExtractor g, float x, float y, float w, float h,
            float radius, float spread) {
        if (spread <= 0) {
            return;
        }
        // The shadow is shifted down by a quarter of the spread (spread 8 moves it 2 pixels). The
        // negative edge marks it as a shadow, and the margin equals the spread so the quad covers
        // the whole falloff.
        quad(g, x, y + spread * 0.25f, w, h, radius, -spread, spread, 0x66000000);
    }

    /**
     * Emits the quad. {@code edge} is the ring thickness (zero for a fill, negative for a shadow),
     * {@code margin} is how far the quad extends beyond the rectangle.
     */
    private static void quad(GuiGraphicsExtractor g, float x, float y, float w, float h,
            float radius, float edge, float margin, int argb) {
        if (g == null || w <= 0 || h <= 0) {
            return;
        }
        // The radius is kept between zero and half the smallest side. With w 20, h 10 and radius
        // 8, r becomes 5; a negative radius becomes 0.
        float r = Math.max(0, Math.min(radius, Math.min(w, h) * 0.5f));
        float hx = w * 0.5f;
        float hy = h * 0.5f;
        // The quad always extends at least 1.5 pixels past the shape on every side.
        float m = Math.max(margin, 1.5f);
        Matrix3x2f pose = new Matrix3x2f(g.pose());
        /* The shape is centered on the origin; its position goes into the pose. */
        pose.translate(x + hx, y + hy);
        // pad is at least both hx + m and hy + m, so the square covers the whole quad. With w 20,
        // h 10 and m 1.5, pad is ceil(16.5) + 2 = 19.
        int pad = (int) Math.ceil(hx + hy + m) + 2;
        ScreenRectangle bounds = new ScreenRectangle(-pad, -pad, pad * 2, pad * 2).transformMaxBounds(pose);
        // The clip is captured now; later scissor changes do not affect an element already
        // recorded.
        g.guiRenderState.addGuiElement(new RoundElement(pose, hx, hy, r, edge, m, argb, bounds, clipNow()));
    }

    /**
     * One shape, centered on the origin of its pose. Size, radius and edge travel to the rounded
     * pipeline as packed integers.
     */
    private record RoundElement(Matrix3x2f pose, float halfW, float halfH, float radius, float edge, float margin, int argb,
            ScreenRectangle bounds, ScreenRectangle scissor) implements GuiElementRenderState {

        @Override
        public void buildVertices(VertexConsumer consumer) {
            float reachX = halfW + margin;
            float reachY = halfH + margin;
            /* Sizes are packed as fixed-point integers, the same for all four corners. */
            int packedW = Math.round(halfW * PACK);
            int packedH = Math.round(halfH * PACK);
            int packedR = Math.round(radius * PACK);
            int packedE = Math.round(edge * PACK);
            // Vertex order is top-left, bottom-left, bottom-right, top-right, the same order
            // ImageElement uses.
            corner(consumer, -reachX, -reachY, packedW, packedH, packedR, packedE);
            corner(consumer, -reachX, reachY, packedW, packedH, packedR, packedE);
            corner(consumer, reachX, reachY, packedW, packedH, packedR, packedE);
            corner(consumer, reachX, -reachY, packedW, packedH, packedR, packedE);
        }

        private void corner(VertexConsumer consumer, float x, float y, int packedW, int packedH, int packedR,
                int packedE) {
            // The main UV holds the local position relative to the center, not a texture
            // coordinate.
            consumer.addVertexWith2DPose(pose, x, y).setColor(argb).setUv(x, y).setUv1(packedW, packedH)
                    .setUv2(packedR, packedE);
        }

        @Override
        public RenderPipeline pipeline() {
            return PIPELINE;
        }

        @Override
        public TextureSetup textureSetup() {
            return TextureSetup.noTexture();
        }

        @Override
        public ScreenRectangle scissorArea() {
            return scissor;
        }
    }

    private record ImageElement(Matrix3x2f pose, GpuTextureView view, GpuSampler sampler, float x, float y, float w, float h, int argb,
            ScreenRectangle bounds, ScreenRectangle scissor) implements GuiElementRenderState {

        @Override
        public void buildVertices(VertexConsumer consumer) {
            // UV 0 to 1 maps the whole texture onto the rectangle.
            vertex(consumer, x, y, 0, 0);
            vertex(consumer, x, y + h, 0, 1);
            vertex(consumer, x + w, y + h, 1, 1);
            vertex(consumer, x + w, y, 1, 0);
        }

        private void vertex(VertexConsumer consumer, float px, float py, float u, float v) {
            consumer.addVertexWith2DPose(pose, px, py).setColor(argb).setUv(u, v);
        }

        @Override
        public RenderPipeline pipeline() {
            return TEXTURED;
        }

        @Override
        public TextureSetup textureSetup() {
            return TextureSetup.singleTexture(view, sampler);
        }

        @Override
        public ScreenRectangle scissorArea() {
            return scissor;
        }
    }
}
