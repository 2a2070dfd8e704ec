/*
 * Starts the web screen with a "UriLink" extra and checks, through Robolectric's WebView shadow,
 * that this exact link is the last URL it loaded.
 */
package obnoro.apps.gpstools.speedmo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnoro.apps.gpstools.R;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsUriLink() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("UriLink", "http://localhost/speedometer-help");
        // setup runs the activity through create, start and resume, so the load has been requested
        // before the shadow is asked. The shadow only records the URL, so the localhost address is
        // never fetched.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals("http://localhost/speedometer-help",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
