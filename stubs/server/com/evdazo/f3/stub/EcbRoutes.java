/*
 * Part of the backend stand-in (test code only): the ecb shop's paths (products, cart, addresses, orders, consultations).
 * GET /EComB/ashx/* answer flat JSON objects ({result, info...}); POST /Ecomb/ashx/* take a JSON body and answer the
 * {code, messageCode, message, notice, data} envelope. Products, banners and categories come from seed.json; each
 * user's cart, addresses, orders and a product's consultations are kept as the app sends them. The Alipay page
 * answers unpaid; the balance password arrives RSA-encrypted in "key" and is not decrypted here. Points are granted
 * only for an order held as paid.
 */
package com.evdazo.f3.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EcbRoutes {
    private static final String A = "/EComB/ashx/";

    static void register(StubServer s) {
        s.route(A + "GetBannerList.ashx", req -> {
            List<Object> info = new ArrayList<>();
            if (req.param("productid") == null) {
                info.addAll(s.store.list("ecbBanners"));
            } else {
                Map<String, Object> p = product(s, req.param("productid"));
                if (p != null) {
                    info.add(map("carouselurl", p.get("imgurl"), "title", p.get("productname"), "productid", p.get("productid")));
                }
            }
            return Store.json(map("result", true, "info", info));
        });
        s.route(A + "GetProductList.ashx", req -> page(products(s, null, null), req));
        s.route(A + "Search.ashx", req -> page(products(s, req.param("categoryid"), req.param("s")), req));
        s.route(A + "GetSortList.ashx", req -> {
            List<Object> info = new ArrayList<>();
            for (Object o : s.store.list("ecbCategories")) {
                @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
                List<Object> items = new ArrayList<>();
                for (Object i : (List<?>) c.get("items")) {
                    items.add(category((Map<?, ?>) i, req));
                }
                Map<String, Object> out = category(c, req);
                out.put("items", items);
                info.add(out);
            }
            return Store.json(map("result", true, "info", info));
        });
        StubServer.Route byId = req -> {
            Map<String, Object> p = product(s, req.param("productid"));
            return Store.json(p == null ? map("result", false, "info", "") : map("result", true, "info", p));
        };
        s.route(A + "GetProductByID.ashx", byId);
        s.route(A + "GetProductinfoByID.ashx", byId);
        s.route(A + "GetAttribute.ashx", req -> {
            Map<String, Object> p = product(s, req.param("productid"));
            if (p == null) return Store.json(map("result", false));
            Map<String, Object> seed = seedProduct(s, req.param("productid"));
            return Store.json(map("result", true, "info", map("productname", p.get("productname"), "imgurl", p.get("imgurl"),
                    "salesprice", Double.parseDouble((String) p.get("salesprice")), "stockcount", Integer.parseInt((String) p.get("stock")),
                    "attflag", num(seed.getOrDefault("attflag", 0)), "attrs", seed.getOrDefault("attrs", ""),
                    "propertylist", propertyList(seed))));
        });
        s.route(A + "AddProToCar.ashx", req -> {
            if (product(s, req.param("productid")) == null) return Store.json(map("result", false));
            List<Object> cart = userList(s, "ecbCarts", req.param("msisdn"));
            int pid = Integer.parseInt(req.param("productid"));
            String prop = req.param("propertyid");
            int propId = prop == null || prop.isEmpty() ? 0 : Integer.parseInt(prop);
            Map<String, Object> line = null;
            for (Object o : cart) {
                @SuppressWarnings("unchecked") Map<String, Object> l = (Map<String, Object>) o;
                if (num(l.get("productid")) == pid && num(l.get("propertyid")) == propId) line = l;
            }
            if (line == null) {
                cart.add(map("productid", pid, "propertyid", propId, "gocarnumber", 1));
            } else {
                line.put("gocarnumber", num(line.get("gocarnumber")) + 1);
            }
            return Store.json(map("result", true));
        });
        s.route(A + "GetShoppingCar.ashx", req -> {
            List<Object> info = new ArrayList<>();
            for (Object o : userList(s, "ecbCarts", req.param("msisdn"))) {
                Map<?, ?> l = (Map<?, ?>) o;
                Map<String, Object> p = product(s, String.valueOf(num(l.get("productid"))));
                int propId = num(l.get("propertyid"));
                p.put("propertyid", propId);
                p.put("gocarnumber", num(l.get("gocarnumber")));
                for (Object po : propertyList(seedProduct(s, String.valueOf(p.get("productid"))))) {
                    Map<?, ?> prop = (Map<?, ?>) po;
                    if (num(prop.get("propertyid")) == propId) {
                        p.put("property", prop.get("propertyname"));
                        p.put("salesprice", prop.get("saleprice"));
                        p.put("stock", String.valueOf(prop.get("stockcount")));
                    }
                }
                info.add(p);
            }
            return Store.json(map("result", true, "info", info));
        });
        s.route(A + "ShoppingCarDelete.ashx", req -> {
            String[] pids = req.param("productid").split(",");
            String[] props = req.param("propertyid").split(",");
            List<Object> cart = userList(s, "ecbCarts", req.param("msisdn"));
            synchronized (cart) {
                for (int i = 0; i < pids.length; i++) {
                    for (Object o : new ArrayList<>(cart)) {
                        Map<?, ?> l = (Map<?, ?>) o;
                        if (String.valueOf(num(l.get("productid"))).equals(pids[i])
                                && String.valueOf(num(l.get("propertyid"))).equals(i < props.length ? props[i] : "0")) {
                            cart.remove(o);
                        }
                    }
                }
            }
            return Store.json(map("result", true));
        });
        s.route(A + "Consultation.ashx", req -> {
            List<Object> list = userList(s, "ecbConsultations", req.param("productid"));
            if ("add".equals(req.param("action"))) {
                String content = req.param("content");
                if (content == null || content.trim().isEmpty()) return Store.json(map("result", false));
                list.add(map("question", content, "answer", "", "msisdn", req.param("msisdn")));
                return Store.json(map("result", true));
            }
            return Store.json(map("result", true, "info", list));
        });
        s.route(A + "GetMyOrder.ashx", req -> {
            List<Object> orders = userList(s, "ecbOrders", req.param("userid"));
            int size = Integer.parseInt(req.param("pagesize"));
            int index = Integer.parseInt(req.param("pageindex"));
            List<Object> info = new ArrayList<>();
            for (int i = orders.size() - 1 - (index - 1) * size; i >= 0 && info.size() < size; i--) {
                Map<?, ?> o = (Map<?, ?>) orders.get(i);
                List<Object> imgs = new ArrayList<>();
                int count = 0;
                for (Object it : (List<?>) o.get("proInfo")) {
                    imgs.add(map("imgurl", ((Map<?, ?>) it).get("imgUrl")));
                    count += num(((Map<?, ?>) it).get("count"));
                }
                info.add(map("productcount", String.valueOf(count), "phone", "4008001234", "orderid", o.get("orderId"),
                        "amount", money(o.get("amount")), "ordertime", o.get("orderTime"), "status", num(o.get("status")),
                        "jifenflag", false, "yueflag", false, "proprice", money(o.get("orderMoney")), "discount", 10.0,
                        "isdiscount", false, "imglist", imgs));
            }
            return Store.json(map("result", true, "hasMore", orders.size() > index * size, "info", info));
        });
        s.route(A + "GetFreightTemplate.ashx", req -> {
            Map<String, Object> o = order(s, req.param("orderid"));
            if (o == null) return Store.json(map("result", false, "notice", "订单不存在"));
            double freight = ((Number) o.get("feright")).doubleValue();
            double amount = ((Number) o.get("amount")).doubleValue();
            return Store.json(map("result", true, "info", map("amount", money(amount), "totalfreight", money(freight))));
        });
        // billing stand-in: the page never reports a payment
        s.route(A + "AlipayTrade.ashx", req -> "<html><body>支付宝支付暂不可用，订单" + req.param("orderid") + "未支付</body></html>");
        s.route("/EComB/WuLiu.html", req -> {
            Map<String, Object> o = order(s, req.param("orderid"));
            return "<html><body>订单" + req.param("orderid") + (o != null && num(o.get("status")) >= 3 ? "：已发货" : "：尚未发货") + "</body></html>";
        });

        // ---- paths of the older screens (old cart, old order screen, old address form) ----
        // old cart submit: POST with the lines in a JSON body; the order waits for payment
        s.route(A + "ShoppingCarSubmit.ashx", req -> {
            Map<String, Object> b = body(req);
            List<Object> items = new ArrayList<>();
            for (Object o : b.get("info") == null ? new ArrayList<>() : (List<?>) b.get("info")) {
                Map<?, ?> it = (Map<?, ?>) o;
                items.add(map("productId", it.get("productid"), "count", it.get("count"), "propertyId", it.get("propertyid")));
            }
            Map<String, Object> order = priced(s, items);
            if (((List<?>) order.get("proInfo")).isEmpty()) return Store.json(map("result", false, "notice", "请选择要购买的商品"));
            return Store.json(map("result", true, "orderid", newOrder(s, order, String.valueOf(b.get("userid")), null, "")));
        });
        s.route(A + "AddAddress.ashx", req -> {
            List<Object> list = userList(s, "ecbOldAddresses", req.param("msisdn"));
            if ("add".equals(req.param("action"))) {
                if (req.param("username") == null || req.param("username").isEmpty()) return Store.json(map("result", "false", "notice", "请填写收货人"));
                list.add(map("username", req.param("username"), "mobile", req.param("mobile"), "address", req.param("address"),
                        "postcode", req.param("postcode"), "provincecity", req.param("provincecity"), "cityid", req.param("cityid")));
                return Store.json(map("result", "true", "notice", "保存成功"));
            }
            return Store.json(map("result", list.isEmpty() ? "false" : "true", "info", list));
        });
        s.route(A + "GetOrderProductList.ashx", req -> {
            Map<String, Object> o = order(s, req.param("orderid"));
            if (o == null) return Store.json(map("result", "false", "notice", "订单不存在"));
            List<Object> products = new ArrayList<>();
            for (Object it : (List<?>) o.get("proInfo")) {
                Map<?, ?> l = (Map<?, ?>) it;
                products.add(map("productname", l.get("proName"), "price", money(l.get("proPrice")), "count", num(l.get("count")),
                        "jifenflag", l.get("jifenFlag")));
            }
            // paytype 3: Alipay and cash on delivery offered; no UnionPay; points not usable here
            return Store.json(map("result", "true", "info", map("productlist", products, "paytype", 3, "yinlianpay", false, "jifenpay", 0)));
        });
        s.route(A + "GetOrder.ashx", req -> {
            Map<String, Object> o = order(s, req.param("orderid"));
            return Store.json(o == null ? map("result", "false") : map("result", "true", "info", map("amount", money(o.get("amount")))));
        });
        s.route(A + "OrderSubmit.ashx", req -> {
            Map<String, Object> o = order(s, req.param("orderid"));
            if (o == null) return Store.json(map("result", "false", "notice", "订单不存在"));
            int payType = num(req.param("paytype"));
            o.put("PayType", payType);
            // cash on delivery (2) needs no payment, so the order goes on to the seller; other ways stay unpaid
            if (payType == 2) o.put("status", 1);
            return Store.json(map("result", "true"));
        });
        // billing stand-in: the balance password comes RSA-encrypted in "key" and is not decrypted, so no balance is
        // taken (isvip false) and the order is not finished: it goes on to the chosen pay way, unpaid
        s.route(A + "OrderSubmitAndVIP.ashx", req -> {
            Map<String, Object> o = order(s, req.param("orderid"));
            if (o == null) return Store.json(map("result", 0, "isvip", false, "isfinish", false, "notice", "订单不存在"));
            return Store.json(map("result", 1, "isvip", false, "isfinish", false, "notice", ""));
        });
        s.route(A + "JiFenPay.ashx", req -> {
            Map<String, Object> o = order(s, req.param("orderid"));
            if (o == null) return Store.json(map("result", "false", "notice", "订单不存在"));
            if ("success_update_jifen".equals(req.param("action"))) {
                if (!paid(o)) return Store.json(map("result", "false", "notice", "订单未支付"));
                // one point per whole yuan of the order
                double amount = ((Number) o.get("amount")).doubleValue();
                return Store.json(map("result", "true", "info", map("pointnum", String.valueOf((int) amount), "deductionamount", money(amount))));
            }
            // query_jifen / expend_jifen: the stand-in's users hold no points
            return Store.json(map("result", "false", "notice", "您的积分不足"));
        });

        // ---- POST envelope paths ----
        s.route(A + "GetAddress.ashx", req -> envelope(userList(s, "ecbAddresses", body(req).get("UserId"))));
        s.route(A + "UserShippingAddress.ashx", req -> {
            Map<String, Object> b = body(req);
            List<Object> list = userList(s, "ecbAddresses", b.get("userId"));
            Map<String, Object> a = null;
            if ("edit".equals(b.get("action"))) {
                a = address(s, b.get("id"));
                if (a == null) return fail("地址不存在");
            } else {
                Map<String, Object> ids = s.store.map("ecbIds");
                int id = num(ids.getOrDefault("address", 0)) + 1;
                ids.put("address", id);
                a = map("id", id, "msisdn", b.get("msisdn"), "userId", b.get("userId"));
                list.add(a);
            }
            for (String k : new String[]{"userName", "userMobile", "city", "cityId", "address"}) a.put(k, b.get(k));
            a.put("isDefault", num(b.getOrDefault("isDefault", "0")));
            if (num(a.get("isDefault")) == 1) {
                for (Object o : list) if (o != a) ((Map<String, Object>) o).put("isDefault", 0);
            }
            return envelope(map("id", a.get("id")));
        });
        s.route(A + "AddressDelete.ashx", req -> {
            Map<String, Object> a = address(s, body(req).get("id"));
            if (a == null) return fail("地址不存在");
            userList(s, "ecbAddresses", a.get("userId")).remove(a);
            return envelope(map("id", a.get("id")));
        });
        s.route(A + "GetAdressAndImg.ashx", req -> {
            Map<String, Object> b = body(req);
            Map<String, Object> addr = null;
            for (Object o : userList(s, "ecbAddresses", b.get("userId"))) {
                Map<String, Object> a = (Map<String, Object>) o;
                if (addr == null || num(a.get("isDefault")) == 1) addr = a;
            }
            Map<String, Object> order = priced(s, (List<?>) b.get("info"));
            List<Object> imgs = new ArrayList<>();
            int count = 0;
            for (Object it : (List<?>) order.get("proInfo")) {
                if (imgs.size() < 3) imgs.add(((Map<?, ?>) it).get("imgUrl"));
                count += num(((Map<?, ?>) it).get("count"));
            }
            Map<String, Object> proInfo = map("totalPrice", order.get("orderMoney"), "jiFenFlag", false, "freight", order.get("feright"),
                    "amount", order.get("amount"), "count", count, "imgUrl", imgs, "vipDiscount", 0, "yueDeduction", 0,
                    "jifenDeduction", 0, "jifenMoney", 0, "isZhifubao", true, "isWechat", false, "isYinlian", false, "isDeliveryPay", true);
            Map<String, Object> discount = map("status", 0, "isUsePointExchange", false, "isDiscount", false, "isMallDiscount", false,
                    "discountPayMethod", 0, "canDiscount", false, "pointNum", 0, "discount", 1, "balance", 0, "exchangeAmount", 0,
                    "exchangePointNum", 0, "pointPercent", 0);
            return envelope(map("address", addr == null ? null : addressOf(addr), "proInfo", proInfo, "proDiscountInfo", discount));
        });
        s.route(A + "ConfirmOrder.ashx", req -> {
            Map<String, Object> b = new Gson().fromJson(URLDecoder.decode(req.body, "UTF-8"),
                    new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            Map<String, Object> addr = address(s, b.get("addressId"));
            if (addr == null) return fail("请选择收货地址");
            Map<String, Object> order = priced(s, (List<?>) b.get("info"));
            if (order.get("proInfo") == null || ((List<?>) order.get("proInfo")).isEmpty()) return fail("没有商品");
            String orderId = newOrder(s, order, String.valueOf(b.get("userId")), addressOf(addr), b.get("description"));
            // nothing is paid yet, so the order is never finished here
            return envelope(map("orderId", orderId, "finish", false));
        });
        s.route(A + "GetOrderDetailsByOrderId.ashx", req -> {
            Map<String, Object> o = order(s, body(req).get("orderId"));
            if (o == null) return fail("订单不存在");
            Map<String, Object> ded = map("PayType", o.get("PayType"), "Description", o.get("Description"), "feright", o.get("feright"),
                    "orderMoney", o.get("orderMoney"), "amount", o.get("amount"), "status", o.get("status"), "orderTime", o.get("orderTime"),
                    "pointDeduction", 0, "balance", 0, "vipDeduction", 0);
            return envelope(map("address", o.get("address"), "orderDeduction", ded, "proInfo", o.get("proInfo")));
        });
        s.route(A + "CancelMyOrders.ashx", req -> {
            Map<String, Object> o = order(s, body(req).get("orderid"));
            if (o == null || num(o.get("status")) == 3 || num(o.get("status")) == 4) return fail("订单无法取消");
            userList(s, "ecbOrders", o.get("userId")).remove(o);
            return envelope(map("orderid", o.get("orderId")));
        });
        s.route(A + "OrderPayOnDelivery.ashx", req -> {
            Map<String, Object> o = order(s, body(req).get("orderid"));
            if (o == null) return fail("订单不存在");
            o.put("PayType", 2);
            o.put("status", 1);
            return envelope(map("orderid", o.get("orderId")));
        });
    }

    // ---- products ----

    private static Map<String, Object> seedProduct(StubServer s, Object productId) {
        for (Object o : s.store.list("ecbProducts")) {
            @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
            if (String.valueOf(num(p.get("productid"))).equals(String.valueOf(productId))) return p;
        }
        return null;
    }

    /** A product in the full shape ShopBean(JSONObject) reads, or null. */
    static Map<String, Object> product(StubServer s, Object productId) {
        Map<String, Object> seed = seedProduct(s, productId);
        if (seed == null) return null;
        int id = num(seed.get("productid"));
        Map<String, Object> p = map("ecid", 690528, "moduletype", 1, "categoryid", num(seed.get("categoryid")), "productid", id,
                "phone", "4008001234", "productname", seed.get("productname"), "property", "",
                "imgurl", "http://res.vendor.example/ecb/p" + id + ".png", "stock", seed.get("stock"), "indexflag", true,
                "carouselfileurl", "", "primelabel", "原价", "primeprice", seed.get("primeprice"), "saleslabel", "售价",
                "salesprice", seed.get("salesprice"), "jifenflag", seed.getOrDefault("jifenflag", false), "gocarnumber", 0,
                "Detailurl", seed.containsKey("Detailurl") ? seed.get("Detailurl") : "http://module.service.example/EComB/Detail.html?productid=" + id,
                "pageurl", "http://module.service.example/EComB/Product.html?productid=" + id,
                "discount", seed.getOrDefault("discount", 10.0), "discounttype", 0,
                "details", seed.getOrDefault("details", ""), "ordernum", id, "csid", "", "description", seed.get("productname"),
                "delflag", false, "status", 1, "issms", 0, "paytype", 1, "addtime", "2026-01-01 10:00:00",
                "freight", num(seed.get("freight")), "propertyid", 0);
        return p;
    }

    private static List<Object> propertyList(Map<String, Object> seed) {
        Object l = seed.get("propertylist");
        List<Object> out = new ArrayList<>();
        if (l != null) {
            for (Object o : (List<?>) l) {
                Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) o);
                p.put("propertyid", num(p.get("propertyid")));
                p.put("stockcount", num(p.get("stockcount")));
                out.add(p);
            }
        }
        return out;
    }

    /** The products of a category (or its sub-categories) or whose name holds the search text. */
    private static List<Object> products(StubServer s, String categoryId, String text) {
        List<Object> out = new ArrayList<>();
        for (Object o : s.store.list("ecbProducts")) {
            Map<?, ?> p = (Map<?, ?>) o;
            if (categoryId != null && !categoryId.equals(String.valueOf(num(p.get("categoryid"))))
                    && !subCategories(s, categoryId).contains(num(p.get("categoryid")))) continue;
            if (text != null && !String.valueOf(p.get("productname")).contains(text)) continue;
            out.add(product(s, num(p.get("productid"))));
        }
        return out;
    }

    private static List<Integer> subCategories(StubServer s, String categoryId) {
        List<Integer> out = new ArrayList<>();
        for (Object o : s.store.list("ecbCategories")) {
            Map<?, ?> c = (Map<?, ?>) o;
            if (String.valueOf(num(c.get("categoryid"))).equals(categoryId)) {
                for (Object i : (List<?>) c.get("items")) out.add(num(((Map<?, ?>) i).get("categoryid")));
            }
        }
        return out;
    }

    private static String page(List<Object> all, StubServer.Req req) {
        int size = Integer.parseInt(req.param("pagesize"));
        int index = Integer.parseInt(req.param("pageindex"));
        List<Object> info = new ArrayList<>();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) info.add(all.get(i));
        return Store.json(map("result", true, "hasmore", all.size() > index * size, "info", info));
    }

    private static Map<String, Object> category(Map<?, ?> c, StubServer.Req req) {
        return map("categoryid", String.valueOf(num(c.get("categoryid"))), "categoryname", c.get("categoryname"),
                "ecid", "690528", "moduletype", String.valueOf(req.param("moduletype")));
    }

    // ---- orders and addresses ----

    /** Order lines and money for {productId, count, propertyId} items as the order screens send them. */
    private static Map<String, Object> priced(StubServer s, List<?> info) {
        List<Object> lines = new ArrayList<>();
        double total = 0, freight = 0;
        for (Object o : info == null ? new ArrayList<>() : info) {
            Map<?, ?> it = (Map<?, ?>) o;
            Map<String, Object> p = product(s, num(it.get("productId")));
            if (p == null) continue;
            int count = num(it.get("count"));
            double price = Double.parseDouble((String) p.get("salesprice"));
            String spec = "";
            for (Object po : propertyList(seedProduct(s, p.get("productid")))) {
                Map<?, ?> prop = (Map<?, ?>) po;
                if (num(prop.get("propertyid")) == num(it.get("propertyId"))) {
                    spec = String.valueOf(prop.get("propertyname"));
                    price = Double.parseDouble(String.valueOf(prop.get("saleprice")));
                }
            }
            total += price * count;
            freight = Math.max(freight, num(p.get("freight")));
            lines.add(map("proName", p.get("productname"), "proSpec", spec, "proPrice", price, "count", count,
                    "jifenFlag", p.get("jifenflag"), "imgUrl", p.get("imgurl")));
        }
        return map("proInfo", lines, "orderMoney", total, "feright", freight, "amount", total + freight);
    }

    /** Stores a new order waiting for payment (status 0) and returns its id. */
    private static String newOrder(StubServer s, Map<String, Object> order, String userId, Object address, Object description) {
        Map<String, Object> ids = s.store.map("ecbIds");
        String orderId;
        synchronized (ids) {
            int id = num(ids.getOrDefault("order", 0)) + 1;
            ids.put("order", id);
            orderId = "EB" + (20000 + id);
        }
        order.put("orderId", orderId);
        order.put("userId", userId);
        order.put("status", 0);
        order.put("PayType", 1);
        order.put("Description", description);
        order.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("address", address);
        userList(s, "ecbOrders", userId).add(order);
        return orderId;
    }

    /** Paid: sent on to the seller (1) or shipped (3) after a payment, or finished (4); cash on delivery (PayType 2)
     *  is paid only when finished. */
    private static boolean paid(Map<String, Object> o) {
        int status = num(o.get("status"));
        return status == 4 || (status == 1 || status == 3) && num(o.get("PayType")) != 2;
    }

    private static Map<String, Object> order(StubServer s, Object orderId) {
        for (Object list : s.store.map("ecbOrders").values()) {
            for (Object o : (List<?>) list) {
                if (String.valueOf(((Map<?, ?>) o).get("orderId")).equals(String.valueOf(orderId))) return (Map<String, Object>) o;
            }
        }
        return null;
    }

    private static Map<String, Object> address(StubServer s, Object id) {
        for (Object list : s.store.map("ecbAddresses").values()) {
            for (Object o : (List<?>) list) {
                if (String.valueOf(num(((Map<?, ?>) o).get("id"))).equals(String.valueOf(id))) return (Map<String, Object>) o;
            }
        }
        return null;
    }

    private static Map<String, Object> addressOf(Map<String, Object> a) {
        return map("id", String.valueOf(a.get("id")), "userName", a.get("userName"), "userMobile", a.get("userMobile"),
                "city", a.get("city"), "cityId", a.get("cityId"), "userAddress", a.get("address"));
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static List<Object> userList(StubServer s, String section, Object key) {
        Map<String, Object> m = s.store.map(section);
        synchronized (m) {
            String k = key == null ? "" : String.valueOf(key);
            Object l = m.get(k);
            if (l == null) {
                l = java.util.Collections.synchronizedList(new ArrayList<Object>());
                m.put(k, l);
            }
            return (List<Object>) l;
        }
    }

    private static Map<String, Object> body(StubServer.Req req) {
        return new Gson().fromJson(req.body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
    }

    private static String envelope(Object data) {
        return Store.json(map("code", 1, "messageCode", "1", "message", "成功", "notice", "成功", "result", true, "data", data));
    }

    private static String fail(String notice) {
        return Store.json(map("code", 0, "messageCode", "0", "message", notice, "notice", notice, "result", false));
    }

    private static String money(Object v) {
        return String.format("%.2f", ((Number) v).doubleValue());
    }

    static int num(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        String t = String.valueOf(o).trim();
        return t.isEmpty() ? 0 : (int) Double.parseDouble(t);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
