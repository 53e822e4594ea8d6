/*
 * Drives the app end to end under Robolectric against the in-process server at BASE_URL. It covers
 * daily check-in and tasks, the points history, the lottery WebView and prize claims, albums and
 * the picture viewer, phone binding, profile editing and cache clearing. Each test builds
 * server-side state through AppDriver helpers such as userWithBaby and call, starts the app with
 * openTree, then follows each started screen with next. It asserts what the screens show and what
 * the server reports afterwards. Answers arrive asynchronously, so readiness is polled with
 * waitUntil predicates. The lottery's WebView posts are captured by a shadow and replayed over
 * HTTP, and the page's scripted bridge calls are run by reflection.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.About;
import com.dorronex.cloudtree.activities.Bindmobile;
import com.dorronex.cloudtree.activities.Checkphoto;
import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.EditNameActivity;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.JifenDetailActivity;
import com.dorronex.cloudtree.activities.LotteryActivity;
import com.dorronex.cloudtree.activities.MyAddressActivity;
import com.dorronex.cloudtree.activities.MyAwardActivity;
import com.dorronex.cloudtree.activities.Myaccount;
import com.dorronex.cloudtree.activities.Myuser;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.activities.SignInActivity;
import com.dorronex.cloudtree.activities.Spacealbum;
import com.dorronex.cloudtree.activities.SpacealbumDetail;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.activities.TaskActivity;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.model.AlbumModel;
import com.dorronex.cloudtree.view.recyclerview.PtrRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Points and prizes, albums, the account. */
public class PointsAlbumAccountTest extends AppDriver {

    // ---- driving the screens ----

