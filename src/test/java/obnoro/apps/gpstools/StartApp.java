/*
 * Drives a launch under Robolectric with native graphics. A stub server is started on the port of
 * the apps_server setting, the manifest's launch intent becomes a live activity, and the intent
 * that activity starts is opened the same way. The result is rendered into a PNG. The server is
 * stopped whether or not any step fails.
 */
package obnoro.apps.gpstools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start command (not a test; run only with -Dtest=StartApp): the host's part of a
 * launch. With the apps server running on stubs/server/apps.tsv, it starts the launcher activity
 * that the manifest names, then the screen that one opens, and writes that home screen's picture
 * to the file of -Dshot (target/home.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Resolves the intent's component class by name and drives it through create, start and resume
     * with that same intent, so the activity sees its launch extras; a component that is not an
     * Activity makes asSubclass throw ClassCastException.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the port of the configured server URL is taken, so the stub answers on whatever
        // port the app's own setting names.
        int port = Uri.parse(app.getString(R.string.apps_server)).getPort();
        StubServer server = StubServer.start(port, Paths.get("stubs/server/apps.tsv"));
        try {
            Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // The launcher must start an activity; if it starts none, getNextStartedActivity
            // returns null and open fails on it.
            Activity home = open(shadowOf(launcher).getNextStartedActivity());
            // Running the main looper's queued tasks lets posted work and pending layout finish
            // before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = home.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a width or height of zero would
            // make createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/home.png"))) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
