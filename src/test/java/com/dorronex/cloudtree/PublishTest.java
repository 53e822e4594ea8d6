/*
 * Drives the app under Robolectric through picking, editing and publishing photos and footmarks,
 * and checks each result both on screen and on the server through AppDriver's call. Before every
 * test, device() installs the in-memory Media provider as the media store, grants the storage and
 * location permissions and sets a GPS fix; photo() then seeds JPEG files into storage and into
 * that store. Each test logs in through openTree, moves between screens with click, tap and next,
 * and polls with waitUntil until the screen or the server reaches the expected state. The view
 * helpers search only visible views, so widgets on hidden panels never match. Server records are
 * read with feeds, which keeps only entries that carry FfeedId.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.Checkphoto;
import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.Location;
import com.dorronex.cloudtree.activities.Capturedate;
import com.dorronex.cloudtree.activities.EditPhotoActivity;
import com.dorronex.cloudtree.activities.Publish;
import com.dorronex.cloudtree.activities.Clipimage;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.FootPrintActivity;
import com.dorronex.cloudtree.activities.Inputloc;
import com.dorronex.cloudtree.activities.Modifyrelation;
import com.dorronex.cloudtree.activities.PublishNdays2;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.activities.user_center.ModificationBabyInfo;
import com.dorronex.cloudtree.entity.FilePathEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Pick, edit and publish photos and footmarks. */
@Config(qualifiers = "h800dp")
public class PublishTest extends AppDriver {

    /** The device's media store as the tests fill it: image rows in insertion order. */
    public static class Media extends ContentProvider {
        /**
         * Rows kept in insertion order; each row's _id is its 1-based position in this list, so
         * ids run 1, 2, 3 and none is ever reused.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider is ready; it needs no setup because
            // rows starts empty.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copying the values means the caller's ContentValues never gains the _id column added
            // below.
            ContentValues row = new ContentValues(values);
            // The id is taken before the add, so the first row gets 1; the URI returned below uses
            // rows.size() after the add, which is that same id.
            row.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection, args and order are ignored: every query returns all rows
            // in insertion order with these fixed columns.
            String[] columns = {"_id", "_data", "_size", "date_modified", "datetaken", "mime_type", "capturetime"};
            MatrixCursor c = new MatrixCursor(columns);
            for (ContentValues r : rows) {
                Long taken = r.getAsLong("datetaken");
                Long modified = r.getAsLong("date_modified");
                // The capturetime column is in seconds: a datetaken of 90500 ms gives 90, while a
                // missing or zero datetaken falls back to date_modified, which photo() already
                // stores in seconds.
                c.addRow(new Object[]{r.get("_id"), r.get("_data"), r.get("_size"), modified, taken, r.get("mime_type"),
                        taken == null || taken == 0 ? modified : taken / 1000});
            }
            // A fresh cursor on each call, so rows inserted after one query show up in the next.
            return c;
        }

        /**
         * Rows are never removed or changed, so delete and update report 0 affected rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public String getType(Uri uri) { return null; }
    }

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        // MediaStore resolves its URIs under the "media" authority, so the app's media queries and
        // photo()'s inserts both reach this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        // These are granted up front, so no permission prompt can stop the gallery or the location
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The system's sticky connectivity broadcast, which a receiver gets as it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The phone stands by Tian'anmen.
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        // The latitude and longitude here come back from the server in longitude,latitude order,
        // as the Fgps assertion in the first test checks.
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // Stamping the fix with the current time keeps it from looking stale to any code that
        // checks its age.
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The provider must be enabled as well as holding a last known location; a disabled
        // provider may report no fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** A JPEG on the device's storage, listed in the media store as taken that many days ago at 10:mm. */
    private static String photo(String name, int daysAgo, int minute) throws Exception {
        // Sets the date back by daysAgo, then fixes the hour at 10 and the minute; seconds and
        // milliseconds stay as they were, so two photos on the same day differ by the minute
        // argument.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, minute);
        long taken = c.getTimeInMillis();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs is needed before the first write on a fresh storage directory, and it does
        // nothing when the directory already exists.
        dir.mkdirs();
        File f = new File(dir, name);
        // An all-black 320x240 image is enough, since the tests only check sizes, counts and
        // paths.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.SIZE, f.length());
        v.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds, as the platform's
        // columns are; Media.query relies on that split.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, taken / 1000);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert goes through the content resolver, so it reaches the Media provider
        // registered in device().
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getPath();
    }

