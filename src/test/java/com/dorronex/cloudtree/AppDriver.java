package com.dorronex.cloudtree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app under Robolectric against the backend stand-in (see AppRunner).
 */
@RunWith(AppRunner.class)
public abstract class AppDriver {
    static final String BASE_URL = System.getProperty("cloudtree.baseUrl");

    private final List<Activity> mScreens = new ArrayList<Activity>();

    /** Notes each screen the test opens; -Dcloudtree.log=true prints the app's log. */
    @Before
    public void trackScreens() {
        if (Boolean.getBoolean("cloudtree.log")) {
            ShadowLog.stream = System.out;
            LogUtil.LOG_DEBUG = true;
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { mScreens.add(a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /**
     * Closes the test's screens, and drops the local broadcaster and event bus the app keeps in
     * statics: nothing left from an earlier test of this JVM may answer this one's broadcasts.
     */
    @After
    public void forgetScreens() throws Exception {
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            Activity a = mScreens.get(i);
            if (a.isDestroyed())
                continue;
            try {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
            } catch (RuntimeException closedAlready) {
            }
            if (a.getWindow().getDecorView().isAttachedToWindow())
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
        }
        for (Object[] f : new Object[][]{{LocalBroadcast.class, "localBroadcast"},
                {LocalBroadcastManager.class, "mInstance"}, {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static int sPhone = (int) (System.nanoTime() % 100000);

    /** A phone number no other test in this JVM uses. */
    static String newPhone() {
        return "1380" + String.format("%07d", ++sPhone);
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds; the
     * app's calls answer on other threads.
     */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A form post to the stand-in as another phone would send it; fields are name, value pairs. */
    static JSONObject call(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return new JSONObject(read(c.getInputStream()));
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            bytes.write(buf, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    /** The last code the SMS gateway delivered to the phone. */
    static String smsCode(String phone) throws Exception {
        return new JSONObject(read(new URL(BASE_URL + "sms/inbox?phone=" + phone).openStream())).getString("code");
    }

    /** A user that another phone signs up: returns the session login answer (auth, uid). */
    static JSONObject signUp(String phone) throws Exception {
        call("sms/logincode.json", "phone", phone, "sign", "x");
        return call("session/login/phone.json", "phone", phone, "code", smsCode(phone));
    }

    /** A user with a baby space, as the server knows them: auth, uid and spaceId. */
    static JSONObject userWithBaby(String babyName) throws Exception {
        JSONObject user = signUp(newPhone());
        JSONObject space = call("space/create.json", "auth", user.getString("auth"), "name", babyName,
                "birthday", "2025-06-01", "gender", "1", "relationId", "2", "relationName", "妈妈");
        user.put("spaceId", space.getLong("spaceId"));
        return user;
    }

    /** What a finished login leaves on this phone: the next start goes in as that user. */
    static void storeLogin(JSONObject user) throws Exception {
        SharePreferencesUtil.setAuth(user.getString("auth"));
        SharePreferencesUtil.setUserId(user.getLong("uid"));
        SharePreferencesUtil.setHasRecode(user.has("spaceId"));
        if (user.has("spaceId"))
            SharePreferencesUtil.setSpaceId(user.getLong("spaceId"));
    }

    /** Builds the activity that from started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view once the screen shows it (some come with the screen's first page of data). */
    static void click(final Activity activity, final int id) throws Exception {
        waitUntil("a view to click", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
