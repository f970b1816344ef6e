/*
 * Stand-in for Google's Sheets service and its sign-in, which can't be reached here: a small HTTP
 * server on 127.0.0.1. POST /token hands out an access token (a plain sign-in stand-in); GET and
 * PUT /v4/spreadsheets/{id}/values/{range} read and store the rows of the range's tab, for callers
 * with a token it handed out. "java -jar THIS.jar PORT [KEY_FILE]": with KEY_FILE it first writes
 * a service-account key file whose token_uri points at this server.
 */
package stub.sheets;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class SheetsStub {
    private final HttpServer http;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonArray> tabs = new ConcurrentHashMap<>();

    public SheetsStub(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        if (args.length > 1) writeKeyFile(new File(args[1]), port);
        new SheetsStub(port);
        System.out.println("Sheets stand-in at http://127.0.0.1:" + port + "/");
    }

    /** A service-account key file with a fresh RSA key, whose token_uri is this server on PORT. */
    public static void writeKeyFile(File file, int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        byte[] pkcs8 = generator.generateKeyPair().getPrivate().getEncoded();
        JsonObject key = new JsonObject();
        key.addProperty("type", "service_account");
        key.addProperty("project_id", "galvelin-local");
        key.addProperty("private_key_id", UUID.randomUUID().toString());
        key.addProperty("private_key", "-----BEGIN PRIVATE KEY-----\n"
            + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(pkcs8) + "\n-----END PRIVATE KEY-----\n");
        key.addProperty("client_email", "galvelin@galvelin-local.iam.gserviceaccount.com");
        key.addProperty("client_id", "1");
        key.addProperty("token_uri", "http://127.0.0.1:" + port + "/token");
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), key.toString());
    }

    public void stop() { http.stop(0); }

    /** The rows stored for a tab, each cell as text; empty for a tab never written. */
    public List<List<String>> rows(String spreadsheetId, String tab) {
        List<List<String>> rows = new ArrayList<>();
        tabs.getOrDefault(spreadsheetId + "/" + tab, new JsonArray()).forEach(row -> {
            List<String> cells = new ArrayList<>();
            row.getAsJsonArray().forEach(cell -> cells.add(cell.getAsString()));
            rows.add(cells);
        });
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.equals("/token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject grant = new JsonObject();
                grant.addProperty("access_token", token);
                grant.addProperty("token_type", "Bearer");
                grant.addProperty("expires_in", 3600);
                reply(exchange, 200, grant);
                return;
            }
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
                reply(exchange, 401, error(401, "Request had no valid access token", "UNAUTHENTICATED"));
                return;
            }
            // "", "v4", "spreadsheets", id, "values", range (a tab, or a tab!cells)
            String[] parts = path.split("/");
            if (parts.length != 6 || !parts[1].equals("v4") || !parts[2].equals("spreadsheets") || !parts[4].equals("values")) {
                reply(exchange, 404, error(404, "No such resource " + path, "NOT_FOUND"));
                return;
            }
            String tab = parts[5].replaceFirst("!.*", "").replaceAll("^'|'$", "");
            String key = parts[3] + "/" + tab;
            JsonObject range = new JsonObject();
            range.addProperty("range", parts[5]);
            range.addProperty("majorDimension", "ROWS");
            switch (exchange.getRequestMethod()) {
                case "GET" -> {
                    if (tabs.containsKey(key)) range.add("values", tabs.get(key));
                    reply(exchange, 200, range);
                }
                case "PUT" -> {
                    JsonArray rows = JsonParser.parseString(body(exchange)).getAsJsonObject().getAsJsonArray("values");
                    tabs.put(key, rows);
                    System.out.println("tab " + tab + " of spreadsheet " + parts[3] + ":");
                    rows(parts[3], tab).forEach(row -> System.out.println("  " + String.join(" | ", row)));
                    JsonObject updated = new JsonObject();
                    updated.addProperty("spreadsheetId", parts[3]);
                    updated.addProperty("updatedRange", parts[5]);
                    updated.addProperty("updatedRows", rows.size());
                    reply(exchange, 200, updated);
                }
                default -> reply(exchange, 405, error(405, "Method not allowed", "INVALID_ARGUMENT"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, error(400, e.toString(), "INVALID_ARGUMENT"));
        }
    }

    /** The request body, unzipped when the client gzipped it. */
    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject error(int code, String message, String status) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("status", status);
        JsonObject container = new JsonObject();
        container.add("error", error);
        return container;
    }

    private static void reply(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
