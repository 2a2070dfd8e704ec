/*
 * Checks the exit screen's two app lists against three sources: rows served by a stub server, the
 * static lists held on ExitActivity, and the Top_App and Tools_App tables opened by StartActivity.
 * Each test starts with empty static lists and a freshly launched StartActivity. Some tests also
 * start a server on the port of the apps_server setting. Each test polls the main looper until the
 * lists fill, then checks names, the market link that a row opens, and the stay and exit buttons.
 */
package obnoro.apps.gpstools.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import obnoro.apps.gpstools.MainActivity;
import obnoro.apps.gpstools.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppDetails;
import unnamed.ExitToolsFragment;
import unnamed.TopAppsFragment;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * Set only by serve; it stays null in a test that runs without the server, which stop allows
     * for.
     */
    private StubServer server;

    @Before
    public void launch() {
        // These lists are static and outlive a test, so they are replaced before each one; the
        // second test relies on the top list starting empty when it adds its single entry.
        ExitActivity.topAppList = new ArrayList<AppDetails>();
        ExitActivity.toolsAppList = new ArrayList<AppDetails>();
        // the launcher opens the database and reads the server setting, as on a device
        Robolectric.buildActivity(StartActivity.class).setup();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Writes the given tab-separated rows to a temporary file, one row per line, and serves that
     * file on the setting's port; the file is deleted when the JVM exits.
     */
    private void serve(String... rows) throws Exception {
        Path data = Files.createTempFile("apps", ".tsv");
        data.toFile().deleteOnExit();
        Files.write(data, Arrays.asList(rows));
        String setting = RuntimeEnvironment.getApplication().getString(R.string.apps_server);
        server = StubServer.start(Uri.parse(setting).getPort(), data);
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds in all, running the main looper
     * each round so posted results reach the lists; on timeout it returns silently and leaves the
     * failing to the assertions that follow.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Finds the attached fragment of the given class and uses its root view as the list; that root
     * must be a RecyclerView or the cast fails.
     */
    private static RecyclerView list(ExitActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /**
     * Reads only the rows currently laid out as children, so rows off screen are not counted.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.row_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsEachCategoryFromTheServerAndLeavesOrStays() throws Exception {
        // Two Tools rows and one Top Apps row are served interleaved: each list must take only its
        // own category and keep the served order, Ruler before Level.
        serve("apps\tTools\tRuler\tx.ruler\thttp://127.0.0.1:18081/i.png\tb\t4.1\t500",
                "apps\tTop Apps\tChess\tx.chess\thttp://127.0.0.1:18081/i.png\tb\t4.5\t1000",
                "apps\tTools\tLevel\tx.level\thttp://127.0.0.1:18081/i.png\tb\t3.9\t20");
        final ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        final RecyclerView top = list(activity, TopAppsFragment.class);
        final RecyclerView tools = list(activity, ExitToolsFragment.class);
        // Both counts are awaited, since either list may fill later than the other.
        await(() -> names(top).size() == 1 && names(tools).size() == 2);
        assertEquals(Arrays.asList("Chess"), names(top));
        assertEquals(Arrays.asList("Ruler", "Level"), names(tools));

        // Child 1 of the tools list is Level, so the started intent must view the market page for
        // x.level.
        tools.getChildAt(1).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=x.level", market.getDataString());

        // Stay must lead back to MainActivity; exit is then checked on a second, fresh activity,
        // and pressing it must finish that activity.
        activity.findViewById(R.id.stay).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ExitActivity other = Robolectric.buildActivity(ExitActivity.class).setup().get();
        other.findViewById(R.id.exit).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void listsTheStaticListElseTheTableWithoutTheServer() throws Exception {
        // An entry put in the static top list before launch is shown, while the Top_App row
        // inserted below is not: a non-empty static list wins over the table.
        AppDetails kept = new AppDetails();
        kept.setAppName("Kept");
        ExitActivity.topAppList.add(kept);
        // The bound argument stores the doubled quote literally, so the row holds O''Brien; the
        // screen must show O'Brien, which means the reading side collapses the doubled quote.
        StartActivity.database.execSQL("INSERT INTO Tools_App (name, package, icon, banner, rate, download)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"O''Brien", "x.obrien", "i", "b", "4", "9"});
        StartActivity.database.execSQL("INSERT INTO Top_App (name, package, icon, banner, rate, download)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"Unread", "x.unread", "i", "b", "4", "9"});
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        final RecyclerView tools = list(activity, ExitToolsFragment.class);
        // No server runs in this test, so the tools rows can come only from the Tools_App table.
        await(() -> names(tools).size() == 1);
        assertEquals(Arrays.asList("Kept"), names(list(activity, TopAppsFragment.class)));
        assertEquals(Arrays.asList("O'Brien"), names(tools));
        tools.getChildAt(0).performClick();
        assertEquals("market://details?id=x.obrien", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void categoryWithoutAppsShowsNoRecords() throws Exception {
        // Only a Top Apps row is served, which leaves the Tools category with no apps.
        serve("apps\tTop Apps\tChess\tx.chess\ti\tb\t4.5\t1000");
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is compared exactly, so it must match the app's message character for
        // character.
        assertEquals("Threre is no records...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity, ExitToolsFragment.class).getChildCount());
    }
}
