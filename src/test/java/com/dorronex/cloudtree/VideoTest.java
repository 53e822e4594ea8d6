/*
 * Drives the app under Robolectric through its video paths: recording in the tree's recorder,
 * picking from a fake gallery, trimming, posting to the server and playing back, plus a photo
 * taken on the recorder and an oversized file that is refused. device() runs before every test; it
 * maps external storage to AppConst.SDPATH, pauses the Choreographer and sends a connectivity
 * broadcast. The gallery tests register Media under the media store authority and fill it through
 * galleryVideo, which also feeds ShadowMediaMetadataRetriever. Each flow starts with openTree,
 * moves between activities with next and polls with waitUntil, then checks toasts, started
 * intents, view text and the server's feed list.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.CheckVideoNew;
import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.EditPhotoActivity;
import com.dorronex.cloudtree.activities.Publish;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.activities.qiniu_media.VideoEditActivity;
import com.dorronex.cloudtree.activities.qiniu_media.VideoRecordActivity;
import com.dorronex.cloudtree.activities.qiniu_media.VideoTrimActivity;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.SingleVideoEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** Recording, trimming, posting and playing video. */
public class VideoTest extends AppDriver {

    /** The phone's media store as far as the video picker reads it: the rows put in. */
    public static class Media extends ContentProvider {
        /**
         * The order matters: index 0 is the _ID that insert numbers itself, and every later column
         * is copied from ContentValues by this name and returned by query in this order.
         */
        static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
        /**
         * Rows are kept in insertion order, and nothing removes them, since delete and update
         * change nothing.
         */
        private final List<Object[]> mRows = new ArrayList<Object[]>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Projection, selection, args and sort order are all ignored, so every query returns every
         * inserted row with all COLUMNS, including rows whose file does not exist.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : mRows)
                cursor.addRow(row);
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            Object[] row = new Object[COLUMNS.length];
            // The _ID is the 1-based position: the first insert gets 1 and the third gets 3.
            row[0] = mRows.size() + 1;
            for (int i = 1; i < COLUMNS.length; i++)
                row[i] = values.get(COLUMNS[i]);
            mRows.add(row);
            // After the add, the size equals the new row's _ID, so the third insert returns a URI
            // ending in /3.
            return ContentUris.withAppendedId(uri, mRows.size());
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The device as a phone has it: one external storage for the process (the app keeps its folders
     * in AppConst, FileProvider its roots), public folders on it, a network up.
     */
    @Before
    public void device() {
        // Both the storage root and the public directory root point at the app's own folder, so
        // gallery files made under DIRECTORY_DCIM land beneath AppConst.SDPATH.
        File sd = new File(AppConst.SDPATH);
        sd.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath());
        // Frames run as the clock moves (waitUntil, idleFor), so a screen that animates without end
        // (the trim preview loops its video) does not hold idle() forever.
        ShadowChoreographer.setPaused(true);
        // The broadcast is sticky, so a receiver that registers after this line still gets it when
        // it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the app as the user with a baby, in the baby's tree. */
    private static Cloudtree openTree(JSONObject user, final String baby) throws Exception {
        storeLogin(user);
        // setup() takes the splash screen through create, start and resume before next follows it
        // to the tree.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Cloudtree tree = next(splash, Cloudtree.class);
        // The title view can be missing before layout, so a null view counts as not ready yet, not
        // as a failure.
        waitUntil("the baby's tree", new Callable<Boolean>() {
            public Boolean call() {
                TextView title = (TextView) tree.findViewById(R.id.tv_main_title);
                return title != null && title.getText().toString().contains(baby);
            }
        });
        return tree;
    }

