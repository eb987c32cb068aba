package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.ralnevan.g13000156.util.ImagePathUtil;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest extends AppTestBase {

	@Test
	public void gamePagesAreFetchedFilteredAndShownWithLocalImages() throws Exception {
		launch();
		String next = "http://localhost/game/card";
		assertTrue(loadedPage().contains("href=\"" + next + "\""));
		assertFalse(loadedPage().contains("outside.example"));
		assertTrue(loadedPage().contains("src=\"file:///android_asset/resource/myth_card_a.png\""));
		assertEquals(32, cookie("check").length());

		assertTrue(tapLink(next));
		waitFor(() -> next.equals(loadedUrl()));
		assertTrue(loadedPage().contains("<h1>card</h1>"));
		assertFalse(tapLink("http://outside.example/"));
	}

	@Test
	public void theSameUrlTwiceInARowIsFetchedOnce() throws Exception {
		launch();
		loadAndWait(url(1));
		Object shown = shadowWebView().getLastLoadDataWithBaseURL();
		activity.getGameViewController().loadURL(url(1));
		settle(500);
		assertSame(shown, shadowWebView().getLastLoadDataWithBaseURL());
	}

	@Test
	public void aReplyThatArrivesAfterTheNextRequestIsNotShown() throws Exception {
		launch();
		settle(200);
		try (ServerSocket silent = silentServer()) {
			activity.getGameViewController().loadURL(url(1));
			answer(silent, "<h1>first</h1>");
			long end = System.currentTimeMillis() + 10000;
			while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			Thread.sleep(200);
			activity.getGameViewController().loadURL(url(2));
			idle();
			assertNotEquals(url(2), loadedUrl());
			answer(silent, "<h1>second</h1>");
			waitFor(() -> url(2).equals(loadedUrl()));
			assertTrue(loadedPage().contains("second"));
		}
	}

	@Test
	public void progressPopupShowsWhileAPageLoads() throws Exception {
		launch();
		View progress = activity.getGameViewController().getFrameView().getChildAt(3);
		WGFWebViewClient client = activity.getGameViewController().getWebViewClient();
		client.onPageStarted(webView(), url(1), null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(webView(), url(1));
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}
}
