/*
 * Persists the white list and the music and effect switches in two private SharedPreferences files
 * whose names come from Constant. The white list is stored as one string of entries joined with
 * "&" and is split back into a set on read. Switches are ints, 1 for on and 0 for off, and reads
 * return -1 when nothing has been written. Every write uses commit, so it blocks until saved and
 * returns whether it succeeded.
 */
package cn.ralnevan.g13000156.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class Setting {
	public static boolean addDefaultWhiteList(Context ctx) {

		SharedPreferences sp = ctx.getSharedPreferences(
				Constant.whitePreference, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		StringBuilder sb = new StringBuilder();
		// Entries are joined with "&", the separator getWhiteList splits on; an entry that itself
		// contained "&" would come back as two.
		sb.append("http://portal.example/")
				.append("&http://ssl.portal.example/")
				.append("&http://sp.platform.example/")
				.append("&http://sb.portal.example/")
				.append("&http://sp.sb.platform.example/")
				.append("&http://game.dev.example/")
				.append("&http://game.sb.dev.example/");
		ed.putString("white", sb.toString());
		return ed.commit();
	}
	
	/**
	 * Overwrites the whole stored list with the given string, which must already be "&"-joined.
	 */
	public static boolean addWhiteList(Context ctx,String aryStrWhiteList) {
		SharedPreferences sp = ctx.getSharedPreferences(
				Constant.whitePreference, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("white", aryStrWhiteList);
		return ed.commit();
	}
	
	public static HashSet<String> getWhiteList(Context ctx) {
		HashSet<String> WHITE_LIST = new HashSet<String>();
		SharedPreferences sp = ctx.getSharedPreferences(
				Constant.whitePreference, Context.MODE_PRIVATE);
		// "N" marks a list that was never stored; it yields an empty set.
		String s = sp.getString("white", "N");
		if (!"N".equals(s)) {
			// Duplicate entries collapse in the set, so "a&b&a" reads back as {a, b}.
			String[] ary = s.split("&");
			for (String aryChild : ary) {
				WHITE_LIST.add(aryChild);
			}
			return WHITE_LIST;
		}
		return WHITE_LIST;
	}
	
	/**
	 * 设置音乐开启
	 */
	public static boolean setMusicOpen(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(Constant.musicPreference,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("music", 1);
		return ed.commit();
	}
	
	/**
	 * 设置音乐关闭
	 */
	public static boolean setMusicClose(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(Constant.musicPreference,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("music", 0);
		return ed.commit();
	}
	
	/**
	 * 取得音乐开关状态
	 * @return 0/1/-1（关/开/默认）
	 */
	public static int getMusicStatus(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(Constant.musicPreference,Context.MODE_PRIVATE);
		// -1 lets callers tell a switch that was never set apart from an explicit off (0).
		return sp.getInt("music", -1);
	}
	
	/**
	 * 设置音效开启
	 */
	public static boolean setAudioOpen(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(Constant.musicPreference,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("audio", 1);
		return ed.commit();
	}
	
	/**
	 * 设置音效关闭
	 */
	public static boolean setAudioClose(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(Constant.musicPreference,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("audio", 0);
		return ed.commit();
	}
	
	/**
	 * 取得音效开关状态
	 * @return 0/1/-1（关/开/默认）
	 */
	public static int getAudioStatus(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(Constant.musicPreference,Context.MODE_PRIVATE);
		return sp.getInt("audio", -1);
	}
}