    /**
     * Set by openTree; the anonymous callable there reads this field because a local variable
     * assigned after the callable is built could not be captured.
     */
    private Cloudtree tree;

    private Cloudtree openTree(JSONObject user) throws Exception {
        // The stored login lets the splash screen skip sign-in and go straight on to the tree
        // screen.
        storeLogin(user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tree = next(splash, Cloudtree.class);
        waitUntil("the baby's tree", new Callable<Boolean>() {
            public Boolean call() {
                TextView title = (TextView) tree.findViewById(R.id.tv_main_title);
                // The title shows the baby's name only once the space has loaded, so this waits on
                // the server's reply rather than on the activity starting.
                return title != null && title.getText().toString().equals("小豆");
            }
        });
        return tree;
    }

    /** All views under root with that id, in layout order. */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<View>();
        // Passing null as the text makes collect match by id instead of by text.
        collect(root, id, null, out);
        return out;
    }

    private static void collect(View v, int id, String text, List<View> out) {
        // A view that is not VISIBLE is skipped along with all its children, so widgets on GONE or
        // INVISIBLE panels never match.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // With text null a view matches by id; otherwise any TextView whose text contains the
        // given text matches, and the id is ignored.
        if (text == null ? v.getId() == id
                : v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            out.add(v);
        // The walk is depth first, children in index order, which gives layout order for the
        // callers that take the first match.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), id, text, out);
    }

    private static boolean shows(Activity a, String text) {
        List<View> out = new ArrayList<View>();
        // The id 0 is unused here because a non-null text switches collect to matching by text.
        collect(a.getWindow().getDecorView(), 0, text, out);
        return !out.isEmpty();
    }

    private static void tap(View v) {
        // performClick runs the listener at once, and idling the main looper afterwards runs
        // whatever it posted before the test goes on.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click at a user's pace: Publish drops a click within 500 ms of the one before. */
    private static void press(Activity a, int id) throws Exception {
        // 600 ms is above the 500 ms window, so the click that follows is never dropped however
        // soon after the last one it comes.
        idleFor(600);
        click(a, id);
    }

    private static List<View> cells(final Activity a, final int id, final int atLeast) throws Exception {
        // Waits for at least atLeast matching views, then collects again, so the returned list may
        // be longer than atLeast.
        waitUntil("the cells", new Callable<Boolean>() {
            public Boolean call() {
                return views(a.getWindow().getDecorView(), id).size() >= atLeast;
            }
        });
        return views(a.getWindow().getDecorView(), id);
    }

    private static Checkphoto openGallery(Cloudtree tree) throws Exception {
        // The first click opens the entry panel; its photo entry only becomes visible after that,
        // and collect skips views that are not visible.
        click(tree, R.id.view_takephoto);
        click(tree, R.id.rl_photo_entry);
        return next(tree, Checkphoto.class);
    }

    /** Picks the first n photos of the gallery and goes on. */
    private static void pick(Checkphoto gallery, int n) throws Exception {
        // Asking for n cells waits until the gallery shows enough photos; with fewer than n in the
        // store the wait never succeeds.
        List<View> picks = cells(gallery, R.id.iv_pick_or_not, n);
        // Each tap toggles one photo's pick mark, so the first n cells end up picked in layout
        // order.
        for (int i = 0; i < n; i++)
            tap(picks.get(i));
        click(gallery, R.id.tv_complete);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitFor(final Activity a, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            public Boolean call() {
                return shows(a, text);
            }
        });
    }

    /** The i-th item of a horizontal list, once it has one. */
    private static View item(final View list, final int i) throws Exception {
        waitUntil("list items", new Callable<Boolean>() {
            public Boolean call() {
                // The list's only child is the row holding the items, so the i-th item exists once
                // that row has more than i children.
                return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildCount() > i;
            }
        });
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(i);
    }

    private static void pickTag(Publish publish, String tag) throws Exception {
        // Waiting for at least 10 names makes sure the tag list has filled before matching; every
        // name equal to the tag has its parent row tapped, and if none matches nothing is tapped.
        for (View name : cells(publish, R.id.tv_footmark_name, 10))
            if (((TextView) name).getText().toString().equals(tag))
                tap((View) name.getParent());
    }

    /** The user's newest record once it has all its photos on the server. */
    private static JSONObject waitForFeed(final JSONObject user, final int images) throws Exception {
        waitUntil("the record on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray list = feeds(user);
                // Polls until the newest record has all the images, since a record can show up on
                // the server before its last photo does.
                return list.length() > 0 && list.getJSONObject(0).getInt("imageCount") == images;
            }
        });
        // Fetches again rather than keeping the polled list, so the caller gets the state at
        // return.
        return feeds(user).getJSONObject(0);
    }

