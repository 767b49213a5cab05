/*
 * Starts the app under Robolectric the way a launcher would, then saves a picture of it. start
 * resolves this package's LAUNCHER activity from the manifest, builds it, and waits for the
 * SplashActivity it opens to finish. It then settles and draws the launcher's window to a PNG
 * through write. The output path comes from the screenshot system property, or
 * target/screenshots/home.png when that is unset.
 */
package com.lz.localgamewxcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lz.localgamewxcs.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The app's start (not a test: its name doesn't end in Test): `mvn -q -Pstart test`.
 * Starts the backend replacement and the LAUNCHER activity of the manifest, lets the splash end,
 * and writes a screenshot of the home tab to target/screenshots/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Restricting the query to this package keeps found to the app's own activities; an empty
        // result would make the get(0) below throw.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The activity class is loaded from the resolved ActivityInfo name, so the run follows
        // whichever activity the manifest marks as launcher; the unchecked cast is why the method
        // suppresses the warning.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup takes the activity through create, start and resume and makes it visible, which is
        // what leads to the splash being started.
        Activity launcher = Robolectric.buildActivity(cls, main).setup().get();
        SplashActivity splash = next(SplashActivity.class);
        waitUntil("the splash to end", () -> {
            // Each poll first moves the clock on by 500 ms, so the splash's timed work can run
            // before isFinishing is checked.
            later(500);
            return splash.isFinishing();
        });
        settle();
        File out = new File(System.getProperty("screenshot", "target/screenshots/home.png"));
        write(launcher.getWindow().getDecorView(), out);
        System.out.println("Started " + cls.getName() + " against " + mServer.getBaseUrl() + ", screenshot: " + out.getAbsolutePath());
    }

    static void write(View view, File out) throws Exception {
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The parent folders are made first so the stream does not fail when target/screenshots
        // does not exist; the mkdirs result is not checked.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
