/*
 * Drives the app under Robolectric through growth records, daily tips, the messages tab and its
 * screens, channel articles and push-notification taps, checking both what the screens show and
 * what the server holds afterwards. Tests create server data through call, open the tree (mostly
 * via openTree) and walk screens with view helpers that search only shown views, as a user sees
 * them. openLaidOut holds back Rx scheduled work until the new screen has had its first layout,
 * and must clear its hook before anything else schedules. Asynchronous results are polled with
 * waitUntil instead of being assumed after one idle.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.DayKnowledgeActivity;
import com.dorronex.cloudtree.activities.EditHWActivity;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.HeightWeightActivity;
import com.dorronex.cloudtree.activities.MsgNotifyActivity;
import com.dorronex.cloudtree.activities.Msgdetail;
import com.dorronex.cloudtree.activities.Mymessage;
import com.dorronex.cloudtree.activities.SignInActivity;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.activities.message.MyMessageActivity;
import com.dorronex.cloudtree.activities.message.YunYingActivity;
import com.dorronex.cloudtree.activities.message.YunyingWebActivity;
import com.dorronex.cloudtree.model.Space;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

/** Growth records, daily knowledge, messages and push. */
public class GrowthAndMessagesTest extends AppDriver {

    /**
     * Opens the screen and lets it lay out before its network answers arrive, as on a phone where
     * a frame is quicker than the network (its pages are made on the first layout).
     */
    private <T extends Activity> T openLaidOut(Activity from, Class<T> type) throws Exception {
        // Every action scheduled while the hook below is set waits on this latch before it runs,
        // so network answers cannot reach the screen until countDown.
        final CountDownLatch gate = new CountDownLatch(1);
        // The hook is global to RxJava and wraps every scheduled action, so it must be removed
        // again in the finally block.
        RxJavaHooks.setOnScheduleAction(new Func1<Action0, Action0>() {
            public Action0 call(final Action0 action) {
                return new Action0() {
                    public void call() {
                        try {
                            gate.await();
                            action.call();
                        } catch (InterruptedException e) {
                        }
                    }
                };
            }
        });
        try {
            T screen = next(from, type);
            // 100 ms lets the new screen lay out and build its pages while the held actions still
            // wait.
            idleFor(100);
            return screen;
        } finally {
            // Runs even when next throws, so a failing open never leaves later scheduling gated;
            // countDown then releases the actions already held.
            RxJavaHooks.setOnScheduleAction(null);
            gate.countDown();
        }
    }

