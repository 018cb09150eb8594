/*
 * Stand-in for the shop's server: catalogue and content requests (cities, banners, ads,
 * categories, attributes, products, shops, activities, comments, content pages, app version,
 * the map's shop search, recent browses).
 */
package shopserver;

import static shopserver.ShopServer.m;
import static shopserver.ShopServer.money;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CatalogueRoutes {

    /** The map stand-in's default location, used when the request carries none. */
    private static final double HOME_LAT = 30.2741, HOME_LNG = 120.1551;

    private final ShopServer srv;
    private final Store st;

    CatalogueRoutes(ShopServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register(Map<String, ShopServer.Route> r) {
        r.put("shop/getSubDomain", q -> {
            List<Object> list = new ArrayList<>();
            for (Seed.City c : st.seed.cities) {
                list.add(m("id", c.id, "web_title", c.web_title));
            }
            return list;
        });
        r.put("shop/getCityBanner", q -> {
            List<Object> list = new ArrayList<>();
            for (Seed.Banner b : st.seed.banners) {
                if (String.valueOf(b.city).equals(q.s("city"))) {
                    list.add(m("picName", b.picName, "con", b.con == null ? "" : b.con));
                }
            }
            return list;
        });
        r.put("shop/getCityProduct", q -> {
            String city = q.s("city").isEmpty() ? "1" : q.s("city");
            List<Seed.Product> all = new ArrayList<>();
            for (Seed.Product p : st.products.values()) {
                Seed.Shop s = st.shops.get(p.shopid);
                if (s != null && String.valueOf(s.city).equals(city)) {
                    all.add(p);
                }
            }
            return homeList(q.page(all, 10));
        });
        r.put("shop/getIndexAd", q -> {
            List<Object> list = new ArrayList<>();
            for (Seed.Ad a : st.seed.index_ads) {
                list.add(m("picName", a.picName, "url", a.url));
            }
            return list;
        });
        r.put("shop/productList", q -> {
            Seed.Shop s = st.shop(q.s("shopid"));
            String cat = q.s("custom_cat_id");
            List<Seed.Product> all = new ArrayList<>();
            for (Seed.Product p : st.products.values()) {
                if (p.shopid.equals(s.id) && (cat.isEmpty() || cat.equals(p.custom_cat_id))) {
                    all.add(p);
                }
            }
            return homeList(q.page(all, 20));
        });
        r.put("shop/detailInfo", q -> {
            Seed.Shop s = st.shop(q.s("shopid"));
            String dist = "-1";
            if (!q.s("latitude").isEmpty() && !q.s("longitude").isEmpty()) {
                dist = String.valueOf(Math.round(ShopServer.distance(q.d("latitude", HOME_LAT),
                        q.d("longitude", HOME_LNG), s.latitude, s.longitude)));
            }
            return m("shop_name", s.shop_name, "shop_telephone", s.shop_telephone, "shop_address", s.shop_address,
                    "signed_discount", s.signed_discount == null ? "" : s.signed_discount, "distance_shop", dist,
                    "logo", s.logo);
        });
        r.put("shop/getCustomCat", q -> {
            Seed.Shop s = st.shop(q.s("mid"));
            List<Object> list = new ArrayList<>();
            for (Seed.Named n : s.custom_cats) {
                list.add(m("id", n.id, "name", n.name, "icon", ""));
            }
            return list;
        });
        r.put("product/catList", q -> {
            List<Object> list = new ArrayList<>();
            for (Seed.Cat c : st.seed.categories) {
                List<Object> subs = new ArrayList<>();
                for (Seed.Sub s : c.scat) {
                    subs.add(m("catid", s.catid, "cat", s.cat));
                }
                list.add(m("cat", c.cat, "scat", subs));
            }
            return list;
        });
        r.put("product/attr_list", q -> {
            List<Seed.Attr> source = st.seed.attributes;
            if (!q.s("pid").isEmpty()) {
                Seed.Attr parent = null;
                for (Seed.Attr a : st.seed.attributes) {
                    if (a.id.equals(q.s("pid"))) {
                        parent = a;
                    }
                }
                if (parent == null) {
                    throw new ShopServer.Fail("属性不存在");
                }
                source = parent.children;
            }
            List<Object> list = new ArrayList<>();
            for (Seed.Attr a : source) {
                list.add(m("id", a.id, "name", a.name, "icon", a.icon == null ? "" : a.icon));
            }
            return list;
        });
        r.put("product/search", q -> {
            String keyword = q.s("keyword"), cid = q.s("cid"), attr = q.s("attr_id");
            List<String> attrs = new ArrayList<>();
            if (!attr.isEmpty()) {
                attrs.add(attr);
                for (Seed.Attr a : st.seed.attributes) {
                    if (a.id.equals(attr)) {
                        for (Seed.Attr c : a.children) {
                            attrs.add(c.id);
                        }
                    }
                }
            }
            List<Seed.Product> all = new ArrayList<>();
            for (Seed.Product p : st.products.values()) {
                if (!keyword.isEmpty() && !p.pname.contains(keyword)) {
                    continue;
                }
                if (!cid.isEmpty() && !cid.equals(p.cid)) {
                    continue;
                }
                if (!attrs.isEmpty() && java.util.Collections.disjoint(attrs, p.attr_ids)) {
                    continue;
                }
                all.add(p);
            }
            return homeList(q.page(all, 10));
        });
        r.put("product/barCodeList", q -> {
            List<Seed.Product> all = new ArrayList<>();
            for (Seed.Product p : st.products.values()) {
                if (!q.s("barcode").isEmpty() && q.s("barcode").equals(p.barcode)) {
                    all.add(p);
                }
            }
            return homeList(q.page(all, 10));
        });
        r.put("product/detail", q -> {
            Seed.Product p = st.product(q.s("id"));
            Store.User u = q.userOrNull();
            if (u != null) {
                List<String> seen = st.browses.computeIfAbsent(u.id, k -> new ArrayList<>());
                seen.remove(p.id);
                seen.add(0, p.id);
            }
            p.view_num++;
            return detail(p, u);
        });
        r.put("product/getSetmeal", q -> {
            Seed.Product p = st.product(q.s("pid"));
            JsonObject spec;
            try {
                spec = q.s("spec").isEmpty() ? new JsonObject() : JsonParser.parseString(q.s("spec")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ShopServer.Fail("规格参数错误");
            }
            int count = 0;
            Seed.Setmeal exact = null;
            for (Seed.Setmeal s : p.setmeals) {
                boolean matches = true;
                for (String field : spec.keySet()) {
                    if (!spec.get(field).getAsString().equals(s.combo.get(field))) {
                        matches = false;
                    }
                }
                if (matches) {
                    count += s.stock;
                    if (spec.keySet().size() == p.spec.size()) {
                        exact = s;
                    }
                }
            }
            if (exact == null) {
                return m("pid", p.id, "price", "", "market_price", "", "count", String.valueOf(count),
                        "setmeal", "", "setmealname", "");
            }
            return m("pid", p.id, "price", money(exact.price), "market_price", money(exact.market_price),
                    "count", String.valueOf(exact.stock), "setmeal", exact.id, "setmealname", exact.name);
        });
        r.put("product/detailDesc", q -> m("detail", st.product(q.s("id")).detail));
        r.put("product/getActiveProlist", q -> {
            Seed.Activity a = activity(q.s("id"));
            List<Seed.Product> all = new ArrayList<>();
            for (Seed.Product p : st.products.values()) {
                if (a.id.equals(p.activity_id)) {
                    all.add(p);
                }
            }
            return homeList(q.page(all, 10));
        });
        r.put("user/getActiveList", q -> {
            List<Object> list = new ArrayList<>();
            for (Seed.Activity a : q.page(new ArrayList<>(st.activities.values()), 10)) {
                list.add(act(a));
            }
            return list;
        });
        r.put("user/getActiveInfo", q -> act(activity(q.s("id"))));
        r.put("user/getComment", q -> {
            st.product(q.s("pid"));
            List<Store.Comment> all = new ArrayList<>();
            for (Store.Comment c : st.comments) {
                if (c.pid.equals(q.s("pid"))) {
                    all.add(0, c);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Comment c : q.page(all, 10)) {
                list.add(comment(c));
            }
            return list;
        });
        r.put("user/getContentInfo", q -> {
            Seed.Content c = st.seed.contents.get(q.s("type"));
            if (c == null) {
                throw new ShopServer.Fail("内容不存在");
            }
            return m("title", c.title, "content", c.content, "date", "");
        });
        r.put("user/getAppUpdate", q -> {
            Seed.AppVersion v = st.seed.app_version;
            if (!"1".equals(q.s("device"))) {
                return m("flag", "0", "ver", "", "url", "");
            }
            return m("flag", v.flag, "ver", v.ver, "url", v.url);
        });
        r.put("user/getShopCategory", q -> {
            List<Object> list = new ArrayList<>();
            for (Seed.ShopCat c : st.seed.shop_categories) {
                list.add(m("name", c.name, "type", c.type));
            }
            return list;
        });
        r.put("user/getYuetaoShopList", q -> {
            double lat = q.d("lat", HOME_LAT), lng = q.d("lng", HOME_LNG);
            int radius = q.i("dis", 1000), type = q.i("type", 0);
            List<Object[]> found = new ArrayList<>();
            for (Seed.Shop s : st.shops.values()) {
                double d = ShopServer.distance(lat, lng, s.latitude, s.longitude);
                if (d > radius || (type != 0 && s.type != type) || ("1".equals(q.s("isvip")) && !"1".equals(s.isvip))) {
                    continue;
                }
                found.add(new Object[]{d, s});
            }
            found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            List<Object> list = new ArrayList<>();
            for (Object[] f : found) {
                Seed.Shop s = (Seed.Shop) f[1];
                list.add(m("shopid", s.id, "shopname", s.shop_name, "address", s.shop_address,
                        "dis", String.valueOf(Math.round((Double) f[0])), "latitude", s.latitude,
                        "longitude", s.longitude, "type", s.type));
            }
            return list;
        });
        r.put("user/recentBrowses", q -> {
            Store.User u = q.user();
            List<Seed.Product> all = new ArrayList<>();
            for (String id : st.browses.getOrDefault(u.id, new ArrayList<>())) {
                all.add(st.products.get(id));
            }
            return homeList(q.page(all, 10));
        });
    }

    private Seed.Activity activity(String id) throws ShopServer.Fail {
        Seed.Activity a = st.activities.get(id);
        if (a == null) {
            throw new ShopServer.Fail("活动不存在");
        }
        return a;
    }

    private Object act(Seed.Activity a) {
        return m("id", a.id, "title", a.title, "logo", a.logo, "start_time", a.start_time, "end_time", a.end_time,
                "type", Store.activityType(a), "detail", a.detail);
    }

    /** A CommentObj: the buyer's comment and the shop's reply (reply1), if any. */
    static Object comment(Store.Comment c) {
        Object reply = c.reply == null ? null : m("username", "商家回复", "uptime", c.replyTime, "con", c.reply);
        return m("logo", c.logo, "user", c.user, "uptime", c.uptime, "con", c.con, "reply1", reply,
                "reply2", null, "reply3", null);
    }

    List<Object> homeList(List<Seed.Product> products) {
        List<Object> list = new ArrayList<>();
        for (Seed.Product p : products) {
            List<Object> corners = new ArrayList<>();
            for (Seed.Attr a : st.seed.attributes) {
                for (Seed.Attr c : a.children) {
                    if (p.attr_ids.contains(c.id) && c.corner != null && corners.size() < 3) {
                        corners.add(m("corner", c.corner));
                    }
                }
                if (p.attr_ids.contains(a.id) && a.corner != null && corners.size() < 3) {
                    corners.add(m("corner", a.corner));
                }
            }
            list.add(m("id", p.id, "pname", p.pname, "price", money(st.price(p)),
                    "market_price", money(p.market_price), "pic", p.pic, "attr_list", corners));
        }
        return list;
    }

    private Object detail(Seed.Product p, Store.User u) {
        Seed.Shop s = st.shops.get(p.shopid);
        Seed.Activity a = st.runningActivity(p);
        List<Object> specs = new ArrayList<>();
        for (Seed.Spec sp : p.spec) {
            List<Object> items = new ArrayList<>();
            for (Seed.Named n : sp.item) {
                items.add(m("id", n.id, "name", n.name));
            }
            specs.add(m("field", sp.field, "field_name", sp.field_name, "item", items));
        }
        List<Object> delivery = new ArrayList<>();
        for (String d : p.delivery_type) {
            delivery.add(m("id", d, "name", Store.deliveryLabel(d)));
        }
        int stock = st.stock(p);
        String maxBuy = a == null ? String.valueOf(stock)
                : String.valueOf(u == null ? a.max_buy_num : Math.max(0, a.max_buy_num - st.boughtInActivity(u.id, p, a)));
        double grade = 0;
        int n = 0;
        for (Store.Comment c : st.comments) {
            if (c.pid.equals(p.id)) {
                grade += c.mark;
                n++;
            }
        }
        return m("id", p.id, "shopid", p.shopid, "shopname", s.shop_name, "shoplogo", s.logo, "pname", p.pname,
                "price", money(st.price(p)), "market_price", money(p.market_price), "amount", String.valueOf(stock),
                "sell_num", String.valueOf(p.sell_num), "view_num", String.valueOf(p.view_num),
                "commentValue", n == 0 ? "5" : String.format(java.util.Locale.ROOT, "%.1f", grade / n),
                "delivery_cope", s.delivery_cope, "have_time", a == null ? "" : a.end_time,
                "pic_more", p.pic_more, "spec", specs, "delivery_type", delivery,
                "url", srv.base + "share/product?id=" + p.id,
                "activity_name", a == null ? "" : a.title, "activity__id", a == null ? "0" : a.id,
                "max_buy_num", maxBuy, "maxbuy_desc", a == null ? "" : a.maxbuy_desc,
                "merchant_express_price1", s.merchant_express_price1,
                "merchant_express_price2", s.merchant_express_price2,
                "merchant_express_price3", s.merchant_express_price3,
                "is_buy", stock > 0 ? "1" : "0", "is_maxbuy", a == null ? "0" : "1",
                "freight", s.merchant_express_price3);
    }
}
