/*
 * Shows the web page whose address arrives in the "UriLink" intent extra, with JavaScript and zoom
 * enabled, and reports loading in the window's progress bar.
 */
package obnoro.apps.gpstools.speedmo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import obnoro.apps.gpstools.R;

public class WebActivity extends Activity {

	private String uriLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must be called before setContentView, so it comes first after super.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		uriLink = getIntent().getStringExtra("UriLink");
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// WebView reports progress from 0 to 100 while the window bar spans 0 to 10000, so
				// 50 becomes 5000.
				setProgress(progress * 100);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(uriLink);
	}
}
