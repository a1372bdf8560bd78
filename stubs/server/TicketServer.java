// Stand-in for the ticket API server that the app talks to, which can't be had here. A small HTTP
// server on 127.0.0.1 using the JDK alone, serving the two calls of APIService from the users and
// tickets in tickets.tsv beside it:
//   POST /api/v1/token-auth/          {"username","password"} -> the user and a fresh token
//   POST /api/v1/tickets/scan_ticket/ {"ticket_id"} with "Authorization: Token <token>"
//                                     -> the ticket, now marked used
// Run: java stubs/server/TicketServer.java [port]   (port 0 or none: a free one; it prints it)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketServer {

    private static final String[] TICKET_FIELDS = {"ticket_id", "id", "attendant_name", "issued_date", "type",
            "sub_type", "nationality", "price", "currency", "is_monk", "attendant", "used"};
    private static final List<String> RAW_FIELDS = List.of("id", "price", "is_monk", "attendant", "used");

    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> tickets = new LinkedHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Path.of(System.getProperty("tickets.data", "stubs/server/tickets.tsv"));
        HttpServer server = new TicketServer(data).start(port);
        System.out.println("Ticket API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    TicketServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t");
            if (cells[0].equals("user")) {
                users.put(cells[1], cells);
            } else if (cells[0].equals("ticket")) {
                Map<String, String> ticket = new LinkedHashMap<>();
                for (int i = 0; i < TICKET_FIELDS.length; i++) ticket.put(TICKET_FIELDS[i], cells[i + 1]);
                tickets.put(cells[1], ticket);
            }
        }
    }

    HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String[] answer;
        if (!exchange.getRequestMethod().equals("POST")) {
            answer = error(405, "detail", "Method \"" + exchange.getRequestMethod() + "\" not allowed.");
        } else if (path.equals("/api/v1/token-auth/")) {
            answer = login(field(body, "username"), field(body, "password"));
        } else if (path.equals("/api/v1/tickets/scan_ticket/")) {
            answer = scan(exchange.getRequestHeaders().getFirst("Authorization"), field(body, "ticket_id"));
        } else {
            answer = error(404, "detail", "Not found.");
        }
        byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] login(String username, String password) {
        List<String> blank = new ArrayList<>();
        if (username == null || username.isBlank()) blank.add("\"username\": [\"This field may not be blank.\"]");
        if (password == null || password.isBlank()) blank.add("\"password\": [\"This field may not be blank.\"]");
        if (!blank.isEmpty()) return new String[]{"400", "{" + String.join(", ", blank) + "}"};
        String[] user = users.get(username);
        if (user == null || !user[2].equals(password)) {
            return error(400, "non_field_errors", "Unable to log in with provided credentials.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        StringBuilder groups = new StringBuilder();
        for (String group : user[5].split(",")) groups.append(groups.length() == 0 ? "" : ", ").append(quote(group));
        return new String[]{"200", "{\"id\": " + user[3] + ", \"full_name\": " + quote(user[4]) + ", \"username\": "
                + quote(username) + ", \"groups\": [" + groups + "], \"token\": " + quote(token) + "}"};
    }

    private synchronized String[] scan(String authorization, String ticketId) {
        if (authorization == null || !authorization.startsWith("Token ")) {
            return error(401, "detail", "Authentication credentials were not provided.");
        }
        if (!tokens.containsKey(authorization.substring("Token ".length()).trim())) {
            return error(401, "detail", "Invalid token.");
        }
        Map<String, String> ticket = ticketId == null ? null : tickets.get(ticketId);
        if (ticket == null) return error(404, "detail", "Ticket " + ticketId + " not found.");
        if (ticket.get("used").equals("true")) return error(400, "detail", "Ticket " + ticketId + " is already used.");
        ticket.put("used", "true");
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> entry : ticket.entrySet()) {
            json.append(json.length() == 0 ? "{" : ", ").append(quote(entry.getKey())).append(": ")
                    .append(RAW_FIELDS.contains(entry.getKey()) ? entry.getValue() : quote(entry.getValue()));
        }
        return new String[]{"200", json.append("}").toString()};
    }

    private static String[] error(int status, String key, String message) {
        String value = key.equals("detail") ? quote(message) : "[" + quote(message) + "]";
        return new String[]{String.valueOf(status), "{" + quote(key) + ": " + value + "}"};
    }

    /** The string value of a top-level key in a flat JSON object, or null when it is absent or not a string. */
    private static String field(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!matcher.find()) return null;
        return matcher.group(1).replaceAll("\\\\(.)", "$1");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
