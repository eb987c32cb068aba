package cn.ralnevan.g13000156;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralnevan.g13000156.command.CommandExecutor;
import cn.ralnevan.g13000156.command.CommandExecutorImpl;
import cn.ralnevan.g13000156.command.HideBalanceButtonCommand;
import cn.ralnevan.g13000156.command.OpenFriendPickerCommand;
import cn.ralnevan.g13000156.command.PurchaseItemCommand;
import cn.ralnevan.g13000156.command.ReauthorizeCommand;
import cn.ralnevan.g13000156.command.ShowBalanceButtonCommand;
import cn.ralnevan.g13000156.command.ShowBankUICommand;
import cn.ralnevan.g13000156.command.UnsupportedCommandException;
import cn.ralnevan.g13000156.utils.Log;
import cn.ralnevan.g13000156.widgets.WGFWebView;

import com.ralnevan.android.Error;

public class WGFWebViewClient extends WebViewClient {
	
	private static final String SCHEME_SPHYBRID = "sphybrid://";
	
	private AppMainActivity activity;
	
	private ProgressDialog dialog;
	protected CommandExecutor commandExecutor;
	
	/**
	 * Set on each onPageStarted; shouldOverrideUrlLoading uses this field, not its view argument.
	 */
	private WGFWebView webView;
	
	public WGFWebViewClient(AppMainActivity activity){
		this.activity = activity;
		dialog = new ProgressDialog(activity);
		dialog.setMessage("物品信息更新中...");
		dialog.setCancelable(false);
		commandExecutor = new CommandExecutorImpl(activity);
		// Runs inside the constructor, so a subclass override executes before that subclass's own
		// field initializers.
		registerCommand(commandExecutor);
	}
	
	/**
	 * Keys must equal Uri.getPath of incoming URLs, leading slash included; registering a path
	 * again replaces its command.
	 */
	protected void registerCommand(CommandExecutor commandExecutor){
		commandExecutor.register("/purchase_item", new PurchaseItemCommand());
		commandExecutor.register("/show_balance_button", new ShowBalanceButtonCommand());
		commandExecutor.register("/hide_balance_button", new HideBalanceButtonCommand());
		commandExecutor.register("/reauthorize", new ReauthorizeCommand());
		commandExecutor.register("/open_friend_picker", new OpenFriendPickerCommand());
		commandExecutor.register("/show_bank_ui", new ShowBankUICommand());
	}
	
	protected AppMainActivity getActivity(){
		return activity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView = (WGFWebView) view;
		activity.getGameViewController().showProgressView();
	}
	
	/*
	 * 页面加载结束
	 * (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		//shop页面显示商城按钮
		if(url.contains("_kcard_shop_")){
			// Runs after every load, so a button change made by a command lasts only until the
			// next page finishes.
			activity.getGameViewController().showBalanceButton();
		}else{
			activity.getGameViewController().hideBalanceButton();
		}
		
		activity.getGameViewController().hideProgressView();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// true keeps the WebView from loading the URL itself; only the fallback branches take the
		// default answer.
		boolean result = true;
		
		if(url != null){
			if (url.startsWith(SCHEME_SPHYBRID)){
				// The cookie is set before execute, so the command and any request it starts carry
				// the renewed session.
				if(activity.getLoginSessionHandler().isExpired()){
					dialog.show();
					activity.getLoginSessionHandler().createSession(new LoginSessionHandler.OnCreateSessionComplete() {
						@Override
						public void onSuccess(String sessionID, String stat) {
							dialog.dismiss();
							// Exceptions, including one for an unregistered path, are only
							// printed; the page gets no reply.
							try{
								//添加cookie
								webView.setNewCookie(sessionID);
								//添加cookie后执行命令
								commandExecutor.execute(url);
								Log.i("test", "reauthorize success");
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						@Override
						public void onError(Error error) {
							dialog.dismiss();
							// Retry re-enters shouldOverrideUrlLoading with the same URL and
							// repeats the expiry check; cancel finishes the activity.
							showAlertErrorItem(view, url);
						}
					});
				}else{
					try{
						Log.i("test", "reauthorize is not Expired");
						commandExecutor.execute(url);
					}catch(UnsupportedCommandException e){
						e.printStackTrace();
					}
				}
			}else if(url.startsWith("http://" + AppConfig.getGameServer())){
				// The prefix test is literal, so an https link to the same server takes the
				// default branch.
				webView.urlConnection(url);
			}else{
				result = super.shouldOverrideUrlLoading(view, url);
			}
		}else{
			result = super.shouldOverrideUrlLoading(view, url);
		}
		
		return result;
	};
	
	 /**
     * 提示加载错误
     */
	public void showAlertErrorItem(final WebView view, final String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("错误").setMessage("物品更新失败,重试?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				shouldOverrideUrlLoading(view, url);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.finish();
			}
		}).show();
	}
}
