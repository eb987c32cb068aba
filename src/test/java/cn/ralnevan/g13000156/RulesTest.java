package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.ralnevan.g13000156.command.CommandExecutorImpl;
import cn.ralnevan.g13000156.command.UnsupportedCommandException;
import cn.ralnevan.g13000156.util.Constant;
import cn.ralnevan.g13000156.util.ImagePathUtil;
import cn.ralnevan.g13000156.util.Setting;
import cn.ralnevan.g13000156.widgets.WGFViewRect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of commands, the white list, local images and rects. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void commandsAreFoundByPathWithTheFragmentsDecodedPairs() throws Exception {
		CommandExecutorImpl executor = new CommandExecutorImpl(null);
		Map<String, String> got = new HashMap<String, String>();
		executor.register("/cmd", (activity, params) -> got.putAll(params));
		executor.execute("sphybrid://host/cmd#a=1&b=x%20y&broken&c=1=2");
		assertEquals(Map.of("a", "1", "b", "x y"), got);
		try {
			executor.execute("sphybrid://host/other#a=1");
			fail();
		} catch (UnsupportedCommandException e) {
			assertEquals("sphybrid://host/other#a=1", e.getMessage());
		}
	}

	@Test
	public void linksOutsideTheWhiteListBecomeHashes() throws Exception {
		launch();
		Constant.WHITE_LIST = new HashSet<String>(Set.of("http://a.example/"));
		assertEquals("<a href='http://a.example/x'><a href='#y'> #z",
				webView().filterPoster("<a href='http://a.example/x'><a href='http://b.example/y'> HTTP://B.EXAMPLE/z"));
	}

	@Test
	public void listedImagesPointAtTheirLocalCopies() {
		Constant.assetsImgName = ImagePathUtil.getFromAssets(context, "file/myth_files.txt");
		assertEquals(Set.of("myth_card_a.png", "myth_card_b.png"), Constant.assetsImgName);
		assertTrue(ImagePathUtil.getFromAssets(context, "file/missing.txt").isEmpty());
		assertEquals("<IMG class='c' SRC='file:///android_asset/resource/myth_card_b.png'><img src=\"http://h/other.png\">",
				ImagePathUtil.getImgStr("<IMG class='c' SRC='http://h/p/myth_card_b.png'><img src=\"http://h/other.png\">"));
	}

	@Test
	public void theWhiteListIsStoredJoinedAndReadAsASet() {
		assertTrue(Setting.getWhiteList(context).isEmpty());
		Setting.addWhiteList(context, "http://a/&http://b/&http://a/");
		assertEquals(Set.of("http://a/", "http://b/"), Setting.getWhiteList(context));
		Setting.addDefaultWhiteList(context);
		assertEquals(7, Setting.getWhiteList(context).size());
		assertTrue(Setting.getWhiteList(context).contains("http://portal.example/"));
	}

	@Test
	public void rectsAreSlicedFromEitherEdgeAndInset() {
		WGFViewRect rect = new WGFViewRect(0, 0, 100, 100);
		assertEquals("WGFViewRect (0,0-100,30)", rect.sliceVertical(30).toString());
		assertEquals("WGFViewRect (0,80-100,20)", rect.sliceVertical(-20).toString());
		assertEquals("WGFViewRect (0,30-100,50)", rect.toString());
		assertEquals("WGFViewRect (60,30-40,50)", rect.sliceHorizontal(-40).toString());
		assertEquals("WGFViewRect (0,30-10,50)", rect.sliceHorizontal(10).toString());
		assertEquals("WGFViewRect (10,30-50,50)", rect.toString());
		assertEquals("WGFViewRect (10,5-80,40)", new WGFViewRect(0, 0, 100, 50).inset(5, 10, 5, 10).toString());
	}
}
