/*
 * Runs a local Oria API server and points the client at it, then plays on Hypixel SkyBlock. It
 * checks that nothing is posted without a session and that a post follows once a link is claimed.
 * It also checks that turning off the switch on the sync card stops posts on a later zone change.
 */
package fr.syvara.panel.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;

import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.client.PanelConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import oria.api.OriaApiServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Background sync on Hypixel: only with a linked session, and not once its switch is off. */
class AutoSyncTest {
    @TempDir
    Path gameDir;

    @Test
    void postsOnHypixelWithASessionUntilTheSwitchIsTurnedOff() throws Exception {
        // Port 0 takes any free port, read back with api.port(); the list holds the link code
        // claimed below.
        OriaApiServer api = new OriaApiServer(0, List.of("ABCDE12345"), null, null, null, null);
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75,"
                + " \"apiBaseUrl\": \"http://127.0.0.2:" + api.port() + "\"}");
        Minecraft minecraft = Main.start(gameDir, "Steve");
        PanelConfig config = OriaPanelClient.CONFIG;

        Main.act("join mc.hypixel.net");
        Main.act("sidebar SKYBLOCK|⏣ Village|Purse: 1,000");
        Main.act("wait 2500");
        assertNull(api.lastState("Steve"), "no session, no sync");

        config.uuid = minecraft.getUser().getProfileId().toString();
        config.sessionToken = OriaPanelClient.API.claimLink("ABCDE12345", config.uuid, "Steve").get("sessionToken").getAsString();
        // Polls up to 100 steps of wait 50 and stops as soon as a state arrives.
        for (int i = 0; i < 100 && api.lastState("Steve") == null; i++) {
            Main.act("wait 50");
        }
        assertNotNull(api.lastState("Steve"));

        // The switch on the sync card (scale 1: size 75 in 640×360).
        Main.act("/oria");
        Main.act("click 417 182");
        Main.act("/oria");
        assertEquals(false, config.autoSyncEnabled);
        // Lets any post already under way arrive, so last is the state from before the switch was
        // turned off.
        Main.act("wait 500");
        JsonObject last = api.lastState("Steve");
        Main.act("sidebar SKYBLOCK CO-OP|⏣ Village|Purse: 1,000");
        Main.act("wait 3500");
        // The co-op sidebar changes the zone, the kind of change that would otherwise bring a
        // post.
        assertSame(last, api.lastState("Steve"), "switched off, the zone change posts nothing");
        api.stop();
    }
}
