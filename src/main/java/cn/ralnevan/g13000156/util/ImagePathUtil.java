/*
 * Static helpers for pages: a list of bundled image names read from assets, an HTML rewrite that
 * points those images at assets, an MD5 hex digest, and a copy of the login cookies into the
 * WebView.
 */
package cn.ralnevan.g13000156.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.ralnevan.g13000156.AppMainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

/**
 * Local copies of page images, digests and the cookie hand-over to the WebView.
 */
public class ImagePathUtil {

	/**
	 * Group 1 runs from "<img" through src= and its opening quote, group 2 is the URL up to the
	 * next quote; for <img alt="x" src='a/b.png'> they are <img alt="x" src=' and a/b.png.
	 */
	private static final Pattern IMG_SRC = Pattern.compile("(<img[^>]*?\\ssrc\\s*=\\s*[\"'])([^\"']*)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * The names that an asset text file lists, one a line. A missing file gives an empty set.
	 */
	public static HashSet<String> getFromAssets(Context context, String fileName) {
		HashSet<String> names = new HashSet<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					names.add(line.trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}

	/**
	 * Points each image whose file name is in Constant.assetsImgName at its copy in the assets
	 * folder Constant.ASSETS_PATH; other images keep their source.
	 */
	public static String getImgStr(String html) {
		Matcher m = IMG_SRC.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(2);
			// The file name is taken after the last slash; with no slash, lastIndexOf gives -1, so
			// the whole source is the name, and a query part stays in the name.
			String name = src.substring(src.lastIndexOf('/') + 1);
			if (Constant.assetsImgName.contains(name)) {
				src = "file:///android_asset/" + Constant.ASSETS_PATH + "/" + name;
			}
			// quoteReplacement keeps a $ or a backslash in the source from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + src));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// Each byte is masked to 0..255 and printed as two lowercase hex digits, so the
				// 16-byte digest gives 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the activity's cookie store into the WebView's CookieManager, then syncs it.
	 */
	public static void syncCookiesWithWebview(AppMainActivity activity) {
		CookieManager cookieManager = CookieManager.getInstance();
		for (Cookie cookie : activity.getCookieStore().getCookies()) {
			// Only name=value is passed, all under Constant.URL, so each cookie's own domain, path
			// and expiry are not carried over.
			cookieManager.setCookie(Constant.URL, cookie.getName() + "=" + cookie.getValue());
		}
		CookieSyncManager.getInstance().sync();
	}
}
