/* Stand-in for the app's backend: height and weight records against the standard figures, daily
 * tips by the baby's age, the daily check-in with points, the points log and the lottery page. */
package cloudtree.backend;

import static cloudtree.backend.BackendServer.esc;
import static cloudtree.backend.BackendServer.now;
import static cloudtree.backend.BackendServer.o;
import static cloudtree.backend.BackendServer.ok;

import cloudtree.backend.BackendServer.Fail;
import cloudtree.backend.BackendServer.Req;
import cloudtree.backend.Store.Gift;
import cloudtree.backend.Store.Grow;
import cloudtree.backend.Store.Space;
import cloudtree.backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class GrowthCalls implements BackendServer.Calls {
    private final Store st;

    GrowthCalls(Store st) {
        this.st = st;
    }

    public Object call(String path, Req r) throws Exception {
        switch (path) {
            case "grow/list":
            case "grow/list.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                boolean old = path.endsWith(".json");
                List<Grow> records = new ArrayList<Grow>();
                for (Grow g : st.grows.values()) {
                    if (g.spaceId == s.id) records.add(g);
                }
                Collections.sort(records, new Comparator<Grow>() {
                    public int compare(Grow a, Grow b) {
                        int c = b.day.compareTo(a.day);
                        return c != 0 ? c : b.id - a.id;
                    }
                });
                JsonArray list = new JsonArray();
                // The first row is today's standard, the one row of type 0.
                if (!old) list.add(row(s, null, LocalDate.now(Store.ZONE)));
                int skip = old ? r.i("skip") : 0;
                for (int i = skip; i < records.size() && (!old || i < skip + Math.max(r.i("count"), 10)); i++) {
                    list.add(row(s, records.get(i), Store.parseDay(records.get(i).day)));
                }
                return ok("gender", s.gender, "list", list);
            }
            case "grow/add":
            case "grow/add.json":
            case "grow/update":
            case "grow/update.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                Grow g;
                if (path.startsWith("grow/add")) {
                    g = new Grow();
                    g.id = st.nextId();
                    g.spaceId = s.id;
                    g.uid = u.uid;
                } else {
                    g = grow(s, r.i("id"));
                }
                if (r.d("height") <= 0 || r.d("weight") <= 0) throw new Fail(1030, "请填写身高和体重");
                LocalDate d = r.s("sortTime").isEmpty() ? LocalDate.now(Store.ZONE) : Store.parseDay(r.s("sortTime"));
                if (d == null) throw new Fail(1006, "日期格式不对");
                g.h = r.d("height");
                g.w = r.d("weight");
                g.day = d.toString();
                st.grows.put(g.id, g);
                return ok("id", g.id);
            }
            case "grow/delete":
            case "grow/delete.json": {
                User u = st.me(r);
                st.grows.remove(grow(st.space(u, r.l("spaceId")), r.i("id")).id);
                return ok();
            }
            case "grow/dailyknow": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                LocalDate birth = Store.parseDay(s.birthday);
                if (birth == null) throw new Fail(1031, "请先填写宝宝的生日");
                LocalDate at = r.l("dayTime") > 0 ? Store.date(r.i("dayTime")) : LocalDate.now(Store.ZONE);
                long days = ChronoUnit.DAYS.between(birth, at);
                JsonElement know = new JsonArray();
                for (JsonElement e : st.op.getAsJsonArray("dailyTips")) {
                    if (days <= e.getAsJsonObject().get("toDay").getAsLong()) {
                        know = e.getAsJsonObject().get("know");
                        break;
                    }
                }
                double[] std = days < 0 ? null : st.standard(s.gender, Store.months(birth, at));
                return ok("cont", o("ht", std == null ? "" : st.band(std[0], "heightBand"),
                        "wt", std == null ? "" : st.band(std[1], "weightBand"), "know", know));
            }
            case "sign/home":
                return signHome(st.me(r));
            case "sign/remind":
                st.me(r).remind = r.i("type") == 1 ? 1 : 0;
                return ok();
            case "sign/detail": {
                User u = st.me(r);
                int ts = r.i("ts") > 0 ? r.i("ts") : now();
                JsonArray list = new JsonArray();
                int n = 0;
                for (int i = u.pointLog.size() - 1; i >= 0; i--) {
                    int[] e = u.pointLog.get(i);
                    if (e[1] > ts || n++ < r.i("skip") || list.size() >= 20) continue;
                    list.add(o("type", String.valueOf(e[0]), "ctime", e[1], "point", String.valueOf(e[2])));
                }
                return ok("count", list.size(), "point", u.points, "ts", ts, "list", list);
            }
            case "lottery/index.html":
                return lottery(r);
            case "lottery/mygift": {
                User u = st.me(r);
                JsonArray list = new JsonArray();
                for (int i = u.gifts.size() - 1; i >= 0; i--) {
                    Gift g = u.gifts.get(i);
                    list.add(o("gift", g.gift, "icon", st.url(g.icon), "ctime", g.ctime, "status", g.status));
                }
                return ok("list", list);
            }
            case "lottery/receive": {
                User u = st.me(r);
                if (r.s("name").isEmpty() || r.s("phone").isEmpty() || r.s("address").isEmpty()) {
                    throw new Fail(1032, "请填写收货人、电话和地址");
                }
                for (Gift g : u.gifts) {
                    if (g.ctime == r.i("ctime") && g.status == 0) {
                        g.status = 1;
                        g.name = r.s("name");
                        g.phone = r.s("phone");
                        g.address = r.s("address");
                        return ok();
                    }
                }
                throw new Fail(1033, "没有待领取的奖品");
            }
            default:
                return null;
        }
    }

    private Grow grow(Space s, int id) {
        Grow g = st.grows.get(id);
        if (g == null || g.spaceId != s.id) throw new Fail(1034, "记录不存在");
        return g;
    }

    /** One growth row; with no record it is the type-0 title row of today's standard. */
    private JsonObject row(Space s, Grow g, LocalDate at) {
        LocalDate birth = Store.parseDay(s.birthday);
        Period p = birth == null || at.isBefore(birth) ? Period.ZERO : Period.between(birth, at);
        double[] std = birth == null || at.isBefore(birth) ? null : st.standard(s.gender, Store.months(birth, at));
        String hBand = std == null ? "" : st.band(std[0], "heightBand"), wBand = std == null ? "" : st.band(std[1], "weightBand");
        String day = at.toString();
        JsonObject j = o("id", g == null ? 0 : g.id, "type", g == null ? 0 : 1, "tp", Store.age(s.birthday, at), "day", day,
                "ay", p.getYears(), "am", p.getMonths(), "ad", p.getDays());
        if (g == null) return BackendServer.put(j, "ht", hBand, "wt", wBand, "hp", "", "ht_stas", 1, "wt_stas", 1);
        return BackendServer.put(j, "ht", String.format("%.1f", g.h), "wt", String.format("%.2f", g.w), "rt", day,
                "hp", std == null ? "暂无标准数据" : "标准身高" + hBand + "cm，标准体重" + wBand + "kg",
                "ht_stas", within(g.h, hBand), "wt_stas", within(g.w, wBand));
    }

    private static int within(double v, String band) {
        if (band.isEmpty()) return 1;
        String[] lh = band.split("-");
        return v >= Double.parseDouble(lh[0]) && v <= Double.parseDouble(lh[1]) ? 1 : 0;
    }

    private JsonObject signHome(User u) {
        int t = now();
        String today = Store.day(t);
        int point = 0, draw = 0;
        String msg = "今天已经签到过了";
        if (u.signDays.add(today)) {
            u.streak = Store.date(t).minusDays(1).toString().equals(u.lastSign) ? u.streak + 1 : 1;
            u.lastSign = today;
            JsonArray rewards = st.op.getAsJsonArray("signRewards");
            point = rewards.get(Math.min(u.streak, rewards.size()) - 1).getAsInt();
            st.award(u, 1000, point);
            if (u.streak % st.op.get("drawEveryDays").getAsInt() == 0) {
                draw = 1;
                u.draws++;
            }
            msg = "签到成功，已连续签到" + u.streak + "天";
        }
        LocalDate d = Store.date(t);
        int month = 0, week = 0, mine = 0;
        for (String s : u.signDays) {
            LocalDate x = LocalDate.parse(s);
            if (x.getYear() == d.getYear() && x.getMonth() == d.getMonth()) {
                month |= 1 << (x.getDayOfMonth() - 1);
                mine++;
            }
            long back = ChronoUnit.DAYS.between(x, d);
            if (back >= 0 && back < d.getDayOfWeek().getValue()) week |= 1 << (x.getDayOfWeek().getValue() - 1);
        }
        // The share of users who checked in fewer days this month.
        int fewer = 0;
        for (User x : st.users.values()) {
            int n = 0;
            for (String s : x.signDays) {
                if (s.startsWith(today.substring(0, 8))) n++;
            }
            if (n < mine) fewer++;
        }
        int dayTask = 0;
        if (today.equals(u.taskDay)) {
            int[] offsets = {0, 2, 3, 4, 5, 8};
            for (int i = 0; i < 6; i++) dayTask |= ((1 << u.dayCounts[i]) - 1) << offsets[i];
        }
        int goods = 0;
        for (Gift g : u.gifts) {
            if (g.status == 0) goods++;
        }
        return ok("msg", msg, "point", point, "draw", draw, "ratio", 100 * fewer / st.users.size(),
                "info", o("remind", u.remind, "new_flag", u.newFlags, "day_task", dayTask, "draw", u.draws, "goods", goods,
                        "month_task", month, "point", u.points, "week_task", week));
    }

    private Object lottery(Req r) {
        User u;
        try {
            u = st.me(r);
        } catch (Fail f) {
            return BackendServer.page("积分抽奖", "<p>请先登录。</p>");
        }
        int cost = st.op.get("drawCost").getAsInt();
        String script = "";
        if (r.s("draw").equals("1")) {
            String title, content;
            if (u.draws > 0 || u.points >= cost) {
                if (u.draws > 0) u.draws--;
                else st.award(u, 1100, -cost);
                JsonObject prize = pick();
                title = prize.has("none") ? "很遗憾" : "恭喜中奖";
                content = prize.has("none") ? "这次没有抽中，再接再厉" : "你抽中了" + prize.get("gift").getAsString();
                if (prize.has("points")) {
                    st.award(u, 1101, prize.get("points").getAsInt());
                } else if (!prize.has("none")) {
                    Gift g = new Gift();
                    g.gift = prize.get("gift").getAsString();
                    g.icon = prize.get("icon").getAsString();
                    g.ctime = now();
                    u.gifts.add(g);
                    content += "，请到我的奖品里填写收货地址";
                }
            } else {
                title = "积分不足";
                content = "每次抽奖需要" + cost + "积分";
            }
            script = "<script>if(window.Tree)Tree.showPopWhichMeGet(\"" + title + "\",\"" + content + "\",\"知道了\");</script>";
        }
        StringBuilder prizes = new StringBuilder("<ul>");
        for (JsonElement e : st.op.getAsJsonArray("prizes")) {
            if (!e.getAsJsonObject().has("none")) prizes.append("<li>").append(esc(e.getAsJsonObject().get("gift").getAsString())).append("</li>");
        }
        return BackendServer.page("积分抽奖", "<p>我的积分：" + u.points + "，免费抽奖：" + u.draws + "次，每次抽奖" + cost + "积分</p>"
                + prizes + "</ul><form method=\"post\" action=\"" + st.base + "lottery/index.html\"><input type=\"hidden\" name=\"auth\" value=\""
                + esc(r.auth) + "\"><input type=\"hidden\" name=\"version\" value=\"" + esc(r.s("version"))
                + "\"><input type=\"hidden\" name=\"draw\" value=\"1\"><button type=\"submit\">抽奖</button></form>"
                + "<p><a href=\"javascript:Tree.jumpToMyRewardList()\">我的奖品</a> <a href=\"javascript:Tree.jumpTOScoreDetail()\">积分明细</a></p>"
                + "<script>if(window.Tree){" + (u.gifts.isEmpty() ? "Tree.hideMyRewardListBtn()" : "Tree.showMyRewardListBtn()") + "}</script>" + script);
    }

    private JsonObject pick() {
        JsonArray prizes = st.op.getAsJsonArray("prizes");
        int total = 0;
        for (JsonElement e : prizes) total += e.getAsJsonObject().get("weight").getAsInt();
        int x = st.rnd.nextInt(total);
        for (JsonElement e : prizes) {
            x -= e.getAsJsonObject().get("weight").getAsInt();
            if (x < 0) return e.getAsJsonObject();
        }
        return prizes.get(0).getAsJsonObject();
    }
}
