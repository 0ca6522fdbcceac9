/*
 * Writes a jar carrying the built fabric.mod.json into mods/ and surrounds it with old, partial
 * and unrelated files. It then starts the client in its own JVM with that jar first on the class
 * path. Afterwards it checks that only the mod's other own files were deleted, including a newer
 * .jar.new.
 */
package fr.syvara.panel.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stand-in client started from the mod's jar in mods/, as the game loads it. */
class PurgeTest {
    @TempDir
    Path gameDir;

    @Test
    void startRemovesStaleOwnJarsAndKeepsTheRunningOne() throws Exception {
        Path mods = Files.createDirectories(gameDir.resolve("mods"));
        Path running = mods.resolve("oria-panel-1.0.0.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(running));
                InputStream modJson = Files.newInputStream(Path.of("target/classes/fabric.mod.json"))) {
            out.putNextEntry(new JarEntry("fabric.mod.json"));
            modJson.transferTo(out);
        }
        for (String name : List.of("oria-panel-0.9.0.jar", "oria-panel-0.8.0.jar.part", "oria-panel.jar.old",
                "oria-panel-1.1.0.jar.new", "oria-panelist-1.0.jar", "oria-qol-0.1.0.jar", "othermod-1.0.jar")) {
            Files.writeString(mods.resolve(name), name);
        }

        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", running + File.pathSeparator + System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectErrorStream(true).start();
        // The client reads commands from standard input; quit ends it, and closing the stream
        // leaves nothing more to read.
        client.getOutputStream().write("quit\n".getBytes());
        client.getOutputStream().close();
        // Draining the merged output keeps the child from blocking on a full pipe before it exits.
        client.getInputStream().readAllBytes();
        assertEquals(0, client.waitFor());

        try (Stream<Path> left = Files.list(mods)) {
            // The names are sorted because Files.list gives no order. oria-panelist survives, so a
            // file whose name merely starts with the mod's name is not taken as one of its own.
            assertEquals(List.of("oria-panel-1.0.0.jar", "oria-panelist-1.0.jar", "oria-qol-0.1.0.jar", "othermod-1.0.jar"),
                    left.map(p -> p.getFileName().toString()).sorted().toList());
        }
    }
}
