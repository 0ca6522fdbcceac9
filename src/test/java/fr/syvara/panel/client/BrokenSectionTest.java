/*
 * Checks that a section whose paint throws does not break the panel. One section paints nothing
 * and the other throws. After opening each, the test looks in a rendered frame for a textured
 * element whose first vertex sits at the body's top-left. Only the throwing section should leave
 * text there: the error line in place of its content.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.api.PanelRegistry;
import fr.syvara.panel.api.PanelSection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrokenSectionTest {
    @TempDir
    Path gameDir;

    @Test
    void aSectionWhosePaintThrowsShowsTheErrorLineInItsPlace() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75}");
        // Registered before start, so both are listed when the panel opens.
        PanelRegistry.register(section("test.empty", false));
        PanelRegistry.register(section("test.broken", true));
        Main.start(gameDir, "Steve");

        OriaPanelHost.open("test.empty");
        // A section that draws nothing leaves the body's top-left empty, so a hit there can only
        // come from the error line.
        assertFalse(drawsAtBodyTop());
        OriaPanelHost.open("test.broken");
        assertTrue(drawsAtBodyTop(), "the error line stands where the section's content starts");
    }

    private static PanelSection section(String id, boolean throwing) {
        return new PanelSection() {
            @Override public String id() { return id; }
            @Override public String label() { return id; }
            @Override public void paint(PanelPaintContext ctx) {
                if (throwing) {
                    throw new IllegalStateException("boom");
                }
            }
        };
    }

    /** Whether text (a textured element) starts at the body's top-left, (178, 68) at scale 1. */
    private static boolean drawsAtBodyTop() {
        // Each element is rebuilt into a fresh buffer to read its first vertex; only elements that
        // have a first texture count as text.
        for (GuiElementRenderState element : Main.frame(null).guiRenderState.elements) {
            BufferBuilder buffer = new BufferBuilder();
            element.buildVertices(buffer);
            // The 0.01 tolerance absorbs float rounding in the built vertex positions.
            if (element.textureSetup().texure0() != null && Math.abs(buffer.vertices.get(0).x - 178) < 0.01f
                    && Math.abs(buffer.vertices.get(0).y - 68) < 0.01f) {
                return true;
            }
        }
        return false;
    }
}
