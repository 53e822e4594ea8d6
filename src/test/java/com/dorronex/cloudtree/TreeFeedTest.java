/*
 * Tests the tree (Cloudtree) and the record detail against the server. Each test seeds data with
 * server calls (publish, publishPhotos, member, call), opens the tree as a stored user with
 * startTree, acts through touch helpers, and checks both the screen and the server's copy read by
 * record. Every tap goes through tap, which keeps taps over 600 ms apart through the shared
 * sLastTap. Scrolling uses drag with a rest so lists stop where dragged. Views are located by
 * visible text through find, row and card, and next follows into each opened screen. WeChat
 * sharing is checked by the intent the SDK starts once installWeChat has run.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.DayKnowledgeActivity;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.FootPrintActivity;
import com.dorronex.cloudtree.activities.Friends;
import com.dorronex.cloudtree.activities.HeightWeightActivity;
import com.dorronex.cloudtree.activities.InviteCodeActivity;
import com.dorronex.cloudtree.activities.InvitePageActivity;
import com.dorronex.cloudtree.activities.Mymessage;
import com.dorronex.cloudtree.activities.Newbaby2;
import com.dorronex.cloudtree.activities.Publish;
import com.dorronex.cloudtree.activities.SignInActivity;
import com.dorronex.cloudtree.activities.Spacealbum;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyShowViewPager;
import com.dorronex.cloudtree.activities.user_center.ModificationBabyInfo;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.fragment.MessageIndexFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The tree (feed). */
public class TreeFeedTest extends AppDriver {
    /**
     * Static, so shared by every tap in this class; it starts at zero, so the first tap passes the
     * wait at once.
     */
    private static long sLastTap;

