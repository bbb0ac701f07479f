/*
 * Hides the soft keyboard of whichever view currently holds focus in the given activity.
 */
package com.weltazo.luting.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Tools {
	
	public static void hideInputView(Activity context){
		View focus = context.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus == null)
			return;
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
