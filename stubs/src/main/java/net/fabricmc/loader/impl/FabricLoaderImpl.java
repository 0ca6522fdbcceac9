// Stand-in for Fabric Loader's implementation, written from Oria Panel's calls: it reads every
// fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoaderImpl implements FabricLoader {
    /** The game version the stand-in client plays. */
    public static final String MINECRAFT_VERSION = "26.1";
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, Mod> mods = new LinkedHashMap<>();

    private FabricLoaderImpl() {
        // Minecraft is registered with no paths and no entrypoints, unlike Fabric Loader, which
        // lists the game's own files.
        mods.put("minecraft", new Mod("minecraft", MINECRAFT_VERSION, List.of(), new JsonObject()));
        try {
            Enumeration<URL> found = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                JsonObject json;
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                Path origin = "jar".equals(url.getProtocol())
                        ? Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())
                        : Path.of(url.toURI()).getParent();
                JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                String id = json.get("id").getAsString();
                mods.putIfAbsent(id, new Mod(id, json.get("version").getAsString(), List.of(origin), entrypoints));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the mods' fabric.mod.json", e);
        }
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Mod mod : mods.values()) {
            if (!mod.entrypoints.has(key)) continue;
            // Only plain class-name strings with a no-arg constructor work here; Fabric Loader
            // also takes object entries and Class::member references.
            for (JsonElement name : mod.entrypoints.getAsJsonArray(key)) {
                try {
                    out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name + " of " + mod.id, e);
                }
            }
        }
        return Collections.unmodifiableList(out);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** The launcher's {@code --gameDir}, else the working directory. */
    @Override
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    private record Mod(String id, String version, List<Path> paths, JsonObject entrypoints)
            implements ModContainer, ModMetadata, ModOrigin, Version {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public ModOrigin getOrigin() { return this; }
        @Override public Version getVersion() { return this; }
        @Override public String getFriendlyString() { return version; }
        @Override public List<Path> getPaths() { return paths; }
    }
}
