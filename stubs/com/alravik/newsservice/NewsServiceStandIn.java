/*
 * Stand-in for the publisher's news web service, which cannot be had here: the config service, the
 * card service (section fronts, card by id, cards by ids, search), the article service (offline
 * article bodies), the feedback service, the breaking-news banner feeds, the article pages and
 * images the cards link to, and the outside store pages the app scrapes (update check, other apps).
 * A small HTTP server on the loopback interface computes each answer from the request and the data
 * files in data/ beside this class:
 *   config.json            the ConfigContainer; "{{BASE}}" is replaced with this server's base URL
 *   cards.json             every card (Card JSON; server-only "body" paragraphs feed the article pages)
 *   sections/<front>.json  a front's classification and card ids (a config section's data "front")
 *   apps/store.json, apps/store.html   store page data per package and the page template
 * Card URLs and crops a card does not carry are filled in from its id; images are solid PNGs of the
 * asked size made on the fly. Endpoints and JSON shapes follow shared/notes/jobs.md, "Server
 * stand-in needs".
 */
package com.alravik.newsservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class NewsServiceStandIn {

    public static final int DEFAULT_PORT = 8089;

    /** Host of the app icons on the store pages (the pages give them scheme-relative). */
    public static final String ICON_HOST = "lh3.googleusercontent.com";

    /** Fixed outside hosts the app fetches from; outsideHostsInterceptor sends them here. */
    public static final Set<String> OUTSIDE_HOSTS =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("play.google.com", ICON_HOST)));

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new Gson();
    private static final String[] CROPS = {"1x1", "4x3", "3x4", "16x9", "9x16", "full"};
    private static final int[][] CROP_SIZES = {{300, 300}, {400, 300}, {300, 400}, {480, 270}, {270, 480}, {1200, 900}};
    private static final int[] COLORS = {0x1D428A, 0xFDBB30, 0x2E7D32, 0xC62828, 0x6A1B9A, 0x00838F, 0xEF6C00, 0x455A64};

    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, String> storeVersions = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;
    private String base;

    /** Runs the server in the foreground: {@code java ... NewsServiceStandIn [port]}. */
    public static void main(String[] args) throws Exception {
        NewsServiceStandIn standIn = new NewsServiceStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("News service stand-in at " + standIn.getBaseUrl());
        Thread.currentThread().join();
    }

    /** Starts on the loopback interface; port 0 picks a free port. Server threads are daemons. */
    public NewsServiceStandIn start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "news-service-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for the app's ApiUrlBuilder, "http://" + loopback address + ":" + port (no trailing slash). */
    public String getBaseUrl() {
        return base;
    }

    /** The feedback posted so far, oldest first. */
    public List<JsonObject> getFeedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    /** Serves the given version on the package's store page instead of the one in apps/store.json (null: that one). */
    public void setStoreVersion(String packageName, String version) {
        if (version == null) {
            storeVersions.remove(packageName);
        } else {
            storeVersions.put(packageName, version);
        }
    }

    /**
     * An application interceptor (OkHttpClient.Builder.addInterceptor; a network interceptor may not
     * change the host) that sends requests for OUTSIDE_HOSTS to the stand-in at baseUrl, keeping
     * path and query, and lets every other request pass unchanged.
     */
    public static okhttp3.Interceptor outsideHostsInterceptor(String baseUrl) {
        final okhttp3.HttpUrl target = okhttp3.HttpUrl.parse(baseUrl);
        return chain -> {
            okhttp3.HttpUrl url = chain.request().url();
            if (!OUTSIDE_HOSTS.contains(url.host())) {
                return chain.proceed(chain.request());
            }
            okhttp3.HttpUrl local = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        };
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            reply = route(exchange.getRequestMethod().toUpperCase(), uri.getPath(), parseQuery(uri.getRawQuery()), body);
        } catch (JsonParseException | IllegalStateException e) {
            reply = error(400, "Unexpected JSON: " + e.getMessage(), new JsonObject());
        } catch (RuntimeException | IOException e) {
            reply = error(500, e.toString(), new JsonObject());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private Reply route(String method, String path, Map<String, String> query, String body) throws IOException {
        Matcher id;
        if (path.equals("/configservice/config")) {
            return json(200, config());
        } else if (path.equals("/configservice/override")) {
            // A preview config as a push's configOverrideUrl names it: the bare config, no container.
            return json(200, config().get("config"));
        } else if (path.startsWith("/cardservice/search/")) {
            return search(path.substring("/cardservice/search/".length()).toLowerCase());
        } else if (path.equals("/cardservice/cards")) {
            return method.equals("POST") ? cardsByIds(JsonParser.parseString(body)) : error(405, "POST the card ids", new JsonObject());
        } else if ((id = match("/cardservice/card/([^/]+)", path)) != null) {
            JsonObject card = card(id.group(1));
            JsonObject container = container("single", null);
            container.add("card", card == null ? null : forList(card));
            return card == null ? error(404, "No card with id " + id.group(1), container) : json(200, container);
        } else if ((id = match("/(?:articleservice/view/([^/]+)/offline|article/([^/]+)|share/([^/]+))", path)) != null) {
            String cardId = id.group(1) != null ? id.group(1) : id.group(2) != null ? id.group(2) : id.group(3);
            JsonObject card = card(cardId);
            return card == null ? html(404, page("Not found", "<p>No article " + escape(cardId) + "</p>")) : html(200, article(card));
        } else if (path.equals("/feedbackservice/feedback")) {
            return method.equals("POST") ? postFeedback(JsonParser.parseString(body)) : error(405, "POST the feedback", new JsonObject());
        } else if ((id = match("/bannerservice/([^/]+)", path)) != null) {
            return banner(id.group(1));
        } else if (path.startsWith("/images/")) {
            return image(path, query);
        } else if (path.equals("/store/apps/details")) {
            return storePage(query.get("id"));
        } else if (path.startsWith("/legal/")) {
            return linkedPage(base + path);
        }
        return section(method, path, query, body);
    }

    /** A card front: the config section whose endpoint, method and data the request matches. */
    private Reply section(String method, String path, Map<String, String> query, String body) throws IOException {
        JsonObject params = new JsonObject();
        if (method.equals("GET")) {
            query.forEach(params::addProperty);
        } else if (!body.trim().isEmpty()) {
            params = JsonParser.parseString(body).getAsJsonObject();
        }
        for (JsonObject front : fronts()) {
            JsonObject data = front.has("data") ? front.getAsJsonObject("data") : new JsonObject();
            String frontMethod = front.has("method") ? front.get("method").getAsString() : "GET";
            if (path.equals("/" + text(front, "endpoint")) && method.equalsIgnoreCase(frontMethod) && matches(data, params)) {
                JsonElement list = readJson("sections/" + text(data, "front") + ".json");
                if (list == null) {
                    return error(404, "No card list for front " + text(data, "front"), new JsonObject());
                }
                JsonArray cards = new JsonArray();
                for (JsonObject card : cardsOf(list)) {
                    cards.add(forList(card));
                }
                return json(200, container(text(list.getAsJsonObject(), "classification"), cards));
            }
        }
        return error(404, "No section for " + method + " " + path + " " + params, new JsonObject());
    }

    /** The config's sections that have a card list endpoint, subsections included. */
    private List<JsonObject> fronts() throws IOException {
        List<JsonObject> fronts = new ArrayList<>();
        collectFronts(config().getAsJsonObject("config").getAsJsonArray("sections"), fronts);
        return fronts;
    }

    private static void collectFronts(JsonArray sections, List<JsonObject> out) {
        for (JsonElement element : sections) {
            JsonObject section = element.getAsJsonObject();
            if (section.has("endpoint")) {
                out.add(section);
            }
            if (section.has("subsections")) {
                collectFronts(section.getAsJsonArray("subsections"), out);
            }
        }
    }

    private static boolean matches(JsonObject data, JsonObject params) {
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            JsonElement value = params.get(entry.getKey());
            if (value == null || !value.getAsString().equals(entry.getValue().getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** Cards whose headline, abstract, brief or article text contains the term, ignoring case. */
    private Reply search(String term) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonObject card : cards().values()) {
            String text = text(card, "headline") + "\n" + text(card, "abstract") + "\n" + text(card, "brief") + "\n"
                    + (card.has("body") ? card.get("body").toString() : "");
            if (!term.isEmpty() && text.toLowerCase().contains(term)) {
                found.add(forList(card));
            }
        }
        return json(200, container("search", found));
    }

    /** Body: CardsByIdsBody, an object whose one array field holds the ids (a bare array also works). */
    private Reply cardsByIds(JsonElement posted) throws IOException {
        JsonArray ids = posted.isJsonArray() ? posted.getAsJsonArray() : null;
        if (posted.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : posted.getAsJsonObject().entrySet()) {
                ids = ids == null && entry.getValue().isJsonArray() ? entry.getValue().getAsJsonArray() : ids;
            }
        }
        if (ids == null) {
            return error(400, "No card ids in " + posted, new JsonObject());
        }
        Map<Integer, JsonObject> all = cards();
        JsonArray found = new JsonArray();
        for (JsonElement cardId : ids) {
            if (all.containsKey(cardId.getAsInt())) {
                found.add(forList(all.get(cardId.getAsInt())));
            }
        }
        return json(200, container("front", found));
    }

    private Reply postFeedback(JsonElement posted) {
        if (!posted.isJsonObject()) {
            return error(400, "Feedback must be a JSON object", new JsonObject());
        }
        feedback.add(posted.getAsJsonObject());
        JsonObject answer = container(null, null);
        answer.add("feedback", posted);
        return json(200, answer);
    }

    /** The cards of a front's card list (data file sections/<front>.json), in its order. */
    private List<JsonObject> cardsOf(JsonElement list) throws IOException {
        Map<Integer, JsonObject> all = cards();
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement cardId : list.getAsJsonObject().getAsJsonArray("cards")) {
            cards.add(all.get(cardId.getAsInt()));
        }
        return cards;
    }

    /** Breaking-news feed of a front: its most recently updated card and the front's section uuid, or inactive when it has none. */
    private Reply banner(String front) throws IOException {
        JsonElement list = readJson("sections/" + front + ".json");
        if (list == null) {
            return error(404, "No banner feed " + front, new JsonObject());
        }
        JsonObject newest = null;
        for (JsonObject card : cardsOf(list)) {
            newest = newest == null || text(card, "updated").compareTo(text(newest, "updated")) > 0 ? card : newest;
        }
        JsonObject breaking = new JsonObject();
        breaking.addProperty("active", String.valueOf(newest != null));
        if (newest != null) {
            breaking.addProperty("headline", text(newest, "headline"));
            breaking.addProperty("cardId", text(newest, "id"));
            breaking.addProperty("url", text(newest, "mobileUrl"));
            breaking.addProperty("updated", text(newest, "updated"));
            for (JsonObject section : fronts()) {
                if (section.has("data") && front.equals(text(section.getAsJsonObject("data"), "front"))) {
                    breaking.addProperty("frontUuid", text(section, "uuid"));
                }
            }
        }
        JsonObject feed = new JsonObject();
        feed.add("breaking", breaking);
        return json(200, feed);
    }

    /** /images/<name>/<crop>.png or /images/resize?url=<source>: a solid PNG, colour by name, size asked or by crop. */
    private static Reply image(String path, Map<String, String> query) throws IOException {
        String source = path.equals("/images/resize") && query.containsKey("url") ? URI.create(query.get("url")).getPath() : path;
        Matcher file = match("(.*)/(\\w+)\\.png", source);
        int crop = file == null ? 0 : Math.max(0, Arrays.asList(CROPS).indexOf(file.group(2)));
        int width = Math.max(1, Math.min(2048, intParam(query, "width", CROP_SIZES[crop][0])));
        int height = Math.max(1, Math.min(2048, intParam(query, "height", CROP_SIZES[crop][1])));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        String name = file != null ? file.group(1) : source;
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** Store detail page from apps/store.json and the apps/store.html template. */
    private Reply storePage(String packageName) throws IOException {
        JsonObject apps = readJson("apps/store.json").getAsJsonObject();
        if (packageName == null || !apps.has(packageName)) {
            return html(404, page("Not found", "<p>We're sorry, the requested URL was not found on this server.</p>"));
        }
        String html = resource("apps/store.html")
                .replace("{{icon}}", "//" + ICON_HOST + "/images/apps/" + packageName + "/1x1.png")
                .replace("{{package}}", escape(packageName));
        for (String key : new String[]{"name", "description", "whatsNew", "version"}) {
            String value = key.equals("version") && storeVersions.containsKey(packageName)
                    ? storeVersions.get(packageName) : text(apps.getAsJsonObject(packageName), key);
            html = html.replace("{{" + key + "}}", escape(value));
        }
        return html(200, html);
    }

    /** Pages the config links to: legal entries and feedback categories with a url. */
    private Reply linkedPage(String url) throws IOException {
        JsonObject config = config().getAsJsonObject("config");
        JsonArray links = new JsonArray();
        links.addAll(config.getAsJsonArray("legal"));
        links.addAll(config.getAsJsonObject("feedback").getAsJsonArray("categories"));
        for (JsonElement element : links) {
            JsonObject link = element.getAsJsonObject();
            if (url.equals(text(link, "url"))) {
                return html(200, page(text(link, "name"), "<h1>" + escape(text(link, "name")) + "</h1><p>"
                        + escape(text(config, "site")) + "</p><p>" + escape(text(link, "description")) + "</p>"));
            }
        }
        return html(404, page("Not found", "<p>No page at " + escape(url) + "</p>"));
    }

    private static String article(JsonObject card) {
        StringBuilder body = new StringBuilder("<article><p class=\"source\">").append(escape(text(card, "source")))
                .append("</p><h1>").append(escape(text(card, "headline"))).append("</h1><p class=\"byline\">By ")
                .append(escape(text(card, "byline"))).append(" | ").append(escape(text(card, "published"))).append("</p>")
                .append(figure(card.getAsJsonObject("crops"), ""));
        if (card.has("abstract")) {
            body.append("<p><strong>").append(escape(text(card, "abstract"))).append("</strong></p>");
        }
        for (JsonElement paragraph : card.has("body") ? card.getAsJsonArray("body") : new JsonArray()) {
            body.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
        }
        for (JsonElement slide : card.has("slides") ? card.getAsJsonArray("slides") : new JsonArray()) {
            body.append(figure(slide.getAsJsonObject().getAsJsonObject("crops"), text(slide.getAsJsonObject(), "byline")));
        }
        if (card.has("videoUrl")) {
            body.append("<video controls style=\"width:100%\" src=\"").append(escape(text(card, "videoUrl"))).append("\"></video>");
        }
        return page(text(card, "headline"), body.append("</article>").toString());
    }

    private static String figure(JsonObject crops, String caption) {
        return "<figure><img src=\"" + escape(text(crops, "image_4x3")) + "\" alt=\"\" style=\"width:100%\"><figcaption>"
                + escape(caption) + "</figcaption></figure>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, "
                + "initial-scale=1\"><title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** A test's own change to the served config ("config" object), or null to serve config.json as it is. */
    public static volatile java.util.function.Consumer<JsonObject> configChange;

    private JsonObject config() throws IOException {
        JsonObject container = JsonParser.parseString(resource("config.json").replace("{{BASE}}", base)).getAsJsonObject();
        java.util.function.Consumer<JsonObject> change = configChange;
        if (change != null) {
            change.accept(container.getAsJsonObject("config"));
        }
        return container;
    }

    private JsonObject card(String id) throws IOException {
        return id.matches("\\d{1,9}") ? cards().get(Integer.valueOf(id)) : null;
    }

    /** Every card by id, with the URLs and crops it does not carry filled in from its id. */
    private Map<Integer, JsonObject> cards() throws IOException {
        Map<Integer, JsonObject> cards = new LinkedHashMap<>();
        for (JsonElement element : readJson("cards.json").getAsJsonArray()) {
            JsonObject card = element.getAsJsonObject();
            int id = card.get("id").getAsInt();
            String image = "card-" + id;
            for (JsonElement slide : card.has("slides") ? card.getAsJsonArray("slides") : new JsonArray()) {
                String slideImage = "card-" + id + "-slide-" + text(slide.getAsJsonObject(), "id");
                image = image.equals("card-" + id) ? slideImage : image; // a gallery shows its first slide
                putIfAbsent(slide.getAsJsonObject(), "crops", crops(slideImage));
            }
            putIfAbsent(card, "mobileUrl", new JsonPrimitive(base + "/article/" + id));
            putIfAbsent(card, "shareUrl", new JsonPrimitive(base + "/share/" + id));
            if ("video".equals(text(card, "type"))) {
                putIfAbsent(card, "videoUrl", new JsonPrimitive(base + "/video/" + id + ".mp4"));
            }
            putIfAbsent(card, "crops", crops(image));
            cards.put(id, card);
        }
        return cards;
    }

    private JsonObject crops(String image) {
        JsonObject crops = new JsonObject();
        for (String crop : CROPS) {
            crops.addProperty("image_" + crop, base + "/images/" + image + "/" + crop + ".png");
        }
        return crops;
    }

    /** A card as the card service sends it: without the server-only article body. */
    private static JsonObject forList(JsonObject card) {
        JsonObject copy = card.deepCopy();
        copy.remove("body");
        return copy;
    }

    /** The CardContainer fields (error, reason, classification), plus the cards when given. */
    private static JsonObject container(String classification, JsonArray cards) {
        JsonObject container = new JsonObject();
        container.addProperty("error", false);
        container.addProperty("reason", "");
        container.addProperty("classification", classification);
        container.add("cards", cards);
        return container;
    }

    private static void putIfAbsent(JsonObject object, String key, JsonElement value) {
        if (!object.has(key)) {
            object.add(key, value);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int intParam(Map<String, String> query, String key, int fallback) {
        String value = query.get(key);
        return value != null && value.matches("\\d{1,5}") ? Integer.parseInt(value) : fallback;
    }

    private static Matcher match(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.matches() ? matcher : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null || rawQuery.isEmpty() ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length < 2 ? "" : URLDecoder.decode(parts[1], "UTF-8"));
        }
        return query;
    }

    /** A data file's JSON, or null when there is none; names are checked so they stay inside data/. */
    private static JsonElement readJson(String name) throws IOException {
        String text = name.matches("[\\w-]+(/[\\w-]+)?\\.json") ? resource(name) : null;
        return text == null ? null : JsonParser.parseString(text);
    }

    /** Reads data/<name> from the class path, or from the source tree (stubs/) when run from the project. */
    private static String resource(String name) throws IOException {
        InputStream in = NewsServiceStandIn.class.getResourceAsStream("data/" + name);
        Path file = Paths.get("stubs", "com", "alravik", "newsservice", "data", name);
        if (in == null && !Files.isRegularFile(file)) {
            return null;
        }
        try (InputStream stream = in != null ? in : Files.newInputStream(file)) {
            return new String(readAll(stream), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Reply json(int status, JsonElement json) {
        return new Reply(status, JSON, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int status, String html) {
        return new Reply(status, HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String reason, JsonObject container) {
        container.addProperty("error", true);
        container.addProperty("reason", reason);
        return json(status, container);
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
