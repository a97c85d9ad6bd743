// Stand-in for the quiz content server (api.quizserver.example), which can't be had here. It serves
// the rows of a data folder (one JSON object a line, read anew on every request) by the paths that
// MainActivity asks for. The app reaches it through the JVM's proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=its port).
// Run alone: java stubs/quizserver/QuizServer.java [port] [data folder]
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizServer {
    private static final String API = "/testai/apiview/";
    private static final String PICTURES = "/tests/picture/";
    /**
     * The regex takes the first "changed" number in the row's raw text. A row without one is never
     * returned by changedAfter.
     */
    private static final Pattern CHANGED = Pattern.compile("\"changed\":\\s*(\\d+)");
    /**
     * The slug ends at its first double quote. A row without psl_slug gets an empty slug.
     */
    private static final Pattern SLUG = Pattern.compile("\"psl_slug\":\\s*\"([^\"]*)\"");

    private final Path data;
    private final HttpServer server;

    /** Starts serving data on 127.0.0.1; port 0 takes a free one. */
    public QuizServer(Path data, int port) throws IOException {
        this.data = data;
        // Backlog 0 means the system default. With no executor set, requests are handled one at a
        // time on the server's own thread.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        if (path.startsWith(PICTURES)) {
            // One trailing slash is dropped, so "/tests/picture/a.jpg/" asks for a.jpg.
            String name = path.substring(PICTURES.length()).replaceAll("/$", "");
            Path file = data.resolve("pictures").resolve(name);
            // Only plain files directly inside the pictures folder are served, and all of them as
            // image/jpeg. Names that are empty, contain a slash or start with a dot get a 404.
            if (!name.isEmpty() && !name.contains("/") && !name.startsWith(".") && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = "image/jpeg";
            }
        } else if (path.startsWith(API)) {
            String json = answer(path.substring(API.length()));
            if (json != null) {
                body = json.getBytes(StandardCharsets.UTF_8);
            }
        }
        // A null body can come from an unknown path, a refused picture or an answer of null. Each
        // gives a 404, and -1 means no body.
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is the byte count of the UTF-8 body, not its character count.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON array for an API path, or null for a path it doesn't know. */
    private String answer(String request) throws IOException {
        // split drops trailing empty parts, so "klausimas/" has no argument. In
        // "klausimas_time/1500" the name is klausimas_time and the argument is 1500; segments
        // after the second are ignored.
        String[] parts = request.split("/");
        String name = parts.length > 0 ? parts[0] : "";
        String arg = parts.length > 1 ? parts[1] : null;
        switch (name) {
            case "klausimas":
            case "atsakymai":
            case "skyrius":
            case "parametrai":
                // Whole tables are returned only without an argument, so "klausimas/5" gives a
                // 404.
                return arg == null ? array(rows(name)) : null;
            case "klausimas_time":
                return changedAfter("klausimas", arg);
            // The name atsakymas_time reads the atsakymai table.
            case "atsakymas_time":
                return changedAfter("atsakymai", arg);
            case "skyrius_time":
                return changedAfter("skyrius", arg);
            case "allslugs":
                List<String> slugs = new ArrayList<>();
                for (String row : rows("puslapiai")) {
                    // The slug is pasted into the JSON without escaping.
                    slugs.add("{\"psl_slug\":\"" + slug(row) + "\"}");
                }
                return array(slugs);
            case "pagebyslug":
                List<String> pages = new ArrayList<>();
                for (String row : rows("puslapiai")) {
                    if (slug(row).equals(arg)) {
                        pages.add(row);
                    }
                }
                // A known slug with no pages still gives "[]" with status 200. Only a missing
                // argument gives a 404.
                return arg == null ? null : array(pages);
            default:
                return null;
        }
    }

    /** The rows changed after the time given in milliseconds. */
    private String changedAfter(String table, String since) throws IOException {
        // A missing or non-numeric time gives a 404. More digits than a long can hold make
        // Long.parseLong throw.
        if (since == null || !since.matches("\\d+")) {
            return null;
        }
        List<String> changed = new ArrayList<>();
        for (String row : rows(table)) {
            Matcher m = CHANGED.matcher(row);
            // The comparison is strict: with since=1000, a row changed at 1000 is left out and one
            // changed at 1001 is returned.
            if (m.find() && Long.parseLong(m.group(1)) > Long.parseLong(since)) {
                changed.add(row);
            }
        }
        return array(changed);
    }

    private List<String> rows(String table) throws IOException {
        List<String> rows = new ArrayList<>();
        // A missing table file makes readAllLines throw an IOException, which leaves handle
        // without a response.
        for (String line : Files.readAllLines(data.resolve(table + ".jsonl"), StandardCharsets.UTF_8)) {
            // Lines are trimmed and blank ones skipped. Each remaining line is joined into the
            // array verbatim, so it must hold one whole JSON object.
            if (!line.trim().isEmpty()) {
                rows.add(line.trim());
            }
        }
        return rows;
    }

    private static String slug(String row) {
        Matcher m = SLUG.matcher(row);
        return m.find() ? m.group(1) : "";
    }

    private static String array(List<String> rows) {
        // An empty list gives "[]".
        return "[" + String.join(",", rows) + "]";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/quizserver/data");
        QuizServer server = new QuizServer(data, port);
        // This prints the real port, which differs from the argument when 0 was given.
        System.out.println("Quiz server stand-in on http://127.0.0.1:" + server.port() + "/ over " + data.toAbsolutePath());
    }
}
