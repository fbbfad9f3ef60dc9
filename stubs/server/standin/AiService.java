/*
 * Stand-in for the AI text service (an OpenAI-style completions API, not to be had here): answers
 * the result screen's completion request and the chat screen's chat completion request with a
 * reply built from the prompt it was sent, and token counts in words. A request with no prompt or
 * no message text gets status 400 and an error body.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class AiService {
    private static final Gson GSON = new Gson();

    public static void register(HttpServer server) {
        server.createContext("/v1/completions", exchange -> answer(exchange, false));
        server.createContext("/v1/chat/completions", exchange -> answer(exchange, true));
    }

    private static void answer(HttpExchange exchange, boolean chat) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String prompt = "";
        if (!chat && request.has("prompt")) {
            prompt = request.get("prompt").getAsString();
        } else if (chat && request.has("messages")) {
            JsonArray messages = request.getAsJsonArray("messages");
            if (messages.size() > 0) {
                prompt = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
            }
        }
        Object body;
        int status;
        if (prompt.trim().isEmpty()) {
            status = 400;
            body = Map.of("error", Map.of("message", chat ? "No message to answer" : "No prompt to answer", "type", "invalid_request_error"));
        } else {
            status = 200;
            String topic = prompt.trim();
            String reply = "\n\n" + topic + "\n\nThis is a stand-in answer to the request \"" + topic
                    + "\", which has " + words(topic) + " words.";
            Map<String, Object> choice = Map.of("index", 0, "message", Map.of("role", "assistant", "content", reply));
            body = Map.of("choices", List.of(choice), "usage", Map.of("prompt_tokens", words(prompt),
                    "completion_tokens", words(reply), "total_tokens", words(prompt) + words(reply)));
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int words(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }
}
