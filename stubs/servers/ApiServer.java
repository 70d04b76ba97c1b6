// Stand-in for the app's API server (https://api.luciditydreams.com/, not to be had): the five endpoints of network/api/ApiService.java on a plain JDK HTTP server, answers computed from the request; point the app at it with -Dlucidity.api.url=http://127.0.0.1:PORT/ .
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers five routes under /v1/ for any caller sending a Bearer token with at least one character
 * after it; the first 28 hex digits of the token's SHA-256 become the user id that scopes tasks
 * and messaging tokens. Analysis runs on polling: analyze-dream stores a PROCESSING task with its
 * request, and only a task-status call made at least processingMillis later settles it, FAILED
 * when the dream contains kill, killed or murder, else COMPLETE with an analysis built from the
 * keyword tables. Completed analyses are kept by uuid, so analysis-feedback succeeds only for
 * those; task replies omit the stored request.
 */
public final class ApiServer extends StandInServer {

    private static final Set<String> STOP_WORDS = new LinkedHashSet<>(Arrays.asList(
            "the", "and", "then", "than", "that", "this", "there", "their", "they", "them", "was", "were", "with",
            "from", "into", "onto", "over", "under", "about", "after", "before", "while", "when", "where", "what",
            "which", "who", "had", "have", "has", "been", "being", "but", "for", "not", "all", "some", "very",
            "just", "like", "felt", "feel", "could", "would", "should", "its", "his", "her", "our", "your",
            "myself", "suddenly", "again", "also", "out", "off", "down", "back", "through", "saw", "see",
            "dream", "dreamt", "dreamed", "went", "came", "got", "did", "was", "are", "is", "a", "an", "in", "on",
            "at", "to", "of", "my", "me", "we", "he", "she", "it", "i", "you", "so", "as", "by", "or", "be"));
    private static final Set<String> PLACE_WORDS = new LinkedHashSet<>(Arrays.asList("in", "at", "inside", "near", "into"));
    // Words that express each of the eight emotions of an analysis.
    private static final Map<String, List<String>> EMOTION_WORDS = new LinkedHashMap<>();
    // Themes with the words that bring them up.
    private static final Map<String, List<String>> THEME_WORDS = new LinkedHashMap<>();

    static {
        EMOTION_WORDS.put("joy", Arrays.asList("happy", "joy", "glad", "laughed", "laughing", "fun", "delighted", "free"));
        EMOTION_WORDS.put("trust", Arrays.asList("trust", "safe", "friend", "friends", "helped", "together", "calm"));
        EMOTION_WORDS.put("fear", Arrays.asList("afraid", "scared", "fear", "terrified", "panic", "chased", "nightmare"));
        EMOTION_WORDS.put("surprise", Arrays.asList("surprised", "suddenly", "unexpected", "shocked", "strange"));
        EMOTION_WORDS.put("sadness", Arrays.asList("sad", "cried", "crying", "lost", "alone", "lonely", "tears"));
        EMOTION_WORDS.put("disgust", Arrays.asList("disgusting", "dirty", "rotten", "gross", "disgusted"));
        EMOTION_WORDS.put("anger", Arrays.asList("angry", "furious", "shouted", "fight", "fighting", "mad"));
        EMOTION_WORDS.put("anticipation", Arrays.asList("waiting", "exam", "late", "hoping", "expected", "soon"));
        THEME_WORDS.put("flying", Arrays.asList("fly", "flying", "flew", "float", "floating", "wings"));
        THEME_WORDS.put("falling", Arrays.asList("fall", "falling", "fell", "cliff"));
        THEME_WORDS.put("being_chased", Arrays.asList("chased", "chasing", "running", "ran", "escape"));
        THEME_WORDS.put("water", Arrays.asList("water", "sea", "ocean", "river", "lake", "swimming", "rain"));
        THEME_WORDS.put("home", Arrays.asList("house", "home", "room", "kitchen", "door"));
        THEME_WORDS.put("school", Arrays.asList("school", "exam", "teacher", "class", "test"));
    }

    /** How long an analysis task stays PROCESSING. */
    public volatile long processingMillis;
    private final Map<String, JsonObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, Long> taskStarts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> analyses = new ConcurrentHashMap<>();
    /** Feedback values by analysis uuid, and messaging tokens by user, as they were sent. */
    public final Map<String, JsonObject> feedback = new ConcurrentHashMap<>();
    public final Map<String, String> fcmTokens = new ConcurrentHashMap<>();

    /** Port 0 takes a free port; an analysis task stays PROCESSING for processingMillis. */
    public ApiServer(int port, long processingMillis) throws IOException {
        super(port);
        this.processingMillis = processingMillis;
        start("/v1/");
    }

