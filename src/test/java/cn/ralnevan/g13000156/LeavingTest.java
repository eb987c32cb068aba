/*
 * Destroys the activity while its login request still waits on a silent server. It checks that the
 * web view was destroyed and its reference dropped, the music player released, and that the
 * request shows no dialog once its connection closes.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import cn.ralnevan.g13000156.widgets.WGFWebView;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest extends AppTestBase {

	@Test
	public void leavingTearsDownTheWebViewAndStopsRequestsAndMusic() throws Exception {
		try (ServerSocket silent = silentServer()) {
			launch();
			// Accepting shows that the login request is in flight before the activity goes.
			Socket connection = silent.accept();
			WGFWebView view = webView();
			MediaPlayer player = music();
			controller.pause().stop().destroy();
			assertTrue(shadowOf(view).wasDestroyCalled());
			assertNull(activity.getGameViewController().getWebView());
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
			connection.close();
		}
		// The login request was cancelled, so it reports nothing.
		settle(1000);
		assertNull(latestDialog());
	}
}
