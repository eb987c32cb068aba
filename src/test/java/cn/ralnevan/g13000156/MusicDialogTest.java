/*
 * Turns music and sound off in the dialog, relaunches and checks that both stay off, then turns
 * music on again. It checks the player, MusicManager's flags, the stored Setting values and the
 * icons.
 */
package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageButton;

import cn.ralnevan.g13000156.util.MusicManager;
import cn.ralnevan.g13000156.util.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicDialogTest extends AppTestBase {

	private static int icon(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void switchesApplyAtOnceAreKeptAndApplyAgainAtTheNextStart() throws Exception {
		launch();
		activity.showAlertDialogMusic();
		AlertDialog dialog = latestDialog();
		ImageButton music = dialog.findViewById(R.id.musicButton);
		ImageButton sound = dialog.findViewById(R.id.audioButton);
		assertEquals(R.drawable.myth_music_open, icon(music));
		music.performClick();
		sound.performClick();
		assertFalse(music().isPlaying());
		assertFalse(MusicManager.isSoundStart());
		assertEquals(R.drawable.myth_music_close, icon(music));
		// Stored as 0, which the next onCreate reads as off.
		assertEquals(0, Setting.getMusicStatus(activity));
		assertEquals(0, Setting.getAudioStatus(activity));

		// Same test, new activity: only what Setting stored carries into the second launch.
		controller.pause().stop().destroy();
		launch();
		assertFalse(music().isPlaying());
		assertFalse(MusicManager.isSoundStart());
		activity.showAlertDialogMusic();
		music = latestDialog().findViewById(R.id.musicButton);
		assertEquals(R.drawable.myth_music_close, icon(music));
		music.performClick();
		// Turning music on starts the player at once and stores 1.
		assertTrue(music().isPlaying());
		assertEquals(1, Setting.getMusicStatus(activity));
	}
}
