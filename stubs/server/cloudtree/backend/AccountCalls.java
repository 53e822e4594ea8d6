/* Stand-in for the app's backend: SMS codes, sign-in (phone, WeChat), account binding, the
 * user's info, the app config and upload token, and invitations into a space. */
package cloudtree.backend;

import static cloudtree.backend.BackendServer.esc;
import static cloudtree.backend.BackendServer.now;
import static cloudtree.backend.BackendServer.o;
import static cloudtree.backend.BackendServer.ok;

import cloudtree.backend.BackendServer.Fail;
import cloudtree.backend.BackendServer.Req;
import cloudtree.backend.Store.Invite;
import cloudtree.backend.Store.Member;
import cloudtree.backend.Store.Space;
import cloudtree.backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountCalls implements BackendServer.Calls {
    private final Store st;

    AccountCalls(Store st) {
        this.st = st;
    }

    public Object call(String path, Req r) throws Exception {
        switch (path) {
            case "sms/logincode.json":
                return sendCode(r, false);
            case "sms/bindcode.json":
                return sendCode(r, true);
            case "sms/inbox": {
                String code = st.inbox.get(r.s("phone"));
                if (code == null) throw new Fail(404, "该手机号没有收到短信");
                return ok("code", code);
            }
            case "session/login/phone.json": {
                checkCode(r);
                User u = null;
                for (User x : st.users.values()) {
                    if (x.phone.equals(r.s("phone"))) u = x;
                }
                boolean first = u == null;
                if (first) {
                    u = st.newUser();
                    u.phone = r.s("phone");
                }
                return loggedIn(u, first);
            }
            case "session/login/weixin.json": {
                // The WeChat sign-in service is not rebuilt: its code stands for the WeChat account.
                String wx = r.s("code");
                if (wx.isEmpty()) throw new Fail(1002, "微信授权失败");
                User u = byWeixin(wx);
                boolean first = u == null;
                if (first) {
                    u = st.newUser();
                    u.wx = wx;
                    u.wxNick = "微信用户" + tail(wx);
                }
                return loggedIn(u, first);
            }
            case "account/bind/phone.json": {
                User u = st.me(r);
                checkCode(r);
                for (User x : st.users.values()) {
                    if (x != u && x.phone.equals(r.s("phone"))) throw new Fail(1005, "该手机号已绑定其他账号");
                }
                u.phone = r.s("phone");
                if (!u.wx.isEmpty()) st.newTask(u, 1);
                return ok("phone", u.phone);
            }
            case "account/bind/weixin.json": {
                User u = st.me(r);
                String wx = r.s("code");
                if (wx.isEmpty()) {
                    u.wx = "";
                    u.wxNick = "";
                    return ok("appOpenId", "", "wxNickname", "");
                }
                User other = byWeixin(wx);
                if (other != null && other != u) {
                    // That WeChat account has its own user: the session moves over to it.
                    return ok("auth", st.login(other), "uid", other.uid);
                }
                u.wx = wx;
                u.wxNick = "微信用户" + tail(wx);
                if (!u.phone.isEmpty()) st.newTask(u, 1);
                return ok("appOpenId", u.wx, "wxNickname", u.wxNick);
            }
            case "user/info/get":
                return ok("userInfo", userInfo(st.me(r)));
            case "user/info/update": {
                User u = st.me(r);
                if (r.p.containsKey("nickname")) u.nick = r.s("nickname");
                if (r.i("gender") == 1 || r.i("gender") == 2) u.gender = r.i("gender");
                if (!r.s("birthday").isEmpty()) {
                    if (Store.parseDay(r.s("birthday")) == null) throw new Fail(1006, "生日格式不对");
                    u.birthday = r.s("birthday");
                }
                String avatar = st.saveFile(r.file("image", "avatar", "file"));
                if (avatar != null) u.avatar = avatar;
                return ok("userInfo", userInfo(u));
            }
            case "common/config.json":
            case "common/config": {
                // An auth that no session knows (say, after a restart) sends the app back to sign-in.
                boolean stale = !r.auth.isEmpty() && !st.sessions.containsKey(r.auth);
                JsonArray relations = new JsonArray();
                for (JsonElement e : st.op.getAsJsonArray("relationList")) {
                    JsonObject rel = e.getAsJsonObject();
                    relations.add(o("id", rel.get("id"), "name", rel.get("name"), "tips", rel.get("tips").toString()));
                }
                return ok("refreshAuth", stale ? 1 : 0, "relationList", relations, "tagList", st.op.get("tagList"), "spaceId", 0);
            }
            case "common/stat.json": {
                String dev = r.s("deviceId");
                Integer n = st.stats.get(dev);
                st.stats.put(dev, n == null ? 1 : n + 1);
                return ok();
            }
            case "common/token.json":
                st.me(r);
                return ok("token", uploadToken());
            case "invite/code/get.json": {
                User u = st.me(r);
                Invite inv = invite(u, st.space(u, r.l("spaceId")), r);
                return ok("inviteCode", inv.code, "url", st.base + "invite/app/weixin/scan.html");
            }
            case "invite/apply/app.json":
            case "share/space/invite.json": {
                User u = st.me(r);
                Space s = st.space(u, r.l("spaceId"));
                Invite inv = invite(u, s, r);
                String url = st.base + "invite/app/weixin/scan.html?sc=" + inv.code;
                String content = st.nick(u) + "邀请你一起记录" + s.name + "的成长，邀请码" + inv.code;
                return ok("msg", content + "，打开 " + url, "url", url, "title", s.name + "的成长树",
                        "content", content, "wxshareType", r.i("type") == 2 ? 1 : 0);
            }
            case "invite/code/join.json": {
                User u = st.me(r);
                Invite inv = st.invites.get(r.s("code").toUpperCase());
                Space s = inv == null ? null : st.spaces.get(inv.spaceId);
                if (s == null || s.deleted) throw new Fail(1007, "邀请码无效");
                if (s.members.containsKey(u.uid)) {
                    return ok("spaceId", s.id, "successTip", "你已经在" + s.name + "的空间里了");
                }
                Member m = SpaceCalls.join(s, u.uid, inv.relationId, inv.relationName);
                m.nick = inv.relationName;
                for (int other : s.members.keySet()) {
                    Store.Msg msg = st.notify(other, u, 1, 4, 0, st.nick(u) + "以" + inv.relationName + "的身份加入了" + s.name + "的空间", s.icon);
                    if (msg != null) msg.spaceId = s.id;
                }
                return ok("spaceId", s.id, "successTip", "成功加入" + s.name + "的空间");
            }
            case "invite/app/weixin/scan.html": {
                Invite inv = st.invites.get(r.s("sc").toUpperCase());
                Space s = inv == null ? null : st.spaces.get(inv.spaceId);
                if (s == null) return BackendServer.page("邀请已失效", "<p>这个邀请码不存在。</p>");
                return BackendServer.page("加入" + s.name + "的成长树", "<p>" + esc(st.nick(st.user(inv.uid)))
                        + "邀请你以" + esc(inv.relationName) + "的身份加入。</p><p>在 App 里输入邀请码：<b>" + inv.code + "</b></p>");
            }
            default:
                return null;
        }
    }

    private Object sendCode(Req r, boolean bind) {
        if (bind) st.me(r);
        String phone = r.s("phone").replace(" ", "");
        if (!phone.matches("\\d{5,20}")) throw new Fail(1001, "手机号不正确");
        String code = st.token(4 + st.rnd.nextInt(3), "0123456789");
        st.codes.put(phone, new String[]{code, String.valueOf(now() + 600)});
        st.inbox.put(phone, code);
        // No text message goes out. The code is only printed to the console and kept in st.inbox,
        // where sms/inbox hands it back, whereas an SMS sign-in would deliver it to the phone.
        System.out.println("[sms] code for " + phone + ": " + code);
        return ok();
    }

    private void checkCode(Req r) {
        String[] c = st.codes.get(r.s("phone"));
        if (c == null || !c[0].equals(r.s("code")) || Integer.parseInt(c[1]) < now()) {
            throw new Fail(1002, "验证码错误或已过期");
        }
        st.codes.remove(r.s("phone"));
    }

    private JsonObject loggedIn(User u, boolean first) {
        return ok("auth", st.login(u), "uid", u.uid, "isFirst", first ? 1 : 0, "hasRecode", st.spacesOf(u).size());
    }

    private User byWeixin(String wx) {
        for (User x : st.users.values()) {
            if (x.wx.equals(wx)) return x;
        }
        return null;
    }

    private static String tail(String s) {
        return s.length() > 4 ? s.substring(s.length() - 4) : s;
    }

    private JsonObject userInfo(User u) {
        return o("Fuid", u.uid, "Fnickname", st.nick(u), "Fgender", u.gender, "Fbirthday", u.birthday,
                "Fphone", u.phone, "Favatarurl", u.avatar, "FwxNickname", u.wxNick, "Fctime", u.ctime);
    }

    private Invite invite(User u, Space s, Req r) {
        Invite inv = new Invite();
        do {
            inv.code = st.token(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        } while (st.invites.containsKey(inv.code));
        inv.spaceId = s.id;
        inv.uid = u.uid;
        inv.relationId = r.i("relationId");
        inv.relationName = r.s("relationName").isEmpty() ? "亲友" : r.s("relationName");
        st.invites.put(inv.code, inv);
        st.newTask(u, 2);
        st.dayTask(u, 3);
        return inv;
    }

    /** A Qiniu-form upload token: AK:base64url(HMAC-SHA1(encoded policy)):encoded policy. */
    String uploadToken() throws Exception {
        String policy = BackendServer.GSON.toJson(o("scope", "cloudtree", "deadline", now() + 3600,
                "returnBody", "{\"key\":$(key),\"hash\":$(etag),\"url\":$(url),\"wt\":$(wt),\"ht\":$(ht),\"ts\":$(ts)}"));
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return st.accessKey + ":" + sign(st, encoded) + ":" + encoded;
    }

    static String sign(Store st, String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(st.secret, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }
}
