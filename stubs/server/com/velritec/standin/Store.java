/*
 * Stand-in for the app's server, which cannot be had here: the state it keeps, in memory.
 *
 * Accounts (guest by device uuid, e-mail and phone with issued codes, Google id) with their tokens,
 * folders (custom tags) and jobs with their tasks, ApiTaskMgr tasks, SKUs and the orders recorded
 * for them, feedback and other reports, favourites and share links. Nothing here confirms a
 * payment, so VIP (vipexpire) stays unset. Every method is synchronized on the store.
 */
package com.velritec.standin;

import com.velritec.standin.StandInServer.Fail;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Store {
    /** Job status: 10 is what the app waits for. */
    static final int QUEUED = 0, RUNNING = 1, DONE = 10, FAILED = -1;
    private static final long CODE_TTL_MS = 10 * 60 * 1000;

    static final class User {
        int uid;
        String uuid, email, phone, googleid, nickname = "", devicemodel;
        long ctime, vipexpire;
        int consumeRemain, consumed;
        final Set<String> tokens = new HashSet<>();
    }

    /** What folders and jobs share for listing and ordering. */
    abstract static class Entry {
        int id, uid;
        String title = "";
        long ctime, mtime;
    }

    static final class Tag extends Entry {
    }

    static final class Task {
        int id;
        Json.Obj query = new Json.Obj();
        String result = "";
    }

    static final class Job extends Entry {
        int jobtype, status, tag, runs;
        String appId, lang;
        final List<Task> tasks = new ArrayList<>();
    }

    static final class ApiTask {
        String id, type, appId, lang, state = "";
        int uid;
        Json.Obj params;
    }

    /** A run of a job: the tasks that still lack a result, with their image urls. */
    static final class Work {
        int jobId, uid, jobtype, run;
        String appId, lang;
        final List<Integer> taskIds = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
    }

    private static final class Sku {
        final int id, type;
        final String en, zh, productId;
        final double realprice, price;
        final long ownday;

        Sku(int id, int type, String en, String zh, double realprice, double price, long ownday, String productId) {
            this.id = id;
            this.type = type;
            this.en = en;
            this.zh = zh;
            this.realprice = realprice;
            this.price = price;
            this.ownday = ownday;
            this.productId = productId;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Long> codeExpiry = new LinkedHashMap<>();
    private final Map<Integer, Tag> tags = new LinkedHashMap<>();
    private final Map<Integer, Job> jobs = new LinkedHashMap<>();
    private final Map<String, ApiTask> apiTasks = new LinkedHashMap<>();
    private final List<Json.Obj> orders = new ArrayList<>();
    private final List<Json.Obj> logs = new ArrayList<>();
    private final Map<Integer, Map<Integer, Long>> favs = new LinkedHashMap<>();
    private final Map<String, String> shares = new LinkedHashMap<>();
    private final List<Sku> skus = new ArrayList<>();
    private int nextUid = 1001, nextTag = 1, nextJob = 1, nextTask = 1, nextApiTask = 1, nextOrder = 1, nextLog = 1;

    Store() {
        // The ids of Constants.SKU_ID (226 month, 227 year, 228 lifetime) and Constants.SUBS.
        skus.add(new Sku(226, 0, "Monthly VIP", "月度会员", 18, 30, 31, null));
        skus.add(new Sku(227, 0, "Yearly VIP", "年度会员", 68, 128, 365, null));
        skus.add(new Sku(228, 0, "Lifetime VIP", "永久会员", 128, 298, 36500, null));
        skus.add(new Sku(301, 1, "Yearly VIP", "年度会员", 29.99, 59.99, 365, "yearly_vip_no_trial"));
        skus.add(new Sku(302, 1, "Monthly VIP", "月度会员", 4.99, 9.99, 31, "monthly_vip_3"));
    }

    /**
     * Wall-clock seconds, read through java.time: under Robolectric, System.currentTimeMillis in
     * sandboxed classes is the app's emulated clock, and this server keeps its own time.
     */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    // ---------------------------------------------------------------- accounts

    synchronized User authenticate(String u, String t, String x, Function<String, String> md5) {
        User user;
        try {
            user = users.get(Integer.parseInt(u.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (user == null || x == null) {
            return null;
        }
        for (String token : user.tokens) {
            if (md5.apply(user.uid + "_" + token + "_" + t + "_" + StandInServer.SECRET).equals(x)) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String devicemodel) {
        User u = new User();
        u.uid = nextUid++;
        u.ctime = now();
        u.devicemodel = devicemodel;
        users.put(u.uid, u);
        return u;
    }

    private String newToken(User u) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            b.append(Integer.toHexString(random.nextInt(16)));
        }
        u.tokens.add(b.toString());
        return b.toString();
    }

    private static Json.Obj loginAnswer(User u, String token, boolean existed) {
        return new Json.Obj().put("uid", u.uid).put("token", token).put("islogin", existed);
    }

    private User find(String field, String value) {
        for (User u : users.values()) {
            String v = field.equals("email") ? u.email : field.equals("phone") ? u.phone
                    : field.equals("googleid") ? u.googleid : u.uuid;
            if (value.equals(v)) {
                return u;
            }
        }
        return null;
    }

    private static void set(User u, String field, String value) {
        switch (field) {
            case "email": u.email = value; break;
            case "phone": u.phone = value; break;
            case "googleid": u.googleid = value; break;
            default: u.uuid = value;
        }
    }

    /**
     * Guest login: the guest account of this device uuid, made on first use. Once that account
     * has an e-mail, phone or Google id bound it is no guest: after a log out the device gets a
     * new guest account.
     */
    synchronized Json.Obj uuidLogin(String uuid, String devicemodel) {
        User u = null;
        for (User x : users.values()) {
            if (uuid.equals(x.uuid) && x.email == null && x.phone == null && x.googleid == null) {
                u = x;
            }
        }
        boolean existed = u != null;
        if (u == null) {
            u = newUser(devicemodel);
            u.uuid = uuid;
        }
        return loginAnswer(u, newToken(u), existed);
    }

    /** Four digits: every code field of the app takes exactly four (maxLength 4, length() == 4). */
    synchronized String issueCode(String target) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(target.trim(), code);
        codeExpiry.put(target.trim(), Instant.now().toEpochMilli() + CODE_TTL_MS);
        return code;
    }

    synchronized String issuedCode(String target) {
        Long exp = codeExpiry.get(target.trim());
        return exp == null || exp < Instant.now().toEpochMilli() ? null : codes.get(target.trim());
    }

    /** A code is good once, for the e-mail or phone it was issued to, within ten minutes. */
    private void useCode(String target, String vcode) {
        String code = issuedCode(target);
        if (code == null || !code.equals(vcode == null ? null : vcode.trim())) {
            throw new Fail(StandInServer.VCODE_ERR, "wrong or expired code");
        }
        codes.remove(target.trim());
        codeExpiry.remove(target.trim());
    }

    /** E-mail or phone login: the code checked, the account found or made. */
    synchronized Json.Obj codeLogin(String field, String value, String vcode, String devicemodel) {
        useCode(value, vcode);
        User u = find(field, value);
        boolean existed = u != null;
        if (u == null) {
            u = newUser(devicemodel);
            set(u, field, value);
            u.nickname = value;
        }
        return loginAnswer(u, newToken(u), existed);
    }

    private static String googleName(String logininfo) {
        try {
            Json.Obj user = new Json.Obj(logininfo).optObj("user");
            return user == null ? "" : user.optString("name");
        } catch (Exception e) {
            return "";
        }
    }

    /** The app sends only the Google id (and the name): it is taken as given. */
    synchronized Json.Obj googleLogin(String ggid, String logininfo, String devicemodel) {
        User u = find("googleid", ggid);
        boolean existed = u != null;
        if (u == null) {
            u = newUser(devicemodel);
            u.googleid = ggid;
        }
        if (u.nickname.isEmpty()) {
            u.nickname = googleName(logininfo);
        }
        return loginAnswer(u, newToken(u), existed);
    }

    /**
     * Binds an e-mail, phone or Google id to the logged-in account. When another account holds
     * it, the answer carries that account's uid and a token (the app then offers to switch to it),
     * unless resetoldaccount=100 asks to delete that account and bind here. A bind to this account
     * answers an empty token. Without a login it is a plain login.
     */
    synchronized Json.Obj bindLogin(User current, String field, String value, String vcode, boolean force,
                                      String logininfo, String devicemodel) {
        if (current == null) {
            return field.equals("googleid") ? googleLogin(value, logininfo, devicemodel)
                    : codeLogin(field, value, vcode, devicemodel);
        }
        if (!field.equals("googleid")) {
            useCode(value, vcode);
        }
        User owner = find(field, value);
        if (owner == current) {
            return loginAnswer(current, "", true);
        }
        if (owner != null && !force) {
            return loginAnswer(owner, newToken(owner), true);
        }
        if (owner != null) {
            deleteUser(owner);
        }
        set(current, field, value);
        if (current.nickname.isEmpty()) {
            current.nickname = field.equals("googleid") ? googleName(logininfo) : value;
        }
        return loginAnswer(current, "", owner != null);
    }

    synchronized Json.Obj bindPhone(User u, String phone, String vcode) {
        useCode(phone, vcode);
        User owner = find("phone", phone);
        if (owner != null && owner != u) {
            throw new Fail(StandInServer.PHONE_BIND_ERR, "phone bound to another account");
        }
        u.phone = phone;
        if (u.nickname.isEmpty()) {
            u.nickname = phone;
        }
        return userInfo(u);
    }

    /**
     * Read by UserInfoEntity. VIP would run until vipexpire, with its plan under "sku"; only a
     * confirmed purchase sets it, and nothing here confirms one, so vipexpire stays 0.
     */
    synchronized Json.Obj userInfo(User u) {
        return new Json.Obj()
                .put("uid", u.uid)
                .put("nickname", u.nickname)
                .put("headurl", "")
                .put("editorURL", "")
                .put("vipexpire", u.vipexpire)
                .put("phone", u.phone == null ? "" : u.phone)
                .put("email", u.email == null ? "" : u.email)
                .put("googleid", u.googleid == null ? "" : u.googleid)
                .put("wxbind", false);
    }

    synchronized Json.Obj cancelAccount(User u) {
        deleteUser(u);
        return new Json.Obj().put("uid", u.uid);
    }

    private void deleteUser(User u) {
        users.remove(u.uid);
        u.tokens.clear();
        jobs.values().removeIf(j -> j.uid == u.uid);
        tags.values().removeIf(t -> t.uid == u.uid);
        apiTasks.values().removeIf(t -> t.uid == u.uid);
        favs.remove(u.uid);
    }

    /** Feedback, AdUpload and ErrDebug reports, kept as sent. */
    synchronized Json.Obj log(String kind, User u, Map<String, String> p) {
        Json.Obj entry = new Json.Obj().put("id", nextLog++).put("kind", kind)
                .put("uid", u == null ? 0 : u.uid).put("ctime", now());
        for (String k : new String[]{"content", "contact", "type", "oaid", "action", "pos", "msg"}) {
            if (p.containsKey(k)) {
                entry.put(k, p.get(k));
            }
        }
        logs.add(entry);
        return new Json.Obj().put("id", entry.getInt("id"));
    }

    synchronized List<String> reports() {
        List<String> texts = new ArrayList<>();
        for (Json.Obj entry : logs) {
            texts.add(entry.toString());
        }
        return texts;
    }

    // ---------------------------------------------------------------- favourites and shares

    synchronized Json.Obj fav(User u, int favid, boolean add) {
        Map<Integer, Long> m = favs.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
        if (add) {
            m.put(favid, now());
        } else {
            m.remove(favid);
        }
        return new Json.Obj().put("favid", favid);
    }

    synchronized Json.Arr favList(User u, int pindex, int psize) {
        List<Map.Entry<Integer, Long>> all = new ArrayList<>(favs.getOrDefault(u.uid, Map.of()).entrySet());
        Collections.reverse(all);
        Json.Arr a = new Json.Arr();
        for (Map.Entry<Integer, Long> e : page(all, pindex, psize)) {
            a.put(new Json.Obj().put("favid", e.getKey()).put("ctime", e.getValue()));
        }
        return a;
    }

    synchronized Json.Arr favQuery(User u, String list) {
        Json.Arr a = new Json.Arr();
        Map<Integer, Long> m = favs.getOrDefault(u.uid, Map.of());
        for (int id : ints(list)) {
            if (m.containsKey(id)) {
                a.put(id);
            }
        }
        return a;
    }

    synchronized String addShare(String fileurl) {
        String id = Integer.toString(shares.size() + 1, 36) + Integer.toHexString(random.nextInt(0x10000));
        shares.put(id, fileurl);
        return id;
    }

    synchronized String share(String id) {
        return shares.get(id);
    }

    // ---------------------------------------------------------------- SKUs and orders

    /** The asked SKUs (all when none asked), dearest first: lifetime, year, month. */
    synchronized Json.Arr skus(String skuids, String lang) {
        Set<Integer> want = new HashSet<>(ints(skuids));
        boolean zh = lang != null && lang.toLowerCase(Locale.ROOT).startsWith("zh");
        List<Sku> list = new ArrayList<>();
        for (Sku s : skus) {
            if (want.isEmpty() || want.contains(s.id)) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Double.compare(b.realprice, a.realprice));
        Json.Arr a = new Json.Arr();
        for (Sku s : list) {
            Json.Obj o = new Json.Obj().put("id", s.id).put("type", s.type).put("title", zh ? s.zh : s.en)
                    .put("realprice", s.realprice).put("price", s.price).put("ownday", s.ownday);
            if (s.productId != null) {
                o.put("productid", s.productId);
            }
            a.put(o);
        }
        return a;
    }

    private Sku sku(String id) {
        for (Sku s : skus) {
            if (String.valueOf(s.id).equals(id) || (s.productId != null && s.productId.equals(id))) {
                return s;
            }
        }
        return null;
    }

    /** Records an unpaid order; no payment service here can pay it. */
    synchronized Json.Obj prePay(User u, Map<String, String> p) {
        Sku s = sku(p.get("skuid"));
        if (s == null) {
            throw new Fail(StandInServer.ERR, "no such sku");
        }
        Json.Obj order = new Json.Obj()
                .put("orderid", "SO" + now() + "-" + nextOrder++)
                .put("uid", u.uid)
                .put("skuid", s.id)
                .put("type", p.getOrDefault("type", ""))
                .put("price", p.getOrDefault("price", ""))
                .put("paid", false)
                .put("ctime", now());
        orders.add(order);
        return new Json.Obj(order.toString());
    }

    /** Records Play purchases as unconfirmed: nothing here can ask Google Play to confirm them. */
    synchronized Json.Obj googlePrePay(User u, String orderlist, String pkg) {
        Json.Arr list;
        try {
            list = new Json.Arr(orderlist);
        } catch (Exception e) {
            throw new Fail(StandInServer.ERR, "orderlist is not a JSON array");
        }
        int n = 0;
        for (int i = 0; i < list.length(); i++) {
            Json.Obj g = list.optObj(i);
            if (g == null) {
                continue;
            }
            Sku s = sku(g.optString("productId"));
            boolean known = false;
            for (Json.Obj o : orders) {
                known |= g.optString("orderId").equals(o.optString("orderid"));
            }
            if (!known) {
                orders.add(new Json.Obj()
                        .put("orderid", g.optString("orderId"))
                        .put("uid", u.uid)
                        .put("skuid", s == null ? 0 : s.id)
                        .put("type", "googleplay")
                        .put("pkg", pkg == null ? "" : pkg)
                        .put("purchasetoken", g.optString("purchaseToken"))
                        .put("paid", false)
                        .put("ctime", now()));
                n++;
            }
        }
        return new Json.Obj().put("recorded", n);
    }

    synchronized Json.Arr orders(User u, int psize) {
        Json.Arr a = new Json.Arr();
        for (int i = orders.size() - 1; i >= 0 && a.length() < psize; i--) {
            if (orders.get(i).optInt("uid") == u.uid) {
                a.put(new Json.Obj(orders.get(i).toString()));
            }
        }
        return a;
    }

    synchronized Json.Obj consumeStat(User u) {
        return new Json.Obj().put("remain", u.consumeRemain).put("consumed", u.consumed);
    }

    /** Uses paid uses; only a paid order would add any, so it fails with CONSUME_LACKING. */
    synchronized Json.Obj consume(User u, int n) {
        if (n <= 0) {
            throw new Fail(StandInServer.ERR, "consume_num must be positive");
        }
        if (u.consumeRemain < n) {
            throw new Fail(StandInServer.CONSUME_LACKING, "not enough uses left");
        }
        u.consumeRemain -= n;
        u.consumed += n;
        return consumeStat(u);
    }

    synchronized Json.Obj refund(User u, int n, String skuid) {
        if (n <= 0 || n > u.consumed) {
            throw new Fail(StandInServer.ERR, "nothing consumed to refund");
        }
        u.consumed -= n;
        u.consumeRemain += n;
        return consumeStat(u);
    }

    // ---------------------------------------------------------------- folders

    private Tag ownTag(User u, int id) {
        Tag t = tags.get(id);
        if (t == null || t.uid != u.uid) {
            throw new Fail(StandInServer.ERR, "no such folder: " + id);
        }
        return t;
    }

    synchronized int createTag(User u, String title) {
        Tag t = new Tag();
        t.id = nextTag++;
        t.uid = u.uid;
        t.title = title;
        t.ctime = t.mtime = now();
        tags.put(t.id, t);
        return t.id;
    }

    synchronized Json.Obj updateTag(User u, int id, String title) {
        Tag t = ownTag(u, id);
        t.title = title;
        t.mtime = now();
        return tagJson(t, true);
    }

    /** The folders go; jobs still in them move out to the top level. */
    synchronized Json.Obj deleteTags(User u, String idList) {
        int n = 0;
        for (int id : ints(idList)) {
            Tag t = tags.get(id);
            if (t != null && t.uid == u.uid) {
                tags.remove(id);
                n++;
                for (Job j : jobs.values()) {
                    if (j.tag == id) {
                        j.tag = 0;
                    }
                }
            }
        }
        return new Json.Obj().put("deleted", n);
    }

    synchronized Json.Arr tagList(User u, int pindex, int psize, boolean withCount) {
        List<Tag> list = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (t.uid == u.uid) {
                list.add(t);
            }
        }
        list.sort(order(0));
        Json.Arr a = new Json.Arr();
        for (Tag t : page(list, pindex, psize)) {
            a.put(tagJson(t, withCount));
        }
        return a;
    }

    private Json.Obj tagJson(Tag t, boolean withCount) {
        Json.Obj o = new Json.Obj().put("id", t.id).put("title", t.title).put("isTag", true)
                .put("ctime", t.ctime).put("mtime", t.mtime);
        if (withCount) {
            int n = 0;
            for (Job j : jobs.values()) {
                n += j.tag == t.id ? 1 : 0;
            }
            o.put("cnt", n);
        }
        return o;
    }

    // ---------------------------------------------------------------- jobs

    private Job ownJob(User u, int id) {
        Job j = jobs.get(id);
        if (j == null || j.uid != u.uid) {
            throw new Fail(StandInServer.ERR, "no such job: " + id);
        }
        return j;
    }

    private static Json.Arr array(String text, String name) {
        try {
            return new Json.Arr(text);
        } catch (Exception e) {
            throw new Fail(StandInServer.ERR, name + " is not a JSON array");
        }
    }

    /** One task per jobparams entry; a jobresult entry, when given, is that task's result. */
    private void addTasks(Job j, String jobparams, String jobresult) {
        Json.Arr params = array(jobparams, "jobparams");
        Json.Arr results = jobresult == null ? new Json.Arr() : array(jobresult, "jobresult");
        if (params.length() == 0) {
            throw new Fail(StandInServer.ERR, "jobparams is empty");
        }
        for (int i = 0; i < params.length(); i++) {
            Task t = new Task();
            t.id = nextTask++;
            Json.Obj q = params.optObj(i);
            t.query = q == null ? new Json.Obj() : q;
            Object r = results.opt(i);
            t.result = r instanceof String ? (String) r : "";
            j.tasks.add(t);
        }
        j.status = pending(j) ? QUEUED : DONE;
        j.mtime = now();
    }

    private static boolean pending(Job j) {
        for (Task t : j.tasks) {
            if (t.result.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    synchronized int submitJob(User u, String filename, int jobtype, String jobparams, String jobresult,
                               String appId, String lang) {
        Job j = new Job();
        j.uid = u.uid;
        j.title = filename == null ? "" : filename;
        j.jobtype = jobtype;
        j.appId = appId;
        j.lang = lang;
        j.ctime = now();
        addTasks(j, jobparams, jobresult);
        j.id = nextJob++;
        jobs.put(j.id, j);
        return j.id;
    }

    /** The job starts over with new params (and the given job type). */
    synchronized void resubmitJob(User u, int id, int jobtype, String jobparams, String appId, String lang) {
        Job j = ownJob(u, id);
        List<Task> old = new ArrayList<>(j.tasks);
        j.tasks.clear();
        try {
            addTasks(j, jobparams, null);
        } catch (Fail f) {
            j.tasks.addAll(old);
            throw f;
        }
        j.jobtype = jobtype;
        j.appId = appId;
        j.lang = lang;
    }

    synchronized Json.Arr addTasks(User u, int jobId, String jobparams, String jobresult) {
        Job j = ownJob(u, jobId);
        int before = j.tasks.size();
        addTasks(j, jobparams, jobresult);
        Json.Arr ids = new Json.Arr();
        for (int i = before; i < j.tasks.size(); i++) {
            ids.put(j.tasks.get(i).id);
        }
        return ids;
    }

    private static Task task(Job j, int taskId) {
        for (Task t : j.tasks) {
            if (t.id == taskId) {
                return t;
            }
        }
        throw new Fail(StandInServer.ERR, "no such task: " + taskId);
    }

    synchronized Json.Obj updateTask(User u, int jobId, int taskId, String queryData, String resultUrl) {
        Job j = ownJob(u, jobId);
        Task t = task(j, taskId);
        if (queryData != null) {
            try {
                t.query = new Json.Obj(queryData);
            } catch (Exception e) {
                throw new Fail(StandInServer.ERR, "query_data is not a JSON object");
            }
        }
        if (resultUrl != null) {
            t.result = resultUrl;
        }
        j.mtime = now();
        return taskJson(t);
    }

    /** A job whose last task goes is removed with it: a document has at least one page. */
    synchronized Json.Obj rmTask(User u, int jobId, int taskId) {
        Job j = ownJob(u, jobId);
        j.tasks.remove(task(j, taskId));
        j.mtime = now();
        if (j.tasks.isEmpty()) {
            jobs.remove(j.id);
        } else if (j.status != RUNNING) {
            j.status = pending(j) ? j.status : DONE;
        }
        return new Json.Obj().put("jobid", jobId).put("tasks", j.tasks.size());
    }

    /** Renames (title) and/or moves (tag; 0 = out of any folder) the listed jobs. */
    synchronized Json.Obj updateJob(User u, String jobIds, String title, String tag) {
        int tagId = -1;
        if (tag != null && !tag.isEmpty()) {
            tagId = Integer.parseInt(tag.trim());
            if (tagId != 0) {
                ownTag(u, tagId).mtime = now();
            }
        }
        int n = 0;
        for (int id : ints(jobIds)) {
            Job j = ownJob(u, id);
            if (title != null) {
                j.title = title;
            }
            if (tagId >= 0) {
                if (j.tag != 0 && tags.containsKey(j.tag)) {
                    tags.get(j.tag).mtime = now();
                }
                j.tag = tagId;
            }
            j.mtime = now();
            n++;
        }
        return new Json.Obj().put("updated", n);
    }

    /** Removes the listed jobs (jobid) and the jobs in the listed folders (tagid). */
    synchronized Json.Obj rmJobs(User u, String jobIds, String tagIds) {
        Set<Integer> ids = new HashSet<>(ints(jobIds));
        Set<Integer> inTags = new HashSet<>(ints(tagIds));
        inTags.remove(0);
        int before = jobs.size();
        jobs.values().removeIf(j -> j.uid == u.uid && (ids.contains(j.id) || inTags.contains(j.tag)));
        return new Json.Obj().put("deleted", before - jobs.size());
    }

    /**
     * JobList: the user's jobs filtered by id, title (contained, any case), status, tag (0 = in no
     * folder), jobtype. JobTagList: folders first, then jobs in no folder (or in the asked tags).
     * Ordered by ordertype, then paged by psize and pindex (from 1); without psize, all.
     */
    synchronized Json.Arr jobList(User u, Map<String, String> p, boolean withTags) {
        String title = p.getOrDefault("title", "").trim().toLowerCase(Locale.ROOT);
        List<Integer> ids = ints(p.get("id")), status = ints(p.get("status")), tag = ints(p.get("tag")),
                types = ints(p.get("jobtype"));
        int ordertype = intOr(p.get("ordertype"), 0);
        List<Job> found = new ArrayList<>();
        for (Job j : jobs.values()) {
            if (j.uid != u.uid
                    || (!ids.isEmpty() && !ids.contains(j.id))
                    || (!title.isEmpty() && !j.title.toLowerCase(Locale.ROOT).contains(title))
                    || (!status.isEmpty() && !status.contains(j.status))
                    || (!types.isEmpty() && !types.contains(j.jobtype))
                    || (!tag.isEmpty() && !tag.contains(j.tag))
                    || (withTags && tag.isEmpty() && j.tag != 0)) {
                continue;
            }
            found.add(j);
        }
        found.sort(order(ordertype));
        List<Entry> all = new ArrayList<>();
        if (withTags && (tag.isEmpty() || tag.contains(0))) {
            List<Tag> folders = new ArrayList<>();
            for (Tag t : tags.values()) {
                if (t.uid == u.uid && (title.isEmpty() || t.title.toLowerCase(Locale.ROOT).contains(title))) {
                    folders.add(t);
                }
            }
            folders.sort(order(ordertype));
            all.addAll(folders);
        }
        all.addAll(found);
        Json.Arr a = new Json.Arr();
        for (Entry e : page(all, intOr(p.get("pindex"), 1), intOr(p.get("psize"), 0))) {
            a.put(e instanceof Tag ? tagJson((Tag) e, false) : jobJson((Job) e));
        }
        return a;
    }

    /**
     * JobMgr's ordertype: 1 created newest first, 2 created oldest first, 3 modified newest first,
     * 4 modified oldest first, 5 title A-Z, 6 title Z-A; 0 (the default) as 1.
     */
    private static Comparator<Entry> order(int ordertype) {
        Comparator<Entry> byId = Comparator.comparingInt(e -> e.id);
        Comparator<Entry> byTitle = Comparator.comparing(e -> e.title, String.CASE_INSENSITIVE_ORDER);
        switch (ordertype) {
            case 2: return Comparator.<Entry>comparingLong(e -> e.ctime).thenComparing(byId);
            case 3: return Comparator.<Entry>comparingLong(e -> e.mtime).thenComparing(byId).reversed();
            case 4: return Comparator.<Entry>comparingLong(e -> e.mtime).thenComparing(byId);
            case 5: return byTitle.thenComparing(byId);
            case 6: return byTitle.thenComparing(byId).reversed();
            default: return Comparator.<Entry>comparingLong(e -> e.ctime).thenComparing(byId).reversed();
        }
    }

    private static Json.Obj taskJson(Task t) {
        return new Json.Obj().put("id", t.id).put("query_data", t.query).put("result_url", t.result);
    }

    private static Json.Obj jobJson(Job j) {
        Json.Arr tasks = new Json.Arr();
        for (Task t : j.tasks) {
            tasks.put(taskJson(t));
        }
        return new Json.Obj().put("id", j.id).put("title", j.title).put("jobtype", j.jobtype)
                .put("status", j.status).put("ctime", j.ctime).put("mtime", j.mtime).put("tag", j.tag)
                .put("isTag", false).put("tasks", tasks);
    }

    // ---------------------------------------------------------------- running jobs (OcrWork)

    /** Marks the job running and hands out its tasks without a result; null when none. */
    synchronized Work startJob(int jobId) {
        Job j = jobs.get(jobId);
        if (j == null || j.status == RUNNING) {
            return null;
        }
        if (!pending(j)) {
            j.status = DONE;
            return null;
        }
        Work w = new Work();
        w.jobId = j.id;
        w.uid = j.uid;
        w.jobtype = j.jobtype;
        w.appId = j.appId;
        w.lang = j.lang;
        w.run = ++j.runs;
        for (Task t : j.tasks) {
            if (t.result.isEmpty()) {
                w.taskIds.add(t.id);
                w.urls.add(t.query.optString("url"));
            }
        }
        j.status = RUNNING;
        return w;
    }

    /** Sets the results; true when tasks added meanwhile still wait for a run. */
    synchronized boolean finishJob(int jobId, Map<Integer, String> results) {
        Job j = jobs.get(jobId);
        if (j == null) {
            return false;
        }
        for (Task t : j.tasks) {
            if (results.containsKey(t.id) && t.result.isEmpty()) {
                t.result = results.get(t.id);
            }
        }
        j.mtime = now();
        j.status = pending(j) ? QUEUED : DONE;
        return j.status == QUEUED;
    }

    synchronized void failJob(int jobId) {
        Job j = jobs.get(jobId);
        if (j != null) {
            j.status = FAILED;
            j.mtime = now();
        }
    }

    // ---------------------------------------------------------------- ApiTaskMgr tasks

    synchronized String addApiTask(User u, String type, String taskparams, String appId, String lang) {
        ApiTask t = new ApiTask();
        t.id = String.valueOf(nextApiTask++);
        t.uid = u.uid;
        t.type = type;
        t.appId = appId;
        t.lang = lang;
        try {
            t.params = new Json.Obj(taskparams);
        } catch (Exception e) {
            throw new Fail(StandInServer.ERR, "taskparams is not a JSON object");
        }
        apiTasks.put(t.id, t);
        return t.id;
    }

    /** "" while it runs, "-1" when it failed, else the url of its JSON result. */
    synchronized String queryApiTask(User u, String id) {
        ApiTask t = apiTasks.get(id);
        if (t == null || t.uid != u.uid) {
            throw new Fail(StandInServer.ERR, "no such task: " + id);
        }
        return t.state;
    }

    synchronized ApiTask apiTask(String id) {
        ApiTask t = apiTasks.get(id);
        if (t == null) {
            return null;
        }
        ApiTask copy = new ApiTask();
        copy.id = t.id;
        copy.uid = t.uid;
        copy.type = t.type;
        copy.appId = t.appId;
        copy.lang = t.lang;
        copy.params = new Json.Obj(t.params.toString());
        return copy;
    }

    synchronized void finishApiTask(String id, String state) {
        ApiTask t = apiTasks.get(id);
        if (t != null) {
            t.state = state;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A comma list of ints ("1,2,3," too); empty or null gives an empty list. */
    static List<Integer> ints(String list) {
        List<Integer> out = new ArrayList<>();
        if (list == null) {
            return out;
        }
        for (String s : list.split(",")) {
            s = s.trim();
            if (!s.isEmpty()) {
                try {
                    out.add(Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    throw new Fail(StandInServer.ERR, "not a number list: " + list);
                }
            }
        }
        return out;
    }

    private static int intOr(String v, int def) {
        try {
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(StandInServer.ERR, "not a number: " + v);
        }
    }

    /** Page pindex (from 1; 0 taken as 1) of psize items; psize 0 or less gives all. */
    static <T> List<T> page(List<T> all, int pindex, int psize) {
        if (psize <= 0) {
            return all;
        }
        int from = (Math.max(pindex, 1) - 1) * psize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + psize));
    }
}