    /** Hands what child finished with back to from, as Android does. */
    private static void returnResult(Activity from, Activity child) {
        // The result is read only once the child has called finish, which is when it has set its
        // result.
        assertTrue(child.isFinishing());
        // The child's own start intent is handed back, so the parent sees the request code it
        // started the child with.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The network changes to this one (null: none), as the system tells its receivers. */
    private static void network(NetworkInfo active) {
        Application app = RuntimeEnvironment.getApplication();
        // Setting null makes the connectivity manager report no active network.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        // A plain broadcast rather than the sticky one from device(), so only receivers already
        // registered hear of the change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's records on the server, newest first (the tree's cards left out). */
    private static JSONArray feeds(JSONObject user) throws Exception {
        JSONArray list = call("feed/list.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"),
                "count", "20").getJSONArray("list");
        JSONArray records = new JSONArray();
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).has("FfeedId"))
                records.put(list.getJSONObject(i));
        return records;
    }

    @Test
    public void photosOfOneDayArePublishedWithTextDatePlaceAndTag() throws Exception {
        // a.jpg and b.jpg share a day two days back, a one minute later; c.jpg lies five days
        // back, so picking two same-day photos leads straight to Publish rather than to a screen
        // of day groups.
        photo("a.jpg", 2, 1);
        photo("b.jpg", 2, 0);
        photo("c.jpg", 5, 0);
        final JSONObject user = userWithBaby("小豆");
        final Cloudtree tree = openTree(user);
        Checkphoto gallery = openGallery(tree);
        pick(gallery, 2);
        Publish publish = next(gallery, Publish.class);
        type(publish, R.id.et_publish, "第一次 去公园");

        press(publish, R.id.rl_address_bg);
        Location location = next(publish, Location.class);
        View place = null;
        // Waits for at least three places near the GPS fix before searching for the named one by
        // its tv_name text.
        for (View row : cells(location, R.id.rl_container, 3))
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("天安门广场"))
                place = row;
        tap(place);
        // Choosing a place closes the location screen on its own, with no confirm step.
        assertTrue(location.isFinishing());
        assertEquals("天安门广场", text(publish, R.id.tv_address_memo));

        press(publish, R.id.rl_record_bg);
        // The current-date row is chosen; the memo below shows that date in the screen's own
        // format.
        click(next(publish, Capturedate.class), R.id.rl_current_bg);
        // Formatted now because the server's dateTime begins with the date in this form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(publish, R.id.tv_record_memo));

        press(publish, R.id.rl_footmark_container);
        pickTag(publish, "出去玩");
        assertEquals("出去玩", text(publish, R.id.tv_footmark_text));
        press(publish, R.id.tv_publish);
        JSONObject feed = waitForFeed(user, 2);
        assertEquals("第一次 去公园", feed.getString("Ftext"));
        assertEquals("出去玩", feed.getString("FtagName"));
        assertEquals("天安门广场", feed.getString("FlocationName"));
        // The fix from device(), longitude first then latitude.
        assertEquals("116.3975,39.9087", feed.getString("Fgps"));
        assertTrue(feed.getString("dateTime").startsWith(today));
        // The tree reports the finished upload, after which the new record's text is on its list.
        waitFor(tree, "上传完成");
        assertTrue(shows(tree, "第一次 去公园"));
    }

    /** Takes a 400x300 shot with the gallery's camera cell and goes on to edit it. */
    private static EditPhotoActivity shootAndEdit(Checkphoto gallery) throws Exception {
        // The camera cell leads to the system camera; under Robolectric no camera runs, so the
        // test plays that part below.
        tap(cells(gallery, R.id.iv_camera, 1).get(0));
        Intent camera = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app chooses the output file and passes it in the intent; the test writes the shot to
        // that path.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // The result intent is null, so the app has to find the shot at the path it passed, not in
        // returned data.
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
        // The shot counts as the one picked photo out of the limit shown in the label.
        assertEquals("完成(1/99)", text(gallery, R.id.tv_complete));
        click(gallery, R.id.tv_complete);
        return next(gallery, EditPhotoActivity.class);
    }

    /** Goes on from the edited photo to the publish screen, once the photo is saved. */
    private static Publish publishScreen(final EditPhotoActivity edit) throws Exception {
        click(edit, R.id.btn_next_edtiphoto);
        waitUntil("the publish screen", new Callable<Boolean>() {
            public Boolean call() {
                // Saving the edited photo takes time; the next screen is started only once the
                // file is written, and peek leaves the intent for next to take.
                return shadowOf(edit).peekNextStartedActivity() != null;
            }
        });
        return next(edit, Publish.class);
    }

    @Test
    public void aCameraShotIsRotatedStickeredFilteredCroppedAndPublished() throws Exception {
        // A stored photo is still seeded, since shootAndEdit waits for at least one gallery cell
        // before the camera cell is tapped.
        photo("a.jpg", 1, 1);
        JSONObject user = userWithBaby("小豆");
        Checkphoto gallery = openGallery(openTree(user));
        final EditPhotoActivity edit = shootAndEdit(gallery);
        // Adds the first sticker, then the rotation, the second filter and a 1:1 crop all act on
        // the same photo.
        tap(item(edit.findViewById(R.id.list_sticker), 0));
        click(edit, R.id.iv_rotate);
        click(edit, R.id.filter_tv);
        tap(item(edit.findViewById(R.id.list_filter), 1));
        click(edit, R.id.iv_crop);
        click(edit, R.id.iv_1_1);
        click(edit, R.id.rl_confirm_crop);
        final View image = edit.findViewById(R.id.gpuimage);
        // The square crop shows as a view whose width equals its height, once it has been laid
        // out.
        waitUntil("the square crop on screen", new Callable<Boolean>() {
            public Boolean call() {
                return image.getWidth() > 0 && image.getWidth() == image.getHeight();
            }
        });
        Publish publish = publishScreen(edit);
        // pickList carries the saved edit; its path under the app's DCIM folder shows the edited
        // file, not the camera shot, was passed on.
        FilePathEntity picked = ((ArrayList<FilePathEntity>) publish.getIntent().getSerializableExtra("pickList")).get(0);
        assertTrue(picked.getPath().contains("/DCIM/云朵树/IMG_"));
        BufferedImage saved = ImageIO.read(new File(picked.getPath()));
        assertEquals(saved.getWidth(), saved.getHeight());
        press(publish, R.id.tv_publish);
        // The server keeps the uploaded width, which matches the square's side.
        assertEquals(saved.getWidth(), waitForFeed(user, 1).getInt("width"));
    }

    @Test
    public void aCropConfirmedInTheFreeRatioGoesOnToPublishing() throws Exception {
        photo("a.jpg", 1, 1);
        Checkphoto gallery = openGallery(openTree(userWithBaby("小豆")));
        EditPhotoActivity edit = shootAndEdit(gallery);
        final View image = edit.findViewById(R.id.gpuimage);
        // Waits for the photo to be laid out, so the crop tool opens on a photo that already has a
        // size on screen.
        waitUntil("the photo on screen", new Callable<Boolean>() {
            public Boolean call() {
                return image.getWidth() > 0;
            }
        });
        click(edit, R.id.iv_crop);
        // No ratio is chosen, so the crop is confirmed in free ratio.
        click(edit, R.id.rl_confirm_crop);
        Publish publish = publishScreen(edit);
        FilePathEntity picked = ((ArrayList<FilePathEntity>) publish.getIntent().getSerializableExtra("pickList")).get(0);
        assertTrue("the crop, not the shot", picked.getPath().contains("/DCIM/云朵树/IMG_"));
    }

    @Test
    public void photosOfSeveralDaysArePublishedAsDayGroups() throws Exception {
        // Two photos one day back and one three days back give two day groups.
        photo("a.jpg", 1, 1);
        photo("b.jpg", 1, 0);
        photo("c.jpg", 3, 0);
        JSONObject user = userWithBaby("小豆");
        Cloudtree tree = openTree(user);
        Checkphoto gallery = openGallery(tree);
        pick(gallery, 3);
        PublishNdays2 days = next(gallery, PublishNdays2.class);
        List<View> groups = cells(days, R.id.rl_pubitem_container, 2);
        assertEquals(2, groups.size());
        // The second group is the one expected to hold the older photo, going by the text typed
        // and the single-image record checked below.
        tap(groups.get(1));
        Publish group = next(days, Publish.class);
        type(group, R.id.et_publish, "三天前");
        press(group, R.id.tv_publish);
        // Publishing a single group closes that screen and hands back to the group list, which
        // sends all groups with its own publish button.
        assertTrue(group.isFinishing());
        click(days, R.id.tv_publish);
        final JSONObject owner = user;
        waitUntil("both records", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray list = feeds(owner);
                // Records come newest first, so the one-image record from three days back is at
                // index 1.
                return list.length() == 2 && list.getJSONObject(1).getInt("imageCount") == 1;
            }
        });
        waitFor(tree, "上传完成");
        JSONArray list = feeds(user);
        assertEquals(2, list.getJSONObject(0).getInt("imageCount"));
        assertEquals(1, list.getJSONObject(1).getInt("imageCount"));
        assertEquals("三天前", list.getJSONObject(1).getString("Ftext"));
    }

    @Test
    public void aHeadPhotoIsCroppedSquareForTheBabysPage() throws Exception {
        photo("a.jpg", 1, 1);
        JSONObject user = userWithBaby("小豆");
        Cloudtree tree = openTree(user);
        // The baby's head on the tree opens the baby's info page.
        tap(cells(tree, R.id.sdv_baby_head, 1).get(0));
        ModificationBabyInfo baby = next(tree, ModificationBabyInfo.class);
        click(baby, R.id.mofidication_head);
        Checkphoto gallery = next(baby, Checkphoto.class);
        // Tapping a photo itself, not its pick mark, goes straight to clipping for a head photo.
        tap(cells(gallery, R.id.iv_content, 1).get(0));
        Clipimage clip = next(gallery, Clipimage.class);
        List<View> done = new ArrayList<View>();
        // The clip screen's done button is found by its text, as the code has no id for it.
        collect(clip.getWindow().getDecorView(), 0, "完成", done);
        tap(done.get(0));
        returnResult(gallery, clip);
        // The gallery passes the clip on with result code 102, which the info page receives next.
        assertEquals(102, shadowOf(gallery).getResultCode());
        returnResult(baby, gallery);
        // Leaving the info page with back is what triggers sending the new head to the server.
        baby.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A JSONObject serves as a holder the callable can write into, since it can only capture
        // final locals.
        final JSONObject info = new JSONObject();
        final String auth = user.getString("auth"), space = user.getString("spaceId");
        waitUntil("the new head on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                info.put("url", AppDriver.call("space/setting/info.json", "auth", auth, "spaceId", space)
                        .getJSONObject("info").getString("FiconUrl"));
                // FiconUrl stays empty until the upload lands, so a non-empty value means the new
                // head is stored.
                return info.getString("url").length() > 0;
            }
        });
        BufferedImage head = ImageIO.read(new java.net.URL(info.getString("url")));
        // The head comes back as a 240-pixel square, whatever the 320x240 source.
        assertEquals(240, head.getWidth());
        assertEquals(240, head.getHeight());
    }

    @Test
    public void aFootmarkIsMadeFromTheFootprintsAndLikedOpenedAndShared() throws Exception {
        final JSONObject user = userWithBaby("小豆");
        Cloudtree tree = openTree(user);
        tap(cells(tree, R.id.rl_smallfoot_bg, 1).get(0));
        final FootPrintActivity prints = next(tree, FootPrintActivity.class);
        // A new user has no footprints, so the panel offering to make one shows.
        waitUntil("the empty footprints", new Callable<Boolean>() {
            public Boolean call() {
                return prints.findViewById(R.id.ll_make_footprint).getVisibility() == View.VISIBLE;
            }
        });
        click(prints, R.id.btn_make_footprint);
        Publish publish = next(prints, Publish.class);
        // The custom tag opens a screen for typing a tag name of one's own instead of selecting
        // it.
        pickTag(publish, "自定义");
        Modifyrelation custom = next(publish, Modifyrelation.class);
        type(custom, R.id.et_relation_text, "第一次游泳");
        click(custom, R.id.tv_save);
        assertEquals("第一次游泳", text(publish, R.id.tv_footmark_text));
        type(publish, R.id.et_publish, "一岁啦");
        press(publish, R.id.rl_address_bg);
        Location location = next(publish, Location.class);
        // Choosing manual entry lets a typed place name stand in for a nearby place.
        click(location, R.id.tv_manual);
        Inputloc input = next(location, Inputloc.class);
        type(input, R.id.et_inputloc_text, "外婆家");
        click(input, R.id.tv_complete);
        // The results go back in the order Android would unwind them: the input screen to the
        // location screen, then that to Publish.
        returnResult(location, input);
        returnResult(publish, location);
        assertEquals("外婆家", text(publish, R.id.tv_address_memo));
        press(publish, R.id.tv_publish);

        // The footprint list shows a like button only once the new footmark is loaded, so waiting
        // for one means the record is on the server.
        List<View> likes = cells(prints, R.id.iv_zan_item_footprint, 1);
        JSONObject feed = feeds(user).getJSONObject(0);
        assertEquals("第一次游泳", feed.getString("FtagName"));
        assertEquals("外婆家", feed.getString("FlocationName"));
        assertTrue(shows(prints, "一岁啦"));
        // The like goes to the server, and the count shown on the item changes to 1.
        tap(likes.get(0));
        waitUntil("the like on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return feeds(user).getJSONObject(0).getInt("likeCount") == 1;
            }
        });
        assertEquals("1", text(prints, R.id.tv_zan_item_footprint));
        tap(prints.findViewById(R.id.cv_bg_item_footprint));
        // Tapping the card opens the detail screen for that very record.
        assertEquals(feed.getLong("FfeedId"), next(prints, Feeddetail.class).getIntent().getLongExtra("feedId", 0));
        tap(prints.findViewById(R.id.iv_transmit_item_footprint));
        // Sharing needs an app that the emulated device lacks, so a toast reports that instead.
        assertEquals("亲，请先安装微信~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordIsEditedFromItsDetail() throws Exception {
        final JSONObject user = userWithBaby("小豆");
        // Seeds a text-only record straight through the API, with its sort time set to now so it
        // lands at the top.
        call("feed/publish.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"), "text", "旧的话",
                "sortTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Cloudtree tree = openTree(user);
        waitFor(tree, "旧的话");
        List<View> found = new ArrayList<View>();
        collect(tree.getWindow().getDecorView(), 0, "旧的话", found);
        View row = found.get(0);
        // Climbs from the matching text up to its feed row, which is what handles the tap.
        while (row.getId() != R.id.rl_feeditem_container)
            row = (View) row.getParent();
        tap(row);
        Feeddetail detail = next(tree, Feeddetail.class);
        click(detail, R.id.view_more);
        // The more button opens a popup window; its edit button is reached through the latest
        // popup.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_edit_button));
        Publish publish = next(detail, Publish.class);
        // The publish screen opens prefilled with the record's text.
        assertEquals("旧的话", text(publish, R.id.et_publish));
        type(publish, R.id.et_publish, "新的话");
        press(publish, R.id.tv_publish);
        waitFor(tree, "上传完成");
        // After editing, the newest record carries the new text.
        assertEquals("新的话", feeds(user).getJSONObject(0).getString("Ftext"));
        assertTrue(shows(tree, "新的话"));
    }

    @Test
    public void nothingPickedOrTypedIsNotPublished() throws Exception {
        photo("a.jpg", 1, 1);
        JSONObject user = userWithBaby("小豆");
        Cloudtree tree = openTree(user);
        Checkphoto gallery = openGallery(tree);
        // Waits for the gallery to fill but picks nothing.
        cells(gallery, R.id.iv_pick_or_not, 1);
        click(gallery, R.id.tv_complete);
        assertEquals("还没有选择图片", ShadowToast.getTextOfLatestToast());
        // No screen is started when nothing is picked.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        click(tree, R.id.view_takephoto);
        click(tree, R.id.rl_littlefoot_entry);
        Publish footmark = next(tree, Publish.class);
        // Pressing publish with nothing typed is refused by a toast and the screen stays open.
        press(footmark, R.id.tv_publish);
        assertEquals("你还没输入任何内容", ShadowToast.getTextOfLatestToast());
        assertFalse(footmark.isFinishing());
        // Neither attempt reached the server.
        assertEquals(0, feeds(user).length());
    }

    @Test
    public void anUploadWaitsForTheNetworkAndGoesOnWhenItReturns() throws Exception {
        photo("a.jpg", 1, 1);
        photo("b.jpg", 1, 0);
        final JSONObject user = userWithBaby("小豆");
        Cloudtree tree = openTree(user);
        // Cuts the network before anything is published.
        network(null);
        publishWords(tree, "先说一句"); // waits in the same batch
        Checkphoto gallery = openGallery(tree);
        pick(gallery, 2);
        Publish publish = next(gallery, Publish.class);
        type(publish, R.id.et_publish, "等网络");
        press(publish, R.id.tv_publish);
        // The waiting record shows on the tree even though nothing has gone up.
        waitFor(tree, "等网络");
        // Idles 2.5 s with no network, then checks the server still has no records.
        idleFor(2500);
        assertEquals(0, feeds(user).length());

        // A connected Wi-Fi network ends the wait: both records, the text one and the two-photo
        // one, upload.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        waitForRecords(user, 2, 2);
        waitFor(tree, "上传完成");
        publishWords(tree, "再说一句");
        // A third record with no photos, published while online, raises the count to 3 and leaves
        // the images at 2.
        waitForRecords(user, 3, 2);
    }

    /** Waits until the server holds count records with images pictures among them. */
    private static void waitForRecords(final JSONObject user, final int count, final int images) throws Exception {
        waitUntil(count + " records on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray list = feeds(user);
                int n = 0;
                for (int i = 0; i < list.length(); i++)
                    n += list.getJSONObject(i).getInt("imageCount");
                // Both counts must match exactly, so extra records or images keep the wait going.
                return list.length() == count && n == images;
            }
        });
    }

    private static void publishWords(Cloudtree tree, String text) throws Exception {
        click(tree, R.id.view_takephoto);
        // The footmark entry opens Publish without any photos, for a text-only record.
        click(tree, R.id.rl_littlefoot_entry);
        Publish words = next(tree, Publish.class);
        type(words, R.id.et_publish, text);
        press(words, R.id.tv_publish);
    }

    @Test
    public void aRecordRefusedByTheServerIsReportedAsFailed() throws Exception {
        photo("a.jpg", 1, 1);
        photo("b.jpg", 1, 0);
        JSONObject user = userWithBaby("小豆");
        Cloudtree tree = openTree(user);
        Checkphoto gallery = openGallery(tree);
        pick(gallery, 2);
        Publish publish = next(gallery, Publish.class);
        // Meanwhile the baby's space is deleted from the user's other phone.
        call("space/delete.json", "auth", user.getString("auth"), "spaceId", user.getString("spaceId"));
        press(publish, R.id.tv_publish);
        // The tree reports one failed record by count.
        waitFor(tree, "1条记录上传失败");
    }
}
