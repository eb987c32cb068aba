/*
 * Base for the Robolectric tests: each test gets a fresh GameServer, launches AppMainActivity
 * through launch(), then steers it with the helpers and checks the web view, cookies, dialogs and
 * music player. All waiting runs the main looper on the test thread, so callbacks happen only
 * inside waitFor, settle or idle(). serverDown and silentServer replace the server for failure
 * cases, and answer() feeds replies to a silent server one request at a time.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import cn.ralnevan.g13000156.util.MusicManager;
import cn.ralnevan.g13000156.widgets.WGFWebView;

import gameserver.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.apache.http.cookie.Cookie;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the game server stand-in and plays the host's part: the main looper, media info for
 * MediaPlayer and the web engine's page-load callbacks.
 */
public abstract class AppTestBase {

	/**
	 * Null after serverDown or silentServer; stopServer and launch check for that.
	 */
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

	/** Takes the game server stand-in away: connections are refused. */
	protected void serverDown() {
		server.stop();
		server = null;
	}

	/** Puts a server that takes connections and never answers in the stand-in's place. */
	protected ServerSocket silentServer() throws Exception {
		serverDown();
		// Takes the GameServer port, so the app's requests connect here and then hang until
		// answer() replies or the test closes the connection; backlog 5, bound to localhost.
		return new ServerSocket(GameServer.PORT, 5, InetAddress.getByName("localhost"));
	}

	/** Takes the next request on the silent server, reads it whole and answers with the body. */
	protected static void answer(ServerSocket silent, String body) throws Exception {
		// accept waits ten seconds at most, then throws SocketTimeoutException.
		silent.setSoTimeout(10000);
		try (Socket connection = silent.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			int length = 0;
			for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
				if (line.toLowerCase().startsWith("content-length:")) {
					// "content-length:" is 15 characters, so the number starts at index 15.
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			// The request body is read and dropped, so the reply goes out only after the whole
			// request has arrived.
			for (int i = 0; i < length; i++) {
				in.read();
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			OutputStream out = connection.getOutputStream();
			// Content-Length counts UTF-8 bytes, not characters; Connection: close tells the
			// client not to reuse the socket.
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: " + bytes.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(bytes);
			out.flush();
		}
	}

	/** Starts the app as its launcher does; with the server up, waits for the top page. */
	protected AppMainActivity launch() throws Exception {
		// The stand-in answers under its lock, so the login's answers wait until the activity is
		// up and the looper is free to take them at once, as a device's would.
		synchronized (server != null ? server : this) {
			// With the server down there is nothing to hold, so this object is locked instead and
			// setup runs unblocked.
			controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		}
		activity = controller.get();
		// Reports a finished load to the web view's client, as a real engine would after setup.
		shadowOf(webView()).performSuccessfulPageLoadClientCallbacks();
		if (server != null) {
			// With no server the login fails instead, so those tests wait for the dialog
			// themselves.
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

	/** A link tapped in the page: the web engine asks the client first. */
	protected boolean tapLink(String url) {
		// Returns what the client answers, true when it handles the URL itself.
		return activity.getGameViewController().getWebViewClient().shouldOverrideUrlLoading(webView(), url);
	}

	protected void clickAndWait(View button, String url) throws Exception {
		button.performClick();
		waitFor(() -> url.equals(loadedUrl()));
	}

	protected String cookie(String name) {
		for (Cookie cookie : activity.getCookieStore().getCookies()) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}

	/** Makes the session older than the 50 minutes after which it is made again. */
	protected void expireSession() throws Exception {
		java.lang.reflect.Field field = LoginSessionHandler.class.getDeclaredField("sessionTimeStamp");
		field.setAccessible(true);
		// Date(0) is the epoch, so any age check on the session sees it as long expired.
		field.set(activity.getLoginSessionHandler(), new java.util.Date(0));
	}

	protected static String url(int index) {
		return AppConfig.getCustomButtonURL(index);
	}

	protected static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String messageOf(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static MediaPlayer music() throws Exception {
		java.lang.reflect.Field field = MusicManager.class.getDeclaredField("music");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a message to the main looper, for the given time at most. */
	private static void poll(long millis) {
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		// Returns when a message arrives or millis pass; the next idle() runs what is due.
		looper.poll(millis);
	}

	/** Runs the main looper for a while, for what must not happen. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Runs for the whole time even when nothing happens, so anything a late callback would
		// show has had its chance.
		while (System.currentTimeMillis() < end) {
			idle();
			poll(50);
		}
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most. Messages are run as
	 * soon as they are posted, as a device's looper does: the HTTP library holds its response
	 * handlers only weakly once a request is done, and a collection before they run loses them.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition that turns true on the last pass still
			// wins; one still false after ten seconds fails the test.
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			poll(100);
		}
	}
}
