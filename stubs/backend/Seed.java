// Replacement of the app's backend, which can't be had (not the real service): the shape of its seed
// data file /backend/seed.json (made-up classes, questions and cards), read with Gson.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {

    static class Config {
        int page_size, card_free, card_ad, card_ad_max;
        int level_free, level_unlock, level_vip_from;
        int detail_page_size, detail_free_page;
        int order_expire_min, qr_expire_min;
        String guest_nickname, headurl, qr_login_url, pay_url;
    }

    static class Version {
        String versionname, forceupdate, note, url, dloadtype;
    }

    static class LockPoint {
        String scene, locktype;
    }

    static class TjPoint {
        String path, tjid;
    }

    static class AppConfig {
        String show_pay_confirm, shareinfo, shareurl;
        List<LockPoint> lockpoints;
        List<TjPoint> tjpoints;
    }

    static class Question {
        String tid, tmtype, timu, answer, grx;
        List<Integer> fills;
        List<String> options;
        String classid;
    }

    /** 题目分类：知识库、分类闯关、学段 */
    static class Klass {
        String classid, classname, locktype, skinmode, icon;
        Integer level_vip_from;
        List<Question> questions;
    }

    static class Zhlx {
        int level_vip_from;
        List<String> tids;
    }

    static class Card {
        String title, intro, dbz, wcinfo, tedian, diwei;
    }

    /** 文常库分类 */
    static class WckClass {
        String classid, classname, cardtype, icon;
        List<Card> cards;
    }

    static class Wxxzs {
        String classid;
        int cardxh;
    }

    static class Ware {
        String waresid, waresname, nprice, oprice, tag, canbuy, buymsg;
        int days;
    }

    Config config;
    Version version;
    AppConfig appconfig;
    Map<String, List<String>> groups;
    List<Klass> classes;
    Zhlx zhlx;
    List<WckClass> wck_classes;
    Wxxzs wxxzs;
    List<Ware> wares;
    List<String> vip_fwxy;

    // 加载后建立的索引
    transient Map<String, Klass> classById;
    transient Map<String, Question> questionByTid;
    transient Map<String, WckClass> wckById;
    transient List<Question> zhlxBank;

    static Seed load() {
        try (InputStream in = Seed.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/backend/seed.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Seed seed = new Gson().fromJson(reader, Seed.class);
                seed.index();
                return seed;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void index() {
        classById = new LinkedHashMap<>();
        questionByTid = new LinkedHashMap<>();
        for (Klass k : classes) {
            classById.put(k.classid, k);
            for (Question q : k.questions) {
                q.classid = k.classid;
                if (questionByTid.put(q.tid, q) != null) {
                    throw new IllegalStateException("duplicate tid " + q.tid);
                }
            }
        }
        wckById = new LinkedHashMap<>();
        for (WckClass w : wck_classes) {
            wckById.put(w.classid, w);
        }
        zhlxBank = new ArrayList<>();
        for (String tid : zhlx.tids) {
            zhlxBank.add(questionByTid.get(tid));
        }
    }

    /** 分类的题库；classid "0" 为综合题库 */
    List<Question> bank(String classid) {
        if ("0".equals(classid)) {
            return zhlxBank;
        }
        Klass k = classById.get(classid);
        return k == null ? null : k.questions;
    }

    /** 从第几关起会员专享，0 表示没有 */
    int levelVipFrom(String classid) {
        if ("0".equals(classid)) {
            return zhlx.level_vip_from;
        }
        Klass k = classById.get(classid);
        return k != null && k.level_vip_from != null ? k.level_vip_from : config.level_vip_from;
    }

    /** 练习记录分组：0 学段 1 题材 2 朝代 3 专题 */
    int lxjlGroup(String classid) {
        if (groups.get("fjtz").contains(classid)) return 0;
        if (groups.get("ticai_jx").contains(classid) || groups.get("ticai").contains(classid)) return 1;
        if (groups.get("chaodai_jx").contains(classid) || groups.get("chaodai").contains(classid)) return 2;
        return 3;
    }
}
