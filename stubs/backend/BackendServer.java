// Replacement of the app's backend, which can't be had (not the real service): a small working server
// on the JDK's com.sun.net.httpserver and Gson. It answers every path and action the app sends and
// computes each reply from the seed data file /backend/seed.json and from each user's state held in
// memory; the images its replies name are the placeholder PNGs in img/ beside the seed. Billing always
// answers unpaid unless test code marks an order paid; WeChat's sign-in is a plain stand-in (the login
// code is the identity).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {

    private static final long DAY_MS = 24L * 3600 * 1000;
    private static final String[] OPTION_KEYS = {"optiona", "optionb", "optionc", "optiond"};

    /** 用户及其进度 */
    private static class User {
        final String userid;
        String code;
        String nickname;
        boolean wx;
        long vipExpire;
        // "fltz:22" / "zhlx:0" -> {当前关卡, 已解锁到第几关}
        final Map<String, int[]> levels = new HashMap<>();
        // "wck:61" / "zsk:22" -> 已解锁卡片数
        final Map<String, Integer> cards = new HashMap<>();

        User(String userid) {
            this.userid = userid;
        }
    }

    private static class Order {
        String orderid, userid;
        Seed.Ware ware;
        boolean paid;
    }

    private static class QrTicket {
        long expire;
        String userid, token;
    }

    /** 未知的 token：按用户的请求一律回 -7 */
    private static class NoUser extends RuntimeException {
        NoUser() {
            super(null, null, false, false);
        }
    }

    private final Seed mSeed = Seed.load();
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final HttpServer mServer;

    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Order> mOrders = new HashMap<>();
    private final Map<String, QrTicket> mQrTickets = new HashMap<>();
    private final List<String> mListFeedback = new ArrayList<>();
    private final Map<String, Integer> mTapCounts = new HashMap<>();
    private final List<String> mListAdActions = new ArrayList<>();
    private int mIntUserCnt;
    private int mIntOrderCnt;
    private String mStringVersionName = mSeed.version.versionname;
    private String mStringForceUpdate = mSeed.version.forceupdate;

    /** port 0 = any free port; bound to the loopback address only */
    public BackendServer(int port) {
        try {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.start();
        System.out.println("backend replacement on " + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- test hooks

    /** 测试代码把订单标记为已支付，会员按商品天数延长 */
    public synchronized boolean markOrderPaid(String orderid) {
        Order order = mOrders.get(orderid);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        User u = mUsers.get(order.userid);
        if (u != null) {
            u.vipExpire = Math.max(System.currentTimeMillis(), u.vipExpire) + order.ware.days * DAY_MS;
        }
        return true;
    }

    /** 测试代码确认扫码登录：code 即微信身份 */
    public synchronized boolean confirmQrTicket(String ticket, String code) {
        QrTicket t = mQrTickets.get(ticket);
        if (t == null || System.currentTimeMillis() > t.expire || code == null || code.isEmpty()) {
            return false;
        }
        User u = userByCode(code);
        t.userid = u.userid;
        t.token = newToken(u);
        return true;
    }

    /** ids of the orders created so far (test code marks one paid) */
    public synchronized List<String> getOrderIds() {
        return new ArrayList<>(mOrders.keySet());
    }

    /** QR login tickets created so far (test code confirms one) */
    public synchronized List<String> getQrTickets() {
        return new ArrayList<>(mQrTickets.keySet());
    }

    public synchronized void setLatestVersion(String versionname, String forceupdate) {
        mStringVersionName = versionname;
        mStringForceUpdate = forceupdate;
    }

    public synchronized List<String> getFeedback() {
        return new ArrayList<>(mListFeedback);
    }

    public synchronized int getTapCount(String tapid) {
        return mTapCounts.getOrDefault(tapid, 0);
    }

    /** actionname of every addAdAction, in order */
    public synchronized List<String> getAdActions() {
        return new ArrayList<>(mListAdActions);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // the raw target: "//miniapp/..." would otherwise parse as an authority
            String target = exchange.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = "/" + (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
            Map<String, String> p = new HashMap<>();
            parseForm(q < 0 ? "" : target.substring(q + 1), p);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);

            if (path.equals(mSeed.version.url)) {
                // a stand-in update package: a note, not an installable apk
                send(exchange, 200, "application/vnd.android.package-archive", "stand-in update package " + mStringVersionName);
                return;
            }
            if (path.startsWith("/img/")) {
                // the images the seed names: plain placeholder PNGs shipped beside seed.json
                try (InputStream in = BackendServer.class.getResourceAsStream("/backend" + path)) {
                    if (in == null) {
                        send(exchange, 404, "image/png", new byte[0]);
                    } else {
                        send(exchange, 200, "image/png", in.readAllBytes());
                    }
                }
                return;
            }
            if ("/miniapp/com/page/vip_fwxy.aspx".equals(path)) {
                send(exchange, 200, "text/html; charset=utf-8", vipFwxyPage(p));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                try {
                    switch (path) {
                        case "/miniapp/wxcs/wxcs.ashx": reply = wxcs(p); break;
                        case "/miniapp/com/vip/vip.ashx": reply = vip(p); break;
                        case "/miniapp/com/vip/pay/wx/createOrder_qr.ashx": reply = createOrder(me(p), p.get("waresid")); break;
                        case "/miniapp/com/vip/pay/wx/queryOrder.ashx": reply = queryOrder(me(p), p.get("orderid")); break;
                        case "/miniapp/com/feedback.ashx": reply = feedback(p); break;
                        case "/webservice/account/UserInfo.ashx": reply = userInfo(p); break;
                        case "/webservice/account/LoginOut.ashx": reply = loginOut(p); break;
                        case "/webservice/account/account.ashx": reply = account(p); break;
                        case "/webservice/base/VersionCheck.ashx": reply = versionCheck(p); break;
                        case "/webservice/game/tongji.ashx": reply = tongji(p); break;
                        default: reply = null;
                    }
                } catch (NoUser e) {
                    reply = status(-7);
                }
            }
            if (reply == null) {
                send(exchange, 404, "application/json; charset=utf-8", fail("no such path").toString());
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", fail(String.valueOf(e)).toString());
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- reply helpers

    /** 表单编码，App 用 URLDecoder.decode 解开 */
    private static String enc(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject ok() {
        return status(0);
    }

    private static JsonObject fail(String msg) {
        JsonObject o = status(-1);
        o.addProperty("msg", enc(msg));
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    private JsonObject withItems(JsonArray items) {
        JsonObject r = ok();
        r.add("items", items);
        return r;
    }

    // ---------------------------------------------------------------- users

    /** 请求的用户：无 token 为游客，未知 token 抛 NoUser（回 -7） */
    private User me(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) {
            return mUsers.computeIfAbsent("0", id -> {
                User guest = new User(id);
                guest.nickname = mSeed.config.guest_nickname;
                return guest;
            });
        }
        String userid = mTokens.get(token);
        User u = userid == null ? null : mUsers.get(userid);
        if (u == null) {
            throw new NoUser();
        }
        return u;
    }

    private User userByCode(String code) {
        String userid = mCodes.get(code);
        User u = userid == null ? null : mUsers.get(userid);
        if (u == null) {
            mIntUserCnt++;
            u = new User(String.valueOf(1000 + mIntUserCnt));
            u.code = code;
            u.wx = true;
            u.nickname = "微信用户" + mIntUserCnt;
            mUsers.put(u.userid, u);
            mCodes.put(code, u.userid);
        }
        return u;
    }

    private String newToken(User u) {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        mTokens.put(sb.toString(), u.userid);
        return sb.toString();
    }

    private JsonObject loginReply(User u, String token) {
        JsonObject r = ok();
        r.addProperty("userid", u.userid);
        r.addProperty("token", token);
        r.addProperty("nickname", enc(u.nickname));
        r.addProperty("headurl", enc(getBaseUrl() + mSeed.config.headurl));
        return r;
    }

    private static boolean isVip(User u) {
        return u.vipExpire > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- wxcs.ashx

    private JsonObject wxcs(Map<String, String> p) {
        String classid = p.getOrDefault("classid", "");
        switch (p.getOrDefault("action", "")) {
            case "queryZskClassWithGroup": {
                JsonObject r = ok();
                for (String g : new String[]{"ticai_jx", "ticai", "chaodai_jx", "chaodai", "zhuanti_jx", "zhuanti"}) {
                    r.add(g + "_items", classList(mSeed.groups.get(g)));
                }
                return r;
            }
            case "queryFjtzList": return withItems(classList(mSeed.groups.get("fjtz")));
            case "queryWckClass": return wckClasses();
            case "queryFltzLevelsIndex": return fltzLevelsIndex(me(p));
            case "queryWxxzsIndex": return wxxzs();
            case "queryWckCardPage": return cardPage(me(p), "wck", classid, p.get("cardxh"));
            case "queryZskCardPage": return cardPage(me(p), "zsk", classid, p.get("cardxh"));
            case "addUnlockCardCnt": return addUnlockCardCnt(me(p), p.getOrDefault("mtype", ""), classid, p.get("unlock_cnt"));
            case "queryWckTitleList": return wckTitleList(classid);
            case "queryFltzLevel": return level(me(p), classid, parseInt(p.get("level"), 0));
            case "updateUserLevel": return updateUserLevel(me(p), classid, parseInt(p.get("level"), 0));
            case "addUnlockLevels": return addUnlockLevels(me(p), classid, parseInt(p.get("unlock_cnt"), 0));
            case "queryFltzNext": return level(me(p), classid, 0);
            case "resetUserLevel": return resetUserLevel(me(p), classid);
            case "queryZhlxList": return zhlxList(me(p));
            case "queryZhlxLevel": return level(me(p), "0", parseInt(p.get("level"), 0));
            case "queryZwjcTids": return zwjcTids(classid);
            case "queryZwjcLevel":
            case "queryCtlxNext": return question(p.get("tmtype"), p.get("tid"));
            case "queryPrintTms": return printTms(classid, parseInt(p.get("tmcnt"), 10));
            case "queryWckTotal": return wckTotal(classid);
            case "queryWckList": return wckList(classid, parseInt(p.get("pageno"), 1));
            case "queryLxjlList": return lxjlList(me(p));
            case "queryAppConfig": return appConfig();
            default: return fail("未知的请求");
        }
    }

    private JsonArray classList(List<String> ids) {
        JsonArray items = new JsonArray();
        for (String id : ids) {
            Seed.Klass k = mSeed.classById.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("classid", k.classid);
            o.addProperty("classname", enc(k.classname));
            o.addProperty("tmcnt", enc(String.valueOf(k.questions.size())));
            o.addProperty("total_cnt", String.valueOf(k.questions.size()));
            o.addProperty("locktype", k.locktype);
            o.addProperty("skinmode", k.skinmode);
            o.addProperty("icon", enc(getBaseUrl() + k.icon));
            items.add(o);
        }
        return items;
    }

    private JsonObject wckClasses() {
        JsonArray items = new JsonArray();
        for (Seed.WckClass w : mSeed.wck_classes) {
            JsonObject o = new JsonObject();
            o.addProperty("classid", w.classid);
            o.addProperty("classname", enc(w.classname));
            o.addProperty("icon", enc(getBaseUrl() + w.icon));
            o.addProperty("cardtype", w.cardtype);
            items.add(o);
        }
        return withItems(items);
    }

    private JsonObject wxxzs() {
        Seed.WckClass w = mSeed.wckById.get(mSeed.wxxzs.classid);
        Seed.Card card = w.cards.get(mSeed.wxxzs.cardxh - 1);
        JsonObject r = ok();
        r.addProperty("title", enc(card.title));
        r.addProperty("intro", enc(card.intro != null ? card.intro : card.wcinfo));
        r.addProperty("classid", w.classid);
        r.addProperty("cardtype", w.cardtype);
        r.addProperty("cardxh", String.valueOf(mSeed.wxxzs.cardxh));
        return r;
    }

    /** 题目字段：tk 的答案和干扰字编码，xz 的答案是字母 */
    private static JsonObject questionJson(Seed.Question q) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", q.tid);
        o.addProperty("tmtype", q.tmtype);
        o.addProperty("timu", enc(q.timu));
        if ("tk".equals(q.tmtype)) {
            o.addProperty("answer", enc(q.answer));
            JsonArray fills = new JsonArray();
            if (q.fills != null) q.fills.forEach(fills::add);
            o.add("fills", fills);
            o.addProperty("grx", enc(q.grx));
        } else {
            o.addProperty("answer", q.answer);
            for (int i = 0; i < q.options.size() && i < OPTION_KEYS.length; i++) {
                o.addProperty(OPTION_KEYS[i], enc(q.options.get(i)));
            }
        }
        return o;
    }

    /** 一个分类的全部卡片（cardxh 从 1 起），未知分类为 null */
    private List<JsonObject> cards(String mtype, String classid) {
        List<JsonObject> list = new ArrayList<>();
        if ("wck".equals(mtype)) {
            Seed.WckClass w = mSeed.wckById.get(classid);
            if (w == null) return null;
            for (int i = 0; i < w.cards.size(); i++) {
                Seed.Card c = w.cards.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("cardxh", String.valueOf(i + 1));
                o.addProperty("tmtype", "wck");
                o.addProperty("wcid", w.classid + String.format("%02d", i + 1));
                o.addProperty("title", enc(c.title));
                if (c.intro != null) o.addProperty("intro", enc(c.intro));
                if (c.dbz != null) o.addProperty("dbz", enc(c.dbz));
                o.addProperty("wcinfo", enc(c.wcinfo));
                if (c.tedian != null) o.addProperty("tedian", enc(c.tedian));
                if (c.diwei != null) o.addProperty("diwei", enc(c.diwei));
                list.add(o);
            }
        } else if ("zsk".equals(mtype)) {
            List<Seed.Question> bank = mSeed.bank(classid);
            if (bank == null) return null;
            for (int i = 0; i < bank.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("cardxh", String.valueOf(i + 1));
                list.add(merge(o, questionJson(bank.get(i))));
            }
        } else {
            return null;
        }
        return list;
    }

    /** 看广告最多解锁到第几张，之后会员专享 */
    private int adMax(int total) {
        return Math.min(total, mSeed.config.card_ad_max);
    }

    private int unlockedCards(User u, String mtype, String classid, int total) {
        if (isVip(u)) return total;
        return Math.min(total, u.cards.getOrDefault(mtype + ":" + classid, mSeed.config.card_free));
    }

    /** 含 cardxh 的那一页（固定页长），不超过已解锁数；nextpage_locktype 说明下一页的锁 */
    private JsonObject cardPage(User u, String mtype, String classid, String cardxh) {
        List<JsonObject> cards = cards(mtype, classid);
        if (cards == null) return fail("分类不存在");
        int pageSize = mSeed.config.page_size;
        int total = cards.size();
        int unlock = unlockedCards(u, mtype, classid, total);
        int n = Math.max(1, Math.min(parseInt(cardxh, 1), unlock));
        int start = (n - 1) / pageSize * pageSize + 1;
        int end = Math.min(start + pageSize - 1, unlock);
        JsonArray items = new JsonArray();
        for (int i = start; i <= end; i++) items.add(cards.get(i - 1));
        String locktype = "0";
        if (end >= unlock && unlock < total) {
            locktype = unlock < adMax(total) ? "1" : "2";
        }
        JsonObject r = withItems(items);
        r.addProperty("unlock_cnt", String.valueOf(unlock));
        r.addProperty("total_cnt", String.valueOf(total));
        r.addProperty("curpage_start", String.valueOf(start));
        r.addProperty("curpage_end", String.valueOf(Math.max(start, end)));
        r.addProperty("nextpage_locktype", locktype);
        r.addProperty("ad_unlock_cnt", String.valueOf(Math.max(0, Math.min(mSeed.config.card_ad, adMax(total) - unlock))));
        return r;
    }

    /** 看完广告加解锁数，不超过广告可解锁的上限 */
    private JsonObject addUnlockCardCnt(User u, String mtype, String classid, String unlockCnt) {
        List<JsonObject> cards = cards(mtype, classid);
        if (cards == null) return fail("分类不存在");
        int total = cards.size();
        int cnt = parseInt(unlockCnt, 0);
        if (cnt <= 0 || cnt > mSeed.config.card_ad) cnt = mSeed.config.card_ad;
        int unlock = unlockedCards(u, mtype, classid, total);
        if (!isVip(u)) {
            unlock = Math.max(unlock, Math.min(adMax(total), unlock + cnt));
            u.cards.put(mtype + ":" + classid, unlock);
        }
        JsonObject r = ok();
        r.addProperty("unlock_cnt", String.valueOf(unlock));
        return r;
    }

    private JsonObject wckTitleList(String classid) {
        Seed.WckClass w = mSeed.wckById.get(classid);
        if (w == null) return fail("分类不存在");
        JsonArray items = new JsonArray();
        for (int i = 0; i < w.cards.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("cardxh", i + 1);
            o.addProperty("title", enc(w.cards.get(i).title));
            items.add(o);
        }
        return withItems(items);
    }

    /** {当前关卡, 已解锁到第几关}；classid "0" 为综合练习 */
    private int[] levelState(User u, String classid) {
        String key = ("0".equals(classid) ? "zhlx:" : "fltz:") + classid;
        return u.levels.computeIfAbsent(key, k -> new int[]{1, mSeed.config.level_free});
    }

    /** level 0 为当前关卡，不能超过当前关卡；过了最后一关回 100 */
    private JsonObject level(User u, String classid, int level) {
        List<Seed.Question> bank = mSeed.bank(classid);
        if (bank == null) return fail("分类不存在");
        int total = bank.size();
        int[] st = levelState(u, classid);
        int lv = level <= 0 ? st[0] : Math.min(level, st[0]);
        JsonObject r;
        if (lv > total) {
            r = status(100);
        } else {
            r = merge(ok(), questionJson(bank.get(lv - 1)));
            boolean mustVip = false;
            boolean needUnlock = false;
            int next = lv + 1;
            if (lv >= st[0] && next <= total && !isVip(u)) {
                int vipFrom = mSeed.levelVipFrom(classid);
                mustVip = vipFrom > 0 && next >= vipFrom;
                needUnlock = !mustVip && next > st[1];
            }
            r.addProperty("next_level_must_vip", mustVip ? "1" : "0");
            r.addProperty("next_level_need_unlock", needUnlock ? "1" : "0");
        }
        r.addProperty("lv", String.valueOf(Math.min(lv, total)));
        r.addProperty("user_level", String.valueOf(Math.min(st[0], total)));
        r.addProperty("total_level", String.valueOf(total));
        return r;
    }

    /** 只从当前关卡升一级；下一关要解锁或会员专享时不升 */
    private JsonObject updateUserLevel(User u, String classid, int level) {
        List<Seed.Question> bank = mSeed.bank(classid);
        if (bank == null) return fail("分类不存在");
        int total = bank.size();
        int[] st = levelState(u, classid);
        if (level != st[0] || st[0] > total) return fail("只能从当前关卡升级");
        int next = level + 1;
        int vipFrom = mSeed.levelVipFrom(classid);
        boolean vipOnly = vipFrom > 0 && next >= vipFrom;
        if (next <= total && !isVip(u) && (vipOnly || next > st[1])) {
            return fail(vipOnly ? "下一关会员专享" : "下一关需要解锁");
        }
        st[0] = next;
        JsonObject r = ok();
        r.addProperty("user_level", String.valueOf(Math.min(next, total)));
        return r;
    }

    private JsonObject addUnlockLevels(User u, String classid, int cnt) {
        List<Seed.Question> bank = mSeed.bank(classid);
        if (bank == null) return fail("分类不存在");
        int[] st = levelState(u, classid);
        if (cnt <= 0) cnt = mSeed.config.level_unlock;
        st[1] = Math.min(bank.size(), Math.max(st[1], st[0]) + cnt);
        JsonObject r = ok();
        r.addProperty("unlock_level", String.valueOf(st[1]));
        return r;
    }

    private JsonObject resetUserLevel(User u, String classid) {
        if (mSeed.bank(classid) == null) return fail("分类不存在");
        levelState(u, classid)[0] = 1;
        return ok();
    }

    private JsonObject zhlxList(User u) {
        int userLevel = levelState(u, "0")[0];
        JsonArray items = new JsonArray();
        for (int lv = 1; lv <= mSeed.zhlxBank.size(); lv++) {
            JsonObject o = new JsonObject();
            o.addProperty("lv", String.valueOf(lv));
            o.addProperty("islock", lv > userLevel ? "1" : "0");
            items.add(o);
        }
        return withItems(items);
    }

    private JsonObject fltzLevelsIndex(User u) {
        JsonArray items = new JsonArray();
        for (Seed.Klass k : mSeed.classes) {
            int total = k.questions.size();
            JsonObject o = new JsonObject();
            o.addProperty("classid", Integer.parseInt(k.classid));
            o.addProperty("user_level", String.valueOf(Math.min(levelState(u, k.classid)[0], total)));
            o.addProperty("tmcnt", total);
            items.add(o);
        }
        return withItems(items);
    }

    private JsonObject lxjlList(User u) {
        JsonArray items = new JsonArray();
        for (Seed.Klass k : mSeed.classes) {
            int total = k.questions.size();
            JsonObject o = new JsonObject();
            o.addProperty("classid", k.classid);
            o.addProperty("classname", enc(k.classname));
            o.addProperty("groupid", mSeed.lxjlGroup(k.classid));
            o.addProperty("tmcnt", total);
            o.addProperty("finish_cnt", Math.min(levelState(u, k.classid)[0] - 1, total));
            items.add(o);
        }
        return withItems(items);
    }

    /** classid "0" 或空为全部题目 */
    private List<Seed.Question> allOrClass(String classid) {
        if (classid.isEmpty() || "0".equals(classid)) {
            return new ArrayList<>(mSeed.questionByTid.values());
        }
        Seed.Klass k = mSeed.classById.get(classid);
        return k == null ? new ArrayList<>() : new ArrayList<>(k.questions);
    }

    private JsonObject zwjcTids(String classid) {
        JsonArray items = new JsonArray();
        for (Seed.Question q : allOrClass(classid)) {
            JsonObject o = new JsonObject();
            o.addProperty("tid", q.tid);
            o.addProperty("tmtype", q.tmtype);
            items.add(o);
        }
        return withItems(items);
    }

    private JsonObject question(String tmtype, String tid) {
        Seed.Question q = tid == null ? null : mSeed.questionByTid.get(tid);
        if (q == null || (tmtype != null && !tmtype.isEmpty() && !tmtype.equals(q.tmtype))) {
            return fail("题目不存在");
        }
        return merge(ok(), questionJson(q));
    }

    private JsonObject printTms(String classid, int tmcnt) {
        List<Seed.Question> list = allOrClass(classid);
        Collections.shuffle(list, new Random());
        int n = Math.min(list.size(), Math.max(1, Math.min(tmcnt, 100)));
        JsonArray items = new JsonArray();
        for (int i = 0; i < n; i++) items.add(questionJson(list.get(i)));
        return withItems(items);
    }

    private int detailPages(Seed.WckClass w) {
        int size = mSeed.config.detail_page_size;
        return Math.max(1, (w.cards.size() + size - 1) / size);
    }

    private JsonObject wckTotal(String classid) {
        Seed.WckClass w = mSeed.wckById.get(classid);
        if (w == null) return fail("分类不存在");
        JsonObject r = ok();
        r.addProperty("total_page", String.valueOf(detailPages(w)));
        r.addProperty("free_page", String.valueOf(Math.min(mSeed.config.detail_free_page, detailPages(w))));
        return r;
    }

    /** 文常详情分页：每张卡片一条，bigtext 为标题 */
    private JsonObject wckList(String classid, int pageno) {
        Seed.WckClass w = mSeed.wckById.get(classid);
        if (w == null) return fail("分类不存在");
        int size = mSeed.config.detail_page_size;
        int page = Math.max(1, Math.min(pageno, detailPages(w)));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, w.cards.size()); i++) {
            Seed.Card c = w.cards.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("wcinfo", enc(c.title + "：" + c.wcinfo));
            o.addProperty("bigtext", enc(c.title));
            items.add(o);
        }
        return withItems(items);
    }

    private JsonObject appConfig() {
        Seed.AppConfig c = mSeed.appconfig;
        JsonObject r = ok();
        r.addProperty("show_pay_confirm", c.show_pay_confirm);
        r.addProperty("shareinfo", enc(c.shareinfo));
        r.addProperty("shareurl", enc(c.shareurl));
        r.add("lockpoints", mGson.toJsonTree(c.lockpoints));
        r.add("tjpoints", mGson.toJsonTree(c.tjpoints));
        return r;
    }

    // ---------------------------------------------------------------- vip.ashx and billing

    private JsonObject vip(Map<String, String> p) {
        switch (p.getOrDefault("action", "")) {
            case "getUserVipInfo": {
                User u = me(p);
                JsonObject r = ok();
                r.addProperty("isvip", isVip(u) ? "1" : "0");
                r.addProperty("expire_date", isVip(u)
                        ? LocalDate.ofInstant(Instant.ofEpochMilli(u.vipExpire), ZoneId.systemDefault()).toString() : "");
                return r;
            }
            case "getVipWares": {
                JsonArray items = new JsonArray();
                for (Seed.Ware w : mSeed.wares) {
                    JsonObject o = new JsonObject();
                    o.addProperty("waresid", w.waresid);
                    o.addProperty("waresname", enc(w.waresname));
                    o.addProperty("nprice", enc(w.nprice));
                    o.addProperty("oprice", enc(w.oprice));
                    o.addProperty("tag", enc(w.tag));
                    o.addProperty("canbuy", w.canbuy);
                    o.addProperty("buymsg", enc(w.buymsg));
                    items.add(o);
                }
                return withItems(items);
            }
            default: return fail("未知的请求");
        }
    }

    /** 建一个未支付的订单 */
    private JsonObject createOrder(User u, String waresid) {
        Seed.Ware ware = null;
        for (Seed.Ware w : mSeed.wares) {
            if (w.waresid.equals(waresid)) ware = w;
        }
        if (ware == null) return fail("商品不存在");
        if (!"1".equals(ware.canbuy)) return fail(ware.buymsg);
        Order order = new Order();
        order.orderid = "WX" + System.currentTimeMillis() + (++mIntOrderCnt);
        order.userid = u.userid;
        order.ware = ware;
        mOrders.put(order.orderid, order);
        JsonObject r = ok();
        r.addProperty("orderid", order.orderid);
        r.addProperty("code_url", enc(mSeed.config.pay_url + order.orderid));
        r.addProperty("expire_min", mSeed.config.order_expire_min);
        return r;
    }

    /** 只有测试代码标记过的订单才是已支付 */
    private JsonObject queryOrder(User u, String orderid) {
        Order order = orderid == null ? null : mOrders.get(orderid);
        JsonObject r = order == null || !order.userid.equals(u.userid) ? fail("订单不存在") : ok();
        r.addProperty("paystatus", order != null && order.paid && order.userid.equals(u.userid) ? "1" : "0");
        return r;
    }

    // ---------------------------------------------------------------- account, misc

    private JsonObject userInfo(Map<String, String> p) {
        if (!"getUserInfo".equals(p.getOrDefault("action", ""))) return fail("未知的请求");
        User u = me(p);
        JsonObject r = ok();
        r.addProperty("headurl", enc(getBaseUrl() + mSeed.config.headurl));
        r.addProperty("nickname", enc(u.nickname));
        r.addProperty("bindwx", enc(u.wx ? "1" : "0"));
        return r;
    }

    /** 退出微信登录：App 退出后仍带着同一 userid 和 token 使用，token 不作废；无效的 token 也回 0 */
    private JsonObject loginOut(Map<String, String> p) {
        return ok();
    }

    private JsonObject account(Map<String, String> p) {
        switch (p.getOrDefault("action", "")) {
            case "WriteOff": {
                User u = me(p);
                mUsers.remove(u.userid);
                mTokens.values().removeIf(u.userid::equals);
                mCodes.values().removeIf(u.userid::equals);
                mOrders.values().removeIf(o -> o.userid.equals(u.userid));
                return ok();
            }
            case "wxLogin": {
                String code = p.getOrDefault("code", "");
                if (code.isEmpty()) return fail("缺少登录凭证");
                User u = userByCode(code);
                return loginReply(u, newToken(u));
            }
            case "createQrLogin": {
                byte[] bytes = new byte[8];
                mRandom.nextBytes(bytes);
                StringBuilder ticket = new StringBuilder();
                for (byte b : bytes) ticket.append(String.format("%02x", b));
                QrTicket t = new QrTicket();
                t.expire = System.currentTimeMillis() + mSeed.config.qr_expire_min * 60_000L;
                mQrTickets.put(ticket.toString(), t);
                JsonObject r = ok();
                r.addProperty("ticket", ticket.toString());
                r.addProperty("qrurl", enc(mSeed.config.qr_login_url + ticket));
                r.addProperty("expire_min", mSeed.config.qr_expire_min);
                return r;
            }
            case "queryQrLogin": {
                QrTicket t = mQrTickets.get(p.getOrDefault("ticket", ""));
                if (t == null || System.currentTimeMillis() > t.expire) return fail("二维码已过期");
                User u = t.userid == null ? null : mUsers.get(t.userid);
                if (u == null) {
                    JsonObject r = ok();
                    r.addProperty("scanstatus", "0");
                    return r;
                }
                JsonObject r = loginReply(u, t.token);
                r.addProperty("scanstatus", "1");
                return r;
            }
            default: return fail("未知的请求");
        }
    }

    private JsonObject versionCheck(Map<String, String> p) {
        if (!"versionCheck".equals(p.getOrDefault("action", ""))) return fail("未知的请求");
        JsonObject r = ok();
        r.addProperty("versionname", mStringVersionName);
        r.addProperty("forceupdate", mStringForceUpdate);
        // plain text without % or +: reads the same whether or not the dialog URL-decodes it
        r.addProperty("note", mSeed.version.note);
        // the update package is served by this replacement itself (path from the seed)
        r.addProperty("url", getBaseUrl() + mSeed.version.url);
        r.addProperty("dloadtype", mSeed.version.dloadtype);
        return r;
    }

    private JsonObject tongji(Map<String, String> p) {
        switch (p.getOrDefault("action", "")) {
            case "addTapTj":
                mTapCounts.merge(p.getOrDefault("tapid", ""), 1, Integer::sum);
                return ok();
            case "addAdAction":
                mListAdActions.add(p.getOrDefault("actionname", ""));
                return ok();
            default: return fail("未知的请求");
        }
    }

    /** content 在表单解码后还要再 URL 解码一次 */
    private JsonObject feedback(Map<String, String> p) {
        if (!"addFeedback".equals(p.getOrDefault("action", ""))) return fail("未知的请求");
        me(p);
        String content = decode(p.getOrDefault("content", "")).trim();
        if (content.isEmpty()) return fail("意见和建议不能为空");
        mListFeedback.add(content);
        JsonObject r = ok();
        r.addProperty("msg", enc("感谢您的反馈"));
        return r;
    }

    private String vipFwxyPage(Map<String, String> p) {
        // a missing or blank value takes the default
        String appname = escapeHtml(p.getOrDefault("appname", "").isBlank() ? "本应用" : p.get("appname"));
        String company = escapeHtml(p.getOrDefault("company", "").isBlank() ? "本公司" : p.get("company"));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>会员服务协议</title></head>"
                + "<body><h3>会员服务协议</h3>");
        int i = 1;
        for (String para : mSeed.vip_fwxy) {
            sb.append("<p>").append(i++).append(". ")
                    .append(escapeHtml(para).replace("{appname}", appname).replace("{company}", company)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
