/*
 * Builds an image button whose background changes with its state. Each loadImage call maps a fixed
 * image name to a bundled drawable, adds it to one shared StateListDrawable under the state spec
 * for the given State, and sets that list as the background. Callers call loadImage once per
 * state; entries pile up and are never removed, and StateListDrawable uses the first entry that
 * matches, so a later call for the same state is shadowed by the earlier one.
 */
package cn.ralnevan.g13000156.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

import cn.ralnevan.g13000156.R;

import java.io.IOException;

/**
 * 图片按钮
 */
public class WGFImageButton extends ImageButton {

	/**
	 * One list per button, filled entry by entry across loadImage calls.
	 */
	private StateListDrawable stateList = new StateListDrawable();
	
	/**
	 * @param context
	 */
	public WGFImageButton(Context context) {
		super(context);
	}
	
	public void loadImage(String imageName, WGFImageButton.State state)
			throws UnsupportedStateException, IOException {
		Drawable drawable = null;
		// Names outside this list leave drawable null.
		if ("myth_home_on.png".equals(imageName)) {
			 drawable = this.getResources().getDrawable(R.drawable.myth_home_on);
		} else if ("myth_home_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_home_off);
		} else if ("myth_card_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_card_on);
		} else if ("myth_card_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_card_off);
		} else if ("myth_battle_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_battle_on);
		} else if ("myth_battle_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_battle_off);
		} else if ("myth_sale_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_sale_on);
		} else if ("myth_sale_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_sale_off);
		} else if ("myth_menu_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_menu_on);
		} else if ("myth_menu_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_menu_off);
		} else if ("myth_lottery_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_lottery_on);
		} else if ("myth_lottery_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_lottery_off);
		} else if ("myth_cardcheck_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_cardcheck_on);
		} else if ("myth_cardcheck_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_cardcheck_off);
		} else if ("myth_combination_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_combination_on);
		} else if ("myth_combination_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_combination_off);
		} else if ("myth_back_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_back_on);
		} else if ("myth_back_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_back_off);
		} else if ("myth_forward_on.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_forward_on);
		} else if ("myth_forward_off.png".equals(imageName)) {
			drawable = this.getResources().getDrawable(R.drawable.myth_forward_off);
		} 
		
		int[] controlState = null;
		switch (state) {
		case Normal:
			// A negative attribute means that state must be absent, so Normal matches only when
			// enabled and not pressed.
			controlState = new int[] { android.R.attr.state_enabled,
					-android.R.attr.state_pressed };
			break;
		case Pressed:
			controlState = new int[] { android.R.attr.state_pressed };
			break;
		case Disabled:
			// Matches any disabled state, pressed or not.
			controlState = new int[] { -android.R.attr.state_enabled };
			break;
		// Focused, Selected, Checked and Custom have no spec here and end in this exception.
		default:
			throw new UnsupportedStateException("unsupported control state"
					+ state);
		}
		stateList.addState(controlState, drawable);
		// The same list object is set each time, so states added earlier stay in the background.
		setBackgroundDrawable(stateList);

	}

	public enum State {
		Normal, Focused, Selected, Pressed, Checked, Custom, Disabled
	}

	/**
	 * An inner, non-static class, so each instance is tied to a WGFImageButton; loadImage creates
	 * it with this as the enclosing instance.
	 */
	public class UnsupportedStateException extends Exception {

		private static final long serialVersionUID = 273433377901363739L;

		/**
		 * The message is not passed to Exception, so getMessage() returns null.
		 */
		public UnsupportedStateException(String name) {

		}
	}

}
