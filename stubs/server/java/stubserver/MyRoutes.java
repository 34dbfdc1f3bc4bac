/*
 * Stand-in for the app's own server (not served by any registry): the user's own lists of the
 * replacement server (messages, auction history, sign numbers, lots and specials being bid on,
 * favourites) and the news and catalogue lists.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Db.l;
import static stubserver.Db.s;
import static stubserver.StubServer.done;
import static stubserver.StubServer.refuse;

class MyRoutes {

    static void register(StubServer s) {
        Db db = s.db;
        Model m = s.m;

        // ---- messages: reading a page of the list marks its messages read ----
        s.on("GET", "/customer/message/messagelist", r -> {
            long uid = l(r.user(), "id");
            List<JsonObject> rows = db.where("messages", o -> l(o, "userId") == uid);
            rows.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
            JsonObject page = StubServer.page(rows, r.n("current"), r.n("size"));
            JsonArray records = new JsonArray();
            for (JsonElement e : page.getAsJsonArray("records")) {
                JsonObject v = new JsonObject();
                Db.copy(v, e.getAsJsonObject(), "messageId", "title", "content", "createTime");
                records.add(v);
                e.getAsJsonObject().addProperty("read", 1);
            }
            page.add("records", records);
            return page;
        });
        s.on("POST", "/customer/message/deletemessage", r -> {
            long uid = l(r.user(), "id");
            long id = r.n("messageId");
            if (!db.t("messages").removeIf(o -> l(o, "messageId") == id && l(o, "userId") == uid)) {
                throw refuse("消息不存在");
            }
            return done("删除成功");
        });
        // data.code "0": there are unread messages, "1": none
        s.on("GET", "/customer/message/getReadMessage", r -> {
            long uid = l(r.user(), "id");
            int unread = db.where("messages", o -> l(o, "userId") == uid && l(o, "read") == 0).size();
            JsonObject v = new JsonObject();
            v.addProperty("code", unread > 0 ? "0" : "1");
            return v;
        });

        // ---- auction history: type 1 lots won, type 2 ended lots bid on ----
        s.on("GET", "/customer/follow/historyauction", r -> {
            long uid = l(r.user(), "id");
            long type = r.n("type");
            List<JsonObject> lots = new ArrayList<>(db.t("lots"));
            lots.sort((a, b) -> Long.compare(m.lotEnd(b), m.lotEnd(a)));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject lot : lots) {
                int st = m.lotStatus(lot);
                JsonObject top = m.top(l(lot, "lotId"));
                boolean won = st == 3 && top != null && l(top, "userId") == uid;
                boolean bid = st >= 3 && bidOn(db, uid, l(lot, "lotId"));
                if (type == 1 ? won : bid) {
                    rows.add(m.lotView(lot));
                }
            }
            return StubServer.page(rows, 1, rows.size());
        });
        s.on("GET", "/customer/follow/mysignno", r -> {
            long uid = l(r.user(), "id");
            JsonArray out = new JsonArray();
            for (JsonObject sign : db.where("signs", o -> l(o, "userId") == uid)) {
                JsonObject v = new JsonObject();
                v.addProperty("auctionName", s(m.auction(l(sign, "auctionId")), "auctionName"));
                v.addProperty("signNo", s(sign, "signNo"));
                out.add(v);
            }
            return out;
        });

        // ---- bidding now: open lots with the user's bids or proxy ceilings ----
        s.on("GET", "/customer/follow/wantauctionFlag", r -> !open(m, l(r.user(), "id")).isEmpty());
        s.on("GET", "/customer/follow/wantauctionlot", r -> {
            long uid = l(r.user(), "id");
            JsonArray timed = new JsonArray();
            JsonArray sync = new JsonArray();
            for (JsonObject lot : open(m, uid)) {
                JsonObject v = m.lotView(lot);
                JsonObject top = m.top(l(lot, "lotId"));
                JsonObject mine = null;
                for (JsonObject b : m.bids(l(lot, "lotId"))) {
                    if (l(b, "userId") == uid && (mine == null || l(b, "bidId") > l(mine, "bidId"))) {
                        mine = b;
                    }
                }
                // type 1: the user's last bid was placed by hand, 2: by the proxy ceiling
                v.addProperty("type", mine != null && !Db.b(mine, "proxy") ? 1 : 2);
                // state 1: leading, 2: outbid
                v.addProperty("state", top != null && l(top, "userId") == uid ? 1 : 2);
                (l(v, "auctionType") == 1 ? timed : sync).add(v);
            }
            JsonObject d = new JsonObject();
            d.add("lotPartakeDtoList", timed);
            d.add("listVos", sync);
            return d;
        });
        s.on("GET", "/customer/follow/wantauctionspec", r -> {
            long uid = l(r.user(), "id");
            JsonArray out = new JsonArray();
            for (JsonObject spec : db.t("specs")) {
                if (m.specStatus(spec) == 3) {
                    continue;
                }
                boolean in = m.signOf(uid, l(spec, "auctionId")) != null;
                for (JsonObject lot : open(m, uid)) {
                    in |= l(lot, "specId") == l(spec, "specId");
                }
                if (in) {
                    out.add(m.specView(spec));
                }
            }
            return out;
        });

        // ---- favourites ----
        s.on("GET", "/customer/favoritesspec/myfavlot", r -> favourites(m, l(r.user(), "id"), "2"));
        s.on("GET", "/customer/favoritesspec/myfavspec", r -> favourites(m, l(r.user(), "id"), "1"));

        // ---- news and catalogues ----
        // news newest first
        StubServer.Route news = r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : db.t("news")) {
                rows.add(BrowseRoutes.newsView(s, n));
            }
            rows.sort((a, b) -> s(b, "infoTime").compareTo(s(a, "infoTime")));
            return StubServer.page(rows, r.n("current"), r.n("size"));
        };
        s.on("GET", "/customer/newsinfo/newsinfolist", news);
        s.on("POST", "/customer/search/getNewsList", news);
        s.on("POST", "/manage/speclot/page", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : db.t("catalogues")) {
                JsonObject v = new JsonObject();
                v.addProperty("catalogName", s(c, "catalogName"));
                v.addProperty("specName", s(m.spec(l(c, "specId")), "specName"));
                v.addProperty("hpicUrls", m.abs(s(c, "hpicUrls")));
                v.addProperty("fileUrl", m.abs("/page/catalogue/" + l(c, "catalogId")));
                rows.add(v);
            }
            return StubServer.page(rows, r.n("current"), r.n("size"));
        });
        // A catalogue as the app's web view shows it: the special's lots with estimate and start price.
        s.on("GET", "/page/catalogue/*", r -> {
            JsonObject c = db.find("catalogues", "catalogId", Db.num(r.tail));
            JsonObject spec = c == null ? null : m.spec(l(c, "specId"));
            if (spec == null) {
                throw new StubServer.Refusal(404, "图录不存在");
            }
            StringBuilder body = new StringBuilder("<h3>" + s(c, "catalogName") + "</h3><p>" + s(spec, "specName") + "</p>");
            for (JsonObject lot : m.lotsOf(l(spec, "specId"))) {
                JsonArray images = Db.arr(lot, "images");
                if (images.size() > 0) {
                    body.append("<img src=\"").append(m.abs(images.get(0).getAsString())).append("\" width=\"100%\">");
                }
                body.append(String.format("<p>LOT %d %s %s<br>", l(lot, "lotNum"),
                        s(lot, "lotAuthor") == null ? "" : s(lot, "lotAuthor"), s(lot, "lotName")));
                if (l(lot, "assessValue") > 0) {
                    body.append(String.format("估价 RMB %,d - %,d，", l(lot, "assessValue"), l(lot, "assessEndValue")));
                }
                body.append(String.format("起拍价 RMB %,d</p>", l(lot, "startPrice")));
            }
            return BrowseRoutes.html(s(c, "catalogName"), body.toString());
        });
    }

    private static boolean bidOn(Db db, long uid, long lotId) {
        return db.first("bids", o -> l(o, "userId") == uid && l(o, "lotId") == lotId) != null;
    }

    /** Lots in preview or bidding that the user has bid on or set a proxy ceiling for. */
    private static List<JsonObject> open(Model m, long uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject lot : m.db.t("lots")) {
            long lotId = l(lot, "lotId");
            if (m.lotStatus(lot) <= 2 && (bidOn(m.db, uid, lotId)
                    || m.db.first("proxies", o -> l(o, "userId") == uid && l(o, "lotId") == lotId) != null)) {
                out.add(lot);
            }
        }
        return out;
    }

    /** The user's favourite specials (type "1") or lots (type "2"). */
    private static JsonArray favourites(Model m, long uid, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject f : m.db.where("favorites", o -> l(o, "userId") == uid && type.equals(s(o, "type")))) {
            long id = l(f, "specLotId");
            out.add("1".equals(type) ? m.specView(m.spec(id)) : m.lotView(m.lot(id)));
        }
        return out;
    }
}
