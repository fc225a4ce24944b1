/*
 * A stand-in for the app's backend server, which is not part of this project and cannot be had.
 * It is written from the app's own calls (the requests in src/main/java/com/example/app1 and how
 * their onResponse parses the answers; summed up in shared/notes/backend-api.md). It keeps its
 * data in memory and computes every answer from it.
 *
 * Rules it keeps: HTTPS on port 6837; HTTP 200 always (unless a test calls outage()), a JSON body
 * with Content-Type application/json; charset=utf-8; form-encoded request bodies; "Authorization:
 * bearer <token>" on every path but users/login and users/change_password, else
 * {"status":"401","msg":...}; admin_type "1" sees every admin's rows, any other only those of
 * salesman_admin_id; times come in as "yyyy-MM-dd HH:mm:ss" and go out as
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" of the same wall-clock value; phones are kept without "+"; one
 * message row per phone per day.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final int PORT = 6837;
    static final String NO_MESSAGES = "It seems, this admin doesn't have any salesman messages";
    static final String IN_USE = "The Phone number or Email is already in use, enter another.";
    static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /** Every path served, as the app sends it (host names are not looked at). */
    static final Set<String> PATHS = Set.of("users/login", "users/change_password", "users/getUsers",
            "salesmaninfo/getsalesman_num", "salesmaninfo/getsalesman", "salesmaninfo/enter_salesman",
            "salesmaninfo/update_salesman", "salesmaninfo/getworkshops", "salesmaninfo/getworkshops ",
            "salesmaninfo/get_all_workshops", "salesmaninfo/disable_workshop",
            "salesmanmsg/insert_salesman_message", "salesmanmsg/update_salesman_message",
            "salesmanmsg/getsalesman_msg_bydate", "salesmanmsg/getsalesman_msg_bynum",
            "salesmanmsg/getsalesman_by_workshop", "salesmanmsg/getsalesman_attendance");
    static final String[] COUNTS = {"alignments", "balancing", "paid_service", "running_repair",
            "free_services", "total_alignment"};
    static final String[] COUNT_PARAMS = {"salesman_alignment", "salesman_balancing",
            "salesman_paid_service", "salesman_running_repair", "salesman_free_services",
            "salesman_total_alignment"};
    static final String[] SALESMAN_FIELDS = {"name", "phone", "dob", "email", "gender", "address", "company"};

    private static BackendServer instance;

    private final HttpsServer server;
    // Admins by id, in the seed's shape (id, username, name, password, user_num, created_on, type, status).
    private final Map<String, JSONObject> admins = new LinkedHashMap<>();
    // Salesmen in the shape of getsalesman's rows, without "admins" (added on the way out).
    private final List<JSONObject> salesmen = new ArrayList<>();
    // Message rows in the shape the screens read, without "admins"; plus salesman_msg_admin_id.
    private final List<JSONObject> messages = new ArrayList<>();
    // Workshop name (as first named) -> status "1"/"0".
    private final Map<String, String> workshops = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> admin id
    private int nextSalesmanId, nextMessageId;
    // Set by outage(): every request gets this status and body, as from a failing proxy or server.
    private volatile int outageStatus;
    private volatile String outageBody;

    private BackendServer() throws Exception {
        reset();
        String storePath = System.getProperty("stub.keystore");
        if (storePath == null) throw new IllegalStateException("system property stub.keystore is not set");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(storePath))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once (per class loader) and returns the running instance. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend could not start on port " + PORT, e);
            }
        }
        return instance;
    }

    /** Drops all data (tokens too) and reloads the seed admins from stub.basedir/stubs/admins.json. */
    public synchronized void reset() {
        admins.clear(); salesmen.clear(); messages.clear(); workshops.clear(); tokens.clear();
        nextSalesmanId = 1; nextMessageId = 1;
        outageBody = null;
        String base = System.getProperty("stub.basedir", System.getProperty("user.dir"));
        try {
            JSONArray seed = new JSONObject(Files.readString(Paths.get(base, "stubs", "admins.json")))
                    .getJSONArray("admins");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject a = seed.getJSONObject(i);
                JSONObject admin = new JSONObject();
                for (String k : new String[]{"id", "username", "name", "password", "user_num", "type", "status"})
                    admin.put(k, a.getString(k));
                LocalDateTime created = time(a.optString("created_on", ""));
                admin.put("created_on", created == null ? JSONObject.NULL : OUT.format(created));
                admins.put(admin.getString("id"), admin);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the seed " + base + "/stubs/admins.json", e);
        }
    }

    /** Test set-up: stores a salesman of the given admin and returns its salesman_info_id. */
    public synchronized String addSalesman(String name, String phone, String adminId, boolean active) {
        try {
            return addSalesman0(name, phone, adminId, active);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String addSalesman0(String name, String phone, String adminId, boolean active) throws JSONException {
        String p = phone(phone);
        if (findSalesmanByPhone(p) != null) throw new IllegalArgumentException("phone in use: " + phone);
        String id = String.valueOf(nextSalesmanId);
        Map<String, String> f = new HashMap<>();
        f.put("salesman_name", name); f.put("salesman_phone", p); f.put("salesman_dob", "1990/1/1");
        f.put("salesman_email", "salesman" + id + "@example.com"); f.put("salesman_gender", "Male");
        f.put("salesman_address", "1 Main Street"); f.put("salesman_company", "Acme");
        f.put("salesman_adminid", adminId);
        JSONObject s = newSalesman(f);
        if (!active) { s.put("salesman_info_active", "0"); s.put("salesman_info_end_date", now()); }
        return id;
    }

    /** Copies of the message rows, as the screens read them (with "admins"). */
    public synchronized List<JSONObject> messages() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : sorted(messages)) out.add(messageOut(m));
        return out;
    }

    /** Copies of the salesmen, as getsalesman's rows (with "admins"). */
    public synchronized List<JSONObject> salesmen() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : salesmen) out.add(salesmanOut(s));
        return out;
    }

    /** Copies of the admins, as getUsers' rows plus "password". */
    public synchronized List<JSONObject> admins() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : admins.values()) out.add(copy(a));
        return out;
    }

    /** Workshop name -> status ("1" enabled, "0" disabled). */
    public synchronized Map<String, String> workshops() {
        return new LinkedHashMap<>(workshops);
    }

    // ---- HTTP ----

    /**
     * Until the next reset, answers every request with this HTTP status and this (non-JSON) body,
     * as a backend that is down, or a proxy's error page, would.
     */
    public void outage(int status, String body) {
        outageStatus = status;
        outageBody = body;
    }

    private void handle(HttpExchange ex) {
        if (outageBody != null) {
            try (OutputStream out = ex.getResponseBody()) {
                byte[] body = outageBody.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html");
                ex.sendResponseHeaders(outageStatus, body.length);
                out.write(body);
            } catch (Exception ignored) {
            } finally {
                ex.close();
            }
            return;
        }
        JSONObject answer;
        try {
            String path = ex.getRequestURI().getPath(); // decoded: "%20" arrives as " "
            if (path.startsWith("/")) path = path.substring(1);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                p.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            answer = dispatch(path, p, ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Exception e) {
            answer = status("500", "Server error: " + e);
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            out.write(body);
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private synchronized JSONObject dispatch(String path, Map<String, String> p, String auth) throws JSONException {
        if (!PATHS.contains(path)) return status("404", "No such path: " + path);
        if (path.equals("users/login")) return login(p);
        if (path.equals("users/change_password")) return changePassword(p);
        String token = auth == null ? "" : auth.trim();
        if (token.regionMatches(true, 0, "bearer ", 0, 7)) token = token.substring(7).trim();
        else token = "";
        if (!tokens.containsKey(token)) return status("401", "Auth failed: please log in again.");
        switch (path) {
            case "users/getUsers": return users(p);
            case "salesmaninfo/getsalesman_num": return salesmanNum(p);
            case "salesmaninfo/getsalesman": return salesmanList(p);
            case "salesmaninfo/enter_salesman": return enterSalesman(p);
            case "salesmaninfo/update_salesman": return updateSalesman(p);
            case "salesmaninfo/getworkshops":
            case "salesmaninfo/getworkshops ": return workshopsList(p);
            case "salesmaninfo/get_all_workshops": return allWorkshops(p);
            case "salesmaninfo/disable_workshop": return disableWorkshop(p);
            case "salesmanmsg/insert_salesman_message": return insertMessage(p);
            case "salesmanmsg/update_salesman_message": return updateMessage(p);
            case "salesmanmsg/getsalesman_msg_bydate": return byDate(p);
            case "salesmanmsg/getsalesman_msg_bynum": {
                String phone = phone(p.get("salesman_phone_num"));
                return counted(filter(p, m -> m.getString("salesman_msg_phone").equals(phone)));
            }
            case "salesmanmsg/getsalesman_by_workshop": {
                String w = workshopKey(p.get("workshop_name"));
                return counted(filter(p, m -> workshopKey(m.getString("salesman_msg_workshop_name")).equals(w)));
            }
            default: return attendance(p);
        }
    }

    // ---- users ----

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject a = findAdmin(p.get("username"));
        if (a == null || !a.getString("password").equals(p.get("password")))
            return status("401", "Auth failed: wrong username or password.");
        if (!"1".equals(a.getString("status"))) return status("401", "Auth failed: this admin is inactive.");
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.getString("id"));
        return status("200", "Auth success.").put("token", token).put("user_name", a.getString("name"))
                .put("user_type", a.getString("type")).put("user_status", a.getString("status"))
                .put("user_id", a.getString("id"));
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        JSONObject a = findAdmin(p.get("username"));
        if (a == null) return status("404", "No admin has this username.");
        if (!a.getString("name").trim().equalsIgnoreCase(str(p.get("name"))))
            return status("400", "The name does not match this username.");
        if (str(p.get("password")).isEmpty()) return status("400", "Enter a new password.");
        a.put("password", p.get("password"));
        return status("200", "Password changed successfully.");
    }

    private JSONObject users(Map<String, String> p) throws JSONException {
        String id = str(p.get("user_id"));
        JSONArray rows = new JSONArray();
        for (JSONObject a : admins.values()) {
            if (!id.isEmpty() && !a.getString("id").equals(id)) continue;
            JSONObject r = copy(a);
            r.remove("password");
            rows.put(r);
        }
        return status("200", null).put("users", new JSONObject().put("count", rows.length()).put("rows", rows));
    }

    // ---- salesmen ----

    private JSONObject salesmanNum(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject s : salesmen) {
            if (!sees(p, s.getString("salesman_info_admin_id")) || !"1".equals(s.getString("salesman_info_active")))
                continue;
            rows.put(new JSONObject().put("salesman_info_phone", s.getString("salesman_info_phone"))
                    .put("salesman_info_name", s.getString("salesman_info_name")));
        }
        JSONObject last = null;
        for (JSONObject m : messages)
            if (sees(p, m.getString("salesman_msg_admin_id")) && (last == null
                    || m.getString("salesman_msg_date").compareTo(last.getString("salesman_msg_date")) > 0))
                last = m;
        return status("200", null).put("salesman", new JSONObject().put("count", rows.length()).put("rows", rows))
                .put("last_msg_date", last == null ? JSONObject.NULL
                        : new JSONObject().put("salesman_msg_date", last.getString("salesman_msg_date")));
    }

    private JSONObject salesmanList(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject s : salesmen)
            if (sees(p, s.getString("salesman_info_admin_id"))) rows.put(salesmanOut(s));
        return status("200", null).put("salesman", new JSONObject().put("count", rows.length()).put("rows", rows));
    }

    private JSONObject enterSalesman(Map<String, String> p) throws JSONException {
        if (str(p.get("salesman_name")).isEmpty() || phone(p.get("salesman_phone")).isEmpty())
            return status("400", "Enter at least the salesman's name and phone.");
        if (inUse(null, phone(p.get("salesman_phone")), str(p.get("salesman_email")))) return status("200", IN_USE);
        newSalesman(p);
        return status("200", "Salesman added successfully.");
    }

    private JSONObject updateSalesman(Map<String, String> p) throws JSONException {
        JSONObject s = null;
        for (JSONObject x : salesmen)
            if (x.getString("salesman_info_id").equals(str(p.get("salesman_id")))) s = x;
        if (s == null) return status("404", "No salesman has this id.");
        String ph = p.containsKey("salesman_phone") ? phone(p.get("salesman_phone")) : s.getString("salesman_info_phone");
        String em = p.containsKey("salesman_email") ? str(p.get("salesman_email")) : s.getString("salesman_info_email");
        if (inUse(s, ph, em)) return status("200", IN_USE);
        for (String f : SALESMAN_FIELDS)
            if (p.containsKey("salesman_" + f))
                s.put("salesman_info_" + f, f.equals("phone") ? ph : str(p.get("salesman_" + f)));
        if (!str(p.get("salesman_adminid")).isEmpty()) s.put("salesman_info_admin_id", str(p.get("salesman_adminid")));
        String active = str(p.get("salesman_active"));
        if ((active.equals("1") || active.equals("0")) && !active.equals(s.getString("salesman_info_active"))) {
            s.put("salesman_info_active", active);
            s.put("salesman_info_end_date", active.equals("0") ? now() : JSONObject.NULL);
        }
        return status("200", "Salesman updated successfully.");
    }

    private JSONObject newSalesman(Map<String, String> p) throws JSONException {
        JSONObject s = new JSONObject().put("salesman_info_id", String.valueOf(nextSalesmanId++));
        for (String f : SALESMAN_FIELDS)
            s.put("salesman_info_" + f, f.equals("phone") ? phone(p.get("salesman_phone")) : str(p.get("salesman_" + f)));
        s.put("salesman_info_join_date", now()).put("salesman_info_end_date", JSONObject.NULL)
                .put("salesman_info_active", "1").put("salesman_info_admin_id", str(p.get("salesman_adminid")));
        salesmen.add(s);
        return s;
    }

    private boolean inUse(JSONObject self, String phone, String email) throws JSONException {
        for (JSONObject s : salesmen) {
            if (s == self) continue;
            if (s.getString("salesman_info_phone").equals(phone)
                    || (!email.isEmpty() && s.getString("salesman_info_email").equalsIgnoreCase(email))) return true;
        }
        return false;
    }

    private JSONObject findSalesmanByPhone(String phone) throws JSONException {
        for (JSONObject s : salesmen) if (s.getString("salesman_info_phone").equals(phone)) return s;
        return null;
    }

    // ---- workshops ----

    /** Workshops named by the rows this admin sees (a super admin sees every workshop). */
    private List<String> visibleWorkshops(Map<String, String> p) throws JSONException {
        if ("1".equals(p.get("admin_type"))) return new ArrayList<>(workshops.keySet());
        Set<String> keys = new HashSet<>();
        for (JSONObject m : messages)
            if (sees(p, m.getString("salesman_msg_admin_id"))) keys.add(workshopKey(m.getString("salesman_msg_workshop_name")));
        List<String> out = new ArrayList<>();
        for (String w : workshops.keySet()) if (keys.contains(workshopKey(w))) out.add(w);
        return out;
    }

    private JSONObject workshopsList(Map<String, String> p) throws JSONException {
        // viewallsales' export posts here with a date range and reads message rows: answer it as bydate.
        if (p.containsKey("salesman_msg_from") || p.containsKey("salesman_msg_to")) return byDate(p);
        JSONArray rows = new JSONArray();
        for (String w : visibleWorkshops(p))
            if ("1".equals(workshops.get(w))) rows.put(new JSONObject().put("salesman_msg_workshop_name", w));
        return status("200", null).put("salesman", rows);
    }

    private JSONObject allWorkshops(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String w : visibleWorkshops(p))
            rows.put(new JSONObject().put("salesman_msg_workshop_name", w).put("salesman_msg_status", workshops.get(w)));
        return status("200", null).put("salesman", rows);
    }

    private JSONObject disableWorkshop(Map<String, String> p) {
        String value = str(p.get("workshop_status_value"));
        if (!value.equals("1") && !value.equals("0")) return status("400", "workshop_status_value must be 1 or 0.");
        String w = findWorkshop(p.get("workshop_name"));
        if (w == null) return status("404", "No workshop has this name.");
        workshops.put(w, value);
        return status("200", value.equals("1") ? "Workshop enabled." : "Workshop disabled.");
    }

    private String findWorkshop(String name) {
        String k = workshopKey(name);
        for (String w : workshops.keySet()) if (workshopKey(w).equals(k)) return w;
        return null;
    }

    /** Names match exactly after trimming, as the real backend compares names (by-workshop, disable_workshop). */
    private static String workshopKey(String name) {
        return str(name);
    }

    // ---- messages ----

    private JSONObject insertMessage(Map<String, String> p) throws JSONException {
        String phone = phone(p.get("salesman_phone"));
        LocalDateTime in = time(p.get("salesman_in_time"));
        LocalDateTime at = time(p.get("salesman_msg_datetime"));
        if (phone.isEmpty() || in == null) return status("400", "salesman_phone and salesman_in_time (yyyy-MM-dd HH:mm:ss) are needed.");
        if (rowOf(phone, in) != null) return status("200", "A message of this salesman is already stored for that day.");
        String workshop = str(p.get("salesman_workshop_name"));
        String adminId = str(p.get("salesman_adminid"));
        JSONObject s = findSalesmanByPhone(phone);
        if (adminId.isEmpty() && s != null) adminId = s.getString("salesman_info_admin_id");
        JSONObject m = new JSONObject().put("salesman_msg_id", String.valueOf(nextMessageId++))
                .put("salesman_msg_name", str(p.get("salesman_name")))
                .put("salesman_msg_date", OUT.format(at == null ? in : at)).put("salesman_msg_phone", phone)
                .put("salesman_msg_workshop_name", workshop).put("salesman_msg_in_time", OUT.format(in))
                .put("salesman_msg_out_time", JSONObject.NULL).put("salesman_msg_admin_id", adminId);
        for (String c : COUNTS) m.put("salesman_msg_" + c, 0);
        messages.add(m);
        if (!workshop.isEmpty() && findWorkshop(workshop) == null) workshops.put(workshop, "1");
        return status("200", "Message stored.");
    }

    private JSONObject updateMessage(Map<String, String> p) throws JSONException {
        String phone = phone(p.get("salesman_phone"));
        LocalDateTime out = time(p.get("salesman_out_time"));
        if (phone.isEmpty() || out == null) return status("400", "salesman_phone and salesman_out_time (yyyy-MM-dd HH:mm:ss) are needed.");
        JSONObject m = rowOf(phone, out);
        if (m == null) return status("404", "No message of this salesman on that day.");
        m.put("salesman_msg_out_time", OUT.format(out));
        for (int i = 0; i < COUNTS.length; i++) m.put("salesman_msg_" + COUNTS[i], count(p.get(COUNT_PARAMS[i])));
        return status("200", "Message updated.");
    }

    private JSONObject rowOf(String phone, LocalDateTime day) throws JSONException {
        for (JSONObject m : messages)
            if (m.getString("salesman_msg_phone").equals(phone)
                    && outTime(m.getString("salesman_msg_in_time")).toLocalDate().equals(day.toLocalDate())) return m;
        return null;
    }

    private JSONObject byDate(Map<String, String> p) throws JSONException {
        JSONArray rows = filter(p, m -> true);
        return status("200", rows.length() == 0 ? NO_MESSAGES : "Salesman messages found.").put("salesman", rows);
    }

    private static JSONObject counted(JSONArray rows) throws JSONException {
        return status("200", null).put("salesman", new JSONObject().put("count", rows.length()).put("rows", rows));
    }

    private JSONObject attendance(Map<String, String> p) throws JSONException {
        Map<String, Set<String>> days = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        JSONArray rows = filter(p, m -> true);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject m = rows.getJSONObject(i);
            String phone = m.getString("salesman_msg_phone");
            days.computeIfAbsent(phone, k -> new HashSet<>()).add(m.getString("salesman_msg_in_time").substring(0, 10));
            JSONObject s = findSalesmanByPhone(phone);
            names.put(phone, s != null ? s.getString("salesman_info_name") : m.getString("salesman_msg_name"));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Set<String>> e : days.entrySet())
            out.put(new JSONObject().put("salesman_msg_name", names.get(e.getKey()))
                    .put("salesman_msg_phone", e.getKey()).put("salesman_total_present", e.getValue().size()));
        return status("200", null).put("salesman", out);
    }

    private interface Test { boolean ok(JSONObject m) throws JSONException; }

    /** The rows this admin sees with an in time in [salesman_msg_from, salesman_msg_to] (a missing end is open). */
    private JSONArray filter(Map<String, String> p, Test test) throws JSONException {
        LocalDateTime from = time(p.get("salesman_msg_from")), to = time(p.get("salesman_msg_to"));
        JSONArray out = new JSONArray();
        for (JSONObject m : sorted(messages)) {
            LocalDateTime in = outTime(m.getString("salesman_msg_in_time"));
            if (sees(p, m.getString("salesman_msg_admin_id")) && (from == null || !in.isBefore(from))
                    && (to == null || !in.isAfter(to)) && test.ok(m)) out.put(messageOut(m));
        }
        return out;
    }

    // ---- helpers ----

    private static boolean sees(Map<String, String> p, String adminId) {
        return "1".equals(p.get("admin_type")) || str(p.get("salesman_admin_id")).equals(adminId);
    }

    private JSONObject findAdmin(String username) throws JSONException {
        for (JSONObject a : admins.values()) if (a.getString("username").equals(str(username))) return a;
        return null;
    }

    private JSONObject salesmanOut(JSONObject s) {
        return withAdmins(s, "salesman_info_admin_id");
    }

    private JSONObject messageOut(JSONObject m) {
        return withAdmins(m, "salesman_msg_admin_id");
    }

    /** A copy of the row with "admins": [{"id","name"}] of the row's admin. */
    private JSONObject withAdmins(JSONObject row, String key) {
        try {
            String id = row.getString(key);
            JSONObject a = admins.get(id);
            return copy(row).put("admins", new JSONArray().put(new JSONObject().put("id", id)
                    .put("name", a == null ? "" : a.getString("name"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> sorted(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JSONObject m) -> m.optString("salesman_msg_in_time"))
                .thenComparing(m -> Integer.parseInt(m.optString("salesman_msg_id", "0"))));
        return out;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject status(String status, String msg) {
        try {
            JSONObject o = new JSONObject().put("status", status);
            return msg == null ? o : o.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }

    private static String phone(String s) {
        return str(s).replace("+", "").replace(" ", "");
    }

    private static int count(String s) {
        try {
            return Integer.parseInt(str(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return OUT.format(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" (also the out format, or 'T' in place of the space); null if blank or bad. */
    static LocalDateTime time(String s) {
        String t = str(s);
        if (t.isEmpty()) return null;
        try {
            return LocalDateTime.parse(t, IN);
        } catch (Exception e) {
            try {
                return LocalDateTime.parse(t.endsWith("Z") ? t.substring(0, t.length() - 1) : t);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    private static LocalDateTime outTime(String s) {
        return LocalDateTime.parse(s, OUT);
    }
}
