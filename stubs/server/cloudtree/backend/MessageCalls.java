/* Stand-in for the app's backend: messages (per space, the operators' channels, notifications),
 * unread counts, muting and deleting, and the operators' articles with their likes and comments. */
package cloudtree.backend;

import static cloudtree.backend.BackendServer.esc;
import static cloudtree.backend.BackendServer.now;
import static cloudtree.backend.BackendServer.o;
import static cloudtree.backend.BackendServer.ok;

import cloudtree.backend.BackendServer.Fail;
import cloudtree.backend.BackendServer.Req;
import cloudtree.backend.Store.Comment;
import cloudtree.backend.Store.Msg;
import cloudtree.backend.Store.Space;
import cloudtree.backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MessageCalls implements BackendServer.Calls {
    private final Store st;

    MessageCalls(Store st) {
        this.st = st;
    }

    public Object call(String path, Req r) throws Exception {
        switch (path) {
            case "message/list.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                int enter = r.i("enterTime") > 0 ? r.i("enterTime") : now();
                JsonArray list = new JsonArray();
                int skip = r.i("skip"), count = r.i("count") > 0 ? r.i("count") : 20, n = 0;
                for (Msg m : mine(u, 1, s.id)) {
                    if (m.ctime > enter || n++ < skip || list.size() >= count) continue;
                    m.read = true;
                    list.add(oldMsgJson(st, m));
                }
                return ok("tm", enter, "suggestCount", 20, "list", list);
            }
            case "message/detail.json": {
                User u = st.me(r);
                Msg m = msg(u, r.i("messageId"));
                m.read = true;
                SpaceCalls spaces = new SpaceCalls(st);
                JsonObject info = spaces.feedJson(st.feed(u, m.feedId), u);
                Space s = st.spaces.get(m.spaceId);
                Store.Member me = s.members.get(u.uid);
                return ok("uid", u.uid, "bigRate", "1", "nickName", st.nick(u),
                        "showNickname", me == null ? "" : me.nick.isEmpty() ? me.relationName : me.nick, "info", info);
            }
            case "message/count/unread.json":
                return ok("allunreadCount", st.unread(st.me(r)));
            case "message/newindex": {
                User u = st.me(r);
                JsonArray list = new JsonArray();
                for (Space s : st.spacesOf(u)) {
                    list.add(indexRow(u, 1, s.id, s.name, s.icon, mine(u, 1, s.id)));
                }
                for (JsonElement e : st.op.getAsJsonArray("channels")) {
                    JsonObject ch = e.getAsJsonObject();
                    int id = ch.get("channelId").getAsInt(), unseen = 0;
                    JsonObject latest = null;
                    for (JsonElement p : ch.getAsJsonArray("papers")) {
                        if (!u.seenPapers.contains(p.getAsJsonObject().get("paperId").getAsInt())) unseen++;
                        if (latest == null || paperTime(p.getAsJsonObject()) > paperTime(latest)) latest = p.getAsJsonObject();
                    }
                    list.add(o("type", 2, "spaceId", 0, "channelId", id, "name", ch.get("name"), "icon", st.url(ch.get("icon").getAsString()),
                            "count", unseen, "quiet", quiet(u, 2, id), "lastTm", now(),
                            "ctime", latest == null ? "" : Store.ago(paperTime(latest)), "content", latest == null ? "" : latest.get("title")));
                }
                list.add(indexRow(u, 3, 0, st.op.get("notifyName").getAsString(), st.url(st.op.get("notifyIcon").getAsString()), mine(u, 3, 0)));
                return ok("list", list);
            }
            case "message/newlist": {
                User u = st.me(r);
                int type = r.i("type"), id = r.i("id"), lastTm = r.i("lastTm");
                JsonArray list = new JsonArray();
                if (type == 2) {
                    for (JsonObject p : papers(id)) {
                        int pid = p.get("paperId").getAsInt();
                        if (u.seenPapers.contains(pid) && paperTime(p) <= lastTm) continue;
                        u.seenPapers.add(pid);
                        list.add(o("id", pid, "type", 1, "title", p.get("title"), "desc", p.get("desc"),
                                "image", st.url(p.get("image").getAsString()), "url", paperUrl(pid), "paperId", pid,
                                "sendAvatar", st.url(channel(id).get("icon").getAsString()), "sendName", channel(id).get("name"),
                                "Fctime", paperTime(p), "ctime", Store.ago(paperTime(p))));
                    }
                } else {
                    if (type == 1) st.space(u, id);
                    for (Msg m : mine(u, type == 1 ? 1 : 3, id)) {
                        if (m.delivered && m.ctime <= lastTm) continue;
                        m.delivered = m.read = true;
                        JsonObject paper = m.group == 1 ? paper(m.showId) : null;
                        list.add(o("Fid", m.id, "Ftype", m.type, "Ftitle", m.title, "Fcontent", m.content,
                                "FfromIcon", st.user(m.from).avatar, "FfromUid", m.from, "FshowId", m.showId, "Fctime", m.ctime,
                                "Fimgtype", m.imgtype, "Fgroup", m.group, "Fpreimg", m.preimg, "preimg", m.preimg,
                                "FfeedId", m.feedId, "paper", paper == null ? "" : paper.get("title").getAsString(), "ctime", Store.ago(m.ctime)));
                    }
                }
                return ok("list", list);
            }
            case "message/notice": {
                User u = st.me(r);
                u.quiet.put(r.i("type") + ":" + r.i("id"), r.i("quiet") == 1 ? 1 : 0);
                return ok();
            }
            case "message/delall": {
                User u = st.me(r);
                if (r.i("type") == 2) {
                    for (JsonObject p : papers(r.i("id"))) u.seenPapers.add(p.get("paperId").getAsInt());
                } else {
                    for (Msg m : mine(u, r.i("type") == 1 ? 1 : 3, r.i("id"))) m.deleted = m.read = true;
                }
                return ok();
            }
            case "message/delone": {
                Msg m = msg(st.me(r), r.i("id"));
                m.deleted = m.read = true;
                return ok();
            }
            case "busy/detail/paper": {
                User u = st.me(r);
                JsonObject p = paper(r.i("paperId"));
                if (p == null) throw new Fail(1020, "文章不存在");
                int pid = r.i("paperId"), enter = r.i("enterTime") > 0 ? r.i("enterTime") : now();
                u.seenPapers.add(pid);
                List<Comment> all = comments(pid);
                List<Comment> tops = new ArrayList<Comment>();
                for (Comment c : all) {
                    if (c.root == 0 && c.ctime <= enter) tops.add(0, c);
                }
                JsonArray hot = new JsonArray(), news = new JsonArray();
                if (r.i("skip") == 0) {
                    List<Comment> byLikes = new ArrayList<Comment>(tops);
                    Collections.sort(byLikes, new Comparator<Comment>() {
                        public int compare(Comment a, Comment b) {
                            return b.likes.size() - a.likes.size();
                        }
                    });
                    for (Comment c : byLikes) {
                        if (hot.size() < 3 && c.likes.size() > 0) hot.add(commentJson(pid, c, u, true));
                    }
                }
                int count = r.i("count") > 0 ? r.i("count") : 10;
                for (int i = Math.max(0, r.i("skip")); i < tops.size() && news.size() < count; i++) {
                    news.add(commentJson(pid, tops.get(i), u, true));
                }
                Set<Integer> likes = likes(pid);
                return ok("tm", enter, "detail", o("url", paperUrl(pid), "title", p.get("title"), "lcnt", likes.size(),
                        "isli", likes.contains(u.uid) ? 1 : 0, "rcnt", all.size(), "hlist", hot, "nlist", news));
            }
            case "busy/like/paper": {
                User u = st.me(r);
                if (paper(r.i("paperId")) == null) throw new Fail(1020, "文章不存在");
                Set<Integer> likes = likes(r.i("paperId"));
                if (!likes.remove(u.uid)) likes.add(u.uid);
                return ok();
            }
            case "busy/like/comment": {
                User u = st.me(r);
                for (Integer pid : st.paperComments.keySet()) {
                    Comment c = SpaceCalls.find(st.paperComments.get(pid), r.i("id"));
                    if (c == null) continue;
                    if (!c.likes.remove(u.uid)) {
                        c.likes.add(u.uid);
                        paperMsg(c.uid, u, 2, pid, c.text);
                    }
                    return ok();
                }
                throw new Fail(1021, "评论不存在");
            }
            case "busy/comment/paper": {
                User u = st.me(r);
                int pid = r.i("paperId");
                if (paper(pid) == null) throw new Fail(1020, "文章不存在");
                if (r.s("comment").isEmpty()) throw new Fail(1018, "评论不能为空");
                Comment c = st.comment(u, r.s("comment"));
                Comment parent = SpaceCalls.find(comments(pid), r.i("preId"));
                if (parent != null) {
                    c.parent = parent.id;
                    c.root = parent.root != 0 ? parent.root : parent.id;
                    paperMsg(parent.uid, u, 4, pid, c.text);
                }
                comments(pid).add(c);
                return ok("id", c.id);
            }
            case "paper.html": {
                JsonObject p = paper(r.i("paperId"));
                if (p == null) return BackendServer.page("文章不存在", "");
                return BackendServer.page(p.get("title").getAsString(), "<img width=\"100%\" src=\""
                        + esc(st.url(p.get("image").getAsString())) + "\"><p>" + esc(p.get("text").getAsString()) + "</p>");
            }
            default:
                return null;
        }
    }

    static JsonObject oldMsgJson(Store st, Msg m) {
        return o("Fid", m.id, "FspaceId", m.spaceId, "FfeedId", m.feedId, "Fuid", m.uid, "Ftype", m.type,
                "FfromUid", m.from, "FfromIcon", st.user(m.from).avatar, "Ftitle", m.title, "Fcontent", m.content,
                "Fpreimg", m.preimg, "Fisread", m.read ? 1 : 0, "Fdelete", 0, "Fmtime", m.ctime, "Fctime", m.ctime,
                "preimg", m.preimg, "ctime", Store.ago(m.ctime), "Fimgtype", m.imgtype);
    }

    /** The user's messages of a kind (cat 1 in a space, cat 3 notifications), newest first. */
    private List<Msg> mine(User u, int cat, int spaceId) {
        List<Msg> out = new ArrayList<Msg>();
        for (Msg m : st.msgs) {
            if (m.uid == u.uid && m.cat == cat && !m.deleted && (cat != 1 || m.spaceId == spaceId)) out.add(0, m);
        }
        return out;
    }

    private Msg msg(User u, int id) {
        for (Msg m : st.msgs) {
            if (m.id == id && m.uid == u.uid && !m.deleted) return m;
        }
        throw new Fail(1022, "消息不存在");
    }

    private int quiet(User u, int type, int id) {
        Integer q = u.quiet.get(type + ":" + id);
        return q == null ? 0 : q;
    }

    private JsonObject indexRow(User u, int type, int id, String name, String icon, List<Msg> msgs) {
        int unread = 0;
        for (Msg m : msgs) {
            if (!m.read) unread++;
        }
        Msg last = msgs.isEmpty() ? null : msgs.get(0);
        JsonObject lastMessage = last == null ? o("Ftype", 0, "Ftitle", "", "Fcontent", "", "Fgroup", 0, "ctime", "")
                : o("Ftype", last.type, "Ftitle", last.title, "Fcontent", last.content, "Fgroup", last.group, "ctime", Store.ago(last.ctime));
        return o("type", type, "spaceId", id, "channelId", 0, "name", name, "icon", icon, "count", unread,
                "quiet", quiet(u, type, id), "lastTm", now(), "ctime", last == null ? "" : Store.ago(last.ctime),
                "content", last == null ? "" : last.content, "lastMessage", lastMessage);
    }

    private JsonObject channel(int id) {
        for (JsonElement e : st.op.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("channelId").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail(1023, "没有这个频道");
    }

    private List<JsonObject> papers(int channelId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement p : channel(channelId).getAsJsonArray("papers")) out.add(p.getAsJsonObject());
        return out;
    }

    private JsonObject paper(int id) {
        for (JsonElement e : st.op.getAsJsonArray("channels")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("papers")) {
                if (p.getAsJsonObject().get("paperId").getAsInt() == id) return p.getAsJsonObject();
            }
        }
        return null;
    }

    private int paperTime(JsonObject p) {
        return st.startTime - p.get("daysAgo").getAsInt() * 86400;
    }

    private String paperUrl(int id) {
        return st.base + "paper.html?paperId=" + id;
    }

    private List<Comment> comments(int paperId) {
        if (!st.paperComments.containsKey(paperId)) st.paperComments.put(paperId, new ArrayList<Comment>());
        return st.paperComments.get(paperId);
    }

    private Set<Integer> likes(int paperId) {
        if (!st.paperLikes.containsKey(paperId)) st.paperLikes.put(paperId, new HashSet<Integer>());
        return st.paperLikes.get(paperId);
    }

    private JsonObject commentJson(int pid, Comment c, User viewer, boolean withReplies) {
        User a = st.user(c.uid);
        Comment parent = SpaceCalls.find(comments(pid), c.parent);
        JsonObject j = o("id", c.id, "uid", c.uid, "unik", st.nick(a), "uicn", a.avatar, "comt", c.text,
                "to", parent == null ? "" : st.nick(st.user(parent.uid)), "ctime", c.ctime,
                "isli", c.likes.contains(viewer.uid) ? 1 : 0, "lcnt", c.likes.size());
        if (withReplies) {
            JsonArray replies = new JsonArray();
            for (Comment x : comments(pid)) {
                if (x.root == c.id) replies.add(commentJson(pid, x, viewer, false));
            }
            j.add("list", replies);
            j.addProperty("showCmtCount", Math.min(2, replies.size()));
        }
        return j;
    }

    private void paperMsg(int to, User from, int type, int paperId, String content) {
        Msg m = st.notify(to, from, 3, type, 1, content, st.url(paper(paperId).get("image").getAsString()));
        if (m != null) m.showId = paperId;
    }
}