    /** Opens the recorder from the tree's camera entry. */
    private static VideoRecordActivity openRecorder(Cloudtree tree) throws Exception {
        // The camera entry is tapped only after view_takephoto has been tapped.
        click(tree, R.id.view_takephoto);
        click(tree, R.id.rl_camera_entry);
        final VideoRecordActivity rec = next(tree, VideoRecordActivity.class);
        // Waiting for cb_record to be enabled keeps the tests' later clicks on it from landing on
        // a disabled button.
        waitUntil("the camera", new Callable<Boolean>() {
            public Boolean call() {
                return rec.findViewById(R.id.cb_record).isEnabled();
            }
        });
        return rec;
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so a later next on the same activity can
     * still take it.
     */
    private static Callable<Boolean> started(final Activity from) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    /** Taps 完成 on the trim screen and follows VideoEditActivity back to the screen that gets the video. */
    private static <T extends Activity> T trimAndHandBack(VideoTrimActivity trim, Activity receiver, Class<T> type) throws Exception {
        // The trim screen must still be open here; its finishing afterwards shows that the
        // hand-back closed it.
        assertFalse(trim.isFinishing());
        viewWithText(trim.getWindow().getDecorView(), "完成").performClick();
        // The order is needed: first wait for trim to start VideoEditActivity and take that start
        // with next, then wait for the receiver to start the screen that is returned as T.
        waitUntil("the trimmed video", started(trim));
        next(trim, VideoEditActivity.class);
        waitUntil("the video handed back", started(receiver));
        assertTrue(trim.isFinishing());
        return next(receiver, type);
    }

    /** The view is in a list that has drawn its latest data. */
    /** Views with the id under v: a row's change animation shows its old and new views at once. */
    private static int count(View v, int id) {
        // Counts v itself plus all its descendants; a list row in the middle of a change animation
        // that holds both an old and a new view_play gives 2.
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                n += count(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    private static boolean drawn(View v) {
        // Walks up the parents to the nearest RecyclerView; a view that is in no list ends at null
        // and counts as not drawn.
        while (v != null && !(v instanceof RecyclerView))
            v = (View) v.getParent();
        // The view counts as drawn only when the list has no pending adapter updates and no layout
        // requested.
        return v != null && !((RecyclerView) v).hasPendingAdapterUpdates() && !v.isLayoutRequested();
    }

    /**
     * A depth-first search that returns the first match in child order; the text must match
     * exactly, so "00:08" does not match a longer label.
     */
    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static byte[] bytes(String path) throws Exception {
        return bytes(new FileInputStream(path));
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        // Reads in 64 KiB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Waits until the user's record has its video on the server; returns the video's URL. */
    private static String postedVideo(final JSONObject user) throws Exception {
        // A one-element array, because the anonymous Callable can only capture final locals: the
        // poll writes the URL and the method reads it afterwards.
        final String[] url = new String[1];
        waitUntil("the video on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Every poll fetches the feed list again with the user's auth and spaceId.
                JSONArray feeds = AppDriver.call("feed/list.json", "auth", user.getString("auth"),
                        "spaceId", "" + user.getLong("spaceId")).getJSONArray("list");
                // The loop keeps overwriting, so if several feeds have one video, the last one in
                // the list gives the URL.
                for (int i = 0; i < feeds.length(); i++)
                    if (feeds.getJSONObject(i).optInt("videoCount") == 1)
                        url[0] = feeds.getJSONObject(i).getString("Fvideo");
                return url[0] != null;
            }
        });
        return url[0];
    }

    @Test
    public void recordedVideoIsTrimmedPostedAndPlayedFromTheTree() throws Exception {
        final JSONObject user = userWithBaby("录录");
        final Cloudtree tree = openTree(user, "录录");
        final VideoRecordActivity rec = openRecorder(tree);
        // a 3 s section, too short to go on with; then one that the 60 s limit ends and goes on from
        click(rec, R.id.cb_record);
        // idleFor moves the main looper's clock 3 s forward and runs the recorder's timers as if
        // that time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(rec, R.id.cb_record);
        assertFalse(rec.findViewById(R.id.concat).isEnabled());
        click(rec, R.id.cb_record);
        // 3 s already recorded plus 58 s passes the 60 s total, so the recorder stops on its own,
        // shows the toast and opens the trim screen without another tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("已达到拍摄总时长", ShadowToast.getTextOfLatestToast());
        waitUntil("the trim screen", started(rec));
        VideoTrimActivity trim = next(rec, VideoTrimActivity.class);
        final Publish publish = trimAndHandBack(trim, tree, Publish.class);
        // The recorder closes once the trimmed video reaches Publish.
        assertTrue(rec.isFinishing());
        type(publish, R.id.et_publish, "第一段视频");
        click(publish, R.id.tv_publish);

        final String url = postedVideo(user);
        // Passing url as the message shows the actual URL if the check fails.
        assertTrue(url, url.startsWith(BASE_URL + "files/"));
        waitUntil("the record in the tree with its video", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View play = tree.findViewById(R.id.view_play);
                // There must be exactly one view_play in the window and its list must be drawn;
                // otherwise the tag could belong to a row that is still animating or stale.
                if (play == null || play.getTag() == null || !drawn(play)
                        || count(tree.getWindow().getDecorView(), R.id.view_play) != 1)
                    return false;
                // the feed that the drawn row's play button is bound to
                Field bound = play.getTag().getClass().getDeclaredField("entity");
                bound.setAccessible(true);
                FeedListEntity feed = (FeedListEntity) bound.get(play.getTag());
                return feed != null && feed.getVideoCount() == 1 && url.equals(feed.getVideoList().get(0).getVideo())
                        && "第一段视频".equals(feed.getText());
            }
        });

        // the record's video plays; the platform reads its 60 s from the served file
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        click(tree, R.id.view_play);
        final VideoPlayer player = next(tree, VideoPlayer.class);
        // The player gets the feed's URL as the videoUrl extra.
        assertEquals(url, player.getIntent().getStringExtra("videoUrl"));
        waitUntil("the video playing", new Callable<Boolean>() {
            public Boolean call() {
                // The elapsed label reaching "00:01" shows that playback has moved past its start.
                return "00:01".equals(((TextView) player.findViewById(R.id.play_oldtime)).getText().toString());
            }
        });
        // The 60000 ms duration given above is shown as "01:00".
        assertEquals("01:00", ((TextView) player.findViewById(R.id.play_alltime)).getText().toString());
        // From the tree the confirm button stays hidden; the picker case in the last test expects
        // it to be visible.
        assertEquals(View.GONE, player.findViewById(R.id.play_ok).getVisibility());
    }

