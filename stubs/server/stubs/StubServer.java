/*
 * Stand-in for the outside servers the program names: YouTube's results and watch pages, the
 * timedtext captions, the caption service, the article site, CopyScape's API, the licence server
 * (always 0: inactive) and WordPress blogs (any other Host). One server on 127.0.0.1:80 tells them
 * apart by the Host header, on the small data below. Run as root: java stubs/server/stubs/StubServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    /**
     * Video id, title, timedtext caption lines ('|' between lines) or null, the caption
     * service's captions or null.
     */
    static final String[][] VIDEOS = {
        {"pAsTa0sauce", "Quick pasta sauce", "Chop the tomatoes.|Simmer them with oil &amp; salt.|It&#39;s ready in ten minutes.", null},
        {"pAsTa0garlc", "Pasta with garlic", null, "Fry the garlic slowly. Toss the pasta in the pan."},
        {"pAsTa0taste", "Pasta tasting live", null, null}};
    static final String[][] ARTICLES = {
        {"Growing tomatoes at home", "Tomatoes need full sun and steady water. Plant them after the last frost and tie the stems to a stake so the fruit stays off the ground."},
        {"Saving money on groceries", "Write a list before you go to the shop and buy only what is on it. Cheap store brands are often as good as the big names."},
        {"Training a new puppy", "Start with short lessons and reward good behaviour at once. A tired puppy learns better, so play before each lesson."}};
    static final String[][] BLOG_USERS = {{"demo_user", "YOUR_PASSWORD"}};
    static final int PAGE_SIZE = 5;
    /**
     * Published posts by blog host, each as title and content.
     */
    public static final Map<String, List<String[]>> POSTS = new HashMap<>();
    static final Set<String> SESSIONS = new HashSet<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in servers listening on 127.0.0.1:80");
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        route(exchange);
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    static void route(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(params(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        switch (host) {
            case "licence.example":
                reply(exchange, 200, "text/plain", "0");
                break;
            case "www.youtube.com":
                youtube(exchange, path, params);
                break;
            case "video.google.com":
                String[] video = video(params.get("v"));
                if (video != null && video[2] != null) {
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?><transcript>");
                    String[] lines = video[2].split("\\|");
                    for (int i = 0; i < lines.length; i++) {
                        // Every line gets start i*3 and dur 3, unlike the real timedtext feed,
                        // which carries each caption's own timing.
                        xml.append("<text start=\"").append(i * 3).append("\" dur=\"3\">").append(lines[i].replace("&", "&amp;")).append("</text>");
                    }
                    reply(exchange, 200, "text/xml", xml.append("</transcript>").toString());
                } else {
                    reply(exchange, 200, "text/plain", "");
                }
                break;
            case "captions.example":
                String url = params.get("url");
                video = url == null ? null : video(url.replaceAll(".*[?&]v=", ""));
                if (video != null && video[3] != null) {
                    reply(exchange, 200, "application/octet-stream", video[3]);
                } else {
                    reply(exchange, 200, "text/html", "<html><body>No captions for this video.</body></html>");
                }
                break;
            case "articles.example":
                articles(exchange, path, params);
                break;
            case "www.copyscape.com":
                copyscape(exchange, params);
                break;
            default:
                wordpress(exchange, host, path, params);
        }
    }

    static void youtube(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals("/results")) {
            List<String[]> found = new ArrayList<>();
            for (String[] video : VIDEOS) {
                if (matches(video[1], params.get("search_query"))
                        && (!"cc".equals(params.get("filters")) || video[2] != null || video[3] != null)) {
                    found.add(video);
                }
            }
            int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
            StringBuilder html = new StringBuilder("<html><head><title>YouTube</title></head><body>");
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                html.append("<div><a href=\"/watch?v=").append(found.get(i)[0]).append("\">").append(found.get(i)[1]).append("</a></div>");
            }
            reply(exchange, 200, "text/html", html.append("</body></html>").toString());
            return;
        }
        String[] video = video(params.get("v"));
        if (path.equals("/watch") && video != null) {
            String captions = video[2] != null ? video[2].replace("|", " ") : video[3] != null ? video[3] : "";
            reply(exchange, 200, "text/html", "<html><head><title>" + video[1] + " - YouTube</title></head><body><h1>"
                    + video[1] + "</h1><div id=\"transcript\">" + captions + "</div></body></html>");
        } else {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
        }
    }

    static void articles(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals("/search")) {
            StringBuilder html = new StringBuilder("<html><head><title>Articles</title></head><body>");
            for (int i = 0; i < ARTICLES.length; i++) {
                if (matches(ARTICLES[i][0] + " " + ARTICLES[i][1], params.get("q"))) {
                    html.append("<p><a href=\"/article/").append(i + 1).append("\">").append(ARTICLES[i][0]).append("</a></p>");
                }
            }
            reply(exchange, 200, "text/html", html.append("</body></html>").toString());
        } else if (path.matches("/article/[1-9]") && Integer.parseInt(path.substring(9)) <= ARTICLES.length) {
            String[] article = ARTICLES[Integer.parseInt(path.substring(9)) - 1];
            reply(exchange, 200, "text/html", "<html><head><title>" + article[0] + "</title></head><body><h1>"
                    + article[0] + "</h1><p>" + article[1] + "</p></body></html>");
        } else {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
        }
    }

    /**
     * CopyScape's csearch: each stored article sharing runs of three or more words with the text.
     */
    static void copyscape(HttpExchange exchange, Map<String, String> params) throws IOException {
        // Any non-empty user name and key are accepted, unlike the real CopyScape API, which
        // answers with an error for an unknown account or a wrong key.
        if (params.get("u") == null || params.get("u").isEmpty() || params.get("k") == null || params.get("k").isEmpty()) {
            reply(exchange, 200, "text/xml", "<response><error>User name and API key are required.</error></response>");
            return;
        }
        String[] text = words(params.get("t"));
        StringBuilder results = new StringBuilder();
        int count = 0;
        // Only the three ARTICLES are compared, whereas real CopyScape searches pages across the
        // web.
        for (int a = 0; a < ARTICLES.length; a++) {
            String[] article = words(ARTICLES[a][1]);
            boolean[] matched = new boolean[text.length];
            for (int i = 0; i < text.length; i++) {
                for (int j = 0; j < article.length; j++) {
                    int run = 0;
                    while (i + run < text.length && j + run < article.length && text[i + run].equals(article[j + run])) {
                        run++;
                    }
                    for (int m = 0; run >= 3 && m < run; m++) {
                        matched[i + m] = true;
                    }
                }
            }
            int wordsMatched = 0;
            for (boolean word : matched) {
                wordsMatched += word ? 1 : 0;
            }
            if (wordsMatched > 0) {
                count++;
                results.append("<result><index>").append(count).append("</index><url>http://articles.example/article/").append(a + 1)
                        .append("</url><title>").append(ARTICLES[a][0]).append("</title><minwordsmatched>").append(wordsMatched)
                        .append("</minwordsmatched></result>");
            }
        }
        reply(exchange, 200, "text/xml", "<response><querywords>" + text.length + "</querywords><count>" + count + "</count>" + results + "</response>");
    }

    static void wordpress(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        // The session is one wp_session cookie looked up in SESSIONS, unlike WordPress, which sets
        // its own logged-in cookies.
        boolean logged = cookie != null && SESSIONS.contains(cookie.replaceAll(".*wp_session=([^;]*).*", "$1"));
        if (path.equals("/wp-login.php")) {
            for (String[] user : BLOG_USERS) {
                if (user[0].equals(params.get("log")) && user[1].equals(params.get("pwd"))) {
                    String session = UUID.randomUUID().toString();
                    SESSIONS.add(session);
                    exchange.getResponseHeaders().add("Set-Cookie", "wp_session=" + session + "; Path=/");
                    logged = true;
                }
            }
        } else if (path.equals("/wp-admin/post.php") && logged) {
            // No nonce is checked before a post is stored, unlike WordPress, which rejects a
            // post.php request without a valid one.
            synchronized (POSTS) {
                if (!POSTS.containsKey(host)) {
                    POSTS.put(host, new ArrayList<String[]>());
                }
                POSTS.get(host).add(new String[]{params.get("post_title"), params.get("content")});
            }
            System.out.println(host + " published: " + params.get("post_title") + "\n" + params.get("content"));
            reply(exchange, 200, "text/html", "<html><head><title>Posts</title></head><body><div id=\"message\">Post published.</div></body></html>");
            return;
        } else if (!path.equals("/wp-admin/post-new.php")) {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        // A successful login falls through to here and answers at once with the Add New Post form
        // and status 200, where WordPress answers a login with a redirect.
        if (logged) {
            reply(exchange, 200, "text/html", "<html><head><title>Add New Post</title></head><body>"
                    + "<form method=\"post\" action=\"/wp-admin/post.php\"><input type=\"text\" id=\"title\" name=\"post_title\">"
                    + "<textarea id=\"content\" name=\"content\"></textarea>"
                    + "<input type=\"submit\" id=\"publish\" name=\"publish\" value=\"Publish\"></form></body></html>");
        } else {
            // A failed login simply shows the form again, with none of the error message that
            // WordPress gives.
            reply(exchange, 200, "text/html", "<html><head><title>Log In</title></head><body>"
                    + "<form method=\"post\" action=\"/wp-login.php\"><input type=\"text\" id=\"user_login\" name=\"log\">"
                    + "<input type=\"password\" id=\"user_pass\" name=\"pwd\">"
                    + "<input type=\"submit\" id=\"wp-submit\" name=\"wp-submit\" value=\"Log In\"></form></body></html>");
        }
    }

    static String[] video(String id) {
        for (String[] video : VIDEOS) {
            if (video[0].equals(id)) {
                return video;
            }
        }
        return null;
    }

    static boolean matches(String text, String keyword) {
        String lower = text.toLowerCase();
        for (String word : words(keyword)) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static String[] words(String text) {
        return text == null || text.trim().isEmpty() ? new String[0] : text.toLowerCase().replaceAll("[^a-z0-9 ]", " ").trim().split(" +");
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
