/* Stand-in for the app's backend: baby spaces and their members, the feed (publish, append
 * photos and videos, edit, likes, comments, footprints), the album built from the feed, and
 * feed sharing. */
package cloudtree.backend;

import static cloudtree.backend.BackendServer.esc;
import static cloudtree.backend.BackendServer.now;
import static cloudtree.backend.BackendServer.o;
import static cloudtree.backend.BackendServer.ok;
import static cloudtree.backend.BackendServer.put;

import cloudtree.backend.BackendServer.Fail;
import cloudtree.backend.BackendServer.Req;
import cloudtree.backend.Store.Comment;
import cloudtree.backend.Store.Feed;
import cloudtree.backend.Store.Media;
import cloudtree.backend.Store.Member;
import cloudtree.backend.Store.Msg;
import cloudtree.backend.Store.Space;
import cloudtree.backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SpaceCalls implements BackendServer.Calls {
    private final Store st;

    SpaceCalls(Store st) {
        this.st = st;
    }

    public Object call(String path, Req r) throws Exception {
        switch (path) {
            case "share/feed.html":
                return feedPage(r.i("feedId"));
            case "space/list.json": {
                User u = st.me(r);
                JsonArray list = new JsonArray();
                for (Space s : st.spacesOf(u)) list.add(spaceItem(s, u));
                return ok("allunreadCount", st.unread(u), "list", list, "userInfo", o("Fuid", u.uid,
                        "Fnickname", st.nick(u), "Favatarurl", u.avatar, "Fmtime", u.ctime, "Fctime", u.ctime));
            }
            case "space/create.json": {
                User u = st.me(r);
                if (r.s("name").isEmpty()) throw new Fail(1010, "请填写宝宝的名字");
                if (!r.s("birthday").isEmpty() && Store.parseDay(r.s("birthday")) == null) throw new Fail(1006, "生日格式不对");
                Space s = new Space();
                s.id = st.nextId();
                s.creator = u.uid;
                s.ctime = s.mtime = now();
                s.name = r.s("name");
                s.birthday = r.s("birthday");
                s.gender = r.i("gender");
                st.spaces.put(s.id, s);
                join(s, u.uid, r.i("relationId"), relationName(r)).admin = 1;
                setPhotos(s, u, r);
                return ok("spaceId", s.id);
            }
            case "space/enter.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"), 1540);
                Member m = s.members.get(u.uid);
                int t = now();
                m.lastEnter = t;
                m.enterTimes++;
                List<Feed> all = feeds(s.id, t, false);
                List<Feed> first = all.subList(0, Math.min(10, all.size()));
                JsonArray page = new JsonArray();
                addDailyCard(page, s);
                for (Feed f : first) page.add(feedJson(f, u));
                if (first.size() == all.size()) page.add(linkCard(s, all));
                Msg last = null;
                int unread = 0;
                for (Msg x : st.msgs) {
                    if (x.uid == u.uid && x.cat == 1 && x.spaceId == s.id && !x.read && !x.deleted) {
                        unread++;
                        last = x;
                    }
                }
                JsonArray members = new JsonArray();
                for (Member x : s.members.values()) members.add(memberJson(s, x, u));
                int[] counts = mediaCounts(s.id);
                JsonObject out = ok("suggestCount", 10, "spaceCreateDate", Store.day(s.ctime), "allFeedCount", all.size(),
                        "nickname", st.nick(u), "uid", u.uid, "showNickname", m.nick.isEmpty() ? m.relationName : m.nick,
                        "relationId", m.relationId, "relationName", m.relationName, "menberCount", s.members.size(),
                        "enterTime", t, "listCount", first.size(), "bigRate", "1",
                        "signed", u.signDays.contains(Store.day(t)) ? 1 : 0, "spaceImageCount", counts[0],
                        "spaceVideoCount", counts[1], "unreadCount", unread, "memberList", members, "list", page);
                if (last != null) out.add("lastMessage", MessageCalls.oldMsgJson(st, last));
                return out;
            }
            case "space/member.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                JsonArray members = new JsonArray();
                for (Member x : s.members.values()) members.add(memberJson(s, x, u));
                return ok("type", 0, "title", s.name, "uid", u.uid, "menberCount", s.members.size(),
                        "isAdmin", s.members.get(u.uid).admin, "memberList", members);
            }
            case "space/setting/info.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                JsonObject info = spaceItem(s, u);
                put(info, "Fbirthday", s.birthday, "Fdesc", "", "age", Store.age(s.birthday, LocalDate.now(Store.ZONE)), "Fspacebg", s.bg);
                return ok("isAdmin", s.members.get(u.uid).admin, "info", info);
            }
            case "space/setting/update.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                if (s.members.get(u.uid).admin == 0) throw new Fail(1011, "只有管理员可以修改宝宝资料");
                if (!r.s("name").isEmpty()) s.name = r.s("name");
                if (!r.s("birthday").isEmpty()) {
                    if (Store.parseDay(r.s("birthday")) == null) throw new Fail(1006, "生日格式不对");
                    s.birthday = r.s("birthday");
                }
                if (!r.s("gender").isEmpty()) s.gender = r.i("gender");
                setPhotos(s, u, r);
                s.mtime = now();
                return ok();
            }
            case "space/setting/nick.json": {
                User u = st.me(r);
                st.space(u, r.l("spaceId")).members.get(u.uid).nick = r.s("nickname");
                return ok();
            }
            case "space/delete.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                if (s.creator != u.uid) throw new Fail(1012, "只有创建者可以删除空间");
                s.deleted = true;
                return ok();
            }
            case "space/backedout.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                int uid = r.i("uid") == 0 ? u.uid : r.i("uid");
                if (uid == s.creator) throw new Fail(1013, "创建者不能退出空间");
                if (uid != u.uid && s.members.get(u.uid).admin == 0) throw new Fail(1011, "只有管理员可以移除亲友");
                if (s.members.remove(uid) == null) throw new Fail(1014, "该亲友不在空间里");
                return ok();
            }
            case "space/recode/update.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                Member m = s.members.get(r.i("cuid") == 0 ? u.uid : r.i("cuid"));
                if (m == null) throw new Fail(1014, "该亲友不在空间里");
                if (m.uid != u.uid && s.members.get(u.uid).admin == 0) throw new Fail(1011, "只有管理员可以修改亲友关系");
                if (r.p.containsKey("nickName")) m.nick = r.s("nickName");
                if (r.p.containsKey("relationId") || r.p.containsKey("relationName")) {
                    m.relationId = r.i("relationId");
                    m.relationName = relationName(r);
                }
                return ok();
            }
            case "space/recode/setadmin.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                if (s.creator != u.uid) throw new Fail(1012, "只有创建者可以设置管理员");
                Member m = s.members.get(r.i("cuid"));
                if (m == null) throw new Fail(1014, "该亲友不在空间里");
                m.admin = m.uid == s.creator || r.i("admin") == 1 ? 1 : 0;
                return ok();
            }
            case "feed/publish.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                Feed f = new Feed();
                f.id = st.nextId();
                f.spaceId = s.id;
                f.author = u.uid;
                f.ctime = f.mtime = now();
                f.sortTime = Store.parseTime(r.s("sortTime"));
                if (f.sortTime == 0) f.sortTime = f.ctime;
                edit(f, r, "locationAddress");
                st.feeds.put(f.id, f);
                if (!r.s("video").isEmpty()) addVideo(f, u, r.s("video"));
                if (f.tagId > 0) {
                    st.newTask(u, 4);
                    st.dayTask(u, 2);
                }
                return ok("feedId", f.id);
            }
            case "feed/append.json": {
                User u = st.me(r);
                Feed f = st.feed(u, r.l("feedId"));
                if (f.author != u.uid) throw new Fail(1015, "只能给自己的动态添加照片");
                BackendServer.Part image = r.file("image", "file");
                if (image == null && r.s("video").isEmpty()) throw new Fail(1016, "没有收到文件");
                if (image != null) {
                    Media m = new Media();
                    m.name = st.saveFile(image.data, image.filename);
                    int[] size = Uploads.imageSize(image.data);
                    m.w = size[0];
                    m.h = size[1];
                    f.media.add(m);
                    st.dayTask(u, 0);
                    st.newTask(u, 3);
                } else {
                    addVideo(f, u, r.s("video"));
                }
                f.mtime = now();
                return ok("feedId", f.id);
            }
            case "feed/edit.json": {
                User u = st.me(r);
                Feed f = st.feed(u, r.l("feedId"));
                if (f.author != u.uid) throw new Fail(1017, "只能修改自己的动态");
                if (r.p.containsKey("sortTime") && Store.parseTime(r.s("sortTime")) != 0) f.sortTime = Store.parseTime(r.s("sortTime"));
                if (r.p.containsKey("image")) {
                    Set<String> keep = new HashSet<String>(Arrays.asList(r.s("image").split(",")));
                    for (int i = f.media.size() - 1; i >= 0; i--) {
                        if (!f.media.get(i).video && !keep.contains(f.media.get(i).name)) f.media.remove(i);
                    }
                }
                edit(f, r, "address");
                f.mtime = now();
                return ok("feedId", f.id);
            }
            case "feed/list.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                List<Feed> all = feeds(s.id, r.i("enterTime") > 0 ? r.i("enterTime") : now(), false);
                JsonArray list = page(all, r.i("skip"), r.i("count") > 0 ? r.i("count") : 10, u, false);
                int n = list.size();
                if (n > 0 && r.i("skip") + n >= all.size()) list.add(linkCard(s, all));
                return ok("listCount", n, "enterTime", r.l("enterTime"), "spaceId", s.id, "list", list);
            }
            case "feed/detail": {
                User u = st.me(r);
                return ok("info", feedJson(st.feed(u, r.l("feedId")), u));
            }
            case "feed/like.json":
            case "feed/clike.json": {
                User u = st.me(r);
                Feed f = st.feed(u, r.l("feedId"));
                boolean like = path.equals("feed/like.json");
                if (like && !f.likes.contains(u.uid)) {
                    f.likes.add(u.uid);
                    feedMsg(f.author, u, 2, f, f.text);
                    st.dayTask(u, 5);
                } else if (!like) {
                    f.likes.remove(Integer.valueOf(u.uid));
                }
                return ok("likeCount", f.likes.size());
            }
            case "feed/comment.json": {
                User u = st.me(r);
                Feed f = st.feed(u, r.l("feedId"));
                if (r.s("comment").isEmpty()) throw new Fail(1018, "评论不能为空");
                Comment c = st.comment(u, r.s("comment"));
                Comment parent = find(f.comments, r.i("parentId"));
                if (parent != null) {
                    c.parent = parent.id;
                    feedMsg(parent.uid, u, 3, f, c.text);
                }
                f.comments.add(c);
                if (parent == null || parent.uid != f.author) feedMsg(f.author, u, 1, f, c.text);
                st.dayTask(u, 4);
                return ok("commentId", c.id);
            }
            case "feed/delete.json": {
                User u = st.me(r);
                Feed f = st.feed(u, r.l("feedId"));
                if (f.author != u.uid && st.spaces.get(f.spaceId).members.get(u.uid).admin == 0) {
                    throw new Fail(1017, "只能删除自己的动态");
                }
                f.deleted = true;
                return ok();
            }
            case "feed/tlist.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                // The first page is a fresh look (the client sends its last tm on refresh too);
                // later pages keep to that page's time.
                int enter = r.i("enterTime") > 0 && r.i("skip") > 0 ? r.i("enterTime") : now();
                JsonArray list = page(feeds(s.id, enter, true), r.i("skip"), r.i("count") > 0 ? r.i("count") : 10, u, true);
                return ok("tm", enter, "list", list);
            }
            case "share/feed/apply/app.json":
            case "share/feed/apply/app": {
                User u = st.me(r);
                Feed f = st.feed(u, r.l("feedId"));
                Space s = st.spaces.get(f.spaceId);
                String image = cover(f);
                if (image.isEmpty()) image = s.icon;
                if (image.isEmpty()) image = st.url(st.op.get("shareIcon").getAsString());
                return ok("image", image, "title", s.name + "的成长记录", "content", f.text.isEmpty() ? "来看看" + s.name + "的新动态" : f.text,
                        "url", st.base + "share/feed.html?feedId=" + f.id);
            }
            case "album/list.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                JsonArray list = new JsonArray();
                List<Feed> all = feeds(s.id, now(), false);
                list.add(album(all, 0, "所有照片", 0, ""));
                list.add(album(all, 1, "所有视频", 0, ""));
                Map<Integer, List<Feed>> tags = new LinkedHashMap<Integer, List<Feed>>();
                for (Feed f : all) {
                    if (f.tagId <= 0) continue;
                    if (!tags.containsKey(f.tagId)) tags.put(f.tagId, new ArrayList<Feed>());
                    tags.get(f.tagId).add(f);
                }
                if (!tags.isEmpty()) list.add(o("type", 2, "preImg", "", "timeTip", "小脚印"));
                for (Map.Entry<Integer, List<Feed>> e : tags.entrySet()) {
                    Feed latest = e.getValue().get(0);
                    list.add(album(e.getValue(), 3, latest.tagName, e.getKey(), Store.day(latest.sortTime)));
                }
                return ok("list", list);
            }
            case "album/detail.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                int type = r.i("type");
                Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
                for (Feed f : feeds(s.id, now(), false)) {
                    if (type == 3 && f.tagId != r.i("id")) continue;
                    LocalDate d = Store.date(f.sortTime);
                    String dayName = d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
                    for (Media m : f.media) {
                        if (type == 0 && m.video || type == 1 && !m.video) continue;
                        if (!days.containsKey(dayName)) days.put(dayName, new JsonArray());
                        days.get(dayName).add(o("FfeedId", f.id, "Ftype", m.video ? 2 : 1, "FimageUrl", m.video ? m.cover : st.fileUrl(m.name),
                                "Fvideo", m.video ? m.url : "", "FlikeCount", f.likes.size(), "FcommentCount", f.comments.size()));
                    }
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonArray> e : days.entrySet()) list.add(o("dayName", e.getKey(), "dayList", e.getValue()));
                return ok("list", list);
            }
            default:
                return null;
        }
    }

    static Member join(Space s, int uid, int relationId, String relationName) {
        Member m = new Member();
        m.uid = uid;
        m.relationId = relationId;
        m.relationName = relationName;
        m.ctime = now();
        s.members.put(uid, m);
        return m;
    }

    private String relationName(Req r) {
        if (!r.s("relationName").isEmpty()) return r.s("relationName");
        for (JsonElement e : st.op.getAsJsonArray("relationList")) {
            if (e.getAsJsonObject().get("id").getAsInt() == r.i("relationId")) return e.getAsJsonObject().get("name").getAsString();
        }
        return "亲友";
    }

    /** The head photo (part named by the field "image", else "icon") and the cover (field "spaceBg"). */
    private void setPhotos(Space s, User u, Req r) {
        String icon = st.saveFile(r.file(r.s("image"), "icon", "image"));
        if (icon != null) {
            s.icon = icon;
            st.newTask(u, 0);
        }
        String bg = st.saveFile(r.file(r.s("spaceBg"), "spacebg", "spaceBg"));
        if (bg != null) s.bg = bg;
    }

    private void edit(Feed f, Req r, String addressField) {
        if (r.p.containsKey("text")) f.text = r.s("text");
        if (r.p.containsKey("locationName")) {
            f.location = r.s("locationName");
            f.gps = r.s("gps");
            f.address = r.s(addressField);
        }
        if (r.p.containsKey("tagName")) {
            f.tagId = r.i("tagId");
            f.tagName = r.s("tagName");
        }
    }

    private void addVideo(Feed f, User u, String video) {
        Media m = new Media();
        m.video = true;
        m.url = video.startsWith("http") ? video : st.base + (video.startsWith("files/") ? video : "files/" + video);
        m.cover = m.url + ".jpg";
        f.media.add(m);
        st.dayTask(u, 1);
    }

    private void feedMsg(int to, User from, int type, Feed f, String content) {
        Msg m = st.notify(to, from, 1, type, 0, content, cover(f));
        if (m == null) return;
        m.spaceId = f.spaceId;
        m.feedId = f.id;
        m.imgtype = !f.media.isEmpty() && f.media.get(0).video ? 1 : 0;
    }

    static Comment find(List<Comment> list, int id) {
        for (Comment c : list) {
            if (c.id == id && id != 0) return c;
        }
        return null;
    }

    private String cover(Feed f) {
        if (f.media.isEmpty()) return "";
        Media m = f.media.get(0);
        return m.video ? m.cover : st.fileUrl(m.name);
    }

    /** The space's feeds made up to a time, newest first by their date; footprints only if asked. */
    List<Feed> feeds(int spaceId, int until, boolean footprints) {
        List<Feed> out = new ArrayList<Feed>();
        for (Feed f : st.feeds.values()) {
            if (f.spaceId == spaceId && !f.deleted && f.ctime <= until && (!footprints || !f.tagName.isEmpty())) out.add(f);
        }
        Collections.sort(out, new Comparator<Feed>() {
            public int compare(Feed a, Feed b) {
                return a.sortTime != b.sortTime ? Integer.compare(b.sortTime, a.sortTime) : Integer.compare(b.id, a.id);
            }
        });
        return out;
    }

    private JsonArray page(List<Feed> all, int skip, int count, User u, boolean footprint) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(skip, 0); i < all.size() && list.size() < count; i++) {
            JsonObject j = feedJson(all.get(i), u);
            // The footprint screen reads likes and comments under these names.
            if (footprint) put(j, "like_video_above", j.get("like"), "comment_video_above", j.get("comment"));
            list.add(j);
        }
        return list;
    }

    /** Today's tip for the baby's age: a card that the tree orders above the records. */
    private void addDailyCard(JsonArray page, Space s) {
        LocalDate birth = Store.parseDay(s.birthday);
        if (birth == null) return;
        long days = ChronoUnit.DAYS.between(birth, LocalDate.now(Store.ZONE));
        for (JsonElement e : st.op.getAsJsonArray("dailyTips")) {
            if (days <= e.getAsJsonObject().get("toDay").getAsLong()) {
                page.add(o("type", 5, "know", e.getAsJsonObject().getAsJsonArray("know").get(0).getAsJsonObject().get("text").getAsString()));
                return;
            }
        }
    }

    /** The operator's link card that closes the timeline, dated just before its oldest record. */
    private JsonObject linkCard(Space s, List<Feed> all) {
        JsonObject c = st.op.getAsJsonObject("treeCard");
        return o("type", 4, "image", st.url(c.get("image").getAsString()), "url", st.base + c.get("url").getAsString(),
                "sortTime", all.isEmpty() ? s.ctime : all.get(all.size() - 1).sortTime - 1, "FtagName", "");
    }

    private int[] mediaCounts(int spaceId) {
        int[] n = new int[2];
        for (Feed f : st.feeds.values()) {
            if (f.spaceId != spaceId || f.deleted) continue;
            for (Media m : f.media) n[m.video ? 1 : 0]++;
        }
        return n;
    }

    JsonObject spaceItem(Space s, User u) {
        Member me = s.members.get(u.uid);
        int unlooked = 0, feedCount = 0;
        for (Feed f : st.feeds.values()) {
            if (f.spaceId != s.id || f.deleted) continue;
            feedCount++;
            if (f.author != u.uid && me != null && f.ctime > me.lastEnter) unlooked++;
        }
        LocalDate birth = Store.parseDay(s.birthday);
        int[] counts = mediaCounts(s.id);
        // A space without a head photo shows the operators' default icon.
        return o("FspaceId", s.id, "Fname", s.name, "FiconUrl", s.icon.isEmpty() ? st.url("op/default_icon_120.png") : s.icon, "desc", "", "Fcount", s.members.size(),
                "FfeedCount", feedCount, "FcreatorId", s.creator, "Ftype", 0,
                "Fbirthday", birth == null ? 0 : birth.atStartOfDay(Store.ZONE).toEpochSecond(), "Fgender", s.gender,
                "FshareKey", "", "Fdelete", 0, "Fmtime", s.mtime, "Fctime", s.ctime,
                "timeTip", Store.age(s.birthday, LocalDate.now(Store.ZONE)), "FunlookCount", unlooked,
                "FimageCount", counts[0], "FvideoCount", counts[1], "self", s.creator == u.uid ? 1 : 0);
    }

    private JsonObject memberJson(Space s, Member m, User viewer) {
        User u = st.user(m.uid);
        boolean admin = s.members.containsKey(viewer.uid) && s.members.get(viewer.uid).admin == 1;
        return o("Fuid", u.uid, "Fnickname", st.nick(u), "Fgender", u.gender, "Fbirthday", u.birthday, "Fphone", u.phone,
                "Favatarurl", u.avatar, "Fmtime", m.ctime, "Fctime", m.ctime, "spaceNick", m.nick,
                "FlastEnterTime", m.lastEnter == 0 ? "" : Store.ago(m.lastEnter), "enterTimes", m.enterTimes,
                "relationId", m.relationId, "relationName", m.relationName, "FisAdmin", m.admin,
                "edit", admin || m.uid == viewer.uid ? 1 : 0, "isCreator", m.uid == s.creator ? 1 : 0);
    }

    /** A feed as the app's resolvers read it (imageList and imagePreList as JSON array text). */
    JsonObject feedJson(Feed f, User viewer) {
        Space s = st.spaces.get(f.spaceId);
        User author = st.user(f.author);
        JsonArray images = new JsonArray(), previews = new JsonArray(), videos = new JsonArray(), likes = new JsonArray(), comments = new JsonArray();
        StringBuilder names = new StringBuilder();
        Media first = null, video = null;
        for (Media m : f.media) {
            if (m.video) {
                videos.add(o("i", m.cover, "v", m.url));
                if (video == null) video = m;
                continue;
            }
            if (first == null) first = m;
            images.add(st.fileUrl(m.name));
            previews.add(st.fileUrl(m.name) + "?w=240");
            names.append(names.length() > 0 ? "," : "").append(m.name);
        }
        for (int uid : f.likes) {
            User l = st.user(uid);
            likes.add(o("uid", uid, "icon", l.avatar, "nickname", st.nick(l)));
        }
        for (Comment c : f.comments) {
            Comment parent = find(f.comments, c.parent);
            comments.add(o("id", c.id, "uid", c.uid, "nickname", st.nick(st.user(c.uid)), "connent", c.text,
                    "to", parent == null ? "" : st.nick(st.user(parent.uid))));
        }
        return o("type", 1, "FfeedId", f.id, "FspaceId", f.spaceId, "FauthorId", f.author, "Ftype", 1,
                "Fimage", names.toString(), "Fvideo", video == null ? "" : video.url, "Fshapshot", video == null ? "" : video.cover,
                "Ftext", f.text, "Fvoice", "", "Fremark", "", "FlikeCount", f.likes.size(), "FcommentCount", f.comments.size(),
                "FsortTime", f.sortTime, "FtaskCount", 0, "FcreatDeviceId", 0, "FtagId", f.tagId, "FtagName", f.tagName,
                "Fgps", f.gps, "FlocationName", f.location, "Faddress", f.address, "FmediaTime", 0, "Fdelete", 0,
                "Fmtime", f.mtime, "Fctime", f.ctime, "isEdit", f.mtime > f.ctime ? 1 : 0,
                "tipTime", Store.age(s.birthday, Store.date(f.sortTime)),
                "author", o("nickname", st.nick(author), "avatarurl", author.avatar),
                "imageCount", images.size(), "videoCount", videos.size(), "islike", f.likes.contains(viewer.uid) ? 1 : 0,
                "likeCount", f.likes.size(), "commentCount", f.comments.size(), "dateTime", Store.clock(f.sortTime),
                "width", first == null ? "0" : "" + first.w, "height", first == null ? "0" : "" + first.h,
                "imagePreRate", first == null || first.w == 0 ? "1" : String.format("%.2f", first.h / (double) first.w),
                "imageList", images.toString(), "imagePreList", previews.toString(), "videoList", videos,
                "like", likes, "comment", comments);
    }

    private JsonObject album(List<Feed> feeds, int type, String name, int id, String timeTip) {
        int photos = 0, videos = 0;
        String pre = "";
        for (Feed f : feeds) {
            for (Media m : f.media) {
                if (m.video && type != 0) {
                    videos++;
                    if (pre.isEmpty()) pre = m.cover;
                } else if (!m.video && type != 1) {
                    photos++;
                    if (pre.isEmpty()) pre = st.fileUrl(m.name);
                }
            }
        }
        return o("type", type, "id", id, "name", name, "title", name, "photoNum", photos, "videoNum", videos,
                "preImg", pre, "timeTip", timeTip);
    }

    private Object feedPage(int feedId) {
        Feed f = st.feeds.get(feedId);
        if (f == null || f.deleted) return BackendServer.page("动态不存在", "<p>这条动态已经删除。</p>");
        StringBuilder body = new StringBuilder("<p>" + esc(f.text) + "</p>");
        for (Media m : f.media) {
            body.append(m.video ? "<video controls width=\"100%\" poster=\"" + esc(m.cover) + "\" src=\"" + esc(m.url) + "\"></video>"
                    : "<img width=\"100%\" src=\"" + esc(st.fileUrl(m.name)) + "\">");
        }
        return BackendServer.page(st.spaces.get(f.spaceId).name + "的成长记录 " + Store.day(f.sortTime), body.toString());
    }
}
