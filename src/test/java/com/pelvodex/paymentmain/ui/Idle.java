package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** Lets the main looper run until the condition holds (requests answer on worker threads). */
class Idle {
	/**
	 * Uses the same budget of 400 × 25 ms. The condition is checked once more afterwards, so a
	 * timeout fails the test.
	 */
	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	/** The view of the showing dialog that has this text (a Button when asked), or null. */
	static View shown(String text, Class<? extends View> type) {
		// Only the most recently created dialog is searched, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<>();
		if (dialog != null && dialog.isShowing()) {
			// A TextView matches when its text contains the searched text, ignoring case. The
			// first match of the requested type wins.
			dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		}
		for (View view : found) {
			if (type.isInstance(view)) {
				return view;
			}
		}
		return null;
	}

	static Button button(String text) {
		return (Button) shown(text, Button.class);
	}
}
