/*
 * Runs a purchase in three steps: a server call to the create-transaction URL, the Debit
 * transaction dialog, then a server call to the close-transaction URL. Each step starts the next
 * from its callback. Every end state except the insufficient-balance dialog reports to the page
 * through notifyComplete, which calls window.sphybrid.purchaseCallback with the cbid from the
 * request. The activity, callback id and progress dialog are instance fields overwritten by each
 * execute, so one instance serves whichever purchase was started most recently.
 */
package cn.ralnevan.g13000156.command;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.ralnevan.g13000156.AppConfig;
import cn.ralnevan.g13000156.AppMainActivity;
import cn.ralnevan.g13000156.util.ImagePathUtil;
import cn.ralnevan.g13000156.utils.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevan.android.Error;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.social.common.Service;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买物品
 *
 */
public class PurchaseItemCommand implements Command {
	private static String TAG = "PurchaseItemCommand";
	/**
	 * Shared by all instances; execute points it at the activity's cookie store so the server
	 * requests carry the session cookies.
	 */
	private static AsyncHttpClient sClient = new AsyncHttpClient();
	
	public static int ERROR_CODE_PURCHASING_CANCELED = 400;
	public static int ERROR_CODE_PURCHASING_FAILED = 500;
			
	private AppMainActivity activity;
	private String callbackId;
	private ProgressDialog mDialog;
	
	@Override
	public void execute(AppMainActivity activity, Map<String, String> params) {
		this.activity = activity;
		
		sClient.setCookieStore(activity.getCookieStore());
		// The dialog is created once per instance and reused, with its message reset for each
		// step.
		if(mDialog == null){
    		mDialog = new ProgressDialog(activity);
    		mDialog.setCancelable(false);
    	}
		mDialog.setMessage("提交交易申请中...");
    	mDialog.show();
    	
		// cbid, item_id and qty come from the URL fragment; a missing cbid reaches the page
		// callback as JS null.
		callbackId = params.get("cbid");
		String itemID = params.get("item_id");
		String qty = params.get("qty");
		
		Log.d("PurchaseItemCommand", "execute PurchaseItemCommand");
		
		createTransaction(itemID, qty);
	}
	
	/**
	 * 创建游戏服务端的交易
	 * @param itemID
	 * @param qty
	 */
	public void createTransaction(String itemID, String qty){
		Log.v(TAG, "begin createTransaction");
		
		RequestParams params = new RequestParams();
    	params.put("item_id", itemID);
		params.put("qty", qty);
		
		Log.v(TAG, "Url: " + AppConfig.getCreateTransactionURL());
		Log.v(TAG, "params: " + params.toString());
		
		sClient.get(AppConfig.getCreateTransactionURL(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String response) {
				
				try{
					JSONObject json = new JSONObject(response);
					boolean success = json.optBoolean("success");
					int code = json.optInt("errorCode");
					String message = json.optString("errorMessage");
					// Missing fields fall back to JSON defaults: no "success" counts as failure,
					// with code 0 and an empty message.
					if(!success){
						if(code == 120){//120是余额不足的error code
							showInsufficientCoinAlertDialog();
						}else{
							Log.e(TAG, "error: " + code + ":" + message);
							Error error = new Error();
							error.setCode(code);
							error.setDescription(message);
							notifyError(error);
						}
					}else{
						String transactionID = json.optString("transactionId");
						Log.i(TAG, success + ":" + transactionID);
						continueTransaction(transactionID);
					}
				}catch(JSONException e){
					// Unparsable JSON is reported like a network failure, with
					// ERROR_CODE_PURCHASING_FAILED and the exception text.
					onFailure(e, "");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String response) {
				Log.e(TAG, error.toString());
				Error realError = new Error();
				realError.setCode(ERROR_CODE_PURCHASING_FAILED);
				realError.setDescription(error.toString());
				notifyError(realError);
			}});
	}
	
	/**
	 * 进入Mobage交易处理界面
	 * @param transactionID
	 */
	public void continueTransaction(final String transactionID){
		// The progress dialog is closed before Debit shows its own transaction dialog.
		mDialog.dismiss();
		Debit.continueTransaction(transactionID, new Debit.OnProcessTransactionWithDialogComplete(){
			@Override
			public void onSuccess(com.ralnevan.android.bank.Debit.Transaction transaction) {
				Log.v(TAG, "continueTransaction Success:" + transaction.getId());
				closeTransaction(transaction.getId());
			}

			@Override
			public void onError(Error error) {
				Log.v(TAG, "continueTransaction Error:" + error.toJson().toString());
				// Error and cancel both cancel the transaction in Debit without waiting for the
				// result, and report ERROR_CODE_PURCHASING_CANCELED.
				cancelTransaction(transactionID);
				Error realError = new Error();
				realError.setCode(ERROR_CODE_PURCHASING_CANCELED);
				realError.setDescription(error.toString());
				notifyError(realError);
			}

			@Override
			public void onCancel() {
				Log.v(TAG, "continueTransaction cancel");
				cancelTransaction(transactionID);
				Error realError = new Error();
				realError.setCode(ERROR_CODE_PURCHASING_CANCELED);
				realError.setDescription("purchasing canceled");
				notifyError(realError);
			}
		});
	}
	
