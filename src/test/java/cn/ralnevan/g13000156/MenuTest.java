/*
 * Opens the footer's menu and checks its buttons: pressing one swaps its artwork while held, loads
 * its page and closes the menu. The close button, a tap on the board behind it and the music
 * button each close the menu too.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

	private CustomViewGroup openMenu() {
		GameFooterView footer = activity.getGameViewController().getFootView();
		footer.getEnterButton().performClick();
		assertTrue(footer.getCustomViewGroup().isShowing());
		return footer.getCustomViewGroup();
	}

	/**
	 * The board is present only while the menu is open; null means it is gone.
	 */
	private View boardView() {
		ViewGroup frame = activity.getGameViewController().getFrameView();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof HaveBoardView) {
				return frame.getChildAt(i);
			}
		}
		return null;
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// A one-pointer touch at 1,1 with no modifier keys, enough for the button to see a press
		// or a release.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private static int artwork(View view) {
		// The resource id the current background was created from, which tells the on and off
		// artwork apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aPressedMenuButtonSwapsItsArtworkLoadsItsPageAndClosesTheMenu() throws Exception {
		launch();
		CustomViewGroup menu = openMenu();
		View button = menu.getContentView().findViewById(R.id.button02);
		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.myth_scale_shop_off, artwork(button));
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.myth_scale_shop_on, artwork(button));
		waitFor(() -> url(8).equals(loadedUrl()));
		assertFalse(menu.isShowing());
		assertNull(boardView());

		clickAndWait(openMenu().getContentView().findViewById(R.id.button13), url(19));
	}

	@Test
	public void closeButtonATapBehindAndTheMusicButtonCloseTheMenu() throws Exception {
		launch();
		CustomViewGroup menu = openMenu();
		menu.getContentView().findViewById(R.id.buttonClose).performClick();
		assertFalse(menu.isShowing());

		menu = openMenu();
		boardView().performClick();
		assertFalse(menu.isShowing());

		menu = openMenu();
		// The music button hands over to showAlertDialogMusic, whose dialog holds the musicButton.
		menu.getContentView().findViewById(R.id.button14).performClick();
		assertFalse(menu.isShowing());
		assertNotNull(latestDialog().findViewById(R.id.musicButton));
	}
}
