/*
 * Shows a localized HTML list of knot videos from the app's assets in a WebView and hands each
 * tapped .mp4 link to playVideo. onCreate configures the WebView, sets its initial zoom from the
 * screen width, picks an asset folder from the device language and installs
 * VideoLinkWebViewClient. onKeyDown maps the back key onto the WebView's page history.
 */
package jalnefen.knotsvideoguidelow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class SparBookActivity extends Activity {
   
	public WebView 	mWebView;
	public Context 	mContext;
	public MediaPlayer mMediaPlayer;
	public String TAG ="WEBVIEW";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		        setContentView(R.layout.main);
	
		
		// Kept so the inner WebViewClient can build intents with this activity as their context.
		mContext = this;
				
		mWebView = findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		String packageName = "jalnefen.knotsvideoguidelow";
		// WebView database storage goes under the app's private data directory.
		mWebView.getSettings().setDatabasePath("/data/data/"+ packageName +"/databases");
		mWebView.setKeepScreenOn(true);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// The initial scale is a percentage that fits a 500-pixel-wide page to the screen. For
		// example, a width of 1080 gives 1080/500 = 2.16, times 100 = 216, so the page opens at
		// 216%.
		double val = (double)width/500;
		val = val * 100d;
		int scale = (int)val;
		Log.e("SCALE", "scale: "+ scale+ " width: "+width);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.setPadding(0, 0, 0, 0);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setInitialScale(scale);
		
		
		//Sprache
		String mylang = "EN";
		// EN is the fallback, and at most one of these checks can match the language code. Spanish
		// maps to the folder name SP, not ES.
		if(Locale.getDefault().getLanguage().equals("de"))
			mylang = "DE";
		
		if(Locale.getDefault().getLanguage().equals("ko"))
			mylang = "KO";
		
		if(Locale.getDefault().getLanguage().equals("ru"))
			mylang = "RU";
		
		if(Locale.getDefault().getLanguage().equals("fr"))
			mylang = "FR";
		
		if(Locale.getDefault().getLanguage().equals("it"))
			mylang = "IT";
		
		if(Locale.getDefault().getLanguage().equals("es"))
			mylang = "SP";
		
		Log.e("Sprache:", Locale.getDefault().getLanguage() + "-->" + mylang);
		
		mWebView.loadUrl("file:///android_asset/"+ mylang + "/list.htm");
		mWebView.setWebViewClient(new VideoLinkWebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the list page, back closes the activity. Elsewhere it steps back one page and clears
		// the history, so the next back press finds nothing to go back to and finishes. Returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mWebView.getUrl().contains("list.htm"))
				super.finish();
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				mWebView.clearHistory();
			} else {
				super.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Intercepts only links ending in .mp4. Any other URL returns false, so the WebView loads it
	 * as usual.
	 */
	private class VideoLinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			boolean result =  false;
			Log.e(TAG, "url: "+ url);
			if(url.endsWith(".mp4"))
			{
				result = true;
				// The raw resource name runs from the first "vid" up to ".mp4", so a link ending
				// in vid7.mp4 gives "vid7". Its raw resource id is sent as the videoId extra, and
				// getIdentifier returns 0 if no such resource exists.
				int start = url.indexOf("vid");
				int ende = url.indexOf(".mp4");
				String name = url.substring(start, ende);
				int id = getResources().getIdentifier(name, "raw", getApplicationContext().getPackageName());
				Intent i = new Intent(mContext, playVideo.class);
				i.putExtra("videoId", id);
				startActivity(i);
				
			}
			
			return result;
		}
	}
}
