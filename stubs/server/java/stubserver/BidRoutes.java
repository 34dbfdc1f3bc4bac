/*
 * Stand-in for the app's own server (not served by any registry): lot detail, follow and
 * favourite, sign numbers, timed bids, proxy ceilings and the live room of the replacement
 * server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Db.l;
import static stubserver.Db.s;
import static stubserver.StubServer.done;
import static stubserver.StubServer.refuse;

class BidRoutes {

    static void register(StubServer s) {
        Db db = s.db;
        Model m = s.m;

        // ---- lot detail ----
        s.on("GET", "/customer/lot/lotDetail", r -> {
            JsonObject v = m.lotView(lot(m, r.n("lotId")));
            // the detail screens know 1 preview, 2 bidding, 3 ended (sold or not)
            v.addProperty("status", String.valueOf(Math.min(3, l(v, "status"))));
            return v;
        });
        // resultCode 0: the lot takes a deposit of its own
        s.on("GET", "/customer/lot/lotBondShow", r -> {
            JsonObject v = new JsonObject();
            v.addProperty("resultCode", l(lot(m, r.n("lotId")), "featuresBonded") == 1 ? 0 : 1);
            return v;
        });

        // ---- follow and favourite; type "1" a special, "2" a lot ----
        s.on("GET", "/customer/follow/followstatus", r -> {
            long uid = l(r.user(), "id");
            String type = r.p("followType");
            long id = r.n("specLotId");
            JsonObject v = new JsonObject();
            v.addProperty("fav", db.first("favorites", mark(uid, type, id)) != null);
            v.addProperty("follow", db.first("follows", mark(uid, type, id)) != null);
            return v;
        });
        s.on("POST", "/customer/favoritesspec/addfav", r -> mark(m, r, "favorites", r.p("favType"), true, "收藏成功"));
        s.on("POST", "/customer/favoritesspec/removefav", r -> mark(m, r, "favorites", r.p("favType"), false, "已取消收藏"));
        s.on("POST", "/customer/follow/addfollow", r -> mark(m, r, "follows", r.p("followType"), true, "关注成功，开拍前将提醒您"));
        s.on("POST", "/customer/follow/removefollow", r -> mark(m, r, "follows", r.p("followType"), false, "已取消关注"));

        // ---- sign (bidder) numbers, one per user and auction ----
        s.on("GET", "/proxy/sign/isSetSignNo", r -> m.signOf(l(r.user(), "id"), auction(m, r.n("auctionId"))) != null);
        s.on("GET", "/proxy/sign/getSignNumList", r -> m.signChoices(l(r.user(), "id"), auction(m, r.n("auctionId"))));
        s.on("GET", "/limit/sign/getSignNumList", r -> {
            long uid = l(r.user(), "id");
            return m.signChoices(uid, l(m.specOf(lot(m, r.n("lotId"))), "auctionId"));
        });
        s.on("POST", "/proxy/sign/saveSign", r -> {
            long uid = l(r.user(), "id");
            long auctionId = auction(m, r.n("auctionId"));
            String signNo = r.p("signNo");
            if (signNo == null || !signNo.matches("\\d+")) {
                throw refuse("请选择号牌");
            }
            m.saveSign(uid, auctionId, signNo);
            return done("号牌选择成功");
        });

        // ---- timed bids ----
        s.on("GET", "/limit/timeauct/auctseniority", r -> {
            JsonObject u = r.user();
            JsonObject lot = lot(m, r.n("lotId"));
            if (m.blacklisted(l(u, "id"))) {
                throw refuse("您的账号已被限制竞拍，请联系客服");
            }
            if (!m.lotDepositPaid(l(u, "id"), lot) && l(m.quota(l(u, "id")), "available") <= 0) {
                throw refuse("请先缴纳保证金");
            }
            return done("可以出价");
        });
        // the bid record is public: guests see it on the lot's page too
        s.on("GET", "/limit/timeauct/getRealTimePrice", r -> {
            JsonObject lot = lot(m, r.n("lotId"));
            JsonObject v = new JsonObject();
            v.add("auctDetails", bidList(m, lot));
            v.addProperty("endTime", m.lotStatus(lot) == 2 ? Math.max(0, (m.lotEnd(lot) - m.now()) / 1000) : 0);
            v.addProperty("currentPrice", m.current(lot));
            return v;
        });
        s.on("POST", "/limit/timeauct/auct", r -> {
            JsonObject u = r.user();
            JsonObject lot = lot(m, r.n("lotId"));
            if (m.auctionType(m.specOf(lot)) != 1) {
                throw refuse("该拍品不是限时拍");
            }
            long price = r.n("price");
            long next = m.next(lot);
            // the price rule before the leader rule: a bid repeated at a price taken is too low
            if (m.lotStatus(lot) == 2 && price < next) {
                throw refuse(m.current(lot) == 0 ? "出价不能低于起拍价 " + next : "出价低于当前价加一个加价幅度，最低出价 " + next);
            }
            checkBidder(m, u, lot);
            m.checkCredit(u, lot, price);
            String sign = m.useSign(u, l(m.specOf(lot), "auctionId"), r.p("signNum"));
            m.bid(u, lot, price, sign, false, false);
            m.runProxies(lot);
            return done("出价成功");
        });
        s.on("GET", "/limit/lotproxy/gettimeprice", r -> {
            r.user();
            return m.shownPrice(lot(m, r.n("lotId")));
        });

        // ---- proxy ceilings, one per user and lot ----
        s.on("GET", "/limit/lotproxy/getProxy", r -> {
            long uid = l(r.user(), "id");
            long lotId = r.n("lotId");
            JsonObject p = db.first("proxies", o -> l(o, "userId") == uid && l(o, "lotId") == lotId);
            JsonObject v = new JsonObject();
            v.addProperty("id", l(p, "id"));
            v.addProperty("maxPrice", l(p, "maxPrice"));
            return v;
        });
        // ceilings to choose from: from the next valid bid, above lastPrice (the old ceiling) if sent
        StubServer.Route proxyScale = r -> {
            r.user();
            long from = m.next(lot(m, r.n("lotId")));
            long last = r.n("lastPrice");
            if (last > 0) {
                from = Math.max(from, last + Model.step(last));
            }
            return Model.ladder(from, 20);
        };
        s.on("GET", "/limit/lotproxy/getProxyScale", proxyScale);
        s.on("GET", "/proxy/lotproxy/getProxyScale", proxyScale);
        StubServer.Route addProxy = r -> {
            JsonObject u = r.user();
            long uid = l(u, "id");
            JsonObject lot = lot(m, r.n("lotId"));
            int status = m.lotStatus(lot);
            if (status > 2) {
                throw refuse("拍品已结束");
            }
            if (l(u, "examineStatus") != 2) {
                throw refuse("请先完成实名认证");
            }
            long max = r.n("maxPrice");
            long next = m.next(lot);
            if (max < next) {
                throw refuse("代理出价不能低于 " + next);
            }
            m.checkCredit(u, lot, max);
            String sign = m.useSign(u, l(m.specOf(lot), "auctionId"), r.p("signNum"));
            // A change names the user's ceiling by its id; without one a new ceiling is set.
            long pid = r.n("id");
            JsonObject p = db.first("proxies", o -> l(o, "userId") == uid && l(o, "lotId") == l(lot, "lotId") && (pid == 0 || l(o, "id") == pid));
            if (p == null && pid != 0) {
                throw refuse("代理出价不存在");
            }
            if (p == null) {
                p = new JsonObject();
                p.addProperty("userId", uid);
                p.addProperty("lotId", l(lot, "lotId"));
                db.insert("proxies", "id", p);
            }
            p.addProperty("maxPrice", max);
            p.addProperty("signNum", sign);
            m.runProxies(lot);
            return done("代理出价设置成功");
        };
        s.on("POST", "/limit/lotproxy/addProxy", addProxy);
        s.on("POST", "/proxy/lotproxy/addProxy", addProxy);
        s.on("GET", "/limit/lotproxy/cancelProxy", r -> {
            long uid = l(r.user(), "id");
            long id = r.n("id");
            if (!db.t("proxies").removeIf(o -> l(o, "id") == id && l(o, "userId") == uid)) {
                throw refuse("没有可取消的代理出价");
            }
            return done("取消成功");
        });

        // ---- live room of a synchronous special ----
        s.on("POST", "/proxy/lotauctbase/pushPrice", r -> {
            JsonObject u = r.user();
            long specNum = r.n("specNum");
            long auctionId = r.n("auctionId");
            JsonObject spec = db.first("specs", o -> l(o, "specNum") == specNum && (auctionId == 0 || l(o, "auctionId") == auctionId));
            if (spec == null) {
                throw refuse("专场不存在");
            }
            JsonObject lot = m.currentLot(spec);
            if (lot == null) {
                throw refuse("当前没有正在竞价的拍品");
            }
            checkBidder(m, u, lot);
            long price = r.n("price");
            boolean half = Db.b(r.body, "pushPriceIsHalf");
            if (half) {
                if (!m.halfAllowed(lot)) {
                    throw refuse("当前不能出半口价");
                }
                if (price > 0 && price != m.nextHalf(lot)) {
                    throw refuse("价格已变化，请重新出价");
                }
                price = m.nextHalf(lot);
            } else {
                price = price > 0 ? price : m.next(lot);
                if (price < m.next(lot)) {
                    throw refuse("出价低于当前价加一个加价幅度，最低出价 " + m.next(lot));
                }
            }
            String sign = m.signOf(l(u, "id"), l(spec, "auctionId"));
            if (sign == null) {
                throw refuse("请先选择号牌");
            }
            m.checkCredit(u, lot, price);
            m.bid(u, lot, price, sign, half, false);
            m.runProxies(lot);
            return done("出价成功");
        });
        s.on("GET", "/proxy/lotauctbase/getCurrentLotInfo/*", r -> {
            JsonObject u = r.user();
            JsonObject spec = spec(m, Db.num(r.tail));
            List<JsonObject> lots = m.lotsOf(l(spec, "specId"));
            JsonObject lot = m.currentLot(spec);
            for (int i = 0; lot == null && i < lots.size(); i++) {
                lot = m.lotStatus(lots.get(i)) == 1 ? lots.get(i) : null;
            }
            if (lot == null && !lots.isEmpty()) {
                lot = lots.get(lots.size() - 1);
            }
            if (lot == null) {
                return null;
            }
            JsonObject top = m.top(l(lot, "lotId"));
            long next = m.next(lot);
            boolean half = m.halfAllowed(lot);
            long mine = 0;
            for (JsonObject b : m.bids(l(lot, "lotId"))) {
                if (l(b, "userId") == l(u, "id")) {
                    mine = Math.max(mine, l(b, "price"));
                }
            }
            JsonObject v = new JsonObject();
            v.addProperty("auctNum", lots.indexOf(lot) + 1);
            v.addProperty("lotId", l(lot, "lotId"));
            v.addProperty("lotNum", l(lot, "lotNum"));
            v.addProperty("lotName", s(lot, "lotName"));
            JsonArray images = Db.arr(lot, "images");
            v.addProperty("lotImageUrl", images.size() > 0 ? m.abs(images.get(0).getAsString()) : "");
            boolean noReserve = l(lot, "assessEndValue") == 0;
            v.addProperty("assessValue", noReserve ? "" : String.valueOf(l(lot, "assessValue")));
            v.addProperty("assessEndValue", noReserve ? "" : String.valueOf(l(lot, "assessEndValue")));
            v.addProperty("currentPrice", m.shownPrice(lot));
            v.addProperty("nextPrice", next);
            v.addProperty("nextPriceStr", String.format("%,d", next));
            v.addProperty("nextHalfPrice", half ? m.nextHalf(lot) : 0);
            v.addProperty("nextHalfPriceStr", half ? String.format("%,d", m.nextHalf(lot)) : "");
            v.addProperty("showHalfPrice", half);
            v.addProperty("state", m.lotStatus(lot));
            v.addProperty("tempUserId", top == null ? 0 : l(top, "userId"));
            v.addProperty("userPrice", mine);
            v.add("lotAuctMsgList", bidList(m, lot));
            return v;
        });
        s.on("GET", "/proxy/deposit/getLimitDeposit", r -> {
            long uid = l(r.user(), "id");
            String sign = m.signOf(uid, auction(m, r.n("auctionId")));
            JsonObject v = new JsonObject();
            v.addProperty("signNo", sign == null ? "" : sign);
            v.addProperty("remainAmount", l(m.quota(uid), "available"));
            return v;
        });
        s.on("GET", "/proxy/lotauctbase/getLotCensus/*", r -> {
            r.user();
            JsonObject spec = spec(m, Db.num(r.tail));
            long wait = 0;
            long sold = 0;
            long unsold = 0;
            long turnover = 0;
            for (JsonObject lot : m.lotsOf(l(spec, "specId"))) {
                int st = m.lotStatus(lot);
                wait += st == 1 ? 1 : 0;
                unsold += st == 4 ? 1 : 0;
                if (st == 3) {
                    sold++;
                    turnover += m.current(lot);
                }
            }
            JsonObject v = new JsonObject();
            v.addProperty("waitLot", wait);
            v.addProperty("turnover", turnover);
            v.addProperty("turnoverRate", sold + unsold == 0 ? 0 : Math.round(sold * 100.0 / (sold + unsold)));
            return v;
        });
        // the special's price ladder (every valid full bid), from the step rule
        s.on("GET", "/proxy/lotauctbase/getVariableScale/*", r -> {
            r.user();
            long top = 100000;
            for (JsonObject lot : m.lotsOf(l(spec(m, Db.num(r.tail)), "specId"))) {
                top = Math.max(top, Math.max(l(lot, "assessEndValue"), l(lot, "startPrice")) * 3);
            }
            JsonArray out = new JsonArray();
            for (long p = 100; p <= top; p += Model.step(p)) {
                JsonObject one = new JsonObject();
                one.addProperty("onePrice", p);
                out.add(one);
            }
            return out;
        });
        // the live room's lot drawer: ten lots around the one on sale; tag "1" pages back from
        // small, tag "2" forward from big (lot numbers)
        s.on("GET", "/customer/spec/getLotNowList", r -> {
            JsonObject spec = spec(m, r.n("specId"));
            List<JsonObject> lots = m.lotsOf(l(spec, "specId"));
            long small = Db.num(r.p("small"));
            long big = Db.num(r.p("big"));
            List<JsonObject> window = new ArrayList<>();
            if ("1".equals(r.p("tag")) && small > 0) {
                for (JsonObject lot : lots) {
                    if (l(lot, "lotNum") < small) {
                        window.add(lot);
                    }
                }
                window = window.subList(Math.max(0, window.size() - 10), window.size());
            } else if ("2".equals(r.p("tag")) && big > 0) {
                for (JsonObject lot : lots) {
                    if (l(lot, "lotNum") > big && window.size() < 10) {
                        window.add(lot);
                    }
                }
            }
            if (window.isEmpty()) {
                JsonObject cur = m.currentLot(spec);
                int from = cur == null ? 0 : Math.max(0, lots.indexOf(cur) - 2);
                if ("2".equals(r.p("tag"))) {
                    from = Math.max(0, lots.size() - 10);
                } else if ("1".equals(r.p("tag"))) {
                    from = 0;
                }
                window = lots.subList(Math.min(from, lots.size()), Math.min(lots.size(), from + 10));
            }
            JsonArray out = new JsonArray();
            for (JsonObject lot : window) {
                out.add(m.lotView(lot));
            }
            JsonObject v = new JsonObject();
            v.addProperty("small", window.isEmpty() ? -1 : l(window.get(0), "lotNum"));
            v.addProperty("big", window.isEmpty() ? -1 : l(window.get(window.size() - 1), "lotNum"));
            v.add("lotListVos", out);
            return v;
        });
        s.on("GET", "/manage/liveaddress/*", r -> {
            JsonObject spec = spec(m, Db.num(r.tail));
            if (!m.live(spec) || s(spec, "liveAddress") == null || s(spec, "liveAddress").isEmpty()) {
                throw refuse("直播未开始");
            }
            return m.abs(s(spec, "liveAddress"));
        });
        // the special's corrigendum (the app only reads it: it always sends an empty one)
        s.on("POST", "/manage/specialperformance/getAndUpdateCorrigendum", r -> {
            JsonObject v = new JsonObject();
            v.addProperty("corrigendum", s(spec(m, r.n("specId")), "corrigendum"));
            return v;
        });
    }

    static JsonObject lot(Model m, long id) {
        JsonObject lot = m.lot(id);
        if (lot == null) {
            throw refuse("拍品不存在");
        }
        return lot;
    }

    static JsonObject spec(Model m, long id) {
        JsonObject spec = m.spec(id);
        if (spec == null) {
            throw refuse("专场不存在");
        }
        return spec;
    }

    private static long auction(Model m, long id) {
        if (m.auction(id) == null) {
            throw refuse("拍卖会不存在");
        }
        return id;
    }

    private static Predicate<JsonObject> mark(long uid, String type, long specLotId) {
        return o -> l(o, "userId") == uid && type.equals(s(o, "type")) && l(o, "specLotId") == specLotId;
    }

    /** Adds or removes the user's favourite or follow (a "favorites" or "follows" row) of a special (type "1") or lot (type "2"). */
    private static StubServer.Done mark(Model m, StubServer.Req r, String table, String type, boolean add, String msg) {
        long uid = l(r.user(), "id");
        long id = r.n("specLotId");
        if (("1".equals(type) ? m.spec(id) : "2".equals(type) ? m.lot(id) : null) == null) {
            throw refuse("1".equals(type) ? "专场不存在" : "拍品不存在");
        }
        m.db.t(table).removeIf(mark(uid, type, id));
        if (add) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", uid);
            row.addProperty("type", type);
            row.addProperty("specLotId", id);
            m.db.t(table).add(row);
        }
        return done(msg);
    }

    /** The rules every bid shares: the lot is bidding, the user is verified and not leading. */
    private static void checkBidder(Model m, JsonObject u, JsonObject lot) {
        if (m.lotStatus(lot) != 2) {
            throw refuse(m.lotStatus(lot) == 1 ? "拍品尚未开拍" : "拍品已结束");
        }
        if (l(u, "examineStatus") != 2) {
            throw refuse("请先完成实名认证");
        }
        JsonObject top = m.top(l(lot, "lotId"));
        if (top != null && l(top, "userId") == l(u, "id")) {
            throw refuse("您已是当前最高出价者");
        }
    }

    /** The lot's bids, highest first; state 1 the leading bid, 2 outbid. */
    private static JsonArray bidList(Model m, JsonObject lot) {
        JsonArray out = new JsonArray();
        List<JsonObject> bids = m.bids(l(lot, "lotId"));
        for (JsonObject b : bids) {
            JsonObject v = new JsonObject();
            v.addProperty("nickName", s(m.user(l(b, "userId")), "nickname"));
            Db.copy(v, b, "signNo", "price");
            v.addProperty("state", b == bids.get(0) ? 1 : 2);
            out.add(v);
        }
        return out;
    }
}
