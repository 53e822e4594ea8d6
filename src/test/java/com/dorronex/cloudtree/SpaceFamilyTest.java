/*
 * Drives the baby-space and family screens under Robolectric while reading and writing server
 * state through call(...), so each test checks what the screens show and what the server then
 * holds. Private helpers build the conditions given to waitUntil (shows, visible, finishing,
 * started, memberHas), find views by their text, and walk fixed screen chains such as splash to
 * tree to family list to member info. Steps that change the server are followed by a wait on the
 * server's answer before the next tap. debounce sits between taps because, per its own comment,
 * the app drops a second tap within 500 ms.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.Checkphoto;
import com.dorronex.cloudtree.activities.Clipimage;
import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.EditNameActivity;
import com.dorronex.cloudtree.activities.Friendinfo;
import com.dorronex.cloudtree.activities.Friends;
import com.dorronex.cloudtree.activities.InviteCodeActivity;
import com.dorronex.cloudtree.activities.InvitePageActivity;
import com.dorronex.cloudtree.activities.Modifyrelation;
import com.dorronex.cloudtree.activities.Newbaby2;
import com.dorronex.cloudtree.activities.QrcodeActivity;
import com.dorronex.cloudtree.activities.Relation;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.activities.user_center.ModificationBabyInfo;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Baby spaces and family. */
public class SpaceFamilyTest extends AppDriver {
    // ---- helpers ----

