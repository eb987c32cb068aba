/*
 * Dispatches a URL to the Command registered under its exact Uri.getPath, so the scheme, host and
 * fragment never choose the command. The fragment becomes the parameter map, which is never null.
 */
package cn.ralnevan.g13000156.command;

import android.net.Uri;

import cn.ralnevan.g13000156.AppMainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过样式把Url和对应的Command对应起来然后验证url再执行
 */
public class CommandExecutorImpl implements CommandExecutor {
	
	private AppMainActivity activity;
	private Map<String, Command> map;
	
	public CommandExecutorImpl(AppMainActivity activity){
		map = new HashMap<String, Command>();
		this.activity = activity;
	}
	
	@Override
	public void register(String path, Command command) {
		map.put(path, command);
	}

	@Override
	public void execute(String url) throws UnsupportedCommandException {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		// Splitting the encoded fragment lets %26 or %3D inside a value survive until decoding.
		Map<String, String> params = parseFragment(uri.getEncodedFragment());
		Command command = map.get(path);
		if(command == null){
			throw new UnsupportedCommandException(url);
		}
		command.execute(activity, params);
	}
	
	/**
	 * 把查询的键值对->Map
	 * @param fragment String
	 * @return
	 */
	protected Map<String, String> parseFragment(String fragment) {
		Map<String, String> hash = new HashMap<String, String>();
		if (fragment != null && fragment.length() > 0) {
			String[] pairStrings = fragment.split("&");

			for (String s : pairStrings) {
				String[] array = s.split("=");
				// "a=b" is kept; "flag", "a=" and "a=b=c" are dropped; a repeated key keeps its
				// last value.
				if (array.length == 2) {
					hash.put(Uri.decode(array[0]), Uri.decode(array[1]));
				}
			}
			return hash;
		}

		return hash;
	}

}
