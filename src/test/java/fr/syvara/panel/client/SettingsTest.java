/*
 * Opens the panel at size 75 and clicks to the Settings tab. It then clicks the French language
 * chip and the Large size chip, checking that each change applies at once and is written to the
 * config file.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Settings page's chips, clicked at scale 1 (size 75 in 640×360). */
class SettingsTest {
    @TempDir
    Path gameDir;

    @Test
    void languageChipSwitchesLiveAndSizeChipRescalesThePanel() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75}");
        Main.start(gameDir, "Steve");
        Main.act("/oria");
        Main.act("click 100 298");
        assertEquals("oria.panel.settings", OriaPanelClient.CONFIG.panelTab);
        // This is the width at Normal size, the base for the ratio checked at the end.
        float before = windowWidth();

        Main.act("click 270 166");
        assertEquals("fr_fr", OriaLang.current());
        assertEquals("Réglages", OriaLang.get("oria.nav.settings"));
        // The file on disk already holds the new language, saved as soon as the chip is clicked
        // and without closing the panel.
        assertTrue(Files.readString(PanelConfig.path()).contains("\"language\": \"fr_fr\""));

        Main.act("click 504 126");
        assertEquals(100, OriaPanelClient.CONFIG.panelSizePercent);
        assertTrue(Files.readString(PanelConfig.path()).contains("\"panelSizePercent\": 100"));
        // Large asks 1.2, the 640×360 window fits 344/300.
        assertEquals(344f / 300f, windowWidth() / before, 1e-3);
    }

    /** Width of the panel's window frame, the first element of a frame, in GUI units. */
    private static float windowWidth() {
        BufferBuilder buffer = new BufferBuilder();
        Main.frame(null).guiRenderState.elements.get(0).buildVertices(buffer);
        // The x of vertex 0 is taken as the left edge and the x of vertex 3 as the right, so their
        // difference is the width.
        return buffer.vertices.get(3).x - buffer.vertices.get(0).x;
    }
}
