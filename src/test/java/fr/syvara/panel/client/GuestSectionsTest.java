/*
 * Opens the panel with the example addon loaded and walks its two sections with keys, typed text,
 * the wheel and clicks at fixed positions. After each step it checks the sections' own state. The
 * panel's tab and content scroll are read from the shared config, which keeps them across a close
 * and reopen.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.syvara.example.FarmSection;
import fr.syvara.example.NotesSection;
import fr.syvara.panel.api.PanelRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example addon's sections, loaded through its oria-panel entrypoint (scale 1: size 75 in 640×360). */
class GuestSectionsTest {
    @TempDir
    Path gameDir;

    @Test
    void sectionsAreOrderedAndReceiveClicksKeysCharactersAndTheWheel() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75}");
        Main.start(gameDir, "Steve");
        PanelConfig config = OriaPanelClient.CONFIG;
        NotesSection notes = (NotesSection) PanelRegistry.get(NotesSection.ID);
        FarmSection farm = (FarmSection) PanelRegistry.get(FarmSection.ID);

        Main.act("/oria");
        // Down from the dashboard reaches the farm section before the notes one, and then the
        // settings tab.
        Main.act("key 264");
        assertEquals(FarmSection.ID, config.panelTab, "group Example, order 10 first");
        Main.act("key 264");
        assertEquals(NotesSection.ID, config.panelTab);
        Main.act("key 264");
        assertEquals("oria.panel.settings", config.panelTab);
        Main.act("key 265");

        // The notes section takes the typed characters into its draft; key 259 then drops the "!".
        Main.act("type hello!");
        Main.act("key 259");
        assertEquals("hello", notes.draft());
        Main.act("key 257");
        assertEquals(List.of("hello"), notes.notes());
        // Thirty more notes make the list tall enough to scroll.
        for (int i = 0; i < 30; i++) {
            Main.act("type n" + i);
            Main.act("key 257");
        }
        // One wheel notch down, then Esc closes the panel and saves a scroll of 14.
        Main.act("scroll 300 200 -1");
        Main.act("key 256");
        assertEquals(14f, config.panelContentScroll);
        Main.act("/oria");
        // This click hits Clear only because the hit zone moves with the restored scroll.
        Main.act("click 540 80");
        assertEquals(List.of(), notes.notes(), "the Clear hit zone, scrolled with the content");

        // Engine section: toggle, slider at half its track, button.
        Main.act("key 265");
        // In the farm section, this click on the toggle enables it; a click at half the slider's
        // track then sets the delay to 21, and the button sets it to 10.
        Main.act("click 558 120");
        assertTrue(farm.isEnabled());
        Main.act("click 373 146");
        assertEquals(21, farm.delay());
        Main.act("click 300 166");
        assertEquals(10, farm.delay());

        // Opened by a click on its side row, a plain section still gets Enter.
        Main.act("click 80 137");
        Main.act("type kept");
        Main.act("key 257");
        assertEquals(List.of("kept"), notes.notes());
    }
}
