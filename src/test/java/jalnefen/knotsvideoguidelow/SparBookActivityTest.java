/*
 * Robolectric tests for the knot guide's list activity and its video player. launch() resolves the
 * launch intent through the package manager and sets up SparBookActivity. tap() hands a URL to
 * that activity's WebView client and returns whatever activity it started. play() chains the two
 * to build playVideo from the intent a video link produces. The tests cover language selection,
 * back navigation, link routing, asset pages, playback completion and rotation.
 */
package jalnefen.knotsvideoguidelow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SparBookActivityTest {

	/** Starts the launcher the way the host does, from the manifest's MAIN/LAUNCHER entry. */
	private static SparBookActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest names this class as the launcher, so a manifest change fails
		// here first.
		assertEquals(SparBookActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SparBookActivity.class, launcher).setup().get();
	}

	/** Taps a link through the activity's WebView client; gives the activity started, if any. */
	private static Intent tap(SparBookActivity list, String url, boolean video) {
		// A true result means the activity handled the URL itself, as it does for video links;
		// false leaves the WebView to load the page in place.
		assertEquals(video, shadowOf(list.mWebView).getWebViewClient().shouldOverrideUrlLoading(list.mWebView, url));
		// This returns null when nothing was started, which the plain-page case relies on.
		return shadowOf(list).getNextStartedActivity();
	}

	private static ActivityController<playVideo> play(String video) {
		Intent started = tap(launch(), "file:///android_asset/EN/" + video + ".mp4", true);
		return Robolectric.buildActivity(playVideo.class, started).setup();
	}

	@Test
	public void opensTheListOfTheDeviceLanguage() {
		// Each pair holds a device language and its asset folder: Spanish maps to SP, and an
		// unlisted language such as ja falls back to EN.
		String[][] cases = {{"de", "DE"}, {"ko", "KO"}, {"ru", "RU"}, {"fr", "FR"}, {"it", "IT"},
				{"es", "SP"}, {"ja", "EN"}};
		for (String[] c : cases) {
			// The default locale is set before each launch so that the new activity picks it up.
			Locale.setDefault(new Locale(c[0]));
			assertEquals("file:///android_asset/" + c[1] + "/list.htm", launch().mWebView.getUrl());
		}
	}

	@Test
	public void backClosesTheListAndGoesBackFromOtherPages() {
		SparBookActivity activity = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Other keys, such as volume, are left to the default handling.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The history that the web engine records as the list and then another page load.
		shadowOf(activity.mWebView).pushEntryToHistory(activity.mWebView.getUrl());
		// Two history entries let back step from the other page to the list; with nothing left to
		// go back to, the next back finishes the activity.
		shadowOf(activity.mWebView).pushEntryToHistory("file:///android_asset/EN/other.htm");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		assertEquals("file:///android_asset/EN/list.htm", activity.mWebView.getUrl());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoLinkStartsPlayVideoAndOtherLinksLoadInPlace() {
		SparBookActivity activity = launch();
		Intent started = tap(activity, "file:///android_asset/EN/vid_pal.mp4", true);
		assertEquals(playVideo.class.getName(), started.getComponent().getClassName());
		assertEquals(R.raw.vid_pal, started.getIntExtra("videoId", -1));
		// An unmatched video name still starts playVideo, but its videoId is 0.
		assertEquals(0, tap(activity, "file:///android_asset/EN/vid_unknown.mp4", true).getIntExtra("videoId", -1));
		assertNull(tap(activity, "file:///android_asset/EN/list.htm", false));
	}

	@Test
	public void everyLanguagePageLinksAllVideos() throws Exception {
		SparBookActivity activity = launch();
		for (String lang : new String[] {"DE", "KO", "RU", "FR", "IT", "SP", "EN"}) {
			Set<Integer> ids = new HashSet<>();
			try (InputStream in = activity.getAssets().open(lang + "/list.htm")) {
				// The capture is the relative href ending in .mp4; joined with the language
				// folder, it forms the URL that is tapped.
				Matcher link = Pattern.compile("href=\"([^\"]+\\.mp4)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
				while (link.find())
					ids.add(tap(activity, "file:///android_asset/" + lang + "/" + link.group(1), true).getIntExtra("videoId", 0));
			}
			assertFalse(lang, ids.contains(0));
			assertEquals(lang, R.raw.class.getFields().length, ids.size());
		}
	}

	@Test
	public void playsTheKnotsVideoAndFinishesWhenItCompletes() {
		playVideo activity = play("vid_mast").get();
		ShadowVideoView video = shadowOf(activity.vView);
		// The URI is built from the package name and the raw resource id.
		assertEquals("android.resource://jalnefen.knotsvideoguidelow/" + R.raw.vid_mast, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void turningHidesTitleAndHintInLandscapeWithoutRestart() {
		ActivityController<playVideo> controller = play("vid_pal");
		playVideo activity = controller.get();
		// The title bar is the parent of the platform title view, so that parent is the view whose
		// visibility changes.
		View title = (View) activity.findViewById(android.R.id.title).getParent();
		View hint = activity.findViewById(R.id.txtRotateMessage);

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// Seeing the same instance shows that the rotation was handled without recreating the
		// activity.
		assertSame(activity, controller.get());
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.INVISIBLE, hint.getVisibility());

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, hint.getVisibility());
	}
}
