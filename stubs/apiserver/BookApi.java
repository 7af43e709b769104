// Book, chapter, purchase, shelf, history, search, rank, list, comment, statistics and ad paths of the plain API
// stand-in server (apiserver.ApiServer).
package apiserver;

import apiserver.Store.Book;
import apiserver.Store.Chapter;
import apiserver.Store.Comment;
import apiserver.Store.User;
import java.util.*;
import java.util.function.Predicate;

import static apiserver.Store.*;

final class BookApi {
    private BookApi() {}

    /** Category and ranking lists are paged one book a page, so that the few made-up books still fill several pages. */
    static final int SHORT_PAGE = 1;

    static void register(Map<String, ApiServer.H> r, Store s) {
        r.put("/Novelinfo/getGlobalVariableInfo", q -> ok(m("tasklitpic", s.origin + "/img/task.png", "taskurl", s.origin + "/h5/welfare.html",
                "tasktitle", "福利中心", "vnumber", "1", "content", "", "url", s.origin + "/h5/update.html")));
        r.put("/Novelinfo/getNoveldetailByNid", q -> {
            Book b = book(s, q);
            b.views.add(now());
            List<Map<String, Object>> evals = comments(s, b, q.user), similar = new ArrayList<>();
            for (Book x : s.books("score", o -> o != b && (o.class_id.equals(b.class_id) || o.sex == b.sex))) similar.add(s.bookMap(x));
            return ok(m("novel_info", s.bookMap(b), "evaluate_lists", slice(evals, 1, 3), "similar_books", slice(similar, 1, 4)));
        });
        r.put("/Novelinfo/getChapterLists", q -> {
            Book b = book(s, q);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Chapter c : b.chapters) rows.add(s.chapterMap(q.user, b, c));
            Map<String, Object> d = pageA(rows, q.i("page", 1), 5);
            d.put("free_type", s.bookFree(b) ? 1 : 0);
            d.put("getFileLineNumberII", b.chapters.size());
            return ok(d);
        });
        r.put("/Novelinfo/getEvaluateListByNid", q -> ok(pageA(comments(s, book(s, q), q.user), q.i("page", 1), 20)));
        r.put("/Novelinfo/addUserEvaluate", q -> {
            User u = q.need();
            Book b = book(s, q);
            float score = q.s("evaluate_score").matches("\\d(\\.\\d+)?") ? Float.parseFloat(q.s("evaluate_score")) : -1;
            if (score < 0 || score > 5) throw fail(400, "评分无效");
            if (q.s("evaluate_desc").isEmpty()) throw fail(400, "请输入评论内容");
            Comment c = new Comment();
            c.id = ++s.rowSeq; c.novelId = b.novel_id; c.user = u; c.score = Store.s(score).replace(".0", ""); c.desc = q.s("evaluate_desc"); c.time = now();
            s.comments.add(c);
            return m("code", 200, "msg", "评论成功");
        });
        r.put("/Novelinfo/addEvaluateFabulous", q -> {
            User u = q.need();
            for (Comment c : s.comments)
                if (Store.s(c.id).equals(q.s("evaluate_id"))) {
                    if (!c.likes.add(u)) throw fail(400, "您已经点过赞了");
                    return m("code", 200, "msg", "点赞成功");
                }
            throw fail(400, "评论不存在");
        });
        r.put("/Novelinfo/get_RecommendOneNovel", q -> {
            List<Book> l = s.books("score", b -> q.user == null || !q.user.shelf.contains(b.novel_id));
            return ok(s.bookMap(l.isEmpty() ? s.data.books.get(0) : l.get(0)));
        });
        r.put("/Novelinfo/addBooksByNid", q -> {
            User u = q.need();
            Book b = book(s, q);
            if (!u.shelf.contains(b.novel_id)) u.shelf.add(0, b.novel_id);
            if (!u.collect.contains(b.novel_id)) u.collect.add(0, b.novel_id);
            return m("code", 200, "msg", "添加成功");
        });
        r.put("/Novelinfo/SaveUserReadChapter", q -> {
            s.read(q.need(), book(s, q), q.i("chapter_num", 0));
            return m("code", 200, "msg", "success");
        });
        r.put("/Novelinfo/addReadRecord", q -> {
            stat(s, q, "read");
            s.read(q.user, book(s, q), q.i("num", 0));
            return m("code", 200, "msg", "success");
        });
        r.put("/Novelinfo/addRouteRecord", q -> stat(s, q, "route"));
        r.put("/Tasks/addShareRecord", q -> stat(s, q, "share"));
        r.put("/LocalUpload/upload", q -> {
            q.need().uploads.add(q.s("name"));
            return m("code", 200, "msg", "success");
        });
        r.put("/Tasks/getQrcodeandsignature", q -> {
            Book b = s.book(q.s("nid"), q.s("bnid"));
            if (b == null) throw fail(400, "书籍不存在");
            return ok(m("signature", s.origin + "/img/poster/" + b.novel_id + ".png", "qrcodeurl", s.origin + "/img/qr/" + b.novel_id + ".png",
                    "novel_litpic", s.origin + "/img/cover/" + b.novel_id + ".png", "second_title", b.novel_desc, "nid", b.novel_id));
        });

