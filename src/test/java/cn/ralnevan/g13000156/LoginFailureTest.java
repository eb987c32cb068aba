/*
 * Makes each login step fail in turn and checks the dialog that ends it: a refused connection, a
 * token reply or session reply that is not JSON, and no answer at all within 30 seconds.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LoginFailureTest extends AppTestBase {

	@Test
	public void refusedConnectionShowsTheServerUnavailableError() throws Exception {
		// No server at all, so the connection is refused at once.
		serverDown();
		launch();
		waitFor(() -> latestDialog() != null);
		assertEquals("游戏服务器不可用临时的...", messageOf(latestDialog()));
		assertNull(loadedUrl());
	}

	@Test
	public void aTokenReplyThatIsNotJsonEndsTheLoginWithAnError() throws Exception {
		try (ServerSocket silent = silentServer()) {
			launch();
			answer(silent, "<html>busy</html>");
			waitFor(() -> latestDialog() != null);
			assertEquals("未知的错误...", messageOf(latestDialog()));
		}
	}

	@Test
	public void aSessionReplyThatIsNotJsonEndsTheLoginWithAnError() throws Exception {
		try (ServerSocket silent = silentServer()) {
			launch();
			// A valid token reply moves the handler to SENDING_VERIFIER; waiting for that state
			// makes sure the next answer goes to the session request.
			answer(silent, "{\"oauth_token\": \"token\"}");
			waitFor(() -> activity.getLoginSessionHandler().getConnectionState()
					== LoginSessionHandler.ConnectionState.SENDING_VERIFIER);
			answer(silent, "<html>busy</html>");
			waitFor(() -> latestDialog() != null);
			assertEquals("未知的错误...", messageOf(latestDialog()));
		}
	}

	@Test
	public void noAnswerIn30SecondsCancelsTheRequestsAndOffersExit() throws Exception {
		AlertDialog exit;
		try (ServerSocket silent = silentServer()) {
			launch();
			Socket connection = silent.accept();
			// Moves the looper clock past the 30-second limit; idle() then runs the due timeout.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
			idle();
			exit = latestDialog();
			assertEquals("无法连接到服务,请检查您的网络连接设置!", messageOf(exit));
			connection.close();
		}
		// A cancelled request reports nothing when its connection goes.
		settle(1000);
		// Still the same dialog: the closed connection added no second one.
		assertSame(exit, latestDialog());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
