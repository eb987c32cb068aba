/*
 * Holds app-wide constants and shared static sets: the game server base URL, built from AppConfig
 * when the class loads, the asset folder name, the SharedPreferences file names that Setting opens
 * for the white list and for the music and effect switches, and an HTML snippet kept as one
 * string.
 */
package cn.ralnevan.g13000156.util;

import cn.ralnevan.g13000156.AppConfig;

import java.util.HashSet;

public class Constant {

	/**
	 * URL
	 */
	public static final String URL = "http://" + AppConfig.getGameServer();
	
	public static final String ASSETS_PATH = "resource";
	/**
	 * Mutable static set shared across the whole process with no synchronization; callers must
	 * guard it themselves if more than one thread uses it.
	 */
	public static HashSet<String> assetsImgName = new HashSet<String>();
	/**
	 * This set is separate from the new set that Setting.getWhiteList builds and returns, so
	 * filling one does not change the other.
	 */
	public static HashSet<String> WHITE_LIST = new HashSet<String>();
	/**
	 * Name of the private SharedPreferences file that Setting reads and writes under the key
	 * "white".
	 */
	public static final String whitePreference = "whitePreference";

	/**
	 * ad
	 */
	public static final String adContent = "<iframe id='iframe279874858211' name='iframe279874858211' width='0' height='0' style='display: none; background-color: transparent;'allowtransparency='true' frameborder='0' scrolling='no'></iframe><div id='poet_container' style='position: absolute; z-index: 2147483647; bottom: 0px; right: 17px; display: block; overflow: hidden;width: 300px; height: 270px; background-color: transparent;'><div id='poet_normal_container' style='display: block; overflow: hidden; width: 300px; height: 270px; background-color: transparent;'><object id='poet_normal_media' classid='clsid:D27CDB6E-AE6D-11cf-96B8-444553540000'codebase='http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,29,0' width='300' height='270'><param name='movie' value='http://www.84787111.com/12052401//media/normal_outer.swf'><param name='quality' value='high'><param name='wmode' value='transparent'><param name='menu' value='false'><param name='allowfullscreen' value='false'><param name='allowscriptaccess' value='always'><embed name='poet_normal_media' src='http://www.84787111.com/12052401//media/normal_outer.swf' quality='high'pluginspage='http://www.macromedia.com/go/getflashplayer' type='application/x-shockwave-flash'width='300' height='270' wmode='transparent' allowfullscreen='false' allowscriptaccess='always'></object></div></div></body>";
	
	/**
	 * setting
	 */
	public static final String musicPreference = "musicStorage";

}
