/*
 * Static settings shared across the app: AppMainActivity.onCreate calls init() before building
 * anything else, and from then on the getters hand out the footer flag, the server host and full
 * URLs for the top page, the token and session calls, the transaction calls and the custom
 * buttons. Nothing here changes after init(), so the fields act as read-only for the rest of the
 * run.
 */
package cn.ralnevan.g13000156;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's settings, read from the resources once at start by init(). Every URL is built on
 * "http://" + gameServer.
 */
public class AppConfig {

	private static boolean footerVisible;
	private static String gameServer;
	private static String gameTopPath;
	private static String requestTokenPath;
	private static String createSessionPath;
	private static String createTransactionPath;
	private static String closeTransactionPath;
	private static String[] customButtonURLs;

	public static void init(Context context) {
		Resources res = context.getResources();
		footerVisible = res.getBoolean(R.bool.footerVisible);
		gameServer = res.getString(R.string.gameServer);
		gameTopPath = res.getString(R.string.topPagePath);
		requestTokenPath = res.getString(R.string.authorizeAPIPath);
		createSessionPath = res.getString(R.string.sessionAPIPath);
		createTransactionPath = res.getString(R.string.createTransactionAPIAPath);
		closeTransactionPath = res.getString(R.string.closeTransactionAPIPath);
		customButtonURLs = res.getStringArray(R.array.customButtonURLs);
	}

	public static boolean isFooterVisible() {
		return footerVisible;
	}

	public static String getGameServer() {
		return gameServer;
	}

	public static String getGameTopURL() {
		return "http://" + gameServer + gameTopPath;
	}

	public static String getRequestTokenURL() {
		return "http://" + gameServer + requestTokenPath;
	}

	public static String getCreateSessionURL() {
		return "http://" + gameServer + createSessionPath;
	}

	public static String getCreateTransactionURL() {
		return "http://" + gameServer + createTransactionPath;
	}

	public static String getCloseTransactionURL() {
		return "http://" + gameServer + closeTransactionPath;
	}

	/**
	 * Indexes the customButtonURLs resource array, so an index past its end throws
	 * ArrayIndexOutOfBoundsException; the tests reach this through AppTestBase.url(index).
	 */
	public static String getCustomButtonURL(int index) {
		return "http://" + gameServer + customButtonURLs[index];
	}
}
