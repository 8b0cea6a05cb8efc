/*
 * Stand-in for the city's web servers, for tests and the start example. stubs/hosts sends every host
 * the app names to 127.0.0.1, where this listens on port 80. Host names are ignored; it dispatches on
 * the path:
 *   /mobileapp/NAME.php       the city's mobile server: XML feeds from stubs/data/mobileapp/NAME.xml,
 *                             File-Upload.php (filename, image as Base64; kept in PHOTOS) and
 *                             uploadPhoto.php (a report's form fields; kept in REPORTS)
 *   .../_layouts/listfeed.aspx?List={ID}   its RSS list feeds, stubs/data/listfeed/ID.xml
 *   /ArcGIS[10]/rest/services/ParcelQuery/MapServer/N/query?text=T   its ArcGIS layers: the features of
 *                             stubs/data/arcgis/ParcelQuery-N.json whose display field contains T, ignoring case
 *   /ArcGIS[10]/rest/services/Locators/.../GeocodeServer/reverseGeocode   the nearest address parcel
 *                             (a layer 3 NAME that is a layer 2 address) within distance metres
 *   /maps/api/geocode/json    Google's geocoding API: the first layer 3 record whose NAME contains address
 * Every answer is computed from the data files and the request. The data directory is stubs/data under
 * the working directory, or -Dcityserver.data=DIR.
 * It is a small HTTP/1.1 server on a ServerSocket rather than com.sun.net.httpserver, because the JDK
 * server answers 400 to a request line with a raw '{' or '}', which the news and events screens send.
 */
package cityserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityServer {

    /** Photos received by File-Upload.php: file name to decoded bytes. */
    public static final Map<String, byte[]> PHOTOS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Reports received by uploadPhoto.php: each one's form fields, in the order received. */
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());

    private static final String XML = "text/xml; charset=UTF-8", JSON = "application/json; charset=UTF-8",
            TEXT = "text/plain; charset=UTF-8";
    private static final Pattern LAYER = Pattern.compile("/ArcGIS(?:10)?/rest/services/ParcelQuery/MapServer/(\\d+)/query");
    private static final Pattern REVERSE = Pattern.compile("/ArcGIS(?:10)?/rest/services/Locators/[^/]+/GeocodeServer/reverseGeocode");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");

    private static ServerSocket server;
    private static Thread acceptor;
    private static Path data;

    private record Reply(int status, String type, byte[] body) {
        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(UTF_8));
        }
    }

    private CityServer() {
    }

    public static synchronized void start() {
        if (server != null) return;
        data = Paths.get(System.getProperty("cityserver.data", "stubs/data")).toAbsolutePath();
        if (!Files.isDirectory(data)) throw new IllegalStateException("CityServer: no data directory " + data);
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress("127.0.0.1", 80));
            server = s;
            acceptor = daemon(() -> {
                while (!s.isClosed()) {
                    try {
                        Socket client = s.accept();
                        if (s.isClosed()) client.close(); // accepted while stop() was closing
                        else daemon(() -> serve(client));
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException("CityServer: cannot listen on 127.0.0.1:80", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.close();
            // The listening socket only goes away once the thread blocked in accept() has left it.
            acceptor.join(5_000);
        } catch (IOException ignored) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = null;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "cityserver");
        t.setDaemon(true);
        t.start();
        return t;
    }

    // ---- HTTP/1.1: one request per connection, answered with Connection: close ----

    private static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(10_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            OutputStream out = socket.getOutputStream();
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Reply reply;
            try {
                reply = handle(request[1], headers.getOrDefault("content-type", ""), body);
            } catch (IOException e) {
                reply = new Reply(500, TEXT, "Server error: " + e);
            } catch (Exception e) {
                reply = new Reply(400, TEXT, "Bad request: " + e);
            }
            String reason = switch (reply.status()) { case 200 -> "OK"; case 404 -> "Not Found"; case 500 -> "Internal Server Error"; default -> "Bad Request"; };
            out.write(("HTTP/1.1 " + reply.status() + " " + reason + "\r\nContent-Type: " + reply.type() + "\r\nContent-Length: "
                    + reply.body().length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            out.write(reply.body());
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.write(c);
        }
        return b.toString(ISO_8859_1);
    }

    /**
     * Query parameters (URL-encoded as ISO-8859-1, as the app sends them) plus, for a form POST, its fields in the
     * Content-Type's charset, ISO-8859-1 when none is given (as UrlEncodedFormEntity encodes).
     */
    private static Reply handle(String target, String contentType, byte[] body) throws Exception {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = form(q < 0 ? "" : target.substring(q + 1), ISO_8859_1);
        if (contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            Matcher cs = CHARSET.matcher(contentType);
            params.putAll(form(new String(body, ISO_8859_1), cs.find() ? Charset.forName(cs.group(1)) : ISO_8859_1));
        }
        Matcher m;
        if (path.startsWith("/mobileapp/")) return mobile(path.substring("/mobileapp/".length()), params);
        if (path.endsWith("/_layouts/listfeed.aspx")) {
            String list = params.getOrDefault("List", "").replaceAll("[{}]", "").toUpperCase(Locale.ROOT);
            return list.matches("[0-9A-F-]+") ? file("listfeed/" + list + ".xml", XML) : notFound(target);
        }
        if ((m = LAYER.matcher(path)).matches()) return query(m.group(1), params.getOrDefault("text", ""));
        if (REVERSE.matcher(path).matches()) return reverseGeocode(params);
        if (path.equals("/maps/api/geocode/json")) return geocode(params.getOrDefault("address", ""));
        return notFound(target);
    }

    private static Map<String, String> form(String encoded, Charset charset) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return fields;
    }

    // ---- the mobile server ----

    private static Reply mobile(String name, Map<String, String> fields) throws IOException {
        switch (name) {
            case "File-Upload.php": {
                String file = fields.get("filename"), image = fields.get("image");
                if (file == null || image == null) return new Reply(400, TEXT, "Missing filename or image.");
                byte[] bytes = Base64.getMimeDecoder().decode(image);
                PHOTOS.put(file, bytes);
                return new Reply(200, TEXT, "Received file " + file + " (" + bytes.length + " bytes).");
            }
            case "uploadPhoto.php": {
                int number;
                synchronized (REPORTS) {
                    REPORTS.add(fields);
                    number = REPORTS.size();
                }
                return new Reply(200, TEXT, "Thank you. Your report number is " + number + ".");
            }
            default:
                return name.matches("[A-Za-z0-9_-]+\\.php") ? file("mobileapp/" + name.replace(".php", ".xml"), XML) : notFound(name);
        }
    }

    private static Reply file(String name, String type) throws IOException {
        Path p = data.resolve(name);
        return Files.isRegularFile(p) ? new Reply(200, type, Files.readAllBytes(p)) : notFound(name);
    }

    private static Reply notFound(String what) {
        return new Reply(404, TEXT, "Not found: " + what);
    }

    // ---- ArcGIS and Google ----

    private static JSONObject layer(String n) throws Exception {
        Path p = data.resolve("arcgis/ParcelQuery-" + n + ".json");
        return Files.isRegularFile(p) ? new JSONObject(new String(Files.readAllBytes(p), UTF_8)) : null;
    }

    /** The attributes of each feature of a layer, in file order. */
    private static List<JSONObject> records(JSONObject layer) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray features = layer.getJSONArray("features");
        for (int i = 0; i < features.length(); i++) list.add(features.getJSONObject(i).getJSONObject("attributes"));
        return list;
    }

    /** The search rule of the layer queries and the geocoder: the value contains the text, ignoring case. */
    private static boolean contains(String value, String text) {
        return value.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    /**
     * Only text is read: where, outFields and returnGeometry are ignored, and features carry no
     * geometry. An ArcGIS layer query applies those parameters and returns geometry by default.
     */
    private static Reply query(String n, String text) throws Exception {
        JSONObject layer = layer(n);
        if (layer == null) return notFound("layer " + n);
        String field = layer.getString("displayFieldName");
        JSONArray found = new JSONArray();
        for (JSONObject attributes : records(layer))
            if (contains(attributes.optString(field), text))
                found.put(new JSONObject().put("attributes", attributes));
        return json(new JSONObject().put("displayFieldName", field).put("features", found));
    }

    private static Reply reverseGeocode(Map<String, String> params) throws Exception {
        JSONObject point = new JSONObject(params.get("location"));
        double x = point.getDouble("x"), y = point.getDouble("y");
        double best = Double.parseDouble(params.getOrDefault("distance", "100"));
        Set<String> addresses = new HashSet<>();
        JSONObject layer2 = layer("2");
        for (JSONObject attributes : records(layer2))
            addresses.add(attributes.getString(layer2.getString("displayFieldName")).toUpperCase(Locale.ROOT));
        JSONObject nearest = null;
        for (JSONObject parcel : records(layer("3"))) {
            if (!addresses.contains(parcel.getString("NAME").toUpperCase(Locale.ROOT))) continue;
            double d = metres(y, x, dms(parcel.getString("LATITUDE")), dms(parcel.getString("LONGITUDE")));
            if (d <= best) {
                best = d;
                nearest = parcel;
            }
        }
        if (nearest == null)
            return json(new JSONObject().put("error", new JSONObject().put("code", 500)
                    .put("message", "Unable to find address for the specified location.")));
        // The answer holds only the address's KeyField, whereas ArcGIS's reverseGeocode also
        // returns a location object with the matched point.
        return json(new JSONObject().put("address", new JSONObject().put("KeyField", nearest.getString("NAME"))));
    }

    /**
     * Answers with at most the first NAME match and only geometry.location. Google's geocoder can
     * return several results, each also carrying formatted_address and address_components, and it
     * needs an API key.
     */
    private static Reply geocode(String address) throws Exception {
        for (JSONObject place : records(layer("3"))) {
            if (!contains(place.getString("NAME"), address)) continue;
            JSONObject location = new JSONObject().put("lat", dms(place.getString("LATITUDE"))).put("lng", dms(place.getString("LONGITUDE")));
            JSONObject result = new JSONObject().put("geometry", new JSONObject().put("location", location));
            return json(new JSONObject().put("results", new JSONArray().put(result)).put("status", "OK"));
        }
        return json(new JSONObject().put("results", new JSONArray()).put("status", "ZERO_RESULTS"));
    }

    private static Reply json(JSONObject answer) throws Exception {
        return new Reply(200, JSON, answer.toString());
    }

    /** Degrees from text such as 41°58'2.68" or -91°41'20.00". */
    static double dms(String text) {
        String s = text.trim();
        String[] p = s.replace("-", "").split("[^0-9.]+");
        double degrees = Double.parseDouble(p[0]) + Double.parseDouble(p[1]) / 60 + Double.parseDouble(p[2]) / 3600;
        return s.startsWith("-") ? -degrees : degrees;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6_371_008.8 * Math.asin(Math.sqrt(h));
    }
}
