/*
 * Part of the backend stand-in (test code only): the member card's paths (mc-api: cards, balance, points, orders, pay password).
 * Members are kept per user id in "mcMembers", their orders, point and experience logs in "mcOrders", "mcPointLog" and
 * "mcExperienceLog"; captchas sent are kept in "mcCaptchas" (phone/operType -> code), as the user would read them.
 * The two RSA-encrypted bodies (savePayPassword, payOfflineConsumeOrder) are kept as opaque values: nothing is decrypted.
 * Payment is a billing service: the pay page answers unpaid, the balance payment is declined, and no order is ever
 * marked paid here.
 */
package com.evdazo.f3.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class McRoutes {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // card home: the card of a terminal user; a user seen for the first time gets a member record without a card
        s.route("/app/mc_card_set!initCardSet.action", req -> {
            String userId = req.param("termuserId");
            if (empty(userId)) return reply(0, "请先登录", null);
            return reply(1, "", cardInfo(s, memberOfUser(s, userId, true)));
        });
        s.route("/app/captcha!getCaptcha.action", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return reply(0, "手机号码格式不正确", null);
            String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            s.store.map("mcCaptchas").put(phone + "/" + req.param("operType"), code);
            if ("5".equals(req.param("operType"))) s.store.map("mcPayPwdCaptcha").put("phone", phone);
            return reply(1, "验证码已发送", null);
        });
        s.route("/app/mc_member!getCard.action", req -> {
            Map<String, Object> m = memberById(s, req.param("memberId"));
            if (m == null) return reply(0, "会员不存在", null);
            if (num(m.get("isCard")) == 1) return reply(0, "您已领取过会员卡", null);
            String phone = req.param("phone");
            if (empty(phone)) return reply(0, "请输入手机号", null);
            if (!phone.equals(m.get("phone"))) {
                Object code = s.store.map("mcCaptchas").get(phone + "/4");
                if (code == null || !code.equals(req.param("captchaCode"))) return reply(0, "验证码错误", null);
                s.store.map("mcCaptchas").remove(phone + "/4");
            }
            synchronized (s.store) {
                m.put("isCard", 1);
                m.put("phone", phone);
                m.put("memberName", req.param("membername"));
                m.put("cardno", String.format(Locale.US, "690528%04d", s.store.map("mcMembers").size() + 1000));
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("cardno", m.get("cardno"));
            card.put("membername", m.get("memberName"));
            card.put("cardsetid", s.store.map("mcCardSet").get("cardSetId"));
            card.put("phone", phone);
            return reply(1, "领取成功", card);
        });
        s.route("/app/mc_card_set!getExplain.action", req -> {
            Map<String, Object> set = s.store.map("mcCardSet");
            if (!String.valueOf(set.get("cardSetId")).equals(req.param("cardSetId"))) return reply(0, "会员卡不存在", null);
            return reply(1, "", set.get("explain"));
        });
        // shops where the member's card can be used
        s.route("/app/mc_store!page.action", req -> {
            Map<String, Object> m = memberById(s, req.param("memberId"));
            if (m == null) return reply(0, "会员不存在", null);
            int count = 0;
            for (Object o : s.store.list("mcStores")) {
                if (String.valueOf(s.store.map("mcCardSet").get("cardSetId")).equals(((Map<?, ?>) o).get("cardSetId"))) count++;
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("totalCount", count);
            return reply(1, "", page);
        });
        s.route("/app/mc_member!getProfile", req -> {
            Map<String, Object> m = memberById(s, req.param("memberId"));
            if (m == null || m != memberOfUser(s, req.param("userId"), false)) return reply(0, "会员不存在", null);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("cardNo", m.get("cardno"));
            p.put("memberName", m.get("memberName"));
            p.put("mobileNo", m.get("phone"));
            p.put("payPasswordSecurity", m.get("payPassword") != null);
            return reply(1, "", p);
        });
        s.route("/app/mc_member!saveProfile", req -> {
            Map<String, Object> m = memberById(s, req.param("memberId"));
            if (m == null) return reply(0, "会员不存在", null);
            m.put("memberName", req.param("memberName"));
            m.put("phone", req.param("memberMobile"));
            return reply(1, "保存成功", "");
        });
        s.route("/app/mc_member!saveMemberName", req -> {
            Map<String, Object> m = memberById(s, req.param("memberId"));
            if (m == null) return reply(0, "会员不存在", null);
            if (empty(req.param("memberName"))) return reply(0, "姓名不能为空", null);
            m.put("memberName", req.param("memberName"));
            return reply(1, "保存成功", "");
        });
        // the body is the RSA encryption of {userId, payPassword, confirmPayPassword, captchaCode}: kept opaque, for the
        // member whose phone asked the last pay-password captcha
        s.route("/app/mc_member!savePayPassword", req -> {
            Object phone = s.store.map("mcPayPwdCaptcha").remove("phone");
            Map<String, Object> m = phone == null ? null : memberByPhone(s, (String) phone);
            if (m == null) return reply(0, "请先获取验证码", null);
            m.put("payPassword", req.body);
            return reply(1, "支付密码设置成功", null);
        });
        s.route("/app/mc_member!getAccountBalance", req -> {
            String memberId = req.param("memberId");
            if (memberById(s, memberId) == null) return reply(0, "会员不存在", null);
            double[] totals = totals(s, memberId);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("totalConsume", money(totals[1]));
            b.put("balance", money(totals[0] - totals[1]));
            b.put("totalRecharge", money(totals[0]));
            return reply(1, "", b);
        });
        // what a member may use on an order (ecc's order confirm): the card's meal discount and the balance
        s.route("/app/mc_purchase_use!getPayConfig", req -> {
            Map<String, Object> m = memberOfUser(s, req.param("userId"), false);
            boolean card = m != null && num(m.get("isCard")) == 1;
            double[] totals = card ? totals(s, (String) m.get("memberId")) : new double[2];
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("isGetMemberCard", card);
            c.put("isDiscount", card);
            c.put("isMealDiscount", card);
            double discount = ((Number) s.store.map("mcCardSet").get("mealDiscount")).doubleValue();
            c.put("discount", discount);
            c.put("discountPayMethod", 1);
            // the money the discount takes off the order's total
            c.put("discountMoney", card ? money(Double.parseDouble(req.param("shouldPayMoney")) * (1 - discount)) : 0);
            c.put("balance", totals[0] - totals[1]);
            c.put("availableBalance", totals[0] - totals[1]);
            return reply(1, "", c);
        });
        s.route("/app/mc_recharge!listRechargeRecord", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> o : orders(s, req.param("memberId"), req.param("type"))) {
                if (num(o.get("payStatus")) == 0) continue; // an unpaid recharge order is no record yet
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", o.get("id"));
                item.put("month", month(o));
                item.put("createdOn", o.get("createdOn"));
                item.put("serialNo", o.get("serialNo"));
                item.put("chargeamount", money(((Number) o.get("chargeamount")).doubleValue()));
                item.put("payStatus", num(o.get("payStatus")));
                item.put("orderType", o.get("orderType"));
                items.add(item);
            }
            return reply(1, "", page(items, req));
        });
        s.route("/app/mc_point_log!listPointLog", req -> reply(1, "", page(log(s, "mcPointLog", req.param("memberId"), "point"), req)));
        s.route("/app/mc_experience_level!listExperience", req -> reply(1, "", page(log(s, "mcExperienceLog", req.param("memberId"), "delta"), req)));
        s.route("/app/mc_recharge!getInitRechargeInfo", req -> reply(1, "", s.store.list("mcRechargeSets")));
        s.route("/app/mc_recharge!submitRechargeOrder", req -> {
            Map<String, Object> m = memberById(s, req.param("memberId"));
            if (m == null) return reply(0, "会员不存在", null);
            Map<?, ?> set = null;
            for (Object o : s.store.list("mcRechargeSets")) {
                if (((Map<?, ?>) o).get("id").equals(req.param("rechargePointSetId"))) set = (Map<?, ?>) o;
            }
            if (set == null) return reply(0, "充值档位不存在", null);
            Map<String, Object> order = new LinkedHashMap<>();
            synchronized (s.store) {
                List<Object> all = s.store.list("mcOrders");
                order.put("id", "o" + (all.size() + 1001));
                order.put("memberId", m.get("memberId"));
                order.put("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                order.put("serialNo", "CZ" + System.currentTimeMillis());
                order.put("chargeamount", Double.parseDouble(String.valueOf(set.get("rechargeAmount"))));
                order.put("payStatus", 0); // unpaid until the billing service says otherwise
                order.put("orderType", "会员卡充值");
                order.put("payMethod", "1".equals(req.param("payMethod")) ? "支付宝" : "其他");
                all.add(order);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("orderId", order.get("id"));
            return reply(1, "", r);
        });
        // the pay page: the billing service is not rebuilt, so the page always answers unpaid
        s.route("/app/mc_recharge!alipayOrder", req -> {
            Map<String, Object> o = orderById(s, req.param("orderId"));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                    + (o == null ? "<p>订单不存在</p>" : "<p>订单 " + o.get("serialNo") + "，金额 ￥" + money(((Number) o.get("chargeamount")).doubleValue()) + "</p>")
                    + "<p>支付服务暂不可用，订单未支付</p></body></html>";
        });
        s.route("/app/mc_recharge!getRechargeDetail", req -> {
            Map<String, Object> o = orderById(s, req.param("id"));
            if (o == null || !o.get("memberId").equals(req.param("memberId"))) return reply(0, "订单不存在", null);
            double amount = ((Number) o.get("chargeamount")).doubleValue();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", o.get("id"));
            d.put("type", amount < 0 ? 1 : 2);
            d.put("chargeamount", amount);
            d.put("payStatus", num(o.get("payStatus")));
            d.put("createdOn", o.get("createdOn"));
            d.put("productName", o.get("productName"));
            d.put("serialNo", o.get("serialNo"));
            d.put("payMethod", o.get("payMethod"));
            d.put("orderType", o.get("orderType"));
            return reply(1, "", d);
        });
        // the body is the RSA encryption of {memberId, id, payPassword, moduleType, ecname}: kept opaque, so neither the
        // order nor the password can be read; the balance payment is declined and the order stays unpaid
        s.route("/app/mc_recharge!payOfflineConsumeOrder", req -> {
            s.store.list("mcOfflinePayments").add(req.body);
            return reply(0, "余额支付暂不可用，订单未支付", null);
        });
        // personal centre: consume orders waiting for the member's confirmation
        s.route("/app/mc_recharge!getWaitForConsumeOrder", req -> {
            Map<String, Object> m = memberOfUser(s, req.param("userId"), false);
            List<String> ids = new ArrayList<>();
            if (m != null) {
                for (Map<String, Object> o : orders(s, (String) m.get("memberId"), "consume")) {
                    if (num(o.get("payStatus")) == 1) ids.add((String) o.get("id"));
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("count", ids.size());
            d.put("ids", ids);
            d.put("memberId", m == null ? null : m.get("memberId"));
            return reply(1, "", d);
        });
    }

    /** The card info (CardInfoBean's shape) of a user's member record, made when first asked; for the user info of other parts. */
    public static Map<String, Object> cardOfUser(StubServer s, String userId) {
        return cardInfo(s, memberOfUser(s, userId, true));
    }

    /** The card info of a member in CardInfoBean's shape: the card set's look and the member's level. */
    static Map<String, Object> cardInfo(StubServer s, Map<String, Object> m) {
        Map<String, Object> set = s.store.map("mcCardSet");
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[] {"cardSetId", "cardname", "cardnamecolor", "cardnotextcolor", "cardbackground", "cardlogo",
                "cardbackgroundpic", "usedesc", "memberServiceUrl", "hasMemberService"}) {
            c.put(k, set.get(k));
        }
        for (String k : new String[] {"logoTop", "logoLeft", "nameTop", "nameRight", "cardnoTop", "cardnoLeft", "hyzk", "mkqx"}) {
            c.put(k, num(set.get(k)));
        }
        c.put("memberId", m.get("memberId"));
        c.put("phone", m.get("phone"));
        c.put("cardno", m.get("cardno"));
        c.put("bindShopName", m.get("bindShopName"));
        c.put("isCard", num(m.get("isCard")));
        int exp = num(m.get("experienceValue"));
        c.put("experienceValue", exp);
        // level: the last one reached; the next one and the experience still needed
        List<Object> levels = s.store.list("mcLevels");
        int i = 0;
        while (i + 1 < levels.size() && exp >= num(((Map<?, ?>) levels.get(i + 1)).get("from"))) i++;
        c.put("mcCardLevelName", ((Map<?, ?>) levels.get(i)).get("name"));
        boolean highest = i + 1 == levels.size();
        c.put("isHighest", highest ? 1 : 0);
        c.put("rangeMaximum", ((Map<?, ?>) levels.get(highest ? i : i + 1)).get("name"));
        c.put("rangeExperienceVal", highest ? 0 : num(((Map<?, ?>) levels.get(i + 1)).get("from")) - exp);
        int rank = 1;
        for (Object o : s.store.map("mcMembers").values()) {
            Map<?, ?> other = (Map<?, ?>) o;
            if (num(other.get("isCard")) == 1 && num(other.get("experienceValue")) > exp) rank++;
        }
        c.put("rank", String.valueOf(rank));
        return c;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> memberOfUser(StubServer s, String userId, boolean create) {
        if (userId == null) return null;
        synchronized (s.store) {
            Map<String, Object> members = s.store.map("mcMembers");
            Map<String, Object> m = (Map<String, Object>) members.get(userId);
            if (m == null && create) {
                m = new LinkedHashMap<>();
                m.put("memberId", "m" + userId);
                m.put("isCard", 0);
                m.put("experienceValue", 0);
                members.put(userId, m);
            }
            return m;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> memberById(StubServer s, String memberId) {
        for (Object o : s.store.map("mcMembers").values()) {
            if (((Map<?, ?>) o).get("memberId").equals(memberId)) return (Map<String, Object>) o;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> memberByPhone(StubServer s, String phone) {
        for (Object o : s.store.map("mcMembers").values()) {
            if (phone.equals(((Map<?, ?>) o).get("phone"))) return (Map<String, Object>) o;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> orderById(StubServer s, String id) {
        for (Object o : s.store.list("mcOrders")) {
            if (((Map<?, ?>) o).get("id").equals(id)) return (Map<String, Object>) o;
        }
        return null;
    }

    /** A member's orders, newest first; type "recharge" (amount >= 0), "consume" (amount < 0) or null for both. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(StubServer s, String memberId, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object x : s.store.list("mcOrders")) {
            Map<String, Object> o = (Map<String, Object>) x;
            if (!o.get("memberId").equals(memberId)) continue;
            boolean consume = ((Number) o.get("chargeamount")).doubleValue() < 0;
            if (type == null || type.equals(consume ? "consume" : "recharge")) out.add(o);
        }
        out.sort((a, b) -> String.valueOf(b.get("createdOn")).compareTo(String.valueOf(a.get("createdOn"))));
        return out;
    }

    /** A member's point or experience log, newest first, with year and month taken from createdOn. */
    private static List<Map<String, Object>> log(StubServer s, String name, String memberId, String valueKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object x : s.store.list(name)) {
            Map<?, ?> e = (Map<?, ?>) x;
            if (!e.get("memberId").equals(memberId)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("createdOn", e.get("createdOn"));
            item.put("getMethod", e.get("getMethod"));
            item.put(valueKey, num(e.get(valueKey)));
            item.put("year", Integer.parseInt(String.valueOf(e.get("createdOn")).substring(0, 4)));
            item.put("month", month(e));
            out.add(item);
        }
        out.sort((a, b) -> String.valueOf(b.get("createdOn")).compareTo(String.valueOf(a.get("createdOn"))));
        return out;
    }

    /** One page of items: {curPage, totalPage, items}, by the request's curPage and pageSize. */
    private static Map<String, Object> page(List<Map<String, Object>> all, StubServer.Req req) {
        int size = Integer.parseInt(req.param("pageSize"));
        int cur = Integer.parseInt(req.param("curPage"));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("curPage", cur);
        p.put("totalPage", (all.size() + size - 1) / size);
        p.put("items", all.subList(Math.min(all.size(), (cur - 1) * size), Math.min(all.size(), cur * size)));
        return p;
    }

    private static int month(Map<?, ?> e) {
        return Integer.parseInt(String.valueOf(e.get("createdOn")).substring(5, 7));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static int num(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    /** The mc-api JSON envelope: {code, message, data}. */
    /** A member's paid recharges and paid consumption. */
    private static double[] totals(StubServer s, String memberId) {
        double recharge = 0, consume = 0;
        for (Map<String, Object> o : orders(s, memberId, null)) {
            if (num(o.get("payStatus")) != 2) continue;
            double amount = ((Number) o.get("chargeamount")).doubleValue();
            if (amount < 0) consume -= amount;
            else recharge += amount;
        }
        return new double[] {recharge, consume};
    }

    private static String reply(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("success", code == 1);
        r.put("message", message);
        r.put("data", data);
        return Store.json(r);
    }
}
