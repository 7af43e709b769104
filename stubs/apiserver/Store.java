// State and rules of the plain API stand-in server (apiserver.ApiServer): accounts, tokens, SMS codes, books from
// books.json, shelves, history, purchases against the bean balance, records. Kept in memory only.
package apiserver;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Keeps every account, token, SMS code, comment, order and counter in memory, with comments seeded
 * at construction from each book's reviews in books.json. Replies are built as insertion-ordered
 * maps through m, wrapped by ok and paged by pageA or pageB, and errors are thrown from fail. A
 * chapter is readable when it costs nothing, its book is inside its free window, the user is VIP,
 * or the user owns its "novel_id:index" key. buy spends give coins before beans and records those
 * keys. pay credits an order only once, then extends VIP or adds beans, and gives the inviter a
 * tenth of the money.
 */
final class Store {
    static final long DAY = 86400;
    final String origin;
    final long started = now();
    final Data data;
    final Map<String, User> tokens = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, Long> smsTime = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> searches = new LinkedHashMap<>();
    final List<Map<String, Object>> stats = new ArrayList<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    int seq, rowSeq;

    static class Data { List<Map<String, String>> classes, notices; List<String> hot_words; List<Theme> themes; List<Book> books; }
    static class Theme { String id, name; List<String> books; }
    static class Seed { String user_name, score, desc; }
    static class Chapter { String name; int coin; List<String> text; }
    static class Book {
        String novel_id, novel_nid, company_type, company_name, novel_name, author_name, class_id, label_name, novel_score,
                number_words, discount_type, progress, length, noveltype, read_url, novel_desc;
        int sex, pv, free_days, days_old, days_updated;
        List<Seed> comments;
        List<Chapter> chapters;
        transient int sales;
        transient List<Long> views = new ArrayList<>();
    }
    static class User {
        int id, beans, give, signCount;
        String code, name, type, device = "", litpic = "", sex = "2", phone = "", password = "", fileKey, signDay = "", rewardDay = "", phoneOk = "";
        long vipEnd, created = now();
        double revenue;
        User master;
        final Set<String> ids = new HashSet<>(), owned = new HashSet<>();
        final List<String> shelf = new ArrayList<>(), collect = new ArrayList<>(), uploads = new ArrayList<>();
        final Map<String, Integer> pos = new HashMap<>();
        final List<Map<String, Object>> history = new ArrayList<>(), buys = new ArrayList<>(), recharges = new ArrayList<>(),
                gives = new ArrayList<>(), vips = new ArrayList<>(), revenues = new ArrayList<>(), exchanges = new ArrayList<>(),
                withdrawals = new ArrayList<>(), messages = new ArrayList<>();
    }
    static class Comment { int id; String novelId, seedName, score, desc; User user; long time; final Set<User> likes = new HashSet<>(); }
    static class Order { String orderNo, prepayid, money, bean, channel; User user; boolean paid; long time; }

