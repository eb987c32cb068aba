/*
 * Creates a fresh login session, then reloads the game web view with it. A non-cancelable progress
 * dialog blocks input until the session callback arrives. On success, the new session id is set as
 * the web view cookie and cookies are synced before loading, so the reload carries the new
 * session. Failure only shows a short toast with the error description.
 */
package cn.ralnevan.g13000156.command;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.ralnevan.g13000156.AppMainActivity;
import cn.ralnevan.g13000156.LoginSessionHandler;
import cn.ralnevan.g13000156.util.ImagePathUtil;
import cn.ralnevan.g13000156.utils.Log;

import com.ralnevan.android.Error;

import java.util.Map;

/**
 * 重新请求登录
 */
public class ReauthorizeCommand implements Command {

	@Override
	public void execute(final AppMainActivity activity, Map<String, String> params) {
		final String redirectURL = params.get("url");
		Log.d("ReauthorizeCommand", "redirectURL = " + redirectURL);
		
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage("物品信息更新中...");
		dialog.show();
		
		activity.getLoginSessionHandler().createSession(new LoginSessionHandler.OnCreateSessionComplete() {
			@Override
			public void onSuccess(String sessionID, String stat) {
				dialog.dismiss();
				
				activity.getGameViewController().getWebView().setNewCookie(sessionID);
				ImagePathUtil.syncCookiesWithWebview(activity); 
				
				// Without a url fragment parameter, the current page is reloaded.
				String url = redirectURL != null ? redirectURL : activity.getGameViewController().getWebView().getCurrentUrl();
				Log.i("test","reaouth url" + url);
				activity.getGameViewController().getWebView().urlConnection(url);
			}
			@Override
			public void onError(Error error) {
				dialog.dismiss();
				Toast.makeText(activity, error.getDescription(), Toast.LENGTH_SHORT).show();
			}
		});
		
	}

}
