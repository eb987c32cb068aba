/*
 * Presses the header and footer buttons in turn and checks which custom button URL each loads, and
 * that the footer's enter button opens the menu.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterTest extends AppTestBase {

	@Test
	public void headerLoadsLotteryAndCardCheckAndWalksTheHistory() throws Exception {
		launch();
		GameHeaderView header = activity.getGameViewController().getHeaderView();
		clickAndWait(header.getChildAt(0), url(0));
		clickAndWait(header.getChildAt(1), url(5));
		// Children 2 and 3 are expected to bring back url(0) and then url(5), the pages loaded
		// just before.
		clickAndWait(header.getChildAt(2), url(0));
		clickAndWait(header.getChildAt(3), url(5));
	}

	@Test
	public void footerLoadsHomeCardBattleAndSaleAndOpensTheMenu() throws Exception {
		launch();
		GameFooterView footer = activity.getGameViewController().getFootView();
		clickAndWait(footer.getChildAt(0), url(20));
		clickAndWait(footer.getChildAt(1), url(1));
		clickAndWait(footer.getChildAt(2), url(2));
		clickAndWait(footer.getChildAt(3), url(3));
		footer.getEnterButton().performClick();
		assertTrue(footer.getCustomViewGroup().isShowing());
	}
}
