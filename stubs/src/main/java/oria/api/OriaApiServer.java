// Stand-in for the Oria API server (https://api.host.example), written from Oria Panel's calls:
// pair codes issued at start, each claimable once for a new random session token; the client
// state each linked account posts, kept and logged; the mods manifest and jars from a folder.
// Listens on 127.0.0.2 only, over HTTPS when given a keystore.
package oria.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.module.ModuleDescriptor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OriaApiServer {
    /** A served jar's name: {@code <id>-<version>.jar}. */
    private static final Pattern JAR = Pattern.compile("(.+?)-(\\d[^-]*)\\.jar");

    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> usernameByToken = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> stateByUsername = new ConcurrentHashMap<>();
    private final Integer fishingLevel;
    private final SecureRandom random = new SecureRandom();
    private final Path mods;
    private final HttpServer server;

    /** With a {@code keystore}, serves HTTPS; {@code mods} may be null. */
    public OriaApiServer(int port, List<String> codes, Integer fishingLevel, Path mods, Path keystore, String storepass)
            throws Exception {
        this.codes.addAll(codes);
        this.fishingLevel = fishingLevel;
        this.mods = mods;
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.2"), port);
        if (keystore == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) {
                ks.load(in, storepass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, storepass.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/link/claim", exchange -> handle(exchange, this::claim));
        server.createContext("/client/state", exchange -> handle(exchange, this::state));
        server.createContext("/mods/", this::mods);
        server.start();
    }

    /** {@code --port N --code CODE… --fishing N --mods DIR --keystore FILE --storepass PASS} */
    public static void main(String[] args) throws Exception {
        int port = 8080;
        List<String> codes = new ArrayList<>();
        Integer fishing = null;
        Path mods = null;
        Path keystore = null;
        String storepass = "";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--code" -> codes.add(args[i + 1]);
                case "--fishing" -> fishing = Integer.parseInt(args[i + 1]);
                case "--mods" -> mods = Path.of(args[i + 1]);
                case "--keystore" -> keystore = Path.of(args[i + 1]);
                case "--storepass" -> storepass = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        OriaApiServer api = new OriaApiServer(port, codes, fishing, mods, keystore, storepass);
        System.out.println("Oria API stand-in on " + api.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.2:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last state {@code username} posted, or null. */
    public JsonObject lastState(String username) {
        return stateByUsername.get(username);
    }

    /** Answers a status and a JSON body. */
    private record Answer(int status, JsonObject body) {
    }

    private interface Handler {
        Answer answer(HttpExchange exchange, JsonObject body);
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        Answer answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = error(405, "method not allowed");
        } else {
            try {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = handler.answer(exchange, JsonParser.parseString(text).getAsJsonObject());
            } catch (RuntimeException e) {
                answer = error(400, "bad request");
            }
        }
        send(exchange, answer.status, "application/json", answer.body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** {@code GET /mods/manifest.json}, built from the folder at each request, and {@code GET /mods/<file>}. */
    private void mods(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mods/".length());
        Path file = mods == null ? null : mods.resolve(name).normalize();
        if (mods != null && "manifest.json".equals(name)) {
            send(exchange, 200, "application/json", manifest().toString().getBytes(StandardCharsets.UTF_8));
        } else if (file != null && mods.equals(file.getParent()) && JAR.matcher(name).matches() && Files.isRegularFile(file)) {
            send(exchange, 200, "application/java-archive", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "application/json", error(404, "not found").body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Each mod's newest jar in the folder: its version, URL and sha256. */
    private JsonObject manifest() throws IOException {
        JsonObject byId = new JsonObject();
        try (Stream<Path> files = Files.list(mods)) {
            for (Path jar : files.toList()) {
                Matcher m = JAR.matcher(jar.getFileName().toString());
                if (!m.matches()) {
                    continue;
                }
                JsonObject known = byId.getAsJsonObject(m.group(1));
                if (known != null && ModuleDescriptor.Version.parse(known.get("version").getAsString())
                        .compareTo(ModuleDescriptor.Version.parse(m.group(2))) >= 0) {
                    continue;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("version", m.group(2));
                entry.addProperty("url", baseUrl() + "/mods/" + jar.getFileName());
                entry.addProperty("sha256", sha256(Files.readAllBytes(jar)));
                byId.add(m.group(1), entry);
            }
        }
        JsonObject manifest = new JsonObject();
        manifest.add("mods", byId);
        return manifest;
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Answer error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Answer(status, body);
    }

    private Answer claim(HttpExchange exchange, JsonObject body) {
        if (!codes.remove(body.get("code").getAsString())) {
            return error(404, "unknown code");
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        usernameByToken.put(token, body.get("username").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("sessionToken", token);
        return new Answer(200, out);
    }

    private Answer state(HttpExchange exchange, JsonObject body) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String username = auth == null || !auth.startsWith("Bearer ") ? null : usernameByToken.get(auth.substring(7));
        if (username == null) {
            return error(401, "invalid session");
        }
        stateByUsername.put(username, body);
        List<String> ids = new ArrayList<>();
        for (String list : new String[] {"inventory", "armor"}) {
            for (var item : body.has(list) ? body.getAsJsonArray(list) : new JsonArray()) {
                ids.add(item.getAsJsonObject().get("id").getAsString());
            }
        }
        System.out.println("state " + username + ": zone " + body.get("zone") + ", " + ids.size() + " items " + ids);
        JsonObject out = new JsonObject();
        if (fishingLevel != null) {
            out.addProperty("fishingLevel", fishingLevel);
        }
        return new Answer(200, out);
    }
}
