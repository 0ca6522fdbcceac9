package fr.syvara.panel.ui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.ui.draw.OriaDraw;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * GPU text: each string is rasterized by AWT at device resolution, trimmed to
 * its ink, uploaded as a texture and drawn through {@link OriaDraw#image}.
 * Rasterized runs are cached per font, pixel size and text.
 */
public final class OriaText {

    /** Text faces, each loaded from its bundled TTF. */
    public enum OriaFont {
        REGULAR("figtree-regular.ttf"),
        MEDIUM("figtree-medium.ttf"),
        SEMIBOLD("figtree-semibold.ttf"),
        BOLD("figtree-bold.ttf"),
        EXTRABOLD("figtree-extrabold.ttf"),
        MONO("jetbrains-mono-medium.ttf");

        final String file;

        OriaFont(String file) {
            this.file = file;
        }
    }

    private OriaText() {}

    private static final int CACHE_LIMIT = 1024;
    /**
     * Access-ordered map: get() moves an entry to the end, so the first entry is always the least
     * recently used one. This makes the eviction below LRU, capped at CACHE_LIMIT runs.
     */
    private static final Map<String, Glyph> CACHE = new LinkedHashMap<>(256, 0.75f, true);
    /**
     * Indexed by OriaFont ordinal and filled lazily by face().
     */
    private static final Font[] FACES = new Font[OriaFont.values().length];
    private static GpuSampler linear;
    private static int textureSeq;

    /** An uploaded glyph run: its texture, view and pixel size. */
    private record Glyph(GpuTexture texture, GpuTextureView view, int width, int height) {

        /**
         * The view is closed before the texture it was created from.
         */
        void close() {
            view.close();
            texture.close();
        }
    }

    /**
     * Textures evicted from {@link #CACHE}. They are not closed on eviction
     * but kept here until {@link #beginFrame} frees them.
     */
    private static final List<Glyph> GRAVEYARD = new ArrayList<>();

    /** Frees textures evicted since the last call. */
    public static void beginFrame() {
        // Anything evicted after this call stays open until the next call, so a glyph handed out
        // earlier in the same frame is still drawable.
        for (int i = 0; i < GRAVEYARD.size(); i++) {
            GRAVEYARD.get(i).close();
        }
        GRAVEYARD.clear();
    }

    /** Draws {@code text} so its TOP-LEFT lands at (x, y), both in GUI px. */
    public static void draw(GuiGraphicsExtractor g, String text, float x, float y, float sizeGui,
            OriaFont font, int argb) {
        Glyph glyph = glyph(text, sizeGui, font);
        if (g == null || glyph == null) {
            return;
        }
        // The glyph is trimmed to its ink plus one pixel, so (x, y) is the top-left of the ink,
        // not of the line box. Two strings drawn at the same y need not share a baseline.
        float perGui = pixelsPerUnit(); // device px per one GUI px
        // Example: a 48 px wide texture at 4 device px per GUI px draws 12 GUI px wide.
        float w = glyph.width / perGui;
        float h = glyph.height / perGui;
        OriaDraw.image(g, glyph.view, sampler(), x, y, w, h, argb);
    }

    /**
     * Draws {@code text} ellipsized to the box width {@code bw}. The text is
     * vertically CENTERED in the box {@code (bx, by, bw, bh)}; {@code centerX}
     * centers it horizontally too, else it stays left-anchored.
     */
    public static void drawIn(GuiGraphicsExtractor g, String text, float bx, float by, float bw,
            float bh, float sizeGui, OriaFont font, int argb, boolean centerX) {
        if (g == null || bw <= 0.0f || bh <= 0.0f) {
            return;
        }
        Glyph glyph = glyph(ellipsize(text, bw, sizeGui, font), sizeGui, font);
        if (glyph == null) {
            return;
        }
        float perGui = pixelsPerUnit();
        float w = glyph.width / perGui;
        float h = glyph.height / perGui;
        // If even the lone ellipsis is wider than bw, (bw - w) is negative and the text starts
        // left of bx.
        float x = centerX ? bx + (bw - w) * 0.5f : bx;
        float y = by + (bh - h) * 0.5f;
        OriaDraw.image(g, glyph.view, sampler(), x, y, w, h, argb);
    }

    /** Height of the rasterized {@code text} in GUI px. */
    public static float height(String text, float sizeGui, OriaFont font) {
        Glyph glyph = glyph(text, sizeGui, font);
        // This is ink height, so it varies with the text ("a" is shorter than "Ag"). It is 0 for
        // empty text or when no render device exists.
        return glyph == null ? 0.0f : glyph.height / pixelsPerUnit();
    }

    /** Advance width of {@code text} in GUI px (0 for empty). */
    public static float width(String text, float sizeGui, OriaFont font) {
        if (text == null || text.isEmpty() || sizeGui <= 0.0f) {
            return 0.0f;
        }
        // Uses the unrounded pixel size and the advance box, while drawing uses a rounded size of
        // at least 8 px and the trimmed ink. Measured and drawn widths can therefore differ
        // slightly.
        Font face = face(font).deriveFont(pixelSize(sizeGui));
        // Identity transform, antialiasing and fractional metrics on, matching the hints used in
        // raster().
        FontRenderContext ctx = new FontRenderContext(null, true, true);
        return (float) face.getStringBounds(text, ctx).getWidth() / pixelsPerUnit();
    }

    /** A line's height for layout purposes, in GUI px. */
    public static float lineHeight(float sizeGui) {
        // Example: size 8 gives a 10 GUI px line.
        return sizeGui * 1.25f;
    }

    /**
     * {@code text} clamped to {@code maxW} GUI px with a trailing ellipsis,
     * shortened one character at a time against the real advance width.
     */
    public static String ellipsize(String text, float maxW, float sizeGui, OriaFont font) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (width(text, sizeGui, font) <= maxW) {
            return text;
        }
        String ellipsis = "\u2026"; // horizontal ellipsis
        int end = text.length();
        // Each step measures the whole prefix again, so the cost grows with the square of the text
        // length. If no prefix fits, only the ellipsis is returned, even when it is wider than
        // maxW.
        while (end > 0 && width(text.substring(0, end) + ellipsis, sizeGui, font) > maxW) {
            end--;
        }
        return end == 0 ? ellipsis : text.substring(0, end) + ellipsis;
    }

    // ---- rasterize + upload (AWT at device size -> GpuTexture) ----

    private static Glyph glyph(String text, float sizeGui, OriaFont font) {
        if (text == null || text.isEmpty() || sizeGui <= 0.0f
                || RenderSystem.getDevice() == null) {
            return null;
        }
        // Key includes px size (quantized to whole px), so resolution changes
        // rasterize fresh instead of scaling a stale texture.
        int px = Math.max(8, Math.round(pixelSize(sizeGui)));
        // The text is last in the key, so a '/' inside it cannot collide with the fixed prefix.
        String key = font.ordinal() + "/" + px + "/" + text;
        Glyph cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        Glyph created = raster(text, font, px);
        if (created == null) {
            return null;
        }
        CACHE.put(key, created);
        while (CACHE.size() > CACHE_LIMIT) {
            // Evict the eldest, but defer closing it to the next beginFrame
            // (see GRAVEYARD).
            Map.Entry<String, Glyph> eldest = CACHE.entrySet().iterator().next();
            GRAVEYARD.add(eldest.getValue());
            CACHE.remove(eldest.getKey());
        }
        return created;
    }

    private static Glyph raster(String text, OriaFont font, int px) {
        Font face = face(font).deriveFont((float) px);
        FontRenderContext ctx =
                new FontRenderContext(null, true, true);
        Rectangle2D bounds = face.getStringBounds(text, ctx);
        // Adds one pixel of padding per side; drawString below starts at x = 1 to match.
        int w = Math.max(1, (int) Math.ceil(bounds.getWidth()) + 2);
        int h = Math.max(1, (int) Math.ceil(bounds.getHeight()) + 2);
        BufferedImage img =
                new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setFont(face);
        g2.setColor(Color.WHITE);
        // bounds.getY() is the negative ascent. Example: ascent 11.3 puts the baseline at y = 12 +
        // 1 = 13.
        g2.drawString(text, 1, (int) Math.ceil(-bounds.getY()) + 1);
        g2.dispose();

        // Trim the image to the bounding box of its non-transparent pixels.
        int x0 = w;
        int y0 = h;
        int x1 = -1;
        int y1 = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (((img.getRGB(x, y) >>> 24) & 0xFF) != 0) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x);
                    y1 = Math.max(y1, y);
                }
            }
        }
        if (x1 < x0) { // blank run (all spaces): degenerate 1x1, never upload 0x0
            // A 1x1 crop at (0, 0), which is transparent because no ink was found.
            x0 = y0 = x1 = y1 = 0;
        } else { // keep one pixel of margin per side, within the image
            x0 = Math.max(0, x0 - 1);
            y0 = Math.max(0, y0 - 1);
            x1 = Math.min(w - 1, x1 + 1);
            y1 = Math.min(h - 1, y1 + 1);
        }
        w = x1 - x0 + 1;
        h = y1 - y0 + 1;
        NativeImage out =
                new NativeImage(
                        NativeImage.Format.RGBA, w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = img.getRGB(x0 + x, y0 + y);
                int a = (v >>> 24) & 0xFF;
                // White texel; alpha carries the glyph's coverage.
                out.setPixelABGR(x, y, a << 24 | 0x00FFFFFF);
            }
        }
        try {
            GpuTexture texture =
                    McCompat.createRgbaTexture("oria-text-" + (++textureSeq), w, h);
            RenderSystem.getDevice().createCommandEncoder().writeToTexture(texture, out);
            GpuTextureView view =
                    RenderSystem.getDevice().createTextureView(texture);
            return new Glyph(texture, view, w, h);
        } catch (RuntimeException e) {
            // Text is decoration: on upload failure draw nothing instead of
            // propagating the exception.
            OriaPanelClient.LOGGER.warn("Text upload failed: {}", e.toString());
            return null;
        } finally {
            // Runs on both success and failure. Only the texture and view outlive this call.
            out.close();
        }
    }

    /**
     * A failed load caches the fallback face too, so loading is not retried. Its size of 16 does
     * not matter because callers always deriveFont.
     */
    private static Font face(OriaFont font) {
        int i = font.ordinal();
        if (FACES[i] != null) {
            return FACES[i];
        }
        try (InputStream in = OriaText.class
                .getResourceAsStream("/assets/oria-panel/font/" + font.file)) {
            if (in == null) {
                throw new IllegalStateException("missing " + font.file);
            }
            FACES[i] = Font.createFont(Font.TRUETYPE_FONT, in);
        } catch (Exception e) {
            OriaPanelClient.LOGGER.warn("Font load failed for {}: {}", font.file, e.toString());
            FACES[i] = new Font(Font.SANS_SERIF, Font.PLAIN, 16);
        }
        return FACES[i];
    }

    private static float pixelSize(float sizeGui) {
        return sizeGui * pixelsPerUnit();
    }

    /** Effective device px per one panel GUI px: screen guiScale x OriaScale. */
    private static float pixelsPerUnit() {
        int guiScale = 1;
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getWindow() != null) {
            // Falls back to 1 when there is no window. A reported scale of 0 is raised to 1.
            guiScale = Math.max(1, mc.getWindow().getGuiScale());
        }
        // Example: OriaScale 0.75 with guiScale 2 gives 1.5. The result never drops below 0.5.
        return Math.max(0.5f, OriaScale.active() * guiScale);
    }

    private static GpuSampler sampler() {
        // Created once and shared by every glyph. Linear filtering smooths text drawn at
        // fractional GUI positions and sizes.
        if (linear == null) {
            linear = RenderSystem.getDevice().createSampler(
                    AddressMode.CLAMP_TO_EDGE,
                    AddressMode.CLAMP_TO_EDGE,
                    FilterMode.LINEAR,
                    FilterMode.LINEAR,
                    1,
                    OptionalDouble.empty());
        }
        return linear;
    }
}
