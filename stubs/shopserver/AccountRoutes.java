/*
 * Stand-in for the shop's server: accounts and sessions, SMS codes (the gateway is replaced by
 * the server log), profile, check-in, avatar, passwords, mobile binding, points and balance,
 * addresses, site messages.
 */
package shopserver;

import static shopserver.ShopServer.m;
import static shopserver.ShopServer.money;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountRoutes {

    /** Points worth one yuan. */
    static final int POINTS_PER_YUAN = 100;
    /** Points given by the daily check-in. */
    private static final int SIGNIN_POINTS = 10;

    private final ShopServer srv;
    private final Store st;

    AccountRoutes(ShopServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register(Map<String, ShopServer.Route> r) {
        r.put("user/login", q -> {
            Store.User u;
            if (!q.s("username").isEmpty()) {
                u = st.userByName(q.s("username"));
                if (u == null) {
                    u = st.userByMobile(q.s("username"));
                }
                if (u == null || !u.password.equals(q.s("password"))) {
                    throw new ShopServer.Fail("用户名或密码错误");
                }
            } else {
                String mobile = mobile(q);
                useCode(mobile, "7", q.s("code"));
                u = st.userByMobile(mobile);
                if (u == null) {
                    u = newUser(mobile, st.digits(8));
                    u.mobile = mobile;
                }
            }
            q.msg = "登录成功";
            return user(u, st.login(u));
        });
        r.put("user/register", q -> {
            String name = q.need("username", "用户名");
            String pwd = q.need("password", "密码");
            if (!pwd.equals(q.s("password2"))) {
                throw new ShopServer.Fail("两次输入的密码不一致");
            }
            if (st.userByName(name) != null || st.userByMobile(name) != null) {
                throw new ShopServer.Fail("用户名已存在");
            }
            Store.User u = newUser(name, pwd);
            q.msg = "注册成功";
            return user(u, st.login(u));
        });
        r.put("user/sendCode", q -> {
            String mobile = mobile(q);
            String type = q.s("type");
            Store.User owner = st.userByMobile(mobile);
            switch (type) {
                case "1":
                case "4":
                case "5":
                    if (owner == null) {
                        throw new ShopServer.Fail("该手机号未绑定账号");
                    }
                    break;
                case "2":
                    if (owner != null) {
                        throw new ShopServer.Fail("该手机号已被绑定");
                    }
                    break;
                case "7":
                    break;
                default:
                    throw new ShopServer.Fail("验证码类型错误");
            }
            Store.Code c = new Store.Code();
            c.code = st.digits(6);
            st.codes.put(mobile + "#" + type, c);
            ShopServer.log("SMS to " + mobile + " (type " + type + "): 验证码 " + c.code);
            q.msg = "验证码已发送";
            return m("mobile", mobile);
        });
        r.put("user/checkCode", q -> {
            Store.Code c = code(mobile(q), q.s("type"), q.s("code"));
            c.verified = true;
            q.msg = "验证成功";
            return m("mobile", q.s("mobile"));
        });
        r.put("user/resetPassword", q -> {
            String mobile = mobile(q);
            String pwd = newPassword(q, "password", "password2");
            Store.User u = st.userByMobile(mobile);
            if (u == null) {
                throw new ShopServer.Fail("该手机号未绑定账号");
            }
            useCode(mobile, "1", q.s("code"));
            u.password = pwd;
            st.logoutAll(u);
            q.msg = "密码已重置，请重新登录";
            return m("username", u.username);
        });
        r.put("user/detailInfo", q -> user(q.user(), q.s("sid")));
        r.put("user/logout", q -> {
            q.user();
            st.sessions.remove(q.s("sid"));
            return m();
        });
        r.put("user/signin", q -> {
            Store.User u = q.user();
            if (ShopServer.today().equals(u.signedOn)) {
                throw new ShopServer.Fail("今天已经签到过了");
            }
            u.signedOn = ShopServer.today();
            u.integral += SIGNIN_POINTS;
            q.msg = "签到成功，积分+" + SIGNIN_POINTS;
            return m("integral", String.valueOf(u.integral));
        });
        r.put("user/uploadLogo", q -> {
            Store.User u = q.user();
            byte[] pic = q.files.get("pic");
            if (pic == null || pic.length == 0) {
                throw new ShopServer.Fail("请选择图片");
            }
            String path = "img/avatar/" + u.id + "-" + st.newId() + ".jpg";
            st.uploads.put(path, pic);
            u.logo = srv.base + path;
            q.msg = "头像已更新";
            return m("logo", u.logo);
        });
        r.put("user/modifyPassword", q -> {
            Store.User u = q.user();
            String type = q.s("type");
            String old = q.s("oldPwd");
            String pwd = q.s("newPwd");
            if (pwd.isEmpty()) {
                throw new ShopServer.Fail(1, "请输入新密码", m("msg", "请输入新密码"));
            }
            if (!pwd.equals(q.s("newPwd2"))) {
                throw new ShopServer.Fail(1, "两次输入的密码不一致", m("msg", "两次输入的密码不一致"));
            }
            if ("1".equals(type)) {
                if (!u.password.equals(old)) {
                    throw new ShopServer.Fail(1, "原密码错误", m("msg", "原密码错误"));
                }
                u.password = pwd;
                st.logoutAll(u);
                q.msg = "密码修改成功，请重新登录";
            } else if ("2".equals(type)) {
                boolean ok = u.payPassword == null ? old.equals(pwd) : u.payPassword.equals(old);
                if (!ok) {
                    throw new ShopServer.Fail(1, "原支付密码错误", m("msg", "原支付密码错误"));
                }
                u.payPassword = pwd;
                q.msg = "支付密码设置成功";
            } else {
                throw new ShopServer.Fail(1, "密码类型错误", m("msg", "密码类型错误"));
            }
            return m("msg", q.msg);
        });
        r.put("user/findTransPassword", q -> {
            Store.User u = q.user();
            String pwd = newPassword(q, "password", "password2");
            Store.Code c = st.codes.get(u.mobile + "#4");
            if (u.mobile.isEmpty() || c == null || !c.verified) {
                throw new ShopServer.Fail("请先验证手机号");
            }
            st.codes.remove(u.mobile + "#4");
            u.payPassword = pwd;
            q.msg = "支付密码已重置";
            return m();
        });
        r.put("user/bindMobile", q -> {
            Store.User u = q.user();
            String mobile = mobile(q);
            Store.User owner = st.userByMobile(mobile);
            if (owner != null && owner != u) {
                throw new ShopServer.Fail("该手机号已被绑定");
            }
            useCode(mobile, "2", q.s("code"));
            u.mobile = mobile;
            q.msg = "绑定成功";
            return m("mobile", mobile);
        });
        r.put("user/unbindMobile", q -> {
            Store.User u = q.user();
            String mobile = mobile(q);
            if (!mobile.equals(u.mobile)) {
                throw new ShopServer.Fail("手机号与当前绑定的不一致");
            }
            useCode(mobile, "5", q.s("code"));
            u.mobile = "";
            q.msg = "解绑成功";
            return m("mobile", "");
        });
        r.put("user/getUserActivePoints", q -> m("points", String.valueOf(q.user().integral)));
        r.put("user/getAmontToPoint", q -> {
            double amount = Math.max(0, q.d("amont", 0));
            return m("points", String.valueOf((long) Math.floor(amount * POINTS_PER_YUAN + 1e-6)));
        });
        r.put("user/pointToMoney", q -> {
            Store.User u = q.user();
            int points = q.i("integral", -1);
            if (points < 0) {
                throw new ShopServer.Fail("积分格式错误");
            }
            if (points > u.integral) {
                throw new ShopServer.Fail("可用积分不足");
            }
            return m("money", money((double) points / POINTS_PER_YUAN));
        });
        r.put("user/checkGroupPay", q -> m("group_pay", q.user().group_pay));
        r.put("user/addressList", q -> {
            List<Object> list = new ArrayList<>();
            for (Store.Address a : st.addresses(q.user())) {
                list.add(address(a));
            }
            return list;
        });
        r.put("user/addAddress", q -> {
            Store.User u = q.user();
            Store.Address a = new Store.Address();
            a.id = Integer.parseInt(st.newId());
            a.uid = u.id;
            fill(a, q);
            boolean first = st.addresses(u).isEmpty();
            st.addresses.add(a);
            if (first || "1".equals(q.s("is_default"))) {
                makeDefault(u, a);
            }
            q.msg = "地址已保存";
            return address(a);
        });
        r.put("user/editAddress", q -> {
            Store.User u = q.user();
            Store.Address a = address(u, q.s("id"));
            fill(a, q);
            if ("1".equals(q.s("is_default"))) {
                makeDefault(u, a);
            }
            q.msg = "地址已保存";
            return address(a);
        });
        r.put("user/delAddress", q -> {
            Store.User u = q.user();
            Store.Address a = address(u, q.s("id"));
            st.addresses.remove(a);
            List<Store.Address> left = st.addresses(u);
            if (a.isDefault && !left.isEmpty()) {
                makeDefault(u, left.get(0));
            }
            q.msg = "删除成功";
            return m();
        });
        r.put("user/setDefaultAddress", q -> {
            Store.User u = q.user();
            makeDefault(u, address(u, q.s("id")));
            q.msg = "已设为默认地址";
            return m();
        });
        r.put("user/checkDelivery", q -> {
            Store.Address a = null;
            for (Store.Address x : st.addresses) {
                if (String.valueOf(x.id).equals(q.s("id"))) {
                    a = x;
                }
            }
            if (a == null) {
                throw new ShopServer.Fail("地址不存在");
            }
            for (String area : st.seed.delivery_area) {
                if (a.address.contains(area)) {
                    return m();
                }
            }
            throw new ShopServer.Fail("该地址不在越淘配送范围内");
        });
        r.put("user/getUserSiteMsg", q -> {
            Store.User u = q.user();
            List<Store.Msg> all = new ArrayList<>();
            for (Store.Msg msg : st.messages) {
                if (msg.uid == 0 || msg.uid == u.id) {
                    all.add(msg);
                }
            }
            all.sort((a, b) -> b.date.compareTo(a.date));
            List<Object> list = new ArrayList<>();
            for (Store.Msg msg : q.page(all, 10)) {
                list.add(m("title", msg.title, "content", msg.content, "date", msg.date));
            }
            return list;
        });
    }

    private Store.User newUser(String name, String pwd) {
        Store.User u = new Store.User();
        u.id = Integer.parseInt(st.newId());
        u.username = name;
        u.password = pwd;
        st.users.add(u);
        return u;
    }

    static Object user(Store.User u, String sid) {
        return m("session", sid, "username", u.username, "mobile", u.mobile, "logo", u.logo,
                "pre_money", money(u.pre_money), "integral", String.valueOf(u.integral),
                "transaction_password", u.payPassword == null ? "0" : "1", "provinceid", u.provinceid);
    }

    private static String mobile(ShopServer.Req q) throws ShopServer.Fail {
        String mobile = q.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ShopServer.Fail("请输入正确的手机号");
        }
        return mobile;
    }

    private static String newPassword(ShopServer.Req q, String k1, String k2) throws ShopServer.Fail {
        String pwd = q.need(k1, "密码");
        if (!pwd.equals(q.s(k2))) {
            throw new ShopServer.Fail("两次输入的密码不一致");
        }
        return pwd;
    }

    private Store.Code code(String mobile, String type, String code) throws ShopServer.Fail {
        Store.Code c = st.codes.get(mobile + "#" + type);
        if (c == null || code.isEmpty() || !c.code.equals(code)) {
            throw new ShopServer.Fail("验证码错误");
        }
        return c;
    }

    /** Checks the code and uses it up. */
    private void useCode(String mobile, String type, String code) throws ShopServer.Fail {
        code(mobile, type, code);
        st.codes.remove(mobile + "#" + type);
    }

    private static Object address(Store.Address a) {
        return m("id", String.valueOf(a.id), "name", a.name, "mobile", a.mobile, "address", a.address,
                "is_default", a.isDefault ? "1" : "0");
    }

    private Store.Address address(Store.User u, String id) throws ShopServer.Fail {
        for (Store.Address a : st.addresses(u)) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw new ShopServer.Fail("地址不存在");
    }

    private static void fill(Store.Address a, ShopServer.Req q) throws ShopServer.Fail {
        a.name = q.need("name", "收货人");
        a.mobile = q.need("mobile", "联系电话");
        a.address = q.need("address", "详细地址");
    }

    private void makeDefault(Store.User u, Store.Address target) {
        for (Store.Address a : st.addresses(u)) {
            a.isDefault = a == target;
        }
    }
}
