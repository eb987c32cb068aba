/*
 * Fetches pages from the game server with an async HTTP client that shares the activity's cookie
 * store, then shows the filtered HTML in this WebView; all other URLs go straight to the WebView.
 * A request runs loadUrl, urlConnection, then the handler's onSuccess, which refreshes the check
 * cookie, syncs cookies, strips links and calls loadDataWithBaseURL, where history is recorded.
 * History is kept in two stacks: urlStack holds visited pages with the current one on top, and
 * cacheStack holds pages left by goBack. The isBack and isForward flags tell loadDataWithBaseURL
 * not to push again, and onFailure undoes the stack move.
 */
package cn.ralnevan.g13000156.widgets;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.ralnevan.g13000156.AppConfig;
import cn.ralnevan.g13000156.AppMainActivity;
import cn.ralnevan.g13000156.util.Constant;
import cn.ralnevan.g13000156.util.ImagePathUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class WGFWebView extends WebView {
	private AppMainActivity mActivity = null;
	private AsyncHttpClient client;
	private AsyncHttpResponseHandler responseHandler;
	private PersistentCookieStore cookieStore;
	/**
	 * True from the start of a request until its handler's onFinish runs.
	 */
	private boolean isRequesting = false;
	private String currentUrl; // 当前请求的 url，用于跳过重复的原生请求
	private boolean isBack = false;
	private boolean isForward = false;
	private Stack<String> urlStack = new Stack<String>(); // 保存网页列表
	/**
	 * Forward history; it is cleared whenever a new page, not reached by back or forward, is
	 * loaded.
	 */
	private Stack<String> cacheStack = new Stack<String>();

	public WGFWebView(Context context) {
		super(context);
		// The context must be an AppMainActivity, or this cast throws ClassCastException.
		mActivity = (AppMainActivity) context;

		this.setVerticalScrollbarOverlay(true);
		this.setHorizontalScrollbarOverlay(true);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setPluginsEnabled(true);
		this.getSettings().setAllowFileAccess(true);
		this.getSettings().setSupportZoom(false);
		this.getSettings().setUseWideViewPort(false);
		this.getSettings().setLoadWithOverviewMode(true);
		this.getSettings().setPluginState(WebSettings.PluginState.ON);

		client = new AsyncHttpClient();
		cookieStore = mActivity.getCookieStore();
		client.setCookieStore(cookieStore);
		Constant.assetsImgName = ImagePathUtil.getFromAssets(context,
				"file/myth_files.txt");
 
	}
	
	/**
	 * 以第一个 cookie 的域和路径设置新的 session_id cookie
	 * @param sid 新的 session_id
	 */
	public void setNewCookie(String sid) {
		// The store must hold at least one cookie; the new session_id copies that cookie's domain
		// and path.
		Cookie oldOne = cookieStore.getCookies().get(0);
		BasicClientCookie nameCookie = new BasicClientCookie(
				"session_id", sid);
		nameCookie.setDomain(oldOne.getDomain());
		nameCookie.setPath(oldOne.getPath());
		cookieStore.addCookie(nameCookie);
		CookieSyncManager.getInstance().sync();
	}
	

	
	/**
	 * 页面切换完成后，重新设置用于校验的 check cookie
	 * @param url 当前页面 url
	 */
	public void setCheckCookie(String url) {
		
		List<Cookie> cookies = mActivity.getCookieStore().getCookies();
		if (!cookies.isEmpty()) {
			String base = url;
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				// Only cookies whose domain exactly equals the game server name are used.
				if (cookie.getDomain().toString().equals(AppConfig.getGameServer())){
					
					if ("session_id".equals(cookie.getName())) {
						Date curDate = new Date(System.currentTimeMillis());
						
						base += (cookie.getValue());
						base += (curDate.getTime());
						BasicClientCookie nameCookie = new BasicClientCookie(
								"check", ImagePathUtil.md5(base));
						
						nameCookie.setDomain(AppConfig.getGameServer());
						cookieStore.addCookie(nameCookie);
						
					} 

				} 
			}
		} 
	}
	
	@Override
	public void loadUrl(String url) {
		// 游戏服务器的页面由自身请求，其余交给 WebView
		if (url.startsWith("http://")) {
			if (url.startsWith("http://" + AppConfig.getGameServer())) {
				urlConnection(url,true);
			} else {
				super.loadUrl(url);
			}
		} else {
			super.loadUrl(url);
		}
		
	}

	
	public void urlConnection(final String url,boolean isNative){
		// Native loads of the URL already current are dropped; direct calls always fetch again.
		if (isNative&&url.equals(currentUrl)) return;
		urlConnection(url);
	}
	
	public void urlConnection(final String url){
		currentUrl = url;
		if (isRequesting) {
			// The old handler is replaced just below, so any late callbacks from it return early.
			client.cancelRequests(mActivity, true);
			Log.i("test", "cancel..." + url);
		}
		isRequesting = true;
		client.setUserAgent(getSettings().getUserAgentString().toString());
		currentUrl = url;
		responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// Only the most recent handler may act; stale responses are ignored.
				if (responseHandler != this) return; // 已被新的请求取代
				// An empty response loads nothing and leaves history unchanged.
				if (response != null && !response.equals("")) {
					setCheckCookie(getCurrentUrl());
					ImagePathUtil.syncCookiesWithWebview(mActivity);
					// External links are replaced before getImgStr processes the HTML.
					String newResponse = ImagePathUtil.getImgStr(filterPoster(response));
					loadDataWithBaseURL(getCurrentUrl(), newResponse, "text/html", "UTF-8",
							getCurrentUrl());
				}
			}
			
		    @Override
		    public void onFailure(Throwable error, String response) {
		    	if (responseHandler != this) return;
		    	// Undoes goBack: the page it moved to cacheStack goes back onto urlStack.
		    	if (isBack) { 
		        	if(cacheStack.size()>0){
		        		urlStack.push(cacheStack.pop());
		        	}
		        	isBack = false;
		        }
		    	if (isForward) { 
		        	if(urlStack.size()>0){
		        		cacheStack.push(urlStack.pop());
		        	}
		        	isForward = false;
		        }
		    	// Resetting to the page still shown stops the duplicate check at urlConnection
		    	// from blocking a retry of the failed URL.
		    	currentUrl = urlStack.isEmpty() ? null : urlStack.peek(); // 失败后可再次请求同一 url
		    }
			
			@Override
            public void onFinish() {
				if (responseHandler != this) return;
				isRequesting= false;
				responseHandler = null;
            }
		};

		client.get(mActivity, url, responseHandler);
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public void invokeJS(String jsMethod) { // 调用JS方法
		loadUrl("javascript:" + jsMethod);
	}

	@Override
	public void goBack() {
		// At least two entries are needed so a page remains to show after the pop.
		if (urlStack.size() > 1) {
			String remove_url = urlStack.pop();
			cacheStack.push(remove_url);
			isBack = true;
			// isBack stops loadDataWithBaseURL from pushing this URL a second time.
			urlConnection(urlStack.peek());
        }
	}
	
	@Override
	public void goForward() {
		if(cacheStack.size()>0){
			String add_url = cacheStack.pop() ;
			urlStack.push(add_url);
			isForward = true;
			urlConnection(add_url);
		}
	}
	
	 @Override
	    public void loadDataWithBaseURL(String baseUrl, String data,
	            String mimeType, String encoding, String failUrl) {
		 super.loadDataWithBaseURL(baseUrl, data,
		            mimeType, encoding, failUrl);
		 // A back or forward load only clears its flag; the stacks were already moved.
		 if(isBack){
		 	isBack = false;
		 }else if(isForward){
		 	isForward = false;
		 }else{
		 	urlStack.push(baseUrl);
			// History is capped at 30 pages by dropping the oldest.
			if(urlStack.size()>30){
				urlStack.removeElementAt(0);
			}
	        if(cacheStack.size()>0){
	        	cacheStack.clear();
	        }
		 }
		 
	    }

	/**
	 * 将不在白名单内的外部链接地址替换为 #
	 */
	 public String filterPoster(String htmlStr){
	        
	        Pattern p_http;
	        Matcher m_http;
	                
	            p_http = Pattern.compile("http://.*?/",Pattern.CASE_INSENSITIVE);
	            m_http = p_http.matcher(htmlStr);
	          
		        while (m_http.find()) {
		            String  temp_url = m_http.group(0);
		            if(!Constant.WHITE_LIST.contains(temp_url)){
		            	htmlStr = htmlStr.replace(temp_url, "#");
		            }
		        }
		         
		        return htmlStr;
	        
	    }


}
