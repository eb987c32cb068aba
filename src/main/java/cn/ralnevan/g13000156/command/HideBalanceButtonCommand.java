/*
 * Hides the balance button in the game view; the parameters are only logged, which relies on the
 * map never being null.
 */
package cn.ralnevan.g13000156.command;

import cn.ralnevan.g13000156.AppMainActivity;
import cn.ralnevan.g13000156.utils.Log;

import java.util.Map;

/**
 * 隐藏商城按钮
 */
public class HideBalanceButtonCommand implements Command {

	@Override
	public void execute(AppMainActivity activity, Map<String, String> params) {
		Log.d("HideBalanceButton","input" + params.toString());
		activity.getGameViewController().hideBalanceButton();
	}

}
