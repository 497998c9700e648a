/*
 * Part of the backend stand-in (test code only): the videob and push-centre paths (videos, songs, messages, PushB).
 * Messages are seeded per category, pushed (NMS) messages by their WID; what each phone number has received and read,
 * and the user logs the app uploads, are kept.
 */
package com.evdazo.f3.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class MediaRoutes {
    static void register(StubServer s) {
        // video list, paged; "desc" gives the newest (highest videoid) first
        s.route("/VideoB/GetVideoList", req -> {
            int size = Integer.parseInt(req.param("size")), page = Integer.parseInt(req.param("pageindex"));
            List<Object> videos = new ArrayList<>(s.store.list("videos"));
            if ("desc".equals(req.param("ordertype"))) Collections.reverse(videos);
            List<Object> info = videos.subList(Math.min(videos.size(), (page - 1) * size), Math.min(videos.size(), page * size));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", true);
            reply.put("hasmore", page * size < videos.size());
            reply.put("info", info);
            return Store.json(reply);
        });
        // pre-roll pictures of a video
        s.route("/VideoB/GetVideoCarousel", req -> {
            List<Object> info = new ArrayList<>();
            for (Object o : s.store.list("videoCarousel")) info.add(o);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", "true");
            reply.put("notice", "");
            reply.put("info", info);
            return Store.json(reply);
        });
        // 0 = like, 1 = watched: counted per video, a like once per phone
        s.route("/VideoB/SetVideoAction", req -> {
            String key = "videoAction" + req.param("optype") + ":" + req.param("videoid");
            List<Object> who = s.store.list(key);
            boolean done = !"0".equals(req.param("optype")) || !who.contains(req.param("msisdn"));
            if (done) who.add(req.param("msisdn"));
            return "{\"result\":" + done + "}";
        });
        // a song played (MusicService): its plays counted
        s.route("/music/addclickbyid", req -> {
            List<Object> plays = s.store.list("musicPlays:" + req.param("cid"));
            plays.add(req.param("Msisdn"));
            return "{\"count\":" + plays.size() + "}";
        });
        // message categories (SynMsgTypeThread)
        s.route("/PushB/SyncMsgType", req -> {
            StringBuilder types = new StringBuilder();
            for (Object o : s.store.list("messageTypes")) {
                Map<?, ?> t = (Map<?, ?>) o;
                types.append("<MsgType><MsgTypeID>").append(num(t.get("typeId"))).append("</MsgTypeID><Name>")
                        .append(t.get("name")).append("</Name><ECID>690528</ECID><IconKey>").append(num(t.get("typeId")))
                        .append("</IconKey><Version>1</Version><Status>1</Status><Order>").append(num(t.get("order")))
                        .append("</Order></MsgType>");
            }
            return StubServer.xml(true, "").replace("</Response>", types + "</Response>");
        });
        // one category's details (GetMsgTypeThread, when a message names a category newer than the app's)
        s.route("/PushB/GetMsgTypeInfo", req -> {
            for (Object o : s.store.list("messageTypes")) {
                Map<?, ?> t = (Map<?, ?>) o;
                if (num(t.get("typeId")).equals(req.param("MsgTypeID"))) return StubServer.xml(true, "", "ECID", "690528",
                        "IconKey", num(t.get("typeId")), "Name", String.valueOf(t.get("name")), "Version", "1", "Order", num(t.get("order")));
            }
            return StubServer.xml(false, "no such type");
        });
        // a pushed message's info (NMSInfo.xml) by its WID; which phone fetched which message is kept
        s.route("/PushB/ReceiveNMS", req -> {
            Map<?, ?> m = nms(s, req.param("WID"));
            if (m == null) return null;
            s.store.list("nmsReceived:" + req.param("LoginMsisdn")).add(req.param("WID"));
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><NMSInfo><MSGID>" + m.get("msgId") + "</MSGID><MsgTypeID>"
                    + num(m.get("typeId")) + "</MsgTypeID><Subject>" + m.get("subject") + "</Subject><ECName>" + m.get("ecName")
                    + "</ECName><Private>0</Private><Report>" + num(m.get("report")) + "</Report><SendTime>" + m.get("sendTime")
                    + "</SendTime><MsgTypeVersion>1</MsgTypeVersion><Var Name=\"ECName\" Value=\"" + m.get("ecName") + "\"/></NMSInfo>";
        });
        // the message's package: a zip holding its page
        s.route("/PushB/ReceiveNMSContent", req -> {
            Map<?, ?> m = nms(s, req.param("WID"));
            if (m == null) return null;
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("index.htm"));
                out.write(String.valueOf(m.get("page")).getBytes(StandardCharsets.UTF_8));
            }
            return zip.toByteArray();
        });
        // the user logs the app uploads (read and view reports), kept as sent
        s.route("/PushB/SubmitUserLog", req -> {
            Matcher log = Pattern.compile("<Log>(.*?)</Log>").matcher(req.body);
            while (log.find()) s.store.list("userLogs").add(log.group(1));
            return StubServer.xml(true, "");
        });
        // the newest messages of a category that this phone has not received yet
        s.route("/sys/notice/message/newest", req -> {
            List<Object> received = s.store.list("received:" + req.param("msisdn"));
            List<Object> delivered = s.store.list("delivered:" + req.param("msisdn"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : messages(s, req.param("msgType"))) {
                if (received.contains(m.get("msgId"))) continue;
                out.add(withRead(s, req.param("msisdn"), m));
                synchronized (delivered) {
                    if (!delivered.contains(m.get("msgId"))) delivered.add(m.get("msgId"));
                }
            }
            return envelope(out);
        });
        // the messages of a category delivered to this phone count as received (the app asks for both at once)
        s.route("/sys/notice/message/setReceive", req -> {
            List<Object> received = s.store.list("received:" + req.param("msisdn"));
            List<Object> delivered = s.store.list("delivered:" + req.param("msisdn"));
            for (Map<String, Object> m : messages(s, req.param("msgType"))) {
                synchronized (delivered) {
                    if (delivered.contains(m.get("msgId")) && !received.contains(m.get("msgId"))) received.add(m.get("msgId"));
                }
            }
            return envelope(new ArrayList<>());
        });
        // history: messages older than msgId ("0" = from the newest), newest first
        s.route("/sys/notice/message/list", req -> {
            long before = Long.parseLong(req.param("msgId"));
            int size = Integer.parseInt(req.param("size"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : messages(s, req.param("msgType"))) {
                long id = Long.parseLong(String.valueOf(m.get("msgId")));
                if ((before == 0 || id < before) && out.size() < size) out.add(withRead(s, req.param("msisdn"), m));
            }
            return envelope(out);
        });
        s.route("/sys/notice/message/setread", req -> {
            List<Object> read = s.store.list("read:" + req.param("msisdn"));
            if (!read.contains(req.param("msgId"))) read.add(req.param("msgId"));
            return "{\"status\":1}";
        });
        // unread counts per category
        s.route("/sys/notice/message/unread", req -> {
            List<Object> read = s.store.list("read:" + req.param("msisdn"));
            List<Object> out = new ArrayList<>();
            for (Object o : s.store.list("messageTypes")) {
                String type = num(((Map<?, ?>) o).get("typeId"));
                int count = 0;
                for (Map<String, Object> m : messages(s, type)) if (!read.contains(m.get("msgId"))) count++;
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("msgType", type);
                c.put("count", count);
                out.add(c);
            }
            return envelope(out);
        });
    }

    static Map<?, ?> nms(StubServer s, String wid) {
        for (Object o : s.store.list("nmsMessages")) if (((Map<?, ?>) o).get("wid").equals(wid)) return (Map<?, ?>) o;
        return null;
    }

    /** The seeded messages of one category, newest (highest msgId) first. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> messages(StubServer s, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.store.list("messages")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (num(m.get("groupId")).equals(type)) out.add(m);
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("msgId"))), Long.parseLong(String.valueOf(a.get("msgId")))));
        return out;
    }

    static Map<String, Object> withRead(StubServer s, String msisdn, Map<String, Object> m) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        copy.put("read", s.store.list("read:" + msisdn).contains(m.get("msgId")) ? 1 : 0);
        return copy;
    }

    static String envelope(List<Object> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.put("data", data);
        return Store.json(reply);
    }

    /** A seeded number as the app sends it back ("1", not Gson's "1.0"). */
    static String num(Object o) {
        return o instanceof Double ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }
}
