// Stand-in for the Oria API server (https://api.host.example), written from Oria Panel's calls:
// pair codes issued at start, each claimable once for a new random session token, and the client
// state each linked account posts, kept and logged. Listens on 127.0.0.2 only.
package oria.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OriaApiServer {
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> usernameByToken = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> stateByUsername = new ConcurrentHashMap<>();
    private final Integer fishingLevel;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public OriaApiServer(int port, List<String> codes, Integer fishingLevel) throws IOException {
        this.codes.addAll(codes);
        this.fishingLevel = fishingLevel;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), port), 0);
        server.createContext("/link/claim", exchange -> handle(exchange, this::claim));
        server.createContext("/client/state", exchange -> handle(exchange, this::state));
        server.start();
    }

    /** {@code --port N --code CODE… --fishing N} */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        List<String> codes = new ArrayList<>();
        Integer fishing = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--code" -> codes.add(args[i + 1]);
                case "--fishing" -> fishing = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        OriaApiServer api = new OriaApiServer(port, codes, fishing);
        System.out.println("Oria API stand-in on http://127.0.0.2:" + api.port());
    }

    public int port() {
        return server.getAddress().getPort();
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
        byte[] bytes = answer.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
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
