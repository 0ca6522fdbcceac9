package fr.syvara.panel.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import fr.syvara.panel.client.PanelConfig;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Oria API client: JSON over HTTP against {@link PanelConfig#apiBaseUrl}, read at each call.
 * A status of 400 or more throws an {@link IOException} carrying the status and the server's
 * {@code error}.
 */
public final class ApiClient {
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private final PanelConfig config;

    public ApiClient(PanelConfig config) {
        this.config = config;
    }

    /** Claims a pair code issued by the site; the answer holds the new {@code sessionToken}. */
    public JsonObject claimLink(String code, String uuid, String username) throws IOException, InterruptedException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("uuid", uuid);
        body.addProperty("username", username);
        return post("/link/claim", body.toString(), null);
    }

    /** Sends the player's state with the session token; the answer may carry {@code fishingLevel}. */
    public JsonObject postClientState(String json) throws IOException, InterruptedException {
        return post("/client/state", json, config.sessionToken);
    }

    private JsonObject post(String path, String json, String token) throws IOException, InterruptedException {
        HttpRequest.Builder req = HttpRequest.newBuilder()
                .uri(URI.create(config.apiBaseUrl.replaceAll("/+$", "") + path))
                .timeout(Duration.ofSeconds(20))
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8));
        if (token != null) {
            req.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> res = HTTP.send(req.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        JsonObject answer = parseObject(res.body());
        if (res.statusCode() >= 400) {
            JsonElement error = answer.get("error");
            throw new IOException("HTTP " + res.statusCode()
                    + (error != null && error.isJsonPrimitive() ? ": " + error.getAsString() : ""));
        }
        return answer;
    }

    /** The body as a JSON object; anything else reads as an empty object. */
    private static JsonObject parseObject(String body) {
        try {
            JsonElement el = JsonParser.parseString(body);
            return el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }
}