    /** Starts the app as the user and waits for the tree to show the baby's name. */
    private Cloudtree startTree(JSONObject user, final String baby) throws Exception {
        // Stored before the splash is built, so the splash routes to the tree as this user.
        storeLogin(user);
        final Cloudtree tree = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Cloudtree.class);
        waitUntil("the baby's tree", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) tree.findViewById(R.id.tv_main_title)).getText().toString().contains(baby);
            }
        });
        return tree;
    }

    /** Taps the view and checks the screen it opens. */
    private <T extends Activity> T shortcut(Activity from, View v, Class<T> screen) throws Exception {
        // Fails with the screen's name when the layout has no such view, rather than with a
        // NullPointerException inside tap.
        assertNotNull("no shortcut to " + screen.getSimpleName(), v);
        tap(v);
        return next(from, screen);
    }

    private static JSONObject publish(JSONObject user, String text) throws Exception {
        return call("feed/publish.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"), "text", text);
    }

    /** A record with photos, sent as the app's upload does: publish, then a multipart append per photo. */
    private static long publishPhotos(JSONObject user, String text, int photos) throws Exception {
        // The record is created text-only first, and each photo is then appended to its feedId.
        long feedId = publish(user, text).getLong("feedId");
        for (int n = 0; n < photos; n++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Photo n is (40 + n) by 30 pixels, e.g. 40x30 then 41x30, so the photos differ.
            ImageIO.write(new BufferedImage(40 + n, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            // nanoTime makes each request's multipart boundary unique.
            String b = "----tree" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Name/value pairs read two at a time by the loop below, so the array must have an
            // even length.
            String[] f = {"version", "1", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"), "feedId", "" + feedId};
            for (int i = 0; i < f.length; i += 2)
                body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[i] + "\"\r\n\r\n" + f[i + 1] + "\r\n").getBytes("UTF-8"));
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p" + n + ".png\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            body.write(png.toByteArray());
            // The closing boundary ends with two dashes, ending the body.
            body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + "feed/append.json").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            c.getOutputStream().write(body.toByteArray());
            // Fails unless the server answers rc 0 for this photo.
            assertEquals(0, new JSONObject(read(c.getInputStream())).getInt("rc"));
        }
        return feedId;
    }

    /** A member of the user's space, joined with an invite code on another phone. */
    private static JSONObject member(JSONObject owner, String relation) throws Exception {
        // The owner asks for an invite code for the given relation name; a new phone signs up and
        // joins with it.
        String code = call("invite/code/get.json", "auth", owner.getString("auth"), "spaceId", owner.getString("spaceId"),
                "relationId", "1", "relationName", relation).getString("inviteCode");
        JSONObject other = signUp(newPhone());
        call("invite/code/join.json", "auth", other.getString("auth"), "code", code);
        // Copies the owner's spaceId onto the member, so helpers such as publish, which read
        // user.spaceId, post into the owner's space.
        other.put("spaceId", owner.getLong("spaceId"));
        return other;
    }

    /** The record as the server holds it, read back by the user. */
    private static JSONObject record(JSONObject user, long feedId) throws Exception {
        return call("feed/detail", "auth", user.getString("auth"), "feedId", "" + feedId).getJSONObject("info");
    }

    /** A shown text (not a text box) containing this text, or null. */
    private static TextView find(View v, String text) {
        // Depth-first, first match wins; a hidden view hides its subtree, and text boxes are
        // skipped so typed input never counts as shown text.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(text))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null)
                return t;
        }
        return null;
    }

    private static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private static void waitForText(final Activity a, final String text) throws Exception {
        waitUntil("\"" + text + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return shows(a, text);
            }
        });
    }

    /** Scrolls the list as a user does until the text shows. */
    private static void scrollTo(final Activity a, int list, final String text) throws Exception {
        // Each poll that does not yet find the text drags the list 150 px up from 40 px above its
        // bottom; for an 800 px list, from y 760 to 610.
        final View v = a.findViewById(list);
        waitUntil("\"" + text + "\" after scrolling", new Callable<Boolean>() {
            public Boolean call() {
                if (shows(a, text))
                    return true;
                float y = v.getHeight() - 40;
                // rest is true, so the list stops where dragged and rows are not flung past
                // between polls.
                drag(v, 50, y, 50, y - 150, true);
                return false;
            }
        });
    }

    /** A finger moved across the view; resting before it lifts, the list does not fling on. */
    private static void drag(View v, float x0, float y0, float x1, float y1, boolean rest) {
        // All events share downTime t; ten moves 20 ms apart cover the path in 200 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        // With rest, a last move at 600 ms holds the finger still for 400 ms, so the lift carries
        // no speed; without rest, the lift comes at 220 ms and the list may fling.
        if (rest)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + (rest ? 600 : 220), MotionEvent.ACTION_UP, x1, y1, 0));
        // Runs what the touch sequence posted to the main thread before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it: the screens drop a tap within 500 ms of the one before. */
    private static void tap(View v) throws Exception {
        waitUntil("a moment after the last tap", new Callable<Boolean>() {
            public Boolean call() {
                // 600 ms keeps a margin over the screens' 500 ms drop window.
                return System.currentTimeMillis() - sLastTap > 600;
            }
        });
        sLastTap = System.currentTimeMillis();
        // performClick returns false when no click listener ran, so a view that ignores taps fails
        // here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row that shows this text. */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, v);
        // Climbs to the RecyclerView's direct child; the nested comment list rcv_comment is passed
        // over, so a comment's text still resolves to its feed row.
        while (!(v.getParent() instanceof RecyclerView) || ((View) v.getParent()).getId() == R.id.rcv_comment)
            v = (View) v.getParent();
        return v;
    }

    /** The tree's row on screen holding a card of this type (4: a link card). */
    private static View card(Cloudtree tree, int type) {
        // The list is the refresh layout's first child. Only rows attached on screen are checked,
        // by the FeedListEntity in each row's tag, so the result is null when no such row is on
        // screen.
        RecyclerView rv = (RecyclerView) ((ViewGroup) tree.findViewById(R.id.refresh_cloudtree)).getChildAt(0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            Object tag = rv.getChildAt(i).getTag();
            if (tag instanceof FeedListEntity && ((FeedListEntity) tag).getType() == type)
                return rv.getChildAt(i);
        }
        return null;
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** WeChat on this phone, signed as the WeChat SDK checks. */
    private static void installWeChat() throws Exception {
        // The SDK's expected signature is read from its private constant by reflection, so the SDK
        // accepts this package as WeChat.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        // applicationInfo is filled in too, carrying the same package name.
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** What the app handed to the WeChat SDK: the SDK starts WeChat with the message, link included. */
    private static void assertSentToWeChat(Activity from, String url) {
        // Takes the intent the SDK started, so the activity's queue loses it.
        Intent wx = shadowOf(from).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        StringBuilder extras = new StringBuilder();
        // Joins every extra's string form, one per line; the link is searched for in the whole
        // text, which is also the failure message.
        for (String k : wx.getExtras().keySet())
            extras.append(wx.getExtras().get(k)).append('\n');
        assertTrue(extras.toString(), extras.toString().contains(url));
    }

    @Test
    public void theTreeShowsTheTimelineAndPullingRefreshesIt() throws Exception {
        JSONObject user = userWithBaby("豆豆");
        publish(user, "第一次翻身");
        Cloudtree tree = startTree(user, "豆豆");
        waitForText(tree, "第一次翻身");
        // Published after the tree has loaded, so it must stay absent until a refresh.
        publish(user, "第一次叫妈妈");
        assertFalse(shows(tree, "第一次叫妈妈"));
        View list = tree.findViewById(R.id.refresh_cloudtree);
        // A downward drag from the top without rest is the pull that refreshes.
        drag(list, 50, 60, 50, 400, false);
        waitForText(tree, "第一次叫妈妈");

        ConnectivityManager cm = (ConnectivityManager) tree.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next pull must answer with the network toast instead of a
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        drag(list, 50, 60, 50, 400, false);
        assertEquals("网络不给力，请检查网络!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndLoadsOlderRecords() throws Exception {
        JSONObject user = userWithBaby("糖糖");
        // sortTime rises with i, so record 12 is the newest and record 1 shows only once older
        // records are loaded by scrolling.
        for (int i = 1; i <= 12; i++)
            call("feed/publish.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"),
                    "text", "第" + i + "条记录", "sortTime", String.format("2025-07-%02d 10:00:00", i));
        Cloudtree tree = startTree(user, "糖糖");
        waitForText(tree, "第12条记录");
        scrollTo(tree, R.id.refresh_cloudtree, "第1条记录");
    }

    @Test
    public void aRecordIsLikedInTheTreeAndUnlikedInItsDetail() throws Exception {
        JSONObject user = userWithBaby("乐乐");
        long feedId = publish(user, "会坐了").getLong("feedId");
        Cloudtree tree = startTree(user, "乐乐");
        waitForText(tree, "会坐了");
        final View row = row(tree, "会坐了");
        // The like is tapped in the row; the liker line must then show the user's relation label,
        // and the server must mark the record liked.
        tap(row.findViewById(R.id.view_like));
        waitUntil("the liker under the record", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) row.findViewById(R.id.tv_praise)).getText().toString().equals("妈妈");
            }
        });
        assertEquals(1, record(user, feedId).getInt("islike"));

        tap(row);
        final Feeddetail detail = next(tree, Feeddetail.class);
        waitForText(detail, "赞(1)");
        // The detail shows the count both in its heading and in tv_zan_num.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_zan_num)).getText().toString());
        tap(detail.findViewById(R.id.view_zan));
        waitUntil("the like count cleared", new Callable<Boolean>() {
            public Boolean call() {
                // Unliking empties the count text rather than showing 0, and the server's
                // likeCount must drop to 0.
                return ((TextView) detail.findViewById(R.id.tv_zan_num)).getText().length() == 0;
            }
        });
        assertEquals(0, record(user, feedId).getInt("likeCount"));
    }

    @Test
    public void aRecordIsCommentedAndACommentRepliedToButNotWithBlanks() throws Exception {
        JSONObject user = userWithBaby("果果");
        long feedId = publish(user, "第一次吃米糊").getLong("feedId");
        JSONObject dad = member(user, "爸爸");
        call("feed/comment.json", "auth", dad.getString("auth"), "spaceId", user.getString("spaceId"),
                "feedId", "" + feedId, "comment", "吃得真香");
        // The father's nickname comes from the server, since the reply hint and reply line are
        // built from it.
        String dadName = record(user, feedId).getJSONArray("comment").getJSONObject(0).getString("nickname");
        Cloudtree tree = startTree(user, "果果");
        scrollTo(tree, R.id.refresh_cloudtree, "吃得真香");

        tap(row(tree, "第一次吃米糊").findViewById(R.id.view_comment));
        assertTrue(tree.findViewById(R.id.et_comment).isShown());
        // Two spaces count as empty and are refused with a toast before any request.
        type(tree, R.id.et_comment, "  ");
        tap(tree.findViewById(R.id.tv_submit));
        assertEquals("亲,评论不能为空哦~~", ShadowToast.getTextOfLatestToast());
        type(tree, R.id.et_comment, "明天吃南瓜");
        tap(tree.findViewById(R.id.tv_submit));
        waitForText(tree, "妈妈：明天吃南瓜");

        // Tapping the father's comment inside the row starts a reply to him, shown in the box's
        // hint.
        tap(find(row(tree, "第一次吃米糊"), "吃得真香"));
        assertEquals("回复" + dadName, ((TextView) tree.findViewById(R.id.et_comment)).getHint().toString());
        type(tree, R.id.et_comment, "是呀");
        tap(tree.findViewById(R.id.tv_submit));
        waitForText(tree, "回复 " + dadName + "：是呀");
        // Server order: the father's comment, then the user's own comment with an empty to, then
        // the reply addressed to him; connent is the field as the server names it.
        JSONArray comments = record(user, feedId).getJSONArray("comment");
        assertEquals(3, comments.length());
        assertEquals("明天吃南瓜", comments.getJSONObject(1).getString("connent"));
        assertEquals("", comments.getJSONObject(1).getString("to"));
        assertEquals(dadName, comments.getJSONObject(2).getString("to"));
    }

    @Test
    public void theDetailShowsARecordAndItsAuthorRepliesEditsAndDeletesIt() throws Exception {
        JSONObject user = userWithBaby("安安");
        long feedId = publishPhotos(user, "公园散步", 2);
        JSONObject dad = member(user, "爸爸");
        call("feed/like.json", "auth", dad.getString("auth"), "spaceId", user.getString("spaceId"), "feedId", "" + feedId);
        call("feed/comment.json", "auth", dad.getString("auth"), "spaceId", user.getString("spaceId"),
                "feedId", "" + feedId, "comment", "真好看");
        String dadName = record(user, feedId).getJSONArray("comment").getJSONObject(0).getString("nickname");
        final Cloudtree tree = startTree(user, "安安");
        scrollTo(tree, R.id.refresh_cloudtree, "公园散步");
        tap(row(tree, "公园散步"));
        final Feeddetail detail = next(tree, Feeddetail.class);
        // Four items for a record with two photos; the middle term of 1 + 2 + 1 matches the two
        // photos published.
        assertEquals(1 + 2 + 1, ((RecyclerView) detail.findViewById(R.id.rcv_feeddetail)).getAdapter().getItemCount());
        scrollTo(detail, R.id.rcv_feeddetail, "赞(1)");

        tap(find(detail.getWindow().getDecorView(), "真好看"));
        assertEquals("回复" + dadName, ((TextView) detail.findViewById(R.id.et_comment)).getHint().toString());
        type(detail, R.id.et_comment, "下次去动物园");
        tap(detail.findViewById(R.id.tv_submit));
        waitForText(detail, "回复 " + dadName + "：下次去动物园");
        assertEquals(dadName, record(user, feedId).getJSONArray("comment").getJSONObject(1).getString("to"));

        tap(detail.findViewById(R.id.view_more));
        // The more button opens a popup sheet, read here from the latest popup window.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Publish publish = shortcut(detail, sheet.findViewById(R.id.tv_edit_button), Publish.class);
        // Edit opens Publish with feedType 5 and the record's text already in the box.
        assertEquals(5, publish.getIntent().getIntExtra("feedType", 0));
        assertEquals("公园散步", ((TextView) publish.findViewById(R.id.et_publish)).getText().toString());

        tap(detail.findViewById(R.id.view_more));
        sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(sheet.findViewById(R.id.tv_delete_button));
        // The dialog's left button confirms the deletion.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_button));
        waitUntil("the detail to close", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Once deleted, the server answers detail with rc 1004 instead of the record.
        assertEquals(1004, call("feed/detail", "auth", user.getString("auth"), "feedId", "" + feedId).getInt("rc"));
        // The tree drops the record without a pull, after the detail closes.
        waitUntil("the record gone from the tree", new Callable<Boolean>() {
            public Boolean call() {
                return !shows(tree, "公园散步");
            }
        });
    }

    @Test
    public void othersRecordsHaveNoDeleteAndAGoneRecordFailsToDelete() throws Exception {
        JSONObject user = userWithBaby("宁宁");
        publish(user, "妈妈拍的");
        JSONObject dad = member(user, "爸爸");
        long dadsFeed = publish(dad, "爸爸拍的").getLong("feedId");
        Cloudtree tree = startTree(dad, "宁宁");
        scrollTo(tree, R.id.refresh_cloudtree, "妈妈拍的");
        tap(row(tree, "妈妈拍的"));
        Feeddetail detail = next(tree, Feeddetail.class);
        // The father, viewing the user's record, gets no more button, so he cannot delete it.
        assertEquals(View.GONE, detail.findViewById(R.id.view_more).getVisibility());

        // The user deletes the father's record on the server while the tree still shows it, so the
        // delete from the detail must fail and leave it open.
        call("feed/delete.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"), "feedId", "" + dadsFeed);
        tap(row(tree, "爸爸拍的"));
        detail = next(tree, Feeddetail.class);
        tap(detail.findViewById(R.id.view_more));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_button));
        waitForToast("删除失败");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aRecordIsSharedToWeChatFromTheTreeAndFromItsDetail() throws Exception {
        installWeChat();
        JSONObject user = userWithBaby("米米");
        long feedId = publishPhotos(user, "海边玩沙", 1);
        final Cloudtree tree = startTree(user, "米米");
        waitForText(tree, "海边玩沙");
        tap(row(tree, "海边玩沙").findViewById(R.id.view_share));
        waitUntil("the share panel", new Callable<Boolean>() {
            public Boolean call() {
                // The panel is added on demand, so the view may not exist yet; both null and
                // hidden count as not shown.
                return tree.findViewById(R.id.rl_friend) != null && tree.findViewById(R.id.rl_friend).isShown();
            }
        });
        tap(tree.findViewById(R.id.rl_friend));
        // The link handed to WeChat must carry this record's feedId.
        assertSentToWeChat(tree, "share/feed.html?feedId=" + feedId);

        tap(row(tree, "海边玩沙"));
        final Feeddetail detail = next(tree, Feeddetail.class);
        tap(detail.findViewById(R.id.view_share));
        waitUntil("the detail's share panel", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.rl_friendregion) != null && detail.findViewById(R.id.rl_friendregion).isShown();
            }
        });
        tap(detail.findViewById(R.id.rl_friendregion));
        assertSentToWeChat(detail, "share/feed.html?feedId=" + feedId);
    }

    @Test
    public void sharingAsksForWeChatAndFailsForAGoneRecord() throws Exception {
        JSONObject user = userWithBaby("可可");
        long feedId = publish(user, "看小鸭子").getLong("feedId");
        Cloudtree tree = startTree(user, "可可");
        waitForText(tree, "看小鸭子");
        tap(row(tree, "看小鸭子").findViewById(R.id.view_share));
        // Without WeChat installed, share only toasts and opens no panel.
        assertEquals("亲，请先安装微信~", ShadowToast.getTextOfLatestToast());

        installWeChat();
        call("feed/delete.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"), "feedId", "" + feedId);
        // For a deleted record, sharing fails with a toast and the panel is never added, so
        // rl_friend is not found.
        tap(row(tree, "看小鸭子").findViewById(R.id.view_share));
        waitForToast("分享失败,请检查网络!");
        assertNull(tree.findViewById(R.id.rl_friend));
    }

    @Test
    public void aRecordsPhotosArePagedFullScreenAndOneIsSavedToTheGallery() throws Exception {
        JSONObject user = userWithBaby("朵朵");
        long feedId = publishPhotos(user, "新衣服", 2);
        Cloudtree tree = startTree(user, "朵朵");
        waitForText(tree, "新衣服");
        tap(row(tree, "新衣服").findViewById(R.id.sdv_1picfeed));
        FeedImageLook look = next(tree, FeedImageLook.class);
        final TextView index = (TextView) look.findViewById(R.id.tv_pageIndex);
        assertEquals("1/2", index.getText().toString());
        final ViewPager pager = (ViewPager) look.findViewById(R.id.view_pager);
        // A 260 px leftward drag without rest flips the pager to the second photo.
        drag(pager, 280, 200, 20, 200, false);
        waitUntil("the second photo", new Callable<Boolean>() {
            public Boolean call() {
                return index.getText().toString().equals("2/2");
            }
        });
        // imageList is a JSON array held as a string, so it is parsed again to get the second URL.
        final String second = new JSONArray(record(user, feedId).getString("imageList")).getString(1);
        final View[] photo = new View[1];
        waitUntil("the second photo downloaded", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // The pager keeps neighbouring pages as children, so the second photo's view
                    // is picked by the PictureEntity under R.id.holder.
                    View p = pager.getChildAt(i).findViewById(R.id.iv_photo);
                    if (second.equals(((PictureEntity) p.getTag(R.id.holder)).getPictureUrl()))
                        photo[0] = p;
                }
                // R.id.tag holds the downloaded file's path; the photo is ready only once it is
                // set.
                return photo[0] != null && photo[0].getTag(R.id.tag) != null;
            }
        });
        photo[0].performLongClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_save_button));
        waitForToast("图片已保存至相册");
        // the host's media store names the copy by its picture and its type: x.png becomes x.png.jpg
        Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
        // Exactly one image entry must exist, with the downloaded file's byte length.
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals(new File((String) photo[0].getTag(R.id.tag)).length(), new File(saved.getString(0)).length());
        // The display name must begin with the last segment of the photo's URL.
        assertTrue(saved.getString(1).startsWith(second.substring(second.lastIndexOf('/') + 1)));
        saved.close();
    }

    @Test
    public void theTreesShortcutsOpenTheirScreensAndTheTabsSwitch() throws Exception {
        JSONObject user = userWithBaby("豆豆");
        long feedId = publish(user, "学走路").getLong("feedId");
        JSONObject dad = member(user, "爸爸");
        call("feed/like.json", "auth", dad.getString("auth"), "spaceId", user.getString("spaceId"), "feedId", "" + feedId);
        Cloudtree tree = startTree(user, "豆豆");
        scrollTo(tree, R.id.refresh_cloudtree, "学走路");

        // Each shortcut taps the view and follows next into the screen it opens.
        shortcut(tree, tree.findViewById(R.id.sdv_baby_head), ModificationBabyInfo.class);
        shortcut(tree, tree.findViewById(R.id.rl_album_bg), Spacealbum.class);
        shortcut(tree, tree.findViewById(R.id.rl_smallfoot_bg), FootPrintActivity.class);
        shortcut(tree, tree.findViewById(R.id.rl_family_bg), Friends.class);
        shortcut(tree, tree.findViewById(R.id.rl_hw_bg), HeightWeightActivity.class);
        shortcut(tree, tree.findViewById(R.id.tv_invite), InvitePageActivity.class);
        shortcut(tree, tree.findViewById(R.id.iv_signin), SignInActivity.class);
        shortcut(tree, tree.findViewById(R.id.tv_daily), DayKnowledgeActivity.class);
        shortcut(tree, tree.findViewById(R.id.rl_lastmsg), Mymessage.class);
        // Scrolled down to the creation record so the link card row is on screen, since card
        // checks only attached rows.
        scrollTo(tree, R.id.refresh_cloudtree, "创建了云朵树");
        WebActivity web = shortcut(tree, card(tree, 4), WebActivity.class);
        // The card opens WebActivity on an activity page link.
        assertTrue(web.getIntent().getStringExtra("webUrl").contains("share/act.html"));

        // The menu button opens the menu holding the new-baby and invite entries.
        tap(tree.findViewById(R.id.iv_menu_button));
        shortcut(tree, tree.findViewById(R.id.rl_newbaby), Newbaby2.class);
        shortcut(tree, tree.findViewById(R.id.rl_invite), InviteCodeActivity.class);

        tap(tree.findViewById(R.id.rl_plaza_bg));
        // The plaza tab shows BabyShowViewPager and hides the tree's header.
        assertTrue(shownTab(tree) instanceof BabyShowViewPager);
        assertEquals(View.GONE, tree.findViewById(R.id.rl_main_header).getVisibility());
        tap(tree.findViewById(R.id.rl_message_bg));
        assertTrue(shownTab(tree) instanceof MessageIndexFragment);
        tap(tree.findViewById(R.id.rl_mine_bg));
        // The mine tab shows the account row and hides the fragment container.
        assertTrue(tree.findViewById(R.id.rl_account_bg).isShown());
        assertEquals(View.GONE, tree.findViewById(R.id.fl_smallfoot).getVisibility());
        tap(tree.findViewById(R.id.rl_yds_bg));
        // Back on the tree tab, the list shows again and the mine page is gone.
        assertTrue(tree.findViewById(R.id.refresh_cloudtree).isShown());
        assertFalse(tree.findViewById(R.id.rl_account_bg).isShown());
    }

    private static Fragment shownTab(Cloudtree tree) {
        // Requires the fragment container to be shown, then returns the first visible fragment, or
        // null when none is visible.
        assertTrue(tree.findViewById(R.id.fl_smallfoot).isShown());
        for (Fragment f : tree.getSupportFragmentManager().getFragments())
            if (f.isVisible())
                return f;
        return null;
    }
}
