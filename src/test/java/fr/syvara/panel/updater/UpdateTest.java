/*
 * Serves two jars over HTTPS from a local API server and starts the client with version 1.0.0 in
 * mods/ and the manifest URL pointed at that server. It then waits for the update notice, clicks
 * to download and clicks Restart.
 */
package fr.syvara.panel.updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import oria.api.OriaApiServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update offered on the title screen, from the Oria API stand-in's HTTPS manifest to Restart. */
class UpdateTest {
    @TempDir
    Path gameDir;

    @Test
    void theNoticeDownloadsChecksAndWritesTheJarRetiresTheOldOneAndOffersRestart() throws Exception {
        Path served = Files.createDirectories(gameDir.resolve("served"));
        byte[] newJar = "oria-panel 1.1.0".getBytes();
        Files.write(served.resolve("oria-panel-0.9.0.jar"), "older".getBytes());
        Files.write(served.resolve("oria-panel-1.1.0.jar"), newJar);
        // Port 0 picks a free port; the served folder and the PKCS12 certificate let it answer for
        // the manifest and the jars over HTTPS.
        OriaApiServer api = new OriaApiServer(0, List.of(), null, served, Path.of("stubs/oria-api.p12"), "oria-stub");
        Path mods = Files.createDirectories(gameDir.resolve("mods"));
        Files.write(mods.resolve("oria-panel-1.0.0.jar"), "current".getBytes());
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"),
                "{\"manifestUrl\": \"" + api.baseUrl() + "/mods/manifest.json\"}");
        Minecraft minecraft = Main.start(gameDir, "Steve");

        // The notice appears only after a check finishes, so this polls up to 100 steps of wait
        // 50.
        for (int i = 0; i < 100 && !(minecraft.screen instanceof UpdateNoticeScreen); i++) {
            Main.act("wait 50");
        }
        assertInstanceOf(UpdateNoticeScreen.class, minecraft.screen);
        // Of the 0.9.0 and 1.1.0 jars served, the newer one is offered.
        assertTrue(ModUpdater.pendingMods().get(0).newVersion.equals("1.1.0"), "the newest served jar");

        Main.act("click 246 238");
        for (int i = 0; i < 100 && !ModUpdater.needsRestart(); i++) {
            Main.act("wait 50");
        }
        // The downloaded file holds exactly the served bytes, and the running 1.0.0 jar is removed
        // by the same update.
        assertArrayEquals(newJar, Files.readAllBytes(mods.resolve("oria-panel-1.1.0.jar")));
        assertFalse(Files.exists(mods.resolve("oria-panel-1.0.0.jar")), "the older jar is retired");
        Main.act("tick");
        Main.act("click 320 238");
        assertFalse(minecraft.isRunning(), "Restart quits the game");
        api.stop();
    }
}
