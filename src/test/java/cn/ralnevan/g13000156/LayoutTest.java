/*
 * Launches on a fixed screen and compares the positions the layout code gives the web view,
 * header, footer, their buttons, the menu and the balance button.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.ralnevan.g13000156.widgets.WGFAbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sizes on a 480 x 800 screen, as the layout code's own comments work them out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LayoutTest extends AppTestBase {

	/**
	 * Reads the requested layout params, which may lie outside the parent, such as a top of -3,
	 * while bounds reads the laid-out result.
	 */
	private static String frame(View view) {
		WGFAbsoluteLayout.LayoutParams lp = (WGFAbsoluteLayout.LayoutParams) view.getLayoutParams();
		return lp.left + "," + lp.top + " " + lp.width + "x" + lp.height;
	}

	private static String bounds(View view) {
		return view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight();
	}

	@Test
	public void frameHeaderFooterMenuAndBalanceButtonAreSizedFromTheScreen() throws Exception {
		launch();
		GameViewController controller = activity.getGameViewController();
		// From top 35, a height of 719 reaches 754, so the web view overlaps the header's lower
		// part and the footer's upper part.
		assertEquals("0,35 480x719", frame(webView()));
		assertEquals("0,0 480x105", bounds(controller.getHeaderView()));
		assertEquals("0,703 480x97", bounds(controller.getFootView()));
		// 60 x 60 at 210,370 puts its centre at 240,400, the middle of the screen.
		assertEquals("210,370 60x60", bounds(controller.getFrameView().getChildAt(3)));
		assertEquals("92,-3 103x62", frame(controller.getHeaderView().getChildAt(2)));
		assertEquals("109,25 70x75", frame(controller.getFootView().getChildAt(1)));
		assertEquals("212,20 55x80", frame(controller.getFootView().getEnterButton()));

		controller.getFootView().getEnterButton().performClick();
		CustomViewGroup menu = controller.getFootView().getCustomViewGroup();
		assertEquals("456x515", menu.getWidth() + "x" + menu.getHeight());

		controller.showBalanceButton();
		// 330 + 150 reaches the right edge at 480, and 583 + 60 = 643 ends 60 above the footer's
		// top at 703.
		assertEquals("330,583 150x60", frame(controller.getFrameView().getChildAt(5)));
	}
}
