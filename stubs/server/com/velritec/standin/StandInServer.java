/*
 * Stand-in for the app's server and its object storage, which cannot be had here.
 *
 * A small working replacement on loopback (a plain HTTP/1.1 server, Http). It speaks the protocol of
 * service/AppClient and misc/HelperFunc (GET requests, the "e" form decoded, the auth fields checked
 * against the stored token, {"code","data"} answers, "encypt" answers to encoded requests), keeps
 * accounts, folders, jobs and orders in memory (Store), stores the objects the OSS SDK uploads and
 * serves them back (Oss), and runs the jobs with Debian's tesseract and Apache POI (OcrWork).
 * This class: start and stop, the protocol and the routes.
 *
 * Use: StandInServer s = StandInServer.start(0); AppClient.HOST = s.appHost(); ... s.stop();
 * or run main to start it and print its URL.
 */
package com.velritec.standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer {
    /** AppClient's secret: x = md5(uid + "_" + token + "_" + t + "_" + secret). */
    static final String SECRET = "YOUR_SECRET";
    /** The bucket osscfg names; objects live under /BUCKET/key on this server. */
    static final String BUCKET = "standin";

    /** HelperFunc.ENCRYP_RULES_SRC and ENCRYP_RULES_DST: e2ecr1yt_2 maps SRC[i] to DST[i]. */
    private static final String RULES_SRC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final String RULES_DST = "STUefghijkVWXYZaABCDEKLMHIJ34567NOPQ829Rbcdlmnopqrstuvwxyz01FG";

    /** Result codes of service/ServiceCode. */
    static final int OK = 0, AUTH_ERR = 403, ERR = 404, PATH_ERR = 409, VCODE_ERR = 503,
            PHONE_BIND_ERR = 506, CONSUME_LACKING = 50001;

    /** A failed call: its code goes into the answer. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API request: its fields (decoded) and the authenticated user (or null). */
    static final class Call {
        final Map<String, String> p;
        final Store.User user;

        Call(Map<String, String> p, Store.User user) {
            this.p = p;
            this.user = user;
        }

        String get(String k) {
            return p.get(k);
        }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) {
                throw new Fail(ERR, "missing " + k);
            }
            return v;
        }

        int getInt(String k, int def) {
            String v = p.get(k);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(ERR, "not a number: " + k);
            }
        }

        String appId() {
            String a = p.get("a");
            return a == null || a.isEmpty() ? "app" : a;
        }
    }

    private interface Handler {
        Object run(Call c) throws Exception;
    }

    private static final class Route {
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    private static StandInServer shared;

    private final Http http;
    private final String url;
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;
    final Oss oss;
    final OcrWork work;

    private StandInServer(int port) throws IOException {
        ClassLoader loader = StandInServer.class.getClassLoader();
        http = new Http(port, this::handle, Executors.newFixedThreadPool(8, threads("standin-http", loader)));
        url = "http://127.0.0.1:" + http.port() + "/";
        store = new Store();
        oss = new Oss(url, BUCKET);
        work = new OcrWork(store, oss, Executors.newSingleThreadExecutor(threads("standin-work", loader)));
        addRoutes();
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /**
     * One server for a whole run (the tests, the start command), started on a free port on first
     * use. The app finds it through the system property txtextract.host, which MyApplication reads.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("txtextract.host", shared.appHost());
        }
        return shared;
    }

    /** "http://127.0.0.1:PORT/". */
    public String url() {
        return url;
    }

    /** What AppClient.HOST must be: the app appends its appID and the path. */
    public String appHost() {
        return url + "app_";
    }

    /**
     * The code last issued by /user/GetEmailCode or /user/GetSMSCode for this e-mail or phone and
     * not yet used, or null: there is no mail or SMS here, so a test reads it here.
     */
    public String issuedCode(String emailOrPhone) {
        return store.issuedCode(emailOrPhone);
    }

    /**
     * The Feedback, AdUpload and ErrDebug reports received, oldest first, each as its JSON text
     * (id, kind, uid, ctime and the fields sent): there is no operator here to read them.
     */
    public List<String> reports() {
        return store.reports();
    }

    public void stop() {
        http.close();
        work.shutdown();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        System.out.println("AppClient.HOST = " + s.appHost());
        Thread.currentThread().join();
    }

    private static ThreadFactory threads(String name, ClassLoader loader) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            t.setContextClassLoader(loader);
            return t;
        };
    }

    // ---------------------------------------------------------------- HTTP

    private Http.Response handle(Http.Request r) {
        String path = r.rawPath;
        if (path.equals("/" + BUCKET) || path.startsWith("/" + BUCKET + "/")) {
            return oss.handle(r, path.substring(BUCKET.length() + 1));
        }
        if (path.startsWith("/share/")) {
            String target = store.share(path.substring("/share/".length()));
            return target == null ? new Http.Response(404, "text/plain", "no such share".getBytes(StandardCharsets.UTF_8))
                    : new Http.Response(302, null, new byte[0]).header("Location", target);
        }
        return api(r, path);
    }

    /** Paths come as /app_<appID>/group/Name: any first segment is taken as the app prefix. */
    private Http.Response api(Http.Request r, String path) {
        int cut = path.indexOf('/', 1);
        String name = cut < 0 ? path : path.substring(cut);
        Map<String, String> p = parseQuery(r.rawQuery);
        boolean encoded = p.containsKey("e");
        Json.Obj answer = new Json.Obj();
        try {
            if (encoded) {
                p = decodeFields(p.get("e"));
            }
            Route route = routes.get(name);
            if (route == null || !r.method.equals("GET")) {
                throw new Fail(PATH_ERR, "no such path: " + name);
            }
            // u and x are checked against the user's tokens; a call that needs a login fails with
            // 403 without a good one, other calls are then taken as made without a login.
            String u = p.get("u");
            Store.User user = u == null || u.isEmpty() || u.equals("0") ? null
                    : store.authenticate(u, p.get("t"), p.get("x"), StandInServer::md5);
            if (route.needsUser && user == null) {
                throw new Fail(AUTH_ERR, "login required");
            }
            Object data = route.handler.run(new Call(p, user));
            answer.put("code", OK);
            if (encoded) {
                Json.Obj obj = data instanceof Json.Obj ? (Json.Obj) data
                        : new Json.Obj().put("data", data == null ? Json.NULL : data);
                answer.put("encypt", 1);
                answer.put("data", encode(obj.toString()));
            } else {
                answer.put("data", data == null ? new Json.Obj() : data);
            }
        } catch (Fail f) {
            answer = new Json.Obj().put("code", f.code).put("msg", String.valueOf(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Json.Obj().put("code", ERR).put("msg", String.valueOf(e));
        }
        return new Http.Response(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- protocol encoding

    /** Undoes HelperFunc.e2ecr1yt_2: the table back from DST to SRC, then Base64. */
    static String decode(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            int i = RULES_DST.indexOf(c);
            b.append(i < 0 ? c : RULES_SRC.charAt(i));
        }
        return new String(Base64.getMimeDecoder().decode(b.toString()), StandardCharsets.UTF_8);
    }

    /** What HelperFunc.d2ecr1yt_2 undoes: Base64, then the table from SRC to DST. */
    static String encode(String s) {
        String b64 = Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder(b64.length());
        for (char c : b64.toCharArray()) {
            int i = RULES_SRC.indexOf(c);
            b.append(i < 0 ? c : RULES_DST.charAt(i));
        }
        return b.toString();
    }

    /** The "e" form: one JSON object of strings. */
    private static Map<String, String> decodeFields(String e) {
        Json.Obj json;
        try {
            json = new Json.Obj(decode(e));
        } catch (Exception x) {
            throw new Fail(ERR, "undecodable e");
        }
        Map<String, String> m = new HashMap<>();
        for (String k : json.keySet()) {
            m.put(k, json.optString(k));
        }
        return m;
    }

    /** MD5Util.md5: 32 lowercase hex digits. */
    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- routes

    private void pub(String path, Handler h) {
        routes.put(path, new Route(false, h));
    }

    private void user(String path, Handler h) {
        routes.put(path, new Route(true, h));
    }

    private void addRoutes() {
        // Start
        // No releases are kept here: the newest build announced is the one asking.
        pub("/pub/Cfg2", c -> new Json.Obj()
                .put("osscfg", oss.config(c.appId()))
                .put("is_sh", false)
                .put("version", new Json.Obj().put("newver", c.getInt("v", 0)).put("title", "").put("content", "")));
        pub("/pub/SignTest", c -> md5(c.need("origin")).equals(c.get("signed")));
        pub("/pub/ErrDebug", c -> store.log("ErrDebug", c.user, c.p));
        pub("/pub/GenerateShareInfo", c -> new Json.Obj()
                .put("shareurl", url + "share/" + store.addShare(c.need("fileurl"))));

        // Accounts
        pub("/user/UUIDLogin", c -> store.uuidLogin(c.need("uuid"), c.get("devicemodel")));
        pub("/user/GetEmailCode", c -> new Json.Obj().put("vcode", store.issueCode(c.need("email"))));
        pub("/user/GetSMSCode", c -> new Json.Obj().put("vcode", store.issueCode(c.need("phone"))));
        pub("/user/EmailLogin", c -> store.codeLogin("email", c.need("email"), c.get("vcode"), c.get("devicemodel")));
        pub("/user/PhoneLogin", c -> store.codeLogin("phone", c.need("phone"), c.get("vcode"), c.get("devicemodel")));
        pub("/user/GoogleLogin", c -> store.googleLogin(c.need("ggid"), c.get("logininfo"), c.get("devicemodel")));
        pub("/user/EmailBindLogin", c -> store.bindLogin(c.user, "email", c.need("email"), c.get("vcode"),
                "100".equals(c.get("resetoldaccount")), null, c.get("devicemodel")));
        pub("/user/PhoneBindLogin", c -> store.bindLogin(c.user, "phone", c.need("phone"), c.get("vcode"),
                "100".equals(c.get("resetoldaccount")), null, c.get("devicemodel")));
        pub("/user/GoogleBindLogin", c -> store.bindLogin(c.user, "googleid", c.need("ggid"), null,
                "100".equals(c.get("resetoldaccount")), c.get("logininfo"), c.get("devicemodel")));
        // WeChat answers only WeChat's own server, which is not here: its codes cannot be checked.
        Handler weixin = c -> {
            throw new Fail(ERR, "WeChat codes cannot be checked here");
        };
        pub("/user/WXLogin", weixin);
        pub("/user/WXBindLogin", weixin);
        user("/user/BindWeixin", weixin);
        user("/user/BindPhone", c -> store.bindPhone(c.user, c.need("phone"), c.get("vcode")));
        // editorURL: where OfficeEditorMgr hands a stored document to the office editor.
        user("/user/GetUInfo", c -> store.userInfo(c.user).put("editorURL", editorPath(c, "/office/EditorUpload")));
        user("/user/CancelAccount", c -> store.cancelAccount(c.user));
        pub("/user/Feedback", c -> store.log("Feedback", c.user, c.p));
        pub("/user/AdUpload", c -> store.log("AdUpload", c.user, c.p));
        user("/user/OSSFileSign3", c -> new Json.Obj().put("signature", oss.sign(c.need("signcontent"))));

        // Favourites (CommonMgr)
        user("/user/FavAdd", c -> store.fav(c.user, c.getInt("favid", 0), true));
        user("/user/FavDel", c -> store.fav(c.user, c.getInt("favid", 0), false));
        user("/user/FavList", c -> store.favList(c.user, c.getInt("pindex", 1), c.getInt("psize", 20)));
        user("/user/FavQuery", c -> store.favQuery(c.user, c.get("favidlist")));

        // VIP and orders: orders are recorded, never paid here
        pub("/user/ListSku2", c -> new Json.Obj().put("list", store.skus(c.get("skuids"), c.get("l"))));
        user("/user/PrePay", c -> store.prePay(c.user, c.p));
        user("/user/GooglePrePay", c -> store.googlePrePay(c.user, c.need("orderlist"), c.get("pkg")));
        user("/user/GetConsumeStat", c -> store.consumeStat(c.user));
        user("/user/ConsumeSku", c -> store.consume(c.user, c.getInt("consume_num", 1)));
        user("/user/ConsumeRefund", c -> store.refund(c.user, c.getInt("consume_num", 1), c.get("skuid")));
        user("/user/ListOrder", c -> store.orders(c.user, c.getInt("psize", 100)));

        // Tasks (ApiTaskMgr)
        user("/user/RequestTask", c -> {
            String id = store.addApiTask(c.user, c.need("tasktype"), c.need("taskparams"), c.appId(), c.get("l"));
            work.runApiTask(id);
            return id;
        });
        user("/user/QueryTask", c -> store.queryApiTask(c.user, c.need("taskid")));

        // Documents
        user("/jobtask/JobList", c -> store.jobList(c.user, c.p, false));
        user("/jobtask/JobTagList", c -> store.jobList(c.user, c.p, true));
        user("/jobtask/SubmitJob", c -> {
            int id = store.submitJob(c.user, c.get("filename"), c.getInt("jobtype", 0), c.need("jobparams"),
                    c.get("jobresult"), c.appId(), c.get("l"));
            work.runJob(id);
            return id;
        });
        user("/jobtask/ReSubmitJob", c -> {
            int id = c.getInt("jobid", 0);
            store.resubmitJob(c.user, id, c.getInt("jobtype", 0), c.need("jobparams"), c.appId(), c.get("l"));
            work.runJob(id);
            return id;
        });
        user("/jobtask/AddTask", c -> {
            int id = c.getInt("jobid", 0);
            Json.Arr ids = store.addTasks(c.user, id, c.need("jobparams"), c.get("jobresult"));
            work.runJob(id);
            return ids;
        });
        user("/jobtask/UpdateTask", c -> store.updateTask(c.user, c.getInt("jobid", 0), c.getInt("taskid", 0),
                c.get("query_data"), c.get("result_url")));
        user("/jobtask/RmTask", c -> store.rmTask(c.user, c.getInt("jobid", 0), c.getInt("taskid", 0)));
        user("/jobtask/UpdateJob", c -> store.updateJob(c.user, c.get("jobid"), c.get("title"), c.get("tag")));
        user("/jobtask/RmJob", c -> store.rmJobs(c.user, c.get("jobid"), c.get("tagid")));
        user("/customtags/TagList", c -> store.tagList(c.user, c.getInt("pindex", 1), c.getInt("psize", 0),
                c.getInt("withtagcnt", 0) == 1));
        user("/customtags/CreateTag", c -> store.createTag(c.user, c.need("title")));
        user("/customtags/UpdateTag", c -> store.updateTag(c.user, c.getInt("id", 0), c.need("title")));
        user("/customtags/DeleteTag", c -> store.deleteTags(c.user, c.get("id")));

        // Storage questions (FilesMgr)
        user("/storage/FileExist", c -> oss.stat(c.need("osspath")) != null);
        user("/storage/FileTime", c -> {
            Oss.Obj o = oss.stat(c.need("osspath"));
            return o == null ? 0 : (int) (o.mtime / 1000);
        });

        // Office templates (OfficeMgr): no template catalogue is stored here, so the lists are empty.
        pub("/officetpl/TemplateCfg", c -> new Json.Obj().put("category", new Json.Arr()).put("hot", new Json.Arr()));
        pub("/officetpl/TemplateList", c -> new Json.Arr());
        pub("/officetpl/TemplateRecommend", c -> new Json.Obj().put("recommend", new Json.Arr()));
        // No course videos or history are kept here either.
        pub("/office/VideoList", c -> new Json.Arr());
        user("/storage/History", c -> new Json.Arr());

        // Office editor (OfficeEditorMgr, doceditor): the preloader page, and the hand-over of a
        // stored document, answered with its file id and the editor page it opens in. The pages
        // themselves (an office suite in the browser) are not served here.
        pub("/office/GoViewer5", c -> new Json.Obj().put("preloader", editorPath(c, "/office/Editor")));
        pub("/office/EditorUpload", c -> {
            String file = c.need("fileUrl");
            if (oss.getByUrl(file) == null) {
                throw new Fail(ERR, "no such file: " + file);
            }
            return new Json.Obj().put("fileID", md5(file)).put("url", editorPath(c, "/office/Editor"));
        });
    }

    private String editorPath(Call c, String path) {
        return url + "app_" + c.appId() + path;
    }
}
