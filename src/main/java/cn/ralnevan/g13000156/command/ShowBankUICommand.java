/*
 * Opens the social service's bank screen; parameters are ignored and dismissal does nothing, so
 * the page receives no notification.
 */
package cn.ralnevan.g13000156.command;

import cn.ralnevan.g13000156.AppMainActivity;

import com.ralnevan.android.social.common.Service;

import java.util.Map;

public class ShowBankUICommand implements Command {
	@Override
	public void execute(AppMainActivity activity, Map<String, String> params) {
		Service.showBankUi(new Service.OnDialogComplete() {
			@Override
			public void onDismiss() {
			}
		});
	}

}