	/**
	 * 交易结束
	 * @param transactionID
	 */
	public void closeTransaction(final String transactionID){
		if(mDialog == null){
    		mDialog = new ProgressDialog(activity);
    		mDialog.setCancelable(false);
    	}
		mDialog.setMessage("正在交易中...");
		mDialog.show();
		Log.v(TAG, "begin closeTransaction");
		RequestParams params = new RequestParams();
		params.put("transactionId", transactionID);
		
		Log.v(TAG, "Url: " + AppConfig.getCloseTransactionURL());
		Log.v(TAG, "Params: " + params.toString());
		
		sClient.get(AppConfig.getCloseTransactionURL(), params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String response) {
				try{
					JSONObject json = new JSONObject(response);
					boolean success = json.optBoolean("success");
					int code = json.optInt("errorCode");
					String message = json.optString("errorMessage");
					// A false or missing success reports the server's errorCode and errorMessage;
					// only true leads to notifySuccess.
					if(!success){
						Log.e(TAG, "error: " + code + message);
						Error error = new Error();
						error.setCode(code);
						error.setDescription(message);
						notifyError(error);
					}else{
						Log.i(TAG, "closeTransaction success: " +success+":" + transactionID);
						notifySuccess();
					}
				}catch(JSONException e){
					e.printStackTrace();
					onFailure(e, "");
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				Log.e(TAG, error.toString());
				Error realError = new Error();
				realError.setCode(ERROR_CODE_PURCHASING_FAILED);
				realError.setDescription(error.toString());
				notifyError(realError);
			}});
	}
	
	
	private void showInsufficientCoinAlertDialog(){
		// Ends the flow without notifyComplete, so the page callback receives no event. The
		// positive button opens the bank screen; the negative button only closes the alert.
		mDialog.dismiss();
		
		String message = "Sorry, you don't have enough MobaCoins.";
		
		new AlertDialog.Builder(activity)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Get MobaCoin", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Service.showBankUi(new Service.OnDialogComplete(){
					@Override
					public void onDismiss() {
					}});
			}
			
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		}).show();
	}

	
	public void notifySuccess(){
		// The string "null" becomes a JS null error code, while the description arrives as the
		// text 'null'; for example, cbid 7 gives dispatchCompleteEvent(7,null,'null').
		String errorCode = "null";
		String description = "null";
		notifyComplete(errorCode, description);
	}
	
	public void notifyError(Error error){
		notifyComplete(String.valueOf(error.getCode()), error.getDescription());
	}
	
	private void notifyComplete(String errorCode, String description){
		mDialog.dismiss();
		Log.e(TAG, errorCode+"_"+description);
		ImagePathUtil.syncCookiesWithWebview(activity);  
		// 转义描述, 以便安全地放入JS单引号字符串
		String escapedDescription = String.valueOf(description).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again; for example, it's becomes it\'s. errorCode goes in unquoted, which works
		// because it is always an integer or null. The if guard makes the call do nothing on pages
		// without window.sphybrid.purchaseCallback.
		activity.getGameViewController().getWebView().invokeJS("if(window.sphybrid && window.sphybrid.purchaseCallback) " +
				" window.sphybrid.purchaseCallback.dispatchCompleteEvent("+toJsLiteral(callbackId)+"," + errorCode+",'"+escapedDescription+"');");
	}
	
	/**
	 * Integers that Long.parseLong accepts go in bare, null becomes JS null, and anything else
	 * becomes a JSON-quoted string: "42" gives 42, and ab gives "ab" in quotes.
	 */
	private static String toJsLiteral(String value){
		if(value == null){
			return "null";
		}
		try{
			Long.parseLong(value);
			return value;
		}catch(NumberFormatException e){
			return JSONObject.quote(value);
		}
	}
	
	/**
	 * The outcome is only logged; callers report to the page without waiting for it.
	 */
	private static void cancelTransaction(String transactionId){
		Debit.cancelTransaction(transactionId, new Debit.OnProcessTransactionComplete(){

			@Override
			public void onSuccess(
					com.ralnevan.android.bank.Debit.Transaction transaction) {
				Log.d(TAG, "canceled transation : " + transaction.getId());
			}

			@Override
			public void onError(Error error) {
				Log.e(TAG, "cancel transaction error");
			}});
	}
}
