// Stand-in for Google Drive's v3 API (https://www.googleapis.com/, not to be had): the file calls of settings/backup/DriveBackupActivity.kt (list, resumable upload, media download, delete) on a plain JDK HTTP server, each account's files kept in memory under its bearer token; point the app at it with -Dlucidity.drive.url=http://127.0.0.1:PORT/ .
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Holds all files in memory under random ids, each owned by the raw bearer token, which is taken
 * unchecked, unlike Google Drive, which validates it. An upload takes two calls: a POST stores the
 * metadata in uploads and returns a Location with upload_id, then a PUT turns that entry into a
 * file with id, times and size. Every file route answers 404 for another owner's file.
 */
public final class DriveServer extends StandInServer {

    private static final DateTimeFormatter RFC_3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern MIME_TYPE_QUERY = Pattern.compile("\\s*mimeType\\s*=\\s*'([^']*)'\\s*");

    /** A file, or an upload not yet sent (no content): its owner (bearer token), metadata and content. */
    private record Stored(String owner, JsonObject metadata, byte[] content) {}

    /** The files by id, and the resumable uploads begun by upload id. */
    private final Map<String, Stored> files = new ConcurrentHashMap<>();
    private final Map<String, Stored> uploads = new ConcurrentHashMap<>();

    /** Port 0 takes a free port. */
    public DriveServer(int port) throws IOException {
        super(port);
        start("/");
    }

    /** The root URL to give the app as lucidity.drive.url. */
    public String url() {
        return url("/");
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            if (authorization == null || !authorization.startsWith("Bearer ")) {
                send(exchange, 401, error(401, "Login Required."));
                return;
            }
            String owner = authorization.substring(7);
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                send(exchange, 200, list(owner, query(exchange, "spaces"),
                        query(exchange, "q"), query(exchange, "orderBy")));
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")
                    && "resumable".equals(query(exchange, "uploadType"))) {
                beginUpload(exchange, owner);
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
                finishUpload(exchange, owner, query(exchange, "upload_id"));
            } else if (path.startsWith("/drive/v3/files/")) {
                String id = path.substring("/drive/v3/files/".length());
                Stored file = files.get(id);
                if (file == null || !owner.equals(file.owner())) {
                    send(exchange, 404, error(404, "File not found: " + id + "."));
                } else if (method.equals("DELETE")) {
                    files.remove(id);
                    send(exchange, 204, null);
                } else if (method.equals("GET") && "media".equals(query(exchange, "alt"))) {
                    send(exchange, 200, file.metadata().get("mimeType").getAsString(), file.content());
                } else if (method.equals("GET")) {
                    send(exchange, 200, select(file.metadata(), query(exchange, "fields")));
                } else {
                    send(exchange, 405, error(405, "Method not allowed."));
                }
            } else {
                send(exchange, 404, error(404, "Not found."));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 400, error(400, String.valueOf(e.getMessage())));
        }
    }

    /** The owner's files in the space, those of the mimeType the query names, in the given order. */
    private JsonObject list(String owner, String spaces, String q, String orderBy) {
        String mimeType = null;
        // Only a single mimeType = '...' clause is understood and anything else gives a 400,
        // whereas Google Drive accepts its full query language.
        if (q != null) {
            Matcher matcher = MIME_TYPE_QUERY.matcher(q);
            if (!matcher.matches()) throw new IllegalArgumentException("Invalid Value: q");
            mimeType = matcher.group(1);
        }
        boolean appData = "appDataFolder".equals(spaces);
        List<JsonObject> found = new ArrayList<>();
        for (Stored file : files.values()) {
            JsonObject metadata = file.metadata();
            boolean inAppData = metadata.has("parents") && metadata.getAsJsonArray("parents").contains(new JsonPrimitive("appDataFolder"));
            if (owner.equals(file.owner()) && inAppData == appData
                    && (mimeType == null || mimeType.equals(metadata.get("mimeType").getAsString()))) {
                // Any fields parameter is ignored here and each file's full metadata is returned,
                // whereas Google Drive returns only the requested or default fields.
                found.add(metadata);
            }
        }
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<JsonObject> comparator = Comparator.comparing(f -> f.has(order[0]) ? f.get(order[0]).getAsString() : "");
            found.sort(order.length > 1 && order[1].equals("desc") ? comparator.reversed() : comparator);
        }
        JsonArray array = new JsonArray();
        found.forEach(array::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("kind", "drive#fileList");
        reply.add("files", array);
        return reply;
    }

    /** The first request of a resumable upload carries the metadata; the reply's Location takes the content. */
    private void beginUpload(HttpExchange exchange, String owner) throws IOException {
        byte[] body = body(exchange);
        JsonObject metadata = body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
        if (!metadata.has("mimeType") && type != null) metadata.addProperty("mimeType", type);
        String uploadId = UUID.randomUUID().toString();
        uploads.put(uploadId, new Stored(owner, metadata, null));
        exchange.getResponseHeaders().set("Location", url() + "upload/drive/v3/files?"
                + exchange.getRequestURI().getRawQuery() + "&upload_id=" + uploadId);
        send(exchange, 200, null);
    }

    /** The content in one piece makes the file, created and modified now. */
    private void finishUpload(HttpExchange exchange, String owner, String uploadId) throws IOException {
        Stored upload = uploadId == null ? null : uploads.get(uploadId);
        if (upload == null || !owner.equals(upload.owner())) {
            send(exchange, 404, error(404, "Upload not found."));
            return;
        }
        uploads.remove(uploadId);
        // Unlike Google Drive, the content must arrive in one PUT; a Content-Range chunk is stored
        // as if it were the whole file.
        byte[] content = body(exchange);
        JsonObject metadata = upload.metadata();
        String id = UUID.randomUUID().toString().replace("-", "");
        String now = RFC_3339.format(Instant.now());
        metadata.addProperty("kind", "drive#file");
        metadata.addProperty("id", id);
        if (!metadata.has("name")) metadata.addProperty("name", "Untitled");
        if (!metadata.has("mimeType")) metadata.addProperty("mimeType", "application/octet-stream");
        metadata.addProperty("createdTime", now);
        metadata.addProperty("modifiedTime", now);
        metadata.addProperty("size", String.valueOf(content.length));
        files.put(id, new Stored(owner, metadata, content));
        send(exchange, 200, select(metadata, query(exchange, "fields")));
    }

    /** The request's body, unpacked when the client sent it gzipped. */
    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in).readAllBytes();
    }

    /** The file with only the fields asked for ("a, b, c"); all of them for "*" or none named. */
    private static JsonObject select(JsonObject file, String fields) {
        if (fields == null || fields.equals("*")) return file;
        JsonObject selected = new JsonObject();
        for (String field : fields.split(",")) {
            if (file.has(field.trim())) selected.add(field.trim(), file.get(field.trim()));
        }
        return selected;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    /** java servers.DriveServer [port] */
    public static void main(String[] args) throws IOException {
        DriveServer server = new DriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Drive stand-in at " + server.url());
    }
}
