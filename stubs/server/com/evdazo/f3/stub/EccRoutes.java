/*
 * Part of the backend stand-in (test code only): the ecc food ordering paths (shops, reservations, orders, evaluations).
 * Shops, banners, menus, comments and the reservation settings come from seed.json (keys ecc*); the orders and
 * evaluations the app sends are kept in the store. Every reply carries result and messageCode, as the client reads both.
 * The pay page answers unpaid; the balance payment (an RSA-encrypted body this stand-in cannot read) is declined.
 */
package com.evdazo.f3.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class EccRoutes {
    private static final String SHOP = "/mealshopclient/meal_shopclient!";
    private static final String ORDER = "/mealorderclient/meal_orderclient!";

    static void register(StubServer s) {
        s.route(SHOP + "listShop", req -> {
            double lat = num(p(req, "lat")), lng = num(p(req, "lng"));
            boolean located = lat != 0 || lng != 0;
            String name = str(p(req, "shopName"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Object o : s.store.list("eccShops")) {
                Map<String, Object> shop = map(o);
                if (!str(shop.get("shopName")).contains(name)) continue;
                Map<String, Object> row = new LinkedHashMap<>(shop);
                row.remove("menu");
                row.remove("banners");
                row.remove("hours");
                row.remove("shopTel");
                row.remove("shopDesc");
                // km from the fix; -1 (shown as no distance) while there is none
                row.put("distance", located ? Math.round(km(lat, lng, num(shop.get("lat")), num(shop.get("lng"))) * 10) / 10.0 : -1);
                found.add(row);
            }
            if (located) found.sort((a, b) -> Double.compare(num(a.get("distance")), num(b.get("distance"))));
            return ok("", page(found, req));
        });
        s.route(SHOP + "getMealAdvertCompany", req -> {
            List<Object> banners = s.store.list("eccBanners");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalPage", 1);
            data.put("pageSize", intOf(p(req, "pageSize"), 10));
            data.put("curPage", 1);
            data.put("dataList", banners.subList(0, Math.min(banners.size(), intOf(p(req, "pageSize"), 10))));
            return ok("", data);
        });
        s.route("/mealresourcemodifytimeclient/meal_resource_modify_time_client!indexIsExpire", req -> {
            Map<String, Object> changed = s.store.map("eccModified");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", true);
            reply.put("messageCode", 1);
            reply.put("carousel", older(p(req, "carouselCacheTime"), changed.get("carousel")));
            reply.put("shopList", older(p(req, "shopListCacheTime"), changed.get("shopList")));
            return Store.json(reply);
        });
        s.route("/mealmapclient/meal_map_client!getMapUrl", req -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            boolean has = !str(p(req, "lat")).isEmpty() && !str(p(req, "lng")).isEmpty();
            reply.put("result", has);
            reply.put("messageCode", has ? 1 : 0);
            reply.put("message", has ? "" : "没有门店位置");
            reply.put("url", has ? "http://api.example/mealmapclient/map.html?lat=" + p(req, "lat") + "&lng=" + p(req, "lng") : "");
            return Store.json(reply);
        });
        s.route(SHOP + "detail", req -> {
            Map<String, Object> shop = shop(s, p(req, "shopId"));
            if (shop == null) return fail("门店不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shopTel", shop.get("shopTel"));
            data.put("shopAddress", shop.get("shopAddress"));
            data.put("shopDesc", shop.get("shopDesc"));
            data.put("businessTime", String.join(",", strings(shop.get("hours"))));
            data.put("lat", str(shop.get("lat")));
            data.put("lng", str(shop.get("lng")));
            List<Map<String, Object>> comments = comments(s, shop.get("id"));
            double stars = 0;
            for (Map<String, Object> c : comments) stars += num(c.get("evaluateStar"));
            data.put("starRate", comments.isEmpty() ? 0 : Math.round(stars / comments.size() * 10) / 10.0);
            data.put("banners", shop.get("banners") == null ? new ArrayList<>() : shop.get("banners"));
            return ok("", data);
        });
        s.route(SHOP + "listComment", req -> {
            Map<String, Object> pg = page(comments(s, p(req, "shopId")), req);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pageSize", pg.get("pageSize"));
            data.put("curPage", pg.get("curPage"));
            data.put("totalPage", pg.get("totalPage"));
            data.put("pageCount", pg.get("totalPage"));
            data.put("totalCount", pg.get("totalCount"));
            data.put("items", Store.json(pg.get("dataList")));
            return ok("", data);
        });
        s.route(ORDER + "getInitOrderInfo", req -> {
            Map<String, Object> shop = shop(s, p(req, "shopId"));
            if (shop == null) return fail("门店不存在");
            Map<String, Object> data = new LinkedHashMap<>(s.store.map("eccReserve"));
            data.put("yysjList", shop.get("hours"));
            Map<String, Object> last = null;
            for (Object o : s.store.list("eccOrders")) {
                Map<String, Object> order = map(o);
                if (!str(p(req, "userId")).isEmpty() && str(p(req, "userId")).equals(order.get("userId"))) last = order;
            }
            if (last != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String k : new String[] {"orderId", "contactName", "contactTel", "orderRemark", "bespeakTime", "tableType",
                        "tableTypeName", "contactType", "contactTypeName", "bespeakPersonCount"}) {
                    info.put(k, last.get(k.equals("orderId") ? "id" : k));
                }
                data.put("yyrInfo", info);
            }
            return ok("", data);
        });
        s.route(ORDER + "saveOrderSeat", req -> {
            String bad = checkContact(s, req);
            if (bad != null) return fail(bad);
            Map<String, Object> order = newOrder(s, req, 0, "订座");
            order.put("orderPrice", "0.00");
            order.put("payStatusName", "无需支付");
            return ok("预约成功", data("orderId", order.get("id")));
        });
        s.route(ORDER + "validateReserveMeal", req -> {
            String bad = checkContact(s, req);
            return bad != null ? fail(bad) : ok("", null);
        });
        s.route("/mealdishesclient/meal_dishesclient!selectCateAndDish", req -> {
            Map<String, Object> shop = shop(s, p(req, "shopId"));
            if (shop == null) return fail("门店不存在");
            List<Object> dataList = new ArrayList<>();
            String first = null;
            for (Object c : strictList(shop.get("menu"))) {
                Map<String, Object> cate = map(c);
                if (first == null) first = str(cate.get("cateName"));
                dataList.add(data(str(cate.get("cateName")), dishes(cate)));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("curPage", 1);
            data.put("pageSize", dataList.size());
            data.put("dataList", dataList);
            data.put("dataMap", data("showCateName", first));
            return ok("", data);
        });
        s.route(ORDER + "saveOrderSeatMeal", req -> {
            String bad = checkContact(s, req);
            if (bad != null) return fail(bad);
            Map<String, Object> shop = shop(s, p(req, "shopId"));
            String[] ids = str(p(req, "dishesIds")).split(","), counts = str(p(req, "dishesCounts")).split(",");
            List<Map<String, Object>> lines = new ArrayList<>();
            double total = 0;
            for (int i = 0; i < ids.length && i < counts.length; i++) {
                Map<String, Object> dish = dish(shop, ids[i]);
                int count = intOf(counts[i], 0);
                if (dish == null || count <= 0) return fail("菜品不存在");
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("dishesId", ids[i]);
                line.put("dishesName", dish.get("dishesName"));
                line.put("dishesPrice", String.format(Locale.US, "%.2f", num(dish.get("price"))));
                line.put("dishesCount", count);
                lines.add(line);
                total += num(dish.get("price")) * count;
            }
            if (lines.isEmpty()) return fail("请先选择菜品");
            Map<String, Object> order = newOrder(s, req, 1, "订餐");
            order.put("orderPrice", String.format(Locale.US, "%.2f", total));
            order.put("dishes", lines);
            Map<String, Object> data = data("orderId", order.get("id"));
            data.put("orderCode", order.get("orderCode"));
            data.put("hasAllPay", 0);
            return ok("下单成功，请支付", data);
        });
        // the body is RSA-encrypted with the app's public key: without the private key the password cannot be
        // checked, so the balance payment is declined and nothing is paid
        s.route(ORDER + "saveOrderSeatMealMulPay", req -> fail("余额支付暂不可用，请使用其他方式支付"));
        s.route(ORDER + "alipayOrder.action", req -> {
            Map<String, Object> order = find(s, "orderCode", req.query.get("orderCode"));
            if (order == null) return null;
            // the pay page: the order stays unpaid (no payment service here), so it never calls native.success()
            return "<!DOCTYPE html><html><body><h3>订单 " + order.get("displayOrderCode") + "</h3><p>应付 ¥" + order.get("orderPrice")
                    + "</p><p>" + order.get("payStatusName") + "：在线支付暂不可用</p></body></html>";
        });
        s.route(ORDER + "listOrder", req -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Object o : s.store.list("eccOrders")) {
                Map<String, Object> order = map(o);
                if (str(order.get("userId")).equals(p(req, "userId")) && str(order.get("orderStatus")).equals(str(intOf(p(req, "orderStatus"), 0)))) {
                    mine.add(0, row(order));
                }
            }
            return ok("", page(mine, req));
        });
        s.route(ORDER + "cancelOrder", req -> {
            Map<String, Object> order = find(s, "id", p(req, "id"));
            if (order == null || !str(order.get("userId")).equals(p(req, "userId"))) return fail("订单不存在");
            if (intOf(str(order.get("orderStatus")), 0) != 1 || intOf(str(order.get("payStatus")), 0) == 1) return fail("该订单不能取消");
            order.put("orderStatus", 3);
            order.put("orderStatusName", "已取消");
            return ok("订单已取消", null);
        });
        s.route(ORDER + "validateGotoPay", req -> {
            Map<String, Object> order = find(s, "id", p(req, "orderId"));
            if (order == null) return fail("订单不存在");
            if (intOf(str(order.get("orderStatus")), 0) != 1) return fail("订单已失效");
            if (intOf(str(order.get("payStatus")), 0) == 1) return fail("订单已支付");
            return ok("", null);
        });
        s.route(ORDER + "getOrder", req -> {
            Map<String, Object> order = find(s, "id", p(req, "id"));
            if (order == null || !str(order.get("userId")).equals(p(req, "userId"))) return fail("订单不存在");
            Map<String, Object> data = row(order);
            for (String k : new String[] {"logId", "remark", "tableTypeName", "deductBalance", "discount", "restBalance", "hasPay"}) {
                data.put(k, order.get(k));
            }
            data.put("remark", order.get("orderRemark"));
            data.put("bespeakPersonCount", str(order.get("bespeakPersonCount")));
            data.put("actualPay", intOf(str(order.get("payStatus")), 0) == 1 ? num(order.get("orderPrice")) : null);
            return ok("", data);
        });
        s.route(ORDER + "listOrderDetail", req -> {
            Map<String, Object> order = find(s, "id", p(req, "orderId"));
            if (order == null || !str(order.get("userId")).equals(p(req, "userId"))) return fail("订单不存在");
            return ok("", page(order.get("dishes") == null ? new ArrayList<>() : list(order.get("dishes")), req));
        });
        s.route("/mealevaluateclient/meal_evaluateclient!evaluate", req -> {
            Map<String, String> form = multipart(req);
            Map<String, Object> order = find(s, "id", form.get("orderId"));
            if (order == null || !str(order.get("userId")).equals(form.get("userId"))) return fail("订单不存在");
            if (intOf(str(order.get("isevaluate")), 0) == 1) return fail("该订单已评价");
            int star = intOf(form.get("evaluateStar"), 0);
            if (star <= 0 || str(form.get("evaluateDesc")).trim().isEmpty()) return fail("请填写评分和评价内容");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", "c" + (s.store.list("eccComments").size() + 1));
            c.put("shopId", form.get("shopId"));
            c.put("userId", form.get("userId"));
            c.put("userName", "true".equals(form.get("isAnonymous")) ? "匿名用户" : str(order.get("contactName")));
            c.put("createdOn", now("yyyy-MM-dd HH:mm"));
            c.put("portraitUrl", "");
            c.put("evaluateDesc", form.get("evaluateDesc"));
            c.put("evaluateStar", star);
            List<Object> images = new ArrayList<>();
            for (String k : form.keySet()) {
                if (k.matches("file\\d+")) images.add(data("url", "http://api.example/mealevaluateclient/" + c.get("id") + "/" + k + ".jpg"));
            }
            c.put("images", images);
            s.store.list("eccComments").add(c);
            order.put("isevaluate", 1);
            return ok("评价成功", null);
        });
    }

    // ---- replies

    private static String ok(String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", true);
        r.put("messageCode", 1);
        r.put("message", message);
        r.put("data", data);
        return Store.json(r);
    }

    private static String fail(String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", false);
        r.put("messageCode", 0);
        r.put("message", message);
        return Store.json(r);
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** One page of a list by the request's curPage and pageSize. */
    private static Map<String, Object> page(List<?> all, StubServer.Req req) {
        int size = Math.max(1, intOf(p(req, "pageSize"), 10)), cur = Math.max(1, intOf(p(req, "curPage"), 1));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("curPage", cur);
        m.put("pageSize", size);
        m.put("totalPage", (all.size() + size - 1) / size);
        m.put("totalCount", all.size());
        m.put("dataList", new ArrayList<>(all.subList(Math.min(all.size(), (cur - 1) * size), Math.min(all.size(), cur * size))));
        return m;
    }

    // ---- store

    private static Map<String, Object> shop(StubServer s, Object id) {
        for (Object o : s.store.list("eccShops")) if (str(map(o).get("id")).equals(str(id))) return map(o);
        return null;
    }

    private static Map<String, Object> dish(Map<String, Object> shop, String dishId) {
        for (Object c : strictList(shop.get("menu"))) {
            for (Map<String, Object> d : dishes(map(c))) if (str(d.get("dishId")).equals(dishId)) return d;
        }
        return null;
    }

    private static List<Map<String, Object>> dishes(Map<String, Object> cate) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) cate.get("dishes")) {
            Map<String, Object> d = new LinkedHashMap<>(map(o));
            d.put("cateId", cate.get("cateId"));
            d.put("cateName", cate.get("cateName"));
            out.add(d);
        }
        return out;
    }

    private static List<Map<String, Object>> comments(StubServer s, Object shopId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.store.list("eccComments")) if (str(map(o).get("shopId")).equals(str(shopId))) out.add(0, map(o));
        return out;
    }

    private static Map<String, Object> find(StubServer s, String key, Object value) {
        for (Object o : s.store.list("eccOrders")) if (str(map(o).get(key)).equals(str(value))) return map(o);
        return null;
    }

    private static String checkContact(StubServer s, StubServer.Req req) {
        if (shop(s, p(req, "shopId")) == null) return "门店不存在";
        if (str(p(req, "userId")).isEmpty()) return "请先登录";
        if (str(p(req, "contactName")).isEmpty() || !str(p(req, "contactTel")).matches("1\\d{10}")) return "请填写联系人和手机号";
        try {
            Date at = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.CHINA).parse(str(p(req, "bespeakTime")));
            if (at.before(new Date())) return "预约时间已过";
        } catch (Exception e) {
            return "请选择预约时间";
        }
        return null;
    }

    private static Map<String, Object> newOrder(StubServer s, StubServer.Req req, int type, String typeName) {
        Map<String, Object> shop = shop(s, p(req, "shopId"));
        Map<String, Object> reserve = s.store.map("eccReserve");
        List<Object> orders = s.store.list("eccOrders");
        Map<String, Object> o = new LinkedHashMap<>();
        String code = "EC" + now("yyyyMMddHHmmss") + (orders.size() + 1);
        o.put("id", "o" + (orders.size() + 1));
        o.put("orderCode", code);
        o.put("displayOrderCode", code);
        o.put("userId", p(req, "userId"));
        o.put("shopId", shop.get("id"));
        o.put("shopName", shop.get("shopName"));
        o.put("createdOn", now("yyyy-MM-dd HH:mm"));
        o.put("bespeakType", type);
        o.put("bespeakTypeName", typeName);
        o.put("payStatus", 0);
        o.put("payStatusName", "未支付");
        o.put("orderStatus", 1);
        o.put("orderStatusName", "未使用");
        o.put("isevaluate", 0);
        for (String k : new String[] {"bespeakTime", "bespeakPersonCount", "contactName", "contactTel", "orderRemark"}) o.put(k, p(req, k));
        int contact = intOf(p(req, "contactType"), 0), table = intOf(p(req, "tableType"), 0);
        o.put("contactType", contact);
        o.put("contactTypeName", label(reserve.get("yyrlxList"), contact));
        o.put("tableType", table);
        o.put("tableTypeName", label(reserve.get("czlxList"), table));
        orders.add(o);
        return o;
    }

    /** An order as the lists show it. */
    private static Map<String, Object> row(Map<String, Object> order) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[] {"id", "orderCode", "displayOrderCode", "shopId", "shopName", "orderPrice", "createdOn", "bespeakType",
                "bespeakTypeName", "payStatus", "payStatusName", "orderStatus", "orderStatusName", "bespeakTime", "isevaluate"}) {
            r.put(k, order.get(k));
        }
        r.put("actualPay", intOf(str(order.get("payStatus")), 0) == 1 ? str(order.get("orderPrice")) : "");
        return r;
    }

    private static String label(Object lists, int key) {
        return str(map(((List<?>) lists).get(0)).get(String.valueOf(key)));
    }

    // ---- values

    /** A request value from the flat JSON body (JsonRequestParams), the query or a form. */
    private static String p(StubServer.Req req, String name) {
        String b = req.body == null ? "" : req.body.trim();
        if (b.startsWith("{")) {
            Object v = new Gson().<Map<String, Object>>fromJson(b, new TypeToken<Map<String, Object>>() { }.getType()).get(name);
            return v == null ? null : String.valueOf(v);
        }
        return req.param(name);
    }

    /** The text fields of a multipart/form-data body (file parts are kept by name, empty), or of a form without files. */
    static Map<String, String> multipart(StubServer.Req req) {
        Map<String, String> out = new LinkedHashMap<>();
        String b = req.body;
        int nl = b.indexOf("\r\n");
        if (!b.startsWith("--") || nl < 0) return StubServer.parseForm(b);
        String boundary = b.substring(0, nl);
        for (String part : b.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !m.find()) continue;
            boolean file = part.substring(0, head).contains("filename=");
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            out.put(m.group(1), file ? "" : value);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static List<?> strictList(Object o) {
        return o == null ? new ArrayList<>() : (List<?>) o;
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o != null) for (Object x : (List<?>) o) out.add(str(x));
        return out;
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    private static double num(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intOf(String s, int dflt) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static boolean older(String cacheTime, Object changed) {
        return cacheTime == null || cacheTime.isEmpty() || cacheTime.compareTo(str(changed)) < 0;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