        // purchases
        r.put("/Buychapter/addUserBuyChapterInfo", q -> {
            Book b = book(s, q);
            User u = q.user;
            List<Chapter> list = new ArrayList<>();
            String type = q.s("buy_type");
            Chapter one = s.chapter(b, q.i("chapter_single_num", 0));
            if ("1".equals(type) && !q.s("chapter_single_num").isEmpty()) {
                if (one == null) throw fail(400, "章节不存在");
                if (!s.readable(u, b, one)) throw fail(u == null ? 300 : 400, u == null ? "请先登录" : "该章节需要购买");
                list.add(one);
            } else if ("1".equals(type)) {
                for (Chapter c : b.chapters) if (s.readable(u, b, c)) list.add(c);
            } else if ("2".equals(type)) {
                list = s.after(q.need(), b, q.i("chapter_after_num", 0));
                if (list.isEmpty()) throw fail(400, "请选择章节数");
                s.buy(u, b, list, 5);
            } else if ("3".equals(type)) {
                q.need();
                if (one == null) throw fail(400, "章节不存在");
                list.add(one);
                s.buy(u, b, list, 3);
            } else {
                throw fail(400, "购买类型错误");
            }
            return ok(s.items(u, b, list));
        });
        r.put("/Buychapter/BuyEntirely", q -> {
            Book b = book(s, q);
            s.buy(q.need(), b, b.chapters, 4);
            return ok(s.items(q.user, b, b.chapters));
        });
        r.put("/Buychapter/getSingleCharterMoney", q -> {
            Book b = book(s, q);
            Chapter c = s.chapter(b, q.i("num", 0));
            if (c == null) throw fail(400, "章节不存在");
            User u = q.user;
            return ok(m("chapter_money", s.readable(u, b, c) ? 0 : s.price(b, c), "beans_coin", u == null ? 0 : u.beans, "give_coin", u == null ? 0 : u.give));
        });
        r.put("/Buychapter/getBuyChapterManualInfo", q -> {
            Book b = book(s, q);
            return ok(s.quote(q.user, b, s.after(q.user, b, q.i("chapter_num", 0))));
        });
        r.put("/Buychapter/getBuyChapterMoneyInfo", q -> {
            Book b = book(s, q);
            User u = q.user;
            Map<String, Object> all = s.quote(u, b, b.chapters);
            List<Map<String, Object>> custom = new ArrayList<>();
            for (int n : new int[]{1, 3, 5}) custom.add(s.quote(u, b, s.after(u, b, n)));
            Map<String, Object> whole = s.quote(u, b, s.after(u, b, b.chapters.size()));
            return ok(m("all_gratis", s.bookFree(b) ? Collections.singletonList(all) : new ArrayList<>(),
                    "chapter_gratis_info", m("chapter_gratis_num", all.get("chapter_gratis_num"), "should_beans_coin", "0",
                            "beans_coin", all.get("beans_coin"), "give_coin", all.get("give_coin")),
                    "chapter_custom_info", custom, "chapter_whole_info", whole, "chapter_all_buy", all));
        });

