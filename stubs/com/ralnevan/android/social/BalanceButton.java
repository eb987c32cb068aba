/*
 * Stand-in for the Ralnevan SDK's balance button: a plain button with a balance label.
 */
package com.ralnevan.android.social;

import android.content.Context;
import android.widget.Button;

public class BalanceButton extends Button {

	public BalanceButton(Context context) {
		super(context);
		setText("Balance");
	}
}