    /** A video in the phone's gallery: its file, its media store row and what the platform reads of it. */
    private static String galleryVideo(String name, int seconds, int size) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        // A size of 0 writes no file, which gives a media store row whose file is missing, as used
        // for gone.mp4.
        if (size > 0) {
            byte[] data = new byte[size];
            // Seeding Random with the size makes the content the same on every run for a given
            // size.
            new Random(size).nextBytes(data);
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.TITLE, name);
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        // For a file that was never written, length() is 0.
        row.put(MediaStore.Video.Media.SIZE, file.length());
        // Stored in milliseconds: 8 s becomes 8000, which the picker shows as "00:08".
        row.put(MediaStore.Video.Media.DURATION, seconds * 1000);
        // DATE_MODIFIED is in seconds since the epoch, so milliseconds are divided by 1000.
        row.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        // a phone camera's 8 Mbit/s: above the 3.6 Mbit/s that the trim screen passes untranscoded
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000");
        return file.getPath();
    }

    /** Taps the thumbnail whose length label reads label. */
    private static void tapVideo(Activity picker, String label) {
        View time = viewWithText(picker.getWindow().getDecorView(), label);
        assertNotNull(label, time);
        // The thumbnail is taken to be the sibling just before the length label in the same
        // parent; a change to the picker's grid cell layout breaks this.
        ViewGroup grid = (ViewGroup) time.getParent();
        grid.getChildAt(grid.indexOfChild(time) - 1).performClick();
        // idle runs the work posted by the click, such as a toast or an activity start, before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedLocalVideoOfFiveSecondsOrMoreIsTranscodedAndPosted() throws Exception {
        // Registering Media under MediaStore.AUTHORITY sends the picker's media store queries to
        // the rows added by galleryVideo.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 5 << 20 is 5,242,880 bytes, the 5 MB that the upload comment below relies on.
        String clip = galleryVideo("clip.mp4", 8, 5 << 20);
        // 3 s is below the picker's 5 s minimum.
        galleryVideo("short.mp4", 3, 1000);
        // Size 0 leaves no file on disk behind this row.
        galleryVideo("gone.mp4", 9, 0);
        final JSONObject user = userWithBaby("选选");
        Cloudtree tree = openTree(user, "选选");
        VideoRecordActivity rec = openRecorder(tree);
        click(rec, R.id.video_bdsp);
        final CheckVideoNew picker = next(rec, CheckVideoNew.class);
        waitUntil("the gallery's videos", new Callable<Boolean>() {
            public Boolean call() {
                return viewWithText(picker.getWindow().getDecorView(), "00:08") != null;
            }
        });
        tapVideo(picker, "00:03");
        assertEquals("视频长度不能小于5秒~", ShadowToast.getTextOfLatestToast());
        tapVideo(picker, "00:09");
        assertEquals("改视频文件已被删除", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may open another screen.
        assertTrue(shadowOf(picker).peekNextStartedActivity() == null);

        tapVideo(picker, "00:08");
        VideoTrimActivity trim = next(picker, VideoTrimActivity.class);
        Publish publish = trimAndHandBack(trim, tree, Publish.class);
        assertTrue(picker.isFinishing());
        assertTrue(rec.isFinishing());
        assertEquals(3, publish.getIntent().getIntExtra("feedType", 0));
        FilePathEntity video = ((ArrayList<FilePathEntity>) publish.getIntent().getSerializableExtra("pickList")).get(0);
        assertTrue(video.isVideo());
        // The handed-back path is a separate file whose name starts with transcode_, and its bytes
        // must still match the gallery clip exactly.
        assertTrue(video.getPath(), new File(video.getPath()).getName().startsWith("transcode_"));
        assertArrayEquals(bytes(clip), bytes(video.getPath()));
        // 5 MB: above the SDK's 4 MB form-upload limit, so it goes up in blocks
        click(publish, R.id.tv_publish);
        String url = postedVideo(user);
        // The served file must match the clip byte for byte after the block upload.
        assertArrayEquals(bytes(clip), bytes(new URL(url).openStream()));
    }

    @Test
    public void aVideoOver100MIsNotPosted() throws Exception {
        Cloudtree tree = openTree(userWithBaby("大大"), "大大");
        VideoRecordActivity rec = openRecorder(tree);
        File big = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "big.mp4");
        big.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(big, "rw");
        // 110L << 20 is 115,343,360 bytes, over 100 MB; setLength makes the file that size without
        // writing any data.
        out.setLength(110L << 20);
        out.close();
        // what the trim screen hands back
        VideoEditActivity.start(rec, big.getPath(), AppConst.FROM_INDEX, 3);
        next(rec, VideoEditActivity.class);
        waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "不能上传超过100M的视频!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // getNextStartedActivity returns null, so the tree started no screen for the refused
        // video.
        assertNull(shadowOf(tree).getNextStartedActivity());
    }

    @Test
    public void photoTakenOnTheRecorderGoesOnToPhotoEditing() throws Exception {
        final VideoRecordActivity rec = openRecorder(openTree(userWithBaby("拍拍"), "拍拍"));
        // After img_textView is tapped, the cb_record tap below is expected to leave a photo,
        // which the wait checks through img_textView_show.
        click(rec, R.id.img_textView);
        click(rec, R.id.cb_record);
        waitUntil("the photo taken", new Callable<Boolean>() {
            public Boolean call() {
                return rec.findViewById(R.id.img_textView_show).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, rec.findViewById(R.id.qh_switch).getVisibility());
        click(rec, R.id.xiayibu);
        EditPhotoActivity edit = next(rec, EditPhotoActivity.class);
        FilePathEntity photo = ((ArrayList<FilePathEntity>) edit.getIntent().getSerializableExtra("pickList")).get(0);
        // The photo must be a .jpg file that exists with content.
        assertTrue(photo.getPath(), photo.getPath().endsWith(".jpg") && new File(photo.getPath()).length() > 0);
    }

    @Test
    public void videoPickedInThePlayerIsConfirmedOrCancelled() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String clip = galleryVideo("clip.mp4", 8, 1000);
        Cloudtree tree = openTree(userWithBaby("看看"), "看看");
        click(tree, R.id.view_takephoto);
        click(tree, R.id.rl_video_entry);
        final CheckVideoNew picker = next(tree, CheckVideoNew.class);
        waitUntil("the gallery's videos", new Callable<Boolean>() {
            public Boolean call() {
                return viewWithText(picker.getWindow().getDecorView(), "00:08") != null;
            }
        });
        // what CheckVideoNew does with a tapped video below Android 4.3
        SingleVideoEntity video = new SingleVideoEntity();
        video.path = clip;
        video.duration = 8;
        // Runs twice: first with confirm 1, which taps play_ok, then with confirm 0, which taps
        // play_close.
        for (int confirm = 1; confirm >= 0; confirm--) {
            VideoPlayer.startActivityForResult(picker, video, 2);
            VideoPlayer player = next(picker, VideoPlayer.class);
            // Opened from the picker, the player shows play_ok in both runs.
            assertEquals(View.VISIBLE, player.findViewById(R.id.play_ok).getVisibility());
            click(player, confirm == 1 ? R.id.play_ok : R.id.play_close);
            assertTrue(player.isFinishing());
            Intent result = shadowOf(player).getResultIntent();
            // The cancel extra is false after play_ok and true after play_close.
            assertEquals(confirm == 0, result.getBooleanExtra("cancel", false));
            if (confirm == 1)
                assertEquals(clip, ((SingleVideoEntity) result.getSerializableExtra("video")).path);
        }
    }
}
