/*
 * Waits until either the top page has reached the web view or a dialog is up. It then prints the
 * view tree with each view's position, size and visibility, followed by the dialog message or the
 * loaded base URL and page.
 */
package cn.ralnevan.g13000156;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start, not part of the test run: launches AppMainActivity under Robolectric
 * against the running game server stand-in, prints what the screen holds, then closes the app.
 * It plays the host's part only: the looper, media info and the web engine's page callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Every media source reports a 1000 ms duration and no preparation delay; without a
		// provider the shadow player rejects the data source it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		AppMainActivity activity = controller.get();
		ShadowWebView web = shadowOf(activity.getGameViewController().getWebView());
		// Reports a started and finished page load to the web view's client, as a real engine
		// would.
		web.performSuccessfulPageLoadClientCallbacks();
		// Either outcome ends the wait; if neither comes within ten seconds, waitFor fails the
		// run.
		AppTestBase.waitFor(() -> web.getLastLoadDataWithBaseURL() != null || ShadowAlertDialog.getLatestAlertDialog() != null);

		System.out.println("== screen");
		print(activity.getWindow().getDecorView(), "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("== dialog: " + shadowOf(dialog).getMessage());
		} else {
			System.out.println("== web view URL: " + web.getLastLoadDataWithBaseURL().baseUrl);
			System.out.println("== page:\n" + web.getLastLoadDataWithBaseURL().data);
		}
		controller.pause().stop().destroy();
	}

	private static void print(View view, String indent) {
		// Views without an id print no name; getResourceEntryName is only asked about real ids.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
		System.out.println(indent + view.getClass().getSimpleName() + id + " [" + view.getLeft() + "," + view.getTop() + " "
				+ view.getWidth() + "x" + view.getHeight() + "] " + visibility);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are printed two spaces deeper than their parent, depth first.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