        // shelf and history
        r.put("/BookShelf/getMyBookShelfList", q -> {
            User u = q.need();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : u.shelf) {
                Book b = s.book(id, null);
                Map<String, Object> row = s.bookMap(b);
                row.put("rid", b.chapters.size());
                row.put("reading_progress", Store.s(u.pos.containsKey(id) ? u.pos.get(id) * 100 / b.chapters.size() : 0));
                rows.add(row);
            }
            return ok(rows);
        });
        r.put("/BookShelf/delMyBookShelf", q -> {
            q.need().shelf.removeAll(Arrays.asList(q.s("ids").split(",")));
            return m("code", 200, "msg", "删除成功");
        });
        r.put("/BookShelf/userReadHistory", q -> ok(pageA(q.need().history, q.i("page", 1), 20)));
        r.put("/BookShelf/deleteNovelHistory", q -> {
            List<String> ids = Arrays.asList(q.s("ids").split(","));
            q.need().history.removeIf(h -> ids.contains(h.get("id")));
            return m("code", 200, "msg", "删除成功");
        });
        r.put("/BookShelf/getBookShelfRecommendInfo", q -> {
            List<Book> l = s.books("score", b -> q.user == null || !q.user.shelf.contains(b.novel_id));
            Book b = l.isEmpty() ? s.data.books.get(0) : l.get(0);
            return ok(m("id", b.novel_id, "recommend_desc", "推荐好书：《" + b.novel_name + "》", "type", 2, "jump_link", s.origin + "/h5/share.html?novel_id=" + b.novel_id,
                    "novel_id", b.novel_id, "novel_nid", b.novel_id));
        });
        r.put("/BookShelf/recommendNovel", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Book b : slice(s.books("score", o -> true), 1, 3))
                rows.add(m("novel_id", b.novel_id, "banner_litpic", s.origin + "/img/banner/" + b.novel_id + ".png", "type", "1", "jump_link", "", "name", b.novel_name));
            rows.add(m("novel_id", "", "banner_litpic", s.origin + "/img/banner/welfare.png", "type", "2", "jump_link", s.origin + "/h5/welfare.html", "name", "福利中心"));
            return ok(rows);
        });
        r.put("/BookShelf/getTodayFreeList", q -> {
            Map<String, Object> res = ok(m("date_today", dayStart(now()), "lists", s.maps(s.books("pv", s::freeNow))));
            res.put("acinfo", m("isopenacnew", 1, "aclitpicurlnew", s.origin + "/img/activity.png", "acurlnew", s.origin + "/h5/activity.html", "actitlenew", "福利活动"));
            return res;
        });

        // search, ranks, lists
        r.put("/Search/getClassList", q -> ok(s.data.classes));
        r.put("/Search/getHotNovelList", q -> ok(pageA(hot(s), q.i("page", 1), 10)));
        r.put("/Search/getHotNovelListAndHotWordsList", q -> {
            List<Map<String, Object>> words = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            List<Map.Entry<String, Integer>> terms = new ArrayList<>(s.searches.entrySet());
            terms.sort((a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> e : terms) if (!e.getKey().startsWith("#")) seen.add(e.getKey());
            seen.addAll(s.data.hot_words);
            for (String w : slice(new ArrayList<>(seen), 1, 8)) words.add(m("hot_words_name", w));
            return ok(m("hot_novel_list", pageA(hot(s), 1, 10), "hot_words_list", m("lists", words)));
        });
        r.put("/Search/getSearchListByContent", q -> {
            String text = q.s("search_content"), progress = q.s("progress"), free = q.s("free_type"), words = q.s("number_words"), cls = q.s("class_id");
            List<Book> found = s.books("pv", b -> (b.novel_name + b.author_name + b.label_name + s.className(b.class_id)).contains(text)
                    && (progress.isEmpty() || progress.equals(b.progress)) && (free.isEmpty() || free.equals(s.bookFree(b) ? "1" : "0"))
                    && (cls.isEmpty() || cls.equals(b.class_id)) && (words.isEmpty() || words.equals(wordsBand(b))));
            if (!text.isEmpty() && q.i("page", 1) == 1) {
                s.searches.merge(text, 1, Integer::sum);
                for (Book b : found) s.searches.merge("#" + b.novel_id, 1, Integer::sum);
            }
            return ok(pageB(s.maps(found), q.i("page", 1), 10));
        });
        r.put("/Rank/getRankList", q -> ok(m("boys_popular", s.maps(s.books("pv", b -> b.sex == 1)), "girls_popular", s.maps(s.books("pv", b -> b.sex == 2)),
                "finished_selling", s.maps(s.books("sales", b -> "1".equals(b.progress))), "potential_new_book", s.maps(s.books("new", b -> b.days_old <= 60)))));
        r.put("/Rank/getAllWMAMore", q -> {
            String t = q.s("classification_type");
            Predicate<Book> keep = "1".equals(t) ? b -> b.sex == 1 : "2".equals(t) ? b -> b.sex == 2 : "3".equals(t) ? b -> "1".equals(b.progress)
                    : "4".equals(t) ? b -> b.days_old <= 60 : b -> true;
            String sort = "1".equals(q.s("type")) ? "week" : "2".equals(q.s("type")) ? "month" : "pv";
            return ok(pageB(s.maps(s.books(sort, keep)), q.i("page", 1), SHORT_PAGE));
        });
        r.put("/Class/getLabelRankList", q -> {
            String label = q.s("label_name"), t = q.s("type");
            List<Book> l = s.books("1".equals(t) ? "update" : "2".equals(t) ? "sales" : "new",
                    b -> label.isEmpty() || label.equals(b.label_name) || s.className(b.class_id).contains(label));
            return ok(pageB(s.maps(l), q.i("page", 1), SHORT_PAGE));
        });
        r.put("/Index/getIndexFreeInfo", q -> ok(pageB(s.maps(s.books("pv", s::bookFree)), q.i("page", 1), 10)));
        r.put("/Index/getIndexRedText", q -> ok(s.maps(s.books("pv", b -> b.sex == ("1".equals(q.s("type")) ? 2 : 1)))));
        r.put("/Index/getIndexThreeKindsByType", q -> {
            String t = q.s("type");
            return ok(pageB(s.maps(s.books("pv", b -> "1".equals(t) ? "1".equals(b.class_id) : "2".equals(t) ? "3".equals(b.class_id) : "1".equals(b.progress))),
                    q.i("page", 1), 10));
        });
        r.put("/Index/themeList", q -> {
            List<Book> l = new ArrayList<>();
            for (Store.Theme t : s.data.themes) if (t.id.equals(q.s("id"))) for (String id : t.books) l.add(s.book(id, null));
            return ok(pageB(s.maps(l), q.i("page", 1), 10));
        });
        r.put("/Man/getManMore", q -> {
            String t = q.s("type");
            String cls = "2".equals(t) ? "1" : "3".equals(t) || "4".equals(t) ? "2" : "5".equals(t) ? "4" : "";
            return ok(pageB(s.maps(s.books("score", b -> cls.isEmpty() ? b.sex == 1 : cls.equals(b.class_id))), q.i("page", 1), 10));
        });
        r.put("/Woman/getWomanMore", q -> ok(pageB(s.maps(s.books("sales", b -> b.sex == 2)), q.i("page", 1), 10)));

        // ad server
        r.put("/v1.api", q -> {
            Map<String, Object> ad = new LinkedHashMap<>();
            for (String k : "mob_adlogo mob_adtext title ad_title brand_name description image_src icon_src creative_type interaction_type app_package app_size video_url video_duration ext did notice_count click_url win_notice_url strLinkUrl".split(" "))
                ad.put(k, "");
            for (String k : "image_list arrDownloadTrackUrl arrDownloadedTrakUrl arrIntallTrackUrl arrIntalledTrackUrl other_notice_url other_click_url video_ad_start ad_close skip".split(" "))
                ad.put(k, new ArrayList<>());
            ad.put("title", "书城活动");
            ad.put("ad_title", "书城活动");
            ad.put("description", "新书限时免费");
            ad.put("image_src", s.origin + "/img/ad.png");
            ad.put("image_list", Collections.singletonList(m("src", s.origin + "/img/ad.png")));
            ad.put("click_url", s.origin + "/h5/activity.html");
            ad.put("other_notice_url", Collections.singletonList(s.origin + "/img/notice.png"));
            ad.put("other_click_url", Collections.singletonList(s.origin + "/img/click.png"));
            ad.put("strLinkUrl", s.origin + "/h5/activity.html");
            ad.put("creative_type", "2");
            ad.put("interaction_type", "1");
            return m("error_code", 0, "wxad", ad);
        });
        r.put("/justsdk.api", q -> m("error_code", 0, "data", m("platform", "", "appid", "", "adid", "", "rq_ok", "", "rq_fail", "",
                "view_url", "", "click_url", "", "viedo_start_url", "", "viedo_close_url", "")));
    }

    private static Book book(Store s, ApiServer.Req q) {
        Book b = s.book(q.s("novel_id"), q.s("novel_nid"));
        if (b == null) throw fail(400, "书籍不存在");
        return b;
    }

    private static String wordsBand(Book b) {
        double w = Double.parseDouble(b.number_words);
        return w < 30 ? "1" : w < 50 ? "2" : w < 100 ? "3" : "4";
    }

    private static List<Map<String, Object>> comments(Store s, Book b, User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment c : s.comments)
            if (c.novelId.equals(b.novel_id))
                rows.add(0, m("evaluate_id", Store.s(c.id), "novel_id", c.novelId, "user_name", c.user == null ? c.seedName : c.user.name,
                        "user_litpic", c.user == null ? s.origin + "/img/avatar/seed.png" : s.userMap(c.user).get("user_litpic"),
                        "evaluate_desc", c.desc, "score", c.score, "number_points", Store.s(c.likes.size()), "evaluate_time", Store.s(c.time),
                        "isfabulous", me != null && c.likes.contains(me) ? "1" : "0", "iscount", s.vip(c.user) ? "1" : "0", "count", "0"));
        return rows;
    }

    private static List<Map<String, Object>> hot(Store s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Book> l = new ArrayList<>(s.data.books);
        l.sort(Comparator.comparingInt(b -> -(s.searched(b) * 1000 + b.pv / 100)));
        for (Book b : l) rows.add(m("novel_id", b.novel_id, "novel_name", b.novel_name, "search_num", Store.s(s.searched(b) + b.pv / 100)));
        return rows;
    }

    private static Map<String, Object> stat(Store s, ApiServer.Req q, String kind) {
        Map<String, Object> rec = new LinkedHashMap<>(q.p);
        rec.put("kind", kind);
        rec.put("time", now());
        s.stats.add(rec);
        return m("code", 200, "msg", "success");
    }
}
