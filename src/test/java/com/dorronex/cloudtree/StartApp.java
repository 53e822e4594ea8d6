/*
 * Runs the app's start outside a test suite. main picks one of two JUnit classes by CPU
 * architecture and exits with 0 on success or 1 on any failure. Listed builds SplashActivity,
 * builds the activity it started, and prints that screen's visible view tree through dump. Drawn
 * inherits that test under native graphics mode and, since draws() returns true, also renders the
 * decor view to a PNG.
 */
package com.dorronex.cloudtree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would (mvn -q test-compile exec:java): the backend stand-in, then the
 * launcher under Robolectric; follows where it routes, prints the view tree of the screen shown
 * and writes target/screenshots/start.png where native graphics exist (Linux x86_64).
 */
public class StartApp {
    public static void main(String[] args) {
        String arch = System.getProperty("os.arch");
        // Native graphics are used only when the JVM reports x86_64 as amd64 or x86_64; on
        // aarch64, for example, Listed runs instead.
        boolean nativeGraphics = "amd64".equals(arch) || "x86_64".equals(arch);
        Result r = JUnitCore.runClasses(nativeGraphics ? Drawn.class : Listed.class);
        for (Failure f : r.getFailures())
            System.err.println(f.getTrace());
        // Each failure's trace is printed first, and the exit status tells a calling script the
        // outcome.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The start with native graphics: view tree and PNG. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Drawn extends Listed {
        /**
         * Drawn keeps Listed's runner and test; this override is the only difference.
         */
        @Override
        boolean draws() {
            return true;
        }
    }

    /** The start with Robolectric's default graphics: view tree only. */
    @RunWith(AppRunner.class)
    public static class Listed {
        boolean draws() {
            return false;
        }

        @Test
        public void start() throws Exception {
            System.out.println("backend stand-in at " + AppDriver.BASE_URL);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Idling the main looper lets the splash do its routing before its started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric only records the started intent, so the target activity is built by
            // class name with that intent.
            Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Gives the shown screen time for its asynchronous loading before its tree is printed.
            AppDriver.idleFor(2000);
            System.out.println("screen: " + shown.getClass().getName());
            View root = shown.getWindow().getDecorView();
            dump(root, "");
            if (draws()) {
                // The bitmap takes the laid-out decor view's size; ARGB_8888 keeps full color and
                // alpha.
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                File out = new File("target/screenshots/start.png");
                // mkdirs creates target/screenshots if absent and is harmless when it exists.
                out.getParentFile().mkdirs();
                FileOutputStream os = new FileOutputStream(out);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                System.out.println("wrote " + out + " " + bmp.getWidth() + "x" + bmp.getHeight());
            }
        }
    }

    /**
     * Prints depth-first, two spaces per level; a view that is not VISIBLE is skipped together
     * with its whole subtree.
     */
    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        try {
            // Only positive ids are looked up; an id with no resource entry throws, and the view
            // is then printed without a name.
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
