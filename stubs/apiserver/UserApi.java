// Account, profile, records, invitation, sign-in and recharge paths of the plain API stand-in server (apiserver.ApiServer).
package apiserver;

import apiserver.Store.User;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

import static apiserver.Store.*;

final class UserApi {
    private UserApi() {}

    static void register(Map<String, ApiServer.H> r, Store s) {
        r.put("/UserAccount/visitorRegisterOrLogin", q -> {
            if (q.user != null) return logged(s, q.user, q.s("token"));
            String dev = q.s("device_id");
            User u = null;
            for (User x : s.users) if ("5".equals(x.type) && !dev.isEmpty() && x.device.equals(dev)) u = x;
            if (u == null) master(s, u = s.newUser("5", dev), q.s("user_id"));
            return logged(s, u, s.login(u));
        });
        r.put("/UserAccount/weChatLoginCallbackForFree", q -> external(s, q, "wx", q.s("code").split("\\.")[0], "2"));
        r.put("/UserAccount/qqLoginCallback", q -> external(s, q, "qq", q.s("access_token").split("\\.")[0], "3"));
        r.put("/UserAccount/wbLoginCallback", q -> external(s, q, "wb", q.s("uid").isEmpty() ? q.s("access_token") : q.s("uid"), "4"));
        r.put("/UserAccount/getRegisterCodeByPhone", q -> {
            if (s.byPhone(q.s("phone")) != null) throw fail(400, "该手机号已注册");
            return sent(s, q.s("phone"));
        });
        r.put("/UserAccount/userPhoneRegister", q -> {
            String phone = q.s("phone");
            password(q.s("password"));
            if (s.byPhone(phone) != null) throw fail(400, "该手机号已注册");
            s.checkSms(phone, q.s("code"));
            User u = q.user != null && "5".equals(q.user.type) ? upgrade(q.user, "1") : s.newUser("1", q.s("device_id"));
            u.phone = phone;
            u.password = q.s("password");
            return logged(s, u, s.login(u));
        });
        r.put("/UserAccount/userPhoneLogin", q -> {
            User u = s.byPhone(q.s("phone"));
            if (u == null || u.password.isEmpty() || !u.password.equals(q.s("password"))) throw fail(400, "手机号或密码错误");
            return logged(s, u, s.login(u));
        });
        r.put("/UserAccount/getPasswordCodeByPhone", q -> {
            if (s.byPhone(q.s("phone")) == null) throw fail(400, "该手机号未注册");
            return sent(s, q.s("phone"));
        });
        r.put("/UserCenter/findPassword", q -> {
            User u = s.byPhone(q.s("phone"));
            if (u == null) throw fail(400, "该手机号未注册");
            s.checkSms(q.s("phone"), q.s("code"));
            u.password = password(q.s("password"));
            return m("code", 200, "msg", "修改成功");
        });
        r.put("/UserAccount/passwordRetrieval", q -> {
            User u = s.byPhone(q.s("phone"));
            if (u == null) throw fail(400, "该手机号未注册");
            s.checkSms(q.s("phone"), q.s("code"));
            if (!u.password.equals(q.s("old_password"))) throw fail(400, "原密码错误");
            u.password = password(q.s("new_password"));
            return m("code", 200, "msg", "修改成功");
        });
        r.put("/UserAccount/loginOut", q -> {
            q.need();
            s.tokens.remove(q.s("token"));
            return m("code", 200, "msg", "退出成功");
        });
        r.put("/UserCenter/getUserInfoByToken", q -> ok(s.userMap(q.need())));
        r.put("/UserCenter/saveUserInfoByToken", q -> {
            User u = q.need();
            String sex = q.s("user_sex"), pic = q.s("user_litpic"), name = q.s("user_name").isEmpty() ? q.s("nickname") : q.s("user_name");
            if (!q.s("password").isEmpty()) { // SettingPasswordActivity, after a phone was bound
                if (u.phone.isEmpty()) throw fail(400, "请先绑定手机号");
                u.password = password(q.s("password"));
            } else if (sex.isEmpty() && pic.isEmpty() && name.isEmpty()) throw fail(400, "没有要修改的内容");
            if (!sex.isEmpty() && !sex.matches("[012]")) throw fail(400, "性别参数错误");
            if (name.length() > 20) throw fail(400, "昵称过长");
            if (!sex.isEmpty()) u.sex = sex;
            if (!pic.isEmpty()) u.litpic = pic;
            if (!name.isEmpty()) u.name = name;
            return m("code", 200, "msg", "修改成功");
        });
        r.put("/UploadPicture/upload", q -> {
            if (q.file == null || q.file.length == 0) return m("code", 400, "msg", "没有上传文件", "filename", "");
            String name = s.rand(16) + ".png";
            s.avatars.put(name, q.file);
            return m("code", 200, "msg", "上传成功", "filename", s.origin + "/files/avatar/" + name);
        });
        r.put("/UserCenter/bindPhoneGetCodeByPhone", q -> {
            q.need();
            if (s.byPhone(q.s("phone")) != null) throw fail(400, "该手机号已被绑定");
            return sent(s, q.s("phone"));
        });
        r.put("/UserCenter/changePhoneGetCodeByPhone", q -> {
            User u = q.need();
            if (u.phone.isEmpty() || !u.phone.equals(q.s("phone"))) throw fail(400, "请输入当前绑定的手机号");
            return sent(s, q.s("phone"));
        });
        r.put("/UserCenter/bindPhone", q -> {
            User u = q.need();
            String phone = q.s("phone");
            s.checkSms(phone, q.s("code"));
            if (phone.equals(u.phone)) {
                u.phoneOk = phone;
                return m("code", 200, "msg", "验证成功");
            }
            if (!u.phone.isEmpty() && !u.phone.equals(u.phoneOk)) throw fail(400, "请先验证原手机号");
            if (s.byPhone(phone) != null) throw fail(400, "该手机号已被绑定");
            u.phone = phone;
            u.phoneOk = "";
            return m("code", 200, "msg", "绑定成功");
        });
        r.put("/UserCenter/getBuyRecordListByToken", q -> ok(pageA(q.need().buys, q.i("page", 1), 10)));
        r.put("/UserCenter/getRechargeListByToken", q -> ok(pageA(q.need().recharges, q.i("page", 1), 10)));
        r.put("/UserCenter/getVipListByToken", q -> ok(pageA(q.need().vips, q.i("page", 1), 10)));
        r.put("/UserCenter/getExchangeBeansListByToken", q -> ok(pageA(q.need().exchanges, q.i("page", 1), 10)));
        r.put("/Disciple/getWithdrawalsListByToken", q -> ok(pageA(q.need().withdrawals, q.i("page", 1), 10)));
        r.put("/Disciple/getRevenueListByToken", q -> ok(pageA(q.need().revenues, q.i("page", 1), 10)));
        r.put("/UserCenter/getUserGiveList", q -> q.user == null
                ? m("code", 300, "msg", "请先登录", "data", m("msg", "请先登录", "total_page", 0, "lists", new ArrayList<>()))
                : ok(pageA(q.user.gives, q.i("page", 1), 10)));
        r.put("/UserCenter/getLimitReadListByToken", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : q.need().vips) rows.add(m("purchase_type", v.get("title"), "start_time", v.get("start"), "end_time", v.get("end")));
            return ok(pageA(rows, q.i("page", 1), 10));
        });
        r.put("/UserCenter/getCollectionListByToken", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : q.need().collect) rows.add(s.bookMap(s.book(id, null)));
            return ok(pageA(rows, q.i("page", 1), 10));
        });
        r.put("/UserCenter/collectionDeleteByNovelId", q -> {
            User u = q.need();
            u.collect.removeAll(Arrays.asList(q.s("novel_id").split(",")));
            return m("code", 200, "msg", "删除成功");
        });
        r.put("/UserCenter/getEvaluateListByToken", q -> {
            User u = q.need();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Comment c : s.comments)
                if (c.user == u) {
                    Store.Book b = s.book(c.novelId, null);
                    rows.add(0, m("novel_id", b.novel_id, "user_name", u.name, "user_litpic", s.userMap(u).get("user_litpic"),
                            "novel_name", b.novel_name, "novel_litpic", s.origin + "/img/cover/" + b.novel_id + ".png", "author_name", b.author_name,
                            "score", c.score, "time", Store.s(c.time), "comment_content", c.desc, "number_points", Store.s(c.likes.size())));
                }
            return ok(pageA(rows, q.i("page", 1), 10));
        });
        r.put("/UserCenter/systemMessage", q -> {
            User u = q.need();
            List<Map<String, Object>> all = new ArrayList<>(u.messages);
            for (Map<String, String> n : s.data.notices)
                all.add(m("system_content", n.get("content"), "novel_id", n.get("novel_id"), "time", Store.s(s.started)));
            all.sort(Comparator.comparingLong(x -> -Long.parseLong((String) x.get("time"))));
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> x : all) groups.computeIfAbsent(day(Long.parseLong((String) x.get("time"))), k -> new ArrayList<>()).add(x);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) rows.add(m("time", e.getKey(), "list", e.getValue()));
            return ok(slice(rows, q.i("page", 1), 10));
        });
        r.put("/UserCenter/getFriendListByToken", q -> ok(pageA(disciples(s, q.need(), true), q.i("page", 1), 10)));
        r.put("/Disciple/getDiscipleListByToken", q -> ok(pageA(disciples(s, q.need(), false), q.i("page", 1), 20)));
        r.put("/Disciple/bindMaster", q -> {
            User u = q.need(), master = s.byCode(q.s("user_id"));
            if (u.master != null) throw fail(400, "您已绑定过师傅");
            if (master == null) throw fail(400, "邀请码不存在");
            for (User x = master; x != null; x = x.master) if (x == u) throw fail(400, "不能绑定自己或自己的徒弟");
            s.setMaster(u, master);
            return m("code", 200, "msg", "绑定成功");
        });
        r.put("/Tasks/getapprenticeQrinfo", q -> {
            for (User u : s.users)
                if (Store.s(u.id).equals(q.s("uid")))
                    return ok(m("signature", s.origin + "/img/poster/invite.png", "qrcodeurl", s.origin + "/img/qr/" + u.code + ".png"));
            throw fail(400, "用户不存在");
        });
        r.put("/Invitation/isSign", q -> day(now()).equals(q.need().signDay) ? m("code", 200, "msg", "今日已签到") : m("code", 500, "msg", "今日未签到"));
        r.put("/Invitation/sign", q -> {
            User u = q.need();
            String today = day(now());
            if (today.equals(u.signDay)) return m("code", 600, "msg", "今日已签到");
            int count = day(now() - DAY).equals(u.signDay) ? u.signCount + 1 : 1, coins = 5 + 5 * Math.min(count, 7);
            s.gift(u, coins, 4, "签到奖励");
            u.signDay = today;
            u.signCount = count;
            return m("code", 200, "msg", "签到成功", "coins", coins, "count", count, "getFileLineNumberII", count,
                    "message", "已连续签到" + count + "天，获得" + coins + "书币");
        });
        r.put("/Welfare/addReadbooks", q -> {
            User u = q.need();
            if (day(now()).equals(u.rewardDay)) throw fail(400, "今日阅读奖励已领取");
            u.rewardDay = day(now());
            s.gift(u, 20, 7, "阅读奖励");
            return m("code", 200, "msg", "今日读书任务完成，书币已赠送");
        });
        r.put("/Recharge/createOrder", q -> {
            Store.Order o = s.order(q.need(), q.s("money"), q.s("bean"), q.s("channel"));
            String nonce = s.rand(16), ts = Store.s(now()), appid = "wxstandin", partner = "1900000000";
            // The sign hashes appid, noncestr, package, partnerid, prepayid and timestamp in key
            // order with MD5, but it appends no merchant key, and the appid and partner id are
            // fixed. WeChat Pay's app-payment sign appends &key= and the merchant's API key to
            // that string before hashing.
            byte[] d = MessageDigest.getInstance("MD5").digest(("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + partner + "&prepayid=" + o.prepayid + "&timestamp=" + ts).getBytes(StandardCharsets.UTF_8));
            return ok(m("order_no", o.orderNo, "appid", appid, "partnerid", partner, "prepayid", o.prepayid, "noncestr", nonce,
                    "timestamp", ts, "package", "Sign=WXPay", "sign", String.format("%032X", new BigInteger(1, d))));
        });
        r.put("/WxPay/notify", q -> {
            // An order is paid on a bare prepayid parameter, with no signature or amount checked.
            // WeChat Pay's own payment notify instead posts signed XML that carries out_trade_no
            // and the payment result, and its sign is checked before the order is marked paid.
            Store.Order o = s.orders.get(q.s("prepayid"));
            if (o == null) throw fail(400, "订单不存在");
            return m("code", 200, "msg", s.pay(o) ? "SUCCESS" : "订单已处理");
        });
    }

    private static Map<String, Object> logged(Store s, User u, String token) {
        return m("code", 200, "msg", "登录成功", "token", token, "data", s.userMap(u));
    }

    private static Map<String, Object> sent(Store s, String phone) {
        s.sendSms(phone);
        return m("code", 200, "msg", "验证码发送成功");
    }

    private static String password(String p) {
        if (p.length() < 6 || p.length() > 19) throw fail(400, "密码长度为6-19位");
        return p;
    }

    private static User upgrade(User u, String type) {
        u.type = type;
        if (u.name.startsWith("游客")) u.name = "书友" + u.code;
        return u;
    }

    private static void master(Store s, User u, String code) {
        User m = s.byCode(code);
        if (m != null && m != u && u.master == null) s.setMaster(u, m);
    }

    private static Object external(Store s, ApiServer.Req q, String kind, String id, String type) {
        if (id.isEmpty()) throw fail(400, "授权失败");
        User u = s.byId(kind + ":" + id);
        if (u == null) {
            if (q.user != null && "5".equals(q.user.type)) u = upgrade(q.user, type);
            else master(s, u = s.newUser(type, q.s("device_id")), q.s("user_id"));
            u.ids.add(kind + ":" + id);
        }
        return logged(s, u, s.login(u));
    }

    private static List<Map<String, Object>> disciples(Store s, User me, boolean friends) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : s.users)
            if (u.master == me)
                rows.add(0, friends ? m("user_id", u.code, "user_name", u.name, "user_litpic", s.userMap(u).get("user_litpic"), "beans_coin", "50", "time", u.created)
                        : m("user_id", u.code, "user_name", u.name, "time", Store.s(u.created)));
        return rows;
    }
}
