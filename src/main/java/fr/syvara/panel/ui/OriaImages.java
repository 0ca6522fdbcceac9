/*
 * Loads PNG sprites from the mod's classpath assets, uploads each one to a GPU texture on first
 * use and reuses the resulting view on later draws. view fills the static cache and records null
 * for missing or unreadable files so they are not retried. sampler lazily builds a single linear,
 * edge-clamped sampler that all images share. draw ties the two together and skips any path that
 * has no view.
 */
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

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Cache d'images pour {@link OriaDraw#image} : lit une PNG du classpath mod
 * ({@code /assets/oria-panel/textures/gui/sprites/<path>}), l'upload en texture
 * GPU une fois, et garde son {@link GpuTextureView}.
 */
public final class OriaImages {

    private static final Map<String, GpuTextureView> VIEWS = new HashMap<>();
    private static GpuSampler linear;

    private OriaImages() {
    }

    /** Dessine {@code path} ("dragon/head.png") dans le rectangle, teinté ARGB. */
    public static void draw(GuiGraphicsExtractor g, String path, float x, float y, float w, float h, int argb) {
        GpuTextureView view = view(path);
        if (view == null) return;
        OriaDraw.image(g, view, sampler(), x, y, w, h, argb);
    }

    private static GpuTextureView view(String path) {
        GpuTextureView cached = VIEWS.get(path);
        // containsKey tells a cached failure, stored as null, apart from a path never seen,
        // because get returns null for both.
        if (cached != null || VIEWS.containsKey(path)) return cached;
        // Sans device GPU, l'échec n'est pas mis en cache : on réessaiera plus tard.
        if (RenderSystem.getDevice() == null) return null;
        try (InputStream in = OriaImages.class.getResourceAsStream(
                "/assets/oria-panel/textures/gui/sprites/" + path)) {
            if (in == null) {
                // Asset absent.
                VIEWS.put(path, null);
                return null;
            }
            NativeImage img = NativeImage.read(NativeImage.Format.RGBA, in);
            GpuTexture tex = McCompat.createRgbaTexture("oria-image", img.getWidth(), img.getHeight());
            RenderSystem.getDevice().createCommandEncoder().writeToTexture(tex, img);
            // The CPU-side image is closed once its pixels have been written to the texture; only
            // the view is kept.
            img.close();
            GpuTextureView view = RenderSystem.getDevice().createTextureView(tex);
            VIEWS.put(path, view);
            return view;
        } catch (Exception e) {
            OriaPanelClient.LOGGER.warn("Image load failed for {}: {}", path, e.toString());
            VIEWS.put(path, null);
            return null;
        }
    }

    private static GpuSampler sampler() {
        // Reached only after view has returned a texture, so a device exists here; the sampler is
        // created once and reused for every image.
        if (linear == null) {
            linear = RenderSystem.getDevice().createSampler(
                    AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE,
                    FilterMode.LINEAR, FilterMode.LINEAR, 1, OptionalDouble.empty());
        }
        return linear;
    }
}
