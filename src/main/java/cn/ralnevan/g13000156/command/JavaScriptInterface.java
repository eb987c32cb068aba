/*
 * Forwards each sendMessage string to the single registered Callback; messages arriving while no
 * callback is set are dropped, and setCallback replaces any earlier callback.
 */
package cn.ralnevan.g13000156.command;

import android.app.Activity;

/**
 * JavaScript接口
 *
 */
public class JavaScriptInterface {

	public interface Callback{
		void onComplete(String param);
	}
	
    protected Activity activity;
    private Callback callback;

    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public void sendMessage(String message) {
        if(callback != null){
            callback.onComplete(message);
        }
    }
}
