/*
 * Shows the soft keyboard when show is nonzero and hides it otherwise. It tracks the keyboard
 * state in iXActivity.softInputVisible, because toggleSoftInput only flips whatever state the
 * keyboard is in.
 */
package com.jalmelia.platform;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class SoftInputTask implements Runnable
{
	final int show;
	
	SoftInputTask (int show) {
		this.show = show;
	}
	
	public void run () {
		InputMethodManager imm = (InputMethodManager) iXActivity.m_Activity.getSystemService (Context.INPUT_METHOD_SERVICE);
		if (show != 0) {
			//Two-step hide / show
			if (iXActivity.softInputVisible) {
				// Hiding a visible keyboard first leaves the flag false, so the toggle below
				// always shows the keyboard afresh.
				imm.hideSoftInputFromWindow (iXActivity.m_Activity.getWindow().getDecorView().getWindowToken(), 0);
				iXActivity.softInputVisible = false;
			}
			//Show if not visible
			if (!iXActivity.softInputVisible) {
				imm.toggleSoftInput (0, 0);
				iXActivity.softInputVisible = true;
			}
		} else {
			//Hide if visible
			if (iXActivity.softInputVisible) {
				imm.toggleSoftInput (0, 0);
				iXActivity.softInputVisible = false;
			}
		}
	}
}
