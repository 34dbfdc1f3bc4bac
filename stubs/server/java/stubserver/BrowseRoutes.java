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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToLongFunction;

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
            JsonArray bannerList = new JsonArray();
            for (JsonObject b : db.t("banners")) {
                JsonObject v = new JsonObject();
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
        // the days within two months of the date on which specials run: how many, and their
        // auction type ("3" when both types run that day)
        s.on("GET", "/customer/auction/auctioncalendar", r -> {
            String center = dayOf(r.p("date"));
            long at = center == null ? m.now() : parse(center + " 00:00:00");
            long range = 62L * 24 * 3600 * 1000;
            TreeMap<String, JsonObject> days = new TreeMap<>();
            for (JsonObject spec : db.t("specs")) {
                String type = String.valueOf(m.auctionType(spec));
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(parse(s(spec, "start").substring(0, 10) + " 00:00:00"));
                for (; c.getTimeInMillis() <= m.specEnd(spec); c.add(Calendar.DATE, 1)) {
                    if (Math.abs(c.getTimeInMillis() - at) > range) {
                        continue;
                    }
                    JsonObject e = days.computeIfAbsent(Db.format(c.getTimeInMillis()).substring(0, 10), k -> new JsonObject());
                    e.addProperty("num", l(e, "num") + 1);
                    e.addProperty("type", s(e, "type") == null || type.equals(s(e, "type")) ? type : "3");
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
            List<JsonObject> specs = new ArrayList<>();
            for (JsonObject spec : db.where("specs", o -> day == null || runsOn(m, o, day))) {
                specs.add(m.specView(spec));
            }
            specs.sort(byStatus(START));
            return specs;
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
            list.sort(byStatus(START));
            return list;
        });
        // No auction (0, as the home page's "more" over the hot specials sends): every special.
        s.on("GET", "/customer/auction/auctionlistbyAuctionId", r -> {
            long auctionId = r.n("auctionId");
            if (auctionId != 0 && m.auction(auctionId) == null) {
                throw refuse("拍卖会不存在");
            }
            List<JsonObject> specs = new ArrayList<>();
            for (JsonObject spec : auctionId != 0 ? m.specsOf(auctionId) : db.t("specs")) {
                specs.add(m.specView(spec));
            }
            if (auctionId == 0) {
                specs.sort(byStatus(START));
            }
            return StubServer.page(specs, r.n("current"), r.n("size")).get("records");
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
                if (contains(lot, word, "lotName", "lotAuthor")) {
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
            return StubServer.page(sorted(r, rows, "browseNum", START), r.n("current"), r.n("size"));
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
            return StubServer.page(sorted(r, rows, "browseNum", START), r.n("current"), r.n("size"));
        });
        s.on("POST", "/customer/search/getLotList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject lot : db.t("lots")) {
                if (contains(lot, r.p("searchStr"), "lotName", "lotAuthor", "lotMaterialQuality")
                        && tagged(r, Collections.singletonList(lot))) {
                    rows.add(m.lotView(lot));
                }
            }
            // a lot starts with its special
            return StubServer.page(sorted(r, rows, "viewNum", v -> parse(s(m.spec(l(v, "specId")), "start"))),
                    r.n("current"), r.n("size"));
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
            return null;
        });

        // ---- served files ----
        s.on("GET", "/img/*", r -> new StubServer.Res(200, "image/png", Media.png(r.tail)));
        s.on("GET", "/page/news/*", r -> {
            JsonObject n = db.find("news", "infoId", Db.num(r.tail));
            if (n == null) {
                throw new StubServer.Refusal(404, "资讯不存在");
            }
            return html(s(n, "infoTitle"), "<h3>" + s(n, "infoTitle") + "</h3><p>" + s(n, "infoTime") + "</p>" + s(n, "infoText"));
        });
        // the special's catalogue: one line per lot (lot number, estimate and start price)
        s.on("GET", "/files/spec/*", r -> {
            JsonObject spec = m.spec(Db.num(r.tail.replace(".pdf", "")));
            if (spec == null) {
                throw new StubServer.Refusal(404, "图录不存在");
            }
            List<String> lines = new ArrayList<>();
            lines.add("Special " + l(spec, "specNum") + "   " + s(spec, "start") + " - " + Db.format(m.specEnd(spec)));
            for (JsonObject lot : m.lotsOf(l(spec, "specId"))) {
                lines.add(String.format("LOT %d   estimate RMB %,d - %,d   start price RMB %,d", l(lot, "lotNum"),
                        l(lot, "assessValue"), l(lot, "assessEndValue"), l(lot, "startPrice")));
            }
            return new StubServer.Res(200, "application/pdf", Media.pdf("Catalogue", lines));
        });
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
        v.addProperty("infoLinkUrl", s.m.abs("/page/news/" + l(n, "infoId")));
        return v;
    }

    /** The start time of an auction or special view. */
    private static final ToLongFunction<JsonObject> START = v -> parse(s(v, "startTime"));

    /** Views running first, then preview, then ended; the latest start first within each. */
    private static Comparator<JsonObject> byStatus(ToLongFunction<JsonObject> start) {
        return Comparator.comparingInt((JsonObject v) -> l(v, "status") == 2 ? 0 : l(v, "status") == 1 ? 1 : 2)
                .thenComparing(Comparator.comparingLong(start).reversed());
    }

    /**
     * Sorts search results by the flag the app sent: synthesize (running, preview, ended),
     * hotspotIsHight (most viewed first when true) or timeIsLate (latest start first when true);
     * a false flag reverses the order.
     */
    private static List<JsonObject> sorted(StubServer.Req r, List<JsonObject> rows, String hotField,
                                           ToLongFunction<JsonObject> start) {
        Comparator<JsonObject> c;
        String flag;
        if (r.p("hotspotIsHight") != null) {
            flag = r.p("hotspotIsHight");
            c = Comparator.comparingLong((JsonObject v) -> l(v, hotField)).reversed();
        } else if (r.p("timeIsLate") != null) {
            flag = r.p("timeIsLate");
            c = Comparator.comparingLong(start).reversed();
        } else {
            flag = r.p("synthesize") == null ? "true" : r.p("synthesize");
            c = byStatus(start);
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

    private static boolean runsOn(Model m, JsonObject spec, String day) {
        return s(spec, "start").substring(0, 10).compareTo(day) <= 0
                && Db.format(m.specEnd(spec)).substring(0, 10).compareTo(day) >= 0;
    }

    static StubServer.Res html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new StubServer.Res(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
