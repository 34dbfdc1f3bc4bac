/*
 * Stand-in for the app's own server (not served by any registry): home page, calendar, auctions
 * and specials by date, special detail and lot lists, search, browse counts, the version check
 * and the served pictures, pages and catalogue files of the replacement server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.Db.l;
import static stubserver.Db.parse;
import static stubserver.Db.s;
import static stubserver.StubServer.refuse;

class BrowseRoutes {

    static void register(StubServer s) {
        Db db = s.db;
        Model m = s.m;

        // ---- home ----
        s.on("GET", "/customer/homepage/index", r -> {
            JsonObject d = new JsonObject();
            List<JsonObject> banners = new ArrayList<>(db.t("banners"));
            banners.sort(Comparator.comparingLong(o -> l(o, "sort")));
            JsonArray bannerList = new JsonArray();
            for (JsonObject b : banners) {
                JsonObject v = b.deepCopy();
                v.addProperty("picUrl", m.abs(s(b, "picUrl")));
                bannerList.add(v);
            }
            d.add("bannerList", bannerList);
            JsonArray live = new JsonArray();
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject spec : db.t("specs")) {
                if (m.live(spec)) {
                    live.add(m.specView(spec));
                }
                if (m.specStatus(spec) != 3) {
                    open.add(spec);
                }
            }
            d.add("liveList", live);
            open.sort((a, b) -> m.specStatus(a) != m.specStatus(b) ? m.specStatus(b) - m.specStatus(a)
                    : Long.compare(l(b, "browseNum"), l(a, "browseNum")));
            d.add("specList", views(open, 4, m::specView));
            List<JsonObject> lots = db.where("lots", o -> m.lotStatus(o) <= 2);
            lots.sort((a, b) -> Long.compare(l(b, "viewNum"), l(a, "viewNum")));
            d.add("lotList", views(lots, 6, m::lotView));
            List<JsonObject> news = new ArrayList<>(db.t("news"));
            news.sort((a, b) -> s(b, "infoTime").compareTo(s(a, "infoTime")));
            d.add("infoList", views(news, 3, o -> newsView(s, o)));
            return d;
        });
        s.on("GET", "/customer/appversion/latestversion", r -> {
            long type = r.n("appType");
            JsonObject best = null;
            for (JsonObject v : db.where("versions", o -> l(o, "appType") == type)) {
                if (best == null || l(v, "versionCode") > l(best, "versionCode")) {
                    best = v;
                }
            }
            if (best == null) {
                throw refuse("暂无版本信息");
            }
            JsonObject v = best.deepCopy();
            v.addProperty("downloadUrl", m.abs(s(best, "downloadUrl")));
            return v;
        });

        // ---- calendar and lists by date ----
        s.on("GET", "/customer/auction/auctioncalendar", r -> {
            Date center = date(r.p("date"));
            long from = center.getTime() - 62L * 24 * 3600 * 1000;
            long to = center.getTime() + 62L * 24 * 3600 * 1000;
            TreeMap<String, JsonObject> days = new TreeMap<>();
            for (JsonObject spec : db.t("specs")) {
                int type = m.auctionType(spec);
                for (String day : days(parse(s(spec, "start")), m.specEnd(spec))) {
                    long t = parse(day + " 00:00:00");
                    if (t < from || t > to) {
                        continue;
                    }
                    JsonObject e = days.computeIfAbsent(day, k -> new JsonObject());
                    e.addProperty("num", l(e, "num") + 1);
                    String old = s(e, "type");
                    e.addProperty("type", old == null || old.equals(String.valueOf(type)) ? String.valueOf(type) : "3");
                }
            }
            JsonObject out = new JsonObject();
            for (String day : days.keySet()) {
                out.add(day, days.get(day));
            }
            return out;
        });
        s.on("GET", "/customer/auction/speclistbydate", r -> {
            String day = dayOf(r.p("date"));
            List<JsonObject> specs = db.where("specs", o -> day == null || runsOn(m, o, day));
            specs.sort(bySpecOrder(m));
            return views(specs, Integer.MAX_VALUE, m::specView);
        });
        s.on("GET", "/customer/auction/auctionlistbydate", r -> {
            String day = dayOf(r.p("date"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : db.t("auctions")) {
                List<JsonObject> specs = new ArrayList<>();
                for (JsonObject spec : m.specsOf(l(a, "auctionId"))) {
                    if (day == null || runsOn(m, spec, day)) {
                        specs.add(spec);
                    }
                }
                if (!specs.isEmpty()) {
                    JsonObject v = m.auctionView(a);
                    v.add("specList", views(specs, Integer.MAX_VALUE, m::specView));
                    list.add(v);
                }
            }
            list.sort((a, b) -> rank(s(a, "status")) != rank(s(b, "status")) ? rank(s(a, "status")) - rank(s(b, "status"))
                    : s(b, "startTime").compareTo(s(a, "startTime")));
            return slice(list, r);
        });
        // No auction (0, as the home page's "more" over the hot specials sends): every special.
        s.on("GET", "/customer/auction/auctionlistbyAuctionId", r -> {
            long auctionId = r.n("auctionId");
            if (auctionId != 0 && m.auction(auctionId) == null) {
                throw refuse("拍卖会不存在");
            }
            List<JsonObject> rows = auctionId != 0 ? m.specsOf(auctionId) : new ArrayList<>(db.t("specs"));
            if (auctionId == 0) {
                rows.sort(bySpecOrder(m));
            }
            List<JsonObject> specs = new ArrayList<>();
            for (JsonObject spec : rows) {
                specs.add(m.specView(spec));
            }
            return slice(specs, r);
        });

        // ---- special detail and its lots ----
        s.on("GET", "/customer/spec/specdetails", r -> {
            JsonObject spec = m.spec(r.n("specId"));
            if (spec == null) {
                throw refuse("专场不存在");
            }
            return m.specView(spec);
        });
        s.on("GET", "/customer/spec/lotlist", r -> {
            String word = r.p("lotName");
            List<JsonObject> lots = new ArrayList<>();
            for (JsonObject lot : m.lotsOf(r.n("specId"))) {
                if (word == null || word.isEmpty() || "null".equals(word) || contains(lot, word, "lotName", "lotAuthor")) {
                    lots.add(lot);
                }
            }
            String column = r.n("orderColumn") == 2 ? "assessValue" : "lotNum";
            Comparator<JsonObject> c = Comparator.comparingLong(o -> l(o, column));
            lots.sort("desc".equals(r.p("direction")) ? c.reversed() : c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject lot : lots) {
                rows.add(m.lotView(lot));
            }
            return StubServer.page(rows, r.n("current"), r.n("size"));
        });

        // ---- search ----
        s.on("GET", "/customer/search/getTagByType", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : db.where("tags", o -> l(o, "tagType") == r.n("tagType"))) {
                JsonObject v = new JsonObject();
                v.addProperty("tagId", l(t, "tagId"));
                v.addProperty("tagName", s(t, "tagName"));
                out.add(v);
            }
            return out;
        });
        s.on("POST", "/customer/search/getAuctionList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.t("auctions")) {
                List<JsonObject> lots = new ArrayList<>();
                boolean named = contains(a, r.p("searchStr"), "auctionName");
                for (JsonObject spec : m.specsOf(l(a, "auctionId"))) {
                    named |= contains(spec, r.p("searchStr"), "specName");
                    lots.addAll(m.lotsOf(l(spec, "specId")));
                }
                if (named && tagged(r, lots)) {
                    rows.add(m.auctionView(a));
                }
            }
            return StubServer.page(sorted(r, rows, "browseNum"), r.n("current"), r.n("size"));
        });
        s.on("POST", "/customer/search/getSpecList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject spec : db.t("specs")) {
                boolean named = contains(spec, r.p("searchStr"), "specName")
                        || contains(m.auction(l(spec, "auctionId")), r.p("searchStr"), "auctionName");
                if (named && tagged(r, m.lotsOf(l(spec, "specId")))) {
                    rows.add(m.specView(spec));
                }
            }
            return StubServer.page(sorted(r, rows, "browseNum"), r.n("current"), r.n("size"));
        });
        s.on("POST", "/customer/search/getLotList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject lot : db.t("lots")) {
                List<JsonObject> one = new ArrayList<>();
                one.add(lot);
                if (contains(lot, r.p("searchStr"), "lotName", "lotAuthor", "lotMaterialQuality") && tagged(r, one)) {
                    rows.add(m.lotView(lot));
                }
            }
            return StubServer.page(sorted(r, rows, "viewNum"), r.n("current"), r.n("size"));
        });
        // source 1: auction, 2: special, 3: lot
        s.on("POST", "/customer/like/addBrowse", r -> {
            long id = r.n("id");
            long source = r.n("source");
            JsonObject row = source == 1 ? m.auction(id) : source == 2 ? m.spec(id) : source == 3 ? m.lot(id) : null;
            if (row == null) {
                throw refuse("浏览对象不存在");
            }
            String field = source == 3 ? "viewNum" : "browseNum";
            row.addProperty(field, l(row, field) + 1);
            return true;
        });

        // ---- served files ----
        s.on("GET", "/", r -> html("拍卖", "<p>拍卖</p>"));
        s.on("GET", "/img/*", r -> new StubServer.Res(200, "image/png", Media.png(r.tail)));
        s.on("GET", "/page/news/*", r -> {
            JsonObject n = db.find("news", "infoId", Db.num(r.tail));
            if (n == null) {
                return StubServer.Res.json(404, AccountRoutes.error("资讯不存在"));
            }
            return html(s(n, "infoTitle"), "<h3>" + s(n, "infoTitle") + "</h3><p>" + s(n, "infoTime") + "</p>" + s(n, "infoText"));
        });
        s.on("GET", "/files/spec/*", r -> specPdf(m, m.spec(Db.num(r.tail.replace(".pdf", "")))));
    }

    interface View {
        JsonObject of(JsonObject row);
    }

    static JsonArray views(List<JsonObject> rows, int max, View view) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size() && i < max; i++) {
            out.add(view.of(rows.get(i)));
        }
        return out;
    }

    static JsonObject newsView(StubServer s, JsonObject n) {
        JsonObject v = n.deepCopy();
        v.addProperty("infoPicUrl", s.m.abs(s(n, "infoPicUrl")));
        v.addProperty("infoLinkUrl", s.url() + "/page/news/" + l(n, "infoId"));
        return v;
    }

    /** Running first, then preview, then ended; newest start first within each. */
    static Comparator<JsonObject> bySpecOrder(Model m) {
        return (a, b) -> m.specStatus(a) != m.specStatus(b) ? rank(String.valueOf(m.specStatus(a))) - rank(String.valueOf(m.specStatus(b)))
                : s(b, "start").compareTo(s(a, "start"));
    }

    private static int rank(String status) {
        return "2".equals(status) ? 0 : "1".equals(status) ? 1 : 2;
    }

    /**
     * Sorts search results by the flag the app sent: synthesize (running, preview, ended),
     * hotspotIsHight (most viewed first when true) or timeIsLate (latest start first when true);
     * a false flag reverses the order.
     */
    private static List<JsonObject> sorted(StubServer.Req r, List<JsonObject> rows, String hotField) {
        Comparator<JsonObject> c;
        String flag;
        if (r.p("hotspotIsHight") != null) {
            flag = r.p("hotspotIsHight");
            c = (a, b) -> Long.compare(l(b, hotField), l(a, hotField));
        } else if (r.p("timeIsLate") != null) {
            flag = r.p("timeIsLate");
            c = (a, b) -> s(b, "startTime").compareTo(s(a, "startTime"));
        } else {
            flag = r.p("synthesize") == null ? "true" : r.p("synthesize");
            c = (a, b) -> rank(s(a, "status")) != rank(s(b, "status")) ? rank(s(a, "status")) - rank(s(b, "status"))
                    : s(b, "startTime").compareTo(s(a, "startTime"));
        }
        rows.sort("false".equals(flag) ? c.reversed() : c);
        return rows;
    }

    /** No tagList, or one of the lots carries one of its tags. */
    private static boolean tagged(StubServer.Req r, List<JsonObject> lots) {
        JsonArray want = Db.arr(r.body, "tagList");
        if (want.size() == 0) {
            return true;
        }
        Set<Long> tags = new HashSet<>();
        for (JsonElement t : want) {
            tags.add(t.getAsLong());
        }
        for (JsonObject lot : lots) {
            for (JsonElement t : Db.arr(lot, "tags")) {
                if (tags.contains(t.getAsLong())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An empty word matches everything. */
    static boolean contains(JsonObject row, String word, String... fields) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        for (String f : fields) {
            String v = s(row, f);
            if (v != null && v.contains(word.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Pages a list only when the app sent a size. */
    private static JsonArray slice(List<JsonObject> rows, StubServer.Req r) {
        long size = r.n("size");
        long current = Math.max(1, r.n("current"));
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            if (size <= 0 || i >= (current - 1) * size && i < current * size) {
                out.add(rows.get(i));
            }
        }
        return out;
    }

    /** "2024-3-5" (as the app joins it) -> "2024-03-05"; null when empty or not a date. */
    static String dayOf(String date) {
        if (date == null || date.trim().isEmpty() || "null".equals(date)) {
            return null;
        }
        String[] p = date.trim().split("[-/ ]");
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Date date(String text) {
        String day = dayOf(text);
        return day == null ? new Date() : new Date(parse(day + " 00:00:00"));
    }

    /** The days (yyyy-MM-dd) from start to end. */
    private static List<String> days(long start, long end) {
        List<String> out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        while (c.getTimeInMillis() <= end && out.size() < 60) {
            out.add(f.format(c.getTime()));
            c.add(Calendar.DATE, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        return out;
    }

    private static boolean runsOn(Model m, JsonObject spec, String day) {
        return s(spec, "start").substring(0, 10).compareTo(day) <= 0
                && Db.format(m.specEnd(spec)).substring(0, 10).compareTo(day) >= 0;
    }

    static StubServer.Res html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new StubServer.Res(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The special's catalogue: one line per lot (lot number, estimate and start price). */
    private static StubServer.Res specPdf(Model m, JsonObject spec) {
        if (spec == null) {
            return StubServer.Res.json(404, AccountRoutes.error("图录不存在"));
        }
        List<String> lines = new ArrayList<>();
        lines.add("Special " + l(spec, "specNum") + "   " + s(spec, "start") + " - " + Db.format(m.specEnd(spec)));
        for (JsonObject lot : m.lotsOf(l(spec, "specId"))) {
            lines.add(String.format("LOT %d   estimate RMB %,d - %,d   start price RMB %,d", l(lot, "lotNum"),
                    l(lot, "assessValue"), l(lot, "assessEndValue"), l(lot, "startPrice")));
        }
        return new StubServer.Res(200, "application/pdf", Media.pdf("Catalogue", lines));
    }
}
