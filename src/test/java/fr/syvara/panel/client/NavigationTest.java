/*
 * Walks the open panel through its keyboard, wheel and button controls, with one extra section
 * whose content reaches 1000 below its top so it can scroll. The test moves with the arrows, tabs
 * into the search field and searches. It closes by Esc and by ✕, and reopens to check that the tab
 * and scroll saved in the shared config come back. It ends by adding a dozen sections so the side
 * list scrolls, then checks that a click over the pinned Settings row goes to Settings.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.api.PanelRegistry;
import fr.syvara.panel.api.PanelSection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The open panel driven by keys, the wheel and the ✕ button, at scale 1 (size 75 in 640×360). */
class NavigationTest {
    @TempDir
    Path gameDir;

    @Test
    void arrowsTabSearchAndEscapeThenReopenOnTheSavedTabAndScroll() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75}");
        PanelRegistry.register(new PanelSection() {
            @Override public String id() { return "test.long"; }
            @Override public String label() { return "Long list"; }
            // Content 1000 tall is well past the body's height, so the wheel has room to scroll.
            @Override public void paint(PanelPaintContext ctx) { ctx.contentBottom(ctx.contentY() + 1000); }
        });
        Minecraft minecraft = Main.start(gameDir, "Steve");
        PanelConfig config = OriaPanelClient.CONFIG;

        Main.act("/oria");
        // A fresh config opens on the dashboard; Down then gives the test section next.
        assertEquals("oria.panel.dashboard", config.panelTab);
        Main.act("key 264");
        assertEquals("test.long", config.panelTab);
        Main.act("key 265");
        Main.act("key 265");
        assertEquals("oria.panel.settings", config.panelTab, "Up wraps around");
        Main.act("key 264");
        assertEquals("oria.panel.dashboard", config.panelTab, "so does Down");
        Main.act("key 265");

        // Tab: search field, close button; Shift-Tab back to the search field, where typing goes.
        Main.act("key 258");
        Main.act("key 258");
        // The modifier 1 makes this press Shift-Tab, which moves focus back.
        Main.act("key 258 1");
        Main.act("type long");
        // Enter in the search field opens the section that matches the typed text.
        Main.act("key 257");
        assertEquals("test.long", config.panelTab);
        Main.act("key 264");
        assertEquals("test.long", config.panelTab, "arrows stay in the focused field");

        Main.act("key 256");
        assertInstanceOf(OriaPanelScreen.class, minecraft.screen, "Esc first leaves the field");
        // Five notches down scroll the long section by 70, 14 per notch, and closing keeps that
        // value.
        Main.act("scroll 300 150 -5");
        Main.act("key 256");
        assertInstanceOf(TitleScreen.class, minecraft.screen);
        assertEquals(70f, config.panelContentScroll);

        Main.act("/oria");
        // (565, 44) is the ✕ button at scale 1.
        Main.act("click 565 44");
        assertInstanceOf(TitleScreen.class, minecraft.screen, "the ✕ button closes");
        assertEquals("test.long", config.panelTab);
        assertEquals(70f, config.panelContentScroll, "reopened on the same scroll");

        Main.act("/oria");
        // This key with modifier 2 focuses the search field, as the typing that follows shows.
        Main.act("key 75 2");
        Main.act("type sett");
        Main.act("key 257");
        assertEquals("oria.panel.settings", config.panelTab);

        // Tab from the field past ✕ to the dashboard row: it keeps its focus across frames, Enter opens it.
        Main.act("key 258");
        Main.act("key 258");
        Main.act("key 257");
        assertEquals("oria.panel.dashboard", config.panelTab);

        // Rows scrolled out of the side list take no click from the pinned Settings row below it.
        for (int i = 0; i < 12; i++) {
            String id = "test.more" + i;
            PanelRegistry.register(new PanelSection() {
                @Override public String id() { return id; }
                @Override public String label() { return "More " + id; }
                @Override public void paint(PanelPaintContext ctx) { }
            });
        }
        // (100, 298) is over the pinned Settings row, where the hidden rows would otherwise sit.
        Main.act("click 100 298");
        assertEquals("oria.panel.settings", config.panelTab);
    }
}
