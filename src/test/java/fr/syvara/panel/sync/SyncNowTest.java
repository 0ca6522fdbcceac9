/*
 * With auto-sync off, puts four SkyBlock items in chosen slots, presses the dashboard's Sync
 * button and checks what the local API server received. It also checks that the fishing level is
 * saved, and that a second press after the server stops is recorded as a failure.
 */
package fr.syvara.panel.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.client.PanelConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import oria.api.OriaApiServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dashboard's Sync button on SkyBlock, auto-sync off (scale 1: size 75 in 640×360). */
class SyncNowTest {
    @TempDir
    Path gameDir;

    @Test
    void syncPostsTheStateSavesTheFishingLevelAndNotesAFailure() throws Exception {
        // The 27 given here is the value expected in config.lastFishingLevel after the sync.
        OriaApiServer api = new OriaApiServer(0, List.of("ABCDE12345"), 27, null, null, null);
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75, \"autoSyncEnabled\": false,"
                + " \"apiBaseUrl\": \"http://127.0.0.2:" + api.port() + "\"}");
        Minecraft minecraft = Main.start(gameDir, "Steve");
        PanelConfig config = OriaPanelClient.CONFIG;
        config.uuid = minecraft.getUser().getProfileId().toString();
        config.sessionToken = OriaPanelClient.API.claimLink("ABCDE12345", config.uuid, "Steve").get("sessionToken").getAsString();

        Main.act("join mc.hypixel.net");
        Main.act("sidebar §a§lSKYBLOCK|⏣ Village|Purse: 1,000");
        Main.act("item 0 ASPECT_OF_THE_END 1 Aspect of the End");
        Main.act("item 3 PET 1 [Lvl 100] Ender Dragon");
        Main.act("item 39 WARDEN_HELMET 1 Warden Helmet");
        Main.act("item 40 BOOK_OF_STATS 1 Book of Stats");
        Main.act("/oria");
        Main.act("click 540 76");
        // lastSuccessAtMs stays 0 until a sync succeeds, so this polls up to 100 steps of wait 50
        // for the first one.
        for (int i = 0; i < 100 && AutoSync.lastSuccessAtMs() == 0; i++) {
            Main.act("wait 50");
        }
        JsonObject state = api.lastState("Steve");
        assertEquals("SKYBLOCK", state.get("zone").getAsString());
        assertTrue(state.get("onSkyBlock").getAsBoolean());
        // Slot 3 is listed before slots 0 and 40, and slot 39 appears only under armor, not in the
        // inventory.
        assertEquals(List.of("ENDER_DRAGON_PET", "ASPECT_OF_THE_END", "BOOK_OF_STATS"), ids(state, "inventory"),
                "each stack once: held ones last, worn ones in armor only");
        assertEquals(List.of("WARDEN_HELMET"), ids(state, "armor"));
        assertEquals(27, config.lastFishingLevel);
        assertFalse(AutoSync.lastWasError());

        api.stop();
        // Waits, then presses Sync again with the server down; the error flag is then polled the
        // same way as success was above.
        Main.act("wait 2600");
        Main.act("click 540 76");
        for (int i = 0; i < 100 && !AutoSync.lastWasError(); i++) {
            Main.act("wait 50");
        }
        assertTrue(AutoSync.lastWasError());
        // A failure also keeps a non-blank message.
        assertFalse(AutoSync.lastError().isBlank());
    }

    /**
     * Collects the id field of each object in the named array, in the server's order.
     */
    private static List<String> ids(JsonObject state, String list) {
        List<String> ids = new ArrayList<>();
        for (JsonElement item : state.getAsJsonArray(list)) {
            ids.add(item.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }
}
