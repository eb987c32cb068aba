/*
 * Checks links to the command scheme: the web view client runs the named command, renewing an
 * expired session first, and reports failures as a retry dialog or a toast. Each test taps links
 * through tapLink and reads the outcome from the game view, cookies, dialogs or toasts.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralnevan.android.social.BalanceButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandTest extends AppTestBase {

	/**
	 * Scheme and host shared by every command link; the command name follows the slash.
	 */
	private static final String COMMAND = "sphybrid://localhost/";

	private boolean balanceShown() {
		return activity.getGameViewController().getBalanceIsShow();
	}

	@Test
	public void linksRunTheCommandOfTheirPathAndAnUnknownOneIsRefused() throws Exception {
		launch();
		// The part after # does not stop the command from being found, and the client consumes the
		// link itself.
		assertTrue(tapLink(COMMAND + "show_balance_button#from=page"));
		assertTrue(balanceShown());
		assertTrue(tapLink(COMMAND + "no_such_command"));
		// An unknown command is still consumed but changes nothing: the balance stays shown.
		assertTrue(balanceShown());
		assertTrue(tapLink(COMMAND + "hide_balance_button"));
		assertFalse(balanceShown());
	}

	@Test
	public void anExpiredSessionIsMadeAgainBeforeTheCommandRuns() throws Exception {
		launch();
		String session = cookie("session_id");
		expireSession();
		tapLink(COMMAND + "show_balance_button");
		// The renewal is a network round trip, so the command runs only after the new session
		// arrives.
		waitFor(() -> balanceShown());
		assertNotEquals(session, cookie("session_id"));
	}

	@Test
	public void aFailedRenewalOffersARetry() throws Exception {
		launch();
		expireSession();
		serverDown();
		tapLink(COMMAND + "show_balance_button");
		waitFor(() -> latestDialog().isShowing() && "物品更新失败,重试?".equals(messageOf(latestDialog())));
		assertFalse(balanceShown());
	}

	@Test
	public void balanceButtonShowsOnTheShopPageOnly() throws Exception {
		launch();
		loadAndWait(url(8));
		assertTrue(balanceShown());
		// On this page the frame's fifth child is a BalanceButton.
		assertTrue(activity.getGameViewController().getFrameView().getChildAt(4) instanceof BalanceButton);
		loadAndWait(url(1));
		assertFalse(balanceShown());
	}

	@Test
	public void reauthorizeMakesANewSessionAndLoadsThePageAgain() throws Exception {
		launch();
		loadAndWait(url(1));
		// Kept by identity, so the wait below ends on any new load, even one of the same URL.
		Object shown = shadowWebView().getLastLoadDataWithBaseURL();
		String session = cookie("session_id");
		tapLink(COMMAND + "reauthorize");
		waitFor(() -> shadowWebView().getLastLoadDataWithBaseURL() != shown);
		assertEquals(url(1), loadedUrl());
		assertNotEquals(session, cookie("session_id"));
	}

	@Test
	public void aFailedReauthorizeIsShownAsAToast() throws Exception {
		launch();
		serverDown();
		tapLink(COMMAND + "reauthorize");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("游戏服务器不可用临时的...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bankAndFriendPickerOpenTheServiceDialogs() throws Exception {
		launch();
		tapLink(COMMAND + "show_bank_ui");
		assertEquals("Bank", shadowOf(latestDialog()).getTitle().toString());
		tapLink(COMMAND + "open_friend_picker");
		assertTrue(shadowOf(latestDialog()).getTitle().toString().startsWith("Friend picker"));
	}
}
