/*
 * Keeps a process-wide list of HUD overlays and forwards render and click events to them in
 * registration order, but only while OriaPanelHost reports the panel closed. An overlay that
 * throws is logged and skipped, so the others still run.
 */
package fr.syvara.panel.api;

import fr.syvara.panel.client.OriaPanelClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Registry for HUD overlays drawn above Minecraft screens while the panel is closed. */
public final class HudOverlayRegistry {
    /**
     * Copy-on-write lets register run during an iteration; each loop walks a snapshot and misses
     * overlays added mid-loop.
     */
    private static final List<HudOverlay> OVERLAYS = new CopyOnWriteArrayList<>();

    private HudOverlayRegistry() {}

    public static void register(HudOverlay overlay) {
        // Null is ignored, but duplicates are not checked, so an overlay registered twice renders
        // and receives clicks twice.
        if (overlay != null) OVERLAYS.add(overlay);
    }

    public static void renderOverScreen(GuiGraphicsExtractor graphics) {
        if (OriaPanelHost.isOpen()) return;
        for (HudOverlay overlay : OVERLAYS) {
            try {
                overlay.renderOverScreen(graphics);
            } catch (Throwable t) {
                OriaPanelClient.LOGGER.warn("HUD overlay render failed: {}", t.toString());
            }
        }
    }

    public static boolean mouseClicked(double mx, double my, int button) {
        if (OriaPanelHost.isOpen()) return false;
        for (HudOverlay overlay : OVERLAYS) {
            try {
                // The first overlay returning true ends the loop; later overlays never see the
                // click, and one that throws counts as not consuming it.
                if (overlay.mouseClicked(mx, my, button)) return true;
            } catch (Throwable t) {
                OriaPanelClient.LOGGER.warn("HUD overlay click failed: {}", t.toString());
            }
        }
        return false;
    }
}
