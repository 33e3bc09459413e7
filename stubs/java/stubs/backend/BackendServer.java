// Stand-in for the app's backend (https://backend.example): a small local server that serves every
// ApiService endpoint for real from memory and the data files in stubs/data, plus the compile service.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** App-start values (AppStartData); tests may change them before the app starts. */
    public volatile int maxInterstitial = 3, saveFilePerDay = 10, versionCode = 1;
    public volatile boolean useFbAd = false, exitInterstitial = true, forceUpdate = false;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final File data;
    private HttpServer http;
    private ExecutorService pool;

    private final Map<String, Account> users = new ConcurrentHashMap<>();    // by lower-case email
    private final Map<String, String> tokens = new ConcurrentHashMap<>();    // token -> email
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>(); // code -> email
    private final Map<String, String[]> resets = new ConcurrentHashMap<>();  // token -> {email, code}
    private final Map<String, String> mails = new ConcurrentHashMap<>(), verifyLinks = new ConcurrentHashMap<>(),
            resetCodes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> submissions = new CopyOnWriteArrayList<>();
    private final Map<String, Double> bestMarks = new HashMap<>();            // email|question -> marks
    private final Map<String, Set<String>> solvers = new ConcurrentHashMap<>(); // question -> emails
    private final JsonArray questions, categories, news;
    private volatile JsonObject lastCompile;

    /** A user as the app's User model names the fields; the password is never sent. */
    static class Account {
        String _id, user_name, user_email, user_country, user_city, user_phone, user_image_url, medium;
        List<String> user_languages = new ArrayList<>();
        int user_score;
        boolean user_verified, user_interested_in_job, user_interested_in_internship;
        long user_lastModified = System.currentTimeMillis();
        String __v = "0";
        transient String password;
    }

    private static class Reply {
        final int status;
        final String type, body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private BackendServer(File data) throws IOException {
        this.data = data;
        questions = read("questions.json").getAsJsonArray();
        JsonObject n = read("news.json").getAsJsonObject();
        categories = n.getAsJsonArray("categories");
        news = n.getAsJsonArray("news");
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account u = addUser(o.get("user_email").getAsString(), o.get("user_password").getAsString(),
                    o.get("user_name").getAsString(), o.get("user_score").getAsInt(), true);
            if (o.has("user_country")) u.user_country = o.get("user_country").getAsString();
            if (o.has("user_image_url")) u.user_image_url = o.get("user_image_url").getAsString();
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port). Data from -Dbackend.data or ./stubs/data. */
    public static BackendServer start(int port) throws IOException {
        File dir = new File(System.getProperty("backend.data", "stubs/data"));
        if (!dir.isDirectory()) throw new IOException("backend data directory not found: " + dir.getAbsolutePath());
        BackendServer s = new BackendServer(dir);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in running at " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The text of the last mail "sent" to this address (as logged), or null. */
    public String lastMailTo(String email) {
        return mails.get(email.trim().toLowerCase());
    }

    /** The last verification link mailed to this address, or null. */
    public String verificationLink(String email) {
        return verifyLinks.get(email.trim().toLowerCase());
    }

    /** The last password reset code mailed to this address, or null. */
    public String resetCode(String email) {
        return resetCodes.get(email.trim().toLowerCase());
    }

    /** Feedback received so far: maps with title, message and email ("" for a guest). */
    public List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(feedback);
    }

    /** The body of the last request to the compile service as posted (LanguageChoice, Program, Input, CompilerArgs), or null. */
    public JsonObject lastCompile() {
        return lastCompile;
    }

    /** Adds an account directly (for seeding and tests). */
    public Account addUser(String email, String password, String name, int score, boolean verified) {
        Account u = new Account();
        u._id = hex(12);
        u.user_email = email.trim().toLowerCase();
        u.password = password;
        u.user_name = name;
        u.user_score = score;
        u.user_verified = verified;
        users.put(u.user_email, u);
        return u;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            r = route(ex.getRequestMethod(), path, readBody(ex.getRequestBody()), ex.getRequestHeaders().getFirst("x-access-token"));
        } catch (Exception e) {
            e.printStackTrace();
            r = err(500, "Server error: " + e);
        }
        byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
        ex.sendResponseHeaders(r.status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private Reply route(String method, String path, String body, String token) throws IOException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        Matcher m;
        if (post && path.equals("/compile")) {
            JsonObject cd = json(body);
            lastCompile = cd;
            return ok(CodeRunner.compileAndRun(str(cd, "LanguageChoice"), str(cd, "Program"), str(cd, "Input")));
        }
        if (post && path.equals("/user/appstartdata11")) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("save_file_per_day", saveFilePerDay);
            a.put("forceUpdate", forceUpdate);
            a.put("service_url", baseUrl() + "/compile");
            a.put("versionCode", versionCode);
            a.put("token", form(body).get("token"));
            a.put("useFbAd", useFbAd);
            a.put("maxInterstetial", maxInterstitial);
            a.put("exitInterstetial", exitInterstitial);
            return ok(a);
        }
        if (post && path.equals("/user/register")) return register(json(body));
        if (post && path.equals("/user/verify/resend")) {
            Account u = users.get(email(json(body)));
            if (u == null) return err(404, "No account with this email");
            if (u.user_verified) return err(400, "Account already verified, you can log in");
            mailVerification(u);
            return message("A new verification link was sent to " + u.user_email);
        }
        if (get && (m = Pattern.compile("/user/verify/(\\w+)").matcher(path)).matches()) {
            Account u = users.get(String.valueOf(verifyCodes.remove(m.group(1))));
            if (u == null) return err(404, "Invalid or already used verification link");
            u.user_verified = true;
            return new Reply(200, "text/plain", "Account " + u.user_email + " verified. You can log in now.\n");
        }
        if (post && path.equals("/user/login")) {
            JsonObject o = json(body);
            Account u = users.get(email(o));
            if (u == null || u.password == null || !u.password.equals(str(o, "user_password")))
                return err(401, "Invalid email or password");
            if (!u.user_verified) return err(403, "Account not yet verified. Open the link in the mail we sent you.");
            return login(u);
        }
        if (post && path.equals("/user/login/socialsecure")) {
            JsonObject o = json(body);
            String email = email(o);
            if (email.isEmpty()) return err(400, "An email is required");
            Account u = users.get(email);
            if (u == null) {
                u = addUser(email, null, str(o, "user_name"), 0, true);
                u.user_image_url = str(o, "user_image_url");
                u.medium = str(o, "medium");
            }
            u.user_verified = true; // the provider vouches for the email
            return login(u);
        }
        if (post && path.equals("/user/password/forgot")) {
            Account u = users.get(String.valueOf(form(body).get("user_email")).trim().toLowerCase());
            if (u == null) return err(404, "No account with this email");
            String code = String.valueOf(100000 + random.nextInt(900000)), t = hex(16);
            resets.put(t, new String[]{u.user_email, code});
            resetCodes.put(u.user_email, code);
            mail(u.user_email, "password reset code " + code);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("success", true);
            a.put("message", "A reset code was sent to " + u.user_email);
            a.put("token", t);
            return ok(a);
        }
        if (post && path.equals("/user/password/reset")) {
            Map<String, String> f = form(body);
            String[] r = resets.get(String.valueOf(f.get("token")));
            if (r == null || !r[1].equals(String.valueOf(f.get("code")).trim())) return err(400, "Invalid reset code");
            if (str(f.get("user_password")).isEmpty()) return err(400, "A new password is required");
            users.get(r[0]).password = f.get("user_password");
            resets.remove(f.get("token"));
            return message("Password changed, log in with your new password");
        }
        if (get && path.equals("/json/compiler_version.json") || get && path.equals("/json/user_input.json")
                || get && path.equals("/json/multi_user_input.json") || get && path.equals("/json/solution.json")
                || get && path.equals("/faq.json"))
            return new Reply(200, "application/json", new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8));
        if (get && path.equals("/news/category")) return ok(categories);
        if (get && (m = Pattern.compile("/news/category/([^/]+)/(-?\\d+)/(-?\\d+)").matcher(path)).matches()) {
            if (!has(categories, "_id", m.group(1))) return err(404, "No such news category");
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : news) if (m.group(1).equals(str(e.getAsJsonObject(), "category"))) l.add(e);
            return ok(page(l, m.group(2), m.group(3)));
        }
        if (get && (m = Pattern.compile("/question/([^/]+)/(-?\\d+)/(-?\\d+)").matcher(path)).matches()) {
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : questions) {
                if (!m.group(1).equalsIgnoreCase(str(e.getAsJsonObject(), "level"))) continue;
                JsonObject q = new JsonParser().parse(e.toString()).getAsJsonObject(); // copy without hidden cases
                q.remove("input_test_cases");
                q.remove("output_test_cases");
                Set<String> s = solvers.get(str(q, "_id"));
                q.addProperty("solved_by", String.valueOf(q.get("solved_by").getAsInt() + (s == null ? 0 : s.size())));
                l.add(q);
            }
            if (l.isEmpty()) return err(404, "No questions for level " + m.group(1));
            return ok(page(l, m.group(2), m.group(3)));
        }
        if (post && path.equals("/feedback")) {
            Map<String, String> f = form(body);
            if (str(f.get("message")).trim().isEmpty()) return err(400, "The feedback message is empty");
            Account u = user(token);
            Map<String, String> fb = new LinkedHashMap<>();
            fb.put("title", str(f.get("title")));
            fb.put("message", f.get("message"));
            fb.put("email", u == null ? "" : u.user_email);
            feedback.add(fb);
            return message("Thank you for your feedback!");
        }
        if (get && path.equals("/user/leaderboard")) {
            List<Account> l = new ArrayList<>();
            for (Account u : users.values()) if (u.user_verified) l.add(u);
            l.sort((a, b) -> b.user_score != a.user_score ? b.user_score - a.user_score : String.valueOf(a.user_name).compareTo(String.valueOf(b.user_name)));
            List<Map<String, Object>> r = new ArrayList<>(); // public fields only, no emails
            for (Account u : l) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("_id", u._id);
                e.put("user_name", u.user_name);
                e.put("user_score", u.user_score);
                e.put("user_image_url", u.user_image_url);
                e.put("user_country", u.user_country);
                r.add(e);
            }
            return ok(r);
        }
        // Everything below needs a signed-in user.
        Account u = user(token);
        if (u == null && (path.startsWith("/user/") || path.startsWith("/code/")))
            return err(401, "Please log in first");
        if (get && path.equals("/user/profile")) return ok(u);
        if (post && path.equals("/user/profile")) {
            JsonObject o = json(body);
            if (o.has("user_name") && !str(o, "user_name").trim().isEmpty()) u.user_name = str(o, "user_name");
            if (o.has("user_country")) u.user_country = str(o, "user_country");
            if (o.has("user_city")) u.user_city = str(o, "user_city");
            if (o.has("user_phone")) u.user_phone = str(o, "user_phone");
            if (o.has("user_image_url")) u.user_image_url = str(o, "user_image_url");
            if (o.has("user_languages")) {
                u.user_languages = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("user_languages")) u.user_languages.add(e.getAsString());
            }
            u.user_lastModified = System.currentTimeMillis();
            return message("Profile updated");
        }
        if (post && path.equals("/user/password/update")) {
            Map<String, String> f = form(body);
            if (u.password == null || !u.password.equals(f.get("old_password"))) return err(400, "The old password is wrong");
            if (str(f.get("new_password")).isEmpty()) return err(400, "A new password is required");
            u.password = f.get("new_password");
            return message("Password updated");
        }
        if (get && path.equals("/code/mysubmissions")) {
            List<Map<String, String>> l = new ArrayList<>(); // the solved ones: every test case passed
            for (Map<String, String> s : submissions)
                if (s.get("email").equals(u.user_email) && s.get("solved").equals("true")) l.add(pick(s, "_id", "question_id", "language_used", "score", "__v"));
            return ok(l);
        }
        if (post && path.equals("/code/solveadvance")) return judge(u, json(body));
        return err(404, "Not found: " + method + " " + path);
    }

    private Reply register(JsonObject o) {
        String email = email(o);
        if (!email.contains("@")) return err(400, "A valid email is required");
        if (str(o, "user_password").isEmpty()) return err(400, "A password is required");
        if (users.containsKey(email)) return err(409, "An account with this email already exists");
        Account u = addUser(email, str(o, "user_password"), str(o, "user_name"), 0, false);
        mailVerification(u);
        return message("Registered. A verification link was sent to " + email + ", open it to verify your account.");
    }

    /** Runs the program on the question's hidden cases and adds marks above the user's best once. */
    private Reply judge(Account u, JsonObject cd) throws IOException {
        JsonObject q = null;
        for (JsonElement e : questions) if (str(e.getAsJsonObject(), "_id").equals(str(cd, "question_id"))) q = e.getAsJsonObject();
        if (q == null) return err(404, "No such question");
        JsonArray ins = q.getAsJsonArray("input_test_cases"), outs = q.getAsJsonArray("output_test_cases");
        List<Boolean> cases = new ArrayList<>();
        Set<String> errors = new LinkedHashSet<>();
        try (CodeRunner.Prepared p = CodeRunner.prepare(str(cd, "LanguageChoice"), str(cd, "Program"))) {
            if (!p.ok()) errors.add(p.compileErrors);
            for (int i = 0; i < ins.size(); i++) {
                CodeRunner.Outcome o = p.ok() ? p.run(ins.get(i).getAsString()) : null;
                cases.add(o != null && norm(o.out).equals(norm(outs.get(i).getAsString())));
                if (o != null && !o.err.trim().isEmpty()) errors.add(o.err);
            }
        }
        int passed = Collections.frequency(cases, true);
        double max = q.get("max_marks").getAsDouble(), per = cases.isEmpty() ? 0 : max / cases.size(), got = per * passed;
        boolean before;
        long added;
        synchronized (bestMarks) {
            String key = u.user_email + "|" + str(q, "_id");
            Double prev = bestMarks.get(key);
            before = prev != null;
            added = got > (before ? prev : 0) ? Math.round(got) - Math.round(before ? prev : 0) : 0;
            if (!before || got > prev) bestMarks.put(key, got);
            u.user_score += added;
        }
        if (passed == cases.size() && passed > 0)
            solvers.computeIfAbsent(str(q, "_id"), k -> ConcurrentHashMap.newKeySet()).add(u.user_email);
        Map<String, String> s = new LinkedHashMap<>();
        s.put("_id", hex(12));
        s.put("question_id", str(q, "_id"));
        s.put("language_used", str(cd, "LanguageChoice"));
        s.put("score", fmt(got));
        s.put("__v", "0");
        s.put("email", u.user_email);
        s.put("solved", String.valueOf(passed == cases.size() && passed > 0));
        submissions.add(s);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total_case", String.valueOf(cases.size()));
        r.put("max_marks", fmt(max));
        r.put("marks_per_case", fmt(per));
        r.put("marks_obtained", fmt(got));
        r.put("is_doubled", before); // an earlier submission to this question exists
        r.put("added_to_profile", String.valueOf(added));
        r.put("__v", "0");
        r.put("Errors", new ArrayList<>(errors));
        r.put("testcases", cases);
        return ok(r);
    }

    private Reply login(Account u) {
        String t = hex(20);
        tokens.put(t, u.user_email);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        r.put("message", "Welcome, " + u.user_name);
        r.put("user_name", u.user_name);
        r.put("user_score", String.valueOf(u.user_score));
        r.put("user_image_url", u.user_image_url);
        r.put("token", t);
        return ok(r);
    }

    private void mailVerification(Account u) {
        String code = hex(16);
        verifyCodes.put(code, u.user_email);
        String link = baseUrl() + "/user/verify/" + code;
        verifyLinks.put(u.user_email, link);
        mail(u.user_email, "verify at " + link);
    }

    /**
     * No mail leaves the process: the text is only kept for lastMailTo and printed to standard
     * output.
     */
    private void mail(String email, String text) {
        mails.put(email, text);
        System.out.println("MAIL to " + email + ": " + text);
    }

    private Account user(String token) {
        String e = token == null ? null : tokens.get(token);
        return e == null ? null : users.get(e);
    }

    private Map<String, Object> page(List<JsonElement> l, String pageS, String perPageS) {
        int perPage = Math.max(1, Math.min(100, Integer.parseInt(perPageS))), page = Math.max(1, Integer.parseInt(pageS));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", l.size());
        r.put("data", l.subList(Math.min(l.size(), (page - 1) * perPage), Math.min(l.size(), page * perPage)));
        return r;
    }

    // Helpers: replies, parsing, formatting.
    private Reply ok(Object o) {
        return new Reply(200, "application/json", gson.toJson(o));
    }

    private Reply message(String text) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        r.put("message", text);
        return ok(r);
    }

    private Reply err(int status, String text) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", false);
        r.put("message", text);
        return new Reply(status, "application/json", gson.toJson(r));
    }

    private JsonElement read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject json(String body) {
        JsonElement e = new JsonParser().parse(body.isEmpty() ? "{}" : body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return f;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String email(JsonObject o) {
        return str(o, "user_email").trim().toLowerCase();
    }

    private static boolean has(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (value.equals(str(e.getAsJsonObject(), key))) return true;
        return false;
    }

    private static Map<String, String> pick(Map<String, String> m, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, m.get(k));
        return r;
    }

    /** Output as judged: line ends unified, trailing spaces on lines and blank tail dropped. */
    private static String norm(String s) {
        return s.replace("\r\n", "\n").replaceAll("[ \\t]+\n", "\n").trim();
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
