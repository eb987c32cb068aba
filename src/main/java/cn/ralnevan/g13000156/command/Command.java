/*
 * Contract for one native action triggered from the page, given the fragment parameters.
 */
package cn.ralnevan.g13000156.command;

import cn.ralnevan.g13000156.AppMainActivity;

import java.util.Map;

/**
 * Command接口
 *
 */
public interface Command {

	void execute(AppMainActivity activity, Map<String, String> params);

}
