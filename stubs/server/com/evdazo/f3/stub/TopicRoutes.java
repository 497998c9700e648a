/*
 * Part of the backend stand-in (test code only): the snsc topic paths (topics, comments, likes, shares, sticks,
 * reports, about-me messages), whichever host the app names for them.
 * Seed and store: snscTopics (mid, cid, uid, mcontent, addtime, imgurl, istop, state 1 = deleted, type 0 text and
 * pictures / 1 voice / 3 goods, details, isDeal, clientTimestamp), snscTopicComments (mcid, mid, uid, comments,
 * parentid, touserid, addtime), snscTopicLikes and snscTopicShares (id, mid, uid, addtime), snscTopicReports,
 * snscFiles (uploaded pictures and voices by name, served back at their address), snscAboutMeRead ("uid_cid" -> the
 * newest about-me comment read). Users and circle nicknames come from CircleRoutes' snscUsers/snscMembers.
 */
package com.evdazo.f3.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.evdazo.f3.stub.CircleRoutes.map;
import static com.evdazo.f3.stub.CircleRoutes.num;

class TopicRoutes {
    private static final String API = "/SNSC/api/";
    private static final String FILES = "http://res.snsc.example/SNSC/files?name=";

    static void register(StubServer s) {
        // a page of a circle's topics: sticked first, then the newest; "new" gives those above currmessageid,
        // otherwise the unsticked ones below it (0 = from the newest)
        s.route(API + "MessagesInfo", req -> {
            Map<String, Object> b = body(req);
            int cid = num(b.get("cid")), cur = num(b.get("currmessageid")), size = Math.max(1, num(b.get("pagesize")));
            boolean fresh = "new".equals(b.get("getflag"));
            List<Map<String, Object>> page = new ArrayList<>();
            boolean more = false;
            List<Map<String, Object>> all = topics(s, cid);
            if (cur == 0) all.sort((x, y) -> num(y.get("istop")) - num(x.get("istop")));
            for (Map<String, Object> t : all) {
                int mid = num(t.get("mid"));
                if (cur > 0 && (fresh ? mid <= cur : mid >= cur || num(t.get("istop")) == 1)) continue;
                if (page.size() == size) {
                    more = true;
                    break;
                }
                page.add(t);
            }
            List<Object> out = new ArrayList<>();
            int max = 0, min = 0;
            for (Map<String, Object> t : page) {
                int mid = num(t.get("mid"));
                max = Math.max(max, mid);
                min = min == 0 ? mid : Math.min(min, mid);
                out.add(topic(s, t, num(b.get("uid"))));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uid", String.valueOf(num(b.get("uid"))));
            d.put("cid", String.valueOf(cid));
            d.put("maxmsgid", String.valueOf(max));
            d.put("minmsgid", String.valueOf(min));
            d.put("hasmore", more);
            d.put("mgsdetail", out);
            return reply(true, "", d);
        });
        // topics newer than mid by others, and the user's unread about-me comments
        s.route(API + "MessageUpdateCountInfo", req -> {
            Map<String, Object> b = body(req);
            int cid = num(b.get("cid")), uid = num(b.get("uid")), count = 0;
            for (Map<String, Object> t : topics(s, cid)) {
                if (num(t.get("mid")) > num(b.get("mid")) && num(t.get("uid")) != uid) count++;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("updateCount", count);
            d.put("aboutMeCount", aboutMe(s, cid, uid, true).size());
            d.put("pollTime", 30);
            return reply(true, "", d);
        });
        // the current counts and state of cached topics, and their authors
        s.route(API + "MessageInfoUpdate", req -> {
            List<Object> mInfo = new ArrayList<>(), uInfo = new ArrayList<>();
            for (Object o : list(body(req).get("info"))) {
                Map<String, Object> t = find(s, "snscTopics", "mid", num(map(o).get("mid")));
                if (t == null) continue;
                int mid = num(t.get("mid"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cid", String.valueOf(num(t.get("cid"))));
                m.put("uid", String.valueOf(num(t.get("uid"))));
                m.put("mid", String.valueOf(mid));
                m.put("comsCount", of(s, "snscTopicComments", mid).size());
                m.put("thumbupCount", of(s, "snscTopicLikes", mid).size());
                m.put("state", num(t.get("state")));
                m.put("shareCount", of(s, "snscTopicShares", mid).size());
                m.put("isTop", num(t.get("istop")));
                m.put("isDeal", num(t.get("isDeal")));
                mInfo.add(m);
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("uid", String.valueOf(num(t.get("uid"))));
                u.put("userName", name(s, num(t.get("cid")), num(t.get("uid"))));
                u.put("userPhoto", "");
                uInfo.add(u);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("mInfo", mInfo);
            d.put("uInfo", uInfo);
            return reply(true, "", d);
        });
        // which of the app's unsent topics (uid, clientTimestamp) did arrive
        s.route(API + "CheckPublishStatus", req -> {
            Map<String, Object> d = new LinkedHashMap<>();
            for (Object o : list(body(req).get("info"))) {
                String key = num(map(o).get("uid")) + "_" + String.valueOf(map(o).get("clientTimestamp"));
                for (Object t : s.store.list("snscTopics")) {
                    if (key.equals(num(map(t).get("uid")) + "_" + map(t).get("clientTimestamp"))) d.put(key, published(map(t)));
                }
            }
            return reply(true, "", d);
        });
        // a new topic: text with pictures (img1..), a voice (voice) or goods (productId), sent as multipart
        s.route(API + "v3/PublishMessage", req -> {
            Map<String, String> f = EccRoutes.multipart(req);
            int cid = num(f.get("cid")), uid = num(f.get("uid")), type = num(f.get("type"));
            if (!CircleRoutes.isMember(s, cid, uid) && !isDefault(s, cid)) return Store.json(result(false, "你不是该圈子成员"));
            Map<String, Object> t = new LinkedHashMap<>();
            int mid = next(s, "snscTopics", "mid");
            t.put("mid", mid);
            t.put("cid", cid);
            t.put("uid", uid);
            t.put("mcontent", f.get("content"));
            t.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            t.put("clientTimestamp", f.get("clientTimestamp"));
            t.put("type", type);
            t.put("touserids", f.get("touserids"));
            t.put("phoneModel", f.get("UA"));
            t.put("istop", 0);
            t.put("state", 0);
            t.put("isDeal", 0);
            t.put("topicUrl", "http://sns-api.example/SNSC/topic?mid=" + mid);
            List<Object> imgs = new ArrayList<>(), details = new ArrayList<>();
            for (int i = 1; f.containsKey("img" + i); i++) imgs.add(keep(s, req, "img" + i, mid + "_" + i + ".jpg"));
            if (type == 1) {
                details.add(detail(mid, "语音路径", keep(s, req, "voice", mid + "_" + f.get("voiceName"))));
                details.add(detail(mid, "语音时长", f.get("voiceDuration")));
                details.add(detail(mid, "语音大小", f.get("voiceSize")));
            } else if (type == 3) {
                details.add(detail(mid, "商品ID", f.get("productId")));
                // the goods as the shop knows them: the feed shows their name, price and picture from these
                Map<String, Object> p = EcbRoutes.product(s, f.get("productId"));
                if (p != null) {
                    details.add(detail(mid, "商品名称", String.valueOf(p.get("productname"))));
                    details.add(detail(mid, "商品价格", String.valueOf(p.get("salesprice"))));
                    details.add(detail(mid, "商品图片", String.valueOf(p.get("imgurl"))));
                    details.add(detail(mid, "商品链接", String.valueOf(p.get("pageurl"))));
                }
            }
            t.put("imgurl", imgs);
            t.put("details", details);
            s.store.list("snscTopics").add(t);
            Map<String, Object> r = result(true, "");
            r.put("data", published(t));
            return Store.json(r);
        });
        s.route("/SNSC/files", req -> {
            Object file = s.store.map("snscFiles").get(req.param("name"));
            return file == null ? null : ((String) file).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        // like, once per user; a second like takes it back
        s.route(API + "MessageThumbup", req -> {
            Map<String, Object> b = body(req);
            int mid = num(b.get("mid")), uid = num(b.get("uid"));
            if (find(s, "snscTopics", "mid", mid) == null) return reply(false, "话题不存在", null);
            List<Object> likes = s.store.list("snscTopicLikes");
            synchronized (likes) {
                if (!likes.removeIf(o -> num(map(o).get("mid")) == mid && num(map(o).get("uid")) == uid)) {
                    likes.add(row("mcid", next(s, "snscTopicLikes", "mcid"), mid, uid));
                }
            }
            return reply(true, "", null);
        });
        // stick or unstick: the circle's admins only; a circle has one sticked topic (the app unsticks the former one)
        s.route(API + "MessageTop", req -> {
            Map<String, Object> b = body(req);
            Map<String, Object> t = find(s, "snscTopics", "mid", num(b.get("mid")));
            if (t == null) return reply(false, "话题不存在", null);
            if (!admin(s, num(t.get("cid")), num(b.get("uid")))) return reply(false, "只有管理员可以置顶", null);
            if (num(b.get("istop")) == 1) for (Map<String, Object> o : topics(s, num(t.get("cid")))) o.put("istop", 0);
            t.put("istop", num(b.get("istop")));
            return reply(true, num(b.get("istop")) == 1 ? "置顶成功" : "已取消置顶", null);
        });
        // delete: the author or the circle's admins
        s.route(API + "MessageDelete", req -> {
            Map<String, Object> b = body(req);
            Map<String, Object> t = find(s, "snscTopics", "mid", num(b.get("mid")));
            if (t == null) return reply(false, "话题不存在", null);
            int uid = num(b.get("uid"));
            if (uid != num(t.get("uid")) && !admin(s, num(t.get("cid")), uid)) return reply(false, "没有权限删除", null);
            t.put("state", 1);
            return reply(true, "删除成功", null);
        });
        s.route(API + "MessageShare", req -> {
            Map<String, Object> b = body(req);
            int mid = num(b.get("mid"));
            if (find(s, "snscTopics", "mid", mid) == null) return reply(false, "话题不存在", null);
            s.store.list("snscTopicShares").add(row("sid", next(s, "snscTopicShares", "sid"), mid, num(b.get("uid"))));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("allShareCount", String.valueOf(of(s, "snscTopicShares", mid).size()));
            return reply(true, "", d);
        });
        s.route("/SNSa/api/MessageReport", req -> {
            Map<String, Object> b = body(req);
            if (find(s, "snscTopics", "mid", num(b.get("mid"))) == null) return reply(false, "话题不存在", null);
            s.store.list("snscTopicReports").add(b);
            return reply(true, "举报成功，我们会尽快处理", null);
        });
        s.route(API + "MessagesInfoByMid", req -> {
            Map<String, Object> b = body(req);
            Map<String, Object> t = find(s, "snscTopics", "mid", num(b.get("mid")));
            if (t == null || num(t.get("state")) != 0) return reply(false, "话题不存在", null);
            return reply(true, "", topic(s, t, num(b.get("uid"))));
        });
        // comments of a topic, the newest first, below curmsgid (0 = from the newest)
        s.route(API + "GetMessageComments", req -> {
            Map<String, Object> b = body(req);
            List<Object> out = new ArrayList<>();
            boolean more = page(s, "snscTopicComments", b, num(b.get("curmsgid")), out);
            List<Object> info = new ArrayList<>();
            for (Object c : out) info.add(comment(s, map(c)));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("cid", String.valueOf(num(b.get("cid"))));
            d.put("mid", String.valueOf(num(b.get("mid"))));
            d.put("minmcid", out.isEmpty() ? "0" : String.valueOf(num(map(out.get(out.size() - 1)).get("mcid"))));
            d.put("maxmcid", out.isEmpty() ? "0" : String.valueOf(num(map(out.get(0)).get("mcid"))));
            d.put("hasmore", more);
            d.put("msgcomtsInfo", info);
            return reply(true, "", d);
        });
        s.route(API + "GetMessageThumbup", req -> {
            Map<String, Object> b = body(req);
            List<Object> out = new ArrayList<>();
            boolean more = page(s, "snscTopicLikes", b, num(b.get("curmsgid")), out);
            List<Object> info = new ArrayList<>();
            for (Object o : out) {
                Map<String, Object> l = user(s, map(o), "uname", "headphoto");
                l.put("mcid", String.valueOf(num(map(o).get("mcid"))));
                l.put("mid", String.valueOf(num(map(o).get("mid"))));
                l.put("addtime", String.valueOf(num(map(o).get("addtime"))));
                info.add(l);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("hasmore", more);
            d.put("minmcid", out.isEmpty() ? "0" : String.valueOf(num(map(out.get(out.size() - 1)).get("mcid"))));
            d.put("msgthumbup", info);
            return reply(true, "", d);
        });
        s.route(API + "GetMessageShareInfo", req -> {
            Map<String, Object> b = body(req);
            List<Object> out = new ArrayList<>();
            boolean more = page(s, "snscTopicShares", b, num(b.get("cursid")), out);
            List<Object> info = new ArrayList<>();
            for (Object o : out) {
                Map<String, Object> sh = user(s, map(o), "username", "userphoto");
                sh.put("sid", String.valueOf(num(map(o).get("sid"))));
                sh.put("addtime", (long) num(map(o).get("addtime")));
                info.add(sh);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("cid", String.valueOf(num(b.get("cid"))));
            d.put("mid", String.valueOf(num(b.get("mid"))));
            d.put("sharecount", of(s, "snscTopicShares", num(b.get("mid"))).size());
            d.put("hasmore", more);
            d.put("minmcid", out.isEmpty() ? "0" : String.valueOf(num(map(out.get(out.size() - 1)).get("sid"))));
            d.put("msgshareInfo", info);
            return reply(true, "", d);
        });
        // a comment or a reply (touserid); "&已解决&" marks the topic solved. data: the new mcid as a string
        s.route(API + "MessageComments", req -> {
            Map<String, Object> b = body(req);
            Map<String, Object> t = find(s, "snscTopics", "mid", num(b.get("mid")));
            if (t == null || num(t.get("state")) != 0) return reply(false, "话题不存在", null);
            Map<String, Object> c = row("mcid", next(s, "snscTopicComments", "mcid"), num(t.get("mid")), num(b.get("uid")));
            c.put("comments", b.get("comments"));
            c.put("parentid", String.valueOf(b.get("parentid") == null ? "0" : b.get("parentid")));
            c.put("touserid", num(b.get("touserid")));
            s.store.list("snscTopicComments").add(c);
            if (String.valueOf(b.get("comments")).contains("&已解决&")) t.put("isDeal", 1);
            return reply(true, "评论成功", String.valueOf(num(c.get("mcid"))));
        });
        // comments on the user's topics and replies to the user, not yet read
        s.route(API + "MessageAboutMe", req -> {
            Map<String, Object> b = body(req);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : aboutMe(s, num(b.get("cid")), num(b.get("uid")), true)) {
                Map<String, Object> t = find(s, "snscTopics", "mid", num(c.get("mid")));
                Map<String, Object> m = user(s, c, "uname", "headphoto");
                m.put("cid", String.valueOf(num(t.get("cid"))));
                m.put("mcid", num(c.get("mcid")));
                m.put("mid", num(c.get("mid")));
                m.put("uid", num(c.get("uid")));
                m.put("comments", c.get("comments"));
                m.put("addtime", String.valueOf(num(c.get("addtime"))));
                m.put("parentid", c.get("parentid"));
                m.put("type", "0");
                m.put("mcontent", t.get("mcontent"));
                List<?> imgs = list(t.get("imgurl"));
                m.put("mimgurl0", imgs.isEmpty() ? "" : imgs.get(0));
                out.add(m);
            }
            return reply(true, "", out);
        });
        s.route(API + "MessageCommentsIsRead", req -> {
            Map<String, Object> b = body(req);
            int cid = num(b.get("cid")), uid = num(b.get("uid")), last = 0;
            for (Map<String, Object> c : aboutMe(s, cid, uid, false)) last = Math.max(last, num(c.get("mcid")));
            s.store.map("snscAboutMeRead").put(uid + "_" + cid, last);
            return reply(true, "", null);
        });
        s.route(API + "MessageAboutMeCount", req -> {
            Map<String, Object> b = body(req);
            return reply(true, "", String.valueOf(aboutMe(s, num(b.get("cid")), num(b.get("uid")), true).size()));
        });
        // a user's topics in every circle, the newest first, below currentMid (0 = from the newest)
        s.route(API + "GetMessageInfosByUID", req -> {
            Map<String, Object> b = body(req);
            int target = num(b.get("targetUid")), cur = num(b.get("currentMid")), size = Math.max(1, num(b.get("pagesize")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : topics(s, -1)) {
                if (num(t.get("uid")) != target || cur > 0 && num(t.get("mid")) >= cur) continue;
                if (out.size() == size) break;
                out.add(topic(s, t, num(b.get("uid"))));
            }
            return reply(true, "", out);
        });
    }

    /** The live topics of a circle (-1: of every circle), the newest first. */
    private static List<Map<String, Object>> topics(StubServer s, int cid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.store.list("snscTopics")) {
            Map<String, Object> t = map(o);
            if ((cid < 0 || num(t.get("cid")) == cid) && num(t.get("state")) == 0) out.add(t);
        }
        out.sort((x, y) -> num(y.get("mid")) - num(x.get("mid")));
        return out;
    }

    /** A topic as the app reads it, with its counts, the viewer's like, its comments and likes. */
    private static Map<String, Object> topic(StubServer s, Map<String, Object> t, int viewer) {
        int mid = num(t.get("mid")), cid = num(t.get("cid")), uid = num(t.get("uid"));
        Map<String, Object> u = CircleRoutes.userById(s, uid);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[] {"mid", "uid", "cid", "istop", "state", "type", "isDeal"}) out.put(k, num(t.get(k)));
        out.put("uname", name(s, cid, uid));
        out.put("msisdn", u == null ? "" : u.get("Msisdn"));
        out.put("mcontent", t.get("mcontent"));
        out.put("addtime", String.valueOf(num(t.get("addtime"))));
        out.put("imgurl", t.get("imgurl") == null ? new ArrayList<>() : t.get("imgurl"));
        out.put("comscount", of(s, "snscTopicComments", mid).size());
        out.put("sharecount", of(s, "snscTopicShares", mid).size());
        List<Object> likes = of(s, "snscTopicLikes", mid), thumbs = new ArrayList<>(), comments = new ArrayList<>();
        out.put("thumbup", likes.size());
        boolean liked = false;
        for (Object l : likes) {
            liked |= num(map(l).get("uid")) == viewer;
            thumbs.add(user(s, map(l), "uname", "headphoto"));
        }
        out.put("isthumbup", liked ? 1 : 0);
        out.put("headphoto", "");
        out.put("role", admin(s, cid, uid) ? 2 : 0);
        out.put("topicUrl", t.get("topicUrl"));
        out.put("phoneModel", t.get("phoneModel"));
        out.put("details", t.get("details") == null ? new ArrayList<>() : t.get("details"));
        for (Object c : of(s, "snscTopicComments", mid)) comments.add(comment(s, map(c)));
        out.put("mgscom", comments);
        out.put("msgthump", thumbs);
        return out;
    }

    private static Map<String, Object> comment(StubServer s, Map<String, Object> c) {
        Map<String, Object> out = user(s, c, "uname", "headphoto");
        out.put("mcid", String.valueOf(num(c.get("mcid"))));
        out.put("mid", String.valueOf(num(c.get("mid"))));
        out.put("comments", c.get("comments"));
        out.put("parentid", c.get("parentid"));
        out.put("addtime", (long) num(c.get("addtime")));
        int to = num(c.get("touserid"));
        Map<String, Object> u = to == 0 ? null : CircleRoutes.userById(s, to);
        out.put("touserid", to == 0 ? "" : String.valueOf(to));
        out.put("tomsisdn", u == null ? "" : u.get("Msisdn"));
        out.put("tousername", u == null ? "" : name(s, num(topicOf(s, c).get("cid")), to));
        out.put("touserphoto", "");
        return out;
    }

    /** uid, name in the topic's circle, msisdn and photo of the row's user, under the given key names. */
    private static Map<String, Object> user(StubServer s, Map<String, Object> row, String nameKey, String photoKey) {
        int uid = num(row.get("uid"));
        Map<String, Object> u = CircleRoutes.userById(s, uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", String.valueOf(uid));
        out.put(nameKey, name(s, num(topicOf(s, row).get("cid")), uid));
        out.put("msisdn", u == null ? "" : u.get("Msisdn"));
        out.put(photoKey, "");
        return out;
    }

    private static Map<String, Object> topicOf(StubServer s, Map<String, Object> row) {
        Map<String, Object> t = find(s, "snscTopics", "mid", num(row.get("mid")));
        return t == null ? new LinkedHashMap<>() : t;
    }

    /** The user's nickname in the circle, else the user's name. */
    private static String name(StubServer s, int cid, int uid) {
        Map<String, Object> m = CircleRoutes.member(s, cid, uid);
        if (m != null && m.get("nickname") != null) return String.valueOf(m.get("nickname"));
        Map<String, Object> u = CircleRoutes.userById(s, uid);
        return u == null ? "" : String.valueOf(u.get("UserName"));
    }

    private static boolean admin(StubServer s, int cid, int uid) {
        Map<String, Object> m = CircleRoutes.member(s, cid, uid);
        return m != null && Boolean.TRUE.equals(m.get("admin"));
    }

    private static boolean isDefault(StubServer s, int cid) {
        Map<String, Object> c = CircleRoutes.circle(s, cid);
        return c != null && num(c.get("DefaultCircle")) == 1;
    }

    /** Comments by others on the user's topics in the circle, or replying to the user; unread ones only if asked. */
    private static List<Map<String, Object>> aboutMe(StubServer s, int cid, int uid, boolean unread) {
        int read = unread ? num(s.store.map("snscAboutMeRead").get(uid + "_" + cid)) : 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.store.list("snscTopicComments")) {
            Map<String, Object> c = map(o), t = topicOf(s, c);
            if (num(t.get("cid")) != cid || num(c.get("uid")) == uid || num(c.get("mcid")) <= read) continue;
            if (num(t.get("uid")) == uid || num(c.get("touserid")) == uid) out.add(c);
        }
        out.sort((x, y) -> num(y.get("mcid")) - num(x.get("mcid")));
        return out;
    }

    /** Rows of a topic's comments, likes or shares below the cursor (0 = from the newest), a page; true if more. */
    private static boolean page(StubServer s, String section, Map<String, Object> b, int cursor, List<Object> out) {
        List<Object> rows = of(s, section, num(b.get("mid")));
        rows.sort((x, y) -> num(map(y).get(idKey(section))) - num(map(x).get(idKey(section))));
        int size = Math.max(1, num(b.get("pagesize")));
        for (Object o : rows) {
            if (cursor > 0 && num(map(o).get(idKey(section))) >= cursor) continue;
            if (out.size() == size) return true;
            out.add(o);
        }
        return false;
    }

    private static String idKey(String section) {
        return section.equals("snscTopicShares") ? "sid" : "mcid";
    }

    private static List<Object> of(StubServer s, String section, int mid) {
        List<Object> out = new ArrayList<>();
        for (Object o : s.store.list(section)) if (num(map(o).get("mid")) == mid) out.add(o);
        return out;
    }

    private static Map<String, Object> row(String key, int id, int mid, int uid) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(key, id);
        r.put("mid", mid);
        r.put("uid", uid);
        r.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        return r;
    }

    private static synchronized int next(StubServer s, String section, String key) {
        int max = 0;
        for (Object o : s.store.list(section)) max = Math.max(max, num(map(o).get(key)));
        return max + 1;
    }

    private static Map<String, Object> find(StubServer s, String section, String key, int id) {
        for (Object o : s.store.list(section)) if (num(map(o).get(key)) == id) return map(o);
        return null;
    }

    /** What PublishMessage and CheckPublishStatus give back for a topic that arrived. */
    private static Map<String, Object> published(Map<String, Object> t) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mid", num(t.get("mid")));
        d.put("imgurl", String.join(",", strings(t.get("imgurl"))));
        d.put("topicUrl", t.get("topicUrl"));
        String voice = "";
        for (Object o : list(t.get("details"))) if ("语音路径".equals(map(o).get("propertyCh"))) voice = String.valueOf(map(o).get("propertyValue"));
        d.put("voiceurl", voice);
        d.put("phoneModel", t.get("phoneModel"));
        return d;
    }

    private static Map<String, Object> detail(int mid, String ch, String value) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mid", mid);
        d.put("propertyCh", ch);
        d.put("propertyEn", "");
        d.put("propertyValue", value == null ? "" : value);
        return d;
    }

    /** Keeps a file part of a multipart body under the name and gives its address. */
    private static String keep(StubServer s, StubServer.Req req, String part, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(part) + "\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL)
                .matcher(req.body);
        s.store.map("snscFiles").put(name, m.find() ? m.group(1) : "");
        return FILES + name;
    }

    /** The request's JSON body, or its form fields. */
    private static Map<String, Object> body(StubServer.Req req) {
        String b = req.body == null ? "" : req.body.trim();
        if (b.startsWith("{")) return new Gson().fromJson(b, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return new LinkedHashMap<>(EccRoutes.multipart(req));
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<>();
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        for (Object x : list(o)) out.add(String.valueOf(x));
        return out;
    }

    private static Map<String, Object> result(boolean ok, String notice) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", ok);
        r.put("notice", notice);
        return r;
    }

    private static String reply(boolean ok, String notice, Object data) {
        Map<String, Object> r = result(ok, notice);
        r.put("data", data);
        return Store.json(r);
    }
}
