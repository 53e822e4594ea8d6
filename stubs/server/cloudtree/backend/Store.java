/* Stand-in for the app's backend: the in-memory state (accounts, sessions, SMS codes, spaces,
 * feeds, messages, growth records, points, baby-show entries, stored files) and what the
 * operators would make, read from operators.json. */
package cloudtree.backend;

import static cloudtree.backend.BackendServer.Fail;
import static cloudtree.backend.BackendServer.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every account, session, space, feed, message, growth record, show entry and uploaded file
 * in maps and lists on this one object, so nothing outlives the process. Every kind of record
 * draws its id from the single counter behind nextId(), which starts at 10001. The point awards,
 * task limits and growth tables are read from operators.json at construction.
 */
final class Store {
    static final ZoneId ZONE = ZoneId.systemDefault();

    static final class User {
        int uid, gender, ctime, points, draws, streak, remind, newFlags;
        String phone = "", wx = "", wxNick = "", nick = "", avatar = "", birthday = "", lastSign = "", taskDay = "";
        final int[] dayCounts = new int[6];
        final Set<String> signDays = new HashSet<String>();
        final List<int[]> pointLog = new ArrayList<int[]>();   // {code, ctime, points}
        final List<Gift> gifts = new ArrayList<Gift>();
        final Map<String, Integer> quiet = new HashMap<String, Integer>();
        final Set<Integer> seenPapers = new HashSet<Integer>();
    }

    static final class Member {
        int uid, relationId, ctime, lastEnter, enterTimes, admin;
        String relationName = "", nick = "";
    }

    static final class Space {
        int id, creator, gender, ctime, mtime;
        String name = "", birthday = "", icon = "", bg = "";
        boolean deleted;
        final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    }

    /** A photo (name is the stored file) or a video (url, cover). */
    static final class Media {
        String name = "", url = "", cover = "";
        int w, h;
        boolean video;
    }

    static final class Comment {
        int id, uid, parent, root, ctime;
        String text = "";
        final Set<Integer> likes = new HashSet<Integer>();
    }

    static final class Feed {
        int id, spaceId, author, ctime, mtime, sortTime, tagId;
        String text = "", tagName = "", gps = "", location = "", address = "";
        boolean deleted;
        final List<Media> media = new ArrayList<Media>();
        final List<Integer> likes = new ArrayList<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    /** cat 1: space messages (type 1 comment, 2 like, 3 reply, 4 join); cat 3: notifications. */
    static final class Msg {
        int id, uid, cat, spaceId, feedId, showId, from, type, group, ctime, imgtype;
        String title = "", content = "", preimg = "";
        boolean read, delivered, deleted;
    }

    static final class Grow {
        int id, spaceId, uid;
        double h, w;
        String day;
    }

    static final class Show {
        int id, uid, spaceId, tagId, wt, ht, ts, time, scnt, pcnt, vcnt;
        String key = "", text = "";
        boolean deleted;
        final Set<Integer> likes = new HashSet<Integer>();
        final Map<Integer, String> votes = new HashMap<Integer, String>();
        final Set<Integer> warns = new HashSet<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Gift {
        String gift = "", icon = "", name = "", phone = "", address = "";
        int ctime, status;
    }

    static final class Invite {
        String code, relationName;
        int spaceId, uid, relationId;
    }

    final String base;
    final JsonObject op;
    final SecureRandom rnd = new SecureRandom();
    final byte[] secret = new byte[20];
    final String accessKey = "cloudtree-stand-in";
    final int startTime = now();
    private int mNextId = 10000;

    final Map<String, String[]> codes = new HashMap<String, String[]>();   // phone -> {code, expiry}
    final Map<String, String> inbox = new HashMap<String, String>();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<Integer, Space> spaces = new LinkedHashMap<Integer, Space>();
    final Map<Integer, Feed> feeds = new LinkedHashMap<Integer, Feed>();
    final List<Msg> msgs = new ArrayList<Msg>();
    final Map<Integer, Grow> grows = new LinkedHashMap<Integer, Grow>();
    final Map<Integer, Show> shows = new LinkedHashMap<Integer, Show>();
    final Map<String, Invite> invites = new HashMap<String, Invite>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<Integer, List<Comment>> paperComments = new HashMap<Integer, List<Comment>>();
    final Map<Integer, Set<Integer>> paperLikes = new HashMap<Integer, Set<Integer>>();
    final Map<String, Integer> stats = new HashMap<String, Integer>();

