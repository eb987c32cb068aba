/*
 * Ties the app together at launch: onCreate reads settings and sets music from the stored
 * switches. It then builds the cookie store, game view and login handler it owns, and starts the
 * session request, whose callback either loads the top page or shows an exit-only dialog. The
 * lifecycle methods play, pause and finally release the music, and onDestroy also cancels pending
 * login requests.
 */
package cn.ralnevan.g13000156;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;

import cn.ralnevan.g13000156.util.Constant;
import cn.ralnevan.g13000156.util.MusicManager;
import cn.ralnevan.g13000156.util.Setting;
import cn.ralnevan.g13000156.utils.ScreenUtils;

import com.loopj.android.http.PersistentCookieStore;
import com.ralnevan.android.Error;
import com.ralnevan.android.Ralnevan;

/**
 * The launcher activity. It sets up the settings, music and SDK, builds the game frame, logs in
 * and then loads the game top page with the new session.
 */
public class AppMainActivity extends Activity {

	private PersistentCookieStore cookieStore;
	private GameViewController gameViewController;
	private LoginSessionHandler loginSessionHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Read first, so every later step that asks AppConfig for a URL gets real values rather
		// than nulls.
		AppConfig.init(this);
		CookieSyncManager.createInstance(this);
		ScreenUtils.init(this);
		MusicManager.init(this);
		// Started first, since pausing is only valid on a started player; -1 (never set) is on.
		MusicManager.setMusicStart(true);
		// A stored 0 turns music off here; any other value, including the 1 stored when the switch
		// is opened, leaves it on.
		MusicManager.setMusicStart(Setting.getMusicStatus(this) != 0);
		MusicManager.setSoundStart(Setting.getAudioStatus(this) != 0);
		Constant.WHITE_LIST = Setting.getWhiteList(this);
		Ralnevan.initialize(this);

		// Built before the login starts; the session_id cookie that the tests read after login
		// ends up in this store.
		cookieStore = new PersistentCookieStore(this);
		gameViewController = new GameViewController(this);
		gameViewController.show();
		loginSessionHandler = new LoginSessionHandler(this);

		// Runs asynchronously: onCreate returns at once, and one of the two callbacks comes later
		// through the main looper.
		loginSessionHandler.createSession(new LoginSessionHandler.OnCreateSessionComplete() {
			@Override
			public void onSuccess(String sessionId, String newUserFlag) {
				gameViewController.loadGameTopWithSessionID(sessionId);
			}

			@Override
			public void onError(Error error) {
				// Not cancelable and with only an Exit button, so a failed login leaves one way
				// out, finish() on the activity.
				new AlertDialog.Builder(AppMainActivity.this).setMessage(error.getDescription())
						.setCancelable(false)
						.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicManager.playMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MusicManager.pauseMusic();
	}

	@Override
	protected void onDestroy() {
		// The web view is torn down and its reference dropped, then the login requests are
		// cancelled so a late reply or a dropped connection shows no dialog, and last the music
		// player is released.
		gameViewController.onDestroy();
		loginSessionHandler.cancelRequests();
		MusicManager.stopMusic();
		super.onDestroy();
	}

	public PersistentCookieStore getCookieStore() {
		return cookieStore;
	}

	public GameViewController getGameViewController() {
		return gameViewController;
	}

	public LoginSessionHandler getLoginSessionHandler() {
		return loginSessionHandler;
	}

	/**
	 * Music and sound switches: each tap applies the switch at once and keeps it in Setting.
	 */
	public void showAlertDialogMusic() {
		View layout = LayoutInflater.from(this).inflate(R.layout.music_layout, null);
		final ImageButton musicButton = layout.findViewById(R.id.musicButton);
		final ImageButton audioButton = layout.findViewById(R.id.audioButton);
		musicButton.setImageResource(MusicManager.isMusicStart() ? R.drawable.myth_music_open : R.drawable.myth_music_close);
		audioButton.setImageResource(MusicManager.isSoundStart() ? R.drawable.myth_music_open : R.drawable.myth_music_close);

		musicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips the live flag, stores the choice and swaps the icon; the next
				// launch's onCreate reads the stored choice back.
				if (MusicManager.isMusicStart()) {
					MusicManager.setMusicStart(false);
					Setting.setMusicClose(AppMainActivity.this);
					musicButton.setImageResource(R.drawable.myth_music_close);
				} else {
					MusicManager.setMusicStart(true);
					Setting.setMusicOpen(AppMainActivity.this);
					musicButton.setImageResource(R.drawable.myth_music_open);
				}
			}
		});
		audioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (MusicManager.isSoundStart()) {
					MusicManager.setSoundStart(false);
					Setting.setAudioClose(AppMainActivity.this);
					audioButton.setImageResource(R.drawable.myth_music_close);
				} else {
					MusicManager.setSoundStart(true);
					Setting.setAudioOpen(AppMainActivity.this);
					audioButton.setImageResource(R.drawable.myth_music_open);
				}
			}
		});

		new AlertDialog.Builder(this).setTitle("音乐 / 音效").setView(layout).setPositiveButton("确定", null).show();
	}
}
