/*
 * Stand-in for the app's own server (not served by any registry): orders, payment requests, the
 * payment notice, shipping and logistics, and deposits of the replacement server. Payments never
 * complete here: a pay request only makes the pay order and its order-info string.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static stubserver.Db.format;
import static stubserver.Db.l;
import static stubserver.Db.parse;
import static stubserver.Db.s;
import static stubserver.StubServer.done;
import static stubserver.StubServer.refuse;

/**
 * Order status: 1 unpaid, 2 paid (pickup or mail not chosen), 3 paid and sent, 4 finished,
 * 5 defaulted. sendMode: 0 not chosen, 1 mail, 2 pickup.
 */
class OrderRoutes {

    /** The smallest quota deposit top-up. */
    static final long LOWEST_QUOTA = 1000;

    static void register(StubServer s) {
        Db db = s.db;
        Model m = s.m;

        // ---- orders ----
        s.on("POST", "/customer/order/findOrderInfo", r -> {
            long uid = l(r.user(), "id");
            String st = r.p("findStatus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newestFirst(db.where("orders", x -> l(x, "userId") == uid))) {
                String os = s(o, "orderStatus");
                if (st == null || st.equals(os) || "2".equals(st) && "3".equals(os)) {
                    rows.add(m.orderView(o));
                }
            }
            JsonObject page = StubServer.page(rows, r.n("current"), r.n("size"));
            JsonArray groups = new JsonArray();
            for (int i = 0; i < page.getAsJsonArray("records").size(); i++) {
                JsonArray one = new JsonArray();
                one.add(page.getAsJsonArray("records").get(i));
                groups.add(one);
            }
            page.add("records", groups);
            return page;
        });
        s.on("POST", "/customer/orderresult/saveOrderResult", r -> detail(m, r.user(), orders(db, r.user(), r.p("orderId"))));
        s.on("GET", "/customer/orderresult/mergeOrderDetails", r -> detail(m, r.user(), orders(db, r.user(), r.p("orderId"))));
        s.on("POST", "/customer/orderresult/payGoodsOrder", r -> {
            JsonObject u = r.user();
            List<JsonObject> orders = orders(db, u, r.p("orderId"));
            for (JsonObject o : orders) {
                if (!"1".equals(s(o, "orderStatus"))) {
                    throw refuse("订单状态已变更，请刷新后重试");
                }
            }
            JsonObject d = detail(m, u, orders);
            long amount = l(d, "totalAmount");
            if ("yes".equals(r.p("isDeduction"))) {
                amount -= Math.min(amount, l(d, "bondTotalAmount"));
            }
            StringBuilder ids = new StringBuilder();
            for (JsonObject o : orders) {
                ids.append(ids.length() == 0 ? "" : ",").append(l(o, "orderId"));
            }
            JsonObject pay = payOrder(m, u, r.p("payMode"), amount, "拍品货款");
            pay.addProperty("orderIds", ids.toString());
            return payString(pay);
        });
        s.on("DELETE", "/customer/orderresult/removeOrderId", r -> {
            long uid = l(r.user(), "id");
            Set<String> ids = split(r.p("orderId"));
            db.t("payments").removeIf(p -> l(p, "userId") == uid && "0".equals(s(p, "state"))
                    && s(p, "orderIds") != null && !Collections.disjoint(split(s(p, "orderIds")), ids));
            return done("已取消支付");
        });
        s.on("POST", "/customer/order/noticeOfPayment", r -> {
            long uid = l(r.user(), "id");
            if (db.first("orders", o -> l(o, "userId") == uid && "1".equals(s(o, "orderStatus"))) == null) {
                throw refuse("暂无待付款订单");
            }
            JsonObject n = new JsonObject();
            n.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
            n.addProperty("userId", uid);
            db.insert("notices", "noticeId", n);
            return s(n, "key");
        });
        // online2 + /jrs/jspYD: the payment notice of the key's user, a PDF of the unpaid orders
        s.on("GET", "/jrs/jspYD", r -> {
            String key = r.p("key");
            JsonObject n = db.first("notices", o -> key != null && key.equals(s(o, "key")));
            if (n == null) {
                throw new StubServer.Refusal(404, "告知书不存在");
            }
            List<String> lines = new ArrayList<>();
            JsonObject u = m.user(l(n, "userId"));
            lines.add("Buyer: " + s(u, "phone") + "    Date: " + format(m.now()).substring(0, 10));
            long sum = 0;
            for (JsonObject o : db.where("orders", x -> l(x, "userId") == l(n, "userId") && "1".equals(s(x, "orderStatus")))) {
                JsonObject v = m.orderView(o);
                sum += l(v, "totalPrice");
                lines.add(String.format("Order %s   Special %d   LOT %d   hammer RMB %,d + commission %d%% RMB %,d = RMB %,d",
                        s(v, "orderId"), l(v, "specNum"), l(v, "lotNum"), l(v, "goodsPrice"), l(v, "scaleRatio"),
                        l(v, "commission"), l(v, "totalPrice")));
            }
            lines.add(String.format("Total due: RMB %,d", sum));
            return new StubServer.Res(200, "application/pdf", Media.pdf("Payment notice", lines));
        });

        // ---- shipping and pickup ----
        s.on("POST", "/customer/order/updateOrderListInfo", r -> {
            JsonObject u = r.user();
            List<JsonObject> orders = orders(db, u, r.p("orderId"));
            long addressId = r.n("addressId");
            JsonObject a = db.first("addresses", o -> l(o, "addressId") == addressId && l(o, "userId") == l(u, "id"));
            if (a == null) {
                throw refuse("请选择收货地址");
            }
            for (JsonObject o : orders) {
                if (!"2".equals(s(o, "orderStatus")) || !"0".equals(s(o, "sendMode"))) {
                    throw refuse("订单状态已变更，请刷新后重试");
                }
                if (!"1".equals(s(m.lot(l(o, "lotId")), "logisticsLimit"))) {
                    throw refuse("所选拍品不支持邮寄");
                }
            }
            for (JsonObject o : orders) {
                o.addProperty("sendMode", "1");
                o.addProperty("orderStatus", "3");
                o.addProperty("addressId", addressId);
                o.addProperty("insuredPrice", r.p("insuredPrice"));
                o.addProperty("courierCompany", "顺丰速运");
                o.addProperty("courierNo", String.format("SF%s%04d", format(m.now()).substring(0, 10).replace("-", ""), l(o, "orderId")));
                o.addProperty("shipTime", format(m.now()));
            }
            return done("提交成功，拍品将尽快寄出");
        });
        s.on("POST", "/customer/order/updateOrderState", r -> {
            JsonObject u = r.user();
            for (JsonObject o : orders(db, u, r.p("orderId"))) {
                if (!"3".equals(s(o, "orderStatus"))) {
                    throw refuse("订单状态已变更，请刷新后重试");
                }
                o.addProperty("orderStatus", "4");
                o.addProperty("receiveTime", format(m.now()));
            }
            return done("已确认收货");
        });
        s.on("GET", "/customer/orderresult/getPostList", r -> {
            long uid = l(r.user(), "id");
            String mode = r.p("sendMode");
            String st = r.p("orderStatus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newestFirst(db.where("orders", x -> l(x, "userId") == uid))) {
                String os = s(o, "orderStatus");
                if (s(o, "sendMode").equals(mode) && (os.equals(st) || "3".equals(st) && "4".equals(os))) {
                    rows.add(m.orderView(o));
                }
            }
            return StubServer.page(rows, r.n("current"), r.n("size"));
        });
        s.on("GET", "/customer/logistics/information", r -> {
            JsonObject u = r.user();
            JsonObject o = orders(db, u, r.p("orderId")).get(0);
            if (s(o, "courierNo") == null) {
                throw refuse("暂无物流信息");
            }
            long shipped = parse(s(o, "shipTime"));
            String[] steps = {"快件已揽收", "快件已发往转运中心", "快件已到达目的地城市", "快件派送中，请保持电话畅通"};
            long[] hours = {0, 6, 24, 30};
            JsonArray traces = new JsonArray();
            for (int i = 0; i < steps.length; i++) {
                long t = shipped + hours[i] * 3600 * 1000;
                if (t <= m.now()) {
                    traces.add(trace(t, steps[i]));
                }
            }
            if ("4".equals(s(o, "orderStatus"))) {
                traces.add(trace(parse(s(o, "receiveTime")), "快件已签收"));
            }
            JsonArray newest = new JsonArray();
            for (int i = traces.size() - 1; i >= 0; i--) {
                newest.add(traces.get(i));
            }
            JsonObject v = new JsonObject();
            Db.copy(v, o, "courierCompany", "courierNo");
            v.add("traces", newest);
            return v;
        });

        // ---- deposits; depositType 1 quota, 2 special, 3 lot ----
        s.on("POST", "/customer/depositorder/findDepositOrder", r -> m.quota(l(r.user(), "id")));
        s.on("GET", "/manage/blacklist/getBlackByUserId", r -> {
            r.user();
            return m.blacklisted(r.n("userId")) ? 1 : 0;
        });
        // resultCode 1: the user may pay deposits (not blacklisted)
        s.on("GET", "/customer/depositorder/findCurrUserQuota", r -> {
            JsonObject v = new JsonObject();
            v.addProperty("resultCode", m.blacklisted(l(r.user(), "id")) ? 0 : 1);
            return v;
        });
        // bondCode 1: the user's deposit for the lot is paid
        s.on("GET", "/customer/depositorder/findSpecOrLotDeposit", r -> {
            JsonObject lot = BidRoutes.lot(m, r.n("lotId"));
            JsonObject v = new JsonObject();
            v.addProperty("bondCode", lotDeposit(db, l(r.user(), "id"), l(lot, "lotId")) != null ? 1 : 0);
            v.addProperty("depositPrice", l(lot, "lotDeposit"));
            return v;
        });
        s.on("POST", "/customer/depositorder/payQuotaOrder", r -> {
            JsonObject u = r.user();
            long uid = l(u, "id");
            if (m.blacklisted(uid)) {
                throw refuse("您的账号已被限制，暂不能缴纳保证金");
            }
            long amount = r.n("depositAmount");
            String type = r.p("depositType");
            JsonObject dep = new JsonObject();
            dep.addProperty("userId", uid);
            dep.addProperty("depositType", type);
            if ("1".equals(type)) {
                if (amount < LOWEST_QUOTA) {
                    throw refuse("保证金金额不能低于 " + LOWEST_QUOTA + " 元");
                }
            } else if ("3".equals(type)) {
                JsonObject lot = BidRoutes.lot(m, r.n("lotId"));
                if (lotDeposit(db, uid, l(lot, "lotId")) != null) {
                    throw refuse("您已缴纳过该拍品保证金");
                }
                amount = l(lot, "lotDeposit");
                dep.addProperty("lotId", l(lot, "lotId"));
            } else {
                throw refuse("保证金类型错误");
            }
            dep.addProperty("depositAmount", amount);
            dep.addProperty("payMode", r.p("payMode"));
            dep.addProperty("bondState", "0");
            JsonObject pay = payOrder(m, u, r.p("payMode"), amount, "竞买保证金");
            db.insert("deposits", "depositId", dep);
            return payString(pay);
        });
        s.on("POST", "/customer/depositorder/applyQuotaRefund", r -> {
            long uid = l(r.user(), "id");
            JsonObject q = m.quota(uid);
            if (l(q, "countPrice") == 0) {
                throw refuse("暂无可退的保证金");
            }
            if (l(q, "finalPrice") > 0) {
                throw refuse("您有正在领先的竞价，暂不能退还保证金");
            }
            for (JsonObject d : db.where("deposits", o -> l(o, "userId") == uid)) {
                if ("1".equals(s(d, "depositType")) && "1".equals(s(d, "bondState"))) {
                    d.addProperty("bondState", "2");
                    d.addProperty("refundTime", format(m.now()));
                }
            }
            String msg = String.format("退款成功，%,d 元保证金将原路退回", l(q, "countPrice"));
            JsonObject inner = new JsonObject();
            inner.addProperty("msg", msg);
            return new StubServer.Done(msg, inner.toString());
        });
        s.on("GET", "/customer/depositorder/findSpecDepositList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : deposits(db, l(r.user(), "id"), "2", r.p("bondState"))) {
                JsonObject spec = m.spec(l(d, "specId"));
                JsonObject v = depositView(d);
                v.addProperty("specName", s(spec, "specName"));
                v.addProperty("auctionName", s(m.auction(l(spec, "auctionId")), "auctionName"));
                rows.add(v);
            }
            return StubServer.page(rows, r.n("current"), r.n("size"));
        });
        s.on("GET", "/customer/depositorder/findLotDepositList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : deposits(db, l(r.user(), "id"), "3", r.p("bondState"))) {
                JsonObject lot = m.lotView(m.lot(l(d, "lotId")));
                JsonObject v = depositView(d);
                Db.copy(v, lot, "lotName", "lotNum", "createYear", "specName", "vpicUrls");
                rows.add(v);
            }
            return StubServer.page(rows, r.n("current"), r.n("size"));
        });
        s.on("GET", "/customer/depositorder/findCurrUserPlaceQuota", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : deposits(db, l(r.user(), "id"), "1", null)) {
                out.add(depositView(d));
            }
            return out;
        });
    }

    private static List<JsonObject> newestFirst(List<JsonObject> orders) {
        orders.sort((a, b) -> !s(a, "createTime").equals(s(b, "createTime")) ? s(b, "createTime").compareTo(s(a, "createTime"))
                : Long.compare(l(b, "orderId"), l(a, "orderId")));
        return orders;
    }

    private static Set<String> split(String ids) {
        Set<String> out = new LinkedHashSet<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(String.valueOf(Db.num(id)));
                }
            }
        }
        return out;
    }

    /** The user's orders named by "12,15"; refuses unknown ids or other users' orders. */
    private static List<JsonObject> orders(Db db, JsonObject u, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : split(ids)) {
            JsonObject o = db.find("orders", "orderId", Db.num(id));
            if (o == null || l(o, "userId") != l(u, "id")) {
                throw refuse("订单不存在");
            }
            out.add(o);
        }
        if (out.isEmpty()) {
            throw refuse("请至少选择一个订单");
        }
        return out;
    }

    /** Sums of the orders; bondTotalAmount: frozen deposits paid for their lots or specials. */
    private static JsonObject detail(Model m, JsonObject u, List<JsonObject> orders) {
        long total = 0;
        JsonArray list = new JsonArray();
        Set<Long> lots = new LinkedHashSet<>();
        Set<Long> specs = new LinkedHashSet<>();
        for (JsonObject o : orders) {
            JsonObject v = m.orderView(o);
            total += l(v, "totalPrice");
            lots.add(l(o, "lotId"));
            specs.add(l(v, "specId"));
            list.add(v);
        }
        long bond = 0;
        for (JsonObject d : m.db.where("deposits", o -> l(o, "userId") == l(u, "id") && "1".equals(s(o, "bondState")))) {
            if ("3".equals(s(d, "depositType")) && lots.contains(l(d, "lotId"))
                    || "2".equals(s(d, "depositType")) && specs.contains(l(d, "specId"))) {
                bond += l(d, "depositAmount");
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("totalAmount", total);
        v.addProperty("bondTotalAmount", bond);
        v.addProperty("isShow", bond > 0 ? 1 : 0);
        v.add("orderVoList", list);
        return v;
    }

    /** The user's paid (frozen) deposit for the lot, or null. */
    private static JsonObject lotDeposit(Db db, long uid, long lotId) {
        return db.first("deposits", o -> l(o, "userId") == uid && "3".equals(s(o, "depositType"))
                && l(o, "lotId") == lotId && "1".equals(s(o, "bondState")));
    }

    /** Paid deposits of a type in one bondState ("1" frozen, "2" returned, "3" forfeited), or all when null. */
    private static List<JsonObject> deposits(Db db, long uid, String type, String bondState) {
        List<JsonObject> out = db.where("deposits", o -> l(o, "userId") == uid && type.equals(s(o, "depositType"))
                && !"0".equals(s(o, "bondState")) && (bondState == null || bondState.equals(s(o, "bondState"))));
        out.sort((a, b) -> s(b, "orderPayTime").compareTo(s(a, "orderPayTime")));
        return out;
    }

    private static JsonObject depositView(JsonObject d) {
        JsonObject v = new JsonObject();
        Db.copy(v, d, "depositAmount", "payMode", "bondState", "orderPayTime");
        return v;
    }

    private static JsonObject trace(long t, String text) {
        JsonObject v = new JsonObject();
        v.addProperty("time", format(t));
        v.addProperty("context", text);
        return v;
    }

    /** A pay order waiting for a payment that can't arrive here (state "0" unpaid). */
    private static JsonObject payOrder(Model m, JsonObject u, String payMode, long amount, String subject) {
        if (!"1".equals(payMode) && !"2".equals(payMode) && !"3".equals(payMode)) {
            throw refuse("请选择支付方式");
        }
        if (amount <= 0) {
            throw refuse("支付金额有误");
        }
        JsonObject p = new JsonObject();
        p.addProperty("userId", l(u, "id"));
        p.addProperty("payMode", payMode);
        p.addProperty("amount", amount);
        p.addProperty("subject", subject);
        p.addProperty("state", "0");
        p.addProperty("createTime", format(m.now()));
        m.db.insert("payments", "payId", p);
        p.addProperty("tradeNo", String.format("PAY%s%06d", s(p, "createTime").replaceAll("\\D", ""), l(p, "payId")));
        return p;
    }

    /** The order-info string for the chosen mode: 1 Alipay form, 2 WeChat JSON text, 3 the trade number. */
    private static String payString(JsonObject pay) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String tradeNo = s(pay, "tradeNo");
        String amount = String.format("%d.00", l(pay, "amount"));
        String time = s(pay, "createTime");
        if ("1".equals(s(pay, "payMode"))) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", tradeNo);
            biz.addProperty("total_amount", amount);
            biz.addProperty("subject", s(pay, "subject"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The string names sign_type RSA2 but carries no sign parameter and uses a fixed
            // app_id, so unlike a real Alipay app-pay order string it holds no signature for the
            // Alipay SDK to check.
            return "app_id=stub&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(time, "UTF-8") + "&version=1.0";
        }
        if ("2".equals(s(pay, "payMode"))) {
            TreeMap<String, String> p = new TreeMap<>();
            p.put("appid", "stub");
            p.put("partnerid", "stub");
            p.put("prepayid", "wx" + tradeNo);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            p.put("timestamp", String.valueOf(parse(time) / 1000));
            StringBuilder text = new StringBuilder();
            for (String k : p.keySet()) {
                text.append(k).append('=').append(p.get(k)).append('&');
            }
            // The MD5 is taken over the key-sorted pairs ending in a bare "&" with no merchant key
            // after it, unlike WeChat Pay, which hashes the pairs followed by key= and the
            // merchant's API key; appid and partnerid here are fixed values.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject o = new JsonObject();
            for (String k : p.keySet()) {
                o.addProperty(k, p.get(k));
            }
            o.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
            return o.toString();
        }
        return tradeNo;
    }
}
