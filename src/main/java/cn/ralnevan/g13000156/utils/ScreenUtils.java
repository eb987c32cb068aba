/*
 * Captures an activity's display metrics once and serves screen width, height and an estimated
 * status bar height from static fields. init must run before any getter, and before WGFViewRect
 * scaling, because the metrics field stays null until then.
 */
package cn.ralnevan.g13000156.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import cn.ralnevan.g13000156.widgets.WGFViewRect;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * 提供屏幕相关参数
 * 
 */
public class ScreenUtils {

	private static DisplayMetrics sDisplayMetrics;

	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;

	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;

	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

	/**
	 * Estimated from the density bucket rather than measured from the window.
	 */
	private static int statusBarHeight;

	public static void init(Activity activity) {

		sDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(sDisplayMetrics);
		switch (sDisplayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		// Any density other than low, medium or high, higher buckets included, falls back to the
		// medium value of 25.
		default:
			statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		}

	}

	public static int getScreenWidth() {
		return sDisplayMetrics.widthPixels;
	}

	public static int getScreenHeight() {
		return sDisplayMetrics.heightPixels;
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	/**
	 * Builds a new map with the same keys, but convertWVGAtoScreenSize scales each rect in place
	 * and returns it, so the input map's rects are scaled too and both maps hold the same objects.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String,WGFViewRect> convertRectsToScreenSize(HashMap<String,WGFViewRect> rects) {
		HashMap<String, WGFViewRect> newRects = new HashMap<String, WGFViewRect>();
		Iterator iterator = rects.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			WGFViewRect convertedRect = rects.get(key).convertWVGAtoScreenSize();
			newRects.put(key, convertedRect);
		}
		return newRects;
	}

}
