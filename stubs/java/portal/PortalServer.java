// Stand-in for the portal's servers, which can't be reached here. It does their work in memory,
// seeded from stubs/portal-data.json: accounts, sessions, checksum and request-id checks, gold,
// history, installs, clips, banners, news, referral codes and gift-code stock. It answers
// http://...:80 and https://...:443, a session only over HTTPS; the hosts file stubs/hosts points
// the portal's names here.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    private static final String API = "https://portal.example/api_v8/";
    private static final String CLOSE = API + "gcp_close.php";
    /** A request id more than this far behind the newest one of its session is refused. */
    private static final long REQUEST_ID_WINDOW = 5000;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgaGgAAAKEAYEpRPnTAAAAAElFTkSuQmCC");

    private static PortalServer running;

    public final JSONObject data;
    private final Map<Integer, JSONObject> users = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Long> lastRequestIds = new HashMap<>();
    private final Map<String, Set<Long>> usedRequestIds = new HashMap<>();
    private final Set<String> facebookTokens = new HashSet<>();
    private final Map<String, Integer> clipTokens = new HashMap<>();
    private int nextUserId = 1000100;
    private HttpServer http;
    private HttpsServer https;

    public PortalServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray seed = data.getJSONArray("users");
        for (int i = 0; i < seed.length(); i++) {
            addUser(seed.getJSONObject(i));
        }
    }

    /** The server of this JVM, started on first use from the files that system properties name. */
    public static synchronized PortalServer start() throws Exception {
        if (running == null) {
            PortalServer server = new PortalServer(System.getProperty("portal.data", "stubs/portal-data.json"));
            server.listen(80, 443, System.getProperty("portal.keystore", "target/portal.p12"));
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Portal stand-in listening on ports 80 and 443");
    }

    public void listen(int httpPort, int httpsPort, String keystore) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    // ---- accounts and sessions

    private JSONObject addUser(JSONObject user) throws JSONException {
        for (String list : new String[] {"gold_log", "exchange_log", "preinstalled", "paid_apps", "clicked_banners"}) {
            if (!user.has(list)) {
                user.put(list, new JSONArray());
            }
        }
        users.put(user.getInt("user_id"), user);
        return user;
    }

    private JSONObject newUser(String username, String fullName, String avatar) throws JSONException {
        return addUser(new JSONObject().put("user_id", nextUserId++).put("username", username)
                .put("full_name", fullName).put("avatar_url", avatar).put("gold", 0).put("active_code", 0));
    }

    public synchronized JSONObject user(int userId) {
        return users.get(userId);
    }

    public synchronized String openSession(int userId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, userId);
        return session;
    }

    /** Records that another device used this session with request id {@code id}. */
    public synchronized void seenRequestId(String session, long id) {
        lastRequestIds.put(session, id);
    }

    private JSONObject login(JSONObject user, boolean withSession) throws JSONException {
        StringBuilder packages = new StringBuilder();
        for (JSONObject app : list("apps")) {
            packages.append(packages.length() == 0 ? "" : ";").append(app.getString("package"));
        }
        JSONObject reply = ok().put("user_id", user.getInt("user_id")).put("username", user.getString("username"))
                .put("full_name", user.getString("full_name")).put("gold", user.getInt("gold"))
                .put("avatar_url", user.getString("avatar_url")).put("active_code", user.getInt("active_code"))
                .put("installation_package", packages.toString());
        if (withSession) {
            reply.put("session_id", openSession(user.getInt("user_id")));
        }
        return reply;
    }

    private void addGold(JSONObject user, int gold, String appId, String title) throws JSONException {
        user.put("gold", user.getInt("gold") + gold);
        user.getJSONArray("gold_log").put(new JSONObject().put("gcp_app_id", appId).put("title", title)
                .put("desc", "+" + gold + " GOLD").put("icon_url", "").put("changed_gold", "+" + gold)
                .put("update_time", LocalDate.now().toString()));
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = params(exchange);
            synchronized (this) {
                respond(exchange, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void respond(HttpExchange exchange, Map<String, String> p) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        if (p.containsKey("session_id") && !(exchange instanceof HttpsExchange)) {
            // A session is taken only over HTTPS, so none travels in the clear.
            send(exchange, 403, "text/plain", "session_id over HTTPS only".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", PNG);
        } else if (page.startsWith("gcp_api_")) {
            JSONObject reply = check(page, p);
            send(exchange, 200, "application/json", (reply != null ? reply : api(page, p)).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } else if (page.startsWith("gcp_web_")) {
            // A page's own links and forms carry its session, not a new checksum.
            JSONObject refused = p.containsKey("checksum") ? check(page, p) : null;
            String html = refused != null ? page("Lỗi", esc(refused.getString("error_content"))) : web(page, p);
            if (html.startsWith("Location: ")) {
                exchange.getResponseHeaders().add("Location", html.substring(10));
                send(exchange, 302, "text/html", new byte[0]);
            } else {
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            String html = page("Kiếm GIFTCODE", esc(page));
            if (page.equals("news.php")) {
                JSONObject item = list("news").get(Integer.parseInt(p.getOrDefault("id", "0")));
                html = page(item.getString("post_title"), "<p>" + esc(item.getString("description")) + "</p>");
            }
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                // A name given twice keeps its last value.
                p.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        return p;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- checks

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "OK");
    }

    private static JSONObject fail(String code, String content) throws JSONException {
        return new JSONObject().put("result", "FAIL").put("error_code", code).put("error_content", content);
    }

    /** Checksum, request id and session of a call; null when all hold, else the FAIL reply. */
    private JSONObject check(String page, Map<String, String> p) throws Exception {
        JSONObject keys = data.getJSONObject("checksum_keys");
        JSONObject key = keys.optJSONObject(page) != null ? keys.getJSONObject(page) : keys.getJSONObject("default");
        boolean withSession = key.getBoolean("session");
        String session = p.getOrDefault("session_id", "");
        String base = p.getOrDefault("game_id", "") + p.getOrDefault("request_id", "") + key.getString("key")
                + (withSession ? session : "");
        if (!md5(base).equals(p.get("checksum"))) {
            return fail("97", "Checksum không đúng.");
        }
        if (withSession && session.isEmpty()) {
            return fail("99", "Thiếu session_id.");
        }
        long id;
        try {
            id = Long.parseLong(p.getOrDefault("request_id", ""));
        } catch (NumberFormatException e) {
            return fail("99", "request_id không hợp lệ.");
        }
        String scope = withSession ? session : "";
        long last = lastRequestIds.getOrDefault(scope, 0L);
        Set<Long> used = usedRequestIds.computeIfAbsent(scope, s -> new HashSet<>());
        if (used.contains(id) || id <= last - REQUEST_ID_WINDOW) {
            return fail("96", "request_id đã cũ.").put("previous_request_id", String.valueOf(Math.max(last, id)));
        }
        used.add(id);
        lastRequestIds.put(scope, Math.max(last, id));
        if (withSession && !sessions.containsKey(session)) {
            return fail("98", "Phiên đăng nhập đã hết hạn.").put("previous_request_id", String.valueOf(id));
        }
        return null;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private List<JSONObject> list(String name) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private JSONObject find(String list, String field, String value) throws JSONException {
        for (JSONObject item : list(list)) {
            if (item.getString(field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- API calls

    private JSONObject api(String page, Map<String, String> p) throws Exception {
        JSONObject user = users.get(sessions.get(p.getOrDefault("session_id", "")));
        switch (page) {
            case "gcp_api_login_by_session.php":
                return login(user, false);
            case "gcp_api_get_user_info.php":
                return ok().put("gold", user.getInt("gold"));
            case "gcp_api_logout.php":
                sessions.remove(p.get("session_id"));
                return ok();
            case "gcp_api_get_game_info.php": {
                JSONObject reply = new JSONObject(data.getJSONObject("game_info").toString()).put("result", "OK");
                return reply;
            }
            case "gcp_api_facebook_register.php": {
                if (!facebookTokens.remove(p.getOrDefault("token", ""))) {
                    return fail("95", "Token Facebook không hợp lệ.");
                }
                for (JSONObject known : users.values()) {
                    if (p.getOrDefault("fb_id", "").equals(known.optString("fb_id"))) {
                        return login(known, true);
                    }
                }
                return login(newUser(p.get("fb_username"), p.get("fb_full_name"), p.get("fb_avatar_url"))
                        .put("fb_id", p.get("fb_id")).put("email", p.get("fb_email")), true);
            }
            case "gcp_api_require_installations.php": {
                JSONArray apps = new JSONArray();
                for (JSONObject app : list("apps")) {
                    apps.put(app);
                }
                JSONArray games = new JSONArray();
                for (JSONObject game : list("games")) {
                    JSONObject shown = new JSONObject(game.toString());
                    shown.remove("codes");
                    games.put(shown);
                }
                return ok().put("installation", apps).put("apps2exchange", games);
            }
            case "gcp_api_register_installed_apps.php":
                for (String pkg : p.getOrDefault("existed_installation", "").split(";")) {
                    if (!pkg.isEmpty() && !contains(user.getJSONArray("paid_apps"), pkg)) {
                        user.getJSONArray("preinstalled").put(pkg);
                    }
                }
                return ok();
            case "gcp_api_submit_app_opened.php": {
                String pkg = p.getOrDefault("package_name", "");
                JSONObject app = find("apps", "package", pkg);
                if (app == null || contains(user.getJSONArray("preinstalled"), pkg)
                        || contains(user.getJSONArray("paid_apps"), pkg)) {
                    return fail("94", "Ứng dụng này không được cộng GOLD.");
                }
                user.getJSONArray("paid_apps").put(pkg);
                addGold(user, app.getInt("addition_gold"), String.valueOf(app.getInt("gcp_app_id")),
                        "Mở ứng dụng " + app.getString("name"));
                return ok().put("addition_gold", String.valueOf(app.getInt("addition_gold")));
            }
            case "gcp_api_get_token_for_clip.php": {
                String token = UUID.randomUUID().toString();
                clipTokens.put(token, user.getInt("user_id"));
                return ok().put("token", token);
            }
            case "gcp_api_clip_charging.php": {
                Integer owner = clipTokens.get(p.getOrDefault("token", ""));
                if (owner == null || owner != user.getInt("user_id")) {
                    return fail("93", "Token xem clip không hợp lệ.");
                }
                clipTokens.remove(p.get("token"));
                int gold = data.getJSONObject("game_info").getInt("gold_for_clip");
                addGold(user, gold, "12", "Xem clip");
                return ok().put("addition_gold", String.valueOf(gold));
            }
            case "gcp_api_history.php": {
                JSONArray log = user.getJSONArray("exchange".equals(p.get("action")) ? "exchange_log" : "gold_log");
                JSONArray items = new JSONArray();
                int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
                for (int i = log.length() - 1 - offset; i >= 0 && items.length() < 10; i--) {
                    items.put(log.get(i));
                }
                return ok().put("log_items", items);
            }
            case "gcp_api_get_banner.php": {
                JSONArray banners = new JSONArray();
                for (JSONObject banner : list("banners")) {
                    String cate = banner.getString("cate");
                    if (cate.isEmpty() || cate.equalsIgnoreCase(p.getOrDefault("cate_name", ""))) {
                        boolean clicked = user != null
                                && contains(user.getJSONArray("clicked_banners"), banner.getString("id"));
                        banners.put(new JSONObject(banner.toString()).put("time", "10")
                                .put("click", clicked ? "false" : "true"));
                    }
                }
                return ok().put("banner", banners);
            }
            case "gcp_api_click_banner.php": {
                JSONObject banner = find("banners", "id", p.getOrDefault("banner_id", ""));
                if (banner == null || user == null
                        || contains(user.getJSONArray("clicked_banners"), banner.getString("id"))) {
                    return fail("92", "Banner này đã được cộng GOLD.");
                }
                user.getJSONArray("clicked_banners").put(banner.getString("id"));
                addGold(user, banner.getInt("gold"), "15", "Xem quảng cáo");
                return ok().put("messenger", new JSONObject().put("gold", banner.getString("gold")));
            }
            case "gcp_api_get_tintuc.php": {
                JSONArray items = new JSONArray();
                List<JSONObject> news = list("news");
                int page0 = Math.max(1, Integer.parseInt(p.getOrDefault("page_number", "1")));
                for (int i = (page0 - 1) * 10; i < news.size() && i < page0 * 10; i++) {
                    items.put(new JSONObject(news.get(i).toString())
                            .put("link", "http://portal.example/news.php?id=" + i));
                }
                return ok().put("data", items);
            }
            case "gcp_api_check_active_code.php":
                return activeCode(user, p.getOrDefault("active_code", ""));
            default:
                return fail("90", "Không có chức năng " + page);
        }
    }

    /** A referral code is the Base64 of another user's id less 1000000; it pays both once. */
    private JSONObject activeCode(JSONObject user, String code) throws JSONException {
        JSONObject info = data.getJSONObject("game_info");
        if (user.getInt("active_code") > 0) {
            return new JSONObject().put("result", "FAIL").put("messenge", "Bạn đã nhập mã giới thiệu rồi.");
        }
        JSONObject inviter = null;
        try {
            int id = Integer.parseInt(new String(Base64.getMimeDecoder().decode(code.trim()), StandardCharsets.UTF_8)
                    .trim()) + 1000000;
            inviter = users.get(id);
        } catch (IllegalArgumentException e) {
            inviter = null;
        }
        if (inviter == null || inviter == user) {
            return new JSONObject().put("result", "FAIL").put("messenge", "Mã giới thiệu không đúng.");
        }
        int gold = info.getInt("gold_for_active_code");
        user.put("active_code", inviter.getInt("user_id"));
        addGold(user, gold, "16", "Nhập mã giới thiệu");
        addGold(inviter, info.getInt("gold_for_invite_friend"), "17", "Mời bạn " + user.getString("username"));
        return ok().put("messenge", "Bạn được cộng " + gold + " GOLD.");
    }

    // ---- web pages

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
    }

    private static String hidden(Map<String, String> p, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(esc(p.getOrDefault(name, ""))).append("\">");
        }
        return sb.toString();
    }

    private String web(String page, Map<String, String> p) throws Exception {
        String session = p.getOrDefault("session_id", "");
        JSONObject user = users.get(sessions.get(session));
        String again = "session_id=" + encode(session);
        if (user == null && !page.equals("gcp_web_login.php") && !page.equals("gcp_web_question.php")) {
            return page("Lỗi", "<p>Phiên đăng nhập đã hết hạn.</p>");
        }
        switch (page) {
            case "gcp_web_login.php": {
                String name = p.getOrDefault("username", "").trim();
                if (p.containsKey("form") && !name.isEmpty()) {
                    JSONObject account = null;
                    for (JSONObject known : users.values()) {
                        if (name.equals(known.getString("username"))) {
                            account = known;
                        }
                    }
                    if (account == null) {
                        account = newUser(name, name, "").put("password", p.getOrDefault("password", ""));
                    } else if (!account.optString("password").equals(p.getOrDefault("password", ""))) {
                        return page("Đăng nhập", "<p>Sai mật khẩu.</p>");
                    }
                    return "Location: " + CLOSE + "?result=OK&session_id=" + openSession(account.getInt("user_id"));
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                facebookTokens.add(token);
                return page("Đăng nhập", "<form action=\"" + API + "gcp_web_login.php\" method=\"get\">"
                        + "<input type=\"hidden\" name=\"form\" value=\"1\">"
                        + "<p>Tài khoản <input name=\"username\"></p><p>Mật khẩu <input name=\"password\" type=\"password\"></p>"
                        + "<p><input type=\"submit\" value=\"Đăng nhập\"></p></form>"
                        + link(CLOSE + "?action=LoginByFacebook&token=" + token, "Đăng nhập bằng Facebook"));
            }
            case "gcp_web_exchange.php":
                return exchangePage(user, p, again);
            case "gcp_web_events.php": {
                String body = "";
                if (p.containsKey("checkin")) {
                    String today = LocalDate.now().toString();
                    if (!today.equals(user.optString("checkin"))) {
                        user.put("checkin", today);
                        addGold(user, data.getJSONObject("game_info").getInt("daily_gold"), "12", "Điểm danh");
                        return "Location: " + API + "gcp_web_events.php?has_transaction=1&" + again;
                    }
                    body = "<p>Hôm nay bạn đã điểm danh.</p>";
                }
                return page("Sự kiện", body + "<p>GOLD: " + user.getInt("gold") + "</p>"
                        + link(API + "gcp_web_events.php?checkin=1&" + again, "Điểm danh nhận GOLD")
                        + link(API + "gcp_web_events.php?action=OpenWebExchangeGold&" + again, "Đổi GOLD")
                        + link(API + "gcp_web_events.php?action=OpenSendingActiveCode&" + again, "Gửi mã giới thiệu"));
            }
            case "gcp_web_exchange_gold.php":
                return page("Đổi GOLD", "<p>GOLD: " + user.getInt("gold") + "</p>"
                        + link(API + "gcp_web_exchange_gold.php?action=CallPhone", "Gọi tổng đài")
                        + link(API + "gcp_web_exchange_gold.php?action=SendSMS", "Nhắn tin đổi quà")
                        + link(API + "gcp_web_exchange_gold.php?action=Send_Mail", "Gửi mail")
                        + link(CLOSE, "Đóng"));
            case "gcp_web_send_active_code.php": {
                String code = Base64.getEncoder().encodeToString(
                        String.valueOf(user.getInt("user_id") - 1000000).getBytes(StandardCharsets.UTF_8));
                return page("Mã giới thiệu", "<p>Mã của bạn: " + code + "</p>"
                        + link(CLOSE + "?send=" + encode(code), "Gửi cho bạn bè") + link(CLOSE, "Đóng"));
            }
            case "gcp_web_userinfo.php":
                return page("Thông tin tài khoản", "<p>ID: " + user.getInt("user_id") + "</p><p>Tên: "
                        + esc(user.getString("full_name")) + "</p><p>GOLD: " + user.getInt("gold") + "</p>");
            case "gcp_web_question.php": {
                StringBuilder faq = new StringBuilder();
                JSONArray items = data.getJSONArray("faq");
                for (int i = 0; i < items.length(); i++) {
                    faq.append("<p>").append(esc(items.getString(i))).append("</p>");
                }
                return page("Câu hỏi thường gặp", faq.toString());
            }
            default:
                return page("Kiếm GIFTCODE", esc(page));
        }
    }

    /** A game's gift codes for gold: stock, balance and the exchange history. */
    private String exchangePage(JSONObject user, Map<String, String> p, String again) throws Exception {
        JSONObject game = find("games", "gcp_app_id", p.getOrDefault("gcp_app_id", ""));
        if (game == null) {
            return page("Đổi thưởng", "<p>Không tìm thấy game.</p>");
        }
        String message = "";
        JSONArray codes = game.getJSONArray("codes");
        if (p.containsKey("form")) {
            if (codes.length() == 0) {
                message = "Đã hết GIFTCODE.";
            } else if (user.getInt("gold") < game.getInt("price")) {
                message = "Bạn không đủ GOLD.";
            } else {
                String code = codes.getString(0);
                codes.remove(0);
                user.put("gold", user.getInt("gold") - game.getInt("price"));
                user.getJSONArray("exchange_log").put(new JSONObject().put("gcp_app_id", game.getString("gcp_app_id"))
                        .put("title", game.getString("name")).put("desc", "Người chơi: " + p.getOrDefault("dest_user", ""))
                        .put("giftcode", code).put("icon_url", game.getString("icon_url"))
                        .put("changed_gold", "-" + game.getInt("price")).put("update_time", LocalDate.now().toString()));
                message = "GIFTCODE của bạn: " + code;
            }
        }
        String pack = encode(game.getString("package"));
        String install = game.getString("install_url").isEmpty() ? CLOSE + "?package_name=" + pack
                : CLOSE + "?install_url=" + encode(game.getString("install_url"));
        return page(game.getString("name"), "<p>" + esc(message) + "</p><p>Giá: " + game.getInt("price")
                + " GOLD, còn " + codes.length() + " GIFTCODE. Bạn có " + user.getInt("gold") + " GOLD.</p>"
                + "<form action=\"" + API + "gcp_web_exchange.php\" method=\"get\">"
                + "<input type=\"hidden\" name=\"form\" value=\"1\">"
                + hidden(p, "session_id", "gcp_app_id", "dest_user") + "<input type=\"submit\" value=\"Đổi\"></form>"
                + link(install, "Cài game") + link(CLOSE + "?action=sharing", "Chia sẻ Facebook")
                + link(CLOSE + "?action=open_app&pack_id=" + pack, "Mở game")
                + link(CLOSE + "?action=rate_app&pack_id=" + pack, "Đánh giá"));
    }
}
