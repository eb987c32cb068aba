/*
 * Shows the balance button in the game view, ignoring parameters; the next finished page load may
 * hide it again.
 */
package cn.ralnevan.g13000156.command;

import cn.ralnevan.g13000156.AppMainActivity;

import java.util.Map;

/**
 * 显示商城按钮
 */
public class ShowBalanceButtonCommand implements Command {

	@Override
	public void execute(AppMainActivity activity, Map<String, String> params) {
		activity.getGameViewController().showBalanceButton();
	}

}
