// Stand-in for the vendor's account server (account creation, forgot password) and its update server:
// a loopback HTTP server that answers from the e-mails it holds and the newest version code it was
// started with (none: the update check gets 404). Runs on its own through main.
package com.bd.android.shared;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LocalServer {
    /** The port that the default URL strings name. */
    public static final int PORT = 8765;

    public static void main(String[] args) throws IOException {
        start(args);
    }

    /** Starts on PORT with no e-mails held; the optional argument is the newest version code. */
    public static HttpServer start(final String... newestVersion) throws IOException {
        final Set<String> emails = new HashSet<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/securitytrial/account", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String login = query.get("login");
            String answer;
            if (login == null || !login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                answer = "error=wrong_email";
            } else if (!emails.add(login)) {
                answer = "error=already_exists";
            } else {
                answer = "login=" + URLEncoder.encode(login, StandardCharsets.UTF_8) + "&passmd5=" + query.get("passmd5");
            }
            exchange.getResponseHeaders().add("Location", query.get("redirect_uri") + "#" + answer);
            reply(exchange, 302, "");
        });
        server.createContext("/securitytrial/forgot_password", exchange -> {
            String login = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("login");
            reply(exchange, 200, emails.contains(login) ? "{\"status\":\"OK\"}" : "{\"status\":\"invalid_login\"}");
        });
        server.createContext("/securitytrial/version", exchange -> {
            if (newestVersion.length == 0) {
                reply(exchange, 404, "");
            } else {
                reply(exchange, 200, newestVersion[0]);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : String.valueOf(form).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                values.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