    /** The base URL to give the app as lucidity.api.url. */
    public String url() {
        return url("/");
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                send(exchange, 401, error("INVALID_TOKEN", "A Bearer token is required"));
                return;
            }
            String userId = hash(auth.substring(7)).substring(0, 28);
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post && path.equals("/v1/extract-symbols")) {
                JsonObject body = body(exchange);
                String dream = text(body, "dream");
                String tooShortOrLong = checkLength(dream);
                if (tooShortOrLong != null) {
                    send(exchange, 400, error(tooShortOrLong, "The dream text is not of a length that can be read"));
                    return;
                }
                JsonObject reply = new JsonObject();
                reply.add("symbols", symbols(dream));
                send(exchange, 200, reply);
            } else if (post && path.equals("/v1/analyze-dream")) {
                JsonObject body = body(exchange);
                String dream = text(body, "dream");
                String tooShortOrLong = checkLength(dream);
                if (tooShortOrLong != null) {
                    send(exchange, 400, error(tooShortOrLong, "The dream text is not of a length that can be analysed"));
                    return;
                }
                JsonObject task = new JsonObject();
                task.addProperty("task_id", UUID.randomUUID().toString());
                task.addProperty("user_id", userId);
                task.addProperty("status", "PROCESSING");
                task.addProperty("type", "ANALYZE_DREAM");
                task.add("request", body);
                tasks.put(task.get("task_id").getAsString(), task);
                taskStarts.put(task.get("task_id").getAsString(), System.currentTimeMillis());
                send(exchange, 200, withoutRequest(task));
            } else if (!post && path.equals("/v1/task-status")) {
                String taskId = query(exchange, "taskId");
                JsonObject task = taskId == null ? null : tasks.get(taskId);
                if (task == null || !task.get("user_id").getAsString().equals(userId)) {
                    send(exchange, 404, error("TASK_NOT_FOUND", "No task " + taskId));
                    return;
                }
                finishIfDue(taskId, task);
                send(exchange, 200, withoutRequest(task));
            } else if (post && path.equals("/v1/analysis-feedback")) {
                JsonObject body = body(exchange);
                String uuid = text(body, "analysis_uuid");
                JsonElement values = body.get("feedback_values");
                boolean known = analyses.containsKey(uuid) && values != null && values.isJsonObject();
                if (known) {
                    feedback.put(uuid, values.getAsJsonObject());
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("success", known);
                send(exchange, 200, reply);
            } else if (post && path.equals("/v1/register-fcm-token")) {
                String token = text(body(exchange), "token");
                if (token.isBlank()) {
                    send(exchange, 400, error("HTTP_ERROR_CLIENT", "No token"));
                    return;
                }
                fcmTokens.put(userId, token);
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                send(exchange, 200, reply);
            } else {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error("UNKNOWN_ERROR", String.valueOf(e.getMessage())));
        }
    }

    /** After the processing time the task is analysed: COMPLETE with the analysis, or FAILED. */
    private synchronized void finishIfDue(String taskId, JsonObject task) {
        if (!"PROCESSING".equals(task.get("status").getAsString())
                || System.currentTimeMillis() - taskStarts.get(taskId) < processingMillis) {
            return;
        }
        JsonObject request = task.getAsJsonObject("request");
        String dream = text(request, "dream");
        List<String> words = words(dream);
        if (words.contains("kill") || words.contains("killed") || words.contains("murder")) {
            task.addProperty("status", "FAILED");
            task.add("result", error("CONTENT_FILTERED", "The dream holds content that is not analysed"));
            return;
        }
        JsonObject analysis = analyse(dream, request.has("extract_symbols") && request.get("extract_symbols").getAsBoolean());
        analyses.put(analysis.get("analysis_uuid").getAsString(), analysis);
        task.addProperty("status", "COMPLETE");
        task.add("result", analysis);
    }

    private JsonObject analyse(String dream, boolean extractSymbols) {
        List<String> words = words(dream);
        JsonObject emotions = new JsonObject();
        String strongest = null;
        int strongestHits = 0;
        int totalHits = 0;
        Map<String, List<String>> found = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> emotion : EMOTION_WORDS.entrySet()) {
            List<String> hits = new ArrayList<>();
            for (String word : words) {
                if (emotion.getValue().contains(word)) hits.add(word);
            }
            found.put(emotion.getKey(), hits);
            totalHits += hits.size();
            if (hits.size() > strongestHits) {
                strongestHits = hits.size();
                strongest = emotion.getKey();
            }
        }
        for (Map.Entry<String, List<String>> emotion : found.entrySet()) {
            List<String> hits = emotion.getValue();
            JsonObject detail = new JsonObject();
            detail.addProperty("score_100", totalHits == 0 ? 0 : Math.round(100f * hits.size() / totalHits));
            detail.addProperty("explanation", hits.isEmpty()
                    ? "Nothing in the dream points to " + emotion.getKey() + "."
                    : "The dream speaks of " + String.join(", ", new LinkedHashSet<>(hits)) + ".");
            emotions.add(emotion.getKey(), detail);
        }
        JsonArray themes = new JsonArray();
        for (Map.Entry<String, List<String>> theme : THEME_WORDS.entrySet()) {
            for (String word : words) {
                if (theme.getValue().contains(word)) {
                    String name = theme.getKey().replace('_', ' ');
                    JsonObject entity = new JsonObject();
                    entity.addProperty("theme_name", theme.getKey());
                    entity.addProperty("localized_name", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    entity.addProperty("detection_explanation", "The dream mentions \"" + word + "\".");
                    entity.addProperty("meaning", "Dreams of " + name + " often mirror what occupies you while awake.");
                    entity.addProperty("image_url", "");
                    themes.add(entity);
                    break;
                }
            }
        }
        JsonObject symbols = symbols(dream);
        List<String> named = new ArrayList<>();
        for (String category : new String[]{"characters", "places", "objects"}) {
            for (JsonElement symbol : symbols.getAsJsonArray(category)) {
                if (named.size() < 3) named.add(symbol.getAsString());
            }
        }
        String about = named.isEmpty() ? "this night" : String.join(", ", named);
        JsonObject analysis = new JsonObject();
        analysis.addProperty("interpretation", "Your dream about " + about + " turns around "
                + (themes.size() == 0 ? "your everyday life" : themes.get(0).getAsJsonObject().get("localized_name").getAsString().toLowerCase(Locale.ROOT))
                + (strongest == null ? ", told in a neutral mood." : ", and its strongest feeling is " + strongest + "."));
        analysis.add("themes", themes);
        analysis.add("emotions", emotions);
        analysis.add("symbols", extractSymbols ? symbols : symbols(""));
        analysis.addProperty("dream_insight", strongest == null
                ? "Write down how you felt on waking to see more in your next dream."
                : "Notice where " + strongest + " comes up in your days; your dream of " + about + " echoes it.");
        analysis.addProperty("detected_language", englishWords(words) * 5 >= words.size() ? "en" : "und");
        analysis.addProperty("analysis_version", 1);
        analysis.addProperty("dream_hash", hash(dream));
        analysis.addProperty("analysis_uuid", UUID.randomUUID().toString());
        return analysis;
    }

    /**
     * Symbols are the dream's own words: emotion words are emotions, the word after "in"/"at"/"near"
     * a place, capitalised names within a sentence characters, the other longer words objects.
     */
    private static JsonObject symbols(String dream) {
        Set<String> characters = new LinkedHashSet<>();
        Set<String> places = new LinkedHashSet<>();
        Set<String> objects = new LinkedHashSet<>();
        Set<String> emotions = new LinkedHashSet<>();
        String[] tokens = dream.split("\\s+");
        boolean sentenceStart = true;
        String previous = "";
        for (String token : tokens) {
            String word = token.replaceAll("[^\\p{L}'-]", "");
            String lower = word.toLowerCase(Locale.ROOT);
            if (word.isEmpty()) continue;
            boolean emotion = false;
            for (List<String> emotionWords : EMOTION_WORDS.values()) emotion |= emotionWords.contains(lower);
            if (emotion) {
                emotions.add(lower);
            } else if (PLACE_WORDS.contains(previous) && !STOP_WORDS.contains(lower) && lower.length() > 2) {
                places.add(word);
            } else if (!sentenceStart && Character.isUpperCase(word.charAt(0)) && !lower.equals("i")) {
                characters.add(word);
            } else if (!STOP_WORDS.contains(lower) && lower.length() > 2 && !lower.endsWith("ly") && !lower.endsWith("ed")) {
                objects.add(lower);
            }
            if (!STOP_WORDS.contains(lower) || PLACE_WORDS.contains(lower)) previous = lower;
            sentenceStart = token.endsWith(".") || token.endsWith("!") || token.endsWith("?");
        }
        objects.removeAll(places);
        JsonObject symbols = new JsonObject();
        symbols.add("characters", array(characters));
        symbols.add("places", array(places));
        symbols.add("objects", array(objects));
        symbols.add("emotions", array(emotions));
        symbols.add("other", new JsonArray());
        return symbols;
    }

    private static String checkLength(String dream) {
        int count = words(dream).size();
        if (count < 3) return "DREAM_TOO_SHORT";
        if (dream.length() > 20000) return "DREAM_TOO_LONG";
        return null;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String token : text.toLowerCase(Locale.ROOT).split("[^\\p{L}']+")) {
            if (!token.isEmpty()) words.add(token);
        }
        return words;
    }

    private static int englishWords(List<String> words) {
        int count = 0;
        for (String word : words) {
            if (STOP_WORDS.contains(word)) count++;
        }
        return count;
    }

    private static JsonArray array(Set<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("message", message);
        error.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return error;
    }

    private static JsonObject withoutRequest(JsonObject task) {
        JsonObject copy = task.deepCopy();
        copy.remove("request");
        return copy;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** java servers.ApiServer [port] [processingMillis] */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Long.parseLong(args[1]) : 2000);
        System.out.println("API stand-in at " + server.url());
    }
}
