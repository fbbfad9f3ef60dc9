// Stand-in for the app's back-end server (not to be had here): users with access tokens, credit
// sessions, purchase sync and saved results, kept in memory, at http://127.0.0.1:8089/
// (the app's string resource api_base_url). Compiled for the tests and the start command only.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

/**
 * The back end the j3 loaders talk to. POST /users registers a user; with the header
 * Authorization: accessToken, GET /me answers the user, POST /me/premium?isPremium= ends premium,
 * GET|POST /me/session reads or (planCompleted, remaining, type) records the session, POST
 * /me/purchases?type= grants the plan of the first purchased product once per purchase token; GET
 * /sessions?userId= and POST /sessions/{id}?planCompleted=&amp;remaining= read and record a
 * session; POST /results saves a result and answers the user's results. No session answers 204,
 * an unknown user or session 404. Clients can only use up credits; only a purchase grants them.
 */
public class BackendServer {
    /** The credits each product grants. */
    static final Map<String, Integer> CREDITS = Map.of("weekly_subscription", 100, "monthly_subscription", 500,
            "annual_subscription", 6000, "lifetime_subscription", 10000);
    /** The running server, kept where every class loader's copy of this class finds it. */
    static final String RUNNING = "standin.BackendServer";

    static final Gson GSON = new Gson();
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static long lastTimestamp;

    static class User {
        String id;
        String accessToken;
        boolean isPremium;
        transient Session session;
        transient List<Result> results = new ArrayList<>();
        transient Set<String> syncedTokens = new HashSet<>();
    }

    static class Session {
        String id;
        int remainingCount;
        boolean planCompleted;
        String planId;
        String productType;
        transient User user;
    }

    static class Result {
        int type;
        String subject;
        String content;
        String userId;
        long timestamp;
    }

    static class Purchase {
        String productId;
        String purchaseToken;
    }

    interface Route {
        Object answer(HttpExchange exchange, String[] path, Map<String, String> query) throws IOException;
    }

    /** Starts the server unless it runs already (from this or another class loader, or process). */
    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/users", json(BackendServer::users));
        server.createContext("/me", json(BackendServer::me));
        server.createContext("/sessions", json(BackendServer::sessions));
        server.createContext("/results", json(BackendServer::results));
        // the AI service stand-in registers its contexts here
        AiService.register(server);
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        Object server = System.getProperties().remove(RUNNING);
        if (server != null) {
            ((HttpServer) server).stop(0);
        }
    }

    static Object users(HttpExchange exchange, String[] path, Map<String, String> query) {
        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.accessToken = UUID.randomUUID().toString();
        users.put(user.id, user);
        return user;
    }

    static Object me(HttpExchange exchange, String[] path, Map<String, String> query) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        User user = found(users.values().stream().filter(u -> u.accessToken.equals(token)).findFirst().orElse(null));
        String action = path.length > 2 ? path[2] : "";
        if (action.equals("premium")) {
            user.isPremium = user.isPremium && Boolean.parseBoolean(query.get("isPremium"));
        } else if (action.equals("session")) {
            if (exchange.getRequestMethod().equals("POST") && user.session != null && user.session.productType.equals(query.get("type"))) {
                use(user.session, query);
            }
            return user.session;
        } else if (action.equals("purchases")) {
            List<Purchase> purchases = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                    new TypeToken<List<Purchase>>() { }.getType());
            Purchase purchase = purchases.stream().filter(p -> CREDITS.containsKey(p.productId)).findFirst().orElse(null);
            if (purchase != null && user.syncedTokens.add(purchase.purchaseToken)) {
                if (user.session == null) {
                    user.session = new Session();
                    user.session.id = UUID.randomUUID().toString();
                    user.session.user = user;
                    sessions.put(user.session.id, user.session);
                }
                user.session.remainingCount = CREDITS.get(purchase.productId);
                user.session.planCompleted = false;
                user.session.planId = purchase.productId;
                user.session.productType = query.get("type");
                user.isPremium = true;
            }
            return user.session;
        }
        return user;
    }

    static Object sessions(HttpExchange exchange, String[] path, Map<String, String> query) {
        if (path.length > 2) {
            Session session = found(sessions.get(path[2]));
            use(session, query);
            return session;
        }
        User user = users.get(query.get("userId"));
        return user == null ? null : user.session;
    }

    static Object results(HttpExchange exchange, String[] path, Map<String, String> query) {
        Result result = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Result.class);
        User user = found(users.get(result.userId));
        lastTimestamp = result.timestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        user.results.add(result);
        return user.results;
    }

    /** Records the credits used: the count only goes down, and a completed plan ends premium. */
    static void use(Session session, Map<String, String> query) {
        session.remainingCount = Math.min(session.remainingCount, Integer.parseInt(query.get("remaining")));
        session.planCompleted = session.planCompleted || Boolean.parseBoolean(query.get("planCompleted"));
        session.user.isPremium = session.user.isPremium && !session.planCompleted;
    }

    static <T> T found(T value) {
        if (value == null) {
            throw new NoSuchElementException();
        }
        return value;
    }

    /** Answers the route's object as JSON: 204 for none, 404 for an unknown user or session, 400 for a bad request. */
    static com.sun.net.httpserver.HttpHandler json(Route route) {
        return exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            byte[] body = null;
            int code = 204;
            try {
                Object answer;
                synchronized (BackendServer.class) {
                    answer = route.answer(exchange, exchange.getRequestURI().getPath().split("/"), query);
                }
                if (answer != null) {
                    body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    code = 200;
                }
            } catch (RuntimeException e) {
                code = e instanceof NoSuchElementException ? 404 : 400;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        };
    }
}
