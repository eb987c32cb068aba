/*
 * Adds nothing to WGFAbsoluteLayout beyond a type of its own for the balance view.
 */
package cn.ralnevan.g13000156;

import android.content.Context;

import cn.ralnevan.g13000156.widgets.WGFAbsoluteLayout;

/**
 * The view that GameViewController.createBalanceView() builds: an empty absolute layout.
 */
public class BalanceLayout extends WGFAbsoluteLayout {

	public BalanceLayout(Context context) {
		super(context);
	}
}
