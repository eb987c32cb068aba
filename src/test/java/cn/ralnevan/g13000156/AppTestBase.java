package cn.ralnevan.g13000156;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import cn.ralnevan.g13000156.util.MusicManager;
import cn.ralnevan.g13000156.widgets.WGFWebView;

import gameserver.GameServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the game server stand-in and plays the host's part: the main looper, media info for
 * MediaPlayer and the web engine's page-load callbacks.
 */
public abstract class AppTestBase {

	protected GameServer server;
	protected ActivityController<AppMainActivity> controller;
	protected AppMainActivity activity;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(GameServer.PORT);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the app as its launcher does; with the server up, waits for the top page. */
	protected AppMainActivity launch() throws Exception {
		controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		activity = controller.get();
		shadowOf(webView()).performSuccessfulPageLoadClientCallbacks();
		if (server != null) {
			waitFor(() -> loadedUrl() != null);
		}
		return activity;
	}

	protected WGFWebView webView() {
		return activity.getGameViewController().getWebView();
	}

	protected ShadowWebView shadowWebView() {
		return shadowOf(webView());
	}

	protected String loadedUrl() {
		ShadowWebView.LoadDataWithBaseURL data = shadowWebView().getLastLoadDataWithBaseURL();
		return data == null ? null : data.baseUrl;
	}

	protected String loadedPage() {
		return shadowWebView().getLastLoadDataWithBaseURL().data;
	}

	/** Loads a game page through the web view and waits until it is shown. */
	protected void loadAndWait(String url) throws Exception {
		activity.getGameViewController().loadURL(url);
		waitFor(() -> url.equals(loadedUrl()));
	}

	protected static MediaPlayer music() throws Exception {
		java.lang.reflect.Field field = MusicManager.class.getDeclaredField("music");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most. Messages are run as
	 * soon as they are posted, as a device's looper does: the HTTP library holds its response
	 * handlers only weakly once a request is done.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).poll(100);
		}
	}
}
