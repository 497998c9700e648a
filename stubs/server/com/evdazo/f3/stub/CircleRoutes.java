/*
 * Part of the backend stand-in (test code only): the snsc circle paths (circles, members, join requests, nicknames).
 * Seed: snscCircles (the circles; DefaultCircle ones hold every user), snscUsers (UID, Msisdn, UserName),
 * snscMembers (id, cid, uid, status 1 member / 2 waiting / 3 refused, admin, remark), snscBlacklist (phones).
 * A phone that asks for its circles the first time becomes a new user.
 */
package com.evdazo.f3.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CircleRoutes {
    private static final String API = "/SNSC/api/";

    static void register(StubServer s) {
        // my circles and the others, each with my audit state
        s.route(API + "GetCirclesList", req -> {
            Map<String, Object> user = userByPhone(s, req.param("Msisdn"));
            int uid = num(user.get("UID"));
            List<Object> info = new ArrayList<>();
            boolean anyAdmin = false;
            for (Object o : s.store.list("snscCircles")) {
                Map<String, Object> c = map(o);
                int cid = num(c.get("CID"));
                Map<String, Object> me = member(s, cid, uid);
                boolean isDefault = num(c.get("DefaultCircle")) == 1;
                boolean admin = me != null && Boolean.TRUE.equals(me.get("admin"));
                anyAdmin |= admin;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("CID", cid);
                item.put("IsAdmin", admin ? "1" : "0");
                item.put("CName", c.get("CName"));
                item.put("Description", c.get("Description"));
                item.put("UserCount", isDefault ? s.store.list("snscUsers").size() : members(s, cid, 1).size());
                item.put("NotLookMsg", 0);
                item.put("CImgUrl", c.get("CImgUrl"));
                item.put("DefaultCircle", num(c.get("DefaultCircle")));
                item.put("AuditStatus", isDefault ? 1 : me == null ? 0 : num(me.get("status")));
                item.put("AuditRemark", me == null || me.get("auditremark") == null ? "" : me.get("auditremark"));
                item.put("userName", me == null || me.get("nickname") == null ? "" : me.get("nickname"));
                item.put("UnAuditCount", admin ? members(s, cid, 2).size() : 0);
                item.put("HideMsisdn", num(c.get("HideMsisdn")));
                item.put("type", num(c.get("type")));
                item.put("isEnablePublicTopics", true);
                info.add(item);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("UID", uid);
            reply.put("Result", true);
            reply.put("IsAdmin", anyAdmin ? 1 : 0);
            reply.put("Info", info);
            return Store.json(reply);
        });
        // the user's state: 2 for a blacklisted user, else 0
        s.route(API + "GetUserByUID", req -> {
            Map<String, Object> user = userById(s, num(req.param("UID")));
            if (user == null) return null;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("UID", num(user.get("UID")));
            reply.put("UserName", user.get("UserName"));
            reply.put("state", s.store.list("snscBlacklist").contains(user.get("Msisdn")) ? 2 : 0);
            return Store.json(reply);
        });
        // a public circle (type 1) takes the user at once, the others wait for an admin
        s.route(API + "JoinCircles", req -> {
            int uid = num(req.param("UID"));
            Map<String, Object> reply = new LinkedHashMap<>();
            for (String id : req.param("CID").split(",")) {
                Map<String, Object> c = circle(s, num(id));
                if (c == null || userById(s, uid) == null) return null;
                Map<String, Object> me = member(s, num(id), uid);
                if (me == null) {
                    me = new LinkedHashMap<>();
                    me.put("id", s.store.list("snscMembers").size() + 1);
                    me.put("cid", num(id));
                    me.put("uid", uid);
                    s.store.list("snscMembers").add(me);
                }
                me.put("status", num(c.get("type")) == 1 ? 1 : 2);
                me.put("remark", req.param("remark") == null ? "" : req.param("remark"));
                me.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                reply.put("Notice", num(c.get("type")) == 1 ? "加入圈子成功" : "申请已提交，请等待管理员审核");
            }
            reply.put("Result", "true");
            return Store.json(reply);
        });
        // the members of a circle, 10 (PageSize) a page by falling UID below the cursor
        s.route(API + "GetUsersByCID", req -> {
            int cid = num(req.param("CID"));
            int cursor = num(req.param("UID"));
            int size = req.param("PageSize") == null ? 10 : num(req.param("PageSize"));
            Map<String, Object> c = circle(s, cid);
            if (c == null) return null;
            List<Map<String, Object>> users = new ArrayList<>();
            for (Object o : s.store.list("snscUsers")) {
                Map<String, Object> u = map(o);
                int uid = num(u.get("UID"));
                if ((num(c.get("DefaultCircle")) == 1 || isMember(s, cid, uid)) && (cursor <= 0 || uid < cursor)) users.add(u);
            }
            users.sort((a, b) -> num(b.get("UID")) - num(a.get("UID")));
            List<Object> info = new ArrayList<>();
            int minUid = cursor;
            for (Map<String, Object> u : users.subList(0, Math.min(size, users.size()))) {
                int uid = num(u.get("UID"));
                Map<String, Object> me = member(s, cid, uid);
                String name = me != null && me.get("nickname") != null ? (String) me.get("nickname") : (String) u.get("UserName");
                String phone = (String) u.get("Msisdn");
                String shown = num(c.get("HideMsisdn")) == 1 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("New_Address", ""); item.put("New_AvatarImgUrl", ""); item.put("New_Gender", 0);
                item.put("New_ispublic", 1); item.put("New_Signature", ""); item.put("New_UserName", name);
                item.put("UID", uid); item.put("UType", 0); item.put("IsClientUser", true);
                item.put("Msisdn", shown); item.put("UserName", name); item.put("City", ""); item.put("Company", "");
                item.put("AvatarImgUrl", ""); item.put("Address", ""); item.put("Position", ""); item.put("QQ", "");
                item.put("Email", ""); item.put("OriginalMsisdn", phone); item.put("ispublic", 1); item.put("Gender", 0);
                info.add(item);
                minUid = uid;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("hasMore", users.size() > size);
            reply.put("minUid", minUid);
            reply.put("Info", info);
            return Store.json(reply);
        });
        // the join requests of a circle for its admin, 10 (pagesize) a page by falling id below maxid
        s.route(API + "AuditUserList", req -> {
            int cid = num(req.param("cid"));
            int cursor = num(req.param("maxid"));
            int size = req.param("pagesize") == null ? 10 : num(req.param("pagesize"));
            Map<String, Object> c = circle(s, cid);
            Map<String, Object> admin = member(s, cid, num(req.param("uid")));
            if (c == null || admin == null || !Boolean.TRUE.equals(admin.get("admin"))) return null;
            List<Map<String, Object>> asks = new ArrayList<>();
            for (Object o : s.store.list("snscMembers")) {
                Map<String, Object> m = map(o);
                if (num(m.get("cid")) == cid && m.containsKey("addtime") && (cursor <= 0 || num(m.get("id")) < cursor)) asks.add(m);
            }
            asks.sort((a, b) -> num(b.get("id")) - num(a.get("id")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> m : asks.subList(0, Math.min(size, asks.size()))) {
                Map<String, Object> u = userById(s, num(m.get("uid")));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", num(m.get("id")));
                item.put("userId", String.valueOf(num(m.get("uid"))));
                item.put("msisdn", u.get("Msisdn"));
                item.put("username", u.get("UserName"));
                item.put("avatar", "");
                item.put("auditstatus", num(m.get("status")));
                item.put("auditremark", m.get("auditremark") == null ? "" : m.get("auditremark"));
                item.put("addtime", m.get("addtime"));
                item.put("remark", m.get("remark") == null ? "" : m.get("remark"));
                item.put("cid", cid);
                item.put("cname", c.get("CName"));
                item.put("circleImg", c.get("CImgUrl"));
                data.add(item);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("hasMore", asks.size() > size);
            reply.put("data", data);
            return Store.json(reply);
        });
        // an admin approves (1) or refuses (3) a join request
        StubServer.Route audit = req -> {
            int cid = num(req.param("cid"));
            Map<String, Object> admin = member(s, cid, num(req.param("admin_uid")));
            Map<String, Object> m = member(s, cid, num(req.param("audit_uid")));
            Map<String, Object> reply = new LinkedHashMap<>();
            if (admin == null || !Boolean.TRUE.equals(admin.get("admin")) || m == null || num(m.get("status")) != 2) {
                reply.put("result", false);
                reply.put("notice", "审核失败");
            } else {
                m.put("status", num(req.param("audit_status")));
                m.put("auditremark", req.param("audit_remark") == null ? "" : req.param("audit_remark"));
                reply.put("result", true);
                reply.put("notice", "审核成功");
            }
            return Store.json(reply);
        };
        s.route(API + "AuditUser", audit);
        // my nickname in a circle (members of a default circle get their record here)
        s.route(API + "UpdateUserInCircleByUID", req -> {
            int cid = num(req.param("cid"));
            int uid = num(req.param("uid"));
            Map<String, Object> c = circle(s, cid);
            Map<String, Object> m = member(s, cid, uid);
            if (m == null && c != null && num(c.get("DefaultCircle")) == 1 && userById(s, uid) != null) {
                m = new LinkedHashMap<>();
                m.put("id", s.store.list("snscMembers").size() + 1);
                m.put("cid", cid);
                m.put("uid", uid);
                m.put("status", 1);
                s.store.list("snscMembers").add(m);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", m != null && num(m.get("status")) == 1);
            if (m != null && num(m.get("status")) == 1) m.put("nickname", req.param("userName"));
            return Store.json(reply);
        });
        // the older circle chat: a circle's messages newest first, 10 (PageNum) a page below the MID cursor
        s.route(API + "GetMessages", req -> {
            int cid = num(req.param("CID"));
            int cursor = num(req.param("MID"));
            int size = req.param("PageNum") == null ? 10 : num(req.param("PageNum"));
            if (circle(s, cid) == null) return null;
            List<Map<String, Object>> found = new ArrayList<>();
            for (Object o : s.store.list("snscMessages")) {
                Map<String, Object> m = map(o);
                if (num(m.get("CID")) == cid && num(m.get("Parentid")) == 0 && (cursor <= 0 || num(m.get("MID")) < cursor)) found.add(m);
            }
            found.sort((a, b) -> num(b.get("MID")) - num(a.get("MID")));
            List<Object> info = new ArrayList<>();
            int max = 0;
            for (Map<String, Object> m : found.subList(0, Math.min(size, found.size()))) {
                Map<String, Object> item = message(s, m);
                List<Object> cmts = comments(s, num(m.get("MID")));
                item.put("CmtCount", cmts.size());
                item.put("Cmts", cmts.subList(Math.max(0, cmts.size() - 3), cmts.size()));
                info.add(item);
                max = Math.max(max, num(m.get("MID")));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("HasMore", found.size() > size);
            reply.put("Info", info);
            reply.put("MaxMessageId", max);
            return Store.json(reply);
        });
        // the comments of one message, oldest first
        s.route(API + "GetCmtsByMID", req -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("Info", comments(s, num(req.param("MID"))));
            return Store.json(reply);
        });
        // a message (ParentID 0) or a comment, by a member of the circle
        s.route(API + "SendMessage", req -> {
            int cid = num(req.param("CID"));
            int uid = num(req.param("UID"));
            Map<String, Object> c = circle(s, cid);
            Map<String, Object> reply = new LinkedHashMap<>();
            if (c == null || userById(s, uid) == null || (num(c.get("DefaultCircle")) != 1 && !isMember(s, cid, uid))) {
                reply.put("Result", false);
                return Store.json(reply);
            }
            synchronized (s.store) {
                int max = 0;
                for (Object o : s.store.list("snscMessages")) max = Math.max(max, num(map(o).get("MID")));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("MID", max + 1);
                m.put("CID", cid);
                m.put("UID", uid);
                m.put("MContent", req.param("MContent"));
                m.put("ImgUrl", req.param("ImgUrl") == null ? "" : req.param("ImgUrl"));
                m.put("VideoUrl", req.param("VideoUrl") == null ? "" : req.param("VideoUrl"));
                m.put("VideoTimeLength", num(req.param("VideoTimeLength")));
                m.put("Parentid", num(req.param("ParentID")));
                m.put("AddTime", System.currentTimeMillis() / 1000);
                s.store.list("snscMessages").add(m);
            }
            reply.put("Result", true);
            return Store.json(reply);
        });
        // a picture (the raw bytes) taken under a new key, which later messages name as ImgUrl
        s.route(API + "/UploadFile", req -> {
            Map<String, Object> files = s.store.map("snscFiles");
            String key;
            synchronized (files) {
                key = "http://module.service.example/SNSC/resource/" + (files.size() + 1) + "." + (req.param("Ex") == null ? "jpg" : req.param("Ex"));
                files.put(key, req.body.length());
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("FileKey", key);
            return Store.json(reply);
        });
        // leaving a circle
        s.route(API + "QuitCircle", req -> {
            Map<String, Object> m = member(s, num(req.param("CID")), num(req.param("UID")));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("Result", m != null && s.store.list("snscMembers").remove(m));
            reply.put("Notice", m != null ? "退出成功" : "你不在该圈子中");
            return Store.json(reply);
        });
    }

    static Map<String, Object> message(StubServer s, Map<String, Object> m) {
        Map<String, Object> u = userById(s, num(m.get("UID")));
        Map<String, Object> me = member(s, num(m.get("CID")), num(m.get("UID")));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("MID", num(m.get("MID")));
        item.put("UID", num(m.get("UID")));
        item.put("UName", me != null && me.get("nickname") != null ? me.get("nickname") : u == null ? "" : u.get("UserName"));
        item.put("New_UName", item.get("UName"));
        item.put("UAvatar", "");
        item.put("New_UAvatar", "");
        item.put("MContent", m.get("MContent"));
        item.put("ImgUrl", m.get("ImgUrl"));
        item.put("VideoUrl", m.get("VideoUrl"));
        item.put("VideoTimeLength", num(m.get("VideoTimeLength")));
        item.put("Parentid", num(m.get("Parentid")));
        item.put("AddTime", ((Number) (m.get("AddTime") instanceof Number ? m.get("AddTime") : 0)).longValue());
        return item;
    }

    static List<Object> comments(StubServer s, int mid) {
        List<Object> out = new ArrayList<>();
        for (Object o : s.store.list("snscMessages")) {
            if (num(map(o).get("Parentid")) == mid) out.add(message(s, map(o)));
        }
        return out;
    }

    static int num(Object o) {
        if (o == null || "".equals(o)) return 0;
        return o instanceof Number ? ((Number) o).intValue() : (int) Double.parseDouble(o.toString().trim().replace("\"", ""));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    static Map<String, Object> circle(StubServer s, int cid) {
        for (Object o : s.store.list("snscCircles")) if (num(map(o).get("CID")) == cid) return map(o);
        return null;
    }

    static Map<String, Object> userById(StubServer s, int uid) {
        for (Object o : s.store.list("snscUsers")) if (num(map(o).get("UID")) == uid) return map(o);
        return null;
    }

    static synchronized Map<String, Object> userByPhone(StubServer s, String phone) {
        int max = 0;
        for (Object o : s.store.list("snscUsers")) {
            if (phone.equals(map(o).get("Msisdn"))) return map(o);
            max = Math.max(max, num(map(o).get("UID")));
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("UID", max + 1);
        u.put("Msisdn", phone);
        u.put("UserName", phone);
        s.store.list("snscUsers").add(u);
        return u;
    }

    static Map<String, Object> member(StubServer s, int cid, int uid) {
        for (Object o : s.store.list("snscMembers")) {
            if (num(map(o).get("cid")) == cid && num(map(o).get("uid")) == uid) return map(o);
        }
        return null;
    }

    static boolean isMember(StubServer s, int cid, int uid) {
        Map<String, Object> m = member(s, cid, uid);
        return m != null && num(m.get("status")) == 1;
    }

    static List<Object> members(StubServer s, int cid, int status) {
        List<Object> out = new ArrayList<>();
        for (Object o : s.store.list("snscMembers")) {
            if (num(map(o).get("cid")) == cid && num(map(o).get("status")) == status) out.add(o);
        }
        return out;
    }
}
