/*
 * Tests the title, icon, three buttons, content area and visibility setters of the dialog content
 * view, along with the percentage text of both progress bars. ResUtil is initialised with the
 * activity before any view is created.
 */
package com.pelvodex.paymentmain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.pelvodex.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Test
	public void dialogFrameworkShowsTitleIconAndButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResUtil.init(activity);
		MyDialogContentView view = new MyDialogContentView(activity);
		final int[] clicked = new int[1];
		// Identifies the clicked button by reference and records it as 1, 2 or 3.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[0] = v == view.button1 ? 1 : v == view.button2 ? 2 : 3;
			}
		};
		// Buttons start hidden and become visible once they are set.
		assertEquals(View.GONE, view.button1.getVisibility());
		view.setTitle("标题");
		view.setIcon(new ColorDrawable(0xff00ff00));
		view.setButton_1("一", listener);
		view.setButton_2("二", listener);
		view.setPositiveButton("三", listener);
		View extra = new View(activity);
		view.addView(extra);
		assertEquals("标题", view.titleView.getText().toString());
		assertNotNull(view.iconView.getDrawable());
		// Added children go into the content area, not into the outer view.
		assertEquals(view.contentLayout, extra.getParent());
		for (int i = 1; i <= 3; i++) {
			View button = i == 1 ? view.button1 : i == 2 ? view.button2 : view.button3;
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			assertEquals(i, clicked[0]);
		}
		assertEquals("三", view.button3.getText().toString());
		view.setAllButtonVisibility(View.GONE);
		view.setTitleVisible(View.GONE);
		view.setIconVisible(View.INVISIBLE);
		// Hiding all buttons also hides their shared layout.
		assertEquals(View.GONE, view.buttonLayout.getVisibility());
		assertEquals(View.GONE, view.titleLayout.getVisibility());
		assertEquals(View.INVISIBLE, view.iconView.getVisibility());
		assertNotNull(new ShowViewDialog(activity).view);
	}

	@Test
	public void progressBarsShowPercent() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResUtil.init(activity);
		ProgressBarText text = new ProgressBarText(activity, null, android.R.attr.progressBarStyleHorizontal);
		ProgressBarWithText withText = new ProgressBarWithText(activity, null, android.R.attr.progressBarStyleHorizontal);
		// The default maximum is 100, so 37 shows 37%; with a maximum of 200, 50 shows 25%.
		text.setProgress(37);
		withText.setMax(200);
		withText.setProgress(50);
		assertEquals("37%", text.text);
		assertEquals("25%", withText.text);
		assertEquals(activity.getColor(ResUtil.getColorId("paycenter_down_load_tip_color")), withText.textColor);
		// Zero progress shows no text.
		withText.setProgress(0);
		assertEquals("", withText.text);
		// The two bar types use different text colours.
		assertTrue(withText.textColor != text.textColor);
	}
}
