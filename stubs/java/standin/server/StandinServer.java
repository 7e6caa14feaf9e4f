/*
 * Stand-in for the vendor's servers (passport, security, register, imprest, platform, abroad and
 * log hosts), which can't be had here. The JVM's proxy settings send every http and https request
 * of the app to this one local server; it answers each endpoint the app calls from in-memory state
 * that the requests change. Payments are never confirmed unless a test sets StandinServer.paid.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts, sessions, codes, tickets, orders and work forms live only in static maps for the life
 * of the JVM and are never saved, expired or cleared, so each run starts with no accounts, unlike
 * real account hosts, which keep them between runs.
 */
public class StandinServer {
    /** 18480, or wherever the proxy settings of this JVM point. */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18480);
    /** Only tests set this: while false, every endpoint that would confirm a payment says no. */
    public static volatile boolean paid;

    private static final int UNPAID = 0;
    private static final int RECOMMEND_QUOTA = 10;
    private static final Set<String> NO_SECOND_DECODE = new HashSet<>(Arrays.asList(
            "pwd", "password", "dataInfo", "workformJson", "json", "content", "extParams", "ext", "extend_data"));

    private static ServerSocket serverSocket;
    private static Thread acceptThread;
    private static SSLSocketFactory tls;
    private static final SecureRandom random = new SecureRandom();

    // ---- state the requests change ----
    private static final Map<String, User> accounts = new HashMap<>();   // account names and aliases
    private static final Map<String, User> byAid = new HashMap<>();
    private static final Map<String, User> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();    // mobile or e-mail -> last code
    private static final Set<String> activationKeys = new HashSet<>();
    private static final Set<String> usedKeys = new HashSet<>();
    private static final Set<String> games = new LinkedHashSet<>(Arrays.asList("36"));
    private static final Map<String, Workform> workforms = new LinkedHashMap<>();
    private static final Set<String> savedPurchases = new HashSet<>();
    private static final Map<String, User> tickets = new HashMap<>();    // SSO ticket-granting tickets
    private static final Map<String, List<Map<String, String>>> crashlogs = new HashMap<>(); // id -> posts
    private static final List<String> requests = new ArrayList<>(); // "http(s)://host/path {params}"
    private static long serial = 1000;

    static class User {
        String account, pwd, aid, mobile, email, realname, identity;
        boolean oldMobileChecked, oldEmailChecked;
        String balance = "0.00";
        final Set<String> recommended = new LinkedHashSet<>();
    }

    static class Workform {
        String id, aid, title, content, createDate, state = "1";
        final List<JSONObject> logs = new ArrayList<>();
    }

    public static synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            String keyStore = System.getProperty("standin.keyStore");
            if (keyStore != null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keyStore)) {
                    ks.load(in, "standin".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "standin".toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                // Robolectric later puts Conscrypt first among the JVM's security providers, which
                // the JDK's TLS can't set itself up with: set it up now.
                context.createSSLEngine();
                tls = context.getSocketFactory();
            } else {
                System.out.println("standin: no -Dstandin.keyStore, https will fail");
            }
            serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server can't start on 127.0.0.1:" + PORT, e);
        }
        acceptThread = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread t = new Thread(() -> serve(socket), "standin-connection");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "standin-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        System.out.println("standin: listening on 127.0.0.1:" + PORT);
    }

    /**
     * What the crash-log host was sent, by id: each network report under the id it was given, each
     * upload under the id it carries, a crash report (no id) under "". Each post has its "path".
     */
    public static synchronized Map<String, List<Map<String, String>>> crashlogs() {
        Map<String, List<Map<String, String>>> copy = new HashMap<>();
        crashlogs.forEach((id, posts) -> copy.put(id, new ArrayList<>(posts)));
        return copy;
    }

    /** Each request so far, in order, as "http://host/path {params}", or "https://..." through TLS. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The last code sent to a mobile number or e-mail address (registration, binds, resets). */
    public static synchronized String lastCode(String target) {
        return codes.get(target);
    }

    /** Makes a key valid for one activation (activePassport.do). */
    public static synchronized void addActivationKey(String key) {
        activationKeys.add(key);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        acceptThread.join();
    }

    // ---- HTTP ----

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null) {
                return;
            }
            if (line.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // proxy headers
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket secure = (SSLSocket) tls.createSocket(s, null, s.getPort(), true)) {
                    secure.setUseClientMode(false);
                    line = readLine(secure.getInputStream());
                    if (line != null) {
                        handle(line, secure.getInputStream(), secure.getOutputStream(), "https://");
                    }
                }
                return;
            }
            handle(line, in, out, "http://");
        } catch (Exception e) {
            System.out.println("standin: connection failed: " + e);
        }
    }

    private static void handle(String requestLine, InputStream in, OutputStream out, String scheme) throws IOException {
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        Map<String, String> headers = new HashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                    n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                chunks.write(in.readNBytes(n));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
            body = chunks.toByteArray();
        } else {
            String length = headers.get("content-length");
            body = length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
        }

        // The path without scheme and host: the hosts vary by version and environment.
        String host = headers.get("host");
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new LinkedHashMap<>();
        if (q >= 0) {
            parseForm(target.substring(q + 1), params);
        }
        String contentType = headers.getOrDefault("content-type", "");
        if (!contentType.contains("json")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        mergeDataInfo(params);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!NO_SECOND_DECODE.contains(e.getKey())) {
                e.setValue(decodeAgain(e.getValue()));
            }
        }

        int status = 200;
        String location = null;
        String reply;
        synchronized (StandinServer.class) {
            requests.add(scheme + host + path + " " + params);
            try {
                if (path.startsWith("/cas/v1/tickets")) {
                    Object[] sso = sso(path, host, params);
                    status = (Integer) sso[0];
                    location = (String) sso[1];
                    reply = (String) sso[2];
                } else {
                    reply = dispatch(path, host, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = "{\"code\":-1,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
            }
        }
        if (reply == null) {
            status = 404;
            reply = "{\"code\":-1,\"message\":\"unknown\"}";
        }
        System.out.println("standin: " + parts[0] + " " + host + path + " " + params + " -> " + status + " " + reply);
        String type = reply.startsWith("{") ? "application/json" : path.endsWith(".js") ? "application/javascript" : "text/plain";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : status == 201 ? "Created" : status == 401 ? "Unauthorized" : "Not Found") + "\r\n"
                + (location == null ? "" : "Location: " + location + "\r\n")
                + "Content-Type: " + type + ";charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value);
        }
    }

    /** BillingDataInfoHttpSession sends its pairs as the fields of one JSON param. */
    private static void mergeDataInfo(Map<String, String> params) {
        String dataInfo = params.get("dataInfo");
        if (dataInfo == null || !dataInfo.trim().startsWith("{")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(dataInfo);
            for (String key : keys(json)) {
                params.put(key, json.isNull(key) ? "" : json.getString(key));
            }
        } catch (Exception e) {
            System.out.println("standin: bad dataInfo " + dataInfo);
        }
    }

    /** Some values come pre-encoded by the client (GBK or UTF-8): decode them once more. */
    private static String decodeAgain(String value) {
        if (value == null || !value.matches("(?s).*%[0-9A-Fa-f]{2}.*") || !value.matches("\\p{ASCII}*")) {
            return value;
        }
        try {
            byte[] bytes = URLDecoder.decode(value, StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.ISO_8859_1);
            try {
                return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                return new String(bytes, Charset.forName("GBK"));
            }
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    // ---- endpoints ----

    private static String dispatch(String path, String host, Map<String, String> p) throws Exception {
        String gameId = first(p, "gameId", "gid");
        if (!isEmpty(gameId)) {
            games.add(gameId);
        }
        if (path.startsWith("/api/payment/")) {
            return imprest(path.substring("/api/payment/".length()), host, p);
        }
        if (path.startsWith("/api/")) {
            // hostSecurity: /api/{accessId}/{accessType}/<op>
            String[] segments = path.split("/", 5);
            return segments.length == 5 ? security(segments[4], p) : null;
        }
        if (path.startsWith("/m/ajax/query/area/")) {
            String serverId = path.substring("/m/ajax/query/area/".length());
            // Any server id succeeds: it is echoed back as the area id with an invented name, and
            // no list of real areas is consulted.
            return ok().put("areaId", serverId).put("areaName", "Area " + serverId).toString();
        }
        if (path.startsWith("/problem/")) {
            return workform(path.substring("/problem/".length()), p);
        }
        if (path.endsWith(".js")) {
            return platforms(path);
        }
        if (path.endsWith("/actionimp.json")) {
            return ok().toString(); // remote logs: accepted and ignored
        }
        if (path.startsWith("/crashlog/")) {
            // a network report gets a fresh id, which names the upload that follows it
            String id = path.equals("/crashlog/api/net") ? UUID.randomUUID().toString() : nz(p.get("id"));
            Map<String, String> post = new LinkedHashMap<>(p);
            post.put("path", path);
            crashlogs.computeIfAbsent(id, k -> new ArrayList<>()).add(post);
            return ok().put("id", id).toString();
        }
        if (path.contains("/json/payment/")) {
            return abroadPayment(path.substring(path.indexOf("/json/payment/") + "/json/payment/".length()), p);
        }
        if (path.contains("/json/passport/")) {
            return abroadPassport(path.substring(path.indexOf("/json/passport/") + "/json/passport/".length()), p);
        }
        if (path.equals("/ws/register.do")) {
            return register(p);
        }
        return passport(path, p);
    }

    /** SNAIL hostBusiness and the random-passport part of hostRegister. */
    private static String passport(String path, Map<String, String> p) throws Exception {
        User u;
        switch (path) {
        case "/passport/generalLogin.do":
            u = accounts.get(p.get("account"));
            if (u == null || !u.pwd.equalsIgnoreCase(p.getOrDefault("pwd", ""))) {
                return fail(-1, "Wrong account or password");
            }
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sessionId, u);
            return ok().put("sessionId", sessionId).put("aid", u.aid).put("account", u.account).toString();

        case "/fbi/ws/randompassport/register.do":
            String name = freeName("sj");
            String passwd = randomPassword();
            u = newUser(name, md5(passwd));
            return ok().put("passport", name).put("passwd", passwd).put("aid", u.aid).toString();

        case "/fbi/ws/randompassport/queryRandomSquence.do":
            return ok().put("userName", freeName("sn")).toString();

        case "/fbi/passport/activePassport.do":
            u = accounts.get(p.get("account"));
            String key = p.getOrDefault("key", "");
            if (u == null) {
                return fail(-1, "Unknown account");
            }
            if (!activationKeys.contains(key) || usedKeys.contains(key)) {
                return fail(-1, "Invalid or used activation key");
            }
            usedKeys.add(key);
            return ok().put("eps", u.realname == null ? "1" : "0").toString();

        case "/passport/login/emailAuth.do":
        case "/passport/login/mobileAuth.do":
            u = user(p);
            if (u == null) {
                return fail(-1, "Please log in again");
            }
            boolean email = path.contains("email");
            String target = p.get(email ? "email" : "mobile");
            if (isEmpty(target)) {
                return fail(-1, "Missing " + (email ? "e-mail" : "mobile"));
            }
            if ("1".equals(p.get("type"))) {
                sendCode(target);
                return ok().toString();
            }
            if (!checkCode(target, p.get("validateCode"))) {
                return fail(-1, "Wrong verification code");
            }
            if (email) {
                u.email = target;
            } else {
                u.mobile = target;
            }
            return ok().toString();

        case "/passport/update/sendUpdateMobileCode.do":
            sendCode(p.get("mobileNo"));
            return ok().toString();

        case "/passport/update/validOldMobile.do":
            if (!checkCode(p.get("mobileNo"), p.get("smscode"))) {
                return fail(-1, "Wrong verification code");
            }
            for (User each : byAid.values()) {
                if (p.get("mobileNo").equals(each.mobile)) {
                    each.oldMobileChecked = true;
                }
            }
            return ok().toString();

        case "/passport/update/updateMobile.do":
            u = byAid.get(p.get("aid"));
            if (u == null) {
                return fail(-1, "Unknown account");
            }
            if (u.mobile != null && !u.oldMobileChecked) {
                return fail(-1, "Verify the old mobile first");
            }
            if (!checkCode(p.get("newMobile"), p.get("newMobileCode"))) {
                return fail(-1, "Wrong verification code");
            }
            u.mobile = p.get("newMobile");
            u.oldMobileChecked = false;
            return ok().toString();

        case "/passport/login/updatePwd.do":
            u = user(p);
            if (u == null) {
                return fail(-1, "Please log in again");
            }
            if (!u.pwd.equalsIgnoreCase(p.getOrDefault("oldpwd", ""))) {
                return reply(-1, "Wrong old password").put("errorMsg", "Wrong old password").toString();
            }
            if (isEmpty(p.get("newpwd"))) {
                return fail(-1, "Missing password");
            }
            u.pwd = p.get("newpwd").toLowerCase(Locale.ROOT);
            return ok().toString();

        case "/passport/login/getValidateInfo.do":
            u = user(p);
            if (u == null) {
                return fail(-1, "Please log in again");
            }
            JSONObject info = new JSONObject()
                    .put("isMobileAuthed", u.mobile == null ? "0" : "1").put("mobile", nz(u.mobile))
                    .put("isEmailAuthed", u.email == null ? "0" : "1").put("email", nz(u.email));
            return ok().put("account", u.account).put("info", info.toString()).toString();

        case "/passport/login/createImprestOrder.do":
            if (!p.getOrDefault("nPartnerId", "").matches("\\d{3}")) {
                return fail(-1, "Unknown partner");
            }
            return ok().put("orderNo", orderNo()).toString();

        case "/passport/updateEps.do":
            u = accounts.get(p.get("userName"));
            if (u == null) {
                return fail(-1, "Unknown account");
            }
            if (isEmpty(p.get("realname")) || isEmpty(p.get("identity"))) {
                return fail(-1, "Missing name or identity");
            }
            u.realname = p.get("realname");
            u.identity = p.get("identity");
            return ok().toString();

        case "/fbi/passport/queryUserEps.do":
            u = accounts.get(p.get("userName"));
            if (u == null) {
                return fail(-1, "Unknown account");
            }
            return ok().put("eps", u.realname == null ? "1" : "0").toString();

        case "/fbi/passport/queryCurrencyConf.do":
            return ok().put("data", currency()).toString();

        case "/fbi/passport/queryAllCurrencyConf.do":
            return ok().put("data", new JSONArray().put(currency())).toString();

        case "/fbi/passport/queryAccountBalanceFull.do":
            u = user(p);
            if (u == null) {
                return fail(-1, "Please log in again");
            }
            // The amount is always the "0.00" each new user starts with, since nothing here ever
            // credits or debits a balance.
            JSONObject rabbit = new JSONObject().put("payTypeName", "Rabbit coins").put("payTypeId", "o")
                    .put("amount", u.balance).put("endTime", "2099-12-31 23:59:59");
            return ok().put("data", new JSONArray().put(rabbit)).toString();

        case "/fbi/passport/sendMobileSmsCode.do":
            sendCode(p.get("mobile"));
            return ok().toString();

        case "/fbi/passport/accountBalancePay.do":
            u = user(p);
            if (u == null) {
                return fail(-1, "Please log in again");
            }
            if (!isEmpty(p.get("mobile")) && !checkCode(p.get("mobile"), p.get("captcha"))) {
                return fail(-1, "Wrong verification code");
            }
            // Succeeds on the paid flag alone: the account balance is neither checked nor reduced,
            // where a real balance payment spends from it.
            return paid ? ok().toString() : unpaid();

        case "/fbi/ws/passport/recommend/query.do":
            u = byAid.get(p.get("aid"));
            if (u == null) {
                return fail(-1, "Unknown account");
            }
            JSONArray list = new JSONArray();
            for (String phone : u.recommended) {
                list.put(new JSONObject().put("S_RECOMMENDED", phone));
            }
            return ok().put("recommentedMobile", list).put("current_total", String.valueOf(RECOMMEND_QUOTA))
                    .put("current_number", u.recommended.size()).toString();

        case "/fbi/ws/passport/recommend/put.do":
            u = byAid.get(p.get("aid"));
            if (u == null) {
                return reply(-1, "Unknown account").put("failPutIn", new JSONArray()).toString();
            }
            JSONArray failed = new JSONArray();
            for (String phone : p.getOrDefault("recommended", "").split(",")) {
                if (phone.isEmpty()) {
                    continue;
                }
                if (recommendedAnywhere(phone) || u.recommended.size() >= RECOMMEND_QUOTA) {
                    failed.put(phone);
                } else {
                    u.recommended.add(phone);
                }
            }
            return ok().put("failPutIn", failed).toString();

        default:
            return null;
        }
    }

    /** hostRegister: /ws/register.do?method=... */
    private static String register(Map<String, String> p) throws Exception {
        String method = p.getOrDefault("method", "");
        if (method.equals("smsCodeSend")) {
            // bare text: 0 bad params, 1 sent, 2 busy, 3 already registered
            String mobile = p.getOrDefault("mobileNo", "");
            if (!mobile.matches("\\d{5,20}")) {
                return "0";
            }
            if (accounts.containsKey(mobile)) {
                return "3";
            }
            sendCode(mobile);
            return "1";
        }
        if (!method.equals("sdoRegisterPassport") && !method.equals("sdoMobileRegisterPassport")) {
            return null;
        }
        String userName = p.get("userName");
        String pwd = p.get("pwd"); // plain on this host
        if (isEmpty(userName) || isEmpty(pwd)) {
            return fail(-1, "Missing user name or password");
        }
        if (accounts.containsKey(userName)) {
            return fail(-1, "This account already exists");
        }
        boolean mobile = method.equals("sdoMobileRegisterPassport");
        if (mobile && !checkCode(userName, p.get("smsCode"))) {
            return fail(-1, "Wrong SMS code");
        }
        User u = newUser(userName, md5(pwd));
        if (mobile) {
            u.mobile = userName;
        }
        return ok().put("aid", u.aid).toString();
    }

    /** hostSecurity ops: binds, bound-contact queries, password resets, e-mail change. */
    private static String security(String op, Map<String, String> p) throws Exception {
        User u = accounts.get(p.get("account"));
        if (u == null) {
            return fail(-1, "Unknown account");
        }
        switch (op) {
        case "bindaliase":
            String aliase = p.get("aliase");
            if (!u.pwd.equalsIgnoreCase(p.getOrDefault("oldPwd", ""))) {
                return fail(-1, "Wrong password");
            }
            if (isEmpty(aliase) || isEmpty(p.get("newPwd"))) {
                return fail(-1, "Missing account or password");
            }
            if (accounts.containsKey(aliase)) {
                return fail(-1, "This account already exists");
            }
            accounts.put(aliase, u);
            u.pwd = md5(p.get("newPwd"));
            return ok().toString();
        case "querypassportmobile":
            return ok().put("isBind", u.mobile == null ? "0" : "1").put("mobile", nz(u.mobile)).toString();
        case "querypassportemail":
            return ok().put("isBind", u.email == null ? "0" : "1").put("email", nz(u.email)).toString();
        case "sendsmscode":
            if (u.mobile == null) {
                return fail(-1, "No mobile bound");
            }
            sendCode(u.mobile);
            return ok().toString();
        case "resetpassword":
            return reset(u, u.mobile, p.get("smscode"), isEmpty(p.get("newPassword")) ? null : md5(p.get("newPassword")));
        case "sendemailtoken":
        case "change/sendemailtoken":
            if (u.email == null) {
                return fail(-1, "No e-mail bound");
            }
            sendCode(u.email);
            return ok().toString();
        case "resetpwdbyemail":
            return reset(u, u.email, p.get("emailtoken"), isEmpty(p.get("newPassword")) ? null : md5(p.get("newPassword")));
        case "validoldemailtoken":
            if (u.email == null || !checkCode(u.email, p.get("emailtoken"))) {
                return fail(-1, "Wrong verification code");
            }
            u.oldEmailChecked = true;
            return ok().toString();
        case "sendnewemailtoken":
            if (isEmpty(p.get("email"))) {
                return fail(-1, "Missing e-mail");
            }
            sendCode(p.get("email"));
            return ok().toString();
        case "changeemail":
            if (u.email != null && !u.oldEmailChecked) {
                return fail(-1, "Verify the old e-mail first");
            }
            if (!checkCode(p.get("email"), p.get("emailtoken"))) {
                return fail(-1, "Wrong verification code");
            }
            u.email = p.get("email");
            u.oldEmailChecked = false;
            return ok().toString();
        default:
            return null;
        }
    }

    private static String reset(User u, String target, String code, String newPwdMd5) throws Exception {
        if (target == null || !checkCode(target, code)) {
            return fail(-1, "Wrong verification code");
        }
        if (newPwdMd5 == null) {
            return fail(-1, "Missing password");
        }
        u.pwd = newPwdMd5;
        return ok().toString();
    }

    /** hostImprest: order numbers and the payment parameters of a platform. */
    private static String imprest(String op, String host, Map<String, String> p) throws Exception {
        if (op.equals("orderno/create")) {
            return ok().put("data", new JSONObject().put("orderno", orderNo()).toString()).toString();
        }
        if (!op.equals("json")) {
            return null;
        }
        String orderno = p.getOrDefault("orderno", "");
        String money = p.getOrDefault("money", "");
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject().put("paymentParams", params);
        // These payment parameters are put together here from the order number and amount (the
        // "sig" is only the MD5 of the order number); no payment platform issued or signed them.
        switch (p.getOrDefault("platformid", "")) {
        case "600":
            params.put("source", "out_trade_no=" + orderno + "&total_fee=" + money);
            break;
        case "603":
            params.put("unionMobilePayImprestSubmit", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantOrderId>"
                    + orderno + "</merchantOrderId><merchantOrderAmt>" + money + "</merchantOrderAmt></upomp>");
            break;
        case "605":
            params.put("tokenId", "token" + orderno).put("sigMap", new JSONObject().put("appId", "standin")
                    .put("bargainorId", "standin").put("nonce", Long.toString(random.nextLong() & Long.MAX_VALUE, 36))
                    .put("sig", md5(orderno)));
            break;
        case "601":
            data.put("payUrl", "http://" + host + "/imprest/mobile3/pay");
            params.put("orderno", orderno).put("money", money);
            break;
        default:
            return fail(-1, "Unknown platform");
        }
        return ok().put("data", data.toString()).toString();
    }

    /** Customer-service work forms (hostBusiness /problem/*.do). */
    private static String workform(String op, Map<String, String> p) throws Exception {
        Workform form;
        switch (op) {
        case "queryWorkForm.do":
            User u = accounts.get(p.get("userName"));
            List<Workform> mine = new ArrayList<>();
            for (Workform each : workforms.values()) {
                if (u != null && u.aid.equals(each.aid)) {
                    mine.add(0, each); // newest first
                }
            }
            int start = parseInt(p.get("start"), 0);
            int limit = parseInt(p.get("limit"), Integer.MAX_VALUE);
            JSONArray data = new JSONArray();
            for (int i = start; i < mine.size() && data.length() < limit; i++) {
                form = mine.get(i);
                data.put(new JSONObject().put("CWFID", form.id).put("CREATEDATE", form.createDate).put("STATE", form.state)
                        .put("FORMTITLE", form.title).put("CONTENT", form.content));
            }
            return ok().put("total", mine.size()).put("data", data).toString();
        case "queryRecordLog.do":
            form = workforms.get(p.get("workformId"));
            if (form == null) {
                return fail(91005, "Unknown work form");
            }
            return ok().put("data", new JSONArray(form.logs)).toString();
        case "saveWorkForm.do":
            JSONObject json = new JSONObject(p.get("workformJson"));
            form = new Workform();
            form.id = String.valueOf(++serial);
            form.aid = json.optString("aid");
            form.title = json.optString("title");
            form.content = json.optString("content");
            form.createDate = json.optString("createDate", now());
            workforms.put(form.id, form);
            return ok().put("workformId", form.id).toString();
        case "continueAsk.do":
            form = workforms.get(p.get("workformId"));
            if (form == null || form.state.equals("6") || form.state.equals("7")) {
                return fail(91005, "Work form not open");
            }
            JSONObject ask = new JSONObject(p.get("json"));
            // Only the client's own asks are logged; no service-side reply is ever added and the
            // state stays "1", so a form never moves to a closed state here.
            form.logs.add(new JSONObject().put("content", ask.optString("content")).put("type", ask.optString("type", "8"))
                    .put("operateDate", ask.optString("operateDate", now())));
            return ok().toString();
        case "deleteWorkForm.do":
            form = workforms.get(p.get("workformId"));
            if (form == null || !form.aid.equals(p.get("aid"))) {
                return fail(91005, "Unknown work form");
            }
            workforms.remove(form.id);
            return ok().toString();
        case "queryIssureType.do":
            return ok().put("data", new JSONArray().put(new JSONObject().put("PARENT_NAME", "Other")
                    .put("S_PARENT_CODE", "P10").put("S_ISSURE_NAME", "Other").put("S_CODE", "32"))).toString();
        default:
            return null;
        }
    }

    /** The platform lists: var platforms = {"indexs":[...], "<index>":{"platformId":..,"name":..}}; */
    private static String platforms(String path) throws Exception {
        Object[] list;
        if (path.endsWith("/payment-platform-android-1.0.js")) {
            list = new Object[] {600, "Alipay", 601, "Tenpay", 603, "UnionPay", 605, "QQ Wallet", 10000, "Rabbit coins"};
        } else if (path.endsWith("/dny-google-payment-android-1.0.js")) {
            list = new Object[] {100, "Google Play"};
        } else if (path.endsWith("/dny-mol-payment-android-1.0.js")) {
            list = new Object[] {100, "Google Play", 200, "MOL Wallet", 202, "MOL Easy2Pay", 203, "GoodGame", 204, "MyCard",
                    205, "Easy2Pay"};
        } else {
            return null;
        }
        JSONObject platforms = new JSONObject();
        JSONArray indexs = new JSONArray();
        platforms.put("indexs", indexs);
        for (int i = 0; i < list.length; i += 2) {
            String index = "p" + list[i];
            indexs.put(index);
            platforms.put(index, new JSONObject().put("platformId", list[i]).put("name", list[i + 1]));
        }
        return "var platforms = " + platforms + ";";
    }

    /** hostAbroad payment: order numbers, store receipts (unpaid unless a test says paid). */
    private static String abroadPayment(String op, Map<String, String> p) throws Exception {
        switch (op) {
        case "points/order/card/create.post":
        case "points/order/card/validate/create.post":
            return ok().put("snailOrderNo", orderNo()).toString();
        case "googleplay/prepurchase.post":
            return ok().put("payload", orderNo()).toString();
        case "mycard/prepurchase.post":
            return ok().put("authCode", "auth" + orderNo()).toString();
        case "googleplay/save.post":
        case "yandex/save.post":
            if (!paid) {
                return unpaid();
            }
            // a receipt already saved answers 7003, and the app goes on to consume it
            return savedPurchases.add(op + p.get("orderId")) ? ok().toString() : fail(7003, "Order already saved");
        case "googleplay/consume.post":
        case "yandex/consume.post":
        case "onestore/verifyandconsume.post":
        case "amazon/verifyandconsume.post":
        case "naver/verifyandconsume.post":
        case "goodgame/consume.post":
        case "mycard/consume.post":
            // Verification and consumption depend only on the paid flag; the receipt, token or
            // signature sent is not checked against any store, as a real payment host would check
            // it.
            return paid ? ok().toString() : unpaid();
        default:
            return null;
        }
    }

    /** hostAbroad passport: registration, binds, password reset and change (passwords arrive as MD5). */
    private static String abroadPassport(String op, Map<String, String> p) throws Exception {
        User u = user(p);
        switch (op) {
        case "register.post":
            String account = p.get("account");
            if (isEmpty(account) || isEmpty(p.get("password"))) {
                return fail(-1, "Missing account or password");
            }
            if (accounts.containsKey(account)) {
                return fail(-1, "This account already exists");
            }
            u = newUser(account, hash(p.get("password")));
            return ok().put("account", u.account).put("aid", u.aid).toString();
        case "register/random.post":
            String name = freeName("dn");
            String password = randomPassword();
            u = newUser(name, md5(password));
            return ok().put("account", name).put("password", password).put("aid", u.aid).toString();
        case "register/sequence.post":
            return ok().put("account", freeName("dn")).toString();
        case "registerFrom.post":
            return byAid.containsKey(p.get("aid")) ? ok().toString() : fail(-1, "Unknown account");
        }
        if (u == null) {
            return fail(-1, "Unknown account");
        }
        switch (op) {
        case "userinfo.post":
            return ok().put("account", u.account).put("emailAuth", u.email == null ? "0" : "1").put("email", nz(u.email)).toString();
        case "bind/account.post":
            String alias = p.get("account");
            if (isEmpty(alias) || isEmpty(p.get("password"))) {
                return fail(-1, "Missing account or password");
            }
            if (accounts.containsKey(alias)) {
                return fail(-1, "This account already exists");
            }
            accounts.put(alias, u);
            u.pwd = hash(p.get("password"));
            return ok().toString();
        case "bind/email/send.post":
            if (isEmpty(p.get("email"))) {
                return fail(-1, "Missing e-mail");
            }
            sendCode(p.get("email"));
            return ok().toString();
        case "bind/email.post":
            if (!checkCode(p.get("email"), p.get("code"))) {
                return fail(-1, "Wrong verification code");
            }
            u.email = p.get("email");
            return ok().toString();
        case "password/modify.post":
            if (!u.pwd.equalsIgnoreCase(hash(p.getOrDefault("oldPassword", "")))) {
                return reply(-1, "Wrong old password").put("errorMsg", "Wrong old password").toString();
            }
            if (isEmpty(p.get("newPassword"))) {
                return fail(-1, "Missing password");
            }
            u.pwd = hash(p.get("newPassword"));
            return ok().toString();
        case "password/forget/email/query.post":
            return ok().put("emailAuth", u.email == null ? "0" : "1").put("email", nz(u.email)).toString();
        case "password/forget/email/send.post":
            if (u.email == null) {
                return fail(-1, "No e-mail bound");
            }
            sendCode(u.email);
            return ok().toString();
        case "password/forget/email/reset.post":
            return reset(u, u.email, p.get("code"), isEmpty(p.get("password")) ? null : hash(p.get("password")));
        default:
            return null;
        }
    }

    /** SSO (CAS REST): a ticket-granting ticket for a known account, then service tickets for it. */
    private static Object[] sso(String path, String host, Map<String, String> p) {
        if (path.equals("/cas/v1/tickets")) {
            User u = accounts.get(p.get("username"));
            String password = p.getOrDefault("password", "");
            if (u == null || password.isEmpty() || !u.pwd.equalsIgnoreCase(hash(password))) {
                return new Object[] {401, null, ""};
            }
            String tgt = "TGT-" + (++serial) + "-" + UUID.randomUUID().toString().replace("-", "");
            tickets.put(tgt, u);
            return new Object[] {201, "https://" + host + "/cas/v1/tickets/" + tgt, ""};
        }
        String tgt = path.substring("/cas/v1/tickets/".length());
        // A DELETE of a ticket-granting ticket, which CAS REST uses to log out, also lands here
        // and gets 404 because it carries no service, so tickets are never destroyed.
        if (!tickets.containsKey(tgt) || isEmpty(p.get("service"))) {
            return new Object[] {404, null, ""};
        }
        // The service ticket is not recorded, so nothing here can validate it later, and neither
        // it nor the ticket-granting ticket expires, whereas CAS service tickets are single-use
        // and short-lived.
        return new Object[] {200, null, "ST-" + (++serial) + "-" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36)};
    }

    // ---- helpers ----

    private static User newUser(String account, String pwdMd5) {
        User u = new User();
        u.account = account;
        u.pwd = pwdMd5.toLowerCase(Locale.ROOT);
        u.aid = String.valueOf(++serial);
        accounts.put(account, u);
        byAid.put(u.aid, u);
        return u;
    }

    /** The user a request is about: by session, else aid, else account name. */
    private static User user(Map<String, String> p) {
        String sessionId = p.get("sessionId");
        if (!isEmpty(sessionId)) {
            return sessions.get(sessionId);
        }
        if (!isEmpty(p.get("aid"))) {
            return byAid.get(p.get("aid"));
        }
        String account = first(p, "account", "loginName", "userName");
        return account == null ? null : accounts.get(account);
    }

    private static JSONObject currency() throws Exception {
        return new JSONObject().put("currencyId", "o").put("sms", "1").put("games", String.join(",", games));
    }

    private static boolean recommendedAnywhere(String phone) {
        for (User each : byAid.values()) {
            if (each.recommended.contains(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The code is only stored, for checkCode and for tests through lastCode; no SMS or e-mail goes
     * out, where the real hosts deliver it to the number or address.
     */
    private static void sendCode(String target) {
        if (!isEmpty(target)) {
            codes.put(target, String.valueOf(100000 + random.nextInt(900000)));
        }
    }

    /** A code is good for one use. */
    private static boolean checkCode(String target, String code) {
        if (target == null || isEmpty(code) || !code.equals(codes.get(target))) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    private static String freeName(String prefix) {
        String name;
        do {
            name = prefix + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return name;
    }

    private static String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (++serial);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** A password that may come as MD5 hex or plain, as its MD5 hex. */
    private static String hash(String pwd) {
        return pwd.matches("[0-9a-fA-F]{32}") ? pwd.toLowerCase(Locale.ROOT) : md5(pwd);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("message", "ok");
    }

    private static JSONObject reply(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static String fail(int code, String message) throws Exception {
        return reply(code, message).toString();
    }

    private static String unpaid() throws Exception {
        return fail(UNPAID, "payment not confirmed");
    }

    private static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        json.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static String first(Map<String, String> p, String... names) {
        for (String name : names) {
            if (!isEmpty(p.get(name))) {
                return p.get(name);
            }
        }
        return null;
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
