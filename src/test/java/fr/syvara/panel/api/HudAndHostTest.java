/*
 * Drives the HUD overlay registry and the panel host in a started client. Two overlays are added
 * after the example addon's: one throws from both hooks, and one counts its calls in a shared
 * counter. Rendering and clicks are checked while the title screen is up. A click on the example's
 * box then opens the panel, after which overlays neither draw nor take clicks. A second open
 * switches the section in place.
 */
package fr.syvara.panel.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.syvara.example.FarmSection;
import fr.syvara.example.NotesSection;
import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.client.OriaPanelScreen;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HUD overlays as ScreenMixin and MouseHandlerMixin call the registry (the stand-in weaves no mixin),
 * and OriaPanelHost, reached through the example's overlay.
 */
class HudAndHostTest {
    @TempDir
    Path gameDir;

    @Test
    void overlaysDrawAndTakeClicksWhileThePanelIsClosedAndOpenItOnASection() throws Exception {
        Minecraft minecraft = Main.start(gameDir, "Steve");
        AtomicInteger later = new AtomicInteger();
        // Registered after the example's overlay, which the entrypoint adds at start, so the
        // example is asked before these two. This one throws from both hooks to show that the
        // registry skips a failing overlay.
        HudOverlayRegistry.register(new HudOverlay() {
            @Override public void renderOverScreen(GuiGraphicsExtractor g) { throw new IllegalStateException("boom"); }
            @Override public boolean mouseClicked(double mx, double my, int button) { throw new IllegalStateException("boom"); }
        });
        HudOverlayRegistry.register(new HudOverlay() {
            @Override public void renderOverScreen(GuiGraphicsExtractor g) { later.incrementAndGet(); }
            // Counts every call and answers true, so each click that reaches it is reported as
            // handled.
            @Override public boolean mouseClicked(double mx, double my, int button) { return later.incrementAndGet() > 0; }
        });

        assertInstanceOf(TitleScreen.class, minecraft.screen);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(640, 360);
        HudOverlayRegistry.renderOverScreen(g);
        assertFalse(g.guiRenderState.elements.isEmpty(), "the example's box");
        assertEquals(1, later.get(), "an overlay that throws is skipped");

        // (200, 200) lies outside the example's box, which spans 4 to 60 across and 4 to 18 down.
        // The click passes the box, the throwing overlay is skipped, and the counter goes from 1
        // to 2.
        assertTrue(HudOverlayRegistry.mouseClicked(200, 200, 0));
        assertEquals(2, later.get(), "outside the example's box, the click goes on past the throwing overlay");
        // (10, 10) is inside the box: the example opens the panel and returns true, so the
        // counting overlay is never asked.
        assertTrue(HudOverlayRegistry.mouseClicked(10, 10, 0));
        assertEquals(2, later.get(), "the example's box takes the click first");

        assertInstanceOf(OriaPanelScreen.class, minecraft.screen);
        assertEquals(FarmSection.ID, OriaPanelClient.CONFIG.panelTab);
        g = new GuiGraphicsExtractor(640, 360);
        HudOverlayRegistry.renderOverScreen(g);
        // With the panel screen up, the registry draws no overlay and reports every click as
        // unhandled.
        assertTrue(g.guiRenderState.elements.isEmpty(), "nothing drawn over the open panel");
        assertFalse(HudOverlayRegistry.mouseClicked(10, 10, 0));

        Screen panel = minecraft.screen;
        // Opening while the panel is already up keeps the same screen and only changes the saved
        // tab.
        OriaPanelHost.open(NotesSection.ID);
        assertSame(panel, minecraft.screen, "the open panel switches section");
        assertEquals(NotesSection.ID, OriaPanelClient.CONFIG.panelTab);
    }
}