    /** The tree as the stored user sees it, once the baby's space has loaded. */
    private Cloudtree openTree(JSONObject user) throws Exception {
        storeLogin(user);
        // Starts at the splash screen, as a launch would, and expects it to move on to the tree.
        final Cloudtree tree = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Cloudtree.class);
        final long spaceId = user.getLong("spaceId");
        waitUntil("the tree", new Callable<Boolean>() {
            public Boolean call() {
                // getSettingInfo can be null or still belong to another space, so the check needs
                // both this user's spaceId and a filled-in title.
                return Space.getSettingInfo() != null && Space.getSettingInfo().getSpaceId() == spaceId
                        && text(tree, R.id.tv_main_title).length() > 0;
            }
        });
        return tree;
    }

    /** The app's push receiver gets a tapped notification as Aliyun delivers it; the intent it starts opens the tree. */
    private static Intent openedNotification(List<ActivityManager.RunningTaskInfo> tasks, String extraMap) {
        Application app = RuntimeEnvironment.getApplication();
        // Running tasks are faked first so whatever the receiver reads from ActivityManager
        // matches the case under test: one task based on the tree, or none.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        // setPackage keeps the broadcast within the app; extraMap is the JSON the app routes on,
        // e.g. {"type":"sign"}.
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("type", "notificationOpened").putExtra("title", "云朵树").putExtra("extraMap", extraMap));
        // Idling delivers the broadcast and runs the receiver before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks where the intent lands whether it names the
        // tree explicitly or not.
        assertEquals(Cloudtree.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        return open;
    }

    /** A notification tapped while the app runs: the intent reaches the running tree (singleTask) as a new intent. */
    private static void tapNotification(Cloudtree tree, String extraMap) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = tree.getComponentName();
        Intent open = openedNotification(Collections.singletonList(task), extraMap);
        // performNewIntent is not public, so it is called by reflection; it makes the existing
        // tree get the intent as a new intent instead of a second tree being built.
        ReflectionHelpers.callInstanceMethod(Activity.class, tree, "performNewIntent", ClassParameter.from(Intent.class, open));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All text the shown views under v show, a line each. */
    private static String texts(View v) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group contributes
        // nothing, children included.
        if (!v.isShown())
            return "";
        // Depth-first order: a group with shown TextViews "A" then "B" gives "A\nB\n".
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The shown view under v with just this text. */
    private static View findText(View v, String text) {
        // Whole-text equality, so a label that only starts with the text does not match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text))
            return v;
        View found = null;
        // Children are searched in order and the loop stops at the first match.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = findText(((ViewGroup) v).getChildAt(i), text);
        return found;
    }

    private static String text(Object in, int id) {
        // Takes an activity or a view as root; a missing id fails with a NullPointerException and
        // a view that is no TextView with a ClassCastException.
        return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    /** The row of the list that shows the text, scrolled to as the user would. */
    private static View row(View list, String text) {
        // Only a RecyclerView needs scrolling, since its off-screen rows have no views; it is
        // first sent back to the top so the search covers the whole list.
        if (findText(list, text) == null && list instanceof RecyclerView) {
            list.scrollBy(0, -100000);
            // At most 20 half-screen steps, e.g. 400 px each on an 800 px list, stopping at the
            // text or the end of the list.
            for (int i = 0; i < 20 && findText(list, text) == null && list.canScrollVertically(1); i++)
                list.scrollBy(0, list.getHeight() / 2);
        }
        View v = findText(list, text);
        assertNotNull("no row with " + text, v);
        // Climbs from the text to the list's direct child, which is the row; findText searched
        // only inside list, so the climb reaches it.
        while (v.getParent() != list)
            v = (View) v.getParent();
        return v;
    }

    /** A touch on the row: down, moving dx, up (0: a tap; the lists slide rows open to delete). */
    private static View swipe(View list, String text, float dx) {
        View row = row(list, text);
        // A leftward slide starts 5 px from the right edge so the row has room to move; y is the
        // row's vertical middle in list coordinates.
        float x = dx < 0 ? list.getWidth() - 5 : 100, y = row.getTop() + row.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart cover dx evenly: with dx -300 from x 1075 they go 1015, 955, 895,
        // 835, 775; with dx 0 all events stay put, which makes a tap.
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** The view with the id in the topmost window that has it shown (popups, dialogs). */
    private static View inWindows(int id) {
        // Windows come in the order they were added, so scanning from the end finds a popup or
        // dialog before the activity under it; hidden matches are skipped and null means none.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown())
                return v;
        }
        return null;
    }

    private static void tap(View v) {
        assertNotNull("no view to tap", v);
        // performClick runs the listener directly, without touch events; the idle then runs work
        // the listener posted.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForText(final View root, final String text) throws Exception {
        waitUntil("\"" + text + "\"", new Callable<Boolean>() {
            public Boolean call() {
                // Substring match over all shown text, so part of a longer label is enough.
                return texts(root).contains(text);
            }
        });
    }

    /** The WeChat SDK got the share request (WeChat itself is not on this device). */
    private static void assertSharedToWeChat() throws Exception {
        waitUntil("the share request", new Callable<Boolean>() {
            public Boolean call() {
                // The share request is seen only through the SDK's log line starting with
                // "sendReq".
                for (ShadowLog.LogItem item : ShadowLog.getLogs())
                    if (item.msg.startsWith("sendReq"))
                        return true;
                return false;
            }
        });
    }

    /**
     * A baby space whose owner posted a feed that a second member, who joined by invite, liked
     * and commented on: the owner has three messages. Adds feedId.
     */
    private static JSONObject spaceWithMessages(String baby) throws Exception {
        JSONObject owner = userWithBaby(baby);
        String auth = owner.getString("auth"), spaceId = owner.getString("spaceId");
        // The feed is posted before the other member exists, so their like and comment become
        // messages for the owner.
        String feedId = call("feed/publish.json", "auth", auth, "spaceId", spaceId, "text", "第一次翻身").getString("feedId");
        String code = call("invite/code/get.json", "auth", auth, "spaceId", spaceId, "relationId", "1",
                "relationName", "爸爸").getString("inviteCode");
        // The second user must join through the owner's invite code before liking and commenting
        // on the space's feed.
        String other = signUp(newPhone()).getString("auth");
        call("invite/code/join.json", "auth", other, "code", code);
        call("feed/like.json", "auth", other, "feedId", feedId);
        call("feed/comment.json", "auth", other, "feedId", feedId, "comment", "真棒");
        // put changes and returns the owner object, so callers get auth, spaceId and feedId in one
        // place.
        return owner.put("feedId", feedId);
    }

    private static JSONArray growList(JSONObject user) throws Exception {
        // This and the following helpers read server state back through call, so tests check what
        // the screens sent and not only what they show.
        return call("grow/list", "auth", user.getString("auth"), "spaceId", user.getString("spaceId")).getJSONArray("list");
    }

    private static void addGrowth(JSONObject user, String height, String weight, String day) throws Exception {
        call("grow/add", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"),
                "height", height, "weight", weight, "sortTime", day);
    }

    private static JSONArray index(JSONObject user) throws Exception {
        return call("message/newindex", "auth", user.getString("auth")).getJSONArray("list");
    }

    private static JSONArray spaceMessages(JSONObject user) throws Exception {
        return call("message/list.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId")).getJSONArray("list");
    }

    private static JSONObject feed(JSONObject user) throws Exception {
        return call("feed/detail", "auth", user.getString("auth"), "feedId", user.getString("feedId")).getJSONObject("info");
    }

    private static JSONObject paper(String auth) throws Exception {
        // Always article 101, the one the channel test opens and comments on.
        return call("busy/detail/paper", "auth", auth, "paperId", "101").getJSONObject("detail");
    }

    @Test
    public void growthRecordsAreListedDeletedAndDrawn() throws Exception {
        JSONObject user = userWithBaby("小豆");
        // One record from an old day and one from today; the curves are expected to select
        // today's.
        addGrowth(user, "61.5", "6.2", "2025-09-01");
        addGrowth(user, "80.5", "10.5", LocalDate.now().toString());
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_hw_bg);
        final HeightWeightActivity hw = openLaidOut(tree, HeightWeightActivity.class);
        final View list = hw.findViewById(R.id.rcv_recordfm_hw);
        waitForText(list, "身高 61.5 cm");
        // The older record's row carries its standard range text.
        assertTrue(texts(list).contains("标准身高57.2-65.8cm，标准体重5.1-7.7kg"));
        // the curves select today's record against the standard
        assertEquals("身高 80.5 cm", text(hw, R.id.tv_height_heightfm));
        assertEquals("宝宝身高正常", text(hw, R.id.tv_hresult_heightfm));
        assertEquals("体重 10.5 kg", text(hw, R.id.tv_weight_weightfm));
        assertEquals("宝宝体重正常", text(hw, R.id.tv_wresult_weightfm));
        // tap the older record, delete it
        tap((View) findText(list, "身高 61.5 cm").getParent());
        tap(inWindows(R.id.tv_del_hw));
        waitUntil("the record gone", new Callable<Boolean>() {
            public Boolean call() {
                return !texts(list).contains("身高 61.5 cm");
            }
        });
        // Two remain after one deletion, so the server held a third record besides the two added
        // here, as the next test also shows for a new baby.
        assertEquals(2, growList(user).length());
    }

    @Test
    public void growthRecordIsAddedAndEdited() throws Exception {
        JSONObject user = userWithBaby("小米");
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_hw_bg);
        final HeightWeightActivity hw = openLaidOut(tree, HeightWeightActivity.class);
        final View list = hw.findViewById(R.id.rcv_recordfm_hw);
        waitForText(list, "标准身高");
        tap(list.findViewById(R.id.iv_recordhwitem_fm));
        EditHWActivity add = next(hw, EditHWActivity.class);
        type(add, R.id.et_height_edithw, "79.5");
        type(add, R.id.et_weight_edithw, "10.2");
        click(add, R.id.tv_save_edithw);
        waitForText(list, "身高 79.5 cm");
        // Index 0 is the record a new baby already has; the added one is at index 1.
        assertEquals("79.5", growList(user).getJSONObject(1).getString("ht"));
        tap((View) findText(list, "身高 79.5 cm").getParent());
        tap(inWindows(R.id.tv_update_hw));
        EditHWActivity edit = next(hw, EditHWActivity.class);
        assertEquals("79.5", text(edit, R.id.et_height_edithw));
        type(edit, R.id.et_height_edithw, "81");
        click(edit, R.id.tv_save_edithw);
        // The entered 81 comes back with one decimal, from the server and on screen.
        waitForText(list, "身高 81.0 cm");
        assertEquals(2, growList(user).length());
        assertEquals("81.0", growList(user).getJSONObject(1).getString("ht"));
    }

    @Test
    public void messagesTabListsSourcesClearsAndMutesOne() throws Exception {
        final JSONObject user = spaceWithMessages("小樱");
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_message_bg);
        final View list = tree.findViewById(R.id.rcv_messageindex);
        waitForText(list, "小樱的动态");
        View space = row(list, "小樱的动态");
        // The count is the three messages spaceWithMessages creates.
        assertEquals("3", text(space, R.id.tv_item_msgcount));
        assertTrue(texts(space).contains(" 评论了你"));
        assertTrue(texts(list).contains("育儿小课堂") && texts(list).contains("通知"));
        // mute the space
        tap(swipe(list, "小樱的动态", -300).findViewById(R.id.item_cancle_msgindex));
        waitForText(list, "恢复通知");
        // A muted row shows its count in brackets.
        assertTrue(texts(space).contains("[3条]"));
        // clear the channel
        tap(swipe(list, "育儿小课堂", -300).findViewById(R.id.item_delete_msgindex));
        assertFalse(texts(list).contains("育儿小课堂"));
        // The server index lists the space first and the channel second, which these checks rely
        // on.
        waitUntil("the channel read", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return index(user).getJSONObject(1).getInt("count") == 0;
            }
        });
        assertEquals(1, index(user).getJSONObject(0).getInt("quiet"));
    }

    @Test
    public void spaceMessagesOpenTheRecordAndAreDeleted() throws Exception {
        final JSONObject user = spaceWithMessages("小桃");
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_message_bg);
        View index = tree.findViewById(R.id.rcv_messageindex);
        waitForText(index, "小桃的动态");
        // A swipe of 0 is a tap on the row.
        swipe(index, "小桃的动态", 0);
        MyMessageActivity msgs = openLaidOut(tree, MyMessageActivity.class);
        final View list = msgs.findViewById(R.id.rcv_fm_msg_notify);
        waitForText(list, "真棒");
        assertTrue(texts(list).contains("以爸爸的身份加入了小桃的空间"));
        swipe(list, "真棒", 0);
        Feeddetail detail = next(msgs, Feeddetail.class);
        // The detail screen gets the feed the comment was on.
        assertEquals(user.getLong("feedId"), detail.getIntent().getLongExtra("feedId", 0));
        // slide the comment open, delete it
        View comment = swipe(list, "真棒", -300);
        // A scrollX above 0 shows the row's content slid open.
        assertTrue(comment.findViewById(R.id.ll_bg_msg_notify_item).getScrollX() > 0);
        tap(comment.findViewById(R.id.item_delete_msgindex));
        assertFalse(texts(list).contains("真棒"));
        // Three messages down to two.
        waitUntil("one deleted", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return spaceMessages(user).length() == 2;
            }
        });
        // clear them all
        tap(msgs.findViewById(R.id.tv_clear_msg_notify));
        // Clearing asks for confirmation in a popup whose confirm button reuses this id.
        tap(inWindows(R.id.tv_del_hw));
        // With nothing left, the empty-list image shows.
        assertTrue(msgs.findViewById(R.id.iv_nomessage_msgnotify).isShown());
        waitUntil("all deleted", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return spaceMessages(user).length() == 0;
            }
        });
    }

    @Test
    public void channelArticleIsReadLikedCommentedRepliedAndShared() throws Exception {
        JSONObject user = userWithBaby("小宇");
        JSONObject other = signUp(newPhone());
        // Another user's comment gives the article one to like and reply to.
        call("busy/comment/paper", "auth", other.getString("auth"), "paperId", "101", "comment", "很有用");
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_message_bg);
        View index = tree.findViewById(R.id.rcv_messageindex);
        waitForText(index, "育儿小课堂");
        swipe(index, "育儿小课堂", 0);
        YunYingActivity papers = openLaidOut(tree, YunYingActivity.class);
        View cards = papers.findViewById(R.id.rcv_yunying);
        waitForText(cards, "宝宝辅食怎么加");
        assertTrue(texts(cards).contains("夜里睡不踏实怎么办"));
        tap(row(cards, "宝宝辅食怎么加").findViewById(R.id.ll_detail_item_yunyingpiccard));
        YunyingWebActivity article = openLaidOut(papers, YunyingWebActivity.class);
        final RecyclerView page = (RecyclerView) article.findViewById(R.id.rcv_yyweb);
        waitUntil("the article", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is set only when the article data has arrived.
                return page.getAdapter() != null;
            }
        });
        assertEquals("宝宝辅食怎么加", text(article, R.id.tv_title_yyweb));
        WebView web = (WebView) page.findViewById(R.id.web_webview_item_yyweb);
        // The article body is a web page on the test server for paperId 101.
        assertEquals(BASE_URL + "paper.html?paperId=101", shadowOf(web).getLastLoadedUrl());
        // a link back to the article itself loads in place
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE_URL + "paper.html?paperId=101");
        assertNull(shadowOf(article).peekNextStartedActivity());
        // scroll down past the article to its comments
        page.scrollBy(0, page.getChildAt(0).getHeight());
        waitForText(page, "很有用");
        tap(page.findViewById(R.id.ivzan_webview_item_yyweb));
        assertEquals("1", text(page, R.id.tvzancount_webview_item_yyweb));
        tap(row(page, "很有用").findViewById(R.id.iv_zan_item_com_yyweb));
        type(article, R.id.et_yyweb, "学到了");
        // the field the user typed into has the focus (Robolectric keeps an activity's focus apart)
        View field = article.findViewById(R.id.et_yyweb);
        shadowOf(article).setCurrentFocus(field);
        click(article, R.id.tv_comment_submit_yyweb);
        waitForText(page, "学到了");
        // Tapping a comment's text turns the field into a reply to that comment, shown in its
        // hint.
        tap(row(page, "很有用").findViewById(R.id.tv_content_item_com_yyweb));
        assertTrue(((TextView) field).getHint().toString().startsWith("回复 用户"));
        type(article, R.id.et_yyweb, "谢谢分享");
        shadowOf(article).setCurrentFocus(field);
        click(article, R.id.tv_comment_submit_yyweb);
        waitForText(page, "谢谢分享");
        final String auth = user.getString("auth");
        waitUntil("the likes", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONObject detail = paper(auth);
                // Polls until the server has the article liked and exactly one comment in hlist.
                return detail.getInt("isli") == 1 && detail.getJSONArray("hlist").length() == 1;
            }
        });
        JSONObject hot = paper(auth).getJSONArray("hlist").getJSONObject(0);
        assertEquals(1, hot.getInt("isli"));
        // The reply is nested under the liked comment rather than posted on its own.
        assertEquals("谢谢分享", hot.getJSONArray("list").getJSONObject(0).getString("comt"));
        // The plain comment is first in nlist.
        assertEquals("学到了", paper(auth).getJSONArray("nlist").getJSONObject(0).getString("comt"));
        click(article, R.id.yywebview_share);
        tap(inWindows(R.id.ll_wxshare_videodetail));
        assertSharedToWeChat();
    }

    @Test
    public void growthRecordInputIsChecked() throws Exception {
        JSONObject user = userWithBaby("小葵");
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_hw_bg);
        HeightWeightActivity hw = openLaidOut(tree, HeightWeightActivity.class);
        View list = hw.findViewById(R.id.rcv_recordfm_hw);
        waitForText(list, "标准身高:76.9-88.5cm");
        tap(list.findViewById(R.id.iv_recordhwitem_fm));
        EditHWActivity add = next(hw, EditHWActivity.class);
        // With both fields empty the save is refused with a toast.
        click(add, R.id.tv_save_edithw);
        assertEquals("输入的身高或者体重不规范", ShadowToast.getTextOfLatestToast());
        // A height of 0 is refused on its own, with a different message.
        type(add, R.id.et_height_edithw, "0");
        type(add, R.id.et_weight_edithw, "10");
        click(add, R.id.tv_save_edithw);
        assertEquals("身高数值不规范", ShadowToast.getTextOfLatestToast());
        // A height of 160 is accepted only after the user confirms it in a dialog.
        type(add, R.id.et_height_edithw, "160");
        click(add, R.id.tv_save_edithw);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message view itself is passed as root; findViewById on a view returns that view when
        // the id matches.
        assertEquals("确定输入的身高正确吗?", text(confirm.findViewById(android.R.id.message), android.R.id.message));
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForText(list, "身高 160.0 cm");
        // Two records: the one a new baby already has plus this one.
        assertEquals(2, growList(user).length());
    }

    @Test
    public void dailyTipsShowForTheBabysAge() throws Exception {
        JSONObject user = userWithBaby("小禾");
        addGrowth(user, "80", "10", LocalDate.now().toString());
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_hw_bg);
        HeightWeightActivity hw = openLaidOut(tree, HeightWeightActivity.class);
        waitForText(hw.findViewById(R.id.rcv_recordfm_hw), "身高 80.0 cm");
        tap(hw.findViewById(R.id.tv_dayknowledge_heightfm));
        DayKnowledgeActivity tips = openLaidOut(hw, DayKnowledgeActivity.class);
        View page = tips.findViewById(R.id.vp_dayknowledge);
        // born 2025-06-01: between one and three years old
        waitForText(page, "多和宝宝说话、读绘本，耐心回应他的每一句话。");
        // The expected standard height comes from grow/dailyknow, so it need not be hard-coded.
        assertTrue(texts(page).contains("标准身高 " + call("grow/dailyknow", "auth", user.getString("auth"),
                "spaceId", user.getString("spaceId")).getJSONObject("cont").getString("ht") + " cm"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noticesOpenTheVideoAndTheArticle() throws Exception {
        JSONObject user = userWithBaby("小满");
        String auth = user.getString("auth"), other = signUp(newPhone()).getString("auth");
        String showId = call("show/publish", "auth", auth, "video", "files/dance.mp4", "text", "跳舞").getString("showId");
        // Another user's comment on this user's video show makes one notice.
        call("show/comment", "auth", other, "showId", showId, "comment", "跳得真好");
        String commentId = call("busy/comment/paper", "auth", auth, "paperId", "102", "comment", "求推荐").getString("id");
        // preId makes this a reply to the user's own comment on article 102, the second notice.
        call("busy/comment/paper", "auth", other, "paperId", "102", "preId", commentId, "comment", "同问");
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_message_bg);
        View index = tree.findViewById(R.id.rcv_messageindex);
        waitForText(index, "通知");
        swipe(index, "通知", 0);
        MsgNotifyActivity list = openLaidOut(tree, MsgNotifyActivity.class);
        View rows = list.findViewById(R.id.rcv_fm_msg_notify);
        waitForText(rows, "同问");
        swipe(rows, "跳得真好", 0);
        // The video screen's intent is only checked, not launched; its listobj extra carries the
        // show.
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(Long.parseLong(showId), ((List<BabyShowData.ListBean>) show.getSerializableExtra("listobj")).get(0).getShowId());
        swipe(rows, "同问", 0);
        YunyingWebActivity article = next(list, YunyingWebActivity.class);
        // articleId is the article the reply was on.
        assertEquals(102, article.getIntent().getLongExtra("articleId", 0));
    }

    @Test
    public void treeBannerOpensTheSpacesLatestMessages() throws Exception {
        JSONObject user = spaceWithMessages("小石");
        final Cloudtree tree = openTree(user);
        waitUntil("the banner", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The banner may be added after the tree loads, so its existence is polled.
                return tree.findViewById(R.id.rl_lastmsg) != null;
            }
        });
        click(tree, R.id.rl_lastmsg);
        Mymessage msgs = next(tree, Mymessage.class);
        View list = msgs.findViewById(R.id.rcv_message_list);
        waitForText(list, "真棒");
        // Opening the latest messages marks them all read.
        assertEquals(0, call("message/count/unread.json", "auth", user.getString("auth")).getInt("allunreadCount"));
    }

    @Test
    public void spaceMessagesArePagedToTheEnd() throws Exception {
        JSONObject user = spaceWithMessages("小雨");
        String other = signUp(newPhone()).getString("auth");
        // A third member joins so their 40 comments add to the owner's messages.
        call("invite/code/join.json", "auth", other, "code", call("invite/code/get.json", "auth", user.getString("auth"),
                "spaceId", user.getString("spaceId"), "relationId", "1", "relationName", "爸爸").getString("inviteCode"));
        for (int i = 0; i < 40; i++)
            call("feed/comment.json", "auth", other, "feedId", user.getString("feedId"), "comment", "评论" + i);
        final Cloudtree tree = openTree(user);
        waitUntil("the banner", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return tree.findViewById(R.id.rl_lastmsg) != null;
            }
        });
        click(tree, R.id.rl_lastmsg);
        final RecyclerView list = (RecyclerView) next(tree, Mymessage.class).findViewById(R.id.rcv_message_list);
        // each page is asked for as soon as the last one has come and the list is at its end again
        for (final int rows : new int[]{21, 41, 42}) {
            waitUntil(rows + " messages", new Callable<Boolean>() {
                public Boolean call() {
                    // Counts are minimums; scrolling to the last row then asks for the next page,
                    // e.g. once 21 rows have come.
                    return list.getAdapter().getItemCount() >= rows;
                }
            });
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        }
    }

    @Test
    public void pushedMessageShowsTheRecordToLikeCommentAndShare() throws Exception {
        final JSONObject user = spaceWithMessages("小溪");
        JSONArray msgs = spaceMessages(user);
        Cloudtree tree = openTree(user);
        // A message notification carries the Fid of the space's first message.
        tapNotification(tree, "{\"type\":\"message\",\"value\":\"" + msgs.getJSONObject(0).getLong("Fid") + "\"}");
        final Msgdetail detail = next(tree, Msgdetail.class);
        waitForText(detail.findViewById(R.id.sv_container), "第一次翻身");
        // like
        click(detail, R.id.view_comment);
        // The like is sent from the panel under view_comment.
        tap(inWindows(R.id.rl_zan_panel));
        waitUntil("the like", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return feed(user).getInt("islike") == 1;
            }
        });
        // comment
        idleFor(600); // the user's pause: taps within 500 ms are ignored
        click(detail, R.id.view_comment);
        tap(inWindows(R.id.rl_comment_panel));
        type(detail, R.id.et_comment, "谢谢");
        idleFor(600); // the user's pause: taps within 500 ms are ignored
        click(detail, R.id.tv_submit);
        waitForText(detail.findViewById(R.id.sv_container), "谢谢");
        // The new comment is read back from the server's feed detail.
        assertTrue(feed(user).getJSONArray("comment").toString().contains("\"connent\":\"谢谢\""));
        // share needs WeChat installed
        idleFor(600); // the user's pause: taps within 500 ms are ignored
        click(detail, R.id.view_comment);
        tap(inWindows(R.id.rl_share_panel));
        // Sharing needs WeChat installed, which this device lacks, so only the toast appears.
        assertEquals("亲，请先安装微信~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationTapsOpenWhereTheyPoint() throws Exception {
        JSONObject user = spaceWithMessages("小林");
        // A second space for the same user, which the space notification later switches to.
        String second = call("space/create.json", "auth", user.getString("auth"), "name", "小森", "birthday", "2024-01-01",
                "gender", "0", "relationId", "1", "relationName", "爸爸").getString("spaceId");
        final Cloudtree tree = openTree(user);
        tapNotification(tree, "{\"type\":\"feed\",\"value\":\"" + user.getString("feedId") + "\"}");
        waitUntil("the record", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(tree).peekNextStartedActivity() != null;
            }
        });
        // the phone may collect garbage before the detail screen opens
        System.gc();
        Feeddetail feed = next(tree, Feeddetail.class);
        waitForText(feed.getWindow().getDecorView(), "第一次翻身");
        // A sign notification opens sign-in with an empty value and, below, with no value at all.
        tapNotification(tree, "{\"type\":\"sign\",\"value\":\"\"}");
        assertEquals(SignInActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
        tapNotification(tree, "{\"type\":\"showAct\",\"value\":\"2\"}");
        Intent contest = shadowOf(tree).getNextStartedActivity();
        assertEquals(BabyAutoACTActivity.class.getName(), contest.getComponent().getClassName());
        // The showAct value reaches the contest screen as tagId.
        assertEquals("2", contest.getStringExtra("tagId"));
        tapNotification(tree, "{\"type\":\"sign\"}");
        assertEquals(SignInActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
        tapNotification(tree, "{\"type\":\"space\",\"value\":\"" + second + "\"}");
        // The space notification switches the running tree, and its title shows the second space's
        // name.
        waitForText(tree.findViewById(R.id.tv_main_title), "小森");
    }

    @Test
    public void aNotificationTappedWhileTheAppIsNotRunningOpensTheMessagesTab() throws Exception {
        storeLogin(spaceWithMessages("小桃"));
        // No running task here; the receiver's intent is used to build the tree from scratch.
        Intent open = openedNotification(Collections.<ActivityManager.RunningTaskInfo>emptyList(), "{\"type\":\"message\",\"value\":\"1\"}");
        Cloudtree tree = Robolectric.buildActivity(Cloudtree.class, open).setup().get();
        // The tree opens on the messages tab, showing the space's row.
        waitForText(tree.getWindow().getDecorView(), "小桃的动态");
    }

    @Test
    public void pushedWebPageOpensAndIsShared() throws Exception {
        JSONObject user = userWithBaby("小云");
        Cloudtree tree = openTree(user);
        String url = BASE_URL + "paper.html?paperId=101";
        tapNotification(tree, "{\"type\":\"webview\",\"value\":\"" + url + "\"}");
        WebActivity web = next(tree, WebActivity.class);
        WebView view = (WebView) web.findViewById(R.id.web_push);
        // the page engine (no engine here: its callbacks are made by hand) starts the page; on the
        // first page there is nothing to share
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        WebViewClient engine = shadowOf(view).getWebViewClient();
        // The page callbacks are made by hand; after the first page starts, sharing stays hidden.
        engine.onPageStarted(view, url, null);
        assertFalse(web.findViewById(R.id.view_share).isShown());
        // the user follows a link on the page, which loads with its title
        String link = BASE_URL + "paper.html?paperId=102";
        // A followed link loads in the same view, not a new screen.
        engine.shouldOverrideUrlLoading(view, link);
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
        engine.onPageStarted(view, link, null);
        // The page title arrives through the chrome client and is shown in the title bar.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "夜里睡不踏实怎么办");
        assertEquals("夜里睡不踏实怎么办", text(web, R.id.tv_title_web));
        click(web, R.id.view_share);
        // The friend option of the share panel sends the request.
        click(web, R.id.rl_friend);
        assertSharedToWeChat();
    }
}
