/*
 * Part of the backend stand-in (test code only): the eca, ecd, infoa and articled paths (mall, news, articles).
 * Catalogue, news and articles come from seed.json (ecaMall, ecaProducts, newsa, articleD); favourites, orders and
 * complaints the app sends are kept in the store. Payment is not done here: the pay page shows the order unpaid.
 */
package com.evdazo.f3.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MallRoutes {
    static void register(StubServer s) {
        // ---- ecomA (module eca) ----
        s.route("/ecomA/GetCategory", req -> {
            Map<String, Object> mall = mall(s, req);
            Map<String, Object> reply = result(mall != null);
            if (mall != null) {
                reply.put("HasImage", mall.get("HasImage"));
                reply.put("Info", mall.get("categories"));
            }
            return json(reply);
        });
        s.route("/ecomA/GetCarousel", req -> {
            Map<String, Object> mall = mall(s, req);
            Map<String, Object> reply = result(mall != null);
            if (mall != null) {
                reply.put("Info", mall.get("carousel"));
            }
            return json(reply);
        });
        s.route("/ecomA/GetProductList", req -> {
            Map<String, Object> b = body(req);
            String category = str(b.get("CategoryID"));
            String name = str(b.get("ProductName"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Object o : s.store.list("ecaProducts")) {
                Map<String, Object> p = cast(o);
                if (!category.isEmpty() && !"0".equals(category) && !inCategory(s, p, category)) continue;
                if (!name.isEmpty() && !str(p.get("ProductName")).contains(name)) continue;
                found.add(product(p));
            }
            return json(page(found, "ProductID", b));
        });
        s.route("/ecomA/GetProductDetail", req -> {
            Map<String, Object> b = body(req);
            Map<String, Object> p = findProduct(s, str(b.get("ProductID")));
            Map<String, Object> reply = result(p != null);
            if (p != null) {
                String id = str(p.get("ProductID"));
                reply.putAll(product(p));
                reply.put("Description", str(p.get("Description")));
                reply.put("Details", str(p.get("Details")));
                reply.put("CsPhone", str(p.get("CsPhone")));
                reply.put("CsStaff", str(p.get("CsStaff")));
                reply.put("DiscountType", num(p.get("DiscountType")));
                reply.put("FavoriteFlag", favourite(s, str(b.get("Msisdn")), id, null) != null);
                reply.put("PrimeLabel", str(p.get("PrimeLabel")));
                reply.put("SalesLabel", str(p.get("SalesLabel")));
                List<Object> files = new ArrayList<>();
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("originalUrl", picUrl("ecomA", id) + "&size=original");
                f.put("FileUrl", picUrl("ecomA", id));
                files.add(f);
                reply.put("File", files);
            }
            return json(reply);
        });
        s.route("/ecomA/ManageFavorites", req -> {
            Map<String, Object> b = body(req);
            String msisdn = str(b.get("Msisdn"));
            String id = str(b.get("ProductID"));
            String op = str(b.get("OpType"));
            String mt = req.param("ModuleType");
            if (findProduct(s, id) == null || !("1".equals(op) || "0".equals(op))) {
                return json(result(false));
            }
            List<Object> favs = s.store.list("ecaFavorites");
            synchronized (favs) {
                Map<String, Object> old = favourite(s, msisdn, id, mt);
                if ("1".equals(op) && old == null) {
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("ID", nextId(s, "ecaFavorites"));
                    f.put("Msisdn", msisdn);
                    f.put("ModuleType", mt);
                    f.put("ProductID", id);
                    f.put("AddTime", now());
                    favs.add(f);
                } else if ("0".equals(op) && old != null) {
                    favs.remove(old);
                }
            }
            return json(result(true));
        });
        s.route("/ecomA/GetFavorites", req -> {
            Map<String, Object> b = body(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : new ArrayList<>(s.store.list("ecaFavorites"))) {
                Map<String, Object> f = cast(o);
                if (!mine(f, b, req)) continue;
                Map<String, Object> p = findProduct(s, str(f.get("ProductID")));
                if (p == null) continue;
                Map<String, Object> row = product(p);
                row.put("AddTime", f.get("AddTime"));
                row.put("ID", f.get("ID"));
                rows.add(row);
            }
            return json(page(rows, "ID", b));
        });
        s.route("/ecomA/AddComplaints", req -> {
            Map<String, Object> b = body(req);
            String content = str(b.get("Content")).trim();
            if (findProduct(s, str(b.get("ProductID"))) == null || content.isEmpty()) {
                return json(result(false));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ProductID", str(b.get("ProductID")));
            c.put("Msisdn", str(b.get("Msisdn")));
            c.put("ModuleType", req.param("ModuleType"));
            c.put("Content", content);
            c.put("AddTime", now());
            s.store.list("ecaComplaints").add(c);
            return json(result(true));
        });
        s.route("/ecomA/AddOrder", req -> {
            Map<String, Object> b = body(req);
            List<Object> items = b.get("Info") instanceof List ? castList(b.get("Info")) : new ArrayList<>();
            Map<String, Object> item = items.isEmpty() ? null : cast(items.get(0));
            Map<String, Object> p = item == null ? null : findProduct(s, str(item.get("ProductID")));
            int count = item == null ? 0 : num(item.get("Count"));
            if (p == null || count <= 0 || str(b.get("Mobile")).isEmpty() || str(b.get("UserName")).isEmpty()
                    || str(b.get("Address")).isEmpty()) {
                return json(result(false));
            }
            int id = nextId(s, "ecaOrders");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("ID", id);
            order.put("OrderID", "690528" + String.format("%06d", id));
            order.put("Msisdn", str(b.get("Msisdn")));
            order.put("ModuleType", req.param("ModuleType"));
            order.put("ProductID", str(p.get("ProductID")));
            order.put("Count", count);
            order.put("Price", String.format("%.2f", Double.parseDouble(str(p.get("SalesPrice"))) * count));
            order.put("Mobile", str(b.get("Mobile")));
            order.put("UserName", str(b.get("UserName")));
            order.put("Address", str(b.get("Address")));
            order.put("ZipCode", str(b.get("ZipCode")));
            order.put("PayType", str(b.get("PayType")));
            order.put("Status", "未支付");
            order.put("OrderTime", now());
            s.store.list("ecaOrders").add(order);
            Map<String, Object> reply = result(true);
            reply.put("OrderID", order.get("OrderID"));
            return json(reply);
        });
        s.route("/ecomA/GetOrderList", req -> {
            Map<String, Object> b = body(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : new ArrayList<>(s.store.list("ecaOrders"))) {
                Map<String, Object> order = cast(o);
                if (!mine(order, b, req)) continue;
                Map<String, Object> p = findProduct(s, str(order.get("ProductID")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ProductID", order.get("ProductID"));
                row.put("OrderID", order.get("OrderID"));
                row.put("ProductName", p == null ? "" : p.get("ProductName"));
                row.put("Price", order.get("Price"));
                row.put("IconUrl", picUrl("ecomA", str(order.get("ProductID"))));
                row.put("OrderTime", order.get("OrderTime"));
                row.put("ID", order.get("ID"));
                rows.add(row);
            }
            return json(page(rows, "ID", b));
        });
        s.route("/ecomA/GetOrderDetail", req -> {
            Map<String, Object> b = body(req);
            Map<String, Object> order = findOrder(s, str(b.get("OrderID")));
            if (order == null || !str(order.get("Msisdn")).equals(str(b.get("Msisdn")))) {
                return json(result(false));
            }
            Map<String, Object> p = findProduct(s, str(order.get("ProductID")));
            Map<String, Object> reply = result(true);
            reply.put("Price", order.get("Price"));
            reply.put("Count", order.get("Count"));
            reply.put("ZipCode", order.get("ZipCode"));
            reply.put("Status", order.get("Status"));
            reply.put("Address", order.get("Address"));
            reply.put("Mobile", order.get("Mobile"));
            reply.put("userName", order.get("UserName"));
            reply.put("ProductName", p == null ? "" : p.get("ProductName"));
            reply.put("PayType", order.get("PayType"));
            return json(reply);
        });
        // the pay page: no payment service here, the order is shown as it stands (unpaid) with the way back
        s.route("/ecomA/alipay/Trade", req -> {
            Map<String, Object> order = findOrder(s, req.param("orderid"));
            if (order == null) {
                return "<!DOCTYPE html><html><head><title>支付</title></head><body><p>订单不存在</p>"
                        + "<a href=\"http://module.service.example/ecomA/alipay/clientback\">返回商城</a></body></html>";
            }
            return "<!DOCTYPE html><html><head><title>支付</title></head><body><p>订单号：" + order.get("OrderID")
                    + "</p><p>金额：" + order.get("Price") + "</p><p>状态：" + order.get("Status")
                    + "</p><p>在线支付暂不可用，订单未支付。</p>"
                    + "<a href=\"http://module.service.example/ecomA/alipay/clientback?orderid=" + order.get("OrderID")
                    + "\">返回商城</a></body></html>";
        });
        s.route("/ecomA/GetFile", req -> StubServer.picture(num(req.param("FileID"))));

        // ---- newsa (module infoa) ----
        s.route("/newsa/GetCatagory", req -> {
            Map<String, Object> news = news(s, req);
            Map<String, Object> reply = result(news != null);
            if (news != null) {
                reply.put("Info", news.get("categories"));
            }
            return json(reply);
        });
        s.route("/newsa/GetNewsList", req -> {
            Map<String, Object> news = news(s, req);
            if (news == null) {
                return json(result(false));
            }
            Map<String, Object> b = body(req);
            String category = str(b.get("CategoryID"));
            int iconType = num(b.get("IConType"));
            int since = num(b.get("SinceID"));
            boolean newer = "Desc".equalsIgnoreCase(str(b.get("OrderType")));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Object o : castList(news.get("news"))) {
                Map<String, Object> n = cast(o);
                int id = num(n.get("MsgID"));
                if (!"0".equals(category) && !category.equals(str(n.get("CategoryID")))) continue;
                if (iconType(n) != iconType) continue;
                // Desc: newer than SinceID (all when 0); Asc: older than SinceID
                if (since > 0 && (newer ? id <= since : id >= since)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("MsgID", id);
                row.put("CategoryID", num(n.get("CategoryID")));
                row.put("MsgType", 1);
                row.put("Title", n.get("Title"));
                row.put("Summary", n.get("Summary"));
                row.put("IConFileID", 5000 + id);
                row.put("IConType", iconType(n));
                row.put("OrderNum", id);
                row.put("Source", str(n.get("Source")));
                row.put("AddTime", n.get("AddTime"));
                found.add(row);
            }
            found.sort(Comparator.comparingInt((Map<String, Object> m) -> num(m.get("MsgID"))).reversed());
            int size = Math.max(num(b.get("Size")), 1);
            Map<String, Object> reply = result(true);
            reply.put("Info", found.subList(0, Math.min(size, found.size())));
            return json(reply);
        });
        s.route("/newsa/GetNewsContent", req -> {
            String msgId = req.param("MsgID");
            Map<String, Object> found = null;
            for (Object o : castList(s.store.map("newsa").values())) {
                for (Object n : castList(cast(o).get("news"))) {
                    if (str(cast(n).get("MsgID")).equals(msgId)) found = cast(n);
                }
            }
            Map<String, Object> reply = result(found != null);
            if (found != null) {
                reply.put("Title", found.get("Title"));
                reply.put("Content", found.containsKey("Content") ? found.get("Content") : found.get("Summary"));
                reply.put("Source", str(found.get("Source")));
                reply.put("AddTime", found.get("AddTime"));
                reply.put("ShareUrl", "http://mod.example/NewsAWap/Detail.aspx?ecid=690528&msgid=" + msgId);
                List<Object> files = new ArrayList<>();
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("FileUrl", picUrl("newsa", String.valueOf(5000 + num(msgId))));
                f.put("FileType", "1");
                f.put("originalUrl", picUrl("newsa", String.valueOf(5000 + num(msgId))) + "&size=original");
                files.add(f);
                reply.put("File", files);
            }
            return json(reply);
        });
        s.route("/newsa/GetFile", req -> StubServer.picture(num(req.param("FileID"))));

        // ---- ArticleD (module articled): one article per module type, lower-case keys ----
        s.route("/ArticleD/GetSingleMessage", req -> {
            Object article = s.store.map("articleD").get(req.param("ModuleType"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", article != null);
            if (article != null) {
                reply.putAll(cast(article));
            }
            return json(reply);
        });

        // ---- the web mall's store page (module ecd), for the user the query names ----
        s.route("/mall/mobile/index.php", req -> {
            String user = req.param("userId");
            if (!"store".equals(req.param("act")) || user == null || user.isEmpty()) {
                return "<!DOCTYPE html><html><head><title>商城</title></head><body><p>请先登录</p></body></html>";
            }
            return "<!DOCTYPE html><html><head><title>微商城</title></head><body><h1>微商城</h1><p>店铺：" + req.param("ecid")
                    + "</p><p>会员：" + user + "（" + req.param("msisdn") + "）</p>"
                    + "<a href=\"javascript:JSBridge.gotoModule('','7','1','商城')\">逛逛商城</a> "
                    + "<a href=\"javascript:JSBridge.gotoModule('','1','1','资讯')\">看资讯</a></body></html>";
        });
    }

    // ---- helpers ----

    private static Map<String, Object> mall(StubServer s, StubServer.Req req) {
        Object m = s.store.map("ecaMall").get(req.param("ModuleType"));
        return m == null ? null : cast(m);
    }

    private static Map<String, Object> news(StubServer s, StubServer.Req req) {
        Object m = s.store.map("newsa").get(req.param("ModuleType"));
        return m == null ? null : cast(m);
    }

    private static int iconType(Map<String, Object> n) {
        return n.containsKey("IConType") ? num(n.get("IConType")) : 1;
    }

    /** A product is in a category when it is filed there or under one of its sub-categories. */
    private static boolean inCategory(StubServer s, Map<String, Object> p, String category) {
        String own = str(p.get("CategoryID"));
        if (own.equals(category)) return true;
        for (Object mall : s.store.map("ecaMall").values()) {
            for (Object c : castList(cast(mall).get("categories"))) {
                Map<String, Object> cat = cast(c);
                if (str(cat.get("CategoryID")).equals(own) && str(cat.get("ParentID")).equals(category)) return true;
            }
        }
        return false;
    }

    private static Map<String, Object> product(Map<String, Object> p) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ProductID", str(p.get("ProductID")));
        row.put("ProductName", p.get("ProductName"));
        row.put("PrimePrice", p.get("PrimePrice"));
        row.put("SalesPrice", p.get("SalesPrice"));
        row.put("IconUrl", picUrl("ecomA", str(p.get("ProductID"))));
        row.put("OrderNum", str(p.get("ProductID")));
        row.put("CategoryID", str(p.get("CategoryID")));
        row.put("AddTime", p.get("AddTime"));
        return row;
    }

    private static Map<String, Object> findProduct(StubServer s, String id) {
        for (Object o : s.store.list("ecaProducts")) {
            if (str(cast(o).get("ProductID")).equals(id)) return cast(o);
        }
        return null;
    }

    private static Map<String, Object> findOrder(StubServer s, String orderId) {
        for (Object o : new ArrayList<>(s.store.list("ecaOrders"))) {
            if (str(cast(o).get("OrderID")).equals(orderId)) return cast(o);
        }
        return null;
    }

    /** The user's favourite of a product (in a module type, or any when null). */
    private static Map<String, Object> favourite(StubServer s, String msisdn, String productId, String moduleType) {
        for (Object o : new ArrayList<>(s.store.list("ecaFavorites"))) {
            Map<String, Object> f = cast(o);
            if (str(f.get("Msisdn")).equals(msisdn) && str(f.get("ProductID")).equals(productId)
                    && (moduleType == null || str(f.get("ModuleType")).equals(moduleType))) return f;
        }
        return null;
    }

    private static boolean mine(Map<String, Object> row, Map<String, Object> body, StubServer.Req req) {
        return str(row.get("Msisdn")).equals(str(body.get("Msisdn")))
                && str(row.get("ModuleType")).equals(str(req.param("ModuleType")));
    }

    /** Newest first by the id key; a SinceID above 0 asks for the rows below it; Size rows and HasMore. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, String idKey, Map<String, Object> b) {
        int since = num(b.get("SinceID"));
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (since <= 0 || num(r.get(idKey)) < since) kept.add(r);
        }
        kept.sort(Comparator.comparingInt((Map<String, Object> m) -> num(m.get(idKey))).reversed());
        int size = Math.max(num(b.get("Size")), 1);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("HasMore", kept.size() > size);
        reply.put("Result", true);
        reply.put("Info", new ArrayList<>(kept.subList(0, Math.min(size, kept.size()))));
        return reply;
    }

    private static int nextId(StubServer s, String name) {
        synchronized (s.store) {
            Map<String, Object> ids = s.store.map("mallIds");
            int next = num(ids.get(name)) + 1;
            ids.put(name, next);
            return next;
        }
    }

    private static Map<String, Object> result(boolean ok) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Result", ok);
        return m;
    }

    private static String picUrl(String part, String id) {
        return "http://module.service.example/" + part + "/GetFile?FileID=" + id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> body(StubServer.Req req) {
        if (req.body == null || !req.body.trim().startsWith("{")) return new LinkedHashMap<>();
        return new Gson().fromJson(req.body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>((java.util.Collection<Object>) o);
    }

    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return (int) Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** JSON with whole numbers written without a fraction (the seed's numbers are read as doubles). */
    private static String json(Object o) {
        return Store.json(whole(o));
    }

    private static Object whole(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).longValue();
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), whole(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(whole(x));
            return l;
        }
        return o;
    }
}
