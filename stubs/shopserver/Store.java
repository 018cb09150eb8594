/*
 * Stand-in for the shop's server: its in-memory state (catalogue from seed.json, accounts,
 * sessions, SMS codes, addresses, carts, orders, comments, pickups, messages, browses).
 */
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Store {

    static class User {
        int id;
        String username, password, mobile = "", logo = "", provinceid = "", group_pay = "0";
        /** null while no payment password is set. */
        String payPassword;
        double pre_money;
        int integral;
        String signedOn = "";
    }

    static class Code {
        String code;
        boolean verified;
    }

    static class Address {
        int id;
        transient int uid;
        String name, mobile, address;
        boolean isDefault;
    }

    static class CartRow {
        int id, uid, num;
        String pid, setmeal, delivery;
    }

    static class PaySet {
        String id, created, payType, remark;
        int uid, points;
        double pointsPrice;
        boolean paid;
        List<Order> orders = new ArrayList<>();
    }

    static class Order {
        String id, verifyCode, shopid, created, updated, logistics, payType, des;
        String buyerName = "", buyerMobile = "", buyerAddr = "", refundReason = "", rejectReason = "";
        int uid, status;
        double productPrice, reduce, freight, pointsPrice;
        boolean group;
        PaySet set;
        List<Line> lines = new ArrayList<>();

        double amount() {
            return productPrice - reduce + freight - pointsPrice;
        }
    }

    static class Line {
        String id, pid, pname, pic, setmealId, setmealName, activityId;
        double price;
        int num, remain;
        Order order;
    }

    static class Comment {
        String pid, lineId, user, logo, con, uptime, reply, replyTime;
        int mark;
    }

    static class Pickup {
        String id, verifyCode, created, takeTime = "";
        int uid, procount;
        double amount;
        boolean taken;
        List<Map<String, Object>> lines = new ArrayList<>();
    }

    static class Msg {
        int uid;
        String title, content, date;
    }

    final Seed seed;
    final Map<String, Seed.Product> products = new LinkedHashMap<>();
    final Map<String, Seed.Shop> shops = new LinkedHashMap<>();
    final Map<String, Seed.Activity> activities = new LinkedHashMap<>();

    final List<User> users = new ArrayList<>();
    final Map<String, User> sessions = new HashMap<>();
    /** key mobile#type */
    final Map<String, Code> codes = new HashMap<>();
    final List<Address> addresses = new ArrayList<>();
    final List<CartRow> cart = new ArrayList<>();
    final List<PaySet> sets = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Pickup> pickups = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    /** user id -> product ids, newest first */
    final Map<Integer, List<String>> browses = new HashMap<>();
    /** path (without leading slash) -> stored upload */
    final Map<String, byte[]> uploads = new HashMap<>();

    final Random random = new Random();
    int nextId = 1000;

    Store(Seed seed) {
        this.seed = seed;
        for (Seed.Shop s : seed.shops) {
            shops.put(s.id, s);
        }
        for (Seed.Product p : seed.products) {
            products.put(p.id, p);
        }
        for (Seed.Activity a : seed.activities) {
            activities.put(a.id, a);
        }
        for (Seed.User su : seed.users) {
            User u = new User();
            u.id = ++nextId;
            u.username = su.username;
            u.password = su.password;
            u.mobile = su.mobile == null ? "" : su.mobile;
            u.pre_money = su.pre_money;
            u.integral = su.integral;
            u.payPassword = su.transaction_password;
            u.provinceid = su.provinceid == null ? "" : su.provinceid;
            u.group_pay = su.group_pay == null ? "0" : su.group_pay;
            users.add(u);
        }
        for (Seed.Message sm : seed.messages) {
            Msg m = new Msg();
            m.title = sm.title;
            m.content = sm.content;
            m.date = sm.date;
            messages.add(m);
        }
        for (Seed.Comment sc : seed.comments) {
            Comment c = new Comment();
            c.pid = sc.pid;
            c.user = sc.user;
            c.logo = "";
            c.mark = sc.mark;
            c.con = sc.con;
            c.uptime = sc.uptime;
            c.reply = sc.reply;
            c.replyTime = sc.uptime;
            comments.add(c);
        }
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        b.append((char) ('1' + random.nextInt(9)));
        while (b.length() < n) {
            b.append((char) ('0' + random.nextInt(10)));
        }
        return b.toString();
    }

    User userByName(String name) {
        for (User u : users) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    String login(User u) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, u);
        return sid;
    }

    void logoutAll(User u) {
        sessions.values().removeIf(x -> x == u);
    }

    void message(User u, String title, String content) {
        Msg m = new Msg();
        m.uid = u.id;
        m.title = title;
        m.content = content;
        m.date = ShopServer.now();
        messages.add(m);
    }

    // ---- catalogue derived values ----

    Seed.Product product(String id) throws ShopServer.Fail {
        Seed.Product p = products.get(id);
        if (p == null) {
            throw new ShopServer.Fail("商品不存在");
        }
        return p;
    }

    Seed.Shop shop(String id) throws ShopServer.Fail {
        Seed.Shop s = shops.get(id);
        if (s == null) {
            throw new ShopServer.Fail("商家不存在");
        }
        return s;
    }

    Seed.Setmeal setmeal(Seed.Product p, String id) {
        for (Seed.Setmeal s : p.setmeals) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    int stock(Seed.Product p) {
        if (p.setmeals.isEmpty()) {
            return p.stock;
        }
        int n = 0;
        for (Seed.Setmeal s : p.setmeals) {
            n += s.stock;
        }
        return n;
    }

    double price(Seed.Product p) {
        double min = p.price;
        boolean first = true;
        for (Seed.Setmeal s : p.setmeals) {
            if (first || s.price < min) {
                min = s.price;
            }
            first = false;
        }
        return min;
    }

    /** "1" upcoming, "2" running, "3" ended (by the seed's date strings). */
    static String activityType(Seed.Activity a) {
        String now = ShopServer.now();
        if (now.compareTo(a.start_time) < 0) {
            return "1";
        }
        return now.compareTo(a.end_time) <= 0 ? "2" : "3";
    }

    /** The product's running activity, or null. */
    Seed.Activity runningActivity(Seed.Product p) {
        Seed.Activity a = p.activity_id == null ? null : activities.get(p.activity_id);
        return a != null && "2".equals(activityType(a)) ? a : null;
    }

    /** Units of the product the user already has in live orders under the running activity. */
    int boughtInActivity(int uid, Seed.Product p, Seed.Activity a) {
        int n = 0;
        for (PaySet s : sets) {
            for (Order o : s.orders) {
                if (o.uid != uid || o.status == 7 || o.status == 8) {
                    continue;
                }
                for (Line l : o.lines) {
                    if (l.pid.equals(p.id) && a.id.equals(l.activityId)) {
                        n += l.num;
                    }
                }
            }
        }
        return n;
    }

    /** How many of this product/setmeal the user may hold in the cart at most. */
    int maxBuy(int uid, Seed.Product p, String setmealId) {
        Seed.Setmeal sm = setmeal(p, setmealId);
        int max = sm != null ? sm.stock : stock(p);
        Seed.Activity a = runningActivity(p);
        if (a != null && a.max_buy_num > 0) {
            max = Math.min(max, Math.max(0, a.max_buy_num - boughtInActivity(uid, p, a)));
        }
        return max;
    }

    static String deliveryLabel(String code) {
        switch (code) {
            case "1":
                return "自提";
            case "2":
                return "商家配送";
            case "3":
                return "越淘配送";
            default:
                return "";
        }
    }

    Order orderOf(User u, String orderId) throws ShopServer.Fail {
        for (PaySet s : sets) {
            for (Order o : s.orders) {
                if (o.id.equals(orderId) && o.uid == u.id) {
                    return o;
                }
            }
        }
        throw new ShopServer.Fail("订单不存在");
    }

    List<Address> addresses(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.uid == u.id) {
                if (a.isDefault) {
                    list.add(0, a);
                } else {
                    list.add(a);
                }
            }
        }
        return list;
    }
}