    Store(String base) throws Exception {
        this.base = base;
        rnd.nextBytes(secret);
        op = loadOperators();
    }

    /** operators.json from the class path, else from stubs/server/… under the working directory. */
    static JsonObject loadOperators() throws Exception {
        String res = "cloudtree/backend/operators.json";
        InputStream in = Store.class.getClassLoader().getResourceAsStream(res);
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/" + res));
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            return new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    int nextId() {
        return ++mNextId;
    }

    /** A new comment from u, made now. */
    Comment comment(User u, String text) {
        Comment c = new Comment();
        c.id = nextId();
        c.uid = u.uid;
        c.text = text;
        c.ctime = now();
        return c;
    }

    String token(int len, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return sb.toString();
    }

    // ---- accounts and access ----

    User me(BackendServer.Req r) {
        Integer uid = sessions.get(r.auth);
        if (r.auth.isEmpty() || uid == null) throw new Fail(1540, "请先登录");
        return users.get(uid);
    }

    User user(int uid) {
        User u = users.get(uid);
        return u != null ? u : new User();
    }

    User newUser() {
        User u = new User();
        u.uid = nextId();
        u.ctime = now();
        users.put(u.uid, u);
        return u;
    }

    String login(User u) {
        String auth = token(32, "0123456789abcdef");
        sessions.put(auth, u.uid);
        return auth;
    }

    String nick(User u) {
        if (!u.nick.isEmpty()) return u.nick;
        if (!u.wxNick.isEmpty()) return u.wxNick;
        return u.phone.length() >= 4 ? "用户" + u.phone.substring(u.phone.length() - 4) : "用户" + u.uid;
    }

    /** The space if it exists and the user belongs to it. */
    Space space(User u, long id, int rc) {
        Space s = spaces.get((int) id);
        if (s == null || s.deleted) throw new Fail(rc, "空间不存在");
        if (!s.members.containsKey(u.uid)) throw new Fail(rc, "你不是这个空间的成员");
        return s;
    }

    Space space(User u, long id) {
        return space(u, id, 1003);
    }

    List<Space> spacesOf(User u) {
        List<Space> out = new ArrayList<Space>();
        for (Space s : spaces.values()) {
            if (!s.deleted && s.members.containsKey(u.uid)) out.add(s);
        }
        return out;
    }

    Feed feed(User u, long id) {
        Feed f = feeds.get((int) id);
        if (f == null || f.deleted) throw new Fail(1004, "该动态已删除");
        space(u, f.spaceId);
        return f;
    }

    // ---- files ----

    String url(String rel) {
        return rel == null || rel.isEmpty() || rel.startsWith("http") ? rel : base + rel;
    }

    String fileUrl(String name) {
        return base + "files/" + name;
    }

    /** Stores the bytes under a new name that keeps the original extension. */
    String saveFile(byte[] data, String filename) {
        String ext = "";
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0 && filename.length() - dot <= 5) ext = filename.substring(dot).toLowerCase();
        String name = nextId() + token(6, "abcdefghijkmnpqrstuvwxyz23456789") + ext;
        files.put(name, data);
        return name;
    }

    String saveFile(BackendServer.Part part) {
        return part == null ? null : fileUrl(saveFile(part.data, part.filename));
    }

    // ---- time and age ----

    static LocalDate date(int t) {
        return Instant.ofEpochSecond(t).atZone(ZONE).toLocalDate();
    }

    static String day(int t) {
        return date(t).toString();
    }

    static LocalDate parseDay(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (Exception e) {
            return null;
        }
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" as epoch seconds; 0 when it doesn't parse. */
    static int parseTime(String s) {
        try {
            if (s.length() > 10) {
                return (int) java.time.LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZONE).toEpochSecond();
            }
            return (int) LocalDate.parse(s).atStartOfDay(ZONE).toEpochSecond();
        } catch (Exception e) {
            return 0;
        }
    }

