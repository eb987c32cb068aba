/*
 * Owns the game screen: one absolute-layout frame holding a web view, the header, an optional
 * footer and a small centered progress popup. The constructor builds and stacks these views, then
 * calls layoutWidgets, which sizes everything from the screen's portrait dimensions and publishes
 * the computed heights in static fields. Those statics later place the balance button. show
 * attaches the frame to the activity's root layout. JavaScript alert and confirm calls from the
 * page are shown as native dialogs, and onDestroy tears the web view down so later loadURL calls
 * do nothing.
 */
package cn.ralnevan.g13000156;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ralnevan.g13000156.command.JavaScriptInterface;
import cn.ralnevan.g13000156.widgets.WGFAbsoluteLayout;
import cn.ralnevan.g13000156.widgets.WGFWebView;

import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;

public class GameViewController {

	private WGFWebView webView;
	private WGFAbsoluteLayout frameView;
	
	private AppMainActivity activity;
	private ProgressBar progressBar;
	private WGFAbsoluteLayout progressView;
	
	private GameHeaderView headerView;
	private GameFooterView footerView;
	  /**
	   * Null whenever the balance button is hidden; showBalanceButton creates it and
	   * hideBalanceButton removes it and clears it.
	   */
	  private BalanceButton balanceButton;
	private WGFWebViewClient webViewClient;
	/**
	 * Construction order sets stacking order: the web view is added first so header, footer and
	 * progress popup draw above it. layoutWidgets runs last because it needs every child to exist.
	 */
	public GameViewController(AppMainActivity activity) {
		this.activity = activity;
		frameView= new WGFAbsoluteLayout(activity);
		
		webView = new WGFWebView(activity);
		// Returning true from both callbacks tells the web view the page's dialog is handled here,
		// so the JsResult must be settled by the dialog code.
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result)
			{
				showAlertDialog(message,result);
				return true;
			}
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result)
			{
				showAlertDialogConfirm(message,result);
				return true;
			}
			
		});//解决js alert弹出框无效的问题
		
		webViewClient = new WGFWebViewClient(activity);
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();

		frameView.addView(webView);

		headerView = createHeaderView();
		 
		frameView.addView(headerView);
	
		 // When the footer is disabled, footerView stays null; layoutWidgets skips it and
		 // getFootView returns null.
		 if (AppConfig.isFooterVisible()) {
			 footerView = createFooterView();
			 
			 frameView.addView(footerView);
		 }


		// The progress popup is added after the header and footer so it draws on top of every
		// other child.
		progressView = new WGFAbsoluteLayout(activity);

		frameView.addView(progressView);

		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleLargeInverse);
		progressView.addView(progressBar);

		// Both gradient stops use the same color, giving a flat translucent white square with 4px
		// rounded corners behind the spinner.
		GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x66FFFFFF, 0x66FFFFFF});
		progressDrawable.setCornerRadius(4f);
		progressView.setBackgroundDrawable(progressDrawable);
		
		layoutWidgets();
	
	}

	
	public AppMainActivity getActivity() {
	  return activity;
	}
	
	protected WGFWebViewClient createWebViewClient() {
		return new WGFWebViewClient(activity);
	}

	protected GameHeaderView createHeaderView() {
		return new GameHeaderView(activity.getApplicationContext(), this);
	}

	protected GameFooterView createFooterView() {
		return new GameFooterView(activity.getApplicationContext(), this);
	}

	protected BalanceLayout createBalanceView() {
		return new BalanceLayout(activity);
	}

	
 /**
  * Portrait-normalized screen size: width always holds the smaller display dimension, whatever the
  * current orientation.
  */
 int screenHeight, screenWidth;
	public void layoutWidgets() {
    
		 Display display = activity.getWindowManager().getDefaultDisplay(); 
		    // Swapping when height is smaller makes a landscape 1280x720 display lay out as
		    // 720x1280.
		    if ( display.getHeight() < display.getWidth() )  { 
		     screenHeight = display.getWidth(); 
		     screenWidth = display.getHeight();
		    }
		    else 
		    { 
		     screenWidth = display.getWidth(); 
		     screenHeight = display.getHeight();
		    }
		
		int W = screenWidth;
		int H = screenHeight;
		Rect mainFrameRect=new Rect();
	    Window window= activity.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(mainFrameRect);

	    // These statics are shared by every instance and are read by showBalanceButton, so that
	    // method relies on layoutWidgets having run.
	    gScreenWidth = screenWidth;
	    gScreenHeight = screenHeight;
	    
	    
	    int pad_head_w= 640;
		   int pad_head_h=140 ;
		   int pad_footer_w=640 ;
		   int pad_footer_h=130 ;
	    
	    // Header and footer heights keep a 640x140 and 640x130 design ratio against the screen
	    // width. Example: W = 720 gives headh = 157 (from 157.5) and footh = 146 (from 146.25), so
	    // gameh = H - 146.
	    float headscale =(float)pad_head_h/pad_head_w;
		float footscale =(float)pad_footer_h/pad_footer_w;

        int headh =(int) ( W * headscale);
        int footh =(int) ( W * footscale);
        int gameh =H - footh;
        hHeight =  headh;
        wHeight = gameh;
        fHeight =footh;
		frameView.setFrame_2(0, 0, W, H);
		// The web view starts at a third of the header height and is footh/6 taller than gameh.
		// With the numbers above it starts at y = 52 with height 24 + gameh, so it runs under part
		// of the header.
		webView.setLayoutParams(new WGFAbsoluteLayout.LayoutParams(0, headh/3, W, footh/6+gameh));
		// Scales page content relative to a 320-wide layout. W = 720 gives an initial scale of 225
		// percent; at 320 or below the default scale is kept.
		if (W > 320){
	        webView.setInitialScale((int) (W / 320.0F * 100.0F));
		}

		headerView.setFrame_2(0, 0, W, headh);
		headerView.layoutSubviews(W, H);

		// A 60x60 popup centered on the screen, e.g. at (330, 610) for 720x1280.
		int popupSize = 60;
		int x = (W - popupSize) / 2;
		int y = (H - popupSize) / 2;
		progressView.setFrame_2(x, y, popupSize, popupSize);
		// The 52x52 spinner at offset 4 leaves a 4px margin on each side of the 60px popup.
		progressBar.setLayoutParams(new WGFAbsoluteLayout.LayoutParams(4, 4, 52, 52));

		if (footerView != null) {
			footerView.setFrame_2(0, H - footh, W, footh );
			footerView.layoutSubviews(W, H, footh);
		}

	}

	/**
	 * Needs the activity's content to contain a RelativeLayout with id rootLayout, and should be
	 * called once per frame, since a view can have only one parent.
	 */
	public void show() {
		RelativeLayout layout=activity.findViewById(R.id.rootLayout);
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		layout.addView(frameView, lp);
		frameView.setVisibility(View.VISIBLE);
        
	}

	public WGFWebView getWebView() {
		return webView;
	}

	public void showProgressView() {
		progressBar.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.VISIBLE);
	}

	public void hideProgressView() {
		progressBar.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
	}

	public GameViewController loadGameTop() {
		loadURL(AppConfig.getGameTopURL());
		return this;
	}

	public GameViewController loadGameTopWithSessionID(String sessionID) {
		// The session id is concatenated as is after '?', so the configured top URL must not
		// already carry a query string.
		loadURL(AppConfig.getGameTopURL() + "?session_id=" + sessionID);
		return this;
	}

	/**
	 * The null check makes loads after onDestroy do nothing.
	 */
	public void loadURL(String url) {
		if (webView != null)
			webView.loadUrl(url);
	}

	public JavaScriptInterface newJavaScriptInterface() {
		return new JavaScriptInterface(activity);
	}

	public WGFWebViewClient getWebViewClient() {
		return webViewClient;
	}
	
	
	public WGFAbsoluteLayout getFrameView() {
		return frameView;
	}
	
	public GameFooterView getFootView(){
		
		return footerView;
	}
	
	
	
	/**
	 * The button is a 150x60 box at the right edge, sitting 60 to 120 px above the footer. Example
	 * for 720x1280 with fHeight = 146: left 570, top 1014, right 720, bottom 1074. It is created
	 * only while none is shown, so repeated calls add nothing.
	 */
	public void showBalanceButton(){
		Rect rect = new Rect(gScreenWidth -150, (gScreenHeight - fHeight - 120), gScreenWidth, (gScreenHeight - fHeight -60) );
		if(balanceButton == null){
			balanceButton = Service.getBalanceButton(rect);
            frameView.addView(balanceButton);
            balanceButton.setLayoutParams(new WGFAbsoluteLayout.LayoutParams(rect.left,rect.top,rect.width(), rect.height()));
            
            balanceShow = true;
        }
	}
	
	/**
	 * Mirrors whether balanceButton is currently attached; set and cleared together with it.
	 */
	private boolean balanceShow =false;
	public boolean buttonState = true;
    public void hideBalanceButton(){
        if(balanceButton != null){
            frameView.removeView(balanceButton);
            balanceButton = null;
            balanceShow = false;
        }
    }
    
    public boolean getBalanceIsShow(){
    	return balanceShow;
    }
	
	/**
	 * Static screen metrics written by layoutWidgets: full width and height, plus footer, header
	 * and game-area heights in pixels.
	 */
	public static int gScreenWidth ,gScreenHeight,fHeight,hHeight,wHeight;
	  
	
	/**
	 * Detaches both clients before destroy so no callback reaches this controller afterwards. A
	 * failure is logged, and webView then stays non-null.
	 */
	public void onDestroy() {
		try {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		} catch (Exception ex) {
			Log.e("GameViewController",
					"failed in setting progress: " + ex.getMessage());
		}

	}
	
	public GameHeaderView getHeaderView() {
	  return headerView;
	}
	
	
	/**
	 * The JsResult is confirmed straight away, so the page continues without waiting for the user
	 * to press the dialog's button.
	 */
	public void showAlertDialog(String msg,final JsResult result){
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
        .setPositiveButton("确定", null).show();
result.confirm();
	
	}
	
	/**
	 * The page stays blocked until the user picks an option: the positive button confirms, while
	 * the negative button or backing out of the dialog cancels, so the confirm call returns false.
	 */
	public void showAlertDialogConfirm(String msg,final JsResult result){
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				result.confirm();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				result.cancel();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		}).show();
	
	}
	
	
	
}
