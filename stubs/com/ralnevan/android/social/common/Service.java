/*
 * Stand-in for the Ralnevan SDK's social service. The bank and the friend picker are plain
 * dialogs that name the service; no real service is behind them.
 */
package com.ralnevan.android.social.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.social.BalanceButton;

import java.util.ArrayList;

public class Service {

	public interface OnDialogComplete {
		void onDismiss();
	}

	public interface OnFriendPickerComplete {
		void onPicked(ArrayList<String> userIds);

		void onInviteSent(ArrayList<String> userIds);

		void onDismiss();
	}

	public static BalanceButton getBalanceButton(Rect rect) {
		BalanceButton button = new BalanceButton(Ralnevan.getActivity());
		button.setLayoutParams(new ViewGroup.LayoutParams(rect.width(), rect.height()));
		return button;
	}

	public static void showBankUi(final OnDialogComplete onComplete) {
		showDialog("Bank", new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				onComplete.onDismiss();
			}
		});
	}

	public static void openFriendPicker(int maxFriends, final OnFriendPickerComplete onComplete) {
		showDialog("Friend picker (up to " + maxFriends + ")", new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				onComplete.onDismiss();
			}
		});
	}

	private static void showDialog(String title, DialogInterface.OnDismissListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(Ralnevan.getActivity()).setTitle(title)
				.setMessage("Ralnevan service stand-in").setPositiveButton("Close", null).create();
		dialog.setOnDismissListener(listener);
		dialog.show();
	}
}
