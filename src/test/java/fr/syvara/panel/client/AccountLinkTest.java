/*
 * Drives the dashboard's account card through a full linking run against two local HTTP servers.
 * One is an OriaApiServer that accepts a single code; the other answers claims with an empty
 * object and counts them. The config first points at the counting server. The test types, presses
 * keys and clicks at fixed panel positions, then reads the card's private status line by
 * reflection until it shows the expected text. It ends with a linked account whose token is saved
 * to disk.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import oria.api.OriaApiServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dashboard's account card, typed into and clicked at scale 1 (size 75 in 640×360). */
class AccountLinkTest {
    @TempDir
    Path gameDir;

    @Test
    void codesAreCheckedClaimedAndTheSessionSaved() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back later. The list holds
        // the only code this server accepts.
        OriaApiServer api = new OriaApiServer(0, List.of("ABCDE12345"), null, null, null, null);
        // A site that answers a claim without a token, counting the claims it gets.
        AtomicInteger claims = new AtomicInteger();
        // Bound on port 0 of another loopback address, so its real port is read back when the
        // config is written.
        HttpServer tokenless = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0), 0);
        tokenless.createContext("/link/claim", exchange -> {
            claims.incrementAndGet();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        tokenless.start();
        Files.createDirectories(gameDir.resolve("config"));
        // Written before start, so the first claims go to the counting server.
        Files.writeString(gameDir.resolve("config/oria-panel.json"), "{\"panelSizePercent\": 75, \"apiBaseUrl\": "
                + "\"http://127.0.0.2:" + tokenless.getAddress().getPort() + "\"}");
        Minecraft minecraft = Main.start(gameDir, "Steve");
        PanelConfig config = OriaPanelClient.CONFIG;
        // Opens the panel, then clicks the card's code field so the typing below goes into it.
        Main.act("/oria");
        Main.act("click 200 148");

        // A six-character code is rejected on Enter without a request.
        Main.act("type abc123");
        Main.act("key 257");
        assertEquals("Invalid code.", linkStatus(minecraft));
        assertEquals(0, claims.get(), "a short code is refused before any request");

        // Appending makes ten characters. This claim reaches the counting server, which answers
        // 200 with no token, so no session is saved.
        Main.act("type 4567");
        Main.act("key 257");
        awaitStatus(minecraft, "The site sent no session token.");
        assertEquals(1, claims.get());
        assertFalse(config.hasSession());

        // ApiClient reads the base URL at each call, so this switch applies to the next claim
        // without a restart. The API server's 404 error text ends up in the status.
        config.apiBaseUrl = "http://127.0.0.2:" + api.port();
        Main.act("type x");
        // A click at this spot sends the claim, as Enter did before.
        Main.act("click 290 148");
        awaitStatus(minecraft, "Failed: HTTP 404: unknown code");

        Main.act("click 200 148");
        // The presses of key 259 erase the earlier input, so the accepted code is what gets
        // claimed, as the linked status shows.
        for (int i = 0; i < 10; i++) {
            Main.act("key 259");
        }
        Main.act("type ABCDE12345");
        Main.act("click 290 148");
        awaitStatus(minecraft, "Account linked.");
        // A successful claim stores the player's profile id as uuid and a 48-character token, and
        // writes the token to the config file.
        assertEquals(minecraft.getUser().getProfileId().toString(), config.uuid);
        assertEquals(48, config.sessionToken.length());
        assertTrue(Files.readString(PanelConfig.path()).contains(config.sessionToken));
        api.stop();
        tokenless.stop(0);
    }

    private static void awaitStatus(Minecraft minecraft, String expected) throws Exception {
        // Polls up to 100 waits of 50, because the claim's answer arrives after the key or click
        // that sent it. The final assert reports the last status if it never matched.
        for (int i = 0; i < 100 && !expected.equals(linkStatus(minecraft)); i++) {
            Main.act("wait 50");
        }
        assertEquals(expected, linkStatus(minecraft));
    }

    /** The account card's status line. */
    private static String linkStatus(Minecraft minecraft) throws Exception {
        // The status is a private field of the screen's private dashboard object, so both are read
        // by reflection.
        Field dashboard = OriaPanelScreen.class.getDeclaredField("dashboard");
        dashboard.setAccessible(true);
        Object card = dashboard.get(minecraft.screen);
        Field status = card.getClass().getDeclaredField("linkStatus");
        status.setAccessible(true);
        return (String) status.get(card);
    }
}
