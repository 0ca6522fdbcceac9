/*
 * Checks the example module's dashboard tile against its status dot in the side column. The client
 * joins, shows a hub sidebar and ticks so the area is known. The tile's switch is then clicked,
 * and the dot's colour is read from a rendered frame, first in the hub and then in another area.
 * Finally a click on the tile's body opens the module's section.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import fr.syvara.example.FarmSection;
import fr.syvara.panel.api.ModuleRegistry;
import fr.syvara.panel.api.OriaModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example's module on the dashboard's grid and in the nav (scale 1: size 75 in 640×360). */
class ModulesTest {
    /**
     * Expected dot colours for a disabled module, an enabled one active in its area, and an
     * enabled one outside it.
     */
    private static final int OFF = -12103068, ACTIVE = -10760054, IDLE = -870325;

    @TempDir
    Path gameDir;

    @Test
    void theTileSwitchEnablesTheModuleTheDotFollowsAndTheTileOpensItsSection() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75}");
        Main.start(gameDir, "Steve");
        OriaModule module = ModuleRegistry.get("example.farm");
        Main.act("join mc.hypixel.net");
        Main.act("sidebar SKYBLOCK|⏣ Village");
        // The tick refreshes the area from the sidebar, so the module's hub check sees the
        // Village.
        Main.act("tick");
        Main.act("/oria");
        assertEquals(List.of(OFF), navDots());

        // The switch on the tile enables the module through the farm section's setter.
        Main.act("click 247 244");
        assertTrue(module.isEnabled());
        assertEquals(List.of(ACTIVE), navDots(), "enabled in the hub");
        // Moving to the Dwarven Mines keeps the module enabled, but its hub check now fails.
        Main.act("sidebar SKYBLOCK|⏣ Dwarven Mines");
        Main.act("tick");
        assertEquals(List.of(IDLE), navDots(), "enabled away from the hub");

        // A click on the tile away from its switch opens the section the module names.
        Main.act("click 200 244");
        assertEquals(FarmSection.ID, OriaPanelClient.CONFIG.panelTab);
    }

    /** Colours of the 4×4 status dots in the side column. */
    private static List<Integer> navDots() {
        List<Integer> dots = new ArrayList<>();
        for (GuiElementRenderState element : Main.frame(null).guiRenderState.elements) {
            BufferBuilder buffer = new BufferBuilder();
            element.buildVertices(buffer);
            BufferBuilder.Vertex v = buffer.vertices.get(0);
            // Vertices 0 and 2 are opposite corners of the quad, so their midpoint is the
            // element's centre.
            float centerX = (v.x + buffer.vertices.get(2).x) / 2, centerY = (v.y + buffer.vertices.get(2).y) / 2;
            // Dots are picked by their texture coordinates and by a centre left of 166 and below
            // 58, which is the side column. One registered module gives one dot.
            if (v.u1 == 8 && v.v1 == 8 && centerX < 166 && centerY > 58) {
                dots.add(v.color);
            }
        }
        return dots;
    }
}