    Store(String origin) {
        this.origin = origin;
        data = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("books.json"), StandardCharsets.UTF_8), Data.class);
        for (Book b : data.books)
            for (Seed sd : b.comments) {
                Comment c = new Comment();
                c.id = ++rowSeq; c.novelId = b.novel_id; c.seedName = sd.user_name; c.score = sd.score; c.desc = sd.desc;
                c.time = started - (b.days_updated + 1) * DAY;
                comments.add(c);
            }
    }

    static long now() { return System.currentTimeMillis() / 1000; }
    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000)); }
    static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000)); }
    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
    static String s(Object o) { return String.valueOf(o); }
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Map<String, Object> ok(Object data) {
        Map<String, Object> r = m("code", 200, "msg", "success", "data", data);
        if (data instanceof Map && ((Map) data).containsKey("total_page")) r.put("total_page", ((Map) data).get("total_page"));
        return r;
    }
    static RuntimeException fail(int code, String msg) { return new ApiServer.Fail(code, msg); }
    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
    static int pages(List<?> all, int size) { return Math.max(1, (all.size() + size - 1) / size); }
    static Map<String, Object> pageA(List<?> all, int page, int size) { return m("lists", slice(all, page, size), "total_page", pages(all, size)); }
    static Map<String, Object> pageB(List<?> all, int page, int size) { return m("List", slice(all, page, size), "pages", pages(all, size)); }

    String rand(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }
    String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(rnd.nextInt(10));
        return b.toString();
    }

    // accounts

    User newUser(String type, String device) {
        User u = new User();
        u.id = ++seq; u.code = s(100000 + u.id); u.type = type; u.device = device; u.fileKey = rand(16);
        u.name = ("5".equals(type) ? "游客" : "书友") + u.code;
        users.add(u);
        msg(u, "欢迎来到书城，祝您阅读愉快！", "");
        return u;
    }
    String login(User u) {
        String t = rand(32);
        tokens.put(t, u);
        return t;
    }
    User user(String token) { return token == null || token.isEmpty() ? null : tokens.get(token); }
    User byCode(String code) {
        for (User u : users) if (u.code.equals(code)) return u;
        return null;
    }
    User byPhone(String phone) {
        for (User u : users) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }
    User byId(String id) {
        for (User u : users) if (u.ids.contains(id)) return u;
        return null;
    }
    String sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) throw fail(400, "手机号格式不正确");
        String code = digits(6);
        sms.put(phone, code);
        smsTime.put(phone, now());
        System.out.println("[apiserver] SMS code for " + phone + ": " + code);
        return code;
    }
    void checkSms(String phone, String code) {
        Long t = smsTime.get(phone);
        if (code.isEmpty() || !code.equals(sms.get(phone)) || t == null || now() - t > 600) throw fail(400, "验证码错误或已过期");
    }
    boolean vip(User u) { return u != null && u.vipEnd > now(); }
    void gift(User u, int money, int type, String name) {
        u.give += money;
        u.gives.add(0, m("type_name", name, "money", money, "type", type, "time", now()));
    }
    void msg(User u, String content, String novelId) { u.messages.add(0, m("system_content", content, "novel_id", novelId, "time", s(now()))); }
    void setMaster(User u, User master) {
        u.master = master;
        gift(master, 50, 2, "收徒奖励");
        msg(master, u.name + " 成为了您的徒弟", "");
    }
    Map<String, Object> userMap(User u) {
        int disciples = 0;
        for (User x : users) if (x.master == u) disciples++;
        return m("user_id", u.code, "id", s(u.id), "user_name", u.name, "user_litpic", u.litpic.isEmpty() ? origin + "/img/avatar/" + u.code + ".png" : u.litpic,
                "user_sex", u.sex, "bind_phone", u.phone, "beans_coin", s(u.beans), "give_coin", s(u.give),
                "total_revenue", String.format(Locale.US, "%.2f", u.revenue), "total_disciple", s(disciples),
                "jump_link", origin + "/h5/invite.html?code=" + u.code, "isOwn", u.master == null ? "0" : "1",
                "iscount", vip(u) ? "1" : "0", "count_time", s(u.vipEnd), "type", u.type);
    }

    // books

    Book book(String id, String nid) {
        for (Book b : data.books) if (b.novel_id.equals(id)) return b;
        for (Book b : data.books) if (b.novel_nid.equals(nid)) return b;
        return null;
    }
    Chapter chapter(Book b, int num) { return num >= 1 && num <= b.chapters.size() ? b.chapters.get(num - 1) : null; }
    boolean freeNow(Book b) { return "0".equals(b.discount_type) && now() < dayStart(started) + b.free_days * DAY; }
    boolean bookFree(Book b) {
        if (freeNow(b)) return true;
        for (Chapter c : b.chapters) if (c.coin > 0) return false;
        return true;
    }
    boolean readable(User u, Book b, Chapter c) {
        return c.coin == 0 || freeNow(b) || vip(u) || u != null && u.owned.contains(b.novel_id + ":" + b.chapters.indexOf(c));
    }
    int price(Book b, Chapter c) {
        if (freeNow(b)) return 0;
        int d = b.discount_type.matches("[1-5]") ? Integer.parseInt(b.discount_type) : 10;
        return (c.coin * d + 9) / 10;
    }
    String className(String id) {
        for (Map<String, String> c : data.classes) if (c.get("class_id").equals(id)) return c.get("class_name");
        return "";
    }
    String score(Book b) {
        double sum = Double.parseDouble(b.novel_score) * 10;
        int n = 10;
        for (Comment c : comments) if (c.novelId.equals(b.novel_id)) { sum += Double.parseDouble(c.score) * 2; n++; }
        return String.format(Locale.US, "%.1f", sum / n);
    }
    long updated(Book b) { return started - b.days_updated * DAY; }
    Map<String, Object> bookMap(Book b) {
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        return m("novel_id", b.novel_id, "novel_nid", b.novel_nid, "company_type", b.company_type, "company_name", b.company_name,
                "novel_name", b.novel_name, "author_name", b.author_name, "novel_desc", b.novel_desc,
                "novel_litpic", origin + "/img/cover/" + b.novel_id + ".png", "label_name", b.label_name, "novel_label", b.label_name,
                "class_id", b.class_id, "class_name", className(b.class_id), "number_words", b.number_words, "novel_score", score(b),
                "pv", s(b.pv + b.views.size()), "discount_type", "0".equals(b.discount_type) && !freeNow(b) ? "10" : b.discount_type,
                "chapter_rid", s(b.chapters.size()), "chapter_rname", last.name, "update_time", s(updated(b)),
                "noveltype", b.noveltype, "read_url", b.read_url.isEmpty() ? "" : origin + b.read_url,
                "share_url", origin + "/h5/share.html?novel_id=" + b.novel_id, "length", b.length, "progress", b.progress,
                "search_num", s(searched(b)));
    }
    int searched(Book b) {
        Integer n = searches.get("#" + b.novel_id);
        return n == null ? 0 : n;
    }
    List<Map<String, Object>> maps(List<Book> books) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Book b : books) r.add(bookMap(b));
        return r;
    }
    List<Book> books(String sort, java.util.function.Predicate<Book> keep) {
        List<Book> r = new ArrayList<>();
        for (Book b : data.books) if (keep.test(b)) r.add(b);
        final long week = now() - 7 * DAY, month = now() - 30 * DAY;
        Comparator<Book> c;
        switch (sort) {
            case "update": c = Comparator.comparingLong(b -> -updated(b)); break;
            case "new": c = Comparator.comparingInt(b -> b.days_old); break;
            case "sales": c = Comparator.comparingInt(b -> -b.sales); break;
            case "score": c = Comparator.comparingDouble(b -> -Double.parseDouble(score(b))); break;
            case "week": c = Comparator.comparingLong(b -> -b.views.stream().filter(t -> t >= week).count()); break;
            case "month": c = Comparator.comparingLong(b -> -b.views.stream().filter(t -> t >= month).count()); break;
            default: c = (a, b) -> 0;
        }
        r.sort(c.thenComparingInt(b -> -(b.pv + b.views.size())));
        return r;
    }
    Map<String, Object> chapterMap(User u, Book b, Chapter c) {
        int num = b.chapters.indexOf(c) + 1;
        return m("chapter_num", num, "chapter_name", c.name, "isfree", readable(u, b, c) ? 0 : 1, "chapter_coin", price(b, c),
                "novel_id", b.novel_id, "novel_nid", b.novel_nid, "company_type", b.company_type, "noveltype", b.noveltype,
                "read_url", b.read_url.isEmpty() ? "" : origin + b.read_url + "&num=" + num);
    }
    String chapterText(Chapter c) { return String.join("\r\n\r\n", c.text); }

    // purchases

    List<Chapter> after(User u, Book b, int n) {
        int start = -1;
        for (int i = 0; i < b.chapters.size() && start < 0; i++) if (!readable(u, b, b.chapters.get(i))) start = i;
        if (start < 0) start = Math.max(0, Math.min(b.chapters.size() - 1, pos(u, b) - 1));
        return new ArrayList<>(b.chapters.subList(start, Math.min(b.chapters.size(), start + Math.max(0, n))));
    }
    int pos(User u, Book b) {
        Integer p = u == null ? null : u.pos.get(b.novel_id);
        return p == null ? 1 : p;
    }
    Map<String, Object> quote(User u, Book b, List<Chapter> list) {
        int free = 0, pay = 0, should = 0, present = 0;
        for (Chapter c : list) {
            if (readable(u, b, c)) free++;
            else { pay++; should += c.coin; present += price(b, c); }
        }
        return m("chapter_after_num", s(list.size()), "chapter_gratis_num", s(free), "chapter_pay_num", s(pay),
                "should_beans_coin", s(should), "present_price", s(present),
                "buy_discount", b.discount_type.matches("[1-5]") ? b.discount_type : "10",
                "beans_coin", s(u == null ? 0 : u.beans), "give_coin", s(u == null ? 0 : u.give));
    }
    void buy(User u, Book b, List<Chapter> list, int type) {
        List<Chapter> todo = new ArrayList<>();
        int cost = 0;
        for (Chapter c : list) if (!readable(u, b, c)) { todo.add(c); cost += price(b, c); }
        if (todo.isEmpty()) return;
        if (cost > u.beans + u.give) throw fail(400, "余额不足，请先充值");
        int g = Math.min(u.give, cost);
        u.give -= g;
        u.beans -= cost - g;
        for (Chapter c : todo) u.owned.add(b.novel_id + ":" + b.chapters.indexOf(c));
        b.sales += todo.size();
        u.buys.add(0, m("time", s(now()), "purchase_type", s(type), "payment_amount", s(cost - g), "give_coin", s(g),
                "novel_id", b.novel_id, "novel_name", b.novel_name, "chapter_name", type == 4 ? "全本" : todo.get(0).name,
                "chapter_num", s(todo.size()), "count_type", ""));
    }
    List<Map<String, Object>> items(User u, Book b, List<Chapter> list) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Chapter c : list) {
            int num = b.chapters.indexOf(c) + 1;
            r.add(m("chapter_download_url", origin + "/files/chapter/" + b.novel_id + "/" + num + ".txt" + (u == null ? "" : "?k=" + u.fileKey),
                    "num", s(num), "novel_name", b.novel_name, "chapter_name", c.name));
        }
        return r;
    }
    void read(User u, Book b, int num) {
        if (u == null || chapter(b, num) == null) return;
        u.pos.put(b.novel_id, num);
        for (Iterator<Map<String, Object>> it = u.history.iterator(); it.hasNext(); )
            if (b.novel_id.equals(it.next().get("novel_id"))) it.remove();
        u.history.add(0, m("id", s(++rowSeq), "novel_id", b.novel_id, "novel_name", b.novel_name, "chapter_name", chapter(b, num).name,
                "time", fmt(now()), "rid", s(num), "litpic", origin + "/img/cover/" + b.novel_id + ".png"));
    }

    // recharge

    Order order(User u, String money, String bean, String channel) {
        if (!money.matches("\\d+(\\.\\d{1,2})?") || !bean.matches("\\d+|vip\\d+")) throw fail(400, "订单参数错误");
        Order o = new Order();
        o.user = u; o.money = money; o.bean = bean; o.channel = channel; o.time = now();
        o.orderNo = day(now()).replace("-", "") + digits(10);
        o.prepayid = "wx" + rand(28);
        orders.put(o.prepayid, o);
        return o;
    }
    boolean pay(Order o) {
        if (o.paid) return false;
        o.paid = true;
        User u = o.user;
        long t = now();
        u.recharges.add(0, m("time", s(t), "payment_method", "1", "payment_amount", o.money));
        if (o.bean.startsWith("vip")) {
            int days = Integer.parseInt(o.bean.substring(3));
            long from = Math.max(t, u.vipEnd);
            u.vipEnd = from + days * DAY;
            u.vips.add(0, m("title", days + "天VIP会员", "money", o.money, "time", fmt(t), "start_time", fmt(from),
                    "end_time", fmt(u.vipEnd), "start", s(from), "end", s(u.vipEnd)));
            String ct = days == 1 ? "4" : days == 7 ? "7" : days == 365 ? "6" : "5";
            u.buys.add(0, m("time", s(t), "purchase_type", "1", "payment_amount", "0", "give_coin", "0", "novel_id", "",
                    "novel_name", "", "chapter_name", "", "chapter_num", "0", "count_type", ct));
            msg(u, "您已开通" + days + "天VIP会员", "");
        } else {
            u.beans += Integer.parseInt(o.bean);
            msg(u, "充值成功，" + o.bean + "书币已到账", "");
        }
        if (u.master != null) {
            double rev = Double.parseDouble(o.money) * 0.1;
            u.master.revenue += rev;
            u.master.revenues.add(0, m("time", s(t), "user_name", u.name, "recharge_amount", o.money, "revenue", String.format(Locale.US, "%.2f", rev)));
        }
        return true;
    }
}
