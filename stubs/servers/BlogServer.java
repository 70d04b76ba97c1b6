// Stand-in for the blog server (https://blog.sample.example/api/, not to be had): articles and categories in the shapes of data/dao, read from a data folder of markdown files (default stubs/servers/blog), filtered by locale and paged, on a plain JDK HTTP server; point the app at it with -Dlucidity.blog.url=http://127.0.0.1:PORT/api/ .
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Reads the data folder afresh on every request, so edits to the markdown files or categories.txt
 * show up without a restart, and answers only /api/articles and /api/blog-metadata. Articles whose
 * locale matches exactly (any locale when none is given) are sorted by category id, then by their
 * numeric sort value, and cut into 1-based pages: with 30 matches and pageSize 25, page 2 starts
 * at index 25, holds 5 items, and pageCount is (30+24)/25 = 2. Each article carries its category
 * object from categories.txt, whose ids follow the order of its non-comment lines. A malformed
 * file or number yields a 500 with no body.
 */
public final class BlogServer extends StandInServer {

    private final Path folder;

    /**
     * Serves the folder's articles: one `NAME.md` each (header lines `key: value`, a `---` line,
     * then the markdown) and `categories.txt` (`id | title | sort order | pro`). Port 0 takes a
     * free port.
     */
    public BlogServer(int port, Path folder) throws IOException {
        super(port);
        this.folder = folder;
        start("/api/");
    }

    /** The base URL to give the app as lucidity.blog.url. */
    public String url() {
        return url("/api/");
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api/articles")) {
                send(exchange, 200, articles(query(exchange, "locale"),
                        number(query(exchange, "page"), 1), number(query(exchange, "pageSize"), 25)));
            } else if (path.equals("/api/blog-metadata")) {
                send(exchange, 200, metadata());
            } else {
                send(exchange, 404, null);
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, null);
        }
    }

    /** One page of the articles in the locale (all locales without one), by category and order. */
    private JsonObject articles(String locale, int page, int pageSize) throws IOException {
        Map<String, JsonObject> categories = categories();
        List<Map<String, String>> articles = new ArrayList<>();
        for (Map<String, String> article : readArticles()) {
            if (locale == null || locale.equals(article.get("locale"))) articles.add(article);
        }
        articles.sort(Comparator.comparing((Map<String, String> a) -> a.get("category"))
                .thenComparing(a -> Long.parseLong(a.get("sort"))));
        JsonArray data = new JsonArray();
        int from = Math.min(articles.size(), (page - 1) * pageSize);
        for (Map<String, String> article : articles.subList(from, Math.min(articles.size(), from + pageSize))) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("title", article.get("title"));
            attributes.addProperty("subtitle", article.get("subtitle"));
            attributes.addProperty("author", article.get("author"));
            attributes.addProperty("content_md", article.get("content"));
            attributes.addProperty("article_slug", article.get("slug"));
            attributes.addProperty("version", Long.parseLong(article.get("version")));
            attributes.addProperty("sort_order", Long.parseLong(article.get("sort")));
            attributes.addProperty("date", LocalDate.parse(article.get("date")).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            attributes.addProperty("is_pro_content", Boolean.parseBoolean(article.get("pro")));
            JsonObject category = new JsonObject();
            category.add("data", categories.get(article.get("category")));
            attributes.add("article_category", category);
            JsonObject item = new JsonObject();
            item.addProperty("id", article.get("id"));
            item.add("attributes", attributes);
            data.add(item);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("pageSize", pageSize);
        pagination.addProperty("pageCount", (articles.size() + pageSize - 1) / pageSize);
        pagination.addProperty("total", articles.size());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("meta", meta);
        return reply;
    }

    /** The edit version is the sum of the articles' versions; the blog version counts articles and categories. */
    private JsonObject metadata() throws IOException {
        List<Map<String, String>> articles = readArticles();
        int editVersion = 0;
        for (Map<String, String> article : articles) editVersion += Integer.parseInt(article.get("version"));
        JsonObject attributes = new JsonObject();
        attributes.addProperty("articles_edit_version", editVersion);
        attributes.addProperty("blog_version", articles.size() + categories().size());
        JsonObject data = new JsonObject();
        data.addProperty("id", "1");
        data.add("attributes", attributes);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private Map<String, JsonObject> categories() throws IOException {
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (String line : Files.readAllLines(folder.resolve("categories.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|");
            JsonObject attributes = new JsonObject();
            attributes.addProperty("category_id", fields[0].trim());
            attributes.addProperty("title", fields[1].trim());
            attributes.addProperty("sort_order", Long.parseLong(fields[2].trim()));
            attributes.addProperty("is_pro_category", Boolean.parseBoolean(fields[3].trim()));
            JsonObject category = new JsonObject();
            category.addProperty("id", String.valueOf(categories.size() + 1));
            category.add("attributes", attributes);
            categories.put(fields[0].trim(), category);
        }
        return categories;
    }

    private List<Map<String, String>> readArticles() throws IOException {
        List<Map<String, String>> articles = new ArrayList<>();
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".md")).sorted()::iterator) {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                int split = text.indexOf("\n---\n");
                Map<String, String> article = new LinkedHashMap<>();
                for (String line : text.substring(0, split).split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) article.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
                article.put("content", text.substring(split + 5));
                articles.add(article);
            }
        }
        return articles;
    }

    private static int number(String value, int fallback) {
        return value == null ? fallback : Math.max(1, Integer.parseInt(value));
    }

    /** java servers.BlogServer [port] [folder] */
    public static void main(String[] args) throws IOException {
        BlogServer server = new BlogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081,
                Paths.get(args.length > 1 ? args[1] : "stubs/servers/blog"));
        System.out.println("Blog stand-in at " + server.url());
    }
}
