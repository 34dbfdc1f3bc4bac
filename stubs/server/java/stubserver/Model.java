/*
 * Stand-in for the app's own server (not served by any registry): the auction rules of the
 * replacement server (statuses from the clock, prices and steps, bids, proxies, deposits) and the
 * record shapes that the app's screens read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.Db.format;
import static stubserver.Db.l;
import static stubserver.Db.parse;
import static stubserver.Db.s;

/**
 * Auction types: 1 timed (限时拍), 2 synchronous (同步拍, run live). Special and auction status:
 * 1 preview, 2 running, 3 ended, all from the clock. Lot status: 1 preview, 2 bidding, 3 sold,
 * 4 unsold; a timed lot's comes from the clock and its bids, a synchronous lot's is stored (the
 * auctioneer moves it). Deposit bondState: 0 unpaid, 1 frozen, 2 returned, 3 forfeited.
 */
class Model {

    /** A bid within this time of a timed lot's end moves the end to this time after the bid. */
    static final long EXTEND_MS = 5 * 60 * 1000;

    final Db db;
    String base = "";

    Model(Db db) {
        this.db = db;
    }

    /** Wall-clock time (through Date, so a test sandbox's virtual clock never applies here). */
    long now() {
        return new Date().getTime();
    }

    /** Stored paths ("/img/x.png") are served by this stand-in; the app gets them absolute. */
    String abs(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    /** The price step used by bids, proxies and the live scale. */
    static long step(long price) {
        if (price < 1000) {
            return 100;
        } else if (price < 10000) {
            return 500;
        } else if (price < 100000) {
            return 1000;
        }
        return 5000;
    }

    // ---- lookups ----

    JsonObject user(long id) {
        return db.find("users", "id", id);
    }

    JsonObject auction(long id) {
        return db.find("auctions", "auctionId", id);
    }

    JsonObject spec(long id) {
        return db.find("specs", "specId", id);
    }

    JsonObject lot(long id) {
        return db.find("lots", "lotId", id);
    }

    JsonObject specOf(JsonObject lot) {
        return spec(l(lot, "specId"));
    }

    List<JsonObject> lotsOf(long specId) {
        List<JsonObject> out = db.where("lots", o -> l(o, "specId") == specId);
        out.sort(Comparator.comparingLong(o -> l(o, "lotNum")));
        return out;
    }

    List<JsonObject> specsOf(long auctionId) {
        List<JsonObject> out = db.where("specs", o -> l(o, "auctionId") == auctionId);
        out.sort(Comparator.comparingLong(o -> parse(s(o, "start"))));
        return out;
    }

    int auctionType(JsonObject spec) {
        return (int) l(auction(l(spec, "auctionId")), "auctionType");
    }

    // ---- statuses from the clock ----

    int specStatus(JsonObject spec) {
        long now = now();
        if (now < parse(s(spec, "start"))) {
            return 1;
        }
        return now < specEnd(spec) ? 2 : 3;
    }

    /** A timed special runs until its last lot (ends may have been extended) has ended. */
    long specEnd(JsonObject spec) {
        long end = parse(s(spec, "end"));
        if (auctionType(spec) == 1) {
            for (JsonObject lot : lotsOf(l(spec, "specId"))) {
                end = Math.max(end, lotEnd(lot));
            }
        }
        return end;
    }

    long lotEnd(JsonObject lot) {
        String end = s(lot, "endTime");
        return end != null ? parse(end) : parse(s(specOf(lot), "end"));
    }

    int lotStatus(JsonObject lot) {
        JsonObject spec = specOf(lot);
        if (auctionType(spec) != 1) {
            return (int) l(lot, "status");
        }
        long now = now();
        if (now < parse(s(spec, "start"))) {
            return 1;
        }
        if (now < lotEnd(lot)) {
            return 2;
        }
        return top(l(lot, "lotId")) != null ? 3 : 4;
    }

    boolean live(JsonObject spec) {
        return l(spec, "liveStatus") == 1 && specStatus(spec) == 2;
    }

    /** The lot that a live (synchronous) special is selling now, else null. */
    JsonObject currentLot(JsonObject spec) {
        for (JsonObject lot : lotsOf(l(spec, "specId"))) {
            if (lotStatus(lot) == 2) {
                return lot;
            }
        }
        return null;
    }

    // ---- prices ----

    /** Bids on a lot, highest first. */
    List<JsonObject> bids(long lotId) {
        List<JsonObject> out = db.where("bids", o -> l(o, "lotId") == lotId);
        out.sort((a, b) -> l(a, "price") != l(b, "price")
                ? Long.compare(l(b, "price"), l(a, "price")) : Long.compare(l(b, "bidId"), l(a, "bidId")));
        return out;
    }

    JsonObject top(long lotId) {
        List<JsonObject> b = bids(lotId);
        return b.isEmpty() ? null : b.get(0);
    }

    long current(JsonObject lot) {
        JsonObject top = top(l(lot, "lotId"));
        return top == null ? 0 : l(top, "price");
    }

    /** The price a bidder is shown: the current price, else the start price. */
    long shownPrice(JsonObject lot) {
        long cur = current(lot);
        return cur > 0 ? cur : l(lot, "startPrice");
    }

    /**
     * The lowest full bid: the start price before any bid, else the price plus one step, or half a
     * step after a half-step bid, which lands back on the price ladder.
     */
    long next(JsonObject lot) {
        long cur = current(lot);
        return cur == 0 ? l(lot, "startPrice") : cur + (halfAllowed(lot) ? step(cur) : step(cur) / 2);
    }

    /** A half step is allowed once there is a price and the last bid was not a half step. */
    boolean halfAllowed(JsonObject lot) {
        JsonObject top = top(l(lot, "lotId"));
        return top != null && !Db.b(top, "isHalf");
    }

    long nextHalf(JsonObject lot) {
        long cur = current(lot);
        return cur == 0 ? 0 : cur + step(cur) / 2;
    }

    /** count prices from "from" upwards, one step apart. */
    static JsonArray ladder(long from, int count) {
        JsonArray out = new JsonArray();
        long p = from;
        for (int i = 0; i < count; i++) {
            out.add(p);
            p += step(p);
        }
        return out;
    }

    // ---- sign (bidder) numbers ----

    String signOf(long userId, long auctionId) {
        return s(db.first("signs", o -> l(o, "userId") == userId && l(o, "auctionId") == auctionId), "signNo");
    }

    /** The user's own number, or the first free numbers of the auction to pick from. */
    JsonArray signChoices(long userId, long auctionId) {
        JsonArray out = new JsonArray();
        String own = signOf(userId, auctionId);
        if (own != null) {
            out.add(own);
            return out;
        }
        for (long n = auctionId * 1000 + 1; out.size() < 4; n++) {
            String no = String.valueOf(n);
            if (db.first("signs", o -> l(o, "auctionId") == auctionId && no.equals(s(o, "signNo"))) == null) {
                out.add(no);
            }
        }
        return out;
    }

    /** Checks the sign number a bid carries; a free number is taken for the user on the way. */
    String useSign(JsonObject user, long auctionId, String signNo) {
        long uid = l(user, "id");
        String own = signOf(uid, auctionId);
        if (own != null) {
            if (signNo != null && !signNo.isEmpty() && !signNo.equals(own)) {
                throw StubServer.refuse("号牌不正确，请使用您的号牌 " + own);
            }
            return own;
        }
        if (signNo == null || signNo.isEmpty() || "null".equals(signNo)) {
            throw StubServer.refuse("请先选择号牌");
        }
        saveSign(uid, auctionId, signNo);
        return signNo;
    }

    void saveSign(long userId, long auctionId, String signNo) {
        if (signOf(userId, auctionId) != null) {
            throw StubServer.refuse("您已选择过本场号牌");
        }
        if (db.first("signs", o -> l(o, "auctionId") == auctionId && signNo.equals(s(o, "signNo"))) != null) {
            throw StubServer.refuse("该号牌已被占用，请重新选择");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("auctionId", auctionId);
        row.addProperty("signNo", signNo);
        db.insert("signs", "signId", row);
    }

    // ---- deposits and bidding credit ----

    /**
     * countPrice: paid, not returned quota deposits; countCredit: ten times that, the bidding
     * credit; finalPrice: credit in use (115% of the prices the user leads on lots still
     * bidding); available: what is left of the credit.
     */
    JsonObject quota(long userId) {
        long paid = 0;
        for (JsonObject d : db.where("deposits", o -> l(o, "userId") == userId)) {
            if ("1".equals(s(d, "depositType")) && "1".equals(s(d, "bondState"))) {
                paid += l(d, "depositAmount");
            }
        }
        long used = 0;
        for (JsonObject lot : db.t("lots")) {
            JsonObject top = top(l(lot, "lotId"));
            if (top != null && l(top, "userId") == userId && lotStatus(lot) == 2) {
                used += Math.round(l(top, "price") * 1.15);
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("countPrice", paid);
        q.addProperty("countCredit", paid * 10);
        q.addProperty("finalPrice", used);
        q.addProperty("available", Math.max(0, paid * 10 - used));
        return q;
    }

    /** A frozen deposit paid for this lot or for its special. */
    boolean lotDepositPaid(long userId, JsonObject lot) {
        return db.first("deposits", o -> l(o, "userId") == userId && "1".equals(s(o, "bondState"))
                && ("3".equals(s(o, "depositType")) && l(o, "lotId") == l(lot, "lotId")
                || "2".equals(s(o, "depositType")) && l(o, "specId") == l(lot, "specId"))) != null;
    }

    boolean blacklisted(long userId) {
        return db.first("blacklist", o -> l(o, "userId") == userId) != null;
    }

    /** Refuses a price that the user's deposits don't cover (115% of it against the credit). */
    void checkCredit(JsonObject user, JsonObject lot, long price) {
        long uid = l(user, "id");
        if (blacklisted(uid)) {
            throw StubServer.refuse("您的账号已被限制竞拍，请联系客服");
        }
        if (lotDepositPaid(uid, lot)) {
            return;
        }
        JsonObject q = quota(uid);
        long left = l(q, "available");
        JsonObject top = top(l(lot, "lotId"));
        if (top != null && l(top, "userId") == uid) {
            left += Math.round(l(top, "price") * 1.15);
        }
        if (price * 1.15 > left) {
            throw StubServer.refuse("您的保证金额度不足，请先缴纳保证金");
        }
    }

    // ---- bids ----

    JsonObject bid(JsonObject user, JsonObject lot, long price, String signNo, boolean half, boolean proxy) {
        JsonObject row = new JsonObject();
        row.addProperty("lotId", l(lot, "lotId"));
        row.addProperty("userId", l(user, "id"));
        row.addProperty("price", price);
        row.addProperty("signNo", signNo);
        row.addProperty("isHalf", half);
        row.addProperty("proxy", proxy);
        db.insert("bids", "bidId", row);
        if (auctionType(specOf(lot)) == 1 && lotEnd(lot) - now() < EXTEND_MS) {
            lot.addProperty("endTime", format(now() + EXTEND_MS));
        }
        return row;
    }

    /**
     * Proxy ceilings answer for their owners: while someone other than the leader has a ceiling
     * at or above the next price, the highest such ceiling bids the next price.
     */
    void runProxies(JsonObject lot) {
        long lotId = l(lot, "lotId");
        for (int i = 0; i < 500 && lotStatus(lot) == 2; i++) {
            JsonObject top = top(lotId);
            long leader = top == null ? 0 : l(top, "userId");
            long next = next(lot);
            JsonObject best = null;
            for (JsonObject p : db.where("proxies", o -> l(o, "lotId") == lotId)) {
                if (l(p, "userId") != leader && l(p, "maxPrice") >= next
                        && (best == null || l(p, "maxPrice") > l(best, "maxPrice"))) {
                    best = p;
                }
            }
            if (best == null) {
                return;
            }
            bid(user(l(best, "userId")), lot, next, s(best, "signNum"), false, true);
        }
    }

    /** Gives every sold lot without an order an unpaid order for its winner, with a notice. */
    void settle() {
        for (JsonObject lot : db.t("lots")) {
            long lotId = l(lot, "lotId");
            if (db.first("orders", o -> l(o, "lotId") == lotId) != null || lotStatus(lot) != 3) {
                continue;
            }
            JsonObject top = top(lotId);
            if (top == null) {
                continue;
            }
            JsonObject spec = specOf(lot);
            long when = auctionType(spec) == 1 ? Math.min(lotEnd(lot), now()) : now();
            JsonObject order = new JsonObject();
            order.addProperty("userId", l(top, "userId"));
            order.addProperty("lotId", lotId);
            order.addProperty("orderStatus", "1");
            order.addProperty("sendMode", "0");
            order.addProperty("createTime", format(when));
            db.insert("orders", "orderId", order);
            JsonObject msg = new JsonObject();
            msg.addProperty("userId", l(top, "userId"));
            msg.addProperty("title", "成交通知");
            msg.addProperty("content", "您在" + s(spec, "specName") + "中竞得 LOT " + l(lot, "lotNum") + " "
                    + s(lot, "lotName") + "，成交价 " + l(top, "price") + " 元，请在" + l(spec, "commDays") + "日内付款。");
            msg.addProperty("createTime", format(when));
            msg.addProperty("read", 0);
            db.insert("messages", "messageId", msg);
        }
    }

    // ---- records as the screens read them ----

    /** An auction runs while one of its specials runs, else is in preview while one is, else has ended. */
    JsonObject auctionView(JsonObject a) {
        List<JsonObject> specs = specsOf(l(a, "auctionId"));
        long start = Long.MAX_VALUE;
        long end = 0;
        int status = 3;
        for (JsonObject spec : specs) {
            start = Math.min(start, parse(s(spec, "start")));
            end = Math.max(end, specEnd(spec));
            int st = specStatus(spec);
            status = status == 2 || st == 2 ? 2 : Math.min(status, st);
        }
        JsonObject v = new JsonObject();
        Db.copy(v, a, "auctionId", "auctionName", "auctionType", "browseNum");
        v.addProperty("status", String.valueOf(status));
        v.addProperty("startTime", specs.isEmpty() ? "" : format(start));
        v.addProperty("endTime", specs.isEmpty() ? "" : format(end));
        v.addProperty("minUrl", abs(s(a, "minUrl")));
        return v;
    }

    /** Favourites ("favorites" rows) of type "1" (specials) or "2" (lots) on one of them. */
    int favNum(String type, long specLotId) {
        return db.where("favorites", o -> type.equals(s(o, "type")) && l(o, "specLotId") == specLotId).size();
    }

    JsonObject specView(JsonObject spec) {
        long specId = l(spec, "specId");
        int type = auctionType(spec);
        int status = specStatus(spec);
        List<JsonObject> lots = lotsOf(specId);
        long start = parse(s(spec, "start"));
        long end = specEnd(spec);
        // a timed special counts down to its end, a synchronous one to its start
        long countDown = type == 1 && status != 3 ? end - now() : type != 1 && status == 1 ? start - now() : 0;
        JsonObject v = new JsonObject();
        Db.copy(v, spec, "specId", "specName", "auctionId", "place", "browseNum", "sepecDepositVal", "defaultCommRatio",
                "commRatio", "commDays", "specDetails", "bondRule", "auctionNotice");
        v.addProperty("specNum", String.valueOf(l(spec, "specNum")));
        v.addProperty("auctionType", type);
        v.addProperty("status", String.valueOf(status));
        v.addProperty("startTime", format(start));
        v.addProperty("endTime", format(end));
        v.addProperty("countDown", Math.max(0, countDown / 1000));
        v.addProperty("hfileIds", abs(s(spec, "hfileIds")));
        v.addProperty("minUrl", abs(s(spec, "hfileIds")));
        v.addProperty("lotNumStart", lots.isEmpty() ? 0 : l(lots.get(0), "lotNum"));
        v.addProperty("lotNumEnd", lots.isEmpty() ? 0 : l(lots.get(lots.size() - 1), "lotNum"));
        v.addProperty("lotCount", lots.size());
        v.addProperty("favNum", favNum("1", specId));
        v.addProperty("liveStatus", live(spec) ? 1 : 0);
        v.addProperty("lotPdfUrl", abs("/files/spec/" + specId + ".pdf"));
        return v;
    }

    JsonObject lotView(JsonObject lot) {
        JsonObject spec = specOf(lot);
        int type = auctionType(spec);
        int status = lotStatus(lot);
        long deal = status == 3 ? current(lot) : 0;
        long now = now();
        long assessEnd = l(lot, "assessEndValue");
        JsonArray images = Db.arr(lot, "images");
        String first = images.size() > 0 ? abs(images.get(0).getAsString()) : "";
        JsonObject v = new JsonObject();
        Db.copy(v, lot, "lotId", "lotNum", "lotName", "lotAuthor", "createYear", "lotSize", "lotMaterialQuality",
                "startPrice", "assessValue", "assessEndValue", "featuresExit", "logisticsLimit", "viewNum", "minWidth",
                "minHigh", "lotDetail", "lotPhase");
        Db.copy(v, spec, "specId", "specNum", "specName", "auctionId", "defaultCommRatio", "commRatio", "commDays",
                "bondRule", "auctionNotice");
        v.addProperty("auctionType", type);
        v.addProperty("status", status);
        v.addProperty("startPriceStr", String.format("%,d", l(lot, "startPrice")));
        v.addProperty("currentPrice", current(lot));
        v.addProperty("dealPrice", deal);
        v.addProperty("tranPrice", deal);
        v.addProperty("evaluateStr", assessEnd == 0 ? "无底价"
                : String.format("¥%,d - ¥%,d", l(lot, "assessValue"), assessEnd));
        v.addProperty("favNum", favNum("2", l(lot, "lotId")));
        v.addProperty("minUrl", first);
        v.addProperty("mediumUrl", first);
        v.addProperty("vpicUrls", first);
        v.addProperty("hpicUrls", first);
        JsonArray pics = new JsonArray();
        for (int i = 0; i < images.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("url", abs(images.get(i).getAsString()));
            pics.add(p);
        }
        v.add("vpicUrlsList", pics);
        v.addProperty("countDown", type == 1 && status <= 2 ? Math.max(0, (lotEnd(lot) - now) / 1000) : 0);
        v.addProperty("stratCountDown", status == 1 ? Math.max(0, (parse(s(spec, "start")) - now) / 1000) : 0);
        v.addProperty("liveStatus", live(spec) ? 1 : 0);
        return v;
    }

    /**
     * An order of one won lot. The commission is the special's reduced ratio when paid (or, while
     * unpaid, still payable) within its commission days, else the default ratio.
     */
    JsonObject orderView(JsonObject o) {
        JsonObject lot = lot(l(o, "lotId"));
        JsonObject spec = specOf(lot);
        JsonObject v = lotView(lot);
        long goods = l(v, "dealPrice");
        long created = parse(s(o, "createTime"));
        long paidAt = s(o, "payTime") != null ? parse(s(o, "payTime")) : now();
        boolean early = paidAt - created <= l(spec, "commDays") * 24 * 3600 * 1000L;
        long ratio = early ? l(spec, "commRatio") : l(spec, "defaultCommRatio");
        long commission = Math.round(goods * ratio / 100.0);
        Db.copy(v, o, "orderId", "orderStatus", "sendMode", "courierNo");
        v.addProperty("vailOrderStatus", s(o, "orderStatus"));
        v.addProperty("goodsPrice", goods);
        v.addProperty("scaleRatio", ratio);
        v.addProperty("commission", commission);
        v.addProperty("totalPrice", goods + commission);
        return v;
    }
}
