/*
 * End-to-end tests of the baby show screens, run under Robolectric against the server at BASE_URL.
 * Each test first builds its state with direct HTTP calls, as other phones would: users with
 * babies, posted entries, votes and comments. It then opens the app with a stored login through
 * openShow and drives the screens by clicking views and building each started activity with next.
 * Network answers arrive on other threads, so checks poll through waitUntil-based helpers that run
 * the main looper. The final assertions read the server's own records to confirm that the screens'
 * actions reached it.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyShowActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyShowSearch;
import com.dorronex.cloudtree.activities.baby_show.BabyShowViewPager;
import com.dorronex.cloudtree.activities.baby_show.ChooseBabyActivity;
import com.dorronex.cloudtree.activities.baby_show.RankListActivity;
import com.dorronex.cloudtree.activities.baby_show.VideoSend;
import com.dorronex.cloudtree.activities.qiniu_media.VideoEditActivity;
import com.dorronex.cloudtree.activities.qiniu_media.VideoRecordActivity;
import com.dorronex.cloudtree.fragment.VideoFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

/** The baby show. */
public class BabyShowTest extends AppDriver {

    /** The app keeps its broadcasters and event bus in statics; a new app starts without the last one's screens. */
    /** An entry another phone has posted (its video sent to the upload host first); its showId. */
    private static String post(JSONObject user, String text, int tagId) throws Exception {
        // Posts a multipart body whose first field is an upload token and whose file part is 4096
        // zero bytes named v.mp4. The answer's url is then published as the entry's video.
        String token = call("common/token.json", "auth", user.getString("auth"), "type", "1").getString("token");
        HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        OutputStream out = c.getOutputStream();
        // Every part starts with "--" plus the boundary from the Content-Type header, and the body
        // ends with that delimiter followed by "--". A mismatch would leave the parts unparsed.
        out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n--b0undary\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"v.mp4\"\r\n\r\n").getBytes("UTF-8"));
        out.write(new byte[4096]);
        out.write("\r\n--b0undary--\r\n".getBytes("UTF-8"));
        out.close();
        String url = new JSONObject(read(c.getInputStream())).getString("url");
        // The size, length and tagId values are sent as given.
        // contestShowsItsEntriesTakesMineAndIsShared reads tagId back from the server, and the
        // tests pass 0 for plain entries.
        return call("show/publish", "auth", user.getString("auth"), "video", url, "text", text,
                "wt", "540", "ht", "960", "ts", "8000", "from", "1", "tagId", "" + tagId).getString("showId");
    }

    private static JSONObject show(JSONObject user, String showId) throws Exception {
        // Returns the entry's record as the server holds it. The tests read its counters vcnt,
        // lcnt, ccnt and scnt, and its status stas.
        return call("show/detail", "auth", user.getString("auth"), "showId", showId, "skip", "1").getJSONObject("info");
    }

    /** The user's own show page as the server keeps it. */
    private static JSONObject home(JSONObject user) throws Exception {
        // Passing the user's own uid as huid asks for that user's page. The tests use its list to
        // count entries and its uinfo for the nickname.
        return call("show/homelist", "auth", user.getString("auth"), "huid", user.getString("uid"));
    }

    private static String nick(JSONObject user) throws Exception {
        return home(user).getJSONObject("uinfo").getString("unik");
    }

    private static BabyShowViewPager openShow(JSONObject me) throws Exception {
        storeLogin(me);
        // With a login stored, the splash screen must start Cloudtree directly; next fails the
        // test otherwise.
        Cloudtree tree = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Cloudtree.class);
        clickIn(root(tree), R.id.rl_plaza_bg);
        for (Fragment f : tree.getSupportFragmentManager().getFragments())
            if (f instanceof BabyShowViewPager) return (BabyShowViewPager) f;
        throw new AssertionError("no baby show tab");
    }

    /** A tab of the show: 0 hot, 2 mine, -1 topics. */
    private static View tab(BabyShowViewPager show, int sort) {
        // Tabs are told apart by their isHotOrNew argument. A fragment without arguments counts as
        // -1, the topics tab.
        for (Fragment f : show.getChildFragmentManager().getFragments())
            if ((f.getArguments() == null ? -1 : f.getArguments().getInt("isHotOrNew")) == sort) return f.getView();
        throw new AssertionError("no tab " + sort);
    }

    private static TextView findText(View v, String text) {
        // Searches depth first and returns the first shown TextView whose text contains the given
        // text. isShown also requires every ancestor to be visible, so rows on hidden tabs don't
        // match.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no row with " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void clickIn(View root, int id) {
        View v = root.findViewById(id);
        // Clicks only views that are shown, then runs the main looper so the click's posted work
        // has been done before the test goes on.
        assertTrue("no view to tap", v != null && v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(View root, String text) {
        row(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls down the screen's list, from the top again at its end, until a row shows the text. */
    private static void waitText(final View root, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            public Boolean call() {
                if (findText(root, text) != null) return true;
                RecyclerView rv = list(root);
                // Scrolls half a list height per poll and jumps back to the top at the end. A row
                // added by a late load, or recycled out of view, can then turn up on a later poll.
                if (rv != null && rv.canScrollVertically(1)) rv.scrollBy(0, rv.getHeight() / 2);
                else if (rv != null) rv.scrollToPosition(0);
                return false;
            }
        });
    }

    private static RecyclerView list(View v) {
        // Returns the first RecyclerView found depth first, or null when the screen has no list.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView rv = list(((ViewGroup) v).getChildAt(i));
            if (rv != null) return rv;
        }
        return null;
    }

    /** Waits for the view to show in the screen. */
    private static View waitView(final View root, final int id) throws Exception {
        waitUntil("view " + id, new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(id) != null && root.findViewById(id).isShown();
            }
        });
        return root.findViewById(id);
    }

    private static void waitGone(final View root, final String text) throws Exception {
        waitUntil(text + " gone", new Callable<Boolean>() {
            public Boolean call() {
                return findText(root, text) == null;
            }
        });
    }

    private static void waitToast(final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            public Boolean call() {
                // Compares the whole text of the most recent toast only, so an older toast with
                // the same text does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the entry detail that from started; as on a phone, its comment box holds the focus. */
    private static VideoDetailActivity openDetail(Activity from) throws Exception {
        VideoDetailActivity d = next(from, VideoDetailActivity.class);
        // d.findViewById(R.id.et_videodetail) becomes the current focus.
        // profileShowsTheUsersBabiesAndEntriesToPageThrough sets it to null to try a page drag
        // with nothing focused.
        shadowOf(d).setCurrentFocus(d.findViewById(R.id.et_videodetail));
        return d;
    }

    /** The entry the detail screen shows now. */
    private static View page(VideoDetailActivity d) {
        // The shown page is the VideoFragment whose pos argument equals the pager's current item.
        int cur = ((ViewPager) d.findViewById(R.id.vp)).getCurrentItem();
        for (Fragment f : d.getSupportFragmentManager().getFragments())
            if (f instanceof VideoFragment && f.getArguments().getInt("pos") == cur) return f.getView();
        throw new AssertionError("no page " + cur);
    }

    private static void sendComment(VideoDetailActivity d, String text) {
        EditText et = (EditText) d.findViewById(R.id.et_videodetail);
        // The box is focused before the text is set, so the submit acts on a focused comment box.
        et.requestFocus();
        et.setText(text);
        clickIn(root(d), R.id.tv_comment_submit_videodetail);
    }

    /** A video file on the phone, with the length the media framework reports for it. */
    private static String video(String name, long seconds, long bytes) throws Exception {
        // setLength makes a file of the exact byte count without writing data, so size checks see,
        // for example, 100MB plus one byte.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".mp4");
        f.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        out.setLength(bytes);
        out.close();
        // The duration is stored in milliseconds, for example 12 seconds becomes "12000". The
        // frame size is fixed at 960x540 for every video.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "960");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "540");
        return f.getPath();
    }

    /** Starts recording from the button; the trim step then hands the video back to where it began. */
    private static void record(Activity from, View root, int button, String path, int videoFrom) throws Exception {
        // The recorder screen itself is not driven. The test starts the edit screen the way the
        // recorder would, passing the path, videoFrom and the value 3 through as given.
        clickIn(root, button);
        VideoRecordActivity rec = next(from, VideoRecordActivity.class);
        VideoEditActivity.start(rec, path, videoFrom, 3);
        next(rec, VideoEditActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the edit screen has started, the recorder must finish; the tests then expect the
        // next screen to start from the activity that began the recording.
        assertTrue(rec.isFinishing());
    }

    /** WeChat on the phone, signed as its SDK checks. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's class file as text and copies the run of hex digits that begins at the
        // given prefix. That run becomes the fake package's signature, which the SDK then finds.
        String cls = read(IWXAPI.class.getResourceAsStream("WXApiImplComm.class"));
        int at = cls.indexOf("308202eb"), end = at;
        while (Character.digit(cls.charAt(end), 16) >= 0) end++;
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(cls.substring(at, end))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Waits for the app to hand a share to WeChat: the shared link. */
    private static String sharedToWeChat() throws Exception {
        waitUntil("WeChat", new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so the
                // getNextStartedActivity call below returns that same WeChat intent.
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return i != null && "com.tencent.mm".equals(i.getComponent().getPackageName());
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("_wxvideoobject_videoUrl");
    }

    @Test
    public void showTabListsHotTopicsAndMineAndDeletesMyRejectedEntry() throws Exception {
        // Another user's entry with tagId 1 gives the hot tab something to list. The second entry
        // is mine.
        JSONObject other = userWithBaby("小米");
        post(other, "小米跳舞", 1);
        JSONObject me = userWithBaby("小豆");
        String rejected = post(me, "小豆被举报了", 0);
        // The other user warns my entry; the test then expects my tab to mark it with
        // baby_show_video_xx.
        call("show/warn", "auth", other.getString("auth"), "showId", rejected);
        BabyShowViewPager show = openShow(me);
        waitView(tab(show, 0), R.id.baby_show_act);
        waitText(tab(show, 0), "小米跳舞");

        // The baby_show_new button opens the topics tab, which the test finds as tab -1.
        clickIn(show.getView(), R.id.baby_show_new);
        waitText(tab(show, -1), "萌宝才艺秀");
        clickIn(show.getView(), R.id.baby_show_me);
        waitText(tab(show, 2), "小豆被举报了");
        idleFor(1000); // the tab loads on start, on show and on resume: let all of them land first
        View mine = row(tab(show, 2), "小豆被举报了");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.baby_show_video_xx).getVisibility());
        clickIn(mine, R.id.baby_show_video_delete);
        waitToast("删除成功");
        waitGone(tab(show, 2), "小豆被举报了");
        // An empty list on the server shows that the delete reached it and was not only removed
        // from the screen.
        assertEquals(0, home(me).getJSONArray("list").length());
    }

    @Test
    public void postsAShowVideoSyncedToMyBabyAndSharesIt() throws Exception {
        JSONObject me = userWithBaby("小豆");
        final BabyShowViewPager show = openShow(me);
        Activity tree = show.getActivity();
        // Records from the show tab with videoFrom 2: a 12-second, 20000-byte video, inside the
        // allowed range.
        record(tree, show.getView(), R.id.baby_show_video_choose_bg, video("walk", 12, 20000), 2);
        VideoSend send = next(tree, VideoSend.class);
        type(send, R.id.video_send_edit, "小豆学走路");
        clickIn(root(send), R.id.chick_send_tree);
        ChooseBabyActivity choose = next(send, ChooseBabyActivity.class);
        tapRow(root(choose), "小豆");
        // Robolectric does not pass results between activities, so ChooseBabyActivity's result is
        // handed to VideoSend by hand.
        shadowOf(send).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        clickIn(root(send), R.id.video_send_send);
        // VideoSend closes right away; the upload goes on, and the show tab shows its popup when
        // it is done.
        assertTrue(send.isFinishing());

        waitUntil("the upload popup", new Callable<Boolean>() {
            public Boolean call() {
                return show.getView().findViewById(R.id.baby_show_updatasuccess_rlv).getVisibility() == View.VISIBLE;
            }
        });
        waitText(tab(show, 2), "小豆学走路");
        JSONObject entry = home(me).getJSONArray("list").getJSONObject(0);
        assertEquals("小豆学走路", entry.getString("text"));
        // The same text and video url in the baby's feed show that posting with the chosen baby
        // also synced the entry into that baby's space.
        JSONObject feed = call("feed/list.json", "auth", me.getString("auth"), "spaceId", me.getString("spaceId")).getJSONArray("list").getJSONObject(0);
        assertEquals("小豆学走路", feed.getString("Ftext"));
        assertEquals(entry.getString("url"), feed.getJSONArray("videoList").getJSONObject(0).getString("v"));

        installWeChat();
        clickIn(show.getView(), R.id.baby_show_updatasuccess_share_wechat);
        assertTrue(sharedToWeChat().endsWith("share/show.html?showId=" + entry.getString("showId")));
        // One share through the popup raises the server's share count from 0 to 1.
        assertEquals(1, show(me, entry.getString("showId")).getInt("scnt"));
    }

    @Test
    public void refusesAVideoOutside5To60SecondsOrOver100M() throws Exception {
        JSONObject me = userWithBaby("小豆");
        BabyShowViewPager show = openShow(me);
        Activity tree = show.getActivity();
        // A 3-second video is under the 5-second minimum. VideoSend still opens with a warning
        // toast, but sending is refused and the screen stays open.
        record(tree, show.getView(), R.id.baby_show_video_choose_bg, video("short", 3, 20000), 2);
        VideoSend send = next(tree, VideoSend.class);
        assertEquals("视频长度请控制在“5秒-1分钟”内~", ShadowToast.getTextOfLatestToast());
        clickIn(root(send), R.id.video_send_send);
        assertEquals("视频长度超过限制，请返回重新选择视频!", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        // One byte over 100MB is refused before any send screen starts, so the next assertion
        // finds no started activity.
        record(tree, show.getView(), R.id.baby_show_video_choose_bg, video("big", 30, 100L * 1024 * 1024 + 1), 2);
        assertEquals("不能上传超过100M的视频!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tree).getNextStartedActivity());
        assertEquals(0, home(me).getJSONArray("list").length());
    }

    @Test
    public void watchesVotesLikesCommentsRepliesAndDeletesMyComment() throws Exception {
        JSONObject other = userWithBaby("小米");
        String showId = post(other, "小米在唱歌", 0);
        call("show/comment", "auth", other.getString("auth"), "showId", showId, "comment", "谢谢大家");
        JSONObject me = userWithBaby("小豆");
        BabyShowViewPager show = openShow(me);
        waitText(tab(show, 0), "小米在唱歌");
        tapRow(tab(show, 0), "小米在唱歌");
        final VideoDetailActivity d = openDetail(show.getActivity());
        final View p = page(d);
        // The like is made before the vote, and the vote label reads 0 until the vote is cast.
        waitView(p, R.id.ll_like_videodetail).performClick();
        assertEquals("0票", text(p, R.id.tv_poll_videodetail));
        clickIn(p, R.id.btn_poll_videodetail);
        waitUntil("the vote and the like", new Callable<Boolean>() {
            public Boolean call() {
                return text(p, R.id.tv_poll_videodetail).equals("1票") && text(p, R.id.btn_poll_videodetail).equals("已投")
                        && text(p, R.id.tv_likecount_videodetail).equals("1");
            }
        });
        waitText(p, "谢谢大家");
        sendComment(d, "好可爱");
        waitText(p, "好可爱");
        waitText(p, "谢谢大家");
        // Tapping an existing comment makes the next comment a reply, shown as "回复 nick: text".
        tapRow(p, "谢谢大家");
        sendComment(d, "不客气");
        waitText(p, "回复 " + nick(other) + ": 不客气");
        JSONObject info = show(other, showId);
        assertEquals(1, info.getInt("vcnt"));
        assertEquals(1, info.getInt("lcnt"));
        // The four comments are the other user's comment, my two, and the comment the vote adds,
        // which the test finds at its end.
        assertEquals(4, info.getInt("ccnt"));

        waitText(p, "好可爱");
        // A long click on my own comment opens a dialog, and button1 confirms the delete.
        assertTrue(row(p, "好可爱").performLongClick());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitGone(p, "好可爱");
        assertEquals(3, show(other, showId).getInt("ccnt"));
        // opened again, the entry still shows the vote's comment
        d.finish();
        // Returns to the entry through the hot tab, which needs its row to be found again after
        // the detail screen closed.
        tapRow(tab(show, 0), "小米在唱歌");
        waitText(page(openDetail(show.getActivity())), "投你一票,宝宝好棒");
    }

    @Test
    public void sharesAndReportsAnEntryAndDeletesMyOwn() throws Exception {
        JSONObject other = userWithBaby("小米");
        String showId = post(other, "小米荡秋千", 0);
        JSONObject me = userWithBaby("小豆");
        post(me, "小豆吃西瓜", 0);
        installWeChat();
        BabyShowViewPager show = openShow(me);
        waitText(tab(show, 0), "小米荡秋千");
        tapRow(tab(show, 0), "小米荡秋千");
        VideoDetailActivity d = openDetail(show.getActivity());
        final View p = page(d);
        // Opens the share panel and shares the entry to WeChat; the link must carry this entry's
        // showId.
        waitView(p, R.id.ll_share_videodetail).performClick();
        clickIn(p, R.id.ll_wxshare_videodetail);
        assertTrue(sharedToWeChat().endsWith("share/show.html?showId=" + showId));
        waitUntil("the share count", new Callable<Boolean>() {
            public Boolean call() {
                return text(p, R.id.tv_sharecount_videodetail).equals("1");
            }
        });
        clickIn(p, R.id.ll_more_videodetail);
        // On another user's entry the more menu offers a report. On my own entry the same item
        // offers a delete, as checked below.
        assertEquals("举报", text(p, R.id.tv_reedit_videodetail));
        clickIn(p, R.id.tv_reedit_videodetail);
        waitToast("举报成功，我们会尽快进行审查");
        assertEquals(3, show(other, showId).getInt("stas"));
        d.finish();

        clickIn(show.getView(), R.id.baby_show_me);
        waitText(tab(show, 2), "小豆吃西瓜");
        tapRow(tab(show, 2), "小豆吃西瓜");
        d = openDetail(show.getActivity());
        View mine = page(d);
        waitView(mine, R.id.ll_more_videodetail).performClick();
        assertEquals("删除", text(mine, R.id.tv_reedit_videodetail));
        clickIn(mine, R.id.tv_reedit_videodetail);
        waitToast("视频删除成功");
        // Deleting from the detail screen closes it, and my tab then drops the row.
        assertTrue(d.isFinishing());
        waitGone(tab(show, 2), "小豆吃西瓜");
        assertEquals(0, home(me).getJSONArray("list").length());
    }

    @Test
    public void contestShowsItsEntriesTakesMineAndIsShared() throws Exception {
        JSONObject other = userWithBaby("小米");
        // An entry with tagId 2 is what the "宝宝第一步" topic lists on its page.
        post(other, "小米迈出第一步", 2);
        JSONObject me = userWithBaby("小豆");
        installWeChat();
        BabyShowViewPager show = openShow(me);
        clickIn(show.getView(), R.id.baby_show_new);
        waitText(tab(show, -1), "宝宝第一步");
        tapRow(tab(show, -1), "宝宝第一步");
        BabyAutoACTActivity act = next(show.getActivity(), BabyAutoACTActivity.class);
        waitText(root(act), "小米迈出第一步");
        assertEquals("宝宝第一步", text(root(act), R.id.act_title));
        // The participant count depends on earlier tests in this JVM, so only its form is checked.
        assertTrue(text(root(act), R.id.act_cyrs).matches("已有\\d+人参与"));

        // videoFrom 5 records from the contest screen. The oversized file is refused, and a valid
        // one opens VideoSend.
        record(act, root(act), R.id.act_send_but, video("huge", 20, 100L * 1024 * 1024 + 1), 5);
        assertEquals("不能上传超过100M的视频!", ShadowToast.getTextOfLatestToast());
        record(act, root(act), R.id.act_send_but, video("step", 20, 20000), 5);
        VideoSend send = next(act, VideoSend.class);
        type(send, R.id.video_send_edit, "小豆也会走了");
        clickIn(root(send), R.id.video_send_send);
        waitText(root(act), "小豆也会走了");
        JSONObject entry = home(me).getJSONArray("list").getJSONObject(0);
        assertEquals("小豆也会走了", entry.getString("text"));
        // Sending from the contest screen tags my entry with the contest's tagId 2, although the
        // test never chose it.
        assertEquals(2, entry.getInt("tagId"));

        clickIn(root(act), R.id.baby_show_act_share);
        waitUntil("the share choices", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        clickIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_wxshare_videodetail);
        // The contest is shared as its page link, keyed by tagId rather than by an entry.
        assertTrue(sharedToWeChat().endsWith("share/act.html?tagId=2"));
    }

    @Test
    public void searchFindsEntriesByKeyword() throws Exception {
        post(userWithBaby("小米"), "小米学跳绳", 0);
        BabyShowViewPager show = openShow(userWithBaby("小豆"));
        waitView(tab(show, 0), R.id.baby_show_search).performClick();
        BabyShowSearch search = next(show.getActivity(), BabyShowSearch.class);
        EditText box = (EditText) search.findViewById(R.id.baby_show_search_edit);
        box.setText("跳绳");
        // Simulates the keyboard's search key, which the screen handles by running the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(root(search), "小米学跳绳");

        box.setText("没有这个视频");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no matches shows a toast and clears the earlier results.
        waitToast("没有搜索到数据");
        assertNull(findText(root(search), "小米学跳绳"));
    }

    @Test
    public void bannerOpensTheEventPageAndItsRankingOpensTheTopEntry() throws Exception {
        JSONObject other = userWithBaby("小米");
        JSONObject me = userWithBaby("小豆");
        JSONObject[] voters = {other, me, signUp(newPhone()), signUp(newPhone())};
        // The loop gives the first place 4 votes (v from 0 to 3), the second 3 and the third 2.
        // There are four voters because each user votes once per entry.
        for (int place = 1; place <= 3; place++) {
            String showId = post(other, "小米第" + place + "名", 1);
            for (int v = 0; v < 5 - place; v++)
                call("show/vote", "auth", voters[v].getString("auth"), "showId", showId);
        }
        BabyShowViewPager show = openShow(me);
        waitView(tab(show, 0), R.id.baby_show_act).performClick();
        BabyShowActivity event = next(show.getActivity(), BabyShowActivity.class);
        // The banner opens the event page for tagId 1, the tag all three ranked entries were
        // posted with.
        assertEquals(BASE_URL + "share/act.html?tagId=1", shadowOf((WebView) event.findViewById(R.id.baby_show_act_web)).getLastLoadedUrl());

        clickIn(root(event), R.id.goRank);
        RankListActivity rank = next(event, RankListActivity.class);
        // Waits for the lowest count, so all three head places have loaded before they are read.
        waitText(root(rank), "2票");
        assertEquals("4票", text(root(rank), R.id.rank_head_top1_vote));
        assertEquals("3票", text(root(rank), R.id.rank_head_top2_vote));
        assertEquals("2票", text(root(rank), R.id.rank_head_top3_vote));
        assertEquals(nick(other), text(root(rank), R.id.rank_head_top1_nickName));
        clickIn(root(rank), R.id.rank_head_top1_layout);
        VideoDetailActivity d = openDetail(rank);
        waitText(page(d), "小米第1名");
        assertEquals("4票", text(page(d), R.id.tv_poll_videodetail));
    }

    @Test
    public void profileShowsTheUsersBabiesAndEntriesToPageThrough() throws Exception {
        JSONObject other = userWithBaby("小米");
        post(other, "小米画画", 0);
        post(other, "小米搭积木", 0);
        BabyShowViewPager show = openShow(userWithBaby("小豆"));
        waitText(tab(show, 0), "小米画画");
        tapRow(tab(show, 0), "小米画画");
        VideoDetailActivity d = openDetail(show.getActivity());
        waitText(page(d), "小米画画");
        clickIn(page(d), R.id.iv_portrait);
        PersonalMessageActivity profile = next(d, PersonalMessageActivity.class);
        waitText(root(profile), "小米画画");
        waitText(root(profile), "小米搭积木");
        assertEquals(nick(other), text(root(profile), R.id.tv_name_permsg));
        // The baby line starts with the baby's name followed by two spaces.
        assertTrue(text(root(profile), R.id.tv_allbaby_permsg).startsWith("小米  "));

        tapRow(root(profile), "小米搭积木");
        d = openDetail(profile);
        waitText(page(d), "小米搭积木");
        ViewPager vp = (ViewPager) d.findViewById(R.id.vp);
        // Moves to the pager's second page, which shows the other entry posted by the same user.
        vp.setCurrentItem(1);
        waitText(page(d), "小米画画");
        // a drag back with no view holding the focus
        shadowOf(d).setCurrentFocus(null);
        // A drag to the right over 70% of the width pages back to the first entry while no view
        // has the focus.
        vp.beginFakeDrag();
        vp.fakeDragBy(vp.getWidth() * 0.7f);
        vp.endFakeDrag();
        waitText(page(d), "小米搭积木");
    }
}