    /** Starts the app as the user and waits for the baby's tree. */
    private static Cloudtree openTree(JSONObject user) throws Exception {
        // The login is stored before the splash screen is built, and next is then given the splash
        // activity and the Cloudtree class to take the screen the splash started.
        storeLogin(user);
        final Cloudtree tree = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Cloudtree.class);
        // A non-empty main title is the sign that the tree has loaded its data; a missing or
        // still-empty TextView keeps the wait going.
        waitUntil("the tree", new Callable<Boolean>() {
            public Boolean call() {
                TextView title = (TextView) tree.findViewById(R.id.tv_main_title);
                return title != null && title.getText().length() > 0;
            }
        });
        return tree;
    }

    /**
     * Nothing is checked: an id missing from the layout ends in a NullPointerException, and a view
     * that is not a TextView ends in a ClassCastException, either of which fails the test.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Unlike text(), a missing view or one of another type counts as not ready yet rather than
     * failing. The wanted part also names the wait, and a substring match lets a caller wait for
     * any count, as openSignIn does.
     */
    private static void waitText(final Activity a, final int id, final String part) throws Exception {
        waitUntil(part, new Callable<Boolean>() {
            public Boolean call() {
                View v = a.findViewById(id);
                return v instanceof TextView && ((TextView) v).getText().toString().contains(part);
            }
        });
    }

    /**
     * isFinishing turns true once the screen calls finish(); tests use this as the success signal
     * for screens that close themselves after the server accepts a submit.
     */
    private static void waitFinished(final Activity a) throws Exception {
        waitUntil("the screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * A set adapter is taken to mean the list's first answer has arrived; the same view is
     * returned so the call can be chained.
     */
    private static RecyclerView waitList(final RecyclerView rv) throws Exception {
        waitUntil("the list", new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null;
            }
        });
        return rv;
    }

    /** Row i of a RecyclerView, laid out. */
    private static View row(RecyclerView rv, int i) {
        // Robolectric runs no layout pass by itself, so without this no view holders exist and the
        // lookup returns null. The list is measured 1080 px wide with an unbounded height, then
        // laid out at that measured height, so rows past a phone screen's height get bound too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // Positions are adapter positions and include header and footer rows; in the points
        // history, for example, row 0 is the total and row 2 is the footer.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    /** Clicks the view under root that shows exactly text. */
    private static boolean clickText(View root, String text) {
        // The search is depth first, and a matching TextView returns its own performClick result.
        // If that is false because no listener is set, the search carries on with the siblings. An
        // empty root or one that is neither a match nor a ViewGroup gives false.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            if (clickText(((ViewGroup) root).getChildAt(i), text))
                return true;
        return false;
    }

    /**
     * next(), with the window in front before the screen reads its first answer, as on a phone
     * (the in-process server would answer before Robolectric gives the window focus).
     */
    private static <T extends Activity> T nextInFront(Activity from, Class<T> type) throws Exception {
        // The TestScheduler queues work submitted to it and runs nothing until triggerActions is
        // called.
        final TestScheduler io = new TestScheduler();
        // While the hook is set, every Schedulers.io() lookup yields the queueing scheduler.
        // Requests the new screen starts during setup are therefore held instead of running on a
        // real thread.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            public Scheduler call(Scheduler s) {
                return io;
            }
        });
        try {
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(type.getName(), intent.getComponent().getClassName());
            // setup runs create, start and resume, and windowFocusChanged(true) is delivered
            // before any held request has run, which is the order a phone gives.
            return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        } finally {
            // The hook is removed before the queue is flushed, so later work and later screens use
            // the normal IO scheduler. Being in finally, both steps run even when the class
            // assertion fails, so no other test inherits the hook.
            RxJavaHooks.setOnIOScheduler(null);
            io.triggerActions();
        }
    }

    /** A post of the parts to the stand-in, answered as text. */
    private static String post(String url, String type, byte[]... parts) throws Exception {
        // setDoOutput plus a written body makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // Each part goes to the same output stream in order, so they form one body; with no parts
        // an empty body is sent.
        for (byte[] part : parts)
            c.getOutputStream().write(part);
        // getInputStream throws an IOException when the server answers with an error status, so
        // such an answer fails the test here.
        return read(c.getInputStream());
    }

    /** A form post that answers a page, as a WebView posts it. */
    private static String postPage(String url, String body) throws Exception {
        return post(url, "application/x-www-form-urlencoded", body.getBytes("UTF-8"));
    }

    /** A multipart post with one PNG in the file field, as the app's uploads send it. */
    private static void postImage(String path, String field, String... fields) throws Exception {
        // An 8×6 PNG built in memory with default (black) pixels is enough content for an image
        // upload.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // b is the boundary named in the Content-Type, and each delimiter line is "--" followed by
        // b, as multipart requires.
        String b = "--job18", head = "";
        // The extra fields come as name and value pairs. For example, ("auth", a, "feedId", f)
        // gives two text parts before the file part. An odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2)
            head += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n";
        // The file part carries no Content-Type line; the PNG bytes follow directly after its
        // blank line.
        head += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"p.png\"\r\n\r\n";
        // The body is sent as three arrays: the headers, the PNG, and a CRLF that ends the file
        // part followed by the closing delimiter.
        String answer = post(BASE_URL + path, "multipart/form-data; boundary=" + b, head.getBytes("UTF-8"), png.toByteArray(),
                ("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        // An rc of 0 is taken as success; any other value fails the calling test.
        assertEquals(0, new JSONObject(answer).getInt("rc"));
    }

    // ---- check-in, tasks, points history ----

    @Test
    public void checkInOnceADayEarnsPointsAndTogglesTheReminder() throws Exception {
        // A fresh user makes the first check-in of the day, so points and the reward popup are
        // expected.
        JSONObject user = userWithBaby("豆豆");
        Cloudtree tree = openTree(user);
        click(tree, R.id.iv_signin);
        // nextInFront rather than next: the reward popup is looked for, and it depends on the
        // window being in front when the first answer is read.
        SignInActivity sign = nextInFront(tree, SignInActivity.class);
        waitText(sign, R.id.tv_sign_datecount, "本月已累计签到1天");
        assertEquals("5", text(sign, R.id.tv_jifen_signin));
        // The latest dialog is the one the first check-in raised, and it shows 5 points gained.
        TextView reward = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_jifen);
        assertTrue(reward.getText().toString().contains("获得5积分"));

        click(sign, R.id.iv_alert_signin);
        final String auth = user.getString("auth");
        // The reminder toggle posts asynchronously, so the server's remind flag is polled until it
        // reads 1.
        waitUntil("the reminder on", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return AppDriver.call("sign/home", "auth", auth).getJSONObject("info").getInt("remind") == 1;
            }
        });

        // The second check-in of the day: no points, no popup.
        sign.finish();
        // The shown-dialog count is taken before the second visit; an unchanged count afterwards
        // proves no reward popup appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        click(tree, R.id.iv_signin);
        SignInActivity again = nextInFront(tree, SignInActivity.class);
        // Same day, so the month's count stays at one day and the points stay at 5.
        waitText(again, R.id.tv_sign_datecount, "本月已累计签到1天");
        assertEquals("5", text(again, R.id.tv_jifen_signin));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Opens the check-in screen, once its answer is shown. */
    private static SignInActivity openSignIn(JSONObject user) throws Exception {
        // Plain next is used because callers need only the answer, not the popup that depends on
        // focus.
        Cloudtree tree = openTree(user);
        click(tree, R.id.iv_signin);
        SignInActivity sign = next(tree, SignInActivity.class);
        waitText(sign, R.id.tv_sign_datecount, "本月已累计签到");
        return sign;
    }

    @Test
    public void aTaskOpensTheScreenThatDoesIt() throws Exception {
        SignInActivity sign = openSignIn(userWithBaby("豆豆"));
        RecyclerView rv = waitList((RecyclerView) sign.findViewById(R.id.rcv_signin));
        // The check-in screen lists 11 tasks for a new user.
        assertEquals(11, rv.getAdapter().getItemCount());
        // The five new tasks (head photo, bind account, ...) come first, then the daily ones.
        row(rv, 1).performClick();
        // Row 1 is the bind-account task: reward +10, shown as not done. Its submit opens the
        // account screen with "from" set to taskActivity.
        TaskActivity bind = next(sign, TaskActivity.class);
        assertEquals("绑定账号", text(bind, R.id.tv_title_task));
        assertEquals("+10", text(bind, R.id.tv_reward_task));
        assertEquals("未完成", text(bind, R.id.tv_complete_task));
        click(bind, R.id.tv_task_submit);
        assertEquals("taskActivity", next(bind, Myuser.class).getIntent().getStringExtra("from"));

        row(rv, 5).performClick();
        // Row 5 is the daily photo task, counted 0 of 2 done, and its submit opens the photo
        // picker.
        TaskActivity photo = next(sign, TaskActivity.class);
        assertEquals("发布照片", text(photo, R.id.tv_title_task));
        assertEquals("+10", text(photo, R.id.tv_reward_task));
        assertEquals("0", text(photo, R.id.tv_complete_task));
        assertEquals("2", text(photo, R.id.tv_total_task));
        click(photo, R.id.tv_task_submit);
        next(photo, Checkphoto.class);
    }

    @Test
    public void thePointsHistoryListsTheCheckIn() throws Exception {
        SignInActivity sign = openSignIn(userWithBaby("豆豆"));
        click(sign, R.id.ll_signin_ball_detail);
        JifenDetailActivity detail = next(sign, JifenDetailActivity.class);
        RecyclerView rv = waitList(((PtrRecyclerView) detail.findViewById(R.id.rcv_jifendetail)).getRecyclerView());
        // Three rows: the total of 5 points, the single +5 check-in entry, and the footer.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("5", text(row(rv, 0), R.id.tv_totaljifen_jifendetail));
        assertEquals("签到", text(row(rv, 1), R.id.tv_task_item_jifendetail));
        assertEquals("+5", text(row(rv, 1), R.id.tv_count_item_jifendetail));
        // at the end the next page is asked for: it is empty, and the list says so
        rv.smoothScrollBy(0, 100);
        // An effectively final copy so the anonymous Callable can use the list.
        final RecyclerView list = rv;
        waitUntil("the end of the history", new Callable<Boolean>() {
            public Boolean call() {
                // row() lays the list out again on each poll, so the footer's newest text is read
                // once the empty next page has been answered.
                return "没有更多数据了".equals(text(row(list, 2), R.id.rv_foottv));
            }
        });
    }

    // ---- the lottery page and prizes ----

    /** Keeps what the app posts into a WebView (Robolectric's WebView loads nothing). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Only the last URL and body are kept; each new post overwrites them, while posts counts
         * every postUrl call the app makes.
         */
        String postUrl;
        String postData;
        int posts;

        /**
         * Replaces WebView.postUrl, so nothing is loaded. The body is decoded with the platform's
         * default charset.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postUrl = url;
            postData = new String(data);
            posts++;
        }
    }

    /**
     * This works only in tests configured with PostingWebView as a shadow; under the default
     * shadow, the cast of the extracted shadow fails.
     */
    private static PostingWebView web(Activity lottery) {
        return Shadow.extract(lottery.findViewById(R.id.wv_lottery));
    }

    /** The lottery screen opened from the check-in screen, once it has loaded its page. */
    private static LotteryActivity openLottery(JSONObject user) throws Exception {
        SignInActivity sign = openSignIn(user);
        click(sign, R.id.ll_lottery_signin);
        final LotteryActivity lottery = next(sign, LotteryActivity.class);
        waitUntil("the page", new Callable<Boolean>() {
            public Boolean call() {
                // Once the JavaScript interface named "Tree" is registered, the screen has set up
                // its page and posted it.
                return web(lottery).getJavascriptInterface("Tree") != null;
            }
        });
        return lottery;
    }

    /** Calls the app's JS bridge as the page's script does: Tree.name("arg", ...). */
    private static void runBridgeCalls(Object bridge, String script) throws Exception {
        // The pattern matches Tree.name( followed by zero or more double-quoted arguments, each
        // optionally followed by a comma, then ). No spaces and no escaped quotes are allowed; for
        // example, Tree.f("1","2") calls f(String, String) with 1 and 2.
        Matcher call = Pattern.compile("Tree\\.(\\w+)\\(((?:\"[^\"]*\",?)*)\\)").matcher(script);
        while (call.find()) {
            List<Object> args = new ArrayList<Object>();
            for (Matcher arg = Pattern.compile("\"([^\"]*)\"").matcher(call.group(2)); arg.find(); )
                args.add(arg.group(1));
            // Every parameter is typed String, so the method is found by name and argument count.
            // A call with no match throws NoSuchMethodException from getMethod.
            Class<?>[] types = new Class<?>[args.size()];
            Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(call.group(1), types);
            // A real WebView exposes only methods carrying @JavascriptInterface, so requiring it
            // keeps these calls to what a page could reach.
            assertNotNull(m.getAnnotation(JavascriptInterface.class));
            m.invoke(bridge, args.toArray());
        }
    }

    /** The page as the WebView shows it: loads what the app posted (plus a form's fields), runs its scripts. */
    private static String showPage(PostingWebView web, String formFields) throws Exception {
        // The captured body is posted again with the extra fields appended, for example "&draw=1",
        // so the server sees the app's session. The script pattern is non-greedy and has no DOTALL
        // flag, so only single-line script blocks are run, each in page order.
        String html = postPage(web.postUrl, web.postData + formFields);
        for (Matcher script = Pattern.compile("<script>(.*?)</script>").matcher(html); script.find(); )
            runBridgeCalls(web.getJavascriptInterface("Tree"), script.group(1));
        return html;
    }

    /** A tap on the page's link that shows text. */
    private static void tapLink(PostingWebView web, String page, String text) throws Exception {
        // The link text is put into the pattern unquoted, so it must hold no regex metacharacters.
        // Only the first matching link is tapped, and a missing link fails the assertion.
        Matcher link = Pattern.compile("href=\"javascript:([^\"]*)\">" + text).matcher(page);
        assertTrue(link.find());
        runBridgeCalls(web.getJavascriptInterface("Tree"), link.group(1));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theLotteryPostsTheSessionAndAnswersItsPage() throws Exception {
        JSONObject user = userWithBaby("豆豆");
        LotteryActivity lottery = openLottery(user);
        PostingWebView web = web(lottery);
        // The app posts its session and version to the lottery page rather than putting them in
        // the URL.
        assertEquals(BASE_URL + "lottery/index.html", web.postUrl);
        assertEquals("auth=" + user.getString("auth") + "&version=" + AppConst.CURRENT_VERSION, web.postData);
        String page = showPage(web, "");
        // The page shows the 5 points from the check-in, and with no prize won the screen's
        // my-award link stays hidden.
        assertTrue(page.contains("我的积分：5"));
        assertEquals(View.GONE, lottery.findViewById(R.id.tv_lottery_myaward).getVisibility());

        // The page's draw button with too few points: the app pops up the page's answer.
        showPage(web, "&draw=1");
        // The dialog is raised by the bridge call in the page's answer to the draw.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("积分不足", ((TextView) dlg.findViewById(R.id.tv_dlg_award)).getText().toString());
        dlg.findViewById(R.id.iv_award_close).performClick();
        // showPage does not count toward posts, so the second post is one the app made itself
        // after the popup was closed.
        assertEquals(2, web.posts);

        // Both links run bridge calls, which open the history screen and the awards screen.
        tapLink(web, page, "积分明细");
        next(lottery, JifenDetailActivity.class);
        tapLink(web, page, "我的奖品");
        next(lottery, MyAwardActivity.class);
    }

    /** A user with a baby who has won a prize, drawing with the points of a few tasks (draws are random). */
    private static JSONObject userWithPrize() throws Exception {
        // Draws are random, so up to 300 fresh users are tried. Each one completes a few tasks
        // through the server to earn points and draws until the page reports too few points. The
        // first page that asks for a delivery address means a prize was won.
        for (int i = 0; i < 300; i++) {
            JSONObject u = userWithBaby("豆豆");
            String auth = u.getString("auth"), space = u.getString("spaceId");
            call("sign/home", "auth", auth);
            call("invite/code/get.json", "auth", auth, "spaceId", space);
            call("feed/publish.json", "auth", auth, "spaceId", space, "tagId", "1", "tagName", "第一次");
            for (String page = ""; !page.contains("积分不足"); ) {
                page = postPage(BASE_URL + "lottery/index.html", "auth=" + auth + "&draw=1");
                if (page.contains("收货地址"))
                    return u;
            }
        }
        throw new AssertionError("no prize won");
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void aPrizeIsClaimedWithAnAddress() throws Exception {
        // With a prize on record, the page load makes the screen show its my-award link.
        JSONObject user = userWithPrize();
        LotteryActivity lottery = openLottery(user);
        showPage(web(lottery), "");
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.tv_lottery_myaward).getVisibility());
        click(lottery, R.id.tv_lottery_myaward);
        MyAwardActivity awards = next(lottery, MyAwardActivity.class);
        RecyclerView rv = waitList((RecyclerView) awards.findViewById(R.id.rcv_myaward));
        // The server's first gift name is expected on both the award row and the address screen.
        String gift = call("lottery/mygift", "auth", user.getString("auth")).getJSONArray("list").getJSONObject(0).getString("gift");
        assertEquals(gift, text(row(rv, 0), R.id.tv_item_name_award));
        row(rv, 0).findViewById(R.id.btn_item_awardget).performClick();
        MyAddressActivity address = next(awards, MyAddressActivity.class);
        assertEquals(gift, text(address, R.id.tv_top_address));

        // Validation runs in order: an empty name is refused first. Then "12345" fails the phone
        // format while the 11-digit number passes.
        click(address, R.id.btn_submit_address);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(address, R.id.et_name_address, "王小明");
        type(address, R.id.et_phone_address, "12345");
        type(address, R.id.et_address_address, "北京市海淀区1号");
        click(address, R.id.btn_submit_address);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(address, R.id.et_phone_address, "13912345678");
        click(address, R.id.btn_submit_address);
        // The screen closes once the server accepts the address, after which the gift's status
        // reads 1.
        waitFinished(address);
        assertEquals(1, call("lottery/mygift", "auth", user.getString("auth")).getJSONArray("list").getJSONObject(0).getInt("status"));
    }

    // ---- albums ----

    /** A baby whose space holds a feed of two photos, a video and a footprint with a photo (liked, commented). */
    private static JSONObject babyWithFeeds() throws Exception {
        JSONObject u = userWithBaby("豆豆");
        String auth = u.getString("auth"), space = u.getString("spaceId");
        // One feed gets two appended photos, one is a video, and a footprint under tag 1 gets one
        // photo, a like and a comment.
        String feed = call("feed/publish.json", "auth", auth, "spaceId", space, "text", "两张").getString("feedId");
        postImage("feed/append.json", "image", "auth", auth, "feedId", feed);
        postImage("feed/append.json", "image", "auth", auth, "feedId", feed);
        call("feed/publish.json", "auth", auth, "spaceId", space, "video", "v1.mp4");
        String foot = call("feed/publish.json", "auth", auth, "spaceId", space, "tagId", "1", "tagName", "第一次").getString("feedId");
        postImage("feed/append.json", "image", "auth", auth, "feedId", foot);
        call("feed/like.json", "auth", auth, "feedId", foot);
        call("feed/comment.json", "auth", auth, "feedId", foot, "comment", "好看");
        // The footprint's id is put into the user's JSON, and put returns that same object, so the
        // viewer test can check which feed opens.
        return u.put("footId", foot);
    }

    private static Spacealbum openAlbums(JSONObject user) throws Exception {
        final Cloudtree tree = openTree(user);
        // The album entry on the tree can appear only after its data arrives, and the albums
        // screen is ready once its progress bar is gone.
        waitUntil("the album entry", new Callable<Boolean>() {
            public Boolean call() {
                return tree.findViewById(R.id.rl_album_bg) != null;
            }
        });
        click(tree, R.id.rl_album_bg);
        final Spacealbum albums = next(tree, Spacealbum.class);
        waitUntil("the albums", new Callable<Boolean>() {
            public Boolean call() {
                return albums.findViewById(R.id.pb_loading).getVisibility() == View.GONE;
            }
        });
        return albums;
    }

    @Test
    public void theAlbumsListPhotosVideosAndFootprints() throws Exception {
        Spacealbum albums = openAlbums(babyWithFeeds());
        RecyclerView rv = (RecyclerView) albums.findViewById(R.id.rcv_spacealbum);
        // Four rows: all photos, counting 3 (the feed's two and the footprint's one); the single
        // video; a footprint header; and the tag 1 footprint album with 1 photo and 0 videos.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("共3张照片", text(row(rv, 0), R.id.tv_info_memo));
        assertEquals("共1个视频", text(row(rv, 1), R.id.tv_info_memo));
        assertEquals("小脚印", text(row(rv, 2), R.id.tv_date));
        assertEquals("第一次", text(row(rv, 3), R.id.tv_info_title));
        assertEquals("共1张照片,0个视频", text(row(rv, 3), R.id.tv_info_memo));
        click(albums, R.id.tv_import);
        next(albums, Checkphoto.class);

        // A space with nothing in it offers the import.
        Spacealbum empty = openAlbums(userWithBaby("豆豆"));
        // A space with no feeds shows the default view, whose own import button also opens the
        // photo picker.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.view_default_album).getVisibility());
        click(empty, R.id.tv_import_button);
        next(empty, Checkphoto.class);
    }

    /** Opens album row i of the albums screen, once its pictures are listed. */
    private static SpacealbumDetail openAlbum(Spacealbum albums, int i) throws Exception {
        // The tap goes to the row's rl_album child, not the row itself.
        row((RecyclerView) albums.findViewById(R.id.rcv_spacealbum), i).findViewById(R.id.rl_album).performClick();
        SpacealbumDetail detail = next(albums, SpacealbumDetail.class);
        waitList((RecyclerView) detail.findViewById(R.id.rcv_spacealbum));
        return detail;
    }

    @Test
    public void anAlbumOpensItsPhotosAndVideosInTheViewer() throws Exception {
        JSONObject user = babyWithFeeds();
        Spacealbum albums = openAlbums(user);
        SpacealbumDetail foot = openAlbum(albums, 3);
        assertEquals("第一次", text(foot, R.id.tv_title_text));
        RecyclerView rv = (RecyclerView) foot.findViewById(R.id.rcv_spacealbum);
        // The expected date is today's, since the feeds were all published during this test.
        String day = new SimpleDateFormat("yyyy年M月d日").format(new Date());
        // Row 0 is the date header. In row 1, the second slot is hidden because the footprint
        // holds one picture.
        assertEquals(day, text(row(rv, 0), R.id.tv_date));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.iv_album2).getVisibility());
        row(rv, 1).findViewById(R.id.iv_album1).performClick();
        FeedImageLook look = next(foot, FeedImageLook.class);
        // The viewer shows the footprint's one like and one comment, its date, and the position 1
        // of 1.
        assertEquals("1", text(look, R.id.tv_zan));
        assertEquals("1", text(look, R.id.tv_comment));
        assertEquals(day, text(look, R.id.tv_title_text1));
        assertEquals("1/1", text(look, R.id.tv_title_text2));

        // Download, once the picture has arrived.
        final ViewPager pager = (ViewPager) look.findViewById(R.id.view_pager);
        waitUntil("the picture", new Callable<Boolean>() {
            public Boolean call() {
                // The viewer's page for position 0 is found by its tag 0. A tag set under R.id.tag
                // on its photo view is taken as the picture having arrived, and the test waits for
                // it before the download tap.
                View page = pager.findViewWithTag(0);
                return page != null && page.findViewById(R.id.iv_photo).getTag(R.id.tag) != null;
            }
        });
        click(look, R.id.rl_download);
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        // The file name comes from AlbumModel's static detail list, which the viewer shares, and
        // the file must now sit in the public DCIM folder.
        String name = AlbumModel.getAlbumdetailList().get(0).getPictureName();
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name).isFile());

        // The share tap shows the options panel, and choosing a target hides it again.
        click(look, R.id.rl_share);
        assertEquals(View.VISIBLE, look.findViewById(R.id.rl_shareoption).getVisibility());
        click(look, R.id.rl_friend);
        assertEquals(View.GONE, look.findViewById(R.id.rl_shareoption).getVisibility());
        click(look, R.id.rl_zan);
        // The like area opens the feed detail for the footprint shown, carrying its id.
        assertEquals(user.getLong("footId"), next(look, Feeddetail.class).getIntent().getLongExtra("feedId", 0));

        // Album row 1 holds the video, and in its detail list row 1 is the video's cell.
        SpacealbumDetail videos = openAlbum(albums, 1);
        row((RecyclerView) videos.findViewById(R.id.rcv_spacealbum), 1).findViewById(R.id.iv_album1).performClick();
        FeedImageLook video = next(videos, FeedImageLook.class);
        // Videos have no download, and their play button opens the player with the video's URL.
        assertEquals(View.GONE, video.findViewById(R.id.rl_download).getVisibility());
        ((ViewPager) video.findViewById(R.id.view_pager)).findViewWithTag(0).findViewById(R.id.view_play).performClick();
        assertTrue(next(video, VideoPlayer.class).getIntent().getStringExtra("videoUrl").endsWith("v1.mp4"));
    }

    // ---- the account and the "mine" tab ----

    /** Opens the bindings screen from the "mine" tab, waits for the phone it shows, taps that row. */
    private static Myuser openBindings(Cloudtree tree, String phoneShown) throws Exception {
        // Waiting for the shown phone text makes sure the account info has loaded before the tap.
        // The caller then takes the screen that tap started.
        click(tree, R.id.rl_user_bg);
        Myuser account = next(tree, Myuser.class);
        waitText(account, R.id.tv_mobile_memo, phoneShown);
        click(account, R.id.rl_mobile_bg);
        return account;
    }

    @Test
    public void aWeixinUserBindsAPhoneWithTheTextedCode() throws Exception {
        // A user logged in this way has no phone yet. A unique code is made from newPhone, and a
        // baby space is created whose id is stored like those userWithBaby gives.
        JSONObject user = call("session/login/weixin.json", "code", "wx" + newPhone());
        final String auth = user.getString("auth");
        user.put("spaceId", call("space/create.json", "auth", auth, "name", "豆豆", "birthday", "2025-06-01",
                "gender", "1", "relationId", "2", "relationName", "妈妈").getLong("spaceId"));
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_mine_bg);
        Bindmobile bind = next(openBindings(tree, "未绑定"), Bindmobile.class);
        String phone = newPhone();
        type(bind, R.id.et_user_text, phone);
        click(bind, R.id.tv_verify_button);
        // The countdown on the button shows the code request went through.
        waitText(bind, R.id.tv_verify_button, "s后重新发送");

        // A wrong code is refused, and the phone stays unbound.
        type(bind, R.id.et_pwd_text, "0000");
        idleFor(500); // the screen drops a tap within 500 ms of the last one
        click(bind, R.id.tv_bind_button);
        // A wrong code gets the login-failed toast, polled because the server's answer arrives
        // asynchronously.
        waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "登录失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        bind.finish();

        // Reopening shows the phone still unbound after the refusal.
        Bindmobile again = next(openBindings(tree, "未绑定"), Bindmobile.class);
        type(again, R.id.et_user_text, phone);
        // smsCode gives the code the server issued for this phone.
        type(again, R.id.et_pwd_text, smsCode(phone));
        click(again, R.id.tv_bind_button);
        waitFinished(again);
        // The bindings row now shows the phone, which the server's Fphone also holds.
        openBindings(tree, phone);
        assertEquals(phone, call("user/info/get", "auth", auth).getJSONObject("userInfo").getString("Fphone"));
    }

    @Test
    public void myProfileIsEditedAndTheTreeShowsIt() throws Exception {
        JSONObject user = userWithBaby("豆豆");
        Cloudtree tree = openTree(user);
        click(tree, R.id.rl_mine_bg);
        click(tree, R.id.rl_account_bg);
        final PersonalMessageActivity mine = next(tree, PersonalMessageActivity.class);
        // The edit link shows only once the profile has loaded.
        waitUntil("the edit link", new Callable<Boolean>() {
            public Boolean call() {
                View edit = mine.findViewById(R.id.tv_editmsg_permsg);
                return edit != null && edit.getVisibility() == View.VISIBLE;
            }
        });
        click(mine, R.id.tv_editmsg_permsg);
        Myaccount account = next(mine, Myaccount.class);

        // The nickname on its own screen; a blank one, then a missing birthday, are refused.
        String[][] tries = {{"  ", "请输入昵称"}, {"豆豆妈", "请选择生日"}};
        // Each try types a nickname, saves it, and then presses back on the account screen, which
        // checks the fields. The blank "  " is refused as no nickname. A real name then passes,
        // but back is refused for lack of a birthday.
        for (String[] t : tries) {
            click(account, R.id.rl_namebg_editmsg);
            EditNameActivity name = next(account, EditNameActivity.class);
            type(name, R.id.et_nick_editname, t[0]);
            click(name, R.id.tv_save_editname);
            click(account, R.id.iv_back_editmessage);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("豆豆妈", text(account, R.id.tv_name_editmsg));

        // Sex on the wheel: confirmed as shown it stays, a drag up picks the second item.
        click(account, R.id.rl_sexbg_editmsg);
        // The content view of the latest popup is kept and reused when the wheel is opened again.
        View sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming without moving keeps the wheel's first item.
        sex.findViewById(R.id.tv_confirm_editmsg).performClick();
        assertEquals("男", text(account, R.id.tv_sex_editmsg));
        click(account, R.id.rl_sexbg_editmsg);
        View wheel = sex.findViewById(R.id.loopview);
        // A press at y 300 dragged to y 0 over 20 ms moves the wheel up by one item, so confirming
        // picks the second.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 0, 0));
        sex.findViewById(R.id.tv_confirm_editmsg).performClick();
        assertEquals("女", text(account, R.id.tv_sex_editmsg));
        // The birthday on the date picker, which opens on today.
        click(account, R.id.rl_birthbg_editmsg);
        // The date picker opens on today, so confirming stores today's date.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        // The avatar comes back from the photo picker.
        click(account, R.id.iv_portrait_editmsg);
        File head = new File(Environment.getExternalStorageDirectory(), "head.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", head);
        // The picker's result is handed back with request code 102 and the image path in its
        // "path" extra, as if a photo had been chosen.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), 102,
                new Intent().putExtra("path", head.getAbsolutePath()));

        // Back now passes every check and saves, so the screen closes with the success toast. The
        // server then holds the name, gender 2, today's birthday and an avatar URL under BASE_URL.
        click(account, R.id.iv_back_editmessage);
        waitFinished(account);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject info = call("user/info/get", "auth", user.getString("auth")).getJSONObject("userInfo");
        assertEquals("豆豆妈", info.getString("Fnickname"));
        assertEquals(2, info.getInt("Fgender"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), info.getString("Fbirthday"));
        assertTrue(info.getString("Favatarurl").startsWith(BASE_URL));
        waitText(tree, R.id.tv_account_text, "豆豆妈");
    }

    /** The device's media store, holding none of the cache's files: a delete matching no row gives 0 (Robolectric's fake store throws). */
    public static class NoMedia extends ContentProvider {
        /**
         * Every query answers null and every delete or update reports 0 rows.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void theMineTabShowsTheVersionAndClearsTheCache() throws Exception {
        // Registered under the MediaStore authority, so media deletes made while clearing the
        // cache reach this provider.
        Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
        // One file goes in the capture folder and one in a subfolder of the temporary folder,
        // which is appended to directly. Each holds 300 KiB, so the shown size cannot read 0.0M.
        File[] cached = {new File(AppConst.CAPTURE_DIRECTORY, "a.jpg"), new File(AppConst.TMPFILE_DIRECTORY + "x/b.tmp")};
        for (File f : cached) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[300 * 1024]);
        }
        final Cloudtree tree = openTree(userWithBaby("豆豆"));
        click(tree, R.id.rl_mine_bg);
        waitUntil("the cache size", new Callable<Boolean>() {
            public Boolean call() {
                String size = text(tree, R.id.tv_clean_memo);
                return size.endsWith("M") && !size.equals("0.0M");
            }
        });
        click(tree, R.id.rl_clean_bg);
        // The left button confirms the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_button).performClick();
        waitText(tree, R.id.tv_clean_memo, "0.0M");
        for (File f : cached)
            assertFalse(f.exists());
        // The files go but the capture folder itself is kept, and a second clear reports there is
        // nothing left to clear.
        assertTrue(new File(AppConst.CAPTURE_DIRECTORY).isDirectory());
        click(tree, R.id.rl_clean_bg);
        assertEquals("当前没有可清理内容", ShadowToast.getTextOfLatestToast());

        click(tree, R.id.rl_about_bg);
        // The About screen shows the version string.
        assertEquals("v1.0.0", text(next(tree, About.class), R.id.tv_head_memo));
    }
}
