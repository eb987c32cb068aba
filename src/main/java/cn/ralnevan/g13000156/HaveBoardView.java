/*
 * Inflates the board_view layout once at construction and attaches it, sized to the given width
 * and height, when layoutSubviews is called. layoutSubviews must run only once per instance,
 * because the inflated view gains this layout as its parent on the first call.
 */
package cn.ralnevan.g13000156;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ralnevan.g13000156.widgets.WGFAbsoluteLayout;

public class HaveBoardView extends WGFAbsoluteLayout {

	private int screenWidth,screenHeight;
	private View layout;

	
	public HaveBoardView(Context context) {
		super(context);
		createView(context);
	}
	

	  protected void createView(Context context)
	  {
	   layout =LayoutInflater.from(context).inflate(R.layout.board_view, null);
	}

	public void layoutSubviews(int w, int h) {
		screenWidth=w;
		screenHeight=h;
		
		WGFAbsoluteLayout.LayoutParams layoutParams=new WGFAbsoluteLayout.LayoutParams(screenWidth, screenHeight);
		RelativeLayout.LayoutParams layoutParamsc = new RelativeLayout.LayoutParams(layoutParams);
		
		 addView(layout, layoutParamsc);

	}

}
