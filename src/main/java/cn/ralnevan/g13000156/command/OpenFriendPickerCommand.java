/*
 * Opens the social service's friend picker; the parameters are ignored and all three callbacks are
 * empty, so picks, sent invites and dismissal never reach the page.
 */
package cn.ralnevan.g13000156.command;

import cn.ralnevan.g13000156.AppMainActivity;

import com.ralnevan.android.social.common.Service;

import java.util.ArrayList;
import java.util.Map;

public class OpenFriendPickerCommand implements Command {
	@Override
	public void execute(AppMainActivity activity, Map<String, String> params) {
		Service.openFriendPicker(10, new Service.OnFriendPickerComplete() {
			@Override
			public void onPicked(ArrayList<String> userIds) {
			}
			@Override
			public void onInviteSent(ArrayList<String> userIds) {
			}
			@Override
			public void onDismiss() {
			}
		});
	}

}
