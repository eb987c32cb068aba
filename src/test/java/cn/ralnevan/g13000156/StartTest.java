package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.ralnevan.g13000156.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startLogsInAndLoadsTheTopPageWithTheSession() throws Exception {
		launch();
		GameViewController controller = activity.getGameViewController();
		assertNotNull(controller.getHeaderView().getParent());
		assertNotNull(controller.getFootView().getParent());
		assertTrue(loadedUrl(), loadedUrl().startsWith(AppConfig.getGameTopURL() + "?session_id="));
		assertTrue(loadedPage().contains("<h1>top</h1>"));
		assertEquals(1, Constant.WHITE_LIST.size());
		assertTrue(Constant.WHITE_LIST.contains("http://localhost/"));
		assertTrue(music().isPlaying());
	}
}
