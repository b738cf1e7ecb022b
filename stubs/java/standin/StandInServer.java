/*
 * Stand-in for the app's servers, which cannot be reached here: the campus mobile API
 * (mobileapi.example), the directory services (directory.example, directory-service.example), the
 * course API (api.example), the news site (news.ncsu.edu), the file VirusInfo reads
 * (storage.googleapis.com) and the radio stream (203.0.113.12:9000). JDK only.
 *
 * It is an HTTP proxy on 127.0.0.1, port = system property http.proxyPort; the JVM's
 * http(s).proxyHost/Port point at it, so the app keeps its own URLs. Plain requests arrive with
 * absolute URIs; https ones as CONNECT host:443, answered with a TLS server socket from the PKCS12
 * keystore named by system property stubs.keystore (password stubs-tls).
 *
 * Answers come from <data>/http/<host>/<path>, <data> = system property stubs.data (default
 * stubs/data), host without port:
 * - a path naming a folder (such as /search/) is served from the file "index" in it;
 * - the values of a query's parameters (all but name and per_page, in order) are further path
 *   segments, used when that file exists: /dining/menu/x?date=2024-05-02 is served from
 *   dining/menu/x/2024-05-02 if present, else from dining/menu/x;
 * - name=<text> keeps, in the "data" array of a JSON object, the entries whose "displayName"
 *   contains the text, ignoring case (the directory searches);
 * - per_page=<n> keeps the first n entries of a JSON array (the news posts);
 * - a request with "Icy-MetaData: 1" for a file that has a now-playing.txt beside it gets the
 *   Icecast answer: an icy-metaint header, the file's bytes as audio, then a metadata block
 *   StreamTitle='<now-playing text>';
 * - a path with no file is a 404.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {
    private static boolean started;
    private static SSLContext tls;

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each sandbox; a copy
     * that finds the port taken leaves the serving to the copy that bound it.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        int port = Integer.getInteger("http.proxyPort");
        ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            try {
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            } catch (BindException e) {
                server.close();
                started = true;
                return;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null) {
                return;
            }
            String[] request = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if (!request[0].equals("CONNECT")) {
                answer(URI.create(request[1]), headers, s.getOutputStream());
                return;
            }
            String host = request[1].substring(0, request[1].lastIndexOf(':'));
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket tunnel = (SSLSocket) tls().getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                tunnel.setUseClientMode(false);
                InputStream tin = new BufferedInputStream(tunnel.getInputStream());
                line = readLine(tin);
                if (line == null) {
                    return;
                }
                request = line.split(" ");
                answer(URI.create("https://" + host + request[1]), readHeaders(tin), tunnel.getOutputStream());
            }
        } catch (Exception e) {
            // The client went away, or the request was not one this server reads.
            System.err.println("stand-in server: " + e);
        }
    }

    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] password = "stubs-tls".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
        }
        return tls;
    }

    private static void answer(URI uri, Map<String, String> headers, OutputStream out) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Path file = find(uri.getHost(), uri.getPath(), query);
        if (file == null) {
            respond(out, "404 Not Found", "text/plain", ("No file for " + uri).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file);
        Path nowPlaying = file.resolveSibling("now-playing.txt");
        if ("1".equals(headers.get("icy-metadata")) && Files.isRegularFile(nowPlaying)) {
            stream(out, body, new String(Files.readAllBytes(nowPlaying), StandardCharsets.UTF_8).trim());
            return;
        }
        try {
            if (query.containsKey("name")) {
                body = people(body, query.get("name"));
            }
            if (query.containsKey("per_page")) {
                body = first(body, Integer.parseInt(query.get("per_page")));
            }
        } catch (RuntimeException e) {
            respond(out, "500 Internal Server Error", "text/plain",
                    (file + ": " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        if (type == null) {
            type = body.length > 0 && (body[0] == '{' || body[0] == '[') ? "application/json"
                    : body.length > 0 && body[0] == '<' ? "text/xml" : "application/octet-stream";
        }
        respond(out, "200 OK", type, body);
    }

    private static Path find(String host, String path, Map<String, String> query) {
        Path file = Paths.get(System.getProperty("stubs.data", "stubs/data"), "http", host)
                .resolve(path.replaceFirst("^/+", ""));
        Path withQuery = file;
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            if (!parameter.getKey().equals("name") && !parameter.getKey().equals("per_page")
                    && !parameter.getValue().isEmpty()) {
                withQuery = withQuery.resolve(parameter.getValue());
            }
        }
        if (withQuery != file && Files.isRegularFile(withQuery)) {
            return withQuery;
        }
        if (Files.isDirectory(file)) {
            file = file.resolve("index");
        }
        return Files.isRegularFile(file) ? file : null;
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /**
     * The Icecast way: icy-metaint bytes of audio, then a length byte counting 16-byte units and
     * the metadata, padded with zeros.
     */
    private static void stream(OutputStream out, byte[] audio, String title) throws IOException {
        byte[] metadata = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (metadata.length + 15) / 16;
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: " + audio.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(audio);
        out.write(units);
        out.write(Arrays.copyOf(metadata, units * 16));
        out.flush();
    }

    /** The directory searches: the people whose displayName contains name, ignoring case. */
    @SuppressWarnings("unchecked")
    private static byte[] people(byte[] body, String name) {
        Map<String, Object> reply = (Map<String, Object>) new Json(body).value();
        List<Object> matches = new ArrayList<>();
        for (Object person : (List<Object>) reply.get("data")) {
            Object displayName = ((Map<String, Object>) person).get("displayName");
            if (displayName instanceof String && ((String) displayName).toLowerCase(Locale.ROOT)
                    .contains(name.toLowerCase(Locale.ROOT))) {
                matches.add(person);
            }
        }
        reply.put("data", matches);
        return Json.write(reply).getBytes(StandardCharsets.UTF_8);
    }

    /** The first count entries of a JSON array. */
    @SuppressWarnings("unchecked")
    private static byte[] first(byte[] body, int count) {
        List<Object> entries = (List<Object>) new Json(body).value();
        return Json.write(entries.subList(0, Math.min(count, entries.size()))).getBytes(StandardCharsets.UTF_8);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Header names in lower case. */
    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** Just enough JSON to filter and cut the replies: objects, arrays, strings, numbers, literals. */
    private static final class Json {
        private final String text;
        private int at;

        Json(byte[] body) {
            text = new String(body, StandardCharsets.UTF_8);
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                skipSpace();
                if (text.charAt(at) == '}') {
                    at++;
                    return object;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    object.put(key, value());
                    skipSpace();
                } while (text.charAt(at++) == ',');
                expectLast('}');
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                skipSpace();
                if (text.charAt(at) == ']') {
                    at++;
                    return array;
                }
                do {
                    array.add(value());
                    skipSpace();
                } while (text.charAt(at++) == ',');
                expectLast(']');
                return array;
            }
            if (c == '"') {
                return string();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String literal = text.substring(start, at);
            if (literal.equals("true") || literal.equals("false")) {
                return Boolean.valueOf(literal);
            }
            if (literal.equals("null")) {
                return null;
            }
            return new java.math.BigDecimal(literal);
        }

        private String string() {
            expect('"');
            StringBuilder s = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'n': c = '\n'; break;
                        case 'r': c = '\r'; break;
                        case 't': c = '\t'; break;
                        case 'u': c = (char) Integer.parseInt(text.substring(at, at + 4), 16); at += 4; break;
                        default: break;
                    }
                }
                s.append(c);
            }
            return s.toString();
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private void expect(char c) {
            if (text.charAt(at++) != c) {
                throw new IllegalArgumentException("JSON: expected " + c + " at " + (at - 1));
            }
        }

        private void expectLast(char c) {
            if (text.charAt(at - 1) != c) {
                throw new IllegalArgumentException("JSON: expected " + c + " at " + (at - 1));
            }
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String comma = "";
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    out.append(comma);
                    write(entry.getKey(), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    comma = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String comma = "";
                for (Object entry : (List<Object>) value) {
                    out.append(comma);
                    write(entry, out);
                    comma = ",";
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
