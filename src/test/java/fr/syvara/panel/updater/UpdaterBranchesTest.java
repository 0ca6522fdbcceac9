/*
 * Runs its own HTTPS server, rewrites its manifest between checks and steps ModUpdater through its
 * branches. A plain-HTTP manifest or download URL is refused, Ignore hides the notice for the
 * session, and a wrong SHA-256 writes nothing. The installed version is not offered again, and a
 * builds map is used only for the running Minecraft version.
 */
package fr.syvara.panel.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import fr.syvara.panel.client.OriaPanelClient;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The updater against a site whose manifest each step writes. */
class UpdaterBranchesTest {
    @TempDir
    Path gameDir;

    /**
     * It is volatile because the server's handler thread reads it while the test thread rewrites
     * it.
     */
    private volatile String manifest = "{\"mods\": {}}";
    /**
     * The same bytes answer every .jar request, and their hash is the one the manifests list.
     */
    private final byte[] jar = "oria-panel jar".getBytes();
    private String site;

    @Test
    void refusesPlainHttpChecksTheShaHonoursBuildsAndIgnore() throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", exchange -> {
            // Any path ending in .jar gets the jar and any other path gets the current manifest,
            // whatever file name is asked for.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".jar") ? jar : manifest.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        site = "https://127.0.0.2:" + server.getAddress().getPort();
        // Lower-case hex SHA-256 of the jar, the form each manifest's sha256 field carries.
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(jar));
        Path mods = gameDir.resolve("mods");
        Minecraft minecraft = Main.start(gameDir, "Steve");

        manifest = entry("1.1.0", site + "/oria-panel-1.1.0.jar", sha);
        // Same port with an http scheme; the pending list has to stay empty.
        OriaPanelClient.CONFIG.manifestUrl = "http://127.0.0.2:" + server.getAddress().getPort() + "/manifest.json";
        check();
        assertTrue(ModUpdater.pendingMods().isEmpty(), "a plain HTTP manifest is refused");

        // Offered on the title screen; Ignore closes it for the session.
        OriaPanelClient.CONFIG.manifestUrl = site + "/manifest.json";
        for (int i = 0; i < 100 && !(minecraft.screen instanceof UpdateNoticeScreen); i++) {
            Main.act("wait 50");
        }
        assertInstanceOf(UpdateNoticeScreen.class, minecraft.screen);
        // This click hits Ignore; the recheck and five ticks show the notice does not come back.
        Main.act("click 394 238");
        check();
        Main.act("tick 5");
        assertInstanceOf(TitleScreen.class, minecraft.screen);

        // Replaces the first two hex digits with 00 so the hash no longer matches the served
        // bytes.
        manifest = entry("1.1.0", site + "/oria-panel-1.1.0.jar", "00" + sha.substring(2));
        check();
        update();
        assertEquals("sha256 mismatch for oria-panel", ModUpdater.lastError());
        // The mismatch leaves no file under the new name in mods/.
        assertFalse(Files.exists(mods.resolve("oria-panel-1.1.0.jar")));

        // Only the download URL drops to http; the manifest itself still comes over HTTPS.
        manifest = entry("1.1.0", site.replace("https", "http") + "/oria-panel-1.1.0.jar", sha);
        check();
        update();
        assertEquals("non-HTTPS update URL for oria-panel", ModUpdater.lastError());

        manifest = entry("1.0.0", site + "/oria-panel-1.0.0.jar", sha);
        check();
        // The empty list also shows that the other-mod entry at 9.0.0, present in every manifest
        // here, is not offered.
        assertTrue(ModUpdater.pendingMods().isEmpty(), "the same version is not offered");

        String build = "{\"url\": \"" + site + "/oria-panel-1.2.0.jar\", \"sha256\": \"" + sha + "\"}";
        // The url and sha256 sit in builds, keyed by Minecraft version, rather than at the top of
        // the entry.
        manifest = "{\"mods\": {\"oria-panel\": {\"version\": \"1.2.0\", \"builds\": {\"25.4\": " + build + "}}}}";
        check();
        assertTrue(ModUpdater.pendingMods().isEmpty(), "no build for this Minecraft");
        // 26.1 is the key this client's Minecraft version matches, so the build is offered and
        // installed.
        manifest = manifest.replace("25.4", "26.1");
        check();
        update();
        assertEquals("done", ModUpdater.status());
        assertTrue(Files.exists(mods.resolve("oria-panel-1.2.0.jar")));
        server.stop(0);
    }

    /**
     * Builds a manifest with one oria-panel entry plus an entry for a second mod that has no url
     * or sha256.
     */
    private static String entry(String version, String url, String sha) {
        return "{\"mods\": {\"oria-panel\": {\"version\": \"" + version + "\", \"url\": \"" + url
                + "\", \"sha256\": \"" + sha + "\"}, \"other-mod\": {\"version\": \"9.0.0\"}}}";
    }

    /**
     * checkNow returns before the check ends, so this polls isChecking for up to 100 × 50 ms.
     * Running out of time does not fail here; the next assertion does.
     */
    private static void check() throws Exception {
        ModUpdater.checkNow();
        for (int i = 0; i < 100 && ModUpdater.isChecking(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Waits the same way for a started update, polling isUpdating.
     */
    private static void update() throws Exception {
        ModUpdater.startUpdate();
        for (int i = 0; i < 100 && ModUpdater.isUpdating(); i++) {
            Thread.sleep(50);
        }
    }

    /** TLS with the Oria API stand-in's certificate for 127.0.0.2, which the tests' JVM trusts. */
    private static SSLContext sslContext() throws Exception {
        // Server-side TLS from the PKCS12 key store. No trust managers are given because the
        // server does not check client certificates.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/oria-api.p12"))) {
            keys.load(in, "oria-stub".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "oria-stub".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }
}