    private static Cloudtree openTree(JSONObject user, String babyName) throws Exception {
        // The login is stored before the splash activity is set up, so it is in place when the
        // splash decides where to go; this helper expects that to be Cloudtree.
        storeLogin(user);
        Cloudtree tree = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Cloudtree.class);
        // The baby's name in the main title is the readiness check, so callers never act on a tree
        // that has not yet shown the space they asked for.
        waitUntil("the tree of " + babyName, shows(tree, R.id.tv_main_title, babyName));
        return tree;
    }

    /** The menu button slides the drawer in; the screen draws its frames meanwhile. */
    private static void openDrawer(final Cloudtree tree) throws Exception {
        // press asserts the menu button is shown before clicking, so a hidden button fails here
        // instead of being clicked silently.
        press(tree, R.id.iv_menu_button);
        final View screen = tree.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out; the canvas is made once and reused on every poll.
        final Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil("the drawer", new Callable<Boolean>() {
            public Boolean call() {
                // Drawing the whole window on each poll gives the screen the frames it would draw
                // during the slide.
                screen.draw(frame);
                // isShown is true only when rl_setting and every ancestor are visible and
                // attached, so a drawer that is still hidden reads as false.
                return tree.findViewById(R.id.rl_setting).isShown();
            }
        });
    }

    private static String text(Activity a, int id) {
        // The cast means the id must name a TextView or a subclass; a wrong id gives a
        // ClassCastException, an absent one a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> shows(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact, so a title of 小米 does not satisfy a condition asking for
                // 小米的空间, and a longer title does not satisfy one asking for 小米.
                return text(a, id).equals(text);
            }
        };
    }

    private static Callable<Boolean> visible(final Activity a, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Unlike getVisibility, isShown also checks ancestors, so a view inside a hidden
                // panel counts as not visible.
                return a.findViewById(id).isShown();
            }
        };
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // isFinishing turns true once finish() has run, which the tests use to see a
                // screen close itself after the server answered.
                return a.isFinishing();
            }
        };
    }

    private static Callable<Boolean> started(final Activity a, final String pkg) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so a later getNextStartedActivity still returns
                // it.
                Intent i = shadowOf(a).peekNextStartedActivity();
                // With pkg null any started activity counts; with pkg given, the intent must carry
                // an explicit component, whose package is compared.
                return i != null && (pkg == null || pkg.equals(i.getComponent().getPackageName()));
            }
        };
    }

    /** The member's field on the server has this value (null: the member is gone). */
    private static Callable<Boolean> memberHas(final JSONObject of, final long uid, final String field, final Object value) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The member list is fetched again on every poll, so the condition follows changes
                // the app makes on the server. Both sides are compared as strings: memberHas(mom,
                // dad, "FisAdmin", 1) turns 1 into "1" and matches a field that getString reads as
                // "1". With value null, field is ignored and only absence counts.
                JSONObject m = member(of, uid);
                return value == null ? m == null : m != null && String.valueOf(value).equals(m.getString(field));
            }
        };
    }

    private static JSONObject member(JSONObject of, long uid) throws Exception {
        // The query uses the given user's own auth and spaceId, so the object must carry spaceId;
        // joined sets it, and two tests put it before calling here.
        JSONArray list = call("space/member.json", "auth", of.getString("auth"), "spaceId", of.getString("spaceId")).getJSONArray("memberList");
        // Linear search by Fuid; the first matching entry is returned, and null means the uid is
        // not in the space.
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getLong("Fuid") == uid)
                return list.getJSONObject(i);
        return null;
    }

    /** The first text view under root showing this text (or, if not exact, containing it). */
    private static View withText(View root, String text, boolean exact) {
        // A TextView (Button and EditText included) is matched directly and its children are never
        // searched.
        if (root instanceof TextView) {
            String t = ((TextView) root).getText().toString();
            return (exact ? t.equals(text) : t.contains(text)) ? root : null;
        }
        // The instanceof test is part of the loop condition, so a leaf that is neither TextView
        // nor ViewGroup ends without a cast. Children are searched depth-first in order and the
        // first hit wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text, exact);
            if (v != null)
                return v;
        }
        return null;
    }

    /** The row of the list that shows this text. */
    private static View row(Activity a, int listId, String text) {
        // Only rows the RecyclerView currently has as children are searched, so an item not laid
        // out on screen is not found. Matching is by substring: 爸爸 finds a row showing 爸爸  爸爸.
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            if (withText(list.getChildAt(i), text, false) != null)
                return list.getChildAt(i);
        return null;
    }

    private static void tap(View root, String text) {
        // Exact match here, unlike row; the assertion message carries the missing text.
        View v = withText(root, text, true);
        assertNotNull("no " + text, v);
        v.performClick();
        // Idling after the click runs the work the click posted before the next check.
        idle();
    }

    private static void press(Activity a, int id) throws Exception {
        // Checking isShown first turns a click on a hidden view into a failure instead of a silent
        // no-op.
        assertTrue("not shown", a.findViewById(id).isShown());
        click(a, id);
    }

    /** The first picker wheel under root. */
    private static View wheel(View root) {
        // Depth-first: the first LoopView in child order is returned, null when there is none.
        if (root instanceof com.dorronex.cloudtree.view.picker.LoopView)
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = wheel(((ViewGroup) root).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A finger drags the wheel up by a few rows. */
    private static void drag(View wheel) {
        // All three events share the same down time and are stamped from the current uptime, 50 ms
        // apart, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // Finger down at y 400, then moved to y 0 and lifted there: a 400 px upward drag within
        // 100 ms, all at x 10.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 0, 0));
        // Running the main looper lets the wheel act on the gesture before its value is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickInDialog(String text) {
        // Only the most recent dialog is searched, so the dialog holding the button must be the
        // last one shown.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void clickInPopup(String text) {
        // Likewise only the latest popup window of the application is searched.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app drops a second tap within 500 ms (wall clock): the user waits a moment. */
    private static void debounce() throws Exception {
        // 600 ms is 100 ms past the 500 ms window, so the next tap is not dropped.
        idleFor(600);
    }

    private static void pick(Activity a, int listId, String name) {
        // Rows come from the adapter rather than the screen, so entries outside the visible part
        // of the list are found too; each is built fresh with a null convertView.
        ListView list = (ListView) a.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, name, true) != null) {
                // The fresh row and its position are passed, with the position also used as the
                // id; only the first exact match is clicked.
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // Reaching the end means no row shows the name exactly.
        throw new AssertionError(name + " not in the list");
    }

    private static void finishInto(Activity child, Activity parent) {
        // Robolectric matches the child's own intent against those the parent started for a result
        // to find the request code, so the child must have been started that way; the result code
        // and data are whatever the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A photo on the device (its MediaStore row and JPEG file) picked in Checkphoto and cropped: the caller gets 102 + path. */
    private static void choosePhoto(Activity from) throws Exception {
        // The MediaStore row is inserted first so the provider assigns the file path, read back
        // from the DATA column.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor c = cr.query(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(0));
        c.close();
        // The folder may not exist yet, so it is created before the JPEG is written.
        f.getParentFile().mkdirs();
        // An 80 by 60 image, all black since a new TYPE_INT_RGB image starts zeroed, is written
        // where the MediaStore row points, so the picker finds a real file.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The write permission is granted before Checkphoto is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The caller must already have started Checkphoto from from, as the tests do by pressing a
        // head or cover control.
        final Checkphoto pick = next(from, Checkphoto.class);
        waitUntil("the photo grid", new Callable<Boolean>() {
            public Boolean call() {
                // findViewById returns null until the grid holds at least one photo view, so this
                // waits for the photo to be listed.
                return pick.findViewById(R.id.iv_content) != null;
            }
        });
        press(pick, R.id.iv_content);
        Clipimage clip = next(pick, Clipimage.class);
        // 完成 finishes the crop screen with its result.
        tap(clip.getWindow().getDecorView(), "完成");
        // Order matters: the crop result goes to the picker first, and only then does the picker's
        // result go back to the caller.
        finishInto(clip, pick);
        finishInto(pick, from);
    }

    private static String inviteCode(JSONObject owner, String relationName) throws Exception {
        // The owner's auth and spaceId ask for a code tied to this relation name; a user who joins
        // with it is recorded with that name, as one test checks.
        return call("invite/code/get.json", "auth", owner.getString("auth"), "spaceId", owner.getString("spaceId"),
                "relationId", "0", "relationName", relationName).getString("inviteCode");
    }

    /** Another phone joins the owner's space with an invite code for this relation. */
    private static JSONObject joined(JSONObject owner, String relationName) throws Exception {
        // A fresh phone signs up, then joins with a new code from the owner.
        JSONObject user = signUp(newPhone());
        call("invite/code/join.json", "auth", user.getString("auth"), "code", inviteCode(owner, relationName));
        // The owner's spaceId is put on the joiner, so member and the family screens read the same
        // space; put returns the same object.
        return user.put("spaceId", owner.getLong("spaceId"));
    }

    private static Friends openFriends(JSONObject user, final String someone) throws Exception {
        // The tree title is expected to be 小米, so the user must belong to a baby of that name.
        Cloudtree tree = openTree(user, "小米");
        press(tree, R.id.rl_family_bg);
        final Friends friends = next(tree, Friends.class);
        // The list loads after opening, so the test waits for a row containing someone.
        waitUntil("the family list", new Callable<Boolean>() {
            public Boolean call() {
                return row(friends, R.id.rcv_friends, someone) != null;
            }
        });
        return friends;
    }

    private static Friendinfo openMember(Friends friends, String name) throws Exception {
        // The row must already exist; openFriends waits for one name, and other names are assumed
        // loaded with it.
        row(friends, R.id.rcv_friends, name).performClick();
        return next(friends, Friendinfo.class);
    }

    /** Friendinfo → Relation → 其他 → the typed-relation screen. */
    private static Modifyrelation typedRelation(Friendinfo info) throws Exception {
        // The relation row opens the preset list; 其他 leads to the screen where a relation is
        // typed.
        press(info, R.id.rl_relation_bg);
        Relation relation = next(info, Relation.class);
        pick(relation, R.id.lv_relation, "其他");
        return next(relation, Modifyrelation.class);
    }

    /** WeChat on the phone: the package with the signature the SDK checks. */
    private static void installWeChat() throws Exception {
        // The SDK class keeps the signature in a private static field; it is read by reflection,
        // so the fake package matches whatever the SDK compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        // The package goes into the shadow package manager, so queries for com.tencent.mm find it
        // from now on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    // ---- Newbaby2 ----

    @Test
    public void aFirstLoginAddsABabyWithARelationAndHeadPhoto() throws Exception {
        // A fresh user with no baby; the splash then leads to Newbaby2.
        JSONObject me = signUp(newPhone());
        storeLogin(me);
        Newbaby2 add = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Newbaby2.class);
        type(add, R.id.et_nick_text, "二宝");
        // The birthday dialog is confirmed with its preset value.
        press(add, R.id.tv_birth_text);
        clickInDialog("确定");
        press(add, R.id.tv_other);
        pick(next(add, Relation.class), R.id.lv_relation, "外婆");
        // The relation picked in Relation comes back into tv_other.
        assertEquals("外婆", text(add, R.id.tv_other));
        press(add, R.id.tv_submit_button);
        // The head-photo panel appears only after the server accepts the baby.
        waitUntil("the head photo step", visible(add, R.id.rl_head_panel));
        press(add, R.id.rl_head_container);
        choosePhoto(add);
        press(add, R.id.tv_savehead);
        waitUntil("the new baby saved", finishing(add));
        // The user's only space should be the new baby, with the name typed and an uploaded icon.
        JSONObject baby = call("space/list.json", "auth", me.getString("auth")).getJSONArray("list").getJSONObject(0);
        assertEquals("二宝", baby.getString("Fname"));
        assertTrue(baby.getString("FiconUrl").contains("/files/"));
        // spaceId is set so member looks up this baby's members.
        me.put("spaceId", baby.getLong("FspaceId"));
        assertEquals("外婆", member(me, me.getLong("uid")).getString("relationName"));
    }

    /**
     * Submitting checks the name before the birthday, so the first toast asks for the name and,
     * once a name is typed, the second asks for the birthday.
     */
    @Test
    public void aNewBabyNeedsANameAndABirthday() throws Exception {
        storeLogin(signUp(newPhone()));
        Newbaby2 add = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Newbaby2.class);
        press(add, R.id.tv_submit_button);
        assertEquals("请输入宝宝姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_nick_text, "小豆");
        press(add, R.id.tv_submit_button);
        assertEquals("请选择宝宝生日", ShadowToast.getTextOfLatestToast());
        // With the birthday still missing, the head step never opens.
        assertEquals(View.GONE, add.findViewById(R.id.rl_head_panel).getVisibility());
    }

    // ---- InviteCodeActivity, then Relation from the tree's guide ----

    @Test
    public void joinAFamilyWithAnInviteCodeThenSetMyRelation() throws Exception {
        JSONObject mom = userWithBaby("小米");
        call("feed/publish.json", "auth", mom.getString("auth"), "spaceId", mom.getString("spaceId"), "text", "第一次翻身");
        String code = inviteCode(mom, "干妈");
        JSONObject me = signUp(newPhone());
        storeLogin(me);
        Newbaby2 add = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Newbaby2.class);
        // The invite link is a ClickableSpan inside this text rather than a view, so its first
        // span is invoked directly; the text must be Spanned and hold at least one span.
        TextView link = (TextView) add.findViewById(R.id.tv_invite_button);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        InviteCodeActivity join = next(add, InviteCodeActivity.class);
        type(join, R.id.et_invitecode, code);
        press(join, R.id.btn_invitecode);
        // Success comes as a dialog naming the joined baby, not as a toast.
        assertEquals("成功加入小米的空间", inviteDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_invitecode).performClick();
        idle();
        // Confirming the dialog closes both the new-baby screen and the invite screen.
        assertTrue(add.isFinishing() && join.isFinishing());
        // The relation carried by the code is stored for the new member.
        assertEquals("干妈", member(mom, me.getLong("uid")).getString("relationName"));

        // The tree is expected to start from the invite screen.
        Cloudtree tree = next(join, Cloudtree.class);
        // The overlay guide asks the new member for their relation.
        waitUntil("the relation guide", visible(tree, R.id.rl_mask));
        assertEquals("小米", text(tree, R.id.tv_main_title));
        press(tree, R.id.rl_mask);
        Relation relation = next(tree, Relation.class);
        pick(relation, R.id.lv_relation, "外公");
        waitUntil("the relation saved", finishing(relation));
        // The preset replaces the relation from the code on the server.
        assertEquals("外公", member(mom, me.getLong("uid")).getString("relationName"));
    }

    @Test
    public void anEmptyOrUnknownInviteCodeIsRefused() throws Exception {
        storeLogin(signUp(newPhone()));
        // The invite screen is built directly, without the splash.
        InviteCodeActivity join = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        press(join, R.id.btn_invitecode);
        // An empty code is refused with a toast before any server call.
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        type(join, R.id.et_invitecode, "000000");
        press(join, R.id.btn_invitecode);
        // An unknown code gets the answer dialog, and the screen stays open.
        assertEquals("邀请码无效", inviteDialogText());
        assertFalse(join.isFinishing());
    }

    /** The text of the invite-code screen's answer dialog, once it shows. */
    private static String inviteDialogText() throws Exception {
        waitUntil("the answer", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The dialog must be showing and hold tv_invitecode_dlg, so an earlier unrelated
                // dialog does not count.
                return d != null && d.isShowing() && d.findViewById(R.id.tv_invitecode_dlg) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_invitecode_dlg)).getText().toString();
    }

    // ---- the drawer ----

    @Test
    public void switchBetweenBabiesInTheDrawer() throws Exception {
        JSONObject me = userWithBaby("大宝");
        // The second baby is created on the server, so the app only learns of it when the drawer
        // loads.
        long second = call("space/create.json", "auth", me.getString("auth"), "name", "二宝", "birthday", "2026-01-02",
                "gender", "0", "relationId", "2", "relationName", "妈妈").getLong("spaceId");
        final Cloudtree tree = openTree(me, "大宝");
        openDrawer(tree);
        // The drawer list fills after it opens, so the test waits for the second baby's row.
        waitUntil("both babies in the drawer", new Callable<Boolean>() {
            public Boolean call() {
                return row(tree, R.id.rcv_space_list, "二宝") != null;
            }
        });
        row(tree, R.id.rcv_space_list, "二宝").performClick();
        waitUntil("the second baby's tree", shows(tree, R.id.tv_main_title, "二宝"));
        me.put("spaceId", second);
        // The switch is recorded on the server: this member's enterTimes in the second space reads
        // 1.
        assertEquals(1, member(me, me.getLong("uid")).getInt("enterTimes"));
    }

    // ---- ModificationBabyInfo ----

    @Test
    public void editTheBabysNameBirthdaySexHeadAndCover() throws Exception {
        JSONObject me = userWithBaby("小豆");
        Cloudtree tree = openTree(me, "小豆");
        press(tree, R.id.sdv_baby_head);
        // Tapping the baby's head opens the info screen.
        ModificationBabyInfo info = next(tree, ModificationBabyInfo.class);
        press(info, R.id.mofidication_nickname);
        EditNameActivity name = next(info, EditNameActivity.class);
        type(name, R.id.et_nick_editname, "豆豆");
        press(name, R.id.tv_save_editname);
        // The saved name shows on the info screen at once.
        assertEquals("豆豆", text(info, R.id.mofidication_nickname));
        press(info, R.id.modification_birthday);
        // The wheel in the birthday dialog is dragged, then confirmed.
        drag(wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        clickInDialog("确定");
        String birthday = text(info, R.id.modification_birthday);
        // The drag must have moved the birthday off the value it had.
        assertFalse(birthday.equals("2025-06-01"));
        // the sex confirmed unchanged stays the boy's
        press(info, R.id.modification_sex);
        // Confirming the sex sheet without dragging keeps 男.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm_editmsg).performClick();
        assertEquals("男", text(info, R.id.modification_sex));
        press(info, R.id.modification_sex);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The sheet's wheel sits under the id loopview; dragging it and confirming switches to 女.
        drag(sheet.findViewById(R.id.loopview));
        sheet.findViewById(R.id.tv_confirm_editmsg).performClick();
        assertEquals("女", text(info, R.id.modification_sex));
        // The head photo, then the cover photo, each through a full pick and crop.
        press(info, R.id.mofidication_head);
        choosePhoto(info);
        press(info, R.id.modeification_baby_info_edit);
        choosePhoto(info);
        // onKeyDown is called directly with a back-key down; the screen then saves and finishes.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil("the baby saved", finishing(info));
        // The server must hold every edit: name, the birthday the screen showed, gender, and
        // uploaded head and cover.
        JSONObject baby = call("space/setting/info.json", "auth", me.getString("auth"), "spaceId", me.getString("spaceId")).getJSONObject("info");
        assertEquals("豆豆", baby.getString("Fname"));
        assertEquals(birthday, baby.getString("Fbirthday"));
        assertEquals(0, baby.getInt("Fgender"));
        assertTrue(baby.getString("FiconUrl").contains("/files/"));
        assertTrue(baby.getString("Fspacebg").contains("/files/"));
    }

    @Test
    public void theCreatorDeletesTheBabyAMemberCannot() throws Exception {
        JSONObject mom = userWithBaby("小米");
        Cloudtree tree = openTree(joined(mom, "爸爸"), "小米");
        press(tree, R.id.sdv_baby_head);
        ModificationBabyInfo seen = next(tree, ModificationBabyInfo.class);
        // A member who did not create the baby gets no delete button.
        assertEquals(View.GONE, seen.findViewById(R.id.modification_delete).getVisibility());
        // a member leaves it with the back key
        seen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down and up are both dispatched, as a real back key would be.
        seen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Leaving by back finishes the screen.
        assertTrue(seen.isFinishing());
        forgetScreens();
        // The creator opens the same baby's tree again.
        tree = openTree(mom, "小米");
        press(tree, R.id.sdv_baby_head);
        ModificationBabyInfo info = next(tree, ModificationBabyInfo.class);
        press(info, R.id.modification_delete);
        clickInDialog("确定");
        waitUntil("the baby deleted", finishing(info));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // After deletion the creator has no spaces left.
        assertEquals(0, call("space/list.json", "auth", mom.getString("auth")).getJSONArray("list").length());
    }

    // ---- Friends ----

    @Test
    public void listTheFamily() throws Exception {
        JSONObject mom = userWithBaby("小米");
        joined(mom, "爸爸");
        // The test waits for the row whose text contains 爸爸, two spaces, 爸爸.
        Friends friends = openFriends(mom, "爸爸  爸爸");
        View creator = row(friends, R.id.rcv_friends, "妈妈");
        // The creator's row is labelled and flagged.
        assertEquals("创建员", ((TextView) creator.findViewById(R.id.tv_create_prompt)).getText().toString());
        assertEquals(View.VISIBLE, creator.findViewById(R.id.view_friend_flag).getVisibility());
        // With two members in the family the invite entry is gone; the invite test, with the
        // creator alone, presses it as shown.
        assertEquals(View.GONE, friends.findViewById(R.id.tv_invite_others).getVisibility());
    }

    // ---- Friendinfo ----

    @Test
    public void theCreatorGrantsAndRevokesAdminChangesARelationAndRemovesAMember() throws Exception {
        JSONObject mom = userWithBaby("小米");
        long dad = joined(mom, "爸爸").getLong("uid");
        Friendinfo info = openMember(openFriends(mom, "爸爸"), "爸爸");
        // The bound phone is read before the admin toggles, to compare afterwards.
        String phone = SharePreferencesUtil.getBindPhone();
        // The first pass grants admin and waits for FisAdmin 1, the second revokes it and waits
        // for 0; each needs the confirm dialog and a pause before the next tap.
        for (int admin : new int[]{1, 0}) {
            press(info, R.id.toggle_admin_switch);
            clickInDialog("确定");
            waitUntil("admin " + admin, memberHas(mom, dad, "FisAdmin", admin));
            debounce();
        }
        // granting admin leaves the phone this user bound as it was
        assertEquals(phone, SharePreferencesUtil.getBindPhone());
        press(info, R.id.rl_relation_bg);
        pick(next(info, Relation.class), R.id.lv_relation, "外公");
        // The relation picked for another member reaches the server.
        waitUntil("the new relation", memberHas(mom, dad, "relationName", "外公"));
        debounce();
        press(info, R.id.view_delete);
        // The delete view opens a popup menu whose entry then asks for confirmation.
        clickInPopup("移除该亲友");
        clickInDialog("确定");
        // A null field and value wait until the member is gone from the server.
        waitUntil("the member removed", memberHas(mom, dad, null, null));
    }

    @Test
    public void aMemberRenamesThemselfThenLeaves() throws Exception {
        JSONObject mom = userWithBaby("小米");
        JSONObject dad = joined(mom, "爸爸");
        Friends friends = openFriends(dad, "爸爸");
        row(friends, R.id.rcv_friends, "妈妈").performClick();
        // A plain member tapping another member's row starts nothing.
        assertNull("a member opens only their own entry", shadowOf(friends).peekNextStartedActivity());
        debounce();
        Friendinfo info = openMember(friends, "爸爸");
        // A plain member sees no admin switch.
        assertEquals(View.GONE, info.findViewById(R.id.rl_admin_bg).getVisibility());
        press(info, R.id.rl_nick_bg);
        Modifyrelation nick = next(info, Modifyrelation.class);
        type(nick, R.id.et_relation_text, "大力");
        press(nick, R.id.tv_save);
        // The nickname row opens Modifyrelation; the saved text lands in spaceNick.
        waitUntil("the new nickname", memberHas(mom, dad.getLong("uid"), "spaceNick", "大力"));
        debounce();
        press(info, R.id.view_delete);
        clickInPopup("退出亲友团");
        clickInDialog("确定");
        // Leaving the family closes the family list.
        waitUntil("left the family", finishing(friends));
        // After leaving, the member is gone from the space.
        assertNull(member(mom, dad.getLong("uid")));
    }

    @Test
    public void theCreatorDeletesTheSpaceFromTheirOwnEntry() throws Exception {
        JSONObject mom = userWithBaby("小米");
        joined(mom, "爸爸");
        Friendinfo info = openMember(openFriends(mom, "爸爸"), "妈妈");
        // The creator's own entry has no delete menu; release does the deleting instead.
        assertEquals(View.GONE, info.findViewById(R.id.view_delete).getVisibility());
        press(info, R.id.tv_release_button);
        clickInDialog("确定");
        waitUntil("the space deleted", finishing(info));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Deleting the space leaves the creator with no spaces.
        assertEquals(0, call("space/list.json", "auth", mom.getString("auth")).getJSONArray("list").length());
    }

    // ---- Relation / Modifyrelation ----

    @Test
    public void setMyRelationTypedPresetAndFromHistory() throws Exception {
        JSONObject mom = userWithBaby("小米");
        long uid = mom.getLong("uid");
        Friendinfo info = openMember(openFriends(mom, "妈妈"), "妈妈");
        Modifyrelation typed = typedRelation(info);
        type(typed, R.id.et_relation_text, "干妈");
        press(typed, R.id.tv_save);
        // A typed relation is saved under the name typed.
        waitUntil("the typed relation", memberHas(mom, uid, "relationName", "干妈"));
        debounce();
        press(info, R.id.rl_relation_bg);
        pick(next(info, Relation.class), R.id.lv_relation, "外婆");
        waitUntil("the preset relation", memberHas(mom, uid, "relationName", "外婆"));
        debounce();
        // The typed-relation screen again, this time saved with nothing typed.
        Modifyrelation again = typedRelation(info);
        press(again, R.id.tv_save);
        // An empty save is refused with a toast, and nothing is sent.
        assertEquals("你还没输入与宝宝的关系呐，马上输入吧!", ShadowToast.getTextOfLatestToast());
        debounce();
        // The history list holds the relation typed earlier; tapping its row saves it directly.
        row(again, R.id.rcv_history, "干妈").performClick();
        waitUntil("the relation from history", memberHas(mom, uid, "relationName", "干妈"));
        assertEquals("干妈", text(info, R.id.tv_relation_memo));
        // A relation typed or taken from history has relationId 0 on the server.
        assertEquals(0, member(mom, uid).getInt("relationId"));
    }

    // ---- InvitePageActivity, QrcodeActivity ----

    @Test
    public void inviteByCodeQrCodeSmsAndWeChat() throws Exception {
        JSONObject mom = userWithBaby("小米");
        Friends friends = openFriends(mom, "妈妈");
        press(friends, R.id.tv_invite_others);
        final InvitePageActivity page = next(friends, InvitePageActivity.class);
        waitUntil("the invite code", new Callable<Boolean>() {
            public Boolean call() {
                // The code field is read only once it holds 6 characters.
                return text(page, R.id.tv_invite_code).length() == 6;
            }
        });
        String code = text(page, R.id.tv_invite_code);
        JSONObject aunt = signUp(newPhone());
        // rc 0 from the join call means the code from the page works.
        assertEquals(0, call("invite/code/join.json", "auth", aunt.getString("auth"), "code", code).getInt("rc"));
        // A code from this page gives joiners the relation 其他.
        assertEquals("其他", member(mom, aunt.getLong("uid")).getString("relationName"));

        press(page, R.id.btn_invitepage_qrcode);
        final QrcodeActivity qr = next(page, QrcodeActivity.class);
        // The code sits in the sc parameter of the QR string.
        assertTrue(qr.getIntent().getStringExtra("qrcodeString").contains("?sc=" + code + "&"));
        // the relation name is encoded and the inviter's id has its own key
        assertTrue(qr.getIntent().getStringExtra("qrcodeString").endsWith("&relationName=%E5%85%B6%E4%BB%96&uid=" + mom.getLong("uid")));
        waitUntil("the QR code", new Callable<Boolean>() {
            public Boolean call() {
                // The QR image is drawn once the screen has rendered the string.
                return ((ImageView) qr.findViewById(R.id.iv_invitepage_qrcode)).getDrawable() != null;
            }
        });

        // The SIM is set ready before the SMS button is pressed.
        shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        press(page, R.id.btn_invitepage_message);
        waitUntil("the SMS", started(page, null));
        // getNextStartedActivity removes this intent from the queue, so the later started check
        // sees only what comes after it.
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains("邀请码"));

        press(page, R.id.btn_invitepage_weixin);
        // Before the package exists, the share is refused with a toast.
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        installWeChat();
        press(page, R.id.btn_invitepage_weixin);
        // Once installed, the share starts an activity in the com.tencent.mm package.
        waitUntil("the share handed to WeChat", started(page, "com.tencent.mm"));
    }
}
