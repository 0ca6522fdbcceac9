// Stand-in for Minecraft's GUI renderer, written for Oria Panel's frames: it builds every element's
// vertices and, for a screenshot, draws the frame in software. It runs no shaders: rounded-pipeline
// quads are drawn as the rounded rectangle, ring or shadow their UVs pack (as round_rect.fsh does),
// textured quads from their texture's pixels tinted by the vertex colour, flat quads in their
// colour, and vanilla text with AWT.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

/**
 * Drops the built vertices when no target image is given, so nothing is shown, where Minecraft's
 * renderer draws them on the GPU; with an image, each run of four vertices is drawn as the
 * parallelogram spanned by three of its corners, so a quad whose fourth corner lies elsewhere is
 * drawn differently from the GPU's two triangles.
 */
public final class GuiRenderer {
    private static final String ROUNDED = "oria-panel:pipeline/round_rect";
    private static final int BACKGROUND = 0xFF1B1F24;

    private GuiRenderer() {}

    /** Builds the frame's vertices; with a target image, also draws the frame into it. */
    public static void render(GuiRenderState state, int scale, BufferedImage target) {
        int[] pixels = target == null ? null : ((DataBufferInt) target.getRaster().getDataBuffer()).getData();
        if (pixels != null) {
            Arrays.fill(pixels, BACKGROUND);
        }
        for (GuiElementRenderState element : state.elements) {
            BufferBuilder buffer = new BufferBuilder();
            element.buildVertices(buffer);
            List<Vertex> v = buffer.vertices;
            for (int i = 0; pixels != null && i + 3 < v.size(); i += 4) {
                drawQuad(element, v.get(i), v.get(i + 1), v.get(i + 3), scale, target.getWidth(), target.getHeight(), pixels);
            }
        }
        if (target != null) {
            for (GuiRenderState.Text text : state.texts) {
                drawText(target, text, scale);
            }
        }
    }

    /** The quad a + s·(d − a) + t·(b − a), s and t in [0, 1]. */
    private static void drawQuad(GuiElementRenderState element, Vertex a, Vertex b, Vertex d, int scale,
            int width, int height, int[] pixels) {
        float ex = d.x - a.x, ey = d.y - a.y, fx = b.x - a.x, fy = b.y - a.y;
        float det = ex * fy - ey * fx;
        if (Math.abs(det) < 1e-6f) {
            return;
        }
        GpuTextureView view = element.textureSetup().texure0();
        if (view != null && (view.isClosed() || view.texture().isClosed())) {
            throw new IllegalStateException("A closed texture is drawn: " + view.texture().label);
        }
        boolean rounded = ROUNDED.equals(String.valueOf(element.pipeline().getLocation()));
        // Local units per device pixel, for the rounded shapes' anti-aliasing.
        float aa = (float) (Math.hypot(d.u - a.u, d.v - a.v) / (Math.hypot(ex, ey) * scale));
        // The fourth corner is b + (d − a).
        int x0 = (int) Math.floor(Math.min(Math.min(a.x, b.x), Math.min(d.x, b.x + ex)) * scale);
        int x1 = (int) Math.ceil(Math.max(Math.max(a.x, b.x), Math.max(d.x, b.x + ex)) * scale);
        int y0 = (int) Math.floor(Math.min(Math.min(a.y, b.y), Math.min(d.y, b.y + ey)) * scale);
        int y1 = (int) Math.ceil(Math.max(Math.max(a.y, b.y), Math.max(d.y, b.y + ey)) * scale);
        ScreenRectangle clip = element.scissorArea();
        if (clip != null) {
            x0 = Math.max(x0, clip.left() * scale);
            y0 = Math.max(y0, clip.top() * scale);
            x1 = Math.min(x1, clip.right() * scale);
            y1 = Math.min(y1, clip.bottom() * scale);
        }
        for (int py = Math.max(0, y0); py < Math.min(height, y1); py++) {
            for (int px = Math.max(0, x0); px < Math.min(width, x1); px++) {
                float gx = (px + 0.5f) / scale - a.x, gy = (py + 0.5f) / scale - a.y;
                float s = (gx * fy - gy * fx) / det, t = (ex * gy - ey * gx) / det;
                if (s < 0 || s > 1 || t < 0 || t > 1) {
                    continue;
                }
                float u = a.u + s * (d.u - a.u) + t * (b.u - a.u);
                float w = a.v + s * (d.v - a.v) + t * (b.v - a.v);
                // The whole quad takes its first vertex's colour, whereas the GPU blends the
                // corner colours across the quad, so a gradient fill shows here as one flat
                // colour.
                int color = a.color;
                float cover = 1f;
                if (rounded) {
                    cover = roundedCoverage(u, w, a, aa);
                } else if (view != null) {
                    color = tint(color, texel(view.texture(), u, w));
                }
                blend(pixels, py * width + px, color, cover);
            }
        }
    }

    /** How much of a device pixel at local {@code (lx, ly)} the packed shape covers. */
    private static float roundedCoverage(float lx, float ly, Vertex packed, float aa) {
        float hx = packed.u1 / 4f, hy = packed.v1 / 4f, r = packed.u2 / 4f, edge = packed.v2 / 4f;
        float qx = Math.abs(lx) - hx + r, qy = Math.abs(ly) - hy + r;
        float dist = (float) Math.hypot(Math.max(qx, 0), Math.max(qy, 0)) + Math.min(Math.max(qx, qy), 0) - r;
        if (edge < 0) {
            return dist <= 0 ? 1f : Math.max(0f, 1f - dist / -edge);
        }
        float cover = clamp(0.5f - dist / aa);
        return edge > 0 ? cover * clamp(0.5f + (dist + edge) / aa) : cover;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /** The nearest texel, as ARGB. */
    private static int texel(GpuTexture texture, float u, float v) {
        int x = Math.min(texture.width - 1, Math.max(0, (int) (u * texture.width)));
        int y = Math.min(texture.height - 1, Math.max(0, (int) (v * texture.height)));
        int abgr = texture.abgr[y * texture.width + x];
        return abgr & 0xFF00FF00 | (abgr >> 16) & 0xFF | (abgr & 0xFF) << 16;
    }

    private static int tint(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            out |= (((a >>> shift) & 0xFF) * ((b >>> shift) & 0xFF) / 255) << shift;
        }
        return out;
    }

    /** Source-over of {@code argb} at {@code cover} onto an opaque pixel. */
    private static void blend(int[] pixels, int i, int argb, float cover) {
        float alpha = ((argb >>> 24) / 255f) * cover;
        if (alpha <= 0) {
            return;
        }
        int dst = pixels[i];
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            float c = ((argb >>> shift) & 0xFF) * alpha + ((dst >>> shift) & 0xFF) * (1 - alpha);
            out |= Math.round(c) << shift;
        }
        pixels[i] = out;
    }

    private static void drawText(BufferedImage target, GuiRenderState.Text text, int scale) {
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (text.scissor() != null) {
            ScreenRectangle c = text.scissor();
            g.setClip(c.left() * scale, c.top() * scale, c.width() * scale, c.height() * scale);
        }
        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        transform.concatenate(new AffineTransform(text.pose().m00, text.pose().m01, text.pose().m10,
                text.pose().m11, text.pose().m20, text.pose().m21));
        g.setTransform(transform);
        g.setFont(Font.AWT);
        g.setColor(new Color(text.color(), true));
        float ascent = Font.AWT.getLineMetrics(text.text(), g.getFontRenderContext()).getAscent();
        g.drawString(text.text(), text.x(), text.y() + ascent);
        g.dispose();
    }
}
