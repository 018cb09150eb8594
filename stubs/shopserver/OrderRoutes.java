/*
 * Stand-in for the shop's server: cart, freight, order submit and balance payment, order lists
 * and detail, refunds, reviews, group-buy consumption and pickup records.
 */
package shopserver;

import static shopserver.ShopServer.m;
import static shopserver.ShopServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderRoutes {

    private final Store st;

    OrderRoutes(ShopServer srv) {
        this.st = srv.store;
    }

    void register(Map<String, ShopServer.Route> r) {
        r.put("user/addCart", q -> {
            Store.User u = q.user();
            Seed.Product p = st.product(q.s("pid"));
            String setmeal = q.s("setmeal");
            if (!p.setmeals.isEmpty() && st.setmeal(p, setmeal) == null) {
                throw new ShopServer.Fail("请选择商品规格");
            }
            if (p.setmeals.isEmpty()) {
                setmeal = "";
            }
            String delivery = q.s("delivery_type");
            if (!p.delivery_type.contains(delivery)) {
                throw new ShopServer.Fail("请选择配送方式");
            }
            int num = q.i("num", 0);
            if (num <= 0) {
                throw new ShopServer.Fail("请选择购买数量");
            }
            Store.CartRow row = null;
            for (Store.CartRow c : st.cart) {
                if (c.uid == u.id && c.pid.equals(p.id) && c.setmeal.equals(setmeal) && c.delivery.equals(delivery)) {
                    row = c;
                }
            }
            checkQty(u.id, p, setmeal, num + (row == null ? 0 : row.num));
            if (row == null) {
                row = new Store.CartRow();
                row.id = Integer.parseInt(st.newId());
                row.uid = u.id;
                row.pid = p.id;
                row.setmeal = setmeal;
                row.delivery = delivery;
                st.cart.add(row);
            }
            row.num += num;
            Seed.Shop s = st.shops.get(p.shopid);
            q.msg = "已加入购物车";
            return m("cart_id", String.valueOf(row.id), "order_amount", money(s.order_amount),
                    "reduce_amount", money(s.reduce_amount));
        });
        r.put("user/productCartList", q -> {
            Store.User u = q.user();
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Store.CartRow c : st.cart) {
                if (c.uid != u.id) {
                    continue;
                }
                Seed.Product p = st.products.get(c.pid);
                Seed.Shop s = st.shops.get(p.shopid);
                Map<String, Object> g = groups.get(s.id);
                if (g == null) {
                    g = m("shopid", s.id, "shop_name", s.shop_name, "delivery_type", Store.deliveryLabel(c.delivery),
                            "order_amount", money(s.order_amount), "reduce_amount", money(s.reduce_amount),
                            "list", new ArrayList<Object>());
                    groups.put(s.id, g);
                }
                Seed.Setmeal sm = st.setmeal(p, c.setmeal);
                Seed.Activity a = st.runningActivity(p);
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) g.get("list");
                list.add(m("id", String.valueOf(c.id), "pid", p.id, "pname", p.pname, "pic", p.pic,
                        "price", money(sm == null ? p.price : sm.price), "num", String.valueOf(c.num),
                        "count", String.valueOf(st.maxBuy(u.id, p, c.setmeal)),
                        "setmeal", sm == null ? "" : sm.name, "setmealid", c.setmeal,
                        "delivery_type", Store.deliveryLabel(c.delivery),
                        "activity_name", a == null ? "" : a.title, "promotion_id", a == null ? "" : a.id,
                        "maxbuy_desc", a == null ? "" : a.maxbuy_desc,
                        "merchant_express_price1", s.merchant_express_price1,
                        "merchant_express_price2", s.merchant_express_price2,
                        "merchant_express_price3", s.merchant_express_price3,
                        "shopid", s.id, "shop_name", s.shop_name));
            }
            return new ArrayList<Object>(groups.values());
        });
        r.put("user/editCart", q -> {
            Store.User u = q.user();
            Store.CartRow c = row(u.id, q.s("id"));
            int num = q.i("num", -1);
            if (num < 0) {
                throw new ShopServer.Fail("数量错误");
            }
            if (num == 0) {
                st.cart.remove(c);
                return m();
            }
            checkQty(u.id, st.products.get(c.pid), c.setmeal, num);
            c.num = num;
            return m();
        });
        r.put("user/delCart", q -> {
            Store.User u = q.user();
            st.cart.remove(row(u.id, q.s("id")));
            q.msg = "删除成功";
            return m();
        });
        r.put("user/checkCart", q -> {
            List<Store.CartRow> rows = new ArrayList<>();
            List<Integer> nums = new ArrayList<>();
            for (JsonElement e : jsonArray(q.s("cartlist"))) {
                JsonObject o = e.getAsJsonObject();
                Store.CartRow c = row(-1, str(o, "id"));
                rows.add(c);
                nums.add(ShopServer.parseInt(str(o, "num"), 0));
            }
            if (rows.isEmpty()) {
                throw new ShopServer.Fail("请选择商品");
            }
            for (int i = 0; i < rows.size(); i++) {
                Store.CartRow c = rows.get(i);
                if (nums.get(i) <= 0) {
                    throw new ShopServer.Fail("请选择购买数量");
                }
                checkQty(c.uid, st.products.get(c.pid), c.setmeal, nums.get(i));
            }
            return m();
        });
        r.put("user/getFreight", q -> {
            List<String> shipped = new ArrayList<>();
            if (!q.s("cart_list").isEmpty()) {
                Store.User u = q.user();
                for (JsonElement e : jsonArray(q.s("cart_list"))) {
                    Store.CartRow c = row(u.id, str(e.getAsJsonObject(), "id"));
                    if ("3".equals(c.delivery)) {
                        shipped.add(st.products.get(c.pid).shopid);
                    }
                }
            } else {
                Seed.Product p = st.product(q.s("pid"));
                if ("3".equals(q.s("delivery_type"))) {
                    shipped.add(p.shopid);
                }
            }
            double freight = 0;
            for (String shopid : new java.util.LinkedHashSet<>(shipped)) {
                freight += freight(st.shops.get(shopid));
            }
            return m("freight", money(freight));
        });
        r.put("user/submitOrder", this::submit);
        r.put("user/userOrderList", q -> {
            Store.User u = q.user();
            String type = q.s("type").isEmpty() ? "0" : q.s("type");
            List<Object> all = new ArrayList<>();
            for (int i = st.sets.size() - 1; i >= 0; i--) {
                Store.PaySet set = st.sets.get(i);
                if (set.uid != u.id) {
                    continue;
                }
                List<Object> rows = new ArrayList<>();
                boolean group = true;
                for (Store.Order o : set.orders) {
                    group &= o.group;
                    if (typeMatches(type, o.status)) {
                        rows.add(m("id", o.id, "order_id", o.id, "set_id", set.id, "seller", shopName(o),
                                "logistics_type", Store.deliveryLabel(o.logistics), "creat_time", o.created,
                                "update_time", o.updated, "verify_code", o.verifyCode, "amount", money(o.amount()),
                                "status", String.valueOf(o.status), "is_paid", set.paid ? "1" : "0",
                                "orderProductCount", String.valueOf(count(o))));
                    }
                }
                if (rows.isEmpty()) {
                    continue;
                }
                int header = !set.paid ? 2 : group ? 3 : 1;
                String key = !set.paid ? "待支付批次" : group ? "团购批次" : "支付批次";
                all.add(m("header", header, "key", key, "value", set.id, "is_paid", set.paid ? "1" : "0", "list", rows));
            }
            return q.page(all, 10);
        });
        r.put("user/orderDetail", q -> {
            Store.Order o = null;
            for (Store.PaySet s : st.sets) {
                for (Store.Order x : s.orders) {
                    if (x.verifyCode.equals(q.s("verify_code"))) {
                        o = x;
                    }
                }
            }
            if (o == null) {
                throw new ShopServer.Fail("订单不存在");
            }
            List<Object> lines = new ArrayList<>();
            for (Store.Line l : o.lines) {
                int review = review(l);
                lines.add(m("id", l.id, "pid", l.pid, "pname", l.pname, "pic", l.pic, "price", money(l.price),
                        "setmeal", l.setmealName, "num", String.valueOf(l.num), "status", review,
                        "is_review_on", review == 1 ? "1" : "0", "order_id", o.id));
            }
            return m("id", o.id, "order_id", o.id, "set_id", o.set.id, "verify_code", o.verifyCode,
                    "status", String.valueOf(o.status), "is_paid", o.set.paid ? "1" : "0",
                    "creat_time", o.created, "update_time", o.updated, "seller", shopName(o), "shop_name", shopName(o),
                    "logistics_type", o.logistics, "logistics_price", money(o.freight),
                    "buyer_name", o.buyerName, "buyer_mobile", o.buyerMobile, "buyer_addr", o.buyerAddr,
                    "productList", lines, "refund_reason", o.refundReason, "reject_reason", o.rejectReason,
                    "product_price", money(o.productPrice), "pay_type", payLabel(o.payType), "des", o.des,
                    "amount", money(o.amount()), "reduce_price", money(o.reduce),
                    "orderProductCount", String.valueOf(count(o)));
        });
        r.put("user/confirmOrder", q -> {
            Store.PaySet set = null;
            for (Store.PaySet s : st.sets) {
                if (s.id.equals(q.s("setid"))) {
                    set = s;
                }
            }
            if (set == null) {
                throw new ShopServer.Fail("订单不存在");
            }
            if (set.paid) {
                throw new ShopServer.Fail("该订单已支付");
            }
            double goods = 0, freight = 0;
            List<Object> orders = new ArrayList<>();
            for (Store.Order o : set.orders) {
                goods += o.productPrice - o.reduce;
                freight += o.freight;
                List<Object> lines = new ArrayList<>();
                for (Store.Line l : o.lines) {
                    lines.add(m("pname", l.pname, "pic", l.pic, "price", money(l.price), "setmeal", l.setmealName,
                            "num", String.valueOf(l.num)));
                }
                orders.add(m("order_id", o.id, "shop_name", shopName(o), "creat_time", o.created,
                        "product_price", money(o.productPrice - o.reduce), "logistics_type", o.logistics, "productList", lines));
            }
            Store.Order first = set.orders.get(0);
            return m("buyer_name", first.buyerName, "buyer_mobile", first.buyerMobile, "buyer_addr", first.buyerAddr,
                    "product_price", money(goods), "logistics_price", money(freight), "freight", money(freight),
                    "des", set.remark, "remark", set.remark, "setid", set.id, "pay_type", set.payType,
                    "pay_type_value", payLabel(set.payType), "points", String.valueOf(set.points),
                    "points_price", money(set.pointsPrice), "orderList", orders);
        });
        r.put("user/delOrder", q -> {
            Store.User u = q.user();
            Store.Order o = st.orderOf(u, q.s("orderid"));
            if (o.status != 1 || o.set.paid) {
                throw new ShopServer.Fail("只能取消未支付的订单");
            }
            for (Store.Line l : o.lines) {
                Seed.Product p = st.products.get(l.pid);
                Seed.Setmeal sm = st.setmeal(p, l.setmealId);
                if (sm != null) {
                    sm.stock += l.num;
                } else {
                    p.stock += l.num;
                }
                p.sell_num -= l.num;
            }
            int points = (int) Math.round(o.pointsPrice * AccountRoutes.POINTS_PER_YUAN);
            u.integral += points;
            o.set.points -= points;
            o.set.pointsPrice -= o.pointsPrice;
            o.set.orders.remove(o);
            if (o.set.orders.isEmpty()) {
                st.sets.remove(o.set);
            }
            q.msg = "订单已取消";
            return m();
        });
        r.put("user/changeOrderStatus", q -> {
            Store.User u = q.user();
            Store.Order o = st.orderOf(u, q.s("orderid"));
            String status = q.s("status");
            if ("6".equals(status)) {
                if (o.status < 2 || o.status > 4) {
                    throw new ShopServer.Fail("该订单不能申请退款");
                }
                o.refundReason = q.need("refund_reason", "退款原因");
                o.status = 6;
                st.message(u, "退款申请已提交", "订单" + o.id + "的退款申请已提交，等待商家处理。");
            } else if ("2".equals(status)) {
                if (o.status != 6) {
                    throw new ShopServer.Fail("该订单没有退款申请");
                }
                o.refundReason = "";
                o.status = 2;
            } else {
                throw new ShopServer.Fail("订单状态错误");
            }
            o.updated = ShopServer.now();
            q.msg = "操作成功";
            return m();
        });
        r.put("user/addComment", q -> {
            Store.User u = q.user();
            Store.Line l = line(u, q.s("order_id"));
            if (!l.pid.equals(q.s("pid"))) {
                throw new ShopServer.Fail("商品与订单不符");
            }
            if (review(l) != 1) {
                throw new ShopServer.Fail(review(l) == 0 ? "该商品暂不能评价" : "该商品已评价");
            }
            Store.Comment c = new Store.Comment();
            c.pid = l.pid;
            c.lineId = l.id;
            c.user = u.username;
            c.logo = u.logo;
            c.mark = Math.min(5, Math.max(1, q.i("mark", 5)));
            c.con = q.s("comment");
            c.uptime = ShopServer.now();
            st.comments.add(c);
            q.msg = "评价成功";
            return m();
        });
        r.put("user/getCommentReply", q -> {
            Store.User u = q.user();
            Store.Line l = line(u, q.s("order_id"));
            List<Object> list = new ArrayList<>();
            for (Store.Comment c : st.comments) {
                if (l.id.equals(c.lineId) && (q.s("pid").isEmpty() || c.pid.equals(q.s("pid")))) {
                    list.add(CatalogueRoutes.comment(c));
                }
            }
            return list;
        });
        r.put("user/userPickupList", q -> {
            Store.User u = q.user();
            boolean taken = "1".equals(q.s("type"));
            List<Store.Pickup> all = new ArrayList<>();
            for (Store.Pickup p : st.pickups) {
                if (p.uid == u.id && p.taken == taken) {
                    all.add(0, p);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Pickup p : q.page(all, 10)) {
                list.add(m("id", p.id, "verify_code", p.verifyCode, "created_at", p.created, "take_time", p.takeTime,
                        "username", u.username, "amount", money(p.amount), "procount", String.valueOf(p.procount),
                        "list", p.lines));
            }
            return list;
        });
        r.put("user/assembleConsume", q -> {
            Store.User u = q.user();
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Store.PaySet set : st.sets) {
                for (Store.Order o : set.orders) {
                    if (o.uid != u.id || !o.group || o.status < 2 || o.status > 4) {
                        continue;
                    }
                    for (Store.Line l : o.lines) {
                        if (l.remain <= 0) {
                            continue;
                        }
                        Map<String, Object> g = groups.get(o.shopid);
                        if (g == null) {
                            g = m("shopid", o.shopid, "shopname", shopName(o), "list", new ArrayList<Object>());
                            groups.put(o.shopid, g);
                        }
                        @SuppressWarnings("unchecked")
                        List<Object> list = (List<Object>) g.get("list");
                        list.add(m("id", l.id, "proid", l.id, "pid", l.pid, "pname", l.pname, "pic", l.pic,
                                "price", money(l.price), "setmeal", l.setmealName, "setmealid", l.setmealId,
                                "order_id", o.id, "num", 1, "pcount", l.remain));
                    }
                }
            }
            return q.page(new ArrayList<Object>(groups.values()), 10);
        });
        r.put("user/submitAssembleConsume", q -> {
            Store.User u = q.user();
            List<Store.Line> lines = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (JsonElement e : jsonArray(q.s("prolist"))) {
                JsonObject o = e.getAsJsonObject();
                Store.Line l = line(u, str(o, "proid"));
                int count = ShopServer.parseInt(str(o, "count"), 0);
                if (!l.order.shopid.equals(q.s("shopid"))) {
                    throw new ShopServer.Fail("商品不属于该商家的团购订单");
                }
                if (count <= 0 || count > l.remain) {
                    throw new ShopServer.Fail(l.pname + "可消费数量不足");
                }
                lines.add(l);
                counts.add(count);
            }
            if (lines.isEmpty()) {
                throw new ShopServer.Fail("请选择要消费的商品");
            }
            Store.Pickup p = new Store.Pickup();
            p.id = st.newId();
            p.uid = u.id;
            p.verifyCode = st.digits(12);
            p.created = ShopServer.now();
            for (int i = 0; i < lines.size(); i++) {
                Store.Line l = lines.get(i);
                int n = counts.get(i);
                l.remain -= n;
                p.procount += n;
                p.amount += l.price * n;
                p.lines.add(m("id", l.id, "pid", l.pid, "pic", l.pic, "pname", l.pname, "price", money(l.price),
                        "setmeal", l.setmealName, "num", String.valueOf(n), "order_id", l.order.id, "status", 0));
            }
            st.pickups.add(p);
            q.msg = "提交成功";
            return m("id", p.id, "verify_code", p.verifyCode);
        });
        r.put("user/confirmPickup", q -> {
            Store.User u = q.user();
            Store.Pickup p = null;
            for (Store.Pickup x : st.pickups) {
                if (x.uid == u.id && x.id.equals(q.s("id"))) {
                    p = x;
                }
            }
            if (p == null) {
                throw new ShopServer.Fail("记录不存在");
            }
            if (p.taken) {
                throw new ShopServer.Fail("该记录已带走");
            }
            p.taken = true;
            p.takeTime = ShopServer.now();
            for (Map<String, Object> pl : p.lines) {
                Store.Order o = st.orderOf(u, (String) pl.get("order_id"));
                if (o.status >= 2 && o.status <= 4 && consumed(o)) {
                    o.status = 5;
                    o.updated = p.takeTime;
                }
            }
            q.msg = "操作成功";
            return m("id", p.id);
        });
    }

    private Object submit(ShopServer.Req q) throws ShopServer.Fail {
        Store.User u = q.user();
        List<Store.CartRow> rows = new ArrayList<>();
        List<Integer> nums = new ArrayList<>();
        for (JsonElement e : jsonArray(q.s("ids"))) {
            JsonObject o = e.getAsJsonObject();
            Store.CartRow c = row(u.id, str(o, "id"));
            int num = ShopServer.parseInt(str(o, "num"), 0);
            if (num <= 0) {
                throw new ShopServer.Fail("请选择购买数量");
            }
            checkQty(u.id, st.products.get(c.pid), c.setmeal, num);
            rows.add(c);
            nums.add(num);
        }
        if (rows.isEmpty()) {
            throw new ShopServer.Fail("请选择商品");
        }
        String payType = q.s("pay_type");
        if (!payType.matches("[1456]")) {
            throw new ShopServer.Fail("请选择支付方式");
        }
        if ("6".equals(payType) && !"1".equals(u.group_pay)) {
            throw new ShopServer.Fail("您没有公司支付权限");
        }
        Store.Address addr = null;
        for (Store.Address a : st.addresses(u)) {
            if (String.valueOf(a.id).equals(q.s("addressid"))) {
                addr = a;
            }
        }
        boolean shipped = false;
        for (Store.CartRow c : rows) {
            shipped |= !"1".equals(c.delivery);
        }
        if (shipped && addr == null) {
            throw new ShopServer.Fail("请选择收货地址");
        }
        // one order per shop
        Store.PaySet set = new Store.PaySet();
        set.id = st.newId();
        set.uid = u.id;
        set.created = ShopServer.now();
        set.payType = payType;
        set.remark = q.s("remark");
        Map<String, Store.Order> byShop = new LinkedHashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            Store.CartRow c = rows.get(i);
            Seed.Product p = st.products.get(c.pid);
            Store.Order o = byShop.get(p.shopid);
            if (o == null) {
                o = new Store.Order();
                o.id = st.newId();
                o.set = set;
                o.uid = u.id;
                o.shopid = p.shopid;
                o.verifyCode = st.digits(12);
                o.created = set.created;
                o.updated = set.created;
                o.logistics = c.delivery;
                o.payType = payType;
                o.des = set.remark;
                o.buyerName = addr == null ? u.username : addr.name;
                o.buyerMobile = addr == null ? u.mobile : addr.mobile;
                o.buyerAddr = addr == null ? "" : addr.address;
                byShop.put(p.shopid, o);
                set.orders.add(o);
            }
            if (c.delivery.compareTo(o.logistics) > 0) {
                o.logistics = c.delivery;
            }
            Seed.Setmeal sm = st.setmeal(p, c.setmeal);
            Seed.Activity a = st.runningActivity(p);
            Store.Line l = new Store.Line();
            l.id = st.newId();
            l.order = o;
            l.pid = p.id;
            l.pname = p.pname;
            l.pic = p.pic;
            l.setmealId = c.setmeal;
            l.setmealName = sm == null ? "" : sm.name;
            l.price = sm == null ? p.price : sm.price;
            l.num = nums.get(i);
            l.activityId = a == null ? null : a.id;
            o.lines.add(l);
            o.productPrice += l.price * l.num;
            o.group |= p.group;
        }
        double total = 0;
        for (Store.Order o : set.orders) {
            Seed.Shop s = st.shops.get(o.shopid);
            if (s.order_amount > 0) {
                o.reduce = Math.floor(o.productPrice / s.order_amount + 1e-9) * s.reduce_amount;
            }
            o.freight = "3".equals(o.logistics) ? freight(s) : 0;
            total += o.productPrice - o.reduce + o.freight;
        }
        int points = q.s("integral").isEmpty() ? 0 : q.i("integral", -1);
        if (points < 0 || points > u.integral) {
            throw new ShopServer.Fail("可用积分不足");
        }
        double pointsPrice = (double) points / AccountRoutes.POINTS_PER_YUAN;
        if (pointsPrice > total + 1e-9) {
            throw new ShopServer.Fail("积分抵扣超过应付金额");
        }
        double pay = total - pointsPrice;
        if ("1".equals(payType) && u.pre_money + 1e-9 < pay) {
            throw new ShopServer.Fail("储值余额不足");
        }
        // state changes only after every check passed
        set.points = points;
        set.pointsPrice = pointsPrice;
        double left = pointsPrice;
        for (Store.Order o : set.orders) {
            o.pointsPrice = Math.min(left, o.productPrice - o.reduce + o.freight);
            left -= o.pointsPrice;
        }
        u.integral -= points;
        for (Store.Order o : set.orders) {
            for (Store.Line l : o.lines) {
                Seed.Product p = st.products.get(l.pid);
                Seed.Setmeal sm = st.setmeal(p, l.setmealId);
                if (sm != null) {
                    sm.stock -= l.num;
                } else {
                    p.stock -= l.num;
                }
                p.sell_num += l.num;
            }
        }
        st.cart.removeAll(rows);
        st.sets.add(set);
        boolean payNow = "1".equals(payType) || "6".equals(payType);
        for (Store.Order o : set.orders) {
            o.status = payNow ? 2 : 1;
            for (Store.Line l : o.lines) {
                l.remain = payNow && st.products.get(l.pid).group ? l.num : 0;
            }
        }
        set.paid = payNow;
        if ("1".equals(payType)) {
            u.pre_money -= pay;
        }
        st.message(u, "订单提交成功", "支付批次" + set.id + "共" + set.orders.size() + "个订单，应付" + money(pay) + "元"
                + (payNow ? "，已支付。" : "，请尽快支付。"));
        q.msg = payNow ? "支付成功" : "订单已提交";
        return m("orderid", set.id, "resulttype", payNow ? "2" : "1");
    }

    private void checkQty(int uid, Seed.Product p, String setmeal, int qty) throws ShopServer.Fail {
        Seed.Setmeal sm = st.setmeal(p, setmeal);
        int stock = sm != null ? sm.stock : st.stock(p);
        if (qty > stock) {
            throw new ShopServer.Fail(p.pname + "库存不足");
        }
        if (qty > st.maxBuy(uid, p, setmeal)) {
            Seed.Activity a = st.runningActivity(p);
            throw new ShopServer.Fail(a != null && a.maxbuy_desc != null ? a.maxbuy_desc : p.pname + "超出限购数量");
        }
    }

    /** A cart row by id, of this user (or of anyone when uid is -1). */
    private Store.CartRow row(int uid, String id) throws ShopServer.Fail {
        for (Store.CartRow c : st.cart) {
            if (String.valueOf(c.id).equals(id) && (uid == -1 || c.uid == uid)) {
                return c;
            }
        }
        throw new ShopServer.Fail("购物车中没有该商品");
    }

    private Store.Line line(Store.User u, String lineId) throws ShopServer.Fail {
        for (Store.PaySet s : st.sets) {
            for (Store.Order o : s.orders) {
                for (Store.Line l : o.lines) {
                    if (o.uid == u.id && l.id.equals(lineId)) {
                        return l;
                    }
                }
            }
        }
        throw new ShopServer.Fail("订单商品不存在");
    }

    /** Review state: 0 none, 1 may review, 2 reviewed awaiting reply, 4 shop replied. */
    private int review(Store.Line l) {
        for (Store.Comment c : st.comments) {
            if (l.id.equals(c.lineId)) {
                return c.reply == null ? 2 : 4;
            }
        }
        return l.order.status >= 2 && l.order.status <= 5 ? 1 : 0;
    }

    private boolean consumed(Store.Order o) {
        for (Store.Line l : o.lines) {
            if (l.remain > 0) {
                return false;
            }
        }
        for (Store.Pickup p : st.pickups) {
            for (Map<String, Object> pl : p.lines) {
                if (!p.taken && o.id.equals(pl.get("order_id"))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean typeMatches(String type, int status) {
        switch (type) {
            case "1":
                return status == 1;
            case "2":
                return status >= 2 && status <= 4;
            case "3":
                return status == 6;
            case "4":
                return status == 7;
            default:
                return true;
        }
    }

    private static double freight(Seed.Shop s) {
        try {
            return Double.parseDouble(s.merchant_express_price3);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String shopName(Store.Order o) {
        return st.shops.get(o.shopid).shop_name;
    }

    private static int count(Store.Order o) {
        int n = 0;
        for (Store.Line l : o.lines) {
            n += l.num;
        }
        return n;
    }

    private static String payLabel(String payType) {
        switch (payType) {
            case "1":
                return "储值支付";
            case "4":
                return "支付宝支付";
            case "5":
                return "微信支付";
            case "6":
                return "公司支付";
            default:
                return "";
        }
    }

    private static JsonArray jsonArray(String text) throws ShopServer.Fail {
        try {
            return text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("参数格式错误");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