    static String clock(int t) {
        return Instant.ofEpochSecond(t).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String ago(int t) {
        int d = now() - t;
        if (d < 60) return "刚刚";
        if (d < 3600) return d / 60 + "分钟前";
        if (d < 86400) return d / 3600 + "小时前";
        return Instant.ofEpochSecond(t).atZone(ZONE).format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
    }

    /** The baby's age on a day, e.g. "3岁2月", "5月12天", "20天". */
    static String age(String birthday, LocalDate at) {
        LocalDate b = parseDay(birthday);
        if (b == null) return "";
        if (at.isBefore(b)) return "出生前" + ChronoUnit.DAYS.between(at, b) + "天";
        Period p = Period.between(b, at);
        if (p.getYears() > 0) return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "月" : "");
        if (p.getMonths() > 0) return p.getMonths() + "月" + (p.getDays() > 0 ? p.getDays() + "天" : "");
        return p.getDays() + "天";
    }

    /** Median height and weight for the age in months, interpolated in the operators' table. */
    double[] standard(int gender, double months) {
        JsonObject g = op.getAsJsonObject("growth");
        JsonArray m = g.getAsJsonArray("months");
        JsonArray hs = g.getAsJsonArray(gender == 1 ? "boyHeight" : "girlHeight");
        JsonArray ws = g.getAsJsonArray(gender == 1 ? "boyWeight" : "girlWeight");
        int last = m.size() - 1;
        if (months < 0 || months > m.get(last).getAsDouble()) return null;
        for (int i = 0; i < last; i++) {
            double a = m.get(i).getAsDouble(), b = m.get(i + 1).getAsDouble();
            if (months <= b) {
                double f = (months - a) / (b - a);
                return new double[]{hs.get(i).getAsDouble() + f * (hs.get(i + 1).getAsDouble() - hs.get(i).getAsDouble()),
                        ws.get(i).getAsDouble() + f * (ws.get(i + 1).getAsDouble() - ws.get(i).getAsDouble())};
            }
        }
        return null;
    }

    /** The normal range "lo-hi" around a median, by the operators' band. */
    String band(double median, String key) {
        double f = op.getAsJsonObject("growth").get(key).getAsDouble();
        return String.format("%.1f-%.1f", median * (1 - f), median * (1 + f));
    }

    static double months(LocalDate birth, LocalDate at) {
        return ChronoUnit.DAYS.between(birth, at) / 30.4375;
    }

    // ---- points and tasks ----

    void award(User u, int code, int points) {
        if (points == 0) return;
        u.points += points;
        u.pointLog.add(new int[]{code, now(), points});
    }

    /** A one-time task (baby head, bound account, first invite, first photo, first footprint). */
    void newTask(User u, int idx) {
        if ((u.newFlags >> (2 * idx) & 3) != 0) return;
        u.newFlags |= 2 << (2 * idx);
        JsonArray t = op.getAsJsonArray("newTasks").get(idx).getAsJsonArray();
        award(u, t.get(0).getAsInt(), t.get(1).getAsInt());
    }

    /** A daily task (photo, video, footprint, invite, comment, like), up to its times a day. */
    void dayTask(User u, int idx) {
        String today = day(now());
        if (!today.equals(u.taskDay)) {
            u.taskDay = today;
            java.util.Arrays.fill(u.dayCounts, 0);
        }
        JsonArray t = op.getAsJsonArray("dailyTasks").get(idx).getAsJsonArray();
        int times = t.get(2).getAsInt();
        if (u.dayCounts[idx] >= times) return;
        u.dayCounts[idx]++;
        award(u, t.get(0).getAsInt(), t.get(1).getAsInt() / times);
    }

    // ---- messages ----

    /** Leaves a message for another user (none to oneself). */
    Msg notify(int to, User from, int cat, int type, int group, String content, String preimg) {
        if (to == 0 || to == from.uid || !users.containsKey(to)) return null;
        Msg m = new Msg();
        m.id = nextId();
        m.uid = to;
        m.cat = cat;
        m.from = from.uid;
        m.type = type;
        m.group = group;
        m.title = nick(from);
        m.content = content == null ? "" : content;
        m.preimg = preimg == null ? "" : preimg;
        m.ctime = now();
        msgs.add(m);
        return m;
    }

    int unread(User u) {
        int n = 0;
        for (Msg m : msgs) {
            if (m.uid == u.uid && !m.deleted && !m.read) n++;
        }
        return n;
    }
}
