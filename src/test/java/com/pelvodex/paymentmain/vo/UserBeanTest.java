/*
 * Checks, under Robolectric, that UserBean.saveUser writes the user into the "paycenter"
 * preferences and that cleanUser blanks those entries again.
 */
package com.pelvodex.paymentmain.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserBeanTest {

	@Test
	public void saveUserThenCleanUser() {
		Context context = RuntimeEnvironment.getApplication();
		UserBean user = new UserBean();
		user.setUid("10001");
		user.setName("玩家");
		user.setModify_password(true);
		user.saveUser(context, user);

		SharedPreferences prefs = context.getSharedPreferences("paycenter", Context.MODE_PRIVATE);
		// Each string reads back differently from what was set, so saveUser stores an encoded
		// form. userType and loginTime are never set here and come from the bean's own values.
		assertEquals("MTAwMDE=", prefs.getString("uid", null));
		assertEquals("546p5a62", prefs.getString("name", null));
		assertEquals("YXV0bw==", prefs.getString("userType", null));
		assertEquals("MA==", prefs.getString("loginTime", null));
		assertEquals("", prefs.getString("phone", null));
		assertTrue(prefs.getBoolean("modify_aotu_pass", false));

		user.cleanUser(context, user);
		// The defaults passed here (null, true) show that cleanUser writes empty strings and false
		// rather than removing the keys.
		assertEquals("", prefs.getString("uid", null));
		assertEquals("", prefs.getString("name", null));
		assertFalse(prefs.getBoolean("modify_aotu_pass", true));
	}
}
