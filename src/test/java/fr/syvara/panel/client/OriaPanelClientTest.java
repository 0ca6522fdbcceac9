/*
 * Starts the mod through Main.start with a config file already on disk, then drives its chat
 * commands as a player would. /oria toggles the panel over the title screen and /o opens it too.
 * /oriatest opens the font test screen, which key 256 (Escape) closes.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mod start through the stand-in loader, then the commands it registers, as a player types them. */
class OriaPanelClientTest {
    @TempDir
    Path gameDir;

    @Test
    void startRegistersCommandsThatToggleThePanelAndOpenTheTestSheet() throws Exception {
        // The update check on the first tick goes to a closed loopback port.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"),
                "{\"manifestUrl\": \"https://127.0.0.2:9/mods/manifest.json\"}");

        Minecraft minecraft = Main.start(gameDir, "Steve");
        assertNotNull(OriaPanelClient.API);
        // The value written before start shows the config was read from the game directory rather
        // than replaced by defaults.
        assertEquals("https://127.0.0.2:9/mods/manifest.json", OriaPanelClient.CONFIG.manifestUrl);

        Main.act("/oria");
        assertInstanceOf(OriaPanelScreen.class, minecraft.screen);
        assertFalse(Main.frame(null).guiRenderState.elements.isEmpty(), "a frame of the panel renders");
        Main.act("tick 5");
        // The same command a second time closes the panel and returns to the title screen.
        Main.act("/oria");
        assertInstanceOf(TitleScreen.class, minecraft.screen);
        Main.act("/o");
        assertInstanceOf(OriaPanelScreen.class, minecraft.screen);

        Main.act("/oriatest");
        assertInstanceOf(OriaFontTestScreen.class, minecraft.screen);
        Main.act("scroll 100 100 -3");
        Main.act("key 256");
        assertInstanceOf(TitleScreen.class, minecraft.screen);
        assertTrue(Files.exists(gameDir.resolve("config/oria-panel.json")));
    }
}
