/* Stand-in for the app's backend: the baby show (short videos): publishing after an upload, the
 * lists (hot, new, mine, a contest's, a user's, search, ranking), contests and topics, likes,
 * votes, comments, reports and sharing, with notifications to the entry's owner. */
package cloudtree.backend;

import static cloudtree.backend.BackendServer.esc;
import static cloudtree.backend.BackendServer.now;
import static cloudtree.backend.BackendServer.o;
import static cloudtree.backend.BackendServer.ok;

import cloudtree.backend.BackendServer.Fail;
import cloudtree.backend.BackendServer.Req;
import cloudtree.backend.Store.Comment;
import cloudtree.backend.Store.Msg;
import cloudtree.backend.Store.Show;
import cloudtree.backend.Store.Space;
import cloudtree.backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ShowCalls implements BackendServer.Calls {
    private final Store st;

    ShowCalls(Store st) {
        this.st = st;
    }

    public Object call(String path, Req r) throws Exception {
        switch (path) {
            case "share/show.html": {
                Show s = st.shows.get(r.i("showId"));
                if (s == null || s.deleted) return BackendServer.page("视频不存在", "");
                return BackendServer.page(st.nick(st.user(s.uid)) + "的宝宝秀", "<video controls width=\"100%\" poster=\""
                        + esc(url(s) + ".jpg") + "\" src=\"" + esc(url(s)) + "\"></video><p>" + esc(s.text) + "</p>");
            }
            case "share/act.html": {
                JsonObject c = contest(r.i("tagId"));
                if (c == null) return BackendServer.page("活动不存在", "");
                return BackendServer.page(c.get("tag").getAsString(), "<img width=\"100%\" src=\"" + esc(st.url(c.get("img").getAsString()))
                        + "\"><p>" + esc(c.get("desc").getAsString()) + "</p><p>已有" + count(r.i("tagId")) + "个宝宝参加</p>");
            }
            case "show/newlist":
            case "show/list":
            case "show/actlist": {
                User u = st.me(r);
                List<Show> all = shows(r.i("sort"), path.equals("show/actlist") ? r.i("tagId") : 0, u, r.i("enterTime"));
                return list(u, u, all, r.i("skip"), r.i("count"));
            }
            case "show/homelist": {
                User u = st.me(r);
                User home = st.users.get(r.i("huid"));
                if (home == null) throw new Fail(1040, "用户不存在");
                return list(u, home, shows(2, 0, home, 0), r.i("skip"), r.i("count"));
            }
            case "show/search": {
                User u = st.me(r);
                String key = r.s("key").toLowerCase();
                if (key.isEmpty()) throw new Fail(1041, "请输入搜索内容");
                List<Show> found = new ArrayList<Show>();
                for (Show s : shows(1, 0, u, 0)) {
                    String tag = contest(s.tagId) == null ? "" : contest(s.tagId).get("tag").getAsString();
                    if ((s.text + " " + st.nick(st.user(s.uid)) + " " + tag).toLowerCase().contains(key)) found.add(s);
                }
                return list(u, u, found, 0, found.size());
            }
            case "show/ranklist": {
                User u = st.me(r);
                List<Show> all = shows(3, 0, u, 0);
                int rank = 0;
                for (int i = 0; i < all.size() && rank == 0; i++) {
                    if (all.get(i).uid == u.uid) rank = i + 1;
                }
                JsonArray list = new JsonArray();
                int skip = Math.max(0, r.i("skip")), count = r.i("op") == 0 ? 3 : r.i("count") > 0 ? r.i("count") : 30;
                for (int i = skip; i < all.size() && i < skip + count; i++) {
                    Show s = all.get(i);
                    User a = st.user(s.uid);
                    list.add(o("showId", s.id, "uicn", a.avatar, "uid", s.uid, "unik", st.nick(a), "vcnt", s.vcnt));
                }
                return ok("tp", all.size(), "rank", rank, "rkdt", now(), "isend", skip + count >= all.size() ? 1 : 0, "list", list);
            }
            case "show/actinfo": {
                st.me(r);
                JsonObject c = contest(r.i("tagId"));
                if (c == null) throw new Fail(1042, "活动不存在");
                return ok("info", o("isend", c.get("isend"), "img", st.url(c.get("img").getAsString()), "desc", c.get("desc"),
                        "tag", c.get("tag"), "tagId", c.get("tagId"), "cnt", count(r.i("tagId"))));
            }
            case "show/topiclist": {
                User u = st.me(r);
                JsonArray list = new JsonArray();
                for (JsonElement e : st.op.getAsJsonArray("contests")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonArray pre = new JsonArray();
                    for (Show s : shows(1, c.get("tagId").getAsInt(), u, 0)) {
                        if (pre.size() < 3) pre.add(url(s));
                    }
                    list.add(o("tag", c.get("tag"), "tagId", c.get("tagId"), "allnum", count(c.get("tagId").getAsInt()), "prelist", pre));
                }
                return ok("list", list);
            }
            case "show/adinfo": {
                st.me(r);
                JsonObject b = st.op.getAsJsonObject("banner");
                return ok("isoff", b.get("isoff"), "shareurl", st.base + "share/act.html?tagId=" + b.get("tagId").getAsInt(),
                        "adinfo", o("image", st.url(b.get("image").getAsString()), "url", st.base + "share/act.html?tagId=" + b.get("tagId").getAsInt()));
            }
            case "show/actshare":
                st.me(r);
                if (contest(r.i("tagId")) == null) throw new Fail(1042, "活动不存在");
                return ok("url", st.base + "share/act.html?tagId=" + r.i("tagId"));
            case "show/publish": {
                User u = st.me(r);
                String video = r.s("video");
                Show s;
                if (r.i("showId") > 0) {
                    s = show(r.i("showId"));
                    if (s.uid != u.uid) throw new Fail(1043, "只能修改自己的视频");
                } else {
                    if (video.isEmpty()) throw new Fail(1044, "没有收到视频");
                    s = new Show();
                    s.id = st.nextId();
                    s.uid = u.uid;
                    s.time = now();
                    s.tagId = r.i("tagId");
                    if (r.i("spaceId") > 0 && st.spaces.containsKey(r.i("spaceId"))) s.spaceId = r.i("spaceId");
                    st.shows.put(s.id, s);
                }
                if (!video.isEmpty()) {
                    s.key = video.startsWith(st.base) ? video.substring(st.base.length()) : video;
                    s.wt = r.i("wt");
                    s.ht = r.i("ht");
                    s.ts = r.i("ts");
                }
                if (r.p.containsKey("text")) s.text = r.s("text");
                st.dayTask(u, 1);
                return ok("showId", s.id, "video", s.key, "newhost", s.key.startsWith("http") ? "" : st.base);
            }
            case "show/detail": {
                User u = st.me(r);
                Show s = show(r.i("showId"));
                if (r.i("skip") == 0) s.pcnt++;
                JsonArray clist = new JsonArray();
                int skip = Math.max(0, r.i("skip")), count = r.i("count") > 0 ? r.i("count") : 10;
                for (int i = s.comments.size() - 1 - skip; i >= 0 && clist.size() < count; i--) clist.add(commentJson(s, s.comments.get(i)));
                User a = st.user(s.uid);
                JsonObject tag = contest(s.tagId);
                Space sp = st.spaces.get(s.spaceId);
                return ok("isend", tag != null && tag.get("isend").getAsInt() == 1 ? 1 : 0, "clist", clist, "info", o("showId", s.id,
                        "uid", s.uid, "unik", st.nick(a), "uicn", a.avatar, "url", url(s), "text", s.text, "wt", s.wt, "ht", s.ht,
                        "pcnt", s.pcnt, "vcnt", s.vcnt, "lcnt", s.likes.size(), "ccnt", s.comments.size(), "scnt", s.scnt,
                        "isli", s.likes.contains(u.uid) ? 1 : 0, "isvo", votedToday(s, u) ? 1 : 0, "stas", stas(s),
                        "tag", tag == null ? "" : tag.get("tag").getAsString(), "tagId", s.tagId, "time", s.time,
                        "space", sp == null ? "" : sp.name + " " + Store.age(sp.birthday, LocalDate.now(Store.ZONE))));
            }
            case "show/comment": {
                User u = st.me(r);
                Show s = show(r.i("showId"));
                if (r.s("comment").isEmpty()) throw new Fail(1018, "评论不能为空");
                Comment c = st.comment(u, r.s("comment"));
                Comment parent = SpaceCalls.find(s.comments, r.i("preId"));
                if (parent != null) {
                    c.parent = parent.id;
                    showMsg(parent.uid, u, 4, s, c.text);
                }
                s.comments.add(c);
                if (parent == null || parent.uid != s.uid) showMsg(s.uid, u, 1, s, c.text);
                st.dayTask(u, 4);
                return ok("comt", commentJson(s, c));
            }
            case "show/commentdel": {
                User u = st.me(r);
                for (Show s : st.shows.values()) {
                    Comment c = SpaceCalls.find(s.comments, r.i("id"));
                    if (c != null && (c.uid == u.uid || s.uid == u.uid)) {
                        s.comments.remove(c);
                        return ok("stas", 1);
                    }
                }
                return ok("stas", 0, "rc", 1045, "msg", "不能删除这条评论");
            }
            case "show/delete": {
                User u = st.me(r);
                Show s = show(r.i("showId"));
                if (s.uid != u.uid) throw new Fail(1043, "只能删除自己的视频");
                s.deleted = true;
                return ok();
            }
            case "show/like": {
                User u = st.me(r);
                Show s = show(r.i("showId"));
                boolean liked = s.likes.add(u.uid);
                if (liked) {
                    showMsg(s.uid, u, 2, s, s.text);
                    st.dayTask(u, 5);
                } else {
                    s.likes.remove(u.uid);
                }
                return ok("stas", liked ? 1 : 0, "lcnt", s.likes.size());
            }
            case "show/vote": {
                User u = st.me(r);
                Show s = show(r.i("showId"));
                if (!canVote(s, u)) {
                    return ok("rc", 1046, "msg", votedToday(s, u) ? "今天已经给这个宝宝投过票了" : "活动已结束", "cnt", s.vcnt);
                }
                s.votes.put(u.uid, Store.day(now()));
                s.vcnt++;
                showMsg(s.uid, u, 3, s, s.text);
                s.comments.add(st.comment(u, "投你一票,宝宝好棒"));
                return ok("cnt", s.vcnt);
            }
            case "show/warn": {
                User u = st.me(r);
                show(r.i("showId")).warns.add(u.uid);
                return ok("msg", "举报已收到");
            }
            case "show/share": {
                st.me(r);
                Show s = show(r.i("showId"));
                s.scnt++;
                return ok("url", st.base + "share/show.html?showId=" + s.id, "cnt", s.scnt, "stas", 1, "video", url(s) + ".jpg");
            }
            default:
                return null;
        }
    }

    private String url(Show s) {
        return st.url(s.key);
    }

    private Show show(int id) {
        Show s = st.shows.get(id);
        if (s == null || s.deleted) throw new Fail(1047, "视频不存在或已删除");
        return s;
    }

    private JsonObject contest(int tagId) {
        for (JsonElement e : st.op.getAsJsonArray("contests")) {
            if (e.getAsJsonObject().get("tagId").getAsInt() == tagId && tagId != 0) return e.getAsJsonObject();
        }
        return null;
    }

    private int count(int tagId) {
        int n = 0;
        for (Show s : st.shows.values()) {
            if (!s.deleted && s.tagId == tagId) n++;
        }
        return n;
    }

    /** 1 online; 3 taken offline once reported. */
    private static int stas(Show s) {
        return s.warns.isEmpty() ? 1 : 3;
    }

    private boolean votedToday(Show s, User u) {
        return Store.day(now()).equals(s.votes.get(u.uid));
    }

    /** One vote a day per entry; none once its contest has ended. */
    private boolean canVote(Show s, User u) {
        JsonObject c = contest(s.tagId);
        return !votedToday(s, u) && (c == null || c.get("isend").getAsInt() == 0);
    }

    /** sort 0 hot, 1 newest (made up to enterTime), 2 the user's own, 3 by votes; tagId 0 = all. */
    private List<Show> shows(final int sort, int tagId, User u, int enterTime) {
        List<Show> out = new ArrayList<Show>();
        for (Show s : st.shows.values()) {
            if (s.deleted || tagId != 0 && s.tagId != tagId || sort == 2 && s.uid != u.uid) continue;
            if (sort == 1 && enterTime > 0 && s.time > enterTime) continue;
            out.add(s);
        }
        Collections.sort(out, new Comparator<Show>() {
            public int compare(Show a, Show b) {
                int c = sort == 0 ? score(b) - score(a) : sort == 3 ? b.vcnt - a.vcnt : 0;
                return c != 0 ? c : sort == 3 ? a.time - b.time : b.id - a.id;
            }
        });
        return out;
    }

    private static int score(Show s) {
        return s.likes.size() + 2 * s.vcnt + s.comments.size() + s.pcnt / 10;
    }

    private JsonObject list(User viewer, User owner, List<Show> all, int skip, int count) {
        if (count <= 0) count = 10;
        skip = Math.max(0, skip);
        JsonArray list = new JsonArray();
        for (int i = skip; i < all.size() && i < skip + count; i++) list.add(showJson(all.get(i), viewer));
        JsonArray babies = new JsonArray();
        for (Space sp : st.spacesOf(owner)) babies.add(o("name", sp.name, "timeTip", Store.age(sp.birthday, LocalDate.now(Store.ZONE))));
        return ok("isend", skip + count >= all.size() ? 1 : 0, "uinfo", o("uicn", owner.avatar, "unik", st.nick(owner), "blist", babies), "list", list);
    }

    private JsonObject showJson(Show s, User viewer) {
        User a = st.user(s.uid);
        JsonObject c = contest(s.tagId);
        return o("uid", s.uid, "showId", s.id, "spaceId", s.spaceId, "text", s.text, "type", 0, "title", s.text,
                "time", s.time, "ccnt", s.comments.size(), "scnt", s.scnt, "pcnt", s.pcnt, "lcnt", s.likes.size(),
                "etm", s.time, "img", url(s) + ".jpg", "wt", s.wt, "ht", s.ht, "ts", s.ts, "stas", stas(s),
                "isli", s.likes.contains(viewer.uid) ? 1 : 0, "imght", s.ht, "imgwt", s.wt, "cnt", s.vcnt, "vcnt", s.vcnt,
                "url", url(s), "unik", st.nick(a), "uicn", a.avatar, "isvo", votedToday(s, viewer) ? 1 : 0, "loc", 0,
                "desc", c == null ? "" : c.get("desc").getAsString(), "label", c == null ? "" : c.get("tag").getAsString(),
                "stm", s.time, "tagId", s.tagId, "tag", c == null ? "" : c.get("tag").getAsString());
    }

    private JsonObject commentJson(Show s, Comment c) {
        User a = st.user(c.uid);
        Comment parent = SpaceCalls.find(s.comments, c.parent);
        return o("id", c.id, "comt", c.text, "tm", c.ctime, "to", parent == null ? "" : st.nick(st.user(parent.uid)),
                "uicn", a.avatar, "uid", c.uid, "unik", st.nick(a));
    }

    private void showMsg(int to, User from, int type, Show s, String content) {
        Msg m = st.notify(to, from, 3, type, 0, content, url(s) + ".jpg");
        if (m == null) return;
        m.showId = s.id;
        m.imgtype = 1;
    }
}
