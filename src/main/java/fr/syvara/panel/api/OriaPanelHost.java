/*
 * Lets addons open the panel on a chosen tab and check whether it is showing. open queues its work
 * on the client thread through execute. It saves a non-blank section id as the config's current
 * tab. Then it either switches a panel screen that is already open, or opens a new one with the
 * current screen as parent.
 */
package fr.syvara.panel.api;

import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.client.OriaPanelScreen;
import fr.syvara.panel.client.PanelConfig;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.updater.UpdateNoticeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Point d'entrée pour les addons. Le panel est intégré au mod — toujours disponible.
 */
public final class OriaPanelHost {
    private static String pendingSectionId;

    private OriaPanelHost() {
    }

    public static void open(String sectionId) {
        Minecraft client = Minecraft.getInstance();
        client.execute(() -> {
            // Set only while this task runs, so consumePendingSectionId returns the requested id
            // when read during section selection or screen construction; it is cleared afterwards,
            // so later reads get null.
            pendingSectionId = sectionId;
            PanelConfig config = OriaPanelClient.getConfig();
            if (sectionId != null && !sectionId.isBlank()) {
                config.panelTab = sectionId;
                config.save();
            }
            Screen current = McCompat.screen();
            if (current instanceof OriaPanelScreen existing) {
                existing.selectSection(sectionId);
            } else {
                McCompat.setScreen(new OriaPanelScreen(config, McCompat.screen()));
            }
            pendingSectionId = null;
        });
    }

    public static void open() {
        open(null);
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isOpen() {
        Screen screen = McCompat.screen();
        // Also true while the update notice screen is showing.
        return screen instanceof OriaPanelScreen || screen instanceof UpdateNoticeScreen;
    }

    public static String consumePendingSectionId() {
        String id = pendingSectionId;
        pendingSectionId = null;
        return id;
    }
}
